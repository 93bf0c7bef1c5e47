/*
 * Lets the shop owner edit the shop avatar and name. It starts from the values passed in as extras
 * and hands the edited pair back to the calling activity as a result. For the avatar, an action
 * sheet leads through a permission check to either the camera or a Matisse picker.
 * onActivityResult then collects file paths, compressImage re-encodes them on a worker thread, and
 * the handler passes each result to uploadImage, whose response URL becomes the new avatar. For
 * the name, MyShopNameModifyFragment opens with request code 1002 and this fragment reads its
 * reply. mIsChange is set by either path and decides whether leaving asks for confirmation first.
 */
package com.weltaren.MyShop.fragment;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.ImageUpLoadTask;
import com.weltaren.CustomCategory.model.GyGlideEngine;
import com.weltaren.CustomCategory.model.ImageUploadInfo;
import com.weltaren.R;
import com.weltaren.Run;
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

public class MyShopModifyInfoFragment extends AppBaseFragment implements Handler.Callback {

    TextView mNameView;
    ImageView mAvatarImage;

    /**
     * Message codes posted from the compression thread to mHandler: one for each finished image,
     * then one after the whole list.
     */
    private final int IMAGE_PROCESS_FINISH = 10;
    private final int ALL_IMAGE_PROCESS_FINISH = 11;
    /**
     * Camera output file. takePictureSafe sets it before the camera opens, and onActivityResult
     * reads it for TAKE_PHOTO_CODE, because the photo path is taken from here.
     */
    private File mPhotoFile;

    /**
     * Current values handed back to the caller; mAvatar becomes the server URL after a successful
     * upload.
     */
    String mName;
    String mAvatar;

    String mLastName;
    String mLastAvatar;

