/*
 * Shows a sectioned list of report entries fetched by ReportTypeListTask and opens a matching
 * screen when a row is tapped. Each load replaces the contents of mInfosArr, a list of sections
 * that the fragment and its inner adapter both read. The adapter is created on the first
 * successful load and is only notified on later loads. Each row's type number chooses the
 * destination, and some types branch further on flags of the logged-in user.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.fragment.PartnerRankListFragment;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Report.api.ReportTypeListTask;
import com.weltaren.Report.model.ReportTypeListInfo;
import com.weltaren.Report.model.StaffReportListInfo;
import com.weltaren.WealthBill.fragment.WealthBillListFragment;
import com.bumptech.glide.Glide;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportTypeListFragment extends ListViewFragment{

    /**
     * The outer list holds sections and each inner list holds that section's rows; the adapter
     * reads this field directly, so it is changed in place rather than replaced.
     */
    ArrayList<ArrayList<ReportTypeListInfo>> mInfosArr = new ArrayList<>();
    /**
     * Set on the first onResume so that later resumes refresh without the full-page loading state.
     */
    Boolean isFirstLoad = false;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.initialize(inflater, viewGroup, savedInstanceState);

        getNavigationBar().setTitle("数据");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray_color));

        // Starts the first fetch as soon as the view is built; onReloadPage also turns on the page
        // loading state.
        onReloadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first resume, coming back to the screen reloads silently, so the current rows
        // stay visible until new ones arrive.
        if (isFirstLoad) {
            loadInfo();
        }else{
            isFirstLoad = true;
            onReloadPage();
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    /**
     * The task runs asynchronously and reports through the overridden callbacks, which clear the
     * loading state on both success and failure.
     */
    void loadInfo(){
        new ReportTypeListTask(mContext) {
            @Override
            public void getWealthReportTypeFunctionInfosArrSuccess(ArrayList<ArrayList<ReportTypeListInfo>> infosArr) {
                setPageLoading(false);
                // Clearing and then calling addAll keeps the same list instance that the adapter
                // reads.
                mInfosArr.clear();
                mInfosArr.addAll(infosArr);
                // The adapter is created only once data exists; later loads just ask the existing
                // adapter to redraw.
                if (mAdapter == null) {
                    mAdapter = new ReportTypeAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask context, JSONObject rootJson) {
                super.onFail(context, rootJson);
                setPageLoading(false);
                // On failure the earlier contents of mInfosArr are left as they were.
                setPageLoadFail(true);
            }
        }.start();
    }

    ReportTypeAdapter mAdapter;
    class ReportTypeAdapter extends AbsListViewAdapter {

        public ReportTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int i) {
            // Row count for one section; i must be a valid index into mInfosArr.
            return mInfosArr.get(i).size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state text each time it is asked and always reports that the empty
            // view may be shown.
            getEmptyTextView().setText("暂无相关报表内容");
            return true;
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.report_type_item_view, viewGroup,false);
            }

            final ReportTypeListInfo info = mInfosArr.get(section).get(position);

            ViewGroup header = ViewHolder.get(view, R.id.header_view);
            // Every row layout carries its own header, and only the first row of a section shows
            // it, so a section with rows 0 to 2 shows one header above row 0.
            header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            TextView headerTitle = ViewHolder.get(view, R.id.header_title);
            // Sections 0 and 1 get their own titles, and every later section shares the third
            // title, so a fourth section would repeat it.
            headerTitle.setText(section == 0 ? "财务"  : section == 1 ? "排名" : "分红");

            ImageView image = ViewHolder.get(view, R.id.image);
            Glide.with(mContext).load(info.url).into(image);

            TextView titleTv = ViewHolder.get(view, R.id.title);
            titleTv.setText(info.name);

            TextView subTitle = ViewHolder.get(view, R.id.sub_title);
            subTitle.setText(info.subTitle);

            return view;
        }

        @Override
        public void onItemClick(int position, int section) {
            final ReportTypeListInfo info = mInfosArr.get(section).get(position);
            // The row's type, not its position, picks the target screen, so the order of rows from
            // the server does not change where a tap leads.
            switch (info.type){
                case 1:
                {
                    // Types 1 to 3 open the same rank list with different EXTRA_VALUE numbers;
                    // type 3 sends no second extra.
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerRankListFragment.class)
                            .putExtra("com.qianseit.EXTRA_VALUE", 1)
                            .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", 2));
                }
                break;
                case 2:
                {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerRankListFragment.class)
                            .putExtra("com.qianseit.EXTRA_VALUE", 2)
                            .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", 1));
                }
                break;
                case 3:
                {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerRankListFragment.class)
                            .putExtra("com.qianseit.EXTRA_VALUE", 3));
                }
                break;
                case 4:
                {
                    UserInfo loginUserInfo = UserInfo.getLoginUserInfo();
                    // Keepers first pick a staff member from the staff list.
                    if(loginUserInfo.isKeeper){
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext,ReportStaffListFragment.class)
                                .putExtra("isRecommend",false)
                                .putExtra("type",info.type));
                    }else{
                        // non-keepers go straight to their own report
                        StaffReportListInfo staffInfo = new StaffReportListInfo();
                        // Builds a StaffReportListInfo from the logged-in user's own fields and
                        // passes it as a parcel together with the type, so the detail screen opens
                        // without a staff selection step.
                        staffInfo.staffName = loginUserInfo.staffName;
                        staffInfo.staffID = loginUserInfo.staffID;
                        staffInfo.ratio = loginUserInfo.ratio;
                        staffInfo.isKeeper = false;
                        staffInfo.level  = loginUserInfo.level;

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.qianseit.EXTRA_VALUE", staffInfo);
                        bundle.putInt("com.qianseit.EXTRA_DATA", info.type);
                        startActivity(ReportDetailFragment.class, bundle);
                    }
                }
                break;
                case 5:
                {
                    // Type 5 always opens the staff list with isRecommend true, without checking
                    // the user's role.
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext,ReportStaffListFragment.class)
                            .putExtra("isRecommend",true)
                            .putExtra("type",info.type));
                }
                break;
                case 6:
                {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext,WealthBillListFragment.class)
                            .putExtra("isHistory",false));
                }
                break;
                // Types 7 to 11 share one branch: users with canShopWealth pick from the staff
                // list with isShop set, and everyone else goes straight to a screen for their own
                // branchID.
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                {
                     if(UserInfo.getLoginUserInfo().canShopWealth){
                         startActivity(AppBaseActivity.getIntentWithFragment(mContext,ReportStaffListFragment.class)
                                .putExtra("isRecommend",false).putExtra("isShop",true)
                                 .putExtra("type",info.type));
                     }else{
                         // Types 7 and 10 open ShopWealthHomeFragment, which is an activity, so a
                         // plain Intent is used; type 11 opens the single-day income screen, and
                         // types 8 and 9 fall through to the shop wealth list.
                         if(info.type == 7 || info.type == 10){
                             Intent intent = new Intent(mActivity,ShopWealthHomeFragment.class);
                             intent.putExtra("com.qianseit.EXTRA_ID", UserInfo.getLoginUserInfo().branchID);
                             intent.putExtra("com.qianseit.EXTRA_VALUE", info.type);
                             startActivity(intent);
                         }else if(info.type == 11){
                             Bundle bundle = new Bundle();
                             bundle.putString("com.qianseit.EXTRA_ID", UserInfo.getLoginUserInfo().branchID);
                             bundle.putBoolean("com.qianseit.EXTRA_VALUE", true);
                             startActivity(SingleDayIncomeFragment.class, bundle);
                         }else{
                             Bundle bundle = new Bundle();
                             bundle.putString("com.qianseit.EXTRA_ID", UserInfo.getLoginUserInfo().branchID);
                             bundle.putInt("type",info.type);
                             startActivity(ReportShopWealthListFragment.class,bundle);
                         }
                     }
                }
                break;
                // Any other type is ignored, so tapping a row with an unknown type does nothing.
                default:
                    break;
            }
        }
    }

}
