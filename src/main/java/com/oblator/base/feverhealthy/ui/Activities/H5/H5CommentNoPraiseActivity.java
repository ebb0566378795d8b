/*
 * Hosts a web page in a JS-bridge WebView and adds a native title bar, comment box, praise toggle
 * and share sheet around it. The page sends topic data and reply targets through the getDataFromH5
 * bridge handler, and these are stored in fields. Comment and praise posts read those fields on
 * TaskExecutor tasks and go through one NetworkManager. The single result listener picks a parser
 * from currentRequestType, which each post sets just before sending, and pushes results back to
 * the page by calling window.Hybrid.getDataFromAPP. Every view change that may start off the main
 * thread is posted through the Handler instead.
 */
package com.oblator.base.feverhealthy.ui.Activities.H5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentShare;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.helper.InputCompletionWatcher;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CommentNoPraiseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True only when MyApplication.buildType is 0. It is assigned in onCreate.
     */
    private boolean debug;
    /**
     * onCreate reads this again before initURL builds the three upload URLs from it.
     */
    private String domain = NetworkApi.getBaseUrl();
    private BridgeWebView main_social_web;
    /**
     * These "what" codes are dispatched by the handler below. They share a namespace only with one
     * another.
     */
    private static final int INVOKE_WEBVIEW_METHOD = 0;
    private static final int SET_VIEW_BG = 2;
    private static final int UPDATE_WEB_VIEW_TITLE = 9;
    public static final String KEY_URL = "url";
    private NetworkManager netWorkManager;
    public static final String KEY_TITLE = "title";
    private static String commentUploadURLSuffix = "/smart/topicapp/comment/upload";
    private static String praiseUploadURLSuffix = "/smart/topicapp/praise/upload";
    private static String cancelPraiseUploadURLSuffix = "/smart/topicapp/praise/delete";
    /**
     * These static defaults are rebuilt from domain by initURL on every onCreate, so a changed
     * base URL takes effect for each new activity.
     */
    private static String commentUploadURL = NetworkApi.getBaseUrl() + commentUploadURLSuffix;
    private static String praiseUploadURL = NetworkApi.getBaseUrl() + praiseUploadURLSuffix;
    private static String cancelPraiseUploadURL = NetworkApi.getBaseUrl() + cancelPraiseUploadURLSuffix;
    /**
     * The request kinds are stored in currentRequestType. A background task writes it before each
     * post, and the result listener reads it to choose how to parse the reply.
     */
    private static final int REQUEST_SEND_COMMENT = 0;
    private static final int REQUEST_PRAISE = 1;
    private static final int REQUEST_PRAISE_CANCEL = 2;
    private int currentRequestType = 0;
    /**
     * Set by a type "1000" message that carries neither reply key. sendPraise sends it as
     * recordId.
     */
    private String topicID = "";
    /**
     * Mirrors the praise icon. A click flips it, and topic data from the page overwrites it.
     */
    private boolean isPraise = false;
    private String toUserID = null;//二级评论使用,如果为null，会正常判断为一级评论发送
    /**
     * Reply target set by the page. When non-null it replaces recordId in the comment body. It is
     * cleared again only after the server confirms a comment.
     */
    private String recordID = null;
    /**
     * JSON text of the last topic data from the page. When non-null, sendComment starts the body
     * with its topicId as recordId.
     */
    private String commentData = null;
    private TextView tv_title;
    private ProgressBar pb_web;
    private EditText et_comment;
    private Button btn_send_comment;
    /**
     * Holds only et_comment. It is the input set that InputCompletionWatcher checks for
     * completion.
     */
    private List<EditText> editTexts = new ArrayList<>();
    private InputCompletionWatcher editTextWatcher;
    private LinearLayout ll_praise;
    private LinearLayout ll_topic_share;
    private ImageView iv_praise;
    /**
     * The four share fields are filled from a type "1001" bridge message. Until then they keep
     * these empty values.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImageUrl = "";
    private String shareLink = "";
    /**
     * URL from the launching intent. shareContent passes it as the link to share.
     */
    private String currentURL = "";


    /**
     * Built during activity construction on the main thread, so its messages run on the main
     * looper even when background tasks send them. Returning false lets Handler also run its own
     * handleMessage, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INVOKE_WEBVIEW_METHOD:
                    // msg.obj carries a full "javascript:..." string built by invokeWebViewMethod.
                    // The callback only logs what the script returns.
                    String javaScriptCode = (String) msg.obj;
                    main_social_web.evaluateJavascript(javaScriptCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil2.logInfo("onReceiveValue version:" + value);
                        }
                    });
                    break;
                case SET_VIEW_BG:
                    // setViewBg packs the target view into obj and the drawable id into arg1.
                    View view = (View) msg.obj;
                    int resourceID = msg.arg1;
                    view.setBackground(getDrawable(resourceID));
                    break;
                case UPDATE_WEB_VIEW_TITLE:
                    TextView webnativeTitle = (TextView) msg.obj;
                    // The title comes from the "text" bundle key set by setTextViewText. A null
                    // title leaves the TextView showing empty text.
                    String title = msg.getData().getString("text");
                    webnativeTitle.setText(title);
                    break;
            }
            return false;
        }
    });
    private boolean firstTime = true;
    private NetworkApi.ResultListener onResultListener;

    /**
     * Start-up order matters. URLs and the network manager must exist before setListener registers
     * the result listener. Views must be found before listeners, data loading and the edit watcher
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug = MyApplication.buildType == 0;
        domain = NetworkApi.getBaseUrl();
        initURL();
        netWorkManager = new NetworkManager(this);
        setContentView(R.layout.activity_h5_comment_no_praise);
        initView();
        setListener();
        currentURL = getIntent().getStringExtra(KEY_URL);
        HyLog.i("getIntent().getStringExtra(\"url\"):"
                + getIntent().getStringExtra(KEY_URL)
                + "  title:" + getIntent().getStringExtra(KEY_TITLE));
        initData(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        // Seeds the URL-to-title map with the starting page, so going back to it can restore this
        // title. A missing title extra is stored as null.
        AppConfig.urlTitleMap.put(getIntent().getStringExtra(KEY_URL),
                getIntent().getStringExtra(KEY_TITLE));
        StatusBarUtil.setStatusBarColor(Color.parseColor("#f8f8f8"),
                this);
        // This must run after initView, because the watcher needs the et_comment reference.
        initEditView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setListener added, so the NetworkManager no longer calls
        // into this destroyed activity.
        if (onResultListener!=null){
            netWorkManager.removeResultListener(onResultListener);
        }

    }

    /**
     * Switches the send button between enabled-looking and disabled-looking backgrounds as the
     * watcher reports the comment box complete or not. Only the background changes; onClick does
     * its own length checks.
     */
    private void initEditView() {
        editTexts.add(et_comment);
        editTextWatcher = new InputCompletionWatcher(editTexts);
        editTextWatcher.setListener(new InputCompletionWatcher.CompletionListener() {
            @Override
            public void completeProcess() {
                HyLog.i("completeProcess");
                setViewBg(btn_send_comment, R.drawable.bg_send_comment);
            }

            @Override
            public void unCompleteProcess() {
                HyLog.i("unCompleteProcess");
                setViewBg(btn_send_comment, R.drawable.bg_send_comment_disable);
            }
        });
    }

    /**
     * Builds the upload URLs from the current domain field, so domain must be set first.
     */
    private void initURL() {
        commentUploadURL = domain + commentUploadURLSuffix;
        praiseUploadURL = domain + praiseUploadURLSuffix;
        cancelPraiseUploadURL = domain + cancelPraiseUploadURLSuffix;
    }


    private void initView() {
        main_social_web = findViewById(R.id.main_social_web);
        tv_title = findViewById(R.id.tv_title);
        pb_web = findViewById(R.id.pb_web);
        et_comment = findViewById(R.id.et_comment);
        btn_send_comment = findViewById(R.id.btn_send_comment);
        ll_praise = findViewById(R.id.ll_praise);
        ll_topic_share = findViewById(R.id.ll_topic_share);
        iv_praise = findViewById(R.id.iv_praise);
    }

    /**
     * The page load starts here, and the title bar first shows the intent's title.
     */
    private void initData(String url, String title) {
        initWebView();//init完webview必须跟着设置WebViewClient
        main_social_web.loadUrl(url);
        tv_title.setText(title);
    }

    private void initWebView() {
        WebSettings webSettings = main_social_web.getSettings();
        // The cache is bypassed only when AppConfig.cacheEnabled is true. Otherwise the next lines
        // switch back to LOAD_DEFAULT.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.cacheEnabled) {
            //缓存机制
            main_social_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // Turns on DOM storage alongside JavaScript.
        webSettings.setDomStorageEnabled(true);
        //混合模式，允许http和https混合。
        if (Build.VERSION.SDK_INT >= 21) {
            main_social_web.getSettings()
                    .setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown for any lower value, so a later navigation
                // makes it visible again.
                pb_web.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });
        // The bridge client is given the same BridgeWebView, and its overrides below keep calling
        // super.
        main_social_web.setWebViewClient(new MyWebViewClient(main_social_web));
    }

    /**
     * Logs page events and keeps the URL-to-title map and the title bar in step with the loaded
     * page. Bridge handlers are registered again each time a page finishes loading. Every override
     * ends in the BridgeWebViewClient implementation, so the base class's handling is kept.
     */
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
            // getUrlTitle returns null when the URL has no query, and the title bar then keeps its
            // text. It returns "" when there is a query but no title parameter, which blanks the
            // bar.
            if (getUrlTitle(url) != null) {
                AppConfig.urlTitleMap.put(url, getUrlTitle(url));
                setTextViewText(tv_title, getUrlTitle(url));
            }
            // Runs after every finished load, so pages reached by in-page navigation also get the
            // openAppPage and getDataFromH5 handlers.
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
            // This is the WebResourceRequest overload. Unlike the String overload below, it
            // records no title.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HyLog.i("shouldOverrideUrlLoading2222:" + url);
            // Stores the title for a link the page follows, so pressing back later can look it up
            // by that URL.
            if (getUrlTitle(url) != null) {
                AppConfig.urlTitleMap.put(url, getUrlTitle(url));
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Sends the change through the handler so it can be called from any thread. The background is
     * applied on the main thread.
     */
    private void setViewBg(View view, int resourceID) {
        Message msg = Message.obtain();
        msg.obj = view;
        msg.arg1 = resourceID;
        msg.what = SET_VIEW_BG;
        handler.sendMessage(msg);
    }

    /**
     * Decodes the whole URL once, takes the text after the first '?', and scans its '&'-separated
     * parts. For example "a/b?id=5&title=Hello%20World" decodes to "a/b?id=5&title=Hello World",
     * the parts are "id=5" and "title=Hello World", and "Hello World" is returned.
     */
    private String getUrlTitle(String url) {
        String title = "";
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If decoding fails the URL becomes empty, which has no '?', so the method returns
            // null.
            url = "";
        }
        // Only the piece between the first and second '?' is treated as the query.
        boolean haveParam = url.split("\\?").length > 1;
        if (!haveParam) {
            //没有任何参
            return null;
        }
        String query = url.split("\\?")[1];
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            // Any part whose text contains "title", in the key or the value, matches. When several
            // parts match, the last one wins.
            if (params[i].contains("title")) {
                // The limit of -1 keeps a trailing empty value, so "title=" gives "" and not a
                // missing index. Only the text after the first '=' up to the next '=' is kept, so
                // "title=a=b" gives "a".
                String[] kv = params[i].split("=", -1);
                title = kv.length > 1 ? kv[1] : "";
                try {
                    // The value is decoded a second time on top of the whole-URL decode above.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        HyLog.i("获取到的URL title:" + title);
        return title;
    }

    /**
     * Sends the title through the handler under the "text" key, so page callbacks and click
     * handlers can update the bar without being on the main thread.
     */
    private void setTextViewText(TextView textView, String title) {
        Message msg = Message.obtain();
        msg.what = UPDATE_WEB_VIEW_TITLE;
        msg.obj = textView;
        Bundle bundle = new Bundle();
        bundle.putString("text", title);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Builds the comment body on a TaskExecutor task and posts it with the login user's token.
     * Example: topic data {"topicId":"7"}, recordID "42", toUserID "u9" and text "hi" give
     * {"recordId":"42","commentText":"hi","toUserid":"u9"}, because recordId is first set to 7 and
     * then replaced by recordID.
     */
    private void sendComment(String content) {
        HyLog.i("sendComment");
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                if (commentData != null) {
                    HyLog.i("commentData:" + commentData);
                    JSONObject object = null;
                    try {
                        JSONObject commentObj = new JSONObject(commentData);
                        object = new JSONObject();
                        String cmtID = commentObj.getString("topicId");
                        HyLog.i("toUserID sdkfasdf:" + toUserID);
                        object.put("recordId", cmtID);
                        object.put("commentText", content);
                        if (recordID != null) {
                            HyLog.i("发送一级评论...");
                            object.put("recordId", recordID);
                        }
                        if (toUserID != null) {
                            HyLog.i("发送二级评论...");

                            object.put("toUserid", toUserID);
                            HyLog.i("toUserID:" + toUserID);
                        }

                        HyLog.i("发送的json:" + object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HyLog.i("token:" + ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                    // Set just before the post, so the shared listener parses the reply as a
                    // comment result.
                    currentRequestType = REQUEST_SEND_COMMENT;
                    netWorkManager.postRawJson(object, commentUploadURL,
                            ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken()
                    );
                } else {
                    // Without topic data the body holds only whichever reply keys are set, plus
                    // commentText. commentText is added after the log line, so the log does not
                    // show it.
                    JSONObject object = new JSONObject();
                    try {
                        object = new JSONObject();
                        if (recordID != null) {
                            HyLog.i("发送一级评论...");
                            object.put("recordId", recordID);
                        }
                        if (toUserID != null) {
                            HyLog.i("发送二级评论...");
                            object.put("toUserid", toUserID);
                            HyLog.i("toUserID:" + toUserID);
                        }

                        HyLog.i("发送的json:" + object.toString());
                        object.put("commentText", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HyLog.i("token:" + ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                    currentRequestType = REQUEST_SEND_COMMENT;
                    netWorkManager.postRawJson(object, commentUploadURL,
                            ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken()
                    );
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back first walks the WebView history. Only when there is none does it close the
            // activity.
            case R.id.social_detail_back:
                HyLog.e("social_detail_back ");
                if (main_social_web.canGoBack()) {
                    WebBackForwardList history = main_social_web.copyBackForwardList();
                    // Reads the original URL of the previous history entry before going back. It
                    // is the key used to restore that page's title from urlTitleMap, and an
                    // unknown URL blanks the title.
                    String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
                    main_social_web.goBack();
                    setTextViewText(tv_title, AppConfig.urlTitleMap.get(backUrl));
                } else {
                    finish();
                }
                break;
            case R.id.btn_send_comment:
                // The 500-character limit counts the text before trimming.
                if (et_comment.getText().toString().length() > 500) {
                    ToastUtil3.showToast("评论太长，请重新输入");
                    return;
                }
                if (et_comment.getText().toString().length() > 0) {
                    TaskExecutor.execute(new TaskExecutor.Task() {
                        @Override
                        public void handle() {
                            HyLog.i("ThreadPool.executeThread");
                        }
                    });
                    // The trimmed text is sent and the box is cleared at once, before the server
                    // replies.
                    sendComment(et_comment.getText().toString().trim());
                    et_comment.setText("");
                }

                break;
            case R.id.ll_praise:
                // The icon and flag flip as soon as the user clicks. sendPraise then posts the new
                // state, true to praise and false to cancel.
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
            case R.id.ll_topic_share:
                // The chosen platform index is handled on a background task, because shareContent
                // downloads the share image first.
                FragmentShare share = new FragmentShare();
                share.setOnShareClickListener(new FragmentShare.OnShareClickListener() {
                    @Override
                    public void share(final int type) {
                        TaskExecutor.execute(new TaskExecutor.Task() {
                            @Override
                            public void handle() {
                                shareContent(type);
                            }
                        });
                    }
                });
                share.setStyle(0, R.style.Translucent_Origin);
                share.show(getSupportFragmentManager(), "fix_type");
                break;
        }
    }

    /**
     * Sends the script to the main thread through the handler, since WebView methods must be
     * called on the UI thread and network results may arrive elsewhere.
     */
    private void invokeWebViewMethod(String javaScriptCode) {
        Message msg = Message.obtain();
        msg.obj = javaScriptCode;
        msg.what = INVOKE_WEBVIEW_METHOD;
        handler.sendMessage(msg);
    }

    /**
     * Adds the two JS-callable handlers, openAppPage and getDataFromH5, to the bridge. The
     * incoming data is a JSON string.
     */
    private void registerHandler(BridgeWebView bridgeWebView) {
        /**
         * 跳转到指定的app页面
         */
        bridgeWebView.registerHandler("openAppPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.i("openAppPage commentData:" + data);
                // Passes the raw data and the current domain to AppConfig, which opens the native
                // page.
                AppConfig.getInstance().openAppPage(H5CommentNoPraiseActivity.this, domain, data);
            }
        });
        bridgeWebView.registerHandler("getDataFromH5", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.i("getTopicCommentInfo commentData:" + data);
                try {
                    // The payload has the form {"type":"...","data":{...}}. A missing key or
                    // malformed JSON ends in the outer catch, and nothing is changed.
                    JSONObject object = new JSONObject(data);
                    JSONObject dataJson = object.getJSONObject("data");
                    String type = object.getString("type");
                    switch (type) {
                        case "1000":
                            HyLog.i("actuallyJosn:" + dataJson.toString());
                            // A type "1000" message with both toUserid and recordId makes the next
                            // comment a reply to a user under a comment.
                            if (ResponseParser.hasKey(dataJson, "toUserid")
                                    && ResponseParser.hasKey(dataJson, "recordId")) {
                                toUserID = dataJson.getString("toUserid");
                                recordID = dataJson.getString("recordId");
                                HyLog.i("nickName:" + dataJson.getString("nickname"));
                                // The single-argument URLDecoder.decode uses the platform default
                                // charset to decode the nickname for the hint.
                                et_comment.setHint("回复:" + URLDecoder.decode(dataJson.getString("nickname")));
                                // showInput does nothing on its first call, so the first reply
                                // target only sets the hint.
                                showInput(et_comment);

                            }
                            else if (ResponseParser.hasKey(dataJson, "recordId")
                                    && !ResponseParser.hasKey(dataJson, "toUserid")) {
                                // With recordId but no toUserid, the reply targets the comment
                                // itself, and any earlier user target is dropped.
                                recordID = dataJson.getString("recordId");
                                toUserID = null;
                                HyLog.i("nickName:" + dataJson.getString("nickname"));
                                et_comment.setHint("回复:" + URLDecoder.decode(dataJson.getString("nickname")));
                                showInput(et_comment);
                            }
                            else {
                                // Any other type "1000" data is treated as topic info. topicId and
                                // isPraise must be present, or the outer catch skips the rest.
                                topicID = dataJson.getString("topicId");
                                isPraise = dataJson.getBoolean("isPraise");
                                commentData = dataJson.toString();
                                if (isPraise) {
                                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise_click));
                                } else {
                                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise));
                                }
                            }
                            break;
                        case "1001":
                            try {
                                // The share fields change only when title, resume and image are
                                // all present. Otherwise the previous values stay.
                                JSONObject postData = new JSONObject(data);
                                if (ResponseParser.hasKey(postData, "data")) {
                                    JSONObject dataObj = postData.getJSONObject("data");
                                    if (ResponseParser.hasKey(dataObj, "title")
                                            && ResponseParser.hasKey(dataObj, "resume")
                                            && ResponseParser.hasKey(dataObj, "image")) {
                                        shareTitle = dataObj.getString("title");
                                        shareContent = dataObj.getString("resume");
                                        shareImageUrl = dataObj.getString("image");
                                        shareLink = currentURL;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameters shadow the fields, so the task uses the topic id and the new praise state as
     * they were at click time. The body is {"recordId": topicID}, sent to the praise URL or the
     * cancel URL.
     */
    private void sendPraise(String topicID, boolean isPraise) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("recordId", topicID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Records which of the two praise replies to expect before posting, so the
                // listener passes the right flag to processPraise.
                currentRequestType = REQUEST_PRAISE;
                if (!isPraise) {
                    currentRequestType = REQUEST_PRAISE_CANCEL;
                }
                HyLog.i("发送点赞数据:" + object);
                if (isPraise) {
                    netWorkManager.postRawJson(object, praiseUploadURL,
                            ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken()
                    );
                } else {
                    netWorkManager.postRawJson(object, cancelPraiseUploadURL,
                            ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken()
                    );
                }
            }
        });
    }

    /**
     * Wires the four click targets to onClick. It also registers the one result listener that
     * parses every network reply according to currentRequestType.
     */
    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
        btn_send_comment.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_topic_share.setOnClickListener(this);
        onResultListener = new NetworkApi.ResultListener() {
            @Override
            public void onResult(String result) {
                switch (currentRequestType) {
                    case REQUEST_SEND_COMMENT:
                        try {
                            JSONObject object = new JSONObject(result);
                            if (ResponseParser.hasKey(object, "data")) {
                                JSONObject dataObj = object.getJSONObject("data");
                                // A comment is treated as accepted only when the reply's data has
                                // both commentTime and commentId.
                                if (ResponseParser.hasKey(dataObj, "commentTime")
                                        && ResponseParser.hasKey(dataObj, "commentId")) {
                                    HyLog.i("服务器返回数据，刷新评论...");
                                    dataObj.put("type", "10000");
                                    HyLog.i("refreshCommentJson:" + dataObj.toString());

                                    // dataObj gets type "10000" and is wrapped again by
                                    // getH5SendJson, giving
                                    // {"type":"10000","data":{...,"type":"10000"}}. Its quotes are
                                    // escaped so it fits inside the JS string literal of
                                    // getDataFromAPP("...").
                                    String javaScriptCode = "javascript:" + "window.Hybrid" + "." + "getDataFromAPP" + "(\"" + getH5SendJson(dataObj) + "\")";
                                    invokeWebViewMethod(javaScriptCode);
                                    //置空上次的点击数据
                                    recordID = null;
                                    toUserID = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case REQUEST_PRAISE:
                        processPraise(result, true);
                        break;
                    case REQUEST_PRAISE_CANCEL:
                        processPraise(result, false);
                        break;
                }
            }
        };
        netWorkManager.requestWithCallback(onResultListener);
    }


    /**
     * Turns a praise reply carrying data.id into
     * {"type":"10001","data":{"id":...,"praiseTime":seconds,"userInfo":{...},"type":0 or 1}} and
     * hands it to the page. The inner type is 0 for praise and 1 for cancel.
     */
    private void processPraise(String result, boolean isPraise) {
        HyLog.i("REQUEST_PRAISE:" + result);
        try {
            JSONObject object = new JSONObject(result);
            if (ResponseParser.hasKey(object, "data")) {
                JSONObject dataJson = object.getJSONObject("data");
                if (ResponseParser.hasKey(dataJson, "id")) {
                    String id = dataJson.getString("id");
                    JSONObject json = new JSONObject();
                    json.put("type", "10001");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    // The time is sent as whole seconds since the epoch, cut to an int.
                    jsonObject.put("praiseTime", (int) (System.currentTimeMillis() / 1000));

                    JSONObject userinfoJson = new JSONObject();
                    ExtraInfoEntity entity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
                    String userID = "";
                    String portrait = "";
                    // Without a stored entity for the login account, userid and portraitUrl are
                    // sent as empty strings.
                    if (entity != null) {
                        userID = entity.getUserID();
                        portrait = entity.getPortraitUrl();
                    }
                    userinfoJson.put("nickname", HyUserUtil.loginUser.getUserNikeName());
                    userinfoJson.put("portraitUrl", portrait);
                    userinfoJson.put("userid", userID);
                    jsonObject.put("userInfo", userinfoJson);

                    if (isPraise) {
                        jsonObject.put("type", 0);
                    } else {
                        jsonObject.put("type", 1);
                    }
                    json.put("data", jsonObject);
                    HyLog.i("点赞发送的json:" + json.toString());
                    // Only double quotes are escaped, which is enough for the JSON to sit inside
                    // the double-quoted JS argument.
                    invokeWebViewMethod("javascript:" + "window.Hybrid" + "." + "getDataFromAPP" + "(\"" + json.toString().replace("\"", "\\\"") + "\")");
                }
            }
            // Runs whenever the reply parses as JSON, even without data or id. The next reply is
            // then parsed as a comment result unless another praise post sets the type first.
            currentRequestType = REQUEST_SEND_COMMENT;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an object as {"type":"10001","data":object} with its quotes escaped for a JS
     * double-quoted string.
     */
    private String getH5PraiseJson(JSONObject object) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "10001");
            jsonObject.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().replace("\"", "\\\"");
    }

    /**
     * Wraps an object as {"type":"10000","data":object} with its quotes escaped for a JS
     * double-quoted string.
     */
    private String getH5SendJson(JSONObject object) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "10000");
            jsonObject.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().replace("\"", "\\\"");
    }

    /**
     * Downloads and decodes the share image first, and shares nothing when no bitmap results.
     * Indexes 0 to 4 each check that the matching app is installed, then call its ShareUtil method
     * with the share title, content, image URL and currentURL; any other index does nothing.
     */
    private void shareContent(int platform) {
        HyLog.i("shareTitle:" + shareTitle +
                "  shareContent:" +
                shareContent +
                "  shareImageUrl:" +
                shareImageUrl +
                "  currentURL:" +
                currentURL);
        InputStream inputstream = getInputStreamByUrl(shareImageUrl);
        Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
        FileUtil.closeQuietly(inputstream);
        // A failed download gives a null stream, and decoding that yields no bitmap, so the method
        // returns without any message.
        if (bitmap == null) {
            return;
        }
        switch (platform) {
            case 0:
                // A missing app only shows a toast. The share fields stay as they are for another
                // try.
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatMoments(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 1:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 2:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    ShareUtil.shareFacebookLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 3:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    ShareUtil.shareTwitterLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 4:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
        }
        return;
    }

    /**
     * 要联网，主线程不可以做联网请求
     *
     * @param src
     * @return
     */
    private InputStream getInputStreamByUrl(String src) {
        // Opens a GET connection with a 2000 ms connect timeout and returns its body stream. No
        // read timeout is set, and the caller must close the stream.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            //延迟时间
            connection.setConnectTimeout(2000);
            //请求方式
            connection.setRequestMethod("GET");
            //获取二进制数据
            return connection.getInputStream();
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it ends here and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first call only clears firstTime and shows no keyboard. Each later call focuses the
     * field and asks the input method to show the keyboard, using the implicit flag.
     */
    public void showInput(EditText editText) {
        if (firstTime) {
            firstTime = false;
            return;
        }
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
