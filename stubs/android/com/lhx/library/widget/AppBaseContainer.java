// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Page container: an optional navigation bar above a content view (used as the body of BaseDialog).
 */
public class AppBaseContainer extends RelativeLayout {

    public AppBaseContainer(Context context) {
        super(context);
    }

    public AppBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
