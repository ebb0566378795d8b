package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.MultiClickListener;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ToastUtil2;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

import org.robolectric.RuntimeEnvironment;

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
        set(SQLiteHelper.class, "Instance", null);
        set(MultiClickListener.class, "lastClickTime", 0L); // Robolectric's clock starts again each test
        set(NetworkApi.class, "instance", null);
        set(NetworkApi.class, "callback", null);
        set(NetworkManager.class, "networkClient", null);
        set(NetworkManager.class, "workerThread", new HandlerThread("ixdevia_gatt_thread"));
        set(PreferenceStore.class, "instance", null);
        set(PreferenceStore.class, "preferences", null);
        HyUserUtil.loginUser = null;
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.enabled = true; // the privacy policy was agreed to
        Fresco.initialize(app); // as MyApplication.initSDK does, which also starts the crash reporter
        ToastUtil2.initToastHandler();
        AppStatusManager.getInstance().setAppStatus(2);
        DaoSessionManager.getInstance().setupDatabase(app);
        return app;
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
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
