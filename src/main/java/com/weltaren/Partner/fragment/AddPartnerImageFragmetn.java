/*
 * Builds an invite screen whose image area has two gestures: a tap opens a share dialog filled
 * from the logged-in user's mobile and invite URL, and a long press saves a bundled picture to the
 * device gallery. Two other entries open other fragments. saveToLocal works in a fixed order: find
 * or create the folder, name the file, write the JPEG, insert it into MediaStore, then broadcast a
 * media scan. It stops with false at the first failing step after alerting the exception message,
 * so the success alert appears only when every step finished.
 */
package com.weltaren.Partner.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.share.view.ShareDialog;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddPartnerImageFragmetn extends AppBaseFragment {
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        getNavigationBar().setTitle("新增会员");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // The back icon goes in the navigation item slot numbered 0, and the returned view gets
        // the handler that leaves this screen.
        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray),
                0).
                setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        setContentView(R.layout.add_partner_image_content_view);
        findViewById(R.id.image_layout).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new dialog is built on every tap. mCallBack is assigned before show(), so the
                // dialog's QR-code invite option opens AccountTwoCodeFragment. Both
                // UserInfo.getLoginUserInfo() calls rely on a logged-in user record already being
                // present.
                ShareDialog shareDialog = new ShareDialog(mContext);
                shareDialog.setSharedTitle(getString(R.string.app_name));
                shareDialog.setSharedContent(UserInfo.getLoginUserInfo().mobile + "邀请您成为会员");
                shareDialog.mCallBack = new ShareDialog.DialogCallBack() {
                    @Override
                    public void qrCodeInviteCallBack() {
                        startActivity(AccountTwoCodeFragment.class);
                    }
                };
                shareDialog.setSharedURL(UserInfo.getLoginUserInfo().inviteURL);
                shareDialog.show();
            }
        });
        // Long press on the same image area saves the picture rather than sharing it.
        findViewById(R.id.image_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (saveToLocal()) {
                    Run.alert(mContext, "图片保存成功!");
                }
                // Returning true consumes the long press, so Android does not also fire the tap
                // listener and open the share dialog after a save.
                return true;
            }
        });
        findViewById(R.id.code_invite).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(AccountTwoCodeFragment.class);
            }
        });
        findViewById(R.id.add_new).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(AccountAddVipFragment.class);
            }
        });
    }

    /**
     * Holds the file from the most recent save; each long press replaces it with a new path.
     */
    private File file;

    /**
     * 保存方法
     */
    Boolean saveToLocal() {
        // The cast requires add_partner_back to be a bitmap resource; any other drawable type
        // throws ClassCastException here, before anything is written.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.add_partner_back);
        //1.找文件夹
        File dirPic = new File(Environment.getExternalStorageDirectory(), "weltaren");
        // mkdir creates only the last folder level. If the folder still does not exist, the
        // FileOutputStream below throws FileNotFoundException and the method returns false.
        if (!dirPic.exists()) {
            dirPic.mkdir();
        }
        //2.准备保存的图片路径
        long name = System.currentTimeMillis();
        // The file name is the current time in milliseconds, for example 1500000000123 gives
        // "1500000000123.jpg". The same name is reused as the gallery title below.
        file = new File(dirPic, name + ".jpg");
        //3.写文件
        FileOutputStream fos;
        try {
            // The bitmap is compressed as JPEG at quality 100 into this stream, then flushed and
            // closed before the gallery step reads the file.
            fos = new FileOutputStream(file);
            //保存
            bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Run.alert(mActivity, e.getMessage());
            return false;
        } catch (IOException e) {
            Run.alert(mActivity, e.getMessage());
            e.printStackTrace();
            return false;
        }
        //4.把图片插入到系统图库
        try {
            // Copies the written file into the system image store with the timestamp name as title
            // and no description. If this throws, the method returns false even though the file
            // already exists on storage.
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(),
                    name + ".jpg", null);
        } catch (FileNotFoundException e) {
            Run.alert(mActivity, e.getMessage());
            e.printStackTrace();
            return false;
        }
        //5.通知图库刷新
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file));
        // Asks the media scanner to index the file at its own path so gallery apps can list it.
        mActivity.sendBroadcast(intent);
        return true;
    }
}
