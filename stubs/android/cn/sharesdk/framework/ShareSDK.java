// Stand-in for ShareSDK (cn.sharesdk.framework): a small replacement written from the app's calls.
// Plain stand-in: there is no share service here, so a platform shares nothing (see Platform).
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
