/*
 * Shows a centered dialog listing the user's favorite folders fetched from the server, and lets
 * the user pick one or create a new one. The constructor inflates the layout, wires the close and
 * add buttons, and starts the list request right away. Each successful fetch replaces mInfosArr,
 * then either attaches the inner adapter on the first load or refreshes it afterwards. Adding a
 * folder opens a RenameOrAddDialog whose success callback posts the new name and, on success,
 * fetches the list again. Tapping a row hands the chosen CustomCategoryInfo to mCallBack and
 * closes the dialog, so the caller must set mCallBack before rows can be tapped.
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
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.GoodShareMyFavListTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.share.api.GoodShareAddMyFavTask;
import com.bumptech.glide.Glide;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodAddFavDialog extends Dialog implements View.OnClickListener{

    /**
     * Holds the folders from the latest fetch and starts empty; each successful request replaces
     * the whole list rather than changing it in place.
     */
    ArrayList<CustomCategoryInfo> mInfosArr = new ArrayList<>();
    CustomCategoryListAdapter mAdapter;
    ListView mListView;
    public SelectCallBack mCallBack;
    public GoodAddFavDialog(Context context, int themeResId) {
        super(context, themeResId);
        View content = LayoutInflater.from(context).inflate(R.layout.good_add_fav_dialog,null);
        content.findViewById(R.id.close_dialog).setOnClickListener(this);
        content.findViewById(R.id.add_category).setOnClickListener(this);
        mListView = content.findViewById(R.id.list_view);
        setContentView(content);
        // The window attributes are read and written back unchanged, so only the gravity set
        // between them has an effect, which centers the dialog.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        // Loading starts during construction, so the list fills in asynchronously after the dialog
        // is created.
        getInfoRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close_dialog:dismiss();break;
            case R.id.add_category:showModifyDialog();
        }
    }

    void showModifyDialog(){
        RenameOrAddDialog modifyDialog = new RenameOrAddDialog(getContext(),R.style.select_bottom_dialog,null,"添加收藏夹");
        modifyDialog.mCallBack = new RenameOrAddDialog.SuccessCallBack() {
            @Override
            public void successCall(String name) {
                // Runs only after the name dialog reports success; when the request succeeds, the
                // name dialog is closed and the folder list is fetched again so the new folder
                // appears.
                GoodShareAddMyFavTask task = new GoodShareAddMyFavTask(getContext()){
                    @Override
                    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject object) {
                        Run.alert(mContext,"添加成功");
                        modifyDialog.dismiss();
                        GoodAddFavDialog.this.getInfoRequest();
                    }
                };
                task.name = name;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        };
        modifyDialog.show();
    }

    void getInfoRequest() {
        GoodShareMyFavListTask GoodShareMyFavListTask = new GoodShareMyFavListTask(getContext()) {
            @Override
            public void getMyFavInfosArrSuccess(ArrayList<CustomCategoryInfo> infosArr) {
                GoodAddFavDialog.this.mInfosArr = infosArr;
                // The adapter is built only on the first successful fetch; later fetches just
                // notify it, which works because it reads mInfosArr directly on every call.
                if (mAdapter == null) {
                    mAdapter = new CustomCategoryListAdapter(GoodAddFavDialog.this.getContext());
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        GoodShareMyFavListTask.setShouldShowLoadingDialog(true);
        GoodShareMyFavListTask.start();
    }

    class CustomCategoryListAdapter extends AbsListViewAdapter {

        public CustomCategoryListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A row is inflated only when none is recycled; the three icons are hidden on every
            // bind, so a recycled row never shows them.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodAddFavDialog.this.getContext()).inflate(R.layout.cate_list_layout, parent, false);
            }
            ViewHolder.get(convertView, R.id.select_icon).setVisibility(View.GONE);
            ViewHolder.get(convertView, R.id.sort_icon).setVisibility(View.GONE);
            ViewHolder.get(convertView, R.id.arrow).setVisibility(View.GONE);
            ImageView img = ViewHolder.get(convertView, R.id.good_image);
            TextView goodCount = ViewHolder.get(convertView, R.id.cate_good_count_small);
            TextView cateName = ViewHolder.get(convertView, R.id.cate_name);
            CustomCategoryInfo info = mInfosArr.get(position);
            cateName.setText(info.name);
            goodCount.setText(info.goodCount + "件商品");
            // Glide loads the folder image asynchronously into the row's ImageView, using the
            // dialog's context.
            Glide.with(GoodAddFavDialog.this.getContext()).load(info.imageURL).into(img);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            super.onItemClick(position, section);
            // The selected folder is passed out before the dialog is dismissed, so mCallBack must
            // be non-null at this point.
            mCallBack.selectFavCallBack(mInfosArr.get(position));
            GoodAddFavDialog.this.dismiss();
        }
    }

    public interface SelectCallBack {
        void selectFavCallBack(CustomCategoryInfo info);
    }
}
