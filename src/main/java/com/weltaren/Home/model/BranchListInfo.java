/*
 * Turns the branch list JSON array into BranchListInfo objects, one for each element in the same
 * order, keeping each branch's id and name.
 */
package com.weltaren.Home.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One branch (store) of the branch list from pos.cartweb.branch_list.
 */
public class BranchListInfo {
    public String branchID;
    public String branchName;

    /**
     * Returns an empty list for null input.
     */
    public static ArrayList<BranchListInfo> branchListInfosArrByJSONArr(JSONArray array) {
        ArrayList<BranchListInfo> infosArr = new ArrayList<>();
        if (array == null) {
            return infosArr;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            BranchListInfo info = new BranchListInfo();
            // optString yields "" when "branch_id" or "name" is missing, so these fields are never
            // null.
            info.branchID = object.optString("branch_id");
            info.branchName = object.optString("name");
            infosArr.add(info);
        }
        return infosArr;
    }
}
