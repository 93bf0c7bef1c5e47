// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.listView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.R;

/**
 * Sectioned ListView adapter. Each section has an optional header, numberOfItemInSection rows and
 * an optional footer. After the sections comes a load-more row while more data is expected, or,
 * when there is nothing at all, one full-height empty row. Hooks take the position inside the
 * section first and the section second; itemKind is 0 for a row, 1 for a header, 2 for a footer.
 * Row taps reach onItemClick through the list's OnItemClickListener, which the adapter installs
 * unless the app set its own.
 */
public abstract class AbsListViewAdapter extends BaseAdapter {

    private static final int KIND_ROW = 0;
    private static final int KIND_HEADER = 1;
    private static final int KIND_FOOTER = 2;
    private static final int KIND_EMPTY = 3;
    private static final int KIND_LOAD_MORE = 4;

    private final Context mAdapterContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Result of locate(position)
    private int mLocSection;
    private int mLocPosition;
    private int mLocKind;

    // App view types are 0..mTypeBase-1; the empty row and load-more row come after them.
    private int mTypeBase = -1;

    private boolean mHasMore;
    private boolean mLoadingMore;
    // Section item count when onLoadMore was last called
    private int mLoadTriggerCount = -1;
    // Section item count at which the load-more row waits for a tap instead of loading by itself
    // (a load-more that brought nothing, usually a failure)
    private int mLoadMoreWaitCount = -1;

    private LinearLayout mEmptyLayout;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private LinearLayout mLoadMoreLayout;
    private ProgressBar mLoadMoreProgress;
    private TextView mLoadMoreText;

    public AbsListViewAdapter(Context context) {
        mAdapterContext = context;
    }

    public int numberOfSection() {
        return 1;
    }

    public abstract int numberOfItemInSection(int section);

