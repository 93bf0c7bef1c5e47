/*
 * Shows the result of an order payment and, in combined-payment mode, lets the cashier pick how to
 * collect the remaining amount. initialize reads the order and amounts from the extras and builds
 * the UI. The finish button then opens the cash page (request 1004), runs the combined-payment
 * request, or opens the barcode scanner (request 1000) after a camera permission check (request
 * 110). Each successful path (cash result, stored-value card, scan commit, pay-again, the
 * wechat_pay_result broadcast or an Alipay 9000 result in mHandler) calls updateCurrenUI, which
 * sets mIsPaySucc; that flag gates printing and the back confirmation. Receipts are written
 * through PrintTool's Bluetooth socket by printData.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.weltaren.Apply.model.PayResult;
import com.weltaren.Me.model.PayMethodListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.utils.PrintUtil;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.model.PrintTool;
import com.weltaren.api.OpenOrder.GetCombinaPayTask;
import com.weltaren.api.OpenOrder.GetPayAgainTask;
import com.weltaren.api.OpenOrder.GetScanPayCommitTask;
import com.weltaren.api.OpenOrder.GetWeChatPayTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.weltaren.wxapi.WXPayV3Fragment;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment-result screen built on WXPayV3Fragment, whose callWXPay starts the WeChat app payment
 * used by wechatPayCommit.
 */
public class PaySuccessFragment extends WXPayV3Fragment {

    //选择收款方式页面
    String mStaffName;

    /**
     * Cash handed over by the customer, read from the "cash" extra and printed only on receipts
     * whose pay_app_id is xianjin.
     */
    String mCashMoney;
    /**
     * Change returned, from the "change" extra, printed alongside mCashMoney on cash receipts.
     */
    String mChangeMoney;

    /**
     * Order JSON from the "order" extra; its order_id is sent with every payment request and its
     * other fields fill the receipt. It stays null if the extra does not parse.
     */
    JSONObject mOrderObject;
    /**
     * Payment methods shown in the list; the isSelect flag on each entry is set by the adapter and
     * read by the finish button to find the chosen method.
     */
    ArrayList<PayMethodListInfo> mInfosArr;


    /**
     * Only changes the receipt label for wxcardpay orders, picking card-scan wording over plain
     * WeChat Pay.
     */
    Boolean mIsWeChatCard = false;
    /**
     * True once payment is finished; it decides the finish button's text and action, whether
     * printing is allowed and whether back asks for confirmation.
     */
    Boolean mIsPaySucc = true;
    ListView mListView;
    PayMethodAdapter mAdpter;
    TextView mTotalView;
    /**
     * Amount already paid, read from an extra; in combined mode this is the deposit portion, and
     * it is also subtracted from the member deposit on the receipt.
     */
    String mHavePayMoney;
    TextView mFinishButton;
    Boolean mIsCombinaPay = false;              // 是否组合支付默认false（第一次进入）
    /**
     * Amount still to collect; the initial value is replaced in initialize by the "lastMoney"
     * extra, and updateCurrenUI shows it as the paid total.
     */
    String mLastMoney = "0.0";
    /**
     * Method code of the chosen list entry, 0 to 7 as listed in the finish button handler; it
     * picks the request branch and the receipt label.
     */
    int mSelectPayType = 2;                     // 默认微信支付方式
    TextView mSubTitle;
    /**
     * Set from the scanned barcode's prefix and sent with the combined, scan-commit and pay-again
     * requests to tell the server which wallet the code belongs to.
     */
    Boolean mIsAliPay = false;
    /**
     * Set when the user picks retry after a 50002 or 50005 failure, so the next scan result goes
     * to payAgainAction instead of combinaPayAction.
     */
    Boolean mIsPayAgain = false;
    /**
     * Last scanned payment code, sent by combinaPayAction and payAgainAction; it stays empty for
     * methods that do not scan.
     */
    String mCode = "";
    /**
     * From the "wait" extra (false if absent); when true, completing payment sets RESULT_OK on the
     * host activity.
     */
    Boolean isWaitPay=false;//是否是待收款
    /**
     * Bluetooth print helper, created in onActivityCreated, so it is null until then.
     */
    PrintTool mPrintTool ;


