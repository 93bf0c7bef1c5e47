/*
 * Shows one image-review record, received in the fragment bundle, with its candidate images, and
 * lets the reviewer choose which images to keep and which one is the default before submitting.
 * initialize fills the header from mListInfo and calls onReloadPage, which fetches the images into
 * mInfosArr and then creates or refreshes the horizontal adapter. Taps in the adapter change the
 * isSelect and isDefault flags held in mInfosArr, and then redraw the list. The commit button
 * reads those flags into a save task. When the save succeeds, it broadcasts "refreshList" and
 * leaves the page. Editing is allowed only while the record's status is 1.
 */
package com.weltaren.CustomCategory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.CustomCategory.api.ImageApplyDetailTask;
import com.weltaren.CustomCategory.api.ImageApplySaveTask;
import com.weltaren.CustomCategory.model.ApplyImageListInfo;
import com.weltaren.CustomCategory.model.ApplyImageUploadInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads its record from the bundle, so the caller must put an ApplyImageListInfo under the same
 * key that ApplyImageListFragment uses.
 */
public class ApplyImageDetailFragment extends AppBaseFragment {
    /**
     * Shared by the fetch callback, the adapter and the commit handler: the flags on these items
     * are the only store of the reviewer's choices.
     */
    ArrayList<ApplyImageUploadInfo> mInfosArr = new ArrayList<>();
    RecyclerView mImageRecyclerView;
    ApplyImageListInfo mListInfo;
    /**
     * Stays null until the first fetch succeeds, which lets onReloadPage tell a first load apart
     * from a refresh.
     */
    ImageAdapter mAdapter;
    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.getNavigationBar().setTitle("图片审核详情");
        this.getNavigationBar().setBackgroundColor(getColor(R.color.white));
        this.getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        this.getNavigationBar().setShadowColor(getColor(R.color.transparent));
        this.getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.image_apply_detail_content_view);
        // The header views, onReloadPage and the click handlers below all read mListInfo, so it
        // must be set before any of them run.
        mListInfo = (ApplyImageListInfo) getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        ((TextView) findViewById(R.id.staff_name)).setText(mListInfo.staffName);
        ((TextView) findViewById(R.id.time)).setText(mListInfo.time);
        ImageView goodImage = (ImageView) findViewById(R.id.good_image);
        ImageLoaderUtil.displayImage(goodImage,mListInfo.image);
        ((TextView) findViewById(R.id.bn_code)).setText(mListInfo.bn);
        ((TextView) findViewById(R.id.good_name)).setText(mListInfo.goodName);
        mImageRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mImageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        // The layout manager must be set before this call, because the callback attaches the
        // adapter to mImageRecyclerView.
        onReloadPage();
        // Shows the commit bar only for status 1, which is the same condition the item click
        // handlers check before changing anything.
        findViewById(R.id.bottom).setVisibility(mListInfo.status == 1?View.VISIBLE:View.GONE);
        findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageApplySaveTask task = new ImageApplySaveTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject responseJson) {

                        Run.alert(mContext,"审核成功！");

                        LocalBroadcastManager broadCastManager;
                        broadCastManager = LocalBroadcastManager.getInstance(mContext);
                        Intent intent = new Intent();
                        intent.setAction("refreshList");
                        broadCastManager.sendBroadcast(intent);
                        back();
                    }
                };
                // Builds the payload from the current flags. For example, with A selected and
                // default, B selected and C unselected, imagesArr is [A, B] and defaultID is A. If
                // several items were marked default, the last one in the list wins.
                task.listID = mListInfo.listID;
                ArrayList<String> idArr = new ArrayList<>();
                for (int i = 0; i < mInfosArr.size(); i++) {
                    ApplyImageUploadInfo info = mInfosArr.get(i);
                    if (info.isSelect) {
                        idArr.add(info.listID);
                    }
                    if (info.isDefault) {
                        task.defaultID = info.listID;
                    }
                }
                task.imagesArr = idArr;
                // The task is configured to show an error alert and a loading dialog, so the
                // onSuccess override above only needs to handle the success path.
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
    }

    /**
     * Fetches the images for mListInfo.listID; on failure it clears the loading state and shows
     * the failure page.
     */
    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        ImageApplyDetailTask task = new ImageApplyDetailTask(mContext) {
            @Override
            public void getApplyImageUploadInfosArr(ArrayList<ApplyImageUploadInfo> imagesArr) {
                setPageLoading(false);
                // Appends to whatever the list already holds, then attaches the adapter on the
                // first result or only notifies it after that.
                mInfosArr.addAll(imagesArr);
                if (mAdapter == null) {
                    mAdapter = new ImageAdapter(mImageRecyclerView);
                    mImageRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject organicJson) {
                super.onFail(task, organicJson);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.listID = mListInfo.listID;
        task.start();
    }

    /**
     * Draws each image with a default badge and a border, and changes selection state in response
     * to taps on the item or its check icon.
     */
    private class ImageAdapter extends RecyclerViewGridAdapter {

        public ImageAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_apply_select_item, parent,false));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            ImageView image = (ImageView) holder.getView(R.id.img);
            TextView defaultStr = (TextView) holder.getView(R.id.select_default);
            ApplyImageUploadInfo info=mInfosArr.get(position);
            // The 5 dp corner radius, converted to pixels, is shared by the rounded image and both
            // border drawables so that their corners line up.
            int corner = SizeUtil.pxFormDip(5,mContext);
            ImageLoaderUtil.displayRoundImage(image,info.imageURL,corner);
            CornerBorderDrawable borderBackgroundDrawable = new CornerBorderDrawable();
            // The default badge uses the theme colour for the default image and the corner colour
            // for all others.
            borderBackgroundDrawable.setBackgroundColor(mContext.getResources().getColor(info.isDefault?R.color.theme_color:R.color.corner_color));
            borderBackgroundDrawable.setCornerRadius(corner,0,0,corner);
            borderBackgroundDrawable.attatchView(defaultStr);

            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setCornerRadius(corner);
            drawable.setBorderWidth(SizeUtil.pxFormDip(1,mContext));
            // The border shows the theme colour when the image is selected and white when it is
            // not.
            drawable.setBorderColor(mContext.getResources().getColor(info.isSelect?R.color.theme_color:R.color.white));
            drawable.attatchView(holder.getView(R.id.container));

            ImageView selectAll  = (ImageView) holder.getView(R.id.select_all_image);
            // The position is stored as a tag and read back at click time, because views are
            // reused and each bind has to refresh it.
            selectAll.setTag(position);
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View data)
                {
                    if (mListInfo.status != 1) {
                        return;
                    }
                    int section = (int) data.getTag();
                    ApplyImageUploadInfo listInfo = mInfosArr.get(section);
                    // Three cases. Deselecting the only selected image is refused with an alert.
                    // Deselecting the default image clears it and makes the first other selected
                    // image the default. Any other tap just toggles the selection. Example: A
                    // (selected, default), B (selected), C (not selected); tapping A makes B the
                    // default, and tapping C selects C.
                    if(listInfo.isSelect && selectCount() == 1)
                    {
                        Run.alert(mContext,"商品必须要有一张主图");
                    }else  if (listInfo.isSelect && listInfo.isDefault)
                    {
                        listInfo.isSelect = false;
                        listInfo.isDefault = false;
                        // The first case above has already handled a count of 1, so at least one
                        // other selected image exists here and a default is always reassigned.
                        for (int i = 0; i < mInfosArr.size(); i++) {
                            ApplyImageUploadInfo info = mInfosArr.get(i);
                            if(info.isSelect)
                            {
                                info.isDefault = true;
                                break;
                            }

                        }

                    }else {
                        listInfo.isSelect = !listInfo.isSelect;

                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            selectAll.setImageDrawable(mContext.getResources().getDrawable(info.isSelect?R.drawable.selected:R.drawable.unselect));
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        /**
         * Makes the tapped image the only default and forces it to be selected, while the other
         * images keep their selection. Example: tapping position 1 of 3 leaves items 0 and 2
         * non-default and makes item 1 default and selected.
         */
        @Override
        public void onItemClick(int position, int section, View view) {
            if (mListInfo.status != 1) {
                return;
            }
            for (int i = 0; i < mInfosArr.size(); i++) {
                ApplyImageUploadInfo info=mInfosArr.get(i);
                info.isDefault = i == position;
                if(info.isDefault)
                {
                    info.isSelect = true;
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Both column methods return 3 and are read by the grid base adapter.
         */
        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 3;
        }
    }

    /**
     * Counts the selected images; the check icon handler uses it to stop the last selection from
     * being removed.
     */
    int selectCount() {
        int count = 0;
        for (int i = 0; i < mInfosArr.size(); i++) {
            ApplyImageUploadInfo info=mInfosArr.get(i);
            if (info.isSelect) {
                count++;
            }
        }
        return count;
    }
}
