package com.oblator.base.feverhealthy.ui.screens.data;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PAI topics menu opens the explanation of PAI, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class PaiDescriptionTest {

    @Test
    public void whatIsPaiOpensItsExplanation() throws Exception {
        Activity menu = Robolectric.buildActivity(Class.forName(
                "com.oblator.base.feverhealthy.ui.Activities.PaiDescribeSelectActivity").asSubclass(Activity.class)).setup().get();
        menu.findViewById(R.id.pai_describe_select_what_pai).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.oblator.base.feverhealthy.ui.Activities.WhatIsPaiActivity", next.getComponent().getClassName());
        Activity what = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ViewGroup root = (ViewGroup) what.findViewById(R.id.what_is_pai_back).getParent();
        assertEquals(what.getString(R.string.what_is_pai_content), ((TextView) root.getChildAt(2)).getText().toString());
        what.findViewById(R.id.what_is_pai_back).performClick();
        assertTrue(what.isFinishing());
    }
}
