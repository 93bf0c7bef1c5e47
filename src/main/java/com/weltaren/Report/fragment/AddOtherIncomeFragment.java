/*
 * Lets the user add "other income" entries by name and amount, and cancel them again, on a list
 * that starts from entries passed in the fragment arguments. `mInfosArr` is the only store: the
 * commit button appends to it after a confirmation dialog, and each row's cancel button removes
 * from it after a second dialog. After every add or removal `sendBroadCast` sends the whole list
 * in a local broadcast with action "AddOtherSuccess", so a listener can replace its copy.
 * `initialize` must fill the list from the bundle before the adapter is set, so the first layout
 * already shows those entries.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.R;
import com.weltaren.Report.model.SingleDayOtherInfo;
import com.weltaren.Run;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;

public class AddOtherIncomeFragment extends AppBaseFragment {
    ListView mListView;
    EditText mMoneyInput;
    EditText mNameInput;
    ListAdapter mAdapter;

    /**
     * Entries shown by the adapter, which reads this list directly. Each broadcast carries the
     * full list, not just the changed entry.
     */
    ArrayList<SingleDayOtherInfo> mInfosArr = new ArrayList<>();

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("添加其他");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        setContentView(R.layout.single_day_add_other_fragment);
        mListView = (ListView) findViewById(R.id.list_view);
        mMoneyInput = (EditText) findViewById(R.id.money_input);
        mNameInput = (EditText) findViewById(R.id.name_input);
        findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before amount, and each field's hint text is reused as the alert
                // message. The first empty field is reported and the submission stops. The amount
                // is not parsed, so any non-empty text is accepted as it is.
                if (TextUtils.isEmpty(mNameInput.getText().toString())) {
                    Run.alert(mContext, mNameInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(mMoneyInput.getText().toString())) {
                    Run.alert(mContext, mMoneyInput.getHint().toString());
                    return;
                }
                AlertController alertController = new AlertController(mContext, 0, "是否确定添加其他收入?", "可在提交审核当日收入前撤销（列表右滑撤销）", null, "取消", "确定");
                alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController alert, int which) {
                        // Only button index 1 adds an entry; any other button closes the dialog
                        // without changes. The model takes the field texts at this moment, and the
                        // fields are cleared only after that.
                        if (which == 1) {
                            SingleDayOtherInfo model = new SingleDayOtherInfo();
                            model.name = mNameInput.getText().toString();
                            model.icon = R.drawable.single_other_big;
                            model.amount = mMoneyInput.getText().toString();
                            mInfosArr.add(model);
                            sendBroadCast();
                            mAdapter.notifyDataSetChanged();
                            mNameInput.setText("");
                            mMoneyInput.setText("");
                        }
                    }
                });
                alertController.show();
            }
        });
        // Uses the same extra key that `sendBroadCast` writes, so an entry list received here and
        // one sent back out have the same shape.
        mInfosArr.addAll(getBundle().<SingleDayOtherInfo>getParcelableArrayList("com.qianseit.EXTRA_VALUE"));
        mAdapter = new ListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Packs the current list under the extra key read in `initialize` and sends it through
     * `LocalBroadcastManager`, so it is delivered only to receivers registered in this app
     * process.
     */
    void sendBroadCast() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
        intent.setAction("AddOtherSuccess");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Single-section adapter over `mInfosArr`; each row uses a swipe layout that exposes a cancel
     * button.
     */
    class ListAdapter extends AbsListViewAdapter {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Rows are recycled; an existing `convertView` is rebound, and a new one is inflated
            // only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_wealth_list_item_view, parent, false);
            }
            SingleDayOtherInfo model = mInfosArr.get(position);
            ViewHolder.get(convertView, R.id.wealth_remark).setVisibility(View.GONE);
            ImageView icon = (ImageView) ViewHolder.get(convertView, R.id.type_icon);
            ViewHolder.get(convertView, R.id.circle_view).setVisibility(View.GONE);
            icon.setImageDrawable(mContext.getResources().getDrawable(model.icon));
            ((TextView) ViewHolder.get(convertView, R.id.wealth_name)).setText(model.name);
            // The date is the current date at bind time and is not stored on the model, so every
            // row shows today's date.
            Date date = new Date();
            ((TextView) ViewHolder.get(convertView, R.id.time)).setText(DateUtil.formatDate(date,"yyyy-MM-dd"));
            ((TextView) ViewHolder.get(convertView, R.id.inout_number)).setText("+" + model.amount);
            SwipeMenuLayout swipe = (SwipeMenuLayout) ViewHolder.get(convertView, R.id.swipe);
            Button cancel = (Button) ViewHolder.get(convertView, R.id.list_cancel);
            // The row index is stored on the button and read back on click, because the same
            // button is rebound to different positions when rows are recycled.
            cancel.setTag(position);
            cancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Closes the swipe menu before the dialog opens, so the row is not left open
                    // whatever the user chooses.
                    swipe.quickClose();
                    int select = (int) v.getTag();
                    AlertController alertController = AlertController.buildAlert(mContext, "确定撤销这笔记录吗？", "取消", "确定");
                    alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                        @Override
                        public void onItemClick(AlertController alert, int which) {
                            if (which == 1) {
                                // Calls `remove(int)`, so the entry is removed by index. The list
                                // is then redrawn and the smaller list is broadcast.
                                mInfosArr.remove(select);
                                mAdapter.notifyDataSetChanged();
                                sendBroadCast();
                            }
                        }
                    });
                    alertController.show();
                }
            });
            return convertView;
        }

        /**
         * No empty placeholder is shown, even when the list has no entries.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            return false;
        }
    }
}
