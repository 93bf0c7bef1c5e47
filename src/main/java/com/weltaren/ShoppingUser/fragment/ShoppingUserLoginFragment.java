/*
 * Lets a shopper log in with an account number or anonymously. Every edit of the single input
 * re-runs changeEnable, which enables and recolors the login button only while the input is
 * non-empty. Login sends the typed text as the mobile, and anonymous login sends null, through
 * ShoppingUserLoginTask. On success the screen alerts and closes, first setting RESULT_OK on the
 * activity when the "needCall" extra was true. On failure the stored login is cleared.
 */
package com.weltaren.ShoppingUser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Login.fragment.AccoForgetPasswdFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.ShoppingUser.ShoppingUserLoginTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

/**
 * 商城登陆
 */


public class ShoppingUserLoginFragment extends AppBaseFragment implements View.OnClickListener {

	EditText mAccountInput;
	TextView mNoNameLoginView;
	Button mLoginView;
	/**
	 * Read from the "needCall" extra; when true, a successful login reports RESULT_OK to whoever
	 * started this screen.
	 */
	Boolean mCallBack = false;
	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCallBack = getExtraBooleanFromBundle("needCall");
		getNavigationBar().setTitle("会员登录");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});
		setContentView(R.layout.shopping_user_login_content_view);
		mAccountInput = (EditText)findViewById(R.id.login_input);
		// Only afterTextChanged acts, so the button state follows the text after each edit.
		mAccountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				changeEnable();
			}
		});
		mLoginView =(Button) findViewById(R.id.login_action);
		mNoNameLoginView = (TextView) findViewById(R.id.noname_login_action);
		CornerBorderDrawable corner1 = new CornerBorderDrawable();
		corner1.setCornerRadius(SizeUtil.pxFormDip(5,mContext));
		corner1.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		corner1.attachView(findViewById(R.id.input_container));

		findViewById(R.id.register).setOnClickListener(this);
		mLoginView.setOnClickListener(this);
		mNoNameLoginView.setOnClickListener(this);
		// The initial call leaves the button disabled and grey while the input starts out empty.
		changeEnable();

	}
	/**
	 * Each call builds a new drawable: theme color with the button enabled, corner color with it
	 * disabled, and always a 22dp radius.
	 */
	void changeEnable(){
		Boolean aBoolean = true;
		if(!TextUtils.isEmpty(mAccountInput.getText().toString())){
			aBoolean = true;
		}else {
			aBoolean = false;
		}
		mLoginView.setEnabled(aBoolean);
		CornerBorderDrawable corner1 = new CornerBorderDrawable();
		corner1.setBackgroundColor(getColor(aBoolean?R.color.theme_color:R.color.corner_color));
		corner1.setCornerRadius(SizeUtil.pxFormDip(22,mContext));
		corner1.attachView(mLoginView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.register:
				// The register link opens AccoForgetPasswdFragment with the boolean extra set to
				// true.
				startActivity(AppBaseActivity.getIntentWithFragment(mContext, AccoForgetPasswdFragment.class).putExtra("com.qianseit.EXTRA_VALUE",true));
				break;
			case R.id.login_action:
				// The input is checked again here, so an empty account alerts and takes focus
				// instead of sending a request.
				if(TextUtils.isEmpty(mAccountInput.getText().toString())){
					Run.alert(mContext,"请输入登录会员");
					mAccountInput.requestFocus();
					return;
				}
				loginRequest(mAccountInput.getText().toString());
				break;
			case R.id.noname_login_action:
				// A null mobile is what makes the request an anonymous login.
				loginRequest(null);
				break;
		}
	}

	void loginRequest(final String mobile){

		ShoppingUserLoginTask shoppingUserLoginTask = new ShoppingUserLoginTask(mContext){
			@Override
			public void onFail(HttpJsonAsyncTask httpAsyncTask, JSONObject errorJson) {
				super.onFail(httpAsyncTask, errorJson);
				// After the base failure handling, any stored login is cleared so no stale member
				// stays logged in.
				ShoppingUserInfo.logout(mContext);
			}

			@Override
			public void loginSucess() {
				Run.alert(mContext,"登录成功");
				// Both branches close the screen; only a caller that asked through "needCall" gets
				// RESULT_OK first.
				if(mCallBack){
					mActivity.setResult(Activity.RESULT_OK);
					back();
				}else {
					back();
				}
			}
		};
		// The mobile must be set before start, since the task is configured through its fields.
		shoppingUserLoginTask.mobile = mobile;
		// The task itself alerts the error message and shows a loading dialog while the request
		// runs.
		shoppingUserLoginTask.setShouldAlertErrorMsg(true);
		shoppingUserLoginTask.setShouldShowLoadingDialog(true);
		shoppingUserLoginTask.start();
	}
}
