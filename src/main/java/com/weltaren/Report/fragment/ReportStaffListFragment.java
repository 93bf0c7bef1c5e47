/*
 * Lists either staff report rows or shop report rows, chosen by the "isShop" extra, with titles
 * and columns picked by the "type" extra. StaffReportListTask is started with the keyword, mode,
 * type and recommend flag. Its callback refills the shared mInfosArr, fills the staff totals or
 * the single-day sum, and then creates or notifies the adapter. A search runs on the keyboard's
 * search action, and clearing the text drops the keyword and loads again. Staff mode loads once
 * during initialize, while shop mode loads in every onResume. Tapping a row opens a detail screen
 * chosen by mode and type.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Report.api.StaffReportListTask;
import com.weltaren.Report.model.StaffReportListInfo;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 员工报表列表
 */
public class ReportStaffListFragment extends AppBaseFragment implements TextWatcher {
    /**
     * Refilled in place by loadInfo and read directly by StaffListAdapter.
     */
    ArrayList<StaffReportListInfo> mInfosArr = new ArrayList<>();
    /**
     * A white drawable with rounded corners; pxFormDip turns 6 dip into pixels for the current
     * screen density.
     */
    CornerBorderDrawable mContainerBorder;

    /**
     * mIsShopWealth is read from the "isShop" extra with default false, and it picks the layout,
     * loading time, row layout and click target. mIsRecommend also defaults to false.
     */
    Boolean mIsRecommend, mIsShopWealth;

    ListView mListView;
    StaffListAdapter mAdpater;
    Button mSearchButton;
    EditText mEditText;
    /**
     * Null until the first search, and an empty string after the search is cleared. It is sent as
     * task.keyWord.
     */
    String mKeyword;
    /**
     * Defaults to 1. Shop types 7–11 and staff types 4 and 5 set titles; any other value keeps the
     * layout's defaults.
     */
    int mType;
    /**
     * Assigned only in shop mode with type 11.
     */
    TextView mSingleDayTotalView;

