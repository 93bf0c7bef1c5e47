/*
 * Builds a centred, animated dialog with a rounded white panel holding cancel and confirm buttons.
 * The constructor wires both buttons to onClick, which dismisses the dialog in either case and
 * passes a confirm tap on to mCallBack.
 */
package com.weltaren.Appointment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;

public class AppointmentActionDialog extends Dialog implements View.OnClickListener {
    public AppointmentActionDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.appointment_action_dialog, null);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);

        View contentView = view.findViewById(R.id.container_view);
        // The container view gets a white background drawable with 6dp corners, which gives the
        // panel its rounded look.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        drawable.setCornerRadius(SizeUtil.pxFormDip(6, context));
        drawable.attatchView(contentView);

        contentView.findViewById(R.id.cancel_button).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_button).setOnClickListener(this);

        setContentView(view);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            dismiss();
        } else if (v.getId() == R.id.confirm_button) {
            // The dialog is dismissed before the callback runs, and mCallBack must be assigned
            // before confirm is tapped.
            dismiss();
            mCallBack.mainButtonCallBack();
        }
    }
    /**
     * Assigned by the caller after construction; each dialog instance holds one callback.
     */
    public callBack mCallBack;
    public interface callBack {
        void mainButtonCallBack();
    }
}
