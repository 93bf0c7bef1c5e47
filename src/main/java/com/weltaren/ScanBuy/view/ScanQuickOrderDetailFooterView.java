/*
 * Footer of the order detail screen, showing amounts, the order id and the pay method, with a
 * button that copies the order id to the clipboard. Child views are looked up once in
 * onFinishInflate, so the layout must be inflated before configureUIWithInfo is called. That
 * method only copies strings from a ScanQuickBuyOrderDetailInfo into the text views.
 */
package com.weltaren.ScanBuy.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ScanBuy.model.ScanQuickBuyOrderDetailInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;

public class ScanQuickOrderDetailFooterView extends LinearLayout {

	TextView mTotalMoney;
	TextView mPromotion;
	TextView mRealPayMoney;
	TextView mOrderIDView;
	TextView mPayMethodView;
	TextView mCopyButton;

	public ScanQuickOrderDetailFooterView(Context context) {
		super(context);
	}

	public ScanQuickOrderDetailFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScanQuickOrderDetailFooterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTotalMoney = (TextView) findViewById(R.id.scan_should_pay_money);
		mPromotion = (TextView) findViewById(R.id.scan_promotion_money);
		mRealPayMoney = (TextView) findViewById(R.id.scan_real_pay_money);
		mOrderIDView = (TextView) findViewById(R.id.scan_order_id);
		mPayMethodView = (TextView) findViewById(R.id.scan_order_pay_method);
		
		
		mCopyButton = (TextView) findViewById(R.id.copy_button);
		// The copy button gets a rounded, bordered background in the gray background colour; its
		// radius 3 and border 1 go through SizeUtil.pxFormDip.
		CornerBorderDrawable copyButtonBg = new CornerBorderDrawable();
		copyButtonBg.setCornerRadius(SizeUtil.pxFormDip(3, getContext()));
		copyButtonBg.setBorderWidth(SizeUtil.pxFormDip(1, getContext()));
		copyButtonBg.setBorderColor(getResources().getColor(R.color.fragment_gray_background));
		copyButtonBg.attatchView(mCopyButton);
		
		mCopyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies whatever the order id view shows at that moment, which is the last value
				// set by configureUIWithInfo.
				cManager.setText(mOrderIDView.getText().toString());
				Run.alert(getContext(), "复制成功");
			}
		});
		
		// Draws this divider view with a software layer instead of hardware rendering.
		findViewById(R.id.divider_one).setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void configureUIWithInfo(ScanQuickBuyOrderDetailInfo info) {
		// Shows cost_item as the total, pmt_order as the promotion and total_amount_format as the
		// amount paid; the goods discount and payed values are not shown.
		mTotalMoney.setText(info.totalAmount);
		mPromotion.setText(info.discountMoney);
		mRealPayMoney.setText(info.realMoney);
		mOrderIDView.setText(info.orderID);
		mPayMethodView.setText(info.payMethod);
	}
}
