/*
 * Shows the detail of one stock document: a summary row followed by one row per goods line, with a
 * confirm button in the footer for transfer documents. initialize reads the document type and id
 * from the arguments, styles the bar and calls onReloadPage. onReloadPage loads the model with
 * InOutStockDetailTask. Only after a successful load does it store mDetailModel and install a
 * fresh InOutStockDetailAdapter. The adapter chooses its layouts, titles and visibility from mType
 * plus the model's status and checkStatus. A successful confirm broadcasts "filter_action" locally
 * and finishes the activity.
 */
package com.weltaren.InOutStock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.InOutStock.api.InOutStockConfirmTask;
import com.weltaren.InOutStock.api.InOutStockDetailTask;
import com.weltaren.InOutStock.model.InOutStockDetailModel;
import com.weltaren.InOutStock.model.InOutStockGoodModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

/**
 * List screen whose content is built entirely by the inner adapter from mDetailModel; the adapter
 * does not exist until a load has succeeded.
 */
public class InOutStockDetailFragment extends ListViewFragment {

    /**
     * Document kind read once from the arguments and never reassigned. Title, header, footer and
     * row layout all branch on it: 0 and 1 share the transfer screens, 2 is purchase, 3 is
     * pre-purchase.
     */
    int mType;

    /**
     * Id of the document to load, passed to the detail task on every reload.
     */
    String mListID;

    /**
     * Set only in the success callback and only when goodInfosArr is non-null, so every adapter
     * method can read it without a null check.
     */
    InOutStockDetailModel mDetailModel;

    /**
     * Replaced with a new instance on every successful load rather than refreshed in place.
     */
    InOutStockDetailAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // Any value other than 0 to 3 matches no case, so the bar keeps no title from this switch.
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE");
        switch (mType) {
            case 0:
            case 1:
                getNavigationBar().setTitle("调拨详情");
                break;
            case 2:
                getNavigationBar().setTitle("采购详情");
                break;
            case 3:
                getNavigationBar().setTitle("预采购详情");
                break;
        }

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // Back item with a gray icon and no text; OnSingleClickListener is used so a repeated tap
        // is handled as one back().
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        // Must be read before onReloadPage below, because the task copies this value when it
        // starts.
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");

