// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import com.lhx.library.dialog.AlertController;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP POST of getParams() (form, or multipart when files are set) to getRequestURL() on a background
 * thread; the parsed JSON reply (null on network or parse error) is handed to onResponseJSON on the main
 * thread. A task may be started again; a new start or cancel() drops the reply of the previous run.
 */
public abstract class HttpJsonAsyncTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Context mContext;
    public int mPage = 1;

    private Map<String, File> mFiles;
    private int mTimeout = 20000;
    private boolean mShouldShowLoadingDialog;
    private boolean mShouldAlertErrorMsg;
    private boolean mExecuting;
    private int mRunCount;
    private Dialog mLoadingDialog;
    /** Set by base onFail; read by MultiHttpAsyncTask. */
    boolean mFailed;
    /** Run once after the callbacks of the current run (MultiHttpAsyncTask bookkeeping). */
    Runnable mCompletion;

    public HttpJsonAsyncTask(Context context) {
        mContext = context;
    }

    public abstract String getRequestURL();

    public ContentValues getParams() {
        return new ContentValues();
    }

    public Map<String, File> getFiles() {
        return mFiles;
    }

    public void setmFiles(Map<String, File> files) {
        mFiles = files;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setTimeout(int millis) {
        mTimeout = millis;
    }

    public void setShouldShowLoadingDialog(boolean show) {
        mShouldShowLoadingDialog = show;
    }

    public void setShouldAlertErrorMsg(boolean alert) {
        mShouldAlertErrorMsg = alert;
    }

    public HttpJsonAsyncTask getTask() {
        return this;
    }

    public boolean isExecuting() {
        return mExecuting;
    }

    public void start() {
        final int run = ++mRunCount;
        mExecuting = true;
        mFailed = false;
        final String url = getRequestURL();
        final ContentValues params = getParams();
        final Map<String, File> files = getFiles();
        final int timeout = mTimeout;
        if (mShouldShowLoadingDialog) {
            showLoadingDialog();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = post(url, params, files, timeout);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (run != mRunCount) {
                            return;
                        }
                        mExecuting = false;
                        dismissLoadingDialog();
                        Runnable completion = mCompletion;
                        mCompletion = null;
                        onResponseJSON(json);
                        if (completion != null) {
                            completion.run();
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        mRunCount++;
        mExecuting = false;
        mCompletion = null;
        dismissLoadingDialog();
    }

    /**
     * Main thread, after the request. json is the parsed reply, or null on network or parse error.
     */
    public void onResponseJSON(JSONObject json) {
        if (json != null) {
            onSuccess(this, json);
        } else {
            onFail(this, null);
        }
    }

    public abstract void onSuccess(HttpJsonAsyncTask task, JSONObject result);

    public void onFail(HttpJsonAsyncTask task, JSONObject result) {
        mFailed = true;
        if (mShouldAlertErrorMsg && canShowDialog()) {
            String msg = result != null ? result.optString("msg") : null;
            AlertController.buildAlert(mContext, TextUtils.isEmpty(msg) ? "网络连接失败，请稍后重试" : msg, "确定").show();
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        if (!canShowDialog()) {
            return;
        }
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(mContext));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        mLoadingDialog = dialog;
    }

    private boolean canShowDialog() {
        return mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the activity's window is already gone
                }
            }
            mLoadingDialog = null;
        }
    }

    private static JSONObject post(String url, ContentValues params, Map<String, File> files, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (files != null && !files.isEmpty()) {
                String boundary = "----lhx" + UUID.randomUUID().toString().replace("-", "");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                    out.write(String.valueOf(value).getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            } else {
                StringBuilder body = new StringBuilder();
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                copy(in, bytes);
            } finally {
                in.close();
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
