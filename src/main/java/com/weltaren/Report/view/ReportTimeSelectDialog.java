/*
 * A centred date-range dialog with start and end date views, a reset view and a confirm view. The
 * constructor inflates the layout and wires only the cancel action, which dismisses the dialog.
 * The date, reset and confirm views are public and get no listeners here. The confirm view gets an
 * orange background with radius 8 on two of its corners, and the container gets a white background
 * with radius 8 on all corners.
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

public class ReportTimeSelectDialog extends Dialog{

	public TextView mStartDateView;
	public TextView mEndDateView;
	public TextView mConfirmView;
	public TextView mResetView;
	public ReportTimeSelectDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.select_time_dialog, null);
		mStartDateView = (TextView) view.findViewById(R.id.start_date);
		mResetView = (TextView) view.findViewById(R.id.reset_text);
		mEndDateView = (TextView) view.findViewById(R.id.end_date);
		mConfirmView = (TextView) view.findViewById(R.id.confirm_text);
		
		// Cancel is the only action handled inside the dialog; it just dismisses, with no
		// callback.
		view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReportTimeSelectDialog.this.dismiss();
			}
		});
		CornerBorderDrawable confirmDrawable = new CornerBorderDrawable();
		// The four-argument form rounds two corners by 8 and leaves the other two at 0.
		confirmDrawable.setCornerRadius(0, 8, 0, 8);
		confirmDrawable.setBackgroundColor(context.getResources().getColor(R.color.college_orange));
		confirmDrawable.attachView(mConfirmView);
		
		View container = view.findViewById(R.id.container);
		CornerBorderDrawable drawable = new CornerBorderDrawable();
		drawable.setCornerRadius(8);
		drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		drawable.attachView(container);
		
		// Gravity is set after the content view is attached, and the attributes are written back
		// unchanged.
		this.setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
	}

}
