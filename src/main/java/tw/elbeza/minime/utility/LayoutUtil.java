/*
 * Changes a view's margins and size through the layout params of a LinearLayout or FrameLayout
 * parent. Any argument equal to KEEP leaves that value as it is. setPositionAndSize and
 * setMarginAndSize are built from setMargin and setSize.
 */
package tw.elbeza.minime.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 依父版面種類設定 View 的邊界與大小; KEEP (-100000) 表示該值不變
 */
public class LayoutUtil {

    /**
     * Because this value is the marker for leaving a value unchanged, a real margin or size of
     * -100000 can never be set.
     */
    public static final int KEEP = -100000;

    public enum LayoutType {
        LINEAR, FRAME
    }

    /**
     * The cast throws ClassCastException if the view's params are not of the type named. Both
     * branches return the common MarginLayoutParams so callers can share code.
     */
    private static ViewGroup.MarginLayoutParams params(LayoutType type, View view) {
        if (type == LayoutType.LINEAR) {
            return (LinearLayout.LayoutParams) view.getLayoutParams();
        }
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    private static int pick(int value, int current) {
        return value == KEEP ? current : value;
    }

    public static void setMargin(LayoutType type, View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = params(type, view);
        // For example, with margins (4, 5, 6, 7), setMargin(LINEAR, v, 10, KEEP, KEEP, 0) gives
        // (10, 5, 6, 0).
        lp.setMargins(pick(left, lp.leftMargin), pick(top, lp.topMargin), pick(right, lp.rightMargin),
                pick(bottom, lp.bottomMargin));
        // Setting the params back is what makes the view lay itself out again.
        view.setLayoutParams(lp);
    }

    public static void setSize(LayoutType type, View view, int width, int height) {
        ViewGroup.MarginLayoutParams lp = params(type, view);
        lp.width = pick(width, lp.width);
        lp.height = pick(height, lp.height);
        view.setLayoutParams(lp);
    }

    public static void setMarginAndSize(LayoutType type, View view, int left, int top, int right, int bottom,
            int width, int height) {
        setMargin(type, view, left, top, right, bottom);
        setSize(type, view, width, height);
    }

    /** Places the view at (left, top) of its parent. */
    public static void setPositionAndSize(LayoutType type, View view, int left, int top, int width, int height) {
        // Right and bottom margins stay as they are, so only the top-left corner and the size
        // change.
        setMarginAndSize(type, view, left, top, KEEP, KEEP, width, height);
    }
}
