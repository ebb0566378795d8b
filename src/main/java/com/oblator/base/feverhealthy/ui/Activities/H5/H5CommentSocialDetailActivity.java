/*
 * Shows a social topic detail web page in a BridgeWebView, with a native bar below it for
 * commenting, praising and sharing. The page sends topic, reply-target and share data through the
 * "getDataFromH5" bridge handler, and that data is stored in fields. The native buttons read those
 * fields and post requests through NetworkManager on TaskExecutor threads. A single result
 * listener routes each response by currentRequestType and returns it to the page as a JSON message
 * of type "10000" (comment) or "10001" (praise) through window.Hybrid.getDataFromAPP. View and
 * script updates go through a Handler, and page titles taken from "title" query parameters are
 * cached in AppConfig.titleMap by URL so the back button can restore them.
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
import com.oblator.base.feverhealthy.helper.InputCompletionWatcher;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentShare;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CommentSocialDetailActivity extends BaseActivity implements View.OnClickListener {
    private static String cancelPraiseUploadURLSuffix = "/smart/topicapp/praise/delete";
    private static String commentUploadURLSuffix = "/smart/topicapp/comment/upload";
    private static String praiseUploadURLSuffix = "/smart/topicapp/praise/upload";
    /**
     * These full URLs are built from the base URL when the class loads, and initURL rebuilds them
     * from the suffixes each time onCreate runs, so a changed base URL is picked up by the next
     * activity.
     */
    private static String commentUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/comment/upload";
    private static String praiseUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/praise/upload";
    private static String cancelPraiseUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/praise/delete";
    public static Map<String, String> urlTitles = new HashMap<>();
    private BridgeWebView main_social_web;
    private TextView tv_title;
    private boolean debug;
    private ProgressBar pb_web;
    private EditText et_comment;
    private Button btn_send_comment;
    private InputCompletionWatcher editTextWatcher;
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    private LinearLayout ll_praise;
    private LinearLayout ll_topic_share;
    private ImageView iv_praise;
    private String domain = NetworkApi.getBaseUrl();
    private NetworkManager netWorkManager;
    private static final int REQUEST_SEND_COMMENT = 0;
    private static final int REQUEST_PRAISE = 1;
    private static final int REQUEST_PRAISE_CANCEL = 2;
    /**
     * Holds the kind of the most recent request that was posted. The shared result listener reads
     * it to decide how to parse a response. sendPraise and sendComment set it before posting, and
     * processPraise sets it back to REQUEST_SEND_COMMENT.
     */
    private int currentRequestType = REQUEST_SEND_COMMENT;
    /**
     * Taken from the page's topic info message. It is the record id sent with praise requests.
     */
    private String topicID = "";
    private boolean isPraise = false;
    /**
     * Reply targets set by the page when a comment or a user is tapped. Both are cleared after the
     * server confirms a new comment, so the next comment goes to the topic again.
     */
    private String toUserID = null;
    private String recordID = null;
    /**
     * The raw topic info JSON from the page. When it is non-null, sendComment uses its topicId as
     * the default recordId.
     */
    private String commentData = null;
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Share fields stay empty until the page sends a message of type "1001" that carries a title,
     * a resume and an image.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImageUrl = "";
    private String shareLink = "";
    private String currentURL = "";
    /**
     * Created on the thread that constructs the activity, which is the main thread. Posting to it
     * lets TaskExecutor tasks and network callbacks run script and change views on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INVOKE_WEBVIEW_METHOD:
                    String invoke = (String) msg.obj;
                    // The string is a full "javascript:..." expression built by the callers. The
                    // callback only logs what the script returns.
                    main_social_web.evaluateJavascript(invoke, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil2.logInfo("onReceiveValue version:" + s);
                        }
                    });
                    break;
                case SET_VIEW_BG:
                    View view = (View) msg.obj;
                    // Here arg1 carries a drawable resource id and obj carries the target view.
                    view.setBackground(getDrawable(msg.arg1));
                    break;

                case UPDATE_WEB_VIEW_TITLE:
                    TextView tv = (TextView) msg.obj;
                    Bundle bundle = msg.getData();
                    // The title text comes in the message Bundle under "text", and obj carries the
                    // TextView.
                    tv.setText(bundle.getString("text"));
                    break;
            }
            return false;
        }
    });
    private static final int INVOKE_WEBVIEW_METHOD = 0;
    private static final int SET_VIEW_BG = 2;
    private static final int UPDATE_WEB_VIEW_TITLE = 9;
    private NetworkApi.ResultListener onResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initURL needs domain, and initView must find the views before
        // setListener attaches click listeners to them. initData then loads the page passed in the
        // intent.
        super.onCreate(savedInstanceState);
        debug = MyApplication.buildType == 0;
        domain = NetworkApi.getBaseUrl();
        initURL();
        netWorkManager = new NetworkManager(this);
        setContentView(R.layout.activity_h5_comment_social_detail);
        initView();
        setListener();
        currentURL = getIntent().getStringExtra(KEY_URL);
        HyLog.i("getIntent().getStringExtra(\"url\"):" + getIntent().getStringExtra(KEY_URL) + "  title:" + getIntent().getStringExtra(KEY_TITLE));
        initData(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));

        // Stores the starting URL's title from the intent. Going back to the first page can then
        // restore its title even when that URL has no "title" parameter.
        AppConfig.titleMap.put(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        StatusBarUtil.setStatusBarColor(Color.parseColor("#f8f8f8"), this);
        initEditView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener registered in setListener, so responses that arrive after
        // destruction no longer reach this activity.
        if (onResultListener != null) {
            netWorkManager.removeResultListener(onResultListener);
        }
    }

    private void initData(String url, String title) {
        // The clients and settings are configured before loadUrl, so the first page load already
        // runs through MyWebViewClient and the progress bar.
        initWebView();
        main_social_web.loadUrl(url);
        tv_title.setText(title);

    }

    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
        btn_send_comment.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_topic_share.setOnClickListener(this);

        // A single listener serves every request. It tells responses apart only by
        // currentRequestType, not by anything in the response itself.
        onResultListener = new NetworkApi.ResultListener() {
            @Override
            public void onResult(String result) {
                switch (currentRequestType) {
                    case REQUEST_PRAISE:
                        processPraise(result, true);
                        break;
                    case REQUEST_PRAISE_CANCEL:
                        processPraise(result, false);
                        break;
                    case REQUEST_SEND_COMMENT:
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (ResponseParser.hasKey(resultJson, "data")) {
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                // A comment response counts as confirmed only when its data object
                                // holds both commentTime and commentId. Other shapes are ignored,
                                // and the reply targets stay set.
                                if (ResponseParser.hasKey(dataJson, "commentTime") && ResponseParser.hasKey(dataJson, "commentId")) {
                                    HyLog.i("服务器返回数据，刷新评论...");

                                    // The data object gets its own "type" of "10000".
                                    // getH5SendJson then wraps it again, which gives
                                    // {"type":"10000","data":{...,"type":"10000"}}.
                                    dataJson.put("type", "10000");
                                    HyLog.i("refreshCommentJson:" + dataJson.toString());
                                    // getH5SendJson returns text already escaped by
                                    // toJsStringContent, so it can sit safely inside the
                                    // double-quoted argument of the JavaScript call.
                                    String refreshCommentJson = "javascript:window.Hybrid.getDataFromAPP(\"" + getH5SendJson(dataJson) + "\")";
                                    invokeWebViewMethod(refreshCommentJson);
                                    recordID = null;
                                    toUserID = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        netWorkManager.requestWithCallback(onResultListener);
    }

    private void initEditView() {
        // InputCompletionWatcher watches this list and calls completeProcess or unCompleteProcess.
        // The send button background switches between its enabled and disabled drawables to match.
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

    private void initURL() {
        commentUploadURL = domain + commentUploadURLSuffix;
        praiseUploadURL = domain + praiseUploadURLSuffix;
        cancelPraiseUploadURL = domain + cancelPraiseUploadURLSuffix;
    }

    /**
     * Builds the praise message for the page from the server's new praise id and the logged-in
     * user's details:
     * {"type":"10001","data":{"id","praiseTime","userInfo":{nickname,portraitUrl,userid},"type":0
     * for praise or 1 for cancel}}.
     */
    private void processPraise(String result, boolean isPraise) {
        HyLog.i("REQUEST_PRAISE:" + result);
        try {
            JSONObject resultJson = new JSONObject(result);
            if (ResponseParser.hasKey(resultJson, "data")) {
                JSONObject dataJson = resultJson.getJSONObject("data");
                if (ResponseParser.hasKey(dataJson, "id")) {
                    String praiseId = dataJson.getString("id");
                    JSONObject json = new JSONObject();
                    json.put("type", "10001");
                    JSONObject data = new JSONObject();
                    data.put("id", praiseId);
                    // Gives the time in whole seconds, so 12345678 ms becomes 12345.
                    data.put("praiseTime", (int) (System.currentTimeMillis() / 1000));
                    JSONObject userInfo = new JSONObject();
                    String selfUserID = "";
                    String portraitUrl = "";
                    // When no extra info row exists for the account, the user id and portrait URL
                    // are sent as empty strings, and the nickname still comes from loginUser.
                    ExtraInfoEntity extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
                    if (extraInfoEntity != null) {
                        selfUserID = extraInfoEntity.getUserID();
                        portraitUrl = extraInfoEntity.getPortraitUrl();
                    }
                    userInfo.put("nickname", HyUserUtil.loginUser.getUserNikeName());
                    userInfo.put("portraitUrl", portraitUrl);
                    userInfo.put("userid", selfUserID);
                    data.put("userInfo", userInfo);

                    if (isPraise) {
                        data.put("type", 0);
                    } else {
                        data.put("type", 1);
                    }

                    json.put("data", data);
                    HyLog.i("点赞发送的json:" + json.toString());
                    invokeWebViewMethod("javascript:window.Hybrid.getDataFromAPP(\"" + toJsStringContent(json.toString()) + "\")");
                }
            }
            // Runs whether or not the response held a data id. It does not run when the response
            // is not valid JSON.
            currentRequestType = REQUEST_SEND_COMMENT;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getH5PraiseJson(JSONObject json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "10001");
            jsonObject.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toJsStringContent(jsonObject.toString());
    }

    private String getH5SendJson(JSONObject json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "10000");
            jsonObject.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toJsStringContent(jsonObject.toString());
    }

    /**
     * Escapes text so it can sit inside a double-quoted JavaScript string literal. Backslashes are
     * doubled first, so the backslashes that later steps add are not doubled again. For example,
     * a"b\c becomes a\"b\\c. U+2028 and U+2029 are escaped because JavaScript string literals can
     * treat them as line terminators.
     */
    private static String toJsStringContent(String text) {
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void invokeWebViewMethod(String invoke) {
        // Message.obtain reuses pooled messages, which avoids an allocation for each call.
        Message message = Message.obtain();
        message.obj = invoke;
        message.what = INVOKE_WEBVIEW_METHOD;
        handler.sendMessage(message);
    }

    private void setViewBg(View view, int resId) {
        Message message = Message.obtain();
        message.obj = view;
        message.arg1 = resId;
        message.what = SET_VIEW_BG;
        handler.sendMessage(message);
    }

    /**
     * Keeps the BridgeWebView so bridge handlers can be registered again after each page finishes
     * loading.
     */
    private class MyWebViewClient extends BridgeWebViewClient {
        private final BridgeWebView webView;


        public MyWebViewClient(BridgeWebView view) {
            super(view);

            webView = view;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            HyLog.i("onLoadResource:" + url);
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            HyLog.i("onPageFinished:" + url);
            // When the finished URL carries a query, its "title" parameter is cached by URL and
            // shown. A URL with a query but no title parameter gives "", which clears the title.
            if (getUrlTitle(url) != null) {
                AppConfig.titleMap.put(url, getUrlTitle(url));
                setTextViewText(tv_title, getUrlTitle(url));
            }
            // Handlers are registered again after each page load. This means pages reached by
            // navigation also get "openAppPage" and "getDataFromH5".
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
            // Caches titles for URLs the page navigates to, so the back button can look them up
            // later by original URL.
            if (getUrlTitle(url) != null) {
                AppConfig.titleMap.put(url, getUrlTitle(url));
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void setTextViewText(TextView tvTitle, String text) {
        Message message = Message.obtain();
        message.what = UPDATE_WEB_VIEW_TITLE;
        message.obj = tvTitle;
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    // Reads the "title" query parameter; returns null when the URL has no query part
    private String getUrlTitle(String url) {

        // The whole URL is decoded once here, and then the value is decoded again. For example,
        // ".../x?id=3&title=Hello%20World" gives the query "id=3&title=Hello World" and the result
        // "Hello World". "a?" splits into one part only, because trailing empty strings are
        // dropped, so it returns null.
        String title = "";
        String utf8URL = "";
        try {
            utf8URL = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int questionMark = utf8URL.split("\\?").length;
        if (questionMark > 1) {
            String query = utf8URL.split("\\?")[1];
            String params[] = query.split("&");
            for (int i = 0; i < params.length; i++) {
                // Matches any parameter whose text contains "title", not only the key itself, and
                // the last match wins. With the -1 limit, "title=" gives an empty value instead of
                // failing.
                if (params[i].contains("title")) {
                    String[] kv = params[i].split("=", -1);
                    title = kv.length > 1 ? kv[1] : "";
                    try {
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }

        HyLog.i("获取到的URL title:" + title);
        return title;
    }

    private void initWebView() {
        WebSettings settings = main_social_web.getSettings();
        // Starts with no caching. The cache mode switches to LOAD_DEFAULT when AppConfig.debug is
        // false.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.debug) {
            main_social_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The compatibility mode lets an HTTPS page load some HTTP content, such as images.
            // This setting exists only on API 21 and up.
            main_social_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and hides at 100.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });
        main_social_web.setWebViewClient(new MyWebViewClient(main_social_web));
    }

    private void registerHandler(BridgeWebView bridgeWebView) {
        bridgeWebView.registerHandler("openAppPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.i("openAppPage commentData:" + data);
                // The page's raw data string is passed on to AppConfig.openAppPage together with
                // the current domain.
                AppConfig.getInstance().openAppPage(H5CommentSocialDetailActivity.this, domain, data);
            }
        });

        bridgeWebView.registerHandler("getDataFromH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.i("getTopicCommentInfo commentData:" + data);
                JSONObject commentJson;
                try {
                    commentJson = new JSONObject(data);
                    JSONObject commentDataJson = commentJson.getJSONObject("data");
                    String type = commentJson.getString("type");
                    int typeInt = -1;
                    // Maps the page's message type to a local code: "1000" is comment or topic
                    // info, "1001" is share info. Any other type leaves -1, and nothing happens.
                    switch (type) {
                        case "1000":
                            typeInt = 0;
                            break;
                        case "1001":
                            typeInt = 1;
                            break;
                    }
                    switch (typeInt) {
                        case 0:
                            // There are three cases. recordId with toUserid means a reply to a
                            // user inside a comment. recordId alone means a reply to a comment,
                            // and it clears toUserID. Anything else is read as topic info and must
                            // hold topicId and isPraise.
                            if (ResponseParser.hasKey(commentDataJson, "toUserid") && ResponseParser.hasKey(commentDataJson, "recordId")) {
                                toUserID = commentDataJson.getString("toUserid");
                                recordID = commentDataJson.getString("recordId");
                                // The nickname arrives URL-encoded. The one-argument
                                // URLDecoder.decode uses the platform default charset.
                                et_comment.setHint("回复:" + URLDecoder.decode(commentDataJson.getString("nickname")));
                                showInput(et_comment);
                            } else if (ResponseParser.hasKey(commentDataJson, "recordId") && !ResponseParser.hasKey(commentDataJson, "toUserid")) {
                                recordID = commentDataJson.getString("recordId");
                                toUserID = null;
                                et_comment.setHint("回复:" + URLDecoder.decode(commentDataJson.getString("nickname")));
                                showInput(et_comment);
                            } else {
                                topicID = commentDataJson.getString("topicId");
                                isPraise = commentDataJson.getBoolean("isPraise");
                                // Stores the topic info as a string. sendComment parses it again
                                // on its worker thread.
                                commentData = commentDataJson.toString();
                                // The praise icon shows the state the page reports, so later
                                // clicks toggle from there.
                                if (isPraise) {
                                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise_click));
                                } else {
                                    iv_praise.setImageDrawable(getDrawable(R.drawable.social_topic_praise));
                                }
                            }
                            break;
                        case 1:
                            try {
                                // Parses data a second time and checks it here. Share fields
                                // change only when the title, resume and image keys are all
                                // present.
                                JSONObject jsonObject = new JSONObject(data);
                                if (ResponseParser.hasKey(jsonObject, "data")) {
                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    if (ResponseParser.hasKey(dataJson, "title") && ResponseParser.hasKey(dataJson, "resume")
                                            && ResponseParser.hasKey(dataJson, "image")) {
                                        shareTitle = dataJson.getString("title");
                                        shareContent = dataJson.getString("resume");
                                        shareImageUrl = dataJson.getString("image");
                                        shareLink = currentURL;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                } catch (Exception e) {
                    // Catches JSON errors from missing keys such as "type", "data", "topicId" or
                    // "isPraise", so a bad message from the page is logged and dropped.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        main_social_web = this.findViewById(R.id.main_social_web);
        tv_title = this.findViewById(R.id.tv_title);
        pb_web = this.findViewById(R.id.pb_web);

        et_comment = this.findViewById(R.id.et_comment);
        btn_send_comment = this.findViewById(R.id.btn_send_comment);
        ll_praise = this.findViewById(R.id.ll_praise);
        ll_topic_share = this.findViewById(R.id.ll_topic_share);
        iv_praise = this.findViewById(R.id.iv_praise);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.social_detail_back:
                HyLog.e("social_detail_back ");
                // Reads the previous history entry before goBack, because the current index moves
                // after navigating. The title for that entry's original URL then comes from
                // titleMap.
                if (main_social_web.canGoBack()) {
                    WebBackForwardList history = main_social_web.copyBackForwardList();
                    String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
                    main_social_web.goBack();
                    setTextViewText(tv_title, AppConfig.titleMap.get(backUrl));
                } else
                    finish();
                break;
            case R.id.btn_send_comment:
                // Length is checked before trim. Over 500 characters shows a toast and keeps the
                // text. An empty field sends nothing. Text made only of spaces passes and is sent
                // trimmed.
                if (et_comment.getText().toString().length() > 500) {
                    ToastUtil3.showToast("评论太长，请重新输入");
                } else {
                    if (et_comment.getText().toString().length() > 0) {
                        TaskExecutor.execute(new TaskExecutor.Task() {
                            @Override
                            public void handle() {
                                HyLog.i("ThreadPool.executeThread");
                            }
                        });
                        sendComment(et_comment.getText().toString().trim());
                        et_comment.setText("");
                    }
                }

                break;
            case R.id.ll_praise:
                // The icon and isPraise flip right away, before the server answers. processPraise
                // then tells the page about the change.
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
                FragmentShare fragmentShare = new FragmentShare();
                fragmentShare.setOnShareClickListener(new FragmentShare.OnShareClickListener() {
                    @Override
                    public void share(final int type) {
                        // Runs shareContent on a worker thread, because it downloads the share
                        // image over the network. Android does not allow network access on the
                        // main thread.
                        TaskExecutor.execute(new TaskExecutor.Task() {
                            @Override
                            public void handle() {
                                shareContent(type);
                            }
                        });
                    }
                });
                fragmentShare.setStyle(0, R.style.Translucent_Origin);
                fragmentShare.show(getSupportFragmentManager(), "fix_type");
                break;


        }
    }

    private void shareContent(int platform) {
        HyLog.i("shareTitle:" + shareTitle + "  shareContent:" + shareContent + "  shareImageUrl:" + shareImageUrl + "  currentURL:" + currentURL);
        // Sharing goes ahead only if the share image can be downloaded and decoded. A failed
        // connection gives a null stream, decodeStream then returns null, and the method returns
        // without a message.
        InputStream imageStream = getInputStreamByUrl(shareImageUrl);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        FileUtil.closeQuietly(imageStream);
        if (bitmap == null) {
            return;
        }
        // The platform code comes from FragmentShare. Codes 0 and 1 call shareWechatMoments, 2
        // calls shareWeiboLink, 3 and 4 call shareQzoneLink, and other codes do nothing.
        switch (platform) {
            case 0:
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatMoments(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 1:
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatMoments(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 2:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 3:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case 4:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneLink(shareTitle, shareContent, shareImageUrl, currentURL);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;

        }
    }

    private InputStream getInputStreamByUrl(String infoImageurl) {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(infoImageurl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 2 second connect timeout is set, with no read timeout. A malformed URL throws
            // MalformedURLException, which is an IOException, so the method returns null.
            conn.setConnectTimeout(2000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    private void sendPraise(final String topicID, final boolean praiseStatus) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    // The praise body is {"recordId": topicID}, where topicID is the value from
                    // the page's topic info message.
                    jsonObject.put("recordId", topicID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set before posting, so the shared listener sends the response to processPraise
                // with the matching praise or cancel flag.
                currentRequestType = REQUEST_PRAISE;
                if (!praiseStatus) {
                    currentRequestType = REQUEST_PRAISE_CANCEL;
                }
                HyLog.i("发送点赞数据:" + jsonObject);

                if (praiseStatus) {
                    // The request is authenticated with the token stored in ExtraInfoOperator's
                    // row for the logged-in account.
                    netWorkManager.postRawJson(jsonObject, praiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                } else {
                    netWorkManager.postRawJson(jsonObject, cancelPraiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                }
            }
        });

    }

    private void sendComment(final String comment) {
        HyLog.i("sendComment");
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                // commentData is non-null once the page has sent topic info. The topicId is then
                // the default recordId, and replies overwrite it.
                if (commentData != null) {
                    HyLog.i("commentData:" + commentData);
                    JSONObject commentDataJson = null;
                    try {
                        JSONObject commentJson = new JSONObject(commentData);
                        commentDataJson = new JSONObject();
                        // This local topicID shadows the field and is read from the stored topic
                        // info JSON.
                        String topicID = commentJson.getString("topicId");
                        HyLog.i("toUserID sdkfasdf:" + toUserID);
                        // With topicId "t1", recordID "r9" and toUserID "u5", the body becomes
                        // {"recordId":"r9","commentText":...,"toUserid":"u5"}.
                        commentDataJson.put("recordId", topicID);
                        commentDataJson.put("commentText", comment);
                        if (recordID != null) {
                            HyLog.i("发送一级评论...");
                            commentDataJson.put("recordId", recordID);
                        }
                        if (toUserID != null) {
                            HyLog.i("发送二级评论...");
                            commentDataJson.put("toUserid", toUserID);
                            HyLog.i("toUserID:" + toUserID);
                        }
                        HyLog.i("发送的json:" + commentDataJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HyLog.i("token:" + ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                    currentRequestType = REQUEST_SEND_COMMENT;
                    netWorkManager.postRawJson(commentDataJson, commentUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                } else {
                    // Without topic info, recordId is sent only when the page has chosen a comment
                    // to reply to. Otherwise the body holds only commentText.
                    JSONObject commentDataJson = new JSONObject();
                    try {
                        commentDataJson = new JSONObject();
                        if (recordID != null) {
                            HyLog.i("发送一级评论...");
                            commentDataJson.put("recordId", recordID);
                        }
                        if (toUserID != null) {
                            HyLog.i("发送二级评论...");
                            commentDataJson.put("toUserid", toUserID);
                            HyLog.i("toUserID:" + toUserID);
                        }
                        HyLog.i("发送的json:" + commentDataJson.toString());
                        commentDataJson.put("commentText", comment);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HyLog.i("token:" + ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                    // Set just before posting, so the listener reads the response as a comment
                    // confirmation.
                    currentRequestType = REQUEST_SEND_COMMENT;
                    netWorkManager.postRawJson(commentDataJson, commentUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());

                }
            }
        });
    }


    // The first request is ignored; later ones focus the field and open the keyboard
    public void showInput(final EditText editText) {
        if (firstTime) {
            firstTime = false;
        } else {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Starts as true, and the first showInput call sets it to false. Only later showInput calls
     * open the keyboard.
     */
    private boolean firstTime = true;
}
