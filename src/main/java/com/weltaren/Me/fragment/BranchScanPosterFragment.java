/*
 * Shows the store's poster with its app and mini-program QR images, which Glide loads from the
 * logged-in user's URLs. The user can save the composed code view as a JPEG, or share it to WeChat
 * friends or Moments through ShareSDK. The saved image comes from the view's drawing cache, which
 * is switched on in initialize, so saving depends on initialize having run. The file field keeps
 * the last successful save, and sharing reuses that file instead of writing a new one. The
 * fragment itself acts as both the click listener and the share-result listener.
 */
package com.weltaren.Me.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.bumptech.glide.Glide;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 门店二维码界面
 */
public class BranchScanPosterFragment extends AppBaseFragment implements View.OnClickListener, PlatformActionListener {
    /**
     * This is the container rendered into the saved JPEG; it is the view whose drawing cache
     * saveToLocal reads.
     */
    private View mQRCodeView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("门店二维码");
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

        setContentView(R.layout.branch_scan_poster_content_view);

        UserInfo userInfo = UserInfo.getLoginUserInfo();
        ImageView posterView = (ImageView) findViewById(R.id.qrcode_bg);
        // The poster loads with no placeholder, while the two QR images below show the holder
        // drawable until their URLs load.
        Glide.with(mContext).load(userInfo.scanPoster).into(posterView);
        ImageView miniQRCode = (ImageView) findViewById(R.id.app_qr_code);
        Glide.with(mContext).load(userInfo.scanAppCode).placeholder(getDrawable(R.drawable.holder)).into(miniQRCode);
        ImageView miniQRCode2 = (ImageView) findViewById(R.id.mini_qr_code);
        Glide.with(mContext).load(userInfo.scanMiniCode).placeholder(getDrawable(R.drawable.holder)).into(miniQRCode2);

        mQRCodeView = findViewById(R.id.code_view);
        // The drawing cache must be enabled for getDrawingCache in saveToLocal to return the
        // rendered content.
        mQRCodeView.setDrawingCacheEnabled(true);
        ViewGroup.LayoutParams qrcodeParam = mQRCodeView.getLayoutParams();
        // The integer division runs before the multiply. For a window width of 1080: 1080 / 29 =
        // 37, then 37 * 50 = 1850 px, slightly below the exact 1862.
        qrcodeParam.height = SizeUtil.getWindowWidth(mContext) / 29 * 50;
        mQRCodeView.setLayoutParams(qrcodeParam);
        findViewById(R.id.qrcode_save).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_circle).setOnClickListener(this);

        TextView brachName = (TextView) findViewById(R.id.name);
        brachName.setText(userInfo.branchName);
    }

    /**
     * This is the last successfully saved image. It stays null until the first save succeeds, and
     * both share actions check it before saving again.
     */
    private File file;

    /**
     * Writes the QR view to a timestamped JPEG under the "weltaren" folder on external
     * storage, then registers it with the gallery. Any failure shows its message and returns
     * false.
     */
    boolean saveToLocal() {

        Bitmap bitmap = mQRCodeView.getDrawingCache();

        File dir = new File(Environment.getExternalStorageDirectory(), "weltaren");
        if (!dir.exists())
            dir.mkdir();

        FileOutputStream fOut = null;

        // The name comes from the current time in milliseconds, so each save writes a new file
        // rather than overwriting the last one.
        String fileName = System.currentTimeMillis() + ".jpg";

        // The field is set only once the file has been written and registered below.
        File file = new File(dir, fileName);
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality level.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Run.alert(mActivity, e.getMessage());
            return false;
        } catch (IOException e) {
            Run.alert(mActivity, e.getMessage());
            e.printStackTrace();
            return false;
        }
        try {
            // This adds a gallery entry using the file's path. It throws FileNotFoundException if
            // the path can't be read, and that case is reported like a write failure.
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Run.alert(mActivity, e.getMessage());
            e.printStackTrace();
            return false;
        }

        // Asks the media scanner to index the new file so it shows up in gallery apps.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)));
        this.file = file;
        return true;
    }

    /**
     * Holds the ShareSDK platform chosen by the most recent share tap.
     */
    Platform platform = null;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.qrcode_save) {
            if(v.getId() == R.id.qrcode_save) {
                // Only success is announced here, because saveToLocal already shows its own alert
                // on every failure.
                if(saveToLocal()) {
                    Run.alert(mActivity, "保存成功");
                }
            }
        } else if(v.getId() == R.id.share_wechat) {
            platform =  ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams sps = new Platform.ShareParams();
            // A file from an earlier save is reused. Otherwise the image is saved now, and if that
            // fails nothing is shared. After a successful save the file is non-null, so the image
            // path is always set before share.
            if(file != null || saveToLocal()) {
                if(file != null) {
                    sps.setShareType(Platform.SHARE_IMAGE);
                    sps.setImagePath(file.getAbsolutePath());
                }
                // The listener is registered before share so that completion reaches onComplete.
                platform.setPlatformActionListener(this);
                platform.share(sps);
            }
        } else if(v.getId() == R.id.share_wechat_circle) {
            platform =  ShareSDK.getPlatform(WechatMoments.NAME);

            Platform.ShareParams sps = new Platform.ShareParams();
            // Same flow as the friends share, except the image share type is set before the file
            // check.
            if(file != null || saveToLocal()) {
                sps.setShareType(Platform.SHARE_IMAGE);
                if(file != null) {
                    sps.setImagePath(file.getAbsolutePath());
                }
                platform.setPlatformActionListener(this);
                platform.share(sps);
            }
        }
    }

    /**
     * Only completion produces a message; onError and onCancel do nothing, so the user sees no
     * feedback in those cases.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Run.alert(mContext, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
