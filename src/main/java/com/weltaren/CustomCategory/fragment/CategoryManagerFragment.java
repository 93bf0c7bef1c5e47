/*
 * Manages the goods of one category in two tabs, each a CategoryGoodListFragment: the first lists
 * goods in the category, with delete and image upload, and the second lists goods that can be
 * added. A page-1 request at load time only fetches the two counts, which are shown in the tab
 * titles. When either child completes an add or delete, its callback reloads the other child,
 * shifts both counts by one, redraws the titles, selects a tab and stores the category id and
 * in-category count as the activity result.
 */
package com.weltaren.CustomCategory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.CustomCategory.api.GetCategoryGoodListTask;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryManagerFragment extends PageFragment {
    String mCateID;
    String mCateName;
    /**
     * Goods already in the category, shown in the first tab title and returned through
     * callBackRefresh.
     */
    int mCateCount = 0;
    /**
     * Goods not in the category, shown in the second tab title.
     */
    int mNoCateCount = 0;
    CategoryGoodListFragment mAddGoodListFragment;
    CategoryGoodListFragment mRemoveGoodListFragment;
    ArrayList<Fragment> mFragmentsArr = new ArrayList<>();

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        getNavigationBar().setTitle("商品管理");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        // The category id and name come from the launching bundle and are passed on to both child
        // lists.
        mCateID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mCateName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");

        mTabLayout.setTabSpaceEqual(true);
        onReloadPage();
    }

    @Override
    public String[] getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        // The title order matches getFragments: index 0 is the in-category list and index 1 is the
        // add list.
        titles.add("本类商品(" + String.valueOf(mCateCount) + ")");
        titles.add("商品查询(" + String.valueOf(mNoCateCount) + ")");
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        // The children are built only once; later calls return the cached array, so their setup
        // and callbacks are not repeated.
        if (mFragmentsArr.size() != 0) {
            return mFragmentsArr.toArray(new Fragment[mFragmentsArr.size()]);
        }

        mAddGoodListFragment = new CategoryGoodListFragment();
        mAddGoodListFragment.mIsAdd = true;
        mAddGoodListFragment.mCateID = mCateID;
        // The add list gets a fixed category label instead of mCateName.
        mAddGoodListFragment.mCateName = "未分类";
        mAddGoodListFragment.mUploadImage = false;

        mRemoveGoodListFragment = new CategoryGoodListFragment();
        mRemoveGoodListFragment.mIsAdd = false;
        mRemoveGoodListFragment.mUploadImage = true;
        mRemoveGoodListFragment.mCateName = mCateName;
        mRemoveGoodListFragment.mCateID = mCateID;

        mAddGoodListFragment.mActionBack = new CategoryGoodListFragment.ActionCallBack() {
            @Override
            public void actionRefreshCallBack() {
                mRemoveGoodListFragment.onReloadPage();
                // Adding moves one good between the counts. The no-category count stops at 0, so
                // counts of 5 and 0 become 6 and 0.
                mCateCount++;
                if (mNoCateCount >= 1) {
                    mNoCateCount--;
                }
                reloadTabLayout();
                // Index 1 is the add list, the second entry added to mFragmentsArr, so the user
                // stays on the tab where the add happened.
                mTabLayout.setCurrentTab(1);
                callBackRefresh();
            }
        };

        mRemoveGoodListFragment.mActionBack = new CategoryGoodListFragment.ActionCallBack() {
            @Override
            public void actionRefreshCallBack() {
                mAddGoodListFragment.onReloadPage();
                mNoCateCount++;
                // The floor at 0 keeps the in-category count from going negative if it was already
                // out of step with the server.
                if (mCateCount >= 1) {
                    mCateCount--;
                }
                reloadTabLayout();
                // Index 0 is the in-category list, where the delete happened.
                mTabLayout.setCurrentTab(0);
                callBackRefresh();
            }
        };

        mFragmentsArr.add(mRemoveGoodListFragment);
        mFragmentsArr.add(mAddGoodListFragment);
        return mFragmentsArr.toArray(new Fragment[mFragmentsArr.size()]);
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        // Only the counts from this response are used; the rows are ignored, since each child
        // loads its own list.
        GetCategoryGoodListTask task = new GetCategoryGoodListTask(mContext) {

            @Override
            public void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> infosArr, int page, int cateCount, int noCateCount) {
                setPageLoading(false);
                mCateCount = cateCount;
                mNoCateCount = noCateCount;
                reloadTabLayout();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jo) {
                super.onFail(task, jo);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.isAdd = false;
        task.setPage(1);
        task.cateID = mCateID;
        task.start();
    }

    void callBackRefresh() {
        Intent intent = new Intent();
        intent.putExtra("com.qianseit.EXTRA_ID", mCateID);
        intent.putExtra("com.qianseit.EXTRA_VALUE", mCateCount);
        // The result is overwritten after every change, so the caller receives the latest
        // in-category count.
        mActivity.setResult(Activity.RESULT_OK, intent);
    }
}
