/*
 * Lets the user pick up to six goods from a paged, searchable list, turns them into images and
 * hands those images to the system chooser, either one image per good or one combined long image.
 * Goods load page by page into mInfosArr; selectNextShare auto-selects the first unshared goods
 * into mCurrentInfosArr, and row taps or the header toggle change that selection. The share button
 * runs createShareImage, whose background downloads fill each good's bitmaps, then
 * createApplyImage captures the share list into bitmaps and files, then shareAction builds the
 * intent. Setting Run.isFinishShare before the chooser opens makes the next onResume report the
 * batch, mark it shared and select the next one.
 */
package com.weltaren.share.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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

import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.share.api.GetGoodShareCallTask;
import com.weltaren.share.api.GetStaffGoodInfoTask;
import com.weltaren.share.model.RandomString;
import com.weltaren.share.view.SingleShareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DialogUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONObject;

// 批量转发
public class BranchShareListFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    TextView mHeaderTitleText;
    ImageView mHeaderSelectImage;
    ImageView mLogoImageView;
    ListView mListView;
    ListView mShareListView;
    TextView mShareAction;
    ImageView mLongSelectImage;
    TextView mLongSelectText;
    ImageView mNineSelectImage;
    TextView mNineSelectText;

    Button mSearchButton;
    EditText mSearchEditText;

    GoodListAdapter mAdapter;
    ShareGoodListAdapter mShareListAdapter;

    /**
     * Share modes kept in mShareType: NINE_SHARE sends one saved image per selected good,
     * LONG_SHARE sends the single combined image; the nine and long option views switch between
     * them.
     */
    static final int NINE_SHARE = 0;
    static final int LONG_SHARE = 1;
    int mShareType = NINE_SHARE;

    String mKeyWord; //搜索关键字
    /**
     * Goods in the batch being prepared, at most six; it feeds ShareGoodListAdapter, the download
     * slots indexed in downloadImage and the file names in createApplyImage, so its order is the
     * order of those positions.
     */
    ArrayList<SelectGoodInfo> mCurrentInfosArr = new ArrayList<>();
    /**
     * mCurrentIdsArr follows every selection change, while mOriginIdsArr only gains ids in
     * selectNextShare; haveInfoChange compares the two to tell whether images built earlier still
     * match the selection.
     */
    ArrayList<String> mCurrentIdsArr = new ArrayList<>();
    ArrayList<String> mOriginIdsArr = new ArrayList<>();
    /**
     * One-based page for the next request; searches reset it to 1, onLoadMore raises it and a
     * failed load-more lowers it back.
     */
    int mCurPage = 1;

    /**
     * Every good loaded so far across pages, shown by GoodListAdapter; page 1 replaces it and
     * later pages append to it.
     */
    ArrayList<SelectGoodInfo> mInfosArr = new ArrayList<>();
    SingleShareImageView mSingleShareImageView;
    /**
     * Bitmaps from the last capture; empty means no images have been made yet, so the share button
     * builds them first.
     */
    ArrayList<Bitmap> mShareImagesArr = new ArrayList<>();
    /**
     * Set by selectNextShare: true when it found no unshared good, which suppresses the scroll to
     * mIndex.
     */
    Boolean mIsAllShare = false;
    /**
     * Position in mInfosArr of the first unshared good found by the last selectNextShare, used as
     * the scroll target.
     */
    int mIndex = 0;
    /**
     * Saved per-good image files for nine-image sharing, in capture order; saves that returned
     * null are skipped, so it can be shorter than mShareImagesArr.
     */
    ArrayList<File> mShareUrisArr = new ArrayList<>();
    Bitmap mLongShareBitmap;
    /**
     * File of the combined long image; null means it was not made or not saved, which blocks long
     * sharing in shareAction.
     */
    File mLongImageUri = null;

    /**
     * Bitmaps captured from mShareListView on the UI thread and handed to the worker thread in
     * createApplyImage.
     */
    ArrayList<Bitmap> mCreateBitmap = new ArrayList<>();

    /**
     * Builds the navigation bar and layout, wires every selector view to onClick, sets up search,
     * then starts the first load through onReloadPage.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("批量转发");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        setContentView(R.layout.branch_share_content_view);

        mHeaderSelectImage = (ImageView) findViewById(R.id.select_all_image);
        mHeaderSelectImage.setOnClickListener(this);

        mHeaderTitleText = (TextView) findViewById(R.id.select_all_text);
        mHeaderTitleText.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list_view);
        mShareListView = (ListView) findViewById(R.id.share_list_view);

        mNineSelectImage = (ImageView)findViewById(R.id.nine_image_select);
        mNineSelectImage.setOnClickListener(this);
        mNineSelectText = (TextView)findViewById(R.id.nine_text_select);
        mNineSelectText.setOnClickListener(this);

        mLongSelectImage = (ImageView)findViewById(R.id.long_image_select);
        mLongSelectImage.setOnClickListener(this);
        mLongSelectText = (TextView)findViewById(R.id.long_text_select);
        mLongSelectText.setOnClickListener(this);

        mShareAction = (TextView) findViewById(R.id.branch_share);
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(getColor(R.color.theme_store_red_color));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6, mContext));
        cornerBorderDrawable.attachView(mShareAction);
        mLogoImageView = (ImageView) findViewById(R.id.shop_logo);

        mShareAction.setOnClickListener(this);


        mSearchButton = (Button)findViewById(R.id.search_btn);
        mSearchButton.setVisibility(View.GONE);
        // Clears the search: the button is only visible while the box has text, and emptying the
        // box here hides it again through afterTextChanged. The selection is dropped and page 1 is
        // requested without a keyword, behind a loading dialog.
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentInfosArr.clear();
                mOriginIdsArr.clear();
                mCurrentIdsArr.clear();

                mSearchEditText.setText("");
                mKeyWord = "";
                mCurPage = 1;

                getGoodRequest(true);
            }
        });
        mSearchEditText = (EditText)findViewById(R.id.search_text);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; returning false for other
                // actions leaves them to default handling. The typed text becomes the keyword, the
                // page resets to 1 and the previous selection is dropped before the request.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    String keyWord = mSearchEditText.getText().toString();

                    mKeyWord = keyWord;
                    mCurPage = 1;
                    mCurrentInfosArr.clear();
                    mOriginIdsArr.clear();
                    mCurrentIdsArr.clear();

                    getGoodRequest(true);

                    return true;
                }
                else{
                    return  false;
                }
            }
        });
        mSearchEditText.addTextChangedListener(this);


        mSingleShareImageView = (SingleShareImageView) findViewById(R.id.share_single_view);

        onReloadPage();
    }

    /**
     * Runs on every return to the screen, but shareAction is what sets Run.isFinishShare, so only
     * a return after a share reaches the report. The flag is cleared first so a later resume does
     * not report the same batch again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(Run.isFinishShare) {
            Run.isFinishShare = false;

            GetGoodShareCallTask task = new GetGoodShareCallTask(mContext) {
                @Override
                public void onSuccess(HttpJsonAsyncTask task, JSONObject response) {
                    // Each good in the batch is unselected and marked shared before the lists are
                    // cleared, because clearing mCurrentInfosArr drops the only handle to the
                    // batch here; selectNextShare then skips those goods and picks the next
                    // unshared ones.
                    for(int i = 0; i < mCurrentInfosArr.size(); i++) {
                        SelectGoodInfo goodInfo = mCurrentInfosArr.get(i);
                        goodInfo.isSelect = false;
                        goodInfo.isShare = true;
                    }

                    mCurrentInfosArr.clear();
                    mCurrentIdsArr.clear();
                    mOriginIdsArr.clear();
                    // Emptying the bitmaps makes the next share press build new images instead of
                    // reusing the old batch.
                    mShareImagesArr.clear();
                    selectNextShare();
                    mAdapter.notifyDataSetChanged();

                    // The scroll only runs when selectNextShare found an unshared good, so mIndex
                    // points at a real row.
                    if(mIsAllShare == false) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(mIndex);
                            }
                        });
                    }
                }
            };
            task.setShouldShowLoadingDialog(true);
            task.infos = mCurrentInfosArr;
            task.start();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the clear button only while the search box has text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Files from the last build are reused only when images exist and haveInfoChange finds
            // the same set of ids; either build path ends in shareAction once createApplyImage
            // finishes.
            case R.id.branch_share://分享
                if (getCurrentCount() == 0) {
                    Run.alert(mContext, "请选择分享商品");
                }else {
                    //还没有生成分享图片时先生成
                    if(mShareImagesArr.size() == 0) {
                        createShareImage();
                    }else {
                        //检查数据是否有变化，有变化重新生成图片
                        if(haveInfoChange() == true) {
                            createShareImage();
                        }else {
                            shareAction();
                        }
                    }
                }
                break;
            case R.id.select_all_image:
            case R.id.select_all_text:
                // The header toggle acts by state: with nothing selected it auto-selects the next
                // batch of up to six unshared goods, otherwise it clears the whole selection.
                if (getCurrentCount() == 0) {
                    selectNextShare();
                    // The alert is skipped for an empty list, since selectNextShare also reports
                    // all shared when nothing is loaded.
                    if (mIsAllShare == true) {
                        //所有商品都分享完了
                        if (mInfosArr.size() != 0) {
                            Run.alert(mContext, "所有商品已经分享完了");
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(mIndex);
                            }
                        });
                    }
                } else {
                    // Deselects across all loaded goods rather than only the batch; the id
                    // snapshot is cleared too, so the next auto-selection starts fresh.
                    for (int i = 0; i < mInfosArr.size(); i++) {
                        SelectGoodInfo goodInfo = mInfosArr.get(i);
                        goodInfo.isSelect = false;
                    }
                    mCurrentIdsArr.clear();
                    mCurrentInfosArr.clear();
                    mOriginIdsArr.clear();
                    updateHeaderView();
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.nine_image_select:
            case R.id.nine_text_select:
                // Switching mode only changes which output shareAction sends; no rebuild is needed
                // because createApplyImage makes both the per-good files and the long image on
                // every build.
                mShareType = NINE_SHARE;
                mNineSelectImage.setImageDrawable(getDrawable(R.drawable.qianse_item_status_selected));
                mLongSelectImage.setImageDrawable(getDrawable(R.drawable.qianse_item_status_unselected));
                break;
            case R.id.long_image_select:
            case R.id.long_text_select:
                mShareType = LONG_SHARE;
                mNineSelectImage.setImageDrawable(getDrawable(R.drawable.qianse_item_status_unselected));
                mLongSelectImage.setImageDrawable(getDrawable(R.drawable.qianse_item_status_selected));
                break;
        }
    }

    @Override
    protected void onReloadPage() {
        // Shows the page's loading state and requests the current page with no dialog; the
        // callbacks in getGoodRequest turn that state off or to failed.
        setPageLoading(true);
        getGoodRequest(false);
    }

    /**
     * Requests page mCurPage for mKeyWord and merges the result into mInfosArr; the flag only
     * chooses a blocking dialog, used by searches, over the page's own loading state.
     */
    void getGoodRequest(Boolean shouldShowLoadingDlg) {
        GetStaffGoodInfoTask task = new GetStaffGoodInfoTask(mContext) {
            @Override
            public void getSelectGoodInfosArrSuccess(final ArrayList<SelectGoodInfo> itemList, int total) {
                // Page 1 replaces the list, both for a new search and for the first load; later
                // pages append.
                if(mCurPage == 1) {
                    mInfosArr.clear();
                }
                setPageLoading(false);
                mInfosArr.addAll(itemList);
                // An existing adapter means the screen is already set up, so the rows are
                // refreshed; on page 1, a fresh search result, the next batch is auto-selected and
                // scrolled to.
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();

                    if (mCurPage == 1) {
                        selectNextShare();
                        if(mIsAllShare == false) {
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.smoothScrollToPosition(mIndex);
                                }
                            });
                        }
                    }
                }else {
                    // First successful load: the first good's logo fills the shop logo view,
                    // selectNextShare runs before the adapters exist so the first rows already
                    // show the selection, and then both lists get their adapters.
                    if(mInfosArr.size() != 0) {
                        SelectGoodInfo info = mInfosArr.get(0);
                        Glide.with(mContext).load(info.logo).placeholder(R.drawable.holder)
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    // Returning true tells Glide the resource was handled, so the
                                    // drawable is set here by hand; on failure, returning false
                                    // leaves the view to Glide.
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        mLogoImageView.setImageDrawable(resource);
                                        return true;
                                    }
                                }).into(mLogoImageView);
                    }

                    selectNextShare();


                    mAdapter = new GoodListAdapter(mContext);
                    mShareListAdapter = new ShareGoodListAdapter(mContext);

                    mListView.setAdapter(mAdapter);
                    mShareListView.setAdapter(mShareListAdapter);

                    if (mIsAllShare == false) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(mIndex);
                            }
                        });
                    }
                }

                // Passes true while fewer goods are held than the server total, for example 20 of
                // 45, and false once all are loaded.
                mAdapter.loadMoreComplete(mInfosArr.size() < total ? true : false);
            }

            // A failed load-more undoes the page increment from onLoadMore so the next attempt
            // asks for the same page; any other failure shows the page failure state.
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);
                setPageLoading(false);
                if(mAdapter != null && mAdapter.isLoadingMore() == true) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }else {
                    setPageLoadFail(true);
                }
            }
        };

        task.setShouldShowLoadingDialog(shouldShowLoadingDlg);
        task.keyWord = mKeyWord;
        task.setPage(mCurPage);
        task.start();
    }

    /**
     * True when the current selection differs from the ids recorded by selectNextShare. Both lists
     * are sorted in place, so their order no longer follows mCurrentInfosArr. Same ids in any
     * order count as unchanged: current [b, a] against recorded [a, b] gives false, while a
     * deselected good changes the size and gives true.
     */
    Boolean haveInfoChange() {
        Boolean flag = false;
        if(mCurrentIdsArr.size() != mOriginIdsArr.size()) {
            flag = true;
        }else {
            //先按照id进行排序
            Collections.sort(mCurrentIdsArr, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            Collections.sort(mOriginIdsArr, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            //依次对比
            for(int i = 0; i < mCurrentIdsArr.size(); i ++) {
                if(mCurrentIdsArr.get(i).equals(mOriginIdsArr.get(i)) == false) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Appends up to six unshared goods to the selection in list order and records them in both id
     * lists; it adds to the existing selection without clearing it. Example: isShare flags [true,
     * false, true, false] pick positions 1 and 3, set mIndex to 1 and mIsAllShare to false; an
     * empty or fully shared list leaves mIsAllShare true and mIndex unchanged.
     */
    void selectNextShare() {
        // Counting from 1 and stopping at 7 caps the picks at six, the same limit onItemClick
        // enforces.
        int selectCount = 1;
        mIsAllShare = true;

        Boolean flag = true;
        for(int i = 0; i < mInfosArr.size(); i ++) {
            SelectGoodInfo goodInfo = mInfosArr.get(i);
            if(selectCount == 7) {
                break;
            }
            if(goodInfo.isShare == false) {
                //直接选中，并将其加入currentInfos列表中
                goodInfo.isSelect = true;
                mCurrentInfosArr.add(goodInfo);
                mCurrentIdsArr.add(goodInfo.goodID);
                mOriginIdsArr.add(goodInfo.goodID);

                if(flag == true) {
                    //记录第一个未分享商品的位置
                    mIndex = i;
                    mIsAllShare = false;
                    flag = false;
                }

                selectCount ++;
            }
        }
        updateHeaderView();
    }

    /**
     * Main list adapter, one row per loaded good, with load-more paging and a six-item cap on
     * taps.
     */
    class GoodListAdapter extends AbsListViewAdapter {

        public GoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        /**
         * Moves to the next page before requesting; onFail lowers it again if the request fails.
         */
        @Override
        public void onLoadMore() {
            mCurPage++;
            getGoodRequest(false);
        }

        /**
         * Sets the empty-state image and text each time it is asked and always answers true.
         */
        protected boolean shouldDisplayEmptyView() {
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无商品数据");
            return true;
        }

        /**
         * Reuses convertView when given; each row shows the selection mark, four product images,
         * name with price, brief, and a shared marker hidden with INVISIBLE so the row keeps its
         * layout space.
         */
        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.branch_share_good_item_view, parent, false);
            }

            SelectGoodInfo info = mInfosArr.get(position);
            ImageView selectImage = (ImageView) ViewHolder.get(convertView, R.id.select_good_image);
            selectImage.setImageDrawable(getDrawable(info.isSelect ? R.drawable.qianse_item_status_selected : R.drawable.qianse_item_status_unselected));

            ImageView firstImageView = (ImageView) ViewHolder.get(convertView, R.id.image_first);
            Glide.with(mContext).load(info.imageURL).placeholder(R.drawable.holder).into(firstImageView);

            ImageView secondImageView = (ImageView) ViewHolder.get(convertView, R.id.image_sec);
            Glide.with(mContext).load(info.secondImage).placeholder(R.drawable.holder).into(secondImageView);

            ImageView thirdImageView = (ImageView) ViewHolder.get(convertView, R.id.image_third);
            Glide.with(mContext).load(info.thirdImage).placeholder(R.drawable.holder).into(thirdImageView);

            ImageView fourthImageView = (ImageView) ViewHolder.get(convertView, R.id.image_fourth);
            Glide.with(mContext).load(info.fourthImage).placeholder(R.drawable.holder).into(fourthImageView);

            TextView goodName = (TextView) ViewHolder.get(convertView, R.id.good_name);
            goodName.setText(info.name + "-￥" + info.singlePrice);

            TextView textView = (TextView) ViewHolder.get(convertView, R.id.good_brief);
            textView.setText(info.brief);

            TextView shareFlag = (TextView)ViewHolder.get(convertView, R.id.have_share);
            shareFlag.setVisibility(info.isShare ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        /**
         * Toggles a good. Deselecting removes it from the current lists but not from
         * mOriginIdsArr, which is how haveInfoChange notices the change; a seventh selection is
         * refused with an alert.
         */
        @Override
        public void onItemClick(int position, int section) {
            SelectGoodInfo info = mInfosArr.get(position);

            if (info.isSelect) {
                //本来是选中，现在取消
                mCurrentInfosArr.remove(info);
                mCurrentIdsArr.remove(info.goodID);
                info.isSelect = false;
                mAdapter.notifyDataSetChanged();
            } else {
                // The cap reads getCurrentCount, the size of mCurrentInfosArr.
                if (getCurrentCount() == 6) {
                    Run.alert(mContext, "最多选择6件商品");
                } else {
                    info.isSelect = true;
                    mCurrentInfosArr.add(info);
                    mCurrentIdsArr.add(info.goodID);
                    mAdapter.notifyDataSetChanged();
                }
            }
            updateHeaderView();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

    /**
     * Share list adapter, one SingleShareImageView row per selected good; createApplyImage builds
     * its images from this list through Run.shotListView.
     */
    class ShareGoodListAdapter extends AbsListViewAdapter {
        public ShareGoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mCurrentInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_share_image_view, parent, false);
            }
            SelectGoodInfo info = mCurrentInfosArr.get(position);
            // The row layout's root is cast to SingleShareImageView, so that layout must be rooted
            // in that view.
            SingleShareImageView singleShareImageView = (SingleShareImageView) convertView;
            singleShareImageView.setGoodInfo(info);
            return convertView;
        }
    }

    /**
     * Downloads one image on its own thread and stores the decoded bitmap in slot position of the
     * good at index: 1 to 4 are the four product images and 5 is the logo, kept as topBitmap.
     * Glide's get() blocks until the file is ready, which is why this runs off the UI thread.
     */
    public void downloadImage(final String url, final int index, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(getContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    Bitmap catchBmp= BitmapFactory.decodeFile(file.getPath());

                    // Index comes from createShareImage, so it must still be valid in
                    // mCurrentInfosArr when the download finishes.
                    SelectGoodInfo info = mCurrentInfosArr.get(index);
                    if(position == 1) {
                        info.bitmapOne = catchBmp;
                    }else if(position == 2) {
                        info.bitmapSec = catchBmp;
                    }else if(position == 3) {
                        info.bitmapThird = catchBmp;
                    }else if(position == 4) {
                        info.bitmapFourth = catchBmp;
                    }else if(position == 5) {
                        info.topBitmap = catchBmp;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Counts finished downloads. Each good starts five, so the batch is complete
                    // at size * 5, for example 3 goods give 15. A failed download prints its
                    // stack trace and is still counted.
                    int count;
                    synchronized (BranchShareListFragment.this) {
                        count = ++mImageCount;
                    }

                    if(count == mCurrentInfosArr.size() * 5) {

                        // The last download hands over to the UI thread, where the share list is
                        // re-bound with the new bitmaps before createApplyImage captures it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mShareListAdapter.notifyDataSetChanged();
                                createApplyImage();
                            }
                        });
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Finished-download counter for the current build, reset in createShareImage and raised under
     * the fragment's lock by the download threads.
     */
    int mImageCount = 0;
    /**
     * Starts five downloads per selected good behind a loading dialog that stays up until
     * createApplyImage finishes; three goods give 15 threads, and the last one to finish triggers
     * the capture.
     */
    void createShareImage() {
        mImageCount = 0;
        DialogUtil.showLoadingDialog(mContext);

        for(int i = 0; i < mCurrentInfosArr.size(); i++) {
            SelectGoodInfo info = mCurrentInfosArr.get(i);
            downloadImage(info.logo, i, 5);
            downloadImage(info.imageURL, i, 1);
            downloadImage(info.secondImage, i, 2);
            downloadImage(info.thirdImage, i, 3);
            downloadImage(info.fourthImage, i, 4);
        }
    }

    /**
     * Captures the share list on the UI thread and clears all previous outputs, then saves files
     * on a worker thread and shares on the UI thread. If the capture returns no bitmaps, the
     * outputs stay empty and shareAction shows its save-failure alert.
     */
    void createApplyImage() {
        mCreateBitmap.clear();
        mCreateBitmap.addAll(Run.shotListView(mShareListView));

        mShareImagesArr.clear();
        mLongShareBitmap = null;
        mShareUrisArr.clear();
        mLongImageUri = null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mCreateBitmap.size() != 0) {
                    mShareImagesArr.addAll(mCreateBitmap);

                    // The loop pairs bitmap i with good i for the file name; a save that returns
                    // null is left out of the file list.
                    for(int i = 0; i < mShareImagesArr.size(); i++) {
                        SelectGoodInfo info = mCurrentInfosArr.get(i);
                        File file = Run.saveBitmapToSdCard(mContext, mShareImagesArr.get(i), "share_img_" + info.goodID, "/BeiWangShare/");
                        if(file != null) {
                            mShareUrisArr.add(file);
                        }
                    }

                    String rules = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

                    // An eight-character suffix drawn from letters and digits gives each long
                    // image a fresh random file name.
                    String randStr = RandomString.generateString(new Random(), rules, 8);
                    // All captured bitmaps are joined into one long bitmap at the share list's
                    // measured width.
                    mLongShareBitmap = Run.getLongBitmap(mShareListView.getMeasuredWidth(), mCreateBitmap);
                    mLongImageUri = Run.saveBitmapToSdCard(mContext, mLongShareBitmap, "share_img_long" + randStr, "/BeiWangShare/");
                }
                // Runs whether or not anything was saved, so the dialog always closes; shareAction
                // then checks what exists.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoadingDialog();
                        shareAction();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the saved files for the chosen mode through the system chooser. It refuses when that
     * mode's output is missing, and sets Run.isFinishShare before launching so onResume reports
     * the batch when the user comes back.
     */
    void shareAction() {
        if((mShareType == NINE_SHARE && mShareUrisArr.size() == 0) || (mShareType == LONG_SHARE && mLongImageUri == null)) {
            Run.alert(mContext, "保存图片失败，无法分享");
            return;
        }else {
            Run.isFinishShare = true;
            Intent intent = new Intent();

            ArrayList<Uri> uriList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 24) {//7.0以上，content://
                if(mShareType == NINE_SHARE) {
                    for(File file : mShareUrisArr) {
                        uriList.add(Run.getImageContentUri(mContext, file));
                    }
                }else {
                    uriList.add(Run.getImageContentUri(mContext, mLongImageUri));
                }
            } else {//file://
                if(mShareType == NINE_SHARE) {
                    for(File file : mShareUrisArr) {
                        uriList.add(Uri.fromFile(file));
                    }
                }else {
                    uriList.add(Uri.fromFile(mLongImageUri));
                }
            }

            intent.setType("image/*");
            // The read and write grants let the receiving app open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // More than one URI uses ACTION_SEND_MULTIPLE with a list; one URI uses ACTION_SEND,
            // which is always the case for the long image and for nine-image sharing when only one
            // file was saved.
            if (uriList.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            }
            mContext.startActivity(Intent.createChooser(intent, "批量转发"));
        }
    }

    /**
     * Shows the selected state and the count of selected goods in the header; called after every
     * selection change.
     */
    void updateHeaderView() {
        mHeaderSelectImage.setImageDrawable(getDrawable(getCurrentCount() == 0 ? R.drawable.qianse_item_status_unselected : R.drawable.qianse_item_status_selected));
        mHeaderTitleText.setText("当前已选中" + getCurrentCount() + "款商品");
    }

    /**
     * The header, the share check and the six-item cap all read this size of mCurrentInfosArr.
     */
    int getCurrentCount() {
        return mCurrentInfosArr.size();
    }
}
