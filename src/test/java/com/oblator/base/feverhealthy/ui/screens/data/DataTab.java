package com.oblator.base.feverhealthy.ui.screens.data;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.BandBleManager;
import app.executor.TaskExecutor;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way to the data screens that the tests share: a stored user, the start, the data tab and its tiles. */
abstract class DataTab {
    static final String ACCOUNT = "d@b.c";
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Tasks handed to the app's task threads and not finished yet, counted from the hand-over on. */
    private static final AtomicInteger unfinishedTasks = new AtomicInteger();

    /**
     * Puts the local clock in the afternoon (a time zone chosen for it), so that the records a test
     * stores early today lie before the run, whatever hour it runs at.
     */
    @BeforeClass
    public static void afternoon() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", 14 - utcHour)));
    }

    /** A fresh process: no band connected or syncing yet, and the database singleton opens this test's file. */
    static void freshStart() throws Exception {
        BandBleManager.currentBandType = "HYBAND";
        SyncState.getInstance().setSyncing(false);
        Field instance = SQLiteHelper.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The app's cached pool, counting each task from the hand-over: a task that is handed over
        // but not yet picked up by a thread is not among the pool's active ones.
        TaskExecutor.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable task) {
                unfinishedTasks.incrementAndGet();
                super.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        unfinishedTasks.decrementAndGet();
                    }
                });
            }
        };
    }

    @Before
    public void startFresh() throws Exception {
        freshStart();
    }

    /** Stores the logged-in user "Di" (175 cm, 70 kg) with the given band and scale, as a login leaves it. */
    static UserInfo storeUser(BindDevice band, BindScale scale) {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo(ACCOUNT, "Di", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, band, scale);
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings(ACCOUNT));
        HyUserUtil.setLoginUser(user); // as when the band and scale records arrive
        return user;
    }

    static UserInfo storeUser(String band) {
        return storeUser(new BindDevice(band, "11:22:33:44:55:66", "", ""), null);
    }

    /** A minute of today (counted from midnight), early enough to lie before the run. */
    static Date today(int minute) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    static Date daysAgo(int days) {
        return new Date(today(30).getTime() - days * 24L * 60 * 60 * 1000);
    }

    /** Starts the app as the launcher does with a stored user, and opens the main screen's data tab. */
    static FragmentData openDataTab() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HyStartActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        main.findViewById(R.id.tab_main_data).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.getMainViewPager();
        assertEquals(1, pager.getCurrentItem());
        return (FragmentData) ((MyPagerAdapter) pager.getAdapter()).getItem(1);
    }

    /** Taps the tile at this index of the data list (below its header) and opens the screen it starts. */
    static <T extends Activity> T openTile(FragmentData data, int tile, Class<T> screen) {
        ListView list = data.getView().findViewById(R.id.main_data_list);
        int position = list.getHeaderViewsCount() + tile;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(data.getActivity()).getNextStartedActivity();
        assertNotNull("the tile opens no screen", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // The screens load their pages on the app's task threads, then post the figures to the main thread.
        for (long end = System.currentTimeMillis() + 60000;
             unfinishedTasks.get() > 0 && System.currentTimeMillis() < end; ShadowLooper.idleMainLooper()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        ShadowLooper.idleMainLooper();
        return opened;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
