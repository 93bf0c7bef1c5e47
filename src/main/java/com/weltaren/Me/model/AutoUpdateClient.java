/*
 * Shows an in-app update prompt built from a JSON update description, downloads the APK on a
 * background thread and hands the file to the system installer. checkUpdateInfo checks the "down"
 * URL and opens the notice dialog, and choosing to update replaces it with a progress dialog and
 * starts the download thread. The thread writes a fixed file and publishes progress through the
 * shared fields progress and mStringBuffer, which mHandler reads when it gets DOWN_UPDATE. On
 * DOWN_OVER the handler closes the progress dialog and starts the install, while a failed download
 * reopens the notice dialog. mContext must be an Activity, and mCallBack must be set before the
 * prompt appears, because both are used without checks.
 */
package com.weltaren.Me.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weltaren.R;
import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class AutoUpdateClient {

    /**
     * Cast to Activity in onDownloadFailed and in mHandler, so it must be an Activity.
     */
    private Context mContext;
    private ProgressBar mProgress;
    private TextView mTextProgress;
    private BaseDialog noticeDialog;
    private BaseDialog downloadDialog;

    /**
     * Fixed target path, so each download overwrites the previous file, and the installer reads
     * the same path.
     */
    private final String saveFileName = FileUtil.getDownLoadDirectory() + "UpdateRelease.apk";
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;

    /**
     * Percentage written by the download thread and read on the handler's thread when DOWN_UPDATE
     * arrives.
     */
    private int progress;

    private Thread downLoadThread;
    /**
     * The download loop runs while this is false and stops after the current chunk once it is
     * true.
     */
    private boolean interceptFlag = false;

    private JSONObject updateJSONObject;
    /**
     * Holds progress text such as "500k/2000k" and is rebuilt for every chunk; it is created in
     * showDownloadDialog before the thread starts.
     */
    private StringBuffer mStringBuffer;
    private String apkUrl;

    public AutoUpdateClient(Context context){
        mContext = context;
    }

    /**
     * Only a non-empty "down" value containing "http" shows the prompt; any other input leaves all
     * state untouched and shows nothing.
     */
    public void checkUpdateInfo(JSONObject jsonObject) {
        String urlStr = jsonObject.optString("down");
        if (!TextUtils.isEmpty(urlStr) && urlStr.contains("http")) {
            // Both fields are stored before the dialog is built, because the dialog content reads
            // updateJSONObject and the download reads apkUrl.
            updateJSONObject = jsonObject;
            apkUrl = urlStr;
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {

        (noticeDialog = new BaseDialog(mContext) {

            @Override
            public View getContentView(AppBaseContainer appBaseContainer) {

                View view = View.inflate(mContext,R.layout.update_dialog,null);
                ((TextView)view.findViewById(R.id.version_label)).setText("Version" + updateJSONObject.optString("version"));
                ((TextView)view.findViewById(R.id.update_info)).setText(updateJSONObject.optString("explian"));
                view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        mCallBack.closeCallBack();
                    }
                });
                // When "is_must" is the string "true", the cancel and close buttons are hidden,
                // leaving update as the only choice; any other value shows them.
                view.findViewById(R.id.cancel_button).setVisibility(
                        updateJSONObject.optString("is_must").equals("true") ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.close_update_dialog).setVisibility(
                        updateJSONObject.optString("is_must").equals("true") ? View.GONE : View.VISIBLE);

                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setBackgroundColor(ContextCompat.getColor(mContext,R.color.fragment_gray_background));
                drawable.setCornerRadius(SizeUtil.pxFormDip(17,mContext));
                drawable.attachView(view.findViewById(R.id.update_now_button));

                CornerBorderDrawable cancelDrawable = new CornerBorderDrawable();
                cancelDrawable.setBackgroundColor(ContextCompat.getColor(mContext,R.color.fragment_gray_background));
                cancelDrawable.setCornerRadius(SizeUtil.pxFormDip(17,mContext));
                cancelDrawable.attachView(view.findViewById(R.id.cancel_button));

                // Dismisses the prompt and opens the progress dialog, which also starts the
                // download.
                view.findViewById(R.id.update_now_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        showDownloadDialog();
                    }
                });

                view.findViewById(R.id.close_update_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        mCallBack.closeCallBack();
                    }
                });

                CornerBorderDrawable backgroundDrawable = new CornerBorderDrawable();
                backgroundDrawable.setBackgroundColor(Color.WHITE);
                backgroundDrawable.setCornerRadius(SizeUtil.pxFormDip(8,mContext));
                backgroundDrawable.attachView(getContainer());

                return view;
            }

            @Override
            public boolean showNavigationBar() {
                return false;
            }

            @Override
            public void onConfigure(Window window, RelativeLayout.LayoutParams params) {

            }
        }).setCancelable(false);

        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {}
        });
        noticeDialog.show();

    }

    private void showDownloadDialog(){

        downloadDialog = new BaseDialog(mContext) {

            @Override
            public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
                // LayoutParams widths are in pixels, so the dialog is 80 px narrower than the
                // window.
                params.width = SizeUtil.getWindowWidth(mContext) - 80;
            }

            @Override
            public View getContentView(AppBaseContainer container) {

                View view = View.inflate(mContext,R.layout.down_dialog,null);

                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setBackgroundColor(Color.WHITE);
                drawable.setCornerRadius(SizeUtil.pxFormDip(8,mContext));
                drawable.attachView(getContainer());

                // These views are the ones mHandler updates with progress.
                mProgress = (ProgressBar) view.findViewById(R.id.progress);
                mTextProgress = (TextView) view.findViewById(R.id.text_progress);
                return view;
            }

            @Override
            public boolean showNavigationBar() {
                return false;
            }
        };
        // Created before downloadApk starts the thread, so the thread never appends to a missing
        // buffer.
        mStringBuffer = new StringBuffer();
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The total size from the response header is used for both the percentage and the
                // "k" total text.
                int length = conn.getContentLength();

                is = conn.getInputStream();
                //判断文件目录是否存在
                File file = new File(FileUtil.getDownLoadDirectory());
                // mkdir creates only the last directory level of the download path.
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                // InputStream.read returns -1 at end of stream; that pass sends DOWN_OVER and
                // leaves the loop without writing.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                    progress = (int) (((float) count / length) * 100);
                    mStringBuffer.setLength(0);
                    mStringBuffer.append(count/1024).append("k/").append(length/1024).append("k");
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        //下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                onDownloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadFailed();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    /**
     * Posted through mHandler because it touches dialogs; the checks make a failure that arrives
     * after the Activity is finishing or the dialog is gone do nothing.
     */
    private void onDownloadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity)mContext).isFinishing() && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                    // Back to the update notice, so the user can try again or, when the update is
                    // not required, go on without it.
                    showNoticeDialog();
                }
            }
        });
    }

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The shared fields may already hold newer values than when the message was
                    // sent, because the thread overwrites them for every chunk.
                    mProgress.setProgress(progress);
                    mTextProgress.setText(mStringBuffer.toString());
                    break;
                case DOWN_OVER:
                    // Dismissing is skipped while the Activity is finishing, but the install still
                    // goes ahead.
                    if (!((Activity)mContext).isFinishing()) {
                        if (downloadDialog.isShowing()) downloadDialog.dismiss();
                    }
                    final File apkfile = new File(saveFileName);
                    // From API 26 the user must allow this app to install packages, which
                    // AndPermission asks for; if it is denied, nothing happens and the file stays
                    // on disk.
                    if (Build.VERSION.SDK_INT >= 26) {
                        AndPermission.with(mContext)
                                .install()
                                .file(apkfile)
                                .onGranted(new Action<File>() {
                                    @Override
                                    public void onAction(File data) {
                                        installApk(apkfile);
                                    }
                                })
                                .onDenied(new Action<File>() {
                                    @Override
                                    public void onAction(File data) {

                                    }
                                }).start();
                    } else {
                        installApk(apkfile);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns silently when the downloaded file is missing.
     */
    private void installApk(File file) {
        if(!file.exists()){
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = FileProvider.getUriForFile(mContext,"com.weltaren.fileprovider",file);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(mContext,"com.weltaren.fileprovider",file);
        } else {
            uri = Uri.fromFile(file);
        }
        // Lets the installer read the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri,"application/vnd.android.package-archive");
        // A failure to start the installer is only logged.
        try {
            mContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the user closes an optional update without downloading.
     */
    public interface CloseDialogCallBack {
        void closeCallBack();
    }

    public CloseDialogCallBack mCallBack;
}
