/*
 * Shows the user's favorite folders in a slide-and-drag list, loaded by GoodShareMyFavListTask
 * into mInfosArr, which the adapter reads directly on every bind. The right navigation item
 * toggles edit mode. While editing, taps toggle selection, dragging reorders mInfosArr, and the
 * bottom bar offers rename, delete and add; leaving edit mode sends the current order through
 * GoodShareMyFavSortTask. Outside edit mode a tap opens GoodShareNewListFragment for that folder's
 * categoryID. Add, rename and delete each run a server task and reload the whole list through
 * getInfoRequest on success.
 */
package com.weltaren.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.GoodShareMyFavListTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.OpenOrder.view.RenameOrAddDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.share.api.GoodShareAddMyFavTask;
import com.weltaren.share.api.GoodShareDeleteMyFavTask;
import com.weltaren.share.api.GoodShareMyFavSortTask;
import com.bumptech.glide.Glide;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodShareMyFavListFragment extends AppBaseFragment implements View.OnClickListener, SlideAndDragListView.OnDragDropListener {

    TextView mRightView;

    SlideAndDragListView mListView;
    View mBottomView;
    ImageView mReNameIcon;
    TextView mReNameTitle;

    CustomCategoryListAdapter mAdapter;

    ArrayList<CustomCategoryInfo> mInfosArr = new ArrayList<CustomCategoryInfo>();

    /**
     * Read by the adapter, the item click listener and the right button, so flipping it only takes
     * visible effect after notifyDataSetChanged.
     */
    Boolean mIsEditing = false;
    /**
     * Written only on a tap outside edit mode, just before it is used to pick the folder to open.
     */
    int mSelectIndex = 0;
    /**
     * True only when exactly one folder is selected; it gates the rename action in onClick.
     */
    Boolean mCanReName = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("收藏夹");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mRightView = getNavigationBar().setNavigationItem("编辑", null, 1);
        mRightView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, and the text, drag listener, row icons and bottom bar
                // are all refreshed from the new value.
                mIsEditing = !mIsEditing;
                mRightView.setText(mIsEditing? "完成":"编辑");
                // The drag listener is attached only while editing, so reorder callbacks can reach
                // mInfosArr only in edit mode.
                mListView.setOnDragDropListener(mIsEditing? GoodShareMyFavListFragment.this:null);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mBottomView.setVisibility(mIsEditing? View.VISIBLE:View.GONE);
                changeEdit();

                // The order is saved when leaving edit mode and skipped for an empty list; the
                // task is given the live mInfosArr, so it sends the order left by drags.
                if (!mIsEditing && mInfosArr.size() != 0) {
                    GoodShareMyFavSortTask task = new GoodShareMyFavSortTask(mContext) {
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject resObj) {
                            Run.alert(mContext, "编辑成功");
                            mIsEditing = false;
                            mAdapter.notifyDataSetChanged();
                        }
                    };

                    task.infosArr = mInfosArr;
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                }
            }
        });

        // The content view must be set before the findViewById calls below, which look up views
        // inside this layout.
        setContentView(R.layout.cate_list_content_view);

        findViewById(R.id.header).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText("新建收藏夹");

        mBottomView = findViewById(R.id.cate_list_edit);
        mListView = (SlideAndDragListView) findViewById(R.id.list_view);
        mReNameIcon = (ImageView) findViewById(R.id.edit_icon);
        mReNameTitle = (TextView) findViewById(R.id.edit_title);
        findViewById(R.id.edit_group).setOnClickListener(this);
        findViewById(R.id.delete_group).setOnClickListener(this);
        findViewById(R.id.add_category).setOnClickListener(this);

        // Loading starts last because the success callback uses mListView and the rename views
        // bound above.
        onReloadPage();
    }

    /**
     * Counts selected folders to decide whether rename is enabled: 0 or 2 selected gives a
     * greyed-out title and icon, exactly 1 gives the active color and icon.
     */
    void changeEdit() {
        int selectCount = 0;
        for (int i = 0; i < mInfosArr.size(); i++) {
            if (mInfosArr.get(i).isSelect) {
                selectCount += 1;
            }
        }

        mCanReName = selectCount == 1;
        mReNameTitle.setTextColor(getColor(mCanReName? R.color.default_scanner_bgcolor: R.color.corner_color));
        mReNameIcon.setImageDrawable(getDrawable(mCanReName? R.drawable.edit_click: R.drawable.edit_not_click));
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getInfoRequest();
    }

    /**
     * Holds the folder captured when a drag begins, so it can be put back when the drag ends.
     */
    CustomCategoryInfo mDragInfo;
    @Override
    public void onDragViewStart(int i) {
        mDragInfo = mInfosArr.get(i);
    }

    @Override
    public void onDragDropViewMoved(int i, int i1) {
        // Moves one entry each step, for example [A,B,C] with moved(0,2): removing index 0 gives
        // [B,C], inserting at 2 gives [B,C,A].
        CustomCategoryInfo category = mInfosArr.remove(i);
        mInfosArr.add(i1, category);
    }

    @Override
    public void onDragViewDown(int i) {
        // On drop, the folder captured at drag start is written into the final slot, overwriting
        // whatever the moves left there.
        mInfosArr.set(i, mDragInfo);
    }

    /**
     * Replaces mInfosArr with the fetched list, so selection flags come from the new objects. The
     * adapter and click listener are created only on the first success; later reloads just notify,
     * because both read the field rather than a captured list.
     */
    void getInfoRequest() {
        new GoodShareMyFavListTask(mContext) {
            @Override
            public void getMyFavInfosArrSuccess(ArrayList<CustomCategoryInfo> infosArr) {
                setPageLoading(false);
                GoodShareMyFavListFragment.this.mInfosArr = infosArr;
                // Recomputes rename availability for the new list before the rows are redrawn.
                changeEdit();

                if (mAdapter == null) {
                    mAdapter = new CustomCategoryListAdapter();

                    Menu mSlideMenu = new Menu(false, 0);

                    mListView.setMenu(mSlideMenu);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Reads the list through the outer field, so the listener sees the
                            // latest list after a reload.
                            CustomCategoryInfo item = GoodShareMyFavListFragment.this.mInfosArr.get(i);
                            if (mIsEditing) {
                                // In edit mode a tap only toggles selection and refreshes both the
                                // row icons and the rename state.
                                item.isSelect = !item.isSelect;
                                mAdapter.notifyDataSetChanged();
                                changeEdit();
                            } else {
                                mSelectIndex = i;
                                // Passes the tapped folder's categoryID as an intent extra to the
                                // opened list screen.
                                startActivity(AppBaseActivity.getIntentWithFragment(mContext, GoodShareNewListFragment.class).putExtra("com.qianseit.EXTRA_ID", GoodShareMyFavListFragment.this.mInfosArr.get(mSelectIndex).categoryID));
                            }
                        }
                    });
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject resObj) {
                super.onFail(task, resObj);
                // Clears the loading state and marks the page as failed.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        }.start();
    }

    /**
     * Collects selected IDs in list order; an empty result means nothing is selected, which the
     * delete action treats as a no-op.
     */
    ArrayList<String> getSelectInfoID() {
        ArrayList<String> idArr = new ArrayList<String>();
        for (int i = 0; i < mInfosArr.size(); i++) {
            CustomCategoryInfo info = mInfosArr.get(i);
            if (info.isSelect) {
                idArr.add(info.categoryID);
            }
        }

        return idArr;
    }

    /**
     * Returns the first selected folder or null. Rename calls it only when mCanReName holds, so
     * exactly one folder matches then.
     */
    CustomCategoryInfo getSelectInfo() {
        for (int i = 0; i < mInfosArr.size(); i++) {
            CustomCategoryInfo info = mInfosArr.get(i);
            if (info.isSelect) {
                return info;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_group:
                // Returning early when rename is disabled means showModifyDialog never gets null
                // here, so a null argument always means "add".
                if (!mCanReName) return;
                showModifyDialog(getSelectInfo());
                break;
            case R.id.delete_group:
                final ArrayList<String> idArr = getSelectInfoID();
                // No selection means no confirmation dialog and no request.
                if (idArr.size() == 0) {
                    return;
                }
                AlertController alertController = AlertController.buildAlert(mContext, "是否确定删除收藏夹", "取消", "确定");
                alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController dialog, int position) {
                        // Only the second button of the alert starts the delete; the first only
                        // closes it.
                        if (position == 1) {
                            GoodShareDeleteMyFavTask task = new GoodShareDeleteMyFavTask(mContext) {
                                @Override
                                public void deleteCategoryResult(Boolean result) {
                                    Run.alert(mContext, "删除成功");
                                    // Resets mPage to 1, then reloads the full list so deleted
                                    // folders disappear.
                                    mPage = 1;
                                    getInfoRequest();
                                }
                            };
                            task.cateIDArr = idArr;
                            task.setShouldAlertErrorMsg(true);
                            task.setShouldShowLoadingDialog(true);
                            task.start();
                        }
                    }
                });
                alertController.show();
                break;
            case R.id.add_category:
                showModifyDialog(null);
                break;
        }
    }

    void showModifyDialog(final CustomCategoryInfo info) {
        // The dialog is prefilled with the current name when renaming, or an empty string when
        // adding or when the name is null. The title differs between the two cases.
        final RenameOrAddDialog addDialog = new RenameOrAddDialog(getContext(), R.style.select_bottom_dialog, info == null || info.name == null? "": info.name, info == null? "添加收藏夹": "重命名");
        addDialog.mCallBack = new RenameOrAddDialog.SuccessCallBack() {
            @Override
            public void successCall(String inputName) {
                // Add and rename share one task; they differ only in whether listID is set below.
                GoodShareAddMyFavTask task = new GoodShareAddMyFavTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject resObj) {
                        Run.alert(mContext, info == null? "添加成功": "修改成功");
                        mPage = 1;
                        getInfoRequest();
                        // The dialog is dismissed only on success, so it stays open with the typed
                        // name if the request fails.
                        addDialog.dismiss();
                    }
                };

                if (info != null) {
                    task.listID = info.categoryID;
                }

                task.name = inputName;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);

                task.start();
            }
        };

        addDialog.show();
    }

    class CustomCategoryListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mInfosArr.size();
        }

        @Override
        public Object getItem(int i) {
            return mInfosArr.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row IDs come from each folder object's hashCode rather than from its categoryID.
            return mInfosArr.get(i).hashCode();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EditViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag, so each row is inflated and
            // looked up only once.
            if (view == null) {
                holder = new EditViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.cate_list_layout, null);

                holder.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                holder.groupName = (TextView) view.findViewById(R.id.cate_name);
                holder.goodImageView = (ImageView) view.findViewById(R.id.good_image);
                holder.num = (TextView) view.findViewById(R.id.cate_good_count_small);
                holder.sortIcon = (ImageView) view.findViewById(R.id.sort_icon);
                holder.arrow = (ImageView) view.findViewById(R.id.arrow);
                view.setTag(holder);
            } else {
                holder = (EditViewHolder) view.getTag();
            }

            CustomCategoryInfo info = mInfosArr.get(i);

            holder.groupName.setText(info.name);
            // Every bound field is set each time, so a recycled row never keeps the previous
            // folder's state.
            holder.selectIcon.setImageDrawable(getDrawable(info.isSelect? R.drawable.selected: R.drawable.unselect));
            // Edit mode shows the select and sort icons and hides the arrow; normal mode does the
            // reverse.
            holder.selectIcon.setVisibility(mIsEditing? View.VISIBLE: View.GONE);
            holder.sortIcon.setVisibility(mIsEditing? View.VISIBLE: View.GONE);
            holder.arrow.setVisibility(mIsEditing? View.GONE: View.VISIBLE);
            holder.num.setText(info.goodCount + "件商品");
            // The folder's image is loaded from imageURL into the row's ImageView on every bind.
            Glide.with(mContext).load(info.imageURL).into(holder.goodImageView);
            return view;
        }


        class EditViewHolder {
            public ImageView selectIcon;
            public TextView groupName;
            public ImageView goodImageView;
            public TextView num;
            public ImageView sortIcon;
            public ImageView arrow;
        }
    }
}
