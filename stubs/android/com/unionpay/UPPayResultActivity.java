// Stand-in for the UnionPay payment SDK's pay screen (com.unionpay): a small replacement written from
// the app's calls. There is no UnionPay here, so the order is never paid: it finishes at once with
// pay_result "fail".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
