/*
 * Shows a modal privacy-consent dialog at first launch. It has two buttons: one ends the whole
 * process, and the other dismisses the dialog and calls the caller's callBack. Two sentences name
 * the policy, and in each the policy name is a clickable span that opens the policy page inside a
 * WebFragment. The caller must assign mCallBack before the dialog can be confirmed.
 */
package com.weltaren.appInitialization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.WebFragment;
import com.lhx.library.util.SizeUtil;

public class AgreeDialog extends Dialog implements View.OnClickListener {

    /**
     * The single hook the owner uses to continue after consent.
     */
    public interface callBack {
        void mainButtonCallBack();
    }

    /**
     * Public and unset at construction; onClick calls it without a check, so it must be assigned
     * before the confirm button is tapped.
     */
    public callBack mCallBack;

    public AgreeDialog(Context context, int themeResId) {
        super(context, themeResId);

        View mView = LayoutInflater.from(context).inflate(R.layout.agree_protocol_dialog, null);
        View containerView = mView.findViewById(R.id.container_view);
        // Draws the white, rounded card behind the content; the 6 dp radius is converted to pixels
        // for the current screen density.
        CornerBorderDrawable mCornerBorderDrawable = new CornerBorderDrawable();
        mCornerBorderDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        mCornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(6.0f, context));
        mCornerBorderDrawable.attatchView(containerView);

        containerView.findViewById(R.id.out_button).setOnClickListener(this);
        containerView.findViewById(R.id.confirm_button).setOnClickListener(this);

        TextView tip_one = (TextView) containerView.findViewById(R.id.tip_one);
        TextView tip_sec = (TextView) containerView.findViewById(R.id.tip_sec);

        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append("请您在使用示例小店App前仔细阅读并同意《示例隐私政策协议》");

        // 《》协议名称部分可点击
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                goPrivate(context);
            }
        }, 20, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), 20, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tip_one.setText(string);
        // Without LinkMovementMethod the TextView does not send taps to a ClickableSpan, so the
        // link would be coloured but dead.
        tip_one.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder stringSec = new SpannableStringBuilder();

        stringSec.append("如果您同意以上《示例隐私政策协议》的全部内容，请点击同意并继续，开始使用我们的产品");

        // In this sentence the bracketed policy name runs from the 《 at index 7 through the 》 at
        // index 16, so the span is 7 to 17. Both spans must move together if the wording changes.
        stringSec.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                goPrivate(context);
            }
        }, 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSec.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tip_sec.setText(stringSec);
        tip_sec.setMovementMethod(LinkMovementMethod.getInstance());


        setContentView(mView);
        Window dialogWindow = getWindow();
        // Gets the window parameters after setContentView. Setting them back while centring the
        // dialog keeps its size as the theme defines it, and the dialog then gets the custom enter
        // and exit animation.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
    }


    /**
     * Builds an intent for the hosting activity that shows WebFragment, passing the policy address
     * and title as extras under the "com.lhx.WEB_URL" and "com.lhx.WEB_TITLE" keys.
     */
    void goPrivate(Context context) {
        Bundle mBundle = new Bundle();
        mBundle.putString("com.lhx.WEB_URL", "http://www.shop.example/wap2/article-98.html?is_wx=1&is_xcxbwxd=1");
        mBundle.putString("com.lhx.WEB_TITLE", "示例隐私政策");
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, WebFragment.class).putExtras(mBundle));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.out_button) {
            dismiss();
            // Declining ends the whole process, not just this screen, so the app cannot be used
            // without consent.
            System.exit(0);
        } else if (v.getId() == R.id.confirm_button) {
            // The dialog is dismissed before the callback, so anything the callback starts appears
            // without the dialog over it.
            dismiss();
            mCallBack.mainButtonCallBack();
        }
    }

}
