// Stand-in for SlideAndDragListView (com.yydcdut.sdlv): a small replacement written from the app's
// calls. While an OnDragDropListener is set, a long press picks a row up; moving the finger over
// other rows reports each step (the listener reorders its data, the list then redraws), and lifting
// the finger reports the final position.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {

    public interface OnDragDropListener {

        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    private Menu mMenu;
    private OnDragDropListener mDragDropListener;
    private boolean mDragging;
    private int mDragPosition;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPosition = position - getHeaderViewsCount();
                if (mDragDropListener == null || dataPosition < 0 || dataPosition >= dataCount()) {
                    return false;
                }
                mDragging = true;
                mDragPosition = dataPosition;
                requestDisallowInterceptTouchEvent(true);
                mDragDropListener.onDragViewStart(dataPosition);
                return true;
            }
        });
    }

    /**
     * The menu is only stored here: no row ever slides open, unlike the library, which shows a
     * menu's items when a row is slid sideways.
     */
    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mDragDropListener = listener;
    }

    private int dataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void refresh() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * No floating copy of the picked row follows the finger here, unlike the library, which draws
     * the dragged row under it while it moves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                if (position >= 0 && position < dataCount() && position != mDragPosition
                        && mDragDropListener != null) {
                    mDragDropListener.onDragDropViewMoved(mDragPosition, position);
                    mDragPosition = position;
                    refresh();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mDragDropListener != null) {
                    mDragDropListener.onDragViewDown(mDragPosition);
                }
                refresh();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }
}
