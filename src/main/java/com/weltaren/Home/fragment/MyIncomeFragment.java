/*
 * Shows the user's income from GetMyIncomeTask and offers three shortcuts that open
 * WealthBillListFragment for today, the last 7 days or the last 30 days. Each shortcut computes
 * start and end times as "yyyy/MM/dd HH:mm" strings in goWealthBill and passes them as intent
 * extras. Any load failure switches the page to its failure state, from which onReloadPage runs
 * the request again.
 */
package com.weltaren.Home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.WealthBill.fragment.WealthBillListFragment;
import com.weltaren.api.WealthBill.GetMyIncomeTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.DateUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class MyIncomeFragment extends AppBaseFragment implements View.OnClickListener {
    TextView mMyIncomeView;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("我的收入");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.my_income_content_view);
        mMyIncomeView = (TextView) findViewById(R.id.income_value);
        findViewById(R.id.today_income).setOnClickListener(this);
        findViewById(R.id.seven_day_income).setOnClickListener(this);
        findViewById(R.id.thirty_day_income).setOnClickListener(this);

        // The first load shares onReloadPage with the retry path, so both show the loading state
        // and start a new request.
        onReloadPage();

    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetMyIncomeTask task = new GetMyIncomeTask(mContext) {
            @Override
            public void getMyIncomeSuccess(String income) {
                setPageLoading(false);
                // The income string from the response is shown after a fixed prefix character.
                mMyIncomeView.setText("\uffe5" + income);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    @Override
    public void onClick(View view) {
        // Each shortcut view maps to an index: 0 today, 1 seven days, 2 thirty days.
        switch (view.getId()) {
            case R.id.today_income:
                goWealthBill(0);
                break;
            case R.id.seven_day_income:
                goWealthBill(1);
                break;
            case R.id.thirty_day_income:
                goWealthBill(2);
                break;

        }
    }
    /**
     * Builds the time range for the chosen index, ending at the current minute, and opens the bill
     * list with it.
     */
    void goWealthBill(int index) {
        // An index other than 0 to 2 leaves the start as an empty string.
        String startTime = new String();
        String endTime;

        // Seconds since the epoch, so day offsets below are in seconds: 24 * 60 * 60 * 7 = 604800
        // and 24 * 60 * 60 * 30 = 2592000.
        long currentData = System.currentTimeMillis() / 1000;
        endTime = DateUtil.formatTime(currentData, "yyyy/MM/dd HH:mm");
        switch (index) {
            // Today starts at midnight: the date part of now with " 00:00" appended, while the end
            // keeps the current hour and minute.
            case 0:
                //当日
                startTime = DateUtil.formatTime(currentData, "yyyy/MM/dd") + " 00:00";
                break;
            // Seven days back from this exact minute, not from midnight.
            case 1:
                //近7天
                startTime = DateUtil.formatTime(currentData - 24 * 60 * 60 * 7, "yyyy/MM/dd HH:mm");
                break;
            case 2:
                //近30天
                startTime = DateUtil.formatTime(currentData - 24 * 60 * 60 * 30, "yyyy/MM/dd HH:mm");
                break;
        }
        // The start time travels under EXTRA_VALUE and the end time under EXTRA_ID, and the
        // receiving fragment reads them by those keys.
        startActivity(AppBaseActivity.getIntentWithFragment(mContext, WealthBillListFragment.class)
                .putExtra("com.qianseit.EXTRA_VALUE", startTime)
                .putExtra("com.qianseit.EXTRA_ID", endTime));
    }
}
