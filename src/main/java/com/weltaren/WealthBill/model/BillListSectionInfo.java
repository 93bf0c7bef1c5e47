/*
 * Groups bills under a time label: the caller supplies the label and the array, and the bills are
 * parsed by BillListContentInfo. The sections can then be counted as one flat total.
 */
package com.weltaren.WealthBill.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class BillListSectionInfo {

    public String sectionTime;  // 每组账单时间
    public ArrayList<BillListContentInfo> infosArr;

    // 反序列化账单， 从第一级提取时间，第二级反序列化数组
    public static BillListSectionInfo parseBillListSectionInfo (String time, JSONArray jsonArray) {
        BillListSectionInfo billListSectionInfo = new BillListSectionInfo();
        // 提取时间
        billListSectionInfo.sectionTime = time;
        // 反序列化账单
        billListSectionInfo.infosArr = BillListContentInfo.parseInfosArrBy(jsonArray);

        return billListSectionInfo;
    }

    /**
     * Adds up the bill counts of all sections, e.g. sections holding 3 and 5 bills give 8. An
     * empty section list gives 0.
     */
    public static int getCurrentBillTotalCountBy (ArrayList<BillListSectionInfo> sectionsArr) {
        int count = 0;
        for (int i = 0; i < sectionsArr.size(); i++) {
            ArrayList<BillListContentInfo> billListContentInfo = sectionsArr.get(i).infosArr;
            count += billListContentInfo.size();
        }
        return count;
    }
}
