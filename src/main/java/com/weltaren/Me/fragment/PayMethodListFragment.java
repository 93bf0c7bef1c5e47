/*
 * Shows a fixed, sectioned list of ways to receive payment, built from
 * PayMethodListInfo.getLocalPayInfosArr() with no network call. The outer list holds the sections
 * and each inner list holds one section's rows. The adapter reports both levels to the list and
 * binds each row's icon resource, title and subtitle.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.model.PayMethodListInfo;
import com.weltaren.R;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class PayMethodListFragment extends ListViewFragment {

    /**
     * Built once when the fragment is created. Each inner list is one section, indexed by section
     * and then position.
     */
    ArrayList<ArrayList<PayMethodListInfo>> mInfosArr = PayMethodListInfo.getLocalPayInfosArr();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("收款方式");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));


        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        // The adapter is attached right away because the data is local and already loaded.
        mListView.setAdapter(new PayMethodAdapter(mContext));
    }

    class PayMethodAdapter extends AbsListViewAdapter {
        public PayMethodAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The row count is the size of that section's inner list.
            return mInfosArr.get(section).size();
        }

        @Override
        public int numberOfSection() {
            // One section per inner list.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                view = inflater.inflate(R.layout.pay_method_item_view, viewGroup, false);
            }

            PayMethodListInfo info = mInfosArr.get(section).get(position);

            // The divider shows only on the first row of each section. It is set on every bind
            // because a reused view may carry the other state.
            ViewHolder.get(view, R.id.line_view).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            ((ImageView)ViewHolder.get(view, R.id.pay_icon)).setImageResource(info.drawable);
            ((TextView)ViewHolder.get(view, R.id.pay_name)).setText(info.title);
            ((TextView)ViewHolder.get(view, R.id.pay_sub_title)).setText(info.subTitle);

            return view;
        }
    }
}
