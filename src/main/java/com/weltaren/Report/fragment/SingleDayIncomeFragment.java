/*
 * Shows one branch's income for a single day as six payment-type amounts plus a per-staff list,
 * and in commit mode lets the user edit "other" income entries and submit the day for review.
 * initialize reads the commit flag and branch id from the bundle, wires the buttons, registers for
 * "AddOtherSuccess" broadcasts only in commit mode, then starts onReloadPage. A successful load
 * appends the type slots to mTypeInfosArr, writes them to the screen through fillInfo and keeps
 * the response in mMainObject for the staff adapter. The broadcast receiver replaces
 * mOtherInfosArr and recomputes slot 5, and the commit button sends those entries with the slot-5
 * amount.
 */
package com.weltaren.Report.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.Report.api.CommitSingleDayIncomeTask;
import com.weltaren.Report.api.SingleDayIncomeTask;
import com.weltaren.Report.model.SingleDayOtherInfo;
import com.weltaren.Report.model.SingleIncomeTypeInfo;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleDayIncomeFragment extends AppBaseFragment {

    RecyclerView mRecyclerView;
    TextView mTotalView;
    /**
     * Chooses between edit/submit mode (history link, bottom bar, add button, broadcast receiver)
     * and view mode (the other row opens a detail list).
     */
    Boolean mCanCommit;
    SingleDayAdapter mAdapter;
    /**
     * Last load response; the adapter reads its "staff" array and the total comes from its
     * "amount", so the list shows zero rows while it is null.
     */
    JSONObject mMainObject;
    /**
     * Fixed slot order used by fillInfo and the receiver: 0 wechat, 1 alipay, 2 cash, 3 deposit, 4
     * shuaka, 5 other, so it needs at least six entries before either runs.
     */
    ArrayList<SingleIncomeTypeInfo> mTypeInfosArr = new ArrayList<>();
    /**
     * Other-income entries: handed to AddOtherIncomeFragment for editing, replaced by the
     * broadcast result and sent with the commit.
     */
    ArrayList<SingleDayOtherInfo> mOtherInfosArr = new ArrayList<>();
    /**
     * Assigned only in receiveResult, so it stays null outside commit mode and onDestroy skips
     * unregistering.
     */
    LocalBroadcastManager mBroadCastManager;
    String mBranchID;
    /**
     * Must be matched by the unregister in onDestroy; it is only called when mCanCommit is true.
     */
    public void receiveResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddOtherSuccess");
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers view mode, where no receiver was ever registered.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }

    }
    // Receives the edited other-income list and puts its sum into the "other" slot (index 5)
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The edited list comes back under the same extra key that the add_other click used to
            // send it.
            ArrayList<SingleDayOtherInfo> arr = intent.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            mOtherInfosArr.clear();
            mOtherInfosArr.addAll(arr);
            // Only amounts passing StringUtil.isNumber are summed, e.g. "12.5", "abc", "7" give
            // 19.5, stored as the string "19.5".
            double tmp = 0.0;
            for (int i = 0 ; i < mOtherInfosArr.size() ;i ++) {
                SingleDayOtherInfo info = mOtherInfosArr.get(i);
                if (StringUtil.isNumber(info.amount)) {
                    tmp += Double.valueOf(info.amount);
                }
            }
            // The overwritten slot 5 is what the commit sends as task.amount, so the submitted
            // total follows the latest edit.
            mTypeInfosArr.get(5).amount = String.valueOf(tmp);
            fillInfo();
        }
    };
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("单日收入");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // Read before the navigation item is added, because the right-hand history item exists
        // only in commit mode.
        mCanCommit = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
        if (mCanCommit) {
            // Index 1 is the right-hand item, returned here as a TextView so its colour and click
            // can be set.
            TextView nxtTxtView = (TextView) getNavigationBar().setNavigationItem("提交记录", null, 1);
            nxtTxtView.setTextColor(getColor(R.color.default_scanner_bgcolor));
            nxtTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, ReportShopWealthListFragment.class)
                            .putExtra("com.qianseit.EXTRA_ID", mBranchID).putExtra("com.qianseit.EXTRA_VALUE", true));
                }
            });
        }
        // The click listeners read mBranchID when they fire, so setting it after they are created
        // still reaches them.
        mBranchID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        setContentView(R.layout.single_day_detail_fragment_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The bottom bar holding the commit button is hidden in view mode, so a commit can only
        // start in commit mode.
        findViewById(R.id.bottom_view).setVisibility(mCanCommit ? View.VISIBLE : View.GONE);
        mTotalView = (TextView) findViewById(R.id.total_singleday);
        findViewById(R.id.other_view   ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In commit mode this row does nothing; entries are edited through add_other
                // instead.
                if (!mCanCommit) {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext, SingleDayOtherIncomeFragment.class)
                            .putExtra("com.qianseit.EXTRA_ID", mBranchID));
                }
            }
        });
        findViewById(R.id.add_other).setVisibility(mCanCommit ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current entries go out to the editor; the edited list returns through the
                // "AddOtherSuccess" broadcast.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, AddOtherIncomeFragment.class)
                        .putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mOtherInfosArr));
            }
        });


        findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertController controller = AlertController.buildAlert(mContext, "确定提交审核单日收入吗？", "取消", "确定");
               controller.setOnItemClickListener(new AlertController.OnItemClickListener() {

                   @Override
                   public void onItemClick(AlertController dialog, int index) {
                       // Only button index 1 submits; any other index just closes the alert.
                       if (index == 1) {
                           CommitSingleDayIncomeTask task = new CommitSingleDayIncomeTask(mContext) {
                               @Override
                               public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
                                   // Success only shows a message; the page is not reloaded.
                                   Run.alert(mContext, "提交成功，请等待审核");
                               }
                           };
                           task.branchID = mBranchID;
                           // Sends the list and the slot-5 amount as they are at confirm time.
                           task.infos = mOtherInfosArr;
                           task.amount = mTypeInfosArr.get(5).amount;
                           task.setShouldAlertErrorMsg(true);
                           task.setShouldShowLoadingDialog(true);
                           task.start();
                       }
                   }
               });
               controller.show();
            }
        });
        // The receiver is needed only here, since add_other is visible only in commit mode.
        if (mCanCommit) {
            receiveResult();
        }
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        SingleDayIncomeTask task = new SingleDayIncomeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
                setPageLoading(false);
                // The parser gets the mode flag; results are appended to the slots, not swapped
                // in.
                mTypeInfosArr.addAll(SingleIncomeTypeInfo.getSingleDayIncomeInfosArray(object, mCanCommit));
                fillInfo();
                // Stored after fillInfo; the total falls back to "0.00" only when the response
                // object is null.
                mMainObject = object;
                mTotalView.setText( mMainObject == null ? "0.00" : mMainObject.optString("amount"));
                // A new adapter is made on every successful load, so it always reads the latest
                // mMainObject.
                mAdapter = new SingleDayAdapter(mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject object) {
                super.onFail(task, object);
                setPageLoading(false);
                // Clears the spinner first, then shows the load-failure state instead of the
                // content.
                setPageLoadFail(true);
            }
        };
        task.setTimeout(300000);
        // The task is told the mode, asks for branch data rather than one person's, and uses the
        // branch id from the bundle.
        task.canCommit = mCanCommit;
        task.isPerson = false;
        task.branchID = mBranchID;
        task.start();
    }

    /**
     * Writes slots 0 to 5 into their fixed text views by index; it is called after each load and
     * after each broadcast.
     */
    void fillInfo() {
        ((TextView)findViewById(R.id.wechat_money)).setText(mTypeInfosArr.get(0).amount);
        ((TextView)findViewById(R.id.alipay_money)).setText(mTypeInfosArr.get(1).amount);
        ((TextView)findViewById(R.id.cash_money)).setText(mTypeInfosArr.get(2).amount);
        ((TextView)findViewById(R.id.deposit_money)).setText(mTypeInfosArr.get(3).amount);
        ((TextView)findViewById(R.id.shuaka_money)).setText(mTypeInfosArr.get(4).amount);
        ((TextView)findViewById(R.id.other_money)).setText(mTypeInfosArr.get(5).amount);
    }

    /**
     * A single-column list of staff rows built straight from the "staff" array in mMainObject.
     */
    class SingleDayAdapter extends RecyclerViewGridAdapter {

        public SingleDayAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int getDifferentColumnProduct() {
            return 1;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Row count equals the "staff" array length, or 0 before a response arrives.
            return mMainObject == null ? 0 : mMainObject.optJSONArray("staff").length();
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 1;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            if (mMainObject != null) {
                JSONObject info = mMainObject.optJSONArray("staff").optJSONObject(position);
                ((TextView)viewHolder.getView(R.id.staff_name)).setText(info.optString("staff_name"));
                ((TextView)viewHolder.getView(R.id.amount)).setText(info.optString("amount"));
                // Only the first row shows the separator line.
                viewHolder.getView(R.id.line_view).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ImageLoaderUtil.displayCircleImage((ImageView) viewHolder.getView(R.id.avatar), info.optString("store_icon"));
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int ViewType, ViewGroup Parent) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.single_day_staff_item_view, Parent, false));
        }

        @Override
        public void onItemClick(int position, int section) {
            // Opens that staff member's personal income screen using the row's "staff_id".
            if (mMainObject != null) {
                JSONObject info = mMainObject.optJSONArray("staff").optJSONObject(position);
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, SingleDayPersonIncomeFramgent.class)
                        .putExtra("com.qianseit.EXTRA_ID", info.optString("staff_id")));
            }
        }
    }

}
