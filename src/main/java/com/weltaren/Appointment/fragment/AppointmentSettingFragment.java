/*
 * Shows the appointment settings summary for the logged-in user's branch: the branch name, the
 * opening time range and the branch's programmes as coloured chips. The settings are fetched with
 * AppointmentBusinessSettingTask on every onResume. Because of this, edits made on the screens
 * opened from here appear when the user returns. Taps on the entry views open the business-setting
 * screen, the programme editor in branch mode, or the consultant screen.
 */
package com.weltaren.Appointment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Appointment.api.AppointmentBusinessSettingTask;
import com.weltaren.Appointment.model.AppointmentBusinessSettingModel;
import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointmentSettingFragment extends AppBaseFragment implements View.OnClickListener {
    TextView mNameView;
    TextView mTimeView;
    AppointmentBusinessSettingModel mSettingModel;
    RecyclerView mProgrammeRecyclerView;
    ProgrammeAdapter mProgrammeAdapter;
    /**
     * Refilled in place on each successful load and read by ProgrammeAdapter for its count and
     * binds.
     */
    ArrayList<AppointmentProgrammeModel> mProgrammesArr = new ArrayList<>();
    /**
     * Becomes true on the first onResume, so the full-page loading state shows only once. Later
     * resumes reload without it.
     */
    Boolean mIsFirst = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("设置");
        getNavigationBar().setBackgroundColor(getColor( R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        setContentView(R.layout.appointment_setting_fragment);

        mNameView = (TextView)findViewById(R.id.branch_name);
        // The branch name comes from the login user info, not from the fetched settings.
        mNameView.setText(UserInfo.getLoginUserInfo().branchName);
        mTimeView = (TextView)findViewById(R.id.time);
        mProgrammeRecyclerView = (RecyclerView) findViewById(R.id.programme_recyclerview);
        // ChipsLayoutManager flows the programme items across rows and wraps them like tags.
        mProgrammeRecyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(getContext()).build());

        View olButton = findViewById(R.id.business_setting);
        olButton.setOnClickListener(this);
        View receiveButton = findViewById(R.id.programme);
        receiveButton.setOnClickListener(this);
        View consultantButton = findViewById(R.id.baby_consultant);
        consultantButton.setOnClickListener(this);
        View knowButton = findViewById(R.id.konw);
        knowButton.setOnClickListener(this);

        // One drawable setup (white fill, 6dp corners, 1dp gray border) is applied to all four
        // entry views.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6,mContext));
        cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1,mContext));
        cornerBorderDrawable.setBorderColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        cornerBorderDrawable.attatchView(olButton,true);
        cornerBorderDrawable.attatchView(receiveButton,true);
        cornerBorderDrawable.attatchView(consultantButton,true);
        cornerBorderDrawable.attatchView(knowButton,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!mIsFirst){
            setPageLoading(true);
            mIsFirst = true;
        }
        onReloadPage();
    }

    @Override
    protected void onReloadPage(){
        AppointmentBusinessSettingTask task = new AppointmentBusinessSettingTask(mContext){
            @Override
            public void getAppointmentBusinessSettingSuccess(AppointmentBusinessSettingModel model) {
                setPageLoading(false);
                mSettingModel = model;
                mProgrammesArr.clear();
                mProgrammesArr.addAll(model.infosArr);
                // The adapter is created on the first successful load; later resumes only refresh
                // it.
                if(mProgrammeAdapter == null){
                    mProgrammeAdapter = new ProgrammeAdapter(mProgrammeRecyclerView);
                    mProgrammeRecyclerView.setAdapter(mProgrammeAdapter);
                }else{
                    mProgrammeAdapter.notifyDataSetChanged();
                }
                // Shows the morning start and afternoon end joined by a hyphen.
                mTimeView.setText(model.morningStart +"-"+ model.affternoonEnd);
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject responseObject) {
                super.onFail(httpJsonAsyncTask, responseObject);
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.business_setting:
                startActivity(AppointmentBusinessSettingFragment.class);
                break;
            case R.id.programme:{
                Bundle bundle = new Bundle();
                // Opens the editor in branch mode. EXTRA_ID is false and the branch list ID from
                // the last loaded settings is the save target. No staff info is passed because
                // branch mode never reads it.
                bundle.putBoolean("com.qianseit.EXTRA_ID",false);
                bundle.putString("com.qianseit.EXTRA_EXTRA_VALUE",mSettingModel.listID);
                startActivity(AppointmentProgrammeEditFragment.class,bundle);
            }
            break;
            case R.id.baby_consultant: {
                startActivity(AppointmentConsultantFragment.class);
            }
            break;
        }
    }

    /**
     * A single-section list with one chip per entry in mProgrammesArr.
     */
    class ProgrammeAdapter extends RecyclerViewAdapter{
        public ProgrammeAdapter(RecyclerView rView){super(rView);}
        @Override
        public int numberOfItemInSection(int section) {
            return mProgrammesArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(View.inflate(mActivity, R.layout.appointment_programme_item_view, null));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            // Each chip shows the programme's own colour in a 3dp-rounded dot next to its name.
            AppointmentProgrammeModel model = mProgrammesArr.get(position);
            View colorView = holder.getView(R.id.circle_view);
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setBackgroundColor(model.color);
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(3,mContext));
            cornerBorderDrawable.attatchView(colorView);
            ((TextView)holder.getView(R.id.name)).setText(model.name);
        }

    }

}//end AppointmentSettingFragment
