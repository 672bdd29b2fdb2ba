/*
 * Loads images through Universal Image Loader, either straight into an ImageView or as a download
 * that is written to disk as a PNG. getInstance must run before displayImage or
 * downloadAndSaveFromUrl, because its first call is what configures the shared ImageLoader. A
 * download finishes in exactly one callback on the caller's OnImageDownloadingListener:
 * onDownLoadComplete after the file is written, or onLoadingFailed.
 */
package tw.elbeza.minime.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 透過 Universal Image Loader 下載圖檔: 顯示在 ImageView, 或存到下載資料夾
 */
public class ImageCacheManager {

    /**
     * The listener must not be null, because downloadAndSaveFromUrl calls it without checking.
     */
    public interface OnImageDownloadingListener {
        void onDownLoadComplete(String url, View v, Bitmap bm);

        /**
         * Receives the loader's own failure, or an IO_ERROR reason that wraps the exception from
         * writing the file.
         */
        void onLoadingFailed(String imageUri, View view, FailReason failReason);
    }

    private static ImageCacheManager instance;

    /** The first call sets up the image loader. */
    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity, and the null
            // check means init runs only once.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** Downloads url and saves it as PNG at FileUtil.getDownloadRscDir() + savePath. */
    public void downloadAndSaveFromUrl(String url, final String savePath, final OnImageDownloadingListener listener) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The path is a plain concatenation, so savePath must not start with a separator;
                // a missing parent folder makes the stream throw, and that is reported as
                // IO_ERROR.
                try (FileOutputStream out = new FileOutputStream(FileUtil.getDownloadRscDir() + savePath)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    listener.onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.IO_ERROR, e));
                    // Returning here stops a failed write from also being reported as complete.
                    return;
                }
                listener.onDownLoadComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }
}
