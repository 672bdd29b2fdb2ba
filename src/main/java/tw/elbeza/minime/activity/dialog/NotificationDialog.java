/*
 * makeBundle builds the Bundle that AbstractShopUIHandler.showDialog reads: title, message, button
 * count and userdata. showDialog passes these parts to the constructor, which builds the view in
 * code. Each button in the arrays gets the same click handling.
 */
package tw.elbeza.minime.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.avatar.AbstractShopUIHandler;

/**
 * 通知對話框: 標題、訊息與按鈕, 沒有視窗標題列; 按鈕交給 handler.handlePopupButtons 後關閉,
 * 只有「再買一次」(i_btn_gacha_buy_dona) 留下結果對話框, 讓它的確認對話框蓋在上面
 */
public class NotificationDialog extends Dialog {

    /**
     * Defaults to one button and userdata 0.
     */
    public static Bundle makeBundle(String title, String message) {
        return makeBundle(title, message, 1);
    }

    public static Bundle makeBundle(String title, String message, int buttons) {
        return makeBundle(title, message, buttons, 0);
    }

    public static Bundle makeBundle(String title, String message, int buttons, int userdata) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("buttons", buttons);
        bundle.putInt("userdata", userdata);
        return bundle;
    }

    /**
     * buttonIds and buttonTexts are read in step by index, so buttonTexts must be at least as long
     * as buttonIds. The ids let handlePopupButtons tell the buttons apart.
     */
    public NotificationDialog(Context context, String title, String message, int[] buttonIds, int[] buttonTexts,
            final int userdata, final Object data, final AbstractShopUIHandler handler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside tap closes the dialog; only a button does.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 24, 32, 24);
        root.setBackgroundColor(Color.parseColor("#FFF8E7"));
        TextView titleText = new TextView(context);
        // The fixed ids let other code find the title and message views by id.
        titleText.setId(R.id.i_txt_popup_title);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#6D493B"));
        titleText.setTextSize(20);
        root.addView(titleText);
        TextView messageText = new TextView(context);
        messageText.setId(R.id.i_txt_popup_message);
        messageText.setText(message);
        messageText.setTextColor(Color.BLACK);
        root.addView(messageText);
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < buttonIds.length; i++) {
            Button button = new Button(context);
            button.setId(buttonIds[i]);
            button.setText(buttonTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userdata and data are the values given at construction and are the same for
                    // every button.
                    handler.handlePopupButtons(v, userdata, data);
                    if (v.getId() != R.id.i_btn_gacha_buy_dona) {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among the buttons; for example, two
            // buttons each take half.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttons);
        setContentView(root);
    }
}
