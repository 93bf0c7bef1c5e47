/*
 * A centred confirmation dialog for adding wealth. It builds its whole view in the constructor: a
 * message that includes the hour count stored under the "wealthTime" preference, cancel and
 * confirm text views, and a rounded white background on the container. The three views are public
 * and get no listeners here.
 */
package com.weltaren.Report.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.CacheUtil;

public class AddWealthConfirmDialog extends Dialog{

	public TextView mTimeView;
	public TextView mConfirmView;
	public TextView mCancelView;
	public AddWealthConfirmDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.add_wealth_confirm_dialog, null);
		mTimeView = (TextView) view.findViewById(R.id.confirm_time);
		// The hour value is read when the dialog is built, so a preference changed later shows
		// only in dialogs built after the change.
		String timeStr = CacheUtil.loadPrefsString(context, "wealthTime", null);
		mTimeView.setText("确认添加后可在"+timeStr+"小时内在账单页面撤销");
		mCancelView= (TextView) view.findViewById(R.id.cancel);
		mConfirmView = (TextView) view.findViewById(R.id.confirm);
		View container = view.findViewById(R.id.container);
		CornerBorderDrawable drawable = new CornerBorderDrawable();
		drawable.setCornerRadius(8);
		drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		// A CornerBorderDrawable with radius 8 and a white background is attached to the container
		// view.
		drawable.attachView(container);
		
		this.setContentView(view);
		// The window attributes are read and written back without change around setting CENTER
		// gravity; this must follow setContentView.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		
	}

}
