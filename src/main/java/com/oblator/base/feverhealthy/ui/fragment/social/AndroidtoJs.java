/*
 * Lets page JavaScript ask the app for the signed-in account: getUserId reads HyUserUtil.loginUser
 * on every call and returns its account string.
 */
package com.oblator.base.feverhealthy.ui.fragment.social;

import android.webkit.JavascriptInterface;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

/**
 * 作用：Js回调Android的类
 *
 */
public class AndroidtoJs {

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    public String getUserId() {
        System.out.println("JS调用了Android的getLocalLanguage方法");
        return HyUserUtil.loginUser.getUserAccount();
    }
}
