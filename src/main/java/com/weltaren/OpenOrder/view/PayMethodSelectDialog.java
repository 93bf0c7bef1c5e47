/*
 * Bottom sheet where the user picks one of three delivery modes (immediate pickup, branch
 * self-pickup or shipping) and then a payment method, reporting each choice to the host through
 * NeedAcitvityCallBack. The constructor hides the delivery options and payment buttons that the
 * logged-in user's comma-separated method strings do not list, and it may preselect branch pickup.
 * Choosing shipping asks the host to open an address picker, and the address comes back through
 * setmSelectAddress. Confirming the shipping fee then runs three chained network tasks that
 * recompute the total. Tapping a payment entry checks the current mode's inputs and passes
 * everything to confirmOrderJumpAction before the dialog closes.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Me.model.PayMethodListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.OpenOrder.GetConfirmDeliveryTask;
import com.weltaren.api.OpenOrder.GetDeliveryChangeTask;
import com.weltaren.api.OpenOrder.GetUpdateCarTotalTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Delivery-mode codes kept in mSelectType and passed to confirmOrderJumpAction; they match the
     * tokens "1" to "3" that the constructor checks in shipMethodString.
     */
    public static final int GET_RIGHT_NOW = 1;
    public static final int BRANCH_SELF = 2;
    public static final int SHIPPING = 3;

    /**
     * Current delivery mode, which sets the borders, the ticks and the checks in onItemClick; the
     * constructor may switch it to branch pickup.
     */
    public int mSelectType = GET_RIGHT_NOW;

    /**
     * Grid data for the payment adapter; as a field initializer it is filled before the
     * constructor body builds the adapter that reads it.
     */
    ArrayList<PayMethodListInfo> mInfosArr = PayMethodListInfo.getUserPayInfosArr(false);
    RecyclerView mRecyclerView;
    TextView mTotalPriceView, mGetRightNow, mBranchSelfView, mShippingView;
    View mBranchSelfLayout;
    EditText mContactInput, mPhoneInput;

    View mShippingAddressLayout;
    TextView mContactView, mPhoneView, mDetailAddrView;
    ImageView mTickOne, mTickSec, mTickThird;
    EditText mShippingMoneyInput;
    /**
     * mOriginTotalMoney is the base total from the constructor or updatePrice, and mTotalMoney is
     * the shown total, which a shipping recalculation replaces.
     */
    String mTotalMoney, mOriginTotalMoney;

    public PayMethodSelectDialog(Context context, int themeResId, String totalMoney ) {
        super(context, themeResId);
        // Both totals start equal and only differ after updateCarTotalRequest succeeds.
        mOriginTotalMoney = mTotalMoney = totalMoney;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pay_method_select_dialog, null);
        mRecyclerView = rootView.findViewById(R.id.pay_recycler);
        PayRecyclerAdpater adapter = new PayRecyclerAdpater(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mTotalPriceView = rootView.findViewById(R.id.total_price);
        // Every shown total gets this fullwidth yuan sign as its prefix.
        mTotalPriceView.setText("\uFFE5" + totalMoney);
        mGetRightNow = rootView.findViewById(R.id.get_right_now);
        mBranchSelfView = rootView.findViewById(R.id.branch_get);
        mShippingView = rootView.findViewById(R.id.shipping_send);
        mBranchSelfLayout = rootView.findViewById(R.id.branch_input_layout);
        mContactInput = rootView.findViewById(R.id.name_input);
        mPhoneInput = rootView.findViewById(R.id.phone_input);

        mShippingAddressLayout = rootView.findViewById(R.id.shipping_address_layout);
        mContactView = rootView.findViewById(R.id.name);
        mTickOne = rootView.findViewById(R.id.get_tick);
        mTickSec = rootView.findViewById(R.id.branch_tick);
        mTickThird = rootView.findViewById(R.id.shipping_tick);
        mPhoneView = rootView.findViewById(R.id.phone);
        mDetailAddrView = rootView.findViewById(R.id.detail_addr);
        mShippingMoneyInput = rootView.findViewById(R.id.shipping_money_input);


        rootView.findViewById(R.id.confirm_money).setOnClickListener(this);
        rootView.findViewById(R.id.down_arrow).setOnClickListener(this);
        mGetRightNow.setOnClickListener(this);
        mBranchSelfView.setOnClickListener(this);
        mShippingView.setOnClickListener(this);
        rootView.findViewById(R.id.scan_pay).setOnClickListener(this);
        rootView.findViewById(R.id.cash_pay).setOnClickListener(this);
        rootView.findViewById(R.id.card_pay).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_pay).setOnClickListener(this);
        rootView.findViewById(R.id.deposit_pay).setOnClickListener(this);
        rootView.findViewById(R.id.alipay_pay).setOnClickListener(this);


        // The login user's allowed delivery modes come as comma-separated tokens; e.g. "2,3" hides
        // immediate pickup, preselects branch pickup and keeps shipping. INVISIBLE keeps each
        // hidden option's space in the layout.
        List<String> sends = Arrays.asList(UserInfo.getLoginUserInfo().shipMethodString.split(","));
        if(!sends.contains("1") ) {
            rootView.findViewById(R.id.get_right_now_view).setVisibility(View.INVISIBLE);
            if(sends.contains("2") ) {
                //先选择自提
                this.selectBranchGet();
            }
        }
        if( !sends.contains("2")) {
            rootView.findViewById(R.id.get_self_view).setVisibility(View.INVISIBLE);
        }
        if( !sends.contains("3")) {
            rootView.findViewById(R.id.get_ship_view).setVisibility(View.INVISIBLE);
        }

        // Payment buttons whose token is missing become GONE and, unlike the delivery options,
        // give up their space; e.g. "2,4" leaves only the cash and WeChat buttons.
        List<String> payMthods = Arrays.asList(UserInfo.getLoginUserInfo().payMethodString.split(","));
        if( !payMthods.contains("1")) {
            rootView.findViewById(R.id.scan_pay).setVisibility(View.GONE);
        }
        if( !payMthods.contains("2")) {
            rootView.findViewById(R.id.cash_pay).setVisibility(View.GONE);
        }
        if( !payMthods.contains("3")) {
            rootView.findViewById(R.id.card_pay).setVisibility(View.GONE);
        }
        if( !payMthods.contains("4")) {
            rootView.findViewById(R.id.wechat_pay).setVisibility(View.GONE);
        }
        if( !payMthods.contains("5")) {
            rootView.findViewById(R.id.deposit_pay).setVisibility(View.GONE);
        }
        if( !payMthods.contains("6")) {
            rootView.findViewById(R.id.alipay_pay).setVisibility(View.GONE);
        }

        // Window setup: full width, height of the content, anchored to the bottom and using the
        // dialogAnim animation.
        this.setContentView(rootView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);

        // Paints the starting mode, which is already branch pickup if selectBranchGet ran above.
        updateTypeViewBorder();
    }
    JSONObject mSelectAddress;
    /**
     * Takes the address chosen after addressJumpAction. An empty JSON object is ignored, so the
     * layout stays hidden and mSelectAddress keeps its value. The detail line joins txt_area and
     * addr with no separator.
     */
    public void setmSelectAddress(JSONObject addrJson) {
        if( addrJson.length() == 0) {
            return;
        }
        mSelectAddress = addrJson;
        mShippingAddressLayout.setVisibility(View.VISIBLE);
        mDetailAddrView.setText(mSelectAddress.optString("txt_area") + mSelectAddress.optString("addr"));
        mContactView.setText(mSelectAddress.optString("name"));
        mPhoneView.setText(mSelectAddress.optString("mobile"));
    }

    /**
     * Resets both totals, which drops any recomputed shipping total, and refreshes the label; it
     * does not notify mCallBack.
     */
    public void updatePrice(String totalMoney) {
        mOriginTotalMoney = mTotalMoney = totalMoney;
        mTotalPriceView.setText("\uFFE5" + mTotalMoney);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirms the typed shipping fee and starts the recalculation chain.
            case R.id.confirm_money :
                changeDeliveryRequest();
                break;

            case R.id.down_arrow :
                this.dismiss();;
                break;
            case R.id.get_right_now :
                // Reselecting the current mode does nothing; otherwise the base total is restored
                // and reported, and both input areas are hidden.
                if(mSelectType == GET_RIGHT_NOW) {
                    return;
                }
                mSelectType = GET_RIGHT_NOW;
                mTotalMoney = mOriginTotalMoney;
                mTotalPriceView.setText("\uFFE5" + mTotalMoney);
                this.mCallBack.updatePaySuccess(mOriginTotalMoney);
                mShippingAddressLayout.setVisibility(View.GONE);
                mBranchSelfLayout.setVisibility(View.GONE);
                updateTypeViewBorder();
                break;
            case R.id.shipping_send :
                // There is no early return here: every tap clears the earlier address and fee, so
                // the user must pick an address again and re-enter the fee before onItemClick
                // accepts shipping.
                mSelectType = SHIPPING;
                mSelectAddress = null;
                mShippingMoneyInput.setText("");
                mTotalMoney = mOriginTotalMoney;
                mTotalPriceView.setText("\uFFE5" + mTotalMoney);
                this.mCallBack.updatePaySuccess(mOriginTotalMoney);
                mShippingAddressLayout.setVisibility(View.GONE);
                mBranchSelfLayout.setVisibility(View.GONE);
                updateTypeViewBorder();
                this.mCallBack.addressJumpAction();
                break;
            case R.id.branch_get :
                selectBranchGet();
                break;
            case R.id.scan_pay :
            case R.id.cash_pay :
            case R.id.card_pay :
            case R.id.wechat_pay :
            case R.id.deposit_pay :
            case R.id.alipay_pay :
                // The buttons stand for tokens "1" to "6", in the order their visibility is set
                // above; each is chosen as that token's method in the grid.
                String token = String.valueOf(Arrays.asList(R.id.scan_pay, R.id.cash_pay, R.id.card_pay, R.id.wechat_pay, R.id.deposit_pay, R.id.alipay_pay).indexOf(v.getId()) + 1);
                ((PayRecyclerAdpater) mRecyclerView.getAdapter()).onItemClick(Arrays.asList(UserInfo.getLoginUserInfo().payMethodString.split(",")).indexOf(token), 0);
                break;
        }
    }
    /**
     * Switches to branch pickup, restores the base total and shows the contact and phone inputs.
     * The null check is needed because the constructor can call this before any caller has set
     * mCallBack.
     */
    void selectBranchGet() {
        if(mSelectType == BRANCH_SELF) {
            return;
        }
        mSelectType = BRANCH_SELF;
        mTotalMoney = mOriginTotalMoney;
        mTotalPriceView.setText("\uFFE5" + mTotalMoney);
        if(this.mCallBack !=null ) {
            this.mCallBack.updatePaySuccess(mOriginTotalMoney);
        }
        mShippingAddressLayout.setVisibility(View.GONE);
        mBranchSelfLayout.setVisibility(View.VISIBLE);
        updateTypeViewBorder();
    }

    /**
     * Without a chosen address there is nothing to price, so the confirm tap does nothing. The
     * address's area field is turned into areaID for the first task.
     */
    void changeDeliveryRequest() {
        if(this.mSelectAddress == null ) {
            return;
        }
        GetDeliveryChangeTask deliveryChangeTask = new GetDeliveryChangeTask(this.getContext()) {
            @Override
            public void getFirstDeliveryObjectSuccess(JSONObject firstDeliveryObj) {
                // Builds the shipping JSON from the first delivery option: id from dt_id, has_cod
                // as the string "false", dt_name, and the typed fee or "0" when the field is
                // empty. A null option stops the chain.
                JSONObject values = new JSONObject();
                String  money = mShippingMoneyInput.getText().toString();
                if( firstDeliveryObj != null) {
                    try {
                        values.put("id", firstDeliveryObj.optString("dt_id"));
                        values.put("has_cod", "false");
                        values.put("dt_name", firstDeliveryObj.optString("dt_name"));
                        values.put("money", TextUtils.isEmpty(money) ?  "0": money);
                        // Kept because updateCarTotalRequest sends the same value again as
                        // shippingValue.
                        mShippingValue = values.toString();
                        confirmDelvieryChangeRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        deliveryChangeTask.setShouldAlertErrorMsg(true);
        deliveryChangeTask.setShouldShowLoadingDialog(true);
        deliveryChangeTask.areaID = StringUtil.getAreaID(mSelectAddress.optString("area"));
        deliveryChangeTask.start();
    }
    String mShippingValue;

    void confirmDelvieryChangeRequest() {
        GetConfirmDeliveryTask task = new GetConfirmDeliveryTask(this.getContext()) {
            @Override
            public void confirmDeliveryChangeResult(String payValue, String currency) {
                // The chain goes on only when both payValue and currency are non-empty; both are
                // kept for the final request.
                if(!TextUtils.isEmpty(payValue) && !TextUtils.isEmpty(currency)) {
                    mPayValue = payValue;
                    mCurrency = currency;
                    updateCarTotalRequest();
                }
            }
        };
        task.jsonValue = mShippingValue;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
    String mPayValue;
    String mCurrency;
    void updateCarTotalRequest() {
        GetUpdateCarTotalTask task = new GetUpdateCarTotalTask(this.getContext()) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject response) {
                // Reads order_detail.final_amount as the new shown total. mOriginTotalMoney stays
                // unchanged, so a later mode switch goes back to the base total.
                if(response != null ) {
                    JSONObject orderDetailJson = response.optJSONObject("order_detail");
                    mTotalMoney = orderDetailJson.optString("final_amount");
                    mTotalPriceView.setText("\uFFE5" + mTotalMoney);
                    mCallBack.updatePaySuccess(mTotalMoney);
                }
            }
        };
        // Sends the address's value field with the three results gathered from the two earlier
        // tasks.
        task.addrValue = mSelectAddress.optString("value");
        task.payValue = mPayValue;
        task.shippingValue = mShippingValue;
        task.currency = mCurrency;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Builds a gray-bordered drawable for the unselected options and an orange-bordered one for
     * the selected option, then applies them with the matching tick and text color for
     * mSelectType.
     */
    void updateTypeViewBorder() {
        Context context = this.getContext();
        CornerBorderDrawable borderDrawable1 = new CornerBorderDrawable();
        borderDrawable1.setBorderWidth(SizeUtil.pxFormDip(1,context));
        borderDrawable1.setBorderColor(context.getResources().getColor(R.color.fragment_gray_background));
        borderDrawable1.setBackgroundColor(context.getResources().getColor(R.color.white));

        CornerBorderDrawable border = new CornerBorderDrawable();
        border.setBorderColor(context.getResources().getColor(R.color.theme_orange_color));
        border.setBorderWidth(SizeUtil.pxFormDip(1,context));
        border.setBackgroundColor(context.getResources().getColor(R.color.white));

        switch (mSelectType) {
            case GET_RIGHT_NOW :
                border.attachView(mGetRightNow);
                borderDrawable1.attachView(mBranchSelfView, true);
                borderDrawable1.attachView(mShippingView, true);
                mTickThird.setVisibility(View.GONE);
                mTickSec.setVisibility(View.GONE);
                mTickOne.setVisibility(View.VISIBLE);
                mGetRightNow.setTextColor(context.getResources().getColor(R.color.theme_orange_color));
                mBranchSelfView.setTextColor(context.getResources().getColor(R.color.black));
                mShippingView.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case BRANCH_SELF :
                borderDrawable1.attachView(mGetRightNow, true);
                border.attachView(mBranchSelfView);
                borderDrawable1.attachView(mShippingView, true);
                mTickThird.setVisibility(View.GONE);
                mTickSec.setVisibility(View.VISIBLE);
                mTickOne.setVisibility(View.GONE);
                mGetRightNow.setTextColor(context.getResources().getColor(R.color.black));
                mBranchSelfView.setTextColor(context.getResources().getColor(R.color.theme_orange_color));
                mShippingView.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case SHIPPING :
                borderDrawable1.attachView(mGetRightNow, true);
                borderDrawable1.attachView(mBranchSelfView, true);
                border.attachView(mShippingView);
                mTickThird.setVisibility(View.VISIBLE);
                mTickSec.setVisibility(View.GONE);
                mTickOne.setVisibility(View.GONE);
                mGetRightNow.setTextColor(context.getResources().getColor(R.color.black));
                mBranchSelfView.setTextColor(context.getResources().getColor(R.color.black));
                mShippingView.setTextColor(context.getResources().getColor(R.color.theme_orange_color));
                break;
        }
    }
    /**
     * Four-column grid of the mInfosArr entries; a tap checks the current delivery mode and, if
     * the check passes, reports the full order choice.
     */
    class PayRecyclerAdpater extends RecyclerViewGridAdapter {

        public PayRecyclerAdpater(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 4;
        }


        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            View view = View.inflate(getContext(), R.layout.pay_method_recycler_item, null);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            PayMethodListInfo info = mInfosArr.get(position);
            ImageView iconView = holder.getView(R.id.pay_icon);
            iconView.setImageDrawable(getContext().getResources().getDrawable(info.drawable));
            TextView nameView = holder.getView(R.id.pay_name);
            nameView.setText(info.title);
        }

        @Override
        public void onItemClick(int position, int section) {
            PayMethodListInfo info = mInfosArr.get(position);
            // Branch pickup needs both a contact and a phone, and the phone must pass
            // StringUtil.isMoile; each failure shows an alert and keeps the dialog open.
            if(mSelectType == BRANCH_SELF) {
                String contact = mContactInput.getText().toString();
                String phoneNumber = mPhoneInput.getText().toString();
                if(TextUtils.isEmpty(contact) || TextUtils.isEmpty(phoneNumber)) {
                    Run.alert(getContext(), "请完善自提信息");
                    return;
                }
                if( !StringUtil.isMoile(phoneNumber)) {
                    Run.alert(getContext(), "请输入有效的手机号码");
                    return;
                }
            }
            else if(mSelectType == SHIPPING ) {
                String money = mShippingMoneyInput.getText().toString();
                if(mSelectAddress == null || TextUtils.isEmpty(money) ) {
                    Run.alert(getContext(), "请完善快递信息");
                    return;
                }
            }


            // Empty fields fall back to defaults: a fee of "0", an empty contact and phone, and an
            // empty address string when none was picked. Otherwise the address is sent as its
            // whole JSON text.
            String shippingMoney = TextUtils.isEmpty(mShippingMoneyInput.getText().toString()) ? "0": mShippingMoneyInput.getText().toString();
            String contactString = TextUtils.isEmpty(mContactInput.getText().toString()) ? "": mContactInput.getText().toString();
            String phoneString = TextUtils.isEmpty(mPhoneInput.getText().toString()) ? "": mPhoneInput.getText().toString();
            String addrString = mSelectAddress == null ? "": mSelectAddress.toString();
            // The tapped entry's info.type is passed as the payment method, then the dialog
            // closes.
            mCallBack.confirmOrderJumpAction(addrString,shippingMoney,contactString,phoneString,mSelectType,info.type);
            dismiss();
        }

        @Override
        public int getDifferentColumnProduct() {
            return 4;
        }
    }

    /**
     * The host must set this before the user interacts; selectBranchGet is the only path that
     * allows it to be null.
     */
    public NeedAcitvityCallBack mCallBack;

    /**
     * Host hooks: confirmOrderJumpAction receives the final order choice, addressJumpAction asks
     * for an address that returns through setmSelectAddress, and updatePaySuccess receives each
     * new total.
     */
    public interface NeedAcitvityCallBack {
        void confirmOrderJumpAction(String value, String shippingMoney, String contact, String phone, int selectType, int payMethod);
        void addressJumpAction();
        void updatePaySuccess(String totalPrice);
    }
}
