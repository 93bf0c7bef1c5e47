/*
 * Shows the shipment tracking for one order: the courier name, the waybill number and a list of
 * tracking events. The order ID comes from the fragment bundle, and onReloadPage sends it through
 * GetLogisticsTask. The task's success callback refills mInfosArr, which the inner adapter reads
 * directly. A button opens ModifyDeliveryFragment for the same order and sets a flag, so onResume
 * reloads once the user comes back and the changed courier shows.
 */
package com.weltaren.WealthBill.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.WealthBill.model.LogisticsListInfo;
import com.weltaren.api.WealthBill.GetLogisticsTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class LogisticsFragment extends AppBaseFragment {
    ListView mListView;
    TextView mDeliveryIDView;
    TextView mCompanyNameView;
    /**
     * The list the adapter reads. It is cleared and refilled in place, so the adapter always sees
     * the current entries.
     */
    ArrayList<LogisticsListInfo> mInfosArr = new ArrayList<>();
    /**
     * Created on the first successful load; later loads only notify it.
     */
    LogisticsAdapter mAdapter;
    String mOrderID;
    /**
     * Set only when the user leaves to edit the delivery, so onResume reloads after that trip and
     * not on every resume.
     */
    Boolean mNeedRefrefsh = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //导航栏
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        getNavigationBar().setTitle("物流详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        setContentView(R.layout.logistics_content_fragment);
        // The same key is used to pass the order ID on to ModifyDeliveryFragment.
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mListView = findViewById(R.id.logistics_list);
        mListView.setDividerHeight(0);
        mDeliveryIDView = findViewById(R.id.delivery_id);
        mCompanyNameView = findViewById(R.id.delivery_company);
        TextView changeDelviery = findViewById(R.id.change_delviery);
        // Draws a 1dp gray border with 3dp corners around the change button, converting dips to
        // pixels for the current screen.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(3, mContext));
        cornerBorderDrawable.setBorderColor(mContext.getResources().getColor(R.color.text_gray_color));
        cornerBorderDrawable.attachView(changeDelviery);
        changeDelviery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so the return through onResume triggers a reload.
                mNeedRefrefsh = true;
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, ModifyDeliveryFragment.class).putExtra("com.qianseit.EXTRA_ID", mOrderID));
            }
        });
        // The first load runs only after every view has been looked up, because the callbacks
        // write to those views.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state stays until one of the two callbacks clears it.
        setPageLoading(true);
        GetLogisticsTask task = new GetLogisticsTask(mContext) {
            @Override
            public void getLogisticsInfosArrSuccess(ArrayList<LogisticsListInfo> infosArr, String name, String deliveryID) {
                setPageLoading(false);
                // A null courier name means there is no tracking yet: the list is hidden and both
                // labels show placeholder text.
                if (name == null) {
                    mListView.setVisibility(View.GONE);
                    mCompanyNameView.setText("快递公司:暂无物流信息");
                    mDeliveryIDView.setText("运单编号:暂无物流信息");
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mCompanyNameView.setText("快递公司:" + name);
                    mDeliveryIDView.setText("运单编号:" + deliveryID);
                    // The old entries are replaced, not added to, so repeated reloads never stack
                    // duplicate events.
                    mInfosArr.clear();
                    mInfosArr.addAll(infosArr);
                    // On the first success the adapter is created and attached; after that, the
                    // same adapter is told the data changed.
                    if (mAdapter == null) {
                        mAdapter = new LogisticsAdapter(mContext);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask fromTask, JSONObject errJson) {
                super.onFail(fromTask, errJson);
                // The loading state is cleared before the fail state is shown.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        // orderID must be set before start() for the request to target this order.
        task.orderID = mOrderID;
        task.start();
    }

    class LogisticsAdapter extends AbsListViewAdapter {

        public LogisticsAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when no recycled row is handed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(LogisticsFragment.this.mContext).inflate(R.layout.logistics_item_view, parent, false);
            }

            // The row at position 0 gets the red marker and every other row gets gray, so the
            // first entry of the list stands out.
            LogisticsListInfo info = mInfosArr.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.delivery_content)).setText(info.content);
            ((TextView) ViewHolder.get(convertView, R.id.delivery_time)).setText(info.time);
            ((ImageView) ViewHolder.get(convertView, R.id.delivery_image)).setImageDrawable(LogisticsFragment.this.getDrawable(position == 0 ? R.drawable.delivery_redbtn : R.drawable.delivery_graybtn));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one edit leads to exactly one reload.
        if (mNeedRefrefsh) {
            mNeedRefrefsh = false;
            onReloadPage();
        }
    }
}
