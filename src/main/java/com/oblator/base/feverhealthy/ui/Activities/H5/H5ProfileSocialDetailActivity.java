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
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile page of a social user shown in a BridgeWebView. The intent carries the page URL, a title
 * and an optional user id; when that id differs from the logged-in user, the message-count badge
 * is hidden and the title comes from the page URL.
 */
public class H5ProfileSocialDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_USER_ID = "user_id";

    /**
     * Message "what" codes for the UI handler. They share no namespace with the REQUEST_* codes
     * below, so the repeated values 0 and 2 do not clash.
     */
    private static final int INVOKE_WEBVIEW_METHOD = 0;
    private static final int SET_VIEW_VISIBLE = 2;
    private static final int UPDATE_WEB_VIEW_TITLE =9;

    private static  String commentUploadURLSuffix = "/smart/topicapp/comment/upload";
    private static String getMessageListSuffix = "/smart/topicapp/personal/detail";
    /**
     * These static URLs are rebuilt by initURL() in onCreate, so they follow the base URL current
     * at that time.
     */
    private static String commentUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/comment/upload";
    private static String getMessageListURL = NetworkApi.getBaseUrl() + "/smart/topicmessage/list";
    private static String cancelPraiseUploadURLSuffix = "/smart/topicapp/praise/delete";

    private BridgeWebView main_social_web;

    private static String cancelPraiseUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/praise/delete";
    private static String praiseUploadURLSuffix = "/smart/topicapp/praise/upload";
    private static String praiseUploadURL = NetworkApi.getBaseUrl() + "/smart/topicapp/praise/upload";

    private String domain = NetworkApi.getBaseUrl();
    private NetworkManager netWorkManager;
    private boolean debug;
    private TextView tv_title;
    private ProgressBar pb_web;
    /**
     * Holds the kind of request last posted. onResult reads it to decide how to parse the
     * response, so it must be set before each post.
     */
    private int currentRequestType = 0;
    private ImageView iv_praise;
    private String topicID="";
    private boolean isPraise = false;
    private RelativeLayout rl_profile_message;
    /**
     * 用户界面单独显示
     */
    private RelativeLayout rl_message_count;

    private String toUserID = null;
    private String recordID =null;
    private String commentData = null;
    private TextView tv_message_count;
    /**
     * Values for currentRequestType. Only GET_MESSAGE_LIST responses are parsed.
     */
    private static final int REQUEST_SEND_COMMENT = 0;
    private static final int REQUEST_PRAISE = 1;
    private static final int GET_MESSAGE_LIST = 2;


    /**
     * Stays true unless initData finds a different user id. It gates both the callback
     * registration in setListener and showing the badge.
     */
    private boolean isMe = true;
    private NetworkApi.ResultListener onResultListener;
    private String user_id;

    /**
     * Created on the thread that builds the activity, so background tasks route view changes
     * through it instead of touching views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INVOKE_WEBVIEW_METHOD:
                    String jsMethod = (String) msg.obj;
                    main_social_web.evaluateJavascript(jsMethod, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                            LogUtil2.logInfo("onReceiveValue version:" + value);
                        }
                    });
                    break;
                case SET_VIEW_VISIBLE:
                    View v = (View) msg.obj;
                    if (v != null)
                        v.setVisibility(msg.arg1);
                    break;
                // Used for any TextView, not only the title.
                case UPDATE_WEB_VIEW_TITLE:
                    TextView tv = (TextView) msg.obj;
                    String text = msg.getData().getString("text");
                    tv.setText(text);
                    break;
            }
            return false;
        }
    });

    private class MyWebViewClient extends BridgeWebViewClient {
        private final BridgeWebView webView;

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
            this.webView=webView;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            HyLog.i("onLoadResource:" + url);
            super.onLoadResource(view, url);
        }

        /**
         * The bridge handlers are registered again and the message count is fetched again on every
         * finished page load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            HyLog.i("onPageFinished:" + url);
            if (getUrlTitle(url) != null) {
                AppConfig.titleCache.put(url, getUrlTitle(url));
                ExtraInfoEntity extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
                String loginUserId = "";
                if (extraInfoEntity != null)
                 loginUserId = extraInfoEntity.getUserID();
                // The title is only replaced from the URL when an explicit user id is given and it
                // is not the logged-in user's id.
                if (getIntent().getStringExtra(KEY_USER_ID) != null && !getIntent().getStringExtra(KEY_USER_ID).equalsIgnoreCase(loginUserId))
                    setTextViewText(tv_title, getUrlTitle(url));
            }
            registerHandler(webView);
            getMessageCount(netWorkManager);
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
            if (getUrlTitle(url) != null) {
                AppConfig.titleCache.put(url, getUrlTitle(url));
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Posts {"toUserid": id} to the personal-detail endpoint on a worker thread. Nothing is posted
     * when no extra info is stored for the account.
     */
    private void getMessageCount(final NetworkManager netWorkManager) {
        debug = MyApplication.buildType == 0;
        final String urlSuffix = getMessageListSuffix;
        // Built from the suffix here, so it does not depend on the static field of the same name.
        final String getMessageListURL = NetworkApi.getBaseUrl() + urlSuffix;

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                JSONObject jsonObject = null;
                ExtraInfoEntity extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
                try {
                    String userID ="";
                    if (extraInfoEntity != null)
                        userID = extraInfoEntity.getUserID();
                    jsonObject = new JSONObject();
                    jsonObject.put("toUserid", userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentRequestType = GET_MESSAGE_LIST;
                HyLog.i("发送获取消息数量数据:" + jsonObject);

                if (extraInfoEntity != null)
                    netWorkManager.postRawJson(jsonObject, getMessageListURL, extraInfoEntity.getToken());

            }
        });

    }

    /**
     * Returns the decoded value of the last query parameter whose text contains "title". It
     * returns "" if the URL has a query but no such parameter, and null if it has no query. For
     * example, "h?a=1&title=My%2520Page" decodes to "h?a=1&title=My%20Page", then the value is
     * decoded again to "My Page".
     */
    private String getUrlTitle(String url) {
        String decodedUrl = "";
        String title = "";
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int pathParamCount = decodedUrl.split("\\?").length;
        if (pathParamCount > 1) {
            String[] params = decodedUrl.split("\\?")[1].split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].contains("title")) {
                    String[] pair = params[i].split("=");
                    title = pair.length > 1 ? pair[1] : "";
                    try {
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            HyLog.i("获取到的URL title:"+title);
            return title;
        }
        return null;
    }

    /**
     * Must run after initView, since it uses tv_title and rl_message_count, and before
     * setListener, which reads isMe.
     */
    private void initData(String loadUrl, String title) {
        initWebView();
        main_social_web.loadUrl(loadUrl);

        ExtraInfoEntity extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
        String loginUserId = "";
        if (extraInfoEntity!=null)
            loginUserId = extraInfoEntity.getUserID();

        user_id = getIntent().getStringExtra(KEY_USER_ID);
        // No user id in the intent means the logged-in user's own profile.
        if (user_id==null)
            user_id=loginUserId;

        HyLog.i("userid:" + user_id+"  loginUserID: "+loginUserId);

        // The comparison ignores case.
        if (!(user_id).equalsIgnoreCase(loginUserId)) {
            tv_title.setText(title);
            rl_message_count.setVisibility(View.GONE);
            isMe = false;
        }
    }

    private void initURL() {
        commentUploadURL = domain + commentUploadURLSuffix;
        praiseUploadURL = domain + praiseUploadURLSuffix;
        cancelPraiseUploadURL = domain + cancelPraiseUploadURLSuffix;
        getMessageListURL = domain + getMessageListSuffix;
    }

    private void initView() {
        main_social_web = findViewById(R.id.main_social_web);
        tv_title = findViewById(R.id.tv_title);
        pb_web = findViewById(R.id.pb_web);
        iv_praise = findViewById(R.id.iv_praise);
        rl_profile_message = findViewById(R.id.rl_profile_message);
        rl_message_count = findViewById(R.id.rl_message_count);
        tv_message_count = findViewById(R.id.tv_message_count);

    }

    private void initWebView() {
        WebSettings webSettings = main_social_web.getSettings();
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 优先使用缓存
        if (!AppConfig.debugMode)
            main_social_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            main_social_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });

        main_social_web.setWebViewClient(new MyWebViewClient(main_social_web));
    }

    private void registerHandler(BridgeWebView webView) {
        webView.registerHandler("openAppPage", new BridgeHandler() {
            @Override
            public void handler(String commentData, CallBackFunction function) {
                HyLog.i("openAppPage commentData:" + commentData);
                AppConfig.getInstance().openAppPage(H5ProfileSocialDetailActivity.this,domain,commentData);
            }
        });

        // Expects a JSON payload of the form {"type": ..., "data": {...}}. A missing key or bad
        // JSON throws and is only logged. Type "1001" currently triggers nothing.
        webView.registerHandler("getDataFromH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.i("getTopicCommentInfo commentData:" + data);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    JSONObject dataJS = jsonObject.getJSONObject("data");
                    String type = jsonObject.getString("type");
                    switch (type) {
                        case "1001":
                            break;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
        rl_profile_message.setOnClickListener(this);
        onResultListener = new NetworkApi.ResultListener() {
            @Override
            public void onResult(String result) {
                // Responses are ignored unless the last request posted was the message-list
                // request.
                if (currentRequestType == GET_MESSAGE_LIST) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (ResponseParser.hasKey(jsonObject, "data")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            int message_count = jsonObject.getInt("messageNums");
                            // The badge is shown only on the user's own profile. A count of zero
                            // or less writes "0" and hides it.
                            if (message_count > 0) {
                                HyLog.i("setTextViewText(tv_rl_message_countcccccccmessage_count, 0 + \"\");");
                                if (isMe)
                                    setViewVisible(rl_message_count, View.VISIBLE);
                                setTextViewText(tv_message_count, message_count + "");
                            } else {
                                setTextViewText(tv_message_count, 0 + "");
                                rl_message_count.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
        // Only the own profile listens for network results.
        if (isMe)
            netWorkManager.requestWithCallback(onResultListener);

    }

    private void setTextViewText(TextView tv, String text) {
        Message message = Message.obtain();
        message.what = UPDATE_WEB_VIEW_TITLE;
        message.obj = tv;

        Bundle bundle = new Bundle();
        bundle.putString("text", text);

        message.setData(bundle);

        handler.sendMessage(message);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_profile_message:
                startActivity(new Intent(this, H5UserMessageActivity.class));
                break;
            // The icon and isPraise flip right away, before the server replies. isPraise decides
            // whether the next tap posts a praise or a cancel.
            case R.id.ll_praise:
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
            case R.id.social_detail_back:
                HyLog.e("social_detail_back ");

                // Inside the page history the back button navigates the WebView and restores the
                // title from titleCache. It closes the activity only at the first page.
                if (main_social_web.canGoBack()) {
                    WebBackForwardList history = main_social_web.copyBackForwardList();
                    String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
                    main_social_web.goBack();
                    setTextViewText(tv_title, AppConfig.titleCache.get(backUrl));
                } else
                    finish();
                break;
        }
    }

    /**
     * 发送点赞信息
     */
    private void sendPraise(final String topicID, final boolean prise) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("recordId", topicID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentRequestType = REQUEST_SEND_COMMENT;
                HyLog.i("发送点赞数据:" + jsonObject);
                if (prise)
                    netWorkManager.postRawJson(jsonObject, praiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
                else
                    netWorkManager.postRawJson(jsonObject, cancelPraiseUploadURL, ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug = MyApplication.buildType == 0;

        // The domain is read again here so that initURL builds the URLs from the current base URL.
        domain = NetworkApi.getBaseUrl();
        initURL();
        netWorkManager = new NetworkManager(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#5189fa"));

        setContentView(R.layout.activity_h5_profile_social_detail);

        initView();
        HyLog.i("getIntent().getStringExtra(\"url\"):" + getIntent().getStringExtra(KEY_URL) + "  title:" + getIntent().getStringExtra(KEY_TITLE));
        initData(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        // Caches the starting page's title so the back button can restore it.
        AppConfig.titleCache.put(getIntent().getStringExtra(KEY_URL), getIntent().getStringExtra(KEY_TITLE));
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onResultListener != null)
            netWorkManager.removeResultListener(onResultListener);
    }

    //////其他方法
    public void setViewVisible(View v, int visible) {
        Message message = Message.obtain();
        message.what = SET_VIEW_VISIBLE;
        message.arg1 = visible;
        message.obj = v;

        handler.sendMessage(message);
    }

}
