/*
 * Shows the logged-in shopping member's profile and links to the recharge, password-change and
 * remark screens. initialize looks up the views, styles the buttons and wires their clicks, then
 * calls onReloadPage. That method runs two requests at once: the user-info request fills the
 * avatar, name, level, order count, points and deposit, and the branch-member request stores its
 * result in mRemarkInfo. Once both finish, a failure switches the page to its load-failed state;
 * otherwise the remark row is made visible only for a branch member. Coming back from the remark
 * screen with RESULT_OK re-runs the branch-member request, which replaces mRemarkInfo.
 */
package com.weltaren.ShoppingUser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Recharge.fragment.RechargeAccountFragment;
import com.weltaren.ShoppingUser.model.MemberRemarkInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.ShoppingUser.GetIsBranchMemberTask;
import com.weltaren.api.ShoppingUser.GetShoppingUserInfoTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

/**
 * 商城用户信息
 */


public class ShoppingUserInfoFragment extends AppBaseFragment {

	TextView mLogOutView;
	TextView mDeposit;
	TextView mPoint;
	TextView mConusme;
	TextView mName;
	TextView mLevel;
	ImageView mAvatarImageView;
	/**
	 * Set only by the branch-member request and stays null until that request succeeds; while it
	 * is null, tapping the remark row does nothing.
	 */
	MemberRemarkInfo mRemarkInfo;
	/**
	 * This code only ever makes it visible, after a successful load in which mRemarkInfo marks the
	 * user as a branch member.
	 */
	View mRemarkView;
	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getNavigationBar().setTitle("会员信息");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				back();
			}
		});
		setContentView(R.layout.shopping_user_info_content_view);
		mLogOutView =(TextView)findViewById(R.id.logout_action);
		mAvatarImageView =(ImageView)findViewById(R.id.avatar_image);
		mName =(TextView)findViewById(R.id.account_name);
		mLevel =(TextView)findViewById(R.id.level_title);
		mConusme =(TextView)findViewById(R.id.consume_cont);
		mDeposit =(TextView)findViewById(R.id.deposit_money);
		mPoint =(TextView)findViewById(R.id.total_point);
		// Gives the logout button a theme-colored background with rounded corners; the 22dp radius
		// is converted to pixels for this screen.
		CornerBorderDrawable corner1 = new CornerBorderDrawable();
		corner1.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
		corner1.setCornerRadius(SizeUtil.pxFormDip(22,mContext));
		corner1.attachView(mLogOutView);

		TextView rechargeView =(TextView)findViewById(R.id.recharge_action);
		rechargeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppBaseActivity.getIntentWithFragment(mContext,RechargeAccountFragment.class));
			}
		});
		CornerBorderDrawable corner2 = new CornerBorderDrawable();
		corner2.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
		corner2.setCornerRadius(SizeUtil.pxFormDip(15,mContext));
		corner2.attachView(rechargeView);

		mLogOutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored login before leaving, so the next screen no longer sees a
				// logged-in member.
				ShoppingUserInfo.logout(mContext);
				back();
			}
		});
		findViewById(R.id.password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ChangePickPasswordFragment.class);
			}
		});

		mRemarkView = findViewById(R.id.remark_view);

		mRemarkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRemarkInfo!=null){
					Bundle bundle = new Bundle();
					// The remark info is passed under the extra key, and request code 1001 brings
					// the result back to onActivityResult.
					bundle.putParcelable("com.qianseit.EXTRA_VALUE",mRemarkInfo);
					startActivityForResult(RemarkMemberFragment.class,1001,bundle);
				}
			}
		});

		// The first load runs last, after every view field is assigned, because the request
		// callbacks write into those fields.
		onReloadPage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, for example leaving the remark screen with
		// back; the request code is not checked.
		if(resultCode!= Activity.RESULT_OK){
			return;
		}
		// Only the branch-member info is fetched again, and its callback just replaces
		// mRemarkInfo.
		getIsBranchMemberTask().start();
	}

	@Override
	protected void onReloadPage() {
		setPageLoading(true);
		// The callback runs once, after both added tasks have finished; anyFailed is true if
		// either request failed.
		MultiHttpAsyncTask multiHttpAsyncTask = new MultiHttpAsyncTask() {
			@Override
			public void onAllTaskComplete(boolean anyFailed) {
				setPageLoading(false);
				if(anyFailed){
					setPageLoadFail(true);
					return;
				}
				// The row is only ever shown here, never hidden, so it stays visible after a later
				// reload.
				if(mRemarkInfo!=null && mRemarkInfo.isBranchMember){
					mRemarkView.setVisibility(View.VISIBLE);
				}
			}
		};
		// Each getter builds a new task instance, so every reload runs fresh requests instead of
		// reusing finished ones.
		multiHttpAsyncTask.addTask(getShoppingUserInfoTask().getTask());
		multiHttpAsyncTask.addTask(getIsBranchMemberTask().getTask());
		multiHttpAsyncTask.startConcurrently();
	}

	GetShoppingUserInfoTask getShoppingUserInfoTask(){
		return new GetShoppingUserInfoTask(mContext){
			@Override
			public void onSuccess(HttpJsonAsyncTask httpAsyncTask, JSONObject json) {
				// All of the profile fields are read from the "list" object of the response.
				JSONObject jsonObject = json.optJSONObject("list");
				String photoUrl  = jsonObject.optJSONObject("contact").optString("avatar");
				// When the avatar value is the text "null", the bundled default avatar is shown
				// instead of loading an image.
				if(!photoUrl.equals("null")){
					ImageLoaderUtil.displayCircleImage(mAvatarImageView,photoUrl);
				}else {
					mAvatarImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
				}
				// A response without member_lv is shown as an anonymous user with fixed labels and
				// the normal-level gradient.
				if(jsonObject.optJSONObject("member_lv")==null){
					mName.setText("匿名用户");
					mLevel.setText("普通会员");
					mLevel.setBackground(mContext.getResources().getDrawable(R.drawable.normal_level_gradient));
				}else {
					// The displayed name is the mobile number of the stored login, not a value
					// from this response.
					mName.setText(ShoppingUserInfo.getLoginUserInfo().mobile);
					String memberGroupId = jsonObject.optJSONObject("member_lv").optString("member_group_id");
					mLevel.setText(jsonObject.optString("levelname"));
					// The level badge background is chosen from the member group id.
					ShoppingUserInfo.setLevelDrawanle(memberGroupId,mContext,mLevel);
				}
				if(jsonObject!=null){
					// Each stat is set only when its field is present, so a missing field leaves
					// the text from the layout in place.
					if(!TextUtils.isEmpty(jsonObject.optString("order_num"))){
						mConusme.setText(jsonObject.optString("order_num"));
					}
					if(jsonObject.optJSONObject("score")!=null){
						mPoint.setText(jsonObject.optJSONObject("score").optString("total"));
					}
					if(jsonObject.optJSONObject("advance")!=null){
						mDeposit.setText(jsonObject.optJSONObject("advance").optString("total"));
					}
				}
			}

		};
	}

	GetIsBranchMemberTask getIsBranchMemberTask(){
			return new GetIsBranchMemberTask(mContext){
				@Override
				public void getMemberRemarkInfoSuccess(MemberRemarkInfo memberRemarkInfo) {
					// Only stores the result; the remark row's visibility is decided in
					// onAllTaskComplete.
					mRemarkInfo = memberRemarkInfo;
				}
			};
	}
}
