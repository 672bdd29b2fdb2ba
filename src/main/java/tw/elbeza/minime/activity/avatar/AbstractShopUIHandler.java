/*
 * Base for the shop screen controllers that an Activity drives. setActivity must run first, to
 * show the layout and find the shop list. initScreen then wires the close, action and dona top-up
 * buttons and has the subclass fill in the groups, the layout and the list. Engine UI actions
 * arrive through JNIInterface once registerLayerActionListener is called. Dialogs are
 * NotificationDialogs kept one per id, and a single ProgressDialog is reused for loading.
 */
package tw.elbeza.minime.activity.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef;
import jp.elbeza.pocketcolony.jni.JNIInterface;

import tw.elbeza.minime.PC_Variables;
import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.dialog.NotificationDialog;
import tw.elbeza.minime.billing.DonaBilling;
import tw.elbeza.minime.service.common.CommonItemM;
import tw.elbeza.minime.service.luckybag.LuckyBagM;
import tw.elbeza.minime.utility.ImageCacheManager;
import tw.elbeza.minime.view.CommonShopList;

/**
 * Base of the shop screens: shows the screen's layout in its Activity, sets up the shop list,
 * the screen's buttons, dialogs and loading indicator, and the engine's shared UI actions.
 */
public abstract class AbstractShopUIHandler {

    /** Width of the design that the layout sizes are given in. */
    private static final float DESIGN_WIDTH = 640f;

    protected Activity mActivity;
    protected CommonShopList commonShopList;
    protected ImageCacheManager iconImageManager;
    /** Screen width over the design width. */
    protected float mFactorSW;

    /**
     * Created on the first show and reused after that; null until then.
     */
    private ProgressDialog loadingDialog;
    /** The last popup shown for each dialog id. */
    private final SparseArray<Dialog> popups = new SparseArray<Dialog>();

    protected abstract int getLayoutId();

    protected abstract boolean supportModification();

    protected abstract boolean supportShopMode();

    protected abstract boolean hasDataChanged();

    protected abstract void doExit();

    protected abstract boolean isShoppingListEmpty();

    protected abstract CommonItemM.CommonItemList getPurchaseList();

    protected abstract boolean needToCheckShopInventory();

    protected abstract boolean needToCheckPresentable();

    protected abstract PC_Variables.ITEM_TYPE getBuyItemType();

    protected abstract void initList();

    protected abstract void setGroupList();

    protected abstract void clearShoppingList();

    protected abstract CommonShopList.ShopListAnimateListener getShopListEventListener();

    protected abstract void doAction(boolean isTempItemMode);

    protected abstract void applyShoppingListToAppliedList(ArrayList<CommonItemM> listAfterBuy);

    protected abstract void applyGiftListToOwnedList(ArrayList<CommonItemM> listAfterGift);

    protected abstract void onCancelShopMode();

    protected abstract void onCancelChanges();

    protected abstract String getTitle();

    /**
     * NotificationDialog calls this for each button tap, passing the dialog's userdata and data;
     * the button is told apart by its view id.
     */
    public abstract boolean handlePopupButtons(View v, int id, Object data);

    public abstract void reloadData();

    public abstract void fitLayout();

    /** Shows the screen's layout in the activity. */
    public void setActivity(Activity activity) {
        mActivity = activity;
        // setContentView must come before the findViewById below, or the shop list lookup returns
        // null.
        mActivity.setContentView(getLayoutId());
        commonShopList = (CommonShopList) findViewById(R.id.i_common_shop_list);
        iconImageManager = ImageCacheManager.getInstance(activity);
        // Needs PC_Variables metrics filled earlier with a context; for example, a 1080-pixel-wide
        // screen gives 1080 / 640 = 1.6875.
        mFactorSW = PC_Variables.getDisplayMetrics(null).screenWidth / DESIGN_WIDTH;
    }

