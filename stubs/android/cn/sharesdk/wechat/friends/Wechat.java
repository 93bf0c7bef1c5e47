// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends): a small replacement
// written from the app's calls. Only its name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
