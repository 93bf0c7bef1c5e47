/*
 * Shows the appointment home screen: summary counts, a horizontal strip of calendar days,
 * programme chips and a list of appointments grouped by time slot. onReloadPage fills all of these
 * through AppointmentHomeTask, using mStartTime and mEndTime as the range. Tapping a day stores
 * its position in mSelectIndex and fetches only that day's appointments. A scanned code or a
 * returned detail screen sends the selected day's range back into a full reload. The three model
 * lists are shared with the inner adapters, and a local "refreshHome" broadcast replaces the
 * programme chips.
 */
package com.weltaren.Appointment.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Appointment.api.AppointmentCancelTask;
import com.weltaren.Appointment.api.AppointmentHomeTask;
import com.weltaren.Appointment.api.AppointmentSingleDayTask;
import com.weltaren.Appointment.model.AppointmentCalanderModel;
import com.weltaren.Appointment.model.AppointmentHomeDetailModel;
import com.weltaren.Appointment.model.AppointmentHomeModel;
import com.weltaren.Appointment.model.AppointmentItemModel;
import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.common.fragment.CaptureActivity;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 预约首页
 */
public class AppointmentHomeFragment extends AppBaseFragment {
    /**
     * Request code passed to requestPermissions for the camera; onRequestPermissionsResult only
     * reacts to this value.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    RecyclerView mCalanderRecyclerView;
    RecyclerView mProgrammeRecyclerView;
    ListView mOrderListView;
    AppointmentCalanderAdapter mCalanderAdapter;
    ProgrammeAdapter mProgrammeAdapter;
    OrderListAdapter mListAdapter;
    /**
     * Range sent with the full reload; both stay null until a verification succeeds or the detail
     * screen returns OK, which then copy the selected day's start and end.
     */
    String mStartTime, mEndTime;
    /**
     * Each list is refilled in place with clear and addAll, so the adapters, which read these
     * fields directly, always see the current data without being handed a new list.
     */
    ArrayList<AppointmentCalanderModel> mCalanderInfosArr = new ArrayList<>();
    ArrayList<AppointmentProgrammeModel> mProgrammesArr = new ArrayList<>();
    ArrayList<AppointmentHomeModel> mItemsArr = new ArrayList<>();
    TextView mTodaySumView, mTomorrowSumView, mSumView, mBranchNameView;
    AppointmentHomeDetailModel mDetailModel;
    /**
     * Position in mCalanderInfosArr of the highlighted day; it starts at 0, and the bind code, the
     * single-day fetch and both reload paths read it.
     */
    int mSelectIndex = 0;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, and the adapters must be attached
        // before onReloadPage, whose success callback notifies them.
        setContentView(R.layout.appointment_home_fragment);
        mTodaySumView = (TextView) findViewById(R.id.today_num);
        mTomorrowSumView = (TextView) findViewById(R.id.tomorrow_num);
        mSumView = (TextView) findViewById(R.id.sum_num);
        mBranchNameView = (TextView) findViewById(R.id.branch_name);
        getNavigationBar().setTitle("预约详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // Index 0 holds the back button and index 1 the share button, each with its own listener.
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        getNavigationBar().setNavigationItem("", mContext.getResources().getDrawable(R.drawable.appointment_share), 1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(AppointmentShareFragment.class);
                    }
                });
        //店长才可设置
        findViewById(R.id.branch_setting).setVisibility(UserInfo.getLoginUserInfo().isKeeper ? View.VISIBLE : View.INVISIBLE);
        // The listener is attached even for non-keepers; the view is then INVISIBLE, which keeps
        // its space in the layout while hiding it.
        findViewById(R.id.branch_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, AppointmentSettingFragment.class));
            }
        });

        findViewById(R.id.scan_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the scanner is not opened here; the request result
                // arrives in onRequestPermissionsResult, which opens it on a grant.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AppointmentHomeFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    startCaptureActivityForResult();
                }
            }
        });
        mCalanderRecyclerView = (RecyclerView) findViewById(R.id.calander_recyclerview);
        // Calendar days scroll sideways in one row; each cell's width is set in
        // onBindItemViewHolderForIndexPath.
        mCalanderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCalanderAdapter = new AppointmentCalanderAdapter(mCalanderRecyclerView);
        mCalanderRecyclerView.setAdapter(mCalanderAdapter);

        // Its adapter is not set here; onReloadPage creates OrderListAdapter on its first success.
        mOrderListView = (ListView) findViewById(R.id.list_view);

        mProgrammeRecyclerView = (RecyclerView) findViewById(R.id.programme_recyclerview);
        // Chip layout lets programme names of different lengths wrap onto several lines.
        mProgrammeRecyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(getContext()).build());
        mProgrammeAdapter = new ProgrammeAdapter(mProgrammeRecyclerView);
        mProgrammeRecyclerView.setAdapter(mProgrammeAdapter);
        findViewById(R.id.all_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AppointmentOrderPageFragment.class);
            }
        });
        // Loading state is shown first, and onReloadPage clears it on success or failure.
        setPageLoading(true);
        onReloadPage();
        registerBroadCast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerBroadCast so it stops touching this fragment's
        // views after destruction.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Request code for the scanner; it differs from the 1001 used for the order detail screen, so
     * onActivityResult can tell the two apart.
     */
    static final int SCAN_RESULT = 1;

    private void startCaptureActivityForResult() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, SCAN_RESULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial and only shows the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    /**
     * Sends the scanned ID with status 2, the same status value that shows the status icon on an
     * order row. On success it copies the selected day's start and end into the page range and
     * reloads the whole page, so the counts and the list update together.
     */
    void commitVerification(String listID) {
        AppointmentCancelTask task = new AppointmentCancelTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject messageJson) {
                // Reads the currently highlighted day, so the reload keeps the user on that day
                // instead of returning to the default range.
                AppointmentCalanderModel model = mCalanderInfosArr.get(mSelectIndex);
                mStartTime = model.start;
                mEndTime = model.end;
                onReloadPage();
            }
        };
        task.listID = listID;
        task.status = 2;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    public void registerBroadCast() {
        // Uses the local broadcast manager of the hosting activity, and onDestroy unregisters the
        // same receiver from it; only intents with action "refreshHome" reach mReceiver.
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshHome");
        mBroadCastManager.registerReceiver(mReceiver, intentFilter);
    }

    public LocalBroadcastManager mBroadCastManager;


    @Override
    protected void onReloadPage() {
        AppointmentHomeTask task = new AppointmentHomeTask(mContext) {
            @Override
            public void getAppointmentHomeDetailModelSuccess(AppointmentHomeDetailModel detailModel) {
                setPageLoading(false);
                mDetailModel = detailModel;
                // Counts are set as text as they arrive, so the model fields are treated as
                // strings.
                mTodaySumView.setText(mDetailModel.today);
                mTomorrowSumView.setText(mDetailModel.tomorrow);
                mSumView.setText(mDetailModel.sum);
                mBranchNameView.setText(UserInfo.getLoginUserInfo().branchName);
                mCalanderInfosArr.clear();
                mCalanderInfosArr.addAll(detailModel.calandersArr);
                mCalanderAdapter.notifyDataSetChanged();
                mItemsArr.clear();
                mItemsArr.addAll(detailModel.homesArr);
                // The list adapter is created only on the first success and only notified
                // afterwards, so mListAdapter is non-null once any calendar day exists.
                if (mListAdapter == null) {
                    mListAdapter = new OrderListAdapter(mContext);
                    mOrderListView.setAdapter(mListAdapter);
                } else {
                    mListAdapter.notifyDataSetChanged();
                }
                mProgrammesArr.clear();
                mProgrammesArr.addAll(detailModel.programmesArr);
                mProgrammeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpTask, JSONObject messageJson) {
                super.onFail(httpTask, messageJson);
                // The failed state is set before loading is turned off, so the page switches
                // straight from loading to the failure view.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        // Null on the first load; later reloads carry the range of the day selected when the
        // reload was triggered.
        task.start = mStartTime;
        task.end = mEndTime;
        task.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the code used when OrderItemListAdapter opens AppointmentOrderDetailFragment; an
        // OK result reloads the page for the selected day.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            AppointmentCalanderModel model = mCalanderInfosArr.get(mSelectIndex);
            mStartTime = model.start;
            mEndTime = model.end;
            onReloadPage();
        }
        // A scan result is only acted on when the scanner returned OK and sent an intent, from
        // which the ID is read under the same extra key the detail screen uses.
        if (requestCode == SCAN_RESULT && data != null && resultCode == Activity.RESULT_OK) {
            commitVerification(data.getStringExtra("com.qianseit.EXTRA_ID"));
        }
        // The base handler runs after both checks, so it sees every result code, including
        // unhandled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取单天的预约
    void getSingleDayRequest() {
        // Loads only the selected day's appointments into mItemsArr, leaving the summary counts
        // and programmes as they were. The day's count is then overwritten with the number of
        // groups returned, e.g. 3 entries sets count to "3", and the calendar is redrawn to show
        // it. mListAdapter is safe to notify here because calendar days exist only after a
        // successful full reload, which also creates that adapter.
        AppointmentCalanderModel model = mCalanderInfosArr.get(mSelectIndex);
        AppointmentSingleDayTask singleDayTask = new AppointmentSingleDayTask(mContext) {
            @Override
            public void getAppointmentSingleDaySuccess(ArrayList<AppointmentHomeModel> arrayList) {
                mItemsArr.clear();
                mItemsArr.addAll(arrayList);
                //修改当前的预约条数
                model.count = mItemsArr.size() + "";
                mCalanderAdapter.notifyDataSetChanged();
                mListAdapter.notifyDataSetChanged();
            }
        };
        // Only a loading dialog is shown; this task sets no error alert, so a failed single-day
        // fetch leaves the old list in place.
        singleDayTask.setShouldShowLoadingDialog(true);
        singleDayTask.startTime = model.start;
        singleDayTask.endTime = model.end;
        singleDayTask.start();
    }

    /**
     * Calendar strip adapter: one cell per entry of mCalanderInfosArr, highlighted by comparing
     * the position with mSelectIndex.
     */
    class AppointmentCalanderAdapter extends RecyclerViewAdapter {

        public AppointmentCalanderAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            return mCalanderInfosArr.size();
        }


        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {

            return new RecyclerViewHolder(View.inflate(mActivity, R.layout.appointment_calander_item_view, null));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            AppointmentCalanderModel model = mCalanderInfosArr.get(position);
            // Cells split the window width minus 30dp into 7.5 parts; e.g. a 1080px window at
            // density 3 gives (1080 - 90) / 7.5 = 132px per cell, so seven and a half cells fill
            // the visible width.
            double width = SizeUtil.getWindowWidth(mActivity) - SizeUtil.pxFormDip(30, mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width / 7.5), ViewGroup.LayoutParams.MATCH_PARENT);
            View containerView = viewHolder.getView(R.id.container_view);
            containerView.setLayoutParams(params);
            TextView weekView = (TextView) viewHolder.getView(R.id.calander_day);
            // These colours come from model.isSelect, but the block below sets them again from
            // position == mSelectIndex, so the index decides the final text colour.
            weekView.setTextColor(mActivity.getResources().getColor(model.isSelect ? R.color.white : R.color.black));
            weekView.setText(model.week);
            TextView dayView = (TextView) viewHolder.getView(R.id.calander_week);
            dayView.setText(model.day);
            dayView.setTextColor(mActivity.getResources().getColor(model.isSelect ? R.color.white : R.color.black));
            TextView countView = (TextView) viewHolder.getView(R.id.appointment_count);
            // An empty count hides the badge but keeps its space, while the text is still set with
            // the "人" suffix.
            countView.setVisibility(TextUtils.isEmpty(model.count) ? View.INVISIBLE : View.VISIBLE);
            countView.setText(model.count + "人");
            // A new rounded background is built on each bind; the theme colour marks the selected
            // day and light grey marks the rest.
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(mActivity.getResources().getColor(position == mSelectIndex ? R.color.theme_color : R.color.light_gray_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(8, mActivity));
            drawable.attatchView(containerView);
            if (position == mSelectIndex) {
                countView.setTextColor(mContext.getResources().getColor(R.color.white));
                dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                weekView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                countView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                dayView.setTextColor(mContext.getResources().getColor(R.color.black));
                weekView.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }

        @Override
        public void onItemClick(int position, int section) {
            // The index is stored before redrawing so the bind code highlights the tapped day, and
            // getSingleDayRequest reads the same index for its range.
            mSelectIndex = position;
            mCalanderAdapter.notifyDataSetChanged();
            getSingleDayRequest();
        }
    }

    /**
     * Programme legend adapter: each chip shows a rounded colour dot with the programme's colour
     * and its name.
     */
    class ProgrammeAdapter extends RecyclerViewAdapter {

        public ProgrammeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            return mProgrammesArr.size();
        }


        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {

            return new RecyclerViewHolder(View.inflate(mActivity, R.layout.appointment_programme_item_view, null));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            AppointmentProgrammeModel model = mProgrammesArr.get(position);
            View circle = viewHolder.getView(R.id.circle_view);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            // The colour is a resolved colour int; mReceiver assigns it per index when programmes
            // arrive by broadcast.
            drawable.setBackgroundColor(model.color);
            drawable.setCornerRadius(SizeUtil.pxFormDip(3, mContext));
            drawable.attatchView(circle);
            TextView textView = (TextView) viewHolder.getView(R.id.name);
            textView.setText(model.name);
        }
    }

    //预约订单listView
    class OrderListAdapter extends AbsListViewAdapter {


        public OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int rowValue) {
            // Type 0 is the empty placeholder and type 1 is a time-slot row, so convertView is
            // never reused across the two layouts.
            return mItemsArr.size() == 0 ? 0 : 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 2;
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            // An empty list still reports one row, so the placeholder view is shown instead of a
            // blank list.
            return mItemsArr.size() == 0 ? 1 : mItemsArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            //没有数据的显示
            if (mItemsArr.size() == 0) {
                // Only a view of the placeholder type is reused here, thanks to
                // getItemViewTypeForIndexPath, so it can be returned unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_empty_view, parent, false);
                }
                return convertView;
            }
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_home_order_item_view, parent, false);
            AppointmentHomeModel model = mItemsArr.get(position);
            // The nested list gets a fixed height of 75dp per appointment in the slot, e.g. 3
            // appointments give 225dp converted to pixels, so all its rows fit inside the outer
            // row.
            int itemHeight = SizeUtil.pxFormDip(model.infosArr.size() * 75, mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            ListView listView = (ListView) ViewHolder.get(convertView, R.id.list_view);
            listView.setLayoutParams(params);
            // A new inner adapter is made on every bind, pointing at this slot's own infosArr
            // list.
            listView.setAdapter(new OrderItemListAdapter(mContext, model.infosArr));
            TextView textView = (TextView) ViewHolder.get(convertView, R.id.time);
            textView.setText(model.time);
            return convertView;
        }

    }

    //每一个时间段的listView
    class OrderItemListAdapter extends AbsListViewAdapter {
        /**
         * Holds the list passed in by OrderListAdapter for one time slot; rows and clicks index
         * into it.
         */
        ArrayList<AppointmentItemModel> itemModelsArr;

        public OrderItemListAdapter(Context context, ArrayList<AppointmentItemModel> arr) {
            super(context);
            itemModelsArr = arr;
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            return itemModelsArr.size();
        }

        @Override
        public void onItemClick(int position, int section) {
            //查看详情
            AppointmentItemModel tempItemModel = itemModelsArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("com.qianseit.EXTRA_ID", tempItemModel.listID);
            // Code 1001 ties this launch to the reload branch in onActivityResult.
            startActivityForResult(AppointmentOrderDetailFragment.class, 1001, bundle);
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            AppointmentItemModel model = itemModelsArr.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_home_list_item_view, parent, false);
            }
            TextView nameView = (TextView) ViewHolder.get(convertView, R.id.name);
            nameView.setText(model.name);
            TextView phoneView = (TextView) ViewHolder.get(convertView, R.id.phone);
            phoneView.setText(model.phone);
            ImageView statusView = (ImageView) ViewHolder.get(convertView, R.id.appointment_status);
            // Status 2 matches the status that commitVerification sends, and it is the only value
            // that shows the icon.
            statusView.setVisibility(model.status == 2 ? View.VISIBLE : View.GONE);
            //预约的项目
            TextView typeView = (TextView) ViewHolder.get(convertView, R.id.appointment_type);
            typeView.setText(model.programme);
            //隐藏最后一个分割线
            View line = ViewHolder.get(convertView, R.id.line);
            // Only the last row of a slot hides its divider, so a slot with one appointment shows
            // no divider.
            line.setVisibility(position == itemModelsArr.size() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Handles "refreshHome" by reading a programme list from the intent and giving it alternating
     * colours by index, deep_blue for 0, theme_color for 1, deep_blue for 2, and so on. It then
     * replaces mProgrammesArr and refreshes the chips without a network call.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<AppointmentProgrammeModel> programmesArr = intent.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            for (int i = 0; i < programmesArr.size(); i++) {
                AppointmentProgrammeModel programme = programmesArr.get(i);
                programme.color = context.getResources().getColor(i % 2 == 0 ? R.color.deep_blue : R.color.theme_color);
            }
            // The list is replaced only after all colours are assigned, so the notified adapter
            // never binds an uncoloured programme.
            mProgrammesArr.clear();
            mProgrammesArr.addAll(programmesArr);
            mProgrammeAdapter.notifyDataSetChanged();
        }
    };


}
