package com.oblator.base.feverhealthy.ui.screens.data;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.manager.PortraitManager;
import com.oblator.base.feverhealthy.ui.adapter.DataPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.config.BandBleManager;
import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The data tab of the main screen, opened from the start, shows today's records of the database. */
@RunWith(RobolectricTestRunner.class)
public class DataDashboardTest extends DataTab {
    /** Stores a user bound to the given band with a day of records, and opens the data tab. */
    private FragmentData openDataTab(String band) {
        return openDataTab(new BindDevice(band, "11:22:33:44:55:66", "", ""), null);
    }

    private FragmentData openDataTab(BindDevice band, BindScale scale) {
        storeUser(band, scale);
        new SportsHistoryDataOperator(app).insertHistorySports(
                new DataHistorySports(ACCOUNT, today(12), false, 0, 0, 0, 0, 0, 0, 9000, 80));
        Date bed = new Date(today(0).getTime() - 2 * 60 * 60 * 1000L);
        Date up = today(2);
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT, new SleepContent(bed, "11,12,11,1", up),
                new DataTime(bed, up), false, 300, 150, 30, 450));
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        for (int minute = 8; minute <= 10; minute++) {
            Date at = today(minute);
            rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at, at), 201, 60 + minute * 2, false));
        }
        new PaiDataOperator(app).insertPai(new PaiData(ACCOUNT, new PaiTime(today(9)), 30, 2, 20, false));
        BloodOxygenDataOperator oxygen = new BloodOxygenDataOperator(app);
        Date earlier = new Date(today(6).getTime() - 24 * 60 * 60 * 1000L);
        oxygen.insertBlood(new DataBloodOxygen(ACCOUNT, new DataTime(earlier, earlier), 1, 93, false));
        oxygen.insertBlood(new DataBloodOxygen(ACCOUNT, new DataTime(today(6), today(6)), 1, 97, false));
        new BodyDataOperator(app).insertBodyData(new BodyData(ACCOUNT, "Di", new BodyDataTime(today(7)), 68.5f, 480,
                22.4f, 20f, 35f, 55f, 1.5f, 2, 1100, 16f, 12f, 24f, 10f, 1, 6f, 9, 85, 29f, 1f, 2, 1,
                new BodyDataStandard(), false));
        return openDataTab();
    }

    /** The texts of each tile of the data list, below its header, as the list draws them. */
    private static List<View> tiles(FragmentData data) {
        ListView list = data.getView().findViewById(R.id.main_data_list);
        ListAdapter adapter = list.getAdapter();
        List<View> tiles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            tiles.add(adapter.getView(i, null, list));
        }
        return tiles;
    }

    /** The cards of the pager above the list, in the order shown, each with its view. */
    private static List<View> cards(FragmentData data) {
        ViewPager pager = data.getView().findViewById(R.id.home_viewpager);
        DataPagerAdapter adapter = (DataPagerAdapter) pager.getAdapter();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            cards.add(adapter.getFragmentByPosition(i).getView());
        }
        return cards;
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysFiguresOfAPaiBand() {
        FragmentData data = openDataTab("HW02 Plus");
        List<View> tiles = tiles(data);
        // steps, weight, runs, sleep, heart rate, then PAI for a PAI band; no blood oxygen on this band
        assertEquals(6, tiles.size());
        assertEquals("9000", text(tiles.get(0), R.id.main_list_steps));
        assertEquals("68.5", text(tiles.get(1), R.id.main_list_weight));
        assertEquals(app.getString(R.string.sleep_enough), text(tiles.get(3), R.id.item_value));
        assertEquals("78" + app.getString(R.string.hy_st_hr_avg_text), text(tiles.get(4), R.id.item_value));
        assertEquals("30 pai", text(tiles.get(5), R.id.item_value));
        assertEquals(app.getString(R.string.standard), text(tiles.get(5), R.id.item_time));

        // the cards above: sports, heart rate, sleep, PAI, body; the first shows today's steps
        List<View> cards = cards(data);
        assertEquals(5, cards.size());
        assertEquals("9000", text(cards.get(0), R.id.card_sports_steps));
        assertEquals("76", text(cards.get(1), R.id.card_heart_rate_min));
        assertEquals("80", text(cards.get(1), R.id.card_heart_rate_max));
        ((ViewPager) data.getView().findViewById(R.id.home_viewpager)).setCurrentItem(2); // swiped to the sleep card
        ShadowLooper.idleMainLooper();
        assertEquals("2h30m", text(cards.get(2), R.id.sleep_card_deep_slp));
        assertEquals("5h0m", text(cards.get(2), R.id.sleep_card_light_slp));
        assertEquals("68.5", text(cards.get(4), R.id.body_card_weight));
    }

    @Test
    public void aSleepOverTwelveHoursIsScaledDownOnceOnTheCard() {
        storeUser("HW02 Plus");
        Date bed = new Date(today(0).getTime() - 2 * 60 * 60 * 1000L);
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT, new SleepContent(bed, "11,12,11,1", today(2)),
                new DataTime(bed, today(2)), false, 6000, 2700, 300, 9000));
        FragmentData data = openDataTab();
        ((ViewPager) data.getView().findViewById(R.id.home_viewpager)).setCurrentItem(2); // swiped to the sleep card
        ShadowLooper.idleMainLooper();
        View sleep = cards(data).get(2);
        assertEquals("4h30m", text(sleep, R.id.sleep_card_deep_slp)); // 2700 / 10, not / 100
        assertEquals("10h0m", text(sleep, R.id.sleep_card_light_slp));
    }

    @Test
    public void afterTheCardsAreRebuiltTheBodyCardStillFollowsANewPortrait() {
        FragmentData data = openDataTab("HW02 Plus");
        data.updateAll(); // as after a change of the bound devices
        ShadowLooper.idleMainLooper();
        PortraitManager.getInstance().notifyPortraitChange("/new/portrait.png"); // the user picks a new portrait
        assertEquals("/new/portrait.png", HyUserUtil.selectUserWeightInfo.getUserPortraitUrl());
    }

    @Test
    public void withOnlyAScaleTheBodyCardComesFirst() {
        List<View> cards = cards(openDataTab(null, new BindScale("AA:BB:CC:DD:EE:01", "HS01", 1)));
        assertEquals(4, cards.size());
        assertEquals("68.5", text(cards.get(0), R.id.body_card_weight));
        assertEquals("9000", text(cards.get(1), R.id.card_sports_steps));
    }

    @Test
    public void inPoundsTheWeightTileShowsTheChangeInPounds() {
        storeUser("HW02 Plus");
        UserSettings pounds = new UserSettings(ACCOUNT);
        pounds.setWeightUnit(0);
        new SettingDataOperator(app).insertSettings(pounds);
        BodyDataOperator body = new BodyDataOperator(app);
        body.insertBodyData(new BodyData(ACCOUNT, "Di", new BodyDataTime(daysAgo(2)), 70f, 480,
                22.4f, 20f, 35f, 55f, 1.5f, 2, 1100, 16f, 12f, 24f, 10f, 1, 6f, 9, 85, 29f, 1f, 2, 1,
                new BodyDataStandard(), false));
        body.insertBodyData(new BodyData(ACCOUNT, "Di", new BodyDataTime(today(7)), 68.5f, 480,
                22.4f, 20f, 35f, 55f, 1.5f, 2, 1100, 16f, 12f, 24f, 10f, 1, 6f, 9, 85, 29f, 1f, 2, 1,
                new BodyDataStandard(), false));
        try {
            View weight = tiles(openDataTab()).get(1);
            assertEquals("3.3", text(weight, R.id.scale_weight_margin_weight)); // 151.0 lb now, 154.3 lb before
        } finally {
            UnitUtil.unit_weight_Metric = true;
        }
    }

    @Test
    public void aBloodOxygenBandShowsTheLastReadingInPlaceOfPai() {
        BandBleManager.currentBandType = "HW10F"; // the band the service connected last
        List<View> tiles = tiles(openDataTab("HW10F"));
        assertEquals(6, tiles.size());
        assertEquals(app.getString(R.string.blood_oxygen), text(tiles.get(5), R.id.item_name));
        assertEquals("97", text(tiles.get(5), R.id.item_value));
    }

    @Test
    public void whileTheBandSyncsTheHeaderShowsProgressAndTilesStayClosed() {
        FragmentData data = openDataTab("HW02 Plus");
        // the service's report of the band's sync
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ixdevia_sync_state")
                .putExtra("ixdevia_broad_cast_event1", 2050).putExtra("ixdevia_broad_cast_event2", 45));
        ShadowLooper.idleMainLooper();
        ListView list = data.getView().findViewById(R.id.main_data_list);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.user_sync_prompt) + " 45%", text(header, R.id.tv_sync_progress));

        int steps = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(steps, null, list), steps, steps);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(data.getActivity()).getNextStartedActivity());
        Fragment toast = data.getActivity().getSupportFragmentManager().findFragmentByTag("fix_type");
        assertEquals(app.getString(R.string.syncing_already), text(toast.getView(), R.id.tv_toast));
    }
}