    /**
     * Builds the screen from the extras. Combined mode (the default when "isCombina" is absent)
     * starts unpaid with the method list visible; otherwise the screen opens already complete.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        //设置填充视图
        setContentView(R.layout.pay_success_content_view);

        //设置导航栏标题相关属性
        getNavigationBar().setBackgroundColor(getColor(R.color.white));//设置背景颜色白色
        // Black title on the white bar; the shadow line is made transparent on the next line.
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));//设置标题字体颜色黑色
        getNavigationBar().setShadowColor(getColor(R.color.transparent));//设置阴影线透明
        // The back arrow goes through the overridden back(), so an unfinished payment asks for
        // confirmation first.
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击事件监听
                back();
            }
        });

        mStaffName = getExtraStringFromBundle("staff_name");// 店员员名称
        mCashMoney = getExtraStringFromBundle("cash");      // 实收现金
        mChangeMoney = getExtraStringFromBundle("change");  // 找零数值

        mIsWeChatCard = getExtraBooleanFromBundle("isWeChatScan"); // 是否微信刷卡支付
        // Unlike isWeChatScan, this read supplies an explicit false default.
        isWaitPay = getExtraBooleanFromBundle("wait", false);

        // A parse failure is only logged, leaving mOrderObject null.
        try {
            mOrderObject = new JSONObject(getExtraStringFromBundle("order"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Defaults to true, so a caller that omits the extra gets the combined-payment flow.
        mIsCombinaPay = getExtraBooleanFromBundle("isCombina", true); // 是否组合支付(默认)
        // The method list depends on the combined flag and must be built before the adapter below
        // reads it.
        mInfosArr = PayMethodListInfo.getUserPayInfosArr(mIsCombinaPay);

        // Combined payment means only part has been paid, so the screen starts unfinished.
        if (mIsCombinaPay) {
            mIsPaySucc = false;
        }
        mLastMoney = getExtraStringFromBundle("lastMoney");

        mTotalView = (TextView) findViewById(R.id.total_price);
        mHavePayMoney = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        // Example: combined with mHavePayMoney "30" reads as deposit already used 30; otherwise
        // just the amount.
        mTotalView.setText(mIsCombinaPay ? "已使用预存款支付￥" + mHavePayMoney : "￥" + mHavePayMoney);

        mSubTitle = (TextView) findViewById(R.id.sub_title);
        // The subtitle names the remaining amount only while collection is still open.
        mSubTitle.setText(mIsCombinaPay ? "请选择支付方式支付剩下￥" + mLastMoney + "完成收款" : "完成收款");

        getNavigationBar().setTitle(mIsCombinaPay ? "继续收款" : "收款");

        mListView = (ListView) findViewById(R.id.pay_method_list_view);
        // The list, and its adapter, exist only in combined mode; the adapter's click handler
        // relies on mAdpter having been set here.
        mListView.setVisibility(mIsCombinaPay ? View.VISIBLE : View.GONE);
        if (mIsCombinaPay) {
            mAdpter = new PayMethodAdapter(mContext);
            mListView.setAdapter(mAdpter);
        }

        mFinishButton = (TextView) findViewById(R.id.keep_check_out);
        // Reads mIsPaySucc after it may have been cleared above, so combined mode shows "continue
        // payment".
        mFinishButton.setText(mIsPaySucc ? "继续收银" : "继续支付");

        CornerBorderDrawable cornerBorder = new CornerBorderDrawable();
        cornerBorder.setBackgroundColor(getColor(R.color.theme_orange_color));
        // Corner radius of 4 dp converted to pixels for this screen.
        cornerBorder.setCornerRadius(SizeUtil.pxFormDip(4, mContext));
        cornerBorder.attachView(mFinishButton);
        // Until paid, the button collects the remainder with the selected method; after payment it
        // simply leaves the screen.
        mFinishButton.setOnClickListener(new OnSingleClickListener() {//点击监听
            @Override
            public void onSingleClick(View v) {
                // Takes the first entry with isSelect set; the adapter keeps at most one selected.
                if (!mIsPaySucc) {//是否支付成功
                    PayMethodListInfo check = null;
                    for (int i = 0; i < mInfosArr.size(); i++) {
                        PayMethodListInfo payMethodListInfo = mInfosArr.get(i);
                        if (payMethodListInfo.isSelect) {
                            check = payMethodListInfo;
                            break;
                        }
                    }
                    if (check == null) {//是否选择了支付方式
                        Run.alert(mContext, "请选择支付方式");
                        return;
                    }
                    /**
                     * 0.现金支付
                     * 1.扫码支付
                     * 2.微信支付
                     * 3.刷卡支付
                     * 4.挂账支付
                     * 5.储值卡支付
                     * 6.支付宝支付
                     * 7.微信刷卡支付
                     */
                    mSelectPayType = check.type;
                    // Chooses how the remainder is collected; each branch ends in updateCurrenUI
                    // once its own result arrives.
                    switch (mSelectPayType) {
                        // Cash opens CashPayFragment with the remaining amount; an OK result for
                        // request 1004 marks the order paid in onActivityResult.
                        case 0://获取现金收款
                            Bundle bundle = new Bundle();
                            bundle.putString("orderID", mOrderObject.optString("order_id"));
                            bundle.putBoolean("isCombinaPay", true);
                            bundle.putString("com.qianseit.EXTRA_EXTRA_VALUE", mLastMoney);
                            startActivityForResult(CashPayFragment.class,
                                    1004,
                                    bundle);
                            break;
                        // WeChat app pay, Alipay app pay and stored-value card go straight to the
                        // combined-payment request without scanning.
                        case 2://获取微信支付
                        case 6://获取支付宝支付
                        case 5://储值卡支付
                            combinaPayAction();
                            break;
                        // Barcode methods need the camera. If it is not granted, permission is
                        // requested with code 110 and onRequestPermissionsResult opens the scanner
                        // once granted.
                        case 1://获取扫码支付
                        case 7://微信刷卡支付
                            // 6.0以上运行时获取权限
                            int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                                // Returning here leaves the scan to the permission callback, so
                                // the scanner is not launched twice.
                                PaySuccessFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                                return;
                            }
                            scanPayAction();
                            break;
                        // Card and on-account methods do nothing here.
                        case 3://刷卡支付
                            break;
                        case 4://挂账支付
                            break;
                        default:
                            break;
                    }
                } else {
                    // Already paid: leaves without a confirmation prompt because mIsPaySucc is
                    // true.
                    back();
                }
            }
        });

        /**
         * 小票打印
         */
        CornerBorderDrawable linePostBorder = new CornerBorderDrawable();
        // Receipt-print button styled like the finish button but in deep yellow.
        linePostBorder.setBackgroundColor(getColor(R.color.theme_deep_yellow_color));
        linePostBorder.setCornerRadius(SizeUtil.pxFormDip(4, mContext));
        TextView print = (TextView) findViewById(R.id.print_ticket);
        linePostBorder.attachView(print);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Printing is refused until payment is complete; PrintTool's dialog then calls
                 // printData through its callback.
                 if(mIsPaySucc){
                     mPrintTool.showDialog();
                 }else{
                     Run.alert(mContext,"请先完成支付");
                 }
            }
        });

        // Tells the cart screen to refresh as soon as this screen opens, before any remaining
        // amount is collected.
        sendCarRefresh();

        // Must be registered before a WeChat payment can start, since its result arrives only as a
        // local broadcast.
        receiveWeChatPayResult();

    }

    /**
     * 组合支付请求
     */
    void combinaPayAction() {
        // Sends the chosen method, order, scanned code and wallet flag. When the server answers
        // with a non-empty amount, that amount drives the next step for the method; an empty
        // amount stops the flow silently.
        GetCombinaPayTask task = new GetCombinaPayTask(mContext) {
            @Override
            public void getCombinaPayMoney(String money) {
                // Cash (type 0) has no branch effect here because cash is collected on its own
                // page.
                if (!TextUtils.isEmpty(money)) {
                    switch (mSelectPayType) {//支付类型信息
                        case 0:
                            break;
                        case 7:
                            // Scan methods confirm the scanned code against the order; the result
                            // and retries are handled in scanCodePayCommit.
                            scanCodePayCommit(mOrderObject.optString("order_id"));
                            break;
                        case 6:
                            // For type 6 the flag evaluates to false, so wechatPayCommit takes its
                            // Alipay app branch.
                            wechatPayCommit(mOrderObject.optString("order_id"), money,mSelectPayType == 2);
                            break;
                        case 5:
                            // A stored-value card needs no further step, so a non-empty amount
                            // alone completes payment.
                            updateCurrenUI();
                            break;
                        case 2:
                            // For type 2 the flag evaluates to true and wechatPayCommit starts
                            // WeChat app payment for the returned amount.
                            wechatPayCommit(mOrderObject.optString("order_id"), money,mSelectPayType == 2);
                            break;
                        case 1:
                            scanCodePayCommit(mOrderObject.optString("order_id"));
                            break;
                    }
                }
            }
        };
        // Fields are set before start so the request is built with the current method, code and
        // wallet flag.
        task.setShouldShowLoadingDialog(true);
        task.type = mSelectPayType;
        task.orderID = mOrderObject.optString("order_id");
        task.isAlipay = mIsAliPay;
        task.code = mCode;
        task.start();
    }

    /**
     * 记录已完成支付
     */
    void wechatPayCommit(String orderID, String totalmoney, final Boolean isWeChatPay) {
        GetWeChatPayTask task = new GetWeChatPayTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                // A non-empty code other than "paysucc" falls through with no message and leaves
                // the payment open.
                if (!TextUtils.isEmpty(result.optString("code"))) {
                    if (result.optString("code").equals("paysucc")) {
                        updateCurrenUI();
                        return;
                    }
                } else {
                    if (isWeChatPay) {
                        // The WeChat payment parameters come in the "return" object and are handed
                        // to the inherited callWXPay.
                        JSONObject wxPayObject = result.optJSONObject("return");
                        if (wxPayObject != null) {
                            callWXPay(wxPayObject);
                        } else {
                            Run.alert(mContext, "支付错误");
                        }
                    } else {    //　支付宝App支付
                        // The Alipay order string comes back in the "str" field.
                        final String str = result.optString("str");
                        if (str != null) {
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and posts its result map to mHandler rather than touching the UI.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask payTask = new PayTask(mActivity);
                                    Map<String, String> payment = payTask.payV2(str, true);
                                    Message msg = new Message();
                                    // what = 1 is the only case mHandler handles.
                                    msg.what = 1;
                                    msg.obj = payment;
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
        // The order, amount and channel flag must be set before start, since the task reads them
        // to build its request.
        task.orderID = orderID;
        task.totalMoney = totalmoney;
        task.isWeChatPay = isWeChatPay;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }


    /**
     * Kept so onDestroy can unregister the same receiver; it stays null if initialize never ran.
     */
    LocalBroadcastManager mBroadCastManager;

    /**
     * Registers mBroadcastReceiver for the "wechat_pay_result" local broadcast; onDestroy removes
     * it.
     */
    public void receiveWeChatPayResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat_pay_result");  // 设置要过滤的广播action
        // 定义好一个 接收微信支付回调广播过滤器
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * 微信支付广播接收器
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles the WeChat payment outcome: a pay_result of 0 completes the order; any other
        // value alerts and leaves it open so another method can be chosen.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing pay_result extra reads as 0 and is handled the same as success.
            int wechatResultCode = intent.getIntExtra("pay_result", 0);
            if (wechatResultCode == 0) {
                updateCurrenUI();//刷新更新界面UI
            } else {
                Run.alert(mContext, "支付失败");
            }
        }
    };

    /**
     * Stops a scan-commit request still running, including the 50009 resubmissions, and removes
     * the broadcast receiver before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScanPayTask != null) {
            if (mScanPayTask.isExecuting()) {
                mScanPayTask.cancel();
            }
        }
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 扫一扫：扫码操作
     */
    void scanPayAction() {
        // Opens the barcode scanner; its result comes back to onActivityResult with request code
        // 1000.
        Intent captureIntent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(captureIntent, 1000);
    }

    /**
     * 处理扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results for any request are dropped here, so backing out of the
        // scanner or cash page changes nothing.
        if (resultCode != Activity.RESULT_OK)//是否成功返回键值
            return;
        if (requestCode == 1000) {//扫码返回
            // The scanner returns the code in this extra; the first two characters decide the
            // wallet, so the code must be at least two characters long.
            mCode = data.getStringExtra("com.qianseit.EXTRA_ID");
            String s = mCode.substring(0, 2);
            // Example: a code starting "28" is taken as Alipay; one starting "13" falls in the
            // 10–15 range and is taken as WeChat.
            if (s.equals("28")) {//支付宝条形码直接开头是28没有前缀
                mIsAliPay = true;
                // After a 50002/50005 retry the new code goes through the pay-again request,
                // otherwise through the normal combined request.
                if (mIsPayAgain) {
                    payAgainAction();//重新支付
                } else {
                    combinaPayAction();//组合支付
                }
            } else if (s.equals("10") || s.equals("11") || s.equals("12")
                    || s.equals("13") || s.equals("14") || s.equals("15")) {//微信支付
                mIsAliPay = false;
                if (mIsPayAgain) {
                    payAgainAction();//重新支付
                } else {
                    combinaPayAction();//组合支付
                }
            }
            // The scan result is fully handled here and is not passed to the superclass.
            return;
        } else if (requestCode == 1004) {//通过现金支付标识返回
            updateCurrenUI();
        }
        // Other request codes go to the superclass handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Android 6.0 之前在AndroidManifest.xml中加入权限就可以了。 通过静态设置来设置权限
     * Android 6.0 之后敏感权限（存储，定位等等）需要通过Activity.requestPermissions()动态查看获取、
     * 也可以静态设置来获取权限
     * 获取权限监听回调
     * 6.0动态获取权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 110, the camera request from the finish button, is handled here; a grant opens
        // the scanner right away.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanPayAction();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    /**
     * Created once and reused: each scanCodePayCommit call updates its fields and starts it again,
     * and onDestroy cancels it if running.
     */
    GetScanPayCommitTask mScanPayTask;

    /**
     * 提交扫码支付
     *
     * @param orderID
     */
    void scanCodePayCommit(String orderID) {
        // The anonymous task and its callbacks are built only on the first call, so they read
        // fragment fields at callback time, not at creation.
        if (mScanPayTask == null) {
            mScanPayTask = new GetScanPayCommitTask(mContext) {
                @Override
                public void scanPayCommitResult(Boolean result) {
                    // A false result does nothing; only true dismisses the waiting dialog and
                    // completes the order.
                    if (result) {
                        if (mPayingDialog != null && mPayingDialog.isShowing()) {
                            mPayingDialog.dismiss();
                        }
                        updateCurrenUI();
                    }
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                    super.onFail(task, result);
                    if (result != null) {
                        final String msg = result.optString("msg");
                        String code = result.optString("code");
                        // Code 50009 resubmits the same commit at once and shows a waiting dialog,
                        // repeating until another code or a success arrives; Cancel only hides the
                        // dialog and does not stop the resubmits, so the next 50009 shows it
                        // again.
                        if (code.equals("50009")) {

                            scanCodePayCommit(mOrderObject.optString("order_id"));

                            // The dialog is built once and kept in mPayingDialog for later 50009
                            // answers.
                            if (mPayingDialog == null) {

                                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.paying_dialog, null);
                                mPayingDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
                                View container = inflate.findViewById(R.id.container_view);
                                View cancelBtn = inflate.findViewById(R.id.cancel_text);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPayingDialog.dismiss();
                                    }
                                });

                                CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                                cornerBorderDrawable.setCornerRadius(8);
                                cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                cornerBorderDrawable.attachView(container);

                                mPayingDialog.setContentView(inflate);
                                Window window = mPayingDialog.getWindow();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                // Centres the dialog window on screen.
                                window.setGravity(Gravity.CENTER);
                                window.setAttributes(lp);
                            }
                            if (!mPayingDialog.isShowing()) {
                                mPayingDialog.show();
                            }
                            return;
                        } else if (code.equals("50002") || code.equals("50005")) {
                            if (mPayingDialog != null && mPayingDialog.isShowing()) {
                                mPayingDialog.dismiss();
                            }

                            AlertController dialog = AlertController.buildAlert(mContext, msg, "取消", "重新支付");
                            dialog.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController controller, int index) {
                                    if (index == 1) {
                                        mIsPayAgain = true;
                                        scanPayAction();
                                    } else {
                                        back();
                                    }
                                }
                            });
                            dialog.show();
                            return;
                        } else {
                            // Any other failure code only offers cancel, which leads back through
                            // the unpaid confirmation.
                            AlertController dialog = AlertController.buildAlert(mContext, msg, "取消");
                            dialog.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController controller, int index) {
                                    back();
                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                }
            };
        }

        // Order and wallet flag are refreshed on each call, so the reused task sends current
        // values.
        mScanPayTask.orderID = orderID;
        mScanPayTask.isAliPayCode = mIsAliPay;
        mScanPayTask.setShouldShowLoadingDialog(true);
        mScanPayTask.start();

    }

    /**
     * Waiting dialog for 50009 answers; dismissed on success or on a 50002/50005 answer.
     */
    Dialog mPayingDialog;

    /**
     * 重新支付页面
     */
    void payAgainAction() {
        // Retries the payment with a newly scanned code. Success completes the order; failure
        // falls back to scanCodePayCommit, reusing its code handling and 50009 resubmits.
        GetPayAgainTask task = new GetPayAgainTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                updateCurrenUI();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                scanCodePayCommit(mOrderObject.optString("order_id"));
            }
        };
        task.code = mCode;
        task.isAlipay = mIsAliPay;
        task.orderID = mOrderObject.optString("order_id");
        task.setShouldShowLoadingDialog(true);
        task.start();
    }


    /**
     * 发送支付完成 发送广播刷新购物车列表
     */
    void sendCarRefresh() {
        //获取局部广播管理者
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        // Local broadcast with action shop_cart_refresh and pay_refresh set to true, for the cart
        // screen to reload.
        Intent intent = new Intent();
        intent.putExtra("pay_refresh", true);
        intent.setAction("shop_cart_refresh");
        lbm.sendBroadcast(intent);
    }


    /**
     * PrintTool needs both the context and the activity, so it is created here; its print callback
     * is what runs printData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrintTool = new PrintTool(mContext,mActivity);
        //打印按钮的操作
        mPrintTool.mCallBack = new PrintTool.PrintCallBack(){
            @Override
            public void printActionCallBack() {
                printData();
            }
        };
    }
    /**
     * Cancels the printer connection attempt and closes the socket when the screen stops;
     * mPrintTool has been created by onActivityCreated before this runs.
     */
    @Override
    public void onStop() {
        //取消连接线程任务
        mPrintTool.cancelConnectTask();
        //关闭Scoket
        mPrintTool.closeSocket();
        super.onStop();
    }


    /**
     * Writes the receipt line by line in GBK through PrintUtil on the Bluetooth socket. It prints
     * the store, member, items, a payment section chosen by the order's pay_app_id, delivery,
     * order id and staff, then the store's address, phone and an optional bitmap.
     */
    public void printData(){
        try {
            UserInfo userInfo = UserInfo.getLoginUserInfo();
            ShoppingUserInfo shoppingUserInfo = ShoppingUserInfo.getLoginUserInfo();
            //Socket为空
            if(mPrintTool.mSocket==null){
                // Without a connected socket nothing is printed.
                Run.alert(Run.getActivity(mContext), "蓝牙当前无法使用");
                return;
            }
            // GBK encoding carries the Chinese text to the printer.
            PrintUtil printer =new PrintUtil(mPrintTool.mSocket.getOutputStream(), "GBK");
            //设置成居中打印
            printer.printAlignment(1);
            // 店铺名称放大 文字对齐为居中
            printer.printLargeText(userInfo.branchName);
            printer.printLine();
            printer.printAlignment(0);
            printer.printText("会员:"+shoppingUserInfo.mobile);
            printer.printLine();
            printer.printText("时间:"+mOrderObject.optString("createtime"));
            printer.printLine();
            printer.printDashLine();
            printer.printLine();
            //--------------------------------产品信息头开始
            printer.printTabSpace(2);
            printer.printText("品名");
            printer.printTabSpace(2);
            printer.printText("数量");
            printer.printTabSpace(2);
            printer.printText("原价");
            printer.printTabSpace(2);
            printer.printText("折后价");
            printer.printTabSpace(2);
            printer.printText("小计");
            printer.printLine();
            //--------------------------------产品信息头结束
            //--------------------------------产品信息开始
            JSONArray jsonArr = mOrderObject.optJSONArray("order_objects");

            // One numbered entry per order object, but only the first of its order_items is
            // printed; example: k = 0 prints "1、" plus that item's name.
            for(int k=0;k<jsonArr.length();k++){

                JSONObject jo =  jsonArr.optJSONObject(k);
                JSONObject obj = jo.optJSONArray("order_items").optJSONObject(0);
                printer.printText(String.valueOf(k+1)+"、"+obj.optString("name"));
                printer.printLine();
                printer.printTabSpace(2);
                printer.printText(obj.optString("quantity"));//数量
                printer.printTabSpace(2);
                printer.printText(obj.optString("g_price"));//原价
                printer.printTabSpace(2);
                printer.printText(obj.optString("price"));//售价
                printer.printTabSpace(2);
                printer.printText(obj.optString("amount"));//小计
                printer.printLine();
            }

            //--------------------------------产品信息结束
            printer.printDashLine();

            // pay_app_id decides which payment block follows; an unmatched value prints only the
            // totals.
            JSONObject payinfoObject =  mOrderObject.optJSONObject("payinfo");
            String pay_app_id = payinfoObject.optString("pay_app_id");

            if(pay_app_id.equals("deposit")){
                printer.printLine();
                //账户余额(销前)   此处如果有折扣价 账户余额 需要减去折扣价
                Float totalAmount = Float.valueOf(shoppingUserInfo.deposit) - Float.valueOf(mHavePayMoney);
                printer.printText("账户余额:" + ("￥" + mActivity.getString(R.string.price_format_string, totalAmount)));
            }
            printer.printLine();
            printer.printText("应付:"+"￥"+mOrderObject.optString("total_amount"));
            printer.printLine();
            printer.printText("整单优惠:"+mOrderObject.optString("discount"));
            if(pay_app_id.equals("shuaka")){//刷卡
                printer.printLine();
                printer.printText("刷卡金额:￥" + mOrderObject.optString("total_amount")); //刷卡总金额
                printer.printLine();
                printer.printText("付款方式:" + "刷卡支付");
            }else if(pay_app_id.equals("xianjin")){//现金+零零头
                printer.printLine();
                printer.printText("实收现金:￥"+mCashMoney);
                printer.printLine();
                printer.printText("找零:￥"+mChangeMoney);
                printer.printLine();
                printer.printText("付款方式:现金支付");
            }else if(pay_app_id.equals("deposit")){//余额 余额多少 组合支付XX+XX
                // Combined deposit payment names the second method from mSelectPayType and prints
                // both parts; scan types 1 and 7 use mIsAliPay to tell Alipay from WeChat, and
                // types 3 and 4 leave the name empty.
                if (mIsCombinaPay) {
                    String resultSubText = "";
                    switch (mSelectPayType) {
                        case 0:
                            resultSubText = "现金支付";
                            break;
                        case 1:
                            resultSubText = mIsAliPay ? "支付宝支付" : "微信刷卡支付";
                            break;
                        case 2:
                            resultSubText = "微信支付";
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                        case 5:
                            resultSubText = "储值卡支付";
                            break;
                        case 6:
                            resultSubText = "支付宝自付";
                            break;
                        case 7:
                            resultSubText = mIsAliPay ? "支付宝支付" : "微信刷卡支付";
                    }

                    printer.printLine();
                    printer.printText("付款方式:余额支付 +" + resultSubText);
                    printer.printLine();
                    printer.printText("使用余额金额:￥" + mHavePayMoney);
                    printer.printLine();
                    printer.printText(resultSubText + "金额:￥" + mLastMoney);

                } else {
                    printer.printLine();
                    printer.printText("使用余额金额:￥" + mOrderObject.optString("total_amount"));
                    printer.printLine();
                    printer.printText("付款方式:余额支付");
                }

            }else if(pay_app_id.equals("wxcardpay")){//微信支付(除组合支付);
                printer.printLine();
                printer.printText("微信支付金额:￥"+mOrderObject.optString("total_amount"));
                printer.printLine();
                // The same pay_app_id covers both WeChat modes, so mIsWeChatCard picks the label.
                printer.printText("付款方式:"+(mIsWeChatCard ? "微信刷卡支付" : "微信支付"));
            } else if (pay_app_id.equals("alicardpay")) {
                printer.printLine();
                printer.printText("支付宝支付金额:￥" + mOrderObject.optString("total_amount"));
                printer.printLine();
                printer.printText("付款方式:支付宝刷卡支付");
            }

            printer.printLine();
            JSONObject shippingObject = mOrderObject.optJSONObject("shipping");
            printer.printText("配送方式:"+shippingObject.optString("shipping_name"));
            printer.printLine();
            printer.printText("订单号:"+mOrderObject.optString("order_id"));
            printer.printLine();
            printer.printText("育儿顾问:"+mStaffName);
            printer.printLine();
            printer.printDashLine();
            printer.printLine();
            printer.printText("谢谢惠顾，欢迎下次光临！");
            printer.printLine();
            printer.printText("地址:"+userInfo.addr);
            printer.printLine();
            printer.printText("电话:"+userInfo.mobile);
            printer.printLine();

            // The bitmap is optional and printed only when PrintTool has one.
            if(mPrintTool.mBitmap!=null){
                printer.printBitmap(mPrintTool.mBitmap);
            }
            printer.printLine();

        } catch (IOException e) {
        }
    }



    /**
     * Lets PrintTool resume its own work whenever the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mPrintTool!=null){
            mPrintTool.onResumeAction();
        }
    }


    /**
     * Leaves at once when paid; otherwise asks for confirmation and leaves only on "确定" (index 1).
     */
    @Override
    public void back() {
        if (mIsPaySucc) {
            super.back();
        } else {
            AlertController dialog = AlertController.buildAlert(mContext, "支付未完成，确定返回吗？", "取消", "确定");
            dialog.setOnItemClickListener(new AlertController.OnItemClickListener() {
                @Override
                public void onItemClick(AlertController controller, int index) {
                    if (index == 1) {
                        backAction();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Calls the superclass back directly; inside the dialog's anonymous listener super would not
     * reach this fragment's parent, and calling back() would show the prompt again.
     */
    void backAction() {
        super.back();
    }

    /**
     * Single completion point for every payment path: hides the method list, marks the order paid
     * so printing and plain back are allowed, and shows mLastMoney as the collected amount.
     */
    void updateCurrenUI() {
        getNavigationBar().setTitle("收款");
        mListView.setVisibility(View.GONE);
        mIsPaySucc = true;
        mFinishButton.setText("继续收银");
        mSubTitle.setText("完成收款");
        mTotalView.setText("支付完成：￥" + mLastMoney);
        // Screens opened for a pending collection report success to the caller via RESULT_OK.
        if (isWaitPay){
            mActivity.setResult(Activity.RESULT_OK);
        }
    }


    /**
     * Single-section list over mInfosArr showing icon, name and a selected/unselected mark for
     * each method.
     */
    class PayMethodAdapter extends AbsListViewAdapter {
        public PayMethodAdapter(Context context) {
            super(context);
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Inflates a new row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(PaySuccessFragment.this.mContext).inflate(R.layout.pay_method_item, parent, false);
            }

            PayMethodListInfo info = mInfosArr.get(position);
            ImageView payIcon = (ImageView) ViewHolder.get(convertView, R.id.pay_icon);
            payIcon.setImageDrawable(PaySuccessFragment.this.getDrawable(info.drawable));

            TextView payTitle = (TextView) ViewHolder.get(convertView, R.id.pay_name);
            payTitle.setText(info.title);

            ImageView selectIcon = (ImageView) ViewHolder.get(convertView, R.id.pay_select);
            // The mark comes from isSelect, which onItemClick keeps true for at most one entry.
            selectIcon.setImageDrawable(PaySuccessFragment.this.getDrawable(info.isSelect ? R.drawable.qianse_item_status_selected
                    : R.drawable.qianse_item_status_unselected));
            return convertView;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        /**
         * Radio-style choice: example, tapping position 2 sets isSelect true only at index 2 and
         * false everywhere else, then redraws the marks.
         */
        @Override
        public void onItemClick(int position, int section) {
            for (int i = 0; i < mInfosArr.size(); i++) {
                PayMethodListInfo payMethodListInfo = mInfosArr.get(i);
                payMethodListInfo.isSelect = i == position;
            }
            mAdpter.notifyDataSetChanged();
        }
    }

    /**
     * 支付宝App支付回调handle
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Wraps the SDK result map so its status code can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 9000：订单支付成功
                     * 6001：订单支付取消
                     * 其他：支付失败
                     */
                    switch (payResult.getResultStatus()) {
                        // Only 9000 completes the order; 6001 and every other status alert and
                        // leave it open for another attempt.
                        case "9000":
                            Run.alert(mContext, "支付成功");
                            updateCurrenUI();
                            break;
                        case "6001":
                            Run.alert(mContext, "支付取消");
                            break;
                        default:
                            Run.alert(mContext, "支付失败");
                            break;
                    }
                }
            }
        }
    };

}
