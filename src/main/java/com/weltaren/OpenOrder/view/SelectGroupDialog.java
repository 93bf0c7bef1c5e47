/*
 * Shows a centered dialog listing Bluetooth devices so the user can pick one as the printer. The
 * caller fills the list through refreshListViewArr, and the inner adapter draws one row per
 * device. Tapping a row records its position in mIndex and saves that device's address under
 * "selected_device". The confirm button reads mInfosArr at mIndex, saves the address under
 * "printed_device" and passes the device to mCallBack. The add-device button opens the system
 * Bluetooth settings screen.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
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
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class SelectGroupDialog extends Dialog {

	/**
	 * Shared by the adapter and the confirm handler, and refilled in place, so the adapter always
	 * reads this same list object.
	 */
	ArrayList<BluetoothDevice> mInfosArr = new ArrayList<>();
	ListView				   mListView;
	TextView				   mConfirmView;
	
	/**
	 * Position of the chosen row in mInfosArr, or -1 when none is chosen; the confirm handler
	 * refuses to proceed at -1. refreshListViewArr leaves it unchanged.
	 */
	public int	mIndex = -1;
	
	GroupListAdpater mListAdpater;
	public interface ConfirmCallBack{
		public void confirmSelectAction(BluetoothDevice device);
	}
	/**
	 * Called directly by the confirm handler, so it must be assigned before the user can confirm a
	 * selection.
	 */
	public ConfirmCallBack mCallBack;
	
	public SelectGroupDialog(final Context context, int theme) {
		super(context, theme);
		
		LayoutInflater inflater  = LayoutInflater.from(context);
		
		View contentView         = inflater.inflate(R.layout.select_group_dialog, null);
		// The panel gets a white background with corner radius 8; each button below gets its own
		// drawable instance, so each keeps its own color and radius.
		CornerBorderDrawable borderDrawable = new CornerBorderDrawable();;
		View container_view = contentView.findViewById(R.id.container_view);
		borderDrawable.setCornerRadius(8);
		borderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		borderDrawable.attachView(container_view);
		mListView = (ListView)contentView.findViewById(R.id.list_view);
		mConfirmView = contentView.findViewById(R.id.confirm_text);
		borderDrawable = new CornerBorderDrawable();
		borderDrawable.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
		borderDrawable.setCornerRadius(5);
		borderDrawable.attachView(mConfirmView);
		mConfirmView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the mInfosArr.get call below, which needs a valid index.
				if (mIndex < 0) {
					Run.alert(context, "请选择打印机");
					return;
				}
				BluetoothDevice group = mInfosArr.get(mIndex);
				// Stored under a different key from the one the row tap writes, so both the last
				// tapped device and the confirmed printer are kept.
				CacheUtil.savePrefs(context, "printed_device", group.getAddress());
				mCallBack.confirmSelectAction(group);
			}
		});
		
		final TextView addDeviceView = contentView.findViewById(R.id.add_device);
		borderDrawable = new CornerBorderDrawable();
		borderDrawable.setBackgroundColor(context.getResources().getColor(R.color.theme_orange_color));
		borderDrawable.setCornerRadius(5);
		borderDrawable.attachView(addDeviceView);
		addDeviceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is not reloaded when the user returns from settings; new pairings
				// appear only after the caller calls refreshListViewArr again.
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				context.startActivity(intent);
			}
		});
		
		contentView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SelectGroupDialog.this.dismiss();
			}
		});
		setContentView(contentView);
		Window dialogWindow = this.getWindow(); 
		
		// The attributes are written back unchanged; only the gravity changes, so the dialog sits
		// in the center of the screen.
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); 
		dialogWindow.setAttributes(layoutParams);
		mListAdpater = new GroupListAdpater(context);
		mListView.setAdapter(mListAdpater);
	}

	/**
	 * Copies into the existing list rather than replacing the field, so the adapter's reads stay
	 * valid before notifyDataSetChanged redraws the rows.
	 */
	public void refreshListViewArr(ArrayList<BluetoothDevice> arr) {
		mInfosArr.clear();
		mInfosArr.addAll(arr);
		mListAdpater.notifyDataSetChanged();
	}
	class GroupListAdpater extends AbsListViewAdapter {

		public GroupListAdpater(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			// Zero devices gives zero rows, which lets the adapter fall back to the empty view set
			// up below.
			return mInfosArr.size();
		}

		@Override
		protected boolean shouldDisplayEmptyView() {
			getEmptyImageView().setImageResource(R.drawable.empty_list);
			getEmptyTextView().setText("暂无已配对设备");
			return true;
		}
		@Override
		public View getViewForIndexPath(int position, int section,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectGroupDialog.this.getContext()).inflate(R.layout.select_group_item_view, parent, false);
			}
			BluetoothDevice device = mInfosArr.get(position);
			
			ImageView statusView = (ImageView)ViewHolder.get(convertView, R.id.group_select);
			// The selected icon appears only on the row whose position equals mIndex; every other
			// row gets the unselected icon.
			statusView.setImageDrawable(SelectGroupDialog.this.getContext().getResources().getDrawable(position == mIndex?R.drawable.qianse_item_status_selected:R.drawable.qianse_item_status_unselected));

			TextView nameView    = (TextView)ViewHolder.get(convertView, R.id.group_name);
			nameView.setText(device.getName());
			return convertView;
		}
		
		@Override
		public void onItemClick(int position, int section) {
			// For example, tapping row 2 after row 0 sets mIndex to 2, saves row 2's address, and
			// the redraw moves the selected icon from row 0 to row 2.
			mIndex = position;
			BluetoothDevice group = mInfosArr.get(mIndex);
			CacheUtil.savePrefs(SelectGroupDialog.this.getContext(), "selected_device", group.getAddress());
			mListAdpater.notifyDataSetChanged();
		}
	}
}
