/*
 * Lets the user set a custom run goal as a distance, a duration or a calorie count, picked by the
 * integer "type" intent extra. onCreate reads type before initView, because initView uses it to
 * choose which input layout and title to show. The distance and calorie fields report edits
 * through the activity's TextWatcher, while the six time fields report through a shared action
 * listener that also moves focus between them. Both paths call hasValidInput to enable or dim the
 * save button. On save, onClick parses the entered text into the settings model loaded in
 * initData, writes it back through PreferenceStore and closes the screen.
 */
package com.oblator.base.feverhealthy.map;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.CustomEditText;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义跑步目标的页面
 */
public class RunSettingGoalCustomActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher{
    private RelativeLayout backLayout;
    private TextView titleView;//标题
    private TextView saveView;//完成

    private LinearLayout distanceLayout;//自定义距离布局
    private LinearLayout timeLayout;//自定义时间布局
    private TextView timeUnitView;//自定义时间的单位view
    private LinearLayout calorieLayout;//自定义卡路里布局

    private CustomEditText distanceEdit;//自定义距离的数值输入框
    private TextView distanceUnitView;//自定义距离的单位view

    private CustomEditText timeEdit1;//自定义时间的数值输入框,最高位
    private CustomEditText timeEdit2;//自定义时间的数值输入框
    private CustomEditText timeEdit3;//自定义时间的数值输入框
    private CustomEditText timeEdit4;//自定义时间的数值输入框
    private CustomEditText timeEdit5;//自定义时间的数值输入框
    private CustomEditText timeEdit6;//自定义时间的数值输入框,最低位

    private CustomEditText calorieEdit;//自定义卡路里的数值输入框

    //自定义类型：0 距离，1 时间，2 卡路里
    private int type = 0;
    /**
     * Filled in initView from timeEdit1 to timeEdit6, so list index i is the field with id
     * et_time_(i+1); the indexes the action listener passes to moveFocus depend on this order.
     */
    private List<CustomEditText> timeEdits = new ArrayList<CustomEditText>();

    /**
     * Loaded in initData, or a new model when the store returns null; onClick changes only the
     * goal fields for the current type and saves the whole model.
     */
    private RunSportSettingModel sportSettingModel;
    /**
     * Attached only to the six time fields; onComplete and onDelete turn the field id into its
     * list index and move focus forward or back, e.g. completing et_time_3 passes index 2 and
     * focus goes to timeEdit4.
     */
    private CustomEditText.actionListener actionListener = new CustomEditText.actionListener() {
        @Override
        public void onComplete(int editId) {
            switch (editId){
                case R.id.et_time_1:moveFocus( timeFocusStep, 0);break;
                case R.id.et_time_2:moveFocus( timeFocusStep, 1);break;
                case R.id.et_time_3:moveFocus( timeFocusStep, 2);break;
                case R.id.et_time_4:moveFocus( timeFocusStep, 3);break;
                case R.id.et_time_5:moveFocus( timeFocusStep, 4);break;
                case R.id.et_time_6:moveFocus( timeFocusStep, 5);break;
                default:break;
            }
        }

        @Override
        public void onDelete(int editId) {
            switch (editId){
                case R.id.et_time_1:moveFocus( timeFocusBackStep, 0);break;
                case R.id.et_time_2:moveFocus( timeFocusBackStep, 1);break;
                case R.id.et_time_3:moveFocus( timeFocusBackStep, 2);break;
                case R.id.et_time_4:moveFocus( timeFocusBackStep, 3);break;
                case R.id.et_time_5:moveFocus( timeFocusBackStep, 4);break;
                case R.id.et_time_6:moveFocus( timeFocusBackStep, 5);break;
                default:break;
            }
        }

        @Override
        public void onTextChanged() {
            if (hasValidInput()) {
                saveView.setAlpha(1.0f);
                saveView.setClickable(true);
            } else {
                saveView.setAlpha(0.2f);
                saveView.setClickable(false);
            }

        }
    };

