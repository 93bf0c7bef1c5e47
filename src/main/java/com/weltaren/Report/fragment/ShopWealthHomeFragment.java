/*
 * Hosts two fragments for one branch and type, a shop wealth list and an add form, and swaps
 * between them inside fragment_container. The branch ID and type come from intent extras and are
 * copied into each fragment when it is first created. Each fragment's callback asks the activity
 * to switch to the other one, and a successful add reloads the list. Both instances are kept in
 * fields and reused, so switching back reattaches the existing fragment instead of building a new
 * one.
 */
package com.weltaren.Report.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;

public class ShopWealthHomeFragment extends AppBaseActivity{

    ReportShopWealthListFragment mListFragment;
    ReportAddShopWealthFragment mAddWealthFragment;

    String mBranchID;
    int mType;
    AppBaseFragment mCurrentFragment;

    @Override
    public int getContentViewRes() {
        return R.layout.shop_wealth_home_content_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBranchID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE");

        if (savedInstanceState != null) {
            // Fragments restored by the manager lack their callbacks and fields, so they are
            // removed and created again.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // These tags must match the class-name tags used by the add call in switchFragment, or
            // restored copies would stay next to the new ones.
            for (String tag : new String[]{ReportShopWealthListFragment.class.getName(),
                    ReportAddShopWealthFragment.class.getName()}) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
                if (restored != null) ft.remove(restored);
            }
            // commitNow finishes the removal before selectListFragment adds fresh instances.
            ft.commitNow();
        }

        selectListFragment();
    }

    void selectListFragment(){
        if (mListFragment == null) {
            mListFragment = new ReportShopWealthListFragment();
            mListFragment.mCallBack = new ReportShopWealthListFragment.ListCallBack() {
                @Override
                public void changeCallBack() {
                    selectAddFragment();
                }
            };

            mListFragment.mBranchID = mBranchID;
            mListFragment.mType = mType;
        }
        switchFragment(mListFragment);
    }


    void selectAddFragment(){
        if (mAddWealthFragment == null) {
            mAddWealthFragment = new ReportAddShopWealthFragment();
            mAddWealthFragment.mType = mType;
            mAddWealthFragment.mAddCallBack = new ReportAddShopWealthFragment.AddCallBack() {
                @Override
                public void addWealthSuccess() {
                    // mListFragment is already set here, because the add form can only be reached
                    // through the list's callback.
                    mListFragment.onReloadPage();
                }

                @Override
                public void changeCallBack() {
                    selectListFragment();
                }
            };

            mAddWealthFragment.mBranchID = mBranchID;
        }
        switchFragment(mAddWealthFragment);
    }

    private void switchFragment(AppBaseFragment fragment) {
        // A request for the fragment already on screen is ignored, so repeated callbacks do not
        // stack transactions.
        if (fragment == null || fragment == mCurrentFragment) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null != mCurrentFragment)
            ft.detach(mCurrentFragment);
        // A fragment shown before was detached, not removed, so it is reattached; a new one is
        // added under its class name as its tag.
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment, fragment.getClass().getName());
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }
}