        // Zero divider height removes the list's own separators, so the header and footer layouts
        // draw any lines themselves.
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);

        // Starts the first load; the list has no adapter until the task reports success.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state is cleared in both callbacks, success and failure, so it cannot remain
        // set after the task ends.
        setPageLoading(true);

        InOutStockDetailTask task = new InOutStockDetailTask(mContext) {
            @Override
            public void getInOutDetailModelSuccess(InOutStockDetailModel model) {
                setPageLoading(false);
                // A response without a goods array counts as a failed load; mDetailModel keeps its
                // previous value and no adapter is set.
                if (model.goodInfosArr == null) {
                    setPageLoadFail(true);
                } else {
                    mDetailModel = model;
                    // A new adapter over the new model makes the list rebuild every section from
                    // the fresh data.
                    mAdapter = new InOutStockDetailAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonError) {
                // Calls the base handler first, then switches the page from loading to the failure
                // state.
                super.onFail(task, jsonError);

                setPageLoading(false);
                setPageLoadFail(true);
            }
        };

        // Type and id are copied onto the task before start(), so the request always uses this
        // fragment's current values.
        task.type = mType;
        task.listID = mListID;

        task.start();
    }

    /**
     * Two-section adapter over mDetailModel. Section 0 is one summary row; section 1 holds the
     * goods lines and is the only section with a footer.
     */
    class InOutStockDetailAdapter extends AbsListViewAdapter {

        public InOutStockDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            // Fixed at two sections even when there are no goods; section 1 then has zero rows but
            // still gets its header and footer.
            return 2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Example: a model with three goods gives 1 row in section 0 and 3 rows in section 1.
            if (section == 0) {
                return 1;
            } else {
                return mDetailModel.goodInfosArr == null ? 0 : mDetailModel.goodInfosArr.size();
            }
        }

        @Override
        public int numberOfItemViewTypes() {
            // Declares four view types; getItemViewTypeForIndexPath only returns values from 0 to
            // 3, which stay within this count.
            return 4;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int section2) {
            // When section2 is 0, the result depends on section: 1 for section 0, 2 for any other.
            // A section2 of 1 gives 3, and any other value gives 0.
            if (section2 == 0) {
                return section == 0 ? 1 : 2;
            } else if (section2 == 1) {
                return 3;
            } else {
                return 0;
            }
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            // Both sections get a header built from the same layout; the content below decides
            // what each part shows.
            return true;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            // Header views are recycled between the two sections, so every branch sets visibility
            // explicitly instead of relying on the layout's defaults.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inoutstock_detail_header_view, parent, false);
            }

            TextView nameTitle = ViewHolder.get(convertView, R.id.title);
            LinearLayout goodHeaderView = ViewHolder.get(convertView, R.id.good_header_view);
            TextView priceTitle = ViewHolder.get(convertView, R.id.price_title);

            // Types 0 and 1 show the goods column header only above section 1 and label the price
            // column for outbound or inbound. Types 2 and 3 hide that header.
            switch (mType) {
                case 0:
                    goodHeaderView.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
                    priceTitle.setText("出库价格");
                    nameTitle.setText(section == 0 ? "出库详情" : "出库明细");
                    break;
                case 1:
                    goodHeaderView.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
                    priceTitle.setText("入库价格");
                    nameTitle.setText(section == 0 ? "入库详情" : "入库明细");
                    break;
                case 2:
                    goodHeaderView.setVisibility(View.GONE);
                    nameTitle.setText(section == 0 ? "采购详情" : "采购明细");
                    break;
                case 3:
                    goodHeaderView.setVisibility(View.GONE);
                    ViewHolder.get(convertView, R.id.pre_purchase_header).setVisibility(section == 0 ? View.GONE : View.VISIBLE);
                    // For pre-purchase, the received-quantity column title appears only when
                    // checkStatus is 2. This matches the row binding, which shows each line's
                    // inNum under the same condition.
                    ViewHolder.get(convertView, R.id.in_num_title).setVisibility(mDetailModel.checkStatus == 2 ? View.VISIBLE : View.GONE);
                    nameTitle.setText(section == 0 ? "预采购详情" : "预采购明细");
                    break;
            }

            // The divider line appears only in the goods section's header.
            ViewHolder.get(convertView, R.id.line_view).setVisibility(section == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public boolean shouldExistSectionFooterForSection(int section) {
            // Only the goods section ends with a footer, which holds the total amount and the
            // action button.
            return section == 1;
        }

        @Override
        public View getSectionFooterForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inoutstock_detail_footer_view, parent, false);
            }

            ((TextView) ViewHolder.get(convertView, R.id.amount)).setText(mDetailModel.amount);
            TextView actionButton = ViewHolder.get(convertView, R.id.action_button);
            // The listener is replaced on every bind so a recycled footer never acts on stale
            // state. A click does nothing unless checkStatus is 2 and status is 1 or 2, so a
            // visible button can still be inert.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDetailModel.checkStatus == 2 && (mDetailModel.status == 1 || mDetailModel.status == 2)) {
                        InOutStockConfirmTask task = new InOutStockConfirmTask(mContext) {
                            @Override
                            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonData) {
                                Run.alert(mContext, "确认成功");
                                // Sends the "filter_action" broadcast through
                                // LocalBroadcastManager before finishing, so receivers registered
                                // in this process hear about the confirmation before this screen
                                // closes.
                                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                                Intent intent = new Intent();
                                intent.setAction("filter_action");
                                localBroadcastManager.sendBroadcast(intent);
                                mActivity.finish();
                            }
                        };

                        // The confirm task takes the whole loaded model plus the type; it shows a
                        // loading dialog and alerts any error message itself.
                        task.model = mDetailModel;
                        task.type = mType;
                        task.setShouldAlertErrorMsg(true);
                        task.setShouldShowLoadingDialog(true);
                        task.start();
                    }
                }
            });

            // Label by status: 1 or 2 offers confirmation, 3 shows done, and any other status
            // shows cancelled. Only type 1 gets the inbound wording; every other type gets
            // outbound.
            if(mDetailModel.status == 1 || mDetailModel.status == 2){
                actionButton.setText(mType == 1 ? "确认入库" : "确认出库");
            } else if(mDetailModel.status == 3){
                actionButton.setText(mType == 1 ? "已入库" : "已出库");
            } else {
                actionButton.setText("已取消");
            }

            // Status 3 always hides the button. Otherwise it shows only for types 0 and 1, so
            // purchase and pre-purchase footers never show it.
            if(mDetailModel.status == 3) {
                actionButton.setVisibility(View.GONE);

            } else {
                actionButton.setVisibility(mType == 2 || mType == 3 ? View.GONE : View.VISIBLE);
            }

            // A new drawable is attached on each bind. Status 3 or higher gets the light gray
            // fill; lower values get the theme color.
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(
                    mDetailModel.status >= 3 ? R.color.light_gray : R.color.theme_color));
            // A 22 dp radius is converted to pixels for this device before it is applied.
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(22.0f, mContext));
            cornerBorderDrawable.attachView(actionButton);

            return convertView;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // The section-0 row picks one of three layouts by mType. Because mType never changes
            // for this fragment, a recycled convertView always comes from the same layout.
            if (section == 0) {
                // Types other than 2 and 3 fall through to the transfer layout, including any
                // unexpected value.
                if (mType != 2) {
                    if (mType != 3) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.inoutstock_info_view, parent, false);
                        }

                        TextView nameTitle = ViewHolder.get(convertView, R.id.name_title);
                        ((TextView) ViewHolder.get(convertView, R.id.name)).setText(mDetailModel.name);

                        TextView codeTitle = ViewHolder.get(convertView, R.id.code_title);
                        ((TextView) ViewHolder.get(convertView, R.id.code)).setText(mDetailModel.bnCode);

                        TextView numTitle = ViewHolder.get(convertView, R.id.num_title);
                        ((TextView) ViewHolder.get(convertView, R.id.num)).setText(mDetailModel.num);

                        TextView infoTypeTitle = ViewHolder.get(convertView, R.id.type_title);
                        ((TextView) ViewHolder.get(convertView, R.id.type)).setText(mDetailModel.typeName);

                        TextView outBranchTitle = ViewHolder.get(convertView, R.id.out_branch_title);
                        ((TextView) ViewHolder.get(convertView, R.id.out_branch)).setText(mDetailModel.outBranch);

                        TextView inBranchTitle = ViewHolder.get(convertView, R.id.in_branch_title);
                        ((TextView) ViewHolder.get(convertView, R.id.in_branch)).setText(mDetailModel.inBranch);

                        ((TextView) ViewHolder.get(convertView, R.id.time)).setText(mDetailModel.time);
                        ((TextView) ViewHolder.get(convertView, R.id.memo)).setText(TextUtils.isEmpty(mDetailModel.memo) ? "无备注说明" : mDetailModel.memo);

                        TextView priceTitle = ViewHolder.get(convertView, R.id.price_title);
                        ((TextView) ViewHolder.get(convertView, R.id.price)).setText(mDetailModel.amount);

                        TextView goodCount = ViewHolder.get(convertView, R.id.good_count);
                        // Sums the num string of each goods line. Example: nums "2" and "3" give
                        // 5, shown as a count of 5 items. Each num must parse as an int, or
                        // Integer.valueOf throws NumberFormatException.
                        int num = 0;
                        for (int i = 0; i < mDetailModel.goodInfosArr.size(); i++) {
                            num += Integer.valueOf(mDetailModel.goodInfosArr.get(i).num);
                        }
                        goodCount.setText("共" + num + "件商品");

                        // Only types 0 and 1 relabel the titles; any other type reaching this
                        // layout keeps the layout's default titles.
                        switch (mType) {
                            case 0:
                                numTitle.setText("出库总数");
                                priceTitle.setText("出库总额");
                                outBranchTitle.setText("仓库");
                                inBranchTitle.setText("来源地");
                                break;
                            case 1:
                                numTitle.setText("入库总数");
                                priceTitle.setText("入库总额");
                                outBranchTitle.setText("调入仓库");
                                inBranchTitle.setText("调出仓库");
                                break;
                        }
                    } else {
                        // Pre-purchase summary; here the goods count comes directly from the
                        // model's num field instead of a sum over the lines.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.pre_purchase_detail_info_view, parent, false);
                        }

                        ((TextView) ViewHolder.get(convertView, R.id.code)).setText(mDetailModel.bnCode);
                        ((TextView) ViewHolder.get(convertView, R.id.time)).setText(mDetailModel.time);
                        ((TextView) ViewHolder.get(convertView, R.id.name)).setText(mDetailModel.name);

                        ((TextView) ViewHolder.get(convertView, R.id.branch_name)).setText(mDetailModel.inBranch);
                        ((TextView) ViewHolder.get(convertView, R.id.good_count)).setText("共" + mDetailModel.num + "件商品");
                        ((TextView) ViewHolder.get(convertView, R.id.supply_name)).setText(mDetailModel.outBranch);
                        ((TextView) ViewHolder.get(convertView, R.id.pre_money)).setText(mDetailModel.preMoney);
                        ((TextView) ViewHolder.get(convertView, R.id.pre_purchase_type)).setText(mDetailModel.typeName);
                        ((TextView) ViewHolder.get(convertView, R.id.shipping_money)).setText(mDetailModel.logisticMoney);
                        ((TextView) ViewHolder.get(convertView, R.id.memo)).setText(TextUtils.isEmpty(mDetailModel.memo) ? "无备注说明" : mDetailModel.memo);

                        LinearLayout mInNumTotalView = ViewHolder.get(convertView, R.id.in_num_total_view);
                        View lineView = ViewHolder.get(convertView, R.id.line_view);
                        // The received-total row and its separator appear only when checkStatus is
                        // 2, the same condition used for the header column.
                        mInNumTotalView.setVisibility(mDetailModel.checkStatus == 2 ? View.VISIBLE : View.GONE);
                        lineView.setVisibility(mDetailModel.checkStatus == 2 ? View.VISIBLE : View.GONE);

                        ((TextView) ViewHolder.get(convertView, R.id.num)).setText(mDetailModel.num);
                        ((TextView) ViewHolder.get(convertView, R.id.in_num_total)).setText(mDetailModel.inNum);
                        ((TextView) ViewHolder.get(convertView, R.id.price)).setText(mDetailModel.amount);
                    }
                } else {
                    // Purchase summary uses its own smaller layout and sets no titles here.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.purchase_info_view, parent, false);
                    }

                    ((TextView) ViewHolder.get(convertView, R.id.name)).setText(mDetailModel.name);
                    ((TextView) ViewHolder.get(convertView, R.id.code)).setText(mDetailModel.bnCode);
                    ((TextView) ViewHolder.get(convertView, R.id.time)).setText(mDetailModel.time);
                    ((TextView) ViewHolder.get(convertView, R.id.branch)).setText(mDetailModel.inBranch);
                    ((TextView) ViewHolder.get(convertView, R.id.num)).setText(mDetailModel.num);
                }
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inout_stock_good_view, parent, false);
                }

                // Position indexes goodInfosArr directly; numberOfItemInSection keeps it in range,
                // since the section's row count is that array's size.
                InOutStockGoodModel model = mDetailModel.goodInfosArr.get(position);
                ((TextView) ViewHolder.get(convertView, R.id.item_name)).setText(model.name);
                ((TextView) ViewHolder.get(convertView, R.id.bn_code)).setText(model.bnCode);
                ((TextView) ViewHolder.get(convertView, R.id.price)).setText(model.price);

                TextView numTv = ViewHolder.get(convertView, R.id.num);
                // The main quantity column shows inNum for pre-purchase and num for every other
                // type.
                numTv.setText(mType == 3 ? model.inNum : model.num);

                TextView preNum = ViewHolder.get(convertView, R.id.purchase_num);
                preNum.setText(model.num);
                // For pre-purchase, the ordered quantity moves to the separate purchase_num view,
                // which is hidden for all other types.
                preNum.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);

                // Visibility is set in both branches so a recycled row never keeps a state left
                // over from an earlier bind.
                if (mType == 3) {
                    numTv.setVisibility(mDetailModel.checkStatus == 2 ? View.VISIBLE : View.GONE);
                } else {
                    numTv.setVisibility(View.VISIBLE);
                }

                ((TextView) ViewHolder.get(convertView, R.id.good_index)).setText("" + (position + 1));
            }
            // The goods index is shown 1-based, so position 0 appears as "1".
            return convertView;
        }
    }
}