    /**
     * For distance and calorie the text must be non-empty and must not end with a dot, so "5." is
     * rejected and "5.5" accepted; for time all six fields must be non-empty; any other type
     * returns false and saving stays off.
     */
    private boolean hasValidInput(){
        switch (type){
            case 0://距离
                if (!TextUtils.isEmpty(distanceEdit.getText().toString()) && !(distanceEdit.getText().toString().endsWith("."))) {
                    return true;
                }
                break;


            case 1://时间
                if (!TextUtils.isEmpty(timeEdit1.getText().toString())
                        && !TextUtils.isEmpty(timeEdit2.getText().toString())
                        && !TextUtils.isEmpty(timeEdit3.getText().toString())
                        && !TextUtils.isEmpty(timeEdit4.getText().toString())
                        && !TextUtils.isEmpty(timeEdit5.getText().toString())
                        && !TextUtils.isEmpty(timeEdit6.getText().toString())) {
                    return true;
                }
                break;

            case 2://卡路里
                if (!TextUtils.isEmpty(calorieEdit.getText().toString()) && !(calorieEdit.getText().toString().endsWith("."))) {
                    return true;
                }
                break;


        }

        return false;
    }

    /**
     * 向前移动编辑位
     */
    private int timeFocusStep = 1;
    /**
     * Selector codes for moveFocus, 1 for forward and 2 for back; any other value makes moveFocus
     * do nothing.
     */
    private int timeFocusBackStep = 2;
    /**
     * Returns without change when moving forward from the last index (5) or back from index 0;
     * otherwise clears focus on the current field and makes the neighbour focusable before
     * requesting focus for it.
     */
    private void moveFocus(int step, int index) {
        if (step == timeFocusStep) {
            if (index == timeEdits.size() - 1) {
                // 最后一项，不执行操作
                return;
            }

            CustomEditText currentEdit = timeEdits.get(index);
            CustomEditText nextEdit = timeEdits.get(index + 1);
            currentEdit.clearFocus();
            nextEdit.setFocusable(true);
            nextEdit.setFocusableInTouchMode(true);
            nextEdit.requestFocus();
        } else if (step == timeFocusBackStep) {
            if (index == 0) {
                // 第一项，不执行操作
                return;
            }
            CustomEditText currentEdit = timeEdits.get(index);
            CustomEditText nextEdit = timeEdits.get(index - 1);
            currentEdit.clearFocus();
            nextEdit.setFocusable(true);
            nextEdit.setFocusableInTouchMode(true);
            nextEdit.requestFocus();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_setting_goal_custom);
        // Defaults to 0, the distance goal, when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        initView();

        initData();
    }

    private void initData() {
        // getRunSportSettings can return null here, so a fresh model is used and later saved in
        // its place.
        sportSettingModel = PreferenceStore.getInstance(this).getRunSportSettings();
        if(sportSettingModel == null){
            sportSettingModel = new RunSportSettingModel();
        }
        // The same UnitUtil.unit_length_Metric flag decides in onClick whether the entered
        // distance is converted from miles before saving.
        if(!UnitUtil.unit_length_Metric){
            distanceUnitView.setText(getString(R.string.mi));
        }else{
            distanceUnitView.setText(getString(R.string.km));
        }
    }


    private void initView() {
        backLayout = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_title);
        saveView = findViewById(R.id.tv_save);

        //距离数值输入布局
        distanceLayout = findViewById(R.id.ll_distance);
        //自定义距离的数值输入框
        distanceEdit = findViewById(R.id.et_distance_1);
        distanceUnitView = findViewById(R.id.tv_distance_unit);

        //时间数值输入布局
        timeLayout = findViewById(R.id.ll_time);
        timeUnitView = findViewById(R.id.tv_unit_time);
        //自定义时间的数值输入框,最高位
        timeEdit1 = findViewById(R.id.et_time_1);
        timeEdit2 = findViewById(R.id.et_time_2);
        timeEdit3 = findViewById(R.id.et_time_3);
        timeEdit4 = findViewById(R.id.et_time_4);
        timeEdit5 = findViewById(R.id.et_time_5);
        timeEdit6 = findViewById(R.id.et_time_6);

