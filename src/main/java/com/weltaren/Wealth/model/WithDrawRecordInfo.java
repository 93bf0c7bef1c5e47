/*
 * Holds one withdrawal record and lets it pass between Android components as a Parcelable. The
 * static parser builds one instance per JSON element. writeToParcel and the Parcel constructor
 * must handle the fields in the same sequence: listID, name, content, tax, cost, time, status,
 * remark, money. Adding or moving a field therefore means changing both in step.
 */
package com.weltaren.Wealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithDrawRecordInfo implements Parcelable {
    public String listID;
    public String name;     //name
    public String content;  //详情
    public String tax;     //税
    public String cost;    //花费
    public String time;    //时间
    /**
     * Filled from has_op with optInt, so a missing or non-numeric value becomes 0.
     */
    public int status;     //状态
    public String remark;  //备注
    public String money;   //额度


    /**
     * Keeps the array order, and an empty array gives an empty list; missing string keys become
     * empty strings.
     */
    public static ArrayList<WithDrawRecordInfo> parseWithDrawRecordInfosArr(final JSONArray product) {
        final ArrayList<WithDrawRecordInfo> WithDrawRecordInfoArr = new ArrayList<WithDrawRecordInfo>();
        for (int i = 0; i < product.length(); i++) {
            JSONObject object = product.optJSONObject(i);
            WithDrawRecordInfo info = new WithDrawRecordInfo();
            info.listID = object.optString("id");
            // name and content hold the first bank name and bank number fields of the record.
            info.name = object.optString("bank_name1");
            info.content = object.optString("bank_num1");
            info.tax = object.optString("tax_money");
            info.cost = object.optString("fee_money");
            info.time = object.optString("create_time");
            info.remark = object.optString("remark");
            info.status = object.optInt("has_op");
            info.money = object.optString("amount");
            WithDrawRecordInfoArr.add(info);
        }
        return WithDrawRecordInfoArr;
    }


    public WithDrawRecordInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two string reads would silently
     * swap their values, and moving readInt would misalign every field after it.
     */
    protected WithDrawRecordInfo(Parcel in) {
        listID = in.readString();
        name = in.readString();
        content = in.readString();
        tax = in.readString();
        cost = in.readString();
        time = in.readString();
        status = in.readInt();
        remark = in.readString();
        money = in.readString();
    }

    /**
     * The Parcelable framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<WithDrawRecordInfo> CREATOR = new Creator<WithDrawRecordInfo>() {
        @Override
        public WithDrawRecordInfo createFromParcel(Parcel in) {
            return new WithDrawRecordInfo(in);
        }

        @Override
        public WithDrawRecordInfo[] newArray(int size) {
            return new WithDrawRecordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor expects.
        dest.writeString(listID);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(tax);
        dest.writeString(cost);
        dest.writeString(time);
        dest.writeInt(status);
        dest.writeString(remark);
        dest.writeString(money);
    }
}
