/*
 * Shares images, links and files to social platforms through ShareSDK, plus one plain Android send
 * chooser. Every ShareSDK method follows the same order: fill a Platform.ShareParams, fetch the
 * platform object by name, attach a listener, then call share. The listener is attached before
 * share so the callbacks for that share reach it. Image methods pass a local file path, except
 * Facebook, which passes decoded bitmap data. Link methods pass a title, text, remote image URL
 * and target URL. The callbacks only log, except in shareTwitterImage, where completion also shows
 * a success toast.
 */
package com.oblator.base.feverhealthy.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.util.HashMap;

public class ShareUtil {

    /**
     * Decodes the file here and sends raw bitmap data with SHARE_IMAGE, whereas the other image
     * methods hand ShareSDK the path. If the file cannot be decoded, decodeFile yields null and
     * that null is set as the image data.
     */
    public static  void shareFacebookImage(FragmentActivity activity, String path) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_IMAGE);
        final Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        // A fresh anonymous listener is set on the platform object for each call, just before
        // share runs.
        facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("facebook onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        // 执行图文分享
        facebook.share(sp);
    }

    /**
     * No share type is set here, unlike shareFacebookImage. The title links to shareTarget, and
     * the image is passed by URL, so nothing is downloaded in this method.
     */
    public static void shareFacebookLink(String shareTitle,String shareText, String shareImageUrl,String shareTarget
                                         ) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);

        sp.setTitleUrl(shareTarget); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);

        final Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("facebook onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        // 执行图文分享
        facebook.share(sp);
    }

    /**
     * @param activity
     * @param shareImagePath 文件路径
     * @param shareText
     */
    public static   void shareFileByIntent(Activity activity , String shareImagePath, String shareText
                                           ) {
        Uri imageUri;
        File file = new File(shareImagePath);
        imageUri = Uri.fromFile(file);
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("*/*");//此处可发送多种文件

        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        share_intent.putExtra(Intent.EXTRA_SUBJECT,"subject");
        share_intent.putExtra(Intent.EXTRA_TEXT,shareText);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记

        activity.startActivity(Intent.createChooser(share_intent, activity.getTitle()));
    }

    /**
     * Sends only an image path, with no share type and no text, through the QQ platform.
     */
    public static void shareQzoneImage(FragmentActivity activity , String path
                                       ) {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setImagePath(path);

        final Platform mQZone = ShareSDK.getPlatform(QQ.NAME);
        HyLog.e("qzone:"+mQZone);
        mQZone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        // 执行图文分享
        mQZone.share(sp);


    }

    /**
     * Same fields as shareFacebookLink, with the title linked to shareTarget, but sent through the
     * QQ platform.
     */
    public static void shareQzoneLink(String shareTitle,String shareText, String shareImageUrl, String shareTarget) {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareTarget); // 标题的超链接
        sp.setText(shareText) ;
        sp.setImageUrl(shareImageUrl);

        final Platform mQZone = ShareSDK.getPlatform(QQ.NAME);
        HyLog.e("qzone:"+mQZone);
        mQZone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        // 执行图文分享
        mQZone.share(sp);
    }


    /**
     * The activity is captured so onComplete can read the success string for the toast; it is the
     * only image share that gives the user feedback.
     */
    public static void shareTwitterImage(final  FragmentActivity activity, String path) {
        HyLog.e("shareTwitter");

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setImagePath(path);

        final Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        // 执行图文分享
        twitter.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");
                ToastUtil3.show(activity.getString(R.string.share_successful));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);
            }

        });
        twitter.share(sp);

    }

    /**
     * Twitter counterpart of shareFacebookLink. Unlike shareTwitterImage, completion here is only
     * logged.
     */
    public static void shareTwitterLink(final  String shareTitle,String shareText, String shareImageUrl,String shareTarget) {
        HyLog.e("shareTwitter");


        Platform.ShareParams sp = new Platform.ShareParams();


        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareTarget); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);

        final Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        // 执行图文分享
        twitter.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);
            }

        });
        twitter.share(sp);

    }

    /**
     * Sends the image through the Wechat platform with an explicit SHARE_IMAGE type and the local
     * path.
     */
    public static  void shareWechatImage(final FragmentActivity activity, String path) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(path);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        // 执行图文分享
        wechat.share(sp);


    }

    /**
     * Builds a SHARE_WEBPAGE share on the Wechat platform. The params are filled after the
     * listener is attached, which still works because nothing is sent until share. shareTarget
     * serves both as the title link and as the page URL.
     */
    public static void shareWechatMoments(final String shareTitle,String shareText, String shareImageUrl,String shareTarget) {

        HyLog.i("分享wechat ...");
        Platform.ShareParams sp = new Platform.ShareParams();

        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareTarget); // 标题的超链接
        sp.setText(shareText);
        sp.setUrl(shareTarget);
        sp.setImageUrl(shareImageUrl);

        // 执行分享
        wechat.share(sp);
    }

    /**
     * Sends only an image path, with no share type and no text, to Sina Weibo.
     */
    public static void shareWeiboImage(final  FragmentActivity activity, String path) {

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setImagePath(path);

        final Platform weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        weiboPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        weiboPlatform.share(sp);

    }

    /**
     * Unlike the other link methods, the target goes into setUrl instead of setTitleUrl, so the
     * title itself carries no link.
     */
    public static void shareWeiboLink(final String shareTitle,String shareText, String shareImageUrl,String shareTarget) {

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setUrl(shareTarget);
        sp.setImageUrl(shareImageUrl);

        final Platform weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        weiboPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                HyLog.e("onCancel");

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                HyLog.e("onComplete");

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                HyLog.e("onError arg2:" + throwable);

            }
        });
        weiboPlatform.share(sp);

    }

}
