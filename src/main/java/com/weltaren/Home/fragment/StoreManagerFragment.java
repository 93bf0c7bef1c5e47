/*
 * Shows stock for goods as a list with summary totals, loaded through GetGoodStoreTask and
 * filtered by a code that is typed into the search field or returned by a camera scan. initialize
 * wires up the views. onResume then calls onReloadPage, which requests the unfiltered list. The
 * one exception is the resume that follows a scan result: there mScanned suppresses the reload so
 * the scanned code's result is kept. Each successful response replaces mInfosArr and installs a
 * new GoodListAdapter that reads that list. Tapping a row opens UnFreezeGoodFragment with that
 * row's StoreBranchInfo.
 */
package com.weltaren.Home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weltaren.Home.model.StoreBranchInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.GetGoodStoreTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreManagerFragment extends AppBaseFragment implements TextWatcher {

    ListView mListView;
    EditText mSearchEditText;
    Button mSearchButton;
    TextView mTotalView;
    TextView mInRoadNumTextView;
    TextView mBranchNumTextView;
    TextView mFreezeNumTextView;
    /**
     * Null until the first successful response, and assigned before any adapter is created, so the
     * adapter always finds a list here.
     */
    ArrayList<StoreBranchInfo>mInfosArr;
    /**
     * Matched in onRequestPermissionsResult, so the scanner starts once camera access is granted.
     */
    static final int REQUEST_PERMISSION_CODE = 110;
    /**
     * Passed as isShowLoad on reloads, so only loads before the first success show the page
     * loading state. The flag is cleared only in the success callback, so after a failed first
     * load the next reload shows loading again.
     */
    Boolean mIsFirstLoad = true;
    /** Set by a scan's result, which reaches this screen just before its onResume. */
    boolean mScanned;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.store_manager_content_view);
//        设置标题
        getNavigationBar().setTitle("库存");
        //        设置导航栏
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        mListView = findViewById(R.id.list_view);
        mSearchEditText = findViewById(R.id.search_text);
        mSearchButton = findViewById(R.id.search_btn);
        // Hidden while the field is empty; afterTextChanged toggles it as the text changes.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also hides this button again through afterTextChanged. The
                // list is then reloaded unfiltered.
                mSearchEditText.setText("");
                getStoreInfoRequest("",false);
            }
        });
        mTotalView = findViewById(R.id.total_quantity);
        mInRoadNumTextView = findViewById(R.id.in_road_count);
        mFreezeNumTextView = findViewById(R.id.freeze_num_total);
        mBranchNumTextView = findViewById(R.id.branch_total);
        findViewById(R.id.store_scan).setVisibility(View.VISIBLE);
        findViewById(R.id.store_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the app asks for it first, and the scanner starts
                // from onRequestPermissionsResult only if access is granted.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                }else {
                    startCaptureActivityForResult();
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for other
                // actions leaves them to default handling. An empty field shows an alert and sends
                // no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String bnCode = mSearchEditText.getText().toString();
                    if (TextUtils.isEmpty(bnCode)) {
                        Run.alert(mContext,"请输入关键字");
                        return true;
                    }
                    getStoreInfoRequest(bnCode,false);
                    return true;
                }
                return false;
            }
        });
        // This fragment is the watcher, and only afterTextChanged does any work.
        mSearchEditText.addTextChangedListener(this);
    }

    @Override
    protected void onReloadPage() {
        // Reloads always use an empty code, so returning to this screen replaces any searched
        // result with the unfiltered list; onResume skips it on the return from the scanner.
        getStoreInfoRequest("",mIsFirstLoad);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear button whenever the field holds any text, including text set
        // programmatically.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE){
            // An empty grantResults array counts as a denial and shows the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            } else {
                Run.alert(mContext,"需要获取摄像头权限");
            }
        }
    }

    private void startCaptureActivityForResult() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        // 1002 is the request code that onActivityResult checks before reading the scanned code.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan leaves mScanned false, so the following onResume reloads the full list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1002) {
            // Set before requesting because onResume runs after this callback. Without it,
            // onResume would start a second, unfiltered request whose response could replace the
            // scanned result.
            mScanned = true;
            getStoreInfoRequest(data.getStringExtra("com.qianseit.EXTRA_ID"),false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mListView is null until initialize has run, and a reload is skipped until then.
        if (mListView != null && !mScanned) {
            onReloadPage();
        }
        // Reset here so that each scan skips exactly one resume.
        mScanned = false;
    }

    void getStoreInfoRequest(String bnCode,Boolean isShowLoad) {
        // isShowLoad drives only the page loading state; the task also shows its own loading
        // dialog because of the setting below.
        setPageLoading(isShowLoad);
        GetGoodStoreTask storeTask = new GetGoodStoreTask(mContext) {
            @Override
            public void getGoodStoreInfoSuccess(ArrayList<StoreBranchInfo> infosArr, String totalStore, String totalFreeze, String totalInRoad) {
                mIsFirstLoad = false;
                mInfosArr = infosArr;
                // The count label comes from the list size; for example, 3 entries give "共3种商品".
                mTotalView.setText("共" + infosArr.size() + "种商品");
                setPageLoading(false);
                mBranchNumTextView.setText(totalStore);
                mFreezeNumTextView.setText(totalFreeze);
                mInRoadNumTextView.setText(totalInRoad);
                // A fresh adapter is attached on every response instead of notifying the old one,
                // so the new mInfosArr is always read.
                mListView.setAdapter(new GoodListAdapter(mContext));
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);
                setPageLoading(false);
                // Marks the whole page as failed. mIsFirstLoad keeps its value, so a first-load
                // failure still shows loading on retry.
                setPageLoadFail(true);
            }
        };
        // The code is handed to the task as given; reloads and the clear button pass an empty
        // string.
        storeTask.bnCode = bnCode;
        storeTask.setShouldAlertErrorMsg(true);
        storeTask.setShouldShowLoadingDialog(true);
        storeTask.start();
    }

    class GoodListAdapter extends AbsListViewAdapter {
        public GoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int inSection) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and ViewHolder.get finds its child views by id.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.store_search_good_item_view,parent,false);
            }
            StoreBranchInfo branchInfo = mInfosArr.get(position);
            ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(convertView,R.id.good_image),branchInfo.imageURL);
            TextView goodNameView = ViewHolder.get(convertView,R.id.good_name);
            goodNameView.getPaint().setFakeBoldText(true);
            goodNameView.setText(branchInfo.name);
            TextView branchBnCode = ViewHolder.get(convertView,R.id.bn_code);
            branchBnCode.setText(branchInfo.bnCode);
            TextView storeTextView = ViewHolder.get(convertView,R.id.store_count);
            storeTextView.setText("门店:" + branchInfo.store);
            TextView freezeTextView = ViewHolder.get(convertView,R.id.freeze_count);
            freezeTextView.setText("冻结:" + branchInfo.freeze);
            TextView inRoadTextView = ViewHolder.get(convertView,R.id.in_road_count);
            inRoadTextView.setText("在途:" + branchInfo.inTransit);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // The row's StoreBranchInfo is passed under the same key that UnFreezeGoodFragment
            // reads in initialize.
            StoreBranchInfo branchInfo = mInfosArr.get(position);
            Bundle goodBundle = new Bundle();
            goodBundle.putParcelable("com.qianseit.EXTRA_VALUE",branchInfo);
            startActivity(UnFreezeGoodFragment.class,goodBundle);
        }
    }
}
