/*
 * Shows one recorded workout. onCreate loads the run whose start time arrives in the intent, draws
 * its track on a Baidu or Google map chosen by region, fills the summary text, and builds five
 * line charts plus heart-rate zones from the stored per-sample series. Each series passes through
 * a small filter helper (drop or replace zero, one and unparsable values, then copy the first
 * point) before a draw* method turns it into chart data and returns an axis maximum. The map
 * callbacks animate the route through RecordPathView and then set shareReady, which gates sharing;
 * sharing snapshots the map, composes three images and opens RunShareActivity. A chooser dialog
 * uploads the run to Strava through NetworkManager and stravaCallback, or to Google Fit.
 */
package com.oblator.base.feverhealthy.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.googlefit.GoogleFitSync;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.GoogleFitActivity;
import com.oblator.base.feverhealthy.ui.strava.StravaTestActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.widget.CircleProgressSleep;
import com.oblator.base.feverhealthy.ui.widget.MyScrollView;
import com.oblator.base.feverhealthy.ui.widget.RunSyncPlatformDialog;
import com.oblator.lenovo.strava.authenticaton.model.LoginResult;
import com.oblator.lenovo.strava.utils.StravaAcType;
import com.oblator.lenovo.strava.utils.TokenKeys;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.MapLocationPoint;
import ixdevia.dsnetwork.request.strava.HyStravaActivityRequest;
import ixdevia.dsnetwork.response.strava.RefreshTokenResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

/**
 * Handles clicks for the toolbar and the sync chooser, and both map callbacks. initView wires up
 * only one map: onMapLoaded serves the Baidu path and onMapReady the Google path.
 */
public class RunningDetailActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, OnMapReadyCallback {
    
    /**
     * Released and set to null in onDestroy and resumed in onResume; it receives these calls in
     * both map modes because the view exists even when hidden.
     */
    private MapView baiduMapView;
    /**
     * Obtained from baiduMapView only in the China-region branch of initView, so it stays null in
     * Google mode.
     */
    private BaiduMap baiduMap;
    /**
     * Hidden by a fragment transaction in China-region mode; otherwise asked for its map
     * asynchronously, which leads to onMapReady.
     */
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; the share and location paths check it before use.
     */
    private GoogleMap googleMap;
    private MyScrollView scrollView;
    /**
     * Stays null when no record matches the intent's start time or no user is logged in; onCreate
     * then skips every chart setup method.
     */
    private RunHistoryEntity runHistory;
    /**
     * Subtracted both from the map's bounds height and from the scroll offset, so the fitted route
     * sits below the translucent status bar.
     */
    private int statusBarHeight;
    /**
     * Spacer whose height is set to 70% of the scroll view after the first layout pass.
     */
    private LinearLayout offsetLayout;
    
    /**
     * The location, switch and share buttons act on whichever map mapMode selects; the more button
     * opens the sync chooser.
     */
    private ImageView backButton, shareButton, moreButton, locationButton, switchButton;
    private ImageView avatarImage;
    private TextView sportTypeText;
    private TextView timeText;
    private TextView userAccountText;
    private TextView speedText;
    private TextView durationText;
    private TextView calorieText;
    private TextView distanceUnitText;
    private TextView distanceText;
    private TextView heartRateText;
    private TextView stepFrequencyText;
    private TextView stepStrideText;
    
    private TextView paceUnitText;
    private TextView speedUnitText;
    private TextView avgHeartRateText;
    private TextView highestHeartRateText;
    private TextView avgPaceText;
    private TextView highestPaceText;
    private TextView avgFrequencyText;
    private TextView highestFrequencyText;
    private TextView avgSpeedText;
    private TextView highestSpeedText;
    private TextView totalRiseText;
    private TextView altitudeRiseText;
    private TextView sectionValue1;
    private TextView sectionValue2;
    private TextView sectionValue3;
    private TextView sectionValue4;
    private TextView sectionValue5;
    /**
     * Zone ring filled by setupHeartRate with one arc per heart-rate zone, sized in degrees.
     */
    private CircleProgressSleep heartCircleProgress;
    private LineChart heartChart;
    private LineChart paceChart;
    private LineChart stepFrequencyChart;
    private LineChart speedChart;
    private LineChart altitudeChart;
    /**
     * Track points for Google mode. initData fills this list only when mapMode is googleMapMode
     * and then thins it to roughly 300 points.
     */
    private List<com.google.android.gms.maps.model.LatLng> googleLatLngs = new ArrayList<>();
    
    /**
     * Track points for Baidu mode, filled and thinned by initData in the same way when mapMode is
     * baiduMapMode.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Every parsed sample with its altitude, heart rate and speed, thinned with the same step as
     * the track because both lists grow by one item per parsed location.
     */
    private List<MapLocationPoint> mapPoints = new ArrayList<>();
    /**
     * Each series list first receives the raw list from runHistory and is then replaced, in its
     * setup method, by the filtered and unit-converted list that the matching draw method reads.
     */
    private List<String> heartRates = new ArrayList<>();
    private List<String> paces = new ArrayList<>();
    private List<String> stepFrequencies = new ArrayList<>();
    private List<String> temperatures = new ArrayList<>();
    private List<String> speeds = new ArrayList<>();
    private List<String> altitudes = new ArrayList<>();
    /**
     * Loaded in onCreate before any map callback can fire; its map type picks the normal or
     * satellite style when a map becomes ready.
     */
    private RunSportSettingModel sportSetting;
    /**
     * The two mode constants are compared against mapMode throughout; mapMode takes its real value
     * from the region check in initView.
     */
    private final int baiduMapMode = 0;
    private final int googleMapMode = 1;
    /**
     * Read by initData to decide which coordinate list to fill, and by sharing, the location
     * button and the map-type switch.
     */
    private int mapMode = baiduMapMode;//默认使用百度地图
    /**
     * Built by buildShareImages on the first share; later taps on share reuse it instead of taking
     * a new snapshot.
     */
    private Intent shareIntent;
    private Dialog loadingDialog;
    /**
     * Platform chooser; each call to showSyncDialog replaces this field with a new instance.
     */
    private Dialog syncDialog;
    /**
     * Screen-space segments for the route animation, rebuilt from the projected points each time a
     * map finishes moving.
     */
    RoutePathDrawer recordPath = new RoutePathDrawer();
    RecordPathView recordPathView;
    /**
     * Counts Google camera idles: at 0 the next idle fits the bounds, at 1 the next idle draws the
     * route, and from 2 on idles are ignored.
     */
    private int cameraIdleCount = 0;
    /**
     * Runs the loading-dialog timeout and the overlay hiding. All of its pending posts are cleared
     * when a snapshot completes and again in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * 将等于1的值替换为默认值，0值保留为"0"，并跳过无法解析的数据
     *
     * @return 处理后的数据列表
     */
    private List<String> removeZeroFloatValue(List<String> hrs, String defaultValue) {
        // Walks the series in order. It skips null, empty and any text that contains an upper-case
        // E (this also covers the literal 4.9E-324), replaces a parsed 1.0 with defaultValue,
        // keeps other non-zero values in Float form and writes 0 as "0". For example
        // ["1","0","72.50","3E2"] with default "80" yields ["80","0","72.5"]. Other non-numeric
        // text still reaches Float.valueOf and throws NumberFormatException.
        HyLog.e("removeZeroFloatValue defaultValue : " + defaultValue);
        List<String> filterHrs = new ArrayList<>();
        if (hrs != null && hrs.size() > 0) {
            for (int i = 0; i < hrs.size(); i++) {
                //避免异常情况下的数据无法解析的情况
                if ("4.9E-324".equalsIgnoreCase(hrs.get(i)) 
                        || hrs.get(i) == null || hrs.get(i).isEmpty() 
                        || hrs.get(i).contains("E")) {
                    continue;
                }
                float current = Float.valueOf(hrs.get(i));
                if (current == 1.0f) {
                    filterHrs.add(defaultValue);
                } else if (current != 0.0f) {
                    filterHrs.add("" + current);
                    
                } else {
                    filterHrs.add("" + 0);
                }
               
            }
        }
        
        // 在开头复制第一个点
        if(filterHrs.size() > 0) {
            // Copying the first value gives the chart a point at index 0 equal to the first real
            // sample, so ["80","0","72.5"] becomes ["80","80","0","72.5"]; an empty result stays
            // empty.
            filterHrs.add(0, filterHrs.get(0));
        }
        
        return filterHrs;
    }

    /**
     * 返回去掉0值和无法解析数据后的数据列表
     *
     * @return 处理后的数据列表
     */
    private List<String> filterNonZeroFloats(List<String> hrs) {
        // Uses the same skipping rules as removeZeroFloatValue, but drops a parsed 0 instead of
        // keeping it. ["0","120.5","118"] becomes ["120.5","118.0"], and then
        // ["120.5","120.5","118.0"] once the first value is copied. setupAltitude relies on this
        // to keep zero readings out of its highest and lowest scan.
        List<String> filterHrs = new ArrayList<>();
        if (hrs != null && hrs.size() > 0) {
            for (int i = 0; i < hrs.size(); i++) {
                //避免异常情况下的数据无法解析的情况
                if ("4.9E-324".equalsIgnoreCase(hrs.get(i))
                        || hrs.get(i) == null || hrs.get(i).isEmpty()
                        || hrs.get(i).contains("E")) {
                    continue;
                }
                float current = Float.valueOf(hrs.get(i));
                if (current == 0.0f) {
                    continue;
                } else {
                    filterHrs.add("" + current);

                }

            }
        }

        // 在开头复制第一个点
        if (filterHrs.size() > 0) {
            filterHrs.add(0, filterHrs.get(0));
        }

        return filterHrs;
    }
    
