package com.weltaren.InOutStock.fragment;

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
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class InOutStockFragment extends PageFragment implements TextWatcher {

    Button mSearchButton;
    EditText mEditText;
    String mKeyword;
    /**
     * Kept from getFragments so that the search and filter handlers can reach both tabs directly.
     */
    InOutStockListFragment mOutFragment;
    InOutStockListFragment mInFragment;
    private PopupWindow mFilterPop;
    StaffRecordFilterContentView mFilterView;
    @Override
    public String[] getTitles() {
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add("调拨出库");
        titleList.add("调拨入库");
        String[] titles = new String[titleList.size()];
        return titleList.toArray(titles);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragList = new ArrayList<Fragment>();
        mOutFragment = new InOutStockListFragment();
        // List type 0 marks this list as the outgoing one, matching the first title.
        mOutFragment.setmListType(0);
        fragList.add(mOutFragment);
        mInFragment = new InOutStockListFragment();
        mInFragment.setmListType(1);
        fragList.add(mInFragment);

        Fragment[] fragments = new Fragment[fragList.size()];
        return fragList.toArray(fragments);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("调拨计划");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        TextView leftItem = getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0);
        leftItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        findViewById(R.id.search_view).setVisibility(View.VISIBLE);
        mSearchButton = (Button) findViewById(R.id.search_btn);
        // Hidden while the box is empty; afterTextChanged shows it once there is text.
        mSearchButton.setVisibility(View.GONE);
        // Clearing also reloads both lists with an empty keyword, not just the text box.
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mKeyword = "";
                mOutFragment.updateSearch(mKeyword);
                mInFragment.updateSearch(mKeyword);
            }
        });
        mEditText = (EditText) findViewById(R.id.search_text);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setHint("请输入调拨名称搜索");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action applies the keyword, since typing alone only
                // toggles the clear button. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEditText.getText().toString();
                    mInFragment.updateSearch(mKeyword);
                    mOutFragment.updateSearch(mKeyword);
                    return true;
                }
                return false;
            }
        });
        // This watcher only drives the visibility of the clear button.
        mEditText.addTextChangedListener(this);
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setIndicatorHeight(SizeUtil.pxFormDip(1.0f, mContext));
        mTabLayout.setIndicatorCornerRadius(SizeUtil.pxFormDip(1.0f, mContext));
        mTabLayout.setIndicatorWidth(SizeUtil.pxFormDip(14.0f, mContext));
        mTabLayout.setDividerWidth(1.0f);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        reloadTabLayout();
        //筛选事件处理
        TextView rightItem = getNavigationBar().setNavigationItem("筛选", null, 1);
        rightItem.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view and popup are created once and shown again on later taps, so the filter
                // view keeps its selections between openings.
                if (mFilterView == null) {
                    mFilterView = new StaffRecordFilterContentView(mContext, 5);
                    mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFilterPop.dismiss();
                        }
                    });
                    mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                        @Override
                        public void commitCallBack(String startTime, String endTime, ArrayList<FilterSectionModel> dataList, Boolean isReset) {
                            // After a reset the popup stays open; the filter is applied either
                            // way.
                            if (!isReset) {
                                mFilterPop.dismiss();
                            }
                            mInFragment.filterValue(dataList, startTime, endTime);
                            mOutFragment.filterValue(dataList, startTime, endTime);
                        }
                    };
                    mFilterPop = new PopupWindow(mFilterView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                    mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            bgAlpha(1f);
                        }
                    });
                    // Focusable lets the popup take touches and the back key, and dismissing it
                    // runs the listener that restores full opacity.
                    mFilterPop.setFocusable(true);
                    // The window is dimmed before showing, and the dismiss listener sets it back
                    // to 1f.
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                } else {
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mViewPager, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                }
            }
        });
    }

    /**
     * Sets alpha on the whole activity window attributes, so everything behind the popup fades.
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
        // The clear button shows after any edit that leaves text, including text typed without a
        // search.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
    }
}
