// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks arriving within 500 ms of the last accepted one.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 500;

    private long mLastClickTime = -CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= CLICK_INTERVAL) {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
