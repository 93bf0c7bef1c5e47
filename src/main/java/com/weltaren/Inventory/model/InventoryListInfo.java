/*
 * Holds one row of an inventory list. A static parser fills rows from a JSON array, and the
 * Parcelable implementation lets a row be passed between Android components. writeToParcel and the
 * Parcel constructor must use the same field order, because a Parcel is read back by position.
 */
package com.weltaren.Inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryListInfo implements Parcelable {

    /**
     * 1.待确认
     * 2.已确认(差异)
     * 3.取消
     * 4.盘点中
     */

    public static final int NOT_CONFIRM = 1;
    public static final int HAVE_CONFIRM = 2;
    public static final int CANCEL = 3;
    public static final int INVENTORYING = 4;

    /**
     * A separate code set that reuses the values 1 to 3, so a status of 2 equals both HAVE_CONFIRM
     * and INVENTORY_SUCCESS. Which set applies depends on the caller.
     */
    public static final int INVENTORY_IN = 1;
    public static final int INVENTORY_SUCCESS = 2;
    public static final int INVENTORY_FAIL = 3;

    public String name;
    public String time;
    public String listID;
    public String branch;
    public String bnCode;
    public String staff;
    public String num;
    public String memo;
    public String statusTxt;
    public String money;
    public int status;

    /**
     * Maps each array element to one row. Absent string keys become "", and an absent
     * confirm_status becomes 0.
     */
    public static ArrayList<InventoryListInfo> parseInventoryInfosArrWithJSONArr(JSONArray response, int page) {
        ArrayList<InventoryListInfo> infos = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            InventoryListInfo info = new InventoryListInfo();
            info.name = json.optString("inventory_name");
            info.time = json.optString("inventory_date");
            info.staff = json.optString("staff_name");
            info.branch = json.optString("branch_name");

            info.num = json.optString("num");
            info.memo = json.optString("memo");
            info.bnCode = json.optString("inventory_bn");
            info.statusTxt = json.optString("status_txt");
            info.listID = json.optString("inventory_id");
            info.status = json.optInt("confirm_status");

            // money holds the server's "difference" field unchanged as text.
            info.money = json.optString("difference");

            infos.add(info);
        }
        return infos;
    }

    public InventoryListInfo() {
        super();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.listID);
        dest.writeString(this.bnCode);
        dest.writeString(this.time);
        dest.writeString(this.statusTxt);
        dest.writeString(this.money);
        dest.writeInt(this.status);
        dest.writeString(this.num);
        dest.writeString(this.branch);
        dest.writeString(this.staff);
        dest.writeString(this.memo);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any mismatch shifts every later value into
     * the wrong field.
     */
    protected InventoryListInfo(Parcel in) {
        this.name = in.readString();
        this.listID = in.readString();
        this.bnCode = in.readString();
        this.time = in.readString();
        this.statusTxt = in.readString();
        this.money = in.readString();
        this.status = in.readInt();
        this.num = in.readString();
        this.branch = in.readString();
        this.staff = in.readString();
        this.memo = in.readString();
    }

    /**
     * Parcelable requires this so the framework can rebuild single rows and row arrays from a
     * Parcel.
     */
    public static final Creator<InventoryListInfo> CREATOR = new Creator<InventoryListInfo>() {
        @Override
        public InventoryListInfo createFromParcel(Parcel source) {
            return new InventoryListInfo(source);
        }

        @Override
        public InventoryListInfo[] newArray(int size) {
            return new InventoryListInfo[size];
        }
    };
}
