/*
 * Lets the user pick the branch that goods are requested for and add a remark, then hands both on
 * to the commit screen. Tapping the branch name opens RequireGoodStoreListFragment, and its result
 * fills mSelectBranchID and the shown name. The next-step button will not continue until that ID
 * is set. It then sends the branch ID, the ID read from the incoming bundle and the remark to
 * RequireGoodCommitFragment. When the commit screen returns OK, this screen also closes with OK,
 * so success travels back to whoever opened it.
 */
package com.weltaren.Require.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.OnSingleClickListener;

public class RequireGoodSelectBranchFragment extends AppBaseFragment {

    TextView mBranchNameView;
    EditText mRemarkInputView;
    /**
     * Null until a branch comes back from the store list under request code 1002; the next-step
     * button checks it before moving on.
     */
    String mSelectBranchID;
    
    /**
     * Read once from the incoming bundle and forwarded unchanged as EXTRA_ID to the commit screen.
     */
    String mCopyID;

    @Override protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        setContentView(R.layout.require_good_commit_select_branch_content);
        getNavigationBar()
                .setTitle("提交要货");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        back();
                    }
                });
        mCopyID = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mBranchNameView = ((TextView) findViewById(R.id.branch_name));
        mBranchNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes the store list use its 要货门店 title, and false goes to that screen's
                // isGetSelf flag for the branch query; the chosen branch returns under request
                // code 1002.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,
                        RequireGoodStoreListFragment.class).putExtra("com.qianseit.EXTRA_EXTRA_VALUE",1).putExtra("com.qianseit.EXTRA_VALUE",false),1002);
            }
        });
        mRemarkInputView = ((EditText) findViewById(R.id.remark_input));
        findViewById(R.id.next_step_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mSelectBranchID)){
                    Run.alert(mContext,"请选择要货门店");
                    return;
                }
                startActivityForResult(AppBaseActivity
                        .getIntentWithFragment(mContext, RequireGoodCommitFragment.class)
                        .putExtra("com.qianseit.EXTRA_VALUE", mSelectBranchID)
                        .putExtra("com.qianseit.EXTRA_ID",mCopyID)
                        .putExtra("com.qianseit.EXTRA_DATA",mRemarkInputView.getText().toString()),1003);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK, so a cancelled store pick or commit leaves this screen as it
        // was.
        if (resultCode != -1)
            return;
        if (requestCode == 1002) {
            // The store list returns its pick under the keys id and name.
            mSelectBranchID = data.getStringExtra("id");
            String branchName = data.getStringExtra("name");
            mBranchNameView.setText(branchName);
            mBranchNameView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            return;
        } else if (requestCode == 1003) {
            // The commit went through, so this screen closes with OK as well and passes success
            // back to its caller.
            mActivity.setResult(Activity.RESULT_OK, null);
            mActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
