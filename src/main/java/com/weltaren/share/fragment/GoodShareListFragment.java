/*
 * Shows a paged list of goods that can be shared, with a keyword search box and a type filter
 * popup, and opens a share or detail dialog for a tapped row. getInfoListRequest sends the current
 * mTypeID, mKeyWord and mPage, and its callback either replaces or appends to mInfosArr, which the
 * inner adapter reads for its row count and row content. Each new search, clear or filter first
 * resets mPage to 1; the adapter's load-more raises it, and a failed load-more lowers it again.
 * Row buttons carry their position as a tag, and onClick stores it in mIndex so that later async
 * callbacks (mini code fetched, share succeeded) update the same item.
 */
package com.weltaren.share.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltaren.OpenOrder.model.GoodDetailInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.OpenOrder.view.GoodDetailDailog;
import com.weltaren.OpenOrder.view.SpecValueDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.fragment.ShoppingUserLoginFragment;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.OpenOrder.GetGoodAddShopCarTask;
import com.weltaren.api.OpenOrder.GetGoodDetailTask;
import com.weltaren.api.OpenOrder.GetGoodSpecValueTask;
import com.weltaren.share.api.GetGoodMiniCodeTask;
import com.weltaren.share.api.GetGoodShareInfoTask;
import com.weltaren.share.api.GetGoodTypeTask;
import com.weltaren.share.model.GoodShareInfo;
import com.weltaren.share.view.FilterContentView;
import com.weltaren.share.view.GoodShareDialog;
import com.weltaren.share.view.ShareGoodImageNineGridLayout;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment itself handles clicks on the share and detail buttons in each row, and it watches
 * the search text to show or hide the clear button.
 */
public class GoodShareListFragment extends AppBaseFragment implements View.OnClickListener,TextWatcher {
    ListView mListView;
    GoodShareListAdapter mAdpater;
    EditText mSearchEditText;
    Button mSearchButton;
    String mTypeID; //商品范围类型id
    String mKeyWord;
    /**
     * Taken from the latest list response and passed to the share dialog with each item.
     */
    String mTopLogo;

    GoodDetailDailog mDetailDialog;
    GoodShareDialog mShareDialog;

