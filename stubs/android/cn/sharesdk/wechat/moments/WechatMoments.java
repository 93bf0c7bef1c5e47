// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments): a small replacement
// written from the app's calls. Only its name is used.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
