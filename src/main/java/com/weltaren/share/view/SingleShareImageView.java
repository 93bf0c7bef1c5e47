package com.weltaren.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;

/**
 * Share card of one good: shop logo, main image, three more images, name, prices and brief. The
 * views are built here, so the layout only has to name this class. Downloaded bitmaps on the good
 * win over its image URLs.
 */
public class SingleShareImageView extends LinearLayout {

    ImageView mLogoView;
    ImageView mMainImageView;
    ImageView[] mSmallImageViews = new ImageView[3];
    TextView mNameView;
    TextView mPriceView;
    TextView mMarketPriceView;
    TextView mBriefView;

    public SingleShareImageView(Context context) {
        super(context);
        initViews();
    }

    public SingleShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = SizeUtil.pxFormDip(12, getContext());
        setPadding(padding, padding, padding, padding);

        int logoSize = SizeUtil.pxFormDip(40, getContext());
        mLogoView = new ImageView(getContext());
        mLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mLogoView, new LayoutParams(logoSize, logoSize));

        mMainImageView = new ImageView(getContext());
        mMainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(280, getContext()));
        mainParams.topMargin = padding;
        addView(mMainImageView, mainParams);

        LinearLayout smallRow = new LinearLayout(getContext());
        smallRow.setOrientation(HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(90, getContext()));
        rowParams.topMargin = SizeUtil.pxFormDip(4, getContext());
        addView(smallRow, rowParams);
        for (int i = 0; i < mSmallImageViews.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = SizeUtil.pxFormDip(4, getContext());
            }
            smallRow.addView(imageView, params);
            mSmallImageViews[i] = imageView;
        }

        mNameView = addText(16, Color.parseColor("#333333"));
        mPriceView = addText(18, Color.parseColor("#FF5000"));
        mMarketPriceView = addText(13, Color.parseColor("#999999"));
        mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mBriefView = addText(14, Color.parseColor("#666666"));
    }

    TextView addText(int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtil.pxFormDip(6, getContext());
        addView(textView, params);
        return textView;
    }

    public void setGoodInfo(SelectGoodInfo info) {
        showImage(mLogoView, info.topBitmap, info.logo);
        showImage(mMainImageView, info.bitmapOne, info.imageURL);
        showImage(mSmallImageViews[0], info.bitmapSec, info.secondImage);
        showImage(mSmallImageViews[1], info.bitmapThird, info.thirdImage);
        showImage(mSmallImageViews[2], info.bitmapFourth, info.fourthImage);
        mNameView.setText(info.name);
        mPriceView.setText("￥" + info.singlePrice);
        mMarketPriceView.setText("￥" + info.marketPrice);
        mMarketPriceView.setVisibility(TextUtils.isEmpty(info.marketPrice) ? GONE : VISIBLE);
        mBriefView.setText(info.brief);
        mBriefView.setVisibility(TextUtils.isEmpty(info.brief) ? GONE : VISIBLE);
    }

    void showImage(ImageView imageView, Bitmap bitmap, String url) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.displayImage(imageView, url);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
