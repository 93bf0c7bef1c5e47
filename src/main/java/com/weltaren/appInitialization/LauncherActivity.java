/*
 * Splash screen that moves the app from launch to either the main screen or the login screen.
 * onCreate first needs privacy consent, which is stored in the "isAgree" preference and collected
 * once through AgreeDialog. checkPermission then asks for storage write access, and getUpdate
 * checks the server version and may show an update dialog. Each way out of getUpdate posts a
 * message to mHandler. The handler logs in again with the saved credentials or opens the login
 * screen, so these steps always run in this order.
 */
package com.weltaren.appInitialization;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.weltaren.MainActivity;
import com.weltaren.Me.model.AutoUpdateClient;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Login.GetVersionTask;
import com.weltaren.api.Login.LoginTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.util.StringUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.json.JSONObject;

public class LauncherActivity extends AppBaseActivity {
    /**
     * Public constants that the shown launch flow never reads.
     */
    public final static String LAUNCHER_VERSION_CODE = "LAUNCHER_VERSION_CODE";
    public final static int REQUEST_PERMISSION_CODE = 110;

    /**
     * Final step of the launch flow. Every message, whatever its "what", runs the login check. It
     * is posted from getUpdate after a 1.5 s splash delay, or at once when the update dialog
     * closes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With saved credentials the user is signed in again silently. Success opens
            // MainActivity and finishes the splash, and failure opens the login screen and
            // finishes it too. Without saved credentials the login screen opens and this activity
            // is not finished here.
            if (UserInfo.haveLogin(LauncherActivity.this)) {
                LoginTask loginTask = new LoginTask(LauncherActivity.this) {

                    @Override
                    public void loginSucceess() {
                        LauncherActivity.this.startActivity(MainActivity.class);
                        LauncherActivity.this.finish();
                    }

                    @Override
                    public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                        super.onFail(httpJsonAsyncTask, jsonObject);
                        Run.showLogin(LauncherActivity.this);
                        LauncherActivity.this.finish();
                    }
                };
                loginTask.account = UserInfo.getAccountMobile(LauncherActivity.this);
                loginTask.branchID = UserInfo.getAccountBranchID(LauncherActivity.this);
                loginTask.passWord = UserInfo.getAccountPassWord(LauncherActivity.this);
                // With this flag set, a server error message is shown to the user before onFail
                // moves on to the login screen.
                loginTask.setShouldAlertErrorMsg(true);
                loginTask.start();
            } else {
                Run.showLogin(LauncherActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Consent is stored after the first confirm, so the dialog shows only until the user has
        // agreed once. A missing preference counts as not agreed.
        Boolean isAgree = Boolean.valueOf(CacheUtil.loadPrefsBoolean(LauncherActivity.this, "isAgree", false));
        if (isAgree) {
            checkPermission();
        } else {
            AgreeDialog mDialog = new AgreeDialog(LauncherActivity.this, R.style.select_bottom_dialog);
            mDialog.mCallBack = new AgreeDialog.callBack() {
                @Override
                public void mainButtonCallBack() {
                    // Consent is saved before the permission step, so a later crash or exit does
                    // not bring the dialog back.
                    CacheUtil.savePrefs(LauncherActivity.this, "isAgree", true);
                    checkPermission();
                }
            };
            mDialog.show();

        }

    }

    /**
     * 申请权限
     */
    public void checkPermission() {
        // Runtime permissions exist only from Android 6.0 (M) on. Older versions and an already
        // granted permission go straight to the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                //没有权限
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                getUpdate();

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // A denial only shows a message; getUpdate is never reached, so
                                // the launch flow stops on this screen.
                                alertDialog();
                            }
                        }).start();
            } else {
                getUpdate();
            }
        } else {
            getUpdate();
        }
    }

    private void alertDialog() {
        Run.alert(this, "缺少相关权限，请在设置中打开所需权限");
    }

    /**
     * Compares the server's "version" with the app_version_name resource. Both are turned into
     * integers by dropping the dots, so "1.2.3" becomes 123 and "1.2.4" becomes 124. Both strings
     * must hold only digits and dots for Integer.valueOf to parse them.
     */
    private void getUpdate() {
        new GetVersionTask(LauncherActivity.this) {

            @Override
            public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, final JSONObject jsonObject) {
                if (!StringUtil.isEmpty(jsonObject.optString("version"))) {
                    int latestVersionInt = Integer.valueOf(jsonObject.optString("version").replace(".", ""));
                    int currentVersionInt = Integer.valueOf(LauncherActivity.this.getString(R.string.app_version_name).replace(".", ""));

                    // Only a strictly higher server number shows the update dialog; an equal or
                    // lower one takes the usual delayed path.
                    if (latestVersionInt > currentVersionInt) {
                        AutoUpdateClient mAutoUpdateClient = new AutoUpdateClient(mContext);
                        mAutoUpdateClient.mCallBack = new AutoUpdateClient.CloseDialogCallBack() {
                            @Override
                            public void closeCallBack() {
                                // Closing the update dialog moves on at once, with no splash
                                // delay, since the user has already waited on that dialog.
                                mHandler.sendEmptyMessageDelayed(0, 0);
                            }
                        };
                        // The full server reply goes to the update client, which reads the update
                        // details from it.
                        mAutoUpdateClient.checkUpdateInfo(jsonObject);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 1500);
                    }
                } else {
                    // An empty or missing version string skips the comparison and goes on as if no
                    // update were needed.
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                super.onFail(httpJsonAsyncTask, jsonObject);
                // A failed version check still goes on to login after the splash delay, so a
                // network error does not block launch.
                mHandler.sendEmptyMessageDelayed(0, 1500);
            }

        }.start();
    }

    @Override
    public void finish() {
        // Every finish, including those from the login callbacks, uses a fade in place of the
        // default slide. overridePendingTransition must follow the finish call so that it applies
        // to that change of screen.
        super.finish();
        // 淡入淡出转场效果
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
