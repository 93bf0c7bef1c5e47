// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.util;

import android.content.Context;

public class SizeUtil {

    /** dp to px, rounded. ("Form" is the library's spelling.) */
    public static int pxFormDip(float dip, Context context) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
