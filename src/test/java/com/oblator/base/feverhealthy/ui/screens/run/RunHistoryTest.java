package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunShareActivity;
import com.oblator.base.feverhealthy.map.RunStatisticActivity;
import com.oblator.base.feverhealthy.map.RunStatisticShareActivity;
import com.oblator.base.feverhealthy.map.RunningOtherActivity;
import com.oblator.base.feverhealthy.map.RunningDetailActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.RunHistoryActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.RunHistoryActivityNew;
import com.oblator.base.feverhealthy.ui.fragment.RunHistoryFragment;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored runs in the history, the statistics, a run's detail and its share, on the China map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RunHistoryTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server(); // a deletion is sent to the server too
    private Application app;
    private long firstStart, secondStart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        MyApplication.getInstance().initSDK();
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(RunScreens.user("history@a"));
        UnitUtil.unit_length_Metric = true;

        // Two runs and a walk this month, as the run screen stores them.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        firstStart = day.getTimeInMillis();
        secondStart = firstStart + 3_600_000L;
        List<String> track = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            track.add((22.5 + i * 0.0025) + ",113.9,10," + (140 + i) + ",3.0");
        }
        RunHistoryOperator.addRunHistoryEntity("history@a", 150, 5234, 1800, 344, 320, secondStart, secondStart + 1_800_000L,
                track, "0", 0, false, "");
        RunHistoryOperator.addRunHistoryEntity("history@a", 130, 3000, 1200, 400, 180, firstStart, firstStart + 1_200_000L,
                track, "0", 0, false, "");
        RunHistoryOperator.addRunHistoryEntity("history@a", 100, 2000, 1500, 750, 90, firstStart + 7_200_000L,
                firstStart + 8_700_000L, track, "1", 0, false, "");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list of runs on the month page shown. */
    private static ListView runs(RunHistoryActivityNew history) {
        ViewPager months = history.findViewById(R.id.vp_month);
        RunHistoryFragment page = (RunHistoryFragment) ((androidx.fragment.app.FragmentPagerAdapter) months.getAdapter())
                .getItem(months.getCurrentItem());
        return page.getView().findViewById(R.id.lv_run_history);
    }

    @Test
    public void theMonthsRunsAreTotalledListedDetailedAndShared() throws Exception {
        RunHistoryActivityNew history = Robolectric.buildActivity(RunHistoryActivityNew.class,
                new Intent(app, RunHistoryActivityNew.class).putExtra("currentSportType", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = history.getWindow().getDecorView();
        assertEquals("8.234" + app.getString(R.string.km), text(screen, R.id.tv_month_run_distance));
        assertEquals("2" + app.getString(R.string.run_history_sport_times), text(screen, R.id.tv_month_run_count));
        assertEquals("500" + app.getString(R.string.kk), text(screen, R.id.tv_calorie));

        // This month's page lists the two runs, the latest first.
        ListView list = runs(history);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5.23", text(row, R.id.tv_run_distance));
        assertEquals("00:30:00", text(row, R.id.tv_run_time));

        row.findViewById(R.id.ll_content_root).performClick();
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(RunningDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(secondStart, detailIntent.getLongExtra("KEY_RUN_START_TIME", 0));

        RunningDetailActivity detail = Robolectric.buildActivity(RunningDetailActivity.class, detailIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View shown = detail.getWindow().getDecorView();
        // The short picture draws data_block_1: the run's figures lie inside it.
        assertEquals("5.23", text(shown.findViewById(R.id.data_block_1), R.id.tv_distance));
        assertEquals("150", text(shown, R.id.tv_heart_rate));

        // Shared: the images are drawn, offered on the share screen and handed to the chosen client.
        Fresh.install(app, "com.tencent.mm");
        detail.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shareIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RunShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        assertTrue(new File(shareIntent.getStringExtra("shortPicture")).length() > 0);

        RunShareActivity share = Robolectric.buildActivity(RunShareActivity.class, shareIntent).setup().get();
        // The square and custom pictures are drawn from these cards.
        assertEquals("5.23", text(share.findViewById(R.id.ll_square), R.id.tv_distance_in));
        assertEquals("5.23", text(share.findViewById(R.id.layout_custom_in), R.id.tv_custom_distance));
        share.findViewById(R.id.ll_select_short).performClick();
        share.findViewById(R.id.tv_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_wechat).performClick();
        RunScreens.assertImageSentToWechat(app);
        popup.findViewById(R.id.ll_wechat_circle).performClick();
        RunScreens.assertImageSentToWechat(app);

        history.findViewById(R.id.tv_statistic).performClick();
        assertEquals(RunStatisticActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunDeletedFromTheListLeavesTheMonthsTotals() {
        RunHistoryActivityNew history = Robolectric.buildActivity(RunHistoryActivityNew.class,
                new Intent(app, RunHistoryActivityNew.class).putExtra("currentSportType", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = runs(history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content_root).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("fix_type");
        confirm.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answered before the server stops, so no failed request shows its toast in a later test.
        Fresh.await(() -> server.served("/smart/exercise/sport/delete"));

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(RunHistoryOperator.getRunHistoryEntityByStartTime("history@a", secondStart + "").isEmpty());
        View screen = history.getWindow().getDecorView();
        assertEquals("3.0" + app.getString(R.string.km), text(screen, R.id.tv_month_run_distance));
        assertEquals("1" + app.getString(R.string.run_history_sport_times), text(screen, R.id.tv_month_run_count));
    }

    @Test
    public void itsBackButtonGivesTheDataTabTheLatestRunLeft() {
        HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(2000, 90)); // the walk, as the start screen set it
        RunHistoryActivityNew history = Robolectric.buildActivity(RunHistoryActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = runs(history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content_root).performLongClick(); // the walk
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("fix_type");
        confirm.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        history.findViewById(R.id.rl_back).performClick();
        assertTrue(history.isFinishing());
        assertEquals(5234, HyCardPagerDataUtils.getRunHistoryEntity().getTotalDistance());
    }

    @Test
    public void theMonthsStatisticsAreTotalledAndShared() throws Exception {
        RunStatisticActivity stats = Robolectric.buildActivity(RunStatisticActivity.class).setup().get();
        stats.findViewById(R.id.tv_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View figures = stats.getWindow().getDecorView();
        assertEquals("3", text(figures, R.id.tv_run_times));
        assertEquals("10.23", text(figures, R.id.tv_distance));
        assertEquals("01:15:00", text(figures, R.id.tv_run_time));

        Fresh.install(app, "com.tencent.mm");
        stats.findViewById(R.id.iv_statistic_share).performClick();
        Intent open = shadowOf(stats).getNextStartedActivity();
        RunStatisticShareActivity share = Robolectric.buildActivity(RunStatisticShareActivity.class, open).setup().get();
        assertEquals("10.23", text(share.findViewById(R.id.layout_custom_in), R.id.tv_custom_distance)); // the card drawn
        share.findViewById(R.id.ll_wechat).performClick();
        RunScreens.assertImageSentToWechat(app);
    }

    @Test
    public void aRunWithoutDistanceOpensItsHeartRateDetail() {
        long start = firstStart + 10_800_000L;
        RunHistoryEntity indoor = RunHistoryOperator.addRunHistoryEntity("history@a", 0, 0, 600, 0, 60, start, start + 600_000L,
                null, "0", 0, false, "");
        indoor.setHrs(Arrays.asList("130", "0", "140", "120"));
        RunHistoryOperator.updateHistoryEntity("history@a", indoor);

        RunHistoryActivityNew history = Robolectric.buildActivity(RunHistoryActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = runs(history);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("--", text(row, R.id.tv_run_distance));
        row.findViewById(R.id.ll_content_root).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(RunningOtherActivity.class.getName(), open.getComponent().getClassName());

        View detail = Robolectric.buildActivity(RunningOtherActivity.class, open).setup().get().getWindow().getDecorView();
        assertEquals("130 BPM", text(detail, R.id.tv_avg_hr));
        assertEquals("140 BPM", text(detail, R.id.tv_highest_hr));
    }

    @Test
    public void theMonthTotalsOfTheFirstHistoryScreenLeaveOutOtherYears() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(firstStart);
        lastYear.add(Calendar.YEAR, -1);
        RunHistoryOperator.addRunHistoryEntity("history@a", 130, 7000, 2400, 343, 400, lastYear.getTimeInMillis(),
                lastYear.getTimeInMillis() + 2_400_000L, null, "0", 0, false, "");

        View screen = Robolectric.buildActivity(RunHistoryActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("3", text(screen, R.id.tv_month_run_count)); // this month's two runs and the walk
    }
}
