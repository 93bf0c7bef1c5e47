// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lhx.library.util.SizeUtil;

/**
 * Navigation bar of a page: centered title, a left (0) and a right (1) item, and a bottom shadow line.
 */
public class NavigationBar extends FrameLayout {

    private TextView mTitleTextView;
    private View mShadowView;
    private TextView[] mItems = new TextView[2];

    public NavigationBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        int margin = SizeUtil.pxFormDip(80, context);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.BLACK);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = margin;
        titleParams.rightMargin = margin;
        addView(mTitleTextView, titleParams);

        mShadowView = new View(context);
        mShadowView.setBackgroundColor(0xffdddddd);
        addView(mShadowView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setShadowColor(int color) {
        mShadowView.setBackgroundColor(color);
    }

    /**
     * Creates or replaces the item at position 0 (left) or 1 (right).
     */
    public TextView setNavigationItem(String title, Drawable icon, int position) {
        if (mItems[position] != null) {
            removeView(mItems[position]);
        }
        Context context = getContext();
        int padding = SizeUtil.pxFormDip(12, context);
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextColor(Color.BLACK);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, 0, padding, 0);
        item.setMinWidth(SizeUtil.pxFormDip(44, context));
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        item.setClickable(true);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                (position == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
        mItems[position] = item;
        return item;
    }
}
