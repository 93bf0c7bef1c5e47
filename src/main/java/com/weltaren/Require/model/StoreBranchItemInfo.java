/*
 * Reads one store branch from a JSON object in its constructor. It copies text fields directly and
 * supplies fallbacks: a placeholder text when the distance is missing, and empty strings for
 * coordinates that are absent or the literal text "null".
 */
package com.weltaren.Require.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class StoreBranchItemInfo{

    public String branchID ;// 门店id
    public String branchName ;// 门店名称
    public String memo ;// 备注
    public String province ;// 省
    public String city ;// 市
    public String area ;// 区
    public String address ;// 地址
    public String areaValueID ;// 地区编码
    public String distance ;// 距离，无数据时为"无距离信息"
    public String uname ;// 用户名
    public String mobile;// 电话

    public String latitude; // 纬度
    public String longitude; //经度
    public String logo; //头像
    public String openTime;// 服务时间

    public StoreBranchItemInfo ( JSONObject tempJsonObject ) {

        this.branchID = tempJsonObject.optString("branch_id");
        this.branchName = tempJsonObject.optString("name");
        this.memo     = tempJsonObject.optString("memo");
        this.province = tempJsonObject.optString("province");
        this.city     = tempJsonObject.optString("city");
        this.area     = tempJsonObject.optString("area");
        this.address  = tempJsonObject.optString("address");
        this.areaValueID = tempJsonObject.optString("value");
        // When "distance" is absent or empty, the field holds the placeholder "无距离信息" instead of
        // "".
        this.distance    = TextUtils.isEmpty(tempJsonObject.optString("distance")) ? "无距离信息" : tempJsonObject.optString("distance") ;
        this.uname       = tempJsonObject.optString("uname");
        this.mobile      = tempJsonObject.optString("mobile");

        String latitudeText = tempJsonObject.optString("store_lat");
        String longitudeText = tempJsonObject.optString("store_lnt");

        // Defaults set before the checks make both coordinates end as "", never null, whenever the
        // JSON value is rejected.
        this.latitude = "";
        this.longitude = "";

        // Example: a missing "store_lat" or the text "null" leaves latitude as "", while "31.2" is
        // kept as given. The same rule applies to longitude below.
        if (!TextUtils.isEmpty(latitudeText) && !latitudeText.equals("null")) {
            this.latitude = latitudeText;
        }

        if (!TextUtils.isEmpty(longitudeText) && !longitudeText.equals("null")) {
            this.longitude = longitudeText;
        }

        this.logo = tempJsonObject.optString("stroelogo");
        this.openTime = tempJsonObject.optString("opentime");

    }

}
