/*
 * Shows a renewal order with its name, price and term, loads the available payment methods into a
 * selectable list, and on the next-step button sends the renewal to the server. It then hands the
 * response to the WeChat, Alipay or UnionPay client that matches the selected method. The three
 * clients report back by different routes: a local broadcast for WeChat, a Handler message from a
 * worker thread for Alipay, and a callback set on the hosting AppBaseActivity for UnionPay. Each
 * success route ends in dealWithPayResult, which opens the success page and finishes the activity.
 * mMethodInfosArr and mIndex are shared by the list adapter and the submit handler, so the list
 * must have loaded before a payment is submitted.
 */
package com.weltaren.Apply.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.weltaren.Apply.model.PayMethodInfo;
import com.weltaren.Apply.model.PayResult;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Apply.CommitRenewPayTask;
import com.weltaren.api.Apply.GetPayMethodTask;
import com.weltaren.wxapi.WXPayV3Fragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 续费订单
 */

public class ApplyRenewFragment extends WXPayV3Fragment {
    /**
     * Action string of the local broadcast that carries the WeChat payment result;
     * receiveWeChatPayResult registers for it.
     */
    public static final String WECHAT_PAY_RESULT_CALL = "wechat_pay_result";
    /**
     * Message.what value that routes the Alipay result from the worker thread to the SDK_PAY_FLAG
     * case in mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;
    public LocalBroadcastManager mBroadCastManager;

    /**
     * Payment methods returned by GetPayMethodTask; the adapter reads this list directly, so it is
     * refilled in place rather than replaced.
     */
    ArrayList<PayMethodInfo> mMethodInfosArr = new ArrayList<>();
    ListView mListView;

    MethodListAdapter mAdpater;

    // 当前选中的支付方式
    int mIndex = 0;

