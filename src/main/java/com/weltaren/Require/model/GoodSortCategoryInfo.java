/*
 * Builds the fixed list of sort options for a goods list. Each option pairs a display name with
 * the request field "orderby" and the value to send, and the first option starts out selected, so
 * a list shown from it has the default order marked.
 */
package com.weltaren.Require.model;

import java.util.ArrayList;

public class GoodSortCategoryInfo{

   public Boolean isSelect ; //是否被选中
   public String  name ;    //显示名称
   public String  keyword;  //排序搜索字段
   public String  value ;   //实际传值

   public GoodSortCategoryInfo() {}

   /**
    * Creates a new list and new option objects on every call, so one caller changing isSelect does
    * not affect another. The order is default ("0"), price ascending ("1"), then price descending
    * ("2"), and only the first option has isSelect true.
    */
   public static ArrayList<GoodSortCategoryInfo> getSortTypeInfosArr(){

       ArrayList<GoodSortCategoryInfo> arr = new ArrayList<GoodSortCategoryInfo>();

       GoodSortCategoryInfo defaultSortCategory = new GoodSortCategoryInfo();
       defaultSortCategory.isSelect = true;
       defaultSortCategory.name     = "默认排序";
       defaultSortCategory.keyword  = "orderby";
       defaultSortCategory.value    = "0";
       arr.add(defaultSortCategory);


       GoodSortCategoryInfo firstSortCategory = new GoodSortCategoryInfo();
       firstSortCategory.isSelect = false;
       firstSortCategory.name     = "价格升序";
       firstSortCategory.value    = "1";
       firstSortCategory.keyword  = "orderby";
       arr.add(firstSortCategory);

       GoodSortCategoryInfo secondSortCategory = new GoodSortCategoryInfo();
       secondSortCategory.name = "价格降序";
       secondSortCategory.isSelect = false;
       secondSortCategory.keyword = "orderby";
       secondSortCategory.value = "2";
       arr.add(secondSortCategory);

       return arr;

   }

}
