/*
 * Runs a lucky-bag shop screen. Group taps lead to fetchTopList, which asks LuckyBagThread for the
 * bag list, appends it to topList and hands it to the native side. onRequestUiAction then builds
 * or refreshes the list adapter and selects the first bag. Selecting a bag sets the shared field
 * item, which every later step reads: the remaining-count label, the background image download
 * (cached on disk for ten minutes), the collection request and the buy flow. The buy flow runs
 * confirm dialog, turnGachaWithDona, native purchase, ON_PURCHASE_COMPLETE result dialog, then
 * ON_GACHA_COMPLETE. The isDonaShop flag decides whether a dialog's positive button buys or does
 * nothing.
 */
package tw.elbeza.minime.activity.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef;
import jp.elbeza.pocketcolony.jni.JNIInterface;
import jp.elbeza.pocketcolony.jni.data.GachaShopM;

import tw.elbeza.minime.DebugManager;
import tw.elbeza.minime.PC_Variables;
import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.GachaCollectionActivity;
import tw.elbeza.minime.activity.adapter.CommonItemsAdapter;
import tw.elbeza.minime.activity.adapter.ShopGroupAdapter;
import tw.elbeza.minime.activity.adapter.ShopItemsAdapter;
import tw.elbeza.minime.activity.dialog.NotificationDialog;
import tw.elbeza.minime.common.PocketColonyDirector;
import tw.elbeza.minime.common.PocketColonyListener;
import tw.elbeza.minime.common.model.JsonResultModel;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;
import tw.elbeza.minime.service.common.CommonItemM;
import tw.elbeza.minime.service.luckybag.LuckyBagM;
import tw.elbeza.minime.service.luckybag.LuckyBagThread;
import tw.elbeza.minime.utility.ErrorMessageUtil;
import tw.elbeza.minime.utility.FileUtil;
import tw.elbeza.minime.utility.ImageCacheManager;
import tw.elbeza.minime.utility.LayoutUtil;
import tw.elbeza.minime.utility.PC_ItemFolderPolicy;
import tw.elbeza.minime.utility.SoundEffectManager;
import tw.elbeza.minime.utility.Util;
import tw.elbeza.minime.view.CommonShopList;
import tw.elbeza.minime.view.PagingListView;

/**
 * Base-shop hooks for modification, shop mode, inventory and presentable checks all return false
 * here, so the flow is driven by the handlers below.
 */
public class LuckyBagShopUIHandler extends AbstractShopUIHandler {
	private static final String TAG = LuckyBagShopUIHandler.class.getSimpleName();
	/**
	 * Text sizes in fitLayout are screenWidth times this rate; a 720 px wide screen gives 28.08,
	 * cast to 28 px, and 25 px for the rest-number label, which multiplies by a further 0.9.
	 */
	public static final double FONT_RATE = 0.039;

	/**
	 * Index of the group row last fetched; -1 makes the next groupClicker call treat any row as
	 * new and fetch it.
	 */
	private int currentGroupIndex;
	/**
	 * Row in topList of the selected bag; -1 after a group change until a bag is picked.
	 */
	private int currentTopListIndex;
	private int tempCurrentGroupIndex;

	/**
	 * Created in initScreen; isShoppingListEmpty, getPurchaseList and clearShoppingList all
	 * dereference it, so they need initScreen to have run.
	 */
	private CommonItemM.CommonItemList shoppingList;
	private CommonShopList.ShopListAnimateListener mShopListEventListener;
	private List<ShopItemsAdapter.ShopItemsListVo> topList;
	private LuckyBagM.ListResultData luckybag;
	private ShopItemsAdapter topListAdapter;
	private PagingListView groupListView;

	/**
	 * The currently selected bag, set by topListClicker and reloadRestBagNum; getGachaPrice,
	 * showGachaDetailInfo, downloadGachaBackImage, turnGachaWithDona, showGachaImage and
	 * callGachaCollList read it without a null check.
	 */
	private LuckyBagM.ListResultData.Item item;
	/**
	 * Buy result kept by onSuccessGacha so the ON_PURCHASE_COMPLETE step can show it.
	 */
	private LuckyBagM.BuyResultData luckyBagResultModel;

	/**
	 * Non-null while a reload-button cooldown is scheduled; ReloadTimerTask sets it back to null.
	 */
	private Timer mTimer;
	/**
	 * Background alpha runs 0 to 255; 255 draws the buttons fully opaque, 100 dims them.
	 */
	private final int BTN_ALPHA_SELECTED = 0xFF;	//255
	private final int BTN_ALPHA_NON_SELECTED = 100;
	/**
	 * While true, the dialog positive button, the detail-area tap and the reload button do
	 * nothing; getGachaWithDona's confirm branch and initList set it back to false.
	 */
	private boolean isDonaShop = false;
	/**
	 * Outcome of the last buy; ON_GACHA_COMPLETE shows the result dialog only when it is true.
	 */
	private boolean isSuccess = false;

	/**
	 * Built once by makeShowGachaItem and reused; ON_GACHA_COMPLETE shows it again.
	 */
	private Bundle bundle;
	/**
	 * Bag id at the moment a count request was sent, compared in the response with the bag then
	 * selected.
	 */
	private int loading_selecting_bagid = 0;
	private ReloadTimerTask timerTask = null;

	private boolean isGachaDataOK = false;
	/**
	 * True from the start of downloadGachaBackImage until the image is shown or the download
	 * fails; the ON_DOWNLOAD_WITH_KEY_COMPLETE step also clears it.
	 */
	private boolean nowLoading = false;

	// 使用者選取 item 後 才能查看收藏
	private boolean isSelected = false;

