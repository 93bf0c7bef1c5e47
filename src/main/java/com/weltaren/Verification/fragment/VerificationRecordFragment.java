/*
 * Shows a paged list of verification records, each an order with its goods, and lets the user
 * verify a new order by scanning a code with the camera. initialize sets up the navigation bar,
 * the numeric search field with its clear button, and the scan button, then calls onReloadPage to
 * fetch page 1. getVerificationRecordRequest sends the current mKeyword and mCurPage. On success
 * page 1 replaces mInfosArr and later pages are appended to it. The inner adapter reads mInfosArr
 * directly and renders each record as a section: a header, one row per good and a footer. Scanning
 * checks camera permission, opens CaptureActivity with request 1001, and passes the result through
 * onActivityResult to commitVerification, which reloads the list on success.
 */
package com.weltaren.Verification.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.Verification.model.VerificationRecordInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.Verification.GetVerificationRecordTask;
import com.weltaren.api.Verification.VerificationOrderTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.bumptech.glide.Glide;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class VerificationRecordFragment extends AppBaseFragment implements TextWatcher {

	/**
	 * Page to request next, counting from 1. A search, the clear button and onReloadPage reset it
	 * to 1, onLoadMore increments it, and a failed load-more decrements it again.
	 */
	int mCurPage = 1;

    EditText mEditText;
    Button mSearchButton;

    /**
     * Sent as the keyword with every request. It stays null until a search or the clear button
     * assigns it.
     */
    String mKeyword;
    public static final int REQUEST_PERMISSION_CODE = 110;

    /**
     * Shared by the request callbacks and the adapter; each entry becomes one list section.
     */
    ArrayList<VerificationRecordInfo> mInfosArr = new ArrayList<VerificationRecordInfo>();
	VerifcaitionRecordAdapter mAdpater;
	ListView mListView;


	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.verification_content_view);
        getNavigationBar().setTitle("核销记录");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.light_gray_color));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });



		mListView = findViewById(R.id.verification_list_view);
		mListView.setDividerHeight(0);

		mSearchButton = findViewById(R.id.search_btn);
        // Hidden at first; afterTextChanged shows it as soon as the field holds text.
        mSearchButton.setVisibility(View.GONE);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") fires afterTextChanged, which hides this button again, and the list
				// then reloads from page 1 with an empty keyword.
				mEditText.setText("");
				mKeyword = "";
				mCurPage = 1;
				getVerificationRecordRequest();
			}
		});

		mEditText = findViewById(R.id.search_text);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setHint("请输入搜索订单号");

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
				// Only the keyboard's search action triggers a search. Other actions return false
				// so that default handling still runs.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = mEditText.getText().toString();
					mKeyword =  mEditText.getText().toString();
					// A search restarts at page 1 so that the success callback clears the old
					// results instead of appending to them.
					mCurPage = 1;
					getVerificationRecordRequest();
					return true;
				}
				return false;
			}

		});

		mEditText.addTextChangedListener(this);

        TextView textView = getNavigationBar().setNavigationItem("核销",null,1);
        textView.setTextColor(getColor(R.color.default_scanner_bgcolor));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is already granted the scanner opens at once. Otherwise the
                // outcome arrives in onRequestPermissionsResult.
                int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    startCaptureActivityForResult();
                }
            }
        });

		// Initial load of page 1, with the page loading state shown.
		onReloadPage();
	}


    private void startCaptureActivityForResult(){
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        // Request code 1001 is matched in onActivityResult to read the scanned id.
        startActivityForResult(intent,1001);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE ){
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial and shows the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startCaptureActivityForResult();
            }else {
                Run.alert(mContext,"需要获取摄像头权限");
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and within it only request 1001. For any other request code
        // with RESULT_OK the call goes to super.
        switch (resultCode) {
            case Activity.RESULT_OK:
               switch (requestCode){
                   case 1001:
                        // The scanned value from the scanner's result extra is submitted directly
                        // as the order ID.
                        String idString = data.getStringExtra("com.qianseit.EXTRA_ID");
                        commitVerification(idString);
                       break;
                   default:
                       super.onActivityResult(requestCode, resultCode, data);
                       break;
               }
                break;
            default:
                // results other than OK are ignored
                break;
        }
    }


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change, including the programmatic setText(""), so the clear button is
		// visible exactly when the field has text.
		mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
	}


    /**
     * Submits one order for verification with a loading dialog and server error alerts. Only on
     * success does it alert and reload page 1, so the new record appears; a failure does nothing
     * further here.
     */
    void commitVerification(String orderID){
        VerificationOrderTask verificationOrderTask = new VerificationOrderTask(mContext) {
            @Override
            public void verificaionResult(Boolean isSuccess) {
                if (isSuccess){
                    Run.alert(mContext,"核销成功");
                    onReloadPage();
                }

            }
        };
        verificationOrderTask.orderID = orderID;
        verificationOrderTask.setShouldAlertErrorMsg(true);
        verificationOrderTask.setShouldShowLoadingDialog(true);
        verificationOrderTask.start();
    }

	@Override
	protected void onReloadPage() {
		// Resetting to page 1 makes the success callback replace mInfosArr rather than append to
		// it.
		mCurPage = 1;

		setPageLoading(true);
		getVerificationRecordRequest();
	}

	void getVerificationRecordRequest(){
		GetVerificationRecordTask task = new GetVerificationRecordTask(mContext){

			@Override
			public void getVerificationRecordSuccess(ArrayList<VerificationRecordInfo> goodVerificationRecord, int total) {
				setPageLoading(false);
				// Page 1 replaces the list and later pages append to it. For example, with total
				// 25 and 10 records per page, mInfosArr holds 10 after page 1 and 25 after page 3.
				if (mCurPage == 1){
					mInfosArr.clear();
				}
				 mInfosArr.addAll(goodVerificationRecord);
				// The adapter is created on the first success. Because it reads mInfosArr
				// directly, later loads only need notifyDataSetChanged.
				if (mAdpater == null){
					mAdpater = new VerifcaitionRecordAdapter(mContext);
					mListView.setAdapter(mAdpater);
				} else {
					mAdpater.notifyDataSetChanged();
				}
				// Passes whether fewer records are held than the server total. With total 25 this
				// is true at 10 and 20 records and false at 25.
				mAdpater.loadMoreComplete(mInfosArr.size() < total);

			}


            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject joResp) {
                super.onFail(task, joResp);
                setPageLoading(false);
                // A failed load-more steps mCurPage back, so the next onLoadMore asks for the same
                // page again. Any other failure shows the page-level failure state.
                if (mAdpater != null && mAdpater.isLoadingMore()){
                    mCurPage--;
                    mAdpater.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }

            }
        };
		task.keyWord = mKeyword;
		task.setPage(mCurPage);
		task.start();

	}



	/**
	 * Maps each record in mInfosArr to a section: a header with the order ID, mobile and time, one
	 * row per good, and a footer with the count and total money.
	 */
	class VerifcaitionRecordAdapter extends AbsListViewAdapter{

		public VerifcaitionRecordAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfSection() {
			return mInfosArr.size();
		}

		@Override
		public int numberOfItemInSection(int section) {
			// Each record's goodItemInfos list must be non-null, because its size is the row count
			// of that section.
			return mInfosArr.get(section).goodItemInfos.size();
		}

		@Override
		public int getItemViewTypeForIndexPath(int position, int section, int defaultType) {
			// swaps default types 0 and 1, everything else becomes 2
			switch (defaultType) {
				case 0:
					return 1;
				case 1:
					return 0;
			}
			return 2;
		}

		@Override
		public int numberOfItemViewTypes() {
			// Must cover every value getItemViewTypeForIndexPath returns, 0 through 2.
			return 3;
		}

		@Override
		public boolean shouldExistSectionHeaderForSection(int section) {
			return true;
		}

		@Override
		public boolean shouldExistSectionFooterForSection(int section) {
			return true;
		}

		@Override
		public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
			// A recycled view is reused, so the layout is inflated only when no view is passed in.
			if (convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.verification_good_view,parent,false);
			}
			GoodItemInfo goodItemInfo = mInfosArr.get(section).goodItemInfos.get(position);
			ImageView goodImage = ViewHolder.get(convertView,R.id.good_image);
			Glide.with(mContext).load(goodItemInfo.imageURL).into(goodImage);
			// A new drawable rounds the image corners on every bind, using 5 dp converted to
			// pixels for the current screen.
			CornerBorderDrawable drawable = new CornerBorderDrawable();
			drawable.setCornerRadius(SizeUtil.pxFormDip(5 , mContext));
			drawable.attachView(goodImage);
            TextView goodName = ViewHolder.get(convertView,R.id.good_name);
			goodName.setText(goodItemInfo.name);
			TextView goodPrice = ViewHolder.get(convertView,R.id.good_price);

			goodPrice.setText(goodItemInfo.totalPrice);
			TextView goodNumber = ViewHolder.get(convertView,R.id.good_quantity);
			// For example, a quantity of 3 is shown as "x3".
			goodNumber.setText("x"+goodItemInfo.quantity);

			return convertView;
		}

		@Override
		public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.verification_order_id,parent, false);
			}
			TextView  orderId = ViewHolder.get(convertView,R.id.order_id);
			VerificationRecordInfo verificationRecordInfo = mInfosArr.get(section);
			orderId.setText(verificationRecordInfo.orderID);
			TextView name = ViewHolder.get(convertView,R.id.user_name);
			// The user_name view shows the record's mobile.
			name.setText(verificationRecordInfo.mobile);
			TextView time = ViewHolder.get(convertView,R.id.time);
			time.setText(verificationRecordInfo.time);

			return convertView;
		}

		@Override
		public View getSectionFooterForSection(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.verification_time,parent, false);
			}
			TextView total = ViewHolder.get(convertView,R.id.total);
			VerificationRecordInfo verificationRecordInfo = mInfosArr.get(section);
			// The text is built around totalNums, so a totalNums of 2 gives "共2种商品".
			total.setText("共" + verificationRecordInfo.totalNums + "种商品");
			TextView totalPrice = ViewHolder.get(convertView,R.id.total_price);
			totalPrice.setText(verificationRecordInfo.totalMoney);
			return convertView;
		}



		@Override
		protected boolean shouldDisplayEmptyView() {
			// Sets the empty-state image and text before returning true.
			getEmptyImageView().setImageResource(R.drawable.goods_record_empty);
			TextView emptyTextView = getEmptyTextView();
			emptyTextView.setText("暂无核销记录");
			return true;
		}

		@Override
		public boolean loadMoreEnable() {
			return true;
		}

		@Override
		public void onLoadMore() {
			// onFail steps the page back if this request fails.
			mCurPage++;
			// Requests the next page with the current mKeyword, so later pages belong to the same
			// search.
			getVerificationRecordRequest();
		}

	}





}
