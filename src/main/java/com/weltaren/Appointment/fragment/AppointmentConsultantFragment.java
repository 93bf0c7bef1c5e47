/*
 * Lists staff members as consultant rows, page by page, under a header showing the server's total
 * count. initialize sets up the navigation bar and views, then calls onReloadPage, which calls
 * loadInfo. Each response for page mPage is added to mInfosArr, which the inner adapter renders.
 * Reaching the end of the list raises mPage and calls loadInfo again. Tapping a row opens the
 * programme edit screen for that staff member.
 */
package com.weltaren.Appointment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.R;
import com.weltaren.api.Me.GetStaffListTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointmentConsultantFragment extends AppBaseFragment {
    ListView mListView;
    ConsultantAdpater mAdapter;
    TextView mCountView;
    ArrayList<BranchStaffInfo> mInfosArr = new ArrayList<>();
    /**
     * Page to request next. It starts at 1, rises in onLoadMore and is rolled back in onFail when
     * a load-more fails.
     */
    int mPage = 1;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        setContentView(R.layout.appointment_consultant_fragment);
        getNavigationBar().setTitle("育婴顾问");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mCountView = (TextView) findViewById(R.id.consultant_count);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    void loadInfo() {
        GetStaffListTask task = new GetStaffListTask(mContext) {
            @Override
            public void getStaffInfosArrSuccess(ArrayList<BranchStaffInfo> infosArr, int totalCount) {
                setPageLoading(false);
                // Page 1 replaces the list; later pages are appended.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);
                // The header shows totalCount from the response, not the number of rows loaded, so
                // it reads 30 even while only 10 rows are held.
                mCountView.setText("共" + totalCount + "个育婴顾问");
                if (mAdapter == null) {
                    mAdapter = new ConsultantAdpater(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Passes true while the server has more rows: 10 of 30 gives true, and 30 of 30
                // gives false, which stops load-more.
                mAdapter.loadMoreComplete(mInfosArr.size() < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask mTask, JSONObject responseObject) {
                super.onFail(mTask, responseObject);
                // A failed load-more steps the page back, so a retry asks for the same page again
                // and load-more stays open; any other failure shows the whole-page failure state.
                // In both cases the loading indicator is then cleared.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
                setPageLoading(false);
            }
        };
        task.setPage(mPage);
        task.start();
    }

    class ConsultantAdpater extends AbsListViewAdapter {
        public ConsultantAdpater(Context pContext) {
            super(pContext);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_consultant_item, parent, false);
            }
            BranchStaffInfo model = mInfosArr.get(position);
            ImageView avatar = (ImageView) ViewHolder.get(convertView, R.id.avatar);
            // The avatar is cropped to a circle by the shared image loader.
            ImageLoaderUtil.displayCircleImage(avatar, model.avatar);
            ((TextView) ViewHolder.get(convertView, R.id.name)).setText(model.staffName);
            ((RatingBar) ViewHolder.get(convertView, R.id.consultant_rating)).setRating(Integer.valueOf(model.starLevel));
            // Despite its resource id, this view shows a role label chosen by isShopKeeper, on a
            // theme-colour pill with 15dp corners that is rebuilt on every bind.
            TextView tag = (TextView) ViewHolder.get(convertView, R.id.consultant_id);

            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
            drawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            drawable.attatchView(tag);
            tag.setText(model.isShopKeeper ? "店长" : "店员");
            return convertView;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // mPage is raised before loadInfo reads it for the request.
            mPage++;
            loadInfo();
        }

        @Override
        public void onItemClick(int position, int section) {
            // Passes the whole staff record as a Parcelable, plus true under the extra-ID key, to
            // the programme edit screen.
            BranchStaffInfo model = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", model);
            bundle.putBoolean("com.qianseit.EXTRA_ID", true);
            startActivity(AppointmentProgrammeEditFragment.class, bundle);
        }
    }
}
