/*
 * Shows a paged list of appointment orders filtered by a status code and lets the user check out
 * or cancel an order. initialize fires the first request and registers a local receiver.
 * getInfoRequest fetches page mCurPage and adds the results to mInfosArr, which the inner adapter
 * reads for its count and its rows. Scrolling to the end raises mCurPage and requests again. A
 * successful cancel or check-out broadcasts "refreshList", so every registered list, this one
 * included, resets to page 1 and reloads; the receiver is unregistered in onDestroy.
 */
package com.weltaren.Appointment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Appointment.api.AppointmentCancelTask;
import com.weltaren.Appointment.api.AppointmentListTask;
import com.weltaren.Appointment.model.AppointmentItemDetailModel;
import com.weltaren.Appointment.view.AppointmentCancelDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointOrderListFragment extends ListViewFragment {
    /**
     * Status sent with each list request. It defaults to 1 and must be set through setmStatus
     * before initialize runs, because initialize sends the first request with whatever value is
     * here then.
     */
    int mStatus = 1;
    OrderListAdapter mAdapter;
    /**
     * Backing data for the adapter. It is cleared only when a page-1 response arrives, so a reload
     * keeps the old rows visible until the new first page lands.
     */
    ArrayList<AppointmentItemDetailModel> mInfosArr = new ArrayList<>();
    AppointmentCancelDialog mDialog;
    public void setmStatus(int status) {
        this.mStatus = status;
    }
    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        onReloadPage();
        registerBroadCast();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getInfoRequest();
    }

    /**
     * The callbacks read mCurPage when the response arrives, so onLoadMore and the receiver must
     * update mCurPage before calling this.
     */
    void getInfoRequest() {
        AppointmentListTask task = new AppointmentListTask(mContext) {
            @Override
            public void getAppointmentOrderListSuccess(ArrayList<AppointmentItemDetailModel> mmArr, int totalCount) {
                setPageLoading(false);
                // Page 1 replaces the list instead of appending to it, which is how both reloads
                // and refresh broadcasts drop stale orders.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(mmArr);
                // The adapter is created on the first successful response, so until then mAdapter
                // is null and onFail treats any failure as a whole-page failure.
                if (mAdapter == null) {
                    mAdapter = new OrderListAdapter(AppointOrderListFragment.this.getContext());
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Tells the adapter whether more pages remain: with 20 of 25 orders loaded it
                // passes true, and with 25 of 25 it passes false.
                mAdapter.loadMoreComplete(mInfosArr.size() < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask mTask, JSONObject responseObject) {
                super.onFail(mTask, responseObject);
                // A failed load-more rolls mCurPage back, so the next attempt asks for the same
                // page again, and it passes true so load-more stays available. Any other failure
                // shows the page-level error state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        task.setPage(mCurPage);
        task.status = mStatus;
        task.start();
    }

    /**
     * index is the row position stored in the button's tag; the order's listID is read from
     * mInfosArr when the method is called.
     */
    void cancelOrCheckOutOrder(int index, Boolean isCancel) {
        AppointmentItemDetailModel cancelModel = mInfosArr.get(index);
        AppointmentCancelTask task = new AppointmentCancelTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject responseJson) {
                // On success the list is not edited locally; the "refreshList" broadcast below
                // makes every receiver reload from page 1 to pick up the changed status.
                Run.alert(mContext, isCancel ? "取消预约成功" : "核销预约成功");
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
                Intent mIntent = new Intent();
                mIntent.setAction("refreshList");
                broadcastManager.sendBroadcast(mIntent);
            }
        };
        task.listID = cancelModel.listID;
        // Cancelling sends status 3 and checking out sends status 2.
        task.status = isCancel ? 3 : 2;
        // The task itself shows errors and a loading dialog, so this subclass overrides only
        // onSuccess.
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    class OrderListAdapter extends AbsListViewAdapter {
        public OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            if (getEmptyTextView() != null) {
                getEmptyTextView().setText("暂无相关订单");
            }
            return true;
        }


        @Override
        public void onLoadMore() {
            // Advances the page before requesting; onFail undoes this increment if the request
            // fails.
            mCurPage++;
            getInfoRequest();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view, tag and listener below is set on each bind, not
            // only when the row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.appointment_order_list_item, parent, false);
            }
            AppointmentItemDetailModel model = mInfosArr.get(position);
            // The action_bar view shows only for orders whose status is 1.
            ViewHolder.get(convertView, R.id.action_bar).setVisibility(model.status == 1 ? View.VISIBLE : View.GONE);
            ((TextView)ViewHolder.get(convertView, R.id.order_id)).setText(model.listID);
            ((TextView)ViewHolder.get(convertView, R.id.time)).setText(model.addTime);
            ((TextView)ViewHolder.get(convertView, R.id.programme)).setText(model.programme);
            ((TextView)ViewHolder.get(convertView, R.id.consultant)).setText(model.branchName);
            ((TextView)ViewHolder.get(convertView, R.id.shop_time)).setText(model.appointmentTime);

            TextView checkOut = (TextView) ViewHolder.get(convertView, R.id.check_out);
            // Storing the position as a tag lets the listener read the row it belongs to at click
            // time, even after the view has been recycled for another row.
            checkOut.setTag(position);
            checkOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectIndex = (int) v.getTag();
                    cancelOrCheckOutOrder(selectIndex, false);
                }
            });
            // A fresh rounded drawable is built on every bind: a filled theme-colour pill with a
            // 15dp radius for check-out and, below, a 1dp divider-colour outline for cancel.
            CornerBorderDrawable checkOutDrawable = new CornerBorderDrawable();
            checkOutDrawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
            checkOutDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            checkOutDrawable.attatchView(checkOut);

            TextView cancel = (TextView) ViewHolder.get(convertView, R.id.cancel);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
            drawable.setBorderColor(mContext.getResources().getColor(R.color.divider_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
            drawable.attatchView(cancel);

            cancel.setTag(position);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog == null) {
                        mDialog = new AppointmentCancelDialog(mActivity, R.style.select_bottom_dialog);
                    }
                    // the dialog is reused, so bind it to the row that was tapped
                    final int selectIndex = (int) v.getTag();
                    mDialog.mCallBack = new AppointmentCancelDialog.callBack() {
                        @Override
                        public void mainButtonCallBack() {
                            // Cancelling runs only after the dialog's main button is pressed,
                            // while check-out above runs straight from the tap.
                            cancelOrCheckOutOrder(selectIndex, true);
                        }
                    };
                    mDialog.show();
                }
            });

            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Opens the order detail screen and passes the order's listID under the extra-ID key.
            AppointmentItemDetailModel model = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("com.qianseit.EXTRA_ID", model.listID);
            startActivity(AppointmentOrderDetailFragment.class, bundle);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

    /**
     * 监听
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "refreshList" broadcast, including the one this fragment sends after a cancel or
            // check-out, resets the page to 1, so the response replaces the list.
            mCurPage = 1;
            getInfoRequest();
        }
    };
    public LocalBroadcastManager mBroadCastManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBroadCastManager is set only by registerBroadCast, so it is null if initialize never
        // ran.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    public void registerBroadCast() {
        // Uses LocalBroadcastManager, so only "refreshList" broadcasts sent within this app's
        // process reach mReceiver.
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter mFilter02 = new IntentFilter();
        mFilter02.addAction("refreshList");
        mBroadCastManager.registerReceiver(mReceiver, mFilter02);
    }
}
