/*
 * Collects a name, a recommender account, a password and an ID card number, then passes them with
 * the incoming extras to PartnerCashSelectFragment. Each edit re-checks whether the next-step
 * button is enabled. Edits to the recommender field also start a background branch lookup, which
 * sets mBranchID. The click handler checks the ID card and requires a branch ID before it opens
 * the next screen and finishes this activity.
 */
package com.weltaren.Apply.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltaren.Apply.model.StepViewOperation;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Login.BranchSearchTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class ApplyInputFragment extends AppBaseFragment implements TextWatcher {

	EditText mNameInput;
	EditText mRecommendInput;
	EditText mPasswordInput;
	EditText mCardInput;
	public Button mNextStepButton;
	public String mMemberLevelID;
	public String mPhone;
	/**
	 * Set only by the branch lookup, and null when the recommender field is empty or the lookup
	 * fails or returns nothing.
	 */
	String mBranchID;
	Boolean mIsOpenCard = false;

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup root,
			Bundle savedInstanceState) {
		setContentView(R.layout.apply_input_content_view);

		// Defaults to false when the extra is missing, which selects the shop-application title
		// below; the value is also forwarded to the next screen.
		mIsOpenCard = getExtraBooleanFromBundle("isOpenCard", false);

		getNavigationBar().setTitle(mIsOpenCard?"开卡":"申请开店");
		getNavigationBar().setBackgroundColor(getColor(R.color.fragment_gray_background));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});

		mMemberLevelID = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
		mPhone = getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE");

		StepViewOperation.updateStepView(findViewById(R.id.step_view), 2, mContext);

		mNextStepButton = (Button) findViewById(R.id.next_step_button);
		mNextStepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An enabled button only means the four fields are non-empty, so the ID card
				// format and the branch are checked here, in that order.
				if (!StringUtil.isIdCard(mCardInput.getText().toString())) {
					Run.alert(mContext, "请输入有效身份证号码");
				} else if (TextUtils.isEmpty(mBranchID)) {
					Run.alert(mContext, "推荐人无关联门店");
				} else {
					startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerCashSelectFragment.class)
							.putExtra("recommend", mRecommendInput.getText().toString())
							.putExtra("password", mPasswordInput.getText().toString())
							.putExtra("card", mCardInput.getText().toString())
							.putExtra("branchID", mBranchID)
							.putExtra("name", mNameInput.getText().toString())
							.putExtra("com.qianseit.EXTRA_VALUE", mMemberLevelID)
							.putExtra("isOpenCard", mIsOpenCard)
							.putExtra("com.qianseit.EXTRA_MOBILE", mPhone));
					// Finishing the host activity keeps Back on the next screen from returning to
					// this form.
					mActivity.finish();
				}
			}
		});

		mNameInput = (EditText) findViewById(R.id.name);
		mRecommendInput = (EditText) findViewById(R.id.recommend);
		mPasswordInput = (EditText) findViewById(R.id.password);
		mCardInput = (EditText) findViewById(R.id.card);
		mNameInput.addTextChangedListener(this);
		mCardInput.addTextChangedListener(this);
		mPasswordInput.addTextChangedListener(this);
		// Must run after all four EditTexts are assigned, because enableCommit reads each of them;
		// this sets the button's initial disabled look.
		enableCommit();

		mRecommendInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text starts a new lookup, so each keystroke sends one request.
				if (s.length() > 0)
					searchBranch();
				else {
					mBranchID = null;
					enableCommit();
				}
			}
		});
	}

	void searchBranch() {
		final String searchAccount = mRecommendInput.getText().toString();
		BranchSearchTask task = new BranchSearchTask(mContext) {
			@Override
			public void getSearchResultSuccess(String branchID) {
				// Replies can arrive out of order, so a result is used only if the field still
				// holds the account it was searched for. For example, after typing "ab" and then
				// "abc", the reply for "ab" is dropped.
				if (!searchAccount.equals(mRecommendInput.getText().toString()))
					return;
				if (!TextUtils.isEmpty(branchID)) {
					mBranchID = branchID;
				} else {
					mBranchID = null;
				}
				enableCommit();
			}

			@Override
			public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject result) { // 请求失败
				// Error alerts are turned off below, so a failure only clears the branch, and only
				// when the field is unchanged.
				super.onFail(httpJsonAsyncTask, result);		
				if (!searchAccount.equals(mRecommendInput.getText().toString()))
					return;
				mBranchID = null;
				enableCommit();
			}			
		};
		task.account = searchAccount;
		task.setShouldAlertErrorMsg(false);
		task.setShouldShowLoadingDialog(false);
		task.start();
	}

	/**
	 * Builds a new rounded background on each call, using the theme colour when enabled and the
	 * corner colour otherwise; mBranchID is not part of this check.
	 */
	void enableCommit() {
		Boolean enable = !TextUtils.isEmpty(mCardInput.getText().toString())
				&& !TextUtils.isEmpty(mPasswordInput.getText().toString())
				&& !TextUtils.isEmpty(mRecommendInput.getText().toString())
				&& !TextUtils.isEmpty(mNameInput.getText().toString());
		mNextStepButton.setEnabled(enable);

		CornerBorderDrawable border = new CornerBorderDrawable();
		border.setBackgroundColor(getColor(enable ? R.color.theme_color : R.color.corner_color));
		// The 23 dp radius is converted to pixels for the current screen density.
		border.setCornerRadius(SizeUtil.pxFormDip(23, mContext));
		border.attachView(mNextStepButton);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	/**
	 * Shared by the name, card and password fields; the recommender field has its own watcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		enableCommit();
	}
}
