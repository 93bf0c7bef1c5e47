/*
 * Builds the purchase-management screen: three tabs, each a PrePurchaseHistoryFragment for one
 * review status, under a navigation bar with a back button and a New button that opens the
 * pre-purchase submission screen. getTitles and getFragments list their entries in the same order:
 * under review, approved and rejected, matching statuses 1, 2 and 3.
 */
package com.weltaren.InOutStock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class PrePurchaseHistoryManagerFragment extends PageFragment {
    @Override
    public String[] getTitles() {
        ArrayList<String> sList=new ArrayList<String>();
        sList.add("正在审核");
        sList.add("审核成功");
        sList.add("审核失败");
        return sList.toArray(new String[sList.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
        PrePurchaseHistoryFragment fragment=new PrePurchaseHistoryFragment();
        // Statuses 1, 2 and 3 line up with the titles under review, approved and rejected; none is
        // 0, so the child pages show no navigation bar of their own.
        fragment.setmStatus(1);
        fragments.add(fragment);
        PrePurchaseHistoryFragment fragment2=new PrePurchaseHistoryFragment();
        fragment2.setmStatus(2);
        fragments.add(fragment2);
        PrePurchaseHistoryFragment fragment3=new PrePurchaseHistoryFragment();
        fragment3.setmStatus(3);
        fragments.add(fragment3);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("采购管理");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        TextView newbuild = getNavigationBar().setNavigationItem("新建", null, 1);
        newbuild.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        newbuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Opens the pre-purchase submission screen in an activity that hosts that fragment.
              startActivity(AppBaseActivity.getIntentWithFragment(mContext,CommitPrePurchaseFragment.class));
            }
        });
        // Tabs share the width equally, with dividers in the divider colour, and reloadTabLayout
        // runs only after this styling is set.
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setDividerWidth(1.0f);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        reloadTabLayout();
    }
}
