// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lhx.library.section.EdgeInsets;
import com.lhx.library.viewHoler.RecyclerViewHolder;

/**
 * Sectioned grid. Installs its own vertical GridLayoutManager with getDifferentColumnProduct()
 * spans; an item of section s spans product / numberOfColumnInSection(s), headers, footers and
 * the empty view span the whole width. getItemSpaceAtSection is the gap between cells (both
 * directions); getSectionInsetsAtSection pads the section's cells, and its left/right also
 * indent the header and footer unless they opt out.
 */
public abstract class RecyclerViewGridAdapter extends RecyclerViewAdapter {

    private final GridLayoutManager mGridLayoutManager;
    private int mItemSpace;
    private EdgeInsets mSectionInsets;

    public RecyclerViewGridAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        mGridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int product = columnProduct();
                locate(position);
                if (mLocKind != KIND_ITEM) {
                    return product;
                }
                return Math.max(1, Math.min(product, product / columns(mLocSection)));
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        // A new adapter on the same view replaces the spacing of an earlier one.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof SpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(new SpacingDecoration());
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateSpanCount();
            }
        });
    }

    /** The int (callers pass 1, a vertical grid) is not used. */
    public RecyclerViewGridAdapter(int unused, RecyclerView recyclerView) {
        this(recyclerView);
    }

    public int numberOfColumnInSection(int section) {
        return 1;
    }

    /** A span count that every section's column count divides. */
    public int getDifferentColumnProduct() {
        return 1;
    }

    public int getItemSpaceAtSection(int section) {
        return mItemSpace;
    }

    public EdgeInsets getSectionInsetsAtSection(int section) {
        return mSectionInsets != null ? mSectionInsets : new EdgeInsets(0, 0, 0, 0);
    }

    public void setSectionInsets(EdgeInsets insets) {
        mSectionInsets = insets;
    }

    public int getItemViewTypeForIndexPath(int position, int section, int itemKind) {
        return itemKind;
    }

    public void setItemSpace(int space) {
        mItemSpace = space;
    }

    public boolean shouldExistSectionHeaderForSection(int section) {
        return false;
    }

    public boolean shouldExistSectionFooterForSection(int section) {
        return false;
    }

    public boolean headerShouldUseSectionInsets(int section) {
        return true;
    }

    public boolean footerShouldUseSectionInsets(int section) {
        return true;
    }

    public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int section) {
    }

    public void onBindFooterViewHolderForSection(RecyclerViewHolder holder, int section) {
    }

    /** The empty view: an ImageView (R.id.icon) above a TextView (R.id.text). */
    public View getEmptyView() {
        return emptyView();
    }

    @Override
    boolean hasHeader(int section) {
        return shouldExistSectionHeaderForSection(section);
    }

    @Override
    boolean hasFooter(int section) {
        return shouldExistSectionFooterForSection(section);
    }

    @Override
    int viewTypeFor(int position, int section, int itemKind) {
        return getItemViewTypeForIndexPath(position, section, itemKind);
    }

    @Override
    void bindHeader(RecyclerViewHolder holder, int section) {
        onBindHeaderViewHolderForSection(holder, section);
    }

    @Override
    void bindFooter(RecyclerViewHolder holder, int section) {
        onBindFooterViewHolderForSection(holder, section);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        updateSpanCount();
    }

    private void updateSpanCount() {
        int product = columnProduct();
        if (mGridLayoutManager.getSpanCount() != product) {
            mGridLayoutManager.setSpanCount(product);
        }
    }

    private int columnProduct() {
        return Math.max(1, getDifferentColumnProduct());
    }

    private int columns(int section) {
        return Math.max(1, numberOfColumnInSection(section));
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
                return;
            }
            locate(position);
            int section = mLocSection;
            if (mLocKind == KIND_EMPTY) {
                return;
            }
            EdgeInsets insets = getSectionInsetsAtSection(section);
            if (insets == null) {
                insets = new EdgeInsets(0, 0, 0, 0);
            }
            if (mLocKind == KIND_HEADER || mLocKind == KIND_FOOTER) {
                boolean useInsets = mLocKind == KIND_HEADER ? headerShouldUseSectionInsets(section)
                        : footerShouldUseSectionInsets(section);
                if (useInsets) {
                    outRect.left = insets.left;
                    outRect.right = insets.right;
                }
                return;
            }
            int index = mLocPosition;
            int columns = columns(section);
            int space = getItemSpaceAtSection(section);
            int column = index % columns;
            int row = index / columns;
            int lastRow = (numberOfItemInSection(section) - 1) / columns;
            // The row's insets and gaps are shared out evenly, so all cells of a row end up
            // equally wide; cell c gives up the share between c * total / columns and the next.
            int total = insets.left + insets.right + (columns - 1) * space;
            int before = column * total / columns;
            int after = (column + 1) * total / columns;
            outRect.left = insets.left + column * space - before;
            outRect.right = after - before - outRect.left;
            outRect.top = row == 0 ? insets.top : space;
            outRect.bottom = row == lastRow ? insets.bottom : 0;
        }
    }
}
