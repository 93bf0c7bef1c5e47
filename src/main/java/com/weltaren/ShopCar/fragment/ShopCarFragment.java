/*
 * Shows the shopping cart as a list: goods rows first, then promotion message rows, with a total
 * price below. getShopCarInfo fills the two shared lists, which the adapter reads. Plus, minus,
 * edit and delete in a row go through getChangeQuantityDeleteGood; on success it broadcasts
 * "shop_cart_refresh" and reloads. The fragment's own receiver for that action also reloads the
 * cart. Scanning first checks camera permission, then opens CaptureActivity under request code
 * 1002; the returned code is added to the cart. When continuous scanning is on, each successful
 * add reopens the scanner.
 */
package com.weltaren.ShopCar.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.fragment.ConfirmOrderSubmitFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ScanBuy.fragment.ScanQuickInputFragment;
import com.weltaren.ShopCar.api.GetChangeShopCarGoodTask;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.OpenOrder.GetBnCodeAddShopCarTask;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCarFragment extends AppBaseFragment implements View.OnClickListener {
	ListView mGoodListView;
	/**
	 * Goods rows; the adapter shows these first, by list position.
	 */
	ArrayList<GoodItemInfo> mGoodInfosArr = new ArrayList<>();
	/**
	 * Promotion texts from "zengping"; the adapter shows them after all goods rows.
	 */
	ArrayList<String> mPromotionArr = new ArrayList<>();
	TextView mTotalPriceView;
	String mTotalPrice;
	GoodListAdpater mAdpater;
	CheckBox mScanSerial;
	/**
	 * Mirrors the "SCAN_QUICK_BUY_STORE_SERIAL" preference; when true, a successful add reopens
	 * the scanner.
	 */
	Boolean mIsScanSerial;
	public LocalBroadcastManager mBroadCastManager;
	/**
	 * Read from the launch bundle; when true the scanner opens as soon as the page is built.
	 */
	Boolean mIsDirect;

	/**
	 * Used only for the camera permission request; scan results use request code 1002.
	 */
	public final static int REQUEST_PERMISSION_CODE = 110;

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.shop_car_content_view);

		getNavigationBar().setTitle("购物车");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar().setNavigationItem(null,
				getDrawable(R.drawable.back_icon_gray),
				0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});

		mGoodListView = (ListView)findViewById(R.id.shop_good_list_view);
		mGoodListView.setBackgroundColor(getColor(R.color.fragment_gray_background));

		findViewById(R.id.select_coupon).setOnClickListener(this);
		mTotalPriceView = (TextView)findViewById(R.id.total_price);
		findViewById(R.id.checkout_action).setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so cart refresh broadcasts are handled
		// for the fragment's whole lifetime.
		registerBroadCast(); // 注册广播
		onReloadPage();


		// 连续扫描小票
		mScanSerial = (CheckBox)findViewById(R.id.scan_more_switch);
		mScanSerial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsScanSerial = isChecked;
				CacheUtil.savePrefs(mContext, "SCAN_QUICK_BUY_STORE_SERIAL", mIsScanSerial);
			}
		});
		// The listener is already attached, so if setChecked changes the state the same value is
		// written back to the preferences.
		mIsScanSerial = CacheUtil.loadPrefsBoolean(mContext, "SCAN_QUICK_BUY_STORE_SERIAL", false);
		mScanSerial.setChecked(mIsScanSerial);

		// 扫描按钮
		findViewById(R.id.scan_action).setOnClickListener(this);
		mIsDirect = getExtraBooleanFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
		// 中间输入框圆角背景
		RelativeLayout centerHalfView = (RelativeLayout)findViewById(R.id.center_half_view);
		CornerBorderDrawable drawable = new CornerBorderDrawable();
		drawable.setBackgroundColor(getResources().getColor(R.color.white));
		drawable.setCornerRadius(SizeUtil.pxFormDip(34, mContext));
		drawable.attachView(centerHalfView);

		// 手动输入
		findViewById(R.id.hand_input).setOnClickListener(this);
		// This runs after all views are bound, so the page behind the scanner is complete.
		if (mIsDirect) {
			goScan();
		}

		TextView navigationItem = (TextView)getNavigationBar().setNavigationItem("扫码购", null, 1);
		navigationItem.setTextColor(getColor(R.color.default_scanner_bgcolor));
		navigationItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goScan();
			}
		});
	}

	@Override
	protected void onReloadPage() {
		setPageLoading(true);
		getShopCarInfo();
	}

	/**
	 * Sent through the local broadcast manager; this fragment's receiver listens for the same
	 * action, so it reloads from this broadcast too.
	 */
	void sendRefreshBroadCast() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
		Intent refresh = new Intent();
		refresh.setAction("shop_cart_refresh");
		manager.sendBroadcast(refresh);

	}

	/**
	 * Replaces both lists on each success. A null result means an empty cart: the total becomes
	 * "0.00" and the user's carNumber becomes "0".
	 */
	void getShopCarInfo() {
		new GetShopCarInfoTask(mContext) {
			@Override
			public void getShopCarInfoSuccess(JSONObject shopCarInfoObject) {
				setPageLoading(false);

				mGoodInfosArr.clear();
				// 赠品提示消息
				mPromotionArr.clear();
				ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
				if (shopCarInfoObject == null) {
					mTotalPrice = "0.00";
					userInfo.carNumber = "0";
				} else {
					// optString gives an empty string when "sums" is absent, so the total view can
					// end up blank.
					mTotalPrice = shopCarInfoObject.optString("sums");

					JSONArray promotionArr = shopCarInfoObject.optJSONArray("zengping");
					for (int i = 0; i < promotionArr.length(); i++) {
						mPromotionArr.add(promotionArr.optString(i));
					}
					mGoodInfosArr.addAll(GoodItemInfo.parseGoodItemInfosArrBy(shopCarInfoObject.optJSONArray("list")));
					userInfo.carNumber = shopCarInfoObject.optString("quantity_sum");
				}
				mTotalPriceView.setText(mTotalPrice);
				// The adapter is created on the first successful load; later loads only notify it,
				// because it reads the shared lists directly.
				if (mAdpater == null) {
					mAdpater  = new GoodListAdpater(mContext);
					mGoodListView.setAdapter(mAdpater);
				} else {
					mAdpater.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject errObject) {
				super.onFail(task, errObject);
				setPageLoading(false);
				setPageLoadFail(true);
			}
		}.start();
	}

	/**
	 * Argument sets used by the rows: plus (isAdd true), minus (both false), direct edit (isEdit
	 * true, typed quantity), and delete (objIdent set, which makes the task send type "del").
	 */
	void getChangeQuantityDeleteGood(String bnCode, String objIdent,
									 String quantity, Boolean isAdd, Boolean isEdit) {
		GetChangeShopCarGoodTask task = new GetChangeShopCarGoodTask(mContext) {
			@Override
			public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {

				sendRefreshBroadCast();
				getShopCarInfo();
			}
		};
		task.isAdd = isAdd;
		task.objIdent = objIdent;
		task.bn = bnCode;
		task.quantity = quantity;
		task.isEdit = isEdit;
		task.setShouldAlertErrorMsg(true);
		task.setShouldShowLoadingDialog(true);
		task.start();
	}

	class GoodListAdpater extends AbsListViewAdapter {
		public GoodListAdpater(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			// Example: 3 goods and 2 messages give 5 rows.
			return mGoodInfosArr.size() + mPromotionArr.size();
		}

		@Override
		public int getItemViewTypeForIndexPath(int position, int section,
				int headerCount) {
			// The first mGoodInfosArr.size() rows are goods (type 0)
			// and the rest are promotion messages (type 1). With 3 goods and 2 messages, rows 3
			// and 4 show mPromotionArr entries 0 and 1.
			if (position < mGoodInfosArr.size()) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int numberOfItemViewTypes() {
			return 2;
		}

		@Override
		public View getViewForIndexPath(int position, int section,
				View convertView, ViewGroup parent) {
			// Matches the view types: rows before the goods count inflate a goods layout, and
			// later rows inflate a promotion layout.
			if (position < mGoodInfosArr.size()) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_car_good_item_view, parent, false);
				}
				final GoodItemInfo info = mGoodInfosArr.get(position);
				final EditText quantity = (EditText)ViewHolder.get(convertView, R.id.good_quantity);

				ImageLoaderUtil.displayImage((ImageView)ViewHolder.get(convertView, R.id.good_image), info.imageURL);
				((TextView)ViewHolder.get(convertView, R.id.good_bn_code)).setText(info.bnCode + (!TextUtils.isEmpty(info.spec) && !info.spec.equals("null") ? "（" + info.spec + "）" : ""));
				((TextView)ViewHolder.get(convertView, R.id.good_name)).setText(info.name);
				((TextView)ViewHolder.get(convertView, R.id.good_price)).setText("￥" + info.singlePrice);
				// A recycled row still carries the watcher bound to its previous item. Removing it
				// before setText keeps that text from being written into the old item's
				// quantityValue.
				TextWatcher oldWatcher = (TextWatcher) quantity.getTag(R.id.good_quantity);
				if (oldWatcher != null) {
					quantity.removeTextChangedListener(oldWatcher);
				}
				// No watcher is attached yet, so showing the committed quantity does not overwrite
				// quantityValue.
				quantity.setText(info.quantity);
				TextWatcher watcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						info.quantityValue = s.toString();
					}
				};
				quantity.addTextChangedListener(watcher);
				// The watcher is stored under this id so the next bind of this view can find and
				// detach it.
				quantity.setTag(R.id.good_quantity, watcher);

				quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Does nothing if the typed value equals the committed one. An emptied
						// field is reset to the committed quantity with the cursor at the end; any
						// other value is committed and sent as a direct edit. Returning false
						// leaves the editor action to its default handling.
						if (!info.quantityValue.equals(info.quantity)) {
							if (TextUtils.isEmpty(info.quantityValue)) {
								info.quantityValue = info.quantity;
								quantity.setText(info.quantity);
								quantity.setSelection(info.quantity.length());
							} else {
								info.quantity = info.quantityValue;
								getChangeQuantityDeleteGood(info.bnCode, null, info.quantity, false, true);
							}
						}
						return false;
					}
				});
				ImageView plusView = (ImageView)ViewHolder.get(convertView, R.id.good_plus);
				ImageView minusView = (ImageView)ViewHolder.get(convertView, R.id.good_minus);


				plusView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// The increase request uses type "goods", so the quantity passed here is
						// not sent.
						getChangeQuantityDeleteGood(info.bnCode, null, info.quantity, true, false);
					}
				});
				minusView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// Quantity never drops below 1 from this button; deleting goes through the
						// swipe menu. For "3" the task sends lnumber 2.
						if (info.quantity.equals("1")) {
							return;
						}
						getChangeQuantityDeleteGood(info.bnCode, null, info.quantity, false, false);
					}
				});

				final SwipeMenuLayout swipe = (SwipeMenuLayout) ViewHolder.get(convertView, R.id.swipe);
				ViewHolder.get(convertView, R.id.btnDelete).setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// The swipe menu closes before the confirmation shows, so the row does not
						// stay open behind the dialog.
						swipe.quickClose();
						AlertController alertController = null;
						alertController = AlertController.buildAlert(mContext, "确定删除此商品？", "取消", "确定");
						alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
							@Override
							public void onItemClick(AlertController controller, int position) {
								// Index 1 is the second button, "确定"; cancelling does nothing.
								if (position == 1) {
									getChangeQuantityDeleteGood(info.bnCode, info.objIdent, info.quantity, false, false);
								}
							}
						});
						alertController.show();
					}
				});
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_cart_promotion, parent, false);
				}
				((TextView)ViewHolder.get(convertView, R.id.promotion)).setText(mPromotionArr.get(position - mGoodInfosArr.size()));
			}
			return convertView;
		}

		@Override
		protected boolean shouldDisplayEmptyView() {
			getEmptyTextView().setText("购物车为空");
			getEmptyImageView().setImageResource(R.drawable.empty_list);
			// Returning true lets the base adapter show this text and image when there are no
			// rows.
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkout_action: {
			// Checkout is refused while the cart has no goods; promotion messages alone do not
			// count.
			if (mGoodInfosArr.size() == 0) {
				Run.alert(mContext, "购物车为空");
				return;
			}
			startActivity(ConfirmOrderSubmitFragment.class);
		} break;
		case R.id.scan_action: {
			goScan();
		} break;
		case R.id.hand_input: {
			startActivity(ScanQuickInputFragment.class);
		} break;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// The null check covers a destroy that happens before initialize has registered the
		// receiver.
		if (mBroadCastManager != null) {
			mBroadCastManager.unregisterReceiver(mReceiver);
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean isPayRefresh = intent.getBooleanExtra("pay_refresh", false);
			// Every "shop_cart_refresh" broadcast reloads the whole cart, including the ones this
			// fragment sends itself.
			getShopCarInfo();
		}
	};

	/**
	 *  动态注册广播
	 */

	public void registerBroadCast() {
		mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shop_cart_refresh");
		mBroadCastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			// 1002 is the code used by startCaptureActivityForResult, and the scanned code comes
			// back in "com.qianseit.EXTRA_ID".
			if (requestCode == 1002) { // 扫描结果
				String bnCode = data.getStringExtra("com.qianseit.EXTRA_ID");
				bnCodeAddShopCar(bnCode);
			}
		}
	}

	void bnCodeAddShopCar(String bnCode) {
		GetBnCodeAddShopCarTask task = new GetBnCodeAddShopCarTask(mContext) {
			@Override
			public void addBnCodeGoodResult(Boolean isSuccess) {
				// After the alert the cart reloads; with continuous scanning on, the scanner opens
				// again for the next code.
				Run.alert(mContext, "加入购物车成功");
				getShopCarInfo();
				if (mIsScanSerial) {
					startCaptureActivityForResult();
				}
			}
		};
		task.bnCode = bnCode;
		task.setShouldAlertErrorMsg(true);
		task.setShouldShowLoadingDialog(true);
		task.start();
	}

	void goScan() {

		/**
		 * 检查是否已经给了权限
		 */
		int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.CAMERA);
		// Without camera permission the scan stops here, and the scanner is opened later from
		// onRequestPermissionsResult if the user grants it.
		if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){

			/**
			 * 申请权限
			 */
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
			return;
		}

		startCaptureActivityForResult();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		/**
		 * 如果被允许
		 */
		if(requestCode == REQUEST_PERMISSION_CODE){
			// grantResults is empty when the request is interrupted, so the length check keeps an
			// empty array from being indexed and sends that case to the alert.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//跳到二维码页面
				startCaptureActivityForResult();
			} else {
				Run.alert(mContext, "需要获取摄像头权限");
			}
		}

	}

	/**
	 * The result returns to onActivityResult with request code 1002.
	 */
	private void startCaptureActivityForResult() {
		Intent intent = new Intent(mContext, CaptureActivity.class);
		startActivityForResult(intent, 1002);
	}
}
