/*
 * Shows the partner agreements loaded from the server and lets the user open an agreement's text,
 * ask for a deposit refund or renew it. onReloadPage starts a GetPartnerRefundListInfoTask. On
 * success it refills mInfosArr, creates the adapter on the first load and only notifies it
 * afterwards. On failure it marks the page as failed. Each row's right button picks refund or
 * renewal from the row's status and type, and the same rule sets that button's label. Any activity
 * result delivered back here, such as from the renew screen, reloads the list.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Apply.fragment.ApplyRenewFragment;
import com.weltaren.Me.model.PartnerRefundListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.GetPartnerRefundListInfoTask;
import com.bumptech.glide.Glide;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerRefundListFragment extends ListViewFragment {

    /**
     * Null until the first successful load, so setAdapter runs once and later loads only call
     * notifyDataSetChanged.
     */
    RefundListAdapter mAdapter;
    /**
     * Backing data the adapter reads through this field. It is refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    ArrayList<PartnerRefundListInfo> mInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("云店协议");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(
                R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        // Fetches the list as soon as the page is built.
        onReloadPage();

    }

    @Override
    protected void onReloadPage() {
        GetPartnerRefundListInfoTask task = new GetPartnerRefundListInfoTask(mContext) {
            @Override
            public void getPartnerListInfoArrSuccess(ArrayList<PartnerRefundListInfo> infoArrArrayList) {
                // Clearing before addAll drops rows from the previous load, so a reload never
                // duplicates entries.
                mInfosArr.clear();
                mInfosArr.addAll(infoArrArrayList);

                setPageLoading(false);
                // The first success attaches a new adapter; later reloads, such as after a
                // renewal, reuse it.
                if (mAdapter == null) {
                    mAdapter = new RefundListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObj) {
                super.onFail(task, jsonObj);
                // Runs after the base failure handling and flags the page as failed, leaving any
                // earlier rows in mInfosArr.
                setPageLoadFail(true);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();

    }

    class RefundListAdapter extends AbsListViewAdapter {

        public RefundListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // One section whose row count follows mInfosArr, so it is zero before the first load.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(final int position, int section, View view, ViewGroup viewGroup) {
            // Inflates only when there is no recycled view, so every field below must be set on
            // each bind to overwrite the recycled row's old values.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.partner_refund_list_item_view, viewGroup, false);
            }

            // Type 1 rows show a deposit amount and the start date; other types show an annual fee
            // and the days left. For example, type 2 with leftTime 30 shows "30天".
            final PartnerRefundListInfo info = mInfosArr.get(position);
            ((TextView) ViewHolder.get(view, R.id.name)).setText(info.name);
            ((TextView) ViewHolder.get(view, R.id.list_id)).setText("NO : " + info.listID);
            ImageView mStatusIcon = (ImageView) ViewHolder.get(view, R.id.status_icon);
            Glide.with((Context) mContext).load(info.icon).into(mStatusIcon);
            ((TextView) ViewHolder.get(view, R.id.money_title)).setText(info.type == 1 ? "押金金额:" : "年费金额:");
            ((TextView) ViewHolder.get(view, R.id.money)).setText(info.price + "元");
            ((TextView) ViewHolder.get(view, R.id.date_title)).setText(info.type == 1 ? "缴费日期:" : "剩余日期:");
            ((TextView) ViewHolder.get(view, R.id.date)).setText(info.type == 1 ? info.beginDate : info.leftTime + "天");
            ((TextView) ViewHolder.get(view, R.id.time)).setText("协议有效期限" + info.beginDate + "至" + info.endDate);

            View licensesBtn = ViewHolder.get(view, R.id.licenses);
            // The position goes into the tag and is read back on click, because a recycled view
            // gets a new tag and listener on every bind.
            licensesBtn.setTag(position);
            licensesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int row = (int) v.getTag();
                    PartnerRefundListInfo info = mInfosArr.get(row);

                    // Passes the agreement's name and content to PartnerProtocolFragment for
                    // display.
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerProtocolFragment.class)
                            .putExtra("com.qianseit.EXTRA_NAME", info.name)
                            .putExtra("com.qianseit.EXTRA_VALUE", info.content)
                    );

                }
            });

            View rightBtn = ViewHolder.get(view, R.id.right_button);
            rightBtn.setTag(position);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int row = (int) v.getTag();
                    Boolean shouldRefund = false;

                    PartnerRefundListInfo rowInfo = mInfosArr.get(row);
                    // Status 0 or 1 means refund and status 2 means renew. Status 3 means refund
                    // only for type 1. Any other status renews. For example, status 3 with type 2
                    // goes to renewal.
                    switch (rowInfo.status) {
                        case 0:
                        case 1:
                            shouldRefund = true;
                            break;
                        case 2:
                            break;
                        case 3:
                            if (rowInfo.type == 1) {
                                shouldRefund = true;
                            }
                            break;
                        default:
                            break;

                    }
                    //判断是退款还是续费
                    if (shouldRefund) {
                        // 申请退款
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerRefundFragment.class)
                                .putExtra("com.qianseit.EXTRA_ID", rowInfo.listID));
                    } else {//续费
                        //没有payPrice时无法在客户端续费,提示联系技术人员
                        if (TextUtils.isEmpty(info.payPrice)) {
                            // Without a payPrice there is nothing to charge, so the user is
                            // alerted and the renew screen is not opened.
                            Run.alert(mContext, "该套餐无法在客户端续费，请联系技术人员");
                            return;
                        }
                        // Request code 1001 brings a result back to onActivityResult, which
                        // reloads the list. The refund branch uses startActivity, so it gets no
                        // result.
                        startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, ApplyRenewFragment.class)
                                .putExtra("com.qianseit.EXTRA_NAME", info.name)
                                .putExtra("com.qianseit.EXTRA_ID", info.listID)
                                //使用payPrice 不用price
                                .putExtra("com.qianseit.EXTRA_VALUE", info.payPrice)
                                .putExtra("timeIn",info.timeIn),1001);
                    }

                }
            });

            TextView rightTitle = (TextView) ViewHolder.get(view, R.id.right_title);
            // Mirrors the click rule above, so the label always names the action the button will
            // take.
            switch (info.status) {
                case 0:
                    rightTitle.setText("申请退押金");
                    break;
                case 1:
                    rightTitle.setText("申请退押金");
                    break;
                case 2:
                    rightTitle.setText("继续续期");
                    break;
                case 3:
                    rightTitle.setText(info.type == 1 ? "申请退押金" : "继续续期");
                    break;
                default:
                    rightTitle.setText("继续续期");
                    break;

            }

            return view;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the requestCode or resultCode, including a cancelled renewal.
        onReloadPage();
    }
}
