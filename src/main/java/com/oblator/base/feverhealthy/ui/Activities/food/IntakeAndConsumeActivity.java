/*
 * Shows today's calorie intake against consumption on a tilting TuopanView2, with rows that expand
 * to show detail and buttons that open related screens. onCreate binds the views, sets the
 * listeners and starts a swing of about one second. A background task drives the swing by posting
 * angles through a main-thread handler. When the swing ends, the handler calls initTuoPan to
 * settle on the resting tilt. onResume also calls initTuoPan, so the resting state is recomputed
 * from DietCalculator each time the screen returns.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DietCalculator;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.TuopanView2;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;

public class IntakeAndConsumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the handler. START_ANIMATION carries one swing angle in arg1, and
     * END_ANIMATION asks for the resting tilt.
     */
    private static final int START_ANIMATION = 0;
    private static final int END_ANIMATION = 1;

    private RelativeLayout rl_ai_eat_consume_back;
    private RelativeLayout rl_ai_eat_consume_detail;
    private RelativeLayout rl_eat;
    private RelativeLayout rl_consume;
    private RelativeLayout rl_analyse;
    private RelativeLayout rl_expand_sport;
    private RelativeLayout rl_expand_bmi;
    private RelativeLayout rl_expand_analyse;
    private TuopanView2 v_tuopan;
    private ImageView iv_eat_arrow;
    private ImageView iv_consume_arrow;
    private ImageView iv_analyse_arrow;
    private TextView tv_sport_consume;
    private TextView tv_bmi_consume;
    private LinearLayout ll_food_analyse;

    /**
     * Built with the activity on the main thread, so its callback runs there. The background
     * animation task can therefore change v_tuopan only through messages, because views may only
     * be touched on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case START_ANIMATION:
                    int angle = message.arg1;
                    v_tuopan.setAngle(angle);
                    HyLog.i("更新动画:" + angle);
                    break;
                case END_ANIMATION:
                    initTuoPan();
                    break;
            }
            return false;
        }
    });


    /**
     * Recomputes both totals for the current time and sets the resting tilt. Both onResume and the
     * end of the swing animation use it.
     */
    private void initTuoPan() {
        int intakeTotal = DietCalculator.getEatenCalories(System.currentTimeMillis());
        int consumeTotal = (int) DietCalculator.getTotalCalories(this, System.currentTimeMillis());
        v_tuopan.setText(getString(R.string.diet_intake_total), intakeTotal + getResources().getString(R.string.kk), getString(R.string.diet_consume_total), consumeTotal + getResources().getString(R.string.kk));

        //摄入大于消耗
        boolean direction = consumeTotal <= intakeTotal && consumeTotal != intakeTotal;
        // Integer division gives one degree per full 250 of difference, capped at 15. A gap of 500
        // gives 2, 249 gives 0, and 5000 gives 20, which is cut to 15.
        int angle = Math.abs(intakeTotal - consumeTotal) / 250;
        if (angle > 15) {
            angle = 15;
        }
        HyLog.i("angle:" + angle);
        // More intake than consumption tilts to a negative angle, and otherwise the same size of
        // angle is positive. Intake 2000 against consumption 1500 gives setAngle(-2).
        if (direction) {
            v_tuopan.setAngle(-angle);
        } else {
            v_tuopan.setAngle(angle);
        }
    }

    /**
     * Uses today's intake total for the logged-in account, then swings the view for about
     * one second before settling. Any exception here, such as a missing login user, skips the text
     * and the animation. onResume still sets the resting state.
     */
    private void initTuoPanWithAnimation() {
        try {
            int intakeTotal = DietCalculator.getEatenCalories(System.currentTimeMillis());
            int consumeTotal = (int) DietCalculator.getTotalCalories(this, System.currentTimeMillis());
            v_tuopan.setText(getString(R.string.diet_intake_total), intakeTotal + getResources().getString(R.string.kk), getString(R.string.diet_consume_total), consumeTotal + getResources().getString(R.string.kk));

            //初始动画时长1秒
            final long lastTimestamp = System.currentTimeMillis();
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void handle() {
                    // The angle moves one step per 25 ms tick and turns at 10 and -10. It goes
                    // from 0 up to 10, down to -10 and back to 0, about 40 ticks in all, so the
                    // one-second window covers roughly one full swing.
                    int angle = 0;
                    int offset = 1;
                    while ((System.currentTimeMillis() - lastTimestamp) <= 1000) {
                        // Each tick posts a fresh message to the handler instead of touching the
                        // view from this worker thread.
                        Message message = Message.obtain();
                        message.arg1 = angle;
                        message.what = START_ANIMATION;
                        handler.sendMessage(message);
                        angle = angle + offset;
                        // Turning at 10 and -10 keeps every posted angle between -10 and 10.
                        if (angle > 10 || angle == 10) {
                            offset = -1;
                        } else if (angle < -10 || angle == -10) {
                            offset = 1;
                        }
                        try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent once the window ends, so the view settles on the computed tilt rather
                    // than the last swing angle.
                    handler.sendEmptyMessage(END_ANIMATION);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        rl_ai_eat_consume_back = findViewById(R.id.rl_ai_eat_consume_back);
        rl_ai_eat_consume_detail = findViewById(R.id.rl_ai_eat_consume_detail);
        rl_eat = findViewById(R.id.rl_eat);
        rl_consume = findViewById(R.id.rl_consume);
        rl_analyse = findViewById(R.id.rl_analyse);
        v_tuopan = findViewById(R.id.v_tuopan);
        iv_eat_arrow = findViewById(R.id.iv_eat_arrow);
        iv_consume_arrow = findViewById(R.id.iv_consume_arrow);
        iv_analyse_arrow = findViewById(R.id.iv_analyse_arrow);
        rl_expand_sport = findViewById(R.id.rl_expand_sport);
        rl_expand_bmi = findViewById(R.id.rl_expand_bmi);
        rl_expand_analyse = findViewById(R.id.rl_expand_analyse);
        tv_sport_consume = findViewById(R.id.tv_sport_consume);
        tv_bmi_consume = findViewById(R.id.tv_bmi_consume);
        ll_food_analyse = findViewById(R.id.ll_food_analyse);
    }

    private void setListener() {
        rl_ai_eat_consume_back.setOnClickListener(this);
        rl_eat.setOnClickListener(this);
        rl_consume.setOnClickListener(this);
        rl_analyse.setOnClickListener(this);
        rl_ai_eat_consume_detail.setOnClickListener(this);
        ll_food_analyse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_ai_eat_consume_back:
                finish();
                break;

            case R.id.rl_ai_eat_consume_detail:
                intent = new Intent(this, IntakeHistoryDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_eat:
                intent = new Intent(this, AIIntakeHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_consume:
                // The BMI row's visibility stands for both expanded rows, which are always toggled
                // together. Both consumption figures are read again on every expand, not cached.
                if (rl_expand_bmi.getVisibility() == View.GONE) {
                    rl_expand_sport.setVisibility(View.VISIBLE);
                    rl_expand_bmi.setVisibility(View.VISIBLE);
                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_up));
                    // Sport calories are cut to a whole number before the unit string is appended.
                    tv_sport_consume.setText((int) (HyCardPagerDataUtils.getPagerDataSports().getCalorie()) + getResources().getString(R.string.kk));
                    tv_bmi_consume.setText(DietCalculator.getBasalMetabolism() + getResources().getString(R.string.kk));
                } else {
                    rl_expand_sport.setVisibility(View.GONE);
                    rl_expand_bmi.setVisibility(View.GONE);
                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_down));
                }
                break;

            case R.id.rl_analyse:
                if (rl_expand_analyse.getVisibility() == View.GONE) {
                    rl_expand_analyse.setVisibility(View.VISIBLE);
                    iv_analyse_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_up));
                } else {
                    rl_expand_analyse.setVisibility(View.GONE);
                    iv_analyse_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_down));
                }
                break;
            // Opens the analysis screen without ANALYSE_TIMESTAMP, so that screen analyses the
            // current time.
            case R.id.ll_food_analyse:
                intent = new Intent(this, IntakeAnalyseActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_intake_and_consume);
        initView();
        setListener();
        // Runs after initView so that v_tuopan exists. onResume follows onCreate and sets the
        // resting tilt at once. The swing messages then override it until END_ANIMATION restores
        // it.
        initTuoPanWithAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HyLog.i("onResume setAdapter");
        // Recomputes the resting tilt on each return to this screen, so it shows the totals at the
        // time of resuming.
        initTuoPan();
    }

}
