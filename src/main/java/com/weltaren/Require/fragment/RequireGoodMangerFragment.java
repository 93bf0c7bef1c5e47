/*
 * Shows the goods gathered for a requisition, loaded from the server together with a copy id, and
 * links to an add/edit screen, a branch-selection screen for committing and a history screen.
 * onReloadPage refills mInfosArr and mCopyID, which are then passed as extras to the add/edit and
 * branch screens. When either of those screens returns RESULT_OK under request code 1001 or 1002,
 * the page reloads. The commit button is hidden for users without canRequire, and the cost column
 * shows only when the logged-in user may see cost.
 */
package com.weltaren.Require.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Require.api.GetRequireManagerGoodTask;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireGoodMangerFragment extends AppBaseFragment {
    //存储所有的添加的商品
    ArrayList<RequireGoodInfo> mInfosArr=new ArrayList<>();
    ListView mListView;
    RequireGoodMangaerAdapter mAdapter;
    TextView mGoodQuantityView;
    /**
     * Set from each load response and null until the first load succeeds; forwarded to the
     * add/edit and branch screens.
     */
    String mCopyID;
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.require_good_manager_content_view);
        getNavigationBar().setTitle("要货");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        ((TextView)findViewById(R.id.add_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current goods list, the copy id, an edit flag of true and a value of
                // 0; request code 1001 makes onActivityResult reload when the screen returns
                // RESULT_OK.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,RequireAddEditGoodFragment.class).putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE",mInfosArr).putExtra("com.qianseit.EXTRA_ID",mCopyID).putExtra("edit",true).putExtra("com.qianseit.EXTRA_EXTRA_VALUE",0),1001);
            }
        });
        TextView commitRequireView=(TextView)findViewById(R.id.commit_require);
        commitRequireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list blocks the commit before the branch screen is opened.
                if (mInfosArr.size()==0){
                    Run.alert(mContext,"请选择要货商品");
                    return;
                }
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,RequireGoodSelectBranchFragment.class).putExtra("com.qianseit.EXTRA_VALUE",mCopyID),1002);
            }
        });
        // Visibility follows the logged-in user's canRequire flag.
        commitRequireView.setVisibility(!UserInfo.getLoginUserInfo().canRequire?View.GONE:View.VISIBLE);
        // The load's success callback uses mGoodQuantityView and mListView, which are assigned on
        // the lines below.
        onReloadPage();
        mGoodQuantityView=(TextView)findViewById(R.id.good_count);
        mListView=(ListView)findViewById(R.id.good_list_view);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        TextView historyView=getNavigationBar().setNavigationItem("要货记录",null,1);
        historyView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RequireHistoryManagerFragment.class);
            }
        });
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        new GetRequireManagerGoodTask(mContext){
            @Override
            public void getRequireGoodInfosSuccess(ArrayList<RequireGoodInfo> infos, String copyID) {
                setPageLoading(false);
                mInfosArr.clear();
                mInfosArr.addAll(infos);
                mGoodQuantityView.setText("共"+mInfosArr.size()+"件商品");
                mCopyID=copyID;
                if (mAdapter==null){
                    mAdapter=new RequireGoodMangaerAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject job) {
                super.onFail(task, job);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result returns here for every request code, so the
        // super call below is never reached with them.
        if (resultCode!=-1){
            return;
        }
        switch (requestCode){
            case 1001:
            case 1002:
                onReloadPage();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    class RequireGoodMangaerAdapter extends AbsListViewAdapter{

        public RequireGoodMangaerAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int i) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView= LayoutInflater.from(mContext).inflate(R.layout.require_good_manager_item,parent,false);
            }
            RequireGoodInfo info=mInfosArr.get(position);
            ImageView imageView=(ImageView)ViewHolder.get(convertView,R.id.good_image);
            TextView price=(TextView)ViewHolder.get(convertView,R.id.goods_market_price);
            // Cost is shown with a ￥ prefix only when isShowCost is set; otherwise the text is set
            // to empty so a recycled row keeps no old price.
            price.setText(UserInfo.getLoginUserInfo().isShowCost?"￥"+info.cost:"");
            ImageLoaderUtil.displayImage(imageView,info.imageURL);
            ((TextView)ViewHolder.get(convertView,R.id.good_name)).setText(info.name);
            ((TextView)ViewHolder.get(convertView,R.id.good_bn_code)).setText(info.bnCode);
            ((TextView)ViewHolder.get(convertView,R.id.good_quantity)).setText("x"+info.quantity);
            return convertView;
        }
        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view gets a fixed image and text, since this page has only one list.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无要货商品数据");
            return true;
        }
    }

}
