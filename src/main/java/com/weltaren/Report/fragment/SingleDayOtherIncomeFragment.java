/*
 * Shows the list of other-income entries for one record, with a total above it. initialize sets up
 * a white navigation bar with a back button and loads the shared day-detail layout with its shop
 * header and bottom bar hidden. It then reads the list ID from the arguments and starts
 * onReloadPage. The SingleDayOtherIncomeTask callback stores the JSON response in mMainObject,
 * shows its "amount" and attaches a fresh adapter. The adapter reads its rows straight from that
 * field's "list" array, so mMainObject is the only state shared between the request and the rows.
 */
package com.weltaren.Report.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.Report.api.SingleDayOtherIncomeTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import org.json.JSONObject;

public class SingleDayOtherIncomeFragment extends AppBaseFragment {

    RecyclerView mRecyclerView;
    TextView mTotalView;
    /**
     * Null until the first successful response; the adapter reports zero rows and binds nothing
     * while it is null.
     */
    JSONObject mMainObject;
    SingleDayOtherAdpater mAdapter;
    /**
     * Read from the "com.qianseit.EXTRA_ID" argument and sent to the task as listID.
     */
    String mListID;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        getNavigationBar().setTitle("其他收入");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.single_day_detail_fragment_view);

        // The layout is shared with other day-detail screens, so the parts this screen does not
        // use are hidden.
        findViewById(R.id.shop_single_day).setVisibility(View.GONE);
        findViewById(R.id.bottom_view).setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mTotalView = (TextView) findViewById(R.id.total_singleday);

        // Runs last so that mRecyclerView and mTotalView are already found when the success
        // callback writes to them.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        SingleDayOtherIncomeTask task = new SingleDayOtherIncomeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask client, JSONObject object) {
                setPageLoading(false);
                mMainObject = object;
                // A null response shows "0.00". Otherwise optString returns the "amount" value as
                // text, or an empty string if the key is absent.
                mTotalView.setText(mMainObject == null ? "0.00" : mMainObject.optString("amount"));
                // Each reload builds and sets a new adapter instead of notifying the old one, so
                // the whole list is replaced.
                mAdapter = new SingleDayOtherAdpater(mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFail(HttpJsonAsyncTask client, JSONObject object) {
                // The base failure handling runs first, then the spinner is cleared and the page
                // switches to its load-failed state.
                super.onFail(client, object);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.listID = mListID;
        task.start();
    }

    class SingleDayOtherAdpater extends RecyclerViewGridAdapter {

        public SingleDayOtherAdpater(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int getDifferentColumnProduct() {
            return 1;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // There is one row per element of the response's "list" array, in a single section and
            // column.
            return mMainObject == null ? 0 : mMainObject.optJSONArray("list").length();
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 1;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            if (mMainObject == null) {
                return;
            }
            JSONObject object = mMainObject.optJSONArray("list").optJSONObject(position);
            // The divider is shown above the first row only.
            viewHolder.getView(R.id.line_view).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            ((SwipeMenuLayout) viewHolder.getView(R.id.swipe)).setSwipeEnable(false);

            ImageView TypeImage = (ImageView) viewHolder.getView(R.id.type_icon);
            viewHolder.getView(R.id.circle_view).setVisibility(View.GONE);
            // Every row gets the same fixed icon, and the circle badge is hidden.
            TypeImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.single_other_big));

            // Rows show only the entry's "name" and "price", so the time and remark views are
            // hidden.
            viewHolder.getView(R.id.time).setVisibility(View.GONE);
            viewHolder.getView(R.id.wealth_remark).setVisibility(View.GONE);

            TextView PayName = (TextView) viewHolder.getView(R.id.wealth_name);
            PayName.setText(object.optString("name"));

            TextView Amount = (TextView) viewHolder.getView(R.id.inout_number);
            Amount.setText(object.optString("price"));
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shop_wealth_list_item_view, parent, false));
        }
    }
}
