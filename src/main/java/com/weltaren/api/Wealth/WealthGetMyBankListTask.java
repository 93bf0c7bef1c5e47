/*
 * Loads the member's saved bank cards and parses each entry of the banklists array into a
 * BankInfo. Two more values, the show_varycode flag and code_url, are also read. All three are
 * passed to a subclass.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Wealth.model.BankInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WealthGetMyBankListTask extends HttpTask {

    public WealthGetMyBankListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.wallet.get_banklists");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // Replacing a null reply with an empty object lets the code below run unchanged. It then
        // yields an empty list, empty strings and a false flag.
        if (object == null) {
            object = new JSONObject();
        }
        JSONArray infosArr = object.optJSONArray("banklists");
        // optString returns an empty string when the key is missing, so the equals call below
        // cannot hit null.
        String showVaryCode = object.optString("show_varycode");
        String codeUrl = object.optString("code_url");
        ArrayList<BankInfo> bankInfos = new ArrayList<>();
        // The null check in the loop condition covers a missing banklists array, which leaves the
        // list empty.
        for (int i = 0; infosArr != null && i < infosArr.length(); i++) {
            JSONObject infoObj = infosArr.optJSONObject(i);
            BankInfo info = BankInfo.parseInfoWithObject(infoObj);
            bankInfos.add(info);
        }
        // showCode is true only for the exact text true; values such as TRUE or 1 give false.
        getMyBankListSuccess(bankInfos, showVaryCode.equals("true"), codeUrl);
    }

    public abstract void getMyBankListSuccess(ArrayList<BankInfo> bankInfos, Boolean showCode, String codeUrl);

}
