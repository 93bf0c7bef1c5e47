/*
 * Shows the app's "about" page, with the site link, a WeChat number, the app version and a phone
 * number. initialize styles the navigation bar, inflates the layout, binds four text views and
 * wires the privacy row, then calls onReloadPage. onReloadPage shows the loading state and starts
 * a service-info request. On success it fills the views from the JSON and from resources; on
 * failure it switches the page to its load-fail state.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.api.Me.GetServiceInfoTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.fragment.WebFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class AboutUsFragment extends AppBaseFragment {

    TextView mLinkTextView;
    TextView mWeChatNumber;
    TextView mVersionView;
    TextView mPhoneView;

    @Override
    protected void initialize(LayoutInflater layoutInflater,
                              ViewGroup view, Bundle savedInstanceState) {

        getNavigationBar().setTitle("关于星辰云店");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.about_us_fragment);

        // These fields must be bound before onReloadPage runs at the end of initialize, because
        // its success callback writes straight into them.
        mLinkTextView = findViewById(R.id.wap_link);
        mWeChatNumber = findViewById(R.id.wechat_number);
        mVersionView = findViewById(R.id.version_label);
        mPhoneView = findViewById(R.id.phone);

        findViewById(R.id.private_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrivate(mContext);
            }
        });
        onReloadPage();
    }

    /**
     * Opens the privacy policy in a WebFragment hosted by a new activity; the address and title
     * travel as extras under the com.lhx.WEB_URL and com.lhx.WEB_TITLE keys.
     */
    void goPrivate(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("com.lhx.WEB_URL", "http://www.shop.example/wap2/article-98.html?is_wx=1&is_xcxbwxd=1");
        bundle.putString("com.lhx.WEB_TITLE", "星辰隐私政策");
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, WebFragment.class).putExtras(bundle));
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        new GetServiceInfoTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
                setPageLoading(false);
                mLinkTextView.setText("http://www.shop.example");
                // optString returns an empty string when the key is absent, so a missing field
                // leaves the view blank instead of throwing.
                mWeChatNumber.setText(json.optString("val"));
                mVersionView.setText("V"+getString(R.string.app_version_name));
                mPhoneView.setText(json.optString("mobile"));
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
                // The loading state is cleared before the fail state is set, so the two indicators
                // are never shown together.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        }.start();
    }
}
