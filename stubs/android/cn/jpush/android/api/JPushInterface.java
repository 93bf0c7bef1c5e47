// Stand-in for the JPush SDK (cn.jpush.android.api): a small replacement written from the app's calls.
// Plain stand-in: there is no push service here, so the device has no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