    /**
     * 返回取绝对值取整并去除0值后的列表
     *
     * @return 算好的曲线绘图数据
     */
    private List<String> toAbsIntStringsNoZero(List<String> hrs) {
        // Truncates the absolute value of each entry to an int and drops results of 0, so "-0.8"
        // and "0" vanish while "72.9" becomes "72". There is no skip for null, empty or exponent
        // text here, so every entry must parse with Float.valueOf. The result holds plain integer
        // strings, which drawHeartChart and setupHeartRate parse with Integer.valueOf.
        List<String> filterHrs = new ArrayList<>();
        if (hrs != null && hrs.size() > 0) {
            for (int i = 0; i < hrs.size(); i++) {
                int current = (int) Math.abs(Float.valueOf(hrs.get(i)));
                if (current == 0) {
                    continue;
                }
                filterHrs.add("" + current);
            }
        }
        
        // 在开头复制第一个点
        if(filterHrs.size() > 0) {
            // Copies the first value to the front as the other filters do: ["72","75"] becomes
            // ["72","72","75"].
            filterHrs.add(0, filterHrs.get(0));
        }
        
        return filterHrs;
    }
    
    /**
     * @param hrs        传入的源数据
     * @param defaultVal 默认值，若源数据等于1，则转换成该默认数据
     * @return 算好的曲线绘图数据
     */
    private List<String> toAbsIntStrings(List<String> hrs, int defaultVal) {
        // Truncates the absolute value to an int, then maps 1 to defaultVal and keeps 0 as "0".
        // With defaultVal 330, "1.7" becomes 1 and then "330", "-362.4" becomes "362", and "0.6"
        // becomes "0". Because truncation happens first, any value from 1.0 up to but not
        // including 2.0 turns into the default. setupPace passes the record's stored pace as that
        // default.
        List<String> filterHrs = new ArrayList<>();
        if (hrs != null && hrs.size() > 0) {
            for (int i = 0; i < hrs.size(); i++) {
                int current = (int) Math.abs(Float.valueOf(hrs.get(i)));
                if (current == 1) {
                    filterHrs.add("" + defaultVal);
                } else if (current != 0) {
                    filterHrs.add("" + current);
                } else {
                    filterHrs.add("" + 0);
                }
            }
        }
        // 在开头复制第一个点
        if(filterHrs.size() > 0) {
            filterHrs.add(0, filterHrs.get(0));
        }
        
        return filterHrs;
    }

