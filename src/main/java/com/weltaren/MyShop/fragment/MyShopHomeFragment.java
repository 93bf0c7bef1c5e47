/*
 * Shows the logged-in user's shop avatar, shop name and branch name, with buttons that open the
 * decorate-shop and share-shop screens. Each time the page resumes it runs GetHomeFunctionTask.
 * When that task succeeds or fails, the header is redrawn from UserInfo.getLoginUserInfo(), and
 * the data the task returns is not used here.
 */
package com.weltaren.MyShop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Home.api.GetHomeFunctionTask;
import com.weltaren.Home.model.HomeItemInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyShopHomeFragment extends AppBaseFragment {

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getNavigationBar().setTitle("我的云店");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
				.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						back();
					}
				});

		setContentView(R.layout.my_shop_fragment);

		findViewById(R.id.decorate_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//装修我的电子店铺
				startActivity(MyShopDecorateFragment.class);
			}
		});


		findViewById(R.id.share_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享
				startActivity(MyShopShareFragment.class);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means the header is reloaded after returning from the
		// decorate or share screens.
		getHomeInfo();
	}
	/**
	 * Reads the stored login user instead of task results, so a logged-in user must exist or the
	 * field reads fail.
	 */
	void setUI(){
		ImageView mAvatarImageView = (ImageView) findViewById(R.id.avatar);
		UserInfo currentUserInfo = UserInfo.getLoginUserInfo();

		// Uses an 8dp corner radius, converted to pixels.
		ImageLoaderUtil.displayRoundImage(mAvatarImageView,currentUserInfo.shopAvatar, SizeUtil.pxFormDip(8.0f, mContext));

		//店铺名
		((TextView)findViewById(R.id.shop_name)).setText(currentUserInfo.shopName);
		//分店名
		((TextView)findViewById(R.id.branch_name)).setText(currentUserInfo.branchName);
	}

	void getHomeInfo(){
		new GetHomeFunctionTask(mContext){
			@Override
			public void getHomeFunctionInfosArrSuccess(ArrayList<ArrayList<HomeItemInfo>> homeItemInfos, ArrayList<GoodItemInfo> goodItemInfos) {
				// Only the success path clears page loading, and the failure path relies on the
				// inherited onFail.
				setPageLoading(false);

				setUI();
			}

			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject json) {
				super.onFail(task, json);

				// The header is also drawn on failure, so the locally stored shop info still
				// appears when the request fails.
				setUI();
			}
		}.start();
	}
}
