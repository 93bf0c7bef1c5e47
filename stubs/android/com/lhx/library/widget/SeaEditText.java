// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain EditText, inflated from layouts.
 */
public class SeaEditText extends EditText {

    public SeaEditText(Context context) {
        super(context);
    }

    public SeaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
