/*
 * Sorts a list of report menu entries into three groups by each entry's "url" key, and tags each
 * entry with an int type code. The parser always returns three lists in the fixed order wealth,
 * rank, report, so callers can index them as 0, 1 and 2 even when the input is null or empty. An
 * entry is dropped if its url is not one of the recognised values, or if its "disabled" value is
 * not exactly "false".
 */
package com.weltaren.Report.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTypeListInfo {
    /**
     * Filled from the JSON "image" key, not "url"; the "url" key only chooses the type and the
     * group.
     */
    public String url;
    public String name;
    public String subTitle;

    /**
     * The default 0 is not one of the constants below; the parser replaces it with one of them
     * before it adds an entry.
     */
    public int type = 0;
    /**
     * Type codes set by the parser. The values 7 to 10 are the same numbers that
     * ShopWealthListInfo and StaffReportListInfo branch on.
     */
    public final static int baby = 1;
    public final static int shop = 2;
    public final static int member = 3;
    public final static int sale = 4;
    public final static int team = 5;
    public final static int bill = 6;
    public final static int shopWealth = 7;
    public final static int shopDeposit = 8;
    public final static int shopPoint = 9;
    public final static int shopAction = 10;
    public final static int singleIncome = 11;

    /**
     * Each group keeps input order. For example, elements with url "finance", "staffrank" and
     * "account", all with disabled "false", come back as [[finance], [staffrank], [account]].
     */
    public static ArrayList<ArrayList<ReportTypeListInfo>> parseStaffReportTypeInfosArr(JSONArray array)
    {
        ArrayList<ArrayList<ReportTypeListInfo>> returnData = new ArrayList<>();
        ArrayList<ReportTypeListInfo> reportTypeListInfosRank = new ArrayList<>();
        ArrayList<ReportTypeListInfo> reportTypeListInfosReport = new ArrayList<>();
        ArrayList<ReportTypeListInfo> reportTypeListInfosWealth = new ArrayList<>();
        if (array != null && array.length() != 0)
        {
            for (int i = 0;i<array.length();i++)
            {
                JSONObject jsonObject = array.optJSONObject(i);
                String type = jsonObject.optString("url");
                ReportTypeListInfo reportTypeListInfo = new ReportTypeListInfo();
                reportTypeListInfo.url = jsonObject.optString("image");
                reportTypeListInfo.name = jsonObject.optString("name");
                reportTypeListInfo.subTitle = jsonObject.optString("title");
                // optString yields "" for a missing key, and "" fails the equals("false") test, so
                // an entry without the flag is left out.
                String disabled = jsonObject.optString("disabled");
                switch (type) {
                    // The rank group gets staffrank, branchrank and addmemrank.
                    case "staffrank": {
                        reportTypeListInfo.type = baby;
                        if (disabled.equals("false")) {
                            reportTypeListInfosRank.add(reportTypeListInfo);
                        }
                    } break;
                    case "branchrank": {
                        reportTypeListInfo.type = shop;
                        if (disabled.equals("false")) {
                            reportTypeListInfosRank.add(reportTypeListInfo);
                        }
                    } break;
                    case "addmemrank": {
                        reportTypeListInfo.type = member;
                        if (disabled.equals("false")) {
                            reportTypeListInfosRank.add(reportTypeListInfo);
                        }
                    } break;
                    // The report group gets getreport, recommendreport and account.
                    case "getreport": {
                        reportTypeListInfo.type = sale;
                        if (disabled.equals("false")) {
                            reportTypeListInfosReport.add(reportTypeListInfo);
                        }
                    } break;
                    case "recommendreport": {
                        reportTypeListInfo.type = team;
                        if (disabled.equals("false")) {
                            reportTypeListInfosReport.add(reportTypeListInfo);
                        }
                    } break;
                    // The wealth group gets finance, branchdoposit, reconcilia and daymanage.
                    case "finance": {
                        reportTypeListInfo.type = shopWealth;
                        if (disabled.equals("false")) {
                            reportTypeListInfosWealth.add(reportTypeListInfo);
                        }
                    } break;
                    case "account": {
                        reportTypeListInfo.type = bill;
                        if (disabled.equals("false")) {
                            reportTypeListInfosReport.add(reportTypeListInfo);
                        }
                    } break;
                    case "branchdoposit": {
                        reportTypeListInfo.type = shopDeposit;
                        if (disabled.equals("false")) {
                            reportTypeListInfosWealth.add(reportTypeListInfo);
                        }
                    } break;

                    case "reconcilia":{
                        reportTypeListInfo.type = shopAction;
                        if (disabled.equals("false")) {
                            reportTypeListInfosWealth.add(reportTypeListInfo);
                        }
                    }break;

                    case "daymanage":{
                        reportTypeListInfo.type = singleIncome;
                        if (disabled.equals("false")) {
                            reportTypeListInfosWealth.add(reportTypeListInfo);
                        }
                    }break;
                }
            }
        }
        // The order of these adds sets each group's index in the result, so changing it shifts the
        // index every caller uses.
        returnData.add(reportTypeListInfosWealth);
        returnData.add(reportTypeListInfosRank);
        returnData.add(reportTypeListInfosReport);
        return returnData;
    }
}
