/*
 * Centered dialog that asks for one name, shows the given title, is prefilled with inputOld, and
 * passes a non-empty entry to SuccessCallBack.successCall. The constructor shows the dialog
 * itself, so mCallBack must be set right after construction and before the user taps confirm.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;

public class RenameOrAddDialog extends Dialog {
    public RenameOrAddDialog(Context context, int themeResId, String inputOld, String title) {
        super(context, themeResId);

        View dialogContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.store_cate_add_dialog, null);
        View realContentView = dialogContentView.findViewById(R.id.container_view);
        TextView titleView = realContentView.findViewById(R.id.title);
        titleView.setText(title);
        realContentView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final EditText nameInput = realContentView.findViewById(R.id.cate_name_input);
        // An existing name is prefilled with the cursor at its end.
        if( !TextUtils.isEmpty(inputOld)) {
            nameInput.setText(inputOld);
            nameInput.setSelection(inputOld.length());
        }
        TextView confirmText = realContentView.findViewById(R.id.confirm_text);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows the input's hint as the alert and keeps the dialog open. A
                // valid entry is passed on without dismissing, so closing is left to the
                // callback's owner.
                if(TextUtils.isEmpty(nameInput.getText().toString())) {
                    Run.alert(getContext(), nameInput.getHint());
                    return;
                }
                mCallBack.successCall(nameInput.getText().toString());

            }
        });
        setContentView(dialogContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Shown from the constructor, so callers need no separate show() call.
        this.show();
    }

    public SuccessCallBack mCallBack;

    public interface SuccessCallBack {
        void successCall(String name);
    }
}
