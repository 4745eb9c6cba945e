// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): only its NAME, as OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
