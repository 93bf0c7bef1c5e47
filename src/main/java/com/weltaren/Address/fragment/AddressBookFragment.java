/*
 * Shows the member's receiver addresses in a list loaded from the server, and reloads the list
 * after any add, edit or delete. initialize sets up the navigation bar, the list and the add
 * button, then calls onReloadPage, whose task replaces mInfosArr and notifies AddressAdapter. Add
 * and edit both open AccountAddressAddFragment for a result: request code 1001 with a true flag
 * for add, and 1002 with a false flag for edit. onActivityResult reloads the list on RESULT_OK. In
 * picker mode a row tap ends the hosting activity with the chosen address instead of opening the
 * editor.
 */
package com.weltaren.Address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Address.api.GetDeleteAddrTask;
import com.weltaren.Address.api.GetMemberAddressListTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shopping member's receiver addresses. With the boolean extra "com.qianseit.EXTRA_VALUE" set
 * it is a picker: tapping an address returns its JSON text as "com.qianseit.EXTRA_DATA".
 * Otherwise tapping an address edits it.
 */
public class AddressBookFragment extends AppBaseFragment {

    /**
     * Rows of the list, rebuilt in full by each successful load. The adapter reads this list
     * directly, so it is changed only in the load callback, which calls notifyDataSetChanged right
     * after.
     */
    ArrayList<JSONObject> mInfosArr = new ArrayList<>();
    AddressAdapter mAdapter;
    /**
     * Read once in initialize. It decides both the title and what a row tap does.
     */
    boolean mIsSelect;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsSelect = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
        getNavigationBar().setTitle(mIsSelect ? "选择收货地址" : "收货地址");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.address_book_fragment);
        ListView listView = findViewById(R.id.address_book_list);
        // The adapter must exist before onReloadPage runs, because the load callback notifies it.
        mAdapter = new AddressAdapter(mContext);
        listView.setAdapter(mAdapter);
        findViewById(R.id.address_book_add).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Request code 1001 marks an add, and the extra is true for add and false for edit
                // (see editAddress). onActivityResult uses the code to decide whether to reload.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, AccountAddressAddFragment.class)
                        .putExtra("com.qianseit.EXTRA_ID", true), 1001);
            }
        });
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The page shows its loading state until the task answers. A failure switches it to the
        // load-failed state instead.
        setPageLoading(true);
        GetMemberAddressListTask task = new GetMemberAddressListTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                setPageLoading(false);
                // The list is cleared before refilling so a reload never duplicates rows. A
                // response without "receiver" leaves the list empty, and the empty view then
                // shows.
                mInfosArr.clear();
                JSONArray array = jsonObject.optJSONArray("receiver");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        mInfosArr.add(array.optJSONObject(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    /**
     * Deletes one address by its server id. The task shows its own loading dialog and error alert,
     * and on success the whole list is reloaded rather than the row being removed locally.
     */
    void deleteAddressRequest(String addrID) {
        GetDeleteAddrTask task = new GetDeleteAddrTask(mContext) {
            @Override
            public void deleteAddrSuccess(Boolean success) {
                Run.alert(mContext, "删除收货地址成功");
                onReloadPage();
            }
        };
        task.addrID = addrID;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * Request code 1002 with the false flag and the address as JSON text, so the form gets the
     * address's fields as a string.
     */
    void editAddress(JSONObject address) {
        startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, AccountAddressAddFragment.class)
                .putExtra("com.qianseit.EXTRA_ID", false)
                .putExtra("com.qianseit.EXTRA_DATA", address.toString()), 1002);
    }

    /**
     * An added, edited or deleted address reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to a reload. Any other result code, such as a cancelled form,
        // leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            onReloadPage();
        }
    }

    /**
     * Single-section adapter over mInfosArr. Row views are recycled through convertView, and their
     * child views are found through ViewHolder.
     */
    class AddressAdapter extends AbsListViewAdapter {

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.address_book_item, parent, false);
            }
            // Declared final because the click listeners below capture this row's address. They
            // are set again on every bind, so a recycled view never acts on the row it showed
            // before.
            final JSONObject address = mInfosArr.get(position);
            TextView nameView = ViewHolder.get(convertView, R.id.address_item_name);
            // Name and mobile are separated by two spaces. In the next line, area text and street
            // address are joined with no separator.
            nameView.setText(address.optString("name") + "  " + address.optString("mobile"));
            TextView detailView = ViewHolder.get(convertView, R.id.address_item_detail);
            detailView.setText(address.optString("txt_area") + address.optString("addr"));
            View defaultView = ViewHolder.get(convertView, R.id.address_item_default);
            // Only the string "1" marks the default address. INVISIBLE rather than GONE keeps the
            // badge's space, so rows line up whether or not they are the default.
            defaultView.setVisibility(address.optString("def_addr").equals("1") ? View.VISIBLE : View.INVISIBLE);
            ViewHolder.get(convertView, R.id.address_item_edit).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    editAddress(address);
                }
            });
            ViewHolder.get(convertView, R.id.address_item_delete).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AlertController.buildAlert(mContext, "确定删除该收货地址吗?", "取消", "确定")
                            .setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController controller, int index) {
                                    // Index 1 is the second button, the confirm choice. Index 0
                                    // does nothing.
                                    if (index == 1) {
                                        deleteAddressRequest(address.optString("addr_id"));
                                    }
                                }
                            }).show();
                }
            });
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            JSONObject address = mInfosArr.get(position);
            // In picker mode the whole address goes back as JSON text and the activity closes,
            // with no reload.
            if (mIsSelect) {
                Intent intent = new Intent();
                intent.putExtra("com.qianseit.EXTRA_DATA", address.toString());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else {
                editAddress(address);
            }
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty-view text is set each time the base adapter asks, and returning true tells
            // it to use the empty view.
            getEmptyTextView().setText("暂无收货地址");
            return true;
        }
    }
}
