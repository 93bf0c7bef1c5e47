/*
 * Runs the checkout screen for the shopping cart. At start it asks for the cart contents and sums,
 * the member's address list and the coupon list, and shows the address area for the current
 * shipping type. Shipping type 1 and type 2 use the logged-in user's branch as the address, and
 * type 2 also asks for a contact name and phone. Type 3 needs a chosen address and a fee, and it
 * runs a chain of requests: changeDeliveryRequest, then confirmDelvieryChangeRequest, then
 * updateCarTotalRequest, which sets the final amount. Submit checks the inputs for the chosen type
 * and opens the payment-method screen with them. A local "shop_cart_refresh" broadcast closes the
 * page.
 */
package com.weltaren.OpenOrder.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Address.api.GetMemberAddressListTask;
import com.weltaren.Address.fragment.AddressBookFragment;
import com.weltaren.Appointment.fragment.OrderPayMethodSelectFragment;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.CouponInfo;
import com.weltaren.OpenOrder.view.CouponListDialog;
import com.weltaren.OpenOrder.view.ShippingMethodDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.OpenOrder.GetConfirmDeliveryTask;
import com.weltaren.api.OpenOrder.GetCouponInfoTask;
import com.weltaren.api.OpenOrder.GetDeliveryChangeTask;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.weltaren.api.OpenOrder.GetUpdateCarTotalTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页面
 */
public class ConfirmOrderSubmitFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Set only in registerBroadCast, and onDestroy checks it for null so it unregisters only after
     * registration has run.
     */
    public LocalBroadcastManager mBroadCastManager;
    View mNoAddressView;
    ListView mListView;
    TextView mAddressTitleView;
    TextView mAddressDetailView;
    TextView mShippingMethodView;
    TextView mNoCouponView;
    EditText mMoneyInput;
    ImageView mArrowImage;
    TextView mGoodMoneyView;
    TextView mPointView;
    TextView mCouponMoneyView;
    TextView mShippingMoneyView;
    TextView mPayMoneyView;
    TextView mSubmitView;
    TextView mCouponView;
    View mAddressView;
    View mShippingMoneyContainer;
    /**
     * The adapter reads this list directly, so onReloadPage clears and refills this same instance
     * instead of replacing it.
     */
    ArrayList<GoodItemInfo> mGoodInfosArr = new ArrayList<GoodItemInfo>();
    GoodAdapter mAdpater;
    ShippingMethodDialog mShippingMethodDialog;
    /**
     * Holds the address JSON, taken from the default entry of the address list or from the address
     * book result; null means no address is chosen.
     */
    JSONObject mDefaultAddress;
    Boolean mHaveCanUseCoupon = false;
    CouponListDialog mCouponDialog;
    /**
     * 1 is immediate pickup, 2 is store pickup and 3 is express delivery, matching the labels set
     * in changeShippingType; it starts at 1.
     */
    int mShippingType = 1;
    String mCouponCode;
    View mContactView;
    EditText mContactInput;
    EditText mContactPhoneInput;
    String mCurrency;
    /**
     * A JSON string built in changeDeliveryRequest with id, has_cod, dt_name and money. It is sent
     * to both the confirm task and the total-update task.
     */
    String mShippingValue;
    /**
     * Filled together with mCurrency, and only when the delivery-confirm result has both values
     * non-empty.
     */
    String mPayValue;
    String mCouponMoney;
    /**
     * This amount is shown as the pay amount and passed on at submit. It resets to mOriginPrice
     * for types 1 and 2, and express replaces it with final_amount.
     */
    String mTotalMoney;
    /**
     * String.valueOf of the cart's "sums" double, so 12.5 becomes "12.5"; it is kept so a switch
     * back to pickup can restore the total.
     */
    String mOriginPrice;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.confirm_order_fragment_content_view);
        getNavigationBar().setTitle("结算信息");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().
                setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),
                        0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setFocusable(false);
        mListView.setDividerHeight(0);
        mNoAddressView = findViewById(R.id.no_address);
        mNoAddressView.setOnClickListener(this);
        mAddressView = findViewById(R.id.address_view);
        mAddressView.setOnClickListener(this);
        mAddressTitleView = (TextView) findViewById(R.id.addres_title);
        mAddressDetailView = (TextView) findViewById(R.id.address_location);
        mShippingMethodView = (TextView) findViewById(R.id.shipping_method);
        mShippingMethodView.setOnClickListener(this);
        mMoneyInput = (EditText) findViewById(R.id.shipping_money_input);
        // Pressing an editor action on the fee input re-runs the delivery chain, so the new fee
        // flows into mShippingValue and the final amount. It returns false, so the event is not
        // marked as consumed.
        mMoneyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                changeDeliveryRequest();
                return false;
            }
        });
        mNoCouponView = (TextView) findViewById(R.id.no_coupon);
        mArrowImage = (ImageView) findViewById(R.id.arrow);
        mShippingMoneyContainer = findViewById(R.id.shipping_money_view);
        mCouponView = (TextView) findViewById(R.id.order_coupon);
        mCouponView.setOnClickListener(this);
        mRemarkInput = (EditText) findViewById(R.id.remark_input);
        mGoodMoneyView = (TextView) findViewById(R.id.good_money);
        mPointView = (TextView) findViewById(R.id.get_point);
        mCouponMoneyView = (TextView) findViewById(R.id.coupon_money);
        mShippingMoneyView = (TextView) findViewById(R.id.shipping_money);
        mPayMoneyView = (TextView) findViewById(R.id.order_pay_money);
        mSubmitView = (TextView) findViewById(R.id.submit_btn);
        mSubmitView.setOnClickListener(this);
        mContactView = findViewById(R.id.contact_view);
        mContactInput = (EditText) findViewById(R.id.contact_input);
        mContactPhoneInput = (EditText) findViewById(R.id.phone_input);
        setPageLoading(true);
        onReloadPage();
        getMemberAddress();
        getCouponListRequest(false);
        // With the default type 1, this fills the address area from the logged-in user's branch
        // before any address request returns.
        changeShippingType();
        registerBroadCast();
    }

    /**
     * 修改配送方式成功后 调用这个接口进行确定
     */
    void confirmDelvieryChangeRequest() {
        // The request sends mShippingValue. If payValue or currency comes back empty, the chain
        // stops here and the shown total stays as it was.
        GetConfirmDeliveryTask task = new GetConfirmDeliveryTask(getContext()) {
            @Override
            public void confirmDeliveryChangeResult(String payValue, String currency) {
                if (!TextUtils.isEmpty(payValue) && !TextUtils.isEmpty(currency)) {
                    ConfirmOrderSubmitFragment.this.mPayValue = payValue;
                    ConfirmOrderSubmitFragment.this.mCurrency = currency;
                    updateCarTotalRequest();
                }
            }
        };
        task.jsonValue = mShippingValue;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Posts the address value, pay value, shipping value and currency, then shows
     * order_detail.final_amount as the total. The fee label mirrors the input, so "8" shows "￥8"
     * and an empty input shows "￥0.00".
     */
    void updateCarTotalRequest() {
        GetUpdateCarTotalTask task = new GetUpdateCarTotalTask(getContext()) {
            @Override
            public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject json) {
                if (json != null) {
                    JSONObject orderDetail = json.optJSONObject("order_detail");
                    ConfirmOrderSubmitFragment.this.mTotalMoney = orderDetail.optString("final_amount");
                    mPayMoneyView.setText("￥" + mTotalMoney);
                    mShippingMoneyView.setText(TextUtils.isEmpty(mMoneyInput.getText().toString()) ? "￥0.00" : "￥" + mMoneyInput.getText().toString());
                }
            }
        };
        // This method is reached only through changeDeliveryRequest, which returns early when
        // mDefaultAddress is null.
        task.addrValue = mDefaultAddress.optString("value");
        task.payValue = mPayValue;
        task.shippingValue = mShippingValue;
        task.currency = mCurrency;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }


    /**
     * Splits the coupons by canUse. needShow is true only when the coupon row is tapped; at start
     * the call with false only sets which row is visible and clears the page loader.
     */
    void getCouponListRequest(final Boolean needShow) {
        GetCouponInfoTask task = new GetCouponInfoTask(mContext) {
            @Override
            public void getCouponInfosArrSuccess(ArrayList<CouponInfo> couponInfosArr) {
                setPageLoading(false);
                ArrayList<CouponInfo> canUsedArr = new ArrayList<>();
                ArrayList<CouponInfo> noUsedArr = new ArrayList<>();
                for (int i = 0; i < couponInfosArr.size(); i++) {
                    CouponInfo info = couponInfosArr.get(i);
                    if (info.canUse) {
                        canUsedArr.add(info);
                    } else {
                        noUsedArr.add(info);
                    }
                }
                if (needShow) {
                    // The dialog is built on each request, with the lists and coupon code from
                    // that request.
                    mCouponDialog = new CouponListDialog(mContext, R.style.select_bottom_dialog
                            , canUsedArr, noUsedArr, mCouponCode);
                    mCouponDialog.mCallBack = new CouponListDialog.CouponUseSuccess() {
                        @Override
                        public void useSuccess() {
                            // Once a coupon is applied, the cart is reloaded so the discount,
                            // coupon name, code and totals come from the server again.
                            onReloadPage();
                        }
                    };
                    mCouponDialog.show();
                }
                // One usable coupon or more shows the coupon row; with zero usable coupons only
                // the "no coupon" label shows.
                mHaveCanUseCoupon = canUsedArr.size() != 0;
                mNoCouponView.setVisibility(mHaveCanUseCoupon ? View.GONE : View.VISIBLE);
                mCouponView.setVisibility(mHaveCanUseCoupon ? View.VISIBLE : View.GONE);
            }
        };
        task.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Any "shop_cart_refresh" broadcast closes this page, whatever the intent carries.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            back();
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
     * receiver.
     */
    public void registerBroadCast() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop_cart_refresh");
        mBroadCastManager.registerReceiver(mReceiver, intentFilter);
    }

    EditText mRemarkInput;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shipping_method:
                // The dialog is built once and reused. Its callback stores the picked type and
                // redraws the address and fee area.
                if (mShippingMethodDialog == null) {
                    mShippingMethodDialog = new ShippingMethodDialog(mContext, R.style.select_bottom_dialog);

                    mShippingMethodDialog.mCallBack = new ShippingMethodDialog.SelectCallBack() {
                        @Override
                        public void selectMethod(int type) {
                            ConfirmOrderSubmitFragment.this.mShippingType = type;
                            changeShippingType();
                        }
                    };
                }
                mShippingMethodDialog.show();
                break;
            case R.id.address_view:
            case R.id.no_address:
                // Address taps open the address book only for express delivery. The true extra
                // goes with request code 1001, which onActivityResult matches.
                if (mShippingType == 3) {
                    startActivityForResult(AppBaseActivity.getIntentWithFragment(getContext(), AddressBookFragment.class)
                            .putExtra("com.qianseit.EXTRA_VALUE", true), 1001);
                }
                break;
            case R.id.order_coupon:
                getCouponListRequest(true);
                break;
            case R.id.submit_btn:
                // Type 2 needs a name and a phone that passes StringUtil.isMoile. Type 3 needs an
                // address and a fee. Type 1 has no checks.
                if (mShippingType == 2) {
                    String name = mContactInput.getText().toString();
                    String phone = mContactPhoneInput.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                        Run.alert(getContext(), "请完善自提信息");
                        return;
                    }
                    if (!StringUtil.isMoile(phone)) {
                        Run.alert(getContext(), "请输入有效的手机号码");
                        return;
                    }

                } else if (mShippingType == 3) {
                    String money = mMoneyInput.getText().toString();
                    // 地址非空 快递费非空
                    if (mDefaultAddress == null || TextUtils.isEmpty(money)) {
                        Run.alert(getContext(), "请完善快递信息");
                        return;
                    }
                }
                // 快递费 联系人 联系方式都必须传
                String money = TextUtils.isEmpty(mMoneyInput.getText().toString()) ? "0" : mMoneyInput.getText().toString();
                // Empty inputs become "0" or "", so each extra passed on holds a string; the
                // address goes as its whole JSON text.
                String name = TextUtils.isEmpty(mContactInput.getText().toString()) ? "" : mContactInput.getText().toString();
                String phone = TextUtils.isEmpty(mContactPhoneInput.getText().toString()) ? "" : mContactPhoneInput.getText().toString();
                String addr = mDefaultAddress != null ? mDefaultAddress.toString() : "";
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, OrderPayMethodSelectFragment.class)
                        .putExtra("com.qianseit.EXTRA_ID", mShippingType)
                        .putExtra("shippingMoney", money)
                        .putExtra("com.qianseit.EXTRA_NAME", name)
                        .putExtra("com.qianseit.EXTRA_MOBILE", phone)
                        .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", mTotalMoney)
                        .putExtra("com.qianseit.EXTRA_ADDR", addr)
                        .putExtra("com.qianseit.EXTRA_VALUE", 2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1001) {
            String rev = data.getStringExtra("com.qianseit.EXTRA_DATA");
            if (!TextUtils.isEmpty(rev) && !rev.equals("{}")) {
                try {
                    mDefaultAddress = new JSONObject(rev);
                    // Redraws the area for the current type; under type 3 this also starts the
                    // delivery chain for the new address.
                    changeShippingType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void changeDeliveryRequest() {
        // Without an address there is no area to price delivery for, so nothing is sent.
        if (mDefaultAddress == null) return;
        GetDeliveryChangeTask task = new GetDeliveryChangeTask(getContext()) {
            @Override
            public void getFirstDeliveryObjectSuccess(JSONObject jsonObject) {
                // Builds the shipping value from the delivery object the task returns. For
                // example, an empty fee input gives money "0" and has_cod as the string "false".
                JSONObject object = new JSONObject();
                String money = mMoneyInput.getText().toString();
                // A null result ends the chain with no change to mShippingValue or the total.
                if (jsonObject != null) {
                    try {
                        object.put("id", jsonObject.optString("dt_id"));
                        object.put("has_cod", "false");
                        object.put("dt_name", jsonObject.optString("dt_name"));
                        object.put("money", TextUtils.isEmpty(money) ? "0" : money);
                        ConfirmOrderSubmitFragment.this.mShippingValue = object.toString();
                        confirmDelvieryChangeRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The area id is derived by StringUtil.getAreaID from the address's "area" string.
        task.areaID = StringUtil.getAreaID(mDefaultAddress.optString("area"));
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }


    /**
     * Types 1 and 2 show the branch address, hide the fee and reset the total without a request.
     * Type 3 shows the chosen address or the no-address view and starts the delivery chain. Any
     * other type changes nothing.
     */
    void changeShippingType() {
        if (mShippingType == 1 || mShippingType == 2) {
            mNoAddressView.setVisibility(View.GONE);
            mAddressView.setVisibility(View.VISIBLE);
            UserInfo info = UserInfo.getLoginUserInfo();
            mAddressTitleView.setText(info.branchName);
            mAddressDetailView.setText(info.addr);
            mShippingMethodView.setText(mShippingType == 1 ? "立即提货" : "门店自提");
            mContactView.setVisibility(mShippingType == 1 ? View.GONE : View.VISIBLE);
            mShippingMoneyContainer.setVisibility(View.GONE);
            mShippingMoneyView.setText("￥0.00");
            mArrowImage.setVisibility(View.GONE);
            // For example, moving from express back to pickup drops the fee, so the total returns
            // to the cart's sums.
            mTotalMoney = mOriginPrice;
            mPayMoneyView.setText("￥" + mTotalMoney);
        } else if (mShippingType == 3) {
            mShippingMethodView.setText("快递配送");
            mContactView.setVisibility(View.GONE);
            mShippingMoneyContainer.setVisibility(mDefaultAddress == null ? View.GONE : View.VISIBLE);
            mArrowImage.setVisibility(mDefaultAddress == null ? View.GONE : View.VISIBLE);
            mShippingMoneyView.setText(!TextUtils.isEmpty(mMoneyInput.getText().toString()) ? "￥" + mMoneyInput.getText().toString() : "￥0.00");
            // No address shows the tappable placeholder instead of the address view, and the fee
            // row and arrow stay hidden.
            if (mDefaultAddress == null) {
                mNoAddressView.setVisibility(View.VISIBLE);
                mAddressView.setVisibility(View.GONE);
            } else {
                mNoAddressView.setVisibility(View.GONE);
                mAddressView.setVisibility(View.VISIBLE);
                mAddressTitleView.setText(mDefaultAddress.optString("name") + "  " + mDefaultAddress.optString("mobile"));
                mAddressDetailView.setText(mDefaultAddress.optString("txt_area") + mDefaultAddress.optString("addr"));
            }
            changeDeliveryRequest();
        }
    }

    /**
     * 获取收货地址列表
     */
    void getMemberAddress() {
        // Picks the first receiver whose def_addr is "1". If none matches, mDefaultAddress is left
        // as it was; if there is no receiver array, it becomes null. It updates no views, so the
        // address appears the next time changeShippingType runs.
        GetMemberAddressListTask task = new GetMemberAddressListTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optJSONArray("receiver") != null) {
                    JSONArray array = jsonObject.optJSONArray("receiver");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json.optString("def_addr").equals("1")) {
                            mDefaultAddress = json;
                            return;
                        }
                    }
                } else {
                    mDefaultAddress = null;
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    @Override
    protected void onReloadPage() {
        GetShopCarInfoTask task = new GetShopCarInfoTask(mContext) {
            @Override
            public void getShopCarInfoSuccess(JSONObject jsonObject) {
                setPageLoading(false);
                if (jsonObject != null && jsonObject.optJSONArray("list") != null) {
                    mGoodInfosArr.clear();
                    JSONArray array = jsonObject.optJSONArray("list");
                    mGoodInfosArr.addAll(GoodItemInfo.parseGoodItemInfosArrBy(array));
                    mOriginPrice = String.valueOf(jsonObject.optDouble("sums"));
                    mTotalMoney = String.valueOf(jsonObject.optDouble("sums"));
                    mGoodMoneyView.setText("￥" + jsonObject.optString("sum"));
                    mCouponMoney = jsonObject.optString("coupon_yh");
                    mCouponMoneyView.setText("-￥" + mCouponMoney);
                    mPointView.setText(jsonObject.optString("subtotal_gain_score"));
                    mPayMoneyView.setText("￥" + mTotalMoney);
                    // After a reload the express total is reset to the cart sums, so the delivery
                    // chain runs again to add the fee back.
                    if (mShippingType == 3) {
                        changeDeliveryRequest();
                    }

                    String name = jsonObject.optString("couponname");
                    // The coupon name and code are replaced only when the cart names a coupon;
                    // otherwise the earlier ones stay.
                    if (!TextUtils.isEmpty(name)) {
                        mCouponView.setText(name);
                        mCouponCode = jsonObject.optString("couponcode");
                    }
                    // The adapter is made on the first successful load and only notified after
                    // that, since it reads mGoodInfosArr in place.
                    if (mAdpater == null) {
                        mAdpater = new GoodAdapter(mContext);
                        mListView.setAdapter(mAdpater);
                    } else {
                        mAdpater.notifyDataSetChanged();
                    }
                } else {
                    ConfirmOrderSubmitFragment.this.setPageLoadFail(true);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                ConfirmOrderSubmitFragment.this.setPageLoadFail(true);
                ConfirmOrderSubmitFragment.this.setPageLoading(false);
            }
        };
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * This adapter has a single section whose row count is the size of the fragment's goods list.
     */
    class GoodAdapter extends AbsListViewAdapter {

        public GoodAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mGoodInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list gives no view to reuse; either way, each
            // row's fields are set again from its GoodItemInfo.
            if (convertView == null) {
                convertView = LayoutInflater.from(ConfirmOrderSubmitFragment.this.mContext).inflate(R.layout.confirm_order_good_item_view, parent, false);
            }
            GoodItemInfo info = mGoodInfosArr.get(position);
            ImageView image = ViewHolder.get(convertView, R.id.good_image);
            TextView name = ViewHolder.get(convertView, R.id.good_name);
            TextView price = ViewHolder.get(convertView, R.id.price);
            TextView quantity = ViewHolder.get(convertView, R.id.good_quantity);
            ImageLoaderUtil.displayImage(image, info.imageURL);
            name.setText(info.name);
            price.setText("￥" + info.singlePrice);
            quantity.setText("x" + info.quantity);
            return convertView;
        }
    }

}
