/*
 * Shows the shopping cart as a bottom dialog with a list of goods and a total price. The buttons
 * on each row change the quantity or remove the good through GetChangeShopCarGoodTask. After each
 * success the dialog sends a local "shop_cart_refresh" broadcast and fetches the cart again, and
 * updateInfosArr rebuilds the list and the total from that response. The clear button asks for
 * confirmation, runs ClearShopCartTask, then empties the list locally. The finish button closes
 * the dialog and opens the order confirmation screen.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.api.ClearShopCartTask;
import com.weltaren.OpenOrder.fragment.ConfirmOrderSubmitFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShopCar.api.GetChangeShopCarGoodTask;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopCartDialog extends Dialog implements View.OnClickListener {

	ListView					  mListView;
	/**
	 * The constructor replaces this with the caller's list, so later clear and addAll calls also
	 * change the caller's list.
	 */
	ArrayList<GoodItemInfo>       mInfosArr = new ArrayList<>();
	GoodListAdapter				  mAdapter;
	TextView					  mTotalPriceView;
	/**
	 * Price text as the server sends it, always shown with a "￥" prefix.
	 */
	String						  mTotalPrice;
	/**
	 * Sent with the clear-cart request and refreshed from each cart response.
	 */
	String						  mMemberInfo;
	
	public ShopCartDialog(final Context context, int theme, ArrayList<GoodItemInfo> infosArr, String totalPrice, String memberInfo) {
		super(context, theme);
		mInfosArr      = infosArr;
		mTotalPrice    = totalPrice;
		mMemberInfo    = memberInfo;
		View view = LayoutInflater.from(context).inflate(R.layout.shop_cart_dialog_content_view, null);
		
		setContentView(view);
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogAnim);
		
		CornerBorderDrawable drawable = new CornerBorderDrawable();
		drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		// The corner radius is 8dp, converted to pixels for the current screen density.
		drawable.setCornerRadius(SizeUtil.pxFormDip(8.0F, context));
		drawable.attatchView(view);
		mListView = view.findViewById(R.id.good_list_view);
		view.findViewById(R.id.close_dialog).setOnClickListener(this);
		view.findViewById(R.id.shop_car_quantity).setVisibility(View.GONE);
		view.findViewById(R.id.clear).setOnClickListener(this);
		view.findViewById(R.id.finish_select).setOnClickListener(this);
		mAdapter = new GoodListAdapter(context);
		mListView.setAdapter(mAdapter);
		// This lookup works through the dialog because setContentView has already attached the
		// layout.
		mTotalPriceView = findViewById(R.id.total_price);
		mTotalPriceView.setText("￥" + mTotalPrice);
	}

	/**
	 * Uses LocalBroadcastManager, so only receivers registered in this app for "shop_cart_refresh"
	 * see the broadcast.
	 */
	void sendRefreshBroadCast() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
		Intent intent = new Intent();
		intent.setAction("shop_cart_refresh");
		manager.sendBroadcast(intent);
	}
	
	/**
	 * Only the success callback is overridden; when the request fails, the list and total keep
	 * their current values.
	 */
	void getShopCarInfo() {
		new GetShopCarInfoTask(getContext()) {
			@Override
			public void getShopCarInfoSuccess(JSONObject info) {
				updateInfosArr(info);
			}
		}.start();
	}
	
	/**
	 * In the calls shown, identifier is non-null only when the good should be removed, operation
	 * becomes isAdd, and isEdit is true only for a typed quantity. On success the rows are rebuilt
	 * from the server's cart rather than patched locally.
	 */
	void getChangeQuantityDeleteGood(String bn, String identifier, String quantity, Boolean operation, Boolean isEdit){

		GetChangeShopCarGoodTask task = new GetChangeShopCarGoodTask(getContext()) {

			@Override
			public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject info) {
				sendRefreshBroadCast();
				getShopCarInfo();
			}
		};
		task.isAdd = operation;
		task.objIdent = identifier;
		task.bn       = bn;
		task.quantity = quantity;
		task.isEdit   = isEdit;
		task.setShouldAlertErrorMsg(true);
		task.setShouldShowLoadingDialog(true);
		task.start();
	}
	/**
	 * A null response means an empty cart: the total becomes "0.00" and the logged-in user's cart
	 * count becomes "0". A logged-in user must exist, since user is dereferenced on both branches.
	 */
	public void updateInfosArr(JSONObject info) {
		mInfosArr.clear();
		ShoppingUserInfo user = ShoppingUserInfo.getLoginUserInfo();
		if (info == null) {
			mTotalPrice = "0.00";
			user.carNumber = "0";
		}
		else {
			mTotalPrice = info.optString("sums");
			mInfosArr.addAll(GoodItemInfo.parseGoodItemInfosArrBy(info.optJSONArray("list")));
			user.carNumber = info.optString("quantity_sum");
			mMemberInfo = info.optString("member_info");
		}
		
		mTotalPriceView.setText("￥" + mTotalPrice);
		
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.close_dialog:
			dismiss();
			break;
		case R.id.clear:
			AlertController controller = AlertController.buildAlert(getContext(), "确定清空购物车吗", "取消", "确定");
			
			controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
				
				@Override
				public void onItemClick(AlertController alertController, int index) {
					// Index 1 is the second button, the confirm choice; index 0 (cancel) does
					// nothing.
					if (index == 1) {
						ClearShopCartTask task = new ClearShopCartTask(getContext()) {
							@Override
							public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject info) {
								Run.alert(mContext, "清空成功");
								// The list is emptied locally instead of being fetched again, and
								// the total becomes "0.0".
								mInfosArr.clear();
								mAdapter.notifyDataSetChanged();
								mTotalPrice = "0.0";
								mTotalPriceView.setText("￥" + mTotalPrice);
								sendRefreshBroadCast();
							}
						};
						task.memberInfo = mMemberInfo;
						task.setShouldAlertErrorMsg(true);
						task.setShouldShowLoadingDialog(true);
						task.start();
					}
				}
			});
			controller.show();
			break;
		case R.id.finish_select:
			dismiss();
			// The activity is started from the dialog's context, using the intent built by
			// AppBaseActivity to host ConfirmOrderSubmitFragment.
			getContext().startActivity(AppBaseActivity.getIntentWithFragment(getContext(), ConfirmOrderSubmitFragment.class));
			break;
		default:
			break;
		}
		
	}

	class GoodListAdapter extends AbsListViewAdapter {

		public GoodListAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			return mInfosArr.size();
		}
		@Override
		protected boolean shouldDisplayEmptyView() {
			getEmptyImageView().setImageResource(R.drawable.empty_list);
			getEmptyTextView().setText("暂无商品数据");
			// Gives the empty view a white background to match the dialog panel.
			getEmptyView().setBackgroundColor(ShopCartDialog.this.getContext().getResources().getColor(R.color.white));
			return true;
		}
		@Override
		public View getViewForIndexPath(int position, int section, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopCartDialog.this.getContext()).inflate(R.layout.shop_car_good_item_view, parent, false);
			}
			SwipeMenuLayout swipe = (SwipeMenuLayout) ViewHolder.get(convertView, R.id.swipe);
			final GoodItemInfo info = mInfosArr.get(position);
			
			ImageView goodImage = (ImageView)ViewHolder.get(convertView, R.id.good_image);
			ImageLoaderUtil.displayImage(goodImage, info.imageURL);
			
			TextView bnCodeView = (TextView)ViewHolder.get(convertView, R.id.good_bn_code);
			
			// The spec is added in full-width brackets only when it is non-empty and not the
			// literal text "null". For example, bnCode "A1" with spec "M" shows "A1（M）", and with
			// spec "null" shows just "A1".
			bnCodeView.setText(info.bnCode + (!TextUtils.isEmpty(info.spec) && !info.spec.equals("null")?"（" +info.spec + "）":""));
			TextView nameView = (TextView)ViewHolder.get(convertView, R.id.good_name);
			nameView.setText(info.name);
			
			TextView priceView = (TextView)ViewHolder.get(convertView, R.id.good_price);
			priceView.setText("￥" + info.singlePrice);
			final EditText quantityView = (EditText)ViewHolder.get(convertView, R.id.good_quantity);
			// The watcher is kept in the view's tag and removed before setText. Otherwise a
			// recycled row's old watcher would write the new row's text into the previous good's
			// quantityValue.
			TextWatcher oldWatcher = (TextWatcher) quantityView.getTag(R.id.good_quantity);
			if (oldWatcher != null) {
				quantityView.removeTextChangedListener(oldWatcher);
			}
			// The text is set before the new watcher is added, so this line does not change
			// quantityValue.
			quantityView.setText(info.quantity);
			
			TextWatcher watcher = new TextWatcher() {
				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					info.quantityValue = s.toString();
				}
			};
			quantityView.addTextChangedListener(watcher);
			quantityView.setTag(R.id.good_quantity, watcher);
			quantityView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					// For example, if quantity is "2" and the user types "5" and presses the
					// editor action, quantity becomes "5" and an edit request is sent with "5".
					// Clearing the field instead puts "2" back. Returning false leaves the action
					// unconsumed, so the default editor handling still runs.
					if (!info.quantityValue.equals(info.quantity)) {
						if (TextUtils.isEmpty(info.quantityValue)) {
							// empty input restores the previous quantity
							info.quantityValue = info.quantity;
							quantityView.setText(info.quantity);
							quantityView.setSelection(info.quantity.length());
						}
						else {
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
				public void onSingleClick(View view) {
					// Sends the current quantity with isAdd true; the new quantity comes from the
					// cart fetched after success.
					getChangeQuantityDeleteGood(info.bnCode, null, info.quantity, true, false);
				}
			});
			minusView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View view) {
					// at quantity 1 the item identifier is passed so the good gets removed
					if (info.quantity.equals("1")) {
						getChangeQuantityDeleteGood(info.bnCode, info.objIdent, info.quantity, false, false);
					}
					else {
						getChangeQuantityDeleteGood(info.bnCode, null, info.quantity, false, false);
					}
				}
			});

			// Closes the swipe menu first, then asks for confirmation. On confirm it sends the
			// same removal request as the minus button does at quantity 1.
			ViewHolder.get(convertView, R.id.btnDelete).setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View view) {
					swipe.quickClose();
					AlertController controller = AlertController.buildAlert(ShopCartDialog.this.getContext(), "确定删除此商品？", "取消", "确定");

					controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
						@Override
						public void onItemClick(AlertController alertController, int index) {
							if (index == 1) {
								getChangeQuantityDeleteGood(info.bnCode, info.objIdent, info.quantity, false, false);
							}
						}
					});
					controller.show();
				}
			});
			return convertView;
		}
		
	}

}
