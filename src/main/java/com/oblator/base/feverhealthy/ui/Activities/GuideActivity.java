/*
 * Shows a splash layout that fades in and, in parallel, loads a version page into a BridgeWebView
 * to check whether the cached H5 pages are stale. When that page finishes, the version number is
 * read from its cookies and compared with the one stored for the "local" account. The result goes
 * into static AppConfig flags, and threads waiting on AppConfig's h5VersionLock are woken. When
 * the fade ends, the activity opens either the privacy guide or HyStartActivity, depending on a
 * stored preference. The back key is swallowed so the splash cannot be skipped.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.privacy.PrivacyGuideActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

import okhttp3.Response;

public class GuideActivity extends Activity implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    AlphaAnimation alphaAnimation;
    private RelativeLayout iv_splash;
    private BridgeWebView tab_social_web;
    private long lastClickTime = 0L;

    private NetworkManager mNetWorkManager;

    /**
     * Only the error path does anything: it logs and posts an empty Runnable to the UI thread.
     * Responses are ignored.
     */
    NetworkManager.ResponseCallback mOnNetWorkManagerCallBackListener = new NetworkManager.ResponseCallback() {
        @Override
        public void OnNetworkErrorCallBack(int what, int errorCode) {
            HyLog.e("mytest", "upLoad strava OnNetworkErrorCallBack  ");
            GuideActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void OnNetworkResponseCallBack(int what, Response response) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决同一个任务打开多个界面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A task that was only brought to the front closes this instance before any view is
            // bound. Calling finish() inside onCreate skips onStart and onResume, so onResume
            // never reaches the unset iv_splash.
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        iv_splash = findViewById(R.id.iv_splash);
        tab_social_web = findViewById(R.id.tab_social_web);

        // The path is only logged; the splash view does not load this file.
        String guidePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "guide.png";
        HyLog.e("guidePath = " + guidePath);

        // Navigation hangs off this animation's end callback. onResume starts the animation, so
        // nothing leaves this screen until a resume has played it through.
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.guide_fade_in);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PreferenceStore preferenceStore = PreferenceStore.getInstance(GuideActivity.this);
                // A true flag routes to PrivacyGuideActivity; otherwise the SDK is initialised
                // before HyStartActivity starts. That is the only place in this file where initSDK
                // runs.
                if(preferenceStore.isPrivacyPolicyShown()){
                    Intent intent = new Intent(GuideActivity.this, PrivacyGuideActivity.class);
                    startActivity(intent);
                }else {
                    MyApplication.getInstance().initSDK();
                    Intent intent = new Intent(GuideActivity.this, HyStartActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The version check runs alongside the animation, and navigation does not wait for
        // onPageFinished, so the AppConfig flags may still be unset when the next screen opens.
        initH5Version();
    }

    private static final String GetH5VersionURLDebug = NetworkApi.getBaseUrl() + "/webshtml/health/version.html";
    private static final String GetH5VersionURLRelease = NetworkApi.getBaseUrl() + "/webshtml/health/version.html";
    /**
     * Picks the URL, disables caching, loads the page and attaches a client. The client reads the
     * version cookie after loading and reconciles it with the database.
     */
    private void initH5Version(){
        try {

            String urlDebug = GetH5VersionURLDebug;
            String urlRelease = GetH5VersionURLRelease;
            String geturl = urlDebug;
            // A buildType of 0 selects the debug constant, and any other value selects the release
            // one.
            if(MyApplication.buildType == 0){
                geturl = urlDebug;
            }else {
                geturl = urlRelease;
            }

            HyLog.i("获取H5版本的URL地址:" + geturl);

            // With no cache, the page and the cookies it sets come from the server each time, so
            // the version read below is current.
            tab_social_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置无缓存

            tab_social_web.loadUrl(geturl);

            tab_social_web.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) { //页面加载完毕
                    try {

                        // With a cookie string "a=1; hengYunLifeVersionNum=3", splitting on ";"
                        // gives " hengYunLifeVersionNum=3" as one part, and splitting that on "="
                        // yields "3". If no part matches, the version stays "0".
                        String cookieStr = android.webkit.CookieManager.getInstance().getCookie(url);
                        String newVersionNumber = "0";
                        if (cookieStr != null) {
                            Log.i("页面加载完毕，获取cookie", cookieStr + "");
                            String[] cookieParts = cookieStr.split(";");
                            for (int i = 0; i < cookieParts.length; i++) {
                                // Each matching part overwrites the previous value, so the last
                                // match wins.
                                if (cookieParts[i].contains("hengYunLifeVersionNum")) {
                                    String[] versions = cookieParts[i].split("=");
                                    newVersionNumber = versions[1];
                                }
                            }
                            HyLog.i("获取到的版本号为:" + newVersionNumber);

                            // Version data is kept in one ExtraInfoEntity row keyed by the account
                            // name "local".
                            ExtraInfoEntity extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount("local");
                            HyLog.i("extraInfoEntity:" + extraInfoEntity);
                            if (extraInfoEntity != null) {
                                // Any mismatch, case ignored, forces the H5 pages to reload.
                                // Either way, the new number is stored for the next launch.
                                if (!extraInfoEntity.getH5Version().equalsIgnoreCase(newVersionNumber)) {
                                    HyLog.i("版本号不同，不从缓存加载网页");
                                    AppConfig.h5NeedReload = true;
                                } else {
                                    HyLog.i("版本号相同，从缓存加载网页");
                                    AppConfig.h5NeedReload = false;
                                }

                                //更新数据库中的版本号
                                extraInfoEntity.setH5Version(newVersionNumber);
                                ExtraInfoOperator.updateExtraInfoEntity(extraInfoEntity);
                                // notifyAll must be called while holding the lock's monitor. It
                                // wakes every thread blocked waiting for this version check.
                                synchronized (AppConfig.getInstance().h5VersionLock) {
                                    AppConfig.getInstance().h5VersionLock.notifyAll();//唤醒
                                }
                                AppConfig.h5Loaded = true;//表示已经加载过网页链接了
                            } else {
                                //添加
                                extraInfoEntity = new ExtraInfoEntity();
                                // On the first run there is no stored version, so a row is created
                                // and a reload is forced. This branch neither notifies
                                // h5VersionLock nor sets h5Loaded.
                                extraInfoEntity.setH5Version(newVersionNumber);
                                extraInfoEntity.setLoginUser("local");
                                ExtraInfoOperator.addExtraInfoEntity(extraInfoEntity);
                                AppConfig.h5NeedReload = true;
                            }

                        }

                    } catch (Exception e) {
                        // A part containing the key but no "=" throws here. Any failure leaves the
                        // AppConfig flags and the database as they were.
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so the user cannot leave before the animation routes onward.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the fade, and each completed fade starts the next activity again.
        if (alphaAnimation != null) {
            iv_splash.startAnimation(alphaAnimation);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
