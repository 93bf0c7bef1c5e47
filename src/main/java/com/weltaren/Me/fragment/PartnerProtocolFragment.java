/*
 * Shows an agreement as a single image with a back button. The title is the passed name followed
 * by "协议", and the image URL also comes from the arguments bundle.
 */
package com.weltaren.Me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltaren.R;
import com.bumptech.glide.Glide;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.OnSingleClickListener;

/**
 * 合伙人协议
 *
 */
public class PartnerProtocolFragment extends AppBaseFragment {

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle(getExtraStringFromBundle("com.qianseit.EXTRA_NAME") + "协议");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor((R.color.black)));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),
                0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.partner_protocol_image_content);
        String url = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        ImageView image = (ImageView) findViewById(R.id.image);
        // Glide loads the URL asynchronously into the ImageView, so the view stays empty until the
        // image arrives.
        Glide.with(mContext).load(url).into(image);
    }
}
