/*
 * Lets the user choose which service programmes are assigned, either to one staff member
 * (consultant mode, set by the EXTRA_ID flag) or to the branch. The added and not-added lists come
 * from AppointmentStaffBranchProgrammeTask and are drawn by the inner grid adapter. Tapping an
 * item's button moves it between the two lists and marks the page as changed. Saving sends the
 * added list with AppointmentSaveProgrammeEditTask and, in branch mode, also broadcasts it as
 * refreshHome. While unsaved changes exist, the back button asks for confirmation before leaving.
 */
package com.weltaren.Appointment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Appointment.api.AppointmentSaveProgrammeEditTask;
import com.weltaren.Appointment.api.AppointmentStaffBranchProgrammeTask;
import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.dialog.AlertController;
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

public class AppointmentProgrammeEditFragment extends AppBaseFragment {
    RecyclerView mProgrammeRecyclerView;
    Boolean mIsEditConsultant; //是育婴顾问／服务项目编辑
    /**
     * Staff whose card and programmes are edited; the code reads it only when mIsEditConsultant is
     * true, so branch mode can leave it out of the bundle.
     */
    BranchStaffInfo mStaffInfo;
    /**
     * Branch list ID used as the save target in branch mode; loading does not send it.
     */
    String mBranchListID;
    /**
     * Programmes currently assigned. The adapter, the click handler and the save task all use this
     * same list object, and a successful branch save broadcasts it.
     */
    ArrayList<AppointmentProgrammeModel> mAddedInfosArr = new ArrayList<>();
    ArrayList<AppointmentProgrammeModel> mUnAddedInfosArr = new ArrayList<>();
    ProgrammeEditAdapter mAdapter;
    /**
     * Set on every item toggle and cleared only by a successful save, so toggling an item and then
     * toggling it back still leaves it true and back still prompts.
     */
    Boolean mIsChange = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three extras are read before the layout is built, because the title below already
        // depends on the mode.
        mIsEditConsultant = getExtraBooleanFromBundle("com.qianseit.EXTRA_ID");
        mStaffInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        mBranchListID = getBundle().getString("com.qianseit.EXTRA_EXTRA_VALUE");

