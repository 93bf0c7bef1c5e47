/*
 * Shows a refund form for one order, in either single-item mode or whole-order mode, chosen by a
 * boolean extra. On load, one request fetches the order's total paid amount and points, and a
 * second fetches its goods into the shared list `mInfosArr`. The inner adapter draws that list.
 * Tapping a row selects one item, and the plus and minus buttons change its refund quantity in
 * place. The commit button checks the typed amount against the selected item's amount or the order
 * total, then sends the matching refund request and goes back when it succeeds.
 */
package com.weltaren.Refund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Refund.model.OrderDetailGoodInfo;
import com.weltaren.Run;
import com.weltaren.api.Refund.CommitGoodRefundTask;
import com.weltaren.api.Refund.CommitOrderRefundTask;
import com.weltaren.api.Refund.GetOrderDetailGoodTask;
import com.weltaren.api.Refund.RefundOrderSearchTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RefundOrderDetailFragment extends AppBaseFragment implements View.OnClickListener {
    EditText mMoneyInputText;
    TextView mRefundMoneyView;
    TextView mPayMoneyView;
    EditText mRefundReasonView;
    String mOrderID;
    Boolean mIsSingle;
    /**
     * Order total parsed from the order search's `total_amount`; it stays null until that request
     * succeeds, which the whole-order commit branch checks.
     */
    Float mRealPayMoney;
    /**
     * The order's `score_g` value from the order search, sent as `score` with either refund
     * request.
     */
    String mPoint;
    /**
     * Shared by the goods request, the adapter and the click handlers; items are edited in place
     * (`isSelect`, `changeQuantity`), so rows must be refreshed after each change.
     */
    ArrayList<OrderDetailGoodInfo> mInfosArr = new ArrayList<>();
    OrderDetailGoodAdapter mAdapter;
    ListView mListView;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        setContentView(R.layout.order_detail_content_view);
        // Order ID passed in by the caller; it is shown on screen and sent with all four requests.
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        TextView orderIDView = (TextView)findViewById(R.id.order_id);
        orderIDView.setText(mOrderID);
        mListView = (ListView)findViewById(R.id.order_detail_list_view);
        mMoneyInputText = (EditText)findViewById(R.id.refund_money_input);
        mMoneyInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the typed amount into the refund summary, showing "0.00" when the field
                // is cleared; the listener runs only on later edits, after `mRefundMoneyView` is
                // assigned below.
                mRefundMoneyView.setText(TextUtils.isEmpty(s.toString())? "0.00":s.toString());
            }
        });
        mRefundMoneyView = (TextView)findViewById(R.id.refund_money);
        mPayMoneyView = (TextView)findViewById(R.id.order_pay_money);
        mRefundReasonView = (EditText)findViewById(R.id.refund_reason_input);
        mListView.setDividerHeight(0);

        findViewById(R.id.last_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundOrderDetailFragment.this.back();
            }
        });

        findViewById(R.id.commit_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String moneyInput = mMoneyInputText.getText().toString();
               // Rejects non-numeric input before any branch, so the later `Double.valueOf` calls
               // receive text that `StringUtil.isNumeric` accepted.
               if(!StringUtil.isNumeric(moneyInput)){
                   Run.alert(mContext,"请输入有效的退款金额");
                   return;
               }
                if(mIsSingle){
                    //单品退
                    OrderDetailGoodInfo goodInfo = null;
                    // Takes the first selected item; `onItemClick` keeps at most one item
                    // selected, so this is the user's choice.
                    for(int i=0;i<mInfosArr.size();i++){
                        OrderDetailGoodInfo tempInfo = mInfosArr.get(i);
                        if(tempInfo.isSelect){
                            goodInfo = tempInfo;
                            break;
                        }
                    }
                    if(goodInfo == null){
                        Run.alert(mContext,"请选择商品");
                        return;
                    }
                    // Compares as doubles against the item's amount string, e.g. amount "50.00"
                    // and input "60" shows the maximum-amount alert and sends nothing.
                    if(Double.valueOf(moneyInput) > Double.valueOf(goodInfo.amount)){
                        Run.alert(mContext,"最大退款金额为"+goodInfo.amount);
                        return;
                    }
                    CommitGoodRefundTask goodRefundTask = new CommitGoodRefundTask(mContext){
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            Run.alert(mContext,"发起退货成功");
                            RefundOrderDetailFragment.this.back();
                        }
                    };
                    goodRefundTask.orderID = mOrderID;
                    goodRefundTask.score = mPoint;
                    goodRefundTask.refundMoney = mMoneyInputText.getText().toString();
                    goodRefundTask.remark = mRefundReasonView.getText().toString();
                    goodRefundTask.amount = goodInfo.amount;
                    goodRefundTask.bn = goodInfo.bnCode;
                    // The quantity set with the plus and minus buttons, kept between 1 and the
                    // item's `num`.
                    goodRefundTask.nums = goodInfo.changeQuantity;
                    goodRefundTask.setShouldAlertErrorMsg(true);
                    goodRefundTask.setShouldShowLoadingDialog(true);
                    goodRefundTask.start();
                }else {
                    //整单退
                    if(mRealPayMoney == null){
                        // The total has not loaded yet, so this fetches it again and returns; the
                        // user must tap commit again after it arrives.
                        orderIDSearch(mOrderID);
                        return;
                    }
                    // Caps the refund at the order total, e.g. total 99.5 and input "100" shows
                    // the alert, which reuses the formatted text from `mPayMoneyView`.
                    if(Double.valueOf(moneyInput) > mRealPayMoney){
                        Run.alert(mContext,"最大退款金额为" + mPayMoneyView.getText().toString());
                        return;
                    }
                    CommitOrderRefundTask orderRefundTask = new CommitOrderRefundTask(mContext){
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            Run.alert(mContext,"发起退货成功");
                            RefundOrderDetailFragment.this.back();
                        }
                    };
                    orderRefundTask.orderID = mOrderID;
                    orderRefundTask.score = mPoint;
                    orderRefundTask.refundMoney = mMoneyInputText.getText().toString();
                    orderRefundTask.remark = mRefundReasonView.getText().toString();
                    orderRefundTask.setShouldAlertErrorMsg(true);
                    orderRefundTask.setShouldShowLoadingDialog(true);
                    orderRefundTask.start();
                }
            }
        });

        // Read after the click handlers are attached but before `onReloadPage`, so it is set
        // before any row is drawn or any commit can run.
        mIsSingle = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
        getNavigationBar().setTitle(mIsSingle?"单品退":"整单退");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RefundOrderDetailFragment.this.back();
            }
        });
        onReloadPage();
    }

    /**
     * Loads the order's payment summary; on success it fills the paid total, `mRealPayMoney` and
     * `mPoint`, and sets the amount hint for the current mode.
     */
    public void orderIDSearch(String orderID){
        RefundOrderSearchTask task = new RefundOrderSearchTask(mContext){
            @Override
            public void getSearchOrderInfoSuccess(JSONObject jsonObject) {
                mPayMoneyView.setText("￥"+jsonObject.optString("total_amount"));
                // A `total_amount` that `Float.valueOf` cannot parse throws here, leaving
                // `mRealPayMoney` unchanged.
                mRealPayMoney = Float.valueOf(jsonObject.optString("total_amount"));
                if(mIsSingle){
                    mMoneyInputText.setHint("请选择退货商品");
                    // In single mode no amount is known until an item is picked, so the summary
                    // starts at zero.
                    mRefundMoneyView.setText("0.00");
                }else {
                    // In whole-order mode the full total is shown as the default refund, and the
                    // hint tells the user it can be lowered.
                    mRefundMoneyView.setText(jsonObject.optString("total_amount"));
                    mMoneyInputText.setHint("可修改，最多可退  ￥"+jsonObject.optString("total_amount"));
                }
                mPoint = jsonObject.optString("score_g");
            }
        };
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.orderID = orderID;
        task.start();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        orderIDSearch(mOrderID);
        GetOrderDetailGoodTask task = new GetOrderDetailGoodTask(mContext){
            @Override
            public void getOrderGoodInfosArrSucess(ArrayList<OrderDetailGoodInfo> arrayList) {
                setPageLoading(false);
                // Replaces the list contents instead of the list object, because the adapter reads
                // `mInfosArr` directly.
                mInfosArr.clear();
                mInfosArr.addAll(arrayList);
                if(mAdapter == null){
                    LinearLayout.LayoutParams liParams = (LinearLayout.LayoutParams)mListView.getLayoutParams();
                    // Fixes the list height at 100 dip per item, e.g. 3 items gives 300 dip
                    // converted to pixels; this only happens when the adapter is first created, so
                    // later reloads keep the first height.
                    liParams.height =  SizeUtil.pxFormDip(mInfosArr.size() * 100,mContext);
                    mListView.setLayoutParams(liParams);
                    mAdapter = new OrderDetailGoodAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                // Marks the page as failed so the base fragment can offer a reload, which runs
                // `onReloadPage` again.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        task.orderID = mOrderID;
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.good_minus://-
            {
                int tag = (Integer)v.getTag();
                OrderDetailGoodInfo info = mInfosArr.get(tag);
                // The quantity never drops below 1, so a request cannot be built with zero items.
                if(Integer.valueOf(info.changeQuantity) == 1){
                    return;
                }
                info.changeQuantity = String.valueOf(Integer.valueOf(info.changeQuantity)-1);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.good_plus://+
            {
                int tag = (Integer)v.getTag();
                OrderDetailGoodInfo info = mInfosArr.get(tag);
                // Stops at the purchased count, e.g. `num` "3" with `changeQuantity` "3" gives 3 +
                // 1 > 3, so the tap is ignored.
                if(Integer.valueOf(info.changeQuantity) + 1 > Integer.valueOf(info.num)){
                    return;
                }
                info.changeQuantity = String.valueOf(Integer.valueOf(info.changeQuantity)+1);
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Draws each goods row from `mInfosArr`; the selection mark and the quantity stepper are
     * visible only in single mode.
     */
    class OrderDetailGoodAdapter extends AbsListViewAdapter {

        public OrderDetailGoodAdapter(Context context) {super(context);}

        @Override
        public int numberOfItemInSection(int section) {return mInfosArr.size();}

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Row views are recycled, so every field and listener below is set again on each bind.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.current_order_good_item_view,parent,false);
            }
            OrderDetailGoodInfo goodInfo = mInfosArr.get(position);
            ImageLoaderUtil.displayImage((ImageView)ViewHolder.get(convertView,R.id.good_image),goodInfo.imageURL);
            ImageView selectImageView = (ImageView)ViewHolder.get(convertView,R.id.select_good_image);
            selectImageView.setVisibility(mIsSingle?View.VISIBLE:View.GONE);
            selectImageView.setImageDrawable(mContext.getResources().getDrawable(goodInfo.isSelect?R.drawable.selected:R.drawable.unselect));
            TextView nameView = (TextView)ViewHolder.get(convertView,R.id.good_name);
            nameView.getPaint().setFakeBoldText(true);
            nameView.setText(goodInfo.goodName);
            TextView numberView = (TextView)ViewHolder.get(convertView,R.id.good_quantity);
            numberView.setText("x"+goodInfo.num);
            TextView priceView = (TextView)ViewHolder.get(convertView,R.id.price);
            priceView.setText("￥"+goodInfo.singlePrice);
            ViewHolder.get(convertView,R.id.good_quantity_action_view).setVisibility(mIsSingle?View.VISIBLE:View.GONE);
            EditText quantity = (EditText)ViewHolder.get(convertView,R.id.good_quantity_action);
            quantity.setText(goodInfo.changeQuantity);
            quantity.getPaint().setFakeBoldText(true);
            // Disabled so the quantity can change only through the plus and minus buttons, which
            // keep it within range.
            quantity.setEnabled(false);
            ImageView plusImageView = (ImageView)ViewHolder.get(convertView,R.id.good_plus);
            // The position is stored again on every bind, because a recycled view may now stand
            // for a different row.
            plusImageView.setTag(position);
            plusImageView.setOnClickListener(RefundOrderDetailFragment.this);
            ImageView minusImageView = (ImageView)ViewHolder.get(convertView,R.id.good_minus);
            minusImageView.setTag(position);
            minusImageView.setOnClickListener(RefundOrderDetailFragment.this);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Row taps mean nothing in whole-order mode.
            if(mIsSingle){
                for(int i=0;i<mInfosArr.size();i++){
                    OrderDetailGoodInfo info = mInfosArr.get(i);
                    // Selects the tapped row and clears all others, keeping the single-selection
                    // rule the commit handler depends on.
                    info.isSelect = (position == i);
                }
                OrderDetailGoodInfo info = mInfosArr.get(position);
                // Clearing the field first triggers the text watcher, which writes "0.00"; the
                // next line then overwrites the summary with the item's amount, so this order
                // matters.
                mMoneyInputText.setText("");
                mRefundMoneyView.setText(info.amount);
                mMoneyInputText.setHint("可修改，最多可退  ￥"+info.amount);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
