package com.oblator.base.feverhealthy.ui.screens.data;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentData;
import com.oblator.base.feverhealthy.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.WeatherInfo;
import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The weather that the main screen asks for at the phone's place shows on the home and data tabs. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabsTest {
    private static HealthServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer().start(0);
        System.setProperty("ixdevia.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshStart() throws Exception {
        DataTab.freshStart();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAndDataTabsShowTheLocalWeather() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location warsaw = new Location(LocationManager.NETWORK_PROVIDER);
        warsaw.setLatitude(52.3);
        warsaw.setLongitude(20.9);
        warsaw.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, warsaw);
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
