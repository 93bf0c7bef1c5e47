/*
 * Runs the checkout screen: it loads the cart summary from the server, shows it in a two-section
 * list, and on checkout sends the order down the payment path picked by mPayType from the launch
 * extras. Cash hands everything to CashPayFragment; scan types open the camera, commit the order
 * with the scanned code, then poll the scan payment; types 2 and 6 commit the order, then fetch
 * pay parameters for the WeChat app or the Alipay SDK; the prepaid deposit type checks the
 * balance, may switch to combined payment, and asks for a pay password before committing. Results
 * come back through onActivityResult, the mHandler message, or the local broadcast named
 * WECHAT_PAY_RESULT_CALL. They all end in paySuccessJump or back(). paySuccessJump needs
 * mOrderInfoObject, which only a successful commit sets.
 */
package com.weltaren.OpenOrder.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.weltaren.Apply.model.PayResult;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.BillDetailItemInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.OpenOrder.GetCheckPayPassWordTask;
import com.weltaren.api.OpenOrder.GetCommitPayTask;
import com.weltaren.api.OpenOrder.GetMemberAdvanceTask;
import com.weltaren.api.OpenOrder.GetPayAgainTask;
import com.weltaren.api.OpenOrder.GetScanPayCommitTask;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.weltaren.api.OpenOrder.GetWeChatPayTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.weltaren.common.view.InputPayPasswordDialog;
import com.weltaren.wxapi.WXPayV3Fragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderFragment extends WXPayV3Fragment implements View.OnClickListener {

    /**
     * Action name that the receiver registered in receiveWeChatPayResult listens for; a sender
     * must use this exact string with LocalBroadcastManager.
     */
    public static final String WECHAT_PAY_RESULT_CALL = "wechat_pay_result";

    /**
     * Passed to requestPermissions for the camera and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    ListView mListView;
    ConfirmOrderAdpter mAdpater;
    TextView mTotalPriceView;

    /**
     * Payment method code read from the extras. onClick, getBranchStaff and commitPayIsAliPay each
     * switch on it, and a value not listed in getBranchStaff's cases makes the checkout button do
     * nothing.
     */
    int mPayType;
    /**
     * Value 3 adds mShippingMoney into the total in onReloadPage and makes back() send a cart
     * refresh.
     */
    int mShippingType = 1; //提货方式

    /**
     * Total without the currency sign, parsed with Float.valueOf by the deposit check and the
     * combined-pay remainder; mTotalPrice holds the same value with a "￥" prefix for display.
     */
    String mOriginPrice;
    String mTotalPrice;
    String mQuantity;
    /**
     * Parsed from the EXTRA_VALUE string extra; it is added into the total only for shipping type
     * 3, but always shown as the freight row.
     */
    float mShippingMoney;

    /**
     * Rows for list section 1 and section 0 respectively, both filled by onReloadPage.
     */
    ArrayList<GoodItemInfo> mGoodInfosArr = new ArrayList<>();
    ArrayList<BillDetailItemInfo> mConfirmItemInfosArr = new ArrayList<>();

    String mContactName;
    String mContactMobile;

    /**
     * Stays null when the EXTRA_ADDR extra is empty or fails to parse; cash payment then passes ""
     * and the commit passes null.
     */
    JSONObject mAddress;
    /**
     * Order returned by the commit request; paySuccessJump stops with an alert while it is null,
     * and payAgainAction adds a "payinfo" entry to it.
     */
    JSONObject mOrderInfoObject;

    /**
     * Last code returned by CaptureActivity; its first two characters set mIsAlipayCode, and it is
     * sent both as the commit scanCode and as the pay-again code. It stays null when no scan
     * happened.
     */
    String mCodeResult;
    Boolean mIsAlipayCode = false;

    /**
     * Set only on the scan payment paths, from the commit response, and reused by every poll and
     * pay-again request.
     */
    String mOrderID;

    Dialog mPayingDialog;

    /**
     * Held as a field so every scanCodePayCommit call reuses one task and onDestroy can cancel it.
     */
    GetScanPayCommitTask mScanPayTask;

    /**
     * Set when the user picks 重新支付 after a scan failure, so the next scan result goes to
     * payAgainAction against the existing order instead of committing a new one.
     */
    Boolean mIsPayAgain = false;

    LocalBroadcastManager mBroadCastManager;

    /**
     * In combined payment, the deposit balance that covers part of the order; the rest is shown on
     * the success screen as lastMoney.
     */
    String mCombinaPayMoney = "0.00";
    Boolean mIsCombinaPay = false;


    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Extras are read before onReloadPage runs because the total computed there depends on
        // mShippingType and mShippingMoney.
        setContentView(R.layout.confirm_order_content_view);
        getNavigationBar().setTitle("结算");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        mListView = (ListView) findViewById(R.id.confirm_order_list_view);
        mListView.setDividerHeight(0);

        mTotalPriceView = (TextView) findViewById(R.id.total_price);

        // EXTRA_VALUE must be a numeric string; for example "5.00" gives 5.0.
        mShippingMoney = Float.valueOf(getExtraStringFromBundle("com.qianseit.EXTRA_VALUE"));
        mShippingType = getExtraIntFromBundle("com.qianseit.EXTRA_ID");
        mContactMobile = getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE");
        mContactName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");
        mPayType = getExtraIntFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");

        findViewById(R.id.checkout_action).setOnClickListener(this);

        String address = getExtraStringFromBundle("com.qianseit.EXTRA_ADDR");
        if (!TextUtils.isEmpty(address)) {
            try {
                mAddress = new JSONObject(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Registered before any payment can start; onDestroy unregisters it.
        receiveWeChatPayResult();
        onReloadPage();
    }

    @Override
    public void onClick(View v) {
        //预存款支付先检查余额
        if (mPayType == 4) {
            GetMemberAdvanceTask getMemberAdvanceTask = new GetMemberAdvanceTask(mContext) {
                @Override
                public void getMemberAdavanceSuccess(String advance) {
                    // Both amounts are parsed from strings and compared as Float. Example: total
                    // "100.00" with balance "100.00" goes straight to getBranchStaff; balance
                    // "30.00" offers combined payment; balance "0" shows only a cancel alert that
                    // leaves the page.
                    Float money = Float.valueOf(advance);
                    Float totalMoney = Float.valueOf(mOriginPrice);

                    if (money >= totalMoney) {
                        getBranchStaff();
                    } else {
                        if (money == 0) {
                            AlertController.buildAlert(mContext, "预存款不足!", "取消")
                                    .setOnItemClickListener(new AlertController.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AlertController dialog, int position) {
                                            back();
                                        }
                                    }).show();
                        }
                        //余额大于0但是预存款不足,则走组合支付
                        else if (money < totalMoney) {

                            AlertController.buildAlert(mContext, "当前预存款为￥" + advance + "不足以支付此订单，是否使用组合支付", "取消", "确定")
                                    .setOnItemClickListener(new AlertController.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AlertController dialog, int position) {
                                            // Position 1 is the second button, 确定; it records the
                                            // deposit as the combined amount and continues, so the
                                            // password dialog then shows "￥30.00" in the example
                                            // above. Any other position leaves via back().
                                            switch (position) {
                                                case 1: {
                                                    mIsCombinaPay = true;
                                                    mCombinaPayMoney = advance;
                                                    getBranchStaff();
                                                }
                                                break;

                                                default: {
                                                    back();
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            };
            getMemberAdvanceTask.setShouldShowLoadingDialog(true);
            getMemberAdvanceTask.start();
        } else {
            getBranchStaff();
        }
    }


    /**
     * Shows the deposit part when combined payment is on, otherwise whatever the total price view
     * displays; the entered password goes to checkInputPassWord.
     */
    void openInputPayPasswordFrame() {
        InputPayPasswordDialog.openDialog(mActivity, new InputPayPasswordDialog.OnPayPasswordListener() {
            @Override
            public void onResult(String password) {
                checkInputPassWord(password);
            }

            @Override
            public String onPaymentAmount() {
                return mIsCombinaPay ? "￥" + mCombinaPayMoney : mTotalPriceView.getText().toString();
            }
        }, "支付金额");
    }

    /**
     * Loading is switched on before start and off in both the result and the fail callback. A
     * correct password commits with isAliPay false; for type 4 the commit then takes its default
     * branch straight to the success page.
     */
    void checkInputPassWord(String passWord) {

        GetCheckPayPassWordTask getCheckPayPassWordTask = new GetCheckPayPassWordTask(mContext) {
            @Override
            public void checkPayPassWordResult(Boolean isSuccess) {
                setLoading(false);
                if (isSuccess) {
                    commitPayIsAliPay(false);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rootObject) {
                super.onFail(task, rootObject);
                setLoading(false);
            }
        };

        setLoading(true);
        getCheckPayPassWordTask.payPassWord = passWord;
        getCheckPayPassWordTask.setShouldAlertErrorMsg(true);
        getCheckPayPassWordTask.start();
    }

    /**
     * Second step of checkout, reached after the deposit check in onClick or directly for other
     * types.
     */
    void getBranchStaff() {

        switch (mPayType) {
            case 0: //现金
            {
                String address = mAddress == null ? "" : mAddress.toString();
                UserInfo info = UserInfo.getLoginUserInfo();
                // The order is not committed here; CashPayFragment gets every checkout field under
                // request code 1001, and onActivityResult finishes this activity once it returns
                // RESULT_OK.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, CashPayFragment.class)
                        .putExtra("com.qianseit.EXTRA_STAFF_NAME", info.staffName)
                        .putExtra("com.qianseit.EXTRA_STAFF_ID", info.staffID)
                        .putExtra("com.qianseit.EXTRA_ID", mShippingType)
                        .putExtra("com.qianseit.EXTRA_VALUE", mShippingMoney)
                        .putExtra("com.qianseit.EXTRA_MOBILE", mContactMobile)
                        .putExtra("com.qianseit.EXTRA_NAME", mContactName)
                        .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", mOriginPrice)
                        .putExtra("com.qianseit.EXTRA_ADDR", address), 1001);
            }
            break;

            case 1: //扫码
            case 7:
                // Without camera permission the scanner is opened later from
                // onRequestPermissionsResult, and only if the permission is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    scanJumpAction();
                }
                break;
            case 2: //微信
            // These types commit the order at once; commitPayIsAliPay then fetches pay parameters
            // for 2 and 6, and sends 5 straight to the success page.
            case 5:
            case 6:
            {
                commitPayIsAliPay(false);
            }
            break;

            case 4: //预存款
            {
                openInputPayPasswordFrame();
            }
            break;
        }
    }

    /**
     * Request code 1000 routes the scanned code back into onActivityResult.
     */
    void scanJumpAction() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed sub-screen leaves this page unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            mCodeResult = data.getStringExtra("com.qianseit.EXTRA_ID");
            // A code starting "28" sets mIsAlipayCode and commits with isAliPay true; one starting
            // "10" to "15" clears it and commits with false. Any other prefix does nothing. In
            // both branches mIsPayAgain chooses between payAgainAction and a new commit.
            String codeStart = mCodeResult.substring(0, 2);
            if (codeStart.equals("28")) {
                mIsAlipayCode = true;
                if (mIsPayAgain) {
                    payAgainAction();
                } else {
                    commitPayIsAliPay(true);
                }
            } else if (codeStart.equals("10") || codeStart.equals("11") || codeStart.equals("12") || codeStart.equals("13") ||
                    codeStart.equals("14") || codeStart.equals("15")) {
                mIsAlipayCode = false;
                if (mIsPayAgain) {
                    payAgainAction();
                } else {
                    commitPayIsAliPay(false);
                }
            }
            // Scan results return here without reaching the superclass handler.
            return;
        }
        // Returning from CashPayFragment with RESULT_OK closes the checkout screen.
        if (requestCode == 1001) {
            mActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first result is checked, since exactly one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanJumpAction();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    /**
     * A non-empty "code" in the response takes precedence: "paysucc" jumps to success, and any
     * other code does nothing. Otherwise type 2 hands the "return" object to the inherited
     * callWXPay. Type 6 passes the "str" order string to Alipay's payV2 on a new thread and posts
     * the result map to mHandler with what 1.
     */
    void wechatPayCommit(final String orderID, final String totalMoney, final Boolean isWeChatAppPay) {

        GetWeChatPayTask getRemoteWechatPayTask = new GetWeChatPayTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootObject) {

                if (!TextUtils.isEmpty(rootObject.optString("code"))) {
                    if (rootObject.optString("code").equals("paysucc")) {
                        paySuccessJump();
                    }
                } else {
                    if (isWeChatAppPay) {
                        JSONObject returnJSON = rootObject.optJSONObject("return");
                        if (returnJSON != null) {
                            callWXPay(returnJSON);
                        } else {
                            Run.alert(mContext, "支付错误");
                        }
                    } else {
                        final String orderInfo = rootObject.optString("str");
                        if (orderInfo != null) {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(mActivity);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        }
                    }
                }
            }
        };
        getRemoteWechatPayTask.orderID = orderID;
        getRemoteWechatPayTask.isWeChatPay = isWeChatAppPay;
        getRemoteWechatPayTask.totalMoney = totalMoney;
        getRemoteWechatPayTask.setShouldAlertErrorMsg(true);
        getRemoteWechatPayTask.setShouldShowLoadingDialog(true);
        getRemoteWechatPayTask.start();
    }


    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment; it turns the Alipay result into success, cancel or failure.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功，“6001”代表支付取消
                switch (resultStatus) {
                    // Any status other than these two counts as failure and leaves the page.
                    case "9000": {
                        Run.alert(mContext, "支付成功");
                        paySuccessJump();
                    }
                    break;

                    case "6001": {
                        Run.alert(mContext, "支付取消");
                        back();
                    }
                    break;

                    default: {
                        Run.alert(mContext, "支付失败");
                        back();
                    }
                    break;
                }
            }
        }

        ;
    };

    /**
     * pay_result defaults to 0 when the extra is missing, so such a broadcast counts as success;
     * any other value alerts failure and leaves.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int pay_result = intent.getIntExtra("pay_result", 0);
            if (pay_result == 0) {
                paySuccessJump();
            } else {
                Run.alert(mContext, "支付失败");
                back();
            }
        }
    };


    /**
     * Uses the hosting activity's LocalBroadcastManager; the same instance is kept for
     * unregistering in onDestroy.
     */
    public void receiveWeChatPayResult() {

        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_PAY_RESULT_CALL);
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task still running is cancelled; the field keeps its reference.
        if (mScanPayTask != null && mScanPayTask.isExecuting()) {
            mScanPayTask.cancel();
        }

        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Creates the order on the server from the cart and checkout fields; isAliPay is true only for
     * a scanned code with the "28" prefix. On success it stores the order, broadcasts a cart
     * refresh, and continues by mPayType.
     */
    void commitPayIsAliPay(final Boolean isAliPay) {

        GetCommitPayTask commitPayTask = new GetCommitPayTask(mContext) {
            @Override
            public void getCommitPayResult(JSONObject orderObject) {
                mOrderInfoObject = orderObject;
                // The cart refresh goes out as soon as the order exists, before payment completes,
                // and always carries pay_refresh.
                refreshShopCar(true);
                switch (mPayType) {
                    case 1: //扫码
                    case 7:
                    {
                        mOrderID = orderObject.optString("order_id");
                        scanCodePayCommit(mOrderID);
                    }
                    break;
                    case 2: //微信
                    case 6:
                    {
                        // The amount comes from the order's "total_amount", not from mOriginPrice;
                        // the flag is true only for type 2.
                        wechatPayCommit(orderObject.optString("order_id"), orderObject.optString("total_amount"), mPayType == 2 ? true : false);
                    }
                    break;

                    default:
                        paySuccessJump();
                        break;
                }
            }
        };
        commitPayTask.setShouldAlertErrorMsg(true);
        commitPayTask.setShouldShowLoadingDialog(true);
        UserInfo info = UserInfo.getLoginUserInfo();
        commitPayTask.staffID = info.staffID;
        commitPayTask.staffName = info.staffName;
        commitPayTask.isAliPay = isAliPay;
        commitPayTask.payType = mPayType;
        commitPayTask.shippingType = mShippingType;
        commitPayTask.addressObject = mAddress;
        commitPayTask.storeSelfName = mContactName;
        commitPayTask.storeSelfPhone = mContactMobile;
        commitPayTask.shippingMoney = String.valueOf(mShippingMoney);
        // Null unless a scan happened on this screen.
        commitPayTask.scanCode = mCodeResult;
        commitPayTask.start();
    }

    /**
     * Shows the deposit part as the amount in combined payment, otherwise the full total. Example:
     * mOriginPrice "100.00" and mCombinaPayMoney "30.00" give lastMoney as price_format_string
     * applied to 70.0; without combined payment lastMoney is 0.0. isWeChatScan is true whenever
     * mIsAlipayCode is false, including non-scan payments.
     */
    void paySuccessJump() {
        if (mOrderInfoObject == null) {
            Run.alert(mContext, "无法获取订单信息");
            return;
        }
        UserInfo userInfo = UserInfo.getLoginUserInfo();
        mContext.startActivity(AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class)
                .putExtra("com.qianseit.EXTRA_VALUE", mIsCombinaPay ? mCombinaPayMoney : mOriginPrice)
                .putExtra("staff_name", userInfo.staffName)
                .putExtra("order", mOrderInfoObject.toString())
                .putExtra("isWeChatScan", mIsAlipayCode ? false : true)
                .putExtra("isCombina", mIsCombinaPay)
                .putExtra("lastMoney", mIsCombinaPay ? mActivity.getString(R.string.price_format_string, Float.valueOf(mOriginPrice) - Float.valueOf(mCombinaPayMoney)) : 0.0));
        // Finishing here keeps Back on the success screen from returning to checkout.
        mActivity.finish();
    }

    @Override
    public void back() {

        // Only shipping type 3 sends a cart refresh on leaving; that refresh carries no
        // pay_refresh extra.
        if (mShippingType == 3) {
            refreshShopCar(false);
        }
        super.back();
    }

    /**
     * Sends "shop_cart_refresh" locally; pay_refresh is added only when true, so listeners see it
     * missing rather than false.
     */
    void refreshShopCar(Boolean wxPay) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent result = new Intent();
        result.setAction("shop_cart_refresh");
        if (wxPay) {
            result.putExtra("pay_refresh", true);
        }
        localBroadcastManager.sendBroadcast(result);
    }

    void scanCodePayCommit(final String orderID) {
        if (mScanPayTask == null) {
            // Built once and reused. On a retry the callbacks read the field mOrderID, not the
            // orderID passed in on the first call.
            mScanPayTask = new GetScanPayCommitTask(mContext) {
                @Override
                public void scanPayCommitResult(Boolean isSuccess) {
                    // A false result does nothing, so the screen waits until the user acts.
                    if (isSuccess) {
                        paySuccessJump();
                    }
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject rootObject) {
                    super.onFail(task, rootObject);
                    if (rootObject != null) {
                        String msg = rootObject.optString("msg");
                        String code = rootObject.optString("code");
                        // This code immediately restarts the same task with mOrderID and shows a
                        // centred waiting dialog, built on first use and shown only if hidden. Its
                        // cancel text dismisses the dialog and leaves.
                        if (code.equals("50009")) {
                            scanCodePayCommit(mOrderID);
                            if (mPayingDialog == null) {
                                View view = LayoutInflater.from(mActivity).inflate(R.layout.paying_dialog, null);
                                mPayingDialog = new Dialog(mActivity, R.style.select_bottom_dialog);

                                View containerView = view.findViewById(R.id.container_view);
                                View cancelView = view.findViewById(R.id.cancel_text);
                                cancelView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPayingDialog.dismiss();
                                        back();
                                    }
                                });
                                CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                                cornerBorderDrawable.setCornerRadius(8);
                                cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                cornerBorderDrawable.attachView(containerView);
                                mPayingDialog.setContentView(view);
                                Window order_wait_window = mPayingDialog.getWindow();
                                WindowManager.LayoutParams layoutParams = order_wait_window.getAttributes();
                                order_wait_window.setGravity(Gravity.CENTER);
                                order_wait_window.setAttributes(layoutParams);
                            }
                            if (!mPayingDialog.isShowing()) {
                                mPayingDialog.show();
                            }
                        } else if (code.equals("50002") || code.equals("50005")) {
                            if (mPayingDialog != null && mPayingDialog.isShowing()) {
                                mPayingDialog.dismiss();
                            }
                            AlertController.buildAlert(mContext, msg, "取消", "重新支付")
                                    .setOnItemClickListener(new AlertController.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AlertController dialog, int position) {
                                            switch (position) {
                                                case 1: {
                                                    mIsPayAgain = true;
                                                    scanJumpAction();

                                                }
                                                break;

                                                default: {
                                                    back();
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            AlertController.buildAlert(mContext, msg, "取消")
                                    .setOnItemClickListener(new AlertController.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AlertController dialog, int position) {
                                            back();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            };
        }
        // Set on every call so a reused task always carries the current order and code type.
        mScanPayTask.orderID = orderID;
        mScanPayTask.isAliPayCode = mIsAlipayCode;
        mScanPayTask.setShouldShowLoadingDialog(true);
        mScanPayTask.start();
    }

    /**
     * Pays the existing mOrderID with the newly scanned code. On success it records "alicardpay"
     * or "wxcardpay" under "payinfo" in mOrderInfoObject before the success page. On failure it
     * resumes polling, whose failure branches can offer paying again.
     */
    void payAgainAction() {

        GetPayAgainTask getPayAgainTask = new GetPayAgainTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootObject) {
                JSONObject payInfo = new JSONObject();
                try {
                    // isAlipay here is the task's own field, set from mIsAlipayCode below.
                    payInfo.put("pay_app_id", isAlipay ? "alicardpay" : "wxcardpay");
                    mOrderInfoObject.put("payinfo", payInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paySuccessJump();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rootObject) {
                super.onFail(task, rootObject);
                scanCodePayCommit(mOrderID);
            }
        };
        getPayAgainTask.code = mCodeResult;
        getPayAgainTask.isAlipay = mIsAlipayCode;
        getPayAgainTask.orderID = mOrderID;
        getPayAgainTask.setShouldShowLoadingDialog(true);
        getPayAgainTask.start();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetShopCarInfoTask getShopCarInfoTask = new GetShopCarInfoTask(mContext) {
            @Override
            public void getShopCarInfoSuccess(JSONObject dataObject) {
                setPageLoading(false);


                if (dataObject != null && dataObject.optJSONArray("list") != null) {
                    mQuantity = dataObject.optString("quantity_sum");
                    mGoodInfosArr.addAll(GoodItemInfo.parseGoodItemInfosArrBy(dataObject.optJSONArray("list")));
                    if (mShippingType == 3) {
                        mOriginPrice = mActivity.getString(R.string.price_format_string, mShippingMoney + dataObject.optDouble("sums"));
                        mTotalPrice = "￥" + mOriginPrice;
                    } else {
                        mOriginPrice = String.valueOf(dataObject.optDouble("sums"));
                        mTotalPrice = "￥" + mOriginPrice;
                    }
                    mTotalPriceView.setText(mTotalPrice);

                    dealWithItemInfo();

                    if (mAdpater == null) {
                        mAdpater = new ConfirmOrderAdpter(mContext);
                        mListView.setAdapter(mAdpater);
                    } else {
                        mAdpater.notifyDataSetChanged();
                    }
                } else {
                    setPageLoadFail(true);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rootObject) {
                super.onFail(task, rootObject);
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        getShopCarInfoTask.setShouldAlertErrorMsg(true);
        getShopCarInfoTask.start();
    }


    /**
     * Builds the four summary rows of section 0 in fixed order. Freight is concatenated from the
     * float, so 5.0 shows as "￥5.0"; the last row is always "￥0.00".
     */
    void dealWithItemInfo() {
        BillDetailItemInfo info1 = new BillDetailItemInfo();
        info1.title = "总数:";
        info1.content = mQuantity;
        mConfirmItemInfosArr.add(info1);

        BillDetailItemInfo info2 = new BillDetailItemInfo();
        info2.title = "运费:";
        info2.content = "￥" + mShippingMoney;
        mConfirmItemInfosArr.add(info2);

        BillDetailItemInfo info3 = new BillDetailItemInfo();
        info3.title = "合计:";
        info3.content = mTotalPrice;
        mConfirmItemInfosArr.add(info3);

        BillDetailItemInfo info4 = new BillDetailItemInfo();
        info4.title = "抹零";
        info4.content = "￥0.00";
        mConfirmItemInfosArr.add(info4);
    }


    /**
     * Two sections, each with a header: section 0 shows the summary rows and section 1 the cart
     * goods, each with its own layout.
     */
    class ConfirmOrderAdpter extends AbsListViewAdapter {


        public ConfirmOrderAdpter(Context context) {
            super(context);
        }


        @Override
        public int numberOfItemInSection(int section) {
            switch (section) {
                case 0: {
                    return mConfirmItemInfosArr.size();
                }
                default: {
                    return mGoodInfosArr.size();
                }
            }
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (section == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.bill_detail_item_view, parent, false);
                }
                BillDetailItemInfo itemInfo = mConfirmItemInfosArr.get(position);
                TextView title = ViewHolder.get(convertView, R.id.item_title);
                title.setTextColor(getColor(R.color.black));
                title.setText(itemInfo.title);
                TextView content = ViewHolder.get(convertView, R.id.item_content);
                content.setText(itemInfo.content);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.bill_good_item_view, parent, false);
                }

                GoodItemInfo itemInfo = mGoodInfosArr.get(position);

                TextView name = ViewHolder.get(convertView, R.id.good_name);
                name.setText(itemInfo.name);


                TextView singlePrice = ViewHolder.get(convertView, R.id.good_price);
                singlePrice.setTextColor(getColor(R.color.black));
                singlePrice.setText(itemInfo.singlePrice);

                TextView quantity = ViewHolder.get(convertView, R.id.good_quantity);
                quantity.setText("x" + itemInfo.quantity);
                quantity.setTextColor(getColor(R.color.black));

                TextView totalPrice = ViewHolder.get(convertView, R.id.total_price);
                totalPrice.setTextColor(getColor(R.color.black));
                totalPrice.setText(itemInfo.totalPrice);
            }
            return convertView;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            if (section == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.confirm_order_item_header, parent, false);
                }
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.confirm_order_good_header_view, parent, false);
                }
            }

            return convertView;
        }

        /**
         * Returns one of four types, 0 to 3, split by section and indexPathType. They must stay
         * within the count from numberOfItemViewTypes so recycled views match their layout.
         */
        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int indexPathType) {

            switch (indexPathType) {
                case 1: {
                    return section == 0 ? 0 : 1;
                }
                default:
                    return section == 0 ? 2 : 3;
            }
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            return true;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 4;
        }


        @Override
        public int numberOfSection() {
            return 2;
        }

    }
}
