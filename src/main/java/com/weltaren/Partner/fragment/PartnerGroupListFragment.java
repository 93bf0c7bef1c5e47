/*
 * Shows the member groups as a sectioned list under a search header, and opens member lists,
 * member details or group editing from it. initialize builds the navigation bar and search header,
 * then calls onReloadPage, which calls loadInfo to fetch the groups with GetPartnerGroupListTask.
 * The success callback fills mInfosArr, and GroupListAdapter reads that list directly on every
 * redraw. loadInfo runs again on pull-to-refresh and when a local "partnerAdd" broadcast arrives.
 * The receiver for that broadcast is registered at the end of initialize and unregistered in
 * onDestroy.
 */
package com.weltaren.Partner.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.GetPartnerGroupListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerGroupListFragment extends ListViewFragment implements TextWatcher, View.OnClickListener {

    /**
     * Written only by the load callback and read by the adapter: index i holds the group drawn in
     * section i + 1. The same list is also passed as the "info" extra to PartnerListFragment.
     */
    ArrayList<PartGroupListInfo> mInfosArr = new ArrayList<>();
    GroupListAdapter mListAdapter;
    EditText mSearchEditText;
    Button mSearchButton;
    int mPage = 1;
    /**
     * Stays null until receiveRefreshBroadcast runs, so onDestroy checks it before unregistering.
     */
    public LocalBroadcastManager mBroadCastManager;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("会员管理");

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        // Navigation item 0 is the back button; the add button below uses item 1.
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        View headerView = View.inflate(mContext, R.layout.search_header_layout, null);
        mSearchButton = headerView.findViewById(R.id.search_btn);
        // The clear button is hidden while the field is empty; afterTextChanged shows or hides it
        // as the text changes.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                mSearchEditText.setText("");
            }
        });
        mSearchEditText = headerView.findViewById(R.id.search_text);
        mSearchEditText.setHint("请输入关键字搜索会员");
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty keyword shows an alert and consumes the action without opening the
                    // search results.
                    if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                        Run.alert(mContext, "请输入关键字");
                        return true;
                    }
                    // Opens PartnerListFragment in mode 3 with the keyword and all groups;
                    // onItemClick uses modes 1 and 2 for group taps.
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, PartnerListFragment.class).putExtra("com.qianseit.EXTRA_VALUE", 3).putExtra("keyWord", mSearchEditText.getText().toString()).putParcelableArrayListExtra("info", mInfosArr));
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(this);
        // The header is added before any adapter exists, because the adapter is created only on
        // the first successful load.
        mListView.addHeaderView(headerView);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        // Shows the page-loading state and starts the first fetch.
        onReloadPage();
        Drawable addIcon = getDrawable(R.drawable.add_my_member);
        getNavigationBar().setNavigationItem("", addIcon, 1).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(AddPartnerImageFragmetn.class);
            }
        });
        // Registered last, after the first load has been started.
        receiveRefreshBroadcast();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPage = 1;
        loadInfo();
    }

    @Override
    public boolean hasRefresh() {
        return true;
    }

    public void receiveRefreshBroadcast() {
        // LocalBroadcastManager delivers only within this app's process, so the receiver hears
        // only in-app senders such as PartnerIntroFragment.
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("partnerAdd");
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    // Reloads the group list when a partner is added or moved elsewhere
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting mCurPage makes the next successful load clear the old groups before adding
            // the new ones.
            mCurPage = 1;
            loadInfo();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    /**
     * Starts one asynchronous fetch. Results arrive on the callbacks below, which update the
     * shared list and end any loading or refresh indicator.
     */
    void loadInfo() {
        GetPartnerGroupListTask task = new GetPartnerGroupListTask(mContext) {
            @Override
            public void getPartnerGroupListSuccess(ArrayList<PartGroupListInfo> infosArr) {
                setPageLoading(false);
                // When mCurPage is 1 the old groups are dropped first, so a reload does not
                // duplicate sections; on any other page the results are appended.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);
                // The adapter is created and attached on the first success only; later loads just
                // notify it of the changed list.
                if (mListAdapter == null) {
                    mListAdapter = new GroupListAdapter(mContext);
                    mListView.setAdapter(mListAdapter);
                } else {
                    mListAdapter.notifyDataSetChanged();
                }
                // Loads also start from onReloadPage and the broadcast, so the refresh indicator
                // is closed only if a pull-to-refresh is active.
                if (isRefreshing()) {
                    refreshComplete();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask syncTask, JSONObject resultObj) {
                // The base class handling runs first, then both loading indicators are cleared, as
                // on success.
                super.onFail(syncTask, resultObj);
                setPageLoading(false);
                if (isRefreshing()) {
                    refreshComplete();
                }
            }
        };
        task.start();
    }

    class GroupListAdapter extends AbsListViewAdapter {

        public GroupListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            // One extra section for the fixed edit entry: with 3 groups there are 4 sections, and
            // section 0 is the entry.
            return mInfosArr.size() + 1;
        }

        // Section 0 holds a single item; an expanded group adds one item per member
        @Override
        public int numberOfItemInSection(int i) {
            if (i == 0) {
                return 1;
            }
            // Section i shows group i − 1, because section 0 is the edit entry.
            PartGroupListInfo info = mInfosArr.get(i - 1);
            if (info.isExpand) {
                // For example, an expanded group with 4 members gives 5 items: the group row at
                // position 0 plus 4 member rows.
                return 1 + info.listInfos.size();
            }
            return 1;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // The type depends only on the position: 1 is a header-style row (the edit entry or a
            // group row) and 0 is a member row.
            int viewType = getItemViewTypeForIndexPath(position, section, 0);
            if (viewType == 1) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(PartnerGroupListFragment.this.mContext).inflate(R.layout.partner_group_item_view, parent, false);
                }
                ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.group_icon);
                TextView countTextView = (TextView) ViewHolder.get(convertView, R.id.member_count);
                ImageView arrowImage = (ImageView) ViewHolder.get(convertView, R.id.arrow);
                TextView groupNameTextView = (TextView) ViewHolder.get(convertView, R.id.group_name);
                View line_view = ViewHolder.get(convertView, R.id.line_view);

                // Section 0 is the "编辑分组" entry with an arrow and a divider. Both branches set the
                // visibility of every child, because a recycled view may come from the other
                // branch.
                if (section != 0) {
                    PartGroupListInfo info = mInfosArr.get(section - 1);
                    groupNameTextView.setText(info.groupName);
                    countTextView.setText(info.count);
                    imageView.setVisibility(View.VISIBLE);
                    // The icon shows whether the group is expanded.
                    Drawable drawable = PartnerGroupListFragment.this.getDrawable(info.isExpand ? R.drawable.member_expand : R.drawable.member_no_expand);
                    imageView.setImageDrawable(drawable);
                    countTextView.setVisibility(View.VISIBLE);
                    arrowImage.setVisibility(View.GONE);
                    line_view.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.GONE);
                    countTextView.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.VISIBLE);
                    line_view.setVisibility(View.VISIBLE);
                    groupNameTextView.setText("编辑分组");
                }
                return convertView;
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(PartnerGroupListFragment.this.mContext).inflate(R.layout.partner_list_item_view, parent, false);
                }
                // Position 0 is the group row, so member rows start at position 1 and map to
                // listInfos index position − 1.
                PartnerListInfo info = mInfosArr.get(section - 1).listInfos.get(position - 1);
                ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.avatar);
                ImageLoaderUtil.displayCircleImage(imageView, info.avatar);
                TextView nameTextView = (TextView) ViewHolder.get(convertView, R.id.member_name);
                TextView countTextView = (TextView) ViewHolder.get(convertView, R.id.member_count);
                nameTextView.setText(info.name);
                // The count is formatted into a fixed text around info.nums.
                countTextView.setText("团队" + info.nums + "人");
                return convertView;
            }
        }

        @Override
        public int numberOfItemViewTypes() {
            // With two view types, ListView recycles group rows and member rows separately, so
            // each convertView matches the layout expected for its type.
            return 2;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int defaultType) {
            if (position == 0) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Section 0 opens group editing. In other sections, position 0 opens the group's member
         * list and other positions open a member's detail.
         */
        @Override
        public void onItemClick(int position, int section) {
            if (section != 0) {
                if (position == 0) {
                    PartGroupListInfo info = mInfosArr.get(section - 1);
                    // A group with an empty groupID opens mode 1 with every group; a group with an
                    // ID opens mode 2 with its ID, its name and the other groups.
                    if (TextUtils.isEmpty(info.groupID)) {
                        startActivity(AppBaseActivity.getIntentWithFragment(PartnerGroupListFragment.this.mContext, PartnerListFragment.class).putExtra("com.qianseit.EXTRA_VALUE", 1).putParcelableArrayListExtra("info", mInfosArr));
                    } else {
                        // Copies every group except the tapped one. For example, with 3 groups,
                        // tapping section 2 (index 1) passes indices 0 and 2.
                        ArrayList<PartGroupListInfo> arr = new ArrayList<>();
                        for (int i = 0; i < mInfosArr.size(); i++) {
                            if (i != section - 1) {
                                arr.add(mInfosArr.get(i));
                            }
                        }
                        // Integer.valueOf parses groupID, so a non-numeric ID throws
                        // NumberFormatException here.
                        startActivity(AppBaseActivity.getIntentWithFragment(PartnerGroupListFragment.this.mContext, PartnerListFragment.class).putExtra("com.qianseit.EXTRA_VALUE", 2).putExtra("com.qianseit.EXTRA_ID", Integer.valueOf(info.groupID)).putExtra("name", info.groupName).putParcelableArrayListExtra("info", arr));
                    }
                } else {
                    // The tapped member is passed whole as a Parcelable under "partnerInfo".
                    PartnerListInfo info = mInfosArr.get(section - 1).listInfos.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("partnerInfo", info);
                    startActivity(PartnerDetailFragment.class, bundle);
                }
            } else {
                startActivity(PartnerEditGroupListFragment.class);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Reads the field again, not s, and shows the clear button only while there is text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
