/*
 * Shows one partner member's detail page. initialize reads a PartnerListInfo parcelable from the
 * bundle, styles the inherited navigation bar and tab strip, fills the header views, and wires a
 * "更多" button that opens PartnerIntroFragment with the same object. getTitles and getFragments
 * supply two tabs in matching order: team, then orders. Each child fragment gets the member ID
 * under "userId". getFragments dereferences mPartnerInfo, so it must run only after initialize has
 * read it from the bundle.
 */
package com.weltaren.Partner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.R;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerDetailFragment extends PageFragment {
    public static final String USERID_KEY = "userId";
    public static final String PARTNER_INFO_KEY = "partnerInfo";

    private PartnerListInfo mPartnerInfo;

    PartnerTeamFragment mPartnerTeamFragment;
    PartnerOrderFragment mPartnerOrderFragment;

    /**
     * Titles are returned in the same order as getFragments builds its children, so index 0 pairs
     * with the team tab and index 1 with the order tab.
     */
    @Override
    public String[] getTitles() {
        List<String> str = new ArrayList<>();
        str.add("团队");
        str.add("订单");
        return str.toArray(new String[str.size()]);
    }

    /**
     * Builds new child fragments on every call and keeps them in the fields. Both get the same
     * member ID under the literal "userId", which equals USERID_KEY.
     */
    @Override
    public Fragment[] getFragments() {
        List<Fragment> fra = new ArrayList<>();

        this.mPartnerTeamFragment = new PartnerTeamFragment();
        Bundle bundle1 = new Bundle(1);
        bundle1.putString("userId", this.mPartnerInfo.memberID);
        this.mPartnerTeamFragment.setArguments(bundle1);
        fra.add(this.mPartnerTeamFragment);

        this.mPartnerOrderFragment = new PartnerOrderFragment();
        Bundle bundle2 = new Bundle(1);
        bundle2.putString("userId", this.mPartnerInfo.memberID);
        this.mPartnerOrderFragment.setArguments(bundle2);
        fra.add(this.mPartnerOrderFragment);

        return fra.toArray(new Fragment[fra.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // Must come before the navigation, tab and header setup below, all of which read
        // mPartnerInfo; if the bundle lacks this parcelable, the header lines at the end throw a
        // NullPointerException.
        this.mPartnerInfo = getBundle().getParcelable(PARTNER_INFO_KEY);

        getNavigationBar().setTitle("会员详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        //修改tablayout的样式
        findViewById(R.id.search_view).setVisibility(View.GONE);
        // Hides the search bar and shows the partner header area instead.
        findViewById(R.id.partner_detail).setVisibility(View.VISIBLE);
        mTabLayout.setTabSpaceEqual(true);
        // The indicator width is converted from 8 dip to pixels so it scales with screen density,
        // while the height of 4 and the divider width of 1 are passed as raw values.
        mTabLayout.setIndicatorWidth(SizeUtil.pxFormDip(8, mContext));
        mTabLayout.setIndicatorHeight(4);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        mTabLayout.setIndicatorMargin(0, 0, 0, 5);
        reloadTabLayout();

        //跳转到更多按钮
        TextView rightBtn = getNavigationBar().setNavigationItem("更多", null, 1);
        rightBtn.setTextColor(getColor(R.color.default_scanner_bgcolor));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole info object is passed under "com.qianseit.EXTRA_VALUE", so
                // PartnerIntroFragment must read it under that exact key.
                bundle.putParcelable("com.qianseit.EXTRA_VALUE", mPartnerInfo);
                startActivity(PartnerIntroFragment.class, bundle);
            }
        });

        //设置基本信息
        ImageLoaderUtil.displayCircleImage((ImageView) findViewById(R.id.header), mPartnerInfo.avatar, R.drawable.default_avatar);
        ((TextView) findViewById(R.id.name_textView)).setText(mPartnerInfo.name);
        ((TextView) findViewById(R.id.commision)).setText("￥" + mPartnerInfo.income);
        ((TextView) findViewById(R.id.team_count)).setText("团队" + mPartnerInfo.nums + "人");
    }
}
