/*
 * Screen for adding or editing a delivery address. It reads an add/edit flag and optional address
 * JSON from its arguments, prefills the form, and opens an area picker for a result. On save it
 * validates the fields, sends SaveMemberAddressTask, and finishes the activity with the saved
 * address JSON as its result. The area's display text lives in the TextView's text, while the
 * value sent to the server is kept in its tag.
 */
package com.weltaren.Address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Address.api.GetDeleteAddrTask;
import com.weltaren.Address.api.SaveMemberAddressTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class AccountAddressAddFragment extends AppBaseFragment implements View.OnClickListener {
    private CheckBox mCheckBox;
    /**
     * Address being edited, parsed from the arguments; it stays null when the argument is missing
     * or not valid JSON, which leaves the form empty.
     */
    private JSONObject mAddressInfo;
    private TextView mAddrArea;
    private EditText mNameEdt,mPhoneEdt,mTelEdt,mAddrDetailEdt;
    private String mSelectMemberID = ShoppingUserInfo.getLoginUserInfo().memberID;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only sets the title; whether saving creates or updates is decided by addr_id in
        // mAddressInfo.
        Boolean isAdd=getExtraBooleanFromBundle("com.qianseit.EXTRA_ID");
        try {
            mAddressInfo=new JSONObject(getExtraStringFromBundle("com.qianseit.EXTRA_DATA"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getNavigationBar().setTitle(isAdd ? "添加地址":"编辑收货地址");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        back();
                    }
                });
        setContentView(R.layout.fragment_add_address_main);

        mNameEdt = (EditText) findViewById(R.id.fragment_add_reciver_address_name);
        mPhoneEdt = (EditText) findViewById(R.id.fragment_add_reciver_address_phone);
        mTelEdt = (EditText) findViewById(R.id.fragment_add_reciver_address_tel);
        mAddrDetailEdt = (EditText) findViewById(R.id.fragment_add_reciver_address_detail);
        mAddrArea = (TextView) findViewById(R.id.fragment_add_reciver_address_area);
        mCheckBox = (CheckBox) findViewById(R.id.address_raid);


        mAddrArea.setOnClickListener(this);
        findViewById(R.id.acco_save_address_text).setOnClickListener(this);

        // Runs after the views are looked up, since it writes into them.
        setEditData();

    }


    /**
     * Deletes the given address and, once the server reports success, sets RESULT_OK with no data
     * and closes the screen.
     */
    void  deleteAddressRequest(final String addrID){
       final GetDeleteAddrTask getDeleteAddrTask=new GetDeleteAddrTask(mContext) {
           @Override
           public void deleteAddrSuccess(Boolean success) {
               Run.alert(mActivity,"删除收货地址成功");
               mActivity.setResult(Activity.RESULT_OK);
               mActivity.finish();
           }
       };
       getDeleteAddrTask.addrID =addrID;
       getDeleteAddrTask.setShouldShowLoadingDialog(true);
       getDeleteAddrTask.setShouldAlertErrorMsg(true);
        getDeleteAddrTask.start();
    }


    public  void addSaveAddressRequest(){
        SaveMemberAddressTask saveMemberAddressTask=new SaveMemberAddressTask(mContext) {
            @Override
            public void addSaveResult(Boolean result, Boolean isAdd, JSONObject addressJson) {
                  Intent intent=new Intent();
                // The saved address goes back to the caller under the same data key this screen
                // reads its own input from.
                intent.putExtra("com.qianseit.EXTRA_DATA",addressJson.toString());
                mActivity.setResult(Activity.RESULT_OK,intent);

                Run.alert(mContext,isAdd ?"添加成功":"保存成功");
                mActivity.finish();
            }
        };

        // An existing addr_id turns the save into an update; otherwise addrID stays null and the
        // task reports an add.
        if (mAddressInfo!=null && !TextUtils.isEmpty(mAddressInfo.optString("addr_id"))){
            saveMemberAddressTask.addrID = mAddressInfo.optString("addr_id");
        }
        saveMemberAddressTask.isDefault=mCheckBox.isChecked();
        saveMemberAddressTask.name=mNameEdt.getText().toString();
        saveMemberAddressTask.mobile=mPhoneEdt.getText().toString();
        saveMemberAddressTask.tel=mTelEdt.getText().toString();
        // Sends the tag, which holds the raw area value from setEditData or the picker result, not
        // the displayed text.
        saveMemberAddressTask.area = (String) mAddrArea.getTag();
        saveMemberAddressTask.addr=mAddrDetailEdt.getText().toString();
        saveMemberAddressTask.setShouldAlertErrorMsg(true);
        saveMemberAddressTask.setShouldShowLoadingDialog(true);
        saveMemberAddressTask.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when onClick launches the area picker.
        if (resultCode ==Activity.RESULT_OK && requestCode==100){
           String value=data.getStringExtra("com.qianseit.EXTRA_VALUE");
            final String  areaArray=data.getStringExtra("com.qianseit.EXTRA_DATA");
            mAddrArea.setText(value);
            // Text is for the user and the tag is for the save request, matching how setEditData
            // fills them.
            mAddrArea.setTag(areaArray);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.acco_save_address_text){
            // Checks run in order and stop at the first failure, so each tap shows at most one
            // alert.
            if (TextUtils.isEmpty(mNameEdt.getText().toString())){
                Run.alert(mContext,"请输入收货人名字");
            }else if (!((mPhoneEdt.getText().length()>0) && StringUtil.isMoile(mPhoneEdt.getText().toString())
                    || (mTelEdt.getText().length()>0) && StringUtil.isChineseTelNumber(mTelEdt.getText().toString()))){
                // at least one valid mobile or telephone number is required
                mPhoneEdt.requestFocus();
                // For example, an empty mobile with a valid landline passes, while an invalid
                // mobile with an empty landline fails here and moves focus to the mobile field.
                Run.alert(mContext,"请填写正确的手机号!");
            }else if (TextUtils.isEmpty(mAddrArea.getText().toString().trim())){
                Run.alert(mContext,"请填写地区信息");
            }else if (TextUtils.isEmpty(mAddrDetailEdt.getText().toString())){
                Run.alert(mContext,"请输入详细地址");
            }else {
                addSaveAddressRequest();
            }
        }

        if (v.getId()==R.id.fragment_add_reciver_address_area){
            // The result of this launch comes back to onActivityResult under request code 100.
            startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, MyAddresPickerFragment.class),100);
        }
    }

    private void setEditData() {
        if (mAddressInfo != null) {
            mNameEdt.setText(mAddressInfo.optString("name"));
            // The cursor position uses the trimmed length, so a name with surrounding spaces
            // leaves the cursor short of the text's end.
            mNameEdt.setSelection(mAddressInfo.optString("name").trim().length());
            mPhoneEdt.setText(StringUtil.getString(mAddressInfo, "mobile"));
            mTelEdt.setText(StringUtil.getString(mAddressInfo, "tel"));
            mAddrDetailEdt.setText(mAddressInfo.optString("addr"));
            String area = mAddressInfo.optString("area");
            // optInt gives 0 when def_addr is missing, so only an explicit 1 checks the box; this
            // method never unchecks it.
            boolean defaultAddress = mAddressInfo.optInt("def_addr") == 1;
            if (defaultAddress) {
                mCheckBox.setChecked(true);
            }
            mAddrArea.setTag(area);
            // The tag keeps the raw area value for saving, while the text shows the formatted
            // version.
            mAddrArea.setText(StringUtil.FormatArea(area));
        }
    }

}
