/*
 * Hosts a JavaScript bridge web view that opens the URL passed in the intent and keeps the title
 * bar in step with the page shown. Titles are kept in the shared AppConfig.urlTitles map keyed by
 * URL: onCreate stores the intent's title for the start URL, and page loads store any title
 * parameter found in the URL's query. The back button steps back through the web history and looks
 * up the previous page's title in that map, closing the screen when there is no history left. Each
 * finished page registers an "openAppPage" bridge handler that passes page data to AppConfig for
 * in-app navigation.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.StatusBarUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SocialDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar pb_web;
    private boolean debug;
    /**
     * Read again in onCreate, so the bridge handler uses the base URL current when the screen is
     * created.
     */
    private String domain = NetworkApi.getBaseUrl();


    private BridgeWebView main_social_web;
    private TextView tv_title;
    private Handler handler;
    /**
     * 参数 URL
     */
    public static final String KEY_URL = "url";
    /**
     * 参数 标题
     */
    public static final String KEY_TITLE = "title";

    public static final String KEY_USER_ID = "userid";
    /**
     * 参数 类型
     */
    public static final String KEY_TYPE = "type";

    private static final int UPDATE_WEB_VIEW_TITLE = 9;

    public SocialDetailActivity() {
        // The handler is created in the constructor, so it is bound to the thread building the
        // activity; titles sent through setTextViewText are applied there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_WEB_VIEW_TITLE:
                        TextView textView = (TextView) msg.obj;
                        String text = msg.getData().getString("text");
                        textView.setText(text);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug = MyApplication.buildType == 0 ;
        domain = NetworkApi.getBaseUrl();
        setContentView(R.layout.activity_social_detail);
        initView();
        setListener();
        HyLog.i("getIntent().getStringExtra(\"url\"):" + getIntent().getStringExtra(KEY_URL) + "  title:" + getIntent().getStringExtra(KEY_TITLE));
        // Recorded before loading so that stepping back to the start page can restore this title.
        AppConfig.urlTitles.put(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        initData(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        StatusBarUtil.setStatusBarColor(Color.parseColor("#f8f8f8"), this);
    }

    private String getUrlTitle(String url) {
        String decode = "";
        try {
            // If decoding fails, decode stays empty, splits into a single part and the method
            // returns null.
            decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A URL without "?" has no query, so null tells callers to leave the current title alone.
        boolean neeShowTitle = decode.split("\\?").length > 1;
        if (!neeShowTitle)
            return null;
        String query = decode.split("\\?")[1];
        String[] params = query.split("&");
        String tit = "";
        for (int i = 0; i < params.length; i++) {
            // Any parameter whose text contains "title" matches, and a later match overwrites an
            // earlier one; a query with no match returns the empty string, which callers then
            // store and show.
            if (params[i].contains("title")) {
                // The -1 limit keeps a trailing empty part, so "title=" gives an empty title; the
                // value stops at the next "=".
                String[] kv = params[i].split("=", -1);
                tit = kv.length > 1 ? kv[1] : "";
                try {
                    // Decoded a second time because the whole URL was already decoded once; for
                    // "page?id=3&title=Run%2520Club" the first pass leaves "Run%20Club" and this
                    // pass gives "Run Club".
                    tit = URLDecoder.decode(tit, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        HyLog.i("获取到的URL title:" + tit);
        return tit;
    }

    private void initData(String url, String title) {
        // Settings and clients are set before loadUrl so the first page already loads with
        // JavaScript and the bridge client.
        initWebView();
        main_social_web.loadUrl(url);
        tv_title.setText(title);
    }

    private void initView() {
        main_social_web = findViewById(R.id.main_social_web);
        tv_title = findViewById(R.id.tv_title);
        pb_web = findViewById(R.id.pb_web);
    }

    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
    }

    private void setTextViewText(TextView textView, String text) {
        // Wraps the view and text in a message for the handler made in the constructor, which sets
        // the text when the message is handled.
        Message message = Message.obtain();
        message.what = UPDATE_WEB_VIEW_TITLE;
        message.obj = textView;
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.social_detail_back:
                HyLog.e("social_detail_back ");
                if (main_social_web.canGoBack()) {
                    WebBackForwardList history = main_social_web.copyBackForwardList();
                    // Reads the URL of the entry just before the current one, the page goBack
                    // returns to, so its stored title can be shown.
                    String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
                    main_social_web.goBack();
                    HyLog.i("main_social_web.getOriginalUrl():" + backUrl);
                    // setText receives whatever urlTitles holds for that URL, so a page never
                    // recorded gets no stored title.
                    setTextViewText(tv_title, AppConfig.urlTitles.get(backUrl));
                } else {
                    finish();
                }
                break;
        }
    }

    private void initWebView() {
        WebSettings webSettings = main_social_web.getSettings();
        //将缓存模式设置为不使用缓存，仅从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.disableWebCache)
            main_social_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持javascript执行JS
        webSettings.setJavaScriptEnabled(true);
        //设置从Dom存储
        webSettings.setDomStorageEnabled(true);// 开启 本地DOM存储
        // An HTTPS page may load HTTP images and media, not HTTP scripts
        if (Build.VERSION.SDK_INT >= 21) {
            main_social_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and shown again at any lower value,
                // such as when the next page starts.
                if (newProgress == 100) {
                    pb_web.setVisibility(ProgressBar.GONE);
                } else {
                    pb_web.setVisibility(ProgressBar.VISIBLE);
                }
            }
        });
        main_social_web.setWebViewClient(new MyWebViewClient(main_social_web));
    }

    private void registerHandler(BridgeWebView bridgeWebView) {
        //添加方法
        bridgeWebView.registerHandler("openAppPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //接收并解析的方法
                HyLog.i("openAppPage data:" + data);
                AppConfig.getInstance().openAppPage(SocialDetailActivity.this, domain, data);
            }
        });

    }

    private class MyWebViewClient extends BridgeWebViewClient {

        private final BridgeWebView webView;

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
            this.webView = webView;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            HyLog.i("onLoadResource:" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            HyLog.i("onPageFinished:" + url);
            // Only URLs carrying a query update the map and the title bar; others keep the current
            // title.
            if (getUrlTitle(url) != null) {
                AppConfig.urlTitles.put(url, getUrlTitle(url));
                setTextViewText(tv_title, getUrlTitle(url));
            }
            registerHandler(webView);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            HyLog.i("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            HyLog.i("shouldOverrideUrlLoading:" + request.getUrl());
            // This overload stores no title itself; titles for these loads are recorded in
            // onPageFinished.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HyLog.i("shouldOverrideUrlLoading2222:" + url);
            // Records the title early so it is in the map even for pages the user later steps back
            // to.
            if (getUrlTitle(url) != null)
                AppConfig.urlTitles.put(url, getUrlTitle(url));
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
