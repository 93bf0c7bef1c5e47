/*
 * Shows a centered, animated dialog that reports a recharge payment result, choosing the tip text,
 * image and button color from the success flag. The close control only dismisses. The confirm
 * button dismisses and then calls mCallBack.mainButtonCallBack, so the caller assigns mCallBack
 * before the user can tap confirm.
 */
package com.weltaren.Recharge.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;

public class RechargeResultDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Called from onClick without a null check, so it must be set before the dialog is shown.
	 */
	public callBack mCallBack;
	Boolean mIsSuccess;
	public RechargeResultDialog(Context context, int theme, Boolean isSuccess) {
		super(context, theme);
		mIsSuccess = isSuccess;
		View dialogView = LayoutInflater.from(context).inflate(R.layout.recharge_pay_result_dialog, null);
		dialogView.findViewById(R.id.close_dialog).setOnClickListener(this);
		View containerView = dialogView.findViewById(R.id.container_view);
		CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
		borderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		borderDrawable.setCornerRadius(SizeUtil.pxFormDip(6, context));
		// Gives the white content area 6dp rounded corners.
		borderDrawable.attachView(containerView);
		
		((TextView)dialogView.findViewById(R.id.result_tip)).setText(isSuccess? "恭喜您，充值成功" : "支付失败");
		
		((ImageView)dialogView.findViewById(R.id.result_image)).setImageDrawable(context.getResources().getDrawable(isSuccess ? R.drawable.pay_success_recharge : R.drawable.pay_fail));
		
		TextView mainButtonView = (TextView)dialogView.findViewById(R.id.confirm_text);
		mainButtonView.setOnClickListener(this);
		
		CornerBorderDrawable mainDrawable = new CornerBorderDrawable();
		// The confirm button is tinted with the success or failure color and given 16dp rounded
		// corners.
		mainDrawable.setBackgroundColor(context.getResources().getColor(isSuccess ? R.color.pay_success_color : R.color.pay_fail_color));
		mainDrawable.setCornerRadius(SizeUtil.pxFormDip(16, context));
		mainDrawable.attachView(mainButtonView);
		
		setContentView(dialogView);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.close_dialog) {
			dismiss();
		}else if (view.getId() == R.id.confirm_text) {
			// Dismisses before running the callback, so the callback runs after the dialog has
			// closed.
			dismiss();
			mCallBack.mainButtonCallBack();
		}
	}
	public interface callBack{
		void mainButtonCallBack();
	}
}
