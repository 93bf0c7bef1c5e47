package com.weltaren.Partner.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

/**
 * The invite QR code: the logged-in user's inviteURL drawn as a QR code for a new member to scan.
 */
public class AccountTwoCodeFragment extends AppBaseFragment {

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("二维码邀请");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.account_two_code_fragment);
        UserInfo userInfo = UserInfo.getLoginUserInfo();
        TextView shopView = findViewById(R.id.two_code_shop);
        shopView.setText(userInfo.shopName);
        ImageView codeView = findViewById(R.id.two_code_image);
        TextView tipView = findViewById(R.id.two_code_tip);
        Bitmap bitmap = TextUtils.isEmpty(userInfo.inviteURL) ? null
                : createQRCode(userInfo.inviteURL, SizeUtil.pxFormDip(240, mContext));
        if (bitmap == null) {
            tipView.setText("暂无邀请链接");
        } else {
            codeView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the text cannot be encoded.
     */
    Bitmap createQRCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