	@Override
	protected int getLayoutId() {
		return R.layout.scr_aui_lucky;
	}

	@Override
	protected boolean supportModification() {
		return false;
	}

	@Override
	protected boolean supportShopMode() {
		return false;
	}

	@Override
	protected boolean hasDataChanged() {
		return false;
	}

	@Override
	protected void doExit() {
		goBackScreen();
	}

	@Override
	protected boolean isShoppingListEmpty() {
		// Empty means size zero.
		return !(shoppingList.size() > 0);
	}

	@Override
	protected CommonItemM.CommonItemList getPurchaseList() {
		// Callers get null instead of an empty list.
		if (shoppingList.size() <= 0)
			return null;
		else
			return shoppingList;
	}

	@Override
	protected boolean needToCheckShopInventory() {
		return false;
	}

	@Override
	protected boolean needToCheckPresentable() {
		return false;
	}

	@Override
	protected PC_Variables.ITEM_TYPE getBuyItemType() {
		return null;
	}

	@Override
	protected void initList() {
		// Sends the native side a placeholder shop info with bag number 0 before any bag is
		// chosen; fetchTopList and showGachaImage send the same structure later.
		GachaShopM tmpGacha = new GachaShopM();
		tmpGacha.kyotaiNo = 0;
		tmpGacha.gachaNo = 0;
		tmpGacha.isLuckyBag = true;
		JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_INFO.value(), PocketColonyDirector.getInstance().makeStringWithObjValue(tmpGacha));

		groupListView = commonShopList.getGroupListView();
		groupListView.setListener(groupClicker);
		groupListView.setItemSelected(0, true);

		commonShopList.getTopListView().setListener(topListClicker);

		// Resetting to -1 makes groupClicker treat row 0 as a new group, so the first fetch always
		// runs.
		currentGroupIndex = -1;
		groupClicker.onItemSelected(0, 0, true);

