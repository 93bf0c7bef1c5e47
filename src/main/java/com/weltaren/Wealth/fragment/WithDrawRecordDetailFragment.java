/*
 * Shows one withdrawal record handed over in the fragment bundle by the record list. It fills
 * amount, fee, tax, account and time, then maps the status code: 1 is under review, 2 is failed,
 * and anything else is successful. The failure remark row appears only for status 2.
 */
package com.weltaren.Wealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Wealth.model.WithDrawRecordInfo;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.OnSingleClickListener;

public class WithDrawRecordDetailFragment extends AppBaseFragment {

    WithDrawRecordInfo info;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("提现记录详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // Key matches the one WithDrawaRecordFragment uses when it opens this screen from a row
        // click.
        info = (WithDrawRecordInfo) getBundle().getParcelable("com.qianseit.EXTRA_VALUE");

        // Must precede every findViewById below.
        setContentView(R.layout.withdraw_record_detail_fragment);

        ((TextView) findViewById(R.id.withdraw_money)).setText(info.money + "元");
        ((TextView) findViewById(R.id.withdraw_cost)).setText(info.cost + "元");
        ((TextView) findViewById(R.id.withdraw_tax)).setText(info.tax + "元");
        ((TextView) findViewById(R.id.account_name)).setText(info.name + "(" + info.content + ")");
        ((TextView) findViewById(R.id.time)).setText(info.time);
        TextView statusTV = (TextView) findViewById(R.id.status);

        // Same mapping and colours as the list rows; any status other than 1 or 2 falls through to
        // success.
        if (info.status == 1) {//正在审批
            statusTV.setText("正在审核");
            statusTV.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else if (info.status == 2) {//审批失败
            statusTV.setText("审核失败");
            statusTV.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {//审批成功
            statusTV.setText("审核成功");
            statusTV.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
        }
        // The failure block stays visible only for status 2, where it carries the remark.
        View failView = findViewById(R.id.fail);
        if (info.status == 2) {
            ((TextView) findViewById(R.id.remark)).setText(info.remark);
        } else {
            failView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }
}
