/*
 * Shows the state of a deposit refund for one list ID and, where a request can still be made, lets
 * the user pick a payout account and submit it. initialize shows the loading state and calls
 * onReloadPage, which fetches a PartnerRefundInfo. Only after that info arrives is the adapter
 * attached, together with an apply footer for any type other than 1 and 2. The adapter's row
 * count, row text and clicks all branch on mRefundInfo.type. Tapping the account row opens an
 * account list, and its result fills bankInfo through onActivityResult. The footer button sends
 * the chosen account, the price and the pID in a CommitRefundTask.
 */
package com.weltaren.Me.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.model.PartnerRefundInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.Wealth.fragment.WealthMyAccountListFragment;
import com.weltaren.Wealth.model.BankInfo;
import com.weltaren.api.Me.CommitRefundTask;
import com.weltaren.api.Me.GetPartnerRefundInfoTask;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class PartnerRefundFragment extends ListViewFragment implements View.OnClickListener {

    /**
     * Null until the fetch succeeds. Every adapter method dereferences it, so the adapter is not
     * set on the list before then.
     */
    PartnerRefundInfo mRefundInfo;

    String mListID;

    RefundListAdapter mAdapter;

    /**
     * The payout account picked from the account list. It stays null until one is returned, and
     * while null it blocks submitting and makes the account row show the choose prompt.
     */
    BankInfo bankInfo;

    @Override
    protected void onReloadPage() {
        GetPartnerRefundInfoTask task = new GetPartnerRefundInfoTask(mContext) {
            @Override
            public void getPartnerInfoSuccess(PartnerRefundInfo refundInfo) {
                setPageLoading(false);
                // A success callback that delivers no info is treated the same as a failed load.
                if (refundInfo == null) {
                    setPageLoadFail(true);
                } else {
                    mRefundInfo = refundInfo;
                    // Types 1 and 2 get no apply button, and every other type does. The footer is
                    // added before setAdapter, which ListView before API 19 required for footer
                    // views.
                    if (mRefundInfo.type != 2 && mRefundInfo.type != 1) {
                        // 有申请按钮
                        View footerView = View.inflate(mContext, R.layout.partner_refund_footer_view, null);
                        ((Button) footerView.findViewById(R.id.commit_refund)).setOnClickListener(PartnerRefundFragment.this);
                        mListView.addFooterView(footerView);
                    }
                    // The adapter is attached only here, after mRefundInfo is set, so its methods
                    // never read a null mRefundInfo.
                    mListView.setAdapter(mAdapter);
                }

            }

            @Override
            public void onFail(HttpJsonAsyncTask request, JSONObject resultDic) {
                super.onFail(request, resultDic);
                // On failure the loading state ends and the fail page is shown instead.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        // mListID was read from the arguments in initialize before the first call.
        task.listID = mListID;
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_refund:
                // Submitting needs an account. The other values come from mRefundInfo, which is
                // set here because the footer holding this button is only added after the fetch
                // succeeded.
                if (bankInfo == null) {
                    Run.alert(mContext, "请选择退款账号");
                    return;
                }
                CommitRefundTask task = new CommitRefundTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask request, JSONObject resultDic) {
                        AlertController alert = AlertController.buildAlert(mContext, "申请退小店权益金成功", "确定");
                        alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                            @Override
                            public void onItemClick(AlertController dialog, int position) {
                                // Closing the success alert finishes the hosting activity.
                                mActivity.finish();
                            }
                        });
                        alert.show();
                    }
                };
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.accountID = bankInfo.getBank_id();
                task.price = mRefundInfo.price;
                task.pid = mRefundInfo.pID;
                task.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("退押金");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),
                0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // The loading state is shown and the adapter is created before onReloadPage, but the
        // adapter stays off the list until data returns.
        setPageLoading(true);
        mAdapter = new RefundListAdapter(mContext);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        onReloadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 256 is the request code used by the adapter's onItemClick. The returned account is read
        // from the "Data" extra, and redrawing updates the account row text.
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            bankInfo = (BankInfo) data.getSerializableExtra("Data");
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class RefundListAdapter extends AbsListViewAdapter {

        public RefundListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Rows per type: 0 gives amount and account (2 rows); 3 gives status, reason, amount
            // and account (4 rows); 1 and 2 give no rows. Any other type also returns 0 because
            // count starts at 0.
            int count = 0;
            switch (mRefundInfo.type) {
                case 0:
                    // 没有审核
                    count = 2;
                    break;
                case 3:
                    // 审核失败
                    count = 4;
                    break;
                case 1:
                    // 申请中
                case 2:
                    // 退款成功
                    count = 0;
                    break;
            }
            return count;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View converView, ViewGroup arg2) {
            if (converView == null) {
                converView = LayoutInflater.from(mActivity).inflate(R.layout.list_two_title_view, arg2, false);
            }
            TextView mTitleText = (TextView) ViewHolder.get(converView, R.id.list_title);
            TextView mSubTitleText = (TextView) ViewHolder.get(converView, R.id.list_sub_title);
            ImageView moreView = (ImageView) ViewHolder.get(converView, R.id.right_arrow);
            // The arrow is hidden first and shown again only on the account row, since a reused
            // converView may still have it visible from that row.
            moreView.setVisibility(View.GONE);
            switch (mRefundInfo.type) {
                // 没有审核
                case 0:
                    mSubTitleText.setText("");
                    switch (position) {
                        case 0:
                            // 押金金额
                            mTitleText.setText("押金金额");
                            mSubTitleText.setText(mRefundInfo.price);
                            break;
                        case 1:
                            // 选择退款的账号
                            int length = bankInfo == null ? 0 : bankInfo.getBank_num().length();
                            mTitleText.setText("退押金到");
                            mSubTitleText.setText(bankInfo == null ? "请选择账户"
                                    : bankInfo.getBank_name() + "  尾号"+bankInfo.getBank_num().substring(length > 4 ? length - 4 : 0, length) + "  "
                                            + bankInfo.getReal_name());
                            moreView.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                // 审核失败
                case 3:
                    mSubTitleText.setText("");
                    switch (position) {
                        case 0:
                            // 审核状态
                            mTitleText.setText("审核状态");
                            mSubTitleText.setText("审核失败");
                            break;
                        case 1:
                            // 失败原因
                            mTitleText.setText("失败原因");
                            mSubTitleText.setText(mRefundInfo.reason);
                            break;
                        case 2:
                            // 退款金額
                            mTitleText.setText("退款金额");
                            mSubTitleText.setText(mRefundInfo.price);
                            break;
                        case 3:
                            // 选择退款的账号
                            int length = bankInfo == null ? 0 : bankInfo.getBank_num().length();
                            mTitleText.setText("退押金到");
                            mSubTitleText.setText(bankInfo == null ? "请选择账户"
                                    : bankInfo.getBank_name() + "  尾号" + bankInfo.getBank_num().substring(length > 4 ? length - 4 : 0, length) + "  "
                                            + bankInfo.getReal_name());
                            moreView.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
            return converView;
        }

        @Override
        public void onItemClick(int position, int section) {
            switch (mRefundInfo.type) {
                // 没有审核 / 审核失败
                case 0:
                case 3:
                    // The account row is index 1 for type 0 and index 3 for type 3.
                    if (position == (mRefundInfo.type == 3 ? 3 : 1)) {
                        // onActivityResult matches request code 256 to read the chosen account
                        // back.
                        startActivityForResult(WealthMyAccountListFragment.class, 256);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            //1 申请中., 2. 申请成功
            switch (mRefundInfo.type) {
                case 1:
                    getEmptyTextView().setText("申请退款中\n申请时间" + mRefundInfo.recashTime);
                    break;
                case 2:
                    getEmptyTextView().setText("申请退款成功\n申请时间" + mRefundInfo.recashTime);
                    break;
            }
            // Returns true for every type. Types 1 and 2, which have no rows, first get status
            // text and mRefundInfo.recashTime set on the empty text view.
            return true;
        }
    }

}
