/*
 * Holds one account as parsed from a server JSON object, plus a selected flag that only the setter
 * changes.
 */
package com.weltaren.Wealth.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One bound bank card or withdrawal account. Serializable so it can be passed back in a result
 * intent.
 */
public class BankInfo implements Serializable {
    private String bank_id;
    private String bank_name;
    private String bank_num;
    private String bank_type;
    private String real_name;
    /**
     * Filled from the reply's bank_logo key.
     */
    private String imgPath;
    private boolean selected;

    /**
     * optString gives an empty string for a missing key, so every text field is non-null after
     * parsing. selected stays false.
     */
    public static BankInfo parseInfoWithObject(JSONObject object) {
        BankInfo info = new BankInfo();
        info.bank_id = object.optString("bank_id");
        info.bank_name = object.optString("bank_name");
        info.bank_num = object.optString("bank_num");
        info.bank_type = object.optString("bank_type");
        info.real_name = object.optString("real_name");
        info.imgPath = object.optString("bank_logo");
        return info;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public String getBank_type() {
        return bank_type;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
