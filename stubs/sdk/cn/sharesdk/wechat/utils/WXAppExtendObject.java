// Stand-in for ShareSDK's WeChat part (vendor, no registry serves it): an app message's payload.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
