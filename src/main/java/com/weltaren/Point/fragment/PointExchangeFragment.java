/*
 * Shows a points exchange page with a member card, a two-column grid of goods and a one-column
 * list of coupons; each good and coupon has a change button that asks for a password and redeems
 * that item. onReloadPage fetches the exchange items and the member info at the same time, and
 * creates CouponAdapter only when both succeed. A change tap records which list and index was
 * picked in shared fields, then opens a password dialog that is built once and whose commit
 * handler reads those fields. A coupon is redeemed in one request. A good takes two requests in
 * order: adding the gift to a fast-buy cart, then paying. Any successful exchange reloads the
 * page.
 */
package com.weltaren.Point.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.OpenOrder.fragment.GoodDetailFragment;
import com.weltaren.Point.api.GetCommitCouponChangeTask;
import com.weltaren.Point.api.GetCommitGoodChangeTask;
import com.weltaren.Point.api.GetGoodChangeBuyTask;
import com.weltaren.Point.api.GetPointExchangeItemTask;
import com.weltaren.Point.model.PointExchangeCouponInfo;
import com.weltaren.Point.model.PointExchangeGoodInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.ShoppingUser.GetShoppingUserInfoTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class PointExchangeFragment extends AppBaseFragment {
    RecyclerView mRecyclerView;
    /**
     * Holds the "list" object of the member-info response; section 0 reads avatar, score and level
     * from it.
     */
    JSONObject mShoppingInfoObject;
    CouponAdapter mAdapter;
    ArrayList<PointExchangeCouponInfo> mCouponInfosArr = new ArrayList<>();
    ArrayList<PointExchangeGoodInfo> mGoodInfosArr = new ArrayList<>();
    /**
     * Image URL from the exchange-items response, shown as the banner on the member card.
     */
    String mURL;

    /**
     * Created by showPassWordDialog on the first change tap and reused after that; mInput is its
     * password field.
     */
    Dialog mDialog;
    EditText mInput;

    /**
     * Index into mCouponInfosArr of the coupon last picked; it is -1 until a coupon's change
     * button is tapped.
     */
    Integer mCoupontIndex = -1;
    /**
     * Index into mGoodInfosArr of the good last picked, set by its change button or by opening its
     * detail page.
     */
    Integer mGoodIndex = -1;
    /**
     * Selects the commit branch: true runs the two-step goods exchange, false the coupon exchange.
     */
    Boolean mIsChangeGood = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        getNavigationBar().setTitle("积分商城");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.point_exchange_content_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.point_view);

        // The first load starts once mRecyclerView exists, because the completion handler in
        // onReloadPage attaches the adapter to it.
        onReloadPage();
    }

    /**
     * The exchange lists and the member info are fetched together. The adapter is attached only
     * after both succeed, because section 0 binds from mShoppingInfoObject and mURL.
     */
    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        GetPointExchangeItemTask task = new GetPointExchangeItemTask(mContext) {
            @Override
            public void getExchangePointItemSuccess(ArrayList<PointExchangeCouponInfo> couponsArr, ArrayList<PointExchangeGoodInfo> goodInfosArr, String imgURL) {
                mURL = imgURL;
                // The lists are cleared and refilled in place, so a second fetch replaces the
                // first result instead of appending duplicates.
                mCouponInfosArr.clear();
                mGoodInfosArr.clear();
                mCouponInfosArr.addAll(couponsArr);
                mGoodInfosArr.addAll(goodInfosArr);
                // On a reload the adapter already exists and refreshes here. On the first load
                // mAdapter is still null, so nothing happens until onAllTaskComplete.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        };

        MultiHttpAsyncTask concurrentTask = new MultiHttpAsyncTask() {
            @Override
            public void onAllTaskComplete(boolean hasFail) {
                setPageLoading(false);

                // If either request fails, the page shows its load-failure state and no adapter is
                // created or refreshed.
                if (hasFail) {
                    setPageLoadFail(true);
                    return;
                }

                if (mAdapter == null) {
                    mAdapter = new CouponAdapter(mRecyclerView);
                    mRecyclerView.setAdapter(mAdapter);
                } else mAdapter.notifyDataSetChanged();
            }
        };

        // getTask() hands each request to the combined task, and its onAllTaskComplete reports
        // whether any of them failed.
        concurrentTask.addTask(task.getTask());
        concurrentTask.addTask(getLoginInfo().getTask());

        concurrentTask.startConcurrently();
    }

    /**
     * A new member-info request is built for each reload; its success handler only stores the
     * "list" object for section 0.
     */
    GetShoppingUserInfoTask getLoginInfo() {
        return new GetShoppingUserInfoTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                mShoppingInfoObject = jsonObject.optJSONObject("list");
            }
        };
    }

    /**
     * Builds the dialog and its handlers once. The commit handler reads mIsChangeGood and the
     * index fields when it is clicked, not when it is built, so a single dialog serves every item.
     */
    void showPassWordDialog() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.point_password_input_dialog, null);
        View containerView = view.findViewById(R.id.container_view);
        mDialog = new Dialog(mContext, R.style.select_bottom_dialog);
        mInput = (EditText) containerView.findViewById(R.id.password_input);
        TextView commit = (TextView) containerView.findViewById(R.id.commit_button);
        TextView cancel = (TextView) containerView.findViewById(R.id.cancel_action);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password shows the field's hint as an alert and leaves the dialog open
                // without sending anything.
                if (TextUtils.isEmpty(mInput.getText().toString())){
                    Run.alert(mContext, mInput.getHint());
                    return;
                }

                // The dialog closes before the request starts; errors and the loading state then
                // come from the task's own alert and loading dialog.
                mDialog.dismiss();

                if (mIsChangeGood) {
                    GetCommitGoodChangeTask task = new GetCommitGoodChangeTask(mContext) {
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            // The first request only puts the gift in the cart. The exchange
                            // counts as done when this payment request succeeds, and only then
                            // does it alert and reload.
                            GetGoodChangeBuyTask task1 = new GetGoodChangeBuyTask(mContext) {
                                @Override
                                public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                                    Run.alert(mContext, "兑换成功");
                                    onReloadPage();
                                }

                                @Override
                                public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                                    super.onFail(task, jsonObject);
                                }
                            };

                            task1.setShouldAlertErrorMsg(true);
                            task1.setShouldShowLoadingDialog(true);
                            task1.start();
                        }

                        @Override
                        public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            super.onFail(task, jsonObject);
                        }
                    };

                    task.passWord = mInput.getText().toString();
                    // mGoodIndex holds the good most recently picked by a change tap or a card
                    // tap, which is normally the row whose button opened this dialog.
                    task.productID = mGoodInfosArr.get(mGoodIndex).productID;
                    task.goodID = mGoodInfosArr.get(mGoodIndex).goodID;

                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                } else {
                    GetCommitCouponChangeTask task1 = new GetCommitCouponChangeTask(mContext) {
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            Run.alert(mContext, "兑换成功");
                            onReloadPage();
                        }
                    };

                    task1.setShouldAlertErrorMsg(true);
                    task1.setShouldShowLoadingDialog(true);
                    // mCoupontIndex was set by the coupon's change button just before the dialog
                    // was shown.
                    task1.couponID = mCouponInfosArr.get(mCoupontIndex).couponID;
                    task1.passWord = mInput.getText().toString();
                    task1.start();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Only the gravity is changed; the other window attributes are read and written back as
        // they were.
        mDialog.setContentView(view);
        final Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Reads the fragment's lists and member object directly. Section 0 reads mShoppingInfoObject
     * and its "contact" object without checking them, so the adapter is created only after the
     * member info has loaded.
     */
    class CouponAdapter extends RecyclerViewGridAdapter {
        public CouponAdapter(RecyclerView target) {
            super(target);
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int sectionIndex) {
            // Sections 1 and 2 get a title header; the member card in section 0 has none.
            return sectionIndex != 0;
        }

        @Override
        public boolean headerShouldUseSectionInsets(int sectionIndex) {
            return false;
        }

        @Override
        public boolean loadMoreEnable() {
            return false;
        }

        // Section 0 holds the member info, section 1 the goods, section 2 the coupons
        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemKind) {
            // itemKind 1 is treated as a section header and gets view type 2. Items map section 0
            // to 3, goods to 0 and coupons to 1, which matches onCreateViewHolderForViewType.
            if (itemKind == 1) return 2;
            return 0 == section ? 3 : (1 == section ? 0 : 1);
        }

        @Override
        public int getDifferentColumnProduct() {
            return 2;
        }

        /**
         * Sets the empty view's text and icon each time it is asked, then always allows it to
         * show.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            ((TextView) getEmptyView().findViewById(R.id.text)).setText("暂无可兑换内容");
            ((ImageView) getEmptyView().findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.empty_list));
            return true;
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            // Section 0 always has one row, the member card, even when both lists are empty.
            switch (sectionIndex) {
                case 0:
                    return 1;
                case 1:
                    return mGoodInfosArr.size();
                case 2:
                    return mCouponInfosArr.size();
            }

            return 0;
        }

        @Override
        public int numberOfColumnInSection(int sectionIndex) {
            // Goods sit two to a row; the member card and each coupon take a full row.
            switch (sectionIndex) {
                case 0:
                case 2:
                    return 1;
                case 1:
                    return 2;
            }

            return 0;
        }

        @Override
        public EdgeInsets getSectionInsetsAtSection(int sectionIndex) {
            // Only the goods section gets 15dp in the first and third EdgeInsets values; every
            // other inset is zero.
            return new EdgeInsets(sectionIndex == 1 ? SizeUtil.pxFormDip(15, mContext) : 0, 0, sectionIndex == 1 ? SizeUtil.pxFormDip(15, mContext) : 0, 0);
        }

        @Override
        public int numberOfSection() {
            return 3;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Type 0 is a good card, 2 a section header and 3 the member card; any other type,
            // which here is 1, gets the coupon layout.
            if (viewType == 0) return new RecyclerViewHolder(View.inflate(mContext, R.layout.point_good_item_view, null));
            if (viewType == 2) return new RecyclerViewHolder(View.inflate(mContext, R.layout.point_change_header_view, null));
            if (viewType == 3) return new RecyclerViewHolder(View.inflate(mContext, R.layout.point_change_user_info, null));
            return new RecyclerViewHolder(View.inflate(mContext, R.layout.point_coupint_item_view, null));
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int sectionIndex) {
            ((TextView)holder.getView(R.id.title)).setText(sectionIndex == 1 ? "兑换商品" : "兑换优惠券");
        }

        @Override
        public int getItemSpaceAtSection(int secitonIndex) {
            // Only the goods grid has 12dp spacing between items.
            return secitonIndex == 1 ? SizeUtil.pxFormDip(12, mContext) : 0;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            // Any section other than 1 or 2 is section 0, the single member card.
            if (section != 1 && section != 2) {
                ImageView image = (ImageView) holder.getView(R.id.avatar_image);
                TextView accountName = (TextView) holder.getView(R.id.account_name);
                TextView levelTitle = (TextView) holder.getView(R.id.level_title);
                TextView point = (TextView) holder.getView(R.id.point);
                ImageView adImage = (ImageView) holder.getView(R.id.adImage);
                // The banner uses mURL with 8dp rounded corners.
                ImageLoaderUtil.displayRoundImage(adImage, mURL, SizeUtil.pxFormDip(8, mContext));

                String avatar = mShoppingInfoObject.optJSONObject("contact").optString("avatar");

                // optString returns the text "null" for a JSON null and an empty string for an
                // absent key, so either signals a missing avatar.
                if (!TextUtils.isEmpty(avatar) && !avatar.equals("null")) ImageLoaderUtil.displayCircleImage(image, avatar);
                else image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));

                // The points total is set only when a score object exists; otherwise the view
                // keeps the text it had.
                if (mShoppingInfoObject.optJSONObject("score") != null) point.setText(mShoppingInfoObject.optJSONObject("score").optString("total"));

                // With no member_lv object the card shows an anonymous account at the normal
                // level. Otherwise it shows the login's mobile number and the server's levelname,
                // with the badge picked from member_group_id.
                if (mShoppingInfoObject.optJSONObject("member_lv") == null) {
                    accountName.setText("匿名账户");
                    levelTitle.setText("普通会员");
                    levelTitle.setBackground(mContext.getResources().getDrawable(R.drawable.normal_level_gradient));
                } else {
                    accountName.setText(ShoppingUserInfo.getLoginUserInfo().mobile);
                    String id = mShoppingInfoObject.optJSONObject("member_lv").optString("member_group_id");
                    levelTitle.setText(mShoppingInfoObject.optString("levelname"));
                    ShoppingUserInfo.setLevelDrawanle(id, mContext, levelTitle);
                }
            } else {
                PointExchangeCouponInfo couponInfo = null;
                PointExchangeGoodInfo goodInfo = null;

                if (section == 1) {
                    goodInfo = mGoodInfosArr.get(position);
                    ((TextView) holder.getView(R.id.name)).setText(goodInfo.name);
                    ((TextView) holder.getView(R.id.point)).setText(goodInfo.point);
                    ImageLoaderUtil.displayImage(((ImageView) holder.getView(R.id.good_image)), goodInfo.image);
                } else {
                    // Coupon backgrounds alternate by position: even rows are purple and odd rows
                    // red, so positions 0 and 2 are purple and 1 is red.
                    couponInfo = mCouponInfosArr.get(position);
                    ((TextView) holder.getView(R.id.name)).setText(couponInfo.name);
                    ((TextView) holder.getView(R.id.point)).setText(couponInfo.point);

                    ((ImageView) holder.getView(R.id.coupon_image)).setImageDrawable(mContext.getResources().getDrawable(position % 2 == 0 ? R.drawable.coupon_purpule : R.drawable.coupon_red));
                }

                TextView change = (TextView) holder.getView(R.id.change);
                // Section and position go on the button's tag and are read back when it is
                // clicked, so a recycled button redeems the row it was last bound to.
                Bundle bundle = new Bundle();
                bundle.putInt("section", section);
                bundle.putInt("index", position);
                change.setTag(bundle);
                change.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Bundle bun = (Bundle) v.getTag();
                        int section = bun.getInt("section");
                        int pos = bun.getInt("index");

                        if (section == 1) {
                            mGoodIndex = pos;
                            mIsChangeGood = true;
                        } else {
                            mCoupontIndex = pos;
                            mIsChangeGood = false;
                        }

                        // The dialog is built on the first tap only, and the field is cleared on
                        // every opening so an earlier password isn't sent again.
                        if (mDialog == null) showPassWordDialog();
                        mInput.setText("");
                        mDialog.show();
                    }
                });
            }
        }

        @Override
        public void onItemClick(int position, int section) {
            // Tapping a good's card opens its detail page by product ID and also records it as
            // mGoodIndex; taps on a coupon or the member card do nothing.
            if (1 == section) {
                PointExchangeGoodInfo info = mGoodInfosArr.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("com.qianseit.EXTRA_VALUE", 3);
                bundle.putString("com.qianseit.EXTRA_ID", info.productID);

                mGoodIndex = position;

                startActivity(GoodDetailFragment.class, bundle);
            }
        }
    }
}
