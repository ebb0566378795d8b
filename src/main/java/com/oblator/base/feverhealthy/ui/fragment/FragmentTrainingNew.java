/*
 * Builds the training tab: a pager of six pages (four sport pages, a plan page and a guide page)
 * under a tab strip, and above it a map panel or an indoor-run panel. The layout is inflated once
 * in onCreate, and initMap then picks the map. The Baidu map is used in the China region or when
 * Google Play services are not available; otherwise the Google map is used. That choice, kept in
 * currentMap, decides which panels are shown and which location source getLocation starts and
 * stops. Location runs only while the tab is visible: setUserVisibleHint and onResume start it,
 * and onPause or a hidden hint stop it. Selecting a page updates the shared static
 * currentSportType and pushes that sport's total distance into the page. Each time the tab becomes
 * visible, the user is also offered the chance to resume an unfinished run.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.map.BaiduLocator;
import com.oblator.base.feverhealthy.map.TrackItem;
import com.oblator.base.feverhealthy.ui.Activities.AdvertisementActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.widget.CircleImageView;
import com.oblator.base.feverhealthy.ui.widget.HyTabLayout;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.location.geo.LocationTracker;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.TrainingFragment;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FragmentTrainingNew extends HyBaseMainFragment {



    /**
     * Static, so it is shared by every instance and readable from outside. updateDistance sets it
     * to 0, 1, 3 or 11 for pages 0 to 3, and the indoor-run paths set it to 4.
     */
    public static int currentSportType;
    /**
     * Built once in onCreate and returned again by every onCreateView, so the pager, maps and
     * listeners outlive recreated fragment views.
     */
    private View view = null;
    private ViewPager main_training_viewpager;
    private HyTabLayout main_training_tab;
    /**
     * Page titles, kept index-aligned with fragmentList because the adapter's getPageTitle reads
     * this list by pager position.
     */
    private List<String> trainingTitleList = new ArrayList<>();
    /**
     * Pager pages in position order; initView fills it and the adapter and updateDistance index
     * into it.
     */
    private List<TrainingFragment> fragmentList = new ArrayList<>();
    private CardView cv_bd_map,ll_google_map, ll_indoor_run;
    private View v_status_bar;
    /**
     * Code of the selected page. It starts at 904, the running page's code, and updateDistance
     * rewrites it on each page change.
     */
    private int currentPager = 904;
    private SupportMapFragment mapFragment;
    private GoogleMap mGoogleMap;
    // 1：百度地图，2：谷歌地图
    private int currentMap = 1;
    //百度地图
    MapView mMapView;
    /**
     * Set only in the Baidu branch of initMap; it stays null when the Google map is in use.
     */
    BaiduMap mBaiduMap;

    /**
     * Last value given to setUserVisibleHint; onResume starts location only when this is true.
     */
    private boolean isVisibleToUser = false;
    /**
     * Last flag passed to getLocation. onResume reads it so that location is not started twice
     * when it is already running.
     */
    private boolean isGettingLocation = false;
    /**
     * Inflated in initMap with a different layout for each map. It holds the user's portrait and
     * the GPS signal image, and is turned into the marker icon on every location fix.
     */
    private View iconView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    /**
     * Registration handle given to LocationTracker in startGetLocation. locationHandler ignores
     * fixes while it is null, and getLocation(false) passes it to stop.
     */
    private TrackItem mHyLocationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard makes inflation and setup run only for a fresh instance; a second onCreate on
        // the same instance keeps the existing view and pager.
        if (view == null) {
            // Inflated against the activity's tab pager so the root gets fitting layout params,
            // but not attached; onCreateView hands it back to the framework instead.
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_training_new, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
            main_training_viewpager = view.findViewById(R.id.main_training_viewpager);
            main_training_tab = view.findViewById(R.id.main_training_tab);
            v_status_bar = view.findViewById(R.id.v_status_bar);
            ll_google_map = view.findViewById(R.id.ll_google_map);
            cv_bd_map = view.findViewById(R.id.cv_bd_map);
            ll_indoor_run = view.findViewById(R.id.ll_indoor_run);
            HyLog.i("ScreenUtil.getStatusHeight(getActivity():" + ScreenUtil2.getStatusBarHeight(getActivity()));
            // The spacer is given exactly the status bar height so the content starts below the
            // system bar.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil2.getStatusBarHeight(getActivity()));
            v_status_bar.setLayoutParams(layoutParams);

            mMapView = view.findViewById(R.id.bd_mapView);

            // initView runs before initMap because the pager and its page listener must exist
            // first. initMap then only adjusts panel visibility and sets currentMap.
            initView();

            initMap();
        }
    }

    /**
     * Picks the map provider, sets currentMap to 1 for Baidu or 2 for Google, and builds iconView
     * with the user's portrait. It hides the panel of the map that is not used.
     */
    private void initMap() {

        HyLog.e("initMap " + currentMap + "  " + getActivity());
        // Without an activity no map is chosen, and currentMap keeps its initial value of 1.
        if (getActivity() == null)
            return;
        // Either condition selects the Baidu map. Google is chosen only outside the China region
        // and with Play services reporting SUCCESS.
        if (LocaleUtil.isChinaRegion(getActivity())
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            iconView = getActivity().getLayoutInflater().inflate(R.layout.map_user_icon_smart, null);
            CircleImageView iv_user = iconView.findViewById(R.id.iv_user);
            Bitmap icon_photo = BitmapFactory.decodeResource(getResources(), R.drawable.photo_normal);
            // Uses the logged-in user's portrait from its local path when the URL is non-empty;
            // otherwise it falls back to the bundled default photo.
            iv_user.setImageBitmap(HyUserUtil.loginUser != null && !StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl()) ?
                    AdvertisementActivity.getLoacalBitmap(HyUserUtil.loginUser.getUserPortraitUrl()) : icon_photo);

            currentMap = 1;
            ll_google_map.setVisibility(View.GONE);


            //获取BaiduMap 对象
            BaiduMapManager.getInstance().bindMapView(mMapView);
            // Binds the view to the shared map manager first. Then it takes the BaiduMap and turns
            // on its my-location layer so setMyLocationData can draw a position.
            if (mMapView != null) {
                mBaiduMap = mMapView.getMap();
                //设置定位效果， 显示／隐藏
                mBaiduMap.setMyLocationEnabled(true);
            }
            //根据View获取一个图标
            BitmapDescriptor icon = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(iconView);
            //构建定位图标配置属性对象
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                    false, icon, 0xFFFF88, 0x00FF00);
            // The config uses NORMAL mode, so the camera does not follow the fix by itself, with
            // direction off and iconView as the icon. The two colour arguments style the accuracy
            // circle.
            mBaiduMap.setMyLocationConfiguration(config);


        } else {
            // Google branch: the Baidu card and MapView are hidden and only the Google map
            // container stays visible.
            currentMap = 2;
            cv_bd_map.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            ll_google_map.setVisibility(View.VISIBLE);


            iconView = getActivity().getLayoutInflater().inflate(R.layout.map_user_icon, null);
            AppCompatImageView iv_user = (CircleImageView) iconView.findViewById(R.id.iv_user);
            Bitmap icon_photo = BitmapFactory.decodeResource(getResources(), R.drawable.photo_normal);
            iv_user.setImageBitmap(HyUserUtil.loginUser != null && !StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl()) ?
                    AdvertisementActivity.getLoacalBitmap(HyUserUtil.loginUser.getUserPortraitUrl()) : icon_photo);


            // The map fragment is found in the activity's fragment manager, not the child manager.
            // mGoogleMap stays null until onMapReady fires, and updateMap and locationHandler skip
            // the Google map until then.
            mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.google_map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;

                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);//2D地图

                }
            });


        }
    }


    /**
     * Receives Baidu fixes. For each fix it refreshes the signal image, centres the map, rebuilds
     * the icon from iconView so the new signal image shows, and then places the location dot with
     * its accuracy.
     */
    private class MyLocationHandler implements BaiduLocator.LocationCallback {
        @Override
        public void handle(final double latitude, final double longitude, float accuracy, float altitude) {

            if (null != mBaiduMap) {


                setGpsSignal(accuracy);
                BaiduMapManager.getInstance().centerMap(mBaiduMap, latitude, longitude);


                //构建定位图标配置属性对象
                BitmapDescriptor icon = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(iconView);
                // The descriptor is a bitmap taken from iconView, so it has to be rebuilt after
                // setGpsSignal has changed the image inside the view.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                        false, icon, 0xFFFF88, 0x00FF00);
                mBaiduMap.setMyLocationConfiguration(config);

                // Accuracy is passed along so the accuracy circle's radius follows the fix's
                // reported accuracy.
                MyLocationData data = new MyLocationData.Builder().accuracy(accuracy)
                        .latitude(latitude).longitude(longitude).build();
                mBaiduMap.setMyLocationData(data);


            }
        }
    }

    /**
     * Receives LocationTracker fixes for the Google map. Each fix replaces the single user marker
     * and moves the camera to the fix.
     */
    private LocationTracker.LocationCallback locationHandler = new LocationTracker.LocationCallback() {
        @Override
        public void handle(final double latitude, final double longitude, float horizontalAccuracy, float verticalAccuracy) {
            // Fixes that arrive before startGetLocation has registered a TrackItem are ignored.
            if (mHyLocationListener != null) {
                HyLog.e("run获取到的经纬度:" + latitude + "," + longitude + " , " + horizontalAccuracy);

                if (mGoogleMap != null) {
                    // Clearing first removes the previous marker, so only the current position is
                    // shown.
                    mGoogleMap.clear();
                    setGpsSignal(horizontalAccuracy);
                    LatLng our = new LatLng(latitude, longitude);
                    LatLng our1 = new LatLng(latitude, longitude);

                    // Jumps without animation to the fix at street-level zoom 17.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(our1, 17.0f));
                    MarkerOptions markerOptions = new MarkerOptions().position(our);


                    //View转为Marker图标
                    iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // 利用layout函数呢，开始布局绘制
                    iconView.layout(0, 0, iconView.getMeasuredWidth(), iconView.getMeasuredHeight());
                    // iconView is never attached to a window. It is measured with UNSPECIFIED
                    // specs and laid out at its own size above, so that its drawing cache has real
                    // dimensions to become the marker bitmap.
                    iconView.buildDrawingCache();
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconView.getDrawingCache()));
                    mGoogleMap.addMarker(markerOptions);

                }
            }

        }
    };

    /**
     * Maps accuracy in the fix's units to one of four signal images, where a larger value means a
     * weaker signal. For example, 250 gives signal_0, 100 gives signal_1, 35 gives signal_2, and
     * 20 or less gives signal_3. Bounds go to the stronger side, so exactly 40 gives signal_2.
     */
    private void setGpsSignal(float accuracy) {
        ImageView iv_gps_enable = iconView.findViewById(R.id.iv_gps_enable);
        if (accuracy > 200.0f) {
            iv_gps_enable.setImageResource(R.drawable.sports_signal_0);
        } else if (accuracy > 40.0f) {
            iv_gps_enable.setImageResource(R.drawable.sports_signal_1);
        } else if (accuracy > 20.0f) {
            iv_gps_enable.setImageResource(R.drawable.sports_signal_2);
        } else {
            iv_gps_enable.setImageResource(R.drawable.sports_signal_3);
        }
    }

    /**
     * Cuts the text to at most two decimals without rounding. "3.333" becomes "3.33", "4.25" and
     * "7.5" stay the same, and text without a dot is returned unchanged.
     */
    private String saveTwoDecimal(String distance) {
        String[] s = distance.split("\\.");
        if (s.length > 1 && s[1].length() > 1) {
            distance = s[0] + "." + s[1].substring(0, 2);
        }
        return distance;
    }

    /**
     * Pairs a page code with the FragmentPagerAdapter tag of its live fragment, so the adapter can
     * find that fragment by code.
     */
    public class FragmentTag {
        private String fragmentTag;
        private int pagerType;

        public FragmentTag(int pagerType, String fragmentTag) {
            setDataType(pagerType);
            setFragmentTag(fragmentTag);
        }

        private void setDataType(int pagerType) {
            this.pagerType = pagerType;
        }

        private void setFragmentTag(String fragmentTag) {
            this.fragmentTag = fragmentTag;
        }

        public int getDataType() {
            return pagerType;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }
    }

    /**
     * Pager adapter over the pre-built page fragments. Alongside the usual paging it keeps
     * tagList, which holds one FragmentTag per instantiated page, so updateData can reach a live
     * page by its code.
     */
    public class TrainingViewPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentTag> tagList = new ArrayList<>();
        private FragmentManager mFragmentManager;
        /**
         * Separate from the outer field of the same name, but the constructor stores the very list
         * it is given, so both refer to the same pages until update is called.
         */
        private List<TrainingFragment> fragmentList = new ArrayList<>();

        public TrainingViewPagerAdapter(FragmentManager fm, List<TrainingFragment> fragmentList) {
            super(fm);
            this.mFragmentManager = fm;
            this.fragmentList = fragmentList;
            // Resets the outer fragment's page code to the first page's, matching the pager's
            // starting position.
            currentPager = 904;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView; the framework calls this only when no
            // fragment with this position's tag exists yet.
            return fragmentList.get(position).getDataFragment();
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer trainingTitleList, so that list must have an entry for
            // every page position.
            return trainingTitleList.get(position);
        }

        /**
         * 更新界面
         *
         * @param fragmentList
         */
        public void update(List<TrainingFragment> fragmentList) {
            // Swaps in the new page list and forgets all tags. Tags come back through
            // instantiateItem as pages are created again after notifyDataSetChanged.
            this.fragmentList = fragmentList;
            tagList.removeAll(tagList);
            notifyDataSetChanged();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the tag of the page being destroyed, matched by its page code, before the
            // framework detaches it.
            if (fragmentList != null && fragmentList.size() > 0) {//避免fragmentList.get(position)为NULL时程序崩溃
                removeTag(new FragmentTag(fragmentList.get(position).getDataType(),
                        makeFragmentName(container.getId(), position)));
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the page's tag before the superclass creates or re-attaches the fragment
            // under that same tag.
            if (fragmentList != null && fragmentList.size() > 0) {
                addTag(new FragmentTag(fragmentList.get(position).getDataType(),
                        makeFragmentName(container.getId(), position)));
            }
            return super.instantiateItem(container, position);
        }


        /**
         * Rebuilds the tag string FragmentPagerAdapter gives its fragments (view id plus item id,
         * where the item id defaults to the position), so findFragmentByTag in updateData finds
         * the live page.
         */
        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }


        /**
         * 根据数据类型更新对应的fragment
         *
         * @param dataType
         */
        public void updateData(int dataType) {
            // Finds the live page fragment by page code and calls its update. It does nothing when
            // that page is not currently instantiated or has no fragment under its tag.
            int fragmentIndex = getTagIndex(dataType);
            HyBaseFragment hyBaseFragment = null;
            if (fragmentIndex != -1) {
                hyBaseFragment = (HyBaseFragment) mFragmentManager.findFragmentByTag(tagList.get(fragmentIndex).getFragmentTag());
            }
            HyLog.e("update fragment = " + hyBaseFragment);
            if (hyBaseFragment == null) return;
            hyBaseFragment.update();
        }


        /**
         * 得到要获取数据的fragment。
         *
         * @param dataType 数据类型
         * @return 找到为fragmentIndex不为-1
         */
        private int getTagIndex(int dataType) {
            // Scans the whole list and keeps the last match. Because addTag never stores two
            // entries with one code, at most one can match; -1 means not found.
            int fragmentIndex = -1;
            if (tagList == null || tagList.size() <= 0) {
                return fragmentIndex;
            }
            for (int i = 0; i < tagList.size(); i++) {
                if (dataType == tagList.get(i).getDataType()) {
                    fragmentIndex = i;
                }
            }
            return fragmentIndex;
        }

        /**
         * 删除已经存在的数据
         *
         * @param fragmentTag
         */
        private void removeTag(FragmentTag fragmentTag) {
            // Removes the first entry whose page code matches; the tag string is not compared.
            int index = -1;
            if (tagList == null || tagList.size() <= 0) {
                return;
            }
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i).getDataType() == fragmentTag.getDataType()) {
                    index = i;
                    break;
                }
            }
            tagList.remove(index);
        }


        /**
         * 添加不存在的数据
         *
         * @param fragmentTag
         */
        private void addTag(FragmentTag fragmentTag) {
            // Adds only when no stored entry has the same page code, so an existing entry is kept
            // as it is even if its tag string differs.
            boolean isAdd = true;
            if (tagList != null) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i).getDataType() == fragmentTag.getDataType()) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    tagList.add(fragmentTag);
                }
            }
        }
    }

    /**
     * 更新tab
     *
     * @param currentIndex
     */
    private void updateDistance(List<TrainingFragment> fragmentList, int currentIndex) {
        // Translates a pager position into a page code and, for positions 0 to 3, into a sport
        // type that is pushed into that page with its total distance. For example, position 2
        // gives code 907, sport type 3, and the distance summed for type 3. Positions 4 and 5
        // change only the code and leave currentSportType as it was; any other position changes
        // nothing.
        HyLog.e("FragmentTrainingNew updateDistance position: " + currentIndex + " , currentSportType : " + currentSportType);
        switch (currentIndex) {
            case 0:
                currentPager = 904;
                currentSportType = 0;
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setCurrentSportType(currentSportType);
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setDistance(getDistanceByType(currentSportType));
                break;
            case 1:
                currentPager = 905;
                currentSportType = 1;
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setCurrentSportType(currentSportType);
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setDistance(getDistanceByType(currentSportType));
                break;
            case 2:
                currentPager = 907;
                currentSportType = 3;
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setCurrentSportType(currentSportType);
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setDistance(getDistanceByType(currentSportType));
                break;
            case 3:
                currentPager = 906;
                //这里为其他类型
                currentSportType = 11;
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setCurrentSportType(currentSportType);
                ((FragmentTrainingRun) fragmentList.get(currentIndex).getDataFragment()).setDistance(getDistanceByType(currentSportType));
                break;
            case 4:
                // The plan and guide pages are not FragmentTrainingRun instances, so no sport type
                // or distance is set for them.
                currentPager = 902;
                break;
            case 5:
                currentPager = 901;
                break;
        }
    }

    /**
     * Position 4 is the plan page in the order initView builds.
     */
    public void gotoPlanPager() {
        if (main_training_viewpager != null)
            main_training_viewpager.setCurrentItem(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The cached view may still sit in the parent from an earlier onCreateView. A view with a
        // parent cannot be added to another one, so it is removed from that old parent first. Only
        // this view is removed, not the other children.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        // The inflater and container are not used; the view is the one built in onCreate, which
        // must have run first.
        return view;
    }


    /**
     * Builds the titles and the six pages, wires the adapter and tab strip, and installs the page
     * listener. That listener moves currentSportType and the map or indoor panel in step with the
     * selected page.
     */
    private void initView() {


        // Title order must match the fragment order added below, since both are read by the same
        // pager position.
        trainingTitleList.add(getString(R.string.special_sports_run));
        trainingTitleList.add(getString(R.string.special_sports_walk));
        trainingTitleList.add(getString(R.string.special_sports_ride));
        trainingTitleList.add(getString(R.string.other));
        trainingTitleList.add(getString(R.string.hy_st_train_plan));
        trainingTitleList.add(getString(R.string.hy_st_train_guide));

        // Four instances of the same run page class, told apart only by the sport type each is
        // given.
        FragmentTrainingRun fragmentRunning = new FragmentTrainingRun();
        FragmentTrainingRun fragmentWalking = new FragmentTrainingRun();
        FragmentTrainingRun fragmentRidding = new FragmentTrainingRun();
        FragmentTrainingRun fragmentSwimming = new FragmentTrainingRun();

        fragmentRunning.setCurrentSportType(0);
        // Only the running page reports an outdoor/indoor switch. Outdoor (0) sets sport type 0
        // and shows the current map's panel; indoor (1) sets sport type 4, shows the indoor panel
        // and hides both maps.
        fragmentRunning.setListener(new FragmentTrainingRun.onChangeListener() {
            @Override
            public void onChange(int sportType) {
                if (sportType == 0) {
                    currentSportType = 0;
                    ll_indoor_run.setVisibility(View.GONE);

                    if (currentMap == 1) {
                        ll_google_map.setVisibility(View.GONE);
                        cv_bd_map.setVisibility(View.VISIBLE);

                    } else {
                        ll_google_map.setVisibility(View.VISIBLE);
                        cv_bd_map.setVisibility(View.GONE);

                    }
                } else if (sportType == 1) {
                    currentSportType = 4;
                    ll_indoor_run.setVisibility(View.VISIBLE);

                    ll_google_map.setVisibility(View.GONE);
                    cv_bd_map.setVisibility(View.GONE);

                }
            }
        });
        fragmentWalking.setCurrentSportType(1);
        fragmentRidding.setCurrentSportType(2);
        fragmentSwimming.setCurrentSportType(3);

        // The second argument is the page code that updateDistance and the adapter's tags use to
        // identify the page.
        TrainingFragment trainingFragmentRunning = new TrainingFragment(fragmentRunning, 904);
        TrainingFragment trainingFragmentWalking = new TrainingFragment(fragmentWalking, 905);
        TrainingFragment trainingFragmentSwimming = new TrainingFragment(fragmentSwimming, 907);
        TrainingFragment trainingFragmentRidding = new TrainingFragment(fragmentRidding, 906);

        TrainingFragment trainingFragmentPlan = new TrainingFragment(new FragmentTrainingPlan(), 902);
        TrainingFragment trainingFragmentGuide = new TrainingFragment(new FragmentTrainingGuide(), 901);


        // Insertion order fixes the pager positions: swimming (907) sits at index 2 and riding
        // (906) at index 3, matching the codes updateDistance assigns for those positions.
        fragmentList.add(trainingFragmentRunning);
        fragmentList.add(trainingFragmentWalking);
        fragmentList.add(trainingFragmentSwimming);
        fragmentList.add(trainingFragmentRidding);
        fragmentList.add(trainingFragmentPlan);
        fragmentList.add(trainingFragmentGuide);


        TrainingViewPagerAdapter adapter = new TrainingViewPagerAdapter(getChildFragmentManager(), fragmentList);
        main_training_viewpager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive. Pages beyond that are destroyed
        // and re-instantiated, which is what keeps tagList in step.
        main_training_viewpager.setOffscreenPageLimit(2);

        // The tab strip reads its titles from the adapter, and through it from trainingTitleList.
        main_training_tab.setupWithViewPager(main_training_viewpager);
        main_training_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // updateDistance runs first so the page already has its sport type and distance.
                // On position 0 the indoor branch below may then overwrite currentSportType with
                // 4.
                updateDistance(fragmentList, position);

                // On the plan and guide pages (4 and 5) the panels are left exactly as they were.
                if (position < 4) {
                    if (position == 0) {//（先更新tab,再显示地图）


                        ((FragmentTrainingRun) fragmentList.get(position).getDataFragment()).showRunType(true);
                        // When the running page is in indoor mode, the indoor panel replaces both
                        // maps and the sport type becomes 4.
                        if (((FragmentTrainingRun) fragmentList.get(position).getDataFragment()).getIsIndoorRun()) {
                            currentSportType = 4;
                            ((FragmentTrainingRun) fragmentList.get(position).getDataFragment()).setCurrentSportType(currentSportType);
                            ll_indoor_run.setVisibility(View.VISIBLE);

                            ll_google_map.setVisibility(View.GONE);
                            cv_bd_map.setVisibility(View.GONE);
                        } else {
                            currentSportType = 0;

                            ll_indoor_run.setVisibility(View.GONE);
                            if (currentMap == 1) {
                                ll_google_map.setVisibility(View.GONE);
                                cv_bd_map.setVisibility(View.VISIBLE);

                            } else {
                                ll_google_map.setVisibility(View.VISIBLE);
                                cv_bd_map.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // The indoor panel belongs only to the running page, so leaving for
                        // another sport page swaps it back for the current map's panel.
                        if(ll_indoor_run.isShown()){
                            ll_indoor_run.setVisibility(View.GONE);
                            if (currentMap == 1) {
                                ll_google_map.setVisibility(View.GONE);
                                cv_bd_map.setVisibility(View.VISIBLE);

                            } else {
                                ll_google_map.setVisibility(View.VISIBLE);
                                cv_bd_map.setVisibility(View.GONE);
                            }
                        }

                        ((FragmentTrainingRun) fragmentList.get(position).getDataFragment()).showRunType(false);
                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Records the flag, then starts or stops the location source that belongs to currentMap. Baidu
     * is polled every 3000 ms; the Google path goes through startGetLocation and LocationTracker.
     */
    private void getLocation(boolean isGettingLocation){
        this.isGettingLocation = isGettingLocation;
        if(this.isGettingLocation){
            if(currentMap==1){
                BaiduLocator.getInstance().setCallback(new MyLocationHandler());
                BaiduLocator.getInstance().startLocationWithInterval(getActivity(),3000);
            }else if(currentMap==2){
                startGetLocation();
            }
        }else{
            if(currentMap==1){
                BaiduLocator.getInstance().stopLocation();
            }else if(currentMap==2){
                LocationTracker.getInstance().stop(mHyLocationListener);
            }
        }
    }


    @Override
    public void onResume() {
        // The Baidu MapView's lifecycle is forwarded only when Baidu is in use. Sport pages get
        // their distance recomputed from history on every resume.
        super.onResume();
        HyLog.e("FragmentTrainingNew onResume");

        if (mMapView != null) {
            if(currentMap==1)
            mMapView.onResume();
        }

        if (main_training_viewpager.getCurrentItem() < 4) {
            updateDistance(fragmentList, main_training_viewpager.getCurrentItem());
        }
        updateMap();
        HyLog.e("FragmentTrainingNew isGettingLocation : " + isGettingLocation + " , isVisibleToUser : " + isVisibleToUser);
        // Location is started again only if the tab is visible and not already locating; onPause
        // has set the flag to false. This path does not run checkGPS.
        if(!isGettingLocation&&isVisibleToUser){
            getLocation(true);
        }
    }

    /**
     * Applies the saved map type, falling back to a default settings model when none is stored.
     * Values 1 and 3 both select the normal map, and any other value leaves the map as it is.
     */
    private void updateMap() {
        RunSportSettingModel runSportSettingModel = PreferenceStore.getInstance(getActivity()).getRunSportSettings();
        if (runSportSettingModel == null) runSportSettingModel = new RunSportSettingModel();
        int mapType = runSportSettingModel.getMapType();

        switch (mapType) {
            case 1:
                if(currentMap==1){
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }else if(currentMap==2){
                    if (mGoogleMap != null)
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);//2D地图
                }
                break;

            case 3:
                if(currentMap==1){
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }else if(currentMap==2){
                    if (mGoogleMap != null)
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;

            default:
                break;
        }
    }

    /**
     * With location permission, it registers a TrackItem wrapping locationHandler and starts the
     * tracker. Without it, it requests permission with request code 901 and loads the last saved
     * location.
     */
    private void startGetLocation() {
        if(null!=getActivity()){
            if (LocationPermissionUtil.hasLocationPermission(getActivity())) {
                mHyLocationListener = new TrackItem(4052, locationHandler);
                LocationTracker.getInstance().addLocationHandler(mHyLocationListener);

                LocationTracker.getInstance().start(getActivity());
            }else {
                LocationPermissionUtil.requestLocationPermission(getActivity(), 901);
                double[] lonAndLat = BaiduMapManager.getInstance().loadLastLocation(getActivity());
                if (lonAndLat[0] != 0) {
                    double longitude = lonAndLat[1];

                }
            }
        }

    }

    /**
     * Returns true only when the GPS provider is enabled. Otherwise it shows a dialog that can
     * open the system location settings and returns false, and it also returns false when there is
     * no activity.
     */
    private Boolean checkGPS() {
        if (null != getActivity()) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.GPS_permissions_title).
                        setPositiveButton(R.string.on, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SystemStateUtil.openLocationSettings(getActivity());
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        HyLog.e("FragmentTrainingNew onpause");
        // Location is stopped before the map pauses, which also clears isGettingLocation so the
        // next onResume can start it again.
        getLocation(false);
        if (mMapView != null) {
            if(currentMap==1)
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Only the Baidu MapView is destroyed here. setMapCustomEnable is static, so turning off
        // the custom style affects the whole map SDK and not just this view.
        super.onDestroy();
        //销毁地图
        if (mMapView != null) {
            if(currentMap==1){
                MapView.setMapCustomEnable(false);
                mMapView.onDestroy();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HyLog.e("FragmentTrainingNew onDestroy");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        HyLog.e(" run  FragmentTrainingNew onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        HyLog.e(" run  FragmentTrainingNew setUserVisibleHint : " + isVisibleToUser);
        // The flag is stored before anything else so that onResume sees the latest value.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with an activity attached first offers to resume an unfinished run,
        // then starts location only if GPS is on. Becoming hidden always stops location.
        if (this.getUserVisibleHint()) {
            if (null != getActivity()) {
                checkUnFinishRun();
                if (checkGPS()) {
                    getLocation(true);
                }
            }
        } else {
            getLocation(false);

        }
    }

    /**
     * 跑步界面获取没有完成跑动列表
     */
    private void checkUnFinishRun() {
        // Looks up unfinished runs for the logged-in account; with no logged-in user nothing is
        // checked.
        final UserInfo info = HyUserUtil.loginUser;
        if (info != null) {
            List<RunHistoryEntity> runHistoryEntityUnFinish = RunHistoryOperator.getRunHistoryEntityUnFinish(info.getUserAccount());
            HyLog.e("mytest", "未完成的运动数量： " + runHistoryEntityUnFinish.size());
            // Only the first unfinished record is offered, even when several exist.
            if (runHistoryEntityUnFinish.size() > 0) {
                //弹窗提醒是否恢复
                final RunHistoryEntity runHistoryEntity = runHistoryEntityUnFinish.get(0);
                HyLog.e("mytest", "未完成的运动细节： " + runHistoryEntity.toString());
                // The message joins the record's formatted start time with the resume prompt text.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(SystemContant.timeFormat3.format(new Date(runHistoryEntity.getTimeStart())) + getString(R.string.run_continue_sport))
                        .setNegativeButton(getString(R.string.run_continue_abandon), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除数据
                                RunHistoryOperator.deleteRunHistory(runHistoryEntity);
                                // Abandoning deletes the record and resets the stored last-minute
                                // distance to 0.
                                PreferenceStore.getInstance(getActivity()).setRunLastMinuteDistance(0);
                            }
                        })
                        .setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The run goes on with the record's sport type, whichever tab is
                                // selected.
                                int sportType = Integer.parseInt(runHistoryEntity.getSportsType());
                                // The watch is switched into the sport mode only when the bound
                                // device's name passes Producter.isIxdeviaDevice and the Bluetooth
                                // link is connected.
                                if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null && Producter.isIxdeviaDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName()) && HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                                    HyLog.e("enableSpecialCampaign sportType = " + sportType);
                                    if (null != getActivity()) {
                                        BleCommandSender bleCommandSender = new BleCommandSender(getActivity());
                                        bleCommandSender.sendSportMode(true, sportType);
                                    }
                                }
                                //进入界面恢复运动
                                Intent intent = new Intent(getActivity(), RunPreActivity.class);
                                // The record's start time, sent as text, is the key that tells
                                // RunPreActivity which run to continue.
                                intent.putExtra("sportType", sportType);
                                intent.putExtra("IS_CONTINUE_LAST", true);
                                intent.putExtra("IS_CONTINUE_LAST_KEY", runHistoryEntity.getTimeStart() + "");
                                startActivity(intent);
                            }
                        })
                        .show();

            }
        }
    }


    /**
     * 按运动类型统计总距离
     *
     * @param type
     * @return
     */
    private String getDistanceByType(int type) {
        // Sums the total distances of all history records of the type, divides by 1000 and
        // converts to miles when the metric unit is off, then keeps at most two decimals. For
        // example, totals 1500 and 2750 give 4250, which becomes 4.25 and is shown as "4.25". A
        // zero total or any exception gives "--".
        String distance = "--";

        try {
            List<RunHistoryEntity> list = RunHistoryOperator.getRunningHistoryBySportType(type);
            int distanceTotal = 0;
            for (int i = 0; i < list.size(); i++) {
                distanceTotal += list.get(i).getTotalDistance();
            }
            float dis_f = (float) distanceTotal / 1000;

            if (!UnitUtil.unit_length_Metric) {
                dis_f = SportCalculator.kmToMilesPrecise(dis_f);
            }
            // A zero total is shown as "--" rather than "0".
            if (dis_f != 0) {
                distance = String.valueOf(dis_f);
                distance = saveTwoDecimal(distance);
            }
            return distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }


}
