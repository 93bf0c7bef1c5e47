/*
 * Lists the user's recent orders for refund and lets the user search them by order number.
 * loadInfo starts a RecentOrderTask with the current keyword. On success it replaces mInfosArr,
 * which the inner adapter reads directly, and on failure it marks the page load as failed. The
 * list shows one section per order: a header row, one row per good and an action row. The action
 * row's two buttons open RefundOrderDetailFragment with the order ID and a flag for a single-item
 * or whole-order refund. A text watcher shows the clear button only while the search box has text.
 */
package com.weltaren.Refund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Refund.model.RecentOrderInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.Refund.RecentOrderTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecentOrderFragment extends AppBaseFragment implements TextWatcher{

	ListView mRecentListView;
	/**
	 * Owned by the fragment and read by position in the adapter; loadInfo replaces its contents in
	 * place so the adapter keeps the same list.
	 */
	ArrayList<RecentOrderInfo> mInfosArr = new ArrayList<RecentOrderInfo>();
	CurrentOrderAdapter mAdapter;
	EditText mEditText;
	Button mSearchButton;
	/**
	 * Sent as the task keyword; it is null on the first load because no search has run yet.
	 */
	String mKeyword;
	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getNavigationBar().setTitle("退货");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});
		
		setContentView(R.layout.current_order_content_view);
		ListView recentListView = (ListView)findViewById(R.id.list_view);
		mRecentListView = recentListView;
		// The first load runs here, before the search views are looked up; the task callbacks
		// touch only the list view and the adapter.
		onReloadPage();
		mSearchButton = (Button) findViewById(R.id.search_btn);
		// Hidden at first and shown by afterTextChanged once the search box has text.
		mSearchButton.setVisibility(View.GONE);
		mSearchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clears both the box and the keyword, then reloads the unfiltered list.
				mEditText.setText("");;
				mKeyword = "";
				loadInfo();
			}
		});
		mEditText = (EditText) findViewById(R.id.search_text); 
		mEditText.setHint("请输入订单号搜索");
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the search IME action triggers a query; returning false for other actions
				// lets the default handling run.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					String content = mEditText.getText().toString();
					mKeyword = mEditText.getText().toString();
					loadInfo();
					return true;
				}
				return false;
			}
		});
		mEditText.addTextChangedListener(this);
	}
	
	@Override
	protected boolean showNavigationBar() {
		return true;
	}

	@Override
	protected void onReloadPage() {
		setPageLoading(true);
		loadInfo();
	}
	
	void loadInfo(){
		RecentOrderTask task = new RecentOrderTask(mContext){
			// Clearing and refilling mInfosArr keeps the adapter bound to the same list object.
			public void getRecentOrderInfosArrSuccess(ArrayList<RecentOrderInfo> infos){
				setPageLoading(false);
				mInfosArr.clear();
				mInfosArr.addAll(infos);
				// The adapter is created on the first successful load; later loads only notify it
				// of the change.
				if (mAdapter == null) {
					mAdapter = new CurrentOrderAdapter(mContext);
					mRecentListView.setAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject json) {
				super.onFail(task, json);
				setPageLoading(false);
				setPageLoadFail(true);
			};
		};
		// Must be set before start, since the task reads it when it runs.
		task.keyWord = mKeyword;
		task.start();
	}
	
	/**
	 * Sends the order ID and the single-item flag as extras; section indexes mInfosArr as it stood
	 * when the row was bound.
	 */
	void goRefund(int section, Boolean isSingle){
		RecentOrderInfo recentOrderInfo = mInfosArr.get(section);
		RecentOrderFragment.this.
		startActivity(AppBaseActivity.getIntentWithFragment(mContext, RefundOrderDetailFragment.class).
				putExtra("com.qianseit.EXTRA_ID", recentOrderInfo.orderID).
				putExtra("com.qianseit.EXTRA_VALUE", isSingle));
	}
	
	class CurrentOrderAdapter extends AbsListViewAdapter{

		public CurrentOrderAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfSection() {
			return mInfosArr.size();
		}

		@Override
		public int numberOfItemInSection(int section) {
			// Each order has a header row, one row per good and an action row; an order with 3
			// goods takes 5 rows.
			return mInfosArr.get(section).goodItemInfos.size() + 2;
		}

		@Override
		protected boolean shouldDisplayEmptyView() {
			getEmptyImageView().setImageResource(R.drawable.order_record_empty);
			getEmptyTextView().setText("暂无相关退货订单");
			return true;
		}

		@Override
		public int getItemViewTypeForIndexPath(int position, int section, int groupSection) {
			// Position 0 maps to type 1 (header), positions 1 to n to type 2 (good), n+1 to type 3
			// (action), and any other position to type 0, where n is the number of goods.
			if (position == 0) {
				return 1;
			}else if (position <= 0 || position > mInfosArr.get(section).goodItemInfos.size()) {
				if (position == mInfosArr.get(section).goodItemInfos.size() + 1) {
					return 3;
				}else {
					return 0;
				}
			}else {
				return 2;
			}
		}

		@Override
		public View getViewForIndexPath(int position, final int section,
				View convertView, ViewGroup parent) {
			
			RecentOrderInfo recentOrderInfo = mInfosArr.get(section);
			if (position == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.current_order_item_view, parent, false);
				}
				// The divider above the header is hidden for the first order only.
				ViewHolder.get(convertView, R.id.line_view).setVisibility(section == 0 ? View.GONE : View.VISIBLE);
				((TextView)ViewHolder.get(convertView, R.id.order_id)).setText(recentOrderInfo.orderID);
				((TextView)ViewHolder.get(convertView, R.id.time)).setText(recentOrderInfo.time);
				
			}else if (position > 0 && position <= recentOrderInfo.goodItemInfos.size()) {
				// The offset is position - 1 because row 0 is the header.
				GoodItemInfo goodItemInfo = recentOrderInfo.goodItemInfos.get(position - 1);
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.current_order_good_item_view, parent, false);
				}
				
				ImageLoaderUtil.displayImage(((ImageView)ViewHolder.get(convertView, R.id.good_image)), goodItemInfo.imageURL);
				TextView goodName = (TextView)ViewHolder.get(convertView, R.id.good_name);
				goodName.getPaint().setFakeBoldText(true);
				goodName.setText(goodItemInfo.name);
				((TextView)ViewHolder.get(convertView, R.id.price)).setText("￥" + goodItemInfo.singlePrice);
				((TextView)ViewHolder.get(convertView, R.id.good_quantity)).setText("x" + goodItemInfo.quantity);
			}else if (position == mInfosArr.get(section).goodItemInfos.size() + 1) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.current_order_action_item_view, parent, false);
				}
				CornerBorderDrawable drawable = new CornerBorderDrawable();
				drawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
				drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
				drawable.setBorderColor(mContext.getResources().getColor(R.color.text_gray_color));
				
				TextView singleView = (TextView)ViewHolder.get(convertView, R.id.single_refund);
				// The section is stored in the tag at bind time and read back on click, because a
				// recycled row can later show another order.
				singleView.setTag(section);
				singleView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int section = (Integer) view.getTag();
						goRefund(section, true);
					}
				});
				// The single-item and whole-order buttons share one drawable with a 15dp corner
				// radius and a 1dp gray border.
				drawable.attatchView(singleView, true);
				
				TextView allView = (TextView)ViewHolder.get(convertView, R.id.all_refund);
				allView.setTag(section);
				allView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int section = (Integer) view.getTag();
						// false asks the detail screen for a whole-order refund; the single-item
						// button passes true.
						goRefund(section, false);
					}
				});
				drawable.attatchView(allView, true);
				
				
			}
			else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.current_order_total_price_view, parent, false);
				}
				((TextView)ViewHolder.get(convertView, R.id.total_quantity)).setText("共" + recentOrderInfo.quantity + "件商品");
				((TextView)ViewHolder.get(convertView, R.id.total_price)).setText("￥" + recentOrderInfo.price);
			}
			
			return convertView;
		}

		@Override
		public int numberOfItemViewTypes() {
			return 4;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the box rather than the Editable argument; both hold the same text here.
		if (TextUtils.isEmpty(mEditText.getText())) {
			mSearchButton.setVisibility(View.GONE);
		}else {
			mSearchButton.setVisibility(View.VISIBLE);
		}
		
	}
}
