/*
 * Shows a centered dialog listing partner groups with single selection and reports the chosen
 * group's ID through ConfirmCallBack. The constructor copies the group list into mInfosArr, which
 * the adapter renders and updates on taps by setting isSelect on one entry; the confirm button
 * then scans the same list for the selected entry. mCallBack has to be assigned before confirm is
 * tapped with a selection, as the listener calls it directly.
 */
package com.weltaren.Partner.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class StoreSelectGroupDialog extends Dialog {
    
    public interface ConfirmCallBack{
        /**
         * Receives the groupID of the selected group; for the all-members entry built by
         * PartGroupListInfo this is an empty string.
         */
        void confirmSelectAction(String groupID);
    }
    public ConfirmCallBack  mCallBack;
    TextView mConfirmView;
    ListView mListView;
    GroupListAdpater mListAdpater;
    ArrayList<PartGroupListInfo> mInfosArr;
    public StoreSelectGroupDialog(final Context context, int theme, ArrayList<PartGroupListInfo> infosArr) {
        super(context, theme);
        // Only the list is copied; the group objects are shared with the caller, so selection
        // changes made here also set isSelect on the caller's objects.
        mInfosArr = new ArrayList<>();
        mInfosArr.addAll(infosArr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.store_select_group_dialog, null);
        View contentBorder = rootView.findViewById(R.id.container_view);
        //设置圆角
        CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
        borderDrawable.setCornerRadius(8);
        borderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        borderDrawable.attachView(contentBorder);
        
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mConfirmView = (TextView) rootView.findViewById(R.id.confirm_text);
        //设置圆角及点击事件
        CornerBorderDrawable corderDrawable = new CornerBorderDrawable();
        corderDrawable.setBackgroundColor(context.getResources().getColor(R.color.theme_store_color));
        corderDrawable.setCornerRadius(5);
        corderDrawable.attachView(mConfirmView);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Takes the first selected index, which is the only one once onItemClick has run;
                // -1 remains when nothing is selected, which shows the prompt instead of calling
                // back.
                Integer selectIndex = -1;
                for (int i=0 ; i< mInfosArr.size(); i++) {
                    PartGroupListInfo groupListInfo = mInfosArr.get(i);
                    if (groupListInfo.isSelect) {
                        selectIndex = i;
                        break;
                    }
                }
                if (selectIndex < 0) {
                    Run.alert(context, "请选择分组");
                }else{
                    PartGroupListInfo groupListInfo = mInfosArr.get(selectIndex);
                    // This listener does not dismiss the dialog after reporting the choice; in
                    // this class only the close_dialog listener calls dismiss.
                    mCallBack.confirmSelectAction(groupListInfo.groupID);
                }
                
            }
        });
    
        //设置关闭dialog
        rootView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        
        setContentView(rootView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // Gravity CENTER places the dialog in the middle of the screen; this runs after
        // setContentView so the window already holds the inflated layout.
        dialogWindow.setGravity(Gravity.CENTER);
        
        dialogWindow.setAttributes(lp);
        
        // The adapter is attached after mInfosArr is filled, so the first layout already shows all
        // groups.
        mListAdpater = new GroupListAdpater(context);
        mListView.setAdapter(mListAdpater);
    }
    
    /**
     * Both getViewForIndexPath and onItemClick index mInfosArr by position, and section is not
     * used. Keep the two in step if this changes.
     */
    class GroupListAdpater extends AbsListViewAdapter{
    
        public GroupListAdpater(Context context) {
            super(context);
        }
    
        @Override
        public int numberOfItemInSection(int sectionIndex) {
            // One row per group; the section index is ignored.
            return mInfosArr.size();
        }
    
        @Override
        public View getViewForIndexPath(int position, int section, View referView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when referView is null, and the icon
            // and name are reset on every call so a reused row shows its current group.
            if (referView == null) {
                LayoutInflater inflater = LayoutInflater.from(StoreSelectGroupDialog.this.getContext());
                referView = inflater.inflate(R.layout.select_group_item_view, parent, false);
            }
            PartGroupListInfo groupListInfo = mInfosArr.get(position);
            ImageView selectImageView = (ImageView) ViewHolder.get(referView, R.id.group_select);
            int drawID = groupListInfo.isSelect ? R.drawable.selected : R.drawable.unselect;
            Drawable drawable = StoreSelectGroupDialog.this.getContext().getResources().getDrawable(drawID);
            selectImageView.setImageDrawable(drawable);
    
            TextView nameLable = (TextView)ViewHolder.get(referView, R.id.group_name);
            nameLable.setText(groupListInfo.groupName);
            return referView;
        }
        
        @Override
        public void onItemClick(int position, int section) {
            // Marks the tapped position selected and clears all others, e.g. tapping row 2 of 4
            // leaves only index 2 true, then redraws the list to swap the icons.
            for (int i=0; i<mInfosArr.size(); i++) {
                PartGroupListInfo groupListInfo = mInfosArr.get(i);
                groupListInfo.isSelect = i == position;
            }
            mListAdpater.notifyDataSetChanged();
        }
    }
}
