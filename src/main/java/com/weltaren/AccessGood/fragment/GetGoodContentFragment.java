/*
 * Pickup screen for a single stored item passed in the arguments bundle. It shows the item and
 * lets the user pick a quantity from 1 up to the stored num using minus/plus buttons. On confirm
 * it requires a pickup password and submits CommitGetGoodTask with the password, remark, item id
 * and quantity. On success it sends the "need_refresh" local broadcast so AccessGoodListFragment
 * reloads, then leaves the screen.
 */
package com.weltaren.AccessGood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.AccessGood.model.AccessGoodInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Access.CommitGetGoodTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class GetGoodContentFragment extends AppBaseFragment implements View.OnClickListener {

    AccessGoodInfo mGoodInfo;
    EditText mPasswordEditText,mRemarkEditText;
    EditText mQuantityView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        setContentView(R.layout.get_good_content_view);
        getNavigationBar().setTitle("取货");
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
        // The key matches the one used by AccessGoodListFragment. The item is dereferenced below
        // without a null check, so this screen must be opened with it.
        mGoodInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");

        mPasswordEditText = findViewById(R.id.password_input);
        mRemarkEditText = findViewById(R.id.remark_input);
        findViewById(R.id.get_good_action).setOnClickListener(this);

        ImageLoaderUtil.displayImage((ImageView) findViewById(R.id.good_image),mGoodInfo.imageURL);
        TextView goodNameView = findViewById(R.id.good_name);
        goodNameView.getPaint().setFakeBoldText(true);
        goodNameView.setText(mGoodInfo.goodName);
        ((TextView)findViewById(R.id.price)).setText(mGoodInfo.price);

        ((TextView)findViewById(R.id.good_quantity)).setText("x" + mGoodInfo.num);
        findViewById(R.id.good_quantity_action_view).setVisibility(View.VISIBLE);
        findViewById(R.id.good_minus).setOnClickListener(this);
        findViewById(R.id.good_plus).setOnClickListener(this);
        mQuantityView = findViewById(R.id.good_quantity_action);
        mQuantityView.getPaint().setFakeBoldText(true);
        // The field is disabled, so only the minus and plus buttons change it; it starts at the
        // full stored quantity.
        mQuantityView.setEnabled(false);
        mQuantityView.setText(mGoodInfo.num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_good_action:
                String remark = mRemarkEditText.getText().toString();
                String password = mPasswordEditText.getText().toString();
                // Only the password is mandatory; an empty remark is sent as an empty string.
                if(TextUtils.isEmpty(password)){
                    Run.alert(mContext,"请输入取货密码");
                    mPasswordEditText.requestFocus();
                    return;
                }
                // The success callback shows a message, broadcasts the refresh and closes the
                // screen.
                CommitGetGoodTask task = new CommitGetGoodTask(mContext) {
                    @Override
                    public void saveGoodResult(Boolean result) {
                        Run.alert(mContext,"取货成功");
                        sendRefreshBroadCast();
                        back();
                    }
                };
                task.passWord = password;
                task.remark = remark;
                task.listID = mGoodInfo.listID;
                // The submitted quantity is the text currently in the disabled field, as adjusted
                // by minus and plus.
                task.nums = mQuantityView.getText().toString();
                // The task itself shows the loading dialog and any error message, so this fragment
                // has no failure callback.
                task.setShouldShowLoadingDialog(true);
                task.setShouldAlertErrorMsg(true);
                task.start();
                break;
            case R.id.good_minus:
                // The lower bound is 1. For example, "2" becomes "1", and further minus taps
                // return here without changing anything.
                if(Integer.valueOf(mQuantityView.getText().toString()) == 1){
                    return;
                }
                String minusQuantity = "" + (Integer.valueOf(mQuantityView.getText().toString()) - 1);
                mQuantityView.setText(minusQuantity);
                break;
            case R.id.good_plus:
                // quantity cannot exceed the stored amount
                if(mGoodInfo.num.equals(mQuantityView.getText().toString())){
                    return;
                }
                // The text is parsed, incremented and written back as a string, e.g. "3" becomes
                // "4".
                String addQuantity = "" + (Integer.valueOf(mQuantityView.getText().toString()) + 1);
                mQuantityView.setText(addQuantity);
                break;
        }
    }

    void sendRefreshBroadCast(){
        // LocalBroadcastManager delivers within this app's process only, to the receiver that
        // AccessGoodListFragment registers for the same action.
        LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction("need_refresh");
        broadCastManager.sendBroadcast(intent);
    }
}
