/*
 * Shows a paged list of team members for the user whose id arrives in the fragment arguments, with
 * no navigation bar. Each load goes through loadInfo, which builds one PartnerListTask on first
 * use and reuses it, setting the user id and current page before starting it. The success callback
 * fills mInfosArr, creates the adapter on the first result and tells the adapter whether more
 * pages remain. The adapter's load-more hook advances mPage and calls loadInfo again, so mPage and
 * mInfosArr are shared by the fragment and its adapter.
 */
package com.weltaren.Partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.R;
import com.weltaren.api.Partner.PartnerListTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class PartnerTeamFragment extends ListViewFragment {
    String mUserId;
    int mPage = 1;
    PartnerListTask mListTask;
    ArrayList<PartnerListInfo> mInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        loadInfo();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Keeps the user id for loadInfo, which reads it each time a request starts.
        mUserId = args.getString("userId");
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    void loadInfo() {
        if (mListTask == null) {
            mListTask = new PartnerListTask(mContext) {
                @Override
                public void getInfoSuccess(ArrayList<PartnerListInfo> infoArr, int totlecount) {
                    // Page 1 replaces the list so a fresh load does not keep old rows; later pages
                    // append.
                    if (mPage == 1) mInfosArr.clear();
                    mInfosArr.addAll(infoArr);
                    if (mAdapter == null) {
                        mAdapter = new Adapter(mActivity);
                        mListView.setAdapter(mAdapter);
                    } else mAdapter.notifyDataSetChanged();
                    // Passes whether more items remain: with a total of 25, 20 loaded gives true
                    // and 25 loaded gives false.
                    mAdapter.loadMoreComplete(mInfosArr.size() >= totlecount ? false : true);
                }
            };
        }
        mListTask.userID = mUserId;
        mListTask.setPage(mPage);
        mListTask.groupID = "0";
        // Only the first page shows the loading dialog; later pages load without it.
        mListTask.setShouldShowLoadingDialog(mPage == 1);
        mListTask.start();
    }

    Adapter mAdapter;

    class Adapter extends AbsListViewAdapter {
        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无团队信息");
            return true;
        }

        @Override
        public void onLoadMore() {
            // Advances the page before reloading, so the success callback appends because mPage is
            // no longer 1.
            mPage++;
            loadInfo();
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.partner_team_list_item, parent, false);
            }
            PartnerListInfo info = mInfosArr.get(position);
            // The divider line is shown only for the first row.
            ViewHolder.get(convertView, R.id.line_view).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            ImageLoaderUtil.displayCircleImage((ImageView) ViewHolder.get(convertView, R.id.team_avatar), info.avatar, R.drawable.default_avatar);
            ((TextView) ViewHolder.get(convertView, R.id.team_name)).setText(info.name);
            ((TextView) ViewHolder.get(convertView, R.id.team_order_num)).setText("团队" + info.nums + "人");
            ((TextView) ViewHolder.get(convertView, R.id.team_income)).setText("￥" + info.income);
            return convertView;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
}
