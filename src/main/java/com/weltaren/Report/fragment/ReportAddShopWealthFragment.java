/*
 * Records a branch's income and/or expense entry, each with a chosen type and an optional remark.
 * `initialize` binds the views and then calls `onReloadPage`, which fetches both type lists and
 * only then attaches the two chip adapters. Each adapter highlights the selected index for its
 * list. The commit button checks that at least one amount is a non-zero number, then opens a
 * confirmation dialog. On confirm it sends one `AddShopWealthTask` per non-empty field
 * concurrently through a `MultiHttpAsyncTask`, and it alerts and calls `mAddCallBack` only when
 * every request succeeds. `mType` selects the title and labels (7 gives one set of labels, any
 * other value the other) and is sent with the type fetch and with each add request.
 */
package com.weltaren.Report.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.Report.api.AddShopWealthTask;
import com.weltaren.Report.api.ShopWealthTypeTask;
import com.weltaren.Report.model.ShopWealthTypeInfo;
import com.weltaren.Report.view.AddWealthConfirmDialog;
import com.weltaren.Run;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportAddShopWealthFragment extends AppBaseFragment {
    int mType;
    public String mBranchID;
    EditText mIncomeInput;
    EditText mOutcomeInput;
    TextView mCommitView;
    EditText mIncomeRemarkInput;
    EditText mOutcomeRemarkInput;
    RecyclerView mIncomeRecyclerView,mOutcomeRecyclerView;
    TypeAdapter mIncomeAdapter,mOutcomeAdapter;
    ArrayList<ShopWealthTypeInfo> mIncomeTypeArr = new ArrayList<>();
    ArrayList<ShopWealthTypeInfo> mOutcomeTypeArr = new ArrayList<>();
    /**
     * Index of the selected chip in each type list. Both start at 0, so the first type is
     * preselected, and `getAddTask` uses them to choose the type sent with each amount.
     */
    int mIncomeIndex = 0,mOutcomeIndex = 0;
    /**
     * Created on the first confirmed commit and reused afterwards, so its button listeners are
     * attached only once.
     */
    AddWealthConfirmDialog mConfirmDialog;
    /**
     * Host callback, called when the income-type row is tapped and after a fully successful
     * submission. It must be assigned before either can happen.
     */
    public AddCallBack mAddCallBack;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.add_shop_wealth_content_view);

        getNavigationBar().setTitle((mType == 7)?"门店财务报表":"门店对账单");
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
        mIncomeRecyclerView = (RecyclerView) findViewById(R.id.income_type_recyclerview);
        mIncomeInput = (EditText) findViewById(R.id.income_input);
        mIncomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button colour follows both fields, so it stays active while either holds
                // text.
                changeViewBackCorner(mCommitView,!TextUtils.isEmpty(s.toString()) || !TextUtils.isEmpty(mOutcomeInput.getText().toString()));
            }
        });
        // Tapping the income-type row hands control to the host instead of handling it here.
        findViewById(R.id.income_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddCallBack.changeCallBack();
            }
        });
        mIncomeRemarkInput = (EditText) findViewById(R.id.income_remark_input);
        mCommitView = (TextView) findViewById(R.id.record_commit);
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String income = mIncomeInput.getText().toString();
                String outcome = mOutcomeInput.getText().toString();
                // Nothing happens when both fields are empty.
                if (TextUtils.isEmpty(income) && TextUtils.isEmpty(outcome)) {
                    return;
                }
                // an empty field counts as zero
                double incomeValue;
                double outcomeValue;
                try {
                    // An empty field counts as 0. For example, income "12.5" with outcome "" gives
                    // 12.5 and 0 and goes on to the dialog, while "0" with "" gives two zeros and
                    // stops at the next check. Text that `Double.valueOf` cannot parse makes the
                    // method return silently.
                    incomeValue = TextUtils.isEmpty(income) ? 0 : Double.valueOf(income);
                    outcomeValue = TextUtils.isEmpty(outcome) ? 0 : Double.valueOf(outcome);
                } catch (NumberFormatException e) {
                    return;
                }
                if (incomeValue == 0 && outcomeValue == 0) {
                    return;
                }
                // These parsed values only decide whether the dialog opens. The amounts actually
                // sent are read again as text from the fields when the user confirms.
                addShopWealthRequest();
            }
        });
        // Starts in the inactive colour, because both fields are empty when the screen opens.
        changeViewBackCorner(mCommitView,false);
        mOutcomeInput = (EditText) findViewById(R.id.outcome_input);
        mOutcomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeViewBackCorner(mCommitView,!TextUtils.isEmpty(s.toString()) || !TextUtils.isEmpty(mIncomeInput.getText().toString()));
            }
        });
        mOutcomeRemarkInput = (EditText) findViewById(R.id.outcome_remark_input);
        mIncomeRecyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(getContext()).build());
        mOutcomeRecyclerView = (RecyclerView) findViewById(R.id.outcome_type_recyclerview);
        mOutcomeRecyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(getContext()).build());
        TextView incomeTip = (TextView) findViewById(R.id.income_tip);
        TextView outcomeTip = (TextView) findViewById(R.id.outcome_tip);
        // Labels follow the same `mType` test as the title.
        incomeTip.setText((mType == 7)?"添加收入":"添加入账");
        outcomeTip.setText((mType == 7)?"添加支出":"添加出账");
        // Runs last, after both recycler views have layout managers, because the success callback
        // attaches adapters to them.
        onReloadPage();
    }

    /**
     * Builds a new rounded drawable with a 22dp radius on each call: orange when active, gray
     * otherwise. It only changes the look; the click handler still does its own checks.
     */
    void changeViewBackCorner(TextView view,Boolean isActive) {
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(SizeUtil.pxFormDip(22.0f,mContext));
        drawable.setBackgroundColor(getColor(isActive?R.color.college_orange:R.color.gray));
        drawable.attachView(view);
    }

    void addShopWealthRequest() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new AddWealthConfirmDialog(mContext,R.style.select_bottom_dialog);
            mConfirmDialog.mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // Each sub-task alerts its own error message, so a failed batch returns here
                    // silently. The success alert and the host callback run only when no added
                    // task failed.
                    MultiHttpAsyncTask task = new MultiHttpAsyncTask() {
                        @Override
                        public void onAllTaskComplete(boolean hasFail) {
                            if (hasFail) {
                                return;
                            }
                            Run.alert(mContext,"记账成功");
                            mAddCallBack.addWealthSuccess();
                        }
                    };
                    // A field is submitted whenever it holds text, so income "0" with outcome "5"
                    // sends two requests.
                    if (!TextUtils.isEmpty(mIncomeInput.getText().toString())) {
                        task.addTask(getAddTask(mIncomeInput.getText().toString(),true).getTask());
                    }
                    if (!TextUtils.isEmpty(mOutcomeInput.getText().toString())) {
                        task.addTask(getAddTask(mOutcomeInput.getText().toString(),false).getTask());
                    }
                    // The requests run concurrently, so the income and expense requests may finish
                    // in either order.
                    task.startConcurrently();
                }
            });
        }
        mConfirmDialog.show();
    }

    /**
     * `onSuccess` is left empty because completion is handled by the surrounding
     * `MultiHttpAsyncTask`. The type is read at the current selected index, so the matching type
     * list must already be loaded and not empty.
     */
    AddShopWealthTask getAddTask(String number,Boolean isIncome) {
        AddShopWealthTask task = new AddShopWealthTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootJson) {

            }
        };
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.type = mType;
        task.info = isIncome?mIncomeTypeArr.get(mIncomeIndex):mOutcomeTypeArr.get(mOutcomeIndex);
        task.branchID = mBranchID;
        task.number = number;
        // The remark comes from the remark field that matches the amount, and it may be empty.
        task.remark = isIncome?mIncomeRemarkInput.getText().toString():mOutcomeRemarkInput.getText().toString();
        return task;
    }

    @Override
    protected void onReloadPage() {
        // On success, the fetched types are appended to the two lists and new adapters are created
        // over them. On failure, the base handling runs first and then the page is marked as
        // failed to load.
        ShopWealthTypeTask task = new ShopWealthTypeTask(mContext) {
            @Override
            public void getShopWealthTypeSuccess(ArrayList<ShopWealthTypeInfo> incomeTypeArr, ArrayList<ShopWealthTypeInfo> outcomeTypeArr) {
                mIncomeTypeArr.addAll(incomeTypeArr);
                mOutcomeTypeArr.addAll(outcomeTypeArr);
                mIncomeAdapter = new TypeAdapter(mIncomeRecyclerView,true);
                mOutcomeAdapter = new TypeAdapter(mOutcomeRecyclerView,false);
                mIncomeRecyclerView.setAdapter(mIncomeAdapter);
                mOutcomeRecyclerView.setAdapter(mOutcomeAdapter);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rootJson) {
                super.onFail(task, rootJson);
                setPageLoadFail(true);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.type = mType;
        task.start();
    }

    class TypeAdapter extends RecyclerViewAdapter {
        /**
         * Chooses which type list and which selected index this adapter reads, so one class serves
         * both chip groups.
         */
        Boolean mIsIncome;

        public TypeAdapter(RecyclerView recyclerView,Boolean isIncome) {
            super(recyclerView);
            mIsIncome = isIncome;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return (mIsIncome?mIncomeTypeArr:mOutcomeTypeArr).size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(ReportAddShopWealthFragment.this.getContext()).inflate(R.layout.type_value_item_view,parent,false));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            ShopWealthTypeInfo info = (mIsIncome?mIncomeTypeArr:mOutcomeTypeArr).get(position);
            TextView textView = (TextView) holder.getView(R.id.spec_value_name);
            textView.setText(info.name);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            // The selected chip gets white text on orange; the others get gray text on the divider
            // colour. Every chip has a 13dp radius.
            int index = mIsIncome?mIncomeIndex:mOutcomeIndex;
            textView.setTextColor(ReportAddShopWealthFragment.this.getColor(position==index?R.color.white:R.color.gray));
            int color = ReportAddShopWealthFragment.this.getContext().getResources().getColor(position==index?R.color.college_orange:R.color.divider_color);
            drawable.setBackgroundColor(color);
            drawable.setCornerRadius(SizeUtil.pxFormDip(13.0f,mContext));
            drawable.attachView(textView);
        }

        @Override
        public void onItemClick(int position, int section) {
            // Stores the new selection and redraws the whole adapter, so the previously selected
            // chip loses its highlight.
            if (mIsIncome) {
                mIncomeIndex = position;
                mIncomeAdapter.notifyDataSetChanged();
            } else {
                mOutcomeIndex = position;
                mOutcomeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host: `addWealthSuccess` runs after every request succeeds, and
     * `changeCallBack` runs when the income-type row is tapped.
     */
    interface AddCallBack {
        void addWealthSuccess();
        void changeCallBack();
    }
}
