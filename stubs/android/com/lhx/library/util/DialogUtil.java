// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One global modal loading dialog.
 */
public class DialogUtil {

    private static Dialog sLoadingDialog;

    public static void showLoadingDialog(Context c) {
        dismissLoadingDialog();
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(c));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        sLoadingDialog = dialog;
    }

    /** Does nothing when no dialog is showing or its activity is already gone. */
    public static void dismissLoadingDialog() {
        Dialog dialog = sLoadingDialog;
        sLoadingDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window went away with its activity.
        }
    }
}
