package com.oblator.base.feverhealthy.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentData;
import com.oblator.base.feverhealthy.ui.fragment.FragmentHome;
import com.oblator.base.feverhealthy.ui.fragment.FragmentSocial;
import com.oblator.base.feverhealthy.ui.fragment.FragmentTrainingNew;
import com.oblator.base.feverhealthy.ui.fragment.FragmentUser;
import com.oblator.base.feverhealthy.ui.fragment.HyBaseMainFragment;
import com.oblator.base.feverhealthy.ui.fragment.MainFragment;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the five tabs (home, data, training, social, user) in a pager with a tab bar below,
 * and the weather of the phone's last known location, asked from the server for the tabs that
 * show it.
 */
public class TabMainActivity extends BaseActivity {

    /** Time of the last weather request; NetworkManager drops requests closer than 3 s. */
    public static long lastRequestWeatherTime = 0L;
    /** The firmware upgrade prompt is shown once per run of the app. */
    public static boolean isShownOtaInfo = false;

    private static final int[] TAB_IDS = {R.id.tab_main_home, R.id.tab_main_data, R.id.tab_main_training,
            R.id.tab_main_social, R.id.tab_main_user};

    private ViewPager mainViewPager;
    private RadioGroup tabGroup;
    private final List<MainFragment> mainFragments = new ArrayList<>();
    private final List<OnWeatherChangeListener> weatherListeners = new ArrayList<>();
    private NetworkManager mNetworkManager;

    public interface OnWeatherChangeListener {
        void onWeatherChange(HyWeather weather);
    }

    /** True while the band is syncing its data. */
    public static boolean getSynDataState() {
        return SyncState.getInstance().isSyncing();
    }

    public ViewPager getMainViewPager() {
        return mainViewPager;
    }

    public void addOnWeatherChangeListener(OnWeatherChangeListener listener) {
        weatherListeners.add(listener);
    }

    private final NetworkManager.EventCallback networkCallback = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int event, int code, int msg) {
        }

        @Override
        public void OnNetworkEventCallBack(int event, int code, String msg) {
        }

        @Override
        public void onDataCallBack(int event, int code, Object data) {
        }

        @Override
        public void onNetworkDataHandleCallBack(int event, int code) {
        }

        @Override
        public void onWeatherCallBack(int event, int code, final HyWeather weather) {
            HyLog.e("TabMainActivity onWeatherCallBack code = " + code);
            if (code != 1 || weather == null) return;
            WeatherInfo.getInstance().setWeather(weather);
            WeatherInfo.getInstance().setWeatherNow(weather.getWeatherNow());
            WeatherInfo.getInstance().setWeatherForecasts(weather.getWeatherForecast());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (OnWeatherChangeListener listener : weatherListeners) {
                        listener.onWeatherChange(weather);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_main);
        mainViewPager = findViewById(R.id.tab_main_viewpager);
        tabGroup = findViewById(R.id.tab_main_group);

        mainFragments.add(new MainFragment(new FragmentHome(), MainFragment.FRAGMENT_MAIN_TYPE_HOME));
        mainFragments.add(new MainFragment(new FragmentData(), MainFragment.FRAGMENT_MAIN_TYPE_DATA));
        mainFragments.add(new MainFragment(new FragmentTrainingNew(), MainFragment.FRAGMENT_MAIN_TYPE_TRAINING));
        mainFragments.add(new MainFragment(new FragmentSocial(), MainFragment.FRAGMENT_MAIN_TYPE_SOCIAL));
        mainFragments.add(new MainFragment(new FragmentUser(), MainFragment.FRAGMENT_MAIN_TYPE_USER));
        List<Fragment> fragments = new ArrayList<>();
        for (MainFragment mainFragment : mainFragments) {
            fragments.add(mainFragment.getDataFragment());
        }
        mainViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mainViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments.size(), fragments));
        mainViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.check(TAB_IDS[position]);
                ((HyBaseMainFragment) mainFragments.get(position).getDataFragment()).update();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId && mainViewPager.getCurrentItem() != i) {
                        mainViewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        tabGroup.check(TAB_IDS[0]);

        mNetworkManager = new NetworkManager(this);
        mNetworkManager.setEventListener(networkCallback);
        requestWeather();
        // The Bluetooth service runs from here on, bound device or not: the bind screens scan only while it knows the adapter.
        startService(new Intent(this, HyBluetoothLoaderService.class));
    }

    /** Asks the server for the weather at the phone's last known location, if there is one. */
    private void requestWeather() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            HyLog.e("TabMainActivity no location permission, no weather");
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            HyLog.e("TabMainActivity no known location, no weather");
            return;
        }
        mNetworkManager.requestLocalWeather(location.getLatitude(), location.getLongitude());
    }
}
