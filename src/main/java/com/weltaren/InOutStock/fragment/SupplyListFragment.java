/*
 * Shows a searchable, paged list of suppliers loaded through SupplyListTask, and picking a row
 * hands that supplier's "supplier_id" and "name" back to the hosting activity as RESULT_OK before
 * finishing it. The fields mPage, mKeyword and mSpplyInfosArr are shared by the task callbacks,
 * the search controls and the inner adapter. A keyboard search or the clear button resets mPage to
 * 1 and calls loadInfo. The adapter's load-more step advances the page instead. A page-1 response
 * replaces the list, a later page appends to it, and a failed load-more rolls the page counter
 * back.
 */
package com.weltaren.InOutStock.fragment;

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

import com.weltaren.InOutStock.api.SupplyListTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SupplyListFragment extends AppBaseFragment implements TextWatcher {
	Button mSearchButton;
	EditText mEditText;
	ListView mListView;
	SupplyListAdapter mAdapter;
	/**
	 * Backing list that the adapter reads directly; it is cleared only when a page-1 response
	 * arrives, so the old rows stay visible while a new search is loading.
	 */
	ArrayList<JSONObject> mSpplyInfosArr = new ArrayList<>();
	/**
	 * 1-based page sent with each request: reset to 1 by every new search or reload, raised by
	 * onLoadMore, and lowered again if that load fails.
	 */
	int mPage = 1;
	/**
	 * Sent as the task's name filter; it is null for the first load and set to "" by the clear
	 * button.
	 */
	String mKeyword;

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.require_good_store_list_content);
		getNavigationBar().setTitle("选择供应商");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
		getNavigationBar().setShadowColor(getColor(R.color.transparent));
		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(
				new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						back();
					}
				});
		mSearchButton = (Button) findViewById(R.id.search_btn);
		// Starts hidden because the field starts empty; afterTextChanged shows it once text is
		// typed.
		mSearchButton.setVisibility(View.GONE);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field also fires afterTextChanged, which hides this button again
				// before the unfiltered page 1 is requested.
				mEditText.setText("");
				mKeyword = "";
				mPage = 1;
				loadInfo();
			}
		});
		mEditText = (EditText) findViewById(R.id.search_text);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An empty query only raises an alert, but still returns true so the search
					// action counts as handled.
					if (TextUtils.isEmpty(mEditText.getText().toString())) {
						Run.alert(mActivity, "请输入关键字");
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
		mEditText.addTextChangedListener(this);
		mListView = (ListView) findViewById(R.id.list_view);
		// The first load runs here with no keyword, so the whole supplier list is requested.
		onReloadPage();
	}

	@Override
	protected void onReloadPage() {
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
		mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
	}

	void loadInfo() {
		SupplyListTask task = new SupplyListTask(mContext) {

			@Override
			public void getSupplyListArrSuccess(ArrayList<JSONObject> dataArr, int totalCount) {
				setPageLoading(false);
				// Example: page 1 with 20 rows gives 20 rows; page 2 with 20 more appends them for
				// 40, while a new search's page 1 starts again from 0.
				if (mPage == 1) {
					mSpplyInfosArr.clear();
				}
				mSpplyInfosArr.addAll(dataArr);
				// The adapter is created on the first success; after that the shared list only
				// needs notifyDataSetChanged.
				if (mAdapter == null) {
					mAdapter = new SupplyListAdapter(mActivity);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// Passes whether more rows remain on the server: 40 loaded of 45 gives true, and
				// 45 of 45 gives false.
				mAdapter.loadMoreComplete(mSpplyInfosArr.size() < totalCount);
			}

			@Override
			public void onFail(HttpJsonAsyncTask task, JSONObject e) {
				super.onFail(task, e);
				setPageLoading(false);
				// A failure during load-more undoes the mPage++ from onLoadMore, so the next
				// attempt asks for the same page; any other failure marks the whole page as
				// failed.
				if (mAdapter != null && mAdapter.isLoadingMore()) {
					mPage--;
					mAdapter.loadMoreComplete(true);
				} else {
					setPageLoadFail(true);
				}
			}
		};
		// Page and keyword are copied into the task before start, so later edits to them do not
		// change a request already sent.
		task.setPage(mPage);
		task.name = mKeyword;
		task.start();
	}

	private class SupplyListAdapter extends AbsListViewAdapter {

		public SupplyListAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean loadMoreEnable() {
			// Always true; whether more rows remain is reported after each response through
			// loadMoreComplete.
			return true;
		}

		@Override
		public int numberOfItemInSection(int sectionIndex) {
			return mSpplyInfosArr.size();
		}

		@Override
		public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.single_line_text_view, parent, false);
			}
			JSONObject itemData = mSpplyInfosArr.get(position);
			TextView contentText = (TextView) ViewHolder.get(convertView, R.id.single_title);
			contentText.setText(itemData.optString("name"));
			return convertView;
		}

		@Override
		public void onLoadMore() {
			// Advances the page before requesting it; onFail lowers it back if the request fails.
			mPage++;
			loadInfo();
		}

		@Override
		public void onItemClick(int position, int section) {
			JSONObject data = mSpplyInfosArr.get(position);
			Intent intent = new Intent();
			// optString yields an empty string for a missing key, so the caller may receive "" for
			// either extra.
			intent.putExtra("id", data.optString("supplier_id"));
			intent.putExtra("name", data.optString("name"));
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

	}
}
