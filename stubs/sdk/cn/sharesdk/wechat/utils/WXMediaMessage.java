// Stand-in for ShareSDK's WeChat part (vendor, no registry serves it): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
