package com.oblator.base.feverhealthy.ui.screens.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.Activities.PaiDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;

import static org.junit.Assert.assertEquals;

/** The PAI tile of a PAI band opens today's PAI: its bands by intensity, the week's total and today's steps. */
@RunWith(RobolectricTestRunner.class)
public class PaiDetailTest extends DataTab {
    @Before
    @After
    public void noBandScore() throws Exception {
        bandScore(0);
    }

    /** The PAI total that the band's timely score (key 1045) leaves in the service. */
    private static void bandScore(int total) throws Exception {
        Field paiTotal = HyBluetoothLoaderService.class.getDeclaredField("paiTotal");
        paiTotal.setAccessible(true);
        paiTotal.set(null, total);
    }

    private PaiDetailActivity open() {
        storeUser("HW02 Plus");
        PaiHistoryDataOperator history = new PaiHistoryDataOperator(app);
        for (int ago = 1; ago <= 3; ago++) {
            PaiDayData day = new PaiDayData(ACCOUNT);
            day.setPaiTime(new PaiTime(daysAgo(ago)));
            day.setTotalScore(10 * ago);
            history.insertPaiHistory(day);
        }
        PaiDataOperator scores = new PaiDataOperator(app);
        scores.insertPai(new PaiData(ACCOUNT, new PaiTime(today(60)), 2, 0, 10, false));
        scores.insertPai(new PaiData(ACCOUNT, new PaiTime(today(65)), 5, 2, 4, false));
        scores.insertPai(new PaiData(ACCOUNT, new PaiTime(today(130)), 3, 2, 75, false));
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, new Date(),
                false, 0, 0, 0, 0, 0, 0, 9000, 80));
        return openTile(openDataTab(), 5, PaiDetailActivity.class);
    }

    @Test
    public void theBandsScoreWithTodaysBandsByIntensity() throws Exception {
        bandScore(120);
        PaiDetailActivity detail = open();
        assertEquals("120", text(detail, R.id.pai_detail_gran_value));
        assertEquals("120", text(detail, R.id.tv_pai_total));
        assertEquals("2PAI", text(detail, R.id.pai_detail_low_score));
        assertEquals("0PAI", text(detail, R.id.pai_detail_mid_score));
        assertEquals("8PAI", text(detail, R.id.pai_detail_high_score));
        assertEquals("1h 19m", text(detail, R.id.pai_detail_high_time));
        assertEquals("10", text(detail, R.id.pai_earn_value));
        assertEquals("9000", text(detail, R.id.pai_detail_steps));
        assertEquals("6.5", text(detail, R.id.pai_detail_distance)); // 9000 steps of a 175 cm stride, in km
    }

    @Test
    public void withoutABandScoreTheWeekIsSummedFromHistory() {
        PaiDetailActivity detail = open();
        assertEquals("60", text(detail, R.id.tv_pai_total));
        assertEquals("0", text(detail, R.id.pai_earn_value));
    }

    @Test
    public void aDayWithoutPaiDrawsAnEmptyChart() {
        storeUser("HW02 Plus");
        PaiDetailActivity detail = openTile(openDataTab(), 5, PaiDetailActivity.class);
        assertEquals("0PAI", text(detail, R.id.pai_detail_high_score));
        View chart = detail.findViewById(R.id.pai_detail_chart);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
