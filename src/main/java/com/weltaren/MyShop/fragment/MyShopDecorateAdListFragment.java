/*
 * Edits an ordered list of ad models received in the bundle, where rows can be deleted, moved up
 * or down, or added from MyShopDecorateAddAdFragment. The done item in the navigation bar returns
 * the whole list as RESULT_OK. Leaving by the back icon or the hardware back key checks mIsChange
 * and, when it is set, shows a confirmation alert. That alert's save option returns the list the
 * same way as the done item. mInfosArr is shared by the adapter, the row handlers and the result
 * intents.
 */
package com.weltaren.MyShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class MyShopDecorateAdListFragment extends AppBaseFragment {
    ListView mListView;
    AdListAdapter mAdapter;
    ArrayList<MyShopAdModel> mInfosArr = new ArrayList<>();
    /**
     * Set by an add result, a delete or a move; it decides whether leaving shows the confirmation
     * alert.
     */
    Boolean mIsChange = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        getNavigationBar()
                .setTitle("广告位编辑");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar()
                .setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mIsChange) {
                            showAlert();
                        } else {
                            back();
                        }
                    }
                });

        // The done item always returns the list with isChange set to true, whatever mIsChange
        // holds.
        TextView btn = getNavigationBar().setNavigationItem("完成", null, 1);
        btn.setTextColor(mContext.getResources().getColor(R.color.black));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
                intent.putExtra("isChange", true);
                mActivity.setResult(Activity.RESULT_OK, intent);
                back();
            }
        });
        setContentView(R.layout.my_shop_good_list_fragment);
        {
            mListView = (ListView) findViewById(R.id.list_view);

            TextView addButton = (TextView) findViewById(R.id.add_button);
            addButton.setText("添加广告");
            // Hides the top area of the shared list layout, which this screen does not use.
            findViewById(R.id.top).setVisibility(View.GONE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current list to the add screen; its result comes back under
                    // request code 1000.
                    startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, MyShopDecorateAddAdFragment.class)
                            .putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr), 1000);
                }
            });

            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
            drawable.attachView(addButton);
        }

        {
            ArrayList<MyShopAdModel> obj = getBundle().getParcelableArrayList("com.qianseit.EXTRA_VALUE");
            // The bundle must carry the list, because addAll throws on null.
            mInfosArr.addAll(obj);
        }
        mAdapter = new AdListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ArrayList<MyShopAdModel> infos = data.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            // Returned ads are appended after the existing ones rather than replacing them.
            mInfosArr.addAll(infos);
            mAdapter.notifyDataSetChanged();
            mIsChange = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    class AdListAdapter extends AbsListViewAdapter {

        public AdListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty text each time it is asked and always allows the empty view.
            getEmptyTextView().setText("暂无已添加广告位");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_shop_decorate_ad_line_view, parent, false);
            }

            MyShopAdModel info = mInfosArr.get(position);
            ImageView imageView = ViewHolder.get(convertView, R.id.ad_image);
            ImageLoaderUtil.displayRoundImage(imageView, info.image, SizeUtil.pxFormDip(5, mContext));

            TextView goodIndex = ViewHolder.get(convertView, R.id.good_index);
            // Labels are 1-based, so position 0 shows the prefix followed by 1.
            goodIndex.setText("广告" + String.valueOf(position + 1));

            TextView titleText = ViewHolder.get(convertView, R.id.title);
            titleText.setVisibility(View.GONE);

            View delete = ViewHolder.get(convertView, R.id.delete);
            delete.setTag(position);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    mInfosArr.remove(position);
                    mAdapter.notifyDataSetChanged();
                    mIsChange = true;
                }
            });

            View upView = ViewHolder.get(convertView, R.id.up_good);
            upView.setTag(position);
            upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Swaps with the previous row. For example, [A, B, C] with up tapped on
                    // position 2 becomes [A, C, B].
                    Collections.swap(mInfosArr, position, position - 1);
                    mAdapter.notifyDataSetChanged();

                    mIsChange = true;
                }
            });
            // Hidden on the first row, so a visible up button never swaps with index -1.
            upView.setVisibility(mInfosArr.size() == 0 || position == 0 ? View.GONE : View.VISIBLE);

            View downView = ViewHolder.get(convertView, R.id.down_good);
            downView.setTag(position);
            downView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Collections.swap(mInfosArr, position, position + 1);
                    mAdapter.notifyDataSetChanged();

                    mIsChange = true;
                }
            });
            // Hidden on the last row, so a visible down button never swaps past the end.
            downView.setVisibility(mInfosArr.size() == 0 || position == mInfosArr.size() - 1 ? View.GONE : View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Alert with two items; item 1 saves and returns the list, and any other choice goes back
     * without setting a result.
     */
    void showAlert(){
        AlertController controller = AlertController.buildAlert(mContext, "你有变更还没保存，确定返回吗？", "返回", "保存");
        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alerController, int itemPos) {
                // item 1 is the save button
                if (itemPos == 1) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
                    intent.putExtra("isChange", true);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    back();
                } else {
                    back();
                }
            }
        });
        controller.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the navigation back icon, and returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mIsChange) {
                showAlert();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
