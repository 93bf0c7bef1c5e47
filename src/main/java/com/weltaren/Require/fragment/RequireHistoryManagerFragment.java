/*
 * Hosts two tabs of requisition history, ordinary and pre-requisition, each a
 * RequireHistoryListFragment, under one navigation bar with a search box and a filter popup. Both
 * search and filter input are applied to both list fragments at once, so switching tabs shows
 * results for the same criteria. The filter content view and popup are built on the first tap of
 * the filter item and reused afterwards. The window is dimmed while the popup is open and restored
 * when it is dismissed. The clear button's visibility follows the search text through the
 * TextWatcher callback.
 */
package com.weltaren.Require.fragment;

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

/**
 * TextWatcher is used only to toggle the clear button in afterTextChanged; the other two callbacks
 * do nothing.
 */
public class RequireHistoryManagerFragment extends PageFragment implements TextWatcher {

    EditText mEditText;
    Button mSearchButton;
    /**
     * Both fragment references are set in getFragments, which must run before any search or filter
     * callback uses them.
     */
    RequireHistoryListFragment mFragment;
    RequireHistoryListFragment mPreFragment;
    StaffRecordFilterContentView mFilterView;
    private PopupWindow mFilterPop;
    String mKeyword;

    /**
     * Titles are in the same order as getFragments, so title i labels fragment i.
     */
    @Override
    public String[] getTitles() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("要货");
        stringArrayList.add("预要货");
        return stringArrayList.toArray(new String[stringArrayList.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        mFragment = new RequireHistoryListFragment();
        // Index 0 makes the list request type 1 and use the ordinary empty-list text; index 1
        // gives type 2.
        mFragment.setmIndex(0);
        fragments.add(mFragment);

        mPreFragment = new RequireHistoryListFragment();
        mPreFragment.setmIndex(1);
        fragments.add(mPreFragment);

        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        getNavigationBar().setTitle("要货记录");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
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

        TextView textView = getNavigationBar().setNavigationItem("筛选", null, 1);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap builds the view, its callbacks and the popup once; any later tap
                // only dims the window and shows the existing popup.
                if ( mFilterView == null) {
                    mFilterView = new StaffRecordFilterContentView(mContext, 7);

                    mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFilterPop.dismiss();
                        }
                    });
                    mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                        @Override
                        public void commitCallBack(String sTime, String eTime, ArrayList<FilterSectionModel> arr, Boolean reset) {

                            // A reset keeps the popup open but still applies the cleared filter to
                            // both lists; a commit closes it first.
                            if ( reset == false)
                                mFilterPop.dismiss();

                            // Both lists restart at page one and reload with the same status and
                            // time range.
                            mPreFragment.filterValue(arr, sTime, eTime);
                            mFragment.filterValue(arr, sTime, eTime);
                        }
                    };
                    mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                    mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // 当popupWindow销毁的时候，将页面透明度恢复为不透明
                            bgAlpha(1f);
                        }
                    });
                    // A focusable popup takes input focus, so the back key dismisses it and the
                    // dismiss listener restores the window.
                    mFilterPop.setFocusable(true);
                    // Dims the host window to 60% opacity while the popup is visible; onDismiss
                    // sets it back to 1.
                    bgAlpha(0.6f);
                    // Placed at the top, shifted down by the status bar height so the popup begins
                    // below it.
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                }
                else {
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                }
            }
        });

        mSearchButton = (Button) findViewById(R.id.search_btn);
        // Hidden until the box holds text; afterTextChanged shows it.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box also hides this button through afterTextChanged, and both lists
                // reload from page one with an empty keyword.
                mEditText.setText("");
                mKeyword = "";
                mFragment.updateSearch(mKeyword);
                mPreFragment.updateSearch(mKeyword);
            }
        });

        mEditText = (EditText) findViewById(R.id.search_text);
        // Only numeric input is accepted, matching the search by requisition number.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHint("请输入要货单号搜索");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action runs a query; typing alone does not, and
                // returning false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEditText.getText().toString();
                    mFragment.updateSearch(mKeyword);
                    mPreFragment.updateSearch(mKeyword);
                    return true;
                }

                return false;
            }
        });
        mEditText.addTextChangedListener(this);
    }

    /**
     * An alpha below 1 makes the whole activity window translucent; 1f makes it opaque again.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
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
        // Visible exactly when the box holds text, e.g. typing one digit shows the button and
        // clearing the box hides it again.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
    }
}
