package com.oblator.base.feverhealthy.config;

import android.content.Context;
import android.content.Intent;

import com.oblator.base.feverhealthy.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the web (H5) screens: the H5 version check of the splash screen, the titles of
 * the pages opened, the unread message count, and whether web pages skip the cache (debug builds).
 */
public class AppConfig {
    private static AppConfig instance;
    private static final String SOCIAL_DETAIL = "com.oblator.base.feverhealthy.ui.Activities.hyActivities.SocialDetailActivity";

    /** Set by the splash screen when the server's H5 version differs from the stored one. */
    public static boolean h5NeedReload = true;
    public static boolean h5Loaded = false;
    public final Object h5VersionLock = new Object();

    /** Debug builds (MyApplication.buildType 0) load web pages without the cache. */
    public static boolean debugMode = MyApplication.buildType == 0;
    public static boolean debug = debugMode;
    public static boolean isDebug = debugMode;
    public static boolean debugEnabled = debugMode;
    public static boolean cacheEnabled = debugMode;
    public static boolean useCache = debugMode;
    public static boolean disableWebCache = debugMode;

    /** Page title by URL, one map under the names the web screens use. */
    public static final Map<String, String> titleMap = new HashMap<>();
    public static final Map<String, String> urlTitles = titleMap;
    public static final Map<String, String> urlTitleMap = titleMap;
    public static final Map<String, String> titleCache = titleMap;

    public static int messageCount = 0;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Opens the page a web page asks for through the bridge: data is {"url": path on the domain,
     * "title": title}.
     */
    public void openAppPage(Context context, String domain, String data) {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.optString("url");
            if (!url.startsWith("http")) {
                url = domain + url;
            }
            Intent intent = new Intent().setClassName(context, SOCIAL_DETAIL);
            intent.putExtra("url", url);
            intent.putExtra("title", json.optString("title"));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openPage(Context context, String domain, String data) {
        openAppPage(context, domain, data);
    }
}
