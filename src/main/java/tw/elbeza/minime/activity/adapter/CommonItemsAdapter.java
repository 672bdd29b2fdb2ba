/*
 * Builds one vertical cell per shop entry, with an optional icon above an optional subtitle, for
 * the paged shop list in ShopItemsAdapter. Icons load through ImageCacheManager from the image
 * host that PocketColonyDirector reports.
 */
package tw.elbeza.minime.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tw.elbeza.minime.common.PocketColonyDirector;
import tw.elbeza.minime.utility.ImageCacheManager;

/**
 * Item entries: the icon from the image server and the subtitle (the price).
 */
public class CommonItemsAdapter extends ShopItemsAdapter {

    private final boolean showSubtitle;
    private final ImageCacheManager iconImageManager;
    private final boolean showIcon;

    /**
     * Shorter form with icons turned off.
     */
    public CommonItemsAdapter(Context context, List<ShopItemsListVo> list, int lines, int itemsPerLine,
            boolean showSubtitle, ImageCacheManager iconImageManager) {
        this(context, list, lines, itemsPerLine, showSubtitle, iconImageManager, false);
    }

    public CommonItemsAdapter(Context context, List<ShopItemsListVo> list, int lines, int itemsPerLine,
            boolean showSubtitle, ImageCacheManager iconImageManager, boolean showIcon) {
        super(context, list, lines, itemsPerLine);
        this.showSubtitle = showSubtitle;
        this.iconImageManager = iconImageManager;
        this.showIcon = showIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopItemsListVo vo = list.get(position);
        // A fresh cell is built on every call; convertView is not reused.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(4, 4, 4, 4);
        ImageView icon = new ImageView(context);
        // The 48x48 icon slot is added even when no icon is shown, so cells with and without icons
        // keep the same height.
        cell.addView(icon, new LinearLayout.LayoutParams(48, 48));
        if (showIcon && vo.iconPath != null) {
            // The URL is the image host, then "/PocketColony/images/", then the entry's iconPath;
            // with host H and iconPath a.png it is H/PocketColony/images/a.png.
            iconImageManager.displayImage(PocketColonyDirector.getInstance().getServerResourcePath()
                    + "/PocketColony/images/" + vo.iconPath, icon);
        }
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor("#3E2723"));
        text.setText(showSubtitle && vo.subtitle != null ? vo.subtitle : "");
        cell.addView(text);
        return cell;
    }
}
