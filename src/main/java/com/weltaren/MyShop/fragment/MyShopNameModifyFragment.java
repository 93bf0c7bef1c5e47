/*
 * Lets the user edit the shop name in a single text field prefilled from the incoming extra. It
 * returns the entered text to the caller under that same extra key, with isChange true. The back
 * arrow leaves without setting a result.
 */
package com.weltaren.MyShop.fragment;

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
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.OnSingleClickListener;

public class MyShopNameModifyFragment extends AppBaseFragment {

    EditText mNameInput;
    String mName;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("店铺名称");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
        .setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.my_shop_change_name_fragment);


        TextView nextButton = getNavigationBar().setNavigationItem("完成", null, 1);
        nextButton.setTextColor(mContext.getResources().getColor(R.color.black));
        // Blank input shows an alert and keeps the screen open; any non-empty text is returned,
        // even if it is unchanged.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(mNameInput.getText().toString())){
                    Run.alert(mContext,"请输入店铺名称");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("isChange",true);
                intent.putExtra("com.qianseit.EXTRA_VALUE",mNameInput.getText().toString());
                mActivity.setResult(Activity.RESULT_OK,intent);
                back();
            }
        });
        // Looked up after the listener above is attached, which works because the listener reads
        // mNameInput only when tapped.
        mNameInput = (EditText) findViewById(R.id.name_input);

        mName = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mNameInput.setText(mName);
        // Puts the cursor after the prefilled text; this needs the name extra to be present, since
        // length() is called on it.
        mNameInput.setSelection(mName.length());
    }
}
