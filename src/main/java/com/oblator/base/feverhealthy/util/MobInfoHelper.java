package com.oblator.base.feverhealthy.util;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.oblator.base.feverhealthy.ui.bean.MobResult;

import java.util.HashMap;

public class MobInfoHelper {

    /**
     * Registers each platform's settings from the server result, in this order. A null DTO throws
     * partway through and leaves the earlier platforms registered. Map keys are case-sensitive and
     * must match ShareSDK's field names exactly.
     */
    public static void configureShareSdk(MobResult registerBean) {
        //Weibo
        HashMap<String, Object> sinaWeiboMap = new HashMap<>();
        MobResult.WbMapDTO wbMap = registerBean.getWbMap();
        sinaWeiboMap.put("Id", wbMap.getId());
        sinaWeiboMap.put("SortId", wbMap.getSortId());
        sinaWeiboMap.put("AppKey", wbMap.getAppKey());
        sinaWeiboMap.put("AppSecret", wbMap.getAppSecret());
        sinaWeiboMap.put("CallbackUri", wbMap.getCallbackUri());
        sinaWeiboMap.put("ShareByAppClient", wbMap.getShareByAppClient());
        sinaWeiboMap.put("Enable", wbMap.getEnable());
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, sinaWeiboMap);

        //QQ Space
        HashMap<String, Object> qZoneMap = new HashMap<>();
        MobResult.QZMapDTO qzMap = registerBean.getQZMap();
        qZoneMap.put("Id", qzMap.getId());
        qZoneMap.put("SortId", qzMap.getSortId());
        qZoneMap.put("AppId", qzMap.getAppId());
        qZoneMap.put("AppKey", qzMap.getAppKey());
        qZoneMap.put("ShareByAppClient", qzMap.getShareByAppClient());
        qZoneMap.put("BypassApproval", qzMap.getBypassApproval());
        qZoneMap.put("Enable", qzMap.getEnable());
        ShareSDK.setPlatformDevInfo(QZone.NAME, qZoneMap);
        //Wechat
        HashMap<String, Object> wechatMap = new HashMap<>();
        MobResult.WxchatMapDTO wxchatMap = registerBean.getWxchatMap();
        wechatMap.put("Id", wxchatMap.getId());
        wechatMap.put("SortId", wxchatMap.getSortId());
        wechatMap.put("AppId", wxchatMap.getAppId());
        wechatMap.put("AppSecret", wxchatMap.getAppSecret());
        // Unlike the other keys, "userName" and "path" start lowercase.
        wechatMap.put("userName", wxchatMap.getUserName());
        wechatMap.put("path", wxchatMap.getPath());
        wechatMap.put("WithShareTicket", wxchatMap.getWithShareTicket());
        wechatMap.put("MiniprogramType", wxchatMap.getMiniprogramType());
        wechatMap.put("BypassApproval", wxchatMap.getBypassApproval());
        wechatMap.put("Enable", wxchatMap.getEnable());
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap);

        //Wechat Moments
        HashMap<String, Object> wechatMomentsMap = new HashMap<>();
        MobResult.WxMomentMapDTO wxMomentMap = registerBean.getWxMomentMap();
        wechatMomentsMap.put("Id", wxMomentMap.getId());
        wechatMomentsMap.put("SortId", wxMomentMap.getSortId());
        wechatMomentsMap.put("AppId", wxMomentMap.getAppId());
        wechatMomentsMap.put("AppSecret", wxMomentMap.getAppSecret());
        wechatMomentsMap.put("BypassApproval", wxMomentMap.getBypassApproval());
        wechatMomentsMap.put("Enable", wxMomentMap.getEnable());
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMomentsMap);

        //QQ
        HashMap<String, Object> qqMap = new HashMap<>();
        // QQ gets AppId and AppSecret, while QZone gets AppId and AppKey.
        MobResult.QqMapDTO wxqqMap = registerBean.getQqMap();
        qqMap.put("Id", wxqqMap.getId());
        qqMap.put("SortId", wxqqMap.getSortId());
        qqMap.put("AppId", wxqqMap.getAppId());
        qqMap.put("AppSecret", wxqqMap.getAppSecret());
        qqMap.put("ShareByAppClient", wxqqMap.getShareByAppClient());
        qqMap.put("BypassApproval", wxqqMap.getBypassApproval());
        qqMap.put("Enable", wxqqMap.getEnable());

        ShareSDK.setPlatformDevInfo(QQ.NAME, qqMap);

        //Facebook
        HashMap<String, Object> facebookMap = new HashMap<>();
        MobResult.FbMapDTO wxfbMap = registerBean.getFbMap();
        facebookMap.put("Id", wxfbMap.getId());
        facebookMap.put("SortId", wxfbMap.getSortId());
        facebookMap.put("AppKey", wxfbMap.getAppKey());
        facebookMap.put("AppSecret", wxfbMap.getAppSecret());
        // "officialVersion" and "faceBookLoginProtocolScheme" are set only for Facebook.
        facebookMap.put("officialVersion", wxfbMap.getOfficialVersion());
        facebookMap.put("faceBookLoginProtocolScheme", wxfbMap.getFaceBookLoginProtocolScheme());
        facebookMap.put("CallbackUri", wxfbMap.getCallbackUri());
        facebookMap.put("ShareByAppClient", wxfbMap.getShareByAppClient());
        facebookMap.put("Enable", wxfbMap.getEnable());
        ShareSDK.setPlatformDevInfo(Facebook.NAME, facebookMap);

        //Twitter
        HashMap<String, Object> twitterMap = new HashMap<>();
        MobResult.TwMapDTO wxtwMap = registerBean.getTwMap();
        twitterMap.put("Id", wxtwMap.getId());
        twitterMap.put("SortId", wxtwMap.getSortId());
        twitterMap.put("AppKey", wxtwMap.getAppKey());
        twitterMap.put("AppSecret", wxtwMap.getAppSecret());
        twitterMap.put("CallbackUri", wxtwMap.getCallbackUri());
        twitterMap.put("ShareByAppClient", wxtwMap.getShareByAppClient());
        twitterMap.put("Enable", wxtwMap.getEnable());
        // "IsUseV2" is set only for Twitter.
        twitterMap.put("IsUseV2", wxtwMap.getIsUseV2());
        ShareSDK.setPlatformDevInfo(Twitter.NAME, twitterMap);

        //GooglePlus
        HashMap<String, Object> googleMap = new HashMap<>();
        // Google gets no secret, only AppId and CallbackUri.
        MobResult.GpMapDTO wxgpMap = registerBean.getGpMap();
        googleMap.put("Id", wxgpMap.getId());
        googleMap.put("SortId", wxgpMap.getSortId());
        googleMap.put("AppId", wxgpMap.getAppId());
        googleMap.put("CallbackUri", wxgpMap.getCallbackUri());
        googleMap.put("ShareByAppClient", wxgpMap.getShareByAppClient());
        googleMap.put("Enable", wxgpMap.getEnable());
        ShareSDK.setPlatformDevInfo(GooglePlus.NAME, googleMap);
    }

}
