package com.oblator.base.feverhealthy.ui.screens.data;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentData;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.WeatherInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The weather that the main screen asks for at the phone's place shows on the home and data tabs. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabsTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        DataTab.freshStart();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAndDataTabsShowTheLocalWeather() throws Exception {
        Fresh.locatedAt(app, 52.3, 20.9); // Warsaw
        DataTab.storeUser("HW02 Plus");

        FragmentData data = DataTab.openDataTab();
        for (int wait = 0; wait < 100 && WeatherInfo.getInstance().getWeather() == null; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        HyWeather weather = WeatherInfo.getInstance().getWeather();
        assertNotNull("no weather came", weather);
        ShadowLooper.idleMainLooper();

        String temperature = weather.getWeatherNow().getTmp() + "°C";
        View home = ((MyPagerAdapter) ((TabMainActivity) data.getActivity()).getMainViewPager().getAdapter()).getItem(0).getView();
        assertEquals("Warsaw", text(home, R.id.tv_city));
        assertEquals(temperature, text(home, R.id.tv_temperature));
        assertEquals("77", text(home, R.id.tv_humidity));
        assertEquals(temperature, text(data.getView(), R.id.tv_temperature));
        String code = weather.getWeatherNow().getCond_code();
        int described = code.equals("100") ? R.string.weather_sunny_clear
                : code.equals("101") ? R.string.weather_cloudy : R.string.weather_light_rain;
        assertEquals(app.getString(described), text(data.getView(), R.id.tv_temperature_desc));
    }
}