        //卡路里数值输入布局
        calorieLayout = findViewById(R.id.ll_calorie);
        //自定义卡路里的数值输入框
        calorieEdit = findViewById(R.id.et_calorie_1);


        // Only the distance and calorie fields use the TextWatcher; the time fields go through
        // actionListener.
        distanceEdit.addTextChangedListener(this);
        calorieEdit.addTextChangedListener(this);

        timeEdit1.setActionListener(actionListener);
        timeEdit2.setActionListener(actionListener);
        timeEdit3.setActionListener(actionListener);
        timeEdit4.setActionListener(actionListener);
        timeEdit5.setActionListener(actionListener);
        timeEdit6.setActionListener(actionListener);
        timeEdits.add(timeEdit1);
        timeEdits.add(timeEdit2);
        timeEdits.add(timeEdit3);
        timeEdits.add(timeEdit4);
        timeEdits.add(timeEdit5);
        timeEdits.add(timeEdit6);

        backLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // Save starts dimmed and unclickable and stays so until hasValidInput passes.
        saveView.setAlpha(0.2f);
        saveView.setClickable(false);
        //初始化三个数值输入框的view，隐藏
        distanceLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        timeUnitView.setVisibility(View.GONE);
        calorieLayout.setVisibility(View.GONE);
        //根据自定义类型显示对应的数值输入框
        switch (type) {
            case 0:
                titleView.setText(getString(R.string.run_setting_goal_custom_dis));
                distanceLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setText(getString(R.string.run_setting_goal_custom_time));
                timeLayout.setVisibility(View.VISIBLE);
                timeUnitView.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleView.setText(getString(R.string.run_setting_goal_custom_calorie));
                calorieLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_save:

                switch (type) {
                    case 0:

                        // hasValidInput has already required this text to be non-empty and not to
                        // end with a dot before save could be clicked.
                        String distanceStr = distanceEdit.getText().toString();
                        sportSettingModel.setGoalType(0);
                        // The model always stores kilometres, so an imperial entry is converted
                        // with UnitUtil.Mi2Km first.
                        if(!UnitUtil.unit_length_Metric){
                            float km = UnitUtil.Mi2Km(Float.valueOf(distanceStr));
                            sportSettingModel.setCustomKMValue(km);
                        }else{
                            sportSettingModel.setCustomKMValue(Float.valueOf(distanceStr));
                        }

                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSettingModel);
                        break;


                    case 1:
                        // The six fields are read as positional digits HHMMSS and weighted into
                        // seconds, e.g. 01:30:15 gives 0*36000 + 1*3600 + 3*600 + 0*60 + 1*10 + 5
                        // = 5415.
                        int h1 = Integer.parseInt(timeEdit1.getText().toString());
                        int h2 = Integer.parseInt(timeEdit2.getText().toString());
                        int m1 = Integer.parseInt(timeEdit3.getText().toString());
                        int m2 = Integer.parseInt(timeEdit4.getText().toString());
                        int s1 = Integer.parseInt(timeEdit5.getText().toString());
                        int s2 = Integer.parseInt(timeEdit6.getText().toString());
                        int duration = h1 * 36000 + h2 * 3600 + m1 * 600 + m2 * 60 + s1 * 10 + s2;
                        sportSettingModel.setGoalType(1);
                        sportSettingModel.setCustomDurationValue(duration);

                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSettingModel);
                        break;

                    case 2:
                        String calorieStr = calorieEdit.getText().toString();
                        sportSettingModel.setGoalType(2);
                        // The calorie goal is stored as an integer parsed from the entered text.
                        sportSettingModel.setCustomCalValue(Integer.valueOf(calorieStr));
                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSettingModel);
                        break;

                    default:
                        break;

                }

                // Reached for every type and closes the screen; for a type outside 0 to 2 nothing
                // is saved.
                HyLog.e("mytest", "保存成功");
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Same toggle as actionListener.onTextChanged, run here for the distance and calorie fields
     * after each edit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (hasValidInput()) {
            saveView.setAlpha(1.0f);
            saveView.setClickable(true);
        } else {
            saveView.setAlpha(0.2f);
            saveView.setClickable(false);
        }
    }
}
