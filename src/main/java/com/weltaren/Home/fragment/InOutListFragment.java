/*
 * Shows a paged list of stock in/out records with an optional goods-code keyword and an optional
 * start/end date range, loaded through GetInOutStoreTask. Every filter change resets mPage to 1
 * and calls loadInfo; the success callback replaces the list on page 1 and appends on later pages.
 * Dates picked in ReportTimeSelectDialog live in separate dialog fields, validated by
 * dealWithTime, and only reach the request fields mStartDate/mEndDate when the confirm button is
 * pressed with both ends set. The adapter asks for more pages by incrementing mPage, and a failed
 * page-load undoes that increment.
 */
package com.weltaren.Home.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Home.model.InOutListInfo;
import com.weltaren.Me.fragment.GetInOutStoreTask;
import com.weltaren.R;
import com.weltaren.Report.view.ReportTimeSelectDialog;
import com.weltaren.Run;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class InOutListFragment extends AppBaseFragment implements TextWatcher {
    /**
     * Accumulates records across pages; cleared only when a page-1 response arrives.
     */
    ArrayList<InOutListInfo> mInfosArr = new ArrayList<InOutListInfo>();
    InOutListAdapter mAdpter;
    /**
     * 1-based page number sent with each request; shared by reloads, filters and load-more.
     */
    int mPage = 1;
    ListView mListView;
    //搜索
    String mKeyWord;
    Button mSearchButton;
    EditText mSearchEditText;
    /**
     * Range actually sent to the server; null means no date filter.
     */
    String mStartDate = null;
    String mEndDate = null;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.inout_list_content_view);
        getNavigationBar().setTitle("出入库明细");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        findViewById(R.id.time_select).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.time_select)).setImageDrawable(getDrawable(R.drawable.store_time));

        findViewById(R.id.time_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its listeners are built once on first tap, then reused, so chosen
                // dates survive closing and reopening it.
                if(mSelectTimeDialog == null) {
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
                            // Reset clears both the dialog selections and the applied range, then
                            // reloads from page 1 without closing the dialog.
                            mStartDialogDate = null;
                            mStartTime = 0;
                            mEndDialogDate = null;
                            mEndTime = 0;
                            mSelectTimeDialog.mStartDateView.setText("开始时间");
                            mSelectTimeDialog.mEndDateView.setText("结束时间");
                            mStartDate = null;
                            mEndDate = null;
                            mPage = 1;
                            loadInfo();
                        }
                    });
                    mSelectTimeDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applying needs both ends; with only one chosen, an alert is shown
                            // and the dialog stays open.
                            if(!TextUtils.isEmpty(mStartDialogDate) && !TextUtils.isEmpty(mEndDialogDate)) {
                                mStartDate = mStartDialogDate;
                                mEndDate = mEndDialogDate;
                                mPage = 1;
                                loadInfo();
                                mSelectTimeDialog.dismiss();
                                return;
                            }
                            Run.alert(getContext(), "请选择时间");
                        }
                    });
                }
                mSelectTimeDialog.show();
            }
        });

        mSearchButton = (Button) findViewById(R.id.search_btn);
        // The clear button starts hidden and is toggled by afterTextChanged according to whether
        // the search box has text.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also empties mKeyWord so the reload is unfiltered; setText("") fires
                // afterTextChanged, which hides this button again.
                mSearchEditText.setText("");
                mKeyWord = "";
                mPage= 1;
                loadInfo();
            }
        });
        mSearchEditText = (EditText) findViewById(R.id.search_text);
        mSearchEditText.setHint("请输入商品货号");
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false lets other actions keep
                // their default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mSearchEditText.getText().toString();
                    // An empty box does not clear an earlier keyword; it only shows an alert.
                    if(TextUtils.isEmpty(key)) {
                        Run.alert(mContext, "请输入关键字");
                        return true;
                    }
                    mKeyWord = key;
                    //搜索
                    mPage = 1;
                    loadInfo();
                    return true;
                }
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(this);
        // The first load goes through onReloadPage so the full-page loading state is shown.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // Resets paging so the success callback replaces the list instead of appending to it.
        mPage = 1;
        setPageLoading(true);
        loadInfo();
    }

    /**
     * 选择时间
     */
    ReportTimeSelectDialog mSelectTimeDialog;
    /**
     * Set by the start/end buttons before the picker opens; tells the date listener which end is
     * being chosen.
     */
    Boolean mIsSelectStart;
    /**
     * Pending dialog selections as "yyyy-MM-dd" text; copied to the applied range only on confirm.
     */
    String mStartDialogDate;
    String mEndDialogDate;
    /**
     * Timestamps of the pending selections, used for the start-before-end checks; reset sets them
     * to 0.
     */
    long mStartTime;
    long mEndTime;
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // which matches the zero-based month the picker reports, so no month adjustment is
            // needed.
            Date date = new Date(year - 1900, month, dayOfMonth);
            String selectTime = DateUtil.formatDate(date, "yyyy-MM-dd");
            // The same string is used both for validation and for display.
            dealWithTime(selectTime, selectTime);
        }

    };
    void selectDateAction() {
        DatePickerDialog mPopupWindow;
        Calendar c = Calendar.getInstance();
        String date = null;
        // The picker opens on the previously chosen date for that end, or on today when none is
        // chosen.
        if(mIsSelectStart) {
            if(!TextUtils.isEmpty(mStartDialogDate)) {
                date = mStartDialogDate;
            } else {
                date = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        } else {
            if(!TextUtils.isEmpty(mEndDialogDate)) {
                date = mEndDialogDate;
            } else {
                date = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }
        c.setTime(DateUtil.parseTime(date , "yyyy-MM-dd"));
        mPopupWindow = new DatePickerDialog(getContext(), mDateListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment so future days cannot be tapped.
        mPopupWindow.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        mPopupWindow.show();
    }
    /**
     * Checks a picked day against now and against the other end, then stores it and shows it on
     * the dialog; on any failed check it alerts and leaves the state unchanged.
     */
    void dealWithTime(String selectTime, String selectShow) {
        long time = DateUtil.getTimeStamp(selectTime, "yyyy-MM-dd");
        // Now is taken in seconds (milliseconds / 1000), and the picked day's timestamp is
        // compared on that scale.
        long currentTime = System.currentTimeMillis() / 1000;
        if(time > currentTime) {
            Run.alert(getContext(), "请选择小于当前的时间值");
            return;
        }
        // The order check applies only once the other end is set; equal days pass, so start and
        // end may be the same day.
        if(mIsSelectStart) {
            if(!TextUtils.isEmpty(mEndDialogDate)) {
                if(time > mEndTime) {
                    Run.alert(getContext(), "开始时间必须小于结束时间");
                    return;
                }
            }
        } else {
            if(!TextUtils.isEmpty(mStartDialogDate)) {
                if(time < mStartTime) {
                    Run.alert(getContext(), "结束时间必须大于开始时间");
                    return;
                }
            }
        }
        if(mIsSelectStart) {
            mStartDialogDate = selectShow;
            mStartTime = DateUtil.getTimeStamp(selectShow, "yyyy-MM-dd");
            mSelectTimeDialog.mStartDateView.setText(mStartDialogDate);
        } else {
            mEndDialogDate = selectShow;
            mEndTime = DateUtil.getTimeStamp(selectShow, "yyyy-MM-dd");
            mSelectTimeDialog.mEndDateView.setText(mEndDialogDate);
        }
    }

    /**
     *加载出入库数据
     */
    public void loadInfo() {
        // Each call sends a new request built from the current filters and mPage; the anonymous
        // subclass handles both outcomes against this fragment's state.
        GetInOutStoreTask task = new GetInOutStoreTask(mContext) {
            @Override
            public void getInOutListInfosArrSuccess(ArrayList<InOutListInfo> detailInfosArr, int total) {
                setPageLoading(false);
                if(mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(detailInfosArr);
                // The adapter is created on the first successful response, so before that mAdpter
                // is null and failures take the full-page path.
                if(mAdpter == null) {
                    mAdpter = new InOutListAdapter(mContext);
                    mListView.setAdapter(mAdpter);

                } else {
                    mAdpter.notifyDataSetChanged();
                }
                // More pages stay enabled while fewer records are held than the server total; for
                // example, with 20 held of 45, load-more remains on.
                mAdpter.loadMoreComplete(mInfosArr.size() < total);

            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                // A failure during load-more steps mPage back so the next attempt asks for the
                // same page again; any other failure shows the page-level error state.
                if(mAdpter != null && mAdpter.isLoadingMore()) {
                    mPage --;
                    mAdpter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // Null dates or a null keyword are passed as they are when no filter is set.
        task.startTime = mStartDate;
        task.endTime = mEndDate;
        task.bnCode = mKeyWord;
        task.setPage(mPage);
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
    /**
     * Lays each record out as six rows: a heading row with the name and a divider, then quantity,
     * type, goods code, in/out document number and time.
     */
    class InOutListAdapter extends AbsListViewAdapter {
        public InOutListAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // Advances the page before loading; loadInfo's failure handler undoes this when the
            // request fails.
            mPage ++;
            loadInfo();
        }

        @Override
        public int numberOfSection() {
            // One section per loaded record, so an empty list gives zero sections and the empty
            // view text applies.
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无相关出入库数据");
            return true;
        }
        @Override
        public int numberOfItemInSection(int i) {
            // Fixed at six, matching the six cases in getViewForIndexPath; adding a field means
            // changing both.
            return 6;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View view, ViewGroup viewGroup) {
            if(view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.wait_pay_item_view, viewGroup, false);
            }
            // The record is looked up by the position argument and the field row is chosen by the
            // section argument.
            InOutListInfo info = mInfosArr.get(position);
            TextView titleView = ViewHolder.get(view, R.id.order_id);
            TextView timeView = ViewHolder.get(view, R.id.time);
            // Views are recycled, so the divider is hidden on every bind and shown again only for
            // the heading row.
            ViewHolder.get(view, R.id.line_view).setVisibility(View.GONE);
            // one section per record, one row per field
            switch (section) {
                case 0:
                    timeView.setText("");
                    titleView.setText(info.name);
                    ViewHolder.get(view, R.id.line_view).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    timeView.setText(info.num);
                    titleView.setText("数量");
                    break;
                case 2:
                    timeView.setText(info.type);
                    titleView.setText("类型");
                    break;
                case 3:
                    timeView.setText(info.bnCode);
                    titleView.setText("货号");
                    break;
                case 4:
                    timeView.setText(info.bnString);
                    titleView.setText("出入货单号");
                    break;
                case 5:
                    timeView.setText(info.time);
                    titleView.setText("时间");
                    break;
                default:
                    break;
            }
            return view;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including the programmatic clear, keeping the clear button visible
        // only while there is text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }
}
