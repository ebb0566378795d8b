package com.oblator.base.feverhealthy.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The three-wheel picker, shown over a screen that the system then re-creates (a rotation). */
@RunWith(RobolectricTestRunner.class)
public class TriplePickerTest {
    @Test
    public void aPickerShowingWhenTheScreenRotatesCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentTriplePicker picker = new FragmentTriplePicker();
        picker.setDataOne(Arrays.asList("1", "2"));
        picker.setDataTwo(Arrays.asList("a", "b"));
        picker.setDataThree(Arrays.asList("x", "y"));
        picker.show(screen.get().getSupportFragmentManager(), "picker");
        screen.get().getSupportFragmentManager().executePendingTransactions();
        assertNotNull(picker.getView());

        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("picker"));
    }
}
