// Stand-in for the UnionPay payment SDK (com.unionpay): a small replacement written from the app's calls.
// Billing stand-in that answers "not paid": startPay opens UPPayResultActivity, which returns at once
// with pay_result "fail" to the calling activity's onActivityResult, where the app handles it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, UPPayResultActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
