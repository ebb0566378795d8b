package com.oblator.base.feverhealthy.ui.screens.scale;

import android.content.Context;

import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ScaleStandardRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixdevia.desaypatterns.patterns.BodyDataStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The outer bands of the grades that the detail screen turns into state labels: each grade found
 * at either end names a label of that metric's list on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleStateRangesTest {

    private static void labelled(int[] states, int grade) {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(context.getString(states[grade]).isEmpty());
    }

    @Test
    public void lowestAndHighestBandsHaveTheirLabels() {
        BodyDataStandard low = BodyDataCalc.buildStandard(18.4f, 9.9f, 39.9f, 54.9f, 1.9f, 9, 1179, 15.9f, 6.9f,
                0f, 0, 0, 49);
        int[] lowGrades = {low.getWeightStandard(), low.getBmiStandard(), low.getBodyFatStandard(),
                low.getMuscleStandard(), low.getWaterStandard(), low.getHtBoneStandard(), low.getHtVFALStandard(),
                low.getHtBMRStandard(), low.getProteinStandard(), low.getSubFatStandard(), low.getBodyScoreStandard()};
        for (int grade : lowGrades) {
            assertEquals(0, grade);
        }

        // BMI 28 keeps the top weight level only with body fat above 35 %.
        BodyDataStandard high = BodyDataCalc.buildStandard(28f, 35.1f, 60f, 65f, 3f, 15, 1180, 20f, 15f,
                0f, 0, 0, 90);
        assertEquals(3, high.getWeightStandard());
        assertEquals(3, high.getBmiStandard());
        assertEquals(3, high.getBodyFatStandard());
        assertEquals(2, high.getMuscleStandard());
        assertEquals(2, high.getWaterStandard());
        assertEquals(2, high.getHtBoneStandard());
        assertEquals(2, high.getHtVFALStandard());
        assertEquals(1, high.getHtBMRStandard());
        assertEquals(2, high.getProteinStandard());
        assertEquals(2, high.getSubFatStandard());
        assertEquals(3, high.getBodyScoreStandard());
        // Without a standard the screen grades BMI alone: 28 is the top band there too.
        assertEquals(3, BodyDataCalc.getBmiLevel(28f));

        for (BodyDataStandard s : new BodyDataStandard[]{low, high}) {
            labelled(ScaleStandardRes.weightStates, s.getWeightStandard());
            labelled(ScaleStandardRes.bmiStates, s.getBmiStandard());
            labelled(ScaleStandardRes.bodyFatStates, s.getBodyFatStandard());
            labelled(ScaleStandardRes.muscleStates, s.getMuscleStandard());
            labelled(ScaleStandardRes.waterStates, s.getWaterStandard());
            labelled(ScaleStandardRes.boneStates, s.getHtBoneStandard());
            labelled(ScaleStandardRes.vfalStates, s.getHtVFALStandard());
            labelled(ScaleStandardRes.bmrStates, s.getHtBMRStandard());
            labelled(ScaleStandardRes.scoreStates, s.getBodyScoreStandard());
        }
    }
}
