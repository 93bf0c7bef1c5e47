/*
 * Holds an icon resource ID with amount, time and name strings, and makes them Parcelable so an
 * instance can pass between Android components.
 */
package com.weltaren.Report.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleDayOtherInfo implements Parcelable {
    public SingleDayOtherInfo()
    {

    }
    public static final Creator<SingleDayOtherInfo> CREATOR = new Creator<SingleDayOtherInfo>() {
        @Override
        public SingleDayOtherInfo createFromParcel(Parcel in) {
            return new SingleDayOtherInfo(in);
        }

        @Override
        public SingleDayOtherInfo[] newArray(int size) {
            return new SingleDayOtherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, then the three strings. The Parcel constructor must read in this
        // same order, or the values land in the wrong fields.
        dest.writeInt(icon);
        dest.writeString(amount);
        dest.writeString(time);
        dest.writeString(name);
    }

    protected SingleDayOtherInfo(Parcel in) {
        icon = in.readInt();
        amount = in.readString();
        time = in.readString();
        name = in.readString();
    }

    public int icon;
    public String amount;
    public String time;
    public String name;
}
