/*
 * A filter panel for record lists, with a start and end date picker and a grid of single-choice
 * options grouped into sections. The constructor uses the type to pick the date heading and the
 * preset sections, and for some types it also requests staff or stock-type data whose handlers
 * append one more section to mInfosArr and refresh the grid. The date fields, the grid and the
 * reset and commit buttons all change the same fields in place. Reset and commit pass the shared
 * section list to mCallBack, so the owner reads the choices from each option's isSelect flag.
 */
package com.weltaren.Me.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.InOutStock.api.InOutStockTypeTask;
import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.FilterContentModel;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.WealthBill.GetBranchStaffTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view is a LinearLayout and also its own click listener for the two date fields and the reset
 * and commit buttons.
 */
public class StaffRecordFilterContentView extends LinearLayout
implements View.OnClickListener {

    /**
     * Values for the constructor's type; SINGLE_DAY hides the option grid, and any value not
     * listed leaves the section list empty and the heading unset.
     */
    public static final int STAFF_APPLY_RECORD = 2;//员工申请记录
    public static final int SINGLE_DAY = 1;//单日营收
    public static final int ORDER_MANAGER = 3;//订单管理
    public static final int HISTORY_ORDER = 4;//历史订单
    public static final int IN_OUT_STOCK = 5;//出入库
    public static final int RUNWATER = 6;//流水
    public static final int REQUIRE_GOOD = 7;//要货

    /**
     * Boxed flag, null until a date field is first clicked; onClick sets it before
     * selectDateAction unboxes it, and mDateListener reads it to know which bound to update.
     */
    Boolean mIsSelectStart;
    /**
     * Must be set by the owner before reset or commit is pressed, because onClick calls it without
     * a null check.
     */
    public FilterCallBack mCallBack;
    /**
     * The chosen start day as a yyyy-MM-dd string, paired with mStartTime, its timestamp from
     * DateUtil, which dealWithTime compares against; the end pair works the same way.
     */
    String mStartDialogDate;
    long mStartTime;
    String mEndDialogDate;
    long mEndTime;

    String mStartDate = null;//开始日期
    String mEndDate = null;//结束日期
    public View mBlank;//空白区域
    TextView mBeginTimeView;//时间选择
    TextView mEndTimeView;
    RecyclerView mFilterRecyclerView;
    FilterAdapter mAdapter;
    int mType;//标记类型
    /**
     * Shared by the adapter, the request handlers that append to it and the callback that receives
     * it, so every selection change is seen by all three.
     */
    ArrayList<FilterSectionModel> mInfosArr = new ArrayList<>();//数据列表

    public StaffRecordFilterContentView(Context context, int type) {
        super(context);
        inflate(context, R.layout.staff_apply_record_filter_content_view, this);
        mBlank = findViewById(R.id.blank);
        this.mType = type;
       TextView title_third = (TextView)findViewById(R.id.title_Sec);
        mFilterRecyclerView = (RecyclerView)findViewById(R.id.filter_recycler);
        // Each type sets the heading text and copies its preset sections; HISTORY_ORDER and
        // RUNWATER also request the staff section, and IN_OUT_STOCK requests the stock-type
        // section.
        switch (this.mType) {
            case SINGLE_DAY:
                title_third.setText("业务时间");
                mFilterRecyclerView.setVisibility(GONE);
                break;
            case ORDER_MANAGER:
                title_third.setText("下单时间");
                mInfosArr.addAll(FilterSectionModel.getFilterSectionInfosArr(this.mType));

                break;
            case HISTORY_ORDER:
            case RUNWATER:
                title_third.setText("业务时间");
                mInfosArr.addAll(FilterSectionModel.getFilterSectionInfosArr(this.mType));
                // The request handler calls mAdapter.notifyDataSetChanged, so it relies on the
                // adapter assigned further down being in place by the time the response is
                // handled.
                getBranchStaffRequest();
                break;
            case IN_OUT_STOCK:
                title_third.setText("业务时间");
                mInfosArr.addAll(FilterSectionModel.getFilterSectionInfosArr(this.mType));
                getInOutTypeRequest();
                break;
            case STAFF_APPLY_RECORD:
            case REQUIRE_GOOD:
                mInfosArr.addAll(FilterSectionModel.getFilterSectionInfosArr(this.mType));
                title_third.setText("业务时间");
                break;

            default:
                break;
        }

        // Both fields open the same date dialog; onClick tells them apart by view id.
        mBeginTimeView = findViewById(R.id.beigin_time);//时间选择
        mBeginTimeView.setOnClickListener(this);
        mEndTimeView = findViewById(R.id.end_time);
        mEndTimeView.setOnClickListener(this);


        // The adapter reads mInfosArr directly, so later additions only need a notify call.
        mAdapter = new FilterAdapter(this.mFilterRecyclerView);
        mFilterRecyclerView.setAdapter(mAdapter);

        // Only the first two corner radii are 6dp, so the panel is rounded on one edge only.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        View rootView =  findViewById(R.id.filter_content_view);
        cornerBorderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6,context),SizeUtil.pxFormDip(6,context),0,0);
        cornerBorderDrawable.attatchView(rootView);

        // One gray rounded drawable is attached to both date fields.
        CornerBorderDrawable drawable3 = new CornerBorderDrawable();
        drawable3.setBackgroundColor(context.getResources().getColor(R.color.fragment_gray_background));
        drawable3.setCornerRadius(SizeUtil.pxFormDip(5,context));
        drawable3.attatchView(mBeginTimeView, true);
        drawable3.attatchView(mEndTimeView,true);

        // The reset button is a white pill with a 1dp dark border; the commit button below is a
        // filled pill in the theme colour.
        Button button = (Button)findViewById(R.id.reset_button);
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        drawable.setBorderWidth(SizeUtil.pxFormDip(1,context));
        drawable.setBorderColor(context.getResources().getColor(R.color.dark_text_color));
        drawable.setCornerRadius(SizeUtil.pxFormDip(22,context));
        drawable.attatchView(button);
        button.setOnClickListener(this);

        Button button1 = (Button)findViewById(R.id.commit_button);
        button1.setOnClickListener(this);
        CornerBorderDrawable drawable2 = new CornerBorderDrawable();
        drawable2.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
        drawable2.setCornerRadius(SizeUtil.pxFormDip(22,context));
        drawable2.attatchView(button1);
    }
    /**
     * Loads the stock types and appends them as one section keyed "type_id", after the preset
     * sections; each option's value is its type_id and its title its type_name.
     */
    void getInOutTypeRequest(){
        InOutStockTypeTask task = new InOutStockTypeTask(getContext()) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                JSONArray jsonArray = result.optJSONArray("list");
                FilterSectionModel model = new FilterSectionModel();
                model.key = "type_id";
                model.sectionTitle = "出入库类型";
                model.contentArrayList = new ArrayList<>();
                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    FilterContentModel contentModel = new FilterContentModel();
                    contentModel.isSelect = false;
                    contentModel.value = jsonObject.optString("type_id");
                    contentModel.title = jsonObject.optString("type_name");
                    model.contentArrayList.add(contentModel);
                }
                mInfosArr.add(model);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
    /**
     * Loads the branch staff and appends them as one section keyed "staff_id", with each staff ID
     * as an option value and the name as its title.
     */
    void getBranchStaffRequest(){
        GetBranchStaffTask task = new GetBranchStaffTask(getContext()) {
            @Override
            public void getBranchStaffSuccess(ArrayList<BranchStaffInfo> branchStaffArr) {
                FilterSectionModel model = new FilterSectionModel();
                model.contentArrayList = new ArrayList<>();
                model.key = "staff_id";
                model.sectionTitle = "收银员";
                for (int i = 0;i<branchStaffArr.size();i++){
                    BranchStaffInfo info = branchStaffArr.get(i);
                    FilterContentModel contentModel = new FilterContentModel();
                    contentModel.title = info.staffName;
                    contentModel.value = info.staffID;
                    contentModel.isSelect = false;
                    model.contentArrayList.add(contentModel);
                }
                mInfosArr.add(model);
                mAdapter.notifyDataSetChanged();
            }
        };
        task.setShouldShowLoadingDialog(true);
        // Set before start so the task uses it for this request.
        task.isOrderStaff = false;
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_button:
                // Clears the choices in every section, loaded ones included.
                for (int i = 0;i<this.mInfosArr.size();i++){
                    FilterSectionModel model = this.mInfosArr.get(i);
                    for (int j = 0;j<model.contentArrayList.size();j++){
                        FilterContentModel model1 = model.contentArrayList.get(j);
                        model1.isSelect = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Clearing the stored dates also stops dealWithTime from checking new picks
                // against the old bounds.
                this.mStartDialogDate = null;
                this.mStartTime = 0;
                this.mEndDialogDate = null;
                this.mEndTime = 0;

                // Puts back the placeholder text and its hint colour that a chosen date replaced.
                this.mBeginTimeView.setText("开始时间");
                this.mBeginTimeView.setTextColor(getContext().getResources().getColor(R.color.navigation_bar_shadow_color));
                this.mEndTimeView.setText("结束时间");
                this.mEndTimeView.setTextColor(getContext().getResources().getColor(R.color.navigation_bar_shadow_color));

                this.mStartDate = null;
                this.mEndDate = null;
                // Reset reports empty strings for both dates and isReset true, so the owner can
                // tell it from a commit.
                this.mCallBack.commitCallBack("", "", this.mInfosArr, true);
                break;
            case R.id.commit_button:
                // Either date is still null here if it was never picked or was reset.
                this.mCallBack.commitCallBack(this.mStartDialogDate, this.mEndDialogDate, this.mInfosArr, false);
                break;
            case R.id.beigin_time:
                this.mIsSelectStart = true;
                selectDateAction();
                break;
            case R.id.end_time:
                this.mIsSelectStart = false;
                selectDateAction();
                break;


            default:
                break;
        }
    }
    /**
     * Opens the date dialog on the day already chosen for the field being edited, or on today when
     * none is chosen yet.
     */
    void selectDateAction(){

        String dateString = null;

        Calendar calendar = Calendar.getInstance();
        if (mIsSelectStart){
            if (!TextUtils.isEmpty(this.mStartDialogDate)) {
                dateString = this.mStartDialogDate;
            }
            else {
                dateString = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }
        else {
            if (!TextUtils.isEmpty(this.mEndDialogDate)) {
                dateString = this.mEndDialogDate;
            }
            else {
                dateString = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }

        // Both sources are yyyy-MM-dd strings, so one pattern parses either.
        calendar.setTime(DateUtil.parseTime(dateString,"yyyy-MM-dd"));

        // Calendar.MONTH and the dialog both count months from zero, so the value passes through
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this.mDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment; dealWithTime still rejects a future day on its
        // own.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
            // The deprecated Date constructor counts years from 1900 and months from zero, hence
            // year - 1900 and the month as given.
            Date date = new Date(year - 1900, month, dayOfMonth);
            String dateString = DateUtil.formatDate(date, "yyyy-MM-dd");
            // The same string is both the value checked and the value stored.
            dealWithTime(dateString, dateString);
        }
    };
    /**
     * Checks in a fixed order: a future day is rejected first, then the pick is checked against
     * the other bound only if that bound is set, and only then is it stored. The comparisons are
     * strict, so a start and end on the same day are accepted: picking an end equal to the start
     * gives timeStamp == mStartTime, which is not less, so it passes.
     */
    void dealWithTime(String checkDate,String dialogDate){
        long timeStamp = DateUtil.getTimeStamp(checkDate, "yyyy-MM-dd");
        long currentTime = System.currentTimeMillis() /1000;
        if (timeStamp>currentTime){
            Run.alert(getContext(), "请选择小于当前的时间值");
            return;
        }
        if (mIsSelectStart){
            // Whether a bound is set is judged by its string, not by its timestamp, which reset
            // sets to 0.
            if (!TextUtils.isEmpty(this.mEndDialogDate)) {
                if (timeStamp>this.mEndTime){
                    Run.alert(getContext(), "开始时间必须小于结束时间");
                    return;
                }
            }
        }
        else {
            if (!TextUtils.isEmpty(this.mStartDialogDate)) {
                if (timeStamp<this.mStartTime){
                    Run.alert(getContext(), "结束时间必须大于开始时间");
                    return;
                }
            }
        }
        // Stores the string, recomputes its timestamp for later checks and shows it in black in
        // place of the placeholder.
        if (mIsSelectStart) {
            this.mStartDialogDate = dialogDate;
            this.mStartTime = DateUtil.getTimeStamp(dialogDate, "yyyy-MM-dd");
            this.mBeginTimeView.setText(this.mStartDialogDate);
            this.mBeginTimeView.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        else {
            this.mEndDialogDate = dialogDate;
            this.mEndTime = DateUtil.getTimeStamp(dialogDate, "yyyy-MM-dd");
            this.mEndTimeView.setText(this.mEndDialogDate);
            this.mEndTimeView.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    /**
     * Receives the dates as yyyy-MM-dd strings, or null on commit and empty strings on reset, plus
     * the live section list, where each section carries its key and its options' isSelect flags.
     */
    public interface FilterCallBack {
        void commitCallBack(String startdDate, String endDate, ArrayList<FilterSectionModel> selectedFilterArray, Boolean isReset);
    }

    /**
     * Shows each section of mInfosArr as a header followed by its options in three columns.
     */
    class FilterAdapter extends RecyclerViewGridAdapter {

        public FilterAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        public int numberOfColumnInSection(int sectionIndex) {
            return 3;
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            return mInfosArr.get(sectionIndex).contentArrayList.size();
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int sectionIndex) {
            return true;
        }

        /**
         * With every section at three columns, this returns the same 3.
         */
        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int getItemSpaceAtSection(int section) {
            return SizeUtil.pxFormDip(8F,getContext());
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemKind) {
            // The section header (kind 1) maps to view type 1, which inflates the header layout.
            // Options map to type 0, the option layout.
            if (itemKind == 1) {
                return   1;
            }
            else {
                return  0;
            }
        }
        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Type 0 is an option cell and type 1 a header, matching getItemViewTypeForIndexPath;
            // no other type is produced there.
            if (viewType == 0) {
                View view = inflate(StaffRecordFilterContentView.this.getContext(), R.layout.filter_grid_item_view, null);
                return new RecyclerViewHolder(view);
            }
            else if (viewType == 1) {
                View view = inflate(StaffRecordFilterContentView.this.getContext(), R.layout.fliter_grid_header_view, null);
                return new RecyclerViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder viewHolder, int sectionIndex) {
            // The header layout's id title_third is a different view from the constructor's
            // title_Sec.
            TextView titleView = (TextView) viewHolder.getView(R.id.title_third);
            titleView.setText(mInfosArr.get(sectionIndex).sectionTitle);
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            // A selected option shows white text on the theme colour, any other shows dark text on
            // the divider colour; a new drawable is attached on every bind.
            TextView titleView = (TextView)viewHolder.getView(R.id.filter_title);
            titleView.setText(mInfosArr.get(section).contentArrayList.get(position).title);
            titleView.setTextColor(getContext().getResources().getColor(mInfosArr.get(section).contentArrayList.get(position).isSelect?R.color.white:R.color.dark_text_color));
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setBackgroundColor(getContext().getResources().getColor(mInfosArr.get(section).contentArrayList.get(position).isSelect?R.color.theme_color:R.color.divider_color));
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(5, getContext()));
            cornerBorderDrawable.attatchView(titleView);
        }

        /**
         * Keeps at most one choice per section and lets a tap clear it. Any option already
         * selected is cleared; otherwise only the tapped one is selected. With A chosen, tapping B
         * clears A and selects B; tapping B again clears it and leaves nothing chosen.
         */
        @Override
        public void onItemClick(int position, int section) {
            FilterSectionModel model = mInfosArr.get(section);
            for (int i = 0;i<model.contentArrayList.size();i++){
                FilterContentModel model1 = model.contentArrayList.get(i);
                if (model1.isSelect){
                    model1.isSelect = false;
                }else {
                    if (i == position){
                        model1.isSelect = true;
                    }else {
                        model1.isSelect = false;
                    }
                }
            }
            // Refreshes the whole grid, since another option's cell may have changed too.
            mAdapter.notifyDataSetChanged();
        }
    }
}
