/*
 * Shows a paged, searchable list of store branches and returns the one the user taps to the screen
 * that opened it. Extras choose the title and the isGetSelf flag for GetRequireStoreBranchTask.
 * loadInfo sends the current page and keyword, and its callbacks fill mStoreListItemInfos and the
 * adapter. Search, clear, reload and load-more all share mPage, mKeyword and mLoadToken: each sets
 * the page and keyword before calling loadInfo, and the token lets only the newest reply count.
 * Tapping a row ends the activity with OK, carrying the branch id and name.
 */
package com.weltaren.Require.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Require.api.GetRequireStoreBranchTask;
import com.weltaren.Require.model.StoreBranchItemInfo;
import com.weltaren.Run;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireGoodStoreListFragment extends AppBaseFragment implements TextWatcher {
    ListView mListView;
    EditText mEditText;
    Button mSearchButton;
    String mKeyword;
    ArrayList<StoreBranchItemInfo> mStoreListItemInfos = new ArrayList<>();
    int mPage = 1;
    // Identifies the most recent request; responses from older requests are ignored.
    int mLoadToken = 0;
    Adapter mAdapter;
    //决定页面标题 0 选择门店 1 要货门店
    int mType = 0;
    /**
     * Passed straight to the task's isGetSelf; it defaults to true when the extra is absent, while
     * the branch selection screen sends false.
     */
    Boolean mIsGetSelf = true;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.require_good_store_list_content);
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_EXTRA_VALUE", 0);
        // Only types 0 and 1 set a title; any other value sets none here.
        switch (mType){
            case 0:
                getNavigationBar().setTitle("选择门店");
                break;
            case 1:
                getNavigationBar().setTitle("要货门店");
                break;
        }
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        back();
                    }
                });
        mSearchButton = (Button) findViewById(R.id.search_btn);
        // Hidden until the search box has text, because afterTextChanged toggles it; it works as a
        // clear control.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires afterTextChanged, which hides this button again.
                // The keyword is reset too, so the reload fetches the unfiltered first page.
                mEditText.setText("");
                mKeyword = "";
                mPage = 1;
                loadInfo();
            }
        });
        mEditText = (EditText) findViewById(R.id.search_text);
        mEditText.setHint("请输入门店名称");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if(i==EditorInfo.IME_ACTION_SEARCH){
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        // An empty query is not sent, and the hint text doubles as the alert
                        // message.
                        Run.alert(mActivity, mEditText.getHint().toString());
                        return true;
                    }
                    mKeyword = mEditText.getText().toString();
                    mPage = 1;
                    loadInfo();
                    return true;
                }
                return false;
            }
        });
        mIsGetSelf = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE",true);
        mListView = (ListView) findViewById(R.id.list_view);
        mEditText.addTextChangedListener(this);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // Called at start-up; it shows the loading state and restarts from page 1, keeping the
        // current keyword.
        setPageLoading(true);
        mPage = 1;
        loadInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText())? View.GONE:View.VISIBLE);
    }

    void loadInfo(){
        // Example: a search takes token 1, then the clear button takes token 2 before the first
        // reply arrives. When reply 1 lands, 1 != 2, so it is dropped and cannot overwrite the
        // unfiltered list.
        final int token = ++mLoadToken;
        GetRequireStoreBranchTask getStoreBranchTask = new GetRequireStoreBranchTask(mContext){
            @Override
            public void getStoreListInfosArrSuccess(ArrayList<StoreBranchItemInfo> goodListInfos, int totalCount) {
                if (token != mLoadToken) {
                    return;
                }
                setPageLoading(false);
                // Page 1 replaces the list (new search, clear or reload); later pages append to
                // it.
                if (mPage == 1){
                    mStoreListItemInfos.clear();
                }
                mStoreListItemInfos.addAll(goodListInfos);
                // The adapter is created on the first successful reply; later replies only notify
                // it that the list changed.
                if (mAdapter == null) {
                    mAdapter = new Adapter(mActivity);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // More pages are offered while fewer items are held than the server's total: 20
                // held of 45 gives true, and 45 of 45 gives false.
                mAdapter.loadMoreComplete(mStoreListItemInfos.size() < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject responseJson) {
                if (token != mLoadToken) {
                    return;
                }
                super.onFail(task, responseJson);
                setPageLoading(false);
                // A failed load-more undoes the page increment from onLoadMore, so the next
                // attempt asks for the same page and the loaded rows stay. Any other failure
                // switches the page to its failed state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        getStoreBranchTask.setPage(mPage);
        // mKeyword stays null until a search is made.
        getStoreBranchTask.keyWord = mKeyword;
        getStoreBranchTask.isGetSelf = mIsGetSelf;
        getStoreBranchTask.start();
    }

    private class Adapter extends AbsListViewAdapter {
        public Adapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int slotIndex) {
            return mStoreListItemInfos == null ? 0 : mStoreListItemInfos.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // All rows share one layout, so a recycled view is reused as is and only its texts are
            // rewritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.require_good_store_item_view, parent, false);
            }
            final StoreBranchItemInfo storeListItemInfo = mStoreListItemInfos.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.store_name)).setText(storeListItemInfo.branchName);
            ((TextView) ViewHolder.get(convertView, R.id.store_person_info)).setText(storeListItemInfo.uname + "  " + storeListItemInfo.mobile);
            ((TextView) ViewHolder.get(convertView, R.id.store_address)).setText("地址:" + storeListItemInfo.province + storeListItemInfo.city + storeListItemInfo.area + storeListItemInfo.address);
            return convertView;
        }

        @Override
        public void onLoadMore() {
            // Advances the page before loading; onFail steps it back if that page fails.
            mPage++;
            loadInfo();
        }

        @Override public void onItemClick(int position, int section) {
            StoreBranchItemInfo storeListItemInfo = mStoreListItemInfos.get(position);
            Intent intent = new Intent();
            // These keys are what RequireGoodSelectBranchFragment reads under request code 1002.
            intent.putExtra("id",storeListItemInfo.branchID);
            intent.putExtra("name",storeListItemInfo.branchName);
            mActivity.setResult(Activity.RESULT_OK,intent);
            mActivity.finish();
        }

        @Override
        public boolean loadMoreEnable(){
            // Always on; whether the list has ended is reported separately through
            // loadMoreComplete after each reply.
            return true;
        }
    }
}
