/*
 * Lets the user pick a payment method from a list and then either top up an account balance or pay
 * for an order, with the mode chosen from an int extra read once in initialize. Submitting copies
 * the row at mPayIndex into mSelectListInfo, and most later steps branch on its type. Cash opens
 * CashPayFragment. Other order payments first create the order through GetCommitPayTask, then go
 * on to a WeChat or Alipay app payment, to a scanned payment code polled by GetScanPayCommitTask,
 * or straight to the success page. Alipay SDK results come back through mHandler and WeChat
 * results through a local broadcast, and scanned codes return through onActivityResult after a
 * camera permission check.
 */
package com.weltaren.Appointment.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.weltaren.Apply.model.PayResult;
import com.weltaren.Me.model.PayMethodListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.fragment.CashPayFragment;
import com.weltaren.OpenOrder.fragment.PaySuccessFragment;
import com.weltaren.R;
import com.weltaren.Recharge.api.GetCommitRechargeTask;
import com.weltaren.Recharge.api.GetNormalCommitRechargeTask;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.OpenOrder.GetCheckPayPassWordTask;
import com.weltaren.api.OpenOrder.GetCommitPayTask;
import com.weltaren.api.OpenOrder.GetMemberAdvanceTask;
import com.weltaren.api.OpenOrder.GetPayAgainTask;
import com.weltaren.api.OpenOrder.GetScanPayCommitTask;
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

public class OrderPayMethodSelectFragment extends WXPayV3Fragment {

    /**
     * Request code passed to requestPermissions for the camera and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    /**
     * Values of mType; the extra read in initialize defaults to RECHARGE_PAY, so a missing extra
     * means a recharge.
     */
    public static final int RECHARGE_PAY = 1;
    /**
     * Order mode: the list comes from getUserPayInfosArr(false), and most methods create an order
     * on the server before any payment step.
     */
    public static final int ORDER_PAY = 2;
    /**
     * Local broadcast action the receiver registered in receiveWeChatPayResult listens for; its
     * intent carries an int extra pay_result.
     */
    public static final String WECHAT_PAY_RESULT_CALL = "wechat_pay_result";

    /**
     * Created on the first scanCodePayCommit call and reused by every later poll, so only the
     * order ID and code flag change between runs.
     */
    GetScanPayCommitTask mScanPayTask;
    /**
     * Set only when the user cancels the waiting dialog; once true, poll replies neither open the
     * success page nor show alerts.
     */
    boolean mScanPollStopped = false;
    /**
     * Reply from GetCommitPayTask; paySuccessJump refuses to run while it is null, and
     * payAgainAction adds a payinfo entry to it.
     */
    JSONObject mOrderInfoObject;
    String mLimitTime;
    /**
     * Order ID from the commit reply, kept for repeated polls and for payAgainAction.
     */
    String mOrderID;
    /**
     * Waiting dialog built on the first 50009 poll reply and reused afterwards.
     */
    Dialog mPayingDialog;

    /**
     * Payment code text from the scanner result; sent as scanCode or authCode, and for orders its
     * first two characters decide between the Alipay and WeChat branches.
     */
    String mCodeResult;
    int mType;
    ListView mListView;
    PayListAdapter mAdapter;
    ArrayList<PayMethodListInfo> mMehtodInfosArr = new ArrayList<>();
    /**
     * Index of the chosen row; starts at 0, so the first method is selected until the user taps
     * another.
     */
    int mPayIndex;
    String mRechargeMoney;
    String mPayGoodMoney;
    String mPackageID;
    String mLimitMoney;
    ArrayList<RequireGoodInfo> mGoodInfosArr;
    float mShippingMoney;
    String mContactName;
    String mContactMobile;
    JSONObject mAddress;
    int mShippingType = 1;

