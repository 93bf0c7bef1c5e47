/*
 * Shows a product share card as a dialog and turns the card into an image that can be saved to the
 * gallery or sent to WeChat chats or Moments. configureWithGoodInfo fills the card, then the
 * buttons route through onClick; saving and sharing both render the card's drawing cache through
 * saveToLocal, which keeps the latest image in file. Editing the brief clears file so the next
 * share renders the new text. A successful save or share calls updateGoodHot, which notifies
 * mCallBack and reports the share to the server for this product.
 */
package com.weltaren.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.share.api.GetUpdateShareHotTask;
import com.weltaren.share.model.GoodShareInfo;
import com.bumptech.glide.Glide;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class GoodShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {
    /**
     * The latest image rendered from the card, or null when none exists, the last save failed or
     * the brief changed since.
     */
    private File file;
    View mMainGoodView;
    TextView mGoodNameView;
    TextView mMarketPriceView;
    TextView mPriceView;
    TextView mBriefView;
    ImageView mTopImageView;
    ImageView mMainImageView;
    ImageView mSecondImageView;
    ImageView mThirdImageView;
    ImageView mFourthImageView;
    ImageView mMiniCodeImage;
    View mContainer;

    String mGoodID;
    /**
     * Invoked without a null check on every successful save or share, so it must be set before the
     * dialog is used.
     */
    public SuccessCallBack mCallBack;
    Dialog mRecommendDialog;

    /**
     * Holds the platform of the latest share; this dialog is set as its action listener, so
     * results come back to onComplete, onError or onCancel.
     */
    Platform platform = null;
    public interface SuccessCallBack{
        void shareSuccess();
    }
    public GoodShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View convertView = LayoutInflater.from(context).inflate(R.layout.good_share_dialog,null);
        this.mContainer = convertView.findViewById(R.id.container);
        CornerBorderDrawable containerDrawable = new CornerBorderDrawable();
        containerDrawable.setCornerRadius(SizeUtil.pxFormDip(8, getContext()));
        containerDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        containerDrawable.attachView(mContainer);
        // Needed so that saveToLocal can read the card's pixels through getDrawingCache.
        mContainer.setDrawingCacheEnabled(true);
        this.mTopImageView = (ImageView) convertView.findViewById(R.id.shop_logo);
        this.mMainGoodView = convertView.findViewById(R.id.main_good_view);
        this.mGoodNameView = (TextView) convertView.findViewById(R.id.good_name);
        this.mPriceView = (TextView) convertView.findViewById(R.id.good_price);
        this.mMarketPriceView = (TextView) convertView.findViewById(R.id.goods_market_price);
        this.mBriefView = (TextView) convertView.findViewById(R.id.good_brief);
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getContext().getResources().getColor(R.color.normal_orange));
        drawable.setCornerRadius(SizeUtil.pxFormDip(8, getContext()));
        drawable.attachView(mBriefView);
        this.mMainImageView = (ImageView) convertView.findViewById(R.id.good_image);
        this.mSecondImageView = (ImageView) convertView.findViewById(R.id.good_image_first);
        this.mThirdImageView = (ImageView) convertView.findViewById(R.id.good_image_sec);
        this.mFourthImageView = (ImageView) convertView.findViewById(R.id.good_image_third);
        this.mMiniCodeImage = (ImageView) convertView.findViewById(R.id.wechat_mini_image);
        convertView.findViewById(R.id.qrcode_save).setOnClickListener(this);
        convertView.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        convertView.findViewById(R.id.share_wechat).setOnClickListener(this);
        convertView.findViewById(R.id.edit_recommend).setOnClickListener(this);
        setContentView(convertView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    /**
     * Must run before saving or sharing, since it sets mGoodID used by updateGoodHot;
     * shareInfo.imagesArr must not be null, which holds for instances built by the JSON parser.
     */
    public void configureWithGoodInfo(GoodShareInfo shareInfo, String shopLogoUrl){
        Glide.with(getContext()).load(shopLogoUrl).into(this.mTopImageView);
        this.mGoodID = shareInfo.goodID;
        this.mGoodNameView.setText(shareInfo.name);
        this.mPriceView.setText(shareInfo.price);
        // setFlags replaces every paint flag with strike-through, which drops anti-aliasing, so
        // the next line turns it back on.
        this.mMarketPriceView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
        this.mMarketPriceView.getPaint().setAntiAlias(true);
        this.mMarketPriceView.setText("￥"+shareInfo.marketPrice);
        // The text always carries the currency sign, so an empty market price is hidden instead of
        // showing the sign alone.
        this.mMarketPriceView.setVisibility(TextUtils.isEmpty(shareInfo.marketPrice)?View.GONE:View.VISIBLE);
        this.mBriefView.setText(shareInfo.brief);
        // Only the first image is used; an empty list falls back to the placeholder drawable.
        if(shareInfo.imagesArr.size()!=0) {
            Glide.with(getContext()).load(shareInfo.imagesArr.get(0)).into(this.mMainImageView);
        }else {
            this.mMainImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.holder));
        }

        Glide.with(getContext()).load(shareInfo.miniCode).into(this.mMiniCodeImage);

        // The three extra image slots are always hidden, whatever the number of images.
        this.mThirdImageView.setVisibility(View.GONE);
        this.mFourthImageView.setVisibility(View.GONE);
        this.mSecondImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.qrcode_save){
            if(v.getId()==R.id.qrcode_save){
                // Each save renders a new file with a fresh name, even when an image from this
                // dialog already exists; a failed save has already alerted inside saveToLocal, so
                // nothing more is shown.
                boolean success = saveToLocal();
                if(success) {
                    updateGoodHot();
                    Run.alert(getContext(),"保存成功");
                }
            }
        }else if(v.getId()==R.id.share_wechat) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams params = new Platform.ShareParams();
            // An image saved earlier in this dialog is reused as is. A new one is rendered when
            // none was saved since the last brief edit, or the last save failed.
            if (file == null){
                if(!saveToLocal()){
                    return;
                }
            }
            if(file!=null){
                params.setShareType(Platform.SHARE_IMAGE);
                params.setImagePath(file.getAbsolutePath());
            }
            this.platform.setPlatformActionListener(this);
            this.platform.share(params);
        }else if( v.getId()==R.id.share_wechat_circle){
            this.platform = ShareSDK.getPlatform(WechatMoments.NAME);
            Platform.ShareParams params = new Platform.ShareParams();
            if (file == null){
                if(!saveToLocal()){
                    return;
                }
            }
            // Unlike the chat branch, the share type is set before the file check; after the save
            // above, file is non-null in both branches.
            params.setShareType(Platform.SHARE_IMAGE);
            if(file!=null){
                params.setImagePath(file.getAbsolutePath());
            }

            this.platform.setPlatformActionListener(this);
            this.platform.share(params);
        }else if(v.getId()==R.id.edit_recommend){
            // The input dialog is built once and reused, so text typed earlier stays in the field
            // the next time it opens.
            if(mRecommendDialog == null){
                mRecommendDialog = new Dialog(getContext(),R.style.select_bottom_dialog);
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_input_dialog,null);
                EditText inputEdit = (EditText) convertView.findViewById(R.id.recommend_input);

                convertView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRecommendDialog.dismiss();
                    }
                });
                convertView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = inputEdit.getText().toString();
                        // An empty entry is refused with an alert and the input dialog stays open,
                        // so the brief can't be cleared this way.
                        if(TextUtils.isEmpty(content)){
                            Run.alert(getContext(),"请输入推荐内容");
                            return;
                        }
                        mBriefView.setText(content);
                        // Dropping the cached image forces the next share to render the card again
                        // with the new brief.
                        file = null;
                        mRecommendDialog.dismiss();
                    }
                });
                mRecommendDialog.setContentView(convertView);
                Window window = mRecommendDialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(layoutParams);
                window.setWindowAnimations(R.style.dialogAnim);
            }
            mRecommendDialog.show();
        }
    }

    /**
     * Writes the container's drawing cache to the folder "weltaren" under external storage
     * as a JPEG at quality 100. It then adds the file to MediaStore and broadcasts a media scan.
     * It returns false with an alert if writing or the gallery insert fails.
     */
    boolean saveToLocal(){
        Bitmap bitmap = mContainer.getDrawingCache();
        File folder = new File(Environment.getExternalStorageDirectory(), "weltaren");
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The millisecond timestamp gives each save its own file name; file is assigned before
        // writing so the failure paths below can reset it to null.
        String name = System.currentTimeMillis() + ".jpg";
        file = new File(folder, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 打开输出流 将图片数据填入文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Run.alert(getContext(), e.getMessage());
            file = null;
            return false;

        } catch (IOException e) {
            Run.alert(getContext(), e.getMessage());
            e.printStackTrace();
            file = null;
            return false;
        }
        // 把文件插入到系统图库
        try {
            // Registers the written image with the gallery; a failure here also discards file, so
            // the next share renders the card again.
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            Run.alert(getContext(), e.getMessage());
            e.printStackTrace();
            file = null;
            return false;
        }
        // 通知图库更新
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Run.alert(getContext(), "分享成功");
        updateGoodHot();
    }

    void updateGoodHot(){
        // The callback fires before the request starts, whatever the server later answers.
        mCallBack.shareSuccess();
        GetUpdateShareHotTask task = new GetUpdateShareHotTask(getContext()) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

            }
        };
        task.goodID = this.mGoodID;
        // A loading dialog shows during the request; onSuccess ignores the reply, so nothing on
        // the card changes afterwards.
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
    /**
     * A failed share gives no feedback and does not update the count.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * Cancelling is likewise silent and leaves the count unchanged.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }
}
