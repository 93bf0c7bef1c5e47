/*
 * Lets the logged-in user view account details and change the shop name and avatar. A name edit
 * goes through MyShopNameModifyFragment under request 1002, and its result is written into
 * mUserInfo and saved. An avatar change runs from the action sheet to camera() or album(), each of
 * which checks runtime permissions first. The camera or picker result comes back in
 * onActivityResult as file paths. compressImage re-encodes them on a worker thread and posts each
 * file to mHandler, and handleMessage uploads it. On upload success the returned imgurl goes into
 * mUserInfo and saveShop sends name and avatar together, so mUserInfo is the state both flows
 * share.
 */
package com.weltaren.Me.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.ImageUpLoadTask;
import com.weltaren.CustomCategory.model.GyGlideEngine;
import com.weltaren.CustomCategory.model.ImageUploadInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.MyShop.api.CommitShopDecorateChangeTask;
import com.weltaren.MyShop.fragment.MyShopNameModifyFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.DialogUtil;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.ImageUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountSettingFragment extends AppBaseFragment implements Handler.Callback {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result; the
     * name editor uses the literal 1002.
     */
    public static final int TAKE_PHOTO_CODE = 1101;
    public static final int SELECT_PHOTO_CODE = 1102;
    /**
     * Read once when the fragment is created; every save sends whatever name and avatar this
     * object holds at that moment.
     */
    UserInfo mUserInfo = UserInfo.getLoginUserInfo();
    /**
     * Set by takePictureSafe before the camera starts and read back in onActivityResult for
     * TAKE_PHOTO_CODE, because the camera writes its picture into this file.
     */
    private File mPhotoFile;

    /**
     * Message codes for the handler: one per compressed image, then one after the whole batch.
     */
    private final int IMAGE_PROCESS_FINISH = 10;
    private final int ALL_IMAGE_PROCESS_FINISH = 11;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; messages sent from the compression thread are handled there.
     */
    private Handler mHandler = new Handler(this);

    ImageView mAvatarImage;
    TextView mNameView;

    @Override
    protected void initialize(LayoutInflater layoutInflater,
                              ViewGroup view, Bundle savedInstanceState) {

        getNavigationBar().setTitle("账号设置");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.account_setting_fragment);

        findViewById(R.id.leave_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the account mobile number to the leave form under the EXTRA_VALUE key.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, StaffLeaveCommitFragment.class).putExtra("com.qianseit.EXTRA_VALUE", UserInfo.getAccountMobile(mContext)));
            }
        });

        TextView accountName = findViewById(R.id.account_name);
        accountName.setText(mUserInfo.loginName);

        findViewById(R.id.modify_pass_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ModifyPassWordFragment.class);
            }
        });

        mAvatarImage = findViewById(R.id.avatar);
        // Shown as a circle here; after an upload the new avatar is shown with 8dp rounded corners
        // instead.
        ImageLoaderUtil.displayCircleImage(mAvatarImage, mUserInfo.shopAvatar);

        mNameView = findViewById(R.id.branch_name);
        mNameView.setText(mUserInfo.shopName);

        TextView lastLoginView = findViewById(R.id.last_login);
        lastLoginView.setText(mUserInfo.currentLoginTime);

        TextView lastLogoutView = findViewById(R.id.last_logout);
        lastLogoutView.setText(mUserInfo.currentLogoutTime);

        findViewById(R.id.branch_name_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("com.qianseit.EXTRA_VALUE", mUserInfo.shopName);
                // The current name is passed in, and the edited one comes back through
                // onActivityResult under request code 1002.
                startActivityForResult(MyShopNameModifyFragment.class, 1002, bundle);
            }
        });

        findViewById(R.id.change_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertController alertController = AlertController.buildActionSheet(getContext(), null, "拍照", "从手机相册选择");
                alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController alert, int index) {
                        // Index 0 is the first action ("拍照", camera) and index 1 the second
                        // (album); any other index does nothing.
                        switch (index){
                            case 0:
                                camera();
                                break;
                            case 1:
                                album();
                                break;
                            default:
                                break;
                        }
                    }
                });
                alertController.show();
            }
        });
    }

    /**
     * Sends the current shop name and avatar in one request, even when only one of them changed.
     * The loading dialog and error alerts are switched on through the task, and success shows a
     * short alert.
     */
    void saveShop(){
        CommitShopDecorateChangeTask task = new CommitShopDecorateChangeTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
                Run.alert(mContext, "保存成功");
            }
        };
        task.name = mUserInfo.shopName;
        task.avatar = mUserInfo.shopAvatar;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case IMAGE_PROCESS_FINISH:
                ImageUploadInfo info = (ImageUploadInfo) message.obj;
                info.uploading = true;
                uploadImage(info);
                break;
            case ALL_IMAGE_PROCESS_FINISH:
                DialogUtil.dismissLoadingDialog();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Uploads one file under the form field "file"; on success the "imgurl" value becomes the
     * avatar, and the shop is saved so the server record points to it.
     */
    void uploadImage(ImageUploadInfo info){
        ImageUpLoadTask task = new ImageUpLoadTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
                mUserInfo.shopAvatar = json.optString("imgurl");
                ImageLoaderUtil.displayRoundImage(mAvatarImage, mUserInfo.shopAvatar, SizeUtil.pxFormDip(8, mContext));
                saveShop();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
            }
        };
        Map<String, File> files = new HashMap<>();
        files.put("file", info.mFile);
        task.setmFiles(files);
        task.start();
    }

    private void camera(){
        // If the permissions are already granted the camera opens at once; otherwise they are
        // requested, and a denial shows the dialog that leads to app settings.
        if (AndPermission.hasPermissions(getContext(), cameraNecessaryPermissions())){
            takePictureSafe();
        }else {
            AndPermission.with(this)
                    .runtime()
                    .permission(cameraNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            alertDialog();
                        }
                    })
                    .start();
        }
    }

    private void album(){
        // Same permission flow as camera(), using the storage permissions needed for picking.
        if (AndPermission.hasPermissions(getContext(), pickNecessaryPermissions())){
            pickImageSafe();
        }else {
            AndPermission.with(this)
                    .runtime()
                    .permission(pickNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            alertDialog();
                        }
                    })
                    .start();
        }
    }

    private void pickImageSafe(){
        // Restricts the picker to a single JPEG or PNG; the chosen URI comes back in
        // onActivityResult under SELECT_PHOTO_CODE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(350)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GyGlideEngine())
                .forResult(SELECT_PHOTO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera, are ignored here but still
        // passed to super below.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == TAKE_PHOTO_CODE){
                // The camera wrote to mPhotoFile through EXTRA_OUTPUT, so its path is the new
                // picture.
                String newImagePath = mPhotoFile.getAbsolutePath();
                ArrayList<String> paths = new ArrayList<>();
                paths.add(newImagePath);
                compressImage(paths);
            }else if (requestCode == SELECT_PHOTO_CODE){
                List<Uri> list = Matisse.obtainResult(data);
                ArrayList<String> paths = new ArrayList<>(list.size());
                // Each content URI is turned into a file path by reading its MediaStore DATA
                // column, since compressImage works on paths.
                String[] proj = {MediaStore.Images.Media.DATA};
                for (int i = 0; i < list.size(); i++){
                    Cursor cursor = mContext.getContentResolver().query(list.get(i), proj, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    cursor.close();
                    paths.add(path);
                }
                compressImage(paths);
            }else if (requestCode == 1002){
                // A null intent leaves the name untouched and triggers no save.
                if (data != null){
                    mUserInfo.shopName = data.getStringExtra("com.qianseit.EXTRA_VALUE");
                    mNameView.setText(mUserInfo.shopName);
                    saveShop();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog, then decodes each path on a worker thread: a 1024-bounded bitmap
     * is re-encoded as JPEG at quality 99 into a temporary file, and a 100-bounded bitmap is kept
     * as the thumbnail. Each finished file is posted to mHandler, which uploads it.
     */
    private void compressImage(ArrayList<String> paths){
        DialogUtil.showLoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String s : paths) {
                    try {
                        Bitmap bitmap = ImageUtil.adjustImage(s, 1024, 1024);
                        // An unreadable or missing image is reported and skipped, and the loop
                        // moves on to the next path.
                        if (bitmap == null) {
                            Run.alert(getContext(), "图片不存在");
                            continue;
                        }
                        File file = FileUtil.createTemporaryFile(getContext(), ".jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);
                        fos.flush();
                        fos.close();

                        ImageUploadInfo uploadInfo = new ImageUploadInfo();
                        uploadInfo.mFile = file;
                        uploadInfo.localImageURL = file.getAbsolutePath();
                        uploadInfo.bitmap = ImageUtil.adjustImage(s, 100, 100);
                        // The message carries the ImageUploadInfo to handleMessage, so the upload
                        // starts on the handler's thread and not on this worker.
                        Message message = mHandler.obtainMessage();
                        message.what = IMAGE_PROCESS_FINISH;
                        message.obj = uploadInfo;
                        mHandler.sendMessage(message);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent after the loop whatever happened to each image, so the loading dialog
                // closes even if every image failed.
                Message messageFinish = mHandler.obtainMessage();
                messageFinish.what = ALL_IMAGE_PROCESS_FINISH;
                mHandler.sendMessage(messageFinish);
            }
        }).start();
    }

    private void alertDialog(){
        AlertController controller = AlertController.buildAlert(getContext(), "请授权应用获取相应权限", "否", "去开启");
        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alert, int index) {
                // Index 1 is "去开启" and opens the app's system settings so the user can grant the
                // permission; "否" does nothing.
                switch (index){
                    case 1:
                        AppUtil.openAppSettings(getContext());
                        break;
                    default:
                        break;
                }
            }
        });
        controller.show();
    }

    /**
     * Creates the output file first, so onActivityResult can read the picture from mPhotoFile
     * later. If the file cannot be created the IOException ends the method and the camera is not
     * started.
     */
    private void takePictureSafe(){
        Uri uri;
        try {
            mPhotoFile = FileUtil.createTemporaryFile(getContext(), "");

            /**
             * 7.0系统适配
             */
            if (Build.VERSION.SDK_INT >= 24){
                ContentValues photo = new ContentValues();
                photo.put(MediaStore.Images.Media.DATA, mPhotoFile.getAbsolutePath());
                uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            }else {
                uri = Uri.fromFile(mPhotoFile);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_PHOTO_CODE);
        } catch (IOException e) {
        }
    }

    public String[] cameraNecessaryPermissions(){
        // The camera needs storage write access as well, because its output goes to a file on
        // storage.
        String[] PERMISSIONS_CAMERA = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return PERMISSIONS_CAMERA;
    }

    public String[] pickNecessaryPermissions(){
        // Read and write storage access, checked before the picker opens.
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return permissions;
    }
}
