/*
 * Builds a tabbed discover screen whose tabs are article nodes fetched from the server, with one
 * ArticleListFragment per node. initialize styles the navigation bar and tab strip, reads two
 * boolean extras and calls onReloadPage, which shows loading and starts the node request. On
 * success the nodes are stored, and the tab layout is rebuilt only when at least one node arrived.
 * On failure the page is marked failed.
 */
package com.weltaren.Activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.model.ArticleNodeInfo;
import com.weltaren.R;
import com.weltaren.api.Activity.GetArticleNodeTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticlePageFragment extends PageFragment {
    /**
     * Null until the node request succeeds. Both getTitles and getFragments iterate it, so they
     * depend on it being set.
     */
    private ArrayList<ArticleNodeInfo> mTypeInfos;
    Boolean mIsStore = false;

    @Override
    public String[] getTitles() {
        // Titles follow list order, the same order getFragments uses, so tab i and page i refer to
        // the same node.
        ArrayList<String> titles = new ArrayList<>(mTypeInfos.size());
        for (ArticleNodeInfo info:mTypeInfos){
            titles.add(info.nodeName);
        }
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> pageFragments = new ArrayList<>(mTypeInfos.size());
        for (int i = 0; i < mTypeInfos.size();i++) {
            ArticleNodeInfo info = mTypeInfos.get(i);
            // Each page gets its node ID and type here, before it initializes, because its first
            // request uses them.
            ArticleListFragment fragment = new ArticleListFragment();
            fragment.setmNodeID(info.nodeID);
            fragment.setmNodeType(info.nodeType);
            pageFragments.add(fragment);
        }
        return pageFragments.toArray(new Fragment[pageFragments.size()]);
    }


    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("发现");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // A back navigation item is added only when this extra is true; it defaults to false.
        if (getExtraBooleanFromBundle("com.qianseit.EXTRA_ID", false)) {
            getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    back();
                }
            });
        }
        mTabLayout.setIndicatorWidth(25);
        mTabLayout.setIndicatorHeight(4);
        mTabLayout.setTabSpaceEqual(false);
        mTabLayout.setUnderlineHeight(0);
        // Stored so loadInfo can pass it to the node task as isStore.
        mIsStore = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
        onReloadPage();

    }

    @Override
    protected void onReloadPage() {
       setPageLoading(true);
        loadInfo();
    }

    private void loadInfo() {
        GetArticleNodeTask nodeTask = new GetArticleNodeTask(mContext) {
            @Override
            public void getNodeInfosArrSuccess(ArrayList<ArticleNodeInfo> typeInfos) {
                // Loading is cleared first. An empty or null list then leaves the tabs as they
                // were.
                setPageLoading(false);
                mTypeInfos = typeInfos;
                if(mTypeInfos != null && mTypeInfos.size() > 0){
                    reloadTabLayout();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject errorJson) {
                super.onFail(httpJsonAsyncTask, errorJson);
                // After the base failure handling runs, the page is switched to its load-failed
                // state.
                setPageLoadFail(true);
            }
        };
        nodeTask.isStore = mIsStore;
        nodeTask.start();
    }

}
