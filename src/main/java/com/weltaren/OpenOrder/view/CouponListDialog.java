package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.model.CouponInfo;
import com.weltaren.R;
import com.weltaren.api.OpenOrder.GetUseCouponTask;
import com.weltaren.api.OpenOrder.UnUserCouponTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bottom sheet listing the usable coupons (section 0) and the unusable ones (section 1). Tapping a
 * usable coupon applies it; "不使用优惠券" drops the coupon in use. After either succeeds the
 * dialog closes, sends "shop_cart_refresh_coupon" and calls mCallBack.
 */
public class CouponListDialog extends Dialog implements View.OnClickListener {

    ArrayList<CouponInfo> mCanUseArr;
    ArrayList<CouponInfo> mCannotUseArr;
    String mCurrentCouponCode;
    CouponListAdapter mAdapter;

    public CouponUseSuccess mCallBack;

    public interface CouponUseSuccess {
        void useSuccess();
    }

    public CouponListDialog(Context context, int themeResId, ArrayList<CouponInfo> canUseArr,
                            ArrayList<CouponInfo> cannotUseArr, String currentCouponCode) {
        super(context, themeResId);
        mCanUseArr = canUseArr;
        mCannotUseArr = cannotUseArr;
        mCurrentCouponCode = currentCouponCode;
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_list_dialog, null);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);

        ListView listView = view.findViewById(R.id.coupon_list_view);
        mAdapter = new CouponListAdapter(context);
        listView.setAdapter(mAdapter);
        view.findViewById(R.id.coupon_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.coupon_not_use).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_dialog_close:
                dismiss();
                break;
            case R.id.coupon_not_use:
                if (TextUtils.isEmpty(mCurrentCouponCode)) {
                    dismiss();
                } else {
                    unUseCoupon();
                }
                break;
            default:
                break;
        }
    }

    void useCoupon(final String code) {
        GetUseCouponTask task = new GetUseCouponTask(getContext()) {
            @Override
            public void couponUseResult(Boolean isSuccess) {
                mCurrentCouponCode = code;
                useFinish();
            }
        };
        task.code = code;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    void unUseCoupon() {
        UnUserCouponTask task = new UnUserCouponTask(getContext()) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                mCurrentCouponCode = null;
                useFinish();
            }
        };
        task.couponCode = mCurrentCouponCode;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    void useFinish() {
        mAdapter.notifyDataSetChanged();
        dismiss();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("shop_cart_refresh_coupon"));
        if (mCallBack != null) {
            mCallBack.useSuccess();
        }
    }

    class CouponListAdapter extends AbsListViewAdapter {

        public CouponListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            return 2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return section == 0 ? mCanUseArr.size() : mCannotUseArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_list_item, parent, false);
            }
            CouponInfo info = (section == 0 ? mCanUseArr : mCannotUseArr).get(position);
            TextView nameView = ViewHolder.get(convertView, R.id.coupon_item_name);
            nameView.setText(info.name);
            TextView descView = ViewHolder.get(convertView, R.id.coupon_item_desc);
            descView.setText(info.desc);
            TextView timeView = ViewHolder.get(convertView, R.id.coupon_item_time);
            timeView.setText(info.beginTime + " 至 " + info.endTime);
            // Unusable coupons are greyed out and show no selection mark.
            convertView.setAlpha(section == 0 ? 1.0f : 0.5f);
            ImageView selectView = ViewHolder.get(convertView, R.id.coupon_item_select);
            if (section == 0) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setImageResource(info.couponCode.equals(mCurrentCouponCode) ? R.drawable.selected : R.drawable.unselect);
            } else {
                selectView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            if (section != 0) {
                return;
            }
            CouponInfo info = mCanUseArr.get(position);
            if (info.couponCode.equals(mCurrentCouponCode)) {
                dismiss();
                return;
            }
            useCoupon(info.couponCode);
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无优惠券");
            return true;
        }
    }
}
