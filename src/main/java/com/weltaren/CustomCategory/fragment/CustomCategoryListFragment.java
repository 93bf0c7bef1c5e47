/*
 * Shows the user's custom product categories in a slide-and-drag list and lets the user add,
 * rename, delete and reorder them through server tasks. Each successful fetch replaces mInfosArr,
 * which the adapter, item clicks, drag callbacks and the commit task all read. Tapping the edit
 * label toggles edit mode: items can only be selected or dragged while editing, and leaving edit
 * mode sends the current order to the server. After an add, rename or delete the list is fetched
 * again, and after those and a commit mCallBack.updateCategory() tells the host; a local
 * "categoryRefresh" broadcast also triggers a fetch while the view exists.
 */
package com.weltaren.CustomCategory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.CustomCategory.api.AddModifyCategoryTask;
import com.weltaren.CustomCategory.api.CommitCateChangeTask;
import com.weltaren.CustomCategory.api.GetCustomCategoryListTask;
import com.weltaren.CustomCategory.api.GetDeleteCategoryTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.OpenOrder.view.RenameOrAddDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.bumptech.glide.Glide;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles its own button clicks and is set as the list's drag-drop listener, but only while edit
 * mode is on.
 */
public class CustomCategoryListFragment extends AppBaseFragment implements View.OnClickListener, SlideAndDragListView.OnDragDropListener {
    TextView mTotalView; // 共多少个分组
    View mBottomView; // 底部编辑
    TextView mEditView; // 编辑分组
    SlideAndDragListView mListView; // 列表
    /**
     * Replaced as a whole by each fetch; the adapter reads this field on every call, so a
     * reassignment plus notifyDataSetChanged is enough to show new data.
     */
    ArrayList<CustomCategoryInfo> mInfosArr = new ArrayList<>(); // 分类数组
    /**
     * Toggled by the edit label; it decides whether a tap selects an item or opens it.
     */
    Boolean mIsEditing = false; // 是否正在编辑
    CustomCategoryListAdapter mAdapter;
    CategoryChangeCallBack mCallBack;
    /**
     * Position last tapped outside edit mode, recorded before the goods edit page opens.
     */
    int mSelectIndex = 0; // 选择位置
    /**
     * True only when exactly one item is selected; it gates the rename button.
     */
    Boolean mCanReName = false; // 能否重命名

