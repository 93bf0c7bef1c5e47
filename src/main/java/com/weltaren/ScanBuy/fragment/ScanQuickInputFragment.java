/*
 * Lets the user type a product code by hand and add that item to the shopping cart. The confirm
 * button sends the typed code in an add-to-cart request. On success it shows a confirmation,
 * broadcasts a local cart-refresh intent, clears the field and finishes the hosting activity. A
 * text watcher recolours the confirm button as the field changes between empty and non-empty, but
 * the click handler still checks for an empty field itself.
 */
package com.weltaren.ScanBuy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ScanBuy.api.ScanQuickAddGoodCarTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class ScanQuickInputFragment extends AppBaseFragment {

    TextView mConfirmView;
    EditText mCodeInput;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getNavigationBar().setTitle("手动输入");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        setContentView(R.layout.scan_quick_buy_hand_input_content_view);

        // Red 1dp border with 6dp corners around the input row.
        CornerBorderDrawable inputContainer = new CornerBorderDrawable();
        inputContainer.setCornerRadius(SizeUtil.pxFormDip(6, this.mContext));
        inputContainer.setBorderWidth(SizeUtil.pxFormDip(1, this.mContext));
        inputContainer.setBorderColor(this.getResources().getColor(R.color.red));
        inputContainer.attatchView((LinearLayout) findViewById(R.id.code_input_container));

        mConfirmView = (TextView)findViewById(R.id.confirm_button);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing, whatever colour the button shows.
                if(TextUtils.isEmpty(mCodeInput.getText().toString())){ return;}
                ScanQuickAddGoodCarTask task = new ScanQuickAddGoodCarTask(mContext){
                    @Override
                    public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                        Run.alert(mContext,"添加购物车成功");
                        // Notifies any receiver registered for the cart-refresh action before this
                        // screen closes.
                        refreshShopCar();
                        mCodeInput.setText("");
                        mActivity.finish();
                    }
                };
                // The code is read again at send time, so the request carries exactly what the
                // user confirmed.
                task.bnCode = mCodeInput.getText().toString();
                task.setShouldShowLoadingDialog(true);
                // Failures are alerted to the user by the task rather than handled here.
                task.setShouldAlertErrorMsg(true);
                task.start();
            }
        });
        // The button starts greyed. This call touches only mConfirmView, so it can run before
        // mCodeInput is looked up; the click listener reads mCodeInput only when clicked, by which
        // time initialize has assigned it.
        updateConfirmView(false);
        mCodeInput = (EditText)findViewById(R.id.code_input);
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text turns the button red, and deleting the last character turns
                // it back to the hint colour.
                ScanQuickInputFragment.this.updateConfirmView(s.length() == 0 ? false : true);
            }
        });
    }

    /**
     * Sends an intent with action shop_cart_refresh through LocalBroadcastManager, so only
     * receivers in this app's process that registered for that action get it.
     */
    void refreshShopCar() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        Intent refresh = new Intent();
        refresh.setAction("shop_cart_refresh");
        localBroadcastManager.sendBroadcast(refresh);
    }


    /**
     * Builds a fresh drawable on each call and attaches it to the confirm button, with 6dp corners
     * in both cases. The colour is red when there is a code and the hint colour when there is
     * none.
     */
    void updateConfirmView(Boolean hasCode){
        CornerBorderDrawable confirmDrawable = new CornerBorderDrawable();
        confirmDrawable.setBackgroundColor(this.getResources().getColor(hasCode ?R.color.red:R.color.input_hint_color));
        confirmDrawable.setCornerRadius(SizeUtil.pxFormDip(6,this.mContext));
        confirmDrawable.attatchView(mConfirmView);
    }
}
