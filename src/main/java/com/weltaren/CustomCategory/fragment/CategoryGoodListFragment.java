/*
 * Shows one page of goods for a category, either goods that can be added to it or goods already in
 * it, depending on mIsAdd, with paging, keyword search and a per-row add or delete action. Each
 * load goes through getCateGoodListRequest, driven by mPage and mKeyWord: page 1 replaces
 * mInfosArr, and later pages append to it. The list adapter reads mInfosArr directly, and row taps
 * reach onClick through a position stored in the action icon's tag. After a successful add or
 * delete, the row is dropped locally and mActionBack is told, so the owner can refresh the other
 * list and its counts.
 */
package com.weltaren.CustomCategory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.CategoryAddGoodTask;
import com.weltaren.CustomCategory.api.DeleteCategoryGoodTask;
import com.weltaren.CustomCategory.api.GetCategoryGoodListTask;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as both list fragment and click listener for every row's action icon, and watches the
 * search field to show or hide the clear button.
 */
public class CategoryGoodListFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Implemented by the owning screen; it is called after each successful add or delete so
     * sibling lists and counts can be refreshed.
     */
    public interface ActionCallBack {
        void actionRefreshCallBack();
    }

    /**
     * Rows backing the adapter; it is cleared only when a page-1 response arrives, so paging
     * accumulates here.
     */
    ArrayList<SelectGoodInfo> mInfosArr = new ArrayList<>();
    public Boolean mUploadImage;
    public Boolean mIsAdd;
    public String mCateID;
    public String mCateName;
    public ActionCallBack mActionBack;
    ListView mListView;
    CategoryGoodListAdapter mAdapter;

    EditText mSearchEditText;
    Button mSearchButton;
    String mKeyWord;

    /**
     * Next page to request, starting at 1; onLoadMore raises it before the request, and onFail
     * lowers it again.
     */
    int mPage = 1;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.cate_good_list_content_view);

        mListView = findViewById(R.id.cate_good_list_view);

        mSearchButton = findViewById(R.id.search_btn);
        // Starts hidden because the field starts empty; afterTextChanged shows it once text is
        // typed.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides this button again;
                // the list then reloads from page 1 with no keyword.
                mSearchEditText.setText("");
                mKeyWord = "";
                mPage = 1;
                getCateGoodListRequest();
            }
        });

        mSearchEditText = findViewById(R.id.search_text);
        mSearchEditText.setHint("输入商品名称或货号");
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = mSearchEditText.getText().toString();
                    // An empty query is refused with an alert and the action is consumed, so
                    // mKeyWord keeps its previous value.
                    if (TextUtils.isEmpty(input)) {
                        Run.alert(mContext, "请输入关键字");
                        return true;
                    }
                    mKeyWord = input;
                    mPage = 1;
                    getCateGoodListRequest();
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(this);

        onReloadPage();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is visible only while the field holds text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        // Any reload restarts at the first page, so the success handler replaces the list instead
        // of appending.
        mPage = 1;
        getCateGoodListRequest();
    }

    void getCateGoodListRequest() {
        GetCategoryGoodListTask task = new GetCategoryGoodListTask(mContext) {

            @Override
            public void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> infosArr, int page, int cateCount, int noCateCount) {
                setPageLoading(false);
                // Page 1 means a fresh load or a new search, so earlier rows are discarded; later
                // pages append.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);
                // The adapter is created on the first successful response, so mAdapter stays null
                // until data has arrived once.
                if (null == mAdapter) {
                    mAdapter = new CategoryGoodListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // The flag handed to loadMoreComplete comes from comparing the rows held so far
                // with the row total (pager.dataCount) that the task reports as page.
                mAdapter.loadMoreComplete(mInfosArr.size() < page);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jo) {
                super.onFail(task, jo);

                setPageLoading(false);

                // A failed load-more rolls mPage back so the next attempt asks for the same page,
                // and the rest of the list stays in place. Any other failure shows the page-level
                // failure state.
                if (null != mAdapter && mAdapter.isLoadingMore()) {
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // A null mIsAdd is sent as false, which requests the in-category goods.
        task.isAdd = null == mIsAdd ? false : mIsAdd;
        task.setPage(mPage);
        task.keyWord = mKeyWord;
        task.cateID = mCateID;
        task.start();
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cate_good_action) {
            // The tag is the row position written in getViewForIndexPath on every bind.
            int selectIndex = (int) v.getTag();
            final SelectGoodInfo info = mInfosArr.get(selectIndex);
            if (mIsAdd) {
                CategoryAddGoodTask addGoodTask = new CategoryAddGoodTask(mContext) {
                    @Override
                    public void addCategoryResult(Boolean result) {
                        Run.alert(mContext, "添加成功");
                        // On success the row is removed locally rather than reloaded. mActionBack
                        // must be set at this point, because it is called unguarded.
                        mInfosArr.remove(selectIndex);
                        mAdapter.notifyDataSetChanged();
                        mActionBack.actionRefreshCallBack();
                    }
                };
                addGoodTask.cateID = mCateID;
                addGoodTask.goodID = info.goodID;
                addGoodTask.name = info.name;
                addGoodTask.setShouldAlertErrorMsg(true);
                addGoodTask.setShouldShowLoadingDialog(true);
                addGoodTask.start();
            } else {
                AlertController alert = AlertController.buildAlert(
                        mContext,
                        "确定删除此分类？",
                        "取消",
                        "确定"
                );
                alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController alertController, int itemIndex) {
                        // Only button index 1, the second of the two labels passed to buildAlert,
                        // starts the delete; any other index just closes the dialog.
                        if (itemIndex == 1) {
                            DeleteCategoryGoodTask deleteTask = new DeleteCategoryGoodTask(mContext) {
                                @Override
                                public void deleteCategoryGoodResult(Boolean result) {
                                    Run.alert(mContext, "删除成功");
                                    mInfosArr.remove(selectIndex);
                                    mAdapter.notifyDataSetChanged();
                                    mActionBack.actionRefreshCallBack();
                                }
                            };
                            // Deletion is keyed by the row's listID, while adding uses goodID and
                            // name.
                            deleteTask.listID = info.listID;
                            deleteTask.setShouldAlertErrorMsg(true);
                            deleteTask.setShouldShowLoadingDialog(true);
                            deleteTask.start();
                        }
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Adapter with a single section, reading mInfosArr and the fragment's fields directly.
     */
    class CategoryGoodListAdapter extends AbsListViewAdapter {

        public CategoryGoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int i) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View view, ViewGroup viewGroup) {

            if (view == null) {
                // A recycled view is reused, so every field below is reset on each bind to avoid
                // showing stale data from another row.
                view = LayoutInflater.from(mContext).inflate(R.layout.cate_good_list_laytou, viewGroup, false);
            }

            SelectGoodInfo info = mInfosArr.get(position);
            ImageView imgView = com.lhx.library.viewHoler.ViewHolder.get(view, R.id.good_image);
            ImageLoaderUtil.displayImage(imgView, info.imageURL);

            TextView nameInfo = com.lhx.library.viewHoler.ViewHolder.get(view, R.id.good_name);
            nameInfo.setText(info.name);

            TextView cateName = com.lhx.library.viewHoler.ViewHolder.get(view, R.id.cate_name);
            // Every row shows the same category label, taken from mCateName rather than from the
            // good itself.
            cateName.setText(mCateName);

            ImageView actionView = com.lhx.library.viewHoler.ViewHolder.get(view, R.id.cate_good_action);
            // The icon follows the fragment's mode, add or delete, and its clicks go to the
            // fragment's onClick.
            actionView.setImageDrawable(getDrawable(mIsAdd ? R.drawable.cate_good_add : R.drawable.cate_good_delete));
            actionView.setOnClickListener(CategoryGoodListFragment.this);
            // The tag is rewritten on every bind because a recycled view may now stand for a
            // different position.
            actionView.setTag(position);

            return view;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the placeholder image and text, then returns true so the empty view is shown.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无分类商品");
            return true;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Taps only open the image upload page when mUploadImage is exactly TRUE; null or
            // false ignores them.
            if (!Boolean.TRUE.equals(mUploadImage)) {
                return;
            }
            SelectGoodInfo selectGoodInfo = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("com.qianseit.EXTRA_ID", selectGoodInfo.goodID);
            bundle.putString("com.qianseit.EXTRA_EXTRA_VALUE", selectGoodInfo.bnCode);
            bundle.putString("com.qianseit.EXTRA_NAME", selectGoodInfo.name);
            startActivity(CategoryGoodImageUploadFragment.class, bundle);
        }

        @Override
        public void onLoadMore() {
            // Advances the page before requesting; onFail undoes this if the request fails.
            mPage++;
            getCateGoodListRequest();
        }
    }
}
