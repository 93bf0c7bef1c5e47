/*
 * Builds the account tab as a sectioned list whose rows come from MeListItemInfo.getMeInfosArr().
 * Rows in section 0 use an account header layout filled from the logged-in user's shop data. Rows
 * in every later section are icon rows that open other screens by their type code. initialize
 * styles the bar, adds a logout footer and attaches MeListAdapter. onResume redraws the list so
 * the header reads UserInfo.getLoginUserInfo() again. Because the adapter and its click handler
 * index the same mInfosArr by section and then position, each drawn row matches its action.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.model.MeListItemInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.Wealth.fragment.WealthStoreBillListFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class MeFragment extends ListViewFragment {

    /**
     * The outer list holds the sections and each inner list holds that section's rows. It is read
     * once, when the fragment object is created, and numberOfSection, numberOfItemInSection,
     * getViewForIndexPath and onItemClick all index into it.
     */
    ArrayList<ArrayList<MeListItemInfo>> mInfosArr = MeListItemInfo.getMeInfosArr();

    MeListAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup nameArr, Bundle savedInstanceState) {
        super.initialize(inflater, nameArr, savedInstanceState);
        getNavigationBar().setTitle("我的");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));

        View footer = View.inflate(mContext, R.layout.footer_button, null);
        TextView actionButton = (TextView) footer.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertController alert = AlertController.buildAlert(mContext, "确定退出当前账号？", "取消", "确定");
                alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController dialog, int position) {
                        // The alert's buttons are given as cancel then confirm, so position 1 is
                        // the confirm button. Any other position does nothing in this listener.
                        if (position == 1) {
                            UserInfo.logout(mContext);
                            ShoppingUserInfo.logout(mContext);
                            Run.showLogin(mContext);
                        }
                    }
                });
                alert.show();
            }
        });
        // The footer is added before setAdapter on the next lines; ListView before API 19 required
        // footer views to be added before the adapter was set.
        mListView.addFooterView(footer);

        mAdapter = new MeListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume that happens before initialize has created the list and
        // adapter. Redrawing rebinds section 0, which looks up the login user on every bind, so
        // figures shown after returning from another screen come from the current login.
        if (mListView != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    class MeListAdapter extends AbsListViewAdapter {

        public MeListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.get(section).size();
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View converView, ViewGroup arg2) {
            // Section 0 rows use the account layout and all other rows use the icon list layout.
            // converView is inflated only when it is null and is otherwise reused as is, which
            // relies on getItemViewTypeForIndexPath keeping the two layouts apart.
            MeListItemInfo info = mInfosArr.get(section).get(position);
            if (section == 0) {
                if (converView == null) {
                    converView = LayoutInflater.from(mActivity).inflate(R.layout.me_account_view, arg2, false);
                }
                // The login info is fetched on each bind rather than kept in a field, so the
                // header shows any change made since the last redraw.
                UserInfo userInfo = UserInfo.getLoginUserInfo();
                TextView moreView = ViewHolder.get(converView, R.id.branch_name);
                ViewHolder.get(converView, R.id.wallet_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext, WealthStoreBillListFragment.class));
                    }
                });
                // The item's title fills the branch name text. Points, advance, sale count, avatar
                // and shop name all come from the logged-in user.
                moreView.setText(info.title);
                TextView userPoint = ViewHolder.get(converView, R.id.user_point);
                userPoint.setText(userInfo.point);
                TextView userAdvance = ViewHolder.get(converView, R.id.user_advance);
                userAdvance.setText(userInfo.advance);
                TextView saleCount = ViewHolder.get(converView, R.id.commision);
                saleCount.setText(userInfo.saleCount);
                ImageView branchLogo = ViewHolder.get(converView, R.id.branch_logo);
                ImageLoaderUtil.displayCircleImage(branchLogo, userInfo.shopAvatar);
                TextView memberName = ViewHolder.get(converView, R.id.member_name);
                memberName.setText(userInfo.shopName);
            } else {
                if (converView == null) {
                    converView = LayoutInflater.from(mActivity).inflate(R.layout.me_item_list_view, arg2, false);
                }
                ImageView iconIcon = ViewHolder.get(converView, R.id.me_item_list_image);
                iconIcon.setImageResource(info.drawableRes);
                TextView moreView = ViewHolder.get(converView, R.id.me_item_list_text);
                moreView.setText(info.title);
                TextView subTitle = ViewHolder.get(converView, R.id.sub_title);
                subTitle.setVisibility(View.GONE);
                // The line view shows only on the first row of each section: position 0 gives
                // VISIBLE, and position 1 or later gives GONE.
                ViewHolder.get(converView, R.id.line_view).setVisibility(position != 0 ? View.GONE : View.VISIBLE);
            }
            return converView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // The action depends on the item's type code, not its position. Types 0 and 1 both
            // open account settings, 2 opens the staff list, 5 opens about, 10 opens branch info
            // and 12 opens refunds; any other code is ignored.
            int type = mInfosArr.get(section).get(position).type;
            switch (type) {
                case 0:
                case 1:
                    startActivity(AccountSettingFragment.class);
                    break;
                case 2:
                    startActivity(BranchStaffListFragment.class);
                    break;
                case 5:
                    startActivity(AboutUsFragment.class);
                    break;
                case 10:
                    startActivity(BranchInfoFragment.class);
                    break;
                case 12:
                    // Type 12 needs a bound member. With memberID null or empty, for example "",
                    // the bind prompt is shown instead of the refund list.
                    if (TextUtils.isEmpty(UserInfo.getLoginUserInfo().memberID)) {
                        Run.showBindAlert(mContext);
                    } else {
                        startActivity(PartnerRefundListFragment.class);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int viewType) {
            // The two view types match the two layouts inflated in getViewForIndexPath: section 0
            // maps to 0, and any other section maps to 1.
            if (section == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 2;
        }
    }

}
