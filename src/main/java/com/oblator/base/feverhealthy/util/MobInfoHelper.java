/*
 * Copies sharing-platform settings from a MobResult into ShareSDK. configureShareSdk reads one
 * sub-object per platform and copies its getter values into a fresh map under the key names used
 * here. It then registers that map with ShareSDK.setPlatformDevInfo under the platform class's
 * NAME. The eight platforms are handled one after another in a set order, and each block is
 * independent of the others.
 */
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
     * All eight sub-objects of registerBean must be non-null, because each is dereferenced without
     * a check. A null one throws a NullPointerException, which leaves every platform after it
     * unregistered while those before it stay registered. Values are passed on exactly as the
     * getters return them, with no defaulting or validation.
     */
    public static void configureShareSdk(MobResult registerBean) {
        //Weibo
        HashMap<String, Object> sinaWeiboMap = new HashMap<>();
        // Each platform gets its own new map, so no key from one block carries into another. Map
        // keys are case-sensitive strings, so their spelling here is what ShareSDK receives.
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
        // The QZone entry carries AppId and AppKey instead of an AppSecret, plus a BypassApproval
        // flag that the Weibo entry lacks.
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
        // userName and path are lower camel case while the other Wechat keys start with a capital
        // letter. They are copied exactly as spelled.
        wechatMap.put("userName", wxchatMap.getUserName());
        wechatMap.put("path", wxchatMap.getPath());
        wechatMap.put("WithShareTicket", wxchatMap.getWithShareTicket());
        wechatMap.put("MiniprogramType", wxchatMap.getMiniprogramType());
        wechatMap.put("BypassApproval", wxchatMap.getBypassApproval());
        wechatMap.put("Enable", wxchatMap.getEnable());
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap);

        //Wechat Moments
        HashMap<String, Object> wechatMomentsMap = new HashMap<>();
        // The Moments entry has the same AppId and AppSecret keys as the Wechat entry, read from
        // its own sub-object. It has none of the userName, path or mini-program fields.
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
        // The local is named qqMapDto because qqMap already names the HashMap being filled.
        MobResult.QqMapDTO qqMapDto = registerBean.getQqMap();
        qqMap.put("Id", qqMapDto.getId());
        qqMap.put("SortId", qqMapDto.getSortId());
        qqMap.put("AppId", qqMapDto.getAppId());
        qqMap.put("AppSecret", qqMapDto.getAppSecret());
        qqMap.put("ShareByAppClient", qqMapDto.getShareByAppClient());
        qqMap.put("BypassApproval", qqMapDto.getBypassApproval());
        qqMap.put("Enable", qqMapDto.getEnable());

        ShareSDK.setPlatformDevInfo(QQ.NAME, qqMap);

        //Facebook
        HashMap<String, Object> facebookMap = new HashMap<>();
        MobResult.FbMapDTO fbMap = registerBean.getFbMap();
        facebookMap.put("Id", fbMap.getId());
        facebookMap.put("SortId", fbMap.getSortId());
        facebookMap.put("AppKey", fbMap.getAppKey());
        facebookMap.put("AppSecret", fbMap.getAppSecret());
        // Facebook is the only entry with the officialVersion and faceBookLoginProtocolScheme
        // keys.
        facebookMap.put("officialVersion", fbMap.getOfficialVersion());
        facebookMap.put("faceBookLoginProtocolScheme", fbMap.getFaceBookLoginProtocolScheme());
        facebookMap.put("CallbackUri", fbMap.getCallbackUri());
        facebookMap.put("ShareByAppClient", fbMap.getShareByAppClient());
        facebookMap.put("Enable", fbMap.getEnable());
        ShareSDK.setPlatformDevInfo(Facebook.NAME, facebookMap);

        //Twitter
        HashMap<String, Object> twitterMap = new HashMap<>();
        MobResult.TwMapDTO twMap = registerBean.getTwMap();
        twitterMap.put("Id", twMap.getId());
        twitterMap.put("SortId", twMap.getSortId());
        twitterMap.put("AppKey", twMap.getAppKey());
        twitterMap.put("AppSecret", twMap.getAppSecret());
        twitterMap.put("CallbackUri", twMap.getCallbackUri());
        twitterMap.put("ShareByAppClient", twMap.getShareByAppClient());
        twitterMap.put("Enable", twMap.getEnable());
        // IsUseV2 is the one key the Twitter entry adds beyond the AppKey, AppSecret, CallbackUri
        // and ShareByAppClient set.
        twitterMap.put("IsUseV2", twMap.getIsUseV2());
        ShareSDK.setPlatformDevInfo(Twitter.NAME, twitterMap);

        //GooglePlus
        HashMap<String, Object> googleMap = new HashMap<>();
        // The GooglePlus entry has an AppId and a CallbackUri but no key or secret.
        MobResult.GpMapDTO gpMap = registerBean.getGpMap();
        googleMap.put("Id", gpMap.getId());
        googleMap.put("SortId", gpMap.getSortId());
        googleMap.put("AppId", gpMap.getAppId());
        googleMap.put("CallbackUri", gpMap.getCallbackUri());
        googleMap.put("ShareByAppClient", gpMap.getShareByAppClient());
        googleMap.put("Enable", gpMap.getEnable());
        ShareSDK.setPlatformDevInfo(GooglePlus.NAME, googleMap);
    }

}
