/*
 * Turns a spec object whose keys are numeric strings starting at "11" into a list of spec choices.
 */
package com.weltaren.OpenOrder.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpecValueInfo {

    public String name;    //规格名称显示
    public String value;   //规格参数
    public String goodID;  //商品id

    public Boolean isSelect;

    public static ArrayList<SpecValueInfo>parseSepcValueInfoArr(JSONObject object){
        ArrayList<SpecValueInfo> infosArr = new ArrayList<SpecValueInfo>();

        // Scans keys from 11 up to 11 plus the object's size minus one; for example, an object of
        // size 2 is scanned at keys "11" and "12", and any key that is not an object is skipped.
        for (int i = 11; i < object.length() + 11; i++) {
            JSONObject spec_desc = object.optJSONObject(String.valueOf(i));
            if(spec_desc != null){
                SpecValueInfo specInfo = new SpecValueInfo();

                // Only the entry at key "11" starts selected, so if that key is absent no entry is
                // selected.
                specInfo.isSelect =  i == 11 ? true :  false;
                specInfo.name = spec_desc.optString("spec_value");
                specInfo.goodID = spec_desc.optString("good_id");
                specInfo.value = spec_desc.optString("color");
                infosArr.add(specInfo);
            }

        }
        return infosArr;
    }
}
