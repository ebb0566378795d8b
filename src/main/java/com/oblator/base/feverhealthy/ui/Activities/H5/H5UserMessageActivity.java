/*
 * Shows a web message page inside a bridged WebView and passes data both ways between that page
 * and native code. onCreate builds the endpoint URLs from the network base URL, binds the views,
 * sets up the click and network listeners, then loads the message page. Native-to-page calls are
 * `javascript:window.Hybrid.getDataFromAPP("...")` strings posted through the shared Handler,
 * which also updates the title TextView. Page-to-native calls come in through bridge handlers that
 * are registered again after each page finishes loading. Page titles are read from a URL's title
 * query parameter and cached in AppConfig.titleMap, so the back button can restore the previous
 * page's title.
 */
package com.oblator.base.feverhealthy.ui.Activities.H5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.config.AppConfig;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5UserMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the base URL when the instance is built and read again in onCreate; initURL puts it
     * in front of every suffix below, and the openAppPage handler passes it on.
     */
    private String domain = NetworkApi.getBaseUrl();
    public static final String KEY_URL ="url", KEY_TITLE="title";
    private boolean debug;
    private NetworkManager netWorkManager;

    /**
     * Paths relative to domain; each becomes a full URL only after it is joined with domain.
     */
    private static String praiseUploadURLSuffix = "/smart/topicapp/praise/upload";
    private static String cancelPraiseUploadURLSuffix = "/smart/topicapp/praise/delete";
    private static String messageURLSuffix = "/webshtml/health/index.html#/message";
    private static String clearMessageListSuffix = "/smart/topicmessage/delete";



    /**
     * Static, so the values are shared by every instance; they are first built when the class
     * loads and rebuilt by initURL on each onCreate, so they follow whichever base URL was current
     * at the latest creation.
     */
    private static String praiseUploadURL = NetworkApi.getBaseUrl() + praiseUploadURLSuffix;
    /**
     * 移除点赞的url
     */
    private static String cancelPraiseUploadURL = NetworkApi.getBaseUrl() + cancelPraiseUploadURLSuffix;
    private static String clearMessageListURL = NetworkApi.getBaseUrl() + clearMessageListSuffix;
    private static String messageURL = NetworkApi.getBaseUrl() + messageURLSuffix;

    /**
     * Selectors for the branch taken by the single result listener set up in setListener.
     */
    private static final int REQUEST_SEND_COMMENT = 0;
    private static final int REQUEST_PRAISE = 1;
    private static final int CLEAR_MESSAGE_LIST = 2;
    /**
     * Read by the network result listener when a response arrives; sendPraise writes it from a
     * worker thread.
     */
    private int currentRequestType = REQUEST_SEND_COMMENT;
    private String topicID = "";
    /**
     * Tracks the praise icon state; the ll_praise click branch flips it after each request is
     * sent.
     */
    private boolean isPraise = false;

    private BridgeWebView main_social_web;
    private TextView tv_title;;
    private ProgressBar pb_web;

    private ImageView iv_praise;

    private RelativeLayout rl_clear_message;


    /**
     * Message.what codes for the handler below; only their distinctness matters.
     */
    private static final int INVOKE_WEBVIEW_METHOD = 0;
    private static final int UPDATE_WEB_VIEW_TITLE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug = MyApplication.buildType == 0;
        // Read again so that initURL uses the base URL current at creation, not the one captured
        // when the class loaded.
        domain = NetworkApi.getBaseUrl();
        initURL();
        netWorkManager = new NetworkManager(this);
        StatusBarCompat.setStatusBarColor(H5UserMessageActivity.this, Color.parseColor("#5189fa"));
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content; setListener then needs rl_clear_message from initView.
        setContentView(R.layout.activity_h5_message_social_detail);
        initView();

        setListener();
        HyLog.i("getIntent().getStringExtra(\"url\"):"+getIntent().getStringExtra("url")+"  title:"+getIntent().getStringExtra("title"));
        // initData loads messageURL whatever these extras hold; they serve only for logging and
        // the title cache below.
        initData(getIntent().getStringExtra("url"),getIntent().getStringExtra("title"));
        // Caches the starting page's title under its URL so that later back navigation can look it
        // up.
        AppConfig.titleMap.put(getIntent().getStringExtra("url"),getIntent().getStringExtra("title"));

    }
    /**
     * Escapes backslashes first and quotes second, so the JSON can sit inside a double-quoted
     * JavaScript string; the other order would double the backslashes just added for quotes.
     * Example: {"type":"10002"} becomes {\"type\":\"10002\"}.
     */
    private String getH5SendJson(JSONObject jsonObject){
        String json = jsonObject.toString();
        return json.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Asks for confirmation first; only the confirm callback broadcasts the update, zeroes the
     * shared message count and notifies the page.
     */
    private void clearMessage() {
        ConfirmToDeleteFragment fragment = new ConfirmToDeleteFragment();
        fragment.setContent(getResources().getString(R.string.Confirm_to_delete));
        fragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
            @Override
            public void process() {
                Intent intent = new Intent();
                intent.setAction("android.update.message");
                intent.putExtra("msg", "接收静态注册广播成功！");
                // The shared counter is set to zero before the broadcast is sent.
                AppConfig.messageCount = 0;
                sendBroadcast(intent);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "10002");
                    // Same payload, type 10002 only, as the CLEAR_MESSAGE_LIST branch of the
                    // network listener sends.
                    String javaScript = "javascript:window.Hybrid.getDataFromAPP(\"" + getH5SendJson(jsonObject) + "\")";
                    invokeWebViewMethod(javaScript);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        fragment.setStyle(ConfirmToDeleteFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(getSupportFragmentManager(), "fix_type");
    }

    //获取地址中携带的标题
    private String getUrlTitle(String url) {
        String decodedUrl = "", title = "";
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Decodes the whole URL once, then takes the part after the first '?'. With no query, or
        // if decoding failed and decodedUrl stayed empty, this returns null, so callers leave the
        // title unchanged.
        boolean hasTitle = decodedUrl.split("\\?").length > 1;
        if (!hasTitle) return null;
        String[] params = decodedUrl.split("\\?")[1].split("&");
        for (int j = 0; j < params.length; j++) {
            // Any parameter whose text contains "title" matches, and the last match wins; only the
            // text between the first and second '=' is kept. Example: "p.html?id=3&title=Inbox"
            // gives params ["id=3","title=Inbox"] and returns "Inbox". A query without such a
            // parameter returns an empty string.
            if (params[j].contains("title") && params[j].split("=").length > 1) {
                title = params[j].split("=")[1];
                try {
                    // Decoded a second time, so a title that was encoded twice in the URL still
                    // comes out readable.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        HyLog.i("获取到的URL title:" + title);
        return title;
    }

    private void initData(String url,String title) {
        initWebView();
        // Must follow initWebView so that the settings and clients are in place before the first
        // load.
        main_social_web.loadUrl(messageURL);
    }

    private void initURL(){
        praiseUploadURL = domain + praiseUploadURLSuffix;
        cancelPraiseUploadURL = domain + cancelPraiseUploadURLSuffix;
        messageURL = domain + messageURLSuffix;
        clearMessageListURL = domain + clearMessageListSuffix;
    }

    private void initView() {
        main_social_web = findViewById(R.id.main_social_web);
        tv_title = findViewById(R.id.tv_title);
        pb_web = findViewById(R.id.pb_web);
        iv_praise = findViewById(R.id.iv_praise);
        rl_clear_message = findViewById(R.id.rl_clear_message);
    }

    private void initWebView() {
        WebSettings webSettings = main_social_web.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.useCache) main_social_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // evaluateJavascript calls and the bridge both rely on JavaScript being enabled; DOM
        // storage is for the page's own scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure resources.
        if (Build.VERSION.SDK_INT >= 21) main_social_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // Hidden once loading completes and shown again for any lower value, so the bar
                // reappears on the next navigation.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });
        // The client extends the bridge's own client, and every override calls super, so bridge
        // message handling keeps working.
        main_social_web.setWebViewClient(new MyWebViewClient(main_social_web));
    }

    /**
     * Posts the script to the handler so that evaluateJavascript runs on the thread that owns the
     * WebView, even when the caller is a network callback on another thread.
     */
    private void invokeWebViewMethod(String method) {
        Message message = Message.obtain();
        message.obj = method;
        message.what = INVOKE_WEBVIEW_METHOD;
        handler.sendMessage(message);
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
            // A URL with a query but no title parameter yields an empty string here, which clears
            // the shown title.
            if(getUrlTitle(url)!=null) {
                AppConfig.titleMap.put(url, getUrlTitle(url));
                setTextViewText(tv_title,getUrlTitle(url));
            }
            // Registered on every page finish, before super, so the handlers are in place for each
            // newly loaded page.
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
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HyLog.i("shouldOverrideUrlLoading2222:" + url);
            // Caches the title of the URL being opened so that the back button can restore it
            // later; the shown title is set only in onPageFinished.
            if(getUrlTitle(url)!=null) {
                AppConfig.titleMap.put(url, getUrlTitle(url));
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void registerHandler(final BridgeWebView webView) {
        webView.registerHandler("openAppPage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                HyLog.i("openAppPage commentData:" + data);
                // Forwards the raw bridge payload and the current domain; page opening is done
                // entirely by AppConfig.openPage.
                AppConfig.getInstance().openPage(H5UserMessageActivity.this,domain,data);
            }
        });

        webView.registerHandler("getDataFromH5", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                HyLog.i("getTopicCommentInfo commentData:" + data);
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    // The payload must hold a "data" object; if it is missing or not an object,
                    // getJSONObject throws and the catch ends the handler before "type" is read.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String type = jsonObject.getString("type");

                    switch (type){
                        case "1001":
                            break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
        rl_clear_message.setOnClickListener(this);
        // One listener serves every request made through netWorkManager; the branch is chosen by
        // currentRequestType as it stands when the result arrives.
        netWorkManager.requestWithCallback(new NetworkApi.ResultListener() {
                                               @Override
                                               public void onResult(String result) {
                                                   switch (currentRequestType) {
                                                       case REQUEST_SEND_COMMENT:
                                                           try{
                                                               JSONObject jsonObject = new JSONObject(result);
                                                               if(ResponseParser.hasKey(jsonObject,"data")){
                                                                   jsonObject = jsonObject.getJSONObject("data");
                                                                   // Only a comment-shaped response is passed on.
                                                                   // Example:
                                                                   // {"data":{"commentId":5,"commentTime":...}} sends
                                                                   // {"commentId":5,"commentTime":...,"type":"10000"}
                                                                   // to the page.
                                                                   if(ResponseParser.hasKey(jsonObject,"commentTime")&&ResponseParser.hasKey(jsonObject,"commentId")){
                                                                       HyLog.i("服务器返回数据，刷新评论...");
                                                                       jsonObject.put("type","10000");

                                                                       HyLog.i("refreshCommentJson:"+jsonObject.toString());
                                                                       String javaScript = "javascript:window.Hybrid.getDataFromAPP(\"" + getH5SendJson(jsonObject) + "\")";
                                                                       invokeWebViewMethod(javaScript);
                                                                   }
                                                               }
                                                           }catch (JSONException e){
                                                               e.printStackTrace();
                                                           }
                                                           break;
                                                       case REQUEST_PRAISE:
                                                           break;
                                                       case CLEAR_MESSAGE_LIST:
                                                           HyLog.i("清空消息数据返回:" + result);
                                                           try{
                                                               // A new object carrying only the type is sent; the
                                                               // server result is only logged.
                                                               JSONObject jsonObject = new JSONObject();
                                                               jsonObject.put("type", "10002");
                                                               String javaScript = "javascript:window.Hybrid.getDataFromAPP(\"" + getH5SendJson(jsonObject) + "\")";
                                                               invokeWebViewMethod(javaScript);

                                                           } catch (JSONException e) {
                                                               e.printStackTrace();
                                                           }
                                                           break;
                                                   }
                                               }
                                           }


        );
    }

    private void sendPraise(final String topicID, final boolean isPrise) {
        // The work runs through TaskExecutor, so the request and the token lookup stay off the
        // calling click handler.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                JSONObject praiseJsonObject = null;
                try {
                    praiseJsonObject = new JSONObject();
                    // If put fails, praiseJsonObject is still the empty object built on the line
                    // before, not null.
                    praiseJsonObject.put("recordId", topicID);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentRequestType = REQUEST_SEND_COMMENT;
                HyLog.i("发送点赞数据:" + praiseJsonObject);
                if (isPrise) {
                    // HyUserUtil.loginUser must be set and must have a stored extra-info entity
                    // with a token; otherwise the chained calls throw on the worker thread.
                    netWorkManager.postRawJson(praiseJsonObject, praiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                } else {
                    netWorkManager.postRawJson(praiseJsonObject, cancelPraiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                }
            }
        });
    }

    /**
     * Carries the view in obj and the text in a Bundle, so WebViewClient callbacks can update the
     * title through the handler. The text may be null when titleMap has no entry.
     */
    private void setTextViewText(TextView textView, String text){
        Message message = Message.obtain();
        message.what = UPDATE_WEB_VIEW_TITLE;
        message.obj = textView;
        Bundle data = new Bundle();
        data.putString("text",text);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_detail_back:
                HyLog.e("social_detail_back ");
                // Reads the previous history entry before goBack moves the index. Example: history
                // [A, B] at index 1 reads entry 0, which is A, then shows titleMap.get(A).
                // getOriginalUrl is used because the titles were cached under the URLs as they
                // were requested.
                if (main_social_web.canGoBack()) {
                    WebBackForwardList backList = main_social_web.copyBackForwardList();
                    String backUrl = backList.getItemAtIndex(backList.getCurrentIndex() - 1).getOriginalUrl();
                    main_social_web.goBack();
                    setTextViewText(tv_title,AppConfig.titleMap.get(backUrl));
                } else {
                    finish();
                }
                break;
            case R.id.rl_clear_message:
                clearMessage();
                break;
            case R.id.ll_praise:
                // The icon and request change at once, and isPraise flips regardless of the
                // server's answer.
                if (isPraise) {
                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise));
                    sendPraise(topicID, false);
                    isPraise = false;
                } else {
                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise_click));
                    sendPraise(topicID, true);
                    isPraise = true;
                }
                break;
        }
    }

    /**
     * Built during instance construction, which takes place on the main thread, so both message
     * kinds are handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case INVOKE_WEBVIEW_METHOD:
                    String method = (String)message.obj;
                    // The script's return value is only logged; results are not passed back to
                    // callers.
                    main_social_web.evaluateJavascript(method, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil2.logInfo("onReceiveValue version:" + value);
                        }
                    });
                    break;
                case UPDATE_WEB_VIEW_TITLE:
                    TextView textView = (TextView)message.obj;
                    String text = message.getData().getString("text");
                    textView.setText(text);
                    break;
            }

            return false;
        }
    });

}
