// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.weltaren.R;

/**
 * Sectioned RecyclerView adapter. Hooks take the position inside the section first and the
 * section second. Taps on items reach onItemClick. When there are no items and
 * shouldDisplayEmptyView() returns true, one full-size empty view is shown instead.
 * A LayoutManager the app already set is kept; otherwise a vertical list is used.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    static final int KIND_ITEM = 0;
    static final int KIND_HEADER = 1;
    static final int KIND_FOOTER = 2;
    static final int KIND_EMPTY = 3;

    private static final int EMPTY_VIEW_TYPE = Integer.MIN_VALUE + 1;

    private final Context mAdapterContext;
    private final RecyclerView mTargetView;

    // Result of locate(position)
    int mLocSection;
    int mLocPosition;
    int mLocKind;

    private LinearLayout mEmptyLayout;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        mTargetView = recyclerView;
        mAdapterContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mAdapterContext));
        }
    }

    public int numberOfSection() {
        return 1;
    }

    public abstract int numberOfItemInSection(int section);

    public abstract RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent);

    public abstract void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section);

    public void onItemClick(int position, int section) {
    }

    public void onItemClick(int position, int section, View view) {
        onItemClick(position, section);
    }

    /** No caller turns it on; the adapter has no load-more row. */
    public boolean loadMoreEnable() {
        return false;
    }

    protected boolean shouldDisplayEmptyView() {
        return false;
    }

    // Section headers, footers and view types; RecyclerViewGridAdapter fills them in.
    boolean hasHeader(int section) {
        return false;
    }

    boolean hasFooter(int section) {
        return false;
    }

    int viewTypeFor(int position, int section, int itemKind) {
        return 0;
    }

    void bindHeader(RecyclerViewHolder holder, int section) {
    }

    void bindFooter(RecyclerViewHolder holder, int section) {
    }

    /** The empty view: an ImageView (R.id.icon) above a TextView (R.id.text). */
    View emptyView() {
        if (mEmptyLayout == null) {
            Context c = mAdapterContext;
            int padding = dp(20);
            mEmptyLayout = new LinearLayout(c);
            mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
            mEmptyLayout.setGravity(Gravity.CENTER);
            mEmptyLayout.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(c);
            icon.setId(R.id.icon);
            mEmptyLayout.addView(icon, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(c);
            text.setId(R.id.text);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setText("暂无数据");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(10);
            mEmptyLayout.addView(text, params);
        }
        return mEmptyLayout;
    }

    @Override
    public int getItemCount() {
        int count = sectionItemCount();
        if (count == 0) {
            return shouldDisplayEmptyView() ? 1 : 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        locate(position);
        return mLocKind == KIND_EMPTY ? EMPTY_VIEW_TYPE : viewTypeFor(mLocPosition, mLocSection, mLocKind);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW_TYPE) {
            // A holder of its own around the one empty view, which moves in when bound.
            return new RecyclerViewHolder(new FrameLayout(mAdapterContext));
        }
        final RecyclerViewHolder holder = onCreateViewHolderForViewType(viewType, parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                locate(position);
                if (mLocKind == KIND_ITEM) {
                    RecyclerViewAdapter.this.onItemClick(mLocPosition, mLocSection, v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        locate(position);
        switch (mLocKind) {
            case KIND_HEADER:
                bindHeader(holder, mLocSection);
                break;
            case KIND_FOOTER:
                bindFooter(holder, mLocSection);
                break;
            case KIND_EMPTY:
                int height = mTargetView.getHeight() - mTargetView.getPaddingTop() - mTargetView.getPaddingBottom();
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
                View empty = emptyView();
                if (empty.getParent() != holder.itemView) {
                    if (empty.getParent() instanceof ViewGroup) {
                        ((ViewGroup) empty.getParent()).removeView(empty);
                    }
                    ((FrameLayout) holder.itemView).addView(empty, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
            default:
                onBindItemViewHolderForIndexPath(holder, mLocPosition, mLocSection);
                break;
        }
    }

    int sectionItemCount() {
        int count = 0;
        int sections = numberOfSection();
        for (int s = 0; s < sections; s++) {
            count += numberOfItemInSection(s);
            if (hasHeader(s)) {
                count++;
            }
            if (hasFooter(s)) {
                count++;
            }
        }
        return count;
    }

    void locate(int position) {
        int p = position;
        int sections = numberOfSection();
        for (int s = 0; s < sections; s++) {
            mLocSection = s;
            mLocPosition = 0;
            if (hasHeader(s)) {
                if (p == 0) {
                    mLocKind = KIND_HEADER;
                    return;
                }
                p--;
            }
            int items = numberOfItemInSection(s);
            if (p < items) {
                mLocPosition = p;
                mLocKind = KIND_ITEM;
                return;
            }
            p -= items;
            if (hasFooter(s)) {
                if (p == 0) {
                    mLocKind = KIND_FOOTER;
                    return;
                }
                p--;
            }
        }
        mLocSection = 0;
        mLocPosition = 0;
        mLocKind = KIND_EMPTY;
    }

    private int dp(float dip) {
        return Math.round(dip * mAdapterContext.getResources().getDisplayMetrics().density);
    }
}
