/*
 * Loads a branch's goods split into two lists, shows one list at a time in a checkable list, and
 * submits the checked goods of the visible tab. The left list is the requisition (要货单) tab and the
 * right list is the pre-requisition (预要货单) tab. mSelectIndex is shared by the adapter, the tab and
 * select-all clicks, the commit button and updateTotalCommit, so each of them reads whichever list
 * is current. initialize wires the views and then calls onReloadPage, which runs loadInfo; the
 * first successful load creates the adapter. After a commit succeeds, the lists are reloaded and
 * an alert lets the user finish the host activity with RESULT_OK.
 */
package com.weltaren.Require.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Require.api.GetCommitRequireGoodInfoTask;
import com.weltaren.Require.api.GetCommitRequireTask;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireGoodCommitFragment extends AppBaseFragment implements View.OnClickListener{
    //收入类型,出库类型
    TextView mIncomeTypeText,mOutputTypeText;
    //收入出库的线
    View mIncomeView,mOutcomeView;
    //当前选中
    Integer mSelectIndex=Integer.valueOf(0);
    //两个选择组的信息
    ArrayList<RequireGoodInfo> mLeftArr=new ArrayList<>();
    /**
     * Both lists are cleared and refilled in place on each load, so the adapter keeps reading the
     * same list objects.
     */
    ArrayList<RequireGoodInfo> mRightArr=new ArrayList<>();
    ListView mListView;
    CommitAdapter mAdpater;
    //全选
    ImageView mSelectAllImage;
    //是否被全选
    Boolean mIsLeftAll=false,mIsRightAll=false;
    //底部布局
    View mBottomView;
    //上方数量布局
    View mCountView;
    //商品数量
    TextView mCountTextView;
    //总的提交按钮
    TextView mCommitView;
    //分店id
    String mSelectBranchID;
    String mCopyID;
    //备注
    String mRemark;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.require_good_commit_content_view);
        getNavigationBar().setTitle("提交要货");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mBottomView=findViewById(R.id.bottom_view);
        mCountView=findViewById(R.id.top);
        mCountTextView=(TextView)findViewById(R.id.good_count);
        mIncomeTypeText=(TextView)findViewById(R.id.income_type);
        mIncomeTypeText.getPaint().setFakeBoldText(true);
        mIncomeTypeText.setOnClickListener(this);
        mOutputTypeText=(TextView)findViewById(R.id.output_type);
        mOutputTypeText.setOnClickListener(this);
        mIncomeView=findViewById(R.id.income_line);
        mOutcomeView=findViewById(R.id.outcome_line);
        mCopyID=getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mRemark=getExtraStringFromBundle("com.qianseit.EXTRA_DATA");
        // The branch id is forwarded to both the load task and the commit task; the remark goes
        // only to the commit task.
        mSelectBranchID=getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mListView=(ListView)findViewById(R.id.commit_list_view);
        mSelectAllImage=(ImageView)findViewById(R.id.select_all_image);
        mCommitView=(TextView)findViewById(R.id.commit_view);
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isCanCommit=Boolean.valueOf(false);
                // Whichever tab is current, commit is allowed only if at least one item in its
                // list has isSelect set; an empty list gives a count of 0 and is refused the same
                // way.
                if (mSelectIndex.intValue()==0){
                    isCanCommit=Boolean.valueOf(!(mLeftArr.size()==0));
                    int count=0;
                    for (int i = 0; i <mLeftArr.size() ; i++) {
                        if (mLeftArr.get(i).isSelect){
                            count++;
                        }
                    }
                    isCanCommit=Boolean.valueOf(count!=0);
                }else {
                    int count=0;
                    for (int i = 0; i <mRightArr.size() ; i++) {
                        if (mRightArr.get(i).isSelect){
                            count++;
                        }
                    }
                    isCanCommit=Boolean.valueOf(count!=0);
                }
                if (isCanCommit){
                    // On success the lists are reloaded first, then the alert's message depends on
                    // the tab; its button sets RESULT_OK on the host activity and finishes it.
                    GetCommitRequireTask task=new GetCommitRequireTask(mContext) {
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            loadInfo();
                            AlertController alert = AlertController.buildAlert(mContext,mSelectIndex.intValue()==0?"生成要货单成功!":"生成预要货单成功!", "继续要货");
                            alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController alertController, int i) {
                                    mActivity.setResult(Activity.RESULT_OK,null);
                                    mActivity.finish();
                                }
                            });
                            alert.show();

                        }
                    };
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    // The tab index plus one is sent, so the left tab commits type 1 and the right
                    // tab type 2.
                    task.type=mSelectIndex.intValue()+1;
                    task.remark=mRemark;
                    task.selectBranchID=mSelectBranchID;
                    // The whole list of the current tab is handed over, selected and unselected
                    // items alike; each item's isSelect flag carries the user's choice and no
                    // filtering happens here.
                    task.infosArr=mSelectIndex.intValue()==0?mLeftArr:mRightArr;
                    task.start();
                }else {
                    // The message tells an empty tab apart from one with goods but nothing
                    // checked, e.g. a left list of 3 unchecked items gives "请选择要货商品".
                    if (mSelectIndex.intValue()==0){
                        Run.alert(mContext,mLeftArr.size()==0?"要货单无商品需要提交":"请选择要货商品");
                    }else {
                        Run.alert(mContext,mRightArr.size()==0?"预要货单无商品需要提交":"请选择预要货商品");
                    }
                }

            }
        });
        mSelectAllImage.setOnClickListener(this);
        ((TextView)findViewById(R.id.select_all)).setOnClickListener(this);
        // Runs last so every view field is assigned before the load's callbacks use them.
        onReloadPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.income_type:
                // The adapter exists only after the first successful load, so tab and select-all
                // clicks before then are ignored.
                if (mAdpater==null){
                    return;
                }
                // Clicking the tab that is already active does nothing.
                if (mSelectIndex.intValue()==0){
                    return;
                }
                mSelectIndex=Integer.valueOf(0);
                // The bottom bar and the count bar are hidden when the newly shown list is empty.
                mBottomView.setVisibility(mLeftArr.size()==0?View.GONE:View.VISIBLE);
                mCountView.setVisibility(mLeftArr.size()==0?View.GONE:View.VISIBLE);
                // The adapter picks its list through mSelectIndex, so the index must change before
                // this refresh; updateTotalCommit then sets the select-all icon for the new tab.
                mAdpater.notifyDataSetChanged();
                updateTotalCommit();
                mIncomeTypeText.setTextColor(getColor(R.color.default_scanner_bgcolor));
                mIncomeTypeText.getPaint().setFakeBoldText(true);
                mOutputTypeText.setTextColor(getColor(R.color.color_666));
                mOutputTypeText.getPaint().setFakeBoldText(false);
                mOutcomeView.setVisibility(View.GONE);
                mIncomeView.setVisibility(View.VISIBLE);
                break;
            case R.id.output_type:
                if (mAdpater==null){
                    return;
                }
                if (mSelectIndex.intValue()==1){
                    return;
                }
                mSelectIndex=Integer.valueOf(1);
                mBottomView.setVisibility(mRightArr.size()==0?View.GONE:View.VISIBLE);
                mCountView.setVisibility(mRightArr.size()==0?View.GONE:View.VISIBLE);
                mAdpater.notifyDataSetChanged();
                updateTotalCommit();
                selectRight();
                break;
            case R.id.select_all_image:
            case R.id.select_all:
                if (mAdpater==null){
                    return;
                }
                // Toggles the current tab's flag and copies it onto every item. Because
                // updateTotalCommit keeps the flag true only when all items are checked, a list
                // with 2 of 3 checked becomes fully checked, and a fully checked list becomes
                // fully cleared.
                if (mSelectIndex.intValue()==0){
                    mIsLeftAll=!mIsLeftAll;
                    for (int i = 0; i <mLeftArr.size() ; i++) {
                        mLeftArr.get(i).isSelect=mIsLeftAll;
                    }
                }else {
                    mIsRightAll=!mIsRightAll;
                    for (int i = 0; i <mRightArr.size() ; i++) {
                        mRightArr.get(i).isSelect=mIsRightAll;
                    }
                }
                mAdpater.notifyDataSetChanged();
                updateTotalCommit();
                break;
        }
    }
    /**
     * Highlights the right tab and shows its underline; loadInfo also uses it when it switches to
     * the right tab on its own.
     */
    void selectRight(){
        mOutputTypeText.setTextColor(getColor(R.color.default_scanner_bgcolor));
        mOutputTypeText.getPaint().setFakeBoldText(true);
        mIncomeTypeText.setTextColor(getColor(R.color.color_666));
        mIncomeTypeText.getPaint().setFakeBoldText(false);
        mOutcomeView.setVisibility(View.VISIBLE);
        mIncomeView.setVisibility(View.GONE);
    }
    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }
    void loadInfo(){
        // On success both lists are replaced with the server's results.
        GetCommitRequireGoodInfoTask task=new GetCommitRequireGoodInfoTask(mContext) {
            @Override
            public void getCommitRequireGoodInfoSuccess(ArrayList<RequireGoodInfo> left, ArrayList<RequireGoodInfo> right) {
                setPageLoading(false);
                mLeftArr.clear();
                mRightArr.clear();
                mLeftArr.addAll(left);
                mRightArr.addAll(right);
                // With no left goods the page switches to the right tab on its own.
                if (mLeftArr.size()==0){
                    mSelectIndex=Integer.valueOf(1);
                    selectRight();
                }
                // Shows the left count unless the left list is empty, e.g. left 0 and right 5
                // gives "共5种商品".
                mCountTextView.setText("共"+(mLeftArr.size()==0?mRightArr.size():mLeftArr.size())+"种商品");
                // The first success attaches a new adapter; later loads, such as the one after a
                // commit, refresh the select-all icon and the rows instead.
                if (mAdpater==null){
                    mAdpater=new CommitAdapter(mContext);
                    mListView.setAdapter(mAdpater);
                }else {
                    updateTotalCommit();
                    mAdpater.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.branchID=mSelectBranchID;
        task.start();
    }
    //全选商品适配器
    class CommitAdapter extends AbsListViewAdapter{

        public CommitAdapter(Context context) {
            super(context);
        }

        /**
         * The empty view is set up each time this is called, so its text follows the current tab.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyImageView().setImageDrawable(getDrawable(R.drawable.empty_list));
            getEmptyTextView().setText(mSelectIndex.intValue()==0?"暂无要货单商品":"暂无预要货单商品");
            return true;
        }

        @Override
        public int numberOfItemInSection(int i) {
            // The row count comes from whichever list mSelectIndex picks.
            return (mSelectIndex.intValue()==0?mLeftArr:mRightArr).size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            ArrayList<RequireGoodInfo> arr=mSelectIndex.intValue()==0?mLeftArr:mRightArr;
            RequireGoodInfo info=arr.get(position);
            if (convertView==null){
                convertView= LayoutInflater.from(mContext).inflate(R.layout.require_good_commit_item_view,parent,false);
            }
            ((ImageView)ViewHolder.get(convertView,R.id.select_all)).setImageDrawable(getDrawable(info.isSelect?R.drawable.qianse_item_status_selected:R.drawable.qianse_item_status_unselected));
            ImageLoaderUtil.displayImage((ImageView)ViewHolder.get(convertView,R.id.good_image),info.imageURL);
            ((TextView)ViewHolder.get(convertView,R.id.good_name)).setText(info.name);
            ((TextView)ViewHolder.get(convertView,R.id.good_bn_code)).setText(info.bnCode);
            ((TextView)ViewHolder.get(convertView,R.id.store)).setText("库存："+info.from);
            ((TextView)ViewHolder.get(convertView,R.id.good_quantity)).setText("x"+info.quantity);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            ArrayList<RequireGoodInfo> arr=mSelectIndex.intValue()==0?mLeftArr:mRightArr;
            RequireGoodInfo info=arr.get(position);
            info.isSelect=!info.isSelect;
            mAdpater.notifyDataSetChanged();
            updateTotalCommit();
        }
    }
    //当完成一个item的操作或者全选，需要检查是否都为全选
    void updateTotalCommit(){
        // Only the current tab's flag is recalculated: it is true only for a non-empty list with
        // every item checked, e.g. 4 of 4 gives true, 3 of 4 gives false, and 0 items gives false;
        // the shared select-all icon then shows that flag.
        if (mSelectIndex.intValue()==0){
            int count=0;
            for (int i = 0; i <mLeftArr.size() ; i++) {
                if (mLeftArr.get(i).isSelect){
                    count++;
                }
            }
            mIsLeftAll=Boolean.valueOf(mLeftArr.size()==0?false:mLeftArr.size()==count);
            mSelectAllImage.setImageDrawable(getDrawable(!mIsLeftAll?R.drawable.qianse_item_status_unselected:R.drawable.qianse_item_status_selected));
        }else{
            int count=0;
            for (int i = 0; i <mRightArr.size() ; i++) {
                if (mRightArr.get(i).isSelect){
                    count++;
                }
            }
            mIsRightAll=Boolean.valueOf(mRightArr.size()==0?false:mRightArr.size()==count);
            mSelectAllImage.setImageDrawable(getDrawable(!mIsRightAll?R.drawable.qianse_item_status_unselected:R.drawable.qianse_item_status_selected));
        }
    }
}
