/*
 * Builds fixed lists of filter sections for a numeric screen type, where each section has a
 * heading, a key and options that all start unselected. Types 4 and 6 share a payment-method
 * section, and type 4 adds a six-entry pay status section. Types 2 and 7 get a review status
 * section, type 5 an in/out stock status section, and type 3 a shipping section plus a nine-entry
 * pay status section. Any other type yields an empty list.
 */
package com.weltaren.Me.model;

import java.util.ArrayList;

public class FilterSectionModel {

    /**
     * sectionTitle is the heading shown, and key names the section, for example "payment" or
     * "pay_status".
     */
    public String sectionTitle;
    public String key;
    public ArrayList<FilterContentModel> contentArrayList;

    /**
     * A new list and new options are built on every call, so toggling isSelect in one result never
     * affects another.
     */
    public static ArrayList<FilterSectionModel> getFilterSectionInfosArr(int type) {

        ArrayList<FilterSectionModel> list = new ArrayList<>();

        // The cases are hex literals; 0x003 is simply 3.
        switch (type) {

            // Types 4 and 6 fall into the same branch and share the payment-method section.
            case 0x04:
            case 0x06:
                FilterSectionModel section1 = new FilterSectionModel();
                section1.sectionTitle = "收款方式";
                section1.key = "payment";
                section1.contentArrayList = new ArrayList<>();

                FilterContentModel section1Content1 = new FilterContentModel();
                section1Content1.isSelect = false;
                section1Content1.value = "wxcardpay";
                section1Content1.title = "微信";
                section1.contentArrayList.add(section1Content1);

                FilterContentModel section1Content2 = new FilterContentModel();
                section1Content2.isSelect = false;
                section1Content2.value = "alicardpay";
                section1Content2.title = "支付宝";
                section1.contentArrayList.add(section1Content2);

                FilterContentModel section1Content3 = new FilterContentModel();
                section1Content3.isSelect = false;
                section1Content3.value = "xianjin";
                section1Content3.title = "现金";
                section1.contentArrayList.add(section1Content3);

                FilterContentModel section1Content4 = new FilterContentModel();
                section1Content4.isSelect = false;
                section1Content4.value = "deposit";
                section1Content4.title = "预存款";
                section1.contentArrayList.add(section1Content4);

                FilterContentModel section1Content5 = new FilterContentModel();
                section1Content5.isSelect = false;
                section1Content5.value = "shuaka";
                section1Content5.title = "刷卡";
                section1.contentArrayList.add(section1Content5);

                list.add(section1);

                // Only type 4 gets the extra pay status section after the shared one.
                if (type == 0x04) {

                    FilterSectionModel section2 = new FilterSectionModel();
                    section2.sectionTitle = "支付状态";
                    section2.key = "pay_status";
                    section2.contentArrayList = new ArrayList<>();
                    // Values are the loop index as text, "0" to "5", and each title is chosen by
                    // the same index.
                    for (int i=0;i<6;i++) {
                        FilterContentModel content = new FilterContentModel();
                        content.isSelect = false;
                        content.value = i+"";
                        switch (i) {
                            case 0:
                                content.title = "未支付";
                                break;
                            case 1:
                                content.title = "已支付";
                                break;
                            case 2:
                                content.title = "已付款到担保方";
                                break;
                            case 3:
                                content.title = "部分付款";
                                break;
                            case 4:
                                content.title = "部分退款";
                                break;
                            case 5:
                                content.title = "全额退款";
                                break;
                        }
                        section2.contentArrayList.add(content);
                    }
                    list.add(section2);
                }
                break;


            // The values "loading", "success" and "fail" are the same strings that
            // ApplyStaffListInfo maps to its status codes.
            case 0x02:
            case 0x07:
                FilterSectionModel section3 = new FilterSectionModel();
                section3.sectionTitle = "审核状态";
                section3.key = "type";
                section3.contentArrayList = new ArrayList<>();

                FilterContentModel section3Content1 = new FilterContentModel();
                section3Content1.isSelect = false;
                section3Content1.title = "正在审核";
                section3Content1.value = "loading";
                section3.contentArrayList.add(section3Content1);

                FilterContentModel section3Content2 = new FilterContentModel();
                section3Content2.isSelect = false;
                section3Content2.title = "审核成功";
                section3Content2.value = "success";
                section3.contentArrayList.add(section3Content2);

                FilterContentModel section3Content3 = new FilterContentModel();
                section3Content3.isSelect = false;
                section3Content3.title = "审核失败";
                section3Content3.value = "fail";
                section3.contentArrayList.add(section3Content3);

                list.add(section3);
                break;

            case 0x05://出入库状态

                FilterSectionModel section4 = new FilterSectionModel();
                section4.sectionTitle = "出入库状态";
                section4.key = "iso_status";
                section4.contentArrayList = new ArrayList<>();
                // Runs from 1 to 4, so the values are "1" to "4" with no "0" entry, unlike the pay
                // status lists.
                for (int i=1;i<5;i++) {
                    FilterContentModel content = new FilterContentModel();
                    content.isSelect = false;
                    switch (i) {
                        case 1:
                            content.title = "未出/入库";
                            break;
                        case 2:
                            content.title = "部分出/入库";
                            break;
                        case 3:
                            content.title = "已出/入库";
                            break;
                        case 4:
                            content.title = "已取消";
                            break;
                    }
                    content.value = i+"";
                    section4.contentArrayList.add(content);
                }
                list.add(section4);
                break;

            case 0x003://配送方式、支付状态

                FilterSectionModel section5 = new FilterSectionModel();
                section5.sectionTitle = "配送方式";
                section5.key = "shipping";
                section5.contentArrayList = new ArrayList<>();

                // The shipping options use the same text for value and title.
                FilterContentModel section5Content1 = new FilterContentModel();
                section5Content1.isSelect = false;
                section5Content1.value = "门店自提";
                section5Content1.title = "门店自提";
                section5.contentArrayList.add(section5Content1);

                FilterContentModel section5Content2 = new FilterContentModel();
                section5Content2.isSelect = false;
                section5Content2.value = "快递发货";
                section5Content2.title = "快递发货";
                section5.contentArrayList.add(section5Content2);

                list.add(section5);

                // Shares the "pay_status" key with the type 4 list but has nine entries, "0" to
                // "8"; code 2 has a different title here, and codes 6 to 8 exist only in this
                // list.
                FilterSectionModel section6 = new FilterSectionModel();
                section6.sectionTitle = "支付状态";
                section6.key = "pay_status";
                section6.contentArrayList = new ArrayList<>();
                for (int i=0;i<9;i++) {
                    FilterContentModel content = new FilterContentModel();
                    content.isSelect = false;
                    content.value = i+"";
                    switch (i) {
                        case 0:
                            content.title = "未支付";
                            break;
                        case 1:
                            content.title = "已支付";
                            break;
                        case 2:
                            content.title = "处理中";
                            break;
                        case 3:
                            content.title = "部分付款";
                            break;
                        case 4:
                            content.title = "部分退款";
                            break;
                        case 5:
                            content.title = "全额退款";
                            break;
                        case 6:
                            content.title = "退款申请中";
                            break;
                        case 7:
                            content.title = "退款中";
                            break;
                        case 8:
                            content.title = "支付中";
                            break;
                    }
                    section6.contentArrayList.add(content);
                }
                list.add(section6);
                break;
        }
        // Empty for any type without a case.
        return list;
    }

}
