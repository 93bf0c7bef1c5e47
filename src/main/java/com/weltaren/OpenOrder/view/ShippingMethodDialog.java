/*
 * Shows a bottom-anchored dialog with three fixed shipping options and reports the user's choice.
 * Tapping a row stores its 0-based position in mIndex and redraws the rows to move the selected
 * icon. Submit closes the dialog and passes mIndex + 1 to mCallBack. Close only dismisses the
 * dialog.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

public class ShippingMethodDialog extends Dialog implements View.OnClickListener{

	ListView			mListView;
	ShippingMethodAdapter mAdapter;
	
	/**
	 * Starts at 0, so the first option is preselected and submit always has a valid choice.
	 */
	int					mIndex = 0;
	
	/**
	 * Used by submit without a null check, so it must be set before the dialog is shown.
	 */
	public SelectCallBack mCallBack;
	
	public interface SelectCallBack{
		public void selectMethod(int index);
	}
	
	public ShippingMethodDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_order_shipping_method_select_dialog, null);
		
		setContentView(view);
		Window window = this.getWindow();
		// The dialog spans the full width, wraps its height, sits at the bottom of the screen and
		// uses the dialogAnim style for its window animations.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialogAnim);
		
		mListView  = view.findViewById(R.id.list_view);
		
		mAdapter   = new ShippingMethodAdapter(getContext());
		
		mListView.setAdapter(mAdapter);
		
		view.findViewById(R.id.close_dialog).setOnClickListener(this);
		view.findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.close_dialog:
			this.dismiss();
			break;
		case R.id.submit_btn:
			// The dialog closes before the callback runs, so the callback can open other UI
			// without this dialog on top.
			dismiss();
			// methods are reported numbered from 1
			mCallBack.selectMethod(mIndex + 1);
			break;
		default:
			break;
		}
		
	}


   class ShippingMethodAdapter extends AbsListViewAdapter {

		public ShippingMethodAdapter(Context context) {
			super(context);
		}
	
		@Override
		public int numberOfItemInSection(int section) {
			// Fixed at three, matching cases 0 to 2 of the label switch below.
			return 3;
		}
		
		@Override
		public View getViewForIndexPath(int position, int section, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShippingMethodDialog.this.getContext()).inflate(R.layout.shipping_method_select_item_view, parent, false);
				
			}
			ImageView selectView = (ImageView)ViewHolder.get(convertView, R.id.select_all);
			selectView.setImageDrawable(ShippingMethodDialog.this.getContext().getResources().getDrawable(mIndex==position?R.drawable.selected:R.drawable.unselect));
			TextView methodView  = (TextView)ViewHolder.get(convertView, R.id.method);
			// Position sets the label, in order: immediate pickup, in-store pickup, courier
			// delivery. For example, choosing in-store pickup (position 1) reports 2 to the
			// callback.
			switch (position) {
			case 0:
				methodView.setText("立即提货");
				break;
			case 1:
				methodView.setText("门店自提");
				break;
			case 2:
				methodView.setText("快递配送");
				break;
			default:
				break;
			}
			return convertView;
		}
		@Override
		public void onItemClick(int position, int section) {
			// Only the index changes here; nothing is reported until submit is tapped.
			mIndex = position;
			mAdapter.notifyDataSetChanged();
		}
		
	}
}
