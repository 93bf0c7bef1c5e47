/*
 * Builds the scan-to-buy home screen. It shows a back button, the logged-in user's branch name,
 * rounded styling for the top bar and three bordered panels, and a cart badge. Three tappable
 * areas go through onClick: one opens the order history, and the other two open the shopping cart,
 * either plain or with scanning requested. The badge is filled from the shopping user's cart
 * number when the screen is built and again on each onResume, so it picks up changes made on the
 * cart screen after the user returns.
 */
package com.weltaren.ScanBuy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.ShopCar.fragment.ShopCarFragment;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class ScanQuickBuyHomeFragment extends AppBaseFragment implements View.OnClickListener{

    TextView mStoreNameView;
    /**
     * Cart badge. It stays null until initialize looks it up, and onResume relies on that.
     */
    TextView mShopCarCount;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        getNavigationBar().setTitle("扫码购");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        setContentView(R.layout.scan_quick_buy_home_content_view);

        mStoreNameView = (TextView)findViewById(R.id.scan_store_name);
        mStoreNameView.setText(UserInfo.getLoginUserInfo().branchName);

        mShopCarCount = (TextView) findViewById(R.id.shop_car_count);
        LinearLayout topView = (LinearLayout)findViewById(R.id.scan_top_view);
        topView.setOnClickListener(this);
        // Grey rounded background for the clickable top bar, with a 20dp radius converted to
        // pixels.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(this.getResources().getColor(R.color.fragment_gray_background));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(20, mContext));
        cornerBorderDrawable.attatchView(topView);

        View leftView = findViewById(R.id.left_half_view);
        View centerView = findViewById(R.id.center_half_view);
        View rightView = findViewById(R.id.right_half_view);

        // One drawable setup, a red 1dp border with 5dp corners, is attached to all three half
        // views.
        CornerBorderDrawable cornerDrawable = new CornerBorderDrawable();
        cornerDrawable.setBorderColor(this.getResources().getColor(R.color.theme_red_color));
        cornerDrawable.setCornerRadius(SizeUtil.pxFormDip(5f, mContext));
        cornerDrawable.setBorderWidth(SizeUtil.pxFormDip(1f, mContext));
        cornerDrawable.attatchView(rightView, true);
        cornerDrawable.attatchView(centerView, true);
        cornerDrawable.attatchView(leftView,true);

        findViewById(R.id.car_layout).setOnClickListener(this);
        findViewById(R.id.scan_order).setOnClickListener(this);
        findViewById(R.id.scan_action).setOnClickListener(this);

        // The cart number arrives as text. Only a non-empty numeric value is parsed; anything
        // else, such as the literal "null", shows 0.
        if (!TextUtils.isEmpty(ShoppingUserInfo.getLoginUserInfo().carNumber) && ShoppingUserInfo.getLoginUserInfo().carNumber!="null" && StringUtil.isNumber(ShoppingUserInfo.getLoginUserInfo().carNumber)) {
            setShopcarCount(Integer.valueOf(ShoppingUserInfo.getLoginUserInfo().carNumber));
        } else {
            setShopcarCount(0);
        }
    }

    /**
     * Shows the count as-is below 100 and caps the badge text beyond that: 42 shows "42", while
     * 100 or 250 show "99+".
     */
    void setShopcarCount(int num){
        if(num < 100){
            mShopCarCount.setText(String.valueOf(num));
        } else { mShopCarCount.setText("99+");}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh while the badge has not been looked up yet. Otherwise it re-reads the
        // cart number each time the screen comes back into view.
        if (mShopCarCount != null) {
            String carNum = ShoppingUserInfo.getLoginUserInfo().carNumber;
            if(!TextUtils.isEmpty(carNum) && !carNum.equals("null") && StringUtil.isNumber(carNum)){
                setShopcarCount(Integer.valueOf(carNum));
            }else{
                setShopcarCount(0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_order:
                startActivity(ScanQuickBuyOrderListFragment.class);
                break;
            // The cart area opens the cart without scanning, while scan_action opens the same
            // screen with scanning requested.
            case R.id.car_layout:
            {
                this.goShopCar(false);
            }
                break;
            case R.id.scan_action:
                this.goShopCar(true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts ShopCarFragment with shouldScan passed as a boolean bundle extra, so the cart area
     * and the scan button share one entry point.
     */
    void goShopCar(Boolean shouldScan) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("com.qianseit.EXTRA_EXTRA_VALUE", shouldScan);

        startActivity(ShopCarFragment.class,bundle);
    }
}
