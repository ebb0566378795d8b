/*
 * Shows a body-scale history screen: it charts one measurement of the logged-in user's, or the
 * selected weight user's, records with one tab per measurement. onCreate loads the records, caps
 * them at the newest 120 and lets initDateInfo build two index-aligned lists, the date labels and
 * the records. initView builds the tabs, then initChart(0) draws the first measurement. Each tab
 * change stores the position and reruns initChart, which sets the Y range and calls setChartData
 * to map every record to one value. Tapping a point on the weight tab opens ScaleDataListActivity
 * when the record passes the checks in onValueSelected.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_scale;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the click listener for the back button and as the chart's value-selection listener; the
 * RadioGroup callback has an empty body.
 */
public class ScaleHistoryActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {
    private ImageView scale_history_user_photo;
    private TextView scale_history_user_name;
    private ImageButton scale_history_back;
    private boolean bTypeScaleFat = true;  //是否是脂肪秤
    /**
     * Index of the selected tab; onValueSelected reads it so that only the weight tab reacts to
     * taps.
     */
    private int pagePosition = 0;
    LineChart mChart;
    /**
     * Date labels for the X axis; entry i belongs to body_data_list entry i, so both lists must be
     * trimmed together.
     */
    private List<String> x_list;
    private List<String> date_list;
    private List<BodyData> body_data_list;
    /**
     * Records as loaded and capped in onCreate, before initDateInfo drops nulls and leading zero
     * weights.
     */
    private List<BodyData> bodyDataList;
    private BodyDataOperator mBodyDataOperator;
    private UserInfo mUserInfo;
    /**
     * Set to the index of the newest kept record, or 0 when nothing is left.
     */
    private int selectIndex = 0;
    private TabLayout mTabLayout;
    /**
     * Tab i shows titles[i] with icon mImgs[i], and its position i selects case i in initChart and
     * setChartData, so both arrays and both switches must keep this order.
     */
    private int[] titles={
            R.string.weight, R.string.bmi, R.string.body_fat, R.string.scale_muscle, R.string.scale_body_water,
            R.string.scale_bone_mass, R.string.scale_visceral_fat, R.string.scale_bmr, R.string.st_full_detail_subcutis,R.string.st_full_detail_lean_weight};
    private int[] mImgs = {
            R.drawable.scale_weight_selector, R.drawable.scale_bmi_selector, R.drawable.scale_bodyfat_selector, R.drawable.scale_muscle_selector,
            R.drawable.scale_water_selector, R.drawable.scale_bonemass_selector, R.drawable.scale_visceral_fat_selector, R.drawable.scale_bmr_selector
            , R.drawable.scale_sbucutis_selector, R.drawable.scale_leanweight_selector};
    /**
     * 如果记录多于120条，则只取最新的120条数据
     */
    private int RIGHT_COUNT_DAY = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_history);
        mBodyDataOperator = new BodyDataOperator(this);
        // Nothing can be loaded without a logged-in user, so the screen closes at once and none of
        // the init steps run.
        mUserInfo = HyUserUtil.loginUser;
        if (mUserInfo == null)
        {
            HyLog.e("scaleHistory info == null");
            finish();
            return;
        }
        // Without a selected weight user the logged-in user's own records are shown.
        bodyDataList = mBodyDataOperator.getBodyDataByDayLast(mUserInfo.getUserAccount(), HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName() : mUserInfo.getUserNikeName(), false);
        LogUtil2.logInfo("bodyDataList:" + bodyDataList);
        // Keeps the tail of the list; e.g. 150 records give subList(30, 150), the last 120.
        if (bodyDataList.size() > RIGHT_COUNT_DAY)
        {
            int length = bodyDataList.size();
            bodyDataList =  bodyDataList.subList(length - RIGHT_COUNT_DAY, length);
        }

        for (BodyData bodyData:bodyDataList)
        {
            HyLog.e("scaleHistory data.name = " + bodyData.getUserName() +",data.time = "+bodyData.getTime().getDate()+",weight = "+bodyData.getWeight());
        }
        // Binding a scale of type 224 clears bTypeScaleFat.
        if (mUserInfo.getBindScale() != null  && mUserInfo.getBindScale().getScaleType() == 224) {
            bTypeScaleFat = false;
        }

        // The order matters: initDateInfo fills x_list before setChartData reads it, and initView
        // assigns mChart and the back button before initListener and initChart use them.
        initDateInfo();
        initView();
        initListener();
        initChart(0);
    }


    /**
     * Builds x_list and body_data_list from bodyDataList, then drops the leading records whose
     * weight is 0, while keeping at least the last seven records.
     */
    private void initDateInfo() {
        x_list = new ArrayList<>();
        date_list = new ArrayList<>();
        body_data_list = new ArrayList<>();
        for (int i = 0; i < bodyDataList.size(); i++) {
            BodyData data = bodyDataList.get(i);
            // Null records are skipped for both lists together, which keeps labels and records on
            // the same index.
            if(data != null){
                String content = SystemContant.timeFormat3.format(data.getTime().getDate());
                x_list.add(content);
                body_data_list.add(data);
            }
        }
        LogUtil2.logInfo("x_list's size:" + x_list.size());
        // Stays 0 when every weight is 0, so then nothing is dropped.
        int firstNoneZeroIndex = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (body_data_list.get(i).getWeight() != 0) {
                firstNoneZeroIndex = i;
                break;
            }
        }
        // 至少保留最后7条记录
        if (firstNoneZeroIndex > x_list.size() - 7) {
            firstNoneZeroIndex = x_list.size() - 7 < 0 ? 0 : x_list.size() - 7;
        }

        // An empty list returns here; the clamp above has already left the start at 0.
        if (x_list.size() == 0) {
            selectIndex = 0;
            return;
        }
        List<String> x_list_idx = new ArrayList<>();
        // subList is a view backed by x_list, so it is copied into a new list before x_list is
        // cleared; clearing first would leave the view invalid.
        x_list_idx.addAll(x_list.subList(firstNoneZeroIndex, x_list.size()));
        x_list.clear();
        x_list.addAll(x_list_idx);
        List<BodyData> keptBodyData = new ArrayList<>();
        // The same cut is applied to the records so they stay aligned with the labels.
        keptBodyData.addAll(body_data_list.subList(firstNoneZeroIndex, body_data_list.size()));
        body_data_list.clear();
        body_data_list.addAll(keptBodyData);
        selectIndex = x_list.size() - 1;
    }

    private void initListener() {
        scale_history_back.setOnClickListener(this);
    }

    /**
     * Fills the header only when a weight user is selected; otherwise the name and photo keep
     * their layout defaults.
     */
    private void initUserInfo() {
        WeightUserInfo info = HyUserUtil.selectUserWeightInfo;
        if (info == null) {
            return;
        }
        String userNickName = info.getNikeName();
        String portraitUrl = info.getUserPortraitUrl();

        scale_history_user_name.setText(userNickName);
        // An empty URL leaves the photo view as it is; a failed load shows photo_select, and a
        // loaded image is cropped to a circle.
        if (!StringUtils.isEmpty(portraitUrl)) {
            Glide.with(this)
                    .load(portraitUrl)
                    .error(R.drawable.photo_select)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(scale_history_user_photo);
        }
    }

    private void initView() {

        scale_history_user_photo = findViewById(R.id.scale_history_user_photo);
        scale_history_user_name = findViewById(R.id.scale_history_user_name);
        scale_history_back = findViewById(R.id.scale_history_back);
        mChart = findViewById(R.id.scale_history_chart);
        initLayout();
        mTabLayout = findViewById(R.id.history_tab_layout);
        // A zero-height indicator hides the underline, so the custom tab view shows the selection
        // through its selector drawables.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0;i<titles.length;i++){
            TabLayout.Tab mTab = mTabLayout.newTab();
            // Each tab gets a custom view with the title and icon of the same index.
            if(mTab!= null){
                mTab.setCustomView(R.layout.scale_item_tab);
                ((TextView) mTab.getCustomView().findViewById(R.id.tv_name)).setText(titles[i]);
                ((ImageView) mTab.getCustomView().findViewById(R.id.iv_img)).setImageResource(mImgs[i]);
            }
            mTabLayout.addTab(mTab);
        }
        // The listener is set after the tabs are added; the first chart is drawn by the direct
        // initChart(0) call in onCreate.
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);
        initUserInfo();
    }


    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Saved before the redraw so that later taps on a point see the current tab.
            pagePosition = tab.getPosition();
            HyLog.e("pagePosition = "+pagePosition);
            initChart(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.scale_history_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Reconfigures the whole chart on every call, including a new marker view and the selection
     * listener, then loads the data for the given tab.
     */
    private void initChart(int pagePosition) {
        mChart.setDescription("");
        mChart.setDragEnabled(true);// 是否拖拽
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setPadding(20, 0, 20, 0);

        // 设置x轴显示
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true); // 是否启用x轴
        xAxis.setDrawLabels(true);// 设置是否显示X轴的刻度值（1,2,3,4...）
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.parseColor("#B2B2B2"));
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.enableGridDashedLine(10, 10, 0);// 网格虚线：线长10，间隔10，偏移0
        xAxis.setDrawGridLines(false);// 是否设置x轴 网格
        xAxis.setDrawAxisLine(true);// 是否绘制坐标线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴的显示位置 在底部
        xAxis.setTextSize(10.0f);

        // 右侧不显示底标
        YAxis rightYAis = mChart.getAxisRight();
        rightYAis.setEnabled(false);

        YAxis leftYAis = mChart.getAxisLeft();
        leftYAis.setGridColor(Color.parseColor("#B2B2B2"));// 设置网格颜色
        // true forces exactly four evenly spaced labels across the fixed range set below.
        leftYAis.setLabelCount(4, true);// y轴标签个数
        leftYAis.setTextColor(Color.GRAY);// y轴字体颜色
        leftYAis.enableGridDashedLine(10, 10, 0);// 设置线表的x,y轴虚线
        leftYAis.setDrawAxisLine(false);// 是否绘制坐标线 即Y轴
        leftYAis.setStartAtZero(false);// 是否从0开始
        leftYAis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            // Each tab gets a fixed range from 0. Weight runs to 200 in metric and to 400
            // otherwise, because setChartData converts weight to pounds in that case; bone mass
            // uses 50 or 70 for the same reason. BMR runs up to 2000.
            switch (pagePosition) {
                case 0:
                    leftYAis.setAxisMinValue(0);
                    if (UnitUtil.unit_weight_Metric) {
                        leftYAis.setAxisMaxValue(200);
                    } else {
                        leftYAis.setAxisMaxValue(400);
                    }
                    break;
                case 1:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(40);
                    break;
                case 2:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(50);
                    break;
                case 3:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(100);
                    break;
                case 4:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(100);
                    break;
                case 5:
                    leftYAis.setAxisMinValue(0);
                    if (UnitUtil.unit_weight_Metric) {
                        leftYAis.setAxisMaxValue(50);
                    } else {
                        leftYAis.setAxisMaxValue(70);
                    }
                    break;
                case 6:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(30);
                    break;
                case 7:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(2000);
                    break;
                case 8:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(30);
                    break;
                case 9:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(100);
                    break;
                case 10:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(100);
                    break;
                case 11:
                    leftYAis.setAxisMinValue(0);
                    leftYAis.setAxisMaxValue(100);
                    break;
                // For any other position only the minimum is fixed.
                default:
                    leftYAis.setAxisMinValue(0);
                    break;
            }
            // Draws a label at the top of the range, so the maximum is shown.
            leftYAis.setDrawTopYLabelEntry(true);

        MyMarkerView_scale markerView_scale = new MyMarkerView_scale(this, R.layout.scale_marker_view);
        mChart.setMarkerView(markerView_scale);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
        setChartData(mChart, pagePosition);
    }


    /**
     * Turns each kept record into one Entry whose X index is its position in x_list, then styles
     * the line, sets the zoom and highlights the newest point.
     */
    private void setChartData(LineChart mChart, int pagePosition) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < x_list.size(); i++) {
            // Positions outside 0..9 match no case, so their value stays 0.
            float value = 0;
                switch (pagePosition) {
                    case 0:
                        value = body_data_list.get(i).getWeight();
                        // Records hold kilograms; with imperial units the value is converted to
                        // pounds so it fits the 0–400 weight axis.
                        if (!UnitUtil.unit_weight_Metric) {
                            value = UnitUtil.kgToLBForFatScale(value);
                        }
                        break;
                    case 1:
                        value = body_data_list.get(i).getBmi();
                        break;
                    case 2:
                        value = body_data_list.get(i).getBodyFatPercent();
                        break;
                    case 3:
                        value = body_data_list.get(i).getMusclePercent();
                        break;
                    case 4:
                        value = body_data_list.get(i).getWaterPercent();
                        break;
                    case 5:
                        value = body_data_list.get(i).getHtBone();
                        if (!UnitUtil.unit_weight_Metric) {
                            value = UnitUtil.kgToLBForFatScale(value);
                        }
                        break;
                    case 6:
                        value = body_data_list.get(i).getHtVFAL();
                        break;
                    case 7:
                        value = body_data_list.get(i).getHtBMR();
                        break;

                    case 8:
                        value = body_data_list.get(i).getSubFat();
                        break;
                    case 9:
                        value = body_data_list.get(i).getLeanWeight();
                        break;
            }

            // The record is attached to the Entry; onValueSelected reads it back with getData.
            values.add(new Entry(value, i,body_data_list.get(i)));
        }
        List<Integer> colorInts = new ArrayList<>();
        // The array has the size of colorInts; setColor further down replaces the dataset's
        // colours with the single blue.
        int[] colors = new int[colorInts.size()];
        for (int i = 0; i < colorInts.size(); i++) {
            colors[i] = colorInts.get(i);
            if (colors[i] == 0 && i > 0) {
                colors[i - 1] = 0;
            }
        }
        LineDataSet set1;
        set1 = new LineDataSet(values, "");
        set1.setDrawCubic(false);// 是否绘制平滑曲线
        set1.setDrawCircles(true);// 是否画点
        set1.setLineWidth(1f);// 线宽
        set1.setColors(colors);
        set1.setDrawFilled(false);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(3f);// 点的大小
        set1.setDrawHighlightIndicators(false);
        // Together with the disabled indicators this keeps highlight lines hidden, so a selection
        // shows only the marker view.
        set1.setHighLightColor(Color.TRANSPARENT);

        set1.setColor(Color.parseColor("#00A0E8"));// 线的颜色
        set1.setCircleColor(Color.parseColor("#00A0E8"));

        // x_list supplies the X labels, one per entry.
        LineData data = new LineData(x_list, set1);
        data.setDrawValues(false);
        // 延迟后按数据量缩放X轴，每屏显示3个点
        Handler mHandler = new Handler();
        // The zoom runs 100 ms later. fitScreen first resets any zoom left by an earlier tab; then
        // the X scale becomes count / 3, so 12 points give 4.0 and about three points fit across
        // the width. The zoom is centred on the right edge, where the newest points are. Three
        // points or fewer just fit the screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(x_list.size()<=3){
                    mChart.fitScreen();
                    LogUtil.i("zoom fitScreen ");
                }else {
                    int measuredWidth = mChart.getWidth();//获取图表宽度
                    float scaleX = x_list.size() / 3.0f;
                    mChart.fitScreen();
                    mChart.zoom(scaleX, 1f, measuredWidth, 0);
                    LogUtil.i("zoom  XScale = " + scaleX);
                }
            }
        },100);

        mChart.setData(data);
        mChart.invalidate();

        // Draws the points rising over 2000 ms.
        mChart.animateY(2000);
        //强制为最后一个高亮
        mChart.highlightValues(new Highlight[]{
                new Highlight(x_list.size() - 1, 0),
        });
    }

    private void initLayout() {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Only the weight tab reacts; other tabs ignore selections.
        if (pagePosition == 0) {
            BodyData bodyData = (BodyData) e.getData();
            HyLog.e("bodyData = "+bodyData);
            if(bodyData != null){
                HyLog.e("weight = " + bodyData.getWeight()+",dataSetIndex = "+dataSetIndex+",impedance = "+bodyData.getImpedance());
                WeightUserInfo selectUserWeightInfo = HyUserUtil.selectUserWeightInfo;
                // Uses the selected weight user's profile when there is one, else the logged-in
                // user, with the tapped record's weight and impedance.
                Object general = selectUserWeightInfo !=null? BodyDataCalc.newPeopleGeneralWeight
                        (selectUserWeightInfo,
                                bodyData.getWeight(),
                                bodyData.getImpedance()
                        ):BodyDataCalc.newPeopleGeneral
                        (HyUserUtil.loginUser,
                                bodyData.getWeight(),
                                bodyData.getImpedance()
                        );
                // The list screen opens only when the calculation returned a result and the record
                // has both a nonzero weight and a nonzero BMI.
                if(general != null && bodyData.getWeight() != 0&& bodyData.getBmi() != 0){
                    Intent intent = new Intent(ScaleHistoryActivity.this,
                            ScaleDataListActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

}
