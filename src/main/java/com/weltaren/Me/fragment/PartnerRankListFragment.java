/*
 * Shows one of three ranking lists, chosen by an int read from the fragment's bundle, with the
 * first three entries on a podium header and all entries in a paged list. Each request sends the
 * current time filter, list type, sale type, page and offset through GetPartnerRankTask. Its
 * success callback drops a page that no longer matches mCurPage. Otherwise it replaces or appends
 * to mInfosArr, refreshes the podium on page 1, and tells the inner adapter whether more rows
 * remain. The day, week and month tabs and a custom date-range dialog change the filter and
 * restart from page 1; the adapter's load-more asks for the next page.
 */
package com.weltaren.Me.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.Me.model.PartnerRankInfo;
import com.weltaren.R;
import com.weltaren.Report.view.ReportTimeSelectDialog;
import com.weltaren.Run;
import com.weltaren.api.Me.GetPartnerRankTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * State falls into three groups: view references found once in initialize, the applied filter
 * (mTimeType, mStartDate, mEndDate, mListType, mType) sent with every request, and paging state
 * (mCurPage, mInfosArr) that the adapter reads directly. Any path that changes the filter resets
 * mCurPage to 1, so the next success replaces the list instead of appending to it.
 */
public class PartnerRankListFragment extends AppBaseFragment {

    RelativeLayout mStepLayout;
    ListView mListView;
    ImageView mNumberOneAvatar;
    ImageView mNumberOneBack;
    TextView mNumberOneName;
    ImageView mNumberSecAvatar;
    ImageView mNumberTwoBack;
    TextView mNumberSecName;
    View mNumberSecContainer;

    ImageView mNumberThirdAvatar;
    TextView mNumberThirdName;
    ImageView mNumberThreeBack;
    View mNumberThirdContainer;

    TextView mDayView;
    TextView mWeekView;
    TextView mMonthView;
    TextView mTotalView;
    View mDayLine;
    View mWeekLine;
    View mMonthLine;
    View mTimeLine;

    /**
     * Podium entries, recomputed only when a page-1 response arrives; null means that place is
     * empty, and changeStepInfo then shows a blank name.
     */
    PartnerRankInfo mNumberOneModel;
    PartnerRankInfo mNumberSecModel;

    PartnerRankInfo mNumberThirdModel;

