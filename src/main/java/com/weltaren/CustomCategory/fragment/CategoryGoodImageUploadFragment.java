/*
 * Lets the user attach up to nine pictures to a goods item, upload them and submit the set for
 * review. On start it loads the item's earlier pictures from the server into mInfosArr and shows
 * them in a grid, with a trailing add cell that offers camera or album, each behind a runtime
 * permission check. Captured or picked files are scaled and recompressed on a worker thread, then
 * passed to the main thread through mHandler. There they are appended to mInfosArr and uploaded
 * through one shared MultiHttpAsyncTask, whose callbacks mark each entry as done or failed. The
 * commit button sends the list only when no entry is still uploading or has failed.
 */
package com.weltaren.CustomCategory.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.CustomCategory.api.CommitGoodImageTask;
import com.weltaren.CustomCategory.api.GetGoodPreImageTask;
import com.weltaren.CustomCategory.api.ImageUpLoadTask;
import com.weltaren.CustomCategory.model.GyGlideEngine;
import com.weltaren.CustomCategory.model.ImageUploadInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.bumptech.glide.Glide;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.DialogUtil;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.ImageUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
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

/**
 * Implements Handler.Callback so that handleMessage receives the per-image and end-of-batch
 * messages posted by the compression thread in compressImage.
 */
public class CategoryGoodImageUploadFragment extends AppBaseFragment implements Handler.Callback {
    RecyclerView mImageRecyclerView;
    ImageAdapter mAdapter;
    SelectGoodInfo mGoodInfo;
    /**
     * Single list behind the grid, the upload pass and the commit; for image cells, the adapter
     * position equals the index in this list.
     */
    ArrayList<ImageUploadInfo> mInfosArr = new ArrayList<>();
    /**
     * Record id returned with the earlier pictures by GetGoodPreImageTask, and sent back unchanged
     * on commit.
     */
    String mRecordID;
    /**
     * Cap on pictures: the adapter drops the add cell at this size, and the album picker is
     * limited to the slots that remain.
     */
    int mMaxImageCount = 9;
    /**
     * Request codes for the camera and album results, matched in onActivityResult.
     */
    public static final int TAKE_PHOTO_CODE = 1101;
    public static final int SELECT_PHOTO_CODE = 1102;
    /**
     * Message codes: IMAGE_PROCESS_FINISH carries one ImageUploadInfo in obj, and
     * ALL_IMAGE_PROCESS_FINISH marks the end of a batch.
     */
    private final int IMAGE_PROCESS_FINISH = 10;
    private final int ALL_IMAGE_PROCESS_FINISH = 11;
    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment, so messages
     * sent from the worker thread are handled on that thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * The file the camera app writes into; its path is kept in the saved state so onActivityResult
     * can still find it if the fragment is recreated while the camera is open.
     */
    private File mPhotoFile;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the pending camera file that onSaveInstanceState stored under "photoFilePath".
        if (savedInstanceState != null && savedInstanceState.getString("photoFilePath") != null) {
            mPhotoFile = new File(savedInstanceState.getString("photoFilePath"));
        }
        setContentView(R.layout.custom_good_upload_image_content_view);
        getNavigationBar().setTitle("上传图片");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mImageRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mImageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // The selected good arrives as a Parcelable argument; its goodID is needed by onReloadPage
        // and by the commit.
        mGoodInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        ((TextView) findViewById(R.id.good_name)).setText(mGoodInfo.name);
        ((TextView) findViewById(R.id.price)).setText("￥" + mGoodInfo.singlePrice);
        ((TextView) findViewById(R.id.bn_code)).setText(mGoodInfo.bnCode);
        findViewById(R.id.cost_price).setVisibility(View.INVISIBLE);
        ImageLoaderUtil.displayImage((ImageView) findViewById(R.id.good_image), mGoodInfo.imageURL);

