/*
 * Builds the fixed set of ways to add a partner, each pairing a type code with a title, a subtitle
 * and a drawable for display.
 */
package com.weltaren.Partner.model;

import com.weltaren.R;

import java.util.ArrayList;

public class AddPartnerTypeInfo {
    public String title;
    public String subTitle;
    public int drawableID;
    public int type;
    public static final int DIRECT_INVITE = 1;
    public static final int CODE_INVITE = 2;
    public static final int ADD_INVITE = 3;
    /**
     * Returns a new list of three entries on each call, ordered DIRECT_INVITE, CODE_INVITE,
     * ADD_INVITE, so changing one caller's list leaves later calls unaffected.
     */
    public static ArrayList<AddPartnerTypeInfo> getLocalInfosArr() {
        ArrayList<AddPartnerTypeInfo> mInfosArr = new ArrayList<>();
        AddPartnerTypeInfo info = new AddPartnerTypeInfo();
        info.type = DIRECT_INVITE;
        info.title = "直接邀请";
        info.subTitle = "分享到微信/QQ等渠道,好友点击注册并下载登录即可成为会员。";
        info.drawableID = R.drawable.invite;
        mInfosArr.add(info);
        
        // info is reassigned to a new object before each entry; reusing the previous object would
        // make every list slot point at the same entry.
        info = new AddPartnerTypeInfo();
        info.type = CODE_INVITE;
        info.title = "二维码邀请";
        info.subTitle = "分享到微信等渠道, 好友扫一扫或长按识别二维码后注册并下载登录即可成为会员。";
        info.drawableID = R.drawable.qrcode_invite;
        mInfosArr.add(info);
        
        info = new AddPartnerTypeInfo();
        info.title = "添加会员";
        info.subTitle = "会员提供资料,代会员注册即可成为会员。";
        info.drawableID = R.drawable.add_member;
        info.type = ADD_INVITE;
        mInfosArr.add(info);
        
        return mInfosArr;
    }
}
