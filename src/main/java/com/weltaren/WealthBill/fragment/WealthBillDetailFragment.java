/*
 * Shows one bill's details as a two-section list and can print them as a receipt. initialize reads
 * the order and member IDs from the arguments and calls onReloadPage. That method runs
 * GetBillDetailTask, whose success callback appends bill rows and goods to the two lists, keeps
 * the raw order JSON and creates or refreshes the adapter. onActivityCreated builds a PrintTool
 * whose callback runs printData, which writes a receipt from that same order JSON to the tool's
 * socket. onResume and onStop pass lifecycle events to that tool.
 */
package com.weltaren.WealthBill.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.utils.PrintUtil;
import com.weltaren.R;
import com.weltaren.WealthBill.model.BillDetailItemInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.WealthBill.model.PrintTool;
import com.weltaren.api.WealthBill.GetBillDetailTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WealthBillDetailFragment extends ListViewFragment {

	/**
	 * Goods shown in list section 1; mBillItemInfosArr below backs section 0.
	 */
	ArrayList<GoodItemInfo> mGoodInfosArr = new ArrayList<GoodItemInfo>();
	ArrayList<BillDetailItemInfo> mBillItemInfosArr = new ArrayList<BillDetailItemInfo>();
	BillDetailAdpter mAdapter;
	String mOrderID;
	String mMemberID;
	String mItemNum;
	String mTotal;
	/**
	 * Stays null until the first successful load; printData returns early while it is null, and
	 * the goods footer reads it directly.
	 */
	JSONObject mOrderObject = null;
	PrintTool mPrintTool;
	Boolean mIsPrint = false;

	@Override
	public void initialize(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.initialize(inflater, container, savedInstanceState);

		getNavigationBar().setTitle("账单详情");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});
		/**判断是否显示打印小票*/
		mIsPrint = getExtraBooleanFromBundle("isPrint");
		// The print button only appears when the caller passed isPrint as true.
		if(mIsPrint) {
			TextView rightBtn = getNavigationBar().setNavigationItem("打印小票", null, 1);
			rightBtn.setTextColor(getColor(R.color.default_scanner_bgcolor));
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // mPrintTool is only assigned in onActivityCreated, so this listener relies on
                    // that having run before a tap.
                    mPrintTool.showDialog();
				}
			});
		}

		// Both IDs are copied onto the request in onReloadPage, so they must be read before the
		// reload below.
		mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
		mMemberID = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");

		mListView.setDividerHeight(0);

		mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));

        onReloadPage();
        
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs both the context and the activity. Its callback is the only path in this fragment
		// that reaches printData.
		mPrintTool = new PrintTool(mContext,mActivity);
		mPrintTool.mCallBack = new PrintTool.PrintCallBack() {
			@Override
			public void printActionCallBack() {
				printData();
			}
		};
	}

	@Override
	public void onStop() {
		// Cancels any pending printer connection and closes the socket when the fragment stops;
		// onResume hands control back to the tool through onResumeAction.
		mPrintTool.cancelConnectTask();
		mPrintTool.closeSocket();
		super.onStop();
	}

	/**
	 * Builds the receipt line by line on the printer socket's output stream, encoding text as GBK.
	 * Any IOException ends printing without notice, so lines already sent stay printed.
	 */
	public void printData(){
		try {
			if(mOrderObject == null){
				return;
			}

			UserInfo loginUserInfo=UserInfo.getLoginUserInfo();
			PrintUtil mUtil = new PrintUtil(mPrintTool.mSocket.getOutputStream(), "GBK");

			mUtil.printAlignment(1);
			mUtil.printLargeText(loginUserInfo.branchName);
			mUtil.printLine();

			mUtil.printAlignment(0);
			mUtil.printText("会员:"+mOrderObject.optString("account"));
			mUtil.printLine();

			mUtil.printText("时间:"+ DateUtil.formatTime(mOrderObject.optLong("createtime"),"yyyy-MM-dd HH:mm:ss"));
			mUtil.printLine();

			mUtil.printDashLine();
			mUtil.printLine();

			// Header row of five columns, each preceded by two tab spaces; the item rows below use
			// the same spacing so their values line up under it.
			mUtil.printTabSpace(2);
			mUtil.printText("品名");
			mUtil.printTabSpace(2);
			mUtil.printText("数量");
			mUtil.printTabSpace(2);
			mUtil.printText("原价");
			mUtil.printTabSpace(2);
			mUtil.printText("折后价");
			mUtil.printTabSpace(2);
			mUtil.printText("小计");
			mUtil.printLine();
			
			JSONArray itemsData=mOrderObject.optJSONArray("goods_items");

			// Each item takes two lines: a numbered name, then quantity and the three price fields
			// with "￥" removed. For example, the first item named A prints "1、A".
			for(int  i=0;i<itemsData.length();i++){
				JSONObject itemData=itemsData.optJSONObject(i);
				mUtil.printText((i+1)+"、"+itemData.optString("name"));
				mUtil.printLine();
				mUtil.printTabSpace(2);
				mUtil.printText(itemData.optString("quantity"));
				mUtil.printTabSpace(2);
				mUtil.printText(itemData.optString("g_price").replace("￥",""));
				mUtil.printTabSpace(2);
				mUtil.printText(itemData.optString("price").replace("￥", ""));
				mUtil.printTabSpace(2);
				mUtil.printText(itemData.optString("amount").replace("￥",""));
				mUtil.printLine();
			}
			
			mUtil.printDashLine();
			JSONObject payInfo = mOrderObject.optJSONObject("payinfo");
			// A missing payinfo becomes an empty object, so both optString calls return "" and
			// none of the payment branches below match.
			if (payInfo == null) payInfo = new JSONObject();
			String payAppId = payInfo.optString("pay_app_id");
			String paymentText = payInfo.optString("payment_txt");

			mUtil.printLine();
			mUtil.printText("应付:"+mOrderObject.optString("total_amount_format"));
			mUtil.printLine();
			mUtil.printText("整单优惠:"+mOrderObject.optString("pmt_order"));

			// Each known pay_app_id adds one labelled line repeating total_amount_format;
			// wxcardpay and wxpay share a label, and any other id adds nothing.
			if (payAppId.equals("shuaka")) {
				mUtil.printLine();
				mUtil.printText("刷卡金额:"+mOrderObject.optString("total_amount_format"));
			}else if (payAppId.equals("xianjin")) {
				mUtil.printLine();
				mUtil.printText("支付金额:"+mOrderObject.optString("total_amount_format"));
			}else if (payAppId.equals("deposit")) {
				mUtil.printLine();
				mUtil.printText("使用金额:"+mOrderObject.optString("total_amount_format"));
			}else if (payAppId.equals("wxcardpay") || payAppId.equals("wxpay")) {
				mUtil.printLine();
				mUtil.printText("微信支付金额:"+mOrderObject.optString("total_amount_format"));
			}else if (payAppId.equals("alicardpay")) {
				mUtil.printLine();
				mUtil.printText("支付宝支付金额:"+mOrderObject.optString("total_amount_format"));
			}

			mUtil.printLine();
			mUtil.printText("付款方式:"+paymentText);

			mUtil.printLine();
			JSONObject shipping = mOrderObject.optJSONObject("shipping");
			// Without a shipping object the label prints with an empty value.
			mUtil.printText("配送方式:"+(shipping != null ? shipping.optString("shipping_name") : ""));

			mUtil.printLine();
			mUtil.printText("订单号:"+mOrderObject.optString("order_id"));

			mUtil.printLine();
			mUtil.printText("育儿顾问:"+mOrderObject.optString("staff_name"));

			mUtil.printLine();
			mUtil.printDashLine();
			mUtil.printLine();
			mUtil.printText("谢谢惠顾，欢迎下次光临！");

			mUtil.printLine();
			mUtil.printText("地址:"+loginUserInfo.addr);
			mUtil.printLine();
			mUtil.printText("电话:"+loginUserInfo.mobile);
			mUtil.printLine();

			// The receipt ends with the bitmap held by PrintTool.
			mUtil.printBitmap(mPrintTool.mBitmap);
            mUtil.printLine();

		} catch (IOException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPrintTool is only set in onActivityCreated, so this check skips the call until the tool
		// exists.
		if(mPrintTool != null) {
			mPrintTool.onResumeAction();
		}
	}

	@Override
	protected void onReloadPage() {
		// The loading state is cleared in both the success and the failure callback.
		setPageLoading(true);

		GetBillDetailTask task = new GetBillDetailTask(mContext) {

			@Override
			public void getBillDetailInfoSucess(ArrayList<BillDetailItemInfo> billItemInfos, String itemNum,
					ArrayList<GoodItemInfo> goodInfos, String total, JSONObject orderObject) {

				setPageLoading(false);

				mItemNum = itemNum;

				mGoodInfosArr.addAll(goodInfos);
				mBillItemInfosArr.addAll(billItemInfos);
				// Drops the first character of the total, e.g. "X12.50" becomes "12.50". An empty
				// total would throw StringIndexOutOfBoundsException.
				mTotal = total.substring(1);
				mOrderObject = orderObject;
				
				// The adapter is created on the first success and only notified after that. Its
				// rows read the fragment's lists and fields directly, so they must be filled
				// first.
				if (mAdapter == null) {
					mAdapter = new BillDetailAdpter(mContext);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject json) {
				super.onFail(task, json);
				setPageLoading(false);
				// Marks the page as failed so the base fragment can show its failure state.
				setPageLoadFail(true);
			}

		};
		// The request fields must be set before start, which sends the request with them.
		task.orderID = mOrderID;
		task.memberID = mMemberID;
		task.start();
	}

	/**
	 * Section 0 lists bill rows under a header showing mTotal. Section 1 lists goods under their
	 * own header and ends with a summary footer built from mOrderObject.
	 */
	class BillDetailAdpter extends AbsListViewAdapter {
		public BillDetailAdpter(Context context) {
			super(context);
		}

		@Override
		public boolean shouldExistSectionHeaderForSection(int section) {
			return true;
		}

		@Override
		public boolean shouldExistSectionFooterForSection(int section) {
			// Only the goods section gets a footer.
			return section == 1;
		}

		@Override
		public int numberOfSection() {
			return 2;
		}

		@Override
		public int numberOfItemViewTypes() {
			return 5;
		}

		@Override
		public int getItemViewTypeForIndexPath(int position, int section, int type) {
			// Maps the kind of view asked for onto the five ids declared in numberOfItemViewTypes:
			// 0 or 1 for type 1, 4 for type 2, and 2 or 3 for any other type. Where two ids are
			// possible, the section picks between them.
			if (type == 1) {
				if (section == 0) {
					return 0;
				} else {
					return 1;
				}
			} else if (type == 2) {
				return 4;
			} else {
				if (section == 0) {
					return 2;
				} else {
					return 3;
				}
			}
		}

		@Override
		public int numberOfItemInSection(int section) {
			if (section == 0) {
				return mBillItemInfosArr.size();
			} else {
				return mGoodInfosArr.size();
			}
		}

		@Override
		public View getViewForIndexPath(int position, int section, View view, ViewGroup parent) {
			// A recycled view is reused only when non-null; otherwise the layout for this section
			// is inflated.
			if (section == 0) {
				if (view == null) {
					view = LayoutInflater.from(mActivity).inflate(R.layout.bill_detail_item_view, parent, false);
				}
				BillDetailItemInfo itemInfo = mBillItemInfosArr.get(position);
				((TextView) ViewHolder.get(view, R.id.item_title)).setText(itemInfo.title);
				((TextView) ViewHolder.get(view, R.id.item_content)).setText(itemInfo.content);
			} else {
				// Goods are numbered from 1, so position 0 shows "1", and quantity is shown with
				// an "x" prefix.
				if (view == null) {
					view = LayoutInflater.from(mActivity).inflate(R.layout.bill_good_item_view, parent, false);
				}
				((TextView) ViewHolder.get(view, R.id.good_index)).setText("" + (position + 1));
				GoodItemInfo itemInfo = mGoodInfosArr.get(position);
				((TextView) ViewHolder.get(view, R.id.good_name)).setText(itemInfo.name);
				((TextView) ViewHolder.get(view, R.id.good_price)).setText(itemInfo.singlePrice);
				((TextView) ViewHolder.get(view, R.id.good_quantity)).setText("x" + itemInfo.quantity);

				((TextView) ViewHolder.get(view, R.id.total_price)).setText(itemInfo.totalPrice);
			}
			return view;
		}

		@Override
		public View getSectionHeaderForSection(int section, View view, ViewGroup parent) {
			// The bill header shows the trimmed total stored by the load callback; the goods
			// header has no data to bind.
			if (section == 0) {
				if (view == null) {
					view = LayoutInflater.from(mActivity).inflate(R.layout.bill_detail_header_view, parent, false);
				}
				((TextView) ViewHolder.get(view, R.id.bill_detail_price)).setText(mTotal);
				return view;
			} else {
				if (view == null) {
					view = LayoutInflater.from(mActivity).inflate(R.layout.bill_detail_good_header_view, parent, false);
				}
				return view;
			}
		}
		
		@Override
		public View getSectionFooterForSection(int section, View view, ViewGroup parent) {
			// Reached only for section 1. All values come from mOrderObject, and both total_price
			// and need_get show cost_item.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.order_detail_footer_view, parent, false);
			}
			((TextView) ViewHolder.get(view, R.id.total_quantity)).setText("x"+mOrderObject.optString("itemnum"));
			((TextView) ViewHolder.get(view, R.id.total_price)).setText(mOrderObject.optString("cost_item"));
			((TextView) ViewHolder.get(view, R.id.discount)).setText(mOrderObject.optString("pmt_goods"));
			
			((TextView) ViewHolder.get(view, R.id.need_get)).setText(mOrderObject.optString("cost_item"));
			((TextView) ViewHolder.get(view, R.id.real_money)).setText(mOrderObject.optString("total_amount_format"));
			return view;
		}
	}
}
