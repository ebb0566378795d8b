package com.oblator.base.feverhealthy.ui.screens.scale;

import com.oblator.base.feverhealthy.util.BodyDataCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that a scale measurement's record and its graded states rest on. */
@RunWith(RobolectricTestRunner.class)
public class BodyDataCalcTest {

    private static UserInfo man(int age) {
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        return new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, year + "-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
    }

    @Test
    public void measurementBecomesGradedRecord() {
        BodyData d = BodyDataCalc.getBodyDetail(501, man(30), 70.04f, 500, new Date());
        assertEquals(70.0f, d.getWeight(), 0.001f);
        assertEquals(22.9f, d.getBmi(), 0.001f);
        float fat = d.getBodyFatPercent();
        assertTrue("body fat " + fat, fat > 10 && fat < 26);
        assertEquals(Math.round(fat * 0.6666667f * 10) / 10f, d.getSubFat(), 0.051f);
        assertEquals(Math.round(fat * 70f / 10f) / 10f, d.getBodyFatWeight(), 0.051f);
        assertEquals(70f - d.getBodyFatWeight(), d.getLeanWeight(), 0.11f);
        BodyDataStandard s = d.getBodyDataStandard();
        assertEquals(1, s.getBmiStandard());
        assertEquals(1, s.getBodyFatStandard());
        assertEquals(-1, s.getLeanWeightStandard());
        assertTrue(d.getBodyType() >= 1 && d.getBodyType() <= 9);
    }

    @Test
    public void weightOnlyAndRefusedReadings() {
        BodyData d = BodyDataCalc.getBodyDetail(501, man(30), 70f, 0, new Date());
        assertEquals(22.9f, d.getBmi(), 0.001f);
        assertEquals(0f, d.getBodyFatPercent(), 0f);
        assertEquals(BodyData.BODY_TYPE_NULL, d.getBodyType());
        assertNull(BodyDataCalc.getBodyDetail(501, man(30), 70f, -1, new Date()));
        assertNull(BodyDataCalc.getBodyDetail(501, man(30), 0f, 500, new Date()));
        assertNull(BodyDataCalc.getBodyDetail(777, man(30), 70f, 500, new Date()));
    }

    @Test
    public void bandsIncludeTheirLowerBound() {
        // BMI 26 with 20 % fat: level 1, status 2; 30 with 30 %: level 2, status 3.
        BodyDataStandard s = BodyDataCalc.buildStandard(26f, 20f, 50f, 60f, 3f, 10, 1180, 16f, 7f, 50f, 5, 30, 50);
        assertEquals(1, s.getWeightStandard());
        assertEquals(2, s.getBmiStandard());
        assertEquals(1, s.getBodyFatStandard());
        assertEquals(1, s.getMuscleStandard());
        assertEquals(1, s.getWaterStandard());
        assertEquals(2, s.getHtBoneStandard());
        assertEquals(1, s.getHtVFALStandard());
        assertEquals(1, s.getHtBMRStandard());
        assertEquals(1, s.getProteinStandard());
        assertEquals(1, s.getSubFatStandard());
        assertEquals(1, s.getBodyScoreStandard());
        s = BodyDataCalc.buildStandard(30f, 30f, 0f, 0f, 0f, 0, 0, 0f, 0f, 0f, 0, 0, 0);
        assertEquals(2, s.getWeightStandard());
        assertEquals(3, s.getBmiStandard());
        assertEquals(-1, s.getMuscleStandard());
        assertEquals(-1, s.getBodyScoreStandard());
    }

    @Test
    public void derivedFigures() {
        assertEquals(2.98f, BodyDataCalc.estimateBoneKg(70f, 1, 30, 22f), 0.01f);
        assertEquals(27.86f, BodyDataCalc.estimateBodyAge(20f, 30), 0.01f);
        assertEquals(35f, BodyDataCalc.estimateBodyAge(12f, 30), 0f);
        assertEquals(38f, BodyDataCalc.estimateBodyAge(30f, 30), 0f);
        assertEquals(62.8575f, BodyDataCalc.calcIdealWeight(170), 0.001f);
        int score = BodyDataCalc.calcBodyScore(1, 175, 70f, 30);
        assertTrue(score >= 0 && score <= 95);
        // Obesity and BMI levels use different cut points.
        assertEquals(1, BodyDataCalc.getObesityLevel(24.5f));
        assertEquals(2, BodyDataCalc.getBmiLevel(24.5f));
        assertEquals(1, BodyDataCalc.getScoreLevel(0));
        assertEquals(4, BodyDataCalc.getScoreLevel(95));
    }

    @Test
    public void refusedProfileStillGivesTheRatingsTheScreensRead() {
        // A profile the library refuses (age 0) gets the fixed BMI cut points under the keys that
        // the full-detail and share screens look up.
        assertEquals("18.5", BodyDataCalc.newPeopleGeneral(man(0), 70f, 500).htBMIRatingList.get("瘦-普通"));
        assertEquals("25", BodyDataCalc.newPeopleGeneral(man(0), 70f, 500).htBMIRatingList.get("普通-偏胖"));
        assertEquals("30", BodyDataCalc.newPeopleGeneral(man(0), 70f, 500).htBMIRatingList.get("偏胖-肥胖"));
    }
}
