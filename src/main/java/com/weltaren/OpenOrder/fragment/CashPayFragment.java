/*
 * Runs a cash-collection screen. It reads the order total and delivery details from the launch
 * extras, and a keypad builds the received amount as text in mRealMoneyView while mRealMoney
 * tracks its numeric value. Each change of amount runs updateMoney, which shows the change due and
 * reports it to the server. Checkout requires received ≥ total. It then runs either a
 * combined-payment task, which closes with RESULT_OK, or a commit-pay task, which opens
 * PaySuccessFragment and closes this screen.
 */
package com.weltaren.OpenOrder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.OpenOrder.GetCombinaPayTask;
import com.weltaren.api.OpenOrder.GetCommitChangeMoneyTask;
import com.weltaren.api.OpenOrder.GetCommitPayTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayFragment extends AppBaseFragment implements View.OnClickListener{

    TextView mChangeMoneyView;
    TextView mRealMoneyView;
    String mTotalMoney;
    /**
     * True while the amount text holds a decimal point. It stops a second point from being added.
     */
    Boolean mIsPointClick = false;
    /**
     * Numeric value of the typed amount. Every key handler sets it together with the displayed
     * text.
     */
    double mRealMoney = 0.0;
    /**
     * Received minus total when received exceeds total, otherwise 0.
     */
    double mChangeMoney = 0.0;
    String mStaffName;
    String mStaffID;
    String mStoreSelfMobile;
    String mStoreSelfName;
    /**
     * Chooses which task the checkout key runs.
     */
    Boolean mIsCombinaPay = false;
    int mShippingType;
    String mShippingMoney;
    JSONObject mAddress;
    String mOrderID;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.cash_pay_content_view);
        getNavigationBar().setTitle("现金收款");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        TextView totalPrice = (TextView) findViewById(R.id.total_price);
        mShippingType = getExtraIntFromBundle("com.qianseit.EXTRA_ID");
        mShippingMoney = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mStoreSelfMobile = getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE");
        mStoreSelfName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");
        mStaffID = getExtraStringFromBundle("com.qianseit.EXTRA_STAFF_ID");
        mStaffName = getExtraStringFromBundle("com.qianseit.EXTRA_STAFF_NAME");
        mTotalMoney = getExtraStringFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
        totalPrice.setText("￥" + mTotalMoney);
        mChangeMoneyView = (TextView) findViewById(R.id.change_money);
        mRealMoneyView = (TextView) findViewById(R.id.real_money);
        mIsCombinaPay = getExtraBooleanFromBundle("isCombinaPay");
        mOrderID = getExtraStringFromBundle("orderID");
        String addressStr = getExtraStringFromBundle("com.qianseit.EXTRA_ADDR");
        findViewById(R.id.nine).setOnClickListener(this);
        findViewById(R.id.eight).setOnClickListener(this);
        findViewById(R.id.seven).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.double_zero).setOnClickListener(this);
        findViewById(R.id.single_zero).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.checkout_finish).setOnClickListener(this);
        findViewById(R.id.point).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        // The address is optional. If parsing fails, mAddress stays null and is passed to the pay
        // task as null.
        if (!TextUtils.isEmpty(addressStr)) {
            try {
                mAddress = new JSONObject(addressStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.nine:
            case  R.id.eight:
            case  R.id.seven:
            case  R.id.six:
            case  R.id.five:
            case  R.id.four:
            case  R.id.three:
            case  R.id.two:
            case  R.id.one:
            case  R.id.double_zero:
            case  R.id.single_zero:
                String str = mRealMoneyView.getText().toString();
                // The integer part plus the fractional digits is zero only when the display shows
                // zero. "0.00" gives 0, and "12.5" gives 12 + 5 = 17.
                String[] str2 = str.split("\\.");
                int count = Integer.valueOf(str2[0]);
                if (str2.length == 2) {
                    count += Integer.valueOf(str2[1]);
                }
                String moneyStr = "";
                // On a non-zero display the key's digits are appended. On a zero display they
                // replace it, and a 0 or 00 key is ignored.
                if (count != 0) {
                    moneyStr += mRealMoneyView.getText().toString();
                }else {
                    if ((v.getId() != R.id.single_zero) && (v.getId() != R.id.double_zero)) {
                        // The display text is being replaced, so any earlier point is gone.
                        mIsPointClick = false;
                    }else {
                        return;
                    }
                }
                // The digits come from the view's tag. Tag "5" on display "12" gives "125" and
                // mRealMoney 125.0.
                moneyStr += (String) v.getTag();
                String newStr = moneyStr;
                mRealMoney = Double.valueOf(newStr);
                mRealMoneyView.setText(moneyStr);
                updateMoney();
                break;
            case R.id.delete:
                String realMoneyStr = mRealMoneyView.getText().toString();
                // Drops the last character. Removing the only character resets amount, change and
                // point flag to zero.
                String newsStr = realMoneyStr.substring(0, realMoneyStr.length() - 1);
                if (StringUtil.isEmpty(newsStr)) {
                    mIsPointClick = false;
                    mRealMoney = 0.00;
                    mRealMoneyView.setText("0.00");
                    mChangeMoneyView.setText("0.00");
                    return;
                }
                String lastStr = newsStr.substring(newsStr.length() - 1, newsStr.length());
                // A trailing point is kept in the text but parsed without it. "12.5" becomes
                // "12.", so mRealMoney is 12.0 and the point flag stays true.
                if (lastStr.equals(".")) {
                    mIsPointClick = true;
                    mRealMoney = Double.valueOf(newsStr.substring(0, newsStr.length() -1));
                }else {
                    mIsPointClick = newsStr.contains(".");
                    mRealMoney = Double.valueOf(newsStr);
                }
                mRealMoneyView.setText(newsStr);
                updateMoney();
                break;
            case R.id.checkout_finish:

                // A null total or a received amount below the total stops checkout with an alert.
                if ((mTotalMoney != null) && (mRealMoney >= Double.valueOf(mTotalMoney))) {

                }else {
                    Run.alert(mContext, "实收金额不足");
                    return;
                }
                if (mIsCombinaPay) {
                    GetCombinaPayTask task = new GetCombinaPayTask(mContext) {
                        @Override
                        public void getCombinaPayMoney(String changeMoney) {
                            // Success counts only when the returned change string is non-empty.
                            // Otherwise the screen stays open.
                            if (!TextUtils.isEmpty(changeMoney)) {
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            }
                        }
                    };
                    task.setShouldShowLoadingDialog(true);
                    task.type = 0;
                    task.orderID = mOrderID;
                    task.isAlipay = false;
                    task.code = null;
                    task.start();

                }else {
                    GetCommitPayTask task = new GetCommitPayTask(mContext) {
                        @Override
                        public void getCommitPayResult(JSONObject mInfos) {
                            // Hands the total, staff name, returned order JSON, and formatted cash
                            // and change to PaySuccessFragment, then closes this screen.
                            mActivity.setResult(Activity.RESULT_OK);
                            Intent intent = AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class)
                                    .putExtra("com.qianseit.EXTRA_VALUE", mTotalMoney)
                                    .putExtra("staff_name", mStaffName)
                                    .putExtra("order", mInfos.toString())
                                    .putExtra("cash", mActivity.getString(R.string.price_format_string, mRealMoney))
                                    .putExtra("change", mActivity.getString(R.string.price_format_string, mChangeMoney))
                                    .putExtra("isCombina", false);
                            mContext.startActivity(intent);
                            mActivity.finish();
                        }
                    };
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.staffName = mStaffName;
                    task.staffID = mStaffID;
                    task.isAliPay = false;
                    task.payType = 0;
                    task.shippingType = mShippingType;
                    task.addressObject = mAddress;
                    task.storeSelfName = mStoreSelfName;
                    task.storeSelfPhone = mStoreSelfMobile;
                    task.shippingMoney = String.valueOf(mShippingMoney);
                    task.scanCode = null;
                    task.setShouldShowLoadingDialog(true);
                    task.setShouldAlertErrorMsg(true);
                    task.start();
                }
                break;
            case R.id.point:
                // A point is added at most once and never to a zero amount. The text is rebuilt
                // from mRealMoney with a trailing ".".
                if ((!mIsPointClick) && (mRealMoney != 0.0)) {
                    mIsPointClick = true;
                    mRealMoneyView.setText(mActivity.getString(R.string.no_zero, mRealMoney) + ".");
                }else {
                    return;
                }
                break;
            case R.id.clear:
                // Clearing an amount that is already zero does nothing.
                if (mRealMoney == 0.0) {
                    return;
                }
                mIsPointClick = false;
                mRealMoney = 0.0;
                mChangeMoney = 0.0;
                mRealMoneyView.setText("0.00");
                mChangeMoneyView.setText("0.00");
                break;
            default:
                break;
        }

    }

    /**
     * Change is computed only when received strictly exceeds total. With total "50" and received
     * 80 the change is 30.0, which is shown and then sent with the received amount. Equal or lower
     * amounts show 0.00 and send nothing.
     */
    void updateMoney() {
        if ((mTotalMoney != null) && (mRealMoney > Double.valueOf(mTotalMoney))) {
        }else {
            mChangeMoney = 0.0;
            mChangeMoneyView.setText("0.00");
            return;
        }
        mChangeMoney = mRealMoney - Double.valueOf(mTotalMoney);
        mChangeMoneyView.setText(mActivity.getString(R.string.price_format_string, mChangeMoney));

        GetCommitChangeMoneyTask changeTask = new GetCommitChangeMoneyTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask source, JSONObject infos) {

            }
        };
        changeTask.changeMoney = String.valueOf(mChangeMoney);
        changeTask.realMoney = String.valueOf(mRealMoney);
        changeTask.setShouldAlertErrorMsg(true);
        changeTask.start();
    }
}
