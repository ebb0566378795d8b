/*
 * Runs an over-the-air update from a background thread: checkUpdate fetches and caches update
 * details, downloadUpdate fetches the package they describe, and getUpdateStatus reports its
 * state. Instances come only from create, which wraps the private constructor. The three public
 * methods share the cached UpdateInfo, the ClientInfo session and the analytics RequestInfo, and
 * checkUpdate must succeed before the other two can do useful work. Status changes flow through
 * one CacheCallback, which also gives the update core package sizes and the online check.
 */
package app.update;

import android.content.Context;
import android.os.Looper;

import java.io.File;

import app.analytics.AnalyticsManager;
import app.analytics.ClientInfo;
import app.analytics.OtaPrefs;
import app.analytics.RequestInfo;
import app.update.core.BaseManager;
import app.update.core.UpdateFetcher;
import app.update.core.UpdateInfo;
import app.update.core.UpdateResponse;
import app.update.internal.CacheCallback;
import app.update.internal.DefaultNetworkChecker;
import ota.util.NumberUtil;
import ota.util.OtaLog;

/**
 * OTA 수행하는 주 인터페이스
 */
public class UpdateManager extends BaseManager {
    private Context context;
    private final String appKey;
    private RequestInfo dataCache;
    private ClientInfo session;
    private UpdateInfo currentInfo;
    private OtaPrefs prefs;
    private NetworkChecker networkChecker;
    private SizeProvider sizeProvider;
    /**
     * Bridges the update core back to this manager; it reads the fields only when called, so it
     * uses whatever the constructor or checkUpdate has set by then.
     */
    private CacheCallback cacheCallback = new CacheCallback() {
        @Override
        public int sizeOf(File file) {
            // Without a SizeProvider every package reports a size of 0.
            if (sizeProvider == null) return 0;
            return sizeProvider.sizeOf(context, file);
        }

        @Override
        public void onStatus(int status, Object detail) {
            // Before a successful checkUpdate there is no session, so the status is not tracked
            // and the pending analytics data is scheduled for a flush instead.
            if (session != null) {
                int extra = 0;
                if (detail != null) {
                    extra = (NumberUtil.toInteger(detail)).intValue();
                }
                AnalyticsManager.trackState(context, session, status, extra);
            } else {
                AnalyticsManager.scheduleFlush(context, dataCache);
            }
        }

        @Override
        public boolean isOnline() {
            return networkChecker.isNetworkAvailable(context);
        }
    };

    private UpdateManager(Context applicationContext,
                          String appKey,
                          NetworkChecker networkChecker,
                          SizeProvider sizeProvider) {
        context = applicationContext.getApplicationContext();
        prefs = OtaPrefs.getInstance(context);
        this.appKey = appKey;
        currentInfo = null;
        session = null;
        // A null checker falls back to the default one, so isOnline never meets a null checker.
        if (networkChecker == null) {
            this.networkChecker = new DefaultNetworkChecker(context);
        } else {
            this.networkChecker = networkChecker;
        }
        this.sizeProvider = sizeProvider;
        initCache();
    }

    /**
     * Initialization cache
     */
    private void initCache() {
        // Rebuilt from prefs; checkUpdate calls this again after saving a new server config so the
        // analytics URL follows it.
        final String cacheUrl = RequestInfo.buildUrl(prefs.getUrl(), "data");
        dataCache = new RequestInfo(cacheUrl, prefs.getDeviceId(), true, "extra");
    }

    /**
     * 해당 thread 가 메인 Thread 여부.
     */
    private boolean isMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return true;
        }
        return false;
    }

    public static UpdateManager create(Context applicationContext,
                                       String apiKey,
                                       NetworkChecker networkChecker,
                                       SizeProvider sizeProvider) {
        return new UpdateManager(applicationContext, apiKey, networkChecker, sizeProvider);
    }

    /**
     * check main thread, RuntimeException
     */
    private void checkNotMainThread() {
        if (isMainThread()) {
            throw new RuntimeException("THREAD ERROR : can not call in MainThread");
        }
    }

    /**
     * 업데이트 존재 조회.
     */
    public DownloadInfo checkUpdate(UpdateRequest updateRequest) {
        // Throws a RuntimeException on the main thread, before any lock is taken.
        checkNotMainThread();
        // Serialises checks on the appKey string object, so one thread fetches while the others
        // wait and then can reuse its result.
        synchronized (appKey) {
            // A request carrying its own user agent always fetches again; otherwise an earlier
            // result is returned.
            if (currentInfo == null || !updateRequest.isUserAgentEmpty()) {
                UpdateFetcher fetcher = new UpdateFetcher(appKey, updateRequest);
                UpdateResponse response = fetcher.fetch(context);
                if (response != null) {
                    // The config is saved even when the response is not valid.
                    prefs.saveConfig(appKey, response.getClientId(), response.getServerUrl(), response.getToken());
                    initCache();
                    if (response.isValid()) {
                        currentInfo = new UpdateInfo(response, context.getFilesDir());
                        session = new ClientInfo(appKey,
                            response.getClientId(),
                            response.getServerUrl());
                        cacheCallback.onStatus(UpdateInfo.STATUS_AVAILABLE, 0);
                        return response;
                    }
                }
            } else {
                // for multi thread
                return currentInfo.getInfo();
            }
        }

        // Reached for a null or invalid response: reports status 0 and returns null.
        cacheCallback.onStatus(0, 0);
        return null;
    }

    /**
     * download update.
     */
    public DownloadResult downloadUpdate(DownloadListener downloadListener) {
        checkNotMainThread();
        String errorMsg = null;
        // Checks run in order: network first, then a prior successful checkUpdate, then the
        // download itself; the first failure is logged and null returned.
        if (!cacheCallback.isOnline()) {
            errorMsg = "Network Error";
        } else if (currentInfo == null) {
            errorMsg = "Missing UpdateInfo";
        } else if (currentInfo.download(downloadListener, cacheCallback)) {
            return currentInfo.getResponse();
        } else {
            errorMsg = "Download Fail";
        }
        OtaLog.debug(errorMsg);
        return null;
    }

    /**
     * Update Request or Download
     *
     * @return status, or -1001 when no update has been downloaded
     */
    public int getUpdateStatus() {
        checkNotMainThread();
        // currentInfo is set only by a successful checkUpdate.
        if (currentInfo == null || currentInfo.getResponse() == null) {
            return -1001;
        }
        return currentInfo.getStatus(cacheCallback);
    }
}
