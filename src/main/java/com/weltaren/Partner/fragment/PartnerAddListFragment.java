/*
 * Lists the ways to add a member, taken from the local array returned by
 * AddPartnerTypeInfo.getLocalInfosArr(). Each row shows that entry's icon, title and subtitle. A
 * row tap is dispatched on the entry's type: 1 opens a share dialog with the user's mobile and
 * invite URL, 2 opens AccountTwoCodeFragment, 3 opens StoreAccountAddVipFragment, and any other
 * value does nothing. The inner adapter reads the fragment's mInfosArr directly, so both use one
 * list.
 */
package com.weltaren.Partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Partner.model.AddPartnerTypeInfo;
import com.weltaren.R;
import com.weltaren.share.view.ShareDialog;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class PartnerAddListFragment extends ListViewFragment {
    /**
     * Filled when the fragment object is constructed, so the rows are ready before initialize
     * attaches the adapter.
     */
    ArrayList<AddPartnerTypeInfo> mInfosArr = AddPartnerTypeInfo.getLocalInfosArr();
    AddListAdapter mAdapter;


    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base setup runs first, and every line after it works on mListView.
        super.initialize(inflater, container, savedInstanceState);
        // ListView divider height is in pixels, so rows are separated by a 1 px line.
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mAdapter = new AddListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        getNavigationBar().setTitle("新增会员");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray),
                0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
    }


    /**
     * A single-section adapter; the section arguments it receives are ignored.
     */
    class AddListAdapter extends AbsListViewAdapter {


        public AddListAdapter(Context context) {
            super(context);
        }


        @Override
        public int numberOfItemInSection(int sec) {
            // The row count is the full array size for whatever section is asked, so one section
            // is assumed.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is; only a missing one is inflated, and the three
            // fields below are always overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.add_partner_list_item, parent, false);
            }
            // position indexes mInfosArr directly, so row order matches the local array order.
            AddPartnerTypeInfo addPartnerTypeInfo = mInfosArr.get(position);
            ((ImageView) ViewHolder.get(convertView, R.id.add_image)).setImageDrawable(getDrawable(addPartnerTypeInfo.drawableID));
            ((TextView) ViewHolder.get(convertView, R.id.add_title)).setText(addPartnerTypeInfo.title);
            ((TextView) ViewHolder.get(convertView, R.id.add_sub_title)).setText(addPartnerTypeInfo.subTitle);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // The type field, not the row position, picks the action, so reordering the local
            // array keeps each row's behaviour.
            int type = mInfosArr.get(position).type;
            switch (type) {
                case 1:
                    // Same share setup as the image screen: the dialog's QR-code option opens
                    // AccountTwoCodeFragment through mCallBack, set before show().
                    ShareDialog shareDialog = new ShareDialog(mContext);
                    shareDialog.setSharedTitle(getString(R.string.app_name));
                    shareDialog.setSharedContent(UserInfo.getLoginUserInfo().mobile + "邀请您成为会员");
                    shareDialog.mCallBack = new ShareDialog.DialogCallBack() {
                        @Override
                        public void qrCodeInviteCallBack() {
                            startActivity(AccountTwoCodeFragment.class);
                        }
                    };
                    shareDialog.setSharedURL(UserInfo.getLoginUserInfo().inviteURL);
                    shareDialog.show();
                    break;
                case 2:
                    startActivity(AccountTwoCodeFragment.class);
                    break;
                case 3:
                    // Type 3 opens StoreAccountAddVipFragment, while the image screen's add entry
                    // opens AccountAddVipFragment.
                    startActivity(StoreAccountAddVipFragment.class);
                    break;
            }
        }
    }
}
