/*
 * Builds the payment-result screen from three bundle extras plus an "isOpenCard" flag. The renew
 * flag picks the navigation title and whether the action button shows at all. The can-buy-more
 * flag picks the button's label, its text colour and the second title line, and the price extra
 * fills the subtitle. The navigation back item and the action button both only call back(), so the
 * button's label changes between cases but its action never does.
 */
package com.weltaren.Apply.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class PaySuccessFragment extends AppBaseFragment {
    Boolean mIsRenew;
    public Boolean mCanBuyMore;
    public String mPrice;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.store_pay_success_content_view);

        // Missing booleans fall back to false, so with no extras the screen reads as a plain
        // payment success with a "go to login" button.
        mIsRenew = getExtraBooleanFromBundle("com.qianseit.EXTRA_EXTRA_VALUE", false);
        mCanBuyMore = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE", false);
        mPrice = getExtraStringFromBundle("com.qianseit.EXTRA_ID");

        Boolean isOpenCard = getExtraBooleanFromBundle("isOpenCard", false);

        getNavigationBar().setTitle(mIsRenew? "续费成功": "支付成功");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        back();
                    }});

        TextView successTitleTwo = findViewById(R.id.success_title_two);
        TextView successSubTitle = findViewById(R.id.sub_title);
        // The price extra is concatenated unchanged after a yuan sign, e.g. "99.00" is shown as
        // "￥99.00".
        successSubTitle.setText("￥"+mPrice);

        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.theme_color));
        TextView successBtn = findViewById(R.id.success_button);
        // Text is white only on the can-buy-more path and black otherwise, drawn over the
        // theme-colour background.
        successBtn.setTextColor(mCanBuyMore?getColor(R.color.white):getColor(R.color.black));
        drawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        // Can-buy-more outranks isOpenCard, so with both true the label is still "continue
        // choosing a package"; only when both are false does it read "go to login".
        successBtn.setText(mCanBuyMore ? "继续选择套餐" : isOpenCard? "返回上一页":"去登录");
        drawable.attachView(successBtn);
        successBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Renewal overrides the other flags: the second title is fixed and the button is removed,
        // so the navigation back item is the only way out.
        if (mIsRenew){
            successTitleTwo.setText("套餐续费成功");
            successBtn.setVisibility(View.GONE);
        }else {
            successTitleTwo.setText(mCanBuyMore?"会员等级升级成功":"合伙人升级成功，祝您使用愉快");
        }
    }
}