        setContentView(R.layout.appointment_programme_edit_fragment);
        getNavigationBar().setTitle(mIsEditConsultant?"育婴顾问详情":"服务项目");
        getNavigationBar().setBackgroundColor(getColor( R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With unsaved toggles, back shows a two-button alert instead of leaving;
                        // with none it leaves at once.
                        if(mIsChange){
                            AlertController alertController = AlertController.buildAlert(mContext, "还有变更的内容未保存，确定返回吗？","返回","保存");
                            alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController alertController, int index) {
                                    // Index 1 is the second button, "保存". Saving keeps the page
                                    // open; "返回" leaves without saving.
                                    if( index == 1)saveAction();
                                    else back();
                                }
                            });
                            alertController.show();
                        }else{
                            back();
                        }
                    }
                });
        mProgrammeRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        TextView saveButton = (TextView) findViewById(R.id.save_action);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        // Gives the save button a theme-coloured pill shape with 22dp corners.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(22,mContext));
        cornerBorderDrawable.attatchView(saveButton);

        // The page shows its loading state until the first fetch ends; the success and failure
        // callbacks in onReloadPage both turn it off.
        setPageLoading(true);
        onReloadPage();
    }

    void saveAction(){
        AppointmentSaveProgrammeEditTask task = new AppointmentSaveProgrammeEditTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject responseObject) {
                Run.alert(mContext,"保存成功");
                // Clearing the flag lets a later back press leave without the unsaved-changes
                // prompt.
                mIsChange = false;
                // Only branch edits are broadcast: the local intent carries the saved added list
                // under EXTRA_VALUE with action refreshHome.
                if(!mIsEditConsultant) {//重新刷新
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mAddedInfosArr);
                    intent.setAction("refreshHome");
                    broadcastManager.sendBroadcast(intent);
                }
            }
        };
        task.isStaff = mIsEditConsultant;
        // Consultant mode saves against the staff ID, and branch mode saves against the branch
        // list ID from the bundle.
        task.staffID = mIsEditConsultant?mStaffInfo.staffID:mBranchListID;
        task.infosArr = mAddedInfosArr;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    protected void onReloadPage() {

        AppointmentStaffBranchProgrammeTask task = new AppointmentStaffBranchProgrammeTask(mContext){
            @Override
            public void getAppointmentStaffBranchProgrameeSuccess(ArrayList<AppointmentProgrammeModel> addedInfosArr, ArrayList<AppointmentProgrammeModel> unAddedInfosArr) {
                // Both lists are refilled in place rather than reassigned, so the adapter and the
                // save task keep working on the same list objects.
                mAddedInfosArr.clear();mAddedInfosArr.addAll(addedInfosArr);
                mUnAddedInfosArr.clear();mUnAddedInfosArr.addAll(unAddedInfosArr);
                setPageLoading(false);
                // The adapter is created once, on the first successful load, with 10dp item
                // spacing; later reloads only refresh it.
                if(mAdapter == null){
                    mAdapter = new ProgrammeEditAdapter(mProgrammeRecyclerView);
                    mAdapter.setItemSpace( SizeUtil.pxFormDip(10,mContext));
                    mProgrammeRecyclerView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject responseObject) {
                super.onFail(httpJsonAsyncTask, responseObject);
                // On failure the base page switches to its load-failed state and the loading state
                // is cleared.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        task.isStaff = mIsEditConsultant;
        // Branch mode loads with an empty staff ID.
        task.staffID = mIsEditConsultant?mStaffInfo.staffID:"";
        task.start();
    }

    /**
     * Sections depend on the mode. Consultant mode has section 0 as one staff card, section 1 as
     * added and section 2 as not added. Branch mode has section 0 as added and section 1 as not
     * added. The item count, header text, bind and click handler each repeat this mapping, so any
     * change to it must be made in all of them.
     */
    class ProgrammeEditAdapter extends RecyclerViewGridAdapter {
        public ProgrammeEditAdapter(RecyclerView rView) {
            super(rView);
        }

        @Override
        public int numberOfSection() {
            return mIsEditConsultant?3:2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            ArrayList<AppointmentProgrammeModel> programmes = null;
            if(mIsEditConsultant){
                if(section == 0){
                    return 1;
                }else if (section == 1) {
                    programmes = mAddedInfosArr;
                } else {
                    programmes = mUnAddedInfosArr;
                }
                return programmes.size();
            }else{
                programmes = ( 0 == section)?mAddedInfosArr:mUnAddedInfosArr;
                return programmes.size();
            }
        }

        @Override
        public int numberOfColumnInSection(int section) {
            // The staff card takes one full-width column, and programme sections are three-column
            // grids.
            return (mIsEditConsultant && section == 0)?1:3 ;
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            // In consultant mode the staff card has no header; every other section gets a titled
            // header.
            return  mIsEditConsultant ? section!=0:true;
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int section) {
            TextView headerTextView = (TextView)holder.getView(R.id.single_title);
            // Consultant mode titles section 1 "服务项目" and section 2 "添加项目"; branch mode titles
            // section 0 "我的服务" and section 1 "添加项目".
            headerTextView.setText(mIsEditConsultant?(section == 1 ? "服务项目" : "添加项目") : (section == 0? "我的服务" : "添加项目"));
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemKind) {
            // For itemKind 0 (an item) the type is 2 for the staff card and 3 for a programme
            // chip. itemKind 1 maps to header type 1, and any other kind maps to 0.
            if(itemKind == 0){
                return mIsEditConsultant&&section == 0 ? 2:3;
            }else{
                return itemKind == 1 ? 1 : 0;
            }
        }
        @Override
        public int getDifferentColumnProduct() {
            // 3 is 1 × 3, the product of the distinct column counts that numberOfColumnInSection
            // returns.
            return 3;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Types 1, 2 and 3 inflate the section header, the staff card and the programme chip
            // layouts.
            switch (viewType) {
                case 1:
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.appointment_title_header_view, null));
                case 2:
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.appointment_consultant_item, null));
                case 3:
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.appointment_programme_select_view, null));
            }
            return null;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            // Fills the staff card with a 15dp-rounded role badge, round avatar, name and star
            // rating taken from mStaffInfo.
            if(mIsEditConsultant && section == 0){
                TextView shopKeeperButton = (TextView)holder.getView(R.id.consultant_id);
                CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(15,mContext));
                cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                cornerBorderDrawable.attatchView(shopKeeperButton);
                shopKeeperButton.setText(mStaffInfo.isShopKeeper?"店长":"店员");

                ImageLoaderUtil.displayCircleImage((ImageView)holder.getView(R.id.avatar),mStaffInfo.avatar);
                ((TextView)holder.getView(R.id.name)).setText(mStaffInfo.staffName);
                ((RatingBar)holder.getView(R.id.consultant_rating)).setRating(Integer.valueOf(mStaffInfo.starLevel).intValue());

            }else{
                ArrayList<AppointmentProgrammeModel> programmes = null;
                if(mIsEditConsultant){
                    // Maps the section to its list the same way numberOfItemInSection does, so
                    // position indexes that list directly.
                    programmes = (section == 1) ? mAddedInfosArr : mUnAddedInfosArr;
                }else{
                    programmes = 0 == section ? mAddedInfosArr : mUnAddedInfosArr;
                }
                final AppointmentProgrammeModel model = programmes.get(position);
                TextView titleView = (TextView)holder.getView(R.id.item_title);
                titleView.setText(model.name);
                ImageView actionButton = (ImageView)holder.getView(R.id.action_button);
                // Section and position are stored on the button, so a click uses the position from
                // the most recent bind of this recycled view.
                actionButton.setTag(R.id.tag_first,Integer.valueOf(section));
                actionButton.setTag(R.id.tag_second,Integer.valueOf(position));
                actionButton.setOnClickListener(new View.OnClickListener() {//添加大列表或者删除
                    @Override
                    public void onClick(View v) {
                        int section = ((Integer)(v.getTag(R.id.tag_first))).intValue();
                        int index = ((Integer)v.getTag(R.id.tag_second)).intValue();
                        ArrayList<AppointmentProgrammeModel>  programmes = null;
                        if(mIsEditConsultant){
                            programmes = (section == 1) ? mAddedInfosArr : mUnAddedInfosArr;
                        }else{
                            programmes = 0 == section ? mAddedInfosArr : mUnAddedInfosArr;
                        }
                        AppointmentProgrammeModel titleModel = programmes.get(index);
                        // Example: added [A,B,C] and not added [D]. Tapping B (index 1) flips
                        // B.isSelect to false, removes index 1 from added to give [A,C], and
                        // appends B to give not added [D,B].
                        titleModel.isSelect = !titleModel.isSelect;
                        mIsChange = true;;
                        // The new isSelect decides the direction, and the index is removed from
                        // the opposite list. This depends on each model's isSelect matching the
                        // list it sits in, true in the added list.
                        if(!titleModel.isSelect){
                            mAddedInfosArr.remove(index);
                            mUnAddedInfosArr.add(titleModel);
                        }else{
                            mUnAddedInfosArr.remove(index);
                            mAddedInfosArr.add(titleModel);
                        }
                        // A full refresh rebinds every holder and rewrites the section and
                        // position tags that later clicks read.
                        mAdapter.notifyDataSetChanged();

                    }
                });
                // Selected chips get a close icon, theme-coloured 6dp-rounded background and white
                // text. Unselected chips get an add icon, gray background and dark text.
                actionButton.setImageDrawable(mContext.getResources().getDrawable(model.isSelect?R.drawable.close_full:R.drawable.add_full));
                CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6,mContext));
                cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(model.isSelect?R.color.theme_color:R.color.corner_gray));
                cornerBorderDrawable.attatchView(titleView);
                titleView.setTextColor(mContext.getResources().getColor(model.isSelect?R.color.white:R.color.dark_text_color));
            }
        }

    }//end ProgrammeEditAdapter

}//end AppointmentProgrammeEditFragment
