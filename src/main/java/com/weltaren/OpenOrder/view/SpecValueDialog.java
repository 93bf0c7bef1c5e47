/*
 * Shows a bottom-anchored dialog listing a product's spec values as chips, with the live price of
 * the selected one and a button to add it to the cart. The selected chip is tracked by mIndex,
 * which starts at 0. The adapter reads mIndex to highlight a chip, the price request reads it to
 * choose the spec, and the commit button reads it to choose what to add. Tapping a chip updates
 * mIndex, redraws every chip and fetches the new price. The constructor fetches the price for
 * index 0 at once, so the spec list must not be empty.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.OpenOrder.GetGoodAddShopCarTask;
import com.weltaren.api.OpenOrder.GetSepcValuePriceTask;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;

public class SpecValueDialog extends Dialog implements View.OnClickListener {

    RecyclerView mSpecValueView;
    /**
     * Position in mSpecInfosArr of the highlighted spec; it only changes in onItemClick.
     */
    int mIndex = 0;
    SpecValueAdapter mAdpater;
    ArrayList<SpecValueInfo> mSpecInfosArr;
    /**
     * Assigned by the caller after construction; the add-to-cart result calls it without a null
     * check, so it must be set before the commit button can be tapped.
     */
    public AddGoodInterface mAddGoodCallBack;
    TextView mPriceView;

    public interface AddGoodInterface{
        void addGoodSuccess();
    }

    public SpecValueDialog(Context context, int themeResId, ArrayList<SpecValueInfo> specInfosArr, String name, String imageUrl) {
        super(context, themeResId);
        this.mSpecInfosArr = specInfosArr;

        // Inflated with no parent, so the dialog's width and height come from the window layout
        // set below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.spec_value_dialog,null);
        // Gives the dialog body a white background with 8dp rounded corners.
        CornerBorderDrawable himDrawable = new CornerBorderDrawable();
        himDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        himDrawable.setCornerRadius(SizeUtil.pxFormDip(8,context));
        himDrawable.attachView(rootView);

        mPriceView = (TextView)rootView.findViewById(R.id.price);
        // The quantity stepper is hidden, so one tap adds the selected spec with no quantity
        // chosen here.
        rootView.findViewById(R.id.good_quantity_action_view).setVisibility(View.GONE);
        mSpecValueView = (RecyclerView)rootView.findViewById(R.id.spec_value_recyclerview);
        // The chips layout manager wraps value chips onto new rows as they run out of width.
        mSpecValueView.setLayoutManager(ChipsLayoutManager.newBuilder(getContext()).build());
        rootView.findViewById(R.id.commit_add_spec).setOnClickListener(this);
        rootView.findViewById(R.id.close_dialog).setOnClickListener(this);
        TextView nameView = (TextView)rootView.findViewById(R.id.good_name);
        nameView.setText(name);
        ImageView goodImageView = (ImageView)rootView.findViewById(R.id.good_image);
        ImageLoaderUtil.displayImage(goodImageView,imageUrl);
        setContentView(rootView);

        Window window = getWindow();
        // Full width and content height, pinned to the bottom edge of the screen by the gravity
        // set next.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnim);	//添加动画
        mAdpater = new SpecValueAdapter(mSpecValueView);
        mSpecValueView.setAdapter(mAdpater);
        // Shows a price before any tap by querying the default selection, index 0.
        getSelectSpecPrice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit_add_spec:
            {
                // Adds whichever spec is highlighted, so it always matches the price on screen.
                SpecValueInfo selectInfoModel = mSpecInfosArr.get(mIndex);
                goodAddShopCar(selectInfoModel);
                break;
            }
            case R.id.close_dialog:
            {
                dismiss();
                break;
            }
        }
    }

    /**
     * Sends the spec's goodID and value; the task shows a loading dialog and alerts on server
     * errors. The result handler shows a toast-style alert and notifies the listener but does not
     * dismiss this dialog.
     */
    void goodAddShopCar(SpecValueInfo selectInfoModel){
        GetGoodAddShopCarTask task = new GetGoodAddShopCarTask(getContext()) {
            @Override
            public void goodAddShopCartResult(Boolean success) {
                Run.alert(mContext,"加入购物车成功");
                mAddGoodCallBack.addGoodSuccess();
            }
        };
        task.goodID = selectInfoModel.goodID;
        task.value = selectInfoModel.value;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Each call builds and starts a new task for the spec at the current mIndex and writes the
     * returned price with a yuan sign, so "12.50" shows as "￥12.50".
     */
    void getSelectSpecPrice(){
        GetSepcValuePriceTask task = new GetSepcValuePriceTask(getContext()) {
            @Override
            public void getSpecValuePriceSuccess(String price) {
                mPriceView.setText("￥" + price);
            }
        };
        task.selectInfo = mSpecInfosArr.get(mIndex);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }


    /**
     * Renders one chip per spec value and turns taps into a change of selection.
     */
    class SpecValueAdapter extends RecyclerViewAdapter{

        public SpecValueAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mSpecInfosArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.spec_value_item_view,parent,false));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            SpecValueInfo infoModel = mSpecInfosArr.get(position);
            TextView nameView = (TextView)viewHolder.getView(R.id.spec_value_name);
            nameView.setText(infoModel.name);
            // A new drawable is built on every bind, so a chip's look always follows the current
            // mIndex.
            CornerBorderDrawable himDrawable = new CornerBorderDrawable();
            // The selected chip gets the translucent theme fill, theme border and theme text, and
            // the others get a white fill, neutral border and grey text.
            himDrawable.setBackgroundColor(mIndex == position ? getContext().getResources().getColor(R.color.alpah_theme_color) : getContext().getResources().getColor(R.color.white));
            himDrawable.setCornerRadius(SizeUtil.pxFormDip(6,getContext()));
            himDrawable.setBorderWidth(SizeUtil.pxFormDip(1,getContext()));
            himDrawable.setBorderColor(mIndex == position ?  getContext().getResources().getColor(R.color.theme_color) : getContext().getResources().getColor(R.color.corner_color));
            himDrawable.attachView(nameView);
            nameView.setTextColor(mIndex == position ? getContext().getResources().getColor(R.color.theme_color) : getContext().getResources().getColor(R.color.color_666));
        }

        @Override
        public void onItemClick(int position, int section) {
            // Order matters: the index is set before rebinding so the highlight moves, and before
            // the price request so it queries the new spec.
            mIndex = position;
            mAdpater.notifyDataSetChanged();
            getSelectSpecPrice();
        }
    }
}
