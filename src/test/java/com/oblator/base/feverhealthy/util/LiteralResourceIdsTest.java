package com.oblator.base.feverhealthy.util;

import android.content.res.Resources;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.ColorResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;

/**
 * The code names some resources by number (the scale state labels, the dial text colours, the
 * library R classes); res/values/public.xml pins those numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteralResourceIdsTest {

    @Test
    public void literalIdsStillNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field f : ScaleStandardRes.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int[].class) {
                for (int id : (int[]) f.get(null)) {
                    assertEquals(f.getName(), "string", res.getResourceTypeName(id));
                }
            }
        }
        assertEquals("Underweight", res.getString(0x7f100490));
        assertEquals("Sub-healthy", res.getString(0x7f1005d3));
        for (int id : ColorResourceIds.resourceIds) {
            assertEquals("color", res.getResourceTypeName(id));
        }
        assertEquals(res.getColor(R.color.dial_text_color_3), res.getColor(ColorResourceIds.resourceIds[2]));
        assertEquals(R.string.app_name, ixdevia.dsnetwork.R.string.app_name);
        assertEquals(R.string.app_name, ixdevia.desaypatterns.R.string.app_name);
        assertEquals(R.layout.activity_strava_login, com.oblator.lenovo.strava.R.layout.activity_strava_login);
    }
}
