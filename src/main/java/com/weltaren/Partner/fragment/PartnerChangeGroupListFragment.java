/*
 * Lets the user pick one group from a list loaded from the server and hands the choice back to the
 * calling activity. Setup reads the current group ID from the extras, then reloads.
 * GetPartnerGroupListTask's success handler drops the first entry, marks the entry whose groupID
 * matches, stores its position in mIndex, and creates or refreshes the adapter. Row taps move both
 * the marks and mIndex. The save item returns mInfosArr.get(mIndex) under
 * "com.qianseit.EXTRA_VALUE" with RESULT_OK and goes back.
 */
package com.weltaren.Partner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.R;
import com.weltaren.api.Partner.GetPartnerGroupListTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerChangeGroupListFragment extends ListViewFragment {

    GroupListAdpater mListAdapter;

    /**
     * Shared by the fragment and its adapter. Each load clears and refills this same instance, so
     * the adapter sees new data after notifyDataSetChanged.
     */
    ArrayList<PartGroupListInfo> mInfosArr = new ArrayList<PartGroupListInfo>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("移动分组");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray),
                0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        // The text item placed in navigation slot 1 is the save action; its TextView is returned
        // for styling and the click handler.
        TextView save = getNavigationBar().setNavigationItem("保存",
                null,
                1);
        save.setTextColor(getColor(R.color.default_scanner_bgcolor));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers an empty list or a stale index. For example, mIndex 0 with no groups
                // loaded makes save a no-op and the screen stays open.
                if(mIndex >= mInfosArr.size()){
                    return;
                }
                Intent intent = new Intent();
                // This putExtra overload compiles only if PartGroupListInfo is Serializable or
                // Parcelable. The caller reads the chosen group from this key.
                intent.putExtra("com.qianseit.EXTRA_VALUE",mInfosArr.get(mIndex));
                mActivity.setResult(Activity.RESULT_OK,intent);
                back();
            }
        });
        // Read before onReloadPage so the first load can compare each groupID against it.
        mCurrentID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state is cleared in both the success and the fail handler.
        setPageLoading(true);
        loadInfo();
    }
    /**
     * Position of the chosen group in mInfosArr. A load changes it only when an ID matches, so
     * with no match it keeps its prior value (0 at first), and save returns that entry even though
     * no row is marked.
     */
    int mIndex = 0;
    String mCurrentID;

    void loadInfo(){
        new GetPartnerGroupListTask(mContext){
            @Override
            public void getPartnerGroupListSuccess(ArrayList<PartGroupListInfo> infos) {
                setPageLoading(false);
                // Drops the server's first entry. For example, [A, B, C] shows B and C. The size
                // check avoids an IndexOutOfBoundsException on an empty result.
                if(infos.size() != 0){
                    infos.remove(0);
                }
                mInfosArr.clear();
                mInfosArr.addAll(infos);
                for (int i = 0; i < mInfosArr.size(); i++) {
                    PartGroupListInfo partGroupListInfo = mInfosArr.get(i);
                    // If several entries share the current ID, all are marked and mIndex ends at
                    // the last one.
                    if(partGroupListInfo.groupID.equals(mCurrentID)){
                        partGroupListInfo.isSelect = true;
                        mIndex = i;
                    }else{
                        partGroupListInfo.isSelect = false;
                    }

                }
                // The adapter is created on the first successful load only; later loads reuse it
                // and just notify.
                if(null == mListAdapter){
                    mListAdapter = new GroupListAdpater(mContext);
                    mListView.setAdapter(mListAdapter);
                }else{
                    mListAdapter.notifyDataSetChanged();
                }
                // Ends a pull-to-refresh if this load was started by one.
                if(isRefreshing()){
                    refreshComplete();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                // On failure mInfosArr is left unchanged, so any earlier list and selection stay
                // on screen.
                super.onFail(task, jsonObject);
                setPageLoading(false);
            }

        }.start();
    }

    class GroupListAdpater extends AbsListViewAdapter {

        public GroupListAdpater(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int sec) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if(null == convertView){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_group_item_view,parent,false);
            }
            PartGroupListInfo info = mInfosArr.get(position);
            ((ImageView)ViewHolder.get(convertView,R.id.group_select))
                    .setImageDrawable(getContext().getResources()
                            .getDrawable((info.isSelect?R.drawable.selected:R.drawable.unselect)));
            ((TextView)ViewHolder.get(convertView,R.id.group_name)).setText(info.groupName);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Single selection: only the tapped row stays marked and every other mark is cleared.
            for (int i = 0; i < mInfosArr.size(); i++) {
                PartGroupListInfo partGroupListInfo = mInfosArr.get(i);
                partGroupListInfo.isSelect = (position == i);
            }
            mIndex = position;
            // mListAdapter is non-null here because rows can be tapped only after a successful
            // load has attached it.
            mListAdapter.notifyDataSetChanged();
        }
    }

}
