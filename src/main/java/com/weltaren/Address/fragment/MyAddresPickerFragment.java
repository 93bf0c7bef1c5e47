/*
 * Lets the user walk down a tree of areas, loaded in one request, and returns the chosen path.
 * onReloadPage stores the top-level array as the only entry of mLevelsArr. A tap on an area with
 * children pushes those children and the area's name. back pops both, so while browsing
 * mSelectNamesArr always holds one name fewer than mLevelsArr holds levels. Tapping a leaf adds
 * its name and finishes the activity with the result. refresh follows every change so the header
 * text and the list match the last level.
 */
package com.weltaren.Address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Address.api.GetAreaTask;
import com.weltaren.R;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Province / city / district picker, one level per list. Picking an area without children returns
 * RESULT_OK with "com.qianseit.EXTRA_VALUE" = the names joined by spaces and
 * "com.qianseit.EXTRA_DATA" = "mainland:<name>/<name>/<name>:<id of the last>". Back goes up one
 * level.
 */
public class MyAddresPickerFragment extends AppBaseFragment {

    // Each entry is the list shown at that level; the last one is on screen.
    ArrayList<JSONArray> mLevelsArr = new ArrayList<>();
    /**
     * Names of the areas picked so far, one for each level below the top.
     */
    ArrayList<String> mSelectNamesArr = new ArrayList<>();
    TextView mSelectedView;
    AreaAdapter mAdapter;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("选择地区");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.addres_picker_fragment);
        mSelectedView = findViewById(R.id.addres_picker_selected);
        ListView listView = findViewById(R.id.addres_picker_list);
        mAdapter = new AreaAdapter(mContext);
        listView.setAdapter(mAdapter);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetAreaTask task = new GetAreaTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                setPageLoading(false);
                // A reload starts again from the top and drops any partial path. A missing "list"
                // still leaves one empty level, so currentLevel and back have a level to work on.
                mLevelsArr.clear();
                mSelectNamesArr.clear();
                JSONArray array = result.optJSONArray("list");
                mLevelsArr.add(array == null ? new JSONArray() : array);
                refresh();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    /**
     * The empty array covers the time before the first load finishes, when the adapter may already
     * ask for a count.
     */
    JSONArray currentLevel() {
        return mLevelsArr.isEmpty() ? new JSONArray() : mLevelsArr.get(mLevelsArr.size() - 1);
    }

    void refresh() {
        // Shows the path so far, e.g. "P C" after picking province P and then city C, or the
        // prompt when nothing is picked yet.
        mSelectedView.setText(mSelectNamesArr.isEmpty() ? "请选择省份" : TextUtils.join(" ", mSelectNamesArr));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void back() {
        // Only levels above the top are popped, and at the top the normal page back runs. Example:
        // levels [top, cities] with names [P] go back to [top] and [].
        if (mLevelsArr.size() > 1) {
            mLevelsArr.remove(mLevelsArr.size() - 1);
            mSelectNamesArr.remove(mSelectNamesArr.size() - 1);
            refresh();
        } else {
            super.back();
        }
    }

    class AreaAdapter extends AbsListViewAdapter {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return currentLevel().length();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.addres_picker_item, parent, false);
            }
            TextView nameView = ViewHolder.get(convertView, R.id.addres_picker_item_name);
            // optString gives "" for an area with no "name".
            nameView.setText(currentLevel().optJSONObject(position).optString("name"));
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            JSONObject area = currentLevel().optJSONObject(position);
            // The name is added before children are checked, so it is part of the path whether the
            // tap goes one level down or ends the pick.
            mSelectNamesArr.add(area.optString("name"));
            JSONArray children = area.optJSONArray("children");
            // An empty children array counts as a leaf, the same as a missing one.
            if (children != null && children.length() > 0) {
                mLevelsArr.add(children);
                refresh();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("com.qianseit.EXTRA_VALUE", TextUtils.join(" ", mSelectNamesArr));
            // Example: picking P, then C, then D with id 42 gives EXTRA_VALUE "P C D" and
            // EXTRA_DATA "mainland:P/C/D:42". Only the last area's id is sent.
            intent.putExtra("com.qianseit.EXTRA_DATA", "mainland:" + TextUtils.join("/", mSelectNamesArr) + ":" + area.optString("id"));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }
}
