/*
 * Hosts the inventory screen: two InventoryListFragment tabs, a "新建" action and a shared search
 * box. Confirmation uses type 2 and history uses type 1; titles and fragments are built in the
 * same order so each tab gets its matching title. The IME search action sends the typed keyword to
 * both tabs. The clear button, visible only while the box has text, empties the box and resets
 * both tabs to an empty keyword.
 */
package com.weltaren.Inventory.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class InventoryPageFragment extends PageFragment implements TextWatcher {

    EditText mEditText;
    String mKeyword;
    Button mSearchButton;

    /**
     * Both tabs are kept so search and clear can reach them; they are assigned in getFragments.
     */
    InventoryListFragment mConfirmFragment;
    InventoryListFragment mHistoryFragment;
    @Override
    public String[] getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("盘点确认");
        titles.add("历史盘点");
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        mConfirmFragment = new InventoryListFragment();
        // Type 2 is the confirmation tab, whose rows open InventoryDetailFragment.
        mConfirmFragment.setmType(2);
        fragments.add(mConfirmFragment);

        mHistoryFragment = new InventoryListFragment();
        // Type 1 is the history tab.
        mHistoryFragment.setmType(1);
        fragments.add(mHistoryFragment);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.initialize(layoutInflater, viewGroup, bundle);
        getNavigationBar().setTitle("盘点");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        // Adds a "新建" text item at index 1. After a sheet is created there, the creation screen
        // broadcasts "inventoryRefresh" and these tabs reload.
        TextView rightItemView = getNavigationBar().setNavigationItem("新建", null, 1);
        rightItemView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        rightItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppBaseActivity.getIntentWithFragment(mContext,
                        InventoryHomeFragment.class));
            }
        });
        findViewById(R.id.search_view).setVisibility(View.VISIBLE);
        mSearchButton = (Button)findViewById(R.id.search_btn);
        // The clear button starts hidden; afterTextChanged toggles it with the box's content.
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") triggers afterTextChanged, which hides this button again. Both tabs
                // then reload page 1 with no keyword.
                mEditText.setText("");
                mKeyword = "";
                mHistoryFragment.updateSearch(mKeyword);
                mConfirmFragment.updateSearch(mKeyword);
            }
        });
        mEditText = (EditText)findViewById(R.id.search_text);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setHint("请输入盘点名称搜索");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action queries; typing alone does not. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEditText.getText().toString();
                    mConfirmFragment.updateSearch(mKeyword);
                    mHistoryFragment.updateSearch(mKeyword);
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(this);
        mTabLayout.setTabSpaceEqual(true);
        // The tab indicator is 26dp wide, converted to pixels.
        mTabLayout.setIndicatorWidth(SizeUtil.pxFormDip(26, mContext));
        mTabLayout.setDividerWidth(1f);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        reloadTabLayout();
    }

    /**
     * Left empty: only afterTextChanged is needed to track the text.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button shows only while the search box holds text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
    }
}
