/*
 * Shows the blogger page of the social section in a bridge-enabled WebView loaded from the base
 * URL plus a fixed hash route. onCreate inflates the layout once and keeps the view, WebView and
 * progress bar in fields. onCreateView detaches that cached view from any old parent and runs
 * initWebView, which sets up the WebView, loads the page and registers openProductDetailPage to
 * open SocialDetailActivity.
 */
package com.oblator.base.feverhealthy.ui.fragment.social;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.common.BleTimeUtil;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.SocialDetailActivity;
import com.oblator.base.feverhealthy.ui.fragment.HyTrainingBaseFragment;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

/**
 * 作用：博主Fragment
 */
public class FragmentBlogger extends HyTrainingBaseFragment implements View.OnClickListener {
    /**
     * Route appended to domain; the three social fragments share index.html and differ only in the
     * part after the #.
     */
    private static final String PAGER_ADDRESS = "/webshtml/health/index.html#/discovery/blogger";
    private View view = null;
    private boolean debug = AppConfig.debugEnabled;
    private String domain = NetworkApi.getBaseUrl();
    private BridgeWebView mWebView;

    private ProgressBar pb_web;


    /**
     * Runs on each onCreateView, so whenever the view is recreated the page is reloaded and the
     * handlers and JavaScript objects are registered again on the same WebView.
     */
    private void initWebView() {
        // NO_CACHE is only the starting mode; when AppConfig.cacheEnabled is false it is replaced
        // by LOAD_DEFAULT, so the final mode depends on that flag alone.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.cacheEnabled) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Mixed-content mode exists from API 21 on; older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String url=domain + PAGER_ADDRESS;
        HyLog.e("FragmentSocial", "url = " + url);
        mWebView.loadUrl(domain + PAGER_ADDRESS);
        // Exposed to page scripts under the name Android, constructed around this WebView.
        mWebView.addJavascriptInterface(new BleTimeUtil(mWebView), "Android");
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // 100 means loading finished; any lower value shows the bar again, so a reload
                // shows it from the start.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }

        });

        mWebView.registerHandler("openProductDetailPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String new_url = domain + data;
                HyLog.e("测试跳转的地址 = "+new_url);
                Intent productIntent = new Intent(getActivity(), SocialDetailActivity.class);
                productIntent.putExtra("url",new_url);
                getActivity().startActivity(productIntent);

            }

        });
        // Page scripts can call androidInterface.getUserId() to read the signed-in account.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "androidInterface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HyLog.e("FragmentBlogger onCreate");
        // Replaces the field default: debug is true only when MyApplication.buildType is 0.
        debug = MyApplication.buildType == 0;
        // Read again so the page URL uses the base URL current at creation, not the one read when
        // the field was initialized.
        domain = NetworkApi.getBaseUrl();
        // The layout is built only while view is null, so the WebView and progress bar are created
        // once per fragment instance and reused by later onCreateView calls.
        if (view == null) {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_social_blogger,
                    (ViewGroup) getActivity().findViewById(R.id.main_social_viewpager), false);
            mWebView = view.findViewById(R.id.main_social_blogger_web);

            pb_web=view.findViewById(R.id.pb_blogger_web);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view is set in onCreate, which the fragment lifecycle runs before onCreateView.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        HyLog.e("FragmentBlogger onCreateView");
        initWebView();
        return view;

    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void onClick(View v) {

    }

}
