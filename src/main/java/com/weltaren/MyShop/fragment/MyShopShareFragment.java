/*
 * Shows the logged-in user's shop card, with its QR code, shop name, branch name and avatar. The
 * user can save that card as an image or share it to WeChat chats or Moments through ShareSDK.
 * saveToLocal renders the card view from its drawing cache into a JPEG and records it in the file
 * field. Both share buttons reuse that file and call saveToLocal only when no file is set yet.
 * Share results arrive through the PlatformActionListener methods, and only success shows a
 * message.
 */
package com.weltaren.MyShop.fragment;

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
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MyShopShareFragment extends AppBaseFragment implements View.OnClickListener, PlatformActionListener {

    private View mQRCodeView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("分享店铺");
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

        setContentView(R.layout.shop_share_fragment);


        UserInfo userInfo = UserInfo.getLoginUserInfo();
        ImageView codeImage = (ImageView) findViewById(R.id.code);
        Glide.with(mContext).load(userInfo.shopQRCode).into(codeImage);

        TextView nameView = (TextView) findViewById(R.id.shop_name);
        nameView.setText(userInfo.shopName);
        TextView branchNameView = (TextView) findViewById(R.id.branch_name);
        branchNameView.setText(userInfo.branchName);
        ImageView avatarView = (ImageView) findViewById(R.id.avatar);
        ImageLoaderUtil.displayRoundImage(avatarView, userInfo.shopAvatar, SizeUtil.pxFormDip(8, mContext));

        mQRCodeView = findViewById(R.id.code_view);
        // The drawing cache is switched on here so saveToLocal can later read the card as a bitmap
        // without drawing it itself.
        mQRCodeView.setDrawingCacheEnabled(true);

        findViewById(R.id.qrcode_save).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_circle).setOnClickListener(this);

        // Gives the card a rounded, bordered white background: 8 dp corners and a 2 dp border,
        // both converted to pixels.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
        drawable.setBorderWidth(SizeUtil.pxFormDip(2, mContext));
        drawable.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        drawable.setBorderColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        drawable.attachView(mQRCodeView);
    }


    /**
     * Points at the latest save target. It is assigned before the write, so it stays null only
     * until saveToLocal first runs.
     */
    private File file;

    /**
     * Writes the card as a JPEG into a "weltaren" folder under external storage, adds it to
     * MediaStore and broadcasts a media scan. If the write or the insert fails, it shows the
     * exception message and returns false.
     */
    boolean saveToLocal() {
        Bitmap bitmap = mQRCodeView.getDrawingCache();
        File dir = new File(Environment.getExternalStorageDirectory(),"weltaren");
        if(!dir.exists()){
            dir.mkdir();
        }
        // Naming by current milliseconds gives each save its own file; a clock value of 12345
        // would give 12345.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        file = new File(dir, filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Writes a quality-100 JPEG of whatever the card view last drew.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Run.alert(mActivity,e.getMessage());
            return false;
        } catch (IOException e) {
            Run.alert(mActivity,e.getMessage());
            e.printStackTrace();
            return false;
        }
        try {
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            Run.alert(mActivity,e.getMessage());
            e.printStackTrace();
            return false;
        }
        // The scan broadcast asks the media scanner to pick up the new file so it shows in the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        mActivity.sendBroadcast(intent);
        return true;
    }

    /**
     * Holds the platform of the latest share tap; the listener callbacks receive their own
     * platform argument.
     */
    Platform platform = null;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qrcode_save) {
            if (v.getId() == R.id.qrcode_save) {
                // A save tap always writes a new file, even after an earlier save, and confirms
                // only when both the write and the insert succeed.
                if (saveToLocal()) {
                    Run.alert(mActivity, "保存成功");
                }
            }
        }else if(v.getId() == R.id.share_wechat){
            platform = ShareSDK.getPlatform(Wechat.NAME);
            final Platform.ShareParams sp = new Platform.ShareParams();

            // The first share makes a save if none exists; if that save fails, nothing is shared
            // and saveToLocal has already shown the error.
            if(file == null){
                if(!saveToLocal()){
                    return;
                }
            }
            if (file != null) {
                // Shares the saved JPEG as a plain image by its local path.
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(file.getAbsolutePath());
            }
            // 执行分享
            platform.setPlatformActionListener(this);
            platform.share(sp);
        }else if(v.getId() == R.id.share_wechat_circle){
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            final Platform.ShareParams sp = new Platform.ShareParams();
            if(file == null){
                if(!saveToLocal()){
                    return;
                }
            }
            sp.setShareType(Platform.SHARE_IMAGE);
            if (file != null) {
                sp.setImagePath(file.getAbsolutePath());
            }
            // 执行分享
            platform.setPlatformActionListener(this);
            platform.share(sp);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Shown for either WeChat target, since both shares register this fragment as their
        // listener.
        Run.alert(mContext,"分享成功");
    }

    /**
     * Errors and cancellations give no feedback to the user.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
