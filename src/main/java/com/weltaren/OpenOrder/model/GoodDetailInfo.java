/*
 * Builds the detail of one good from a response whose product data sits under
 * "page_product_basic", with optional gift, price list and image data.
 */
package com.weltaren.OpenOrder.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodDetailInfo {

    public String goodID;
    public String goodName;
    public String productID;
    public String price;
    public String canChangeLevel;
    public String consumePoint;
    public String store;
    public String brief;
    public JSONArray spec;
    public String marketPrice;
    public String sale;
    public String unit;
    public String webContent;
    public Boolean isFav;
    public String marketPriceTitle;
    public Boolean isShowWeb;

    public ArrayList<String> bannerArr;

    public static GoodDetailInfo getGoodDetailInfoWithJSONObject(JSONObject object){
        GoodDetailInfo infos  = new GoodDetailInfo();
        JSONObject event = object.optJSONObject("page_product_basic");
        JSONObject gift = event.optJSONObject("gift");
        // Starts empty so the level names below can be appended; with no gift or no level data it
        // stays empty.
        infos.canChangeLevel = new String();
        infos.unit = event.optString("unit");
        // "brief2" is the default brief, and it is replaced by the gift's brief when a gift object
        // is present.
        infos.brief = event.optString("brief2");
        if(gift != null){
            infos.consumePoint = gift.optString("consume_score");
            JSONArray array = gift.optJSONArray("member_lv_data");
            infos.brief = gift.optString("brief");

            if(array != null && array.length() != 0){
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Names are joined with "、" and no separator after the last one; for levels A,
                    // B and C the result is "A、B、C".
                    if(i == array.length() -1){
                        infos.canChangeLevel = infos.canChangeLevel + obj.optString("name");
                    }else {
                        infos.canChangeLevel = infos.canChangeLevel + obj.optString("name") + "、";
                    }

                }
            }
        }

        infos.store = event.optString("store");
        infos.goodID = event.optString("goods_id");
        infos.productID = event.optString("product_id");
        infos.spec = event.optJSONArray("spec");

        infos.sale = event.optString("buy_count");

        JSONArray imageArr = event.optJSONArray("images");
        infos.bannerArr = new ArrayList<String>();

        for (int i = 0; i < imageArr.length(); i++) {
            infos.bannerArr.add(imageArr.optString(i));
        }

        infos.goodName = event.optString("title");

        JSONObject infoObj = event.optJSONObject("price_list");
        JSONObject marketObj = infoObj.optJSONObject("mktprice");
        // A missing "mktprice" object leaves both the market price title and the market price as
        // empty strings.
        infos.marketPriceTitle = marketObj == null ? "":marketObj.optString("name");
        infos.marketPrice = marketObj == null ? "":marketObj.optString("format");

        JSONObject priceObj = infoObj.optJSONObject("show");
        infos.price = priceObj.optString("format");
        infos.webContent = event.optString("intro");

        JSONArray webArr = event.optJSONArray("wxprointro");
        // True only when "wxprointro" is a non-empty array.
        infos.isShowWeb = webArr == null || webArr.length() == 0 ? false : true;
        // True only when "isfav" is the string "true"; any other value, or none, gives false.
        infos.isFav = object.optString("isfav").equals("true");
        return infos;
    }
}