    public void initScreen(Bundle bundle) {
        // One listener serves all three buttons; handleButtons tells them apart by view id.
        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtons(v);
            }
        };
        findViewById(R.id.i_btn_close).setOnClickListener(buttons);
        findViewById(R.id.i_btn_action).setOnClickListener(buttons);
        findViewById(R.id.i_btn_dona_plus).setOnClickListener(buttons);

        setGroupList();
        commonShopList.setShopListAnimateListener(getShopListEventListener());
        onChangingToNormalMode();
        fitLayout();
        initList();
    }

    public void onResume() {
    }

    /** The shop comes back to the front from a screen that it started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request or result code, makes the shop list run onComeBack.
        commonShopList.onComeBack();
    }

    public void onBackPressed() {
        // Back behaves the same as the close button.
        doExit();
    }

    protected void goBackScreen() {
        mActivity.finish();
    }

    protected void onChangingToNormalMode() {
        commonShopList.setDisplayText(getTitle());
    }

    /** The screen's own buttons: close, action and the dona top-up. */
    public boolean handleButtons(View v) {
        int id = v.getId();
        if (id == R.id.i_btn_close) {
            doExit();
        } else if (id == R.id.i_btn_action) {
            doAction(false);
        } else if (id == R.id.i_btn_dona_plus) {
            // When the top-up cannot start, a notification is shown under dialog id 58764; when it
            // starts, nothing is shown here.
            if (!DonaBilling.purchaseDona()) {
                showDialog(58764, NotificationDialog.makeBundle(getString(R.string.l_dona_topup),
                        getString(R.string.m_dona_topup_fail)));
            }
        } else {
            // Ids other than the three buttons return false, so the caller can handle them.
            return false;
        }
        return true;
    }

    protected void registerLayerActionListener() {
        // Routes the engine's layer actions to onRequestUiAction.
        JNIInterface.setLayerActionListener(new JNIInterface.LayerActionListener() {
            @Override
            public void onLayerAction(ColonyInterfaceDef.ALSL_ACTION_ID action, Object... args) {
                onRequestUiAction(action, args);
            }
        });
    }

    protected void onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID action, Object... args) {
        switch (action) {
        case DISABLE_UI:
            // FLAG_NOT_TOUCHABLE makes the window ignore touches until ENABLE_UI clears the flag.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            break;
        case ENABLE_UI:
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            break;
        case SHOW_LOADING:
            // SHOW_LOADING expects the message as its first argument; GENERAL_NOTIFICATION expects
            // the title and then the message.
            showLoading(true, (String) args[0]);
            break;
        case HIDE_LOADING:
            showLoading(false, "");
            break;
        case GENERAL_NOTIFICATION:
            showDialog(58764, NotificationDialog.makeBundle((String) args[0], (String) args[1]));
            break;
        // Other actions are ignored here; subclasses can override this method to handle them.
        default:
            break;
        }
    }

    /**
     * 58764: a notification from NotificationDialog.makeBundle; 58796 and 58765: the purchase
     * result, the names of the items in the bundle's "content". A popup of the same id that is
     * still open closes first, so there is one popup per id.
     */
    public void showDialog(int id, Bundle bundle) {
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        Object data = null;
        int[] buttonIds = {R.id.i_btn_ok};
        int[] buttonTexts = {R.string.btn_ok};
        // For the purchase ids, the bundle's title and message are replaced by a fixed title and
        // the item names, one per line; for example, items A and B give the message "A\nB".
        if (id == 58796 || id == 58765) {
            // The bundle must carry a BuyResultData under "content", because the loop reads its
            // items directly.
            LuckyBagM.BuyResultData content = (LuckyBagM.BuyResultData) bundle.getSerializable("content");
            StringBuilder names = new StringBuilder();
            for (LuckyBagM.BuyResultData.Item item : content.items) {
                names.append(names.length() > 0 ? "\n" : "").append(item.itemname);
            }
            title = getString(R.string.l_luckybag_buy_result);
            message = names.toString();
            data = content;
            // Result popups get a confirm button and a buy-again button; NotificationDialog keeps
            // the popup open when buy-again is tapped.
            buttonIds = new int[] {R.id.i_btn_confirm, R.id.i_btn_gacha_buy_dona};
            buttonTexts = new int[] {R.string.btn_ok, R.string.btn_buy_again};
        } else if (bundle.getInt("buttons") == 2) {
            buttonIds = new int[] {R.id.i_btn_positive, R.id.i_btn_negative};
            buttonTexts = new int[] {R.string.btn_yes, R.string.btn_no};
        }
        Dialog open = popups.get(id);
        if (open != null) {
            open.dismiss();
        }
        Dialog popup = new NotificationDialog(mActivity, title, message, buttonIds, buttonTexts,
                bundle.getInt("userdata"), data, this);
        popups.put(id, popup);
        popup.show();
    }

    public void showLoading(boolean show, String message) {
        if (show) {
            // One ProgressDialog, which back cannot cancel, is made on first use and reused, so
            // repeated SHOW_LOADING calls only change its message.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mActivity);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.setMessage(message);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * These helpers forward to the current Activity, so setActivity must have been called first.
     */
    protected String getString(int resId) {
        return mActivity.getString(resId);
    }

    protected String getString(int resId, Object... formatArgs) {
        return mActivity.getString(resId, formatArgs);
    }

    protected View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    protected void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    protected Context getBaseContext() {
        return mActivity.getBaseContext();
    }
}