    /**
     * Order name, list ID and price from the launching intent; mListID and mPrice are sent with
     * the renewal, and mPrice is also shown on screen and passed to the success page.
     */
    String mName;
    String mListID;
    String mPrice;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.apply_renew_content_view);

        mName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mPrice = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        // A term of "0" is shown as 长期; any other value, such as "3", is shown as "3个月".
        String time = getExtraStringFromBundle("timeIn");

        getNavigationBar().setTitle("续费");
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

        ((TextView) findViewById(R.id.name)).setText(mName);
        ((TextView) findViewById(R.id.order_pay_money)).setText("￥" + mPrice);
        ((TextView) findViewById(R.id.time)).setText(time.equals("0") ? "长期" : time + "个月");

        mListView = (ListView) findViewById(R.id.method_select_list_view);

        Button button = (Button) findViewById(R.id.next_step_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response is read differently per method: WeChat uses the "return" object,
                // Alipay the "str" order string, and UnionPay "tn" inside "data"; an unknown
                // method ID does nothing.
                CommitRenewPayTask task = new CommitRenewPayTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                        String methodID = mMethodInfosArr.get(mIndex).methodID;
                        switch (methodID) {
                            case "wxpayjsapi":
                                JSONObject object = jsonObject.optJSONObject("return");
                                if (object != null) {
                                    callWXPay(object);
                                } else {
                                    Run.alert(mContext, "支付错误");
                                }
                                break;
                            case "malipay":

                                String payStr = jsonObject.optString("str");
                                // The Alipay call runs on a new thread, and its result map is
                                // posted back through mHandler so that result handling runs on the
                                // handler's thread, not in this worker.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(mActivity);
                                        Map<String, String> result = alipay.payV2(payStr, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                break;
                            case "wapupacp":
                                // The UnionPay outcome does not come back here; it arrives through
                                // the interface set in onActivityCreated.
                                UPPayAssistEx.startPay(mActivity, null, null, jsonObject.optJSONObject("data").optString("tn"), "00");
                                break;
                            default:
                                break;
                        }
                    }
                };

                // The method ID is read from the entry at mIndex, so a loaded, non-empty method
                // list is needed before this click.
                task.listID = mListID;
                task.money = mPrice;
                task.methodID = mMethodInfosArr.get(mIndex).methodID;

                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });

        // Starts loading the method list and registers for WeChat results; onDestroy removes that
        // registration.
        onReloadPage();
        receiveWeChatPayResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mBroadCastManager is set only in receiveWeChatPayResult, so this check skips
        // unregistering when registration never happened.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // UnionPay results reach this fragment as strings through the hosting activity, which must
        // be an AppBaseActivity; strings other than success, fail or cancel (in any letter case)
        // are ignored.
        super.onActivityCreated(savedInstanceState);
        ((AppBaseActivity) mActivity).setUnionPayInterface(new AppBaseActivity.UnionPayInterface() {
            @Override
            public void unionPayResult(String str) {
                if (str.equalsIgnoreCase("success")) {
                    dealWithPayResult();
                } else if (str.equalsIgnoreCase("fail")) {
                    Run.alert(mContext, "支付失败");
                } else if (str.equalsIgnoreCase("cancel")) {
                    Run.alert(mContext, "支付取消");
                }
            }
        });
    }

    // 接收微信支付结果
    public void receiveWeChatPayResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_PAY_RESULT_CALL);
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pay_result of 0 counts as success; the default is also 0, so an intent without
            // that extra takes the success path.
            int result = intent.getIntExtra("pay_result", 0);
            if (result == 0) {
                dealWithPayResult();
            } else {
                Run.alert(mContext, "支付失败");
            }
        }
    };

    // 处理支付结果
    public void dealWithPayResult() {
        // Common success path for all three payment clients: opens PaySuccessFragment with the
        // price under the EXTRA_ID key, then returns RESULT_OK to the caller and closes this
        // screen.
        mContext.startActivity(AppBaseActivity.getIntentWithFragment(mContext, PaySuccessFragment.class)
                .putExtra("com.qianseit.EXTRA_ID", mPrice)
                .putExtra("com.qianseit.EXTRA_VALUE", false)
                .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", true));
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Handles the Alipay result posted by the worker thread; status 6001 shows a cancel alert, and
     * any status other than 9000 or 6001 shows a failure alert.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    switch (resultInfo) {
                        case "9000":
                            dealWithPayResult();
                            break;
                        case "6001":
                            Run.alert(mContext, "支付取消");
                            break;
                        default:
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

    @Override
    protected void onReloadPage() {
        // The loading state stays on until getPayMethodRequest ends in either its success or its
        // failure callback.
        setPageLoading(true);
        getPayMethodRequest();
    }

    void getPayMethodRequest() {
        GetPayMethodTask task = new GetPayMethodTask(mContext) {
            @Override
            public void getPayMethodSuccess(ArrayList<PayMethodInfo> arrList) {
                // Clears and refills the same list object that the adapter reads; the adapter is
                // created on the first load and is only notified on later reloads.
                mMethodInfosArr.clear();
                mMethodInfosArr.addAll(arrList);
                if (mAdpater == null) {
                    mAdpater = new MethodListAdapter(mContext);
                    mListView.setAdapter(mAdpater);
                } else {
                    mAdpater.notifyDataSetChanged();
                }

                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject data) {
                // A failed load clears the loading state and switches the page to its load-failure
                // state.
                super.onFail(task, data);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };

        task.start();
    }

    /**
     * Single-section list adapter over mMethodInfosArr; each row shows the method's icon and name,
     * plus a selected or unselected mark taken from isSelect.
     */
    class MethodListAdapter extends AbsListViewAdapter {

        public MethodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mMethodInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_method_item, parent, false);
            }

            PayMethodInfo info = mMethodInfosArr.get(position);
            ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.pay_icon);

            ImageLoaderUtil.displayImage(imageView, info.icon);
            TextView textView = (TextView) ViewHolder.get(convertView, R.id.pay_name);
            textView.setText(info.name);

            imageView = (ImageView) ViewHolder.get(convertView, R.id.pay_select);
            imageView.setImageDrawable(info.isSelect ? getDrawable(R.drawable.selected) : getDrawable(R.drawable.unselect));
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Marks only the clicked entry as selected, so exactly one entry is selected
            // afterwards. It then stores the position in mIndex for the submit handler and redraws
            // the list.
            for (int i = 0; i < mMethodInfosArr.size(); i++) {
                PayMethodInfo info = mMethodInfosArr.get(i);
                info.isSelect = i == position;
            }
            mIndex = position;
            mAdpater.notifyDataSetChanged();
        }
    }

}