    public abstract View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent);

    public void onItemClick(int position, int section) {
    }

    /** View type for a row, header or footer; must be below max(numberOfItemViewTypes(), 3). */
    public int getItemViewTypeForIndexPath(int position, int section, int itemKind) {
        return itemKind;
    }

    public int numberOfItemViewTypes() {
        return 1;
    }

    public boolean shouldExistSectionHeaderForSection(int section) {
        return false;
    }

    public boolean shouldExistSectionFooterForSection(int section) {
        return false;
    }

    public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public View getSectionFooterForSection(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public boolean loadMoreEnable() {
        return false;
    }

    /** Called when the load-more row comes into view (or is tapped after a load that brought nothing). */
    public void onLoadMore() {
    }

    /** Ends a load-more (or a first-page load) and records whether another page exists. */
    public void loadMoreComplete(boolean hasMore) {
        int count = sectionItemCount();
        if (mLoadingMore) {
            mLoadingMore = false;
            mLoadMoreWaitCount = count == mLoadTriggerCount ? count : -1;
        } else {
            mLoadMoreWaitCount = -1;
        }
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Asked when there is nothing to show; configure the empty view here and return true to show it. */
    protected boolean shouldDisplayEmptyView() {
        return false;
    }

    public TextView getEmptyTextView() {
        getEmptyView();
        return mEmptyTextView;
    }

    public ImageView getEmptyImageView() {
        getEmptyView();
        return mEmptyImageView;
    }

    /** The empty view: an ImageView (R.id.icon) above a TextView (R.id.text). */
    public View getEmptyView() {
        if (mEmptyLayout == null) {
            Context c = mAdapterContext;
            mEmptyLayout = new LinearLayout(c);
            mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
            mEmptyLayout.setGravity(Gravity.CENTER);
            int padding = dp(20);
            mEmptyLayout.setPadding(padding, padding, padding, padding);
            mEmptyImageView = new ImageView(c);
            mEmptyImageView.setId(R.id.icon);
            mEmptyLayout.addView(mEmptyImageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEmptyTextView = new TextView(c);
            mEmptyTextView.setId(R.id.text);
            mEmptyTextView.setGravity(Gravity.CENTER);
            mEmptyTextView.setTextColor(Color.GRAY);
            mEmptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mEmptyTextView.setText("暂无数据");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(10);
            mEmptyLayout.addView(mEmptyTextView, params);
        }
        return mEmptyLayout;
    }

    @Override
    public int getCount() {
        int count = sectionItemCount();
        if (count == 0) {
            return shouldDisplayEmptyView() ? 1 : 0;
        }
        return loadMoreEnable() && mHasMore ? count + 1 : count;
    }

    @Override
    public Object getItem(int p) {
        return null;
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public int getViewTypeCount() {
        mTypeBase = Math.max(numberOfItemViewTypes(), 3);
        return mTypeBase + 2;
    }

    @Override
    public int getItemViewType(int position) {
        locate(position);
        int base = mTypeBase >= 0 ? mTypeBase : Math.max(numberOfItemViewTypes(), 3);
        switch (mLocKind) {
            case KIND_EMPTY:
                return base;
            case KIND_LOAD_MORE:
                return base + 1;
            default:
                int type = getItemViewTypeForIndexPath(mLocPosition, mLocSection, mLocKind);
                // A type outside the declared range is not recycled rather than crashing the list.
                return type >= 0 && type < base ? type : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
    }

    @Override
    public View getView(int p, View v, ViewGroup g) {
        locate(p);
        View view;
        switch (mLocKind) {
            case KIND_HEADER:
                view = getSectionHeaderForSection(mLocSection, v, g);
                break;
            case KIND_FOOTER:
                view = getSectionFooterForSection(mLocSection, v, g);
                break;
            case KIND_EMPTY:
                view = emptyRow(g);
                break;
            case KIND_LOAD_MORE:
                view = loadMoreRow();
                break;
            default:
                view = getViewForIndexPath(mLocPosition, mLocSection, v, g);
                installItemClick(g);
                break;
        }
        return view != null ? view : new View(mAdapterContext);
    }

    private int sectionItemCount() {
        int count = 0;
        int sections = numberOfSection();
        for (int s = 0; s < sections; s++) {
            count += numberOfItemInSection(s);
            if (shouldExistSectionHeaderForSection(s)) {
                count++;
            }
            if (shouldExistSectionFooterForSection(s)) {
                count++;
            }
        }
        return count;
    }

    private void locate(int position) {
        int p = position;
        int sections = numberOfSection();
        for (int s = 0; s < sections; s++) {
            mLocSection = s;
            mLocPosition = 0;
            if (shouldExistSectionHeaderForSection(s)) {
                if (p == 0) {
                    mLocKind = KIND_HEADER;
                    return;
                }
                p--;
            }
            int rows = numberOfItemInSection(s);
            if (p < rows) {
                mLocPosition = p;
                mLocKind = KIND_ROW;
                return;
            }
            p -= rows;
            if (shouldExistSectionFooterForSection(s)) {
                if (p == 0) {
                    mLocKind = KIND_FOOTER;
                    return;
                }
                p--;
            }
        }
        mLocSection = 0;
        mLocPosition = 0;
        mLocKind = position == 0 ? KIND_EMPTY : KIND_LOAD_MORE;
    }

    private View emptyRow(ViewGroup parent) {
        View view = getEmptyView();
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private View loadMoreRow() {
        if (mLoadMoreLayout == null) {
            Context c = mAdapterContext;
            mLoadMoreLayout = new LinearLayout(c);
            mLoadMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLoadMoreLayout.setGravity(Gravity.CENTER);
            mLoadMoreLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            mLoadMoreProgress = new ProgressBar(c);
            mLoadMoreLayout.addView(mLoadMoreProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
            mLoadMoreText = new TextView(c);
            mLoadMoreText.setTextColor(Color.GRAY);
            mLoadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(8);
            mLoadMoreLayout.addView(mLoadMoreText, params);
            mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mLoadingMore) {
                        startLoadMore();
                    }
                }
            });
        }
        if (!mLoadingMore && sectionItemCount() != mLoadMoreWaitCount) {
            startLoadMore();
        }
        return mLoadMoreLayout;
    }

    private void startLoadMore() {
        mLoadingMore = true;
        mLoadTriggerCount = sectionItemCount();
        mLoadMoreWaitCount = -1;
        updateLoadMoreRow();
        // Posted, so the app's request does not start in the middle of a layout pass.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    private void updateLoadMoreRow() {
        mLoadMoreProgress.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
        mLoadMoreText.setText(mLoadingMore ? "正在加载..." : "点击加载更多");
    }

    private void installItemClick(ViewGroup parent) {
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            if (adapterView.getOnItemClickListener() == null) {
                adapterView.setOnItemClickListener(new ItemClickDispatcher());
            }
        }
    }

    private void dispatchItemClick(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        locate(position);
        if (mLocKind == KIND_ROW) {
            onItemClick(mLocPosition, mLocSection);
        }
    }

    private int dp(float dip) {
        return Math.round(dip * mAdapterContext.getResources().getDisplayMetrics().density);
    }

    // Sends a tap to whichever AbsListViewAdapter the list shows at that moment.
    private static class ItemClickDispatcher implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (parent instanceof ListView) {
                position -= ((ListView) parent).getHeaderViewsCount();
            }
            if (adapter instanceof AbsListViewAdapter) {
                ((AbsListViewAdapter) adapter).dispatchItemClick(position);
            }
        }
    }
}
