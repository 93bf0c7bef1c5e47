package com.weltaren.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltaren.R;
import com.weltaren.Run;

import java.util.HashMap;

/**
 * Invite share sheet: shares the title, content and URL as a web page to WeChat or Moments, or
 * hands over to the QR-code invite through mCallBack.
 */
public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

    String mSharedTitle;
    String mSharedContent;
    String mSharedURL;

    public DialogCallBack mCallBack;

    public interface DialogCallBack {
        void qrCodeInviteCallBack();
    }

    public ShareDialog(Context context) {
        super(context, R.style.select_bottom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.share_invite_dialog, null);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        view.findViewById(R.id.share_invite_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_invite_moments).setOnClickListener(this);
        view.findViewById(R.id.share_invite_qrcode).setOnClickListener(this);
        view.findViewById(R.id.share_invite_cancel).setOnClickListener(this);
    }

    public void setSharedTitle(String title) {
        mSharedTitle = title;
    }

    public void setSharedContent(String content) {
        mSharedContent = content;
    }

    public void setSharedURL(String url) {
        mSharedURL = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_invite_wechat:
                share(Wechat.NAME);
                break;
            case R.id.share_invite_moments:
                share(WechatMoments.NAME);
                break;
            case R.id.share_invite_qrcode:
                dismiss();
                if (mCallBack != null) {
                    mCallBack.qrCodeInviteCallBack();
                }
                break;
            case R.id.share_invite_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(mSharedTitle);
        params.setText(mSharedContent);
        params.setUrl(mSharedURL);
        platform.setPlatformActionListener(this);
        platform.share(params);
        dismiss();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Run.alert(getContext(), "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Run.alert(getContext(), "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }
}
