/*
 * Shows one article node's articles as a paged list and opens an article as a web page when a row
 * is tapped. The owner must set the node ID and type before the fragment initializes, because
 * initialize fires the first request with them. Each request sends mPage. The success callback
 * replaces the list on page 1 and appends on later pages, and the adapter's onLoadMore bumps mPage
 * and requests again. The adapter reads mInfosArr directly, so that list is the single store
 * behind the rows.
 */
package com.weltaren.Activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Activity.model.ArticleListInfo;
import com.weltaren.R;
import com.weltaren.api.Activity.GetArticleListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.fragment.WebFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class ArticleListFragment extends ListViewFragment {

    String mNodeID;
    String mNodeType;
    ArtcileListAdapter mListAdapter;
    ArrayList<ArticleListInfo> mInfosArr = new ArrayList<>();
    /**
     * Page numbers start at 1; the success callback treats page 1 as a fresh load.
     */
    int mPage = 1;

    public void setmNodeID(String mNodeID) {
        this.mNodeID = mNodeID;
    }

    public void setmNodeType(String mNodeType) {
        this.mNodeType = mNodeType;
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        getArticleListInfoRequest();
    }

    void getArticleListInfoRequest() {
        GetArticleListTask articleListTask = new GetArticleListTask(mContext) {
            @Override
            public void getArticleInfoSuccess(ArrayList<ArticleListInfo> infosArr  , int count) {
                // Page 1 replaces whatever was shown, and any later page is added after the
                // existing rows.
                if (mPage == 1){
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);
                // The adapter is only created on the first successful response, so the list has no
                // adapter until then. Later responses just notify it.
                if (mListAdapter == null){
                    mListAdapter = new ArtcileListAdapter(mActivity);
                    mListView.setAdapter(mListAdapter);
                }else
                    mListAdapter.notifyDataSetChanged();
                // Passes whether fewer items are held than the server's total. With count 25 and
                // 20 rows held this is true and more can load; with 25 held it is false.
                mListAdapter.loadMoreComplete(mInfosArr.size()<count);

            }
        };
        articleListTask.setShouldShowLoadingDialog(true);
        articleListTask.setPage(mPage);
        // Node type and ID go in as plain fields and must be set before start so the request
        // carries them.
        articleListTask.nodeType = mNodeType;
        articleListTask.nodeID = mNodeID;
        articleListTask.start();
    }

    class ArtcileListAdapter extends AbsListViewAdapter{

        public ArtcileListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_discover_note1,parent,false);
            }
            ArticleListInfo info = mInfosArr.get(position);
            // The divider line is visible only on the first row and hidden on every recycled or
            // later row.
            ViewHolder.get(convertView,R.id.line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // A 10dp corner radius is converted to pixels for the current display before rounding
            // the image.
            ImageLoaderUtil.displayRoundImage((ImageView) ViewHolder.get(convertView,R.id.image),info.imageURL, SizeUtil.pxFormDip(10.0f,ArticleListFragment.this.mContext));
            ((TextView) ViewHolder.get(convertView,R.id.title)).setText(info.title);
            ((TextView) ViewHolder.get(convertView,R.id.time)).setText(info.time);
            return convertView;
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request so the callback sees a page above 1 and appends
            // instead of clearing.
            mPage++;
            getArticleListInfoRequest();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state text and image each time it is asked, then always enables the
            // empty view.
            getEmptyTextView().setText("暂无文章内容");
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            ArticleListInfo info = mInfosArr.get(position);
            // The article page address embeds articleID. The address and title then go as extras
            // under the two com.lhx keys.
            String webUrl= "https://www.shop.example/index.php/wap2/article-" + info.articleID + ".html?is_wx=1&is_xcxbwxd=1";
            Bundle bundle = new Bundle();
            bundle.putString("com.lhx.WEB_URL",webUrl);
            bundle.putString("com.lhx.WEB_TITLE",info.title);
            // Starts an activity hosting WebFragment, built from the fragment's context, with the
            // bundle attached.
            ArticleListFragment.this.mContext.startActivity(AppBaseActivity.getIntentWithFragment(ArticleListFragment.this.mContext, WebFragment.class).putExtras(bundle));
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
}
