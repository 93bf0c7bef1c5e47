/*
 * Lists partly paid orders page by page and draws each order as a list section: a header row, one
 * row per good, and a payment bar. onReloadPage resets to page 1. Each GetWaitPayOrderTask result
 * is appended to mInfosArr, which is cleared first on page 1, and the adapter's onLoadMore
 * advances mCurPage for the next page. The payment bar's button checks that the logged-in shopping
 * member owns the order, then opens PaySuccessFragment for the remaining amount. A RESULT_OK
 * return removes the order recorded in mSelectSection from the list.
 */
package com.weltaren.Home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Home.model.WaitPayOrderInfo;
import com.weltaren.OpenOrder.fragment.PaySuccessFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.fragment.ShoppingUserLoginFragment;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.Me.GetWaitPayOrderTask;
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

public class WaitPayOrderFragment extends AppBaseFragment {
    ListView mListView;
    /**
     * The page number is 1-based. A failed load-more steps it back so the same page is asked for
     * again next time.
     */
    int mCurPage = 1;
    ArrayList<WaitPayOrderInfo>mInfosArr = new ArrayList<>();
    /**
     * Stays -1 until a payment button is tapped; onActivityResult uses it as the index of the
     * order to remove.
     */
    int mSelectSection = -1;
    /**
     * Created on the first response and reused afterwards, so later pages only notify it.
     */
    WaitListAdapter mAdapter;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.wait_pay_content_view);