    PartnerRankListAdapter mAdapter;
    /**
     * Shared backing list: the adapter counts and reads rows from it, and its size is the offset
     * sent with the next page request.
     */
    ArrayList<PartnerRankInfo> mInfosArr = new ArrayList<>();
    // 1 天 2 周 3 月 4 自定义时间
    int mTimeType = 1;
    /**
     * One-based page number of the latest request; onLoadMore increments it and each filter change
     * sets it back to 1.
     */
    int mCurPage = 1;
    //1为育婴顾问列表 2为门店排行列表 3为新增会员排行列表
    int mListType = 1;
    /**
     * Applied custom range, sent as beginTime and endTime; both are null until a range is
     * confirmed, and reset sets them back to null.
     */
    String mStartDate = null;
    String mEndDate = null;
    /**
     * Sent as saleType. Only list types 1 and 2 overwrite this default of 2 from the bundle, and
     * the adapter hides row avatars when it equals 1.
     */
    int mType = 2;
    /**
     * Shared by every date picker the fragment opens; whether the picked day becomes the start or
     * the end is decided by mIsSelectStart, set just before the picker opens.
     */
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The Date constructor counts years from 1900 and takes a zero-based month, which is
            // what DatePicker delivers, so only the year is shifted: a picked year Y becomes Y -
            // 1900.
            Date theDate = new Date(year - 1900, monthOfYear, dayOfMonth);
            String theTime = DateUtil.formatDate(theDate, "yyyy-MM-dd");
            // The same formatted string is passed both as the value to validate and as the value
            // to display.
            dealWithTime(theTime, theTime);
        }
    };

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        setContentView(R.layout.partner_rank_list_content_view);
        mListView = (ListView) findViewById(R.id.list_view);
        mStepLayout = (RelativeLayout) findViewById(R.id.number_three_step);
        mListType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE");
        //标题
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        //分别为 第一名第二名第三名名字 头像 逐一找到
        mNumberOneAvatar = (ImageView) findViewById(R.id.number_one_avatar);
        mDayLine = findViewById(R.id.day_line);
        mWeekLine = findViewById(R.id.week_line);
        mMonthLine = findViewById(R.id.month_line);
        mTimeLine = findViewById(R.id.time_line);
        mNumberOneName = (TextView) findViewById(R.id.number_one_name);
        mNumberOneBack = (ImageView) findViewById(R.id.number_one_back);
        mNumberSecAvatar = (ImageView) findViewById(R.id.number_sec_avatar);
        mNumberTwoBack = (ImageView) findViewById(R.id.number_two_back);
        mNumberSecName = (TextView) findViewById(R.id.number_sec_name);
        mNumberSecContainer = findViewById(R.id.number_sec);
        mNumberThirdAvatar = (ImageView) findViewById(R.id.number_third_avatar);
        mNumberThirdName = (TextView) findViewById(R.id.number_third_name);
        mNumberThreeBack = (ImageView) findViewById(R.id.number_three_back);
        mNumberThirdContainer = findViewById(R.id.number_third);
        //时间类型
        mDayView = (TextView) findViewById(R.id.day);
        mWeekView = (TextView) findViewById(R.id.week);
        mMonthView = (TextView) findViewById(R.id.month);
        mTotalView = (TextView) findViewById(R.id.total);
        // Only list types 1 and 2 read a sale type from the bundle; type 3 keeps the default mType
        // and hides the time selector row.
        switch (mListType) {
            case 1:
                title.setText("育婴顾问排名");
                mType = getExtraIntFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
                mNumberOneBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_number_one));
                mNumberTwoBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_number_two));
                mNumberThreeBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_number_three));
                findViewById(R.id.member_new_sale_rank_header).setVisibility(View.GONE);
                findViewById(R.id.shop_rank_header).setVisibility(View.GONE);
                break;
            case 2:
                title.setText("门店排名");
                mType = getExtraIntFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
                mNumberOneBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_number_one));
                mNumberTwoBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_number_two));
                mNumberThreeBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_number_three));
                findViewById(R.id.member_new_sale_rank_header).setVisibility(View.GONE);
                findViewById(R.id.baby_rank_header).setVisibility(View.GONE);
                break;
            case 3:
                title.setText("新增会员排名");
                findViewById(R.id.baby_rank_header).setVisibility(View.GONE);
                findViewById(R.id.shop_rank_header).setVisibility(View.GONE);
                findViewById(R.id.time_select).setVisibility(View.GONE);
                break;
        }
        // Tabs 1 to 3 go through updateType, which ignores a tap on the tab already selected; the
        // custom tab opens the range dialog instead and switches mode only when a range is
        // confirmed.
        mDayView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                updateType(1);
            }
        });
        mWeekView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                updateType(2);
            }
        });
        mMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateType(3);
            }
        });
        mTotalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经被选中 无需刷新
                if (mTimeType == 4) {
                    return;
                }
                selectTime();
            }
        });
        // onReloadPage shows the page loading state and requests page 1; updateCorner then marks
        // the default day tab.
        onReloadPage();
        updateCorner();
    }

    // 1 天 2 周 3 月 4 自定义时间
    void updateType(int type) {
        // Returning early on the same type avoids clearing the list and fetching the same data
        // again.
        if (mTimeType == type) {
            return;
        }
        mTimeType = type;
        mCurPage = 1;
        // Clearing here empties the visible list at once, and the page-1 success clears it again,
        // so old rows never mix with the new filter's rows.
        mInfosArr.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        updateCorner();
        // Unlike onReloadPage, this does not show the full-page loading state; the list stays
        // empty until the response arrives.
        getRankInfoRequest();
    }

    // 时间选择
    ReportTimeSelectDialog mSelectTimeDialog;

    /**
     * The dialog and its four listeners are built on first use and kept in mSelectTimeDialog.
     * Later calls only show it again, so picked dates remain in the dialog between openings until
     * reset.
     */
    void selectTime() {
        if (mSelectTimeDialog == null) {
            mSelectTimeDialog = new ReportTimeSelectDialog(mContext, R.style.select_bottom_dialog);
            mSelectTimeDialog.mResetView.setVisibility(View.VISIBLE);
            mSelectTimeDialog.mStartDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsSelectStart = true;
                    selectDateAction();
                }
            });
            mSelectTimeDialog.mEndDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsSelectStart = false;
                    selectDateAction();
                }
            });
            mSelectTimeDialog.mResetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset acts only while a custom range is applied, meaning both applied dates
                    // are set; otherwise the tap does nothing.
                    if (mStartDate == null || mEndDate == null) {
                        return;
                    }
                    // Clears both the pending dialog dates and the applied range, falls back to
                    // the day tab and requests page 1; the dialog is left open.
                    mStartDialogDate = null;
                    mStartTime = 0;
                    mEndDialogDate = null;
                    mEndTime = 0;
                    mSelectTimeDialog.mStartDateView.setText("开始时间");
                    mSelectTimeDialog.mEndDateView.setText("结束时间");
                    mStartDate = null;
                    mEndDate = null;
                    mCurPage = 1;
                    mTimeType = 1;
                    updateCorner();
                    getRankInfoRequest();
                }
            });
            mSelectTimeDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ends must be picked. An equal start and end passes every check, giving
                    // a one-day range.
                    if (TextUtils.isEmpty(mStartDialogDate) || TextUtils.isEmpty(mEndDialogDate)) {
                        Run.alert(getContext(), "请选择时间");
                        return;
                    }
                    // Setting mTimeType to 4 before the request moves the tab marker and makes the
                    // request carry the custom type together with the copied range.
                    mTimeType = 4;
                    updateCorner();
                    mStartDate = mStartDialogDate;
                    mEndDate = mEndDialogDate;
                    mCurPage = 1;

                    getRankInfoRequest();
                    mSelectTimeDialog.dismiss();
                }
            });
        }
        mSelectTimeDialog.show();
    }

    // 起始时间
    String mStartDialogDate;
    // 结束时间
    String mEndDialogDate;

    /**
     * Timestamps of the pending dialog dates, from DateUtil.getTimeStamp, used for the ordering
     * checks in dealWithTime; reset sets them to 0.
     */
    long mStartTime;
    long mEndTime;

    /**
     * Opens a picker preset to the pending date for the side being edited, or to today if that
     * side is empty. Its maximum is set to now, so later days cannot be picked.
     */
    void selectDateAction() {
        Calendar calendar = Calendar.getInstance();
        String selectDateStr;
        if (mIsSelectStart) {
            selectDateStr = TextUtils.isEmpty(mStartDialogDate) ? DateUtil.getCurrentTime("yyyy-MM-dd") : mStartDialogDate;
        } else {
            selectDateStr = TextUtils.isEmpty(mEndDialogDate) ? DateUtil.getCurrentTime("yyyy-MM-dd") : mEndDialogDate;

        }
        // The preset date is parsed back from the same yyyy-MM-dd string format that dealWithTime
        // stores.
        calendar.setTime(DateUtil.parseTime(selectDateStr, "yyyy-MM-dd"));

        DatePickerDialog dialog = new DatePickerDialog(getContext(), mDateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        dialog.show();
    }


    // 是否是开始时间
    Boolean mIsSelectStart;

    /**
     * Validates a picked day before storing it as the pending start or end. The comparisons are
     * strict, so equal days pass: with a pending end day E, picking E as the start is kept, while
     * picking the day after E is rejected.
     */
    void dealWithTime(String date, String showDate) {
        //时间戳
        long timeStamp = DateUtil.getTimeStamp(date, "yyyy-MM-dd");
        // The timestamp is compared with the current time divided by 1000, that is, in seconds.
        // The picker's maximum date already blocks later days, so this repeats the limit.
        if (timeStamp > System.currentTimeMillis() / 1000) {
            Run.alert(getContext(), "请选择小于当前的时间值");
            return;
        }
        if (mIsSelectStart) {
            // Each ordering check runs only once the other side is set; for example, picking an
            // end with no start yet is accepted as long as it is not in the future.
            if (!TextUtils.isEmpty(mEndDialogDate) && timeStamp > mEndTime) {
                Run.alert(getContext(), "开始时间必须小于结束时间");
                return;
            }
        } else {
            if (!TextUtils.isEmpty(mStartDialogDate) && timeStamp < mStartTime) {
                Run.alert(getContext(), "结束时间必须大于开始时间");
                return;
            }
        }
        // The value is recorded only after every check passes; it stays pending and is not sent
        // until Confirm copies it.
        if (mIsSelectStart) {
            mStartDialogDate = showDate;
            mStartTime = DateUtil.getTimeStamp(showDate, "yyyy-MM-dd");
            mSelectTimeDialog.mStartDateView.setText(mStartDialogDate);
        } else {
            mEndDialogDate = showDate;
            mEndTime = DateUtil.getTimeStamp(showDate, "yyyy-MM-dd");
            mSelectTimeDialog.mEndDateView.setText(mEndDialogDate);

        }

    }

    /**
     * Exactly one of the four tabs gets its underline and bold text, matching mTimeType values 1
     * to 4. postInvalidate redraws each label because changing its Paint directly does not redraw
     * the view.
     */
    void updateCorner() {
        mDayLine.setVisibility(mTimeType == 1 ? View.VISIBLE : View.GONE);
        mDayView.getPaint().setFakeBoldText(mTimeType == 1);
        mDayView.postInvalidate();
        mWeekLine.setVisibility(mTimeType == 2 ? View.VISIBLE : View.GONE);
        mWeekView.getPaint().setFakeBoldText(mTimeType == 2);
        mWeekView.postInvalidate();
        mMonthLine.setVisibility(mTimeType == 3 ? View.VISIBLE : View.GONE);
        mMonthView.getPaint().setFakeBoldText(mTimeType == 3);
        mMonthView.postInvalidate();
        mTimeLine.setVisibility(mTimeType == 4 ? View.VISIBLE : View.GONE);
        mTotalView.getPaint().setFakeBoldText(mTimeType == 4);
        mTotalView.postInvalidate();
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    protected void onReloadPage() {
        // Restarts from page 1 while keeping the current filter; used for the first load and for
        // reloading the page.
        mCurPage = 1;
        setPageLoading(true);
        getRankInfoRequest();
    }

    /**
     * Builds a task from the current filter and paging state and starts it. mCurPage is read again
     * when the response arrives, so a response for a page other than the current one is dropped
     * without touching the list.
     */
    void getRankInfoRequest() {
        GetPartnerRankTask task = new GetPartnerRankTask(mContext) {
            @Override
            public void getRankListInfosSuccess(ArrayList<PartnerRankInfo> infos, int total) {
                setPageLoading(false);
                // A response for a page other than the current one belongs to an earlier filter.
                if (this.mPage != mCurPage) {
                    return;
                }
                // Page 1 replaces the list; later pages append to it.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infos);
                // The count after merging, compared with the server total below.
                int newTotal = mInfosArr.size();
                if (mCurPage == 1) {
                    // 前三名重新取值，避免残留上一次的结果
                    mNumberOneModel = null;
                    mNumberSecModel = null;
                    mNumberThirdModel = null;
                    // A page-1 result of two entries fills first and second place and leaves third
                    // null, so its name is blank and, for list type 3, its avatar falls back to
                    // the default image.
                    if (infos.size() >= 3) {
                        mNumberOneModel = infos.get(0);
                        mNumberSecModel = infos.get(1);
                        mNumberThirdModel = infos.get(2);


                    } else if (infos.size() == 2) {
                        mNumberOneModel = infos.get(0);
                        mNumberSecModel = infos.get(1);
                    } else if (infos.size() == 1) {
                        mNumberOneModel = infos.get(0);
                    }
                    // The podium is refreshed only on page 1, so loading more pages never changes
                    // it.
                    changeStepInfo();
                }
                // The adapter is created on the first successful response. It reads mInfosArr
                // directly, so setting it on the list is enough to show the merged rows.
                if (mAdapter == null) {
                    mAdapter = new PartnerRankListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                    // After a page-1 refresh the list scrolls back to the top; posting defers the
                    // scroll until the list has handled the data change.
                    if (this.mPage == 1) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(0);
                            }
                        });
                    }
                }
                // Tells the adapter whether more rows exist: with 20 loaded of a total of 45,
                // load-more stays enabled; at 45 of 45 it is turned off.
                mAdapter.loadMoreComplete(newTotal < total);
            }


            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    this.mPage -= 1;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        task.type = mTimeType;
        task.listType = mListType;
        task.saleType = mType;
        // Errors are not alerted; onFail reports them through the page state instead.
        task.setShouldAlertErrorMsg(false);
        // index is the count already loaded; page 1 starts from 0.
        task.index = mCurPage == 1 ? 0 : mInfosArr.size();
        // Both are null unless a custom range is applied.
        task.beginTime = mStartDate;
        task.endTime = mEndDate;
        // The page stored on the task is the value the success callback compares with mCurPage.
        task.setPage(mCurPage);
        task.start();
    }

    /**
     * Fills the podium names from the three models. Only list type 3 shows avatars, with a default
     * image for an empty place. Other types hide the avatar with INVISIBLE, which keeps its space
     * in the layout.
     */
    void changeStepInfo() {

        mNumberOneName.setText(mNumberOneModel == null ? "" : mNumberOneModel.account);
        if (mListType == 3) {
            if (mNumberOneModel == null) {
                mNumberOneAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
            } else {
                ImageLoaderUtil.displayCircleImage(mNumberOneAvatar, mNumberOneModel.avatar);
            }
        } else {
            mNumberOneAvatar.setVisibility(View.INVISIBLE);

        }

        mNumberSecName.setText(mNumberSecModel == null ? "" : mNumberSecModel.account);
        if (mListType == 3) {
            if (mNumberSecModel == null) {
                mNumberSecAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
            } else {
                ImageLoaderUtil.displayCircleImage(mNumberSecAvatar, mNumberSecModel.avatar);
            }
        } else {
            mNumberSecAvatar.setVisibility(View.INVISIBLE);

        }

        mNumberThirdName.setText(mNumberThirdModel == null ? "" : mNumberThirdModel.account);
        if (mListType == 3) {
            if (mNumberThirdModel == null) {
                mNumberThirdAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
            } else {
                ImageLoaderUtil.displayCircleImage(mNumberThirdAvatar, mNumberThirdModel.avatar);
            }
        } else {
            mNumberThirdAvatar.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Adapter over mInfosArr; numberOfItemInSection returns the list size without using the
     * section index. Load-more is always enabled, and each load-more increments mCurPage and
     * requests the next page, which is appended on success.
     */
    class PartnerRankListAdapter extends AbsListViewAdapter {

        public PartnerRankListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty view's text and image each time it is asked, and always allows it to
            // be shown.
            getEmptyTextView().setText("暂无排行信息");
            getEmptyImageView().setImageDrawable(getDrawable(R.drawable.bill_empty));
            return true;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            mCurPage ++;
            getRankInfoRequest();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View view, final ViewGroup parent) {
            if (mListType == 1 || mListType == 2) {
                View itemView = view == null ? LayoutInflater.from(mActivity).inflate(R.layout.sale_rank_item_view, parent, false) : view;
                PartnerRankInfo model = mInfosArr.get(position);
                TextView rankTextView = (TextView) ViewHolder.get(itemView, R.id.rank_count);
                ImageView rankImageView = (ImageView) ViewHolder.get(itemView, R.id.rank_count_image);

                // Ranks "1" to "3" show an icon image and hide the text; any other value is shown
                // as text with the image hidden.
                switch (model.rankString) {
                    case "1":
                        rankTextView.setVisibility(View.GONE);
                        rankImageView.setVisibility(View.VISIBLE);
                        rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_1));
                        break;
                    case "2":
                        rankTextView.setVisibility(View.GONE);
                        rankImageView.setVisibility(View.VISIBLE);
                        rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_3));
                        break;
                    case "3":
                        rankTextView.setVisibility(View.GONE);
                        rankImageView.setVisibility(View.VISIBLE);
                        rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_2));
                        break;
                    default:
                        rankTextView.setVisibility(View.VISIBLE);
                        rankImageView.setVisibility(View.GONE);
                        rankTextView.setText(model.rankString);
                        break;
                }
                ImageView avatarView = (ImageView) ViewHolder.get(itemView, R.id.avatar_image_view);
                // The avatar column is shown unless mType is 1; the image is still loaded when the
                // column is hidden.
                avatarView.setVisibility(mType != 1 ? View.VISIBLE : View.GONE);
                // An empty avatar falls back to the default image, so a recycled row does not keep
                // an earlier row's picture.
                if (!TextUtils.isEmpty(model.avatar)) {
                    ImageLoaderUtil.displayCircleImage(avatarView, model.avatar);
                } else {
                    avatarView.setImageDrawable(getDrawable(R.drawable.default_avatar));
                }
                ((TextView) ViewHolder.get(itemView, R.id.account_name)).setText(model.account);
                ((TextView) ViewHolder.get(itemView, R.id.order_num)).setText(model.orderNums);
                ((TextView) ViewHolder.get(itemView, R.id.business_money)).setText(model.nums);

                return itemView;
            }
            // Rows for list type 3, with the same rank icon rules as above.
            View itemView = view == null ? LayoutInflater.from(mActivity).inflate(R.layout.partner_rank_item_view, parent, false) : view;
            PartnerRankInfo model = mInfosArr.get(position);
            TextView rankTextView = (TextView) ViewHolder.get(itemView, R.id.rank_count);
            ImageView rankImageView = (ImageView) ViewHolder.get(itemView, R.id.rank_count_image);

            switch (model.rankString) {
                case "1":
                    rankTextView.setVisibility(View.GONE);
                    rankImageView.setVisibility(View.VISIBLE);
                    rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_1));
                    break;
                case "2":
                    rankTextView.setVisibility(View.GONE);
                    rankImageView.setVisibility(View.VISIBLE);

                    rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_3));
                    break;
                case "3":
                    rankTextView.setVisibility(View.GONE);
                    rankImageView.setVisibility(View.VISIBLE);
                    rankImageView.setImageDrawable(getDrawable(R.drawable.rank_list_icon_2));
                    break;
                default:
                    rankTextView.setVisibility(View.VISIBLE);
                    rankImageView.setVisibility(View.GONE);
                    rankTextView.setText(model.rankString);
                    break;
            }
            rankTextView.setText(model.rankString);
            // This layout loads the avatar without a default image for an empty value.
            ImageLoaderUtil.displayCircleImage((ImageView) ViewHolder.get(itemView, R.id.avatar_image_view), model.avatar);
            ((TextView) ViewHolder.get(itemView, R.id.account_name)).setText(model.account);
            ((TextView) ViewHolder.get(itemView, R.id.member_count)).setText(model.nums);
            ((TextView) ViewHolder.get(itemView, R.id.userful_member_count)).setText(model.orderNums);
            ((TextView) ViewHolder.get(itemView, R.id.userful_effect)).setText(model.ratio);
            return itemView;
        }
    }
}
