/*
 * Shows one appointment's details and lets the user check it out or cancel it. initialize finds
 * the views, styles the buttons and ends with onReloadPage, which loads the record named by the
 * bundle's list ID. The success callback stores the model in mDetailModel, which every later step
 * shares: the text views, the status icon, the bottom action bar (shown only for status 1), the
 * ServiceAdapter grid, and cancelOrCheckOutOrder, which posts the new status for
 * mDetailModel.listID. After a status change the fragment does not reload itself; it broadcasts
 * "refreshList" and marks its activity's result as OK.
 */
package com.weltaren.Appointment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Appointment.api.AppointmentCancelTask;
import com.weltaren.Appointment.api.AppointmentItemDetailTask;
import com.weltaren.Appointment.model.AppointmentItemDetailModel;
import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class AppointmentOrderDetailFragment extends AppBaseFragment {



    String mListID;

    TextView mReachTimeView;
    TextView mTimeView;
    TextView mNameView;
    TextView mPhoneView;
    TextView mOrderIDView;

    ImageView mStatusImage;

    RecyclerView mRecyclerView;
    ServiceAdapter mAdapter;
    AppointmentItemDetailModel mDetailModel;

    View mBottomView;

    AppointmentActionDialog mDialog;


    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("预约详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // The list ID comes from the fragment's arguments under this key, and onReloadPage sends
        // it as the detail request's listID.
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");

        setContentView(R.layout.appointment_order_detail_fragment);



        mReachTimeView = (TextView)findViewById(R.id.reach_time);
        mTimeView = (TextView)findViewById(R.id.time);

        mNameView = (TextView)findViewById(R.id.name);
        mPhoneView = (TextView)findViewById(R.id.mobile);
        mOrderIDView = (TextView)findViewById(R.id.order_id);

        mStatusImage = (ImageView)findViewById(R.id.status_icon);

        mRecyclerView = (RecyclerView)findViewById(R.id.service_type_recycler);

        mBottomView = findViewById(R.id.bottom_view);

        //设置到店时间圆角背景
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        // Gives the arrival-time label a gray background with 8dp rounded corners, converted to
        // pixels for the current screen density.
        drawable.setBackgroundColor(mContext.getResources().getColor(R.color.corner_gray));
        drawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
        drawable.attatchView(mReachTimeView);


        TextView checkoutView = (TextView)findViewById(R.id.check_out);
        checkoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-out runs straight away with isCancel false and has no confirmation step,
                // unlike the cancel button below.
                cancelOrCheckOutOrder(false);
            }
        });

        CornerBorderDrawable checkoutDrawable = new CornerBorderDrawable();
        checkoutDrawable.setCornerRadius(SizeUtil.pxFormDip(19, mContext));
        checkoutDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        checkoutDrawable.attatchView(checkoutView);



        TextView cancelView = (TextView)findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built only on the first tap and then reused, so its callback is
                // wired only once; confirming in it runs the cancel request with isCancel true.
                if (mDialog == null){
                    mDialog = new AppointmentActionDialog(mActivity, R.style.select_bottom_dialog);

                    mDialog.mCallBack = new AppointmentActionDialog.callBack() {
                        @Override
                        public void mainButtonCallBack() {
                            cancelOrCheckOutOrder(true);
                        }
                    };

                }
                mDialog.show();
            }
        });

        CornerBorderDrawable cancelDrawable = new CornerBorderDrawable();
        // The cancel button has no fill, only a 1dp divider-colored border with 19dp corners,
        // which sets it apart from the filled check-out button.
        cancelDrawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
        cancelDrawable.setBorderColor(mContext.getResources().getColor(R.color.divider_color));
        cancelDrawable.setCornerRadius(SizeUtil.pxFormDip(19, mContext));

        cancelDrawable.attatchView(cancelView);

        mPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever text the phone view currently holds, which is the phone number
                // set after the detail loads.
                AppUtil.makePhoneCall(mContext, mPhoneView.getText().toString());
            }
        });

        // The first load starts only after every view has been found, because the success callback
        // writes into them.
        onReloadPage();

    }


    /**
     * Reads listID from mDetailModel, so this depends on a successful onReloadPage having run
     * first; the boxed Boolean is unboxed at each use.
     */
    void cancelOrCheckOutOrder(final Boolean isCancel){
        AppointmentCancelTask task = new AppointmentCancelTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                // On success it only shows a message, sends the local "refreshList" broadcast and
                // sets RESULT_OK on the activity; this page's own status and buttons stay as they
                // were until it is reloaded.
                Run.alert(mContext, isCancel ? "取消预约成功" : "核销预约成功");

                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("refreshList"));
                mActivity.setResult(Activity.RESULT_OK);

            }
        };

        task.listID = mDetailModel.listID;
        // Cancel sends status 3 and check-out sends 2, the same codes the status icon reads: 2
        // shows the finished image and any other value except 1 shows the cancelled one.
        task.status = isCancel ? 3 : 2;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    protected void onReloadPage() {
        // Shows the page's loading state until one of the two callbacks below turns it off.
        setPageLoading(true);
        AppointmentItemDetailTask task = new AppointmentItemDetailTask(mContext){
            @Override
            public void getAppointmentItemDetailSuccess(AppointmentItemDetailModel mDetailModel) {
                setPageLoading(false);

                // The callback parameter has the same name as the field, so the outer instance is
                // named outright to store the loaded model.
                AppointmentOrderDetailFragment.this.mDetailModel = mDetailModel;
                
                // The action bar with the cancel and check-out buttons appears only for status 1;
                // for example a status-2 record hides it.
                mBottomView.setVisibility(mDetailModel.status == 1? View.VISIBLE : View.GONE);

                mOrderIDView.setText(AppointmentOrderDetailFragment.this.mDetailModel.listID);

                mReachTimeView.setText(AppointmentOrderDetailFragment.this.mDetailModel.appointmentTime);

                mTimeView.setText(AppointmentOrderDetailFragment.this.mDetailModel.addTime);

                mNameView.setText(AppointmentOrderDetailFragment.this.mDetailModel.name);

                mPhoneView.setText(AppointmentOrderDetailFragment.this.mDetailModel.phone);

                // Picks the icon by status: 1 gives the in-progress image, 2 the finished image,
                // and any other value the cancelled image.
                mStatusImage.setImageDrawable(mContext.getResources().getDrawable(mDetailModel.status == 1? R.drawable.appointmenting : mDetailModel.status == 2 ? R.drawable.appointment_finish : R.drawable.appointment_cancel));

                // The first successful load creates the adapter, which reads mDetailModel when it
                // counts and binds items. A later reload, such as a retry after failure, only
                // calls notifyDataSetChanged.
                if (mAdapter == null){
                    mAdapter = new ServiceAdapter(mRecyclerView);
                    mAdapter.setItemSpace(SizeUtil.pxFormDip(10, mContext));
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);

                // Marks the page as failed before it clears the loading state.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        task.listID = mListID;
        task.start();
    }


    class ServiceAdapter extends RecyclerViewGridAdapter{

        public ServiceAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The item count comes straight from the loaded model's programme list, so the adapter
            // is created only after mDetailModel is set.
            return mDetailModel.programmeModelArrayList.size();
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            AppointmentProgrammeModel model = mDetailModel.programmeModelArrayList.get(position);

            TextView titleView = (TextView)viewHolder.getView(R.id.item_title);

            titleView.setText(model.name);

            // A new rounded gray background is built and attached on each bind, so recycled item
            // views get a fresh one every time.
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(mContext.getResources().getColor(R.color.corner_gray));
            drawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
            drawable.attatchView(titleView);

        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            // Lays the service items out three to a row.
            return 3;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int type, ViewGroup parent) {
            return new RecyclerViewHolder(View.inflate(mContext, R.layout.appointment_item_view, null));
        }
    }
}
