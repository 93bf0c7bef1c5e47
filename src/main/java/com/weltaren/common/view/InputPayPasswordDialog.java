/*
 * Opens a full-width dialog at the bottom of the screen showing a title, an amount supplied by the
 * listener and a password field. It calls back once six characters are entered. The close button
 * only dismisses the dialog, so closing delivers no result.
 */
package com.weltaren.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.R;

/**
 * Bottom dialog for the 6-digit pay password. The listener gets the password as soon as the sixth
 * digit is typed; the dialog closes first.
 */
public class InputPayPasswordDialog {

    /**
     * onPaymentAmount is asked once, when the dialog opens. onResult is called each time the field
     * reaches length 6.
     */
    public interface OnPayPasswordListener {
        void onResult(String password);

        String onPaymentAmount();
    }

    public static void openDialog(Activity activity, final OnPayPasswordListener listener, String title) {
        final Dialog dialog = new Dialog(activity, R.style.select_bottom_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.input_pay_password_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Makes the window full width at content height, anchored to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        TextView titleView = view.findViewById(R.id.pay_password_title);
        titleView.setText(title);
        TextView amountView = view.findViewById(R.id.pay_password_amount);
        amountView.setText(listener.onPaymentAmount());
        view.findViewById(R.id.pay_password_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText input = view.findViewById(R.id.pay_password_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at a length of exactly 6, so a paste that jumps from 5 to 7
                // characters never calls back.
                if (s.length() == 6) {
                    // The dialog is dismissed first, so it is already gone when the listener runs.
                    dialog.dismiss();
                    listener.onResult(s.toString());
                }
            }
        });
        dialog.show();
    }
}
