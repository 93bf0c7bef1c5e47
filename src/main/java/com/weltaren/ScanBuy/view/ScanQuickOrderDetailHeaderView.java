/*
 * Header of the order detail screen, showing the check status, store name, order time and an
 * address line. It also holds a red rounded check button, which callers wire up through the public
 * mCheckButton field. Views are bound in onFinishInflate, which must run before
 * configureUIWithInfo.
 */
package com.weltaren.ScanBuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.ScanBuy.model.ScanQuickBuyOrderDetailInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;

public class ScanQuickOrderDetailHeaderView extends LinearLayout {

	TextView mCheckStatusView;// 已核销
	TextView mStoreName;
	TextView mOrderTimeView;
	TextView mStoreIDView;
	public TextView mCheckButton;

	public ScanQuickOrderDetailHeaderView(Context context) {
		super(context);
	}

	public ScanQuickOrderDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScanQuickOrderDetailHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mCheckStatusView = (TextView) findViewById(R.id.scan_order_status);
		mStoreName = (TextView) findViewById(R.id.scan_store_name);
		mOrderTimeView = (TextView) findViewById(R.id.scan_order_time);
		mStoreIDView = (TextView) findViewById(R.id.scan_store_id);
		mCheckButton = (TextView) findViewById(R.id.check_order);
		// Red filled background with corners of 3, passed through SizeUtil.pxFormDip; no border is
		// set.
		CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
		cornerBorderDrawable.setBackgroundColor(getResources().getColor(
				R.color.red));
		cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(3,
				getContext()));
		cornerBorderDrawable.attatchView(mCheckButton);

		findViewById(R.id.divider_one)
				.setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void configureUIWithInfo(ScanQuickBuyOrderDetailInfo info,
			String storeName) {
		// isCheck is unboxed here, so it must not be null; the detail parser always sets it.
		mCheckStatusView.setText(info.isCheck ? "已核销" : "待核销");
		// The store name comes from the caller, not from the order info, and the store id view
		// receives the consignee addr.
		mStoreName.setText(storeName);
		mOrderTimeView.setText(info.time);
		mStoreIDView.setText(info.addr);
	}
}
