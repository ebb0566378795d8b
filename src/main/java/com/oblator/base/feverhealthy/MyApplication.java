/*
 * Sets up process-wide state when the app starts and tracks whether any activity is visible.
 * onCreate stores the instance first, so getInstance works for everything it calls next. It then
 * fixes storage paths, applies buildType to the network and log layers, and prepares the
 * notification channel, database, caches, toast handler, calendar cell pool and Bluetooth command
 * helper before it registers lifecycle callbacks. Third-party SDKs and crash-report user data are
 * set up separately by initSDK, which onCreate does not call.
 */
package com.oblator.base.feverhealthy;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.map.CacheDirHelper;
import com.oblator.base.feverhealthy.ui.adapter.DateAdapter;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil2;
import com.oblator.base.feverhealthy.photo.PhotoConfig;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tencent.bugly.crashreport.CrashReport;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.NetworkApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class MyApplication extends Application {
    // 2 turns debug logging off; above 0 the network layer runs in release mode
    public static int buildType = 2;
    private static MyApplication instance;
    /**
     * Count of activities that have started but not stopped, kept by the lifecycle callbacks; it
     * stays 0 until they are registered at the end of onCreate.
     */
    private int activeActivityCount = 0;

    /**
     * Acts only on API 28, because 27 and below and 29 and above return at once. Through
     * reflection it makes the PackageParser$Package String constructor accessible and sets the
     * current ActivityThread's mHiddenApiWarningShown field to true, so that flag reads as already
     * shown. Any reflection failure is printed and startup goes on.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return;
        try {
            Class<?> packageClazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> parse = packageClazz.getDeclaredConstructor(new Class<?>[]{String.class});
            parse.setAccessible(true);
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method thread = activityThread.getDeclaredMethod("currentActivityThread", new Class<?>[]{});
            thread.setAccessible(true);
            Object currentActivityThread = thread.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only on models whose name contains "vivo", installs a VM policy built from a fresh builder
     * in place of the one active before.
     */
    private void relaxVmPolicy() {
        if ((Build.MODEL).contains("vivo")) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load during onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Reads buildType when it is called, so Bugly's debug flag, on for every value but 2, follows
     * the mode at that moment. The MobSDK consent callback only logs, and setup continues without
     * waiting for it.
     */
    public void initSDK() {
        HyLog.e("initSDK");
        // 初始化fresco 图片加载库
        Fresco.initialize(this);
        MobSDK.init(this);

        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                HyLog.e("initSDK submitPolicyGrantResult onComplete");

            }

            @Override
            public void onFailure(Throwable throwable) {
                HyLog.e("initSDK onFailure onComplete" + throwable);
            }
        });

        SDKInitializer.initialize(getApplicationContext());
        // bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", buildType != 2);

        initCrashUserInfo();
    }

    // true while no activity is started
    public boolean isBackground() {
        return !(activeActivityCount > 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; NetworkApi.language keeps the value logSystemLanguage stored at startup.
        HyLog.d("MyApplication onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the rest of setup because it gives HyLog its context and fills the static
        // photo and base storage paths.
        initStorageDirs();
        // These checks only switch away from the defaults: buildType 0 leaves NetworkApi and HyLog
        // as they are, and 1 enables release mode but leaves logging untouched.
        if (buildType > 0) {
            NetworkApi.setReleaseMode(true);
        }
        if (buildType == 2) {
            HyLog.setDEBUG(false);
        }
        logSystemLanguage();
        createNotificationChannel();

        // 数据库对象
        DaoSessionManager.getInstance().setupDatabase(getApplicationContext());

        CacheDirHelper.getInstance().initCacheDirs(getApplicationContext());

        // ToastUtil2 初始化
        ToastUtil2.initToastHandler();

        // The plan calendars take their day cells from this pool.
        DateAdapter.initCalendarItemViews(getApplicationContext());

        BleSendCommandHelper.getInstance().init(getApplicationContext());
        
        HyLog.e("手机型号:" + Build.MODEL);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            HyLog.e("应用版本号:" + version);
        } catch (Exception e) {

        }
        relaxVmPolicy();
        disableHiddenApiWarning();
        registerLifecycleCallbacks(this);
    }

    @Override
    public void onLowMemory() {
        HyLog.d("MyApplication onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        HyLog.d("MyApplication onTerminate");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        HyLog.d("MyApplication onTrimMemory 程序清理内存时执行 level = " + level);
        HyLog.e("onTrimMemory ");
        super.onTrimMemory(level);
    }

    /**
     * Tags crash reports with the logged-in account, or "user" when nobody is logged in.
     * BindDevice holds the bound device, else the bound scale, else "noBindDevice". Language and
     * country come from the current locale. An exception is only logged, and it skips the tags not
     * yet set.
     */
    private void initCrashUserInfo() {
        try {
            UserDataOperator userDataOperator = new UserDataOperator(this);
            UserInfo userInfo = userDataOperator.getLoginUser();
            if (userInfo != null) {
                CrashReport.setUserId(userInfo.getUserAccount());
                if (userInfo.getBindDevice() != null) {
                    CrashReport.putUserData(this, "BindDevice", userInfo.getBindDevice().toString());
                } else if (userInfo.getBindScale() != null) {
                    CrashReport.putUserData(this, "BindDevice", userInfo.getBindScale().toString());
                } else {
                    CrashReport.putUserData(this, "BindDevice", "noBindDevice");
                }
            } else {
                CrashReport.setUserId("user");
            }
            Resources resources = this.getResources();
            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            CrashReport.putUserData(this, "language", language);
            CrashReport.putUserData(this, "country", country);
        } catch (Exception e) {
            HyLog.e("initCrashExtraInfo Exception :" + e);
        }
    }

    /**
     * Chooses among three cases: mounted storage and unmounted non-removable storage both use the
     * app's external files directory, while unmounted removable storage falls back to internal
     * files. The picture directory is that same directory plus /vendorapp/picture/, so a base of
     * /x/files gives /x/files/vendorapp/picture/.
     */
    private void initStorageDirs() {
        HyLog.setContext(this);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            PhotoConfig.directory = getExternalFilesDir(null).getPath() + "/vendorapp/picture/";
            StorageDirs.basePath = getExternalFilesDir(null).getAbsolutePath();
            HyLog.e("111 " + getExternalFilesDir(null).getPath() + " 2-- " + getExternalFilesDir(null).getAbsolutePath());
        } else {
            if (Environment.isExternalStorageRemovable()) {
                HyLog.e("not Environment.MEDIA_MOUNTED" );
                PhotoConfig.directory = getFilesDir().getPath() + "/vendorapp/picture/";
                StorageDirs.basePath = getFilesDir().getAbsolutePath();
            } else {
                PhotoConfig.directory = getExternalFilesDir(null).getPath() + "/vendorapp/picture/";
                StorageDirs.basePath = getExternalFilesDir(null).getAbsolutePath();
                HyLog.e("111 " + getExternalFilesDir(null).getPath() + " 2-- " + getExternalFilesDir(null).getAbsolutePath());
            }
        }
    }

    /**
     * From API 26 on, registers a silent, minimum-importance channel that is hidden on the lock
     * screen. A channel already stored under the same ID is fetched and passed back instead of a
     * new one, and without a NotificationManager nothing is registered.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = "vendor_app_background_service";
            String CHANNEL_ID = "vendor_app_service_channel";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = null;
            if (notificationManager != null) {
                channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }
            if (null == channel) {
                channel = new NotificationChannel(CHANNEL_ID, name, importance);
            }
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    private void registerLifecycleCallbacks(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //activity创建
            }

            @Override
            public void onActivityStarted(Activity activity) {
                //activity可见
                if (activeActivityCount == 0) {
                    HyLog.e("后台切换到前台 ");
                }
                // Start raises the count and stop lowers it, so the app counts as foreground while
                // any activity is started. For example, A starts (1), B starts (2) and A stops
                // (1), which logs nothing; when B stops the count reaches 0 and the switch to
                // background is logged.
                activeActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    HyLog.e("前台切换到后台 ");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void logSystemLanguage() {
        Resources resources = getResources();
        String language = resources.getConfiguration().locale.getLanguage();
        HyLog.e(" app start current language = " + language);
        NetworkApi.language = language;
    }

    /**
     * Unlike onCreate, this sets both flags each time: 0 turns release mode off and debug logging
     * on, 1 turns release on with logging still on, and 2 turns release on and logging off.
     * Returns the stored value; Bugly's flag changes only on the next initSDK.
     */
    public static int setBuildType(int buildType) {
        MyApplication.buildType = buildType;

        if (buildType > 0) {
            NetworkApi.setReleaseMode(true);
        } else {
            NetworkApi.setReleaseMode(false);
        }
        if (MyApplication.buildType == 2) {
            HyLog.setDEBUG(false);
        } else {
            HyLog.setDEBUG(true);
        }
        return MyApplication.buildType;
    }

}
