/*
 * Runs a form screen for creating a pre-purchase: a name, a supplier, an arrival warehouse, a
 * purchase mode, a day count, pre-payment and shipping amounts, a memo and a list of goods. The
 * supplier, warehouse and goods are picked in other screens started for a result. onActivityResult
 * stores what comes back in fields and highlights the matching label. The purchase mode comes from
 * a bottom wheel dialog that is built on first use and reused after that. Confirm checks the
 * inputs in a fixed order, copies them into a CommitPrePruchaseTask and, when the task succeeds,
 * resets everything through clearAll.
 */
package com.weltaren.InOutStock.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.InOutStock.api.CommitPrePruchaseTask;
import com.weltaren.R;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.weltaren.Require.fragment.RequireGoodStoreListFragment;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles every picker row and the
 * confirm button registered in initialize.
 */
public class CommitPrePurchaseFragment extends AppBaseFragment implements View.OnClickListener{

    /**
     * Request codes that tell the picker results apart in onActivityResult; each picker screen is
     * started with its own code.
     */
    final static int REQ_SUPPLY = 1001;
    final static int REQ_GOODS_LSIT = 1002;
    final static int REQ_BRANCH = 1003;

    EditText mNameInput;
    TextView mSupplyView;
    /**
     * A null or empty id means nothing has been chosen yet. Confirm checks these ids rather than
     * the label text, because the labels hold prompt text until a choice is made.
     */
    String   mSupplyID;
    String   mSupplyName;
    TextView   mBranchView;
    String   mBranchID;
    String   mBranchName;
    TextView   mTypeView;
    /**
     * Stays null until the dialog's finish button is pressed. mTypeInt is the wheel position, and
     * it persists between openings of the dialog.
     */
    String   mType;

    EditText mDayInput;
    EditText mPreMoneyInput;
    EditText mShippingMoneyInput;
    EditText mMemo;
    TextView mGoodSelectView;

    Dialog mTypeDialog;
    WheelView mTypeWheel;
    int mTypeInt = 0;
    /**
     * Filled with the two purchase modes in initialize; index 0 is the default wheel position.
     */
    ArrayList<String> mTypeArr = new ArrayList<>();
    /**
     * Sent to the goods editor and replaced by the list it returns; confirm refuses to submit
     * while this list is empty.
     */
    ArrayList<RequireGoodInfo> mInfosArr = new ArrayList<>();


    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below can find the form views.
        setContentView(R.layout.pre_pruchase_commit_content_view);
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

        getNavigationBar().setTitle("新建预采购");