    ImageView mReNameIcon;
    TextView mReNameTitle;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.cate_list_content_view);
        mTotalView = ((TextView) findViewById(R.id.total_quantity));
        mBottomView = findViewById(R.id.cate_list_edit);
        mEditView = ((TextView) findViewById(R.id.edit_group_text));
        mEditView.setOnClickListener(this);
        mListView = ((SlideAndDragListView) findViewById(R.id.list_view));
        mReNameIcon = (ImageView) findViewById(R.id.edit_icon);
        mReNameTitle = (TextView) findViewById(R.id.edit_title);
        findViewById(R.id.edit_group).setOnClickListener(this);
        findViewById(R.id.delete_group).setOnClickListener(this);
        findViewById(R.id.add_category).setOnClickListener(this);
        onReloadPage();
        receiveRefreshResult();
    }

    /**
     * Counts selected items and styles the rename button from the count: 1 selected gives the
     * enabled colour and icon, while 0 or 2 give the disabled ones.
     */
    void changeEdit() {
        int selectCount = 0;
        for (int i = 0; i < mInfosArr.size(); i++) {
            CustomCategoryInfo info = mInfosArr.get(i);
            if (info.isSelect) {
                selectCount += 1;
            }
        }
        mCanReName = selectCount == 1;
        mReNameTitle.setTextColor(getColor(mCanReName ? R.color.default_scanner_bgcolor : R.color.corner_color));
        mReNameIcon.setImageDrawable(getDrawable(mCanReName ? R.drawable.edit_click : R.drawable.edit_not_click));
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    protected void onReloadPage() {
        // The loading state is cleared again in the fetch's success or failure callback.
        setPageLoading(true);
        getCategoryInfoRequest();
    }

    /**
     * Item captured when a drag starts and written back when it ends.
     */
    CustomCategoryInfo mDragInfo;
    @Override
    public void onDragViewStart(int position) {
        mDragInfo = mInfosArr.get(position);
    }

    @Override
    public void onDragDropViewMoved(int from, int to) {
        // Called as the dragged row moves. Example: [A,B,C] with from 0 and to 2 removes A to give
        // [B,C], then inserts at 2 to give [B,C,A].
        CustomCategoryInfo deleteInfo = mInfosArr.remove(from);
        mInfosArr.add(to, deleteInfo);
    }

    @Override
    public void onDragViewDown(int position) {
        // On drop, the slot at the final position is overwritten with the item captured at drag
        // start.
        mInfosArr.set(position, mDragInfo);
    }

    void getCategoryInfoRequest() {
        // Results arrive through the overridden success and failure callbacks, not as a return
        // value.
        GetCustomCategoryListTask task = new GetCustomCategoryListTask(mContext) {
            @Override
            public void getCustomCategoryInfosArrSuccess(ArrayList<CustomCategoryInfo> infosArr) {
                setPageLoading(false);
                // Swapping the list means selection flags now come from the new items, so
                // changeEdit below recomputes the rename state from them.
                mInfosArr = infosArr;
                mTotalView.setText("共" + infosArr.size() + "个分组");
                changeEdit();
                // The adapter and click listener are built only on the first success; later
                // fetches just refresh the existing adapter.
                if (mAdapter == null){
                    mAdapter = new CustomCategoryListAdapter();
                    Menu menu = new Menu(false, 0);
                    mListView.setMenu(menu);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CustomCategoryInfo info = mInfosArr.get(position);
                            // In edit mode a tap flips the item's selection and refreshes the
                            // count label and rename state.
                            if (mIsEditing) {
                                info.isSelect = !info.isSelect;
                                mAdapter.notifyDataSetChanged();
                                mTotalView.setText("已选择" + getSelectQuantity() + "个分组");
                                changeEdit();
                            } else {
                                // Outside edit mode a tap opens the goods edit page for that
                                // category, passing its ID and name.
                                mSelectIndex = position;
                                startActivity(AppBaseActivity.getIntentWithFragment(mContext, GoodManagerEditGoddListFragment.class)
                                        .putExtra("com.qianseit.EXTRA_ID", info.categoryID)
                                        .putExtra("com.qianseit.EXTRA_NAME", info.name));
                            }
                        }
                    });
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject content) {
                // The base handling runs first, then the page leaves loading and shows the
                // load-failure state.
                super.onFail(task, content);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    int getSelectQuantity() {
        int count = 0;
        for (int i = 0; i < mInfosArr.size(); i++) {
            CustomCategoryInfo info = mInfosArr.get(i);
            if (info.isSelect) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * IDs are collected in list order; an empty result means nothing is selected.
     */
    ArrayList<String> getSelectInfoID() {
        ArrayList<String> resultArr = new ArrayList<>();
        for (int i = 0; i < mInfosArr.size(); i++) {
            CustomCategoryInfo info = mInfosArr.get(i);
            if (info.isSelect) {
                resultArr.add(info.categoryID);
            }
        }
        return resultArr;
    }

    /**
     * Returns the first selected item, or null if none; the rename path only calls it when exactly
     * one is selected.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_category:
                showModifyDialog(null);
                break;
            case R.id.delete_group:
                ArrayList<String> infosArr = getSelectInfoID();
                // With no selection the confirm dialog is not shown at all.
                if (infosArr.size() == 0) {
                    return;
                }

                AlertController alert = AlertController.buildAlert(mContext, "是否确定删除分组", "取消", "确定");
                alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController alertController, int which) {
                        // Index 1 matches the second button passed to buildAlert, the confirm
                        // label.
                        if (which == 1) {
                            GetDeleteCategoryTask task = new GetDeleteCategoryTask(mContext) {
                                @Override
                                public void deleteCategoryResult(Boolean isSuccess) {
                                    Run.alert(mContext, "删除成功");
                                    mCallBack.updateCategory();
                                    mPage = 1;
                                    getCategoryInfoRequest();
                                }
                            };
                            // The IDs were captured when the delete button was tapped, before the
                            // dialog opened.
                            task.cateIDArr = infosArr;
                            task.setShouldAlertErrorMsg(true);
                            task.setShouldShowLoadingDialog(true);
                            task.start();
                        }
                    }
                });
                alert.show();
                break;
            case R.id.edit_group:
                // Rename needs exactly one selected item, as computed by changeEdit.
                if (!mCanReName) {
                    return;
                }

                CustomCategoryInfo info = getSelectInfo();
                showModifyDialog(info);
                break;
            case R.id.edit_group_text:
                mIsEditing = !mIsEditing;
                // Detaching the drag listener outside edit mode stops rows being reordered.
                mListView.setOnDragDropListener(mIsEditing ? this : null);
                mAdapter.notifyDataSetChanged();
                mEditView.setText(mIsEditing ? "完成" : "编辑分组");
                mBottomView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                changeEdit();
                // The label shows the selected count while editing and the total count otherwise.
                mTotalView.setText(mIsEditing ? "已选择" + getSelectQuantity() + "个分组" : "共" + mInfosArr.size() + "个分组");

                // Leaving edit mode commits the current order; an empty list skips the request.
                if (!mIsEditing) {
                    if (mInfosArr.size() == 0) {
                        return;
                    }
                    CommitCateChangeTask task = new CommitCateChangeTask(mContext) {
                        @Override
                        public void commitChangeCateResult(Boolean isSuccess) {
                            Run.alert(mContext, "编辑成功");
                            // Edit mode is already off here, because the commit only starts on
                            // leaving it; this keeps it off.
                            mIsEditing = false;
                            mCallBack.updateCategory();
                            mAdapter.notifyDataSetChanged();
                        }
                    };
                    // Sends the whole list in its on-screen order, including any drag reordering.
                    task.infosArr = mInfosArr;
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                }
                break;
        }
    }

    /**
     * A null info means add: the dialog starts empty with the add title; otherwise it is
     * pre-filled with the current name and titled for renaming.
     */
    void showModifyDialog(CustomCategoryInfo info) {
        RenameOrAddDialog addDialog = new RenameOrAddDialog(getContext(), R.style.select_bottom_dialog, info == null ? "" : info.name, info == null ? "添加分组" : "重命名");
        addDialog.mCallBack = new RenameOrAddDialog.SuccessCallBack() {
            @Override
            public void successCall(String result) {
                AddModifyCategoryTask task = new AddModifyCategoryTask(mContext) {
                    @Override
                    public void addModifyCategoryResult(Boolean isSuccess) {
                        // The dialog is dismissed only from this result callback, not when the
                        // user confirms.
                        Run.alert(mContext, info == null ? "添加成功" : "修改成功");
                        mPage = 1;
                        getCategoryInfoRequest();
                        mCallBack.updateCategory();
                        addDialog.dismiss();
                    }
                };
                // The category ID is set only for a rename; for an add it stays unset.
                if (info != null) {
                    task.cateID = info.categoryID;
                }
                task.name = result;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        };
        addDialog.show();
    }

    /**
     * Reads mInfosArr on every call, so it always reflects the fragment's current list.
     */
    class CustomCategoryListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mInfosArr.size();
        }

        @Override
        public Object getItem(int index) {
            return mInfosArr.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The row ID comes from the item's hashCode rather than from its position.
            return mInfosArr.get(position).hashCode();
        }

        class EditViewHolder {
            public ImageView selectIcon;
            public TextView groupName;
            public ImageView goodImageView;
            public TextView num;
            public ImageView sortIcon;
            public ImageView arrow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View infoView = null;
            EditViewHolder holder;
            // Inflates a row and caches its views in a holder only when no recycled view is
            // supplied; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                holder = new EditViewHolder();
                infoView = LayoutInflater.from(mContext).inflate(R.layout.cate_list_layout, null);
                holder.selectIcon = infoView.findViewById(R.id.select_icon);
                holder.groupName = (TextView) infoView.findViewById(R.id.cate_name);
                holder.goodImageView = infoView.findViewById(R.id.good_image);
                holder.num = (TextView) infoView.findViewById(R.id.cate_good_count_small);
                holder.sortIcon = infoView.findViewById(R.id.sort_icon);
                holder.arrow = infoView.findViewById(R.id.arrow);
                infoView.setTag(holder);
            } else {
                holder = ((EditViewHolder) convertView.getTag());
                infoView = convertView;
            }

            CustomCategoryInfo info = mInfosArr.get(position);
            holder.groupName.setText(info.name);
            holder.selectIcon.setImageDrawable(getDrawable(info.isSelect ? R.drawable.selected : R.drawable.unselect));
            // Edit mode shows the select and sort icons and hides the arrow; normal mode does the
            // reverse.
            holder.selectIcon.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
            holder.sortIcon.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
            holder.arrow.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);
            holder.num.setText(info.goodCount + "件商品");
            // The image is loaded again on every bind because the row view may be recycled from
            // another item.
            Glide.with(mContext).load(info.imageURL).into(holder.goodImageView);
            return infoView;
        }
    }

    /**
     * Implemented by the host so it can refresh its own view after categories change here.
     */
    public interface CategoryChangeCallBack {

        void updateCategory();
    }


    LocalBroadcastManager mBroadCastManager;
    /**
     * Listens for local "categoryRefresh" broadcasts; the receiver is unregistered in
     * onDestroyView.
     */
    public void receiveRefreshResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("categoryRefresh");
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before the receiver was registered.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            // Any matching broadcast triggers a fresh fetch of the list.
            getCategoryInfoRequest();
        }
    };
}
