package com.weltaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weltaren.Home.fragment.HomeFragment;
import com.weltaren.Me.fragment.MeFragment;
import com.weltaren.Report.fragment.ReportTypeListFragment;
import com.lhx.library.activity.AppBaseActivity;

/**
 * The screen after login: the home grid, the report menu ("数据") and "我的", switched by the tab
 * bar at the bottom.
 */
public class MainActivity extends AppBaseActivity {

    private static MainActivity mMainActivity;

    Fragment[] mFragments = new Fragment[3];
    TextView[] mTabViews = new TextView[3];
    int mCurrentIndex = -1;

    public static MainActivity getMainActivity() {
        return mMainActivity;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.main_activity_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;

        mTabViews[0] = (TextView) findViewById(R.id.main_tab_home);
        mTabViews[1] = (TextView) findViewById(R.id.main_tab_report);
        mTabViews[2] = (TextView) findViewById(R.id.main_tab_me);
        for (int i = 0; i < mTabViews.length; i++) {
            final int index = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    /**
     * Each tab's fragment is added the first time it is chosen and only hidden afterwards, so it
     * keeps its state and is not initialized again.
     */
    void selectTab(int index) {
        if (index == mCurrentIndex) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] == null) {
                mFragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            }
            if (mFragments[i] != null && i != index) {
                ft.hide(mFragments[i]);
            }
        }
        if (mFragments[index] == null) {
            mFragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new ReportTypeListFragment() : new MeFragment();
            ft.add(R.id.main_fragment_container, mFragments[index], "main_tab_" + index);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commitAllowingStateLoss();
        mCurrentIndex = index;

        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.main_tab_normal));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMainActivity == this) {
            mMainActivity = null;
        }
    }

    /**
     * Opens another installed app by its package name.
     */
    public void openOtherApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Run.alert(this, "未安装该应用");
            return;
        }
        startActivity(intent);
    }
}