    PayMethodListInfo mSelectListInfo;
    /**
     * Pre-deposit amount used in a combination payment, kept as the string the server returned;
     * stays "0.00" otherwise.
     */
    String mCombinaPayMoney = "0.00";
    /**
     * True once the user accepts paying part of an order from an insufficient pre-deposit; changes
     * the amount shown in the password dialog and the amounts sent to the success page.
     */
    Boolean mIsCombinaPay = false;

    /**
     * True when the scanned code starts with 28; sent to the poll and re-pay tasks and passed on
     * inverted as isWeChatScan.
     */
    Boolean mIsAlipayCode = false;
    /**
     * Set when the user chooses to pay again after a poll reports code 50002 or 50005; the next
     * scan then goes to payAgainAction instead of creating another order.
     */
    Boolean mIsPayAgain = false;
    /**
     * Kept so onDestroy can unregister the receiver; null until receiveWeChatPayResult runs.
     */
    public LocalBroadcastManager mBroadCastManager;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        getNavigationBar().setTitle("支付方式");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.appointment_pay_fragment);

        // The save_action button is the submit button: it starts the whole payment flow for the
        // currently selected row.
        TextView saveBtn = (TextView) findViewById(R.id.save_action);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPay();
            }
        });

        // The mode picks both the method list and which extras are read; extras for the other mode
        // are left null.
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE", RECHARGE_PAY);
        TextView payMoneyText = (TextView) findViewById(R.id.order_pay_money);

        if (mType == RECHARGE_PAY) {
            mMehtodInfosArr = PayMethodListInfo.getRechargePayInfosArr();
            mGoodInfosArr = getBundle().getParcelableArrayList("limit_good");
            mLimitMoney = getExtraStringFromBundle("limit_money");
            mLimitTime = getExtraStringFromBundle("limit_time");
            mPackageID = getExtraStringFromBundle("package_id");
            mRechargeMoney = getExtraStringFromBundle("recharge_money");
            payMoneyText.setText(mRechargeMoney);

        } else if (mType == ORDER_PAY) {

            mPayGoodMoney = getExtraStringFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
            mMehtodInfosArr = PayMethodListInfo.getUserPayInfosArr(false);
            // shippingMoney must be a numeric string; Float.valueOf throws on null or anything
            // unparsable.
            mShippingMoney = Float.valueOf(getExtraStringFromBundle("shippingMoney"));
            mShippingType = getExtraIntFromBundle("com.qianseit.EXTRA_ID");
            mContactMobile = getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE");
            mContactName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");
            // An address that is missing or not valid JSON leaves mAddress null; the order request
            // then gets no address object and the cash page an empty string.
            String address = getExtraStringFromBundle("com.qianseit.EXTRA_ADDR");
            if (!TextUtils.isEmpty(address)) {
                try {
                    mAddress = new JSONObject(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            payMoneyText.setText(mPayGoodMoney);
        }

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new PayListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        // Registers the WeChat result receiver during view setup; onDestroy removes it.
        receiveWeChatPayResult();
    }

    /**
     * Throws if the method list is empty, since get(mPayIndex) then has no row to return.
     */
    void commitPay() {
        mSelectListInfo = mMehtodInfosArr.get(mPayIndex);
        if (mType == RECHARGE_PAY) {
            rechargePayRequest();
        } else if (mType == ORDER_PAY) {
            orderPayRequest();
        }
    }

    /**
     * For pre-deposit (type 4) the balance is fetched first to decide between full, combined or no
     * payment; every other type goes straight to getBranchStaff.
     */
    void orderPayRequest() {
        if (mSelectListInfo.type == 4) { //如果是预存款
            GetMemberAdvanceTask task = new GetMemberAdvanceTask(mContext) {
                @Override
                public void getMemberAdavanceSuccess(final String memberAdvance) {
                    // Both amounts are parsed as floats. Example: a balance of "30.00" against an
                    // order of "100.00" skips the first two branches and offers a combination
                    // payment; a balance of "100.00" or more pays in full.
                    Float memberAdvanceMoney = Float.valueOf(memberAdvance);
                    Float paymentAmountMoney = Float.valueOf(mPayGoodMoney);
                    if (memberAdvanceMoney >= paymentAmountMoney) {
                        getBranchStaff();
                    } else if (memberAdvanceMoney == 0) {
                        // A zero balance cannot start a combination payment, so the only choice
                        // closes the page.
                        final AlertController controller = AlertController.buildAlert(mContext, "预存款不足!", "取消");
                        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
                            @Override
                            public void onItemClick(AlertController alert, int index) {
                                back();
                            }
                        });
                        controller.show();
                    } else if (memberAdvanceMoney < paymentAmountMoney) {
                        final AlertController controller = AlertController.buildAlert(mContext, "当前预存款为￥" + memberAdvance + "不足以支付此订单，是否使用组合支付", "取消", "确定");
                        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
                            @Override
                            public void onItemClick(AlertController alert, int index) {
                                // Index 1 is the confirm button; any other choice leaves the page.
                                if (index == 1) {
                                    mIsCombinaPay = true;
                                    // The whole balance becomes the pre-deposit part, e.g.
                                    // "30.00", which paySuccessJump later subtracts from the order
                                    // amount.
                                    mCombinaPayMoney = memberAdvance;
                                    getBranchStaff();
                                } else {
                                    back();
                                }

                            }
                        });
                        controller.show();
                    }
                }
            };
            task.setShouldShowLoadingDialog(true);
            task.start();
        } else {
            getBranchStaff();
        }
    }

    /**
     * Routes the selected method to its payment step. Type 0 hands off to CashPayFragment with all
     * order details; 2, 5 and 6 create the order directly; 4 asks for the payment password first;
     * 1 and 7 scan a payment code, asking for the camera permission if needed. Any other type does
     * nothing.
     */
    void getBranchStaff() {
        switch (mSelectListInfo.type) {
            case 0: { //现金支付
                JSONObject addressObj = mAddress;
                // Cash payment passes the address as a JSON string, or an empty string when none
                // was parsed.
                String addressStr = addressObj == null ? "" : addressObj.toString();
                UserInfo userInfo = UserInfo.getLoginUserInfo();
                Intent intent = AppBaseActivity.getIntentWithFragment(mContext, CashPayFragment.class);
                intent.putExtra("com.qianseit.EXTRA_STAFF_NAME", userInfo.staffName)
                        .putExtra("com.qianseit.EXTRA_STAFF_ID", userInfo.staffID)
                        .putExtra("com.qianseit.EXTRA_ID", mShippingType)
                        .putExtra("com.qianseit.EXTRA_VALUE", mShippingMoney)
                        .putExtra("com.qianseit.EXTRA_MOBILE", mContactMobile)
                        .putExtra("com.qianseit.EXTRA_NAME", mContactName)
                        .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", mPayGoodMoney)
                        .putExtra("com.qianseit.EXTRA_ADDR", addressStr);
                // onActivityResult only acts on request code 1000, so this result just reaches the
                // superclass call.
                startActivityForResult(intent, 1001);
                break;
            }
            case 2:
                commitPayIsAliPay(false);
                break;
            case 4:
                openInputPayPasswordFrame();
                break;
            case 5:
            case 6:
                commitPayIsAliPay(false);
                break;
            case 1:
            case 7: { //扫码支付
                // Without the permission, scanning resumes from onRequestPermissionsResult once it
                // is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    scanJumpAction();
                }
                break;
            }
        }
    }

    /**
     * Shows the password dialog; its amount line reflects the combination amount when one was
     * chosen, and the entered password goes to the server check.
     */
    void openInputPayPasswordFrame() {
        InputPayPasswordDialog.openDialog(mActivity, new InputPayPasswordDialog.OnPayPasswordListener() {
            @Override
            public void onResult(String payPassword) {
                checkInputPassWord(payPassword);
            }

            @Override
            public String onPaymentAmount() {
                return mIsCombinaPay ? "￥" + mCombinaPayMoney : "￥" + mPayGoodMoney;
            }
        }, "支付金额");
    }

    /**
     * Verifies the pay password on the server and creates the order only on a true result; a false
     * result or a failure just clears the loading state, leaving the user on this page.
     */
    void checkInputPassWord(String payPassWord) {
        GetCheckPayPassWordTask task = new GetCheckPayPassWordTask(mContext) {
            @Override
            public void checkPayPassWordResult(Boolean result) {
                setLoading(false);
                if (result) {
                    commitPayIsAliPay(false);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject msg) {
                super.onFail(task, msg);
                setLoading(false);
            }
        };
        // Loading is switched on before start and off in both callbacks, so every outcome clears
        // it.
        setLoading(true);
        task.payPassWord = payPassWord;
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * Creates the order on the server with the staff, shipping, contact and scanned-code details,
     * then continues by payment type. isAliPay is true only when a scanned code started with 28;
     * every other caller passes false.
     */
    void commitPayIsAliPay(final Boolean isAliPay) { //订单提交

        GetCommitPayTask task = new GetCommitPayTask(mContext) {
            @Override
            public void getCommitPayResult(JSONObject orderInfoObj) {
                mOrderInfoObject = orderInfoObj;
                // Sends a local shop_cart_refresh broadcast marked as a payment refresh as soon as
                // the order exists, whatever happens to the payment afterwards.
                refreshShopCar(true); //刷新购物车
                int payType = mSelectListInfo.type;

                if (payType == 1 || payType == 7) { //扫码支付

                    // Saved in the field so later polls and a repeat payment reuse it.
                    mOrderID = mOrderInfoObject.optString("order_id");
                    scanCodePayCommit(mOrderID);

                } else if (payType == 2 || payType == 6) { //2为微信支付，6为支付宝支付

                    String orderID = orderInfoObj.optString("order_id");
                    String totalAmount = orderInfoObj.optString("total_amount");
                    // Type 2 asks for a WeChat app payment and type 6 for an Alipay SDK payment;
                    // both use the same request, told apart by the flag.
                    wechatPayCommit(orderID, totalAmount, payType == 2);
                } else {
                    // Types 4 and 5 reach here and need no further client step, so the success
                    // page opens at once.
                    paySuccessJump();
                }
            }
        };
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        UserInfo userInfo = UserInfo.getLoginUserInfo();
        task.staffID = userInfo.staffID;
        task.staffName = userInfo.staffName;
        task.isAliPay = isAliPay;
        task.payType = mSelectListInfo.type;

        task.shippingType = mShippingType;
        task.addressObject = mAddress;
        task.storeSelfName = mContactName;
        task.storeSelfPhone = mContactMobile;

        // Sent as text, e.g. 8.0f becomes "8.0".
        task.shippingMoney = String.valueOf(mShippingMoney);

        // Null unless a code was scanned.
        task.scanCode = mCodeResult;
        task.start();
    }

    /**
     * Asks the server for payment parameters for an existing order. A non-empty code in the reply
     * means no SDK step: paysucc opens the success page and other codes do nothing. Otherwise
     * WeChat gets the return object through callWXPay, and Alipay gets the str string through the
     * Alipay SDK.
     */
    void wechatPayCommit(String orderID, String totalMoney, final Boolean isWeChatAppPay) {

        GetWeChatPayTask task = new GetWeChatPayTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject msg) {
                if (!TextUtils.isEmpty(msg.optString("code"))) {
                    if (msg.optString("code").equals("paysucc")) {
                        paySuccessJump();
                    }
                } else {
                    if (isWeChatAppPay) {
                        JSONObject payObj = msg.optJSONObject("return");
                        if (payObj != null) {
                            callWXPay(payObj);
                        } else {
                            Run.alert(mContext, "支付错误");
                        }

                    } else {
                        // An empty str starts nothing and shows nothing.
                        final String payStr = msg.optString("str");
                        if (!TextUtils.isEmpty(payStr)) {
                            // payV2 waits for the user to finish in the Alipay screen, so it runs
                            // on a new thread; the result map is posted to mHandler to be handled
                            // on the thread that created the handler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask payTask = new PayTask(mActivity); //构造PayTask 对象
                                    Map<String, String> result = payTask.payV2(payStr, true); //调用支付接口，获取支付结果
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                    }
                }
            }
        };
        task.orderID = orderID;
        task.isWeChatPay = isWeChatAppPay;
        task.totalMoney = totalMoney;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Asks the server whether the scanned payment for orderID went through, and asks again while
     * the reply is code 50009. A paid result opens the success page; codes 50002 and 50005 offer a
     * repeat payment; any other failure shows its message and leaves. Nothing happens after the
     * user cancels waiting.
     */
    void scanCodePayCommit(String orderID) {

        // The callbacks read mOrderID and mScanPollStopped from the fragment, so the reused task
        // sees their current values.
        if (mScanPayTask == null) {
            mScanPayTask = new GetScanPayCommitTask(mContext) {
                @Override
                public void scanPayCommitResult(Boolean isPay) {
                    // A false isPay does nothing more; no new poll starts from here.
                    if (isPay && !mScanPollStopped) {
                        paySuccessJump();
                    }
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject msg) {
                    super.onFail(task, msg);
                    if (mScanPollStopped) {
                        return;
                    }
                    // A null failure body ends the flow silently: no poll, no alert.
                    if (msg != null) {
                        final String bodyMsg = msg.optString("msg");
                        final String code = msg.optString("code");

                        // 50009 starts the next poll right away, then makes sure the waiting
                        // dialog is visible.
                        if (code.equals("50009")) {

                            scanCodePayCommit(mOrderID);  //轮询

                            // The dialog is built on first use only; its cancel button stops
                            // polling and leaves the page.
                            if (mPayingDialog == null) {
                                LayoutInflater inflater = LayoutInflater.from(mActivity);
                                View rootView = inflater.inflate(R.layout.paying_dialog, null);
                                mPayingDialog = new Dialog(mActivity, R.style.select_bottom_dialog);

                                View showView = rootView.findViewById(R.id.container_view);
                                View cancelText = rootView.findViewById(R.id.cancel_text);
                                cancelText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling the wait leaves the page and ignores any
                                        // poll reply still in flight.
                                        mScanPollStopped = true;
                                        mPayingDialog.dismiss();
                                        back();
                                    }
                                });

                                // Gives the container white rounded corners with radius 8.
                                CornerBorderDrawable drawable = new CornerBorderDrawable();
                                drawable.setCornerRadius(8);
                                drawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                drawable.attachView(showView);
                                mPayingDialog.setContentView(rootView);
                                Window dialogWindow = mPayingDialog.getWindow();

                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                dialogWindow.setGravity(Gravity.CENTER);
                                dialogWindow.setAttributes(lp);
                            }
                            // Repeated 50009 replies reuse the visible dialog instead of stacking
                            // new ones.
                            if (!mPayingDialog.isShowing()) {
                                mPayingDialog.show();
                            }

                        } else if (code.equals("50002") || code.equals("50005")) {

                            // The waiting dialog closes before the retry prompt so the two do not
                            // overlap.
                            if (mPayingDialog != null && mPayingDialog.isShowing()) {
                                mPayingDialog.dismiss();
                            }
                            final AlertController controller = AlertController.buildAlert(mContext, bodyMsg, "取消", "重新支付");
                            controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController alert, int index) {
                                    // Choosing 重新支付 (index 1) scans a new code against the same
                                    // order; the scan result then goes to payAgainAction.
                                    if (index == 1) {
                                        mIsPayAgain = true;
                                        scanJumpAction();
                                    } else {
                                        back();
                                    }
                                }
                            });
                            controller.show();

                        } else {
                            // Any other code shows the server message with a single button that
                            // leaves the page.
                            final AlertController controller = AlertController.buildAlert(mContext, bodyMsg, "取消");
                            controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController alert, int index) {
                                    back();
                                }
                            });
                            controller.show();
                        }
                    }
                }
            };
        }

        // These are set on each call so repeated polls carry the current order and code type.
        mScanPayTask.orderID = orderID;
        mScanPayTask.isAliPayCode = mIsAlipayCode;
        mScanPayTask.setShouldShowLoadingDialog(true);
        mScanPayTask.start();
    }

    /**
     * Opens PaySuccessFragment and finishes the host activity, so back navigation does not return
     * to this payment page. The paid amount sent is the pre-deposit part for a combination payment
     * and the full amount otherwise.
     */
    void paySuccessJump() {
        // Without the order reply there is nothing to show, so only an alert appears and the page
        // stays.
        if (mOrderInfoObject == null) {
            Run.alert(mContext, "无法获取订单信息");
            return;
        }

        UserInfo userInfo = UserInfo.getLoginUserInfo();
        Intent intent = AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class);

        // lastMoney is the remainder after the pre-deposit: with amount "120.00" and pre-deposit
        // "50.00", 120 − 50 = 70.0 is formatted through price_format_string; without combination
        // it is the double 0.00. isWeChatScan is the inverse of mIsAlipayCode, so it is true for
        // non-scan payments too.
        intent.putExtra("com.qianseit.EXTRA_VALUE", mIsCombinaPay ? mCombinaPayMoney : mPayGoodMoney)
                .putExtra("staff_name", userInfo.staffName)
                .putExtra("order", mOrderInfoObject.toString())
                .putExtra("isWeChatScan", !mIsAlipayCode)
                .putExtra("isCombina", mIsCombinaPay)
                .putExtra("lastMoney", mIsCombinaPay ? mActivity.getString(R.string.price_format_string, (Float.valueOf(mPayGoodMoney) - Float.valueOf(mCombinaPayMoney))) : 0.00);
        mContext.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Tells cart screens through a local broadcast to reload; a payment refresh adds
     * pay_refresh=true.
     */
    void refreshShopCar(Boolean isPayRefresh) {
        LocalBroadcastManager mBroadCastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction("shop_cart_refresh");
        if (isPayRefresh) {
            intent.putExtra("pay_refresh", true); //支付
        }
        mBroadCastManager.sendBroadcast(intent);
    }

    /**
     * Message what-code for Alipay SDK results; mHandler acts only on this value.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * fragment and handles Alipay results there.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2; PayResult reads its status from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only status 9000 counts as success; every other status takes the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    if (resultStatus.equals("9000")) { // 判断resultStatus 为9000则代表支付成功
                        // A recharge adds the amount to the cached balance before showing the
                        // success dialog; an order alerts and opens the success page.
                        switch (mType) {
                            case RECHARGE_PAY: //充值
                                updateUserInfo();
                                showResultDialog(true); //显示充值成功页面
                                break;
                            case ORDER_PAY: //订单
                                Run.alert(mContext, "支付成功");
                                paySuccessJump();
                                break;
                        }
                    } else {
                        switch (mType) {
                            case RECHARGE_PAY: //充值
                                showResultDialog(false);
                                break;
                            case ORDER_PAY: //订单
                                Run.alert(mContext, "支付失败");
                                back();
                                break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registers mBroadcastReceiver with the local broadcast manager of the host activity and keeps
     * the manager so onDestroy can unregister it.
     */
    public void receiveWeChatPayResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_PAY_RESULT_CALL);
        // The action must match the one the WeChat result sender broadcasts. Unregistered in
        // onDestroy.
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initialize ran.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Handles the WeChat result broadcast by mode; pay_result 0 means success, and an intent
     * without that extra also reads as 0.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int payResult = intent.getIntExtra("pay_result", 0);
            switch (mType) {
                case RECHARGE_PAY: {
                    if (payResult == 0) { //返回结果为成功
                        updateUserInfo();
                        showResultDialog(true);
                    } else {
                        showResultDialog(false);
                    }
                    break;
                }
                case ORDER_PAY: {
                    if (payResult == 0) {
                        paySuccessJump();
                    } else {
                        Run.alert(mContext, "支付失败");
                        back();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Starts a recharge. Types 2 and 6 ask the server for app payment parameters (method
     * wxpayjsapi or malipay) and hand them to WeChat or the Alipay SDK; types 1 and 7 go through
     * the camera scan and finish in onActivityResult. Other types do nothing.
     */
    void rechargePayRequest() {
        switch (mSelectListInfo.type) {
            case 2:
            case 6:
                GetNormalCommitRechargeTask task = new GetNormalCommitRechargeTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject msg) {
                        // Branches on the same type that chose the method below, so the reply
                        // shape matches: a return object for WeChat, a str string for Alipay.
                        switch (mSelectListInfo.type) {
                            case 2: { //微信支付
                                JSONObject payObj = msg.optJSONObject("return");
                                if (payObj != null) {
                                    callWXPay(payObj);
                                } else {
                                    Run.alert(mContext, "支付错误");
                                }
                                break;
                            }
                            case 6: { //支付宝支付
                                final String payStr = msg.optString("str");
                                // Same worker-thread pattern as the order flow; the result reaches
                                // mHandler, whose recharge branch shows the dialog.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask payTask = new PayTask(mActivity); //构造PayTask 对象
                                        Map<String, String> result = payTask.payV2(payStr, true); //调用支付接口，获取支付结果
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                break;

                            }
                        }
                    }
                };

                task.method = (mSelectListInfo.type == 6) ? "malipay" : "wxpayjsapi";
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                // Package, limit and good details are sent as read from the extras; any that were
                // absent stay null.
                task.packageID = mPackageID;
                task.limitMoney = mLimitMoney;
                task.limitTime = mLimitTime;
                task.limitInfosArr = mGoodInfosArr;
                task.money = mRechargeMoney;
                task.start();
                break;
            case 1:
            case 7: { //扫码支付
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    scanJumpAction();
                }
                break;
            }
        }
    }

    /**
     * Opens the scanner; its result returns to onActivityResult with request code 1000 and the
     * code text in an extra.
     */
    void scanJumpAction() {
        Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes only reach the superclass call.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            mCodeResult = data.getStringExtra("com.qianseit.EXTRA_ID");

            switch (mType) {
                case RECHARGE_PAY: {
                    // A recharge by scanned code is settled in one request: success shows the
                    // dialog and adds the amount to the cached balance, and a failure shows the
                    // failure dialog.
                    GetCommitRechargeTask task = new GetCommitRechargeTask(mContext) {
                        @Override
                        public void commitRechargeResult(Boolean success) {
                            showResultDialog(success);
                            if (success) {
                                updateUserInfo();
                            }
                        }

                        @Override
                        public void onFail(HttpJsonAsyncTask task, JSONObject msg) {
                            super.onFail(task, msg);
                            showResultDialog(false);
                        }
                    };
                    // Reads the row at mPayIndex directly rather than mSelectListInfo; type 7
                    // selects mobilealipay, any other type mobilewxpay.
                    task.method = (mMehtodInfosArr.get(mPayIndex).type == 7) ? "mobilealipay" : "mobilewxpay";
                    task.limitTime = mLimitTime;
                    task.limitMoney = mLimitMoney;
                    task.money = mRechargeMoney;
                    task.limitInfosArr = mGoodInfosArr;
                    task.packageID = mPackageID;

                    task.authCode = mCodeResult;
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                    break;
                }
                case ORDER_PAY: {
                    // 付款码前缀：28 为支付宝，10~15 为微信
                    String prefix = mCodeResult.substring(0, 2);
                    // Example: a code beginning 28 sets the Alipay flag and creates the order with
                    // isAliPay true; one beginning 13 clears it and passes false. Any other
                    // prefix, such as 30, does nothing, and substring throws on codes shorter than
                    // two characters.
                    if (prefix.equals("28")) {
                        mIsAlipayCode = true;
                        // After a 50002 or 50005 retry the order already exists, so the new code
                        // is sent with the existing order ID instead of creating a second order.
                        if (mIsPayAgain) {
                            payAgainAction();
                        } else {
                            commitPayIsAliPay(true);
                        }
                    } else if (prefix.equals("10") || prefix.equals("11") || prefix.equals("12") || prefix.equals("13") || prefix.equals("14") || prefix.equals("15")) {
                        mIsAlipayCode = false;
                        if (mIsPayAgain) {
                            payAgainAction();
                        } else {
                            commitPayIsAliPay(false);
                        }
                    }
                    break;
                }
            }
        }
        // The superclass call runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the new code for the existing order. On success it adds a payinfo object naming
     * alicardpay or wxcardpay to the stored order reply, then opens the success page; on failure
     * it goes back to polling the same order.
     */
    void payAgainAction() {
        GetPayAgainTask task = new GetPayAgainTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject msg) {
                JSONObject payJsonObj = new JSONObject();
                try {
                    // isAlipay here is the task's own field, set from mIsAlipayCode below.
                    payJsonObj.put("pay_app_id", (isAlipay) ? "alicardpay" : "wxcardpay");
                    mOrderInfoObject.put("payinfo", payJsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paySuccessJump(); //订单支付完成
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject msg) {
                super.onFail(task, msg);
                // Failure resumes polling, so the next server reply decides whether to wait, retry
                // or stop.
                scanCodePayCommit(mOrderID);
            }

        };
        task.code = mCodeResult;
        task.isAlipay = mIsAlipayCode;
        task.orderID = mOrderID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Recharge outcome dialog; its one button only dismisses it, leaving the user on this page.
     */
    void showResultDialog(Boolean isSuccess) {
        final AlertController alertController = AlertController.buildAlert(mContext, isSuccess ? "充值成功" : "充值失败", "确定");
        alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alert, int index) {
                alertController.dismiss();
            }
        });
        alertController.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array counts as denied; only a grant opens the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanJumpAction();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    /**
     * Adds the recharge amount to the cached login balance, kept to two decimals: deposit "100.00"
     * plus recharge "50" gives "150.00". Both strings must parse as floats.
     */
    void updateUserInfo() {
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        if (userInfo != null && mRechargeMoney != null) {
            userInfo.deposit = String.format("%.2f", Float.valueOf(userInfo.deposit) + Float.valueOf(mRechargeMoney));
        }
    }

    /**
     * Lists the methods in mMehtodInfosArr and marks the row at mPayIndex as selected.
     */
    class PayListAdapter extends AbsListViewAdapter {

        public PayListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int index) {
            // One section whose rows are all the methods of the current mode.
            return mMehtodInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无可选支付方式");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Rows are reused when the list passes a convertView; every field is set again below,
            // so no earlier icon or selection remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.pay_method_item, parent, false);
            }
            PayMethodListInfo listInfo = mMehtodInfosArr.get(position);
            ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.pay_icon);
            imageView.setImageDrawable(getDrawable(listInfo.drawable));

            TextView nameText = (TextView) ViewHolder.get(convertView, R.id.pay_name);
            nameText.setText(listInfo.title);

            ImageView selectedImg = (ImageView) ViewHolder.get(convertView, R.id.pay_select);
            // Selection is drawn from mPayIndex alone, so exactly one row shows selected when the
            // list is not empty.
            selectedImg.setImageDrawable(getDrawable((position == mPayIndex) ? R.drawable.selected : R.drawable.unselect));

            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Redrawing every row moves the tick; the choice takes effect at the next submit.
            mPayIndex = position;
            mAdapter.notifyDataSetChanged();
        }
    }

}
