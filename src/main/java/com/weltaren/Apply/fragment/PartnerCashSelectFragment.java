/*
 * Shows a grid of packages and a list of payment methods, lets the user pick one of each, and then
 * pays through WeChat, Alipay or UnionPay according to the chosen method ID. initialize reads the
 * registration input and member level from the bundle, then loads methods and packages together
 * through multiHttpAsyncTask. The price label and list refresh only after both requests finish.
 * The current choice lives only in the isSelect flags on the model objects, which getSelectPrice,
 * getSelectMethod and getPartnerID scan. Each payment result path (the UnionPay callback, the
 * local broadcast, the Alipay handler) clears mIsPaying, and on success calls dealWithPayResult to
 * report to the server and open the result screen.
 */
package com.weltaren.Apply.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.weltaren.Apply.model.PartnerCashInfo;
import com.weltaren.Apply.model.PartnerInputInfo;
import com.weltaren.Apply.model.PayMethodInfo;
import com.weltaren.Apply.model.PayResult;
import com.weltaren.Apply.model.StepViewOperation;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Apply.CommitCreateAccountTask;
import com.weltaren.api.Apply.CommitPayTask;
import com.weltaren.api.Apply.GetPartnerCashInfoTask;
import com.weltaren.api.Apply.GetPayMethodTask;
import com.weltaren.api.Apply.PayCashSuccessCallBackTask;
import com.weltaren.wxapi.WXPayV3Fragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PartnerCashSelectFragment extends WXPayV3Fragment implements View.OnClickListener {

    /**
     * Member level sent with the package request; dealWithPayResult replaces it with the returned
     * up_level, so the next package load fetches packages for the new level.
     */
    public String mMemberLevelID;

    /**
     * Pay methods are appended by getPayMethodTask, while packages are cleared and replaced by
     * each getPartnerCashInfoTask result, so only the package list can be reloaded in place.
     */
    ArrayList<PayMethodInfo> mMethodInfosArr = new ArrayList<>();
    ArrayList<PartnerCashInfo> mPartnerCashInfosArr = new ArrayList<>();

    PartnerCashSelectAdapter mAdater;

    Button mCommitPayView;

    RecyclerView mRecyclerView;

    int mSelectIndex = 0;

    public String mPhone;

    /**
     * Registration fields copied from the bundle; they are sent only when the selected package is
     * flagged isPartner and an account must be created before payment.
     */
    PartnerInputInfo mInputInfo = new PartnerInputInfo();

    /**
     * Forwarded to the result screen only on the branch where the server reports no upgrade.
     */
    Boolean mIsOpenCard = false;

    /**
     * Local broadcast action that mBroadcastReceiver listens for; the result is read from its int
     * extra "pay_result".
     */
    public static final String WECHAT_PAY_RESULT_CALL = "wechat_pay_result";

    /**
     * The what value that the Alipay worker thread puts on its message, and the only case mHandler
     * acts on.
     */
    public static final int SDK_PAY_FLAG = 1;

    Boolean mIsPaying = false;     //是否正在支付

    /**
     * Extras are read before getContentRequest, because getPartnerCashInfoTask copies
     * mMemberLevelID when it builds the task. The WeChat receiver is registered last and removed
     * again in onDestroy.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.partner_cash_select_content_view);

        getNavigationBar().setTitle("选择套餐");
        getNavigationBar().setBackgroundColor(getColor(R.color.fragment_gray_background));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        mInputInfo.passWord = getExtraStringFromBundle("password");
        mInputInfo.branchID = getExtraStringFromBundle("branchID");
        mInputInfo.name = getExtraStringFromBundle("name");
        mInputInfo.idCard = getExtraStringFromBundle("card");
        mInputInfo.recommend = getExtraStringFromBundle("recommend");

        // The level and mobile use the long EXTRA_VALUE and EXTRA_MOBILE keys, while the
        // registration fields above use short keys.
        mMemberLevelID = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mIsOpenCard = getExtraBooleanFromBundle("isOpenCard", false);
        mPhone = getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE");

        // Passes step 3 to StepViewOperation for the step indicator at the top of the page.
        StepViewOperation.updateStepView(findViewById(R.id.step_view), 3, mContext);

        mRecyclerView = (RecyclerView) findViewById(R.id.cash_select_recyclerview);
        mCommitPayView = (Button) findViewById(R.id.next_step_button);
        mCommitPayView.setEnabled(true);
        // Rounded theme-colored background for the pay button, with a corner radius of 22 dip
        // converted to pixels.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(getColor(R.color.theme_color));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        cornerBorderDrawable.attachView(mCommitPayView);

        mAdater = new PartnerCashSelectAdapter(1, mRecyclerView);
        mRecyclerView.setAdapter(mAdater);
        mCommitPayView.setOnClickListener(this);
        // The pay button label shows a price only after this request finishes and refrshPrice
        // runs.
        getContentRequest();

        receiveWeChatPayResult();
    }

    /**
     * Casts the host to AppBaseActivity, so this fragment only works inside that activity. The
     * UnionPay callback clears mIsPaying before checking the result string, so a string other than
     * the three handled values re-enables the button without showing an alert.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppBaseActivity) mActivity).setUnionPayInterface(new AppBaseActivity.UnionPayInterface() {
            @Override
            public void unionPayResult(String str) {
                mIsPaying = false;
                /*************************************************
                 * 步骤3：处理银联手机支付控件返回的支付结果
                 ************************************************/
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                 */
                String str1 = str;
                // Comparisons ignore case, so "SUCCESS" also counts as success. str must be
                // non-null here.
                if (str1.equalsIgnoreCase("success")) {
                    dealWithPayResult();
                } else if (str.equalsIgnoreCase("fail")) {
                    Run.alert(mContext, "支付失败");
                } else if (str.equalsIgnoreCase("cancel")) {
                    Run.alert(mContext, "支付取消");
                }
            }
        });
    }

    /**
     * Stores the manager in mBroadCastManager. onDestroy relies on this, because it unregisters
     * only when the field is non-null.
     */
    public void receiveWeChatPayResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_PAY_RESULT_CALL);
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public LocalBroadcastManager mBroadCastManager;

    /**
     * A pay_result of 0 means success and any other value shows the failure alert. An intent
     * without the extra reads as 0 and is handled as success.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("pay_result", 0);   //0成功
            mIsPaying = false;
            if (result == 0) {     //支付成功
                dealWithPayResult();
            } else {
                Run.alert(mContext, "支付失败");
            }
        }
    };

    /**
     * Shows the success alert at once, then reports the payment for the selected package. The
     * reply's "data" field decides the next screen: "1" opens the result page as upgraded, any
     * other non-empty value opens it as not upgraded and finishes this activity, and an empty
     * value does nothing more.
     */
    public void dealWithPayResult() {
        Run.alert(mContext, "支付成功");
        PayCashSuccessCallBackTask task = new PayCashSuccessCallBackTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootObj) {
                String data = rootObj.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    //标识后台是否返回升级成功
                    if (data.equals("1")) {
                        // 升级成功跳转支付成功页面
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class).putExtra("com.qianseit.EXTRA_ID", getSelectPrice())
                                .putExtra("com.qianseit.EXTRA_VALUE", true));

                        // The new level comes from list.up_level. The packages are then reloaded
                        // on the shared multiHttpAsyncTask, whose onAllTaskComplete from
                        // getContentRequest refreshes the price and list. The activity is not
                        // finished on this branch, so this page stays behind the result screen.
                        JSONObject jsonObject = rootObj.optJSONObject("list");
                        mMemberLevelID = jsonObject.optString("up_level");
                        // 刷新套餐数据
                        multiHttpAsyncTask.addTask(getPartnerCashInfoTask().getTask());
                        multiHttpAsyncTask.startConcurrently();
                    } else {  //标识后台返回升级失败
                        // 升级失败跳转支付成功页面
                        Intent intent = AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class).putExtra("com.qianseit.EXTRA_ID", getSelectPrice())
                                .putExtra("com.qianseit.EXTRA_VALUE", false)
                                .putExtra("isOpenCard", mIsOpenCard);
                        // Started from mContext, then the host activity is finished so the user
                        // cannot go back to this page.
                        mContext.startActivity(intent);
                        mActivity.finish();
                    }
                }
            }
        };
        // The package ID is read when the report starts, from whichever package is selected at
        // that moment.
        task.partnerID = getPartnerID();
        task.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Only the pay button is handled. A tap while mIsPaying is set, or with no method chosen,
     * stops before any request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_button:
                if (mIsPaying) {  //防止重复提交
                    return;
                }
                String methodID = getSelectMethod();

                // getSelectMethod returns "" both when no method is selected and when the method
                // list is still empty.
                if (TextUtils.isEmpty(methodID)) {
                    Run.alert(mContext, "请选择支付方式");
                    return;
                }
                // Packages flagged isPartner need an account created from the registration input
                // first. Payment is committed only after that succeeds, and the method is read
                // again at that point. The package is found by its isSelect flag, the same one
                // that getSelectPrice and getPartnerID return.
                PartnerCashInfo selectInfo = null;
                for (PartnerCashInfo info : mPartnerCashInfosArr) {
                    if (info.isSelect) {
                        selectInfo = info;
                        break;
                    }
                }
                // With no package selected, selectInfo stays null and payment is committed
                // directly; in that case getSelectPrice and getPartnerID both send "".
                if (selectInfo != null && selectInfo.isPartner) {
                    CommitCreateAccountTask task = new CommitCreateAccountTask(mContext) {
                        @Override
                        public void onFail(HttpJsonAsyncTask task, JSONObject rootObj) {
                            super.onFail(task, rootObj);
                        }
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject rootObj) {
                            commitPay(getSelectMethod());
                        }
                    };
                    // Account creation sends the bundle input and phone; errors are shown by the
                    // task itself, and payment is committed only in onSuccess.
                    task.info = mInputInfo;
                    task.mobile = mPhone;
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                } else {
                    commitPay(methodID);
                }
                break;
        }
    }

    /**
     * Sends the method ID, the selected price, the package ID and the phone. On success it starts
     * the SDK that matches methodPayID, and each SDK reads its order data from a different field
     * of the reply.
     */
    void commitPay(final String methodPayID) {
        // mIsPaying is set before the request and cleared when the request fails or a payment SDK
        // reports back: the UnionPay callback, the WeChat broadcast or the Alipay handler. While it is set, taps
        // on the pay button and on payment methods are ignored.
        mIsPaying = true;
        //  提交支付接口
        CommitPayTask payTask = new CommitPayTask(mContext) {
            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rootObj) {
                super.onFail(task, rootObj);
                // A failed order request clears the flag at once, so the user can tap pay again.
                mIsPaying = false;
            }

            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootObj) {
                switch (methodPayID) {
                    // The WeChat order is the "return" object, passed to callWXPay inherited from
                    // WXPayV3Fragment; if it is missing only an error alert is shown.
                    case "wxpayjsapi":
                        JSONObject orderObj = rootObj.optJSONObject("return");
                        if (orderObj != null) {
                            callWXPay(orderObj);
                        } else {
                            Run.alert(mContext, "支付错误");
                        }
                        break;
                    // The Alipay order is the plain "str" field. payV2 blocks until the user
                    // finishes, so it runs on a new thread, and its result map is posted to
                    // mHandler to be handled there.
                    case "malipay": {
                        // 支付宝支付
                        final String aliOrder = rootObj.optString("str");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipayTask = new PayTask(mActivity);
                                Map<String, String> result = alipayTask.payV2(aliOrder, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    }
                    // The UnionPay transaction number is read from data.tn and handed to
                    // UPPayAssistEx.startPay with the host activity.
                    case "wapupacp":
                        String tn = rootObj.optJSONObject("data").optString("tn");
                        UPPayAssistEx.startPay(mActivity, null, null, tn, "00");
                        break;
                }
            }
        };
        // The price and package ID are read now, so a package tap while the request is running
        // does not change the order that was sent.
        payTask.methodID = methodPayID;
        payTask.money = getSelectPrice();   //金额
        payTask.partnerID = getPartnerID();   //套餐id
        payTask.phone = mPhone;
        payTask.setShouldAlertErrorMsg(true);
        payTask.setShouldShowLoadingDialog(true);
        payTask.start();
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built the fragment. The message object is cast back to the result map built on
     * the Alipay thread and wrapped in PayResult to read its status string.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    mIsPaying = false;   // 判断resultStatus 为9000则代表支付成功
                    switch (resultInfo){
                        case "9000"://操作成功
                            dealWithPayResult();
                            break;
                        case "6001":
                            Run.alert(mContext, "支付取消");
                            break;
                        default://操作失败
                            Run.alert(mContext, "支付失败");
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 请求后台
    MultiHttpAsyncTask multiHttpAsyncTask;

    /**
     * Loads methods and packages at the same time and shows the page loading state until both end.
     * If any task fails, the page shows the load failure and keeps the old data; otherwise the
     * price label and list refresh together.
     */
    private void getContentRequest() {
        multiHttpAsyncTask = new MultiHttpAsyncTask() {
            @Override
            public void onAllTaskComplete(boolean hasFail) {
                setPageLoading(false);
                if (hasFail) {
                    setPageLoadFail(true);
                } else {
                    refrshPrice();
                    mAdater.notifyDataSetChanged();
                }
            }
        };
        multiHttpAsyncTask.addTask(getPayMethodTask().getTask());
        multiHttpAsyncTask.addTask(getPartnerCashInfoTask().getTask());
        setPageLoading(true);
        multiHttpAsyncTask.startConcurrently();
    }

    /**
     * Appends instead of replacing; getContentRequest is its only caller.
     */
    private GetPayMethodTask getPayMethodTask() {
        return new GetPayMethodTask(mContext) {
            @Override
            public void getPayMethodSuccess(ArrayList<PayMethodInfo> array) {
                mMethodInfosArr.addAll(array);
            }
        };
    }

    /**
     * The level is copied into the task when it is built, so callers must set mMemberLevelID
     * first. The result clears the old packages before adding the new ones.
     */
    private GetPartnerCashInfoTask getPartnerCashInfoTask() {
        GetPartnerCashInfoTask task = new GetPartnerCashInfoTask(mContext) {
            @Override
            public void getPartnerCashInfosArr(ArrayList<PartnerCashInfo> array) {
                mPartnerCashInfosArr.clear();
                mPartnerCashInfosArr.addAll(array);
            }
        };
        task.memberLevelID = mMemberLevelID;
        return task;
    }

    /**
     * Two sections: section 0 is the package grid and section 1 is the pay method list, and each
     * reads its item count from its own array.
     */
    class PartnerCashSelectAdapter extends RecyclerViewGridAdapter {

        public PartnerCashSelectAdapter(int layoutResID, RecyclerView recyclerView) {
            super(layoutResID, recyclerView);
        }

        @Override
        public int numberOfSection() {
            return 2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            switch (section) {
                case 0:
                    return mPartnerCashInfosArr.size();
                case 1:
                    return mMethodInfosArr.size();
            }
            return 0;
        }

        /**
         * Types 1 and 2 are the values onCreateViewHolderForViewType switches on. Every other case
         * returns 0, for which that method returns a null holder.
         */
        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemSection) {
            if (itemSection == 0) {
                switch (section) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                }
            }
            return 0;
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        /**
         * Packages are laid out three per row, and pay methods one per row.
         */
        @Override
        public int numberOfColumnInSection(int section) {
            switch (section) {
                case 0:
                    return 3;
                default:
                    return 1;
            }
        }

        /**
         * The package section gets a 10 dip margin on every side, while the method section sets
         * only the last EdgeInsets argument.
         */
        @Override
        public EdgeInsets getSectionInsetsAtSection(int section) {
            int margin = pxFromDip(10);
            switch (section) {
                case 0:
                    return new EdgeInsets(margin, margin, margin, margin);
                default:
                    return new EdgeInsets(0, 0, 0, margin);
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int row, ViewGroup parent) {
            RecyclerViewHolder holder = null;
            switch (row) {
                case 1:
                    holder = new RecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.partner_cash_item, parent, false));
                    break;
                case 2:
                    holder = new RecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.pay_method_item, parent, false));

                    break;
            }
            return holder;
        }

        /**
         * Spacing between items is 10 dip in the package grid and 1 dip between pay method rows.
         */
        @Override
        public int getItemSpaceAtSection(int section) {
            switch (section) {
                case 0:
                    return SizeUtil.pxFormDip(10, mContext);
                default:
                    return SizeUtil.pxFormDip(1, mContext);
            }
        }

        /**
         * A new CornerBorderDrawable is attached on every bind, so the border and fill follow
         * isSelect after each notifyDataSetChanged.
         */
        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            switch (section) {
                case 0: {
                    PartnerCashInfo item = mPartnerCashInfosArr.get(position);
                    TextView nameView = (TextView) holder.getView(R.id.partner_cash_name);

                    CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                    cornerBorderDrawable.setBackgroundColor(getColor(item.isSelect ? R.color.alpah_theme_color : R.color.white));
                    cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6, mContext));
                    cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
                    cornerBorderDrawable.setBorderColor(item.isSelect ? getColor(R.color.theme_color) : getColor(R.color.corner_color));
                    cornerBorderDrawable.attachView(nameView);

                    nameView.setTextColor(item.isSelect ? getColor(R.color.theme_color) : getColor(R.color.color_666));
                    nameView.setText(item.name);
                }
                break;
                case 1: {
                    PayMethodInfo item = mMethodInfosArr.get(position);
                    ImageView iconView = (ImageView) holder.getView(R.id.pay_icon);
                    TextView nameView = (TextView) holder.getView(R.id.pay_name);
                    ImageView selectView = (ImageView) holder.getView(R.id.pay_select);

                    // The icon is loaded from the item's icon value through ImageLoaderUtil, and
                    // the right-hand image shows whether the method is selected.
                    ImageLoaderUtil.displayImage(iconView, item.icon);
                    nameView.setText(item.name);
                    selectView.setImageDrawable(item.isSelect ? getDrawable(R.drawable.pay_success) : getDrawable(R.drawable.unselect));
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Package taps are accepted even while mIsPaying is set and update the price label. Method
         * taps are ignored while a payment is running.
         */
        @Override
        public void onItemClick(int position, int section) {
            switch (section) {
                case 0:
                    // Single selection: the tapped package becomes the only selected one.
                    // mSelectIndex follows it.
                    for (int i = 0; i < mPartnerCashInfosArr.size(); i++) {
                        mPartnerCashInfosArr.get(i).isSelect = i == position;
                    }
                    mSelectIndex = position;
                    refrshPrice();
                    mAdater.notifyDataSetChanged();
                    break;
                case 1:
                    if (mIsPaying) {    //防止重复提交
                        return;
                    }
                    // Single selection, as with packages; the price label does not depend on the
                    // method, so only the list is refreshed.
                    for (int i = 0; i < mMethodInfosArr.size(); i++) {
                        mMethodInfosArr.get(i).isSelect = i == position;
                    }
                    mAdater.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Writes the formatted price of the selected package into the pay button; with no selection,
     * "" is passed to Run.formatPrice.
     */
    private void refrshPrice() {
        mCommitPayView.setText("去支付(" + Run.formatPrice(getSelectPrice()) + ")");
    }

    /**
     * Returns originPrice of the first package flagged isSelect, or "" if none is. For example,
     * with A unselected and B selected at "199", the result is "199".
     */
    public String getSelectPrice() {
        for (int i = 0; i < mPartnerCashInfosArr.size(); i++) {
            PartnerCashInfo info = mPartnerCashInfosArr.get(i);
            if (info.isSelect) {
                return info.originPrice;
            }
        }
        return "";
    }

    /**
     * Returns the methodID of the first selected method, or "" if none; onClick treats "" as no
     * method chosen.
     */
    public String getSelectMethod() {
        for (int i = 0; i < mMethodInfosArr.size(); i++) {
            PayMethodInfo info = mMethodInfosArr.get(i);
            if (info.isSelect) {
                return info.methodID;
            }
        }
        return "";
    }

    /**
     * Returns the package ID sent by commitPay and by the success report, read from the same
     * isSelect flag as the price.
     */
    public String getPartnerID() {
        for (int i = 0; i < mPartnerCashInfosArr.size(); i++) {
            PartnerCashInfo info = mPartnerCashInfosArr.get(i);
            if (info.isSelect) {
                return info.partnerID;
            }
        }
        return "";
    }
}
