/*
 * Shows the user's saved bank accounts, fetched from the server, followed by a single row for
 * adding a new card. Each time the fragment resumes it clears `mInfosArr` and requests the list
 * again, so the list is rebuilt on every return to this screen. `mInfosArr` backs the first
 * adapter section and `mIsEdit` decides whether each row shows its delete icon; the edit item in
 * the navigation bar flips `mIsEdit`. Tapping an account hands it back to the calling activity as
 * the result and closes this screen. Tapping the add row opens `WealthBankCardAddFragment`.
 */
package com.weltaren.Wealth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.Wealth.model.BankInfo;
import com.weltaren.api.Wealth.AccountDeleteTask;
import com.weltaren.api.Wealth.WealthGetMyBankListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WealthMyAccountListFragment extends ListViewFragment implements View.OnClickListener {
    TextView mEditView;
    ArrayList<BankInfo> mInfosArr = new ArrayList<>();
    BankListAdapter mBankListAdapter;
    /**
     * When true, every account row shows its delete icon. Only the edit item's click handler
     * changes it, and each change is followed by a redraw.
     */
    Boolean mIsEdit = false;
    /**
     * Copied from the list response. Nothing in this class reads it.
     */
    Boolean mNeedImageCode = false;
    /**
     * Image URL from the list response. `onClick` forwards it to the add-card screen, but only
     * when it is non-empty.
     */
    String mCodeImageURL;
    /**
     * The result is appended to `mInfosArr`, not written over it, so the caller must clear the
     * list first or entries repeat. `onResume` does this clearing.
     */
    void getBankListInfosRequest(){
        WealthGetMyBankListTask task = new WealthGetMyBankListTask(mContext){
            @Override
            public void getMyBankListSuccess(ArrayList<BankInfo> infos,Boolean needImageCode,String imageUrl) {
                mInfosArr.addAll(infos);
                mNeedImageCode = needImageCode;
                mCodeImageURL = imageUrl;
                mBankListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
                // On failure the list is left as it was and the base fragment is told the page
                // failed to load.
                setPageLoadFail(true);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied and redrawn before the new request. This way stale rows, such as the
        // list from before a card was added, are not shown while the request runs.
        mInfosArr.clear();
        // The adapter is built in `initialize`. This check skips the redraw when the adapter does
        // not exist yet.
        if (mBankListAdapter != null){
            mBankListAdapter.notifyDataSetChanged();
        }
        getBankListInfosRequest();
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("我的账户");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        mEditView = getNavigationBar().setNavigationItem("编辑",null,1);
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until the adapter exists. After that it flips edit mode,
                // redraws so the delete icons appear or hide, and swaps the label between its two
                // texts.
                if (mBankListAdapter != null){
                    mIsEdit = !mIsEdit;
                    mBankListAdapter.notifyDataSetChanged();
                    mEditView.setText(mIsEdit ? "完成" : "编辑");
                }
            }
        });
        mEditView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        mBankListAdapter = new BankListAdapter(mContext);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setAdapter(mBankListAdapter);
    }


    /**
     * The add-card screen is started with an argument bundle that is empty unless the server sent
     * an image URL.
     */
    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(mCodeImageURL)){
            args.putString("com.qianseit.EXTRA_VALUE",mCodeImageURL);
        }
        startActivity(WealthBankCardAddFragment.class,args);
    }

    /**
     * The adapter has two sections. Section 0 holds one row per account and section 1 holds
     * exactly one add row. The view type equals the section number, so a recycled view always
     * comes from the matching layout.
     */
    class BankListAdapter extends AbsListViewAdapter {

        public BankListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            return 2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            if (section == 0){
                return mInfosArr.size();
            }
            // Section 1 always has one row, so the add row is shown even when there are no
            // accounts. This is also why the empty view is turned off below.
            return 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 2;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            return false;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int groupPosition) {
            if (section == 0){
                return 0;
            }
            return 1;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (section == 0){
                if (convertView == null){
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_bank_card,parent,false);
                }
                final BankInfo info = mInfosArr.get(position);
                ImageView iconImage = (ImageView) ViewHolder.get(convertView,R.id.iv_icon);
                ImageLoaderUtil.displayCircleImage(iconImage, info.getImgPath());
                TextView titleText = (TextView) ViewHolder.get(convertView,R.id.tv_title);
                titleText.setText(info.getReal_name()+"   "+info.getBank_name());

                TextView contentText = (TextView) ViewHolder.get(convertView,R.id.tv_content);
                ImageView deleteImage = (ImageView) ViewHolder.get(convertView,R.id.delete_account);
                // The row position is stored on the icon and read back when it is clicked. A
                // recycled view therefore deletes the account it currently shows.
                deleteImage.setTag(position);
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int selectIndex = (int) v.getTag();
                        AccountDeleteTask task = new AccountDeleteTask(mContext) {
                            @Override
                            public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
                                // On server success, the entry at the index captured at click time
                                // is removed and the list is redrawn.
                                mInfosArr.remove(selectIndex);
                                mBankListAdapter.notifyDataSetChanged();
                            }
                        };
                        // The bank id is taken from the same index before the task starts. Server
                        // errors are shown as alerts, and the list is left unchanged.
                        task.bankID = mInfosArr.get(selectIndex).getBank_id();
                        task.setShouldAlertErrorMsg(true);
                        task.setShouldShowLoadingDialog(true);
                        task.start();
                    }
                });
                deleteImage.setVisibility(mIsEdit ? View.VISIBLE :View.GONE);
                // For bank type "2", the number is shown as it arrives and the card-type label is
                // hidden. Any other type gets its number formatted by `Run.formatBankCardNumber`
                // and the label is shown.
                if (info.getBank_type().equals("2")){
                    contentText.setText(info.getBank_num());
                    ViewHolder.get(convertView,R.id.card_type).setVisibility(View.GONE);
                }else {
                    contentText.setText(Run.formatBankCardNumber(info.getBank_num()));
                    ViewHolder.get(convertView,R.id.card_type).setVisibility(View.VISIBLE);
                }
            }else {
                if (convertView == null){
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_add_bank_item,parent,false);
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            if (section == 0){
                // The chosen account is marked selected and passed back whole under the "Data"
                // extra, with `RESULT_OK`. The host activity is then finished.
                BankInfo info = mInfosArr.get(position);
                Intent intent = new Intent ();
                info.setSelected(true);
                intent.putExtra("Data", info);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }else {
                // The add row opens the add-card fragment in a new activity with no arguments,
                // unlike `onClick`, which may pass the image URL.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext,WealthBankCardAddFragment.class));
            }
        }
    }
}