    /**
     * Assigned only in staff mode, and the success callback writes them only then.
     */
    TextView mRefundView, mBusinessView, mCommisionView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.report_list_content_view);
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mIsShopWealth = getExtraBooleanFromBundle("isShop", false);
        mType = getExtraIntFromBundle("type", 1);

        if (mIsShopWealth) {
            TextView titleFirst = (TextView) findViewById(R.id.title_first);
            TextView titleSec = (TextView) findViewById(R.id.title_sec);
            TextView titleThrid = (TextView) findViewById(R.id.title_third);
            TextView titleForth = (TextView) findViewById(R.id.title_forth);
            switch (mType) {
                case 7:
                    getNavigationBar().setTitle("门店财务报表");
                    titleFirst.setText("收入");
                    titleSec.setText("支出");
                    titleThrid.setText("毛利率");
                    titleForth.setText("总利润");
                    break;
                case 8:
                    getNavigationBar().setTitle("门店预存款统计");
                    // Types 8 and 10 have three value columns, so the fourth title is hidden.
                    titleForth.setVisibility(View.GONE);
                    titleFirst.setText("充值");
                    titleSec.setText("支出");
                    titleThrid.setText("剩余");
                    break;
                case 9:
                    getNavigationBar().setTitle("积分统计");
                    titleFirst.setText("消费");
                    titleSec.setText("冻结");
                    titleThrid.setText("商品");
                    titleForth.setText("优惠券");
                    break;
                case 10:
                    getNavigationBar().setTitle("门店对账单");
                    titleForth.setVisibility(View.GONE);
                    titleFirst.setText("进账");
                    titleSec.setText("出账");
                    titleThrid.setText("余额");
                    break;
                case 11:
                    getNavigationBar().setTitle("门店单日收入");
                    // Type 11 shows a strip for the day's total and hides the fourth top view.
                    findViewById(R.id.single_day_total).setVisibility(View.VISIBLE);
                    mSingleDayTotalView = (TextView) findViewById(R.id.total_singleday);
                    findViewById(R.id.top_view_forth).setVisibility(View.GONE);
                    // The layout's own titles name the staff columns; this list has none.
                    titleFirst.setText("");
                    titleSec.setText("");
                    titleThrid.setText("");
                    break;
            }
        } else {
            switch (mType) {
                case 4:
                    getNavigationBar().setTitle("销售分红");
                    break;
                case 5:
                    getNavigationBar().setTitle("团队分红");
                    break;
            }
        }

        // Shop mode hides two of the top views. Staff mode binds the three total views and hides
        // the fourth.
        if (mIsShopWealth) {
            findViewById(R.id.top_view_sec).setVisibility(View.GONE);
            findViewById(R.id.top_view_third).setVisibility(View.GONE);
        } else {
            mCommisionView = (TextView) findViewById(R.id.staff_commision);
            mRefundView = (TextView) findViewById(R.id.staff_refund);
            mBusinessView = (TextView) findViewById(R.id.staff_business);
            findViewById(R.id.top_view_forth).setVisibility(View.GONE);
        }

        mContainerBorder = new CornerBorderDrawable();
        mContainerBorder.setBackgroundColor(getColor(R.color.white));
        mContainerBorder.setCornerRadius(SizeUtil.pxFormDip(6, mContext));
        mIsRecommend = getExtraBooleanFromBundle("isRecommend", false);

        mSearchButton = (Button) findViewById(R.id.search_btn);
        // Hidden at first; afterTextChanged shows it while the field has text. Clicking it clears
        // the text and the keyword and loads the unfiltered list.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mKeyword = "";
                loadInfo();
            }
        });
        mEditText = (EditText) findViewById(R.id.search_text);
        mEditText.setHint(mIsShopWealth ? "请输入门店名称" : "请输入员工姓名");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Empty text shows the field's hint as an alert
                // instead of searching, and returning true consumes the action either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        Run.alert(mActivity, mEditText.getHint().toString());
                    } else {
                        mKeyword = mEditText.getText().toString();
                        loadInfo();
                    }
                    return true;
                }
                return false;
            }
        });
        mListView = (ListView) findViewById(R.id.report_staff_list_view);
        mListView.setDividerHeight(0);
        // Added after mSearchButton is found, because afterTextChanged changes its visibility.
        mEditText.addTextChangedListener(this);

        // Shop mode loads in onResume instead. onResume runs after initialize and again on each
        // return, so shop totals refresh after a detail screen closes.
        if (!mIsShopWealth) {
            onReloadPage();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing alone never loads. Only emptying the field while a keyword is active does: for
        // example, after searching "abc", deleting every character resets mKeyword and reloads the
        // full list.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(mEditText.getText()) && !TextUtils.isEmpty(mKeyword)) {
            mKeyword = "";
            loadInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsShopWealth) {
            onReloadPage();
        }
    }

    @Override
    protected void onReloadPage() {
        // Searches call loadInfo directly, so only this path shows the page loading state.
        setPageLoading(true);
        loadInfo();
    }

    void loadInfo() {
        StaffReportListTask task = new StaffReportListTask(mContext) {
            @Override
            public void getStaffReportInfosArrSuccess(ArrayList<StaffReportListInfo> infosArr, String commisionTotal, String businessTotal, String refundTotal) {
                setPageLoading(false);
                // The total views exist only in staff mode, so shop mode skips them.
                if (!mIsShopWealth) {
                    mCommisionView.setText(commisionTotal);
                    mRefundView.setText(refundTotal);
                    mBusinessView.setText(businessTotal);
                }
                mInfosArr.clear();
                mInfosArr.addAll(infosArr);
                // Sums each row's business string as a double. For example, "12.5" and "7.5" give
                // 20.0, and string concatenation shows it as "20.0".
                if (mType == 11) {
                    double total = 0;
                    for (int i = 0; i < mInfosArr.size(); i++) {
                        total += Double.valueOf(mInfosArr.get(i).business);
                    }
                    mSingleDayTotalView.setText("" + total);
                }
                // Created on the first success; after that the existing adapter is notified, since
                // it reads mInfosArr directly.
                if (mAdpater == null) {
                    mAdpater = new StaffListAdapter(mContext);
                    mListView.setAdapter(mAdpater);
                } else {
                    mAdpater.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject info) {
                super.onFail(task, info);
                // Hides the loading state, then marks the page as failed.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        // Set before start(), because the task builds its request from these fields.
        task.isRecommend = mIsRecommend;
        task.keyWord = mKeyword;
        task.isShop = mIsShopWealth;
        task.type = mType;
        task.start();
    }

    class StaffListAdapter extends AbsListViewAdapter {
        public StaffListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Mode and type are fixed for the fragment's life, so a recycled convertView always
            // comes from the same layout this branch inflates.
            if (mIsShopWealth) {
                if (mType == 11) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.single_income_shop_item_view, parent, false);
                    }

                    // Each of the three row layouts shows spannableString when it is set, and
                    // staffName otherwise.
                    StaffReportListInfo info = mInfosArr.get(position);
                    ((TextView) ViewHolder.get(convertView, R.id.branch_name)).setText(info.spannableString == null ? info.staffName : info.spannableString);
                    ((TextView) ViewHolder.get(convertView, R.id.amount)).setText(info.business);
                    // The divider line is shown only above the first row.
                    ViewHolder.get(convertView, R.id.line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.report_shop_list_item, parent, false);
                    }

                    StaffReportListInfo info = mInfosArr.get(position);
                    ((TextView) ViewHolder.get(convertView, R.id.branch_name)).setText(info.spannableString == null ? info.staffName : info.spannableString);
                    TextView profit = ((TextView) ViewHolder.get(convertView, R.id.branch_profit));
                    // The profit column appears only for types 7 and 9, the types whose header
                    // keeps its fourth title. The shop columns reuse the business, level, ratio
                    // and commision fields.
                    profit.setVisibility(mType == 7 || mType == 9 ? View.VISIBLE : View.GONE);
                    profit.setText(info.business);
                    ((TextView) ViewHolder.get(convertView, R.id.branch_income)).setText(info.level);
                    ((TextView) ViewHolder.get(convertView, R.id.branch_outcome)).setText(info.ratio);
                    ((TextView) ViewHolder.get(convertView, R.id.branch_lirun)).setText(info.commision);
                }
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.report_list_item_layout, parent, false);
                }

                // In staff rows, level is parsed as an integer to give the number of rating stars.
                StaffReportListInfo info = mInfosArr.get(position);
                ((TextView) ViewHolder.get(convertView, R.id.staff_name)).setText(info.spannableString == null ? info.staffName : info.spannableString);
                ((RatingBar) ViewHolder.get(convertView, R.id.staff_rating)).setRating(Integer.valueOf(info.level));
                ((TextView) ViewHolder.get(convertView, R.id.staff_ratio)).setText(info.ratio);
                ((TextView) ViewHolder.get(convertView, R.id.staff_business)).setText(info.business);
                ((TextView) ViewHolder.get(convertView, R.id.staff_commision)).setText(info.commision);
            }
            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText(mIsShopWealth ? "暂无门店数据" : "暂无门店员工数据");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // position indexes the same mInfosArr the adapter draws from.
            StaffReportListInfo info = mInfosArr.get(position);
            if (mIsShopWealth) {
                // Types 7 and 10 open ShopWealthHomeFragment through an Intent, passing the type
                // as an int extra.
                if (mType == 7 || mType == 10) {
                    Intent intent = new Intent(mActivity, ShopWealthHomeFragment.class);
                    intent.putExtra("com.qianseit.EXTRA_ID", info.staffID);
                    intent.putExtra("com.qianseit.EXTRA_VALUE", mType);
                    startActivity(intent);
                } else if (mType == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.qianseit.EXTRA_ID", info.staffID);
                    bundle.putBoolean("com.qianseit.EXTRA_VALUE", true);
                    startActivity(SingleDayIncomeFragment.class, bundle);
                } else {
                    // Every other shop type, such as 8 or 9, opens ReportShopWealthListFragment
                    // with its type.
                    Bundle bundle = new Bundle();
                    bundle.putString("com.qianseit.EXTRA_ID", info.staffID);
                    bundle.putInt("type", mType);
                    startActivity(ReportShopWealthListFragment.class, bundle);
                }
            } else {
                // Staff rows pass the whole row as a Parcelable, together with the recommend flag
                // and the type.
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.qianseit.EXTRA_VALUE", info);
                bundle.putBoolean("com.qianseit.EXTRA_EXTRA_VALUE", mIsRecommend);
                bundle.putInt("com.qianseit.EXTRA_DATA", mType);
                startActivity(ReportDetailFragment.class, bundle);
            }
        }
    }
}
