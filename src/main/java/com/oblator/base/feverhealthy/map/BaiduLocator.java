/*
 * Starts and stops Baidu SDK location updates and passes usable fixes to one registered callback.
 * Both start methods stop the current client, build a new LocationClient on the application
 * context, register the shared listener, set high-accuracy bd09ll options with altitude and GPS,
 * then start it. They differ only in scan interval (fixed 3000 ms or the caller's) and in the GPS
 * notify flag. Each fix goes through LocationListener2, which logs it and forwards it only if it
 * passes a validity check. The callback may be set before or after starting, because it is read
 * again on every fix.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * Process-wide holder for one Baidu location client. Each start call stops any earlier client
 * before building a new one, and stopLocation stops the current one.
 */
public class BaiduLocator {
    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    private static BaiduLocator instance;

    public static BaiduLocator getInstance() {
        if (null == instance) {
            instance = new BaiduLocator();
        }
        return instance;
    }

    public interface LocationCallback {
        void handle(double latitude, double longitude, float accuracy, float altitude);
    }

    /**
     * Read on every fix, so replacing it sends later fixes to the new callback, and null silently
     * drops them.
     */
    private LocationCallback callback;
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public LocationClient locationClient = null;

    /**
     * One listener object is registered on every client this holder builds, so all fixes go
     * through the same filter and callback.
     */
    private BaiduLocator.LocationListener2 listener = new BaiduLocator.LocationListener2();

    public void startLocation(Context context) {
        // Stopping first means a client started earlier is no longer running when its reference is
        // replaced below, so at most one client started here runs at a time.
        stopLocation();
        locationClient = new LocationClient(context.getApplicationContext());//声明LocationClient类

        locationClient.registerLocationListener(listener); //注册监听函数

        // LocationClientOption
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备(仅使用GPS)
        option.setIsNeedAltitude(true);//可选，设置是否需要海拔高度信息，默认不需要，（仅适用设备）

        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系

        option.setScanSpan(3000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(300*1000);//可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        locationClient.setLocOption(option);

        locationClient.start();
    }

    /**
     * Same setup as startLocation except that the scan span comes from scantime and GPS notify is
     * off, so results arrive only at the caller's interval.
     */
    public void startLocationWithInterval(Context context, int scantime) {
        stopLocation();
        locationClient = new LocationClient(context.getApplicationContext());//声明LocationClient类

        locationClient.registerLocationListener(listener); //注册监听函数

        // LocationClientOption
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备(仅使用GPS)
        option.setIsNeedAltitude(true);//可选，设置是否需要海拔高度信息，默认不需要，（仅适用设备）

        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系

        option.setScanSpan(scantime);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(false);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(300*1000);//可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        locationClient.setLocOption(option);

        locationClient.start();
    }

    /**
     * The client reference is kept after stopping, so calling stop again just stops the same
     * client, and a later start replaces it.
     */
    public void stopLocation(){
        if(locationClient!=null){
            locationClient.stop();
        }
    }

    // 定位监听
    public class LocationListener2 extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float accuracy = location.getRadius();
            String coorType = location.getCoorType();
            int code = location.getLocType();

            HyLog.e("百度定位结果 code ："+code+" ,  latitude : "+latitude + "  , longitude : "+longitude + " , raduis : " + accuracy + " , coorType : " + coorType + " ，海拔：" + location.getAltitude()+" 强弱：" + location.getGpsAccuracyStatus());

            // A fix is forwarded only if its loc type is not 62, its radius is non-zero and
            // neither coordinate equals Double.MIN_VALUE; otherwise it is only logged.
            if(code != 62 && accuracy != 0 && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                if (callback != null) {
                    // Altitude is narrowed from double to float to fit the callback signature.
                    callback.handle(latitude,longitude,accuracy,(float) location.getAltitude());
                }
            }
        }
    }
}