		isDonaShop = false;
	}

	@Override
	protected void setGroupList() {
		// Seven null entries fix the number of group rows; no per-row data is supplied here.
		ArrayList<ShopGroupAdapter.GroupIconListVo> arrayList = new ArrayList<ShopGroupAdapter.GroupIconListVo>();
		arrayList.add(null);
		arrayList.add(null);
		arrayList.add(null);
		arrayList.add(null);
		arrayList.add(null);
		arrayList.add(null);
		arrayList.add(null);
		commonShopList.getGroupListView().setAdapter(new ShopGroupAdapter(mActivity, arrayList, 1, PC_Variables.commonShopGroupItems));
	}

	@Override
	protected void clearShoppingList() {
		shoppingList.clear();
	}

	@Override
	public void onResume() {
		// The listener is registered before the base resume logic runs.
		registerLayerActionListener();
		super.onResume();
	}

	@Override
	protected CommonShopList.ShopListAnimateListener getShopListEventListener() {
		// Created once and cached for later calls.
		if (mShopListEventListener == null) {
			mShopListEventListener = new CommonShopList.ShopListAnimateListener() {

				@Override
				public void onChange() {
					commonShopList.getGroupListView().setItemSelected(currentGroupIndex, true);
					// The saved index is replayed after forcing currentGroupIndex to -1; without
					// the reset groupClicker would see the same row and skip the refetch.
					int ori = currentGroupIndex;
					currentGroupIndex = -1;
					groupClicker.onItemSelected(0, ori, true);
				}
			};
		}
		return mShopListEventListener;
	}

	@Override
	protected void doAction(boolean isTempItemMode) {
		DebugManager.printLog("-------- doAction ---------");
		// Acts only when a valid row is selected and it carries a bag; a bag with remaincnt 0 or
		// less gets the sold-out notice instead of a purchase prompt.
		if (currentTopListIndex >= 0 && currentTopListIndex < topList.size() && item != null) {
			if (item != null) {
				DebugManager.printLog("----- item != null -----");
			}
			if (item.remaincnt <= 0) {
				Bundle bundle = NotificationDialog.makeBundle(
						getString(R.string.l_luckybag_buy), getString(R.string.m_luckybag_buy_fail_soldout));

				showDialog(58764, bundle);
			}
			else {
				 doActionBuyGacha();
			}
		}
	}

	private void doActionBuyGacha() {
		getGachaWithDona();
	}

	/**
	 * 通用扭蛋, 確認是否花殞石來取得一隻扭蛋
	 */
	public void getGachaWithDona()
	{
		// 判斷 dona 不足 : 直接提示用戶錢不夠
		if (getGachaPrice() > PocketColonyDirector.getInstance().getTotalDona()) {

			// Price is compared with the player's dona total: price 300 with 250 dona takes this
			// branch, while 300 with 300 goes to the confirm dialog.
			Bundle bundle = NotificationDialog.makeBundle(getString(R.string.l_not_enough_dona),
					getString(R.string.m_not_enough_dona),
					2, 37686);

			showDialog(58764, bundle);
			// Set so the positive button of this dialog does not start a purchase in
			// handlePopupButtons.
			isDonaShop = true;

		} else {
			// 轉蛋
			Bundle arguments = NotificationDialog.makeBundle(
					getString(R.string.l_confirm_purchase_02),
					getString(R.string.m_want_to_purchase_02,
							getGachaPrice()),
					2);

			// Clearing the flag lets the positive button of this confirm dialog start
			// turnGachaWithDona.
			showDialog(58764, arguments);
			isDonaShop = false;
		}
	}

	@Override
	protected void applyShoppingListToAppliedList(ArrayList<CommonItemM> listAfterBuy) {
		// After a purchase the top list selection is cleared.
		topListAdapter.clearSelection(true);
	}

	@Override
	protected void applyGiftListToOwnedList(ArrayList<CommonItemM> listAfterGift) {

	}

	@Override
	protected void onCancelShopMode() {

	}

	@Override
	protected void onCancelChanges() {

	}

	@Override
	protected String getTitle() {
		return getString(R.string.l_gacha);
	}

	@Override
	protected void onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID action, Object... args) {
		switch (action) {
		case ON_TOPLIST_ADAPT_COMPLETE:
			// groupClicker nulls the adapter on each group change, so the first list after a
			// change gets a new adapter; later lists only refresh it.
			if (topListAdapter == null) {
				topListAdapter = new CommonItemsAdapter(
						getBaseContext(),
						topList,
						2,
						PC_Variables.commonShopItemsPerLine, true, iconImageManager,
						true);
				commonShopList.getTopListView().setAdapter(topListAdapter);
			} else {
				topListAdapter.notifyDataSetChanged();
			}
			// The first bag, if there is one, is selected by default after every load.
			if (!topList.isEmpty()) {
				topList.get(0).selected = true;
				topListClicker.onItemSelected(0, 0, true);
			}
			break;
		case ON_DOWNLOAD_WITH_KEY_COMPLETE:
			// This case clears nowLoading and recalculates page counts before refreshing, because
			// fetchTopList appends rows to topList instead of replacing it.
			nowLoading = false;

			if (topListAdapter == null) {
				topListAdapter = new CommonItemsAdapter(
						getBaseContext(),
						topList,
						2,
						PC_Variables.commonShopItemsPerLine, true, iconImageManager,
						true);
				commonShopList.getTopListView().setAdapter(topListAdapter);
			} else {
				topListAdapter.reCalculatePageNum();
				topListAdapter.notifyDataSetChanged();
			}
			if (!topList.isEmpty()) {
				topList.get(0).selected = true;
				topListClicker.onItemSelected(0, 0, true);
			}
			break;
		case ON_GACHA_COMPLETE:
			// Shows the result bundle built by makeShowGachaItem only after a successful buy, then
			// refreshes the detail text and the dona total.
			if (isSuccess) {
				showDialog(58765,
						bundle);
			}
			hideGachaInfo();
			showGachaDetailInfo(true);
			break;
		case ON_PURCHASE_COMPLETE:
			// Shows the buy result stored by onSuccessGacha.
			makeShowGachaItem(luckyBagResultModel);
			break;
		case ON_DOWNLOAD_COMPLETE:

			// Collection data requested by callGachaCollList arrives here; the loading indicator
			// is hidden and the collection activity opens with three boolean extras set.
			showLoading(false, "");

			FlurryAgent.logEvent(getString(R.string.f_show_gachapreview));
			SoundEffectManager.getInstance().playSoundEffects(0);
			Intent intent = new Intent(mActivity, GachaCollectionActivity.class);
			intent.putExtra("ba_direct", true);
			intent.putExtra("ba_gacha_colle", true);
			intent.putExtra("ba_lucky_colle", true);
			mActivity.startActivityForResult(intent, 37690);
			break;
		default:
			super.onRequestUiAction(action, args);
			break;
		}
	}

	@Override
	public void initScreen(Bundle bundle) {
		((TextView) findViewById(R.id.i_txt_cur_dona)).setText(""
				+ PocketColonyDirector.getInstance().getTotalDona());
		// Narrow screens get a smaller top margin: width 480 at scaledDensity 1.5 gives 36 × 1.5 =
		// 54 px, while a wider screen at the same density gets 99 px.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.findViewById(R.id.i_lay_gacha_detail).getLayoutParams();
		if (PC_Variables.displayMetrics.screenWidth < 540) {
			lp.topMargin = (int) (36 * PC_Variables.displayMetrics.scaledDensity);
		} else {
			lp.topMargin = (int) (66 * PC_Variables.displayMetrics.scaledDensity);
		}
		this.findViewById(R.id.i_lay_gacha_detail).setLayoutParams(lp);
		findViewById(R.id.i_txt_gacha_detail).setVisibility(View.GONE);

		// Both buttons start dimmed until a bag is selected; showGachaDetailInfo raises them to
		// full alpha.
		findViewById(R.id.i_btn_action).getBackground().setAlpha(
				BTN_ALPHA_NON_SELECTED);
		findViewById(R.id.i_btn_gacha_collection).getBackground()
				.setAlpha(BTN_ALPHA_NON_SELECTED);
		findViewById(R.id.i_btn_gacha_collection)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isSelected becomes true only once topListClicker accepts a bag, so
						// earlier taps are ignored.
						if (isSelected) {
							callGachaCollList(true);
						}
					}
				});

		findViewById(R.id.i_lay_gacha_detail)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the detail area starts the same purchase path as the action
						// button.
						if(!isDonaShop){
							doAction(false);
						}
					}
				});
		// register LayerActionListener
		registerLayerActionListener();

		// Created before super.initScreen, so the shopping-list hooks have a list to work on from
		// then on.
		shoppingList = new CommonItemM.CommonItemList();
		super.initScreen(bundle);
		SoundEffectManager.getInstance().playBgm(4);
		commonShopList.hideButton(R.id.i_btn_present);

		findViewById(R.id.i_btn_rest_num_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloading the count is blocked while the not-enough-dona state is active.
				if (!isDonaShop) {
					reloadRestBagNum();
				}
			}
		});
	}

	@Override
	protected void onChangingToNormalMode() {
		DebugManager.printLog("-------- onChangingToNormalMode -------");
		super.onChangingToNormalMode();
		// Normal mode uses action mode 1 with the buy drawable and single selection; the
		// rest-number panel stays hidden until topListClicker shows it.
		commonShopList
				.setActionMode(1);
		commonShopList.setActionButtonBackground(R.drawable.btn_buy_x);
		commonShopList.getTopListView().setSelectionMode(
				PagingListView.SelectionMode.SINGLE_ONLY);
		findViewById(R.id.i_lay_rest_num).setVisibility(View.GONE);
	}

	/**
	 * 覆寫(Override)基底方法：按下 dona 加值按鈕時標記 isDonaShop，其餘交由基底 handle
	 */

	@Override
	public boolean handleButtons(View v) {
		switch (v.getId()) {
		case R.id.i_btn_dona_plus:
			// Marks dona-shop mode so a following positive button does not buy; the flag stays set
			// until getGachaWithDona's confirm branch or initList clears it.
			isDonaShop = true;
			break;
		default:
			break;
		}

		return super.handleButtons(v);
	}

	/**
	 * 覆寫(Override)：處理扭蛋購買、確認/關閉及網路錯誤對話框的按鈕，其餘交由基底 handle
	 */

	@Override
	public boolean handlePopupButtons(View v, int id, Object data) {
		DebugManager
				.printLog("--------- LuckyBagShopUIHandler handlePopupButtons ----------");

		// The buy button in a popup re-runs the price check and shows either the confirm or the
		// not-enough dialog.
		if (v.getId() == R.id.i_btn_gacha_buy_dona) {
			getGachaWithDona();
		} else if (v.getId() == R.id.i_btn_positive) {
			// The UI is disabled before the request so no second buy can start; onFailGacha or
			// closing the result dialog enables it again.
			if (!isDonaShop) {
				// 使用 onRequestUiAction 停用 UI
				onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.DISABLE_UI);
				hideGachaInfo();
				JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_TURN.value(), "");
				turnGachaWithDona();
			}
		} else if (v.getId() == R.id.i_btn_confirm || v.getId() == R.id.i_btn_close) {
			// gacha item dialog
			if (id == 48768) {

				onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.ENABLE_UI);
			}

			showGachaDetailInfo(false);
		} else if (id == 58797) {
			onBackPressed();
		} else {
			// Other buttons return the base result; every branch above returns false.
			return super.handleButtons(v);
		}

		return false;
	}

	private PagingListView.PagingListViewEventListener topListClicker = new PagingListView.PagingListViewEventListener() {

		@Override
		public void onPageChanged(int pageIndex, int totalCnt, int totalPage) {

			// Changing page fetches that page if needed and resets the detail text, the button
			// alpha and the native image to their unselected state.
			fetchTopList(pageIndex, currentGroupIndex);
			hideGachaInfo();
			setButtonAlpha(BTN_ALPHA_NON_SELECTED);
			JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_DEFAULT_IMG.value(), "");
		}

		@Override
		public boolean onItemSelected(int currentPage, int row, boolean selected) {
			boolean isSuccess = false;
			// item is overwritten before its null check, so a row without bag data leaves item
			// null and doAction then does nothing.
			if (row >= 0 && topList != null && row < topList.size()) {
				item = (LuckyBagM.ListResultData.Item) topList.get(row).userdata;
				if (item != null) {
					// 設置狀態
					currentTopListIndex = row;

					// 更換顯示標題
					commonShopList.setDisplayText(item.title);

					TextView txt_rest_num = (TextView) findViewById(R.id.i_txt_rest_num);
					// A positive count shows the formatted remaining number in brown, for example
					// 3 left; zero or less shows the sold-out label in red.
					if (item.remaincnt > 0) {
						txt_rest_num.setText(getString(R.string.f_luckybag_rest_num, item.remaincnt));
						txt_rest_num.setTextColor(Color.parseColor("#6D493B"));
					}
					else {
						txt_rest_num.setText(getString(R.string.l_luckybag_soldout));
						txt_rest_num.setTextColor(Color.RED);
					}
					findViewById(R.id.i_lay_rest_num).setVisibility(View.VISIBLE);

					showGachaDetailInfo(false);

					// Unlocks the collection button for this bag.
					isSelected = true;

					// 檢查維護狀態並下載背景圖
					Util.checkMaintenance(mActivity, null);
					// Reads the item just assigned to pick the background image.
					downloadGachaBackImage();
					isSuccess = true;
				} else {

					isSuccess = false;
				}
			}
			return isSuccess;
		}
	};

	/**
	 * group click handler for getting toplist when group click.
	 */
	private PagingListView.PagingListViewEventListener groupClicker = new PagingListView.PagingListViewEventListener() {

		@Override
		public boolean onItemSelected(int currentPage, int row,
				boolean selected) {
			// Tapping the group already shown returns false and fetches nothing.
			boolean isSuccess = false;

			// 1. 選取 row 有效
			if (row >= 0) {
				// 2. 選取不同group
				if (currentGroupIndex != row) {
					/* 選取新group */
					if (currentGroupIndex != row) {
						hideGachaInfo();
						setButtonAlpha(BTN_ALPHA_NON_SELECTED);
						JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_DEFAULT_IMG.value(), "");
					}
					currentGroupIndex = row;
					// With topList null, fetchTopList skips its per-page check and always sends a
					// request.
					topList = null;
					topListAdapter = null;
					currentTopListIndex = -1;// 開頭
					commonShopList.setDisplayText("");
					// A placeholder adapter from getLoadingList(2) fills the list until the
					// fetched rows arrive.
					commonShopList.getTopListView().setAdapter(new CommonItemsAdapter(
							getBaseContext(),
							commonShopList.getLoadingList(2),
							2,
							PC_Variables.commonShopItemsPerLine, false,
							iconImageManager));
					isSuccess = true;

					// fetch
					fetchTopList(0, currentGroupIndex);

				}
			} else {
				isSuccess = false;
			}

			return isSuccess;
		}

		@Override
		public void onPageChanged(int currentPage, int totalCnt, int totalPage) {

		}
	};

	public int getGachaPrice() {
		// Requires a selected bag in item.
		return item.price;
	}

	private void fetchTopList(int page, int groupIndex) {
		if (topList != null) {
			// A page holds two lines of items: with 4 per line, page 1 covers indexes 8 to 15, and
			// no request is sent if all of them are already loaded.
			int ITEM_IN_PAGE = PC_Variables.commonShopItemsPerLine * 2;
			int idxStart = page * ITEM_IN_PAGE;
			int idxEnd = idxStart + ITEM_IN_PAGE;

			boolean needFetch = false;
			// A page starting past the end of topList has no rows to check, so it returns without
			// fetching.
			for (int idx = idxStart; idx < idxEnd && idx < topList.size(); idx++) {
				if (!topList.get(idx).loaded) {
					needFetch = true;
					break;
				}
			}
			if (!needFetch) {
				return;
			}
		}

		LuckyBagThread.list(new PocketColonyCompleteListener() {

			@Override
			public void onCompleteAction(final JsonResultModel result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Runs on the UI thread, so topList and the views change only there.
						if (result.isSuccess()) {
							luckybag = (LuckyBagM.ListResultData) result.getResultData();

							if (luckybag.list != null) {
								if (topList == null) {
									topList = new ArrayList<ShopItemsAdapter.ShopItemsListVo>();
								}
                                // Each bag becomes a row whose image path comes from its bagid,
                                // whose subtitle is the price text and whose userdata is the bag
                                // itself.
                                for (LuckyBagM.ListResultData.Item item : luckybag.list) {
                                    ShopItemsAdapter.ShopItemsListVo data = new ShopItemsAdapter.ShopItemsListVo();
                                    data.setData(PC_ItemFolderPolicy.luckybagShopImagePathWithId(item.bagid),
												 null, item);
                                    data.subtitle = String.valueOf(item.price);
                                    topList.add(data);
                                }

								// Native shop info is reset to bag 0 before the whole list result
								// is passed on with SET_TOPLIST_ADAPT_START.
								GachaShopM tmpGacha = new GachaShopM();
								tmpGacha.kyotaiNo = 0;
								tmpGacha.gachaNo = 0;
								tmpGacha.isLuckyBag = true;
								JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_INFO.value(),
												 PocketColonyDirector.getInstance().makeStringWithObjValue(tmpGacha));

								DebugManager
										.printLog("[dev01] ==== luckybag top info ==== : "
												+ PocketColonyDirector
														.getInstance()
														.makeStringWithObjValue(
																luckybag));
								JNIInterface.set(
										ColonyInterfaceDef.ALI_SET_ID.SET_TOPLIST_ADAPT_START
												.value(),
										PocketColonyDirector.getInstance()
												.makeStringWithObjValue(
														luckybag));

							}

						} else {
							Bundle bundle = NotificationDialog.makeBundle(
									getString(R.string.l_network_error), getString(R.string.m_server_request_fail));
							// This userdata makes closing the dialog call onBackPressed in
							// handlePopupButtons.
							bundle.putInt("userdata", 58797);
							showDialog(58764, bundle);
						}
					}
				});

			}
		});
	}

	/**
	 * isReset true, as passed by onSuccessGacha and ON_GACHA_COMPLETE, also rewrites the dona
	 * total to its current value.
	 */
	public void showGachaDetailInfo(boolean isReset) {
		findViewById(R.id.i_txt_gacha_detail).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.i_txt_gacha_detail)).setText(item.bagdesc);
		setButtonAlpha(BTN_ALPHA_SELECTED);
		findViewById(R.id.i_txt_gacha_name).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.i_txt_gacha_name)).setText(item.title);

		if (isReset) {
			findViewById(R.id.i_lay_dona).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.i_txt_cur_dona)).setText(""+
					PocketColonyDirector.getInstance()
							.getTotalDona());
			findViewById(R.id.i_lay_dona).setVisibility(View.VISIBLE);
		}
	}

	public void hideGachaInfo() {
		findViewById(R.id.i_txt_gacha_detail).setVisibility(View.INVISIBLE);
	}

	public void setButtonAlpha(int alpha) {
		// Applies one alpha to both the collection and action buttons; callers pass the selected
		// or non-selected value.
		findViewById(R.id.i_btn_gacha_collection).setVisibility(View.INVISIBLE);
		findViewById(R.id.i_btn_gacha_collection).getBackground().setAlpha(alpha);
		findViewById(R.id.i_btn_gacha_collection).setVisibility(View.VISIBLE);
		findViewById(R.id.i_btn_action).getBackground().setAlpha(alpha);
	}

	/**
	 * dona gacha turn start
	 */
	public void turnGachaWithDona() {

		// The buy request uses the selected bagid; its callback moves to the UI thread before
		// touching views or item.
		onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.SHOW_LOADING,
				getString(R.string.m_luckybag_buy_loading));

		LuckyBagThread.buy(item.bagid, new PocketColonyListener(mActivity, false) {

			@Override
			protected void onComplete(final JsonResultModel result, final Object obj) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A successful result without a data object is handled as a failure.
						if (result.isSuccess() && obj != null) {
							LuckyBagM.BuyResultData model = (LuckyBagM.BuyResultData) obj;
							onSuccessGacha(
									model,
									false);
							// The key rename only matches the exact text {"data":, so {"data":{…}}
							// becomes {"resultData":{…}} and anything else is passed on unchanged.
							String json = PocketColonyDirector.getInstance()
									.makeStringWithObjValue(model)
									.replace("{\"data\":", "{\"resultData\":");
							JNIInterface.set(
									ColonyInterfaceDef.ALI_SET_ID.SET_PURCHASE_START.value(),
									json);
						} else {
							onFailGacha(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 扭蛋成功返回處理，更新Dona, Gacha資訊
	 */
	public void onSuccessGacha(LuckyBagM.BuyResultData model, boolean isTicket) {
		// Copying remaincnt into item means the next doAction sees the new stock, and a count of 0
		// blocks further buys.
		isSuccess = true;
		luckyBagResultModel = model;
		item.remaincnt = model.remaincnt;
		TextView txt_rest_num = (TextView) findViewById(R.id.i_txt_rest_num);
		if (model.remaincnt > 0) {
			txt_rest_num.setText(getString(R.string.f_luckybag_rest_num, model.remaincnt));
			txt_rest_num.setTextColor(Color.parseColor("#6D493B"));
		}
		else {
			txt_rest_num.setText(getString(R.string.l_luckybag_soldout));
			txt_rest_num.setTextColor(Color.RED);
		}

		showGachaDetailInfo(true);
	}

	/**
	 * 轉蛋失敗處理
	 */
	public void onFailGacha(JsonResultModel result) {
		// Without a server message the generic buy-failure text is used; the UI is then
		// re-enabled, undoing the disable done before the request.
		isSuccess = false;
		onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.HIDE_LOADING);

		String message = (result == null || result.getMessage() == null) ?
				getString(R.string.m_luckybag_buy_fail) : result.getMessage();

		onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.GENERAL_NOTIFICATION,
				getString(R.string.l_luckybag_buy_fail),
				message);

		onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.ENABLE_UI);
	}

	/**
	 * show gacha item, 成功回傳之後顯示扭蛋結果
	 */
	public void makeShowGachaItem(LuckyBagM.BuyResultData model) {
		// The same bundle is reused, so each result overwrites the previous content and userdata.
		onRequestUiAction(ColonyInterfaceDef.ALSL_ACTION_ID.HIDE_LOADING);

		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("content", model);
		bundle.putInt("userdata", 48768);

		showDialog(
				58796,
				bundle);
	}

	/**
	 * download gacha back images
	 */
	public void downloadGachaBackImage() {

		// The file name depends on bagid and the screen aspect ratio (see buildFName); a file
		// older than FILE_EXPIRE is downloaded again.
		isGachaDataOK = false;
		nowLoading = true;

		int gachaNo = item.bagid;
		int group = PC_ItemFolderPolicy.folderGroupWithNumber(gachaNo);
		String fname = buildFName(gachaNo);

		File file = fetchLuckyBagBackgroundImageFile(fname);

		/** 檢查檔案修改時間 */
		long now = System.currentTimeMillis();
		long bgFileModiTime = 0;
		// A missing file keeps modification time 0, but the check below tests existence first.
		if (file.exists()) {
			bgFileModiTime = file.lastModified();
		}

		// show loading here.
		showLoading(true, "");

		// reuse existing image
		if (!file.exists() || (file.exists() && (now - bgFileModiTime) > FILE_EXPIRE)) {
			// loading ... download
			DebugManager.printLog(TAG, "donwload new or download again : " + file.getAbsolutePath());

			/** 下載 **/
				doDlGachaBackImage(group, fname);
		} else {
			// NOTICE: hide loading, use saved images.
			DebugManager.printLog(TAG, "exists : " + file.getAbsolutePath());

			showLoading(false, "");

			/** (使用原檔) - 直接show出來 */
			showGachaImage();
			nowLoading = false;

			DebugManager.printLog(TAG, " use exist file. ");
		}
	}

	/**
	 * Ten minutes, 600000 ms; a file saved 11 minutes ago (660000 ms) is fetched again.
	 */
	private static final long FILE_EXPIRE = 1000 * 60 * 10;	// 10 min

	private void doDlGachaBackImage(int group, String fname) {

		// The shared image cache instance replaces iconImageManager before downloading.
		iconImageManager = ImageCacheManager.getInstance(mActivity);

		// URL is the server resource path plus
		// /PocketColony/images/luckybag/<group>/<fname>@2x.png, saved to the same local path that
		// downloadGachaBackImage checks.
		String path = PocketColonyDirector.getInstance().getServerResourcePath() +
				String.format(Locale.getDefault(), "/PocketColony/images/luckybag/%d/%s@2x.png", group, fname);

		iconImageManager.downloadAndSaveFromUrl(path,
				PC_ItemFolderPolicy.luckybagShopBgImagePathWithName(fname),
				new ImageCacheManager.OnImageDownloadingListener() {

					@Override
					public void onDownLoadComplete(String url, View v, Bitmap bm) {
						showLoading(false, "");
						DebugManager.printLog(TAG, " download done ");
						showGachaImage();
						nowLoading = false;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// On failure the loading indicator is hidden, a generic server-error
						// notice is shown, and the flags are reset so a later selection can retry.
						showLoading(false, "");

						String message = LuckyBagShopUIHandler.this
								.getString(R.string.m_common_server_error);
						final Bundle args = NotificationDialog.makeBundle(
								"", message);
						showDialog(58764, args);
						nowLoading = false;
						isGachaDataOK = false;

					}
				});
	}

	/**
	 * set gacha shop info to show the selected lucky bag image.
	 */
	public void showGachaImage() {

		// Tells the native side to show the selected bag's image by passing its bagid.
		GachaShopM tmpGacha = new GachaShopM();
		tmpGacha.kyotaiNo = 0;
		tmpGacha.gachaNo = item.bagid;
		tmpGacha.isLuckyBag = true;
		JNIInterface.set(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_INFO.value(),
				PocketColonyDirector.getInstance()
						.makeStringWithObjValue(tmpGacha));
	}

	private void reloadRestBagNum() {
		// The button turns to its active drawable and is disabled until the response arrives, so
		// only one count request runs at a time.
		if (currentTopListIndex >= 0 && currentTopListIndex < topList.size()) {
			item = (LuckyBagM.ListResultData.Item) topList.get(currentTopListIndex).userdata;
			if (item != null) {
				Button btn = (Button) findViewById(R.id.i_btn_rest_num_reload);
				btn.setBackgroundResource(R.drawable.btn_rld_on);
				btn.setEnabled(false);
				loading_selecting_bagid = item.bagid;
				LuckyBagThread.count(item.bagid, new PocketColonyCompleteListener() {

					@Override
					public void onCompleteAction(final JsonResultModel result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (result.isSuccess()) {
									// 檢查selecting bagid, 正確才繼續
									if (topList != null && currentTopListIndex >= 0 && loading_selecting_bagid == ((LuckyBagM.ListResultData.Item) topList.get(currentTopListIndex).userdata).bagid) {
										int left_cnt = ((LuckyBagM.CountResultData) result.getResultData()).remaincnt;
										item.remaincnt = left_cnt;
										TextView txt_rest_num = (TextView) findViewById(R.id.i_txt_rest_num);
										if (left_cnt > 0) {
											txt_rest_num.setText(getString(R.string.f_luckybag_rest_num, left_cnt));
											txt_rest_num.setTextColor(Color.parseColor("#6D493B"));
										}
										else {
											txt_rest_num.setText(getString(R.string.l_luckybag_soldout));
											txt_rest_num.setTextColor(Color.RED);
										}
									}
									// Only one timer exists at a time. After a successful
									// count, even one for a bag no longer selected, the reload
									// button stays disabled for 5000 ms until ReloadTimerTask
									// re-enables it and clears mTimer, so the next successful
									// reload can schedule again.
									if (mTimer == null) {
										mTimer = new Timer(true);
										timerTask = new ReloadTimerTask();
										mTimer.schedule(timerTask, 5000);
									}
								}
								else {
									// On failure the button is re-enabled at once, with no
									// cooldown.
									Button btn = (Button) findViewById(R.id.i_btn_rest_num_reload);
									btn.setBackgroundResource(R.drawable.btn_rld_x);
									btn.setEnabled(true);
								}
							}
						});
					}
				});



			}
		}

	}

	/**
	 * Names the background file from the bag number, adding _568 for tall screens.
	 */
	private String buildFName(int gachaNo) {

		// e.g. 1_lb_bg, 1_lb_bg_568
		String fname = String.format(Locale.getDefault(),
				"%d_%s", gachaNo, "lb_bg");

		double w = PC_Variables.getDisplayMetrics(null).screenWidth;
		double h = PC_Variables.getDisplayMetrics(null).screenHeight;

		// hp = 640 × (h/w − 0.75): w 640, h 1136 gives 656, above 540, so _568 is added; w 768, h
		// 1024 gives about 373, so it is not.
		double hp = 640 * ((h / w) - 0.75);
		if (w > 0 && h > 0 && (int)hp > 540) {
			fname += "_568";
		}

		DebugManager.printLog("--------------- w = " + w + " h = " + h + " hp = " + hp + " --------------");
		DebugManager.printLog("--------------- path = " + fname + " --------------");
		return fname;
	}

	/**
	 * The returned File may not exist yet; downloadGachaBackImage checks it.
	 */
	private File fetchLuckyBagBackgroundImageFile(String fname) {
		String outPath = PC_ItemFolderPolicy
				.luckybagShopBgImagePathWithName(fname);

		// create download folder
		File checkDir = new File(FileUtil.getDownloadRscDir() + outPath);
		// mkdir creates only the last missing folder, so the folder above it must already exist.
		if (!checkDir.exists()) {
			// create ...
			checkDir.getParentFile().mkdir();
		}

		// image file
		return new File(FileUtil.getDownloadRscDir() + outPath);
	}

	@Override
	public void reloadData() {

	}

	private class ReloadTimerTask extends TimerTask {

		/**
		 * The Handler is bound to the thread that creates the task, which is the UI thread in
		 * reloadRestBagNum, so the view work below runs there and not on the Timer thread.
		 */
		private Handler handler = new Handler();
		public ReloadTimerTask() {
		}

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					DebugManager.printLog("------------ ReloadTimerTask ------------");
					Button btn = (Button) findViewById(R.id.i_btn_rest_num_reload);
					btn.setBackgroundResource(R.drawable.btn_rld_x);
					btn.setEnabled(true);
					// Clearing mTimer lets the next successful count schedule a new cooldown.
					mTimer = null;
				}
			});
		}

	}

	@Override
	public void fitLayout() {
		// Every size and margin scales with mFactorSW; for example the close button is 70 × 74 at
		// factor 1 and 105 × 111 at 1.5.
		LayoutUtil.setMarginAndSize(LayoutUtil.LayoutType.LINEAR,
			this.findViewById(R.id.i_btn_close),
			(int) (15 * mFactorSW), (int) (8 * mFactorSW),
			LayoutUtil.KEEP,
			LayoutUtil.KEEP,
			(int) (70 * mFactorSW),
			(int) (74 * mFactorSW));

		LayoutUtil.setSize(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_lay_bar_dona),
				(int)(196 * mFactorSW),
				(int)(74 * mFactorSW));
		LayoutUtil.setMargin(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_lay_bar_dona),
				LayoutUtil.KEEP,
				(int) (0 * mFactorSW),
				(int) (7 * mFactorSW),
				(int) (0 * mFactorSW));

		TextView txtDona = (TextView) findViewById(R.id.i_txt_cur_dona);
		LayoutUtil.setPositionAndSize(LayoutUtil.LayoutType.FRAME,
				txtDona,
				LayoutUtil.KEEP,
				(int) (-3 * mFactorSW),
				(int) (143 * mFactorSW),
				(int) (30 * mFactorSW));
		txtDona.setShadowLayer(1f, 1f, 1f, Color.BLACK);
		txtDona.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * mFactorSW));

		LayoutUtil.setMarginAndSize(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_btn_dona_plus),
				(int) (154 * mFactorSW),
				(int) (3 * mFactorSW),
				(int) (0 * mFactorSW),
				(int) (0 * mFactorSW),
				(int) (66 *  mFactorSW),
				(int) (66 * mFactorSW));

		LayoutUtil.setMarginAndSize(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_lay_gacha_detail),
				LayoutUtil.KEEP,
				(int) (33 * mFactorSW),
				LayoutUtil.KEEP,
				LayoutUtil.KEEP,
				(int) (500 * mFactorSW),
				(int) (300 * mFactorSW));
		TextView detailText = (TextView) findViewById(R.id.i_txt_gacha_detail);
		// Name and detail text share one size, screen width × FONT_RATE.
		detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (PC_Variables.getDisplayMetrics(mActivity).screenWidth * FONT_RATE * 1.0));
		LayoutUtil.setMargin(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_txt_gacha_detail),
				(int) (7*mFactorSW),
				(int) (7*mFactorSW),
				LayoutUtil.KEEP,
				(int)(500 * mFactorSW));


		LayoutUtil.setMarginAndSize(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_txt_gacha_name),
				(int) (15 * mFactorSW),
				LayoutUtil.KEEP,
				LayoutUtil.KEEP,
				(int) (432 * mFactorSW),
				(int) (365 * mFactorSW),
				(int) (46 * mFactorSW));
		TextView txt_nameText = (TextView) findViewById(R.id.i_txt_gacha_name);
		txt_nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (PC_Variables.getDisplayMetrics(mActivity).screenWidth * FONT_RATE * 1.0));

		LayoutUtil.setMarginAndSize(LayoutUtil.LayoutType.FRAME,
				findViewById(R.id.i_lay_rest_num),
				LayoutUtil.KEEP,
				LayoutUtil.KEEP,
				(int) (15 * mFactorSW),
				(int) (432 * mFactorSW),
				(int) (240 * mFactorSW),
				(int) (46 * mFactorSW));

		TextView txt_restNumText = (TextView) findViewById(R.id.i_txt_rest_num);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) txt_restNumText.getLayoutParams();
		// The rest label's right margin is 3% of screen width: 21 px on a 720 px screen.
		layoutParams.setMargins(0, 0, (int)(PC_Variables.getDisplayMetrics(mActivity).screenWidth * 0.03d), 0);
		txt_restNumText.setLayoutParams(layoutParams);

		txt_restNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (PC_Variables.getDisplayMetrics(mActivity).screenWidth * FONT_RATE * 0.9));

		Button btn = (Button) findViewById(R.id.i_btn_rest_num_reload);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) btn.getLayoutParams();
		// The reload button is a square 5.94% of screen width: 720 px gives 42.77, cast to 42 px.
		layoutParams2.width = (int)(PC_Variables.getDisplayMetrics(mActivity).screenWidth * 0.0594);
		layoutParams2.height = (int)(PC_Variables.getDisplayMetrics(mActivity).screenWidth * 0.0594);
		layoutParams2.setMargins(0, 0 ,(int)(PC_Variables.getDisplayMetrics(mActivity).screenWidth * 0.005), 0);
		btn.setLayoutParams(layoutParams2);

	}


	/**
	 * handle gacha collection button click
	 */
	public void callGachaCollList(final boolean showLoading) {
		// Requests the selected bag's collection; a non-empty result starts the native download,
		// and ON_DOWNLOAD_COMPLETE then opens the collection screen.
		showLoading(true, getString(R.string.m_loading_article));
		PocketColonyDirector director = PocketColonyDirector.getInstance();

		director.getMyMid();

		LuckyBagThread.coll(item.bagid, new PocketColonyCompleteListener() {
			@Override
			public void onCompleteAction(final JsonResultModel result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showLoading(false, "");

						// 1. success
						if (result.isSuccess()) {
							LuckyBagM.CollectionResultData collList = (LuckyBagM.CollectionResultData) result
									.getResultData();

							// An empty or missing item list ends here, with the loading indicator
							// already hidden and no screen opened.
							if (collList.items != null && !collList.items.isEmpty()) {
								JNIInterface
										.nDownload(
												ColonyInterfaceDef.ALI_SET_ID.SET_DOWNLOAD_START
														.value(),
												PocketColonyDirector
														.getInstance()
														.makeStringWithObjValue(
																collList));
								PocketColonyDirector
										.getInstance()
										.setArrayListObject(
												collList.items);
							}

						} else {
							String message = ErrorMessageUtil
									.makeErrorMessage(result);
							Bundle bundle = NotificationDialog.makeBundle("",
									message);
							showDialog(58764,
									bundle);
						}
					}
				});

			}
		});

		// With showLoading true the indicator is shown again after the request is sent; the
		// callback's showLoading(false) hides it.
		if (showLoading) {
			showLoading(true, getString(R.string.m_loading_article));
		}
	}
}