        ((TextView) findViewById(R.id.commit_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any entry whose upload failed blocks the commit until the user deletes it or
                // retries it from its cell.
                Boolean isAllFile = false;
                for (int i = 0; i < mInfosArr.size(); i++) {
                    if (mInfosArr.get(i).uploadFail) {
                        isAllFile = true;
                        break;
                    }
                }
                if (isAllFile) {
                    Run.alert(mContext, "图片上传失败，请重新上传");
                    return;
                }
                // Any entry still uploading also blocks the commit; handleMessage sets this flag
                // before the upload starts.
                Boolean isRoulg = false;
                for (int i = 0; i < mInfosArr.size(); i++) {
                    if (mInfosArr.get(i).uploading) {
                        isRoulg = true;
                        break;
                    }
                }

                if (isRoulg) {
                    Run.alert(mContext, "图片还在上传中，请稍候");
                    return;
                }

                // On success the host activity is finished; on failure the base class handles the
                // error, which is alerted because of setShouldAlertErrorMsg(true).
                CommitGoodImageTask task = new CommitGoodImageTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
                        Run.alert(mContext, "商品图已提交，请等待审核");
                        mActivity.finish();
                    }

                    @Override
                    public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
                        super.onFail(httpJsonAsyncTask, response);
                    }
                };
                task.goodID = mGoodInfo.goodID;
                task.name = mGoodInfo.name;
                // Sends an empty string rather than null when the reload gave no record id.
                task.recordID = TextUtils.isEmpty(mRecordID) ? "" : mRecordID;
                // The whole list goes to the task, including pictures that were loaded from the
                // server.
                task.infos = mInfosArr;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
        // Runs the first load as part of initialization.
        onReloadPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file only when a capture has been started.
        if (mPhotoFile != null) {
            outState.putString("photoFilePath", mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A freshly compressed picture is marked as uploading before it is added, so a commit
            // tapped meanwhile is refused.
            case IMAGE_PROCESS_FINISH:
                ImageUploadInfo info = (ImageUploadInfo) msg.obj;
                info.uploading = true;
                mInfosArr.add(info);
                // uploadImage scans the whole list and queues every entry that has a local file
                // but no server URL yet.
                uploadImage();
                mAdapter.notifyDataSetChanged();
                break;
            case ALL_IMAGE_PROCESS_FINISH:
                // Closes the loading dialog that compressImage opened for the batch.
                DialogUtil.dismissLoadingDialog();
                break;
        }
        return true;
    }

    @Override
    protected void onReloadPage() {
        // Shows the page loading state until the earlier pictures arrive or the request fails.
        setPageLoading(true);
        GetGoodPreImageTask task = new GetGoodPreImageTask(mContext) {
            @Override
            public void getGoodPreImageInfoSuccess(ArrayList<ImageUploadInfo> results, String recordID) {
                setPageLoading(false);
                mRecordID = recordID;
                // Server results replace the list completely, which discards any local entries.
                mInfosArr.clear();
                mInfosArr.addAll(results);
                // The adapter is created on the first successful load and only refreshed after
                // that.
                if (mAdapter == null) {
                    mAdapter = new ImageAdapter(mImageRecyclerView);
                    mImageRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
                super.onFail(httpJsonAsyncTask, response);
                setPageLoading(false);
                // A failed load switches the page into its failed state instead of showing an
                // alert, since setShouldAlertErrorMsg is false.
                setPageLoadFail(true);
            }
        };
        task.goodID = mGoodInfo.goodID;
        task.setShouldAlertErrorMsg(false);
        task.start();
    }

    private class ImageAdapter extends RecyclerViewGridAdapter {
        public ImageAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Adds one trailing add cell unless the list is full; for example 4 pictures give 5
            // cells, while 9 pictures give 9 cells and no add cell.
            int size = mInfosArr.size();
            if (size == mMaxImageCount) {
                return size;
            }
            return size + 1;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 3;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_upload_item, parent, false));
            holder.getView(R.id.delete).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reads the position at click time, so the current index is removed even if
                    // rows have shifted since binding.
                    int position = holder.getAdapterPosition();
                    mInfosArr.remove(position);
                    notifyDataSetChanged();
                }
            });

            holder.getView(R.id.upload_fail).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    final int position = holder.getAdapterPosition();
                    // Sheet items: index 0 deletes the entry, and index 1 runs uploadImage again.
                    AlertController controller = AlertController.buildActionSheet(mContext, "图片上传失败", "删除", "重新上传");
                    controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AlertController dialog, int which) {
                            switch (which) {
                                case 0:
                                    mInfosArr.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    // uploadImage requeues every entry that still lacks a server
                                    // URL, and a failed upload leaves that URL empty.
                                    uploadImage();
                                    break;
                            }

                        }
                    });
                    controller.show();
                }
            });
            return holder;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setCornerRadius(SizeUtil.pxFormDip(6.0f, mContext));
            drawable.setBackgroundColor(getColor(R.color.fragment_gray_background));
            ImageView addImgView = (ImageView) holder.getView(R.id.img_add);
            ImageView imgView = (ImageView) holder.getView(R.id.img);
            drawable.attachView(addImgView, true);
            drawable.attachView(imgView, true);
            // When the list is full every position is a picture; otherwise positions below the
            // list size are pictures and the position equal to the size is the add cell.
            if (mInfosArr.size() == mMaxImageCount || position < mInfosArr.size()) {
                ImageUploadInfo info = mInfosArr.get(position);
                holder.getView(R.id.delete).setVisibility(View.VISIBLE);
                // Entries from the server have no bitmap and are loaded from their URL; local
                // entries show the 100×100 thumbnail made in compressImage.
                if (info.bitmap == null) {
                    Glide.with((Context) mContext)
                            .load(info.imageURL)
                            .placeholder(R.drawable.holder)
                            .into(imgView);
                } else {
                    imgView.setImageBitmap(info.bitmap);
                }

                TextView failView = (TextView) holder.getView(R.id.upload_fail);
                failView.setText("上传\n失败");
                // The failure badge is the tap target for the delete or retry sheet.
                failView.setVisibility(info.uploadFail ? View.VISIBLE : View.GONE);

                imgView.setVisibility(View.VISIBLE);
                addImgView.setVisibility(View.GONE);
            } else {
                // Add cell: hides the failure badge and the picture, and keeps the delete button's
                // space with INVISIBLE.
                holder.getView(R.id.upload_fail).setVisibility(View.GONE);
                holder.getView(R.id.delete).setVisibility(View.INVISIBLE);
                imgView.setVisibility(View.GONE);
                addImgView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public void onItemClick(int position, int section, View view) {
            // Only a tap on the add cell reacts, and only while the list is below the cap.
            if (mInfosArr.size() < mMaxImageCount) {
                if (position == mInfosArr.size()) {
                    addImage();
                }
            }
        }
    }

    private void addImage() {
        // Sheet items: index 0 takes a photo and index 1 opens the album.
        final AlertController controller = AlertController.buildActionSheet(getContext(), null, "拍照", "从手机相册选择");
        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(final AlertController dialog, int which) {
                switch (which) {
                    case 0:
                        camera();
                        break;
                    case 1:
                        album();
                        break;
                }

            }
        });
        controller.show();
    }

    public String[] cameraNecessaryPermissions() {
        // The camera needs CAMERA, plus WRITE_EXTERNAL_STORAGE for the output file it writes to.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void camera() {
        // When both permissions are already granted the request is skipped; otherwise a grant
        // continues to the capture and a denial shows the settings prompt.
        if (AndPermission.hasPermissions(getContext(), cameraNecessaryPermissions())) {
            takePictureSafe();
        } else {
            AndPermission.with(this).runtime().permission(cameraNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            takePictureSafe();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 权限申请失败后再提示用户去系统管理界面手动开启。
                            alertDialog();
                        }
                    })
                    .start();
        }
    }

    private void takePictureSafe() {
        try {
            // Creates the target file with an empty suffix and keeps it in mPhotoFile for
            // onActivityResult.
            mPhotoFile = FileUtil.createTemporaryFile(getContext(), "");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android 7.0以上通过MediaStore获取Uri
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, mPhotoFile.getAbsolutePath());
                uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                // Older versions accept the plain file Uri.
                uri = Uri.fromFile(mPhotoFile);
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 设置指向的文件目录
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The result comes back through onActivityResult with TAKE_PHOTO_CODE.
            startActivityForResult(captureIntent, TAKE_PHOTO_CODE);
        } catch (IOException e) {
            return;
        }
    }

    private void alertDialog() {
        // Button index 1, "去开启", opens the app's system settings; the other button only closes the
        // dialog.
        final AlertController controller = AlertController.buildAlert(getContext(), "请授权应用获取相应权限", "否", "去开启");
        controller.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(final AlertController dialog, int which) {
                if (which == 1) {
                    AppUtil.openAppSettings(getContext());
                }
            }
        });
        controller.show();
    }

    private void album() {
        // Same permission flow as camera(), but for reading and writing external storage before
        // opening the picker.
        if (AndPermission.hasPermissions(getContext(), pickNecessaryPermissions())) {
            pickImageSafe();
        } else {
            AndPermission.with(this).runtime().permission(pickNecessaryPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            pickImageSafe();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 权限申请失败后再提示用户去系统管理界面手动开启。
                            alertDialog();
                        }
                    })
                    .start();
        }
    }

    public String[] pickNecessaryPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void pickImageSafe() {
        // Lets the user pick only JPEG or PNG files, with selection capped at the free slots; for
        // example 6 entries leave 3 selectable.
        Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(mMaxImageCount - mInfosArr.size())
                .gridExpectedSize(350)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GyGlideEngine())
                .forResult(SELECT_PHOTO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and fall through to the base class.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO_CODE) {
                // The camera wrote into mPhotoFile, so its path becomes a one-item batch for
                // compressImage.
                String uri = mPhotoFile.getAbsolutePath();
                ArrayList<String> filePath = new ArrayList<>();
                filePath.add(uri);
                compressImage(filePath);
            } else if (requestCode == SELECT_PHOTO_CODE) {
                // The picker returns content Uris; each is resolved to a file path by querying its
                // DATA column, because compressImage works on paths.
                List<Uri> uris = Matisse.obtainResult(data);
                ArrayList<String> filPathArr = new ArrayList<>(uris.size());
                // Cursor查询数据
                String[] proj = {MediaStore.Images.Media.DATA};
                for (int i = 0; i < uris.size(); i++) {
                    Cursor actualImageCursor = mContext.getContentResolver().query(uris.get(i), proj, null, null, null);
                    actualImageCursor.moveToFirst();
                    String path = actualImageCursor.getString(actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    actualImageCursor.close();
                    filPathArr.add(path);
                }
                // All paths picked in one go are compressed as a single batch under one loading
                // dialog.
                compressImage(filPathArr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared collector for upload tasks; once every task in a run has completed it refreshes the
     * grid so the flags and URLs set by changeImagesInfo show.
     */
    MultiHttpAsyncTask mMultiTask = new MultiHttpAsyncTask() {
        @Override
        public void onAllTaskComplete(boolean bIsAllSuccess) {
            mAdapter.notifyDataSetChanged();
        }
    };

    void uploadImage() {
        // Picks entries with an empty server URL and a local path, meaning new pictures or ones
        // whose upload failed.
        for (int i = 0; i < mInfosArr.size(); i++) {
            ImageUploadInfo info = mInfosArr.get(i);
            if (TextUtils.isEmpty(info.imageURL) && !StringUtil.isEmpty(info.localImageURL)) {
                ImageUpLoadTask task = getUpLoadTask(info);
                mMultiTask.addTask(task.getTask());
            }
        }
        // Starts the queued uploads at the same time; each task reports back through the callbacks
        // built in getUpLoadTask.
        mMultiTask.startConcurrently();
    }

    ImageUpLoadTask getUpLoadTask(final ImageUploadInfo info) {
        ImageUpLoadTask task = new ImageUpLoadTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
                // The uploaded File is read back from the task under the key "file" so
                // changeImagesInfo can find the entry it belongs to.
                changeImagesInfo(true, response, (File) httpJsonAsyncTask.getFiles().get("file"));
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
                changeImagesInfo(false, null, (File) httpJsonAsyncTask.getFiles().get("file"));
                super.onFail(httpJsonAsyncTask, response);
            }
        };
        Map<String, File> fileMap = new HashMap<>();
        // Attaches the compressed file under the key "file", the same key the callbacks read.
        fileMap.put("file", info.mFile);
        task.setmFiles(fileMap);
        return task;
    }

    /**
     * Finds the first entry that still lacks a server URL and whose local file has the same
     * absolute path as the uploaded file, then stores the outcome on it.
     */
    void changeImagesInfo(Boolean successe, JSONObject jsonObject, File file) {
        for (int i = 0; i < mInfosArr.size(); i++) {
            ImageUploadInfo info = mInfosArr.get(i);
            String imageURL = "";
            String recordID = "";
            // On success the response's "imgurl" becomes the display URL and "imgpath" becomes
            // imageID; on failure both stay empty.
            if (jsonObject != null) {
                imageURL = jsonObject.optString("imgurl");
                recordID = jsonObject.optString("imgpath");
            }

            if (TextUtils.isEmpty(info.imageURL) && info.mFile != null && info.mFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                info.imageURL = imageURL;
                info.imageID = recordID;
                info.uploading = false;
                // A failed entry keeps an empty imageURL, so the next uploadImage run queues it
                // again and its cell shows the failure badge.
                info.uploadFail = !successe;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void compressImage(final ArrayList<String> filePath) {
        // The dialog stays open until ALL_IMAGE_PROCESS_FINISH arrives from the worker thread.
        DialogUtil.showLoadingDialog(mContext);
        // Decoding, scaling and writing JPEGs run off the main thread; results come back only
        // through mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String uri : filePath) {
                    try {
                        // 限制照片的分辨率
                        Bitmap bitmap = ImageUtil.adjustImage(uri, 1024, 1024);
                        // A null bitmap means the path could not be decoded, so that file is
                        // skipped after an alert.
                        if (bitmap == null) {
                            Run.alert(getContext(), "图片不存在");
                        } else {
                            // Each picture gets its own ".jpg" temporary file, whose path later
                            // identifies the entry in changeImagesInfo.
                            File saveImageFile = FileUtil.createTemporaryFile(getContext(), ".jpg");
                            FileOutputStream stream = new FileOutputStream(saveImageFile);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, stream);// 质量99
                                stream.flush();
                            } finally {
                                // Closes the stream even when compress or flush throws.
                                stream.close();
                            }
                            ImageUploadInfo info = new ImageUploadInfo();
                            info.localImageURL = saveImageFile.getAbsolutePath();
                            info.mFile = saveImageFile;
                            // Makes a separate 100×100 decode used only as the grid thumbnail.
                            info.bitmap = ImageUtil.adjustImage(uri, 100, 100);
                            Message msg = mHandler.obtainMessage();
                            msg.what = IMAGE_PROCESS_FINISH;
                            msg.obj = info;
                            // Hands the entry to handleMessage, which adds it to the list and
                            // starts its upload.
                            mHandler.sendMessage(msg);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Sent once after the loop, also when some files were missing or failed, so the
                // loading dialog is dismissed.
                Message msg = mHandler.obtainMessage();
                msg.what = ALL_IMAGE_PROCESS_FINISH;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
