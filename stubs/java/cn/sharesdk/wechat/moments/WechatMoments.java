// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments): only its NAME, as OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
