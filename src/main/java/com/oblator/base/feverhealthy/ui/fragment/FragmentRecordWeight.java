/*
 * Bottom-sheet dialog for recording a weight on one of the last 30 days. It builds one date tab
 * per day and loads a JSON file in the app cache dir that maps month.day keys to weight strings.
 * The ruler starts at the stored or default weight for the selected day. On confirm the chosen
 * weight is written back to the file and inserted as a BodyData row with its BMI, and the shared
 * weight card data is refreshed. After that the caller's confirm handler runs and the sheet slides
 * down and dismisses. The caller sets the title and handlers before showing the dialog.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.base.feverhealthy.ui.widget.RulerView;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecordWeight extends DialogFragment {
    public static boolean exit = false;
    private View root;
    private TextView tv_title, tv_confirm, tv_cancel;
    private LinearLayout ll_content;
    private RulerView rv_weight_record;
    private SlidingTabLayout stl_date;
    /**
     * Tab labels. They match realDays except for the last entry, which is replaced by the
     * localized "today" string.
     */
    private String[] days = new String[0];
    /**
     * JSON keys per tab, index for index with days and timestamps. March 5 gives "03.05", and the
     * leading zero is cut to make "3.05". Keys hold month and day only.
     */
    private String[] realDays = new String[0];
    private RelativeLayout rl_root;
    private BodyDataOperator mBodyDataOperator;
    private String title = "";
    private boolean showAsAnimation = true;
    private int animationTime = 200;
    private final String weight_plan_file_name = "weight_record";
    /**
     * Set in onCreateView to the cache dir path plus weight_plan_file_name. Every file read and
     * write goes through it.
     */
    private String fullPath = "";
    /**
     * In-memory copy of the record file. Tab switches read from it, and it is reloaded after every
     * save.
     */
    private JSONObject weightRecordJson = new JSONObject();
    private int dayCounts = 30;       //历史可选择天数
    private int currentDayIndex = dayCounts - 1; //当前日期索引，默认今天
    private Handler confirmHandler;
    private Handler cancelHandler;
    /**
     * This is the weight saved on confirm. Switching tabs, onEndResult and loading the record
     * file set it to the value the ruler shows.
     */
    private float currentRulerWeight = 55;  //上次称重选择重量
    /**
     * Shown and kept when the selected day has no stored weight.
     */
    private float defaultWeight = 50.3f;    //默认体重数值
    private List<View> dateViews = new ArrayList<>();
    /**
     * One epoch-millisecond time per tab, in the same order as realDays. Confirm uses it as the
     * record's time.
     */
    private List<Long> timestamps = new ArrayList<>();

    /**
     * Height is stored in centimetres and converted to metres. Example: 60 kg at 170 cm gives 60 /
     * 2.89 = 20.7612…, truncated to 20.76. A height of 0 gives Infinity, and it passes through
     * unchanged because its text has no dot.
     */
    private float getBMI(float weight) {
        WeightUserInfo weightUserInfo = HyUserUtil.selectUserWeightInfo;

        // The weight profile currently selected wins. The logged-in user's height is used only
        // when no profile is selected.
        float height = weightUserInfo == null ? HyUserUtil.loginUser.getUserHeight() : weightUserInfo.getUserHeight();

        height = height / 100f;
        float bmi = weight / (height * height);
        return Float.valueOf(saveTwoDecimal(String.valueOf(bmi)));
    }

    /**
     * No-argument callback run on confirm or cancel, before the slide-out starts.
     */
    public interface Handler {

        void process();
    }

    private void init() {

        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        ll_content = root.findViewById(R.id.ll_content);
        rv_weight_record = root.findViewById(R.id.rv_weight_record);
        stl_date = root.findViewById(R.id.stl_date);
        rl_root = root.findViewById(R.id.rl_root);
    }

    /**
     * 初始化日期选择器
     */
    private void initBotSlider(View sliderView) {
        // Must run before readWeightRecordFile, because that method reads realDays[dayCounts - 1],
        // which does not exist until the arrays are built here.
        final int year = DateUtil.getCurrentYear();
        final int month = DateUtil.getCurrentMonth();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
        String monthText = new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()));
        String day = new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis()));
        long currTime = new Date().getTime();
        String now = (monthText.substring(0, 1).equals("0") ? monthText.substring(1, 2) : monthText) + "." + (day.substring(0, 1).equals("0") ? day.substring(1, 2) : day);

        int days_curr_month = DateUtil.getDaysInMonth(year, month);
        int days_pre_month = DateUtil.getDaysInPreviousMonth(year, month);
        int days_next_month = DateUtil.getDaysInNextMonth(year, month);
        int total_days = dayCounts;
        days = new String[total_days];
        realDays = new String[total_days];
        for (int i = 0; i < total_days; i++) {
            // Index 0 is 29 steps of dayMillis before now and index 29 is now, so the tabs run
            // oldest to newest, left to right.
            Date dateTemp = DateUtil.toDate(currTime - (total_days - 1 - i) * TimeConstants.dayMillis);
            timestamps.add(dateTemp.getTime());
            String dayTemp = simpleDateFormat.format(dateTemp);

            // Only a leading zero in the month is removed. "12.05" stays as is, and "03.05"
            // becomes "3.05".
            if (dayTemp.charAt(0) == '0') {
                dayTemp = dayTemp.substring(1, 5);
            }

            days[i] = dayTemp;
            realDays[i] = dayTemp;
        }

        days[total_days - 1] = getResources().getString(R.string.today);
        for (String item : days) {
            TextView textView = new TextView(getActivity());
            textView.setText(item);
            dateViews.add(textView);
        }

        ViewPager vp_slider = sliderView.findViewById(R.id.vp);

        SliderAdapter sliderAdapter = new SliderAdapter(dateViews);
        vp_slider.setAdapter(sliderAdapter);
        LogUtil2.logInfo("stl_date.setViewPager(vp);：" + stl_date);
        // The tab strip takes its titles from the adapter's getPageTitle. Selecting the last page
        // starts on today, which matches the default currentDayIndex.
        stl_date.setViewPager(vp_slider);
        vp_slider.setCurrentItem(dayCounts - 1);

        stl_date.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // currentDayIndex selects both the file key and the timestamp used on confirm.
                currentDayIndex = position;
                String currentKey = realDays[position];
                LogUtil2.logInfo("current key:" + currentKey);

                // A day with no entry resets the ruler to defaultWeight, so a value from a
                // previous tab is not carried over.
                if (ResponseParser.hasKey(weightRecordJson, currentKey)) {
                    try {
                        String valueTemp = weightRecordJson.getString(currentKey);
                        LogUtil2.logInfo("获取体重记录:" + valueTemp + "  key:" + currentKey);
                        if (valueTemp != null) {
                            rv_weight_record.setCurrentValue(Float.valueOf(valueTemp));
                            currentRulerWeight = Float.valueOf(valueTemp);
                        } else {
                            rv_weight_record.setCurrentValue(defaultWeight);
                            currentRulerWeight = defaultWeight;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    rv_weight_record.setCurrentValue(defaultWeight);
                    currentRulerWeight = defaultWeight;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Serves the premade date TextViews as pages. The same instances are added to and removed from
     * the pager as pages come and go.
     */
    private class SliderAdapter extends PagerAdapter {

        public SliderAdapter(List<View> views) {
            this.views = views;
        }

        public List<View> views;

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip uses this text as each tab title.
            return ((TextView) views.get(position)).getText().toString();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(views.get(position));
        }

    }


    private void initValue() {
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    /**
     * 插入体重记录
     */
    private void insertWeightBodyData(long timestamp, float bodyData) {
        // The user account always comes from the login user. The display name comes from the
        // selected weight profile when there is one.
        WeightUserInfo weightUserInfo = HyUserUtil.selectUserWeightInfo;

        String userNikeName = weightUserInfo == null ? HyUserUtil.loginUser.getUserNikeName()
                : weightUserInfo.getNikeName();
        BodyData bd = new BodyData();
        bd.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        bd.setUserName(userNikeName);
        bd.setWeight(bodyData);
        // BMI is computed here and again for the standard level. Both calls use the same weight
        // and give the same value.
        bd.setBmi(getBMI(bodyData));

        Date oldTime = new Date(timestamp);
        BodyDataTime bdt = new BodyDataTime(oldTime);
        // The record is stamped with the chosen tab's time, not the time of confirmation.
        bd.setTime(bdt);

        BodyDataStandard bds = new BodyDataStandard();
        bds.setBmiStandard(BodyDataCalc.getBmiLevel(getBMI(bodyData)));
        bd.setBodyDataStandard(bds);

        // Only a successful insert refreshes the shared weight card data that other card pages
        // read.
        if (true == mBodyDataOperator.insertBodyData(bd)) {
            HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(getActivity(), HyUserUtil.loginUser));
            ImageConfig.maxImageSize = 813;
        }
    }

    /**
     * 读取体重记录文件
     */
    private void readWeightRecordFile() {
        // If the file is missing, weightRecordJson stays empty and neither the ruler nor
        // currentRulerWeight is changed.
        File file = new File(fullPath);
        if (file.exists()) {
            try {
                weightRecordJson = new JSONObject(FileUtil.readFileToString(fullPath));
                // Only today's entry, the last key, sets the ruler here, because the view opens on
                // today's tab.
                if (ResponseParser.hasKey(weightRecordJson, realDays[dayCounts - 1])) {
                    String valueTemp = weightRecordJson.getString(realDays[dayCounts - 1]);
                    rv_weight_record.setCurrentValue(Float.valueOf(valueTemp));
                    currentRulerWeight = Float.valueOf(valueTemp);
                } else {
                    rv_weight_record.setCurrentValue(defaultWeight);
                    currentRulerWeight = defaultWeight;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges one day into the stored map. put replaces an existing key, so saving the same day
     * twice keeps only the newer weight.
     */
    private void saveRecordWeight(String date, String weight) {
        File file = new File(fullPath);
        LogUtil2.logInfo("保存体重数据:" + date);
        JSONObject jsonObject = new JSONObject();
        try {
            if (file.exists()) {
                jsonObject = new JSONObject(FileUtil.readFileToString(fullPath));
                jsonObject.put(date, weight);
            } else {
                jsonObject.put(date, weight);
            }
            // The file is deleted and written again with the whole merged map, then read back so
            // that later tab lookups see the new value.
            FileUtil.deleteFile(fullPath);
            FileUtil.writeString(jsonObject.toString(), fullPath);
            weightRecordJson = new JSONObject(FileUtil.readFileToString(fullPath));
            LogUtil2.logInfo("保存过后的Json:" + weightRecordJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保留两位小数
     */
    private String saveTwoDecimal(String bmi) {
        // Truncates rather than rounds. "20.761246" becomes "20.76". "21.5" and "22" have fewer
        // than two decimals and come back unchanged.
        String[] split = bmi.split("\\.");
        if (split.length > 1 && split[1].length() > 1) {
            return split[0] + "." + split[1].substring(0, 2);
        } else {
            return bmi;
        }
    }

    private void setListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is saved before the database insert, and both happen before the handler
                // runs, so the handler sees the updated shared weight data.
                saveRecordWeight(realDays[currentDayIndex], String.valueOf(currentRulerWeight));
                insertWeightBodyData(timestamps.get(currentDayIndex), currentRulerWeight);
                if (confirmHandler != null) {
                    confirmHandler.process();
                    hideSlideMenu(animationTime);
                } else {
                    hideSlideMenu(animationTime);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelHandler != null) {
                    cancelHandler.process();
                    hideSlideMenu(animationTime);
                } else {
                    hideSlideMenu(animationTime);
                }
            }
        });

        // Only the value where scrolling stops is kept. Values passed while scrolling are ignored.
        rv_weight_record.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                currentRulerWeight = Float.valueOf(result);
                LogUtil2.logInfo("currentRulerWeight:" + currentRulerWeight);
            }

            @Override
            public void onScrollResult(String result) {
            }
        });

        // Tapping the dimmed area outside the sheet closes it without saving and without calling
        // either handler.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击空白处，删除数据选择器
                hideSlideMenu(animationTime);
            }
        });

        // Giving the content a click listener makes it consume taps, so taps inside the sheet do
        // not reach rl_root and close it.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击内容UI区域
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost its title and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // The order matters: views are bound before listeners use them, fullPath is set before the
        // file is read, and the date arrays exist before readWeightRecordFile indexes them.
        root = inflater.inflate(R.layout.fr_weight_record_layout, container, false);
        init();
        fullPath = getActivity().getCacheDir().getPath() + File.separator + weight_plan_file_name;
        setListener();
        initBotSlider(root);
        readWeightRecordFile();
        showSliderMenu(animationTime);

        // The operator is first needed on confirm, which can only happen after this method
        // returns.
        if (null == mBodyDataOperator) {
            mBodyDataOperator = new BodyDataOperator(getActivity());
        }

        return root;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelHandler(Handler handler) {
        this.cancelHandler = handler;
    }

    public void setConfirmHandler(Handler handler) {
        this.confirmHandler = handler;
    }

    /**
     * Sets the duration used by the slide-in in onCreateView and by every slide-out. Call it
     * before showing the dialog for the slide-in to use it.
     */
    public void showAsAnimation(int animationTime) {
        showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    /**
     * 隐藏选择菜单
     */
    public void hideSlideMenu(int time) {
        // The dialog is dismissed only when the slide-down ends, so the sheet animates out before
        // the window goes away.
        AnimationUtil.slideDown(ll_content, time, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    /**
     * 展示菜单
     */
    public void showSliderMenu(int time) {
        AnimationUtil.slideInFromBottom(ll_content, time);
    }
}