//        设置标题
        getNavigationBar().setTitle("部分付款");
        //        设置导航栏
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        mListView = findViewById(R.id.wait_pay_list_view);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        mCurPage = 1;
        setPageLoading(true);
        getWaitPayRequest();
    }

    void getWaitPayRequest() {
        GetWaitPayOrderTask payOrderTask = new GetWaitPayOrderTask(mContext) {
            @Override
            public void getWaitOrderInfosArr(ArrayList<WaitPayOrderInfo> infosArr, int totalCount) {
                // Only page 1 replaces the data; for example, page 2's orders are appended after
                // page 1's.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                setPageLoading(false);
                mInfosArr.addAll(infosArr);
                if (mAdapter == null) {
                    mAdapter = new WaitListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
                // Keeps load-more enabled while orders remain: 20 loaded of a totalCount of 45
                // passes true, and 45 of 45 passes false.
                mAdapter.loadMoreComplete(mInfosArr.size() >= totalCount ? false : true);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);
                setPageLoading(false);
                // A failure during load-more undoes the page increment from onLoadMore and keeps
                // load-more available. Any other failure marks the whole page as failed.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }else {
                    setPageLoadFail(true);
                }
            }
        };
        // The page is fixed on the task at creation, so later changes to mCurPage do not affect a
        // running request.
        payOrderTask.setPage(mCurPage);
        payOrderTask.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK, whatever the request code, removes the order at mSelectSection. Other
            // results go to the superclass.
            mInfosArr.remove(mSelectSection);
            mAdapter.notifyDataSetChanged();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class WaitListAdapter extends AbsListViewAdapter {

        public WaitListAdapter(Context context) {
            super(context);
        }

        /**
         * For example, an order with 2 goods yields 4 rows: the header at position 0, the goods at
         * positions 1 and 2, and the payment bar at position 3.
         */
        @Override
        public int numberOfItemInSection(int inSection) {
            //订单头 + 商品 + 付款操作栏
            return mInfosArr.get(inSection).goodInfosArr.size() + 2;
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty image and text every time this is consulted; returning true lets the
            // adapter show its empty view when there are no sections.
            getEmptyImageView().setImageResource(R.drawable.order_record_empty);
            getEmptyTextView().setText("暂无部分付款订单");
            return true;
        }

        @Override
        public int numberOfItemViewTypes() {
            // The three view types match getItemViewTypeForIndexPath: 0 for a good row, 1 for the
            // payment bar, and 2 for the header.
            return 3;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int viewType) {
            WaitPayOrderInfo payOrderInfo = mInfosArr.get(section);
            // With 2 goods, positions 1 and 2 give 0, position 3 gives 1, and position 0 falls
            // through to 2.
            if (position >= 1 && position <= payOrderInfo.goodInfosArr.size()) {
                return 0;
            }else if (position == payOrderInfo.goodInfosArr.size() + 1) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onLoadMore() {
            // Advanced before the request; onFail undoes this if the request fails.
            mCurPage++;
            getWaitPayRequest();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            WaitPayOrderInfo orderInfo = mInfosArr.get(section);
            if (position >= 1 && position <= orderInfo.goodInfosArr.size()) {
                // Good rows are offset by one because position 0 is the header.
                GoodItemInfo goodInfo = orderInfo.goodInfosArr.get(position - 1);
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.wait_pay_good_item_view,parent,false);
                }
                ImageView goodImage = ViewHolder.get(convertView,R.id.good_image);
                ImageLoaderUtil.displayImage(goodImage,goodInfo.imageURL);
                TextView nameView = ViewHolder.get(convertView,R.id.good_name);
                nameView.setText(goodInfo.name);
                TextView priceView = ViewHolder.get(convertView,R.id.good_price);
                priceView.setText("￥" + goodInfo.singlePrice);
                TextView quantityView = ViewHolder.get(convertView,R.id.good_quantity);
                quantityView.setText("x" + goodInfo.quantity);
                return convertView;
            }else if (position == orderInfo.goodInfosArr.size() + 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.wait_pay_action_view,parent,false);
                }
                TextView actionBtn = ViewHolder.get(convertView,R.id.wait_pay_action);
                // The section is stored in the tag because a recycled bar may now belong to
                // another order; the listener reads the tag at click time.
                actionBtn.setTag(section);
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectSection = (int) v.getTag();
                        WaitPayOrderInfo payOrderInfo = mInfosArr.get(mSelectSection);
                        // A user who is not logged in is sent to the shopping login screen. A
                        // logged-in member who differs from the order's memberID gets only an
                        // alert.
                        if (!ShoppingUserInfo.haveLogin(mActivity)) {
                            Run.alert(mActivity,"请先登录购买会员");
                            startActivity(ShoppingUserLoginFragment.class);
                        }else if (!ShoppingUserInfo.getLoginUserInfo().memberID.equals(payOrderInfo.memberID)) {
                            Run.alert(mContext,"请登录该订单的会员账号");
                        }else {
                            Intent intent = AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class).
                                    putExtra("com.qianseit.EXTRA_VALUE",payOrderInfo.havePay).putExtra("staff_name","").
                                    putExtra("order",payOrderInfo.orderJSON.toString()).putExtra("isWeChatScan", false).
                                    putExtra("isCombina",true).putExtra("lastMoney",payOrderInfo.waitPay).putExtra("wait",true);
                            // On a RESULT_OK return, onActivityResult drops the paid order at
                            // mSelectSection.
                            startActivityForResult(intent, 1001);
                        }
                    }
                });
                // A new bordered background is built on every bind: a 1dp border in the theme
                // color, a white fill and 15dp corners.
                CornerBorderDrawable btnImage = new CornerBorderDrawable();
                btnImage.setBorderColor(getColor(R.color.theme_color));
                btnImage.setBorderWidth(SizeUtil.pxFormDip(1,mContext));
                btnImage.setBackgroundColor(getColor(R.color.white));
                btnImage.setCornerRadius(SizeUtil.pxFormDip(15,mContext));
                btnImage.attachView(actionBtn);
                TextView waitPayTextView = ViewHolder.get(convertView,R.id.wait_pay_money);
                waitPayTextView.setText("￥" + orderInfo.waitPay);
                TextView havePayTextView = ViewHolder.get(convertView,R.id.have_pay);
                havePayTextView.setText("￥" + orderInfo.havePay);
                return convertView;
            }


            // Every position that is neither a good row nor the payment bar, which is only
            // position 0, gets the order header layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wait_pay_item_view,parent,false);
            }
            TextView orderIDTextView = ViewHolder.get(convertView,R.id.order_id);
            orderIDTextView.setText(orderInfo.orderID);
            TextView orderTimeTextView = ViewHolder.get(convertView,R.id.time);
            orderTimeTextView.setText(orderInfo.time);
            TextView shippingTextView = ViewHolder.get(convertView,R.id.account_name);
            shippingTextView.setText(orderInfo.name);
            ViewHolder.get(convertView,R.id.line_view).setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
