/*
 * Builds a new list holding two time-range choices, 近7天 then 近30天, both unselected; each call
 * returns a fresh list, so selecting an entry never changes later calls.
 */
package com.weltaren.WealthBill.model;

import java.util.ArrayList;

public class TimeSelectInfo {

    public String title;
    public Boolean isSelect;

    public static ArrayList<TimeSelectInfo> getLocalInfosArr () {
        ArrayList<TimeSelectInfo> infosArr = new ArrayList<>();
        TimeSelectInfo info7 = new TimeSelectInfo();
        info7.title = "近7天";
        info7.isSelect = false;
        infosArr.add(info7);

        TimeSelectInfo info30 = new TimeSelectInfo();
        info30.title = "近30天";
        info30.isSelect = false;
        infosArr.add(info30);
        return infosArr;
    }
}
