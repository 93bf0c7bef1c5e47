/*
 * Lets the user edit a list of goods passed in through the fragment bundle, adding goods found by
 * bn code and removing them, then hands the edited list back to the calling activity. The bn code
 * can be typed, scanned with the camera or picked through a name search. All three paths end in
 * searchRequireGoodWithBnCode, whose callback appends the good unless its bn code is already
 * present and then refreshes the adapter. mInfosArr is shared by that callback, the adapter's
 * minus buttons and the finish button. mIsChange records whether anything was added or removed,
 * and only then is a result set.
 */
package com.weltaren.MyShop.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.weltaren.OpenOrder.fragment.GoodSearchFragment;
import com.weltaren.R;
import com.weltaren.Require.api.GetSearchRequireGoodTask;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.common.fragment.CaptureActivity;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class MyShopAddGoodFragment extends AppBaseFragment {
    ListView mListView;
    EditText mInputText;
    GoodListAdapter mAdapter;
    /**
     * Read from the bundle; 0 selects the first navigation title and any other value selects the
     * second.
     */
    int mType = 0;
    /**
     * Matched in onRequestPermissionsResult to tell the camera permission request apart from other
     * requests.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;

    /**
     * The adapter reads this list directly, so every add or remove must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<GoodItemInfo> mInfosArr = new ArrayList<>();
    /**
     * Becomes true on any add or removal and stays true, even if a later edit undoes the change.
     */
    Boolean mIsChange = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The same EXTRA_ID key carries the int type on input and a boolean on output.
        mType = getBundle().getInt("com.qianseit.EXTRA_ID");
        // The bundle must contain the list, because addAll throws on a null collection.
        mInfosArr.addAll(getBundle().<GoodItemInfo>getParcelableArrayList("com.qianseit.EXTRA_VALUE"));
        getNavigationBar()
                .setTitle(mType == 0 ? "添加本店推荐" : "添加热卖爆款");

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar()
                .setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        back();
                    }
                });
        setContentView(R.layout.my_shop_add_good_fragment);
        {
            mListView = (ListView) findViewById(R.id.list_view);

            TextView btn = (TextView)findViewById(R.id.finish_button);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
            drawable.attachView(btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no change, the fragment goes back without calling setResult.
                    if(mIsChange){
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
                        // EXTRA_ID holds the boolean true here as a changed flag, not the type
                        // read in initialize.
                        intent.putExtra("com.qianseit.EXTRA_ID", true);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        back();
                    }else {
                        back();
                    }
                }
            });
        }

        {
            View searchContainer = findViewById(R.id.search_container);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
            drawable.setCornerRadius(SizeUtil.pxFormDip(18, mContext));
            drawable.attachView(searchContainer);
        }

        findViewById(R.id.scan_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the scanner is not started here; it starts from
                // onRequestPermissionsResult once the user grants access.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    startCaptureActivityForResult();
                }
            }
        });

        mInputText = (EditText) findViewById(R.id.good_bn_input);
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mInputText.getText().toString();
                    // Empty input shows an alert and returns true, so the search action is
                    // consumed without starting a lookup.
                    if (TextUtils.isEmpty(text)) {
                        Run.alert(mContext, "请输入关键字");
                        return true;
                    }

                    // Chinese text is a name search, anything else is treated as a bn code
                    if (StringUtil.isContainChinese(text)) {
                        // The name search comes back through onActivityResult under request code
                        // 1002 with a bn code, and that code goes into the same lookup as typed
                        // codes.
                        startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, GoodSearchFragment.class)
                                .putExtra("com.qianseit.EXTRA_VALUE", text)
                                .putExtra("com.qianseit.EXTRA_DATA", true), 1002);
                    }else {
                        searchRequireGoodWithBnCode(text);
                    }
                    return true;
                }
                // Non-search editor actions return false so the default handling still applies.
                return false;
            }
        });

        mAdapter = new GoodListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    private void startCaptureActivityForResult() {
        Intent captureActivity = new Intent(mActivity, CaptureActivity.class);
        // Request code 1001 is what onActivityResult matches to read the scanned bn code.
        startActivityForResult(captureActivity, 1001);
    }

    /**
     * Starts an asynchronous lookup; the list is only touched in the success callback, and the
     * task itself shows the loading dialog and error alerts as the flags below request.
     */
    void searchRequireGoodWithBnCode(String bnCode){
        GetSearchRequireGoodTask task = new GetSearchRequireGoodTask(mContext){
            @Override
            public void getSearchRequireGoodSuccess(RequireGoodInfo info) {
                if(info !=null){
                    Boolean isFind = false;
                    // Linear scan by bn code. For example, with codes A and B already listed and a
                    // result of B, isFind becomes true and nothing is added, but the adapter is
                    // still notified.
                    for (int i = 0; i < mInfosArr.size(); i++) {
                        if(mInfosArr.get(i).bnCode.equals(info.bnCode)){
                            isFind = true;
                            break;
                        }
                    }
                    if(!isFind){
                        mIsChange = true;
                        // Copies the lookup result into the list's model: price becomes
                        // singlePrice and goodID becomes objIdent.
                        GoodItemInfo goodItemInfo = new GoodItemInfo();
                        goodItemInfo.name = info.name;
                        goodItemInfo.imageURL = info.imageURL;
                        goodItemInfo.singlePrice = info.price;
                        goodItemInfo.objIdent = info.goodID;
                        goodItemInfo.bnCode = info.bnCode;
                        mInfosArr.add(goodItemInfo);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        task.bnCode = bnCode;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // The length check guards against an empty result array before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here without reaching super or reading data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1001:
            // The scanner and the name search both return the bn code under EXTRA_ID, so both feed
            // one lookup.
            case 1002:
                final String bnCode = data.getStringExtra("com.qianseit.EXTRA_ID");
                searchRequireGoodWithBnCode(bnCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Single-section adapter with one row per entry of mInfosArr, reusing the decorate-good row
     * layout.
     */
    class GoodListAdapter extends AbsListViewAdapter {

        public GoodListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_shop_decorate_good_line_item, parent, false);
            }
            View actionView = ViewHolder.get(convertView, R.id.action_view);
            // The row's action view is always hidden on this screen; only the minus button is
            // shown.
            actionView.setVisibility(View.GONE);
            GoodItemInfo goodItemInfo = mInfosArr.get(position);
            TextView goodName = ViewHolder.get(convertView, R.id.good_name);
            goodName.setText(goodItemInfo.name);

            ImageView goodImageView = ViewHolder.get(convertView, R.id.good_image);

            TextView bnCode = ViewHolder.get(convertView, R.id.bn_code);
            bnCode.setText(goodItemInfo.bnCode);

            ImageLoaderUtil.displayRoundImage(goodImageView, goodItemInfo.imageURL, SizeUtil.pxFormDip(5, mContext));

            ImageView goodMinus = ViewHolder.get(convertView, R.id.good_minus);
            // The tag stores the position at bind time, and notifyDataSetChanged rebinds every tag
            // after a removal. For example, removing row 1 of 3 leaves rows tagged 0 and 1.
            goodMinus.setTag(position);
            goodMinus.setVisibility(View.VISIBLE);
            goodMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsChange = true;
                    // Casting to int selects remove(int index) rather than remove(Object).
                    mInfosArr.remove((int) v.getTag());
                    mAdapter.notifyDataSetChanged();
                }
            });

            TextView goodPrice = ViewHolder.get(convertView, R.id.good_price);
            // Shows the currency sign followed by singlePrice's string form.
            goodPrice.setText("￥" + goodItemInfo.singlePrice);
            goodPrice.setTextColor(
                    mContext.getResources().getColor(R.color.dark_text_color)
            );

            return convertView;
        }
    }
}
