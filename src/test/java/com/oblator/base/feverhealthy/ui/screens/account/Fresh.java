package com.oblator.base.feverhealthy.ui.screens.account;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.MultiClickListener;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ToastUtil2;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.NetworkApi;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.HealthServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fresh app process for each test (the app keeps its state in statics), started past the privacy screen. */
public final class Fresh {
    private Fresh() {
    }

    public static Application start() throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true; // the privacy policy was agreed to
        Fresco.initialize(app); // as MyApplication.initSDK does, which also starts the crash reporter
        ToastUtil2.initToastHandler();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        DaoSessionManager.getInstance().setupDatabase(app);
        return app;
    }

    /** The app as its screens find it after the start, with the user logged in (the privacy choice left as it is). */
    public static Application loggedIn(UserInfo user) {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(user);
        return app;
    }

    /** The statics that a test leaves (database, server client and callback, worker thread, settings, user) made again. */
    public static void reset() throws Exception {
        set(SQLiteHelper.class, "Instance", null);
        set(MultiClickListener.class, "lastClickTime", 0L); // Robolectric's clock starts again each test
        set(NetworkApi.class, "instance", null);
        set(NetworkApi.class, "callback", null);
        set(NetworkManager.class, "networkClient", null);
        set(NetworkManager.class, "workerThread", new HandlerThread("ixdevia_gatt_thread"));
        set(PreferenceStore.class, "instance", null);
        set(PreferenceStore.class, "preferences", null);
        HyUserUtil.loginUser = null;
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The events that a NetworkManager reports as done (code 1), the last in [0]. */
    public static int[] successes(NetworkManager manager) {
        final int[] done = new int[1];
        manager.setEventListener(new NetworkManager.EventCallback() {
            public void OnNetworkEventCallBack(int event, int code, int msg) {
                if (code == 1) done[0] = event;
            }

            public void OnNetworkEventCallBack(int event, int code, String msg) {
                if (code != 1) done[0] = -event;
            }

            public void onDataCallBack(int event, int code, Object data) {
            }

            public void onNetworkDataHandleCallBack(int event, int code) {
            }

            public void onWeatherCallBack(int event, int code, HyWeather weather) {
            }
        });
        return done;
    }

    /** The phone's network location, which the app is allowed to read. */
    public static void locatedAt(Application app, double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
    }

    /** An app of the package that the launcher lists, such as a platform's client. */
    public static void install(Application app, String clientPackage) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName client = new ComponentName(clientPackage, clientPackage + ".Launcher");
        pm.addActivityIfNotPresent(client);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(client, launcher);
    }

    /** The app's server stand-in on 127.0.0.1 for each test, as a @Rule: the app is pointed at it (ixdevia.server). */
    public static final class Server extends HealthServer implements TestRule {
        private final java.util.Set<String> servedPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Override
        protected void serve(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
            super.serve(ex);
            servedPaths.add(ex.getRequestURI().getPath());
        }

        /** Whether a request to path has been answered. */
        public boolean served(String path) {
            return servedPaths.contains(path);
        }

        public Statement apply(Statement test, Description description) {
            return new Statement() {
                public void evaluate() throws Throwable {
                    System.setProperty("ixdevia.server", start(0).url());
                    // A phone's storage, so downloads land in the app's folders, not in the host's /data.
                    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                    try {
                        test.evaluate();
                    } finally {
                        stop();
                    }
                }
            };
        }
    }

    /** The user's account registered through the phone with its mailed pin and its token kept, then its profile sent. */
    public static void withProfile(HealthServer server, NetworkManager phone, UserInfo user, String password) {
        String account = user.getUserAccount();
        phone.requestIdentifyWithType(account, 1);
        await(() -> server.mailedPin(account) != null);
        phone.setPinWithKey(account, password, server.mailedPin(account), NetworkManager.typeDefault);
        await(() -> server.account(account) != null
                && ExtraInfoOperator.getExtraInfoEntityByUserID(server.account(account).getString("userid")) != null);
        HyUserUtil.setLoginUser(user);
        phone.commitUserInfo();
        await(() -> server.account(account).get("info") != null);
    }

    /** An account registered on another phone with its mailed pin. */
    public static void account(HealthServer server, Application app, String account, String password) {
        NetworkManager phone = new NetworkManager(app);
        int[] done = successes(phone);
        phone.requestIdentifyWithType(account, 1);
        await(() -> done[0] == 2001);
        phone.setPinWithKey(account, password, server.mailedPin(account), NetworkManager.typeDefault);
        await(() -> done[0] == 2005);
    }
}
