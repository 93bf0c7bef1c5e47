// Stand-in for the JPush SDK's common service (cn.jpush.android.service): a small replacement written
// from the app's calls (JPush/PushService extends it). Plain stand-in: a service that does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
