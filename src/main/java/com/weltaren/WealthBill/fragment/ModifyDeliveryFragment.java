/*
 * Lets the user change the courier company and waybill number of an order. Page load fetches the
 * company list into mCompanyInfosArr. A bottom dialog with a wheel picker chooses one company and
 * stores its name and corp_id. The waybill is typed, or filled by a camera scan through
 * CaptureActivity once CAMERA permission is granted. Save checks both values, then sends
 * ModifyDeliveryTask with the order ID, waybill, company ID and name; on success it alerts and
 * goes back, and LogisticsFragment then reloads.
 */
package com.weltaren.WealthBill.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.content.ContextCompat;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.WealthBill.GetDeliveryCompanTask;
import com.weltaren.api.WealthBill.ModifyDeliveryTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyDeliveryFragment extends AppBaseFragment {
    /**
     * Raw company objects, read only through their "name" and "corp_id" keys.
     */
    ArrayList<JSONObject> mCompanyInfosArr = new ArrayList<>();
    WheelView mWheelView;
    TextView mSelectCompanyView;
    /**
     * mName and mCropID are set only by the dialog's finish button. An empty mCropID means no
     * company has been chosen yet, and that blocks saving.
     */
    String mName, mOrderID, mCropID;
    /**
     * Remembers the wheel position between dialog openings; reset to 0 in initialize.
     */
    int mSelectIndex = 0;
    /**
     * Built on the first tap and then reused, so its views and listeners are created only once.
     */
    Dialog mDeliveryDialog;
    EditText mInputText;
    /**
     * Ties the camera permission request to its result in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //导航栏
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        getNavigationBar().setTitle("修改物流");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        setContentView(R.layout.modify_delivery_content_fragment);
        mSelectIndex = 0;
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mSelectCompanyView = findViewById(R.id.select_delivery);
        mSelectCompanyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeliveryDialog == null) {
                    mDeliveryDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
                    View contentView = mActivity.getLayoutInflater().inflate(R.layout.branch_select_dialog, null);
                    TextView titleView = contentView.findViewById(R.id.title);
                    titleView.setText("物流公司");
                    mWheelView = contentView.findViewById(R.id.branch_loop_view);
                    mWheelView.setCyclic(false);//是否循环滚动
                    // The adapter reads mCompanyInfosArr directly rather than a copy, and shows
                    // each company by its "name" field.
                    mWheelView.setAdapter(new WheelAdapter() {
                        @Override
                        public int getItemsCount() {
                            return mCompanyInfosArr.size();
                        }

                        @Override
                        public Object getItem(int i) {
                            return mCompanyInfosArr.get(i).optString("name");
                        }

                        @Override
                        public int indexOf(Object o) {
                            return 0;
                        }
                    });
                    // Scrolling only records the index; the choice is committed to mName and
                    // mCropID on finish. Cancelling therefore keeps the earlier company, but the
                    // scrolled position stays.
                    mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            mSelectIndex = index;
                        }
                    });
                    View cancelView = contentView.findViewById(R.id.cancel);
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeliveryDialog.dismiss();
                        }
                    });
                    View finishBtn = contentView.findViewById(R.id.finish);
                    finishBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeliveryDialog.dismiss();
                            // Guards the case where no companies have loaded yet: with size 0 and
                            // index 0, the method returns without selecting anything.
                            if (mSelectIndex < 0 || mSelectIndex >= mCompanyInfosArr.size()) {
                                return;
                            }
                            JSONObject jsonObject = mCompanyInfosArr.get(mSelectIndex);
                            mName = jsonObject.optString("name");
                            mCropID = jsonObject.optString("corp_id");
                            mSelectCompanyView.setText(mName);
                        }
                    });
                    mDeliveryDialog.setContentView(contentView);
                    Window window = mDeliveryDialog.getWindow();
                    // The dialog spans the full width and is 220dp tall, anchored to the bottom
                    // with the dialog animation style.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220, mContext));
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.dialogAnim);
                    window.setAttributes(layoutParams);
                }
                // Each time the dialog is shown, the wheel is put back at the last recorded
                // position.
                mWheelView.setCurrentItem(mSelectIndex);
                mDeliveryDialog.show();
            }
        });
        mInputText = findViewById(R.id.delivery_id_input);
        findViewById(R.id.scan_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner starts straight away only when CAMERA is already granted; otherwise
                // the request result continues the flow.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    scanJumpAction();
                }
            }
        });
        TextView saveAction = findViewById(R.id.save_action);
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty waybill shows the input's hint as the alert. A missing company shows
                // the company view's current text, which is still its placeholder.
                if (TextUtils.isEmpty(mInputText.getText().toString())) {
                    Run.alert(mContext, mInputText.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(mCropID)) {
                    Run.alert(mContext, mSelectCompanyView.getText().toString());
                    return;
                }
                // Only success is handled here; failures are reported through
                // setShouldAlertErrorMsg(true), with a loading dialog shown during the request.
                ModifyDeliveryTask task = new ModifyDeliveryTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject succsssJson) {
                        Run.alert(mContext, "更新成功");
                        back();
                    }
                };
                // Every request field is set before start().
                task.orderID = mOrderID;
                task.deliveryID = mInputText.getText().toString();
                task.cropID = mCropID;
                task.name = mName;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
        // Loads the company list once the views and listeners exist.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        getDeliverycompany();

    }

    void getDeliverycompany() {
        new GetDeliveryCompanTask(mContext) {
            @Override
            public void getDeliveryCompanySuccess(ArrayList<JSONObject> infos) {
                // Appends the fetched companies to the list the wheel adapter reads.
                mCompanyInfosArr.addAll(infos);
            }

            @Override
            public void onFail(HttpJsonAsyncTask fromTask, JSONObject errJson) {
                super.onFail(fromTask, errJson);
                // If the company list fails to load, the page shows its fail state.
                setPageLoadFail(true);
            }
        }.start();
    }

    void scanJumpAction() {
        // Request code 1000 is the one onActivityResult matches to read the scan.
        startActivityForResult(new Intent(mActivity, CaptureActivity.class), 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed scan returns early and leaves the input unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            // The scanner returns its text under the same extra key that carries order IDs.
            String result = data.getStringExtra("com.qianseit.EXTRA_ID");
            mInputText.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // An empty grantResults, as happens when the request is interrupted, is treated as
                // a denial and shows the alert.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanJumpAction();
                } else {
                    Run.alert(mContext, "需要获取摄像头权限");
                }
                break;
            default:
                break;
        }
    }
}
