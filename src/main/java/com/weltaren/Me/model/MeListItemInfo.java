/*
 * Builds the grouped rows of a "me" screen: each inner list is one section, and each
 * MeListItemInfo carries a type code, a title and a drawable resource id. getMeInfosArr fixes the
 * section order and calls getMeInfoBy for each row, which fills the title and icon from the type.
 * Both read the logged-in user through UserInfo.getLoginUserInfo(), so that user should be loaded
 * before the lists are built.
 */
package com.weltaren.Me.model;

import com.weltaren.R;

import java.util.ArrayList;

public class MeListItemInfo {
    /**
     * type列表
     */
    public static final int ACCOUNT_INFO = 0;
    public static final int ACCOUNT_SETTING = 1;
    public static final int MANAGER_CHECKOUT = 2;
    public static final int PAY_METHOD = 3;
    public static final int POINT_RULE = 4;
    public static final int ABOUT_US = 5;
    public static final int sale_good = 6;
    public static final int shop_money = 8;
    public static final int become_member = 9;
    public static final int branch_info = 10;
    public static final int address = 11;
    public static final int protocol = 12;

    /**
     * Holds one of the type constants above; getMeInfoBy copies its argument here unchanged, so an
     * unknown code is kept as given.
     */
    public int type;
    /**
     * Android drawable resource id; it stays 0 for ACCOUNT_INFO and for any type without a case,
     * so code showing the icon has to allow for 0.
     */
    public int drawableRes;
    public String title;

    /**
     * Returns four sections: the account row; branch info and account setting; the cashier row,
     * only when the user's isKeeper flag is set, followed by protocol; and about. For a non-keeper
     * the third section holds just the protocol row.
     */
    public static ArrayList<ArrayList<MeListItemInfo>> getMeInfosArr(){
        ArrayList<ArrayList<MeListItemInfo>> infosArr = new ArrayList<>();
        ArrayList<MeListItemInfo> listItemInfo = new ArrayList<>();
        listItemInfo.add(getMeInfoBy(ACCOUNT_INFO));
        infosArr.add(listItemInfo);

        listItemInfo = new ArrayList<>();
        listItemInfo.add(getMeInfoBy(branch_info));
        listItemInfo.add(getMeInfoBy(ACCOUNT_SETTING));
        infosArr.add(listItemInfo);

        listItemInfo = new ArrayList<>();
        if (UserInfo.getLoginUserInfo().isKeeper){
            listItemInfo.add(getMeInfoBy(MANAGER_CHECKOUT));
        }
        listItemInfo.add(getMeInfoBy(protocol));
        infosArr.add(listItemInfo);


        listItemInfo = new ArrayList<>();
        listItemInfo.add(getMeInfoBy(ABOUT_US));
        infosArr.add(listItemInfo);

        return infosArr;
    }

    public static MeListItemInfo getMeInfoBy(int type){
        MeListItemInfo itemInfo = new MeListItemInfo();
        itemInfo.type = type;
        // Types with no case here, such as PAY_METHOD, POINT_RULE, sale_good, shop_money and
        // become_member, keep a null title and drawableRes 0.
        switch (type){
            case ACCOUNT_SETTING:
                itemInfo.title = "账号设置";
                itemInfo.drawableRes = R.drawable.me_setting;
                break;
            case MANAGER_CHECKOUT:
                itemInfo.title = "收银员";
                itemInfo.drawableRes = R.drawable.me_staff;
                break;
            case ACCOUNT_INFO:
                // The account row shows the logged-in user's branch name and gets no icon.
                itemInfo.title = UserInfo.getLoginUserInfo().branchName;
                break;
            case protocol:
                itemInfo.title = "云店协议";
                itemInfo.drawableRes = R.drawable.me_protocol;
                break;
            case ABOUT_US:
                itemInfo.title = "关于贝王云店";
                itemInfo.drawableRes = R.drawable.me_about;
                break;
            case address:
                itemInfo.title = "地址管理";
                itemInfo.drawableRes = R.drawable.me_address;
                break;
            case branch_info:
                itemInfo.title = "门店信息";
                itemInfo.drawableRes = R.drawable.me_branch_info;
                break;
        }
        return itemInfo;
    }
}
