/*
 * Builds a two-tab order screen on PageFragment, where each tab is an OrderListFragment given list
 * type 1 or 2, and sends search and filter input to both lists. getTitles and getFragments supply
 * the pager's pages in matching order. The click and editor handlers in initialize call into
 * mFragment and mHistoryFragment, so they rely on getFragments having assigned both. The
 * right-side navigation item builds a full-screen filter PopupWindow on first use, and bgAlpha
 * dims the window while it shows. The fragment watches the search text only to show or hide the
 * clear button.
 */
package com.weltaren.OrderManager.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.Me.fragment.StaffRecordFilterContentView;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class OrderManagerFragment extends PageFragment implements TextWatcher {

    /**
     * List for the first tab, which has list type 1. mHistoryFragment below is the list for the
     * second tab, with list type 2.
     */
    OrderListFragment mFragment;
    OrderListFragment mHistoryFragment;
    /**
     * mFilterPop and mFilterView stay null until the first filter tap, which creates them
     * together; later taps reuse them.
     */
    private PopupWindow mFilterPop;
    StaffRecordFilterContentView mFilterView;
    Button mSearchButton;
    EditText mEditText;
    /**
     * Last keyword sent to both lists. It is empty after the clear button is tapped.
     */
    String mKeyword;

    @Override
    public String[] getTitles() {
        // Title order must match getFragments: index 0 pairs with list type 1 and index 1 with
        // list type 2.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("未走订单");
        titles.add("历史订单");
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> arrayList = new ArrayList<>();
        // Each call creates new list fragments and overwrites the fields, so the handlers always
        // reach the most recently built pair.
        mFragment = new OrderListFragment();
        mFragment.setmListType(1);

        arrayList.add(mFragment);
        mHistoryFragment = new OrderListFragment();
        mHistoryFragment.setmListType(2);

        arrayList.add(mHistoryFragment);

        return arrayList.toArray(new Fragment[arrayList.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("订单管理");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // item position 0: left side of the navigation bar
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));

        findViewById(R.id.search_view).setVisibility(View.VISIBLE);

        reloadTabLayout();

        // item position 1: right side of the navigation bar
        TextView filterTitleText = getNavigationBar().setNavigationItem("筛选", null, 1);
        filterTitleText.setTextColor(mContext.getResources().getColor(R.color.black));
        filterTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the content view, the popup and their listeners. Later taps
                // only dim the window and show the same popup, so whatever state the reused view
                // holds is shown again.
                if (mFilterView == null) {
                    mFilterView = new StaffRecordFilterContentView(mContext, 3);
                    mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the blank area closes the popup, and the dismiss listener
                            // then restores full window alpha.
                            mFilterPop.dismiss();
                        }
                    });
                    mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                        @Override
                        public void commitCallBack(String startTime, String endTime, ArrayList<FilterSectionModel> value, Boolean isReset) {
                            // A reset applies the filter but leaves the popup open.
                            if (!isReset) {
                                mFilterPop.dismiss();
                            }

                            // The same filter goes to both lists, so both tabs show results for
                            // the same criteria.
                            mHistoryFragment.filterValue(value, startTime, endTime);
                            mFragment.filterValue(value, startTime, endTime);

                        }
                    };

                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup's width and height
                    // both fill the window.
                    mFilterPop = new PopupWindow(mFilterView, -1, -1);
                    mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                    // Restoring alpha here covers every way the popup closes: a blank-area tap, a
                    // commit, or the back key.
                    mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            bgAlpha(1f);
                        }
                    });
                    // The popup must be focusable to take input from its filter controls and to
                    // close on the back key.
                    mFilterPop.setFocusable(true);
                    // The window is dimmed before the popup is shown, and the dismiss listener
                    // undoes it.
                    bgAlpha(0.6f);
                    // The popup is anchored at the top with an x offset of 100 px and a y offset
                    // of the status bar height, so it starts below the status bar.
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                } else {
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                }
            }
        });

        // This button clears the search. It is hidden while the box is empty (see
        // afterTextChanged), and a tap empties the box and resets the search in both lists.
        mSearchButton = (Button) findViewById(R.id.search_btn);
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged, which hides this button again.
                mEditText.setText("");
                mKeyword = "";
                mFragment.updateSearch(mKeyword);
                mHistoryFragment.updateSearch(mKeyword);
            }
        });
        mEditText = (EditText) findViewById(R.id.search_text);
        // Restricts the keyboard to digits.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHint("请输入订单号搜索");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action submits, so typing alone never searches.
                // Returning false for other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEditText.getText().toString();
                    mFragment.updateSearch(mKeyword);
                    mHistoryFragment.updateSearch(mKeyword);
                    return true;
                }

                return false;
            }
        });
        // The watcher is registered last because afterTextChanged uses mSearchButton, which is
        // assigned above.
        mEditText.addTextChangedListener(this);
    }

    /**
     * Changes the alpha of the hosting activity's whole window: 0.6f dims it and 1f restores it.
     * The fragment must be attached to an activity when this runs.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text sets GONE and any other text sets VISIBLE. For example, typing "1" shows the
        // button and deleting it hides the button again.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
    }

}
