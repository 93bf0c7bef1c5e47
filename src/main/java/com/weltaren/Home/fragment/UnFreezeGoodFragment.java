/*
 * Shows one stock item passed in the bundle from the store list and lets the user unfreeze its
 * stock through UnFreezeTask. initialize reads the StoreBranchInfo, fills the same fields the list
 * row shows, and wires the unfreeze button to send the item's code.
 */
package com.weltaren.Home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Home.model.StoreBranchInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.UnFreezeTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class UnFreezeGoodFragment extends AppBaseFragment {

    StoreBranchInfo mGoodInfo;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.unfreeze_good_content_view);
//        设置标题
        getNavigationBar().setTitle("解冻库存");
        //        设置导航栏
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });


        // The bundle must carry a StoreBranchInfo under this key; StoreManagerFragment.onItemClick
        // puts it there. Without it, getParcelable returns null and the following field reads
        // throw.
        mGoodInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        ImageView goodImage = findViewById(R.id.good_image);
        ImageLoaderUtil.displayImage(goodImage,mGoodInfo.imageURL);
        TextView goodNameView = findViewById(R.id.good_name);
        goodNameView.getPaint().setFakeBoldText(true);
        goodNameView.setText(mGoodInfo.name);
        TextView branchBnCode = findViewById(R.id.bn_code);
        branchBnCode.setText(mGoodInfo.bnCode);
        TextView storeTextView = findViewById(R.id.store_count);
        storeTextView.setText("门店:" + mGoodInfo.store);
        TextView freezeTextView = findViewById(R.id.freeze_count);
        freezeTextView.setText("冻结:" + mGoodInfo.freeze);
        TextView inRoadTextView = findViewById(R.id.in_road_count);
        inRoadTextView.setText("在途:" + mGoodInfo.inTransit);
        findViewById(R.id.un_freeze_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task with the code of the item shown.
                unFreezeGood(mGoodInfo.bnCode);
            }
        });
    }

    void unFreezeGood(String bnCode) {
        UnFreezeTask unFreezeTask = new UnFreezeTask(mContext) {
            @Override
            public void unFreezeResult(Boolean isSucceed) {
                // The counts on this screen are not refreshed here. StoreManagerFragment reloads
                // its list when it resumes, because no scan is pending.
                Run.alert(mContext,"库存解冻成功");
            }
        };
        // The code is set on the task before start, which is what the request sends.
        unFreezeTask.mBnCode = bnCode;
        unFreezeTask.setShouldAlertErrorMsg(true);
        unFreezeTask.setShouldShowLoadingDialog(true);
        unFreezeTask.start();
    }
}
