package com.oblator.base.feverhealthy.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;
import ixdevia.dsnetwork.request.CommitExperience;
import ixdevia.dsnetwork.request.CommitHeartRate;
import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server jobs as the screens call them: NetworkManager, NetworkApi and the wire format against
 * the replacement server on 127.0.0.1, each to the event the screen hears and what gets stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private Context app;
    private NetworkManager manager;

    @Before
    public void startApp() throws Exception {
        // Each test is a fresh start of the app: its static client, callback, database and worker thread
        // (which Robolectric ends after each test) are made again.
        Fresh.reset();
        app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true; // the user agreed to data collection
        manager = new NetworkManager(app);
        manager.setEventListener(new NetworkManager.EventCallback() {
            public void OnNetworkEventCallBack(int event, int code, int msg) {
                events.add(new Object[]{event, code, msg});
            }

            public void OnNetworkEventCallBack(int event, int code, String msg) {
                events.add(new Object[]{event, code, msg});
            }

            public void onDataCallBack(int event, int code, Object data) {
                events.add(new Object[]{event, code, data});
            }

            public void onNetworkDataHandleCallBack(int event, int code) {
            }

            public void onWeatherCallBack(int event, int code, HyWeather weather) {
                events.add(new Object[]{event, code, weather});
            }
        });
    }

    @After
    public void endApp() throws Exception {
        // Leaves no client, callback or database of this test to the next test class.
        Fresh.reset();
    }

    /** The next event of this request code that the screen hears: {event, code, msg or data}. */
    private Object[] await(int event) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        for (Object[] e; System.currentTimeMillis() < end; ) {
            if ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null && (int) e[0] == event) {
                return e;
            }
        }
        throw new AssertionError("no event " + event);
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(50)) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Registers as the register screen does: pin by mail, pin checked, then the password. */
    private void register(String account, String password) throws Exception {
        manager.requestIdentifyWithType(account, 1);
        assertEquals(1, await(2001)[1]);
        manager.checkIdentify(account, server.mailedPin(account));
        assertEquals(1, await(2002)[1]);
        manager.setPinWithKey(account, password, server.mailedPin(account), NetworkManager.typeDefault);
        assertEquals(1, await(2005)[1]);
    }

    /** Registers, fills the profile as the profile screen does, then logs in as an old account. */
    private void loggedIn(String account) throws Exception {
        register(account, "secret");
        HyUserUtil.loginUser = new UserInfo(account, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "PL", "Other", "Other", true, true, null, null);
        manager.commitUserInfo();
        assertEquals(1, await(2007)[1]);
        manager.login(account, "secret");
        assertEquals(502, await(2006)[2]);
    }

    @Test
    public void registerKeepsTheServersToken() throws Exception {
        register("reg@example.com", "secret");
        JSONObject kept = server.account("reg@example.com");
        waitFor("token stored", () -> ExtraInfoOperator.getExtraInfoEntityByUserID(kept.getString("userid")) != null);
        assertEquals(kept.getString("token"), ExtraInfoOperator.getExtraInfoEntityByUserID(kept.getString("userid")).getToken());

        manager.setPinWithKey("reg@example.com", "other", "000000", NetworkManager.typeDefault);
        assertEquals(0, await(2005)[1]); // the account exists: stateCode is not "001"
    }

    @Test
    public void bandBoundToAnotherAccountFailsTheMacCheck() throws Exception {
        register("mac@example.com", "secret");
        manager.bindMac("mac@example.com", "HW01", "AA:BB:CC:DD:EE:01");
        assertEquals(1, await(2018)[1]);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        manager.checkMac("other@example.com", "HW01", "AA:BB:CC:DD:EE:01");
        waitFor("refused", () -> !prefs.isMacResultChecked("AA:BB:CC:DD:EE:01"));
        manager.checkMac("mac@example.com", "HW01", "AA:BB:CC:DD:EE:01");
        waitFor("allowed", () -> prefs.isMacResultChecked("AA:BB:CC:DD:EE:01"));
    }

    @Test
    public void loginBringsBackTheBandBoundAfterTheScale() throws Exception {
        loggedIn("both@example.com");
        manager.bindMac("both@example.com", "HS12", "AA:BB:CC:DD:EE:02");
        assertEquals(1, await(2018)[1]);
        manager.bindMac("both@example.com", "HW01", "AA:BB:CC:DD:EE:01");
        assertEquals(1, await(2018)[1]);
        manager.login("both@example.com", "secret");
        assertEquals(502, await(2006)[2]);
        assertEquals("AA:BB:CC:DD:EE:01", HyUserUtil.loginUser.getBindDevice().getDeviceAddress());
        assertEquals("HW01", HyUserUtil.loginUser.getBindDevice().getDeviceName());
    }

    @Test
    public void loginOfANewAccountAsksForTheProfile() throws Exception {
        register("new@example.com", "secret");
        manager.login("new@example.com", "secret");
        assertEquals(501, await(2006)[2]);
    }

    @Test
    public void profileIsKeptAndComesBackAtLogin() throws Exception {
        loggedIn("profile@example.com");
        assertEquals("Ann", server.account("profile@example.com").getJSONObject("info").getString("nickname"));
        assertEquals("Ann", HyUserUtil.loginUser.getUserNikeName());
        assertEquals(165, HyUserUtil.loginUser.getUserHeight());
        assertEquals(server.account("profile@example.com").getString("token"),
                ExtraInfoOperator.getExtraInfoEntityByUserAccount("profile@example.com").getToken());
    }

    @Test
    public void resetPasswordNeedsThePinAndReplacesThePassword() throws Exception {
        register("reset@example.com", "old");
        manager.resetPassword("reset@example.com", "new");
        assertEquals(0, await(2004)[1]); // no pin checked yet
        manager.requestIdentifyWithType("reset@example.com", 2);
        assertEquals(1, await(2001)[1]);
        manager.checkIdentify("reset@example.com", server.mailedPin("reset@example.com"));
        assertEquals(1, await(2002)[1]);
        manager.resetPassword("reset@example.com", "new");
        assertEquals(1, await(2004)[1]);

        manager.login("reset@example.com", "old");
        Object[] refused = await(2006);
        assertEquals(0, refused[1]);
        assertEquals("Wrong password", refused[2]);
        manager.login("reset@example.com", "new");
        assertEquals(501, await(2006)[2]);
    }

    @Test
    public void syncedHeartRatesAreUploadedAndMarked() throws Exception {
        loggedIn("upload@example.com");
        HeartRateDataOperator heartRates = new HeartRateDataOperator(app);
        Date now = new Date(System.currentTimeMillis() / 60000 * 60000);
        heartRates.insertHeartRate(new DataHeartRate("upload@example.com", new DataTime(now, now), 201, 72, false));
        manager.commitHeartRate();
        assertEquals(1, await(2009)[1]);
        waitFor("marked as synced", () -> heartRates.getUnSyncHeartRate("upload@example.com").isEmpty());
        String kept = server.account("upload@example.com").getJSONObject("records").toJSONString();
        assertTrue(kept, kept.contains("\"gv\":72"));
    }

    @Test
    public void downloadedHistoryIsSaved() throws Exception {
        loggedIn("history@example.com");
        // Heart rates that another phone uploaded.
        CommitHeartRate upload = new CommitHeartRate();
        upload.setUsername("history@example.com");
        CommitHeartRate.HeartRate rate = new CommitHeartRate.HeartRate();
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() / 60000 * 60000 - 3600000));
        rate.setGt(time);
        rate.setGv(88);
        CommitHeartRate.HeartRateDay day = new CommitHeartRate.HeartRateDay();
        day.setStartTime(time);
        day.setEndTime(time);
        List<CommitHeartRate.HeartRate> rates = new ArrayList<>();
        rates.add(rate);
        day.setHeartrates(rates);
        List<CommitHeartRate.HeartRateDay> days = new ArrayList<>();
        days.add(day);
        upload.setDayHeartrates(days);
        manager.getNetworkClient().uploadHeartRates(upload, "001");
        assertEquals(1, await(2009)[1]);

        manager.loadBizData();
        assertEquals(1, await(2015)[1]);
        List<DataHeartRate> saved = new HeartRateDataOperator(app).getHeartRate("history@example.com", new Date(), true, 1000);
        assertEquals(1, saved.size());
        assertEquals(88, saved.get(0).getHeartRateValue());
    }

    @Test
    public void weatherOfTheNearestPlace() throws Exception {
        HyUserUtil.loginUser = new UserInfo("weather@example.com");
        TabMainActivity.lastRequestWeatherTime = 0;
        manager.requestLocalWeather(52.3, 20.9);
        HyWeather weather = (HyWeather) await(2035)[2];
        assertEquals("Warsaw", weather.getCityBasic().getLocation());
        assertEquals(3, weather.getWeatherForecast().size());
    }

    @Test
    public void serverMessagesAreStored() throws Exception {
        server.publishMessage(new JSONObject().fluentPut("msgId", 7).fluentPut("forceShow", 1).fluentPut("title", "New version")
                .fluentPut("titleEN", "New version").fluentPut("msgTime", "2026-01-02 03:04:05").fluentPut("versionCode", 12).fluentPut("msgType", 2000));
        manager.commitServerMsg();
        assertEquals(1, await(2029)[1]);
        MsgDataOperator messages = new MsgDataOperator(app);
        waitFor("message stored", () -> messages.getAppVersion() != null);
        assertEquals(7, messages.getAppVersion().getMsgId());
        assertTrue(messages.getAppVersion().isForceShow());
    }

    @Test
    public void feedbackReachesTheServerWithItsPicture() throws Exception {
        File picture = new File(app.getCacheDir(), "feedback.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CommitExperience feedback = new CommitExperience();
        feedback.setUsername("feedback@example.com");
        feedback.setAssessment("The band loses its connection");
        feedback.setImgUrl(picture.getPath());
        manager.commitExperience(feedback);
        waitFor("feedback kept", () -> server.feedback().size() == 1);
        assertEquals("The band loses its connection", server.feedback().getJSONObject(0).getString("assessment"));
        assertTrue(server.feedback().getJSONObject(0).getString("imgUrl").length() > 100);
    }

    @Test
    public void feedbackWithoutAPictureReachesTheServer() throws Exception {
        CommitExperience feedback = new CommitExperience();
        feedback.setUsername("feedback@example.com");
        feedback.setAssessment("The band loses its connection");
        manager.commitExperience(feedback);
        waitFor("feedback kept", () -> server.feedback().size() == 1);
        assertEquals("The band loses its connection", server.feedback().getJSONObject(0).getString("assessment"));
    }

    @Test
    public void deleteDataThenTheAccount() throws Exception {
        loggedIn("delete@example.com");
        HeartRateDataOperator heartRates = new HeartRateDataOperator(app);
        Date now = new Date(System.currentTimeMillis() / 60000 * 60000);
        heartRates.insertHeartRate(new DataHeartRate("delete@example.com", new DataTime(now, now), 201, 70, false));
        manager.commitHeartRate();
        assertEquals(1, await(2009)[1]);

        manager.deleteUserData("delete@example.com", "wrong");
        assertEquals(0, await(2032)[1]);
        manager.deleteUserData("delete@example.com", "secret");
        assertEquals(1, await(2032)[1]);
        assertTrue(server.account("delete@example.com").getJSONObject("records").isEmpty());

        manager.deleteUser("delete@example.com", "secret");
        assertEquals(1, await(2031)[1]);
        assertNull(server.account("delete@example.com"));
        manager.login("delete@example.com", "secret");
        assertEquals(0, await(2006)[1]);
    }

    @Test
    public void noNetworkAndNoServerReachTheScreenAsErrors() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.login("nobody@example.com", "secret");
        assertEquals(-1001, await(2006)[1]);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        HealthServer gone = new HealthServer().start(0);
        System.setProperty("ixdevia.server", gone.url());
        gone.stop();
        try {
            manager.login("nobody@example.com", "secret");
            assertEquals(-1000, await(2006)[1]);
        } finally {
            System.setProperty("ixdevia.server", server.url());
        }
    }
}