    // 生成海拔数据线
    private float drawAltitudeChart() {
        // Builds one entry per altitude string, using its index as both x label and x position,
        // and tracks the largest value. It returns max + 1, so 152.3 gives 153.3, which
        // setupAltitude uses as the y-axis top. When every value is 0 or below, max stays 0 and
        // the result is 1.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        // One colour per point because setColors colours the line segment by segment; all of them
        // use the same colour resource.
        int[] colors = new int[altitudes.size()];
        float max = 0;
        for (int i = 0; i < altitudes.size(); i++) {
            xVals.add("" + i);
            float altitude = Float.valueOf(altitudes.get(i));
            if (altitude > max) {
                max = altitude;
            }
            yVals.add(new Entry(altitude, i, altitude));
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_step_altitude);
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false); // 不显示圆点
        set1.setDrawCubic(true); // 是否用曲线展示数据线
        set1.setLineWidth(1.8f); // 数据线宽度
        set1.setColors(colors); // 数据线颜色
        set1.setDrawFilled(true); // 是否显示阴影区域
        set1.setHighLightColor(getResources().getColor(R.color.heart_gradient_step_altitude)); // 选中后显示的两条交叉线的颜色
        set1.setFillColorArray(Color.parseColor("#00bf7ce3"), Color.parseColor("#febf7ce3")); // 阴影区域填充颜色
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false); // 是否显示数据点上的值
        altitudeChart.setData(data);
        return max + 1.0f;
    }

    // 生成心率数据线
    private float drawHeartChart() {
        // Parses each heart-rate string with Integer.valueOf, so it expects the integer strings
        // produced by toAbsIntStringsNoZero. The returned top is the next multiple of 50 above the
        // maximum: 163 gives (3 + 1) × 50 = 200, 210 gives 250, and exactly 150 gives 200.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int[] colors = new int[heartRates.size()];
        float max = 0;
        for (int i = 0; i < heartRates.size(); i++) {
            xVals.add("" + i);
            int currentHr = Integer.valueOf(heartRates.get(i));
            float y = currentHr;
            if (y > max) {
                max = y;
            }
            yVals.add(new Entry(y, i, currentHr));
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_heart);
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false); // 不显示圆点
        set1.setDrawCubic(true); // 是否用曲线展示数据线
        set1.setLineWidth(1.8f); // 数据线宽度
        set1.setColors(colors); // 数据线颜色
        set1.setDrawFilled(true); // 是否显示阴影区域
        set1.setHighLightColor(getResources().getColor(R.color.heart_gradient_heart)); // 选中后显示的两条交叉线的颜色
        set1.setFillColorArray(Color.parseColor("#00fd7b64"), Color.parseColor("#fd7b64")); // 阴影区域填充颜色
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false); // 是否显示数据点上的值
        heartChart.setData(data);
        return ((int) (max / 50) + 1) * 50.0f;
    }

    // 生成配速数据线
    private float drawPaceChart() {
        // Plots the reciprocal of each pace, so faster (smaller) paces sit higher: 300 becomes
        // 1/300 ≈ 0.00333. A value that truncates to 0 is plotted as 0 rather than divided. The
        // return value is the largest reciprocal, which is the fastest pace, and setupPace's axis
        // formatter turns tick values back into pace with 1/value.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int[] colors = new int[paces.size()];
        float max = 0;
        for (int i = 0; i < paces.size(); i++) {
            xVals.add("" + i);
            float y = 0f;
            if ((int) Math.abs(Float.valueOf(paces.get(i))) != 0) {
                y = 1.0f / (int) Math.abs(Float.valueOf(paces.get(i)));
            }
            if (y > max) {
                max = y;
            }
            yVals.add(new Entry(y, i, y));
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_start);
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false); // 不显示圆点
        set1.setDrawCubic(true); // 是否用曲线展示数据线
        set1.setLineWidth(1.8f); // 数据线宽度
        set1.setColors(colors); // 数据线颜色
        set1.setDrawFilled(true); // 是否显示阴影区域
        set1.setHighLightColor(getResources().getColor(R.color.heart_gradient_start)); // 选中后显示的两条交叉线的颜色
        set1.setFillColorArray(Color.parseColor("#004fcf8e"), Color.parseColor("#fe4fcf8e")); // 阴影区域填充颜色
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false); // 是否显示数据点上的值
        paceChart.setData(data);
        return max;
    }

    // 生成速度数据线
    private float drawSpeedChart() {
        // Plots the speed strings as setupSpeed left them after filtering and unit conversion, and
        // returns the largest as the axis top. When every value is 0 or negative the result is 0.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int[] colors = new int[speeds.size()];
        float max = 0;
        for (int i = 0; i < speeds.size(); i++) {
            xVals.add("" + i);
            float speed = Float.valueOf(speeds.get(i));
            if (speed > max) {
                max = speed;
            }
            yVals.add(new Entry(speed, i, speed));
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_step_speed);
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false); // 不显示圆点
        set1.setDrawCubic(true); // 是否用曲线展示数据线
        set1.setLineWidth(1.8f); // 数据线宽度
        set1.setColors(colors); // 数据线颜色
        set1.setDrawFilled(true); // 是否显示阴影区域
        set1.setHighLightColor(getResources().getColor(R.color.heart_gradient_step_speed)); // 选中后显示的两条交叉线的颜色
        set1.setFillColorArray(Color.parseColor("#00ffd52e"), Color.parseColor("#feffd52e")); // 阴影区域填充颜色
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false); // 是否显示数据点上的值
        speedChart.setData(data);
        return max;
    }

    // 生成步频数据线
    private float drawStepFrequencyChart() {
        // Same shape as drawSpeedChart, applied to step frequency; the returned maximum becomes
        // the axis top in setupStepFrequency.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int[] colors = new int[stepFrequencies.size()];
        float max = 0;
        for (int i = 0; i < stepFrequencies.size(); i++) {
            xVals.add("" + i);
            float stepFrequency = Float.valueOf(stepFrequencies.get(i));
            if (stepFrequency > max) {
                max = stepFrequency;
            }
            yVals.add(new Entry(stepFrequency, i, stepFrequency));
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_step_frequency);
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCircles(false); // 不显示圆点
        set1.setDrawCubic(true); // 是否用曲线展示数据线
        set1.setLineWidth(1.8f); // 数据线宽度
        set1.setColors(colors); // 数据线颜色
        set1.setDrawFilled(true); // 是否显示阴影区域
        set1.setHighLightColor(getResources().getColor(R.color.heart_gradient_step_frequency)); // 选中后显示的两条交叉线的颜色
        set1.setFillColorArray(Color.parseColor("#002cb3e0"), Color.parseColor("#fe2cb3e0")); // 阴影区域填充颜色
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false); // 是否显示数据点上的值
        stepFrequencyChart.setData(data);
        return max;
    }

    private void showLoadingDialog() {
        // A new dialog is created on each call and assigned to loadingDialog, so the isShowing
        // check below tests this fresh instance.
        loadingDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        loadingDialog.setCanceledOnTouchOutside(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // The content view is set after show(), so it replaces the layout the AlertDialog
            // installs when it is first shown.
            View loadingView = View.inflate(this, R.layout.layout_loading_dialog, null);
            TextView tipTextView = loadingView.findViewById(R.id.bind_tip_title);
            tipTextView.setText(getString(R.string.run_share_loading_tip2));
            loadingDialog.setContentView(loadingView);
            loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
        }
    }
    
    private void takeScreenshotAndShare() {
        // Shows the loading dialog and posts a 5-second fallback that dismisses it, then asks the
        // active map for a snapshot. The snapshot callback builds and saves the share images,
        // opens the share screen, dismisses the dialog and clears every pending post on handler,
        // which also cancels the fallback. When the map object is missing, the method returns and
        // only the fallback closes the dialog.
        HyLog.e("mytest", "开始截图");
        showLoadingDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 5000);
        if (mapMode == baiduMapMode) {
            if (baiduMapView == null) {
                return;
            }
            // The rectangle spans the whole map view, so the snapshot covers everything visible on
            // the Baidu map.
            Rect shotRect = new Rect(0, 0, baiduMapView.getWidth(), baiduMapView.getHeight());
            baiduMap.snapshotScope(shotRect, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    buildShareImages(bitmap);
                    startActivity(shareIntent);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            });
        } else if (mapMode == googleMapMode) {
            if (googleMap == null) {
                return;
            }
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    buildShareImages(bitmap);
                    startActivity(shareIntent);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
    }

    NetworkManager stravaRequest;
    private boolean shareReady = false;
    private TokenKeys tokenKeys;
    private boolean notRemind = false;
    private RunSyncPlatformDialog syncPlatformDialog;
    
    // 上传活动至strava
    private void createActivity() {
        // Does nothing without tokenKeys, which onClick loads just before calling this. The
        // numeric sports type maps to the StravaAcType constants 0 run, 1 walk, 2 climb and 3
        // ride. Any other number, such as 11, keeps the run default, while non-numeric text throws
        // NumberFormatException from Integer.valueOf. A start time of -1 leaves the date null. The
        // reply arrives in stravaCallback.
        if (tokenKeys != null) {
            String activityType = StravaAcType.ACTIVITY_RUN;
            Date date = null;
            int elapsedTime = runHistory.getRunTime(); // 运动时长
            Float distance = (float) runHistory.getTotalDistance();
            // 根据运动类型确定活动类型
            String sportsType = runHistory.getSportsType();
            switch (Integer.valueOf(sportsType)) {
                case 0:
                    activityType = StravaAcType.ACTIVITY_RUN;
                    break;
                case 1:
                    activityType = StravaAcType.ACTIVITY_WALK;
                    break;
                case 2:
                    activityType = StravaAcType.ACTIVITY_CLIMB;
                    break;
                case 3:
                    activityType = StravaAcType.ACTIVITY_RIDE;
                    break;
                default:
                    break;
            }
            long timeStart = runHistory.getTimeStart();
            if (timeStart != -1) {
                date = new Date(timeStart);
            }
            HyLog.e("mytest", "上传strava : " + activityType + " - " + date + " - " + elapsedTime + " - " + distance);
            HyStravaActivityRequest request = new HyStravaActivityRequest(tokenKeys.getToken(), activityType,
                    date, elapsedTime, distance);
            // setResponseListener is called on the class, so the listener is registered on
            // NetworkManager itself rather than on stravaRequest. It has to be set before the
            // upload so that the create-activity reply reaches stravaCallback.
            NetworkManager.setResponseListener(stravaCallback);
            // stravaRequest is created at the end of onCreate; this method runs only from later
            // clicks, so it is already set.
            stravaRequest.uploadStravaActivity(request);
        }
    }
    
    private void initData() {

        // Looks up the run by the KEY_RUN_START_TIME extra for the logged-in account. A missing
        // extra (0) or no logged-in user leaves runHistory null, and the method returns before
        // touching any view, so the summary keeps its layout text.
        long runStartTime = getIntent().getLongExtra("KEY_RUN_START_TIME", 0);
        if (runStartTime != 0 && HyUserUtil.loginUser != null) {
            List<RunHistoryEntity> listRun = RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(), runStartTime + "");
            // When several records share the start time, the first match is used.
            if(listRun.size() > 0){
                runHistory = listRun.get(0);
            }
        }

        if(runHistory == null){
            return;
        }
        HyLog.e("mytest", "数据详细内容:" + runHistory.toString());

        List<String> locations = runHistory.getLocations();
        if (locations != null) {
            HyLog.e("mytest", "定位点数量locations:" + locations.size());
            // A single blank location string means there is no track. Returning here also skips
            // binding the map and filling the summary text.
            if(locations.size() == 1  && locations.get(0).trim().equals("")){
                return;
            }

            if(locations.size() > 0){
                HyLog.e("mytest", "定位点0 数据 = " + locations.get(0));
            }

            for(int LocationIndex = 0; LocationIndex < locations.size(); LocationIndex++){
                String item = locations.get(LocationIndex);
                // Each location string is comma-separated: latitude, longitude, then optional
                // altitude, heart rate and speed. Strings with fewer than two fields are skipped.
                // Only the optional fields sit inside the try, so latitude and longitude must
                // parse; if an optional field fails, it and the fields after it keep 0.
                String[] arr = item.split(",");
                if (arr.length > 1) {
                    //经纬度 + 海拔 + 心率 + 速度
                    double pointLa = Double.valueOf(arr[0]);
                    double pointLo = Double.valueOf(arr[1]);
                    float altitude = 0;
                    float hr  = 0;
                    float speed  = 0;

                    try {
                        if (arr.length > 2) {
                            altitude = Float.valueOf(arr[2]);
                        }
                        if (arr.length > 3) {
                            hr = Float.valueOf(arr[3]);
                        }
                        if (arr.length > 4) {
                            speed = Float.valueOf(arr[4]);
                        }

                    } catch (Exception e) {

                    }

                    // Only the list for the current mapMode is filled, which is why initView must
                    // run before this method. The other list stays empty, so the location button
                    // moves only the active map.
                    if (mapMode == baiduMapMode) {
                        LatLng latLng = new LatLng(pointLa, pointLo);
                        latLngs.add(latLng);
                    }else if(mapMode == googleMapMode){
                        com.google.android.gms.maps.model.LatLng googleLatlon = new com.google.android.gms.maps.model.LatLng(pointLa, pointLo);
                        googleLatLngs.add(googleLatlon);
                    }

                    MapLocationPoint pt = new MapLocationPoint(0L, pointLa, pointLo, 0.0f, altitude, hr, speed);
                    mapPoints.add(pt);
                }
            }

            if(mapMode == baiduMapMode){
                List<LatLng> tempLocations = new ArrayList<>();
                // Thins the track to about 300 points by keeping every space-th point. 950 points
                // give space 3 and keep indices 0, 3, …, 948, which is 317 points. Fewer than 300
                // points give space 0, which is raised to 1, so all points stay and i % space
                // never divides by zero.
                int space = (latLngs.size() / 300); //按间隔抽取点，避免点数过多
                if(space == 0) space = 1;
                for (int i = 0; i < latLngs.size(); i++) {
                    if (i % space == 0) {
                        tempLocations.add(latLngs.get(i));
                    }
                }
                latLngs = tempLocations;
                HyLog.e("mytest", "locations 过滤后:" + latLngs.size());
            }else {
                List<com.google.android.gms.maps.model.LatLng> tempLocations = new ArrayList<>();
                // Same thinning for the Google list: 1200 points give space 4 and keep 300.
                int space = (googleLatLngs.size() / 300); //按间隔抽取点，避免点数过多
                if(space == 0) space = 1;
                for (int i = 0; i < googleLatLngs.size(); i++) {
                    if (i % space == 0) {
                        tempLocations.add(googleLatLngs.get(i));
                    }
                }
                googleLatLngs = tempLocations;
                HyLog.e("mytest", "locations 过滤后:" + googleLatLngs.size());
            }

            List<MapLocationPoint> tempLocations = new ArrayList<>();
            // mapPoints is thinned with a step computed from its own size. That step matches the
            // track's step because both lists receive one item per parsed location.
            int space = (mapPoints.size() / 300); //按间隔抽取点，避免点数过多
            if(space == 0) space = 1;
            for (int i = 0; i < mapPoints.size(); i++) {
                if (i % space == 0) {
                    tempLocations.add(mapPoints.get(i));
                }
            }
            mapPoints = tempLocations;
            HyLog.e("mytest", "mapLocationPoints 过滤后:" + mapPoints.size());
        } else {
            HyLog.e("mytest", "无轨迹定位数据");
            // With no location list at all, the route overlay view is hidden, since no path will
            // be animated onto it.
            recordPathView = findViewById(R.id.record_view);
            recordPathView.setVisibility(View.GONE);
        }

        // The Baidu map view is bound to the shared manager even in Google mode, where the view is
        // hidden.
        BaiduMapManager.getInstance().bindMapView(baiduMapView);

        String sportsType = runHistory.getSportsType();
        // The strings "2" and "11" both show the generic other label; any other value leaves the
        // type text as the layout set it.
        switch (sportsType) {
            case "0":
                sportTypeText.setText(getString(R.string.special_sports_run));
                break;
            case "1":
                sportTypeText.setText(getString(R.string.special_sports_walk));
                break;
            case "2":
                sportTypeText.setText(getString(R.string.other));
                break;
            case "3":
                sportTypeText.setText(getString(R.string.special_sports_ride));
                break;
            case "11":
                sportTypeText.setText(getString(R.string.other));
                break;
        }

        // In imperial mode the distance goes through kmToMilesPrecise after dividing by 1000, and
        // the pace and speed unit labels change. Metric mode changes only the distance unit label
        // and leaves the pace and speed units from the layout.
        if (!UnitUtil.unit_length_Metric) {
            distanceText.setText(BaiduMapManager.getInstance().formatDecimal((SportCalculator.kmToMilesPrecise(runHistory.getTotalDistance() / 1000f) + "")));
            distanceUnitText.setText(getResources().getString(R.string.mi));
            paceUnitText.setText(getString(R.string.min) + "/" + getString(R.string.mi));
            speedUnitText.setText(getString(R.string.run_history_speed_unit_mi));
        } else {
            distanceText.setText(BaiduMapManager.getInstance().formatDecimal((runHistory.getTotalDistance() / 1000f) + ""));
            distanceUnitText.setText(getResources().getString(R.string.unit_kilometer));
        }

        durationText.setText(TimeUtil.formatDuration(runHistory.getRunTime()));
        calorieText.setText(BaiduMapManager.getInstance().formatDecimal(runHistory.getCalorie() + ""));

        // A stored heart rate of 0 shows "--" here; setupHeartRate may later replace it with the
        // average of the series.
        if (runHistory.getHeartRate() == 0) {
            heartRateText.setText("--");
        } else {
            heartRateText.setText(runHistory.getHeartRate() + "");
        }
        // The imperial figure divides the stored pace by 0.621 and truncates, so 300 becomes 483.
        // The record itself is unchanged, and setupPace applies the same conversion again to its
        // own copy.
        int pace = runHistory.getPace();
        if (!UnitUtil.unit_length_Metric) {
            pace = (int) (pace / 0.621);
        }

        speedText.setText(MusicCommandUtil.formatMinutesSeconds(pace));

        if (HyUserUtil.loginUser != null) {
            // Sports type "3" shows dashes for stride and frequency instead of computing them.
            if (!runHistory.getSportsType().equals("3")) {

                // Stride length comes from MusicCommandUtil using distance, duration and user
                // height. The frequency then divides distance by time, then by length / 100, and
                // multiplies by 60. With distance 5000, run time 1500 and length 100: 5000 / 1500
                // = 3.33, divided by 1.0 stays 3.33, times 60 = 200. A zero length shows "--" for
                // stride, and a 0 or NaN frequency shows "--" below.
                float length = MusicCommandUtil.calcStrideLength(runHistory.getTotalDistance(), 
                        runHistory.getRunTime(), HyUserUtil.loginUser.getUserHeight());
                stepStrideText.setText(BaiduMapManager.getInstance().formatDecimal((int) length + ""));
                float strideNum = (1f * runHistory.getTotalDistance()
                        / runHistory.getRunTime()
                        / (length / 100f) * 60f);

                stepFrequencyText.setText((int) strideNum + "");
                if (length == 0) {
                    stepStrideText.setText("--");
                }
                HyLog.e("frequency :" + strideNum);
                if (strideNum == 0.0f || Float.isNaN(strideNum)) {
                    stepFrequencyText.setText("--");
                }
            } else {
                stepStrideText.setText("--");
                stepFrequencyText.setText("--");
            }

            // The avatar is loaded only for a non-empty URL, cropped to a circle, with the default
            // photo shown on a load error; otherwise the layout's image stays.
            String url = HyUserUtil.loginUser.getUserPortraitUrl();
            if (!StringUtils.isEmpty(url)) {
                Glide.with(this).load(url)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .error(R.drawable.photo_normal).into(avatarImage);
            }
            userAccountText.setText(HyUserUtil.loginUser.getUserNikeName());
            // Formats the start timestamp with the shared timeFormat12 formatter; the user name
            // and start time are filled only when a user is logged in.
            timeText.setText(SystemContant.timeFormat12.format(runHistory.getTimeStart()));
        }
    }

    private void initView() {
        // Binds every view and click listener, then picks the map. In the China region the Google
        // fragment is hidden and the Baidu map waits for onMapLoaded; elsewhere the Baidu view is
        // hidden and the fragment delivers onMapReady. This choice sets mapMode, which initData,
        // sharing and the switch button read.
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        moreButton = findViewById(R.id.iv_more);
        locationButton = findViewById(R.id.iv_location);
        switchButton = findViewById(R.id.iv_switch);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        avatarImage = findViewById(R.id.iv_user);
        sportTypeText = findViewById(R.id.tv_type);
        distanceText = findViewById(R.id.tv_distance);
        distanceUnitText = findViewById(R.id.tv_distance_unit);
        userAccountText = findViewById(R.id.tv_user_account);
        timeText = findViewById(R.id.tv_time);

        speedText = findViewById(R.id.tv_speed);
        durationText = findViewById(R.id.tv_duration);
        calorieText = findViewById(R.id.tv_cal);
        heartRateText = findViewById(R.id.tv_heart_rate);
        stepFrequencyText = findViewById(R.id.tv_step_frequency);
        stepStrideText = findViewById(R.id.tv_step_stride);

        paceUnitText = findViewById(R.id.tv_pace_unit);
        speedUnitText = findViewById(R.id.tv_speed_unit);
        avgHeartRateText = findViewById(R.id.tv_avg_hr);
        highestHeartRateText = findViewById(R.id.tv_highest_hr);
        avgPaceText = findViewById(R.id.tv_avg_pace);
        highestPaceText = findViewById(R.id.tv_highest_pace);
        avgFrequencyText = findViewById(R.id.tv_avg_frequency);
        highestFrequencyText = findViewById(R.id.tv_highest_frequency);
        avgSpeedText = findViewById(R.id.tv_avg_speed);
        highestSpeedText = findViewById(R.id.tv_highest_speed);
        totalRiseText = findViewById(R.id.tv_total_rise);
        altitudeRiseText = findViewById(R.id.tv_altitude_rise);

        sectionValue1 = findViewById(R.id.tv_section_value_1);
        sectionValue2 = findViewById(R.id.tv_section_value_2);
        sectionValue3 = findViewById(R.id.tv_section_value_3);
        sectionValue4 = findViewById(R.id.tv_section_value_4);
        sectionValue5 = findViewById(R.id.tv_section_value_5);

        //心率统计
        heartChart = findViewById(R.id.chart_heart);
        paceChart = findViewById(R.id.chart_pace);
        stepFrequencyChart = findViewById(R.id.chart_step_frequency);
        speedChart = findViewById(R.id.chart_speed);
        altitudeChart = findViewById(R.id.chart_altitude);

        baiduMapView = findViewById(R.id.mapView);
        mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map));
        if (LocaleUtil.isChinaRegion(this)) {
            //本地化适配中国区域，则默认使用百度地图
            mapMode = baiduMapMode;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mapFragment);
            transaction.commit();

            if (baiduMapView != null) {
                baiduMap = baiduMapView.getMap();
            }
            // Registering the loaded callback is what eventually draws the Baidu route and enables
            // sharing in this mode.
            baiduMap.setOnMapLoadedCallback(this);
        } else {
            mapMode = googleMapMode;
            //海外版则默认使用谷歌地图
            baiduMapView.setVisibility(View.GONE);
            // getMapAsync delivers the map later through onMapReady; until then googleMap is null.
            mapFragment.getMapAsync(this);
        }
        
        scrollView = findViewById(R.id.myscrollview);
        offsetLayout = findViewById(R.id.ll_offset);
        statusBarHeight = ScreenUtil2.getStatusBarHeight(this);

        HyLog.e("mytest", "状态栏高度:" + statusBarHeight);
       
        // Measures the scroll view with unspecified specs ahead of layout; the sizes used below
        // come from the global layout callback instead.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the resize runs once; otherwise changing
                // the spacer's layout params would trigger another layout pass and call it again.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) offsetLayout.getLayoutParams();
                // For a scroll view 2000 px tall and an 80 px status bar, the spacer becomes 1400
                // px, the scroll height offset 1320 px and the location button's top margin 1000
                // px.
                linearLayoutParams.height = (int) (scrollView.getHeight() * 0.7);
                offsetLayout.setLayoutParams(linearLayoutParams);
                //监听滚动条滚动情况
                scrollView.setHeightOffset(linearLayoutParams.height - statusBarHeight);
                
                RelativeLayout.LayoutParams locationParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                locationParams.topMargin = (int) (scrollView.getHeight() * 0.5);
                locationButton.setLayoutParams(locationParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Also handles the rows of the sync chooser, because showSyncDialog registers this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_location:
                // Both maps are tried, but only the list for the active mode holds points, so only
                // that map moves. The Google branch zooms to level 17 on the last point.
                if(latLngs.size() > 0){
                    LatLng latLngEnd = latLngs.get(latLngs.size() - 1);
                    BaiduMapManager.getInstance().centerMap(baiduMap, latLngEnd.latitude, latLngEnd.longitude);
                }
                
                if(googleLatLngs.size() > 0 && googleMap != null){
                    com.google.android.gms.maps.model.LatLng latLngEnd = googleLatLngs.get(googleLatLngs.size() - 1);
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latLngEnd.latitude, latLngEnd.longitude);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                }
                break;
            case R.id.iv_share:
                // shareReady is set only after the polyline and markers are on the map, or at once
                // when there is no track, so the snapshot includes the finished route.
                if (!shareReady) {
                    Toast.makeText(this, getString(R.string.run_share_loading_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first share builds the images; later shares reopen the same intent and its
                // saved file paths.
                if (shareIntent == null) {
                    takeScreenshotAndShare();
                } else {
                    startActivity(shareIntent);
                }
                break;
            case R.id.iv_more:
                showSyncDialog();
                break;
            case R.id.ll_sync_strava:
                // Sets the app the result dialog can jump to, then checks a stored flag. If the
                // flag is off or no token is saved, the Strava authorisation screen opens instead
                // of an upload.
                syncPlatformDialog.setJumpIntent("com.strava");
                boolean stravaFitInserted = PreferenceStore.isStravaFitInserted();
                if (!stravaFitInserted) {
                    Intent intent = new Intent(this, StravaTestActivity.class);
                    startActivity(intent);
                } else {
                    // The token goes into the field that createActivity reads for its request.
                    tokenKeys = PreferenceStore.getInstance(this).getStravaToken();
                    if (tokenKeys != null) {
                        if (syncDialog != null) {
                            syncDialog.dismiss();
                            
                        }
                        syncPlatformDialog.show();
                        // The result dialog starts in the loading state; stravaCallback later
                        // switches it to success or failure.
                        syncPlatformDialog.setState(syncPlatformDialog.STATE_LOADING);
                        createActivity();
                    } else {
                        Intent intent = new Intent(this, StravaTestActivity.class);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.ll_sync_googlefit:

                // The options request write access for steps, weight, heart rate and distance. If
                // the last signed-in account lacks any of them, GoogleFitActivity opens to obtain
                // them and no upload happens.
                FitnessOptions fitnessOptions =
                        FitnessOptions.builder()
                                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                                .build();
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
                boolean hasPermformed = GoogleSignIn.hasPermissions(account, fitnessOptions);
                if (!hasPermformed) {
                    startActivity(new Intent(this, GoogleFitActivity.class));
                } else {
                    long runStartTime = runHistory.getTimeStart();
                    // A start time of -1 skips the upload with no dialog shown.
                    if (runStartTime != -1) {
                        
                        if (syncDialog != null) {
                            syncDialog.dismiss();
                        }
                        syncPlatformDialog.show();
                        syncPlatformDialog.setState(syncPlatformDialog.STATE_LOADING);
                        // The record is identified by its start time; success points the result
                        // dialog at the fitness app and shows success, and failure shows the
                        // failed state.
                        GoogleFitSync.insertRunDistance(this, runStartTime, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                HyLog.e("mytest", "upLoad Google fit onSuccess");
                                syncPlatformDialog.setJumpIntent("com.google.android.apps.fitness");
                                syncPlatformDialog.setState(syncPlatformDialog.STATE_SUCCESS);
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                HyLog.e("mytest", "upLoad Google fit onFailure  " + e.toString());
                                syncPlatformDialog.setState(syncPlatformDialog.STATE_FAILD);
                            }
                        });
                    }
                }
                break;
            case R.id.ll_not_remind:
                String runId = "" + runHistory.getTimeStart();
                // Toggles the flag, mirrors it in the chooser's check icon and saves it. With the
                // flag set, initSyncDialog skips auto-showing the chooser on the next visit and
                // showSyncDialog hides this row.
                notRemind = !notRemind;
                ImageView iv = syncDialog.findViewById(R.id.iv_not_remind);
                if (notRemind) {
                    iv.setImageResource(R.drawable.popup_check_hook);
                } else {
                    iv.setImageResource(R.drawable.popup_check_default);
                }
                PreferenceStore.getInstance(this).setSyncRunToPlatform(notRemind);
                break;
            case R.id.ac_set_cancel:
                if (syncDialog != null) {
                    syncDialog.dismiss();
                }
                break;
            case R.id.iv_switch:
                // Toggles only between normal and satellite; any other map type is left alone. The
                // button icon reflects the mode just chosen.
                if (mapMode == baiduMapMode) {
                    switch (baiduMap.getMapType()) {
                        // 切换卫星图
                        case BaiduMap.MAP_TYPE_NORMAL:
                            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                            switchButton.setImageResource(R.drawable.run_switch_satellitemap);
                            break;
                        // 切换普通图
                        case BaiduMap.MAP_TYPE_SATELLITE:
                            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                            switchButton.setImageResource(R.drawable.run_switch_ic);
                            break;
                        default:
                            break;
                    }
                }else if (mapMode == googleMapMode) {
                    switch (googleMap.getMapType()) {
                        // 切换卫星图
                        case GoogleMap.MAP_TYPE_NORMAL:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            switchButton.setImageResource(R.drawable.run_switch_satellitemap);
                            break;
                        // 切换普通图
                        case GoogleMap.MAP_TYPE_SATELLITE:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            switchButton.setImageResource(R.drawable.run_switch_ic);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView sets mapMode before initData parses the locations, and
        // initData fills summary text that setupHeartRate and setupStepFrequency copy. The chart
        // setups run only when a record was found, and initSyncDialog creates the result dialog
        // before any chooser row can be clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_detail);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setFitsSystemWindows(false, this);
        sportSetting = PreferenceStore.getInstance(this).getRunSportSettings();
        initView();
        initData();
        if(runHistory != null) {
            setupHeartRate();
            setupPace();
            setupStepFrequency();
            setupSpeed();
            setupAltitude();
        }
        initSyncDialog();
        stravaRequest = new NetworkManager(this);
    }

    private void initSyncDialog() {
        // Reads the not-remind flag and shows the chooser right away when it is off. It then
        // creates the result dialog used by the Strava and Google Fit click paths and by
        // stravaCallback.
        notRemind = PreferenceStore.getInstance(this).isSyncRunToPlatform();
        if (!notRemind) {
            showSyncDialog();
        }
        syncPlatformDialog = new RunSyncPlatformDialog(this);
    }

    /**
     * 初始化海拔Views
     */
    private void setupAltitude() {
        // Hides data block 6 when the series is null, empty or starts with an empty string.
        // Otherwise zeros and unparsable entries are dropped, a scan finds the highest and lowest
        // values, and the labels show the spread and the peak, truncated: highest 152.8 and lowest
        // 40.2 give 112 and 152.
        altitudes = runHistory.getAltitude();
        if (altitudes != null && altitudes.size() != 0) {
            if (altitudes.get(0).isEmpty()) {
                findViewById(R.id.data_block_6).setVisibility(View.GONE);
                return;
            }
        } else {
            findViewById(R.id.data_block_6).setVisibility(View.GONE);
            return;
        }
        
        altitudes = filterNonZeroFloats(altitudes);
        float highest = 0f;
        float lowest = 0f;
        float altitude;
        // If filtering removed everything, the labels keep their layout text and the chart
        // receives no entries.
        if (altitudes != null && altitudes.size() > 0) {
            for (int i = 0; i < altitudes.size(); i++) {
                if(i == 0){
                    highest = Float.valueOf(altitudes.get(i));
                    lowest = Float.valueOf(altitudes.get(i));
                }
                altitude = Float.valueOf(altitudes.get(i));
                if (altitude > highest) {
                    highest = altitude;
                }
                if (altitude < lowest) {
                    lowest = altitude;
                }
            }
            
            totalRiseText.setText((int)(highest - lowest) + "(" + getString(R.string.m) + ")");
            altitudeRiseText.setText((int)highest + "(" + getString(R.string.m) + ")");
        }

        HyLog.e("mytest", "获取的海拔数量:" + altitudes.size());
        //设置数据描述
        altitudeChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmtpyView
        altitudeChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        altitudeChart.setDragEnabled(false); // 禁止拖拽
        altitudeChart.setScaleEnabled(false); // 禁止缩放
        altitudeChart.setPinchZoom(false); // 设置x轴和y轴能否同时缩放，默认否
        altitudeChart.setDrawGridBackground(false); // 不显示图表网格
        XAxis xAxis = altitudeChart.getXAxis(); // 获取x轴
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true); // 是否绘制标签（左下角那些）
        xAxis.setAvoidFirstLastClipping(true); // 头尾两个标签不被挤在一起
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true); // 绘制x轴
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签位置
        YAxis rightAxis = altitudeChart.getAxisRight();
        rightAxis.setEnabled(false); // 设置y轴右边是否启用
        YAxis leftAxis = altitudeChart.getAxisLeft(); // 获取y轴，即左边的y轴
        leftAxis.setEnabled(true); // 是否启用左y轴
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        // Forcing five labels spreads the ticks evenly between the minimum and maximum set below.
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true); // 绘制y轴线
        leftAxis.setDrawGridLines(false);   // 不绘制网格线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // y轴标签位置
        // The chart data is set before the axis limits because its return value becomes the top of
        // the axis.
        float maxValue = drawAltitudeChart();
        leftAxis.setStartAtZero(false);
        // The bottom of the axis sits 10 below the lowest altitude but not below 0: a lowest value
        // of 45 gives 35, while 6 gives -4 and falls back to 0.
        lowest -= 10;
        if (lowest >= 0) {
            leftAxis.setAxisMinValue(lowest);
        } else {
            leftAxis.setStartAtZero(true);
            leftAxis.setAxisMinValue(0);
        }
        rightAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setDrawTopYLabelEntry(true);
        altitudeChart.getLegend().setEnabled(false); // 不显示图例
    }
    
    /**
     * 初始化速度Views
     */
    private void setupSpeed() {
        // Hides data block 5 for a null, empty or blank-first series. Samples equal to 1 are
        // replaced by 3600 / stored pace, so pace 300 gives 12.0. In imperial mode every value is
        // then multiplied by 0.621, turning 12.0 into about 7.45.
        speeds = runHistory.getSpeed();
        if (speeds != null && speeds.size() != 0) {
            if (speeds.get(0).isEmpty()) {
                findViewById(R.id.data_block_5).setVisibility(View.GONE);
                return;
            }
        } else {
            findViewById(R.id.data_block_5).setVisibility(View.GONE);
            return;
        }
        
        String normalSpeed = "" + (1.0f / runHistory.getPace() * 3600);
        speeds = removeZeroFloatValue(speeds, normalSpeed);
        if (!UnitUtil.unit_length_Metric) {
            // 公制速度换算为英制速度
            List<String> realSpeeds = new ArrayList<>();
            for (int i = 0; i < speeds.size(); i++) {
                String speed = Float.valueOf(speeds.get(i)) * 0.621 + "";
                realSpeeds.add(speed);
            }
            speeds = realSpeeds;
        }
        
        float highest = 0f;
        float average = 0f;
        float speed;
        if (speeds != null && speeds.size() > 0) {
            for (int i = 0; i < speeds.size(); i++) {
                speed = Float.valueOf(speeds.get(i));
                average += speed;
                if (speed > highest) {
                    highest = speed;
                }
            }
            // Average and highest are rounded half-up to two decimals through BigDecimal. The
            // average includes the copied first point, so [10, 14] filtered to [10, 10, 14]
            // averages 11.33.
            average = average / speeds.size();
            average = new BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            highest = new BigDecimal(highest).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            if (!UnitUtil.unit_length_Metric) {
                avgSpeedText.setText(average + "(" + getString(R.string.run_history_speed_unit_mi) + ")");
                highestSpeedText.setText(highest + "(" + getString(R.string.run_history_speed_unit_mi) + ")");
            } else {
                avgSpeedText.setText(average + "(" + getString(R.string.run_history_speed_unit) + ")");
                highestSpeedText.setText(highest + "(" + getString(R.string.run_history_speed_unit) + ")");
            }
        }

        HyLog.e("mytest", "获取的速度数量:" + speeds.size());
        //设置数据描述
        speedChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmtpyView
        speedChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        speedChart.setDragEnabled(false); // 禁止拖拽
        speedChart.setScaleEnabled(false); // 禁止缩放
        speedChart.setPinchZoom(false); // 设置x轴和y轴能否同时缩放，默认否
        speedChart.setDrawGridBackground(false); // 不显示图表网格
        XAxis xAxis = speedChart.getXAxis(); // 获取x轴
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true); // 是否绘制标签（左下角那些）
        xAxis.setAvoidFirstLastClipping(true); // 头尾两个标签不被挤在一起
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true); // 绘制x轴
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签位置
        YAxis rightAxis = speedChart.getAxisRight();
        rightAxis.setEnabled(false); // 设置y轴右边是否启用
        YAxis leftAxis = speedChart.getAxisLeft(); // 获取y轴，即左边的y轴
        leftAxis.setEnabled(true); // 是否启用左y轴
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true); // 绘制y轴线
        leftAxis.setDrawGridLines(false);   // 不绘制网格线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // y轴标签位置
        float maxValue = drawSpeedChart();
        // The axis runs from 0 to the speed maximum. The hidden right axis receives the same top
        // as the left.
        leftAxis.setAxisMinValue(0);
        rightAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setDrawTopYLabelEntry(true);
        speedChart.getLegend().setEnabled(false); // 不显示图例
    }
    
    /**
     * 初始化步频Views
     */
    private void setupStepFrequency() {
        // Hides data block 4 for sports type 3 and for a null, empty or blank-first series. It
        // recomputes stride length and whole-run frequency as initData does, and uses that
        // frequency to replace samples equal to 1. loginUser is read without a null check;
        // runHistory is found only when a user is logged in, so this runs only in that case.
        stepFrequencies = runHistory.getStepfrequencys();
        if (runHistory.getSportsType().equals("3")) {
            findViewById(R.id.data_block_4).setVisibility(View.GONE);
            return;
        }
        if (stepFrequencies != null && stepFrequencies.size() != 0) {
            if (stepFrequencies.get(0).isEmpty()) {
                findViewById(R.id.data_block_4).setVisibility(View.GONE);
                return;
            }
        } else {
            findViewById(R.id.data_block_4).setVisibility(View.GONE);
            return;
        }
        
        float length = MusicCommandUtil.calcStrideLength(runHistory.getTotalDistance(), runHistory.getRunTime(), HyUserUtil.loginUser.getUserHeight());
        if (length == 0) {
            stepStrideText.setText("--");
        } else {
            stepStrideText.setText(BaiduMapManager.getInstance().formatDecimal((int)length + ""));
        }
        
        float strideNum = (1.0f * runHistory.getTotalDistance()
                / runHistory.getRunTime()
                / (length / 100f) * 60f);
        String normalStrideNum = strideNum + "";
        stepFrequencies = removeZeroFloatValue(stepFrequencies, normalStrideNum);
        float highest = 0f;
        int average = 0;
        float stride;
        if (stepFrequencies != null && stepFrequencies.size() > 0) {
            for (int i = 0; i < stepFrequencies.size(); i++) {
                stride = Float.valueOf(stepFrequencies.get(i));
                average += stride;
                
                if (stride > highest) {
                    highest = stride;
                }
            }
            average = average / stepFrequencies.size();
            // The average label copies the summary frequency text that initData set, including
            // "--" when initData showed dashes, so this method has to run after initData.
            avgFrequencyText.setText(stepFrequencyText.getText().toString() + "(" + getString(R.string.run_step_frequency_unit) + ")");
            // The highest frequency is truncated to an int, so 172.9 shows as 172.
            highestFrequencyText.setText((int)highest + "(" + getString(R.string.run_step_frequency_unit) + ")");
        }

        HyLog.e("mytest", "获取的步频数量:" + stepFrequencies.size());
        //设置数据描述
        stepFrequencyChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmtpyView
        stepFrequencyChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        stepFrequencyChart.setDragEnabled(false); // 禁止拖拽
        stepFrequencyChart.setScaleEnabled(false); // 禁止缩放
        stepFrequencyChart.setPinchZoom(false); // 设置x轴和y轴能否同时缩放，默认否
        stepFrequencyChart.setDrawGridBackground(false); // 不显示图表网格
        XAxis xAxis = stepFrequencyChart.getXAxis(); // 获取x轴
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true); // 是否绘制标签（左下角那些）
        xAxis.setAvoidFirstLastClipping(true); // 头尾两个标签不被挤在一起
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true); // 绘制x轴
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签位置
        YAxis rightAxis = stepFrequencyChart.getAxisRight();
        rightAxis.setEnabled(false); // 设置y轴右边是否启用
        YAxis leftAxis = stepFrequencyChart.getAxisLeft(); // 获取y轴，即左边的y轴
        leftAxis.setEnabled(true); // 是否启用左y轴
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true); // 绘制y轴线
        leftAxis.setDrawGridLines(false);   // 不绘制网格线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // y轴标签位置
        float maxValue = drawStepFrequencyChart();
        leftAxis.setAxisMinValue(0);
        rightAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setDrawTopYLabelEntry(true);
        stepFrequencyChart.getLegend().setEnabled(false); // 不显示图例
    }
    
    // 初始化Pace的各个视图
    private void setupPace() {
        // Hides data block 3 for a null, empty or blank-first series. The stored pace is converted
        // to imperial as initData does, and the series goes through toAbsIntStrings with the
        // stored pace as the default for entries that truncate to 1.
        paces = runHistory.getPaces();
        if (paces != null && paces.size() != 0) {
            if (paces.get(0).isEmpty()) {
                findViewById(R.id.data_block_3).setVisibility(View.GONE);
                return;
            }
        } else {
            findViewById(R.id.data_block_3).setVisibility(View.GONE);
            return;
        }
        
        int speed = runHistory.getPace();
        if (!UnitUtil.unit_length_Metric) {
            speed = (int) (speed / 0.621);
        }
        this.paces = toAbsIntStrings(paces, runHistory.getPace());

        // In imperial mode each integer pace is divided by 0.621 and truncated, so 330 becomes
        // 531. The local list named paces exists only inside this block and is copied back to the
        // field.
        if (!UnitUtil.unit_length_Metric) {
            List<String> paces = new ArrayList<>();
            for (int i = 0; i < this.paces.size(); i++) {
                paces.add(String.valueOf((int) ((int) Math.abs(Float.valueOf(this.paces.get(i))) / 0.621)));
            }
            this.paces = paces;
        }
        
        float highest = 0f;
        int current;
        float currentRate;
        // After the block, paces again means the field. The fastest pace is the one with the
        // largest 1/pace among non-zero entries, and (int)(1 / highest) converts it back, so
        // entries 330, 300 and 0 select 300.
        if (paces != null && paces.size() > 0) {
            for (int i = 0; i < paces.size(); i++) {
                current = (int) Math.abs(Float.valueOf(paces.get(i)));
                if (current == 0) {
                    continue;
                } else {
                    currentRate = 1.0f / current;
                    if (currentRate > highest) {
                        highest = currentRate;
                    }
                }
            }
            // The average label shows the stored whole-run pace, converted above, rather than a
            // mean of the series.
            avgPaceText.setText(MusicCommandUtil.formatMinutesSeconds(speed));
            highestPaceText.setText(BaiduMapManager.getInstance().formatDuration((int) (1 / highest)));
        }

        HyLog.e("mytest", "获取的配速数量:" + paces.size());
        //设置数据描述
        paceChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmtpyView
        paceChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        paceChart.setDragEnabled(false); // 禁止拖拽
        paceChart.setScaleEnabled(false); // 禁止缩放
        paceChart.setPinchZoom(false); // 设置x轴和y轴能否同时缩放，默认否
        paceChart.setDrawGridBackground(false); // 不显示图表网格
        XAxis xAxis = paceChart.getXAxis(); // 获取x轴
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true); // 是否绘制标签（左下角那些）
        xAxis.setAvoidFirstLastClipping(true); // 头尾两个标签不被挤在一起
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true); // 绘制x轴
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签位置
        YAxis rightAxis = paceChart.getAxisRight();
        rightAxis.setEnabled(false); // 设置y轴右边是否启用
        YAxis leftAxis = paceChart.getAxisLeft(); // 获取y轴，即左边的y轴
        leftAxis.setEnabled(true); // 是否启用左y轴
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true); // 绘制y轴线
        leftAxis.setDrawGridLines(false);   // 不绘制网格线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // y轴标签位置
        // Labels show pace, not its reciprocal: a tick at 1/300 prints formatDuration(300), and
        // the zero tick prints 0 so no division by zero happens.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis axis) {
                if (value == 0) {
                    return 0 + "";
                }
                return BaiduMapManager.getInstance().formatDuration((int) (1 / value));
            }
        });
        // The largest reciprocal, which is the fastest pace, becomes the top of the axis.
        float maxValue = drawPaceChart();
        leftAxis.setAxisMinValue(0);
        rightAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setDrawTopYLabelEntry(true);
        paceChart.getLegend().setEnabled(false); // 不显示图例
    }

    private void setupHeartRate() {
        // Hides data block 2 for a null, empty or blank-first series, for a series that is just
        // "0", and when no non-zero value survives toAbsIntStringsNoZero.
        heartRates = runHistory.getHrs();
        if (heartRates != null && heartRates.size() != 0) {
            if (heartRates.get(0).isEmpty()) {
                findViewById(R.id.data_block_2).setVisibility(View.GONE);
                return;
            }
        } else {
            findViewById(R.id.data_block_2).setVisibility(View.GONE);
            return;
        }

        // 只有一个0值时视为无心率数据
        if(heartRates.size() == 1 && "0".equalsIgnoreCase(heartRates.get(0))){
            findViewById(R.id.data_block_2).setVisibility(View.GONE);
            return;
        }

        HyLog.e("mytest", "心率数量：" + heartRates.size());
        heartRates = toAbsIntStringsNoZero(heartRates);
        if (heartRates == null || heartRates.size() == 0) {
            findViewById(R.id.data_block_2).setVisibility(View.GONE);
            return;
        }
        float highest = 0f;
        int avgHr = 0;
        int currentHr;
        //计算 心率 平均值 最大值
        for (int i = 0; i < heartRates.size(); i++) {
            currentHr = Integer.valueOf(heartRates.get(i));
            avgHr += currentHr;
            if (currentHr > highest) {
                highest = currentHr;
            }
        }
        // Integer average over the filtered list: [72, 72, 80, 90] sums to 314 and gives 78.
        avgHr = avgHr / heartRates.size();

        // The average label first copies the summary text from initData. When the stored heart
        // rate is 0 and the series average is not, both labels show the computed average instead
        // of "--".
        avgHeartRateText.setText(heartRateText.getText().toString() + " BPM");
        if(runHistory.getHeartRate() == 0 && avgHr != 0) {// 心率异常处理
            avgHeartRateText.setText(avgHr + " BPM");
            heartRateText.setText(avgHr + "");
        }
        
        highestHeartRateText.setText((int) highest + " BPM");

        HyLog.e("mytest", "获取的心率数量:" + heartRates.size());
        //设置数据描述
        heartChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmtpyView
        heartChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        heartChart.setDragEnabled(false); // 禁止拖拽
        heartChart.setScaleEnabled(false); // 禁止缩放
        heartChart.setPinchZoom(false); // 设置x轴和y轴能否同时缩放，默认否
        heartChart.setDrawGridBackground(false); // 不显示图表网格
        XAxis xAxis = heartChart.getXAxis(); // 获取x轴
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true); // 是否绘制标签（左下角那些）
        xAxis.setAvoidFirstLastClipping(true); // 头尾两个标签不被挤在一起
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true); // 绘制x轴
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签位置
        YAxis rightAxis = heartChart.getAxisRight();
        rightAxis.setEnabled(false); // 设置y轴右边是否启用
        YAxis leftAxis = heartChart.getAxisLeft(); // 获取y轴，即左边的y轴
        leftAxis.setEnabled(true); // 是否启用左y轴
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true); // 绘制y轴线
        leftAxis.setDrawGridLines(false);   // 不绘制网格线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // y轴标签位置
        // drawHeartChart rounds the maximum up to a multiple of 50, and the axis top is at least
        // 200: a maximum of 163 gives 200, and 210 gives 250.
        float maxValue = drawHeartChart();
        leftAxis.setAxisMinValue(0);
        if (maxValue <= 200) {
            rightAxis.setAxisMaxValue(200);
            leftAxis.setAxisMaxValue(200);
        } else {
            rightAxis.setAxisMaxValue(maxValue);
            leftAxis.setAxisMaxValue(maxValue);
        }
        leftAxis.setDrawTopYLabelEntry(true);
        heartChart.getLegend().setEnabled(false); // 不显示图例
        // Touch is enabled so values can be highlighted; the selection listener does nothing.
        heartChart.setTouchEnabled(true); // 可触摸操作
        heartChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        heartCircleProgress = findViewById(R.id.cp_heart);
        //添加5个区间
        if (heartRates.size() > 0) {
            int section1Size = 0;
            int section2Size = 0;
            int section3Size = 0;
            int section4Size = 0;
            int section5Size = 0;

            // Samples are binned by fixed thresholds: above 193 is ignored, 174 and up is zone 5,
            // 155–173 zone 4, 136–154 zone 3, 116–135 zone 2 and 1–115 zone 1, so a sample of 150
            // lands in zone 3. The copied first sample added by the filter is counted as well.
            for (int i = 0; i < heartRates.size(); i++) {
                int hr = Integer.valueOf(heartRates.get(i));
                if (hr > 193) {
                    continue;
                } else if (hr >= 174) { // >= 90% M_HR
                    section5Size++;
                } else if (hr >= 155) { // 80%~90% M_HR
                    section4Size++;
                } else if (hr >= 136) { // 70%~80% M_HR
                    section3Size++;
                } else if (hr >= 116) { // 60%~70% M_HR
                    section2Size++;
                } else if (hr >= 96) { // 50%~60% M_HR
                    section1Size++;
                } else if (hr > 0) { // < 50% M_HR
                    section1Size++;
                }
            }
            // Each zone's arc is its share of 360 degrees, truncated. Counts 1, 2, 4, 0, 0 (sum 7)
            // give 51, 102, 205, 0 and 0, which total 358, so the arcs can add up to a little less
            // than a full circle.
            int heartRateSum = (section1Size + section2Size + section3Size + section4Size + section5Size);
            if (heartRateSum > 0) {
                HyLog.e("mytest", "心率区间： " + section1Size + " - " + section2Size + " - " + section3Size + " - " + section4Size + " - " + section5Size + " - " + heartRateSum);
                heartCircleProgress.clearData();
                heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv1), (int) ((section1Size / (float) heartRateSum) * 360));
                heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv2), (int) ((section2Size / (float) heartRateSum) * 360));
                heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv3), (int) ((section3Size / (float) heartRateSum) * 360));
                heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv4), (int) ((section4Size / (float) heartRateSum) * 360));
                heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv5), (int) ((section5Size / (float) heartRateSum) * 360));
                heartCircleProgress.invalidate();
            }
            // The zone labels show sample counts followed by the minute suffix.
            sectionValue1.setText(section1Size + getString(R.string.min));
            sectionValue2.setText(section2Size + getString(R.string.min));
            sectionValue3.setText(section3Size + getString(R.string.min));
            sectionValue4.setText(section4Size + getString(R.string.min));
            sectionValue5.setText(section5Size + getString(R.string.min));
            
        } else {
            heartCircleProgress.clearData();
            heartCircleProgress.addCircle(getResources().getColor(R.color.run_hr_lv1), 360);
            heartCircleProgress.invalidate();
        }
    }

    // 截图后，由视图展示的数据构建Run Share图片并保存，路径放入分享Intent
    private void buildShareImages(Bitmap baiduMapBitmap) {
        // Composes three images from the map snapshot. The long one holds the logo, the snapshot
        // and a capture of the scroll view. The short one holds the snapshot, the first data block
        // and the footer, spaced by 10 dp and 15 dp. The square one holds the logo, a strip of the
        // snapshot and the footer.
        shareIntent = new Intent(RunningDetailActivity.this, RunShareActivity.class);

        Bitmap longTopLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aftershare_longpicture_top_logo, null);
        Bitmap mapViewBitmap = ViewSnapshotHelper.createLongPicture(longTopLogoBitmap, baiduMapBitmap, ViewSnapshotHelper.captureScrollView(scrollView));
        Bitmap dataViewBitmap = ViewSnapshotHelper.captureLayout((LinearLayout) findViewById(R.id.data_block_1));
        // The footer is inflated once and then bound and captured twice, once for the short image
        // and once for the square image.
        View bottomLayout = getLayoutInflater().inflate(R.layout.share_join, null);
        ViewSnapshotHelper.bindShareFooter(bottomLayout, RunningDetailActivity.this);
        Bitmap shiftBottomViewBitmap = ViewSnapshotHelper.captureView(bottomLayout);
        Bitmap longPictureBitmap = ViewSnapshotHelper.createShortPicture(baiduMapBitmap, dataViewBitmap, shiftBottomViewBitmap, (int) Utils.dp2px(getResources(), 10), (int) Utils.dp2px(getResources(), 15));

        Bitmap shortTopLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aftershare_longpicture_top_logo, null);
        // The strip starts at 32.5% of the scroll view's height and is 40% of the snapshot's
        // height tall; Bitmap.createBitmap throws IllegalArgumentException if that range runs past
        // the bottom of the snapshot. With a 2000 px scroll view and a 2000 px snapshot, the strip
        // covers rows 650 to 1449.
        int cutY = (int) (scrollView.getHeight() * 0.325);
        Bitmap cutMapViewBitmap = Bitmap.createBitmap(baiduMapBitmap, 0, cutY, baiduMapBitmap.getWidth(), (int) (baiduMapBitmap.getHeight() * 0.4));
        ViewSnapshotHelper.bindShareFooter(bottomLayout, RunningDetailActivity.this);
        shiftBottomViewBitmap = ViewSnapshotHelper.captureView(bottomLayout);
        Bitmap squarePictureBitmap = ViewSnapshotHelper.createSquarePicture(shortTopLogoBitmap, cutMapViewBitmap, shiftBottomViewBitmap);

        // A fresh intent replaces the one created at the top before any extras were added.
        shareIntent = new Intent(RunningDetailActivity.this, RunShareActivity.class);
        // The files use the same names on every share, in the picture directory; their paths and
        // the run start time travel to RunShareActivity as extras.
        String bigPicturePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "Share_Long.png";
        ViewSnapshotHelper.saveBitmap(mapViewBitmap, bigPicturePath);
        shareIntent.putExtra("longPicture", bigPicturePath);

        String shortPicturePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "Share_Short.png";
        ViewSnapshotHelper.saveBitmap(longPictureBitmap, shortPicturePath);
        shareIntent.putExtra("shortPicture", shortPicturePath);

        String squarePicturePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "Share_Square.png";
        ViewSnapshotHelper.saveBitmap(squarePictureBitmap, squarePicturePath);
        shareIntent.putExtra("squarePicture", squarePicturePath);
        HyLog.e("mytest", "存储路径： " + bigPicturePath + "  ///   " + shortPicturePath + "   /   " + squarePicturePath);
        shareIntent.putExtra("KEY_RUN_START_TIME", runHistory.getTimeStart());
    }

    @Override
    protected void onDestroy() {
        // Clearing handler first stops the delayed dialog dismissal and overlay hiding from
        // running after the activity is gone. The Baidu view is told to release its resources
        // before the field is cleared.
        handler.removeCallbacksAndMessages(null);
        baiduMapView.onDestroy();
        baiduMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwards resume to the Baidu map view; this happens in both map modes because the view
        // exists even when it is hidden.
        baiduMapView.onResume();
        super.onResume();
    }

    /**
     * 百度地图
     */
    @Override
    public void onMapLoaded() {

        // With no track, sharing is allowed at once and the map centres on the last stored
        // location when both stored coordinates are non-zero. With a track, the stored map type is
        // applied (1 and 3 normal, 2 satellite, others untouched), the map centres on the first
        // point, and then it animates to the bounds of all points sized to the top map area.
        if (latLngs.size() > 0) {

            switch (sportSetting.getMapType()) {
                case 1:
                    // 普通图
                    if (baiduMap != null) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    }
                    break;
                case 2:
                    // 卫星图
                    if (baiduMap != null) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    }
                    break;
                case 3:
                    // 按普通图显示
                    if (baiduMap != null) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    }
                    break;
            }

            LatLng latLngStart = latLngs.get(0);
            BaiduMapManager.getInstance().centerMap(baiduMapView.getMap(), latLngStart.latitude, latLngStart.longitude);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLngBounds bounds;
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
            bounds = builder.build();

            // The bounds are fitted to the scroll view's width by 35% of its height minus the
            // status bar: 1080 × 2000 with an 80 px bar gives 1080 × 620.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, scrollView.getWidth(), (int) (scrollView.getHeight() * 0.35 - statusBarHeight));
            baiduMap.animateMapStatus(mapStatusUpdate);
            // The listener stays registered, so every finished map movement, including later user
            // gestures, projects the points to the screen again and gives RecordPathView a new
            // path.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    recordPathView = findViewById(R.id.record_view);
                    recordPath = new RoutePathDrawer();
                    // Consecutive points become screen segments, one fewer than the number of
                    // points; a single point yields no segment.
                    for (int i = 0; i < latLngs.size() - 1; i++) {
                        Point startPoint = baiduMap.getProjection().toScreenLocation(latLngs.get(i));
                        Point endPoint = baiduMap.getProjection().toScreenLocation(latLngs.get(i + 1));
                        recordPath.addSegment(startPoint, endPoint, getResources().getColor(R.color.run_setting_main), getResources().getColor(R.color.run_setting_main));
                    }
                    recordPathView.setPath(recordPath);
                    recordPathView.setOnAnimEnd(new RecordPathView.OnAnimEndListener() {
                        @Override
                        public void onAnimEnd() {
                            // When the animation ends, the map is cleared and rebuilt with the
                            // start marker, the polyline and the end marker in map coordinates.
                            // The screen overlay is hidden 100 ms later, and shareReady lets the
                            // share button proceed.
                            baiduMap.clear();
                            BaiduMapManager.getInstance().addStartMarker(latLngs);

                            com.baidu.mapapi.map.PolylineOptions ooPolyline = new com.baidu.mapapi.map.PolylineOptions().width(10)
                                    .color(getResources().getColor(R.color.run_polyline_color))
                                    .points(latLngs);

                            baiduMap.addOverlay(ooPolyline);
                            BaiduMapManager.getInstance().addEndMarker(latLngs);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordPathView.setVisibility(View.GONE);
                                }
                            }, 100L);
                            
                            shareReady = true;
                        }
                    });
                }
            });
        } else {
            shareReady = true;
            // The stored array is passed to centerMap as element 1 followed by element 0.
            double[] locations = BaiduMapManager.getInstance().loadLastLocation(this);
            if (locations[0] != 0 && locations[1] != 0) {
                if (baiduMapView != null) {
                    BaiduMapManager.getInstance().centerMap(baiduMapView.getMap(), locations[1], locations[0]);
                }
            }
        }
    }

    /**
     * 谷歌地图
     *
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Applies the stored map type as onMapLoaded does, then runs a two-step camera sequence
        // through onCameraIdle. Moving to the first point produces the first idle, which animates
        // to the track bounds with 100 px padding, and the idle after that animation draws the
        // route. With no track the camera jumps to the stored history location at zoom 17 and
        // sharing is enabled.
        this.googleMap = googleMap;
        switch (sportSetting.getMapType()) {
            case 1:
                // 普通图
                if (this.googleMap != null) {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case 2:
                // 卫星图
                if (this.googleMap != null) {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case 3:
                // 按普通图显示
                if (this.googleMap != null) {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
        }
        if (googleLatLngs.size() > 0) {
            com.google.android.gms.maps.model.LatLng latlonStart = googleLatLngs.get(0);
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlonStart));
            this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    HyLog.e("mytest", "onCameraChange:" + cameraIdleCount);
                    if (cameraIdleCount == 0) {
                        com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
                        com.google.android.gms.maps.model.LatLngBounds bounds;
                        for (com.google.android.gms.maps.model.LatLng latLng : googleLatLngs) {
                            builder.include(latLng);
                        }
                        
                        bounds = builder.build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, scrollView.getWidth(), 
                                (int) (scrollView.getHeight() * 0.35 - statusBarHeight), 100);
                        googleMap.animateCamera(cameraUpdate);
                        // Incrementing here means the next idle, which follows this animation,
                        // draws the route; later idles match neither branch.
                        cameraIdleCount++;
                    } else if (cameraIdleCount == 1) {
                        cameraIdleCount++;
                        drawGoogleRoute();
                    }
                }
            });
        } else {
            shareReady = true;
            MapLocationPoint point = PreferenceStore.getInstance(this).getHistoryLocation();
            if (point != null && googleMap != null) {
                com.google.android.gms.maps.model.LatLng latlonStart = new com.google.android.gms.maps.model.LatLng(point.getPointLa(), point.getPointLo());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlonStart, 17));
            }
        }
    }
    
    private void drawGoogleRoute() {
        // Follows the Baidu flow. Consecutive points are projected to screen segments for the
        // RecordPathView animation; when it ends the map is cleared, the start marker, polyline
        // and end marker are added, the overlay is hidden after 100 ms and sharing is enabled. It
        // is called from the second camera idle, so the projection reflects the fitted bounds.
        recordPathView = findViewById(R.id.record_view);
        recordPath = new RoutePathDrawer();
        for (int i = 0; i < googleLatLngs.size() - 1; i++) {
            Point startPoint = googleMap.getProjection().toScreenLocation(googleLatLngs.get(i));
            Point endPoint = googleMap.getProjection().toScreenLocation(googleLatLngs.get(i + 1));
            recordPath.addSegment(startPoint, endPoint, getResources().getColor(R.color.run_setting_main), getResources().getColor(R.color.run_setting_main));
        }
        recordPathView.setPath(recordPath);
        recordPathView.setOnAnimEnd(new RecordPathView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                googleMap.clear();
                // googleLatLngs is non-empty here, because onMapReady installs the idle listener
                // only when there are points.
                com.google.android.gms.maps.model.LatLng latlonStart = new com.google.android.gms.maps.model.LatLng(googleLatLngs.get(0).latitude, googleLatLngs.get(0).longitude);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.run_start_ic);
                MarkerOptions markerOptions = new MarkerOptions().position(latlonStart).icon(bitmapDescriptor);
                googleMap.addMarker(markerOptions);
                
                PolylineOptions option = new PolylineOptions();
                for (int i = 0; i < googleLatLngs.size(); i++) {
                    option.add(new com.google.android.gms.maps.model.LatLng(googleLatLngs.get(i).latitude, googleLatLngs.get(i).longitude));
                }
                option.width(10).jointType(1).color(getResources().getColor(R.color.run_polyline_color));
                googleMap.addPolyline(option);
                
                com.google.android.gms.maps.model.LatLng latlonEnd = new com.google.android.gms.maps.model.LatLng(
                        googleLatLngs.get(googleLatLngs.size() - 1).latitude, googleLatLngs.get(googleLatLngs.size() - 1).longitude);
                BitmapDescriptor bitmapDescriptorEnd = BitmapDescriptorFactory.fromResource(R.drawable.run_end);
                MarkerOptions markerOptionsEnd = new MarkerOptions().position(latlonEnd).icon(bitmapDescriptorEnd);
                googleMap.addMarker(markerOptionsEnd);
                
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordPathView.setVisibility(View.GONE);
                    }
                }, 100L);

                shareReady = true;
            }
        });
    }

    public void showSyncDialog() {
        // Builds a fresh chooser on every call and stores it in syncDialog; its rows use this
        // activity as click listener, so onClick handles them. The Google Fit row and its divider
        // are hidden when Play services are unavailable, and the not-remind row is hidden when
        // that flag is already set.
        syncDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.access_pop, null);
        LinearLayout llSyncStrava = view.findViewById(R.id.ll_sync_strava);
        View viewSyncDeliver = view.findViewById(R.id.view_deliver);
        LinearLayout llSyncGoogleFit = view.findViewById(R.id.ll_sync_googlefit);
        LinearLayout llNotRemind = view.findViewById(R.id.ll_not_remind);
        TextView tvCancel = view.findViewById(R.id.ac_set_cancel);
        llSyncStrava.setOnClickListener(this);
        llSyncGoogleFit.setOnClickListener(this);
        llNotRemind.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS){//是否有google play service 服务
            viewSyncDeliver.setVisibility(View.GONE);
            llSyncGoogleFit.setVisibility(View.GONE);
        }
        if(notRemind){//已设置不再提醒则隐藏该选项
            llNotRemind.setVisibility(View.GONE);
        }
        syncDialog.setContentView(view);
        syncDialog.show();
    }

    /**
     * Receives NetworkManager results once createActivity has registered it. Dialog updates go
     * through runOnUiThread so they run on the main thread whatever thread delivers the callback,
     * and each one checks syncPlatformDialog for null.
     */
    NetworkManager.ResponseCallback stravaCallback = new NetworkManager.ResponseCallback() {

        @Override
        public void OnNetworkErrorCallBack(int type, int error) { // 上传strava信息故障
            HyLog.e("mytest", "upLoad strava OnNetworkErrorCallBack  ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(syncPlatformDialog != null) {
                        syncPlatformDialog.setState(syncPlatformDialog.STATE_FAILD);
                    }
                }
            });
        }

        @Override
        public void OnNetworkResponseCallBack(int requestType, Response response) { // 网络请求响应
            // The body is read once. If reading fails, the body stays null, a create-activity
            // response marks the sync dialog as failed, and other responses are ignored.
            String body = null;
            try {
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if (requestType == 2042) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(syncPlatformDialog != null) {
                                syncPlatformDialog.setState(syncPlatformDialog.STATE_FAILD);
                            }
                        }
                    });
                }
            }
            if (body == null) {
                return;
            }
            

            switch (requestType) {

                // Both token cases store the new access and refresh tokens in tokenKeys and in
                // PreferenceStore; neither touches the dialog.
                case 2040: // 获取token

                    LoginResult result = JSON.parseObject(body, LoginResult.class);
                    if (result != null) {
                        String token = result.getAccess_token();
                        String refreshToken = result.getRefresh_token();
                        tokenKeys = new TokenKeys(token, refreshToken);
                        PreferenceStore.getInstance(RunningDetailActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));

                        HyLog.i("NETWORK_EVENT_GET_TOKEN result received");
                    }
                    break;
                case 2041: // 刷新token

                    RefreshTokenResponse refreshTokenResponse = JSON.parseObject(body, RefreshTokenResponse.class);
                    if (refreshTokenResponse != null) {
                        String token = refreshTokenResponse.getAccess_token();
                        String refreshToken = refreshTokenResponse.getRefresh_token();
                        tokenKeys = new TokenKeys(token, refreshToken);
                        PreferenceStore.getInstance(RunningDetailActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));

                        HyLog.i("NETWORK_EVENT_REFRESH_TOKEN result received");
                    }

                    break;
                case 2042: // 创建strava活动
                    // A readable create-activity reply is shown as success whatever its body says;
                    // only an unreadable body or a network error shows the failed state.
                    HyLog.i("NETWORK_STRAVA_CREATE_ACTIVITY body : " + body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(syncPlatformDialog != null) {
                                syncPlatformDialog.setState(syncPlatformDialog.STATE_SUCCESS);
                            }
                        }
                    });
                    break;
            }
        }
    };
    
}