    /**
     * One-based page of the next request; reset to 1 for every new query, so the response replaces
     * the list instead of adding to it.
     */
    int mPage = 1;
    /**
     * Rows from all loaded pages, in order; the adapter reads its count and rows from this list,
     * so it must only change before notifyDataSetChanged.
     */
    ArrayList<GoodShareInfo> mInfosArr = new ArrayList<>();
    /**
     * Stays -1 until a row button is tapped; afterwards holds that row's position for the mini
     * code and share-success callbacks.
     */
    int mIndex = -1;
    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("商品素材");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        TextView filterBtn = getNavigationBar().setNavigationItem("筛选", null, 1);
        filterBtn.setTextColor(getColor(R.color.gray));
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter view and popup are built only inside the type request's success
                // callback, so until one load succeeds every tap starts a new request; after that
                // the same popup is shown again.
                if (mFilterView == null) {
                    GetGoodTypeTask task = new GetGoodTypeTask(mContext) {
                        @Override
                        public void goodTypeArrSuccess(ArrayList<JSONObject> dataArr) {
                            mFilterView = new FilterContentView(mContext, dataArr);
                            mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFilterPop.dismiss();
                                }
                            });
                            mFilterView.findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reset does nothing and leaves the popup open when no type is
                                    // selected; otherwise it clears the selection in both the view
                                    // and the fragment and reloads page 1.
                                    if (mFilterView.mIndex >= 0) {
                                        mFilterView.mIndex = -1;
                                        mFilterView.reload();
                                        mFilterView.mTypeID = null; // 商品范围类型id
                                        mTypeID = null; // 商品范围类型id
                                        mPage = 1;
                                        getInfoListRequest();
                                        mFilterPop.dismiss();
                                    }
                                }
                            });
                            mFilterView.findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming needs a selected type; the alert leaves the popup
                                    // open so the user can pick one.
                                    if (mFilterView.mIndex < 0) {
                                        Run.alert(mContext, "请选择筛选类型");
                                        return;
                                    }
                                    mFilterPop.dismiss();
                                    // Copied into the fragment so that later pages and keyword
                                    // searches keep this filter.
                                    mTypeID = mFilterView.mTypeID; // 商品范围类型id
                                    mPage = 1;
                                    getInfoListRequest();
                                }
                            });
                            mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                            // The window is dimmed before each show and restored here, so every
                            // way of closing the popup (blank area, reset, commit, back) brings
                            // back full brightness.
                            mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    bgAlpha(1f);
                                }
                            });
                            mFilterPop.setFocusable(true);
                            bgAlpha(0.6f);
                            mFilterPop.showAtLocation(mListView, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));

                        }
                    };
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                } else {
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mListView, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                }
            }
        });

        setContentView(R.layout.cate_good_list_content_view);
        mListView = findViewById(R.id.cate_good_list_view);
        mSearchButton = findViewById(R.id.search_btn);
        // Hidden until the box has text; afterTextChanged toggles it as the user types.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged, which hides this button again;
                // the list reloads from page 1 with no keyword but keeps the type filter.
                mSearchEditText.setText("");
                mKeyWord = "";
                mPage = 1;
                getInfoListRequest();
            }
        });

        mSearchEditText = findViewById(R.id.search_text);
        findViewById(R.id.top_view).setBackgroundColor(getColor(R.color.fragment_gray_background));
        mSearchEditText.setHint("输入搜索商品关键字");
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed; returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mSearchEditText.getText().toString();
                    // An empty keyword is refused with the hint as the alert and mKeyWord is left
                    // as it was, so the clear button is the way to drop a keyword.
                    if (TextUtils.isEmpty(keyWord)) {
                        Run.alert(mContext, mSearchEditText.getHint().toString());
                        return true;
                    }

                    mKeyWord = keyWord;
                    mPage = 1;
                    getInfoListRequest();
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(this);
        // The first load shows the full-page loading state.
        onReloadPage();
    }
    @Override
    public void afterTextChanged(Editable editable) {
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the filter
     * popup.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private PopupWindow mFilterPop;
    private FilterContentView mFilterView;

    @Override
    protected void onReloadPage() {
        // Only the initial load and reloads show the page loading state, but every list response
        // turns it off.
        setPageLoading(true);
        getInfoListRequest();
    }

    void getInfoListRequest() {
        // Whether the result replaces or appends is decided from mPage when the response arrives,
        // not when the request is sent.
        GetGoodShareInfoTask task = new GetGoodShareInfoTask(mContext){
            @Override
            public void getShareGoodInfosArrSuccess(ArrayList<GoodShareInfo> dataArr, int totalCount, String topLogo) {
                setPageLoading(false);
                mTopLogo = topLogo;
                // Page 1 replaces the list, for example after a new search; later pages are
                // appended to it.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(dataArr);
                // The adapter is made on the first successful response; later responses only
                // notify it.
                if (mAdpater == null) {
                    mAdpater = new GoodShareListAdapter(mContext);
                    mListView.setAdapter(mAdpater);
                }else {
                    mAdpater.notifyDataSetChanged();
                }
                // More pages remain while fewer rows are held than the server total: with 20 of 45
                // loaded, true; with 45 of 45, false.
                mAdpater.loadMoreComplete(mInfosArr.size() < totalCount);
            }
            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);
                setPageLoading(false);
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page again: if page 3 fails, mPage returns to 2 and onLoadMore raises it to 3
                // again. Any other failure shows the page load-fail state.
                if (mAdpater != null && mAdpater.isLoadingMore()) {
                    mPage--;
                    mAdpater.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        task.typeID = mTypeID; //商品范围类型id
        task.setPage(mPage);
        task.keyWord = mKeyWord;
        task.isFav = false;
        task.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:{
                // The adapter stored the position as an Integer tag; it is kept in mIndex because
                // the share path may finish only after a network response.
                mIndex = (int) view.getTag();
                GoodShareInfo info = mInfosArr.get(mIndex);
                // The mini code is fetched once per item and then cached on it by
                // showShareDialog(String), so later shares of that item open the dialog at once.
                if (TextUtils.isEmpty(info.miniCode)) {
                    showShareDialog(info.productID);
                } else {
                    showShareDialog(info);
                }
            }
                break;
            case R.id.good_detail:{
                mIndex = (int) view.getTag();
                GoodShareInfo info = mInfosArr.get(mIndex);
                // The detail dialog needs both the list's select info and the detail fetched for
                // the product.
                showDetailDialog(info.getSelectGoodInfo(), info.productID);
            }
                break;
        }
    }

    void showDetailDialog(SelectGoodInfo listInfo, String productID) {
        GetGoodDetailTask task = new GetGoodDetailTask(mContext) {
            @Override
            public void getGoodDetailInfoSuccess(GoodDetailInfo info) {
                // The dialog and its callback are created once and reused; configureDetailInfo
                // refreshes the content on each call.
                if (mDetailDialog == null) {
                    mDetailDialog = new GoodDetailDailog(mContext, R.style.select_bottom_dialog);
                    mDetailDialog.mCallBack = new GoodDetailDailog.ActionCallBack() {
                        @Override
                        public void addShopCarAction(SelectGoodInfo selectInfo) {
                            mDetailDialog.dismiss();
                            // A user who is not logged in is sent to the login screen, and the add
                            // is not repeated after logging in.
                            if (ShoppingUserInfo.haveLogin(mContext)) {
                                // Goods with spec values first fetch their specs and show a choice
                                // dialog; other goods are added to the cart straight away.
                                if (selectInfo.isSpecValue) {
                                    getGoodSpecValueRequest(selectInfo.goodID,selectInfo);
                                } else {
                                    goodAddShopCar(selectInfo);
                                }
                            } else {
                                startActivity(ShoppingUserLoginFragment.class);
                            }
                        }
                    };
                }
                mDetailDialog.configureDetailInfo(info, listInfo);
                mDetailDialog.show();
            }
        };
        task.productID = productID;
        task.isPoint = false;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    void showShareDialog(String productID) {
        GetGoodMiniCodeTask task = new GetGoodMiniCodeTask(mContext){
            @Override
            public void getMiniCodeSuccess(String miniCode) {
                // Looks up the item by mIndex when the code arrives and caches it on the item
                // before opening the dialog.
                GoodShareInfo info = mInfosArr.get(mIndex);
                info.miniCode =  miniCode;
                showShareDialog(info);
            }
        };
        task.productID = productID;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    void showShareDialog(GoodShareInfo info) {
        // One share dialog is reused; its callback is bound once and finds the item through mIndex
        // each time.
        if (mShareDialog == null) {
            mShareDialog = new GoodShareDialog(mContext, R.style.select_bottom_dialog);
            mShareDialog.mCallBack = new GoodShareDialog.SuccessCallBack() {
                @Override
                public void shareSuccess() {
                    // shareHot is held as text, so it is parsed, raised by one and written back,
                    // for example "7" becomes "8", and then the row is redrawn.
                    GoodShareInfo info = mInfosArr.get(mIndex);
                    int hot = Integer.valueOf(info.shareHot);
                    hot++;
                    info.shareHot = String.valueOf(hot);
                    mAdpater.notifyDataSetChanged();
                }
            };
        }
        mShareDialog.configureWithGoodInfo(info, mTopLogo);
        mShareDialog.show();
    }

    void goodAddShopCar(SelectGoodInfo info) {
        GetGoodAddShopCarTask task = new GetGoodAddShopCarTask(mContext) {
            @Override
            public void goodAddShopCartResult(Boolean success) {
                Run.alert(mContext, "加入购物车成功");
            }
        };
        // The good, product and store come from the selection made in the detail dialog.
        task.goodID = info.goodID;
        task.productID = info.productID;
        task.store = info.store;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    void getGoodSpecValueRequest(String goodID,SelectGoodInfo info) {
        GetGoodSpecValueTask task = new GetGoodSpecValueTask(mContext) {
            @Override
            public void getSpecValueInfosArrSuccess(ArrayList<SpecValueInfo> dataArr) {
                // An empty spec list opens no dialog.
                if (dataArr.size() > 0) {
                    SpecValueDialog dialog = new SpecValueDialog(mContext,R.style.select_bottom_dialog,dataArr,info.name,info.imageURL);
                    dialog.mAddGoodCallBack = new SpecValueDialog.AddGoodInterface() {
                        @Override
                        public void addGoodSuccess() {
                        }
                    };
                    dialog.show();
                }
            }
        };
        task.goodID = goodID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * A single section whose rows are mInfosArr; the base adapter calls onLoadMore when more rows
     * are wanted, and loadMoreComplete tells it whether more remain.
     */
    class GoodShareListAdapter extends AbsListViewAdapter {
        public GoodShareListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            View view = convertView;
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.good_share_item_view, parent, false);
            }
            // The position indexes mInfosArr and is stored as the tag on both buttons, so onClick
            // reads it back to find the same item.
            GoodShareInfo info = mInfosArr.get(position);
            ShareGoodImageNineGridLayout goodImgsLayout = ViewHolder.get(view, R.id.layout_nine_grid);
            goodImgsLayout.setUrlList(info.imagesArr);

            TextView titleText = ViewHolder.get(view, R.id.good_name);
            titleText.setText(info.name);

            TextView briefText = ViewHolder.get(view, R.id.good_brief);
            briefText.setText(info.brief);

            TextView commisionText = ViewHolder.get(view, R.id.good_commision);
            commisionText.setText("带来收益:" + info.ratio);

            TextView hotText = ViewHolder.get(view, R.id.share_hot);
            hotText.setText("分享热度:" + info.shareHot);

            TextView shareBtn = ViewHolder.get(view, R.id.share);
            shareBtn.setTag(position);
            shareBtn.setOnClickListener(GoodShareListFragment.this);

            TextView detailBtn = ViewHolder.get(view, R.id.good_detail);
            detailBtn.setTag(position);
            detailBtn.setOnClickListener(GoodShareListFragment.this);

            return view;
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request; the failure handler lowers it again if the
            // load fails.
            mPage++;
            getInfoListRequest();
        }
        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view's image and text are set each time this is asked, and it is always
            // allowed to show.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无相关商品");
            return true;
        }
        @Override
        public boolean loadMoreEnable() {
            // Loading more is always allowed here; whether more remain is reported separately
            // through loadMoreComplete.
            return true;
        }
    }
}
