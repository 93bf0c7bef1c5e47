/*
 * Builds the home screen as a two-section grid list. The top card shows shop figures, the shopping
 * member's login state and a paged grid of function entries, and a three-column list of discounted
 * goods follows it. Each resume calls requestInfo, which runs the home-function request, plus the
 * member-info request when a shopping member is logged in. Their success callbacks fill mInfosArr,
 * mGoodItemInfosArr and mShoppingInfoObject, and HomeAdapter is created or refreshed only after
 * all added tasks finish. Entries that need a member login start the login screen for a result,
 * and onActivityResult maps the request code back to the screen first asked for.
 */
package com.weltaren.Home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weltaren.AccessGood.fragment.AccessGoodListFragment;
import com.weltaren.Activity.fragment.ArticlePageFragment;
import com.weltaren.Apply.fragment.ModifyPhoneFragment;
import com.weltaren.Appointment.fragment.AppointmentHomeFragment;
import com.weltaren.College.fragment.CollegePagerFragment;
import com.weltaren.CustomCategory.fragment.GoodManagerFragment;
import com.weltaren.Home.api.GetHomeFunctionTask;
import com.weltaren.Home.api.UpLoadPhoneDeviceIDTask;
import com.weltaren.Home.model.HomeItemInfo;
import com.weltaren.Home.view.GridViewAdapter;
import com.weltaren.Home.view.ViewPagerAdapter;
import com.weltaren.InOutStock.fragment.InOutStockFragment;
import com.weltaren.InOutStock.fragment.PrePurchaseHistoryManagerFragment;
import com.weltaren.Inventory.fragment.InventoryPageFragment;
import com.weltaren.MainActivity;
import com.weltaren.Me.fragment.PartnerRefundListFragment;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.MyShop.fragment.MyShopHomeFragment;
import com.weltaren.OpenOrder.fragment.GoodDetailFragment;
import com.weltaren.OpenOrder.fragment.OpenOrderFragment;
import com.weltaren.OrderManager.fragment.OrderManagerFragment;
import com.weltaren.Partner.fragment.AddPartnerImageFragmetn;
import com.weltaren.Partner.fragment.PartnerGroupListFragment;
import com.weltaren.Point.fragment.PointExchangeFragment;
import com.weltaren.R;
import com.weltaren.Recharge.fragment.RechargeAccountFragment;
import com.weltaren.Refund.fragment.RecentOrderFragment;
import com.weltaren.Require.fragment.RequireGoodMangerFragment;
import com.weltaren.Run;
import com.weltaren.ScanBuy.fragment.ScanQuickBuyHomeFragment;
import com.weltaren.ShoppingUser.fragment.ShoppingUserInfoFragment;
import com.weltaren.ShoppingUser.fragment.ShoppingUserLoginFragment;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.Verification.fragment.VerificationRecordFragment;
import com.weltaren.WealthBill.fragment.WealthBillListFragment;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.ShoppingUser.GetShoppingUserInfoTask;
import com.weltaren.api.ShoppingUser.ShoppingUserLoginTask;
import com.weltaren.share.fragment.GoodShareNewListFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends AppBaseFragment{

	RecyclerView mRecyclerView;

	/**
	 * One inner list per pager page of function entries. The home-function callback replaces it as
	 * a whole, and both the page grids and the dot indicator take their count from its size.
	 */
	ArrayList<ArrayList<HomeItemInfo>> mInfosArr = new ArrayList<ArrayList<HomeItemInfo>>();
	/**
	 * Goods shown in section 1, one grid item per good. Its size sets the item count of section 1
	 * and the indexes that get rounded corners.
	 */
	ArrayList<GoodItemInfo> mGoodItemInfosArr = new ArrayList<GoodItemInfo>();

	/**
	 * Pager pages cached across rebinds of the top card. It is emptied only when new home data
	 * arrives, so the next bind of section 0 rebuilds the pages from mInfosArr.
	 */
	ArrayList<View> mPageList = new ArrayList<View>();

	HomeAdapter mAdapter;

	/**
	 * Set to true on the first onResume, so true means the first load has already run. Later
	 * resumes then refresh through requestInfo without the loading overlay.
	 */
	Boolean isFirstLoad = false;

	/**
	 * The "list" object from the member-info response. While it is null the top card shows the
	 * logged-out layout even if a member login is stored.
	 */
	JSONObject mShoppingInfoObject;

	/**
	 * Index of the pager page in view, kept on the fragment so that a rebind of the top card
	 * restores both the page and the highlighted dot.
	 */
	private int curIndex = 0;

	@Override
	protected boolean showNavigationBar() {
		return false;
	}

	@Override
	public void initialize(LayoutInflater inflater, ViewGroup mContentView, Bundle savedInstanceState) {
		setContentView(R.layout.checkout_home_content_view);
		mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);

		// A stored shopping-member login is re-established at startup. shoppingUserLogin clears it
		// locally if the server rejects it.
		if (ShoppingUserInfo.haveLogin(mContext)) {
			shoppingUserLogin();
		}

		//更新设备信息
		uploadDeviceID();

		// The alert appears only when the logged-in user info has showExceed set. Any exception
		// thrown while building or showing it is caught and ignored, so setup still completes.
		try {
			//爆仓提示
			if (UserInfo.getLoginUserInfo()!=null && UserInfo.getLoginUserInfo().showExceed) {
				AlertController mAlert = AlertController.buildAlert(mContext, UserInfo.getLoginUserInfo().exceedContent, "取消", "去续费");
				mAlert.setOnItemClickListener(new AlertController.OnItemClickListener() {
					@Override
					public void onItemClick(AlertController controller, int index) {
						// Index 1 is the second button label passed to buildAlert. Only that
						// choice opens PartnerRefundListFragment, and index 0 just closes the
						// alert.
						if (index == 1) {
							startActivity(PartnerRefundListFragment.class);
						}
					}
				});
				mAlert.show();
			}
		} catch (Exception e) {
		}

	}



	void uploadDeviceID(){
		UpLoadPhoneDeviceIDTask upLoadPhoneDeviceIDTask = new UpLoadPhoneDeviceIDTask(mContext);
		upLoadPhoneDeviceIDTask.start();
	}

	@Override
    public void onResume() {
    	super.onResume();
    	// The first resume goes through onReloadPage so the loading state shows. Every later
    	// resume, such as returning from a pushed screen, reloads quietly with requestInfo.
    	if (isFirstLoad) {
    		requestInfo();
		}
    	else {
    		isFirstLoad = true;
			onReloadPage();
		}
    }

    @Override
    protected void onReloadPage() {
    	// This is also the page's reload entry point after setPageLoadFail, so the loading state
    	// is turned on before requesting again.
    	setPageLoading(true);
    	requestInfo();
    }



    ////////////////////////////////////////获取信息


    void requestInfo(){
    	// Called once after every added task has finished. An error from any task shows the
    	// load-failure state, and success binds the adapter.
    	MultiHttpAsyncTask mMutiTask = new MultiHttpAsyncTask() {
			@Override
			public void onAllTaskComplete(boolean error) {
				setPageLoading(false);
				if (error) {
					setPageLoadFail(true);
				}
				else {
					// The adapter is created lazily on the first successful load because its item
					// counts read the lists filled by the callbacks. Later loads only notify it of
					// the change.
					if (mAdapter == null) {
						mAdapter = new HomeAdapter(mRecyclerView);
						mRecyclerView.setAdapter(mAdapter);
					}
					else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};

		mMutiTask.addTask(getHomeInfo().getTask());

		// Member info is requested only for a logged-in member. Otherwise mShoppingInfoObject
		// keeps its last value, null if it was never loaded.
		if (ShoppingUserInfo.haveLogin(mContext)) {
			mMutiTask.addTask(getLoginInfo().getTask());
		}

		mMutiTask.startConcurrently();
    }


    GetShoppingUserInfoTask getLoginInfo(){
    	return new GetShoppingUserInfoTask(mContext) {
			@Override
			public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
				// optJSONObject yields null when "list" is missing or not an object, which makes
				// the top card fall back to the logged-out layout.
				mShoppingInfoObject = result.optJSONObject("list");
			}
		};
    }

    GetHomeFunctionTask getHomeInfo(){
    	return new GetHomeFunctionTask(mContext) {
			@Override
			public void getHomeFunctionInfosArrSuccess(ArrayList<ArrayList<HomeItemInfo>> mInfosArr,
					ArrayList<GoodItemInfo> mGoodItemInfosArr) {
				HomeFragment.this.mInfosArr = mInfosArr;
				HomeFragment.this.mGoodItemInfosArr = mGoodItemInfosArr;
				// Clearing the cached pages forces the next bind of section 0 to rebuild the pager
				// grids from the new mInfosArr.
				mPageList.clear();
			}
    	};
    }

    void shoppingUserLogin(){
    	// The loading overlay stays on until the login succeeds or fails. Both callbacks turn it
    	// off.
    	setPageLoading(true);
    	String mobile = ShoppingUserInfo.getAccountMobile(mContext);
    	ShoppingUserLoginTask mLoginTask = new ShoppingUserLoginTask(mContext) {
			@Override
			public void loginSucess() {
				setPageLoading(false);
			}

			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject result) {
				super.onFail(task, result);
				setPageLoading(false);
				ShoppingUserInfo.logout(mContext);
			}
		};
		// The stored mobile "noNameLogin" marks an anonymous account, so the login task is sent a
		// null mobile in that case.
		mLoginTask.mobile = mobile.equals("noNameLogin") ? null : mobile;
		mLoginTask.start();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only after a successful return, such as a completed member login. A
		// cancelled login opens nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// These codes match the startActivityForResult calls in the function grid: 111 for entry
		// type 29, 112 for 30, 113 for 14 and 114 for 21. Each one opens the screen that the entry
		// would have opened directly for a logged-in member.
		if (requestCode == 111) {
			startActivity(OpenOrderFragment.class);
		}else if (requestCode == 112) {
			startActivity(ScanQuickBuyHomeFragment.class);
		}else if (requestCode == 113) {
			startActivity(PointExchangeFragment.class);
		}
		else if (requestCode == 114) {
			startActivity(AppBaseActivity.getIntentWithFragment(mContext, RechargeAccountFragment.class));
		}
	}


	/**
	 * Lays out the list through RecyclerViewGridAdapter. Section 0 is a single full-width top
	 * card, and section 1 puts one good per cell in three columns under a header.
	 */
	class HomeAdapter extends RecyclerViewGridAdapter{

		public HomeAdapter(RecyclerView mRecyclerView) {
			super(mRecyclerView);
		}

		@Override
		public int numberOfSection() {
			return 2;
		}

		@Override
		public int numberOfColumnInSection(int section) {
			// Section 0 uses one column and section 1 uses three. With seven goods, section 1
			// fills rows of 3, 3 and 1.
			return section == 0 ? 1 : 3;
		}

		@Override
		public int numberOfItemInSection(int section) {
			return section == 0 ? 1 : mGoodItemInfosArr.size();
		}


		@Override
		public int getItemViewTypeForIndexPath(int position, int section,
				int columnIndex) {
			// Column index 1 maps to type 3, which inflates the section-header layout. Column 0
			// maps to type 1, the top card, in section 0 and to type 2, a good cell, in section 1.
			// Any other column gives 0, which also gets the good layout.
			if (columnIndex == 1) {
				return 3;
			}
			else if (columnIndex == 0) {
				return section == 0? 1 : 2;
			}
			return 0;
		}

		@Override
		public RecyclerViewHolder onCreateViewHolderForViewType(int viewType,
				ViewGroup parent) {
			if (viewType == 1) {
				return new RecyclerViewHolder(View.inflate(mContext, R.layout.home_top_item_view,null));
			}
			if (viewType == 3) {
				return new RecyclerViewHolder(View.inflate(mContext, R.layout.home_section_header_item_view,null));
			}
			else {
				return new RecyclerViewHolder(View.inflate(mContext, R.layout.home_good_item_view,null));
			}
		}

		@Override
		public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int section) {
			// The header exists only for section 1. It gets a white background with 8dp radius in
			// the first and third corner slots of setCornerRadius.
			TextView section_title = holder.getView(R.id.section_title);
			section_title.setText("每日必抢");
			View container_view = holder.getView(R.id.container_view);
			CornerBorderDrawable mDrawable = new CornerBorderDrawable();
			mDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			int radius = SizeUtil.pxFormDip(8, mContext);
			mDrawable.setCornerRadius(radius, 0, radius, 0);
			mDrawable.attachView(container_view);
		}

		@Override
		public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position,
				int section) {
			// Section 0 is the top card. It shows shop data from UserInfo, the member login block,
			// the function pager and its dots.
			if (section == 0) {
				final ViewPager mPager = (ViewPager) holder.getView(R.id.viewpager);
				final LinearLayout dot = (LinearLayout) holder.getView(R.id.ll_dot);

				ImageView avatar = holder.getView(R.id.avatar);

				UserInfo mUserInfo = UserInfo.getLoginUserInfo();

				ImageLoaderUtil.displayCircleImage(avatar, mUserInfo.shopAvatar);
				TextView shop_name = holder.getView(R.id.shop_name);
				shop_name.setText(mUserInfo.shopName);
				TextView branch_name = holder.getView(R.id.branch_name);
				branch_name.setText(mUserInfo.branchName);

				TextView sale_money = holder.getView(R.id.sale_money);
				sale_money.setText(mUserInfo.saleMoney);

				TextView source_money = holder.getView(R.id.source_money);
				source_money.setText(mUserInfo.sourceMoney);

				TextView commision_money = holder.getView(R.id.commision_money);
				commision_money.setText(mUserInfo.bonus);

				RelativeLayout pager_container = holder.getView(R.id.pager_container);
				CornerBorderDrawable mStoreDrawable = new CornerBorderDrawable();
				mStoreDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				int radius = SizeUtil.pxFormDip(8, mContext);
				mStoreDrawable.setCornerRadius(0, radius, 0, radius);
				mStoreDrawable.attatchView(pager_container);

				//登陆、用户信息部分
				LinearLayout login_container = holder.getView(R.id.login_container);
				CornerBorderDrawable mLoginDrawable = new CornerBorderDrawable();
				mLoginDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				mLoginDrawable.setCornerRadius(radius);
				mLoginDrawable.attatchView(login_container);

				ImageView avatar_image = (ImageView) holder.getView(R.id.avatar_image);
				TextView account_name = (TextView) holder.getView(R.id.account_name);
				TextView level_title = (TextView) holder.getView(R.id.level_title);
				TextView need_login = (TextView) holder.getView(R.id.need_login);

				View member_login = holder.getView(R.id.member_login);
				// Tapping the member block opens the member info screen when a member is logged
				// in, and the login screen otherwise.
				member_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ShoppingUserInfo.haveLogin(mContext)) {
							startActivity(ShoppingUserInfoFragment.class);
						}
						else {
							startActivity(ShoppingUserLoginFragment.class);
						}
					}
				});

				// Both a stored login and a loaded member-info object are needed for the logged-in
				// layout. Otherwise the name and level are hidden and a login prompt is shown.
				if (ShoppingUserInfo.haveLogin(mContext) && mShoppingInfoObject != null) {
					need_login.setVisibility(View.GONE);
					account_name.setVisibility(View.VISIBLE);
					level_title.setVisibility(View.VISIBLE);

					JSONObject contactObject = mShoppingInfoObject.optJSONObject("contact");
					String avatarUrl = contactObject.optString("avatar");
					// JSONObject.optString returns the text "null" for a JSON null value, so that
					// case shows the default avatar instead of loading a URL.
					if (!avatarUrl.equals("null")) {
						ImageLoaderUtil.displayCircleImage(avatar_image, avatarUrl);
					}
					else {
						avatar_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
					}
					// A member-info object without "member_lv" is labelled as an anonymous account
					// at the basic level. Otherwise the stored mobile and the server's "levelname"
					// are shown, and the level background comes from member_group_id.
					if (mShoppingInfoObject.optJSONObject("member_lv") == null) {
						account_name.setText("匿名账户");
						level_title.setText("普通会员");
						level_title.setBackground(mContext.getResources().getDrawable(R.drawable.normal_level_gradient));
					}
					else {
						ShoppingUserInfo loginInfo = ShoppingUserInfo.getLoginUserInfo();
						account_name.setText(loginInfo.mobile);

						String member_group_id = mShoppingInfoObject.optJSONObject("member_lv").optString("member_group_id");
						level_title.setText(mShoppingInfoObject.optString("levelname"));
						ShoppingUserInfo.setLevelDrawanle(member_group_id, mContext, level_title);
					}
				}
				else {
					need_login.setVisibility(View.VISIBLE);
					account_name.setVisibility(View.GONE);
					level_title.setVisibility(View.GONE);
					avatar_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
				}

				// Pages are built only when the cache is empty, that is after each new home load.
				// Later rebinds reuse the same GridViews and attach them to a fresh
				// ViewPagerAdapter.
				if (mPageList.size() == 0) {
					ArrayList<GridView> mViewList = new ArrayList<GridView>();
					for (int i = 0; i < mInfosArr.size(); i++) {
						GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.home_gridview, mPager, false);
						GridViewAdapter mAdapter = new GridViewAdapter(mContext, mInfosArr.get(i), i, 12);
						gridView.setAdapter(mAdapter);
						mViewList.add(gridView);

						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The entry type picks the destination. Types 4, 5, 14, 21, 29 and
								// 30 check the member login first. Of these, 14, 21, 29 and 30
								// start the login screen with "needCall" and a request code, so
								// onActivityResult can continue after the login. Types with no
								// case do nothing.
								switch (mInfosArr.get(curIndex).get(position).type) {
								case 0:
									if (ShoppingUserInfo.haveLogin(mContext)) {
										startActivity(ShoppingUserInfoFragment.class);
									}
									else {
										startActivity(ShoppingUserLoginFragment.class);
									}
									break;
								case 3:
									startActivity(AppBaseActivity.getIntentWithFragment(mContext, ArticlePageFragment.class)
											.putExtra("com.qianseit.EXTRA_VALUE", false)
											.putExtra("com.qianseit.EXTRA_ID", true));
									break;
								case 4:
									if(ShoppingUserInfo.haveLogin(mContext)){
										startActivity(RecentOrderFragment.class);
									}
									else{
										startActivity(ShoppingUserLoginFragment.class);
									}
									break;
								case 5:
									if(ShoppingUserInfo.haveLogin(mContext)){
										startActivity(AccessGoodListFragment.class);
									}
									else{
										startActivity(ShoppingUserLoginFragment.class);
									}
									break;
								case 6:
									startActivity(AddPartnerImageFragmetn.class);
									break;
								case 7:
									startActivity(InventoryPageFragment.class);
									break;
								case 8:
									startActivity(VerificationRecordFragment.class);
									break;
								case 10:
									MainActivity.getMainActivity().openOtherApp("com.beiwangfx");
									break;
								case 11:
									startActivity(AppBaseActivity.getIntentWithFragment(mContext, CollegePagerFragment.class).
											putExtra("com.qianseit.EXTRA_VALUE", false));
									break;
								case 13:
									startActivity(GoodManagerFragment.class);
									break;
								case 14:
									if(ShoppingUserInfo.haveLogin(mContext)){
										startActivity(PointExchangeFragment.class);
									}
									else{
										startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,ShoppingUserLoginFragment.class).putExtra("needCall", true), 113);
									}
									break;
								case 15:
									startActivity(StoreManagerFragment.class);
									break;
								case 16:
									startActivity(RequireGoodMangerFragment.class);
									break;
								case 17:
									startActivity(WaitPayOrderFragment.class);
									break;
								case 19:
									// Partner groups need a memberID on the logged-in user.
									// Without one, a bind alert is shown and nothing is opened.
									if (TextUtils.isEmpty(UserInfo.getLoginUserInfo().memberID)) {
										Run.showBindAlert(mContext);
										return;
									}
									startActivity(PartnerGroupListFragment.class);
									break;
								case 20:
									startActivity(AppBaseActivity.getIntentWithFragment(mContext, WealthBillListFragment.class)
											.putExtra("isHistory", true));
									break;
								case 21:
									// Recharge checks the user's canRecharge permission before the
									// member login. Without the permission only an alert is shown.
									if(UserInfo.getLoginUserInfo().canRecharge){
										if(ShoppingUserInfo.haveLogin(mContext)){
											startActivity(AppBaseActivity.getIntentWithFragment(mContext, RechargeAccountFragment.class));
										}
										else{
											startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,ShoppingUserLoginFragment.class).putExtra("needCall", true), 114);
										}
									}
									else{
										Run.alert(mContext, "暂无权限");
									}
									break;
								case 22:
									startActivity(GoodShareNewListFragment.class);;
									break;
								case 23:
									startActivity(OrderManagerFragment.class);
									break;
								case 24:
									startActivity(InOutStockFragment.class);
									break;
								case 25:
									startActivity(PrePurchaseHistoryManagerFragment.class);
									break;
								case 26:
									startActivity(MyShopHomeFragment.class);
									break;
								case 27:
									startActivity(AppointmentHomeFragment.class);
									break;

								case 28:
									startActivity(AppBaseActivity.getIntentWithFragment(mContext, ModifyPhoneFragment.class).
										putExtra("com.qianseit.EXTRA_VALUE", true));

									break;

								case 29:
									if(ShoppingUserInfo.haveLogin(mContext)){
										startActivity(OpenOrderFragment.class);
									}
									else{
										startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,ShoppingUserLoginFragment.class).putExtra("needCall", true), 111);
									}
									break;
								case 30:
									if(ShoppingUserInfo.haveLogin(mContext)){
										startActivity(ScanQuickBuyHomeFragment.class);
									}
									else{
										startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,ShoppingUserLoginFragment.class).putExtra("needCall", true), 112);
									}
									break;
								case 31:
									Bundle bundle = new Bundle();
									bundle.putBoolean("isHistory", false);
									bundle.putBoolean("isStaff", false);
									startActivity(WealthBillListFragment.class, bundle);
									break;
								default:
									break;
								}
							}
						});

						mPageList.add(gridView);
					}

				}
				mPager.setAdapter(new ViewPagerAdapter(mPageList));
				mPager.setCurrentItem(curIndex);


				// 底部小圆点
				dot.removeAllViews();
				// One dot is added per page, rebuilt on every bind so the count follows mInfosArr.
				// The dot at curIndex is then highlighted, so curIndex must be below the page
				// count.
				for (int i = 0; i < mInfosArr.size(); i++) {
					dot.addView(LayoutInflater.from(mContext).inflate(R.layout.home_dot, null));
				}
				View view = dot.getChildAt(curIndex).findViewById(R.id.v_dot);
				view.setBackgroundResource(R.drawable.dot_select);

				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Moves the highlight from the old dot to the new one before storing the
						// position. For example, swiping from page 0 to page 1 resets dot 0 and
						// selects dot 1, then sets curIndex to 1.
						dot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
						dot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_select);
						curIndex = position;
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

			}
			else {
				View container = holder.getView(R.id.container);
				CornerBorderDrawable mDrawable = new CornerBorderDrawable();
				mDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				int radius = SizeUtil.pxFormDip(8, mContext);
				// Two cells of section 1 get a corner radius: the last good in the fourth slot and
				// the third-from-last good in the second slot. With nine goods these are indexes 8
				// and 6, the outer cells of the last full row. All other cells are square.
				if (position == mGoodItemInfosArr.size() - 1) {
					mDrawable.setCornerRadius(0, 0, 0, radius);
				}
				else if (position == mGoodItemInfosArr.size() - 3) {
					mDrawable.setCornerRadius(0, radius,0, 0);
				}
				else {
					mDrawable.setCornerRadius(0);
				}
				mDrawable.attatchView(container);

				// Each cell shows the good's image, its name and its singlePrice after a fixed
				// prefix.
				GoodItemInfo mInfo = mGoodItemInfosArr.get(position);

				ImageView imageView = holder.getView(R.id.good_image);
				ImageLoaderUtil.displayImage(imageView, mInfo.imageURL);

				TextView good_name = holder.getView(R.id.good_name);
				good_name.setText(mInfo.name);

				TextView good_price = holder.getView(R.id.good_price);
				good_price.setText("特惠价￥" + mInfo.singlePrice);
			}
		}

		@Override
		public void onItemClick(int position, int section) {
			// Section 0 is the top card, which has its own click handlers. Other rows open the good
			// detail for that good's productID.
			if(section == 0){
				return;
			}

			// The position is the index within section 1, so it indexes mGoodItemInfosArr
			// directly.
			GoodItemInfo mInfo = mGoodItemInfosArr.get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("com.qianseit.EXTRA_VALUE", 1);
			bundle.putBoolean("com.qianseit.EXTRA_EXTRA_VALUE", true);
			bundle.putString("com.qianseit.EXTRA_ID", mInfo.productID);
			startActivity(GoodDetailFragment.class, bundle);
		}

		@Override
		public EdgeInsets getSectionInsetsAtSection(int section) {
			int left = 0;
			int right = 0;

			int top = 0;
			// Only section 1 gets a bottom inset of 10dp, leaving a gap below the goods list. All
			// other insets are zero.
			int bottom = section == 0 ? top : SizeUtil.pxFormDip(10, mContext);

			return new EdgeInsets(left, top, right, bottom);
		}

		@Override
		public int getItemSpaceAtSection(int section) {
			// Goods cells are spaced 2dp apart. The single top card needs no spacing.
			int itemSpace = section == 1 ? SizeUtil.pxFormDip(2, mContext) : 0;
			return itemSpace;
		}

		@Override
		public int getDifferentColumnProduct() {
			// This equals the product of the two sections' column counts, 1 and 3.
			return 3;
		}

		@Override
		public boolean headerShouldUseSectionInsets(int section) {
			return false;
		}

		@Override
		public boolean shouldExistSectionHeaderForSection(int section) {
			// Only section 1, the goods list, has a header, and the false returned above keeps it
			// outside the section insets.
			return section == 0 ? false : true;
		}

	}


}
