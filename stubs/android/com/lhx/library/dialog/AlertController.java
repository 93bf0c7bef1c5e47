// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.util.SizeUtil;

import java.util.ArrayList;

/**
 * Alert (style 0, centered) or action sheet (style 1, at the bottom) built in code. Buttons report their
 * index in buttonTitles; the extra button (the action sheet's cancel row) reports buttonTitles.length.
 * The dialog dismisses itself before the listener runs.
 */
public class AlertController {

    private static final int STYLE_ALERT = 0;
    private static final int STYLE_ACTION_SHEET = 1;

    private Dialog mDialog;
    private OnItemClickListener mOnItemClickListener;

    public AlertController(Context context, int style, String title, String message, String extraButtonTitle,
                           String... buttonTitles) {
        final ArrayList<String> buttons = new ArrayList<>();
        for (String button : buttonTitles) {
            buttons.add(button);
        }
        if (extraButtonTitle != null) {
            buttons.add(extraButtonTitle);
        }
        boolean sheet = style == STYLE_ACTION_SHEET;
        int padding = SizeUtil.pxFormDip(15, context);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(sheet ? 0 : SizeUtil.pxFormDip(10, context));
        body.setBackground(background);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = newTextView(context, title, sheet ? 13 : 17, sheet ? 0xff999999 : Color.BLACK);
            if (!sheet) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            titleView.setPadding(padding, padding, padding, TextUtils.isEmpty(message) ? padding : 0);
            body.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = newTextView(context, message, 15, 0xff333333);
            messageView.setPadding(padding, padding, padding, padding);
            body.addView(messageView);
        }

        boolean horizontal = !sheet && buttons.size() <= 2;
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int height = SizeUtil.pxFormDip(sheet ? 50 : 45, context);
        for (int i = 0; i < buttons.size(); i++) {
            final int index = i;
            boolean cancelRow = sheet && extraButtonTitle != null && i == buttons.size() - 1;
            if (cancelRow) {
                View gap = new View(context);
                gap.setBackgroundColor(0xffeeeeee);
                buttonsLayout.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        SizeUtil.pxFormDip(8, context)));
            } else if (horizontal) {
                if (i > 0) {
                    buttonsLayout.addView(newLine(context), new LinearLayout.LayoutParams(1,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                }
            } else if (i > 0 || body.getChildCount() > 0) {
                buttonsLayout.addView(newLine(context), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView button = newTextView(context, buttons.get(i), 16,
                    !sheet && i == buttons.size() - 1 ? 0xff007aff : 0xff333333);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(AlertController.this, index);
                    }
                }
            });
            buttonsLayout.addView(button, horizontal
                    ? new LinearLayout.LayoutParams(0, height, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        if (horizontal && body.getChildCount() > 0) {
            body.addView(newLine(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        body.addView(buttonsLayout);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(body);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        if (sheet) {
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = SizeUtil.pxFormDip(280, context);
        }
        window.setAttributes(params);
    }

    public static AlertController buildAlert(Context context, String message, String... buttonTitles) {
        return new AlertController(context, STYLE_ALERT, null, message, null, buttonTitles);
    }

    public static AlertController buildActionSheet(Context context, String title, String... buttonTitles) {
        return new AlertController(context, STYLE_ACTION_SHEET, title, null, "取消", buttonTitles);
    }

    public AlertController setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private static TextView newTextView(Context context, String text, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static View newLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        return line;
    }

    public interface OnItemClickListener {
        void onItemClick(AlertController controller, int index);
    }
}
