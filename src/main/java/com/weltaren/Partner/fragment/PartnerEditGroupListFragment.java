/*
 * Lets the user select, reorder, rename, add and delete partner groups. loadInfo fetches the group
 * list, drops its first entry and copies the rest into mInfosArr. The adapter, row clicks, drag
 * callbacks and server tasks all read and modify that list. Tapping a row toggles its isSelect
 * flag, and changeEdit enables renaming only when exactly one row is selected. Dragging reorders
 * the list and reveals the save button, and saveTap sends the list to the server. Each successful
 * add, rename, delete or save broadcasts "partnerAdd" locally so registered receivers can refresh.
 */
package com.weltaren.Partner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.view.RenameOrAddDialog;
import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.CommitGroupChangeTask;
import com.weltaren.api.Partner.DeleteGroupTask;
import com.weltaren.api.Partner.GetPartnerGroupListTask;
import com.weltaren.api.Partner.PartGroupAddModifyTask;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerEditGroupListFragment extends AppBaseFragment implements View.OnClickListener, SlideAndDragListView.OnDragDropListener {
    SlideAndDragListView mListView;
    ImageView mReNameIcon;
    TextView mReNameTitle;
    GroupEditListAdapter mListAdpater;
    TextView mRightView;
    /**
     * Holds the row picked up at drag start, so onDragViewDown can write it into the slot where it
     * lands.
     */
    PartGroupListInfo mDragInfo;
    /**
     * Groups shown by the adapter, minus the first server entry. List view positions index into it
     * directly.
     */
    ArrayList<PartGroupListInfo> mInfosArr = new ArrayList<PartGroupListInfo>();
    int mPage = 1;
    /**
     * True only when exactly one group is selected; the edit button returns early otherwise.
     */
    Boolean mCanReName = false;
    /**
     * Set when a drag ends and cleared by a save that stays on the page. It decides whether cancel
     * asks before leaving.
     */
    Boolean mIsChange = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.edit_group_list_content_view);

        getNavigationBar().setTitle("编辑分组");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        TextView leftView = getNavigationBar().setNavigationItem("取消", null, 0);
        leftView.setTextColor(getColor(R.color.default_scanner_bgcolor));
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an unsaved reorder, asks first: position 1 ("保存") saves and goes back once
                // the save succeeds, while any other choice discards the order and goes back.
                if (mIsChange) {
                    AlertController alert = AlertController.buildAlert(mContext, "是否保存已编辑内容", "不保存", "保存");
                    alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                        @Override
                        public void onItemClick(AlertController dialog, int position) {
                            if (position == 1) {
                                saveTap(true);
                            } else {
                                back();
                            }
                        }
                    });
                    alert.show();
                } else {
                    back();
                }
            }
        });

        mRightView = getNavigationBar().setNavigationItem("保存", null, 1);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTap(false);
            }
        });
        mRightView.setTextColor(getColor(R.color.default_scanner_bgcolor));
        // Save stays hidden until a drag changes the order.
        mRightView.setVisibility(View.INVISIBLE);

        mListView = (SlideAndDragListView) this.findViewById(R.id.list_view);
        mReNameIcon = (ImageView) this.findViewById(R.id.edit_icon);
        mReNameTitle = (TextView) this.findViewById(R.id.edit_title);

        this.findViewById(R.id.edit_group).setOnClickListener(this);
        this.findViewById(R.id.delete_group).setOnClickListener(this);
        this.findViewById(R.id.add_group).setOnClickListener(this);

        // The first load goes through onReloadPage so the page shows its loading state while
        // fetching.
        this.onReloadPage();
    }

    /**
     * needBack picks the success path. Either leave the page, or stay, clear the changed flag,
     * hide save again and broadcast a refresh.
     */
    void saveTap(Boolean needBack) {
        CommitGroupChangeTask task = new CommitGroupChangeTask(this.mContext) {
            @Override
            public void commitChangeCateResult(Boolean sucess) {
                Run.alert(this.mContext, "编辑成功");
                if (needBack) {
                    back();
                } else {
                    mIsChange = false;
                    mRightView.setVisibility(View.INVISIBLE);
                    sendRefresh();
                }
            }
        };
        // The list itself is assigned rather than a copy, so the task carries the current
        // on-screen order.
        task.infosArr = this.mInfosArr;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    protected void onReloadPage() {
        this.setPageLoading(true);
        this.loadInfo();
    }

    void loadInfo() {
        GetPartnerGroupListTask task = new GetPartnerGroupListTask(mContext) {
            @Override
            public void getPartnerGroupListSuccess(ArrayList<PartGroupListInfo> dataArr) {
                setPageLoading(false);
                mInfosArr.clear();
                // Drops the first returned group before display. The size guard keeps remove(0)
                // from throwing on an empty result.
                if (dataArr.size() != 0) {
                    dataArr.remove(0);
                }
                mInfosArr.addAll(dataArr);
                // Recomputed because the list contents were just replaced.
                changeEdit();

                // The adapter and list listeners are set up once, on the first successful load.
                // Later loads only notify the existing adapter.
                if (mListAdpater == null) {
                    mListAdpater = new GroupEditListAdapter();
                    Menu menu = new Menu(false, 0);
                    mListView.setMenu(menu);
                    mListView.setOnDragDropListener(PartnerEditGroupListFragment.this);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The click position indexes mInfosArr directly, the same list the
                            // adapter draws, so the toggled object is the tapped row.
                            PartGroupListInfo groupInfo = mInfosArr.get(i);
                            groupInfo.isSelect = !groupInfo.isSelect;
                            mListAdpater.notifyDataSetChanged();
                            changeEdit();
                        }
                    });
                    mListView.setAdapter(mListAdpater);
                } else {
                    mListAdpater.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                // Failure also clears the loading state and leaves the current list untouched.
                setPageLoading(false);
            }
        };

        task.setPage(this.mPage);
        task.start();
    }

    /**
     * Counts the selected rows. For example, two selected rows give a count of 2, so mCanReName
     * becomes false and the rename title and icon switch to their not-clickable color and
     * drawable.
     */
    void changeEdit() {
        int selectCount = 0;
        for (int i = 0; i < this.mInfosArr.size(); i++) {
            PartGroupListInfo info = this.mInfosArr.get(i);
            if (info.isSelect) {
                selectCount++;
            }
        }

        mCanReName = selectCount == 1;
        mReNameTitle.setTextColor(getColor(mCanReName ? R.color.default_scanner_bgcolor : R.color.corner_color));
        mReNameIcon.setImageDrawable(getDrawable(mCanReName ? R.drawable.edit_click : R.drawable.edit_not_click));
    }

    /**
     * Collects the groupID of every selected row in list order. An empty result means nothing is
     * selected, which onClick reports instead of deleting.
     */
    ArrayList<String> getSelectInfoID() {
        ArrayList<String> infosArr = new ArrayList<String>();
        for (int i = 0; i < this.mInfosArr.size(); i++) {
            PartGroupListInfo info = this.mInfosArr.get(i);
            if (info.isSelect) {
                infosArr.add(info.groupID);
            }
        }

        return infosArr;
    }

    /**
     * Returns the first selected group, or null if none is selected. The rename path calls it only
     * when mCanReName guarantees exactly one.
     */
    PartGroupListInfo getSelectInfo() {
        for (int i = 0; i < this.mInfosArr.size(); i++) {
            PartGroupListInfo info = this.mInfosArr.get(i);
            if (info.isSelect) {
                return info;
            }
        }

        return null;
    }

    @Override
    public void onDragViewStart(int position) {
        this.mDragInfo = this.mInfosArr.get(position);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        PartGroupListInfo moveInfo = this.mInfosArr.remove(fromPosition);
        this.mInfosArr.add(toPosition, moveInfo);
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // Writes the remembered item into its final slot, then marks the order changed and shows
        // save.
        this.mInfosArr.set(finalPosition, this.mDragInfo);
        this.mIsChange = true;
        mRightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_group) {
            // Final because the dialog callback below captures it.
            final ArrayList<String> idArr = this.getSelectInfoID();
            if (idArr.size() != 0) {
                AlertController alert = AlertController.buildAlert(mContext, "是否确定删除分组", "取消", "确定");
                alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController dialog, int position) {
                        if (position == 1) {
                            DeleteGroupTask task = new DeleteGroupTask(mContext) {
                                @Override
                                public void deleteGroupResult(Boolean sucess) {
                                    Run.alert(this.mContext, "删除成功");
                                    sendRefresh();
                                    loadInfo();
                                }
                            };

                            task.groupIDArr = idArr;
                            task.setShouldAlertErrorMsg(true);
                            task.setShouldShowLoadingDialog(true);
                            task.start();
                        }
                    }
                });
                alert.show();
            } else {
                Run.alert(this.mContext, "请选择需要删除的分组");
            }
        } else if (v.getId() == R.id.add_group) {
            this.showModifyDialog(null);
        } else if (v.getId() == R.id.edit_group) {
            // The edit button does nothing unless exactly one group is selected.
            if (!mCanReName) {
                return;
            }
            PartGroupListInfo info = this.getSelectInfo();
            this.showModifyDialog(info);
        }
    }

    void showModifyDialog(final PartGroupListInfo info) {
        // A null info means add mode, with an empty starting name and the "添加分组" title. Otherwise
        // it is rename mode, prefilled with the group's current name.
        RenameOrAddDialog addDialog = new RenameOrAddDialog(this.getContext(), R.style.select_bottom_dialog, info == null ? "" : info.groupName, info == null ? "添加分组" : "重命名");
        addDialog.mCallBack = new RenameOrAddDialog.SuccessCallBack() {
            @Override
            public void successCall(final String name) {
                PartGroupAddModifyTask task = new PartGroupAddModifyTask(mContext) {
                    @Override
                    public void getModifyAddGroupResult(Boolean sucess) {
                        Run.alert(mContext, info == null ? "添加成功" : "修改成功");
                        sendRefresh();

                        // Adding reloads the list to fetch the new group. Renaming only updates
                        // the local name and redraws.
                        if (info == null) {
                            loadInfo();
                        } else {
                            info.groupName = name;
                            mListAdpater.notifyDataSetChanged();
                        }

                        // The dialog is dismissed inside the result callback, so it stays open
                        // until the server call reports back.
                        addDialog.dismiss();
                    }
                };

                task.name = name;
                // Sends an empty groupID when adding and the existing groupID when renaming.
                task.groupID = info == null ? "" : info.groupID;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        };

        addDialog.show();
    }

    void sendRefresh() {
        // Sends the "partnerAdd" action with no extras, reaching only receivers registered with
        // this app's LocalBroadcastManager.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.mActivity);
        Intent intent = new Intent();
        intent.setAction("partnerAdd");
        manager.sendBroadcast(intent);
    }

    class GroupEditListAdapter extends BaseAdapter {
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
            // IDs come from the group object's hashCode rather than its position.
            return mInfosArr.get(i).hashCode();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EditViewHolder holder = null;
            // View recycling: the layout is inflated and its child views cached in a holder tag
            // only when no view is passed in for reuse.
            if (view == null) {
                holder = new EditViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.partner_group_edit_list_item, null);

                holder.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                holder.groupName = (TextView) view.findViewById(R.id.group_name);

                view.setTag(holder);
            } else {
                holder = (EditViewHolder) view.getTag();
            }

            PartGroupListInfo info = mInfosArr.get(i);
            holder.groupName.setText(info.groupName);
            // The icon mirrors isSelect, so notifyDataSetChanged after a toggle redraws the
            // selection.
            holder.selectIcon.setImageDrawable(getDrawable(info.isSelect ? R.drawable.selected : R.drawable.unselect));

            return view;
        }

        class EditViewHolder {
            public ImageView selectIcon;
            public TextView groupName;
        }
    }
}
