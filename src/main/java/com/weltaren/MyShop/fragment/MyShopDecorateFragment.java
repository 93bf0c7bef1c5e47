/*
 * Edits a shop's decoration and submits it in one request: the name and avatar header, an ad
 * banner, and lists of recommended and hot goods. onReloadPage loads the saved state with
 * GetMyShopInfoTask into the four lists, and ShopDecorateAdapter draws them as seven grid
 * sections. Each edit button opens another screen under a request code: 1001 for the header, 1002
 * for the ads, 1003 for the goods. onActivityResult copies the returned values into the fields,
 * refreshes the adapter and sets mIsChange. Leaving by the bar button or the back key goes through
 * showAlert while mIsChange is set, and saveShop sends the current fields.
 */
package com.weltaren.MyShop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.MyShop.api.CommitShopDecorateChangeTask;
import com.weltaren.MyShop.api.GetMyShopInfoTask;
import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.OpenOrder.view.ImageBannerView;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

//店铺装修
public class MyShopDecorateFragment extends AppBaseFragment {
    ShopDecorateAdapter mAdapter;
    RecyclerView mRecyclerView;
    ArrayList<GoodItemInfo> mRecommendsArr = new ArrayList<>();//推荐商品
    ArrayList<GoodItemInfo> mHotsArr = new ArrayList<>();//热卖商品
    /**
     * When empty, the banner falls back to mDefaultAdsArr. The ad edit screen is still given this
     * list as it is.
     */
    ArrayList<MyShopAdModel> mAdsArr = new ArrayList<>();//广告区
    ArrayList<MyShopAdModel> mDefaultAdsArr = new ArrayList<>();//默认广告
    String mAvatar;
    String mName;
    /**
     * Set by each accepted result from an edit screen and cleared only after a successful save. It
     * decides whether leaving asks first.
     */
    Boolean mIsChange = false;//是否有修改

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("店铺装修");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mIsChange) {
                    showAlert();
                } else {
                    back();
                }
            }
        });
        // The name and avatar start from the logged-in user's shop info. A 1001 result replaces
        // them, and saveShop sends whatever they hold.
        UserInfo info = UserInfo.getLoginUserInfo();
        mAvatar = info.shopAvatar;
        mName = info.shopName;
        setContentView(R.layout.my_shop_decorate_fragment);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView applyButton = (TextView) findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveShop();
            }
        });

        CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
        borderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        borderDrawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        borderDrawable.attachView(applyButton);
        // The first load starts only after mRecyclerView is found, because the success callback
        // attaches the adapter to it.
        onReloadPage();
    }

    //保存店铺
    void saveShop() {
        // On success the flag is cleared before back(), so the screen closes without the
        // unsaved-changes prompt. Error alerts and the loading dialog are turned on below.
        CommitShopDecorateChangeTask task = new CommitShopDecorateChangeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                Run.alert(mContext, "保存成功");
                mIsChange = false;
                back();
            }
        };
        // Every field is sent, edited or not, so one save submits the whole decoration.
        task.name = mName;
        task.avatar = mAvatar;
        task.recommendsArr = mRecommendsArr;
        task.hotsArr = mHotsArr;
        task.adsArr = mAdsArr;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetMyShopInfoTask task = new GetMyShopInfoTask(mContext) {
            @Override
            public void getShopInfoSuccess(ArrayList<GoodItemInfo> hotsArr, ArrayList<GoodItemInfo> recommendsArr, ArrayList<MyShopAdModel> adsArr, ArrayList<MyShopAdModel> defaultAdsArr) {
                // Each list is cleared before it is refilled, so a reload replaces the earlier
                // state instead of appending to it.
                setPageLoading(false);
                mDefaultAdsArr.clear();
                mHotsArr.clear();
                mRecommendsArr.clear();
                mAdsArr.clear();
                mDefaultAdsArr.addAll(defaultAdsArr);
                mAdsArr.addAll(adsArr);
                mRecommendsArr.addAll(recommendsArr);
                mHotsArr.addAll(hotsArr);
                // The adapter is created on the first success only; later reloads just notify it
                // of the refreshed lists.
                if (mAdapter == null) {
                    mAdapter = new ShopDecorateAdapter(mRecyclerView);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                // The loading state is cleared and the page-fail state is shown instead.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the header edit (1001). The values are applied only when the returned isChange
        // flag is true, so returning with no edit leaves mIsChange untouched.
        if (requestCode == 1001 && data != null) {
            String name = data.getStringExtra("name");
            String avatar = data.getStringExtra("avatar");
            Boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                mName = name;
                mAvatar = avatar;
                mAdapter.notifyDataSetChanged();
                mIsChange = true;
            }
        } else if (requestCode == 1002 && data != null) {
            // Result of the ad list screen (1002). The whole ad list is replaced by what comes
            // back, and mIsChange is set without comparing it to the old list.
            ArrayList<MyShopAdModel> adsArr = data.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            mIsChange = true;
            mAdsArr.clear();
            mAdsArr.addAll(adsArr);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1003 && data != null) {
            ArrayList<GoodItemInfo> infoArr = data.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
            mIsChange = true;
            // An id of 0, which is also the default when the extra is absent, replaces the
            // recommended list; any other value replaces the hot list. Section 3's edit button
            // sends 0 and section 5's sends 1.
            if (data.getIntExtra("com.qianseit.EXTRA_ID", 0) == 0) {
                mRecommendsArr.clear();
                mRecommendsArr.addAll(infoArr);
            } else {
                mHotsArr.clear();
                mHotsArr.addAll(infoArr);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Any other request code, or a result with no data, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Seven sections: 0 is the shop header, 1 the ad banner, 2 a function view, 3 and 5 title
     * headers, and 4 and 6 the recommended and hot goods grids.
     */
    class ShopDecorateAdapter extends RecyclerViewGridAdapter {

        public ShopDecorateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfSection() {
            return 7;
        }

        @Override
        public int numberOfItemInSection(int section) {
            switch (section) {
                case 4: {
                    return mRecommendsArr.size();
                }
                case 6: {
                    return mHotsArr.size();
                }
            }
            // Every section except the two goods grids is one row; the grids have one row per item
            // in their list.
            return 1;
        }

        @Override
        public int getItemSpaceAtSection(int section) {
            switch (section) {
                case 4:
                case 6: {
                    // Sections 4 and 6 get a 10dp gap between cells; the other sections have no
                    // spacing.
                    return SizeUtil.pxFormDip(10, mContext);
                }
            }
            return 0;
        }

        @Override
        public EdgeInsets getSectionInsetsAtSection(int section) {
            switch (section) {
                case 4:
                case 6: {
                    // The goods grids get 15dp on three sides and 0 on the fourth; every other
                    // section has zero insets.
                    return new EdgeInsets(SizeUtil.pxFormDip(15, mContext), 0, SizeUtil.pxFormDip(15, mContext), SizeUtil.pxFormDip(15, mContext));
                }
            }
            return new EdgeInsets(0, 0, 0, 0);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Cases 1 to 5 are the view types returned by getItemViewTypeForIndexPath. Any other
            // type gets a null holder.
            switch (viewType) {
                case 1: {
                    return new RecyclerViewHolder(View.inflate(getContext(), R.layout.my_shop_decorate_branch_header, null));
                }
                case 2: {
                    return new RecyclerViewHolder(View.inflate(getContext(), R.layout.my_shop_decorate_function_view, null));
                }
                case 3: {
                    return new RecyclerViewHolder(View.inflate(getContext(), R.layout.my_shop_decorate_title_heaer_view, null));
                }
                case 4: {
                    return new RecyclerViewHolder(View.inflate(getContext(), R.layout.my_shop_decorate_good_item_view, null));
                }
                case 5: {
                    return new RecyclerViewHolder(View.inflate(getContext(), R.layout.my_shop_decorate_ad_item_view, null));
                }
            }
            return null;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int column) {
            // Section 0 gives type 1 (header), 1 gives 5 (banner), 2 gives 2 (function view), 3
            // and 5 give 3 (title), and 4 and 6 give 4 (goods cell).
            switch (section) {
                case 0: {
                    return 1;
                }
                case 1: {
                    return 5;
                }
                case 2: {
                    return 2;
                }
                case 3:
                case 5: {
                    return 3;
                }
                case 4:
                case 6: {
                    return 4;
                }
            }
            return 0;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            switch (section) {
                case 0: {
                    // The avatar uses an 8dp corner radius. The branch name is read from the
                    // logged-in user at each bind rather than kept in a field.
                    ImageLoaderUtil.<ImageView>displayRoundImage((ImageView) holder.getView(R.id.avatar), mAvatar, SizeUtil.pxFormDip(8, mContext));
                    ((TextView) holder.getView(R.id.shop_name)).setText(mName);
                    ((TextView) holder.getView(R.id.branch_name)).setText(UserInfo.getLoginUserInfo().branchName);
                    holder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("com.qianseit.EXTRA_VALUE", mName);
                            bundle.putString("com.qianseit.EXTRA_EXTRA_VALUE", mAvatar);
                            // The current name and avatar go out under two extra keys. The edit
                            // screen's answer comes back to onActivityResult as request 1001.
                            startActivityForResult(MyShopModifyInfoFragment.class, 1001, bundle);
                        }
                    });
                    break;
                }
                case 1: {
                    ImageBannerView bannerView = (ImageBannerView) holder.getView(R.id.banner_image);
                    ArrayList<String> nameArr = new ArrayList<>();
                    // With no chosen ads the banner shows the defaults. For example, zero chosen
                    // and three defaults shows the three default images.
                    ArrayList<MyShopAdModel> arr = mAdsArr.size() == 0 ? mDefaultAdsArr : mAdsArr;
                    for (int i = 0; i < arr.size(); i++) {
                        nameArr.add(arr.get(i).image);
                    }
                    bannerView.setRadius(SizeUtil.pxFormDip(6, mContext));
                    bannerView.setInfos(nameArr);
                    holder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes mAdsArr, not the defaults, so when nothing is chosen the list
                            // screen opens empty even though the banner showed defaults.
                            startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, MyShopDecorateAdListFragment.class).putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mAdsArr), 1002);
                        }
                    });
                    break;
                }
                case 2: {
                    break;
                }
                case 3:
                case 5: {
                    View lineView = holder.getView(R.id.line_view);
                    CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
                    borderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    borderDrawable.setCornerRadius(SizeUtil.pxFormDip(3, mContext));
                    borderDrawable.attachView(lineView);
                    ((TextView) holder.getView(R.id.title)).setText(section == 3 ? "本店推荐" : "热卖爆款");
                    holder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<GoodItemInfo> infoArr = section == 3 ? mRecommendsArr : mHotsArr;
                            startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, MyShopDecorateGoodListFragment.class).putExtra("com.qianseit.EXTRA_ID", section == 3 ? 0 : 1).putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", infoArr), 1003);
                        }
                    });
                    break;
                }
                case 4:
                case 6: {
                    // Row counts come from the same lists in numberOfItemInSection, so position is
                    // always within range here.
                    GoodItemInfo info = (section == 4 ? mRecommendsArr : mHotsArr).get(position);
                    ImageLoaderUtil.<ImageView>displayRoundImage((ImageView) holder.getView(R.id.good_image), info.imageURL, SizeUtil.pxFormDip(8, mContext));
                    ((TextView) holder.getView(R.id.good_name)).setText(info.name);
                    ((TextView) holder.getView(R.id.price)).setText("￥" + info.singlePrice);
                    View containerView = holder.getView(R.id.container);
                    CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
                    borderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    borderDrawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
                    // A fresh white 8dp-corner background is attached on every bind, in the same
                    // way as the title bar and the apply button.
                    borderDrawable.attachView(containerView);
                    break;
                }
            }
        }

        @Override
        public int numberOfColumnInSection(int section) {
            // Two columns for the goods grids and one for every other section.
            return section == 4 || section == 6 ? 2 : 1;
        }

        @Override
        public int getDifferentColumnProduct() {
            // Returns 2, the product of the column counts 1 and 2 that numberOfColumnInSection
            // uses.
            return 2;
        }
    }

    //返回提示框
    void showAlert() {
        // Shown on leaving while changes are unsaved.
        AlertController alertController = AlertController.buildAlert(mContext, "你有变更还没保存，确定返回吗？", "返回", "保存");
        alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController controller, int position) {
                // Position 1 starts a save, and the screen then closes only from the save's
                // success callback. Any other position leaves without saving.
                if (position == 1) {
                    saveShop();
                } else {
                    back();
                }
            }
        });
        alertController.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and follows the same rule as the bar's back button. Other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsChange) {
                showAlert();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
