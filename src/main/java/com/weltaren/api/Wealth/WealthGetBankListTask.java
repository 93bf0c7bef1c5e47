/*
 * Gets the list of bank names for the wallet. The names are the keys of the reply object, and the
 * values under them are never read. The collected names go to a subclass as a list of strings.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class WealthGetBankListTask extends HttpTask {

    public WealthGetBankListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.wallet.banklist");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        ArrayList<String> resultArr = new ArrayList<String>();
        if (object != null) {
            // Only key names are gathered; the value stored under each key is ignored.
            Iterator it = object.keys();
            while (it.hasNext()) {
                Object key = it.next();
                String keyStr = key.toString();
                // Empty key names are skipped, so for example the keys "", ICBC and ABC yield a
                // list of two.
                if (!TextUtils.isEmpty(keyStr)) {
                    resultArr.add(keyStr);
                }
            }
        }
        // This is called even for a null reply, with an empty list.
        getBankListArrSuccess(resultArr);
    }

    public abstract void getBankListArrSuccess(ArrayList<String> array);
}
