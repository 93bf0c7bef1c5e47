/*
 * Builds a centered dialog from the appointment action layout, with a white container whose
 * corners are rounded by 6 dip. The cancel and confirm buttons both route to onClick, which closes
 * the dialog; confirm then also calls the callback stored in mCallBack.
 */
package com.weltaren.Appointment.view;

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

public class AppointmentCancelDialog extends Dialog implements View.OnClickListener {

    public interface callBack{
        void mainButtonCallBack();
    }
    /**
     * Must be assigned before the user taps confirm, because onClick calls mainButtonCallBack on
     * it directly.
     */
    public callBack mCallBack;

    public AppointmentCancelDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.appointment_action_dialog, null);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);

        View container_view = view.findViewById(R.id.container_view);
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        drawable.setCornerRadius(SizeUtil.pxFormDip(6,context));
        drawable.attatchView(container_view);

        view.findViewById(R.id.confirm_button).setOnClickListener(this);

        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        //设置对话框位置
        window.setGravity(Gravity.CENTER);
        //将属性设置给窗口
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.dialogAnim);
    }



    @Override
    public void onClick(View v) {
        // Clicks from both buttons arrive here, and the view id tells them apart; dismiss runs
        // before the callback, so the dialog is already closing when the callback runs.
        if(v.getId()==R.id.cancel_button){
            dismiss();
        }else if(v.getId()==R.id.confirm_button){
            dismiss();
            mCallBack.mainButtonCallBack();
        }
    }
}
