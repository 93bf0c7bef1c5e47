/*
 * Lets the user pick a bank name from a list fetched from the server. `initialize` builds the
 * adapter, attaches it, and starts the request. The success callback fills the shared `mInfosArr`
 * that the adapter reads. Tapping a row returns that name to the calling activity under the extra
 * key and finishes the host activity.
 */
package com.weltaren.Wealth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.api.Wealth.WealthGetBankListTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WealthSelectBankListFragment extends ListViewFragment {
    /**
     * Bank names in server order. Filled once by the request and read by the adapter for both the
     * row count and the row text.
     */
    ArrayList<String> mInfosArr = new ArrayList<>();
    BankListSelectAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("选择银行");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        // The adapter is attached before the request starts, so the success callback can always
        // call `notifyDataSetChanged` on it.
        mAdapter = new BankListSelectAdapter(mContext);
        mListView.setAdapter(mAdapter);


        getBankListRequest();
    }

    void getBankListRequest(){
        WealthGetBankListTask task = new WealthGetBankListTask(mContext){
            @Override
            public void getBankListArrSuccess(ArrayList<String> infosArr) {
                // Names are appended without clearing. The request starts only from `initialize`,
                // so the list is filled once per view creation.
                mInfosArr.addAll(infosArr);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
                // On failure the list stays empty and the base fragment marks the page as failed.
                setPageLoadFail(true);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    class BankListSelectAdapter extends AbsListViewAdapter {

        public BankListSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // One row per fetched name. Before the response arrives the count is 0.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                // A view is inflated only when no recycled one is given. The name text is reset on
                // every call, so a reused view never shows a stale name.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_textview,parent,false);
            }
            TextView nameText = (TextView) ViewHolder.get(convertView,R.id.tv_name);
            nameText.setText(mInfosArr.get(position));
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            final Intent intent = new Intent();
            // The selected name is returned as a plain string under the extra key, with
            // `RESULT_OK`.
            intent.putExtra("com.qianseit.EXTRA_VALUE", mInfosArr.get(position));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();

        }
    }
}
