/*
 * Shows a drop-down panel of goods categories, either custom ones or paged standard ones, as
 * chosen by the constructor flag. The constructor inflates the layout and starts a fetch right
 * away. Each successful fetch fills the matching list, and the adapter is created on the first
 * result and refreshed after that. Tapping a row records its position, redraws the tick, color and
 * bold text, and reports the category through mCallBack, which must be set before any tap.
 */
package com.weltaren.Require.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.GetCustomCategoryListTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.R;
import com.weltaren.api.OpenOrder.GetGoodCateTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class CategoryTypeDropView extends RelativeLayout{

    public View mBlankView;
    ListView mListView;
    public View mCategoryView;

    public SelectCallBack mCallBack;
    ArrayList<GoodCateInfo> mInfosArr = new ArrayList<>();
    ArrayList<CustomCategoryInfo> mSelfInfosArr = new ArrayList<>();
    CategoryTypeAdapter mAdapter;
    /**
     * Starts at 1, and onLoadMore increments it before each fetch. Page 1 replaces the standard
     * list, while later pages are appended.
     */
    int mCatePage = 1;
    /**
     * Holds a position, not a category, so the first row shows as selected before any tap. After a
     * reload, the mark stays on whatever row is at that position.
     */
    int mSelectIndex  = 0;
    /**
     * Must not be null, because it is unboxed in the conditions and ternaries that pick between
     * the two lists.
     */
    Boolean mIsSelf; //是否为自建分类

    public CategoryTypeDropView(Context context,Boolean isCustomCategory) {
        super(context);
        mIsSelf = isCustomCategory;
        //  布局
        View.inflate(context, R.layout.category_drop_view,this);
        mListView = (ListView) findViewById(R.id.type_list_view);

        //  View条
        View lineView = findViewById(R.id.line_view);
        CornerBorderDrawable mCornerBorderDrawable = new CornerBorderDrawable();
        // The 10dp corner radius is converted to pixels for the drawable behind the line view.
        int radius = SizeUtil.pxFormDip(10,context);
        mCornerBorderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        mCornerBorderDrawable.setCornerRadius(0,radius,0,radius);
        mCornerBorderDrawable.attatchView(lineView);

        //分类管理
        mCategoryView = findViewById(R.id.manager_category);
        mCategoryView.setVisibility(GONE);


        //空白区域
        mBlankView = findViewById(R.id.blank);

        // Fetches during construction, so data can arrive before the caller sets mCallBack. The
        // callback is used only when a row is tapped.
        getCategoryInfos();



    }

    void getCategoryInfos (){
        if (mIsSelf) {
            new GetCustomCategoryListTask(getContext()){
                @Override
                public void getCustomCategoryInfosArrSuccess(ArrayList<CustomCategoryInfo> customCategoryInfoArr) {
                    // The custom list is not paged, so each success replaces it whole.
                    mSelfInfosArr = customCategoryInfoArr;
                    // Until the first success the ListView has no adapter. The same check in both
                    // branches makes the adapter be created only once.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new CategoryTypeAdapter(CategoryTypeDropView.this.getContext());
                        mListView.setAdapter(mAdapter);
                    }
                }
            }.start();

        } else {
            GetGoodCateTask task = new GetGoodCateTask(getContext()){
                @Override
                public void getGoodCateInfosArrSuccess(ArrayList<GoodCateInfo> goodCateInfosArr, int page) {
                    // Clearing only on page 1 lets a first-page reload replace the list instead of
                    // duplicating it, while later pages add to it.
                    if (mCatePage == 1) {
                        mInfosArr.clear();
                    }
                    mInfosArr.addAll(goodCateInfosArr);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new CategoryTypeAdapter(CategoryTypeDropView.this.getContext());
                        mListView.setAdapter(mAdapter);
                    }
                    // Passes true when the accumulated count is below the page value reported by
                    // the task. For example, 8 items with page 10 gives true, and 10 items gives
                    // false.
                    mAdapter.loadMoreComplete(mInfosArr.size() >= page ? false: true);
                }
            };
            // Page, hot-category removal and the loading dialog are all set on the task before
            // start is called.
            task.isRemoveHot = true;
            task.setPage(mCatePage);
            task.setShouldShowLoadingDialog(true);
            task.start();
        }

    }

    //选择回调

    public interface SelectCallBack {

        void selectCategory(GoodCateInfo mCateInfo);
        void selectSelfCategory(CustomCategoryInfo mSelfCateInfo);
    }

    class CategoryTypeAdapter extends AbsListViewAdapter {

        public CategoryTypeAdapter(Context context){
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The row count follows mIsSelf, so the adapter shows whichever list the constructor
            // flag chose.
            int size = mIsSelf ? mSelfInfosArr.size() : mInfosArr.size();
            return size;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CategoryTypeDropView.this.getContext()).inflate(R.layout.pop_select_item_view, parent, false);
            }
            ImageView tick = (ImageView) ViewHolder.get(convertView, R.id.pop_tick);
            // The tick, the text color and the bold text are all keyed to mSelectIndex ==
            // position, so only one row looks selected.
            tick.setVisibility(mSelectIndex == position ? VISIBLE : GONE);

            TextView textView = (TextView) ViewHolder.get(convertView, R.id.name);
            String name = mIsSelf ?mSelfInfosArr.get(position).name :mInfosArr.get(position).name;
            textView.setText(name);
            int color = mSelectIndex == position ? R.color.default_scanner_bgcolor : R.color.color_666;
            textView.setTextColor(CategoryTypeDropView.this.getContext().getResources().getColor(color));
            textView.getPaint().setFakeBoldText(mSelectIndex == position ? true : false);
            return convertView;
        }

        @Override
        public boolean loadMoreEnable() {
            // Load-more is offered only for standard categories, because the custom fetch does not
            // use mCatePage.
            return mIsSelf ? false:true;
        }

        @Override
        public void onLoadMore() {
            // The page is incremented before the fetch, so the task asks for the next page, for
            // example page 2 after the first load.
            mCatePage++;
            getCategoryInfos();
        }

        @Override
        public void onItemClick(int position, int section) {
            // The new index is stored before notifyDataSetChanged, so the redraw moves the tick to
            // the tapped row before the callback runs.
            mSelectIndex = position;
            mAdapter.notifyDataSetChanged();
            if (mIsSelf) {
                mCallBack.selectSelfCategory(mSelfInfosArr.get(position));
            } else {
                mCallBack.selectCategory(mInfosArr.get(position));
            }
        }
    }
}