        // Resets every field through clearAll without asking for confirmation.
        TextView textView = getNavigationBar().setNavigationItem("清空", null, 1);
        textView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });

        // The insertion order defines the wheel indexes: mTypeInt 0 maps to the first entry added
        // here.
        mTypeArr.add("现购");
        mTypeArr.add("赊购");

        mNameInput = findViewById(R.id.name_input);

        mSupplyView = findViewById(R.id.supply_select);
        mSupplyView.setOnClickListener(this);

        mBranchView = findViewById(R.id.reach_branch_select);
        mBranchView.setOnClickListener(this);

        mTypeView = findViewById(R.id.type_select);
        mTypeView.setOnClickListener(this);

        mDayInput = findViewById(R.id.day_input);
        mPreMoneyInput = findViewById(R.id.pre_money_input);
        mShippingMoneyInput = findViewById(R.id.shipping_money_input);

        mMemo = findViewById(R.id.remark_input);

        findViewById(R.id.add_pre_good_view).setOnClickListener(this);
        mGoodSelectView = findViewById(R.id.good_select);
        mGoodSelectView.setOnClickListener(this);

        findViewById(R.id.confirm_action).setOnClickListener(this);

        TextView recordView = getNavigationBar().setNavigationItem("历史记录", null, 1);
        recordView.setTextColor(mContext.getResources().getColor(R.color.gray));
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history list with a true flag and expects no result back.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, PrePurchaseHistoryFragment.class)
                                    .putExtra("com.qianseit.EXTRA_VALUE", true));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.supply_select:
                // The chosen supplier comes back through onActivityResult under REQ_SUPPLY as "id"
                // and "name" extras.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, SupplyListFragment.class), REQ_SUPPLY);
                break;
            case R.id.reach_branch_select:
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, RequireGoodStoreListFragment.class)
                                        .putExtra("com.qianseit.EXTRA_VALUE", true), REQ_BRANCH);
                break;
            case R.id.add_pre_good_view:
            case R.id.good_select:
                // Passes the current goods so the editor opens with the existing selection. The
                // empty id and the mode value 3 are forwarded as they are.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, RequireAddEditGoodFragment.class)
                                        .putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr)
                                        .putExtra("com.qianseit.EXTRA_ID", "")
                                        .putExtra("edit", true)
                                        .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", 3), REQ_GOODS_LSIT);
                break;
            case R.id.type_select:
                // The dialog and wheel are created only once; later taps just reposition the wheel
                // and show the same dialog again.
                if (mTypeDialog == null){
                    mTypeDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
                    View loopView = mActivity.getLayoutInflater().inflate(R.layout.branch_select_dialog, null);
                    TextView titleText = loopView.findViewById(R.id.title);
                    titleText.setText("采购方式");

                    mTypeWheel = loopView.findViewById(R.id.branch_loop_view);
                    mTypeWheel.setCyclic(false);
                    mTypeWheel.setAdapter(new WheelAdapter() {
                        @Override
                        public int getItemsCount() {
                            return mTypeArr.size();
                        }

                        @Override
                        public Object getItem(int index) {
                            return mTypeArr.get(index);
                        }

                        @Override
                        public int indexOf(Object o) {
                            return 0;
                        }
                    });

                    mTypeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // Scrolling only updates mTypeInt. mType is left untouched until
                            // finish, so cancel keeps the old mType while the wheel remembers the
                            // scrolled index.
                            mTypeInt = index;
                        }
                    });

                    loopView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTypeDialog.dismiss();
                        }
                    });

                    loopView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTypeDialog.dismiss();
                            // Commits the wheel choice. For example, mTypeInt 1 sets mType and the
                            // label to the second entry and switches the label to the highlight
                            // colour.
                            mType = mTypeArr.get(mTypeInt);
                            mTypeView.setText(mTypeArr.get(mTypeInt));
                            mTypeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                        }
                    });

                    mTypeDialog.setContentView(loopView);
                    Window dialogWindow = mTypeDialog.getWindow();
                    // Full width and 220dp tall, converted to pixels by SizeUtil.
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220, mContext));
                    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.BOTTOM);//设置显示在底部
                    dialogWindow.setWindowAnimations(R.style.dialogAnim);//设置动画
                    dialogWindow.setAttributes(layoutParams);
                }
                // Reapplied on every opening so the wheel matches mTypeInt, including after
                // clearAll sets it back to 0.
                mTypeWheel.setCurrentItem(mTypeInt);
                mTypeDialog.show();
                break;
            case R.id.confirm_action:
                // Checks run in this order: name, supplier, warehouse, type, days, pre-payment,
                // shipping, goods. The first failure shows an alert and break leaves the case
                // without submitting. Text inputs alert with their hint, while the picker labels
                // alert with their current text, which is still the prompt when nothing is chosen.
                // The memo is optional.
                if (TextUtils.isEmpty(mNameInput.getText().toString())){
                    Run.alert(mContext, mNameInput.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(mSupplyID)){
                    Run.alert(mContext, mSupplyView.getText().toString());
                    break;
                }
                if (TextUtils.isEmpty(mBranchID)){
                    Run.alert(mContext, mBranchView.getText().toString());
                    break;
                }
                if (TextUtils.isEmpty(mType)){
                    Run.alert(mContext, mTypeView.getText().toString());
                    break;
                }
                if (TextUtils.isEmpty(mDayInput.getText().toString())){
                    Run.alert(mContext, mDayInput.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(mPreMoneyInput.getText().toString())){
                    Run.alert(mContext, mPreMoneyInput.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(mShippingMoneyInput.getText().toString())){
                    Run.alert(mContext, mShippingMoneyInput.getHint().toString());
                    break;
                }
                if (mInfosArr.size() == 0){
                    Run.alert(mContext, "请添加预采购商品");
                    break;
                }

                // The task shows errors itself because setShouldAlertErrorMsg(true) is set below.
                // On success it confirms and clears the form for the next entry.
                CommitPrePruchaseTask commitPrePruchaseTask = new CommitPrePruchaseTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject JObject) {
                        Run.alert(mContext,"添加预采购成功");
                        clearAll();
                    }
                };
                // The task receives this same list object and the raw input strings; no numbers
                // are parsed at this point.
                commitPrePruchaseTask.infosArr = mInfosArr;
                commitPrePruchaseTask.name = mNameInput.getText().toString();
                commitPrePruchaseTask.supplyID = mSupplyID;
                commitPrePruchaseTask.type = mType;
                commitPrePruchaseTask.branchID = mBranchID;
                commitPrePruchaseTask.day = mDayInput.getText().toString();
                commitPrePruchaseTask.preMoney = mPreMoneyInput.getText().toString();
                commitPrePruchaseTask.memo = mMemo.getText().toString();
                commitPrePruchaseTask.shippingMoney = mShippingMoneyInput.getText().toString();
                commitPrePruchaseTask.setShouldAlertErrorMsg(true);
                commitPrePruchaseTask.setShouldShowLoadingDialog(true);
                commitPrePruchaseTask.start();
                break;
        }
    }

    /**
     * Puts every view back to its prompt text and light colour and nulls the chosen ids. After
     * this, confirm fails again until the user picks a supplier, a warehouse and a type anew.
     */
    void clearAll() {
        int lightColor = mContext.getResources().getColor(R.color.light_gray);
        mNameInput.setText("");
        mSupplyView.setTextColor(lightColor);
        mSupplyView.setText("请选择供应商");
        mSupplyID = null;
        mSupplyName = null;
        mBranchView.setText("请选择到货仓库");
        mBranchView.setTextColor(lightColor);
        mBranchName = null;
        mBranchID = null;
        mTypeView.setText("请选择预采购方式");
        mTypeView.setTextColor(lightColor);
        mTypeInt = 0;
        mType = null;
        mDayInput.setText("");
        mPreMoneyInput.setText("");
        mShippingMoneyInput.setText("");
        mMemo.setText("");
        // Empties the list in place, so the goods editor will next open with nothing selected.
        mInfosArr.clear();
        mGoodSelectView.setText("请选择采购商品");
        mGoodSelectView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves all fields and labels exactly as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Each branch below handles the result of the picker launched with the matching request
        // code.
        if (requestCode == REQ_SUPPLY) {
            mSupplyID = data.getStringExtra("id");
            mSupplyName = data.getStringExtra("name");
            mSupplyView.setText(mSupplyName);
            mSupplyView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        }else if (requestCode == REQ_GOODS_LSIT){
            // After the clear, the field is pointed at the list the editor returned, which becomes
            // the selection sent on confirm.
            mInfosArr.clear();
            mInfosArr = data.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            if (mInfosArr.size() == 0){
                mGoodSelectView.setText("请选择采购商品");
                mGoodSelectView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            }else {
                // sum adds the integer quantities, and value adds quantity times price. For
                // example, goods (2, 3.5) and (1, 10) give sum 3 and value 17.0, shown as 3 and
                // 17.00.
                int sum = 0;
                double value = 0;
                for (int i = 0; i < mInfosArr.size(); i++) {
                    RequireGoodInfo info = mInfosArr.get(i);
                    sum += Integer.valueOf(info.quantity);
                    value += (Float.valueOf(info.quantity) * Float.valueOf(info.price));
                }
                mGoodSelectView.setText("已选择商品总数：" + sum + "件\n"
                + "商品总额：￥" + String.format("%.2f", value));
                mGoodSelectView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            }
        }else if (requestCode == REQ_BRANCH){
            // Same handling as the supplier: keep the id and name, show the name and highlight the
            // label.
            mBranchID = data.getStringExtra("id");
            mBranchName = data.getStringExtra("name");
            mBranchView.setText(mBranchName);
            mBranchView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        }
    }
}
