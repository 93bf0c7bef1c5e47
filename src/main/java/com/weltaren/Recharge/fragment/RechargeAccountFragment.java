/*
 * Shows a recharge screen where the logged-in user either picks a server-loaded recharge package
 * or picks a fixed or custom amount with optional limits (limit goods, a start date, a limit
 * amount), then opens the payment method screen with that choice as intent extras. initialize
 * binds the views and calls onReloadPage, which fills mRechargePackageInfosArr and creates the
 * grid adapter on the first load. The grid shows packages or amounts depending on mIsSelectGroup,
 * and mGroupIndex and mMoneyIndex hold the selected item for each mode. Picked goods come back
 * through onActivityResult and the date through mDateListener; both are stored in fields that the
 * recharge button reads.
 */
package com.weltaren.Recharge.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Appointment.fragment.OrderPayMethodSelectFragment;
import com.weltaren.R;
import com.weltaren.Recharge.api.GetRechargePackageTask;
import com.weltaren.Recharge.model.RechargeMoneyInfo;
import com.weltaren.Recharge.model.RechargePackageInfo;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RechargeAccountFragment extends AppBaseFragment implements
		View.OnClickListener {

	/**
	 * Free-form amount, read only when the selected amount entry has isOther set.
	 */
	EditText mOtherMoneyInput;
	EditText mLimitMoneyInput;
	TextView mTimeTextView;
	LinearLayout mOtherMoneyInputView;
	TextView mDepositView;
	TextView mSelectGroupNameView;
	TextView mGoodTextView;
	/**
	 * Initial text from the layout, restored when the goods picker returns an empty list.
	 */
	CharSequence mGoodDefaultText;
	/**
	 * Chosen limit date as yyyy-MM-dd; null until the date picker sets it, and sent to payment as
	 * limit_time.
	 */
	String mSelectTime;
	View mSelectGroupLineView;
	View mSelectMoneyLineView;
	/**
	 * True shows packages and false shows fixed amounts; the adapter's count, binding and clicks,
	 * the tab styling and the recharge branch all read it.
	 */
	Boolean mIsSelectGroup=true;
	/**
	 * Mirrors isOther of the amount at mMoneyIndex; it starts false with index 0.
	 */
	Boolean mIsSelectOther=false;
	TextView mSelectGroupTextView;
	TextView mSelectMoneyTextView;
    /**
     * Separate selected positions, so switching tabs keeps each mode's choice.
     */
    int mGroupIndex=0;
    int mMoneyIndex=0;
	LinearLayout mSelectGroupView;
	LinearLayout mSelectMoneyView;
	RecyclerView mRecyclerView;
	RecyclerViewGridAdapter mAdpater;
	/**
	 * Fixed amount options from RechargeMoneyInfo, available without a network call.
	 */
	ArrayList<RechargeMoneyInfo> mRechargeMoneyInfosArr = RechargeMoneyInfo
			.getRechargeMoneyInfo();
	ArrayList<RechargePackageInfo> mRechargePackageInfosArr = new ArrayList<RechargePackageInfo>();
	/**
	 * Goods handed to and returned from the goods picker, sent to payment as limit_good.
	 */
	ArrayList<RequireGoodInfo> mSelectGoodInfosArr = new ArrayList<RequireGoodInfo>();

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.recharge_home_content_view);
		getNavigationBar().setTitle("充值");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(
				getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar()
				.setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),
						0).setOnClickListener(new OnSingleClickListener() {

					@Override
					public void onSingleClick(View view) {
						back();
					}
				});

		mTimeTextView = (TextView) findViewById(R.id.begin_time);
		mTimeTextView.setOnClickListener(this);
		mGoodTextView = (TextView) findViewById(R.id.limit_good_select);
		mGoodDefaultText = mGoodTextView.getText();
		mGoodTextView.setOnClickListener(this);
		mOtherMoneyInput = (EditText) findViewById(R.id.recharge_money_input);
		mLimitMoneyInput = (EditText) findViewById(R.id.limit_money_input);
		mOtherMoneyInputView = (LinearLayout) findViewById(R.id.other_money_input);
		
		mSelectGroupView = (LinearLayout) findViewById(R.id.select_recharge_view);
		mSelectMoneyView = (LinearLayout) findViewById(R.id.recharge_money_layout);
		
		mSelectGroupTextView = (TextView) findViewById(R.id.recharge_group_title);
		mSelectGroupTextView.setOnClickListener(this);
		mSelectGroupLineView = (View) findViewById(R.id.recharge_group_line);
		
		mSelectMoneyLineView = (View) findViewById(R.id.recharge_money_line);
		mSelectMoneyTextView = (TextView) findViewById(R.id.recharge_money_title);
		mSelectMoneyTextView.setOnClickListener(this);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recharge_content_view);

		// Balance and mobile come from the cached login user; onResume re-reads the balance each
		// time the fragment resumes.
		ShoppingUserInfo login = ShoppingUserInfo.getLoginUserInfo();
		mDepositView = (TextView) findViewById(R.id.current_blance);
		mDepositView.setText("￥" + login.deposit);

		((TextView) findViewById(R.id.account_name)).setText(login.mobile);

		findViewById(R.id.recharge_action).setOnClickListener(this);
		mSelectGroupNameView=(TextView) findViewById(R.id.select_recharge_name);
		// Packages are fetched last, after every view the success callback touches has been bound.
		onReloadPage();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the refresh if onResume runs before initialize has bound the view.
		if (mDepositView != null) {
			ShoppingUserInfo login = ShoppingUserInfo.getLoginUserInfo();
			mDepositView.setText("￥" + login.deposit);
		}
	}


	@Override
	protected void onReloadPage() {
		setPageLoading(true);
		new GetRechargePackageTask(mContext) {

			@Override
			public void getPackageInfosArrSuccess(
					ArrayList<RechargePackageInfo> rechargePackageInfos) {
				setPageLoading(false);
				mRechargePackageInfosArr.clear();
				mRechargePackageInfosArr.addAll(rechargePackageInfos);
                // With an empty list the name view keeps its old text; mGroupIndex is not reset,
                // so it must still be in range of the new list.
                if(rechargePackageInfos.size()!=0)
				mSelectGroupNameView.setText(rechargePackageInfos.get(mGroupIndex).name+rechargePackageInfos.get(mGroupIndex).money+"元");
				
				// The adapter reads the shared lists directly, so it is created once and later
				// loads only notify it.
				if(mAdpater==null)
				{
					mAdpater=new RechargeGirdAdapter(1, mRecyclerView);
					mRecyclerView.setAdapter(mAdpater);
				}else
					mAdpater.notifyDataSetChanged();
			}
			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject object) {
				super.onFail(task, object);
				setPageLoading(false);
				// Marks the page as failed; onReloadPage is the entry point for loading again.
				setPageLoadFail(true);
			}

		}.start();
	}
	
	/**
	 * Applies mIsSelectGroup to both tabs: the active one gets bold 16sp text, the highlight color
	 * and its underline, the other gets 14sp gray text with no underline, and only the matching
	 * content panel is shown.
	 */
	void changeRechageMethodSelect()
	{	
		mSelectMoneyTextView.getPaint().setFakeBoldText(!mIsSelectGroup);
		mSelectMoneyLineView.setVisibility((mIsSelectGroup?View.GONE:View.VISIBLE));
		mSelectGroupTextView.getPaint().setFakeBoldText(mIsSelectGroup);
		mSelectGroupLineView.setVisibility((mIsSelectGroup?View.VISIBLE:View.GONE));
		mSelectMoneyTextView.setTextColor(getColor(mIsSelectGroup? R.color.color_666:R.color.default_scanner_bgcolor));
		mSelectGroupTextView.setTextColor(getColor((mIsSelectGroup?R.color.default_scanner_bgcolor: R.color.color_666)));
		mSelectMoneyTextView.setTextSize(mIsSelectGroup?14:16);
		mSelectGroupTextView.setTextSize(mIsSelectGroup?16:14);
		mSelectGroupView.setVisibility((mIsSelectGroup?View.VISIBLE:View.GONE));
		mSelectMoneyView.setVisibility((mIsSelectGroup?View.GONE:View.VISIBLE));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		// 1002 is the request code used when the goods picker is launched in onClick.
		if (requestCode == 1002) {
			mSelectGoodInfosArr.clear();
			mSelectGoodInfosArr = data
					.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");

			// Sums the quantity strings, e.g. quantities "2" and "3" show 5; Integer.valueOf
			// throws on a non-numeric quantity.
			if (mSelectGoodInfosArr.size() != 0) {
				int sum = 0;
				for (int i = 0; i < mSelectGoodInfosArr.size(); i++) {
					sum += Integer.valueOf(mSelectGoodInfosArr.get(i).quantity);
				}
				mGoodTextView.setText("已选择限定商品总数：" + sum + "件");
				mGoodTextView.setTextColor(mContext.getResources().getColor(
						R.color.default_scanner_bgcolor));
			} else {
				mGoodTextView.setText(mGoodDefaultText);
				mGoodTextView.setTextColor(mContext.getResources().getColor(
						R.color.light_gray));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_time:
			selectDateAction();
			break;
		case R.id.limit_good_select:
			// Passes the current selection so the picker opens with it; the result returns under
			// the same extra key.
			startActivityForResult(AppBaseActivity.getIntentWithFragment(
					mContext, RequireAddEditGoodFragment.class).putParcelableArrayListExtra(

					"com.qianseit.EXTRA_VALUE", mSelectGoodInfosArr).putExtra("com.qianseit.EXTRA_ID",
					"").putExtra("edit", true).putExtra(
					"com.qianseit.EXTRA_EXTRA_VALUE", 4), 1002);
			break;
		case R.id.recharge_action:       //充值
			// Package mode sends only the package id and its money; the limit fields are neither
			// checked nor sent, and nothing happens while the list is empty.
			if(mIsSelectGroup)
			{
				if(mRechargePackageInfosArr.isEmpty())
					return;
				startActivity(AppBaseActivity.getIntentWithFragment(mContext,
						OrderPayMethodSelectFragment.class).putExtra("package_id",
								mRechargePackageInfosArr.get(mGroupIndex).listID).putExtra("recharge_money",
										mRechargePackageInfosArr.get(mGroupIndex).money));
				return;
			}
			
			String rechargeMoney=mIsSelectGroup?mRechargePackageInfosArr.get(mGroupIndex).money:(mIsSelectOther?mOtherMoneyInput.getText().toString():mRechargeMoneyInfosArr.get(mMoneyIndex).value);
			// Empty only when the custom entry is selected and its input is blank.
			if(TextUtils.isEmpty(rechargeMoney))
			{
				Run.alert(mContext,"请输入充值金额");
				return;
			}
			String limitMoney=mLimitMoneyInput.getText().toString();
			// Parsing doubles as validation: amount "100" with limit "150" triggers the limit
			// alert, limit "80" passes, and an empty limit skips the comparison. A non-numeric
			// amount or limit lands in the catch.
			try {
				float rechargeValue = Float.valueOf(rechargeMoney);
				if(!TextUtils.isEmpty(limitMoney)&&Float.valueOf(limitMoney)>rechargeValue)
				{
					Run.alert(mContext, "请输入低于充值金额的限定金额");
					return;
				}
			} catch (NumberFormatException e) {
				Run.alert(mContext,"请输入充值金额");
				return;
			}
			
			// Sends the raw strings rather than the parsed floats; limit_time is null when no date
			// was chosen.
			startActivity(AppBaseActivity.getIntentWithFragment(mContext,
					OrderPayMethodSelectFragment.class).putExtra("recharge_money",
					mIsSelectOther?mOtherMoneyInput.getText().toString():mRechargeMoneyInfosArr.get(mMoneyIndex).value).putParcelableArrayListExtra("limit_good",
					mSelectGoodInfosArr).putExtra("limit_time", mSelectTime).putExtra("limit_money",
					mLimitMoneyInput.getText().toString()));
			break;
		case R.id.recharge_group_title:
			mIsSelectGroup=true;
			// Count and contents depend on mIsSelectGroup, so the grid must rebind after the flag
			// changes.
			mAdpater.notifyDataSetChanged();
			changeRechageMethodSelect();
			break;
		case R.id.recharge_money_title:
			mIsSelectGroup=false;
			mAdpater.notifyDataSetChanged();
			changeRechageMethodSelect();
		default:
			break;
		}
	}

	/**
	 * Opens a date picker at mSelectTime, or at today when none is set; the minimum is the current
	 * time, so earlier days cannot be picked.
	 */
	void selectDateAction() {
		Calendar calendar = Calendar.getInstance();
		Date d = StringUtil.isEmpty(mSelectTime) ? new Date() : DateUtil
				.parseTime(mSelectTime, "yyyy-MM-dd");
		calendar.setTime(d);

		DatePickerDialog pickerDialog = new DatePickerDialog(mContext,
				mDateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
		pickerDialog.getDatePicker().setMinDate(
				Calendar.getInstance().getTime().getTime());

		pickerDialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Date's constructor takes the year minus 1900 and a zero-based month, matching
			// DatePicker's zero-based monthOfYear.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			mSelectTime = DateUtil.formatDate(date, "yyyy-MM-dd");
			mTimeTextView.setText(mSelectTime);
			mTimeTextView
					.setTextColor(getColor(R.color.default_scanner_bgcolor));
		}
	};
	
	/**
	 * Three-column grid whose items come from whichever list mIsSelectGroup selects.
	 */
	class RechargeGirdAdapter extends RecyclerViewGridAdapter
	{

		public RechargeGirdAdapter(int section, RecyclerView recyclerView) {
			super(section, recyclerView);
		}

		@Override
		public int numberOfColumnInSection(int section) {
			return 3;
		}

		@Override
		public int numberOfItemInSection(int section) {
			ArrayList arr = mIsSelectGroup?mRechargePackageInfosArr:mRechargeMoneyInfosArr;
			return arr.size();
		}

		@Override
		public int getItemSpaceAtSection(int section) {
			return SizeUtil.pxFormDip(10, mContext);
		}

		@Override
		public int getDifferentColumnProduct() {
			return 3;
		}

		@Override
		public RecyclerViewHolder onCreateViewHolderForViewType(int viewType,
				ViewGroup parent) {
			RecyclerViewHolder viewholder=new RecyclerViewHolder(View.inflate(mContext, R.layout.partner_cash_item, null));
			
			return viewholder;
		}

		@Override
		public void onBindItemViewHolderForIndexPath(
				RecyclerViewHolder viewHolder, int position, int section) {
			// The highlight compares against position, the same value onItemClick stores as the
			// selected index.
			int index=mIsSelectGroup?mGroupIndex:mMoneyIndex;
			
			
			// A new drawable is built on every bind; the selected item gets the theme fill and
			// border, the others white with the corner color.
			TextView textView=(TextView) viewHolder.getView(R.id.partner_cash_name);
			CornerBorderDrawable drawable=new CornerBorderDrawable();
			drawable.setBackgroundColor(getColor((index==position)?R.color.alpah_theme_color:R.color.white));
			drawable.setCornerRadius(SizeUtil.pxFormDip(6, mContext));
			drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext)); 
			drawable.setBorderColor(index==position?getColor(R.color.theme_color):getColor(R.color.corner_color)); 
	        drawable.attachView(textView);
	        textView.setTextColor(index==position?getColor(R.color.theme_color):getColor(R.color.color_666));
	       // Package items show their name, amount items show their money field.
	       if(mIsSelectGroup)
			textView.setText(mRechargePackageInfosArr.get(position).name);
			else
			textView.setText(mRechargeMoneyInfosArr.get(position).money);
		}

		@Override
		public void onItemClick(int position, int section) {
			// Clicking the already-selected item does nothing; otherwise the index updates and the
			// whole grid refreshes so both the old and new items restyle.
			if(mIsSelectGroup)
			{
				if(position==mGroupIndex)
					return;
				mGroupIndex = position;
				mSelectGroupNameView.setText(mRechargePackageInfosArr.get(mGroupIndex).name+mRechargePackageInfosArr.get(mGroupIndex).money+"元");
				
			}else
			{
				if(position==mMoneyIndex)
					return;
				mMoneyIndex = position;
				
				// Choosing any amount clears the custom input, and the input row is visible only
				// for an entry with isOther.
				mOtherMoneyInput.setText("");
				RechargeMoneyInfo info = mRechargeMoneyInfosArr.get(mMoneyIndex);
				mIsSelectOther= info.isOther;
				mOtherMoneyInputView.setVisibility(mIsSelectOther?View.VISIBLE:View.GONE);
			}
			
			mAdpater.notifyDataSetChanged();
		}

		
		
	}
}