    /**
     * Set after an avatar upload succeeds or a new name comes back; only then do the back arrow
     * and the back key show the unsaved-changes alert.
     */
    Boolean mIsChange = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("编辑资料");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mIsChange) {
                            showAlert();
                        } else {
                            back();
                        }
                    }
                });

        // The done button returns the current name and avatar with isChange true, whether or not
        // anything was edited.
        TextView nextButton = getNavigationBar().setNavigationItem("完成", null, 1);
        nextButton.setTextColor(mContext.getResources().getColor(R.color.black));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", mName);
                intent.putExtra("avatar", mAvatar);
                intent.putExtra("isChange", true);
                mActivity.setResult(Activity.RESULT_OK, intent);
                back();
            }
        });

        // Avatar and name come from two different extras; mLastAvatar and mLastName receive the
        // same starting values.
        mAvatar = getExtraStringFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
        mLastAvatar = getExtraStringFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
        mName = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mLastName = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");

        setContentView(R.layout.my_shop_modify_info_fragment);

        mAvatarImage = (ImageView) findViewById(R.id.avatar);
        ImageLoaderUtil.displayRoundImage(mAvatarImage, mAvatar, SizeUtil.pxFormDip(8,mContext));

        mNameView = (TextView) findViewById(R.id.shop_name);
        mNameView.setText(mName);

        findViewById(R.id.change_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action sheet items map by position: 0 opens the camera and 1 the album; any
                // other position does nothing.
                AlertController alertController = AlertController.buildActionSheet(getContext(), null, "拍照", "从手机相册选择");
                alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertController alertController, int position) {
                        switch (position) {
                            case 0:
                                camera();
                                break;
                            case 1:
                                album();
                                break;
                        }
                    }
                });
                alertController.show();
            }
        });
        findViewById(R.id.change_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current name goes out under the key MyShopNameModifyFragment reads, and the
                // reply comes back under that same key with request code 1002.
                bundle.putString("com.qianseit.EXTRA_VALUE", mName);
                startActivityForResult(MyShopNameModifyFragment.class,
                        1002, bundle);
            }
        });
    }

    /**
     * Unsaved-changes dialog. Position 1, the second button, returns the current values as a
     * result before leaving; any other position leaves without setting a result.
     */
    void showAlert() {
        AlertController alertController = AlertController.buildAlert(mContext, "你有变更还没保存，确定返回吗？", "返回", "保存");
        alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alertController, int position) {
                switch (position) {
                    default:
                        back();
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("name", mName);
                        intent.putExtra("avatar", mAvatar);
                        intent.putExtra("isChange",true);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        back();
                        break;
                }
            }
        });
        alertController.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so super never handles it; other keys fall through to
        // super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mIsChange) {
                showAlert();
            } else {
                back();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * it, and handleMessage runs there rather than on the compression thread.
     */
    private Handler mHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IMAGE_PROCESS_FINISH:
                ImageUploadInfo uploadInfo = (ImageUploadInfo) msg.obj;
                uploadInfo.uploading = true;
                uploadImage(uploadInfo);
                break;
            case ALL_IMAGE_PROCESS_FINISH:
                // This message is queued after every per-image message from the same thread. The
                // loading dialog therefore closes once all images are compressed and handed to
                // uploadImage, while the uploads themselves may still be running.
                DialogUtil.dismissLoadingDialog();
                break;
        }
        return true;
    }

    /**
     * Uploads the compressed file under the form field "file". On success, mAvatar is taken from
     * the response's imgurl field, the rounded avatar is redrawn and mIsChange is set; on failure
     * the base task's handling runs.
     */
    void uploadImage(final ImageUploadInfo uploadImage) {
        ImageUpLoadTask task = new ImageUpLoadTask(mContext) {

            @Override
            public void onSuccess(HttpJsonAsyncTask client, JSONObject rspJson) {
                mIsChange = true;
                mAvatar = rspJson.optString("imgurl");
                ImageLoaderUtil.displayRoundImage(mAvatarImage, mAvatar,SizeUtil.pxFormDip(8,mContext));
            }

            @Override
            public void onFail(HttpJsonAsyncTask client, JSONObject rspJson) {
                super.onFail(client, rspJson);
            }
        };
        Map<String, File> files = new HashMap<>();
        files.put("file", uploadImage.mFile);
        task.setmFiles(files);
        task.start();
    }

    /**
     * If the camera and storage permissions are already held, the camera starts at once. Otherwise
     * they are requested: a grant starts the camera and a denial shows the settings prompt.
     */
    private void camera() {
        if (AndPermission.hasPermissions(getContext(), cameraNecessaryPermissions())) {
            takePictureSafe();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(cameraNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            takePictureSafe();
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

    /**
     * Same flow as camera(), using the read and write storage permissions and the image picker
     * instead.
     */
    private void album() {
        if (AndPermission.hasPermissions(getContext(), pickNecessaryPermissions())) {
            pickImageSafe();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(pickNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            pickImageSafe();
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

    private void pickImageSafe() {
        // Picker limited to one JPEG or PNG image; the result comes back with SELECT_PHOTO_CODE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(
                        350)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GyGlideEngine())
                .forResult(SELECT_PHOTO_CODE);
    }

    public static final int TAKE_PHOTO_CODE = 1101;
    public static final int SELECT_PHOTO_CODE = 1102;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes, and super is
        // called in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO_CODE) {
                // The camera wrote into the file takePictureSafe created, so the path comes from
                // mPhotoFile rather than from data.
                String absolutePath = mPhotoFile.getAbsolutePath();
                ArrayList<String> list = new ArrayList<>();
                list.add(absolutePath);
                compressImage(list);
            } else if (requestCode == SELECT_PHOTO_CODE) {
                List<Uri> uris = Matisse.obtainResult(data);
                ArrayList<String> photoPaths = new ArrayList<>(uris.size());
                for (int i = 0; i < uris.size(); i++) {
                    // Each picked content Uri is resolved to a file path through the MediaStore
                    // DATA column, because compressImage works on paths.
                    Cursor actualimagecursor = mContext
                            .getContentResolver()
                            .query(uris.get(i),
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor
                            .getString(actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    actualimagecursor.close();
                    photoPaths.add(img_path);
                }
                compressImage(photoPaths);
            } else if (requestCode == 1002) {
                if (data != null) {
                    mName = data.getStringExtra("com.qianseit.EXTRA_VALUE");
                    mNameView.setText(mName);
                    mIsChange = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void compressImage(final ArrayList<String> paths) {
        // The loading dialog opened here is closed by the ALL_IMAGE_PROCESS_FINISH message.
        DialogUtil.showLoadingDialog(mContext);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so results go back through mHandler instead of
                // touching views. A path that throws is skipped and the remaining paths still run.
                for (int i = 0; i < paths.size(); ++i) {
                    String path = paths.get(i);
                    try {
                        // A 1024 by 1024 target is passed for the upload copy; a null bitmap shows
                        // an alert and skips this path.
                        Bitmap bm = ImageUtil.adjustImage(path, 1024, 1024);
                        if (bm == null) {
                            Run.alert(getContext(), "图片不存在");
                            continue;
                        }

                        // Re-encoded as JPEG at quality 99 into a new temporary file, which
                        // becomes the file uploadImage sends.
                        File file = FileUtil.createTemporaryFile(getContext(), ".jpg");
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 99, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        ImageUploadInfo image = new ImageUploadInfo();
                        image.mFile = file;
                        image.localImageURL = file.getAbsolutePath();
                        // A second decode with a 100 by 100 target is kept on the info object as
                        // bitmap, next to the full file.
                        image.bitmap = ImageUtil.adjustImage(path, 100, 100);

                        Message msg = mHandler.obtainMessage();
                        msg.what = IMAGE_PROCESS_FINISH;
                        msg.obj = image;
                        mHandler.sendMessage(msg);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent even when every path failed, so the loading dialog is dismissed in every
                // case.
                Message msg = mHandler.obtainMessage();
                msg.what = ALL_IMAGE_PROCESS_FINISH;
                mHandler.sendMessage(msg);
            }
        });
        //注意不要忘记了调用
        thread.start();
    }

    // 相机权限.
    public String[] cameraNecessaryPermissions() {
        return new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
    }

    // 相册读取.
    public String[] pickNecessaryPermissions() {
        return new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
    }

    //无权限
    private void alertDialog() {
        // Only position 1, the second button, opens the app settings page; the other choice does
        // nothing further.
        AlertController alertController = AlertController.buildAlert(getContext(), "请授权应用获取相应权限", "否", "去开启");
        alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alertController, int position) {
                switch (position) {
                    case 1:
                        AppUtil.openAppSettings(getContext());
                        break;
                }
            }
        });
        alertController.show();
    }

    private void takePictureSafe() {
        // The Uri handed to the camera depends on the API level. From Android N on, file Uris
        // shared with another app are refused, so a MediaStore row pointing at the temporary
        // file's path supplies a content Uri; older versions get a file Uri directly.
        Uri uri = null;
        try {
            File photoFile = FileUtil.createTemporaryFile(getContext(), "");
            mPhotoFile = photoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                uri = Uri.fromFile(photoFile);
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // If creating the temporary file throws an IOException, the camera is not launched and
            // nothing appears on screen.
            startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
        } catch (IOException e) {
        }
    }
}
