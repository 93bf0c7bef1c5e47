/*
 * Shows a bottom-anchored dialog with staff names in a three-column grid and hands the tapped
 * staff member back to the caller. The constructor replaces the default empty list with the
 * caller's list, and the grid adapter reads that list directly for its count and cells. Tapping a
 * cell passes that BranchStaffInfo to mCallBack and then closes the dialog.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;

public class StaffSelectDialog extends Dialog {

    RecyclerView mStaffContentView;
    StaffAdapter mAdapter;
    /**
     * Assigned by the caller after construction; it is called without a null check on the first
     * tap.
     */
    public StaffSelectInteface mCallBack;
    ArrayList<BranchStaffInfo> mStaffInfosArr = new ArrayList<>();

    public interface StaffSelectInteface{
        void staffSelectAction(BranchStaffInfo infoModel);
    }

    public StaffSelectDialog(Context context, int themeResId,ArrayList<BranchStaffInfo> staffInfosArr) {
        super(context, themeResId);
        this.mStaffInfosArr = staffInfosArr;
        // Inflated with no parent; its size is set by the window layout below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.staff_select_dialog_content, null);
        mStaffContentView = (RecyclerView) rootView.findViewById(R.id.staff_content_view);
        setContentView(rootView);

        Window window = getWindow();
        // Full width and content height, pinned to the bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnim);	//添加动画
        mAdapter = new StaffAdapter(mStaffContentView);
        // 10dp, converted to pixels, is used both between cells and as padding on all four sides
        // of the section.
        int space = SizeUtil.pxFormDip(10,getContext());
        mAdapter.setItemSpace(space);
        mAdapter.setSectionInsets(new EdgeInsets(space,space,space,space));
        mStaffContentView.setAdapter(mAdapter);
    }


    class StaffAdapter extends RecyclerViewGridAdapter {

        public StaffAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mStaffInfosArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Inflated with no parent, so the grid adapter sets each cell's size.
            View rootView = View.inflate(getContext(), R.layout.staff_select_item_view,null);
            return new RecyclerViewHolder(rootView);
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            BranchStaffInfo infoModel = mStaffInfosArr.get(position);
            TextView staffNameView = (TextView)viewHolder.getView(R.id.staff_name);
            staffNameView.setText(infoModel.staffName);
            // Every cell is drawn the same way, black text in a 1dp divider-colored border with
            // 4dp corners, because no selection is kept.
            staffNameView.setTextColor(getContext().getResources().getColor(R.color.black));
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1,getContext()));
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(4,getContext()));
            cornerBorderDrawable.setBorderColor(getContext().getResources().getColor(R.color.divider_color));
            cornerBorderDrawable.attachView(staffNameView);
        }

        @Override
        public void onItemClick(int position, int section) {
            // The choice is delivered before dismissing, so the listener receives it while the
            // dialog is still showing.
            mCallBack.staffSelectAction(mStaffInfosArr.get(position));
            dismiss();
        }

        @Override
        public int getDifferentColumnProduct() {
            // Returns the same 3 as the column count below.
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 3;
        }
    }
}
