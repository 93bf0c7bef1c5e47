// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lhx.library.util.SizeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Screen whose content is one ListView (mListView), wrapped in a pull-to-refresh frame when hasRefresh()
 * is true. mCurPage is the subclasses' paging counter (starts at 1; the library never changes it).
 */
public abstract class ListViewFragment extends AppBaseFragment {

    protected ListView mListView;
    protected int mCurPage = 1;

    private PtrFrameLayout mPtrFrameLayout;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mContext);
        mPtrFrameLayout = null;
        if (!hasRefresh()) {
            setContentView(mListView);
            return;
        }
        final ListView listView = mListView;
        final TextView header = new TextView(mContext);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setHeight(SizeUtil.pxFormDip(50, mContext));
        header.setText("下拉刷新");
        mPtrFrameLayout = new PtrFrameLayout(mContext) {
            {
                addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mContent = listView;
                setHeaderView(header);
            }
        };
        mPtrFrameLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.setText("下拉刷新");
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.setText("下拉刷新");
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.setText("正在刷新...");
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.setText("刷新完成");
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                           PtrIndicator indicator) {
                if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                    header.setText(indicator.getCurrentPosY() >= frame.getOffsetToRefresh() ? "释放刷新" : "下拉刷新");
                }
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ListViewFragment.this.onRefreshBegin(frame);
            }
        });
        setContentView(mPtrFrameLayout);
    }

    /** Whether the list can be pulled to refresh. */
    public boolean hasRefresh() {
        return false;
    }

    /** Called when the user pulls to refresh. */
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    public boolean isRefreshing() {
        return mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing();
    }

    public void refreshComplete() {
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }
}
