/*
 * Shows a paged list of partner members in one of four modes, set by the EXTRA_VALUE int in the
 * bundle: NO_GROUP, GROUP (one group's members), SEARCH (keyword results) or ADD (a multi-select
 * picker for adding members to a group). Every refresh goes through loadInfo, which reuses one
 * PartnerListTask and puts its pages into mInfosArr, the list the inner Adapter draws. Callers set
 * mPage, mKeyWord and mGroupID before calling it. Outside ADD mode, a row's group button opens a
 * dialog that moves that member through MovePartnerToGroupTask, and tapping a row opens its detail
 * screen. In ADD mode, taps toggle selection and a save button sends the selection through
 * AddPartnerToGroupTask. A GROUP screen opens an ADD screen for a result, and on success it
 * reloads and sends PARTNER_ADD_ACTION as a local broadcast.
 */
package com.weltaren.Partner.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.Partner.view.StoreSelectGroupDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.AddPartnerToGroupTask;
import com.weltaren.api.Partner.MovePartnerToGroupTask;
import com.weltaren.api.Partner.PartnerListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerListFragment extends AppBaseFragment implements TextWatcher, View.OnClickListener{
    /**
     * Mode values for mType. mType starts as GROUP, but initialize always overwrites it from the
     * bundle.
     */
    public final static int NO_GROUP = 1;
    public final static int GROUP = 2;
    public final static int SEARCH =3;
    public final static int ADD = 4;
    /**
     * Action of the local broadcast sent after members have been added to a group, so receivers
     * registered for it can refresh.
     */
    public final static String PARTNER_ADD_ACTION = "partnerAdd";

    /**
     * Page number for the next list request, starting at 1. Setting it to 1 replaces the list;
     * load-more increments it, and a failed load-more decrements it again.
     */
    int mPage = 1;

    EditText mSearchEditText;
    TextView mSelectDayView;
    Button mSearchButton;

    ListView mListView;
    Adapter mAdapter;
    ArrayList<PartnerListInfo> mInfosArr = new ArrayList<>();
    PartnerListInfo mSelectInfo;
    /**
     * Built on the first group-button tap and then reused. Its callback reads mSelectIndex only
     * when a group is confirmed, so it acts on the row tapped most recently.
     */
    StoreSelectGroupDialog mGroupDialog;
    /**
     * Position of the row whose group button was last tapped, taken from that button's tag.
     */
    int mSelectIndex = 0;
    /**
     * Target group in ADD mode, passed in under addID by the GROUP screen that opened this one.
     */
    int mAddGroupID;

    /**
     * Group list passed in by the caller, used to build the move dialog's choices. It is not
     * assigned in ADD mode.
     */
    ArrayList<PartGroupListInfo> mGroupInfosArr;
    /**
     * Built lazily and reused for the first load, every refresh and every page; loadInfo sets its
     * fields again before each start.
     */
    PartnerListTask mListTask;

    int mType = GROUP;
    /**
     * Assigned only in GROUP mode and otherwise stays 0. It is sent as the group filter with every
     * list request.
     */
    int mGroupID = 0;
    /**
     * Keyword sent with each list request. It is set by the search action or the SEARCH extra and
     * cleared by the clear button.
     */
    String mKeyWord;
    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.partner_list_fragment);
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // The clear button is hidden until the box holds text, and afterTextChanged keeps it in
        // step. Tapping it empties the box and the keyword and reloads page 1.
        mSearchButton = findViewById(R.id.search_btn);
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
                mPage = 1;
                mKeyWord = "";
                loadInfo();
            }
        });
        mSearchEditText = findViewById(R.id.search_text);
        // A search starts only on the keyboard's search action. With an empty box it shows a
        // prompt and still returns true, so the action is consumed and no request is made.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String searchText = mSearchEditText.getText().toString();
                    if (TextUtils.isEmpty(searchText)){
                        Run.alert(mContext, "请输入关键字");
                        return true;
                    }
                    mKeyWord = searchText;
                    mPage = 1;
                    loadInfo();
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(this);

        mListView = findViewById(R.id.list_view);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        // Mode decides the title, the bottom bars and the row layout, and which group list is read
        // from the bundle.
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE");

        if (mType != NO_GROUP) {
            if (mType == GROUP) {
                mGroupID = getExtraIntFromBundle("com.qianseit.EXTRA_ID");
                String title = getExtraStringFromBundle("name");
                getNavigationBar().setTitle(title);
                mGroupInfosArr = getBundle().getParcelableArrayList("info");
                findViewById(R.id.add_group_bottom).setVisibility(View.VISIBLE);
                // Opens another instance of this fragment in ADD mode for the same group. Request
                // code 1001 is matched in onActivityResult.
                findViewById(R.id.add_partner_to_group).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, PartnerListFragment.class)
                                .putExtra("com.qianseit.EXTRA_VALUE", ADD).putExtra("addID", mGroupID), 1001);
                    }
                });
            } else if (mType == SEARCH){
                getNavigationBar().setTitle("搜索成员");
                mKeyWord = getExtraStringFromBundle("keyWord");
                mSearchEditText.setText(mKeyWord);
                // Puts the cursor after the prefilled keyword. It passes 0 when the keyword is
                // null or empty, so length is never called on null.
                mSearchEditText.setSelection(TextUtils.isEmpty(mKeyWord) ? 0: mKeyWord.length());
                mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE: View.VISIBLE);
                mGroupInfosArr = getBundle().getParcelableArrayList("info");
            } else if (mType == ADD){
                getNavigationBar().setTitle("未分组成员");
                mAddGroupID = getExtraIntFromBundle("addID");
                findViewById(R.id.save_select_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.save_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the list is reloaded from page 1, which drops the entries now
                        // in the group. RESULT_OK is set so the GROUP screen that opened this one
                        // reloads when it returns.
                        AddPartnerToGroupTask addTask = new AddPartnerToGroupTask(mContext) {
                            @Override
                            public void addPartnerToGroupResult(Boolean result) {
                                Run.alert(mContext, "添加成功");
                                mPage = 1;
                                loadInfo();
                                mActivity.setResult(Activity.RESULT_OK);
                            }
                        };
                        addTask.setShouldShowLoadingDialog(true);
                        addTask.setShouldAlertErrorMsg(true);
                        // Passes the whole loaded list; which members to add is carried by each
                        // entry's isSelect flag.
                        addTask.mInfosArr = mInfosArr;
                        addTask.groupID = String.valueOf(mAddGroupID);
                        addTask.start();
                    }
                });
                // Select-all marks only the entries loaded so far; members on pages not yet
                // fetched stay unselected.
                TextView rightNavigationItem = getNavigationBar().setNavigationItem("全选", null, 1);
                rightNavigationItem.setTextColor(getColor(R.color.black));
                rightNavigationItem.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mInfosArr.size() == 0)
                            return;
                        for (int i = 0; i < mInfosArr.size(); i ++){
                            mInfosArr.get(i).isSelect = true;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            mGroupInfosArr = getBundle().getParcelableArrayList("info");
            getNavigationBar().setTitle("全部会员");
        }

        loadInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ADD screen's result (request 1001 with RESULT_OK) triggers a reload from page 1
        // and the local broadcast.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
            mPage = 1;
            loadInfo();
            sendRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void sendRefresh(){
        // Sends an intent with only the PARTNER_ADD_ACTION action and no extras, through the
        // activity's LocalBroadcastManager.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction(PARTNER_ADD_ACTION);

        localBroadcastManager.sendBroadcast(intent);
    }
    /**
     * Hides the keyboard, then starts the shared task with the current keyword, user, page and
     * group. The loading dialog shows only for page 1, so load-more stays inline.
     */
    void loadInfo(){
        Run.hideSoftInputMethod(mContext, mSearchEditText);
        if (mListTask == null){
            mListTask = new PartnerListTask(mContext){
                @Override
                public void getInfoSuccess(ArrayList<PartnerListInfo> gInfoArr, int rowCount) {
                    // Page 1 replaces the list and later pages append to it. Load-more stays on
                    // while fewer than rowCount entries are held: with rowCount 45 and 15 per
                    // page, page 3 brings the list to 45 and turns it off.
                    if (mPage == 1){
                        mInfosArr.clear();
                    }
                    mInfosArr.addAll(gInfoArr);
                    // The adapter is created on the first success, so the list view gets its
                    // adapter only once data has arrived.
                    if (mAdapter == null){
                        mAdapter = new Adapter(mActivity);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.loadMoreComplete(mInfosArr.size() >= rowCount ? false : true);
                }

                @Override
                public void onFail(HttpJsonAsyncTask request, JSONObject jsonObj) {
                    super.onFail(request, jsonObj);
                    setPageLoading(false);
                    // A failed load-more rolls mPage back (3 to 2) and keeps load-more on, so the
                    // next attempt asks for page 3 again. A failed first load shows the page's
                    // fail state instead.
                    if (mAdapter != null && mAdapter.isLoadingMore()){
                        mPage -- ;
                        mAdapter.loadMoreComplete(true);
                    } else{
                        setPageLoadFail(true);
                    }
                }
            };
        }
        mListTask.keyWord = mKeyWord;
        mListTask.userID = UserInfo.getLoginUserInfo().memberID;
        mListTask.setPage(mPage);
        mListTask.setShouldShowLoadingDialog(mPage == 1 ? true: false);
        mListTask.groupID = String.valueOf(mGroupID);
        mListTask.start();
    }

    @Override
    public void onClick(View v) {
        // Only the row's group button is acted on; its tag is the row position set in
        // getViewForIndexPath.
        if (v.getId() == R.id.select_group){
            mSelectIndex = (Integer) v.getTag();
            if (mGroupDialog == null){
                ArrayList<PartGroupListInfo> partGroupListInfos = new ArrayList<>();
                // Copies the caller's list so the removals below leave mGroupInfosArr unchanged.
                partGroupListInfos.addAll(mGroupInfosArr);
                // The built-in "全部会员" entry (empty group id) is no group to move a member into.
                for (int i = partGroupListInfos.size() - 1; i >= 0; i--) {
                    // Walks backward so removing an entry does not shift the indexes still to be
                    // checked.
                    if (TextUtils.isEmpty(partGroupListInfos.get(i).groupID)) partGroupListInfos.remove(i);
                }
                // An extra choice with group id -1 is appended only when viewing a group.
                if (mType == GROUP) {
                    PartGroupListInfo partGroupListInfo = new PartGroupListInfo();
                    partGroupListInfo.groupID = "-1";
                    partGroupListInfo.groupName = "未分组";
                    partGroupListInfo.isSelect = false;
                    partGroupListInfos.add(partGroupListInfo);
                }
                mGroupDialog = new StoreSelectGroupDialog(mContext, R.style.select_bottom_dialog, partGroupListInfos);
                mGroupDialog.mCallBack = new StoreSelectGroupDialog.ConfirmCallBack() {
                    @Override
                    public void confirmSelectAction(String groupID) {
                        MovePartnerToGroupTask groupTask = new MovePartnerToGroupTask(mContext) {
                            @Override
                            public void movePartnerResult(Boolean result) {
                                // Outside search, the moved member no longer belongs in this view,
                                // so its row is removed in place. Search results are reloaded from
                                // page 1 instead.
                                if (mType != SEARCH) {
                                    mInfosArr.remove(mSelectIndex);
                                    mAdapter.notifyDataSetChanged();
                                    mGroupDialog.dismiss();
                                } else {
                                    mGroupDialog.dismiss();
                                    mPage = 1;
                                    loadInfo();
                                }
                            }
                        };
                        // In GROUP mode the current group is the one on screen; in other modes the
                        // chosen id is sent as both the current and the target group.
                        groupTask.currentGroupID = mType == GROUP ? String.valueOf(mGroupID): groupID;
                        groupTask.otherID = groupID;
                        groupTask.memberID = mInfosArr.get(mSelectIndex).memberID;
                        groupTask.setShouldAlertErrorMsg(true);
                        groupTask.setShouldShowLoadingDialog(true);
                        groupTask.start();
                    }
                };
            }
            mGroupDialog.show();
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
        // Shows the clear button exactly when the search box holds text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText())  ? View.GONE: View.VISIBLE);
    }

    /**
     * Draws mInfosArr directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class Adapter extends AbsListViewAdapter{

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onLoadMore() {
            // Asks for the next page; loadInfo appends it and onFail rolls the page back if the
            // request fails.
            mPage ++;
            loadInfo();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-view text each time this is asked, then always allows the empty view.
            getEmptyTextView().setText("暂无团队信息");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.partner_list_item, parent, false);
            }
            PartnerListInfo info = mInfosArr.get(position);
            ImageLoaderUtil.displayCircleImage(ViewHolder.<ImageView>get(convertView, R.id.partner_avatar), info.avatar, R.drawable.default_avatar);
            TextView mobileView = ViewHolder.get(convertView, R.id.partner_mobile);
            // Row views carry their entry as tag and send clicks to the fragment's onClick, which
            // acts only on the group button.
            mobileView.setTag(info);
            mobileView.setText(info.mobile);
            mobileView.setOnClickListener(PartnerListFragment.this);

            TextView remarkText = ViewHolder.get(convertView, R.id.partner_remark);
            remarkText.setText(info.remark);
            remarkText.setTag(info);
            remarkText.setOnClickListener(PartnerListFragment.this);

            ImageView editorView = ViewHolder.get(convertView, R.id.remark_button);
            editorView.setTag(info);
            editorView.setOnClickListener(PartnerListFragment.this);

            TextView teamText = ViewHolder.get(convertView, R.id.partner_team);
            teamText.setText("团队" + info.nums +"人");
            TextView commisoonText = ViewHolder.get(convertView, R.id.partner_commision);
            commisoonText.setText("￥" + info.income);
            teamText.setTag(info);
            teamText.setOnClickListener(PartnerListFragment.this);

            ImageView selectView = ViewHolder.get(convertView, R.id.partner_select);
            View remarkLayout = ViewHolder.get(convertView, R.id.remark_layout);
            TextView selectGroup = ViewHolder.get(convertView, R.id.select_group);
            selectGroup.setOnClickListener(PartnerListFragment.this);
            // Tag is the row position, which onClick uses to find the member to move.
            selectGroup.setTag(position);
            // In ADD mode the row shows a selection mark from isSelect and hides the remark and
            // group controls. mType changes only in initialize, so recycled rows never need these
            // reset.
            if (mType == ADD) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setImageDrawable(getDrawable(info.isSelect ? R.drawable.selected: R.drawable.unselect));
                remarkLayout.setVisibility(View.GONE);
                selectGroup.setVisibility(View.GONE);
            }


            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // In ADD mode a tap flips the entry's selection and redraws. Otherwise it opens the
            // detail screen with the entry as a parcelable.
            if (mType == ADD){
                PartnerListInfo info = mInfosArr.get(position);
                info.isSelect = !info.isSelect;
                mAdapter.notifyDataSetChanged();
            } else {
                PartnerListInfo info = mInfosArr.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("partnerInfo", info);
                startActivity(PartnerDetailFragment.class, bundle);
            }
        }
    }
}
