/*
 * Loads a poster and a QR code image from the server and shows them. It saves the rendered QR area
 * as a JPEG to external storage and the gallery. It shares that saved image to WeChat friends or
 * Moments through ShareSDK. initialize sets up the navigation bar, binds the views and starts the
 * first load through onReloadPage. The file field is shared between saving and sharing. The save
 * button always writes a new file. A share click saves first only when no file exists yet, and
 * otherwise reuses the last one.
 */
package com.weltaren.Appointment.fragment;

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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltaren.Appointment.api.AppointmentShareTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.bumptech.glide.Glide;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class AppointmentShareFragment extends AppBaseFragment implements View.OnClickListener,PlatformActionListener {

    ImageView mPosterImage;
    ImageView mCodeImage;

    private View mQRCodeView;

    /**
     * Holds the ShareSDK platform of the latest share click; each share click replaces it before
     * sharing.
     */
    Platform platform = null;

    /**
     * Set by saveToLocal to the last saved JPEG, and reset to null only when a write fails with
     * IOException.
     */
    private File file;

    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("分享预约");

        getNavigationBar().setBackgroundColor(getColor(R.color.white));

        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.appointment_share_fragment);

        mQRCodeView = findViewById(R.id.code_view);
        // Turning on the drawing cache lets saveToLocal read this view as a Bitmap through
        // getDrawingCache.
        mQRCodeView.setDrawingCacheEnabled(true);

        mPosterImage = (ImageView) findViewById(R.id.poster);
        mCodeImage = (ImageView) findViewById(R.id.code_image);

        findViewById(R.id.qrcode_save).setOnClickListener(this);

        findViewById(R.id.share_wechat).setOnClickListener(this);

        findViewById(R.id.share_wechat_circle).setOnClickListener(this);

        // The first load runs last, after the image views it fills have been bound.
        onReloadPage();
    }

    /**
     * Saves a new JPEG in the "weltaren" folder of external storage, registers it with the
     * media store and asks the scanner to index it. On any file error it shows an alert and
     * returns false. On success, file points at the new image.
     */
    boolean saveToLocal() {
        // Captures the code view as currently drawn, including the QR image that Glide loaded into
        // it.
        Bitmap qrcodeBitmap = mQRCodeView.getDrawingCache();

        File appDir = new File(Environment.getExternalStorageDirectory(), "weltaren");
        // mkdir creates only this one level and its result is not checked; if the folder is still
        // missing, opening the stream below throws FileNotFoundException.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond clock gives each save a fresh name, so earlier saves are kept and not
        // overwritten.
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, used for the whole captured view.
            qrcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            Run.alert(mActivity,e.getMessage());

            return false;
        } catch (IOException e) {
            // On a write error the stream is closed quietly and the partial file deleted; file
            // goes back to null, so a later share click tries to save again.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
            file = null;

            Run.alert(mActivity,e.getMessage());

            e.printStackTrace();
            return false;
        }

        try {
            // Adds a gallery entry built from the saved file, titled with the same file name.
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {
            Run.alert(mActivity,e.getMessage());

            e.printStackTrace();
            return false;
        }
        // The scan broadcast asks the media scanner to index the file in the weltaren folder as
        // well.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qrcode_save) {
            if (v.getId() == R.id.qrcode_save) {
                // Each tap of the save button writes a new file, even if one was saved before.
                boolean ret = saveToLocal();
                if (ret) {
                    Run.alert(mActivity,"保存成功");
                }
            }
        } else if (v.getId() == R.id.share_wechat) {
            // Friends share: make sure a saved image exists, share its path as an image, and let
            // this fragment receive the result callbacks.
            platform = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            if (file==null) {
                // saveToLocal has already shown its own alert on failure, so the share is simply
                // dropped.
                if (!saveToLocal()) {
                    return;
                }
            }
            if (file != null) {
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(file.getAbsolutePath());
            }
            platform.setPlatformActionListener(this);
            platform.share(shareParams);

        } else if (v.getId() == R.id.share_wechat_circle) {
            // Moments follows the same steps as the friends share, with only the platform swapped.
            platform = ShareSDK.getPlatform(WechatMoments.NAME);

            Platform.ShareParams shareParams = new Platform.ShareParams();
            if (file==null) {
                if (!saveToLocal()) {
                    return;
                }
            }
            shareParams.setShareType(Platform.SHARE_IMAGE);
            if (file != null) {
                shareParams.setImagePath(file.getAbsolutePath());
            }
            platform.setPlatformActionListener(this);
            platform.share(shareParams);

        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Shows a success alert once ShareSDK reports the share completed.
        Run.alert(mContext,"分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    protected void onReloadPage() {
        // The loading state stays on until the task reports success or failure.
        setPageLoading(true);

        new AppointmentShareTask(mContext) {
            @Override
            public void getAppointmentShareSuccess(String company_poster, String company_ewm) {
                setPageLoading(false);

                // Both values are passed to Glide as load sources; the QR image lands inside the
                // view that saveToLocal captures.
                Glide.with(mContext).load(company_poster).into(mPosterImage);

                Glide.with(mContext).load(company_ewm).into(mCodeImage);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject error) {
                super.onFail(task, error);

                // On failure the page is marked failed before loading is cleared.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        }.start();
    }
}
