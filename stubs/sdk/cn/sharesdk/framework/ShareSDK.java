// Stand-in for Mob ShareSDK (a vendor share/sign-in SDK that no registry serves): one Platform per
// name for the whole process, so a sign-in stays readable after it completes.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Facebook.NAME.equals(name)) platform = new Facebook();
            else if (GooglePlus.NAME.equals(name)) platform = new GooglePlus();
            else if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
            else if (QQ.NAME.equals(name)) platform = new QQ();
            else if (QZone.NAME.equals(name)) platform = new QZone();
            else if (Twitter.NAME.equals(name)) platform = new Twitter();
            else if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        Platform platform = getPlatform(name);
        if (platform != null) {
            platform.setDevInfo(info);
        }
    }
}
