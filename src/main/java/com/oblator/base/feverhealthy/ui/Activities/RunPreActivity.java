/*
 * Shows an animated countdown before a run, then plays the workout-start voice prompt and opens
 * the running screen, passing on the sport type, goal flag and continue-last extras it received.
 * One ScaleAnimation is reused. Each time it ends, a 300 ms pause follows, then the next number is
 * shown and the animation restarts, until count reaches 0. For HW25H and HW25S bands
 * setHW25SportMode runs when the screen opens; for other bands it runs just before leaving, and it
 * sends only for MoYoung-protocol bands.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.map.SportVoicePlayer;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;

import app.config.BandBleManager;
import band.hw25.HW25CommandHelper;

import java.util.Locale;

public class RunPreActivity extends BaseActivity {
    private TextView tv_count;
    /**
     * Next number to show. Starting at 2 gives three animation runs: one on the layout's initial
     * text, then "2", then "1".
     */
    private int count = 2;
    private ScaleAnimation scaleAnimation;



    /***********************************生命周期方法************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes at once, without setting
        // a layout or starting a countdown.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.run_pre_bg));
        setContentView(R.layout.activity_run_pre);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest extras, which gotoRunDetailActivity and
        // setHW25SportMode read.
        setIntent(intent);
    }

    /**************************************作为工具的方法集***************************************/
    private void initAnimation() {
        // Grows the view from zero to full size around its centre, over 700 ms.
        scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Adds 300 ms after each 700 ms grow, so each number lasts about one second.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // count is decremented only after its number is shown, so the else branch
                        // runs on the end after "1" has been animated.
                        if (count > 0) {
                            tv_count.setText(count+"");
                            count--;
                            tv_count.startAnimation(scaleAnimation);
                        } else {
                            // Voice settings are loaded before the start prompt plays.
                            SportVoicePlayer.getInstance(RunPreActivity.this.getApplicationContext()).loadSettings();

                            //1：播放运动开始
                            SportVoicePlayer.getInstance(RunPreActivity.this.getApplicationContext()).playWorkoutStart();
                            //2：页面跳转
                            gotoRunDetailActivity();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_count.startAnimation(scaleAnimation);
    }

    private void initView() {
        tv_count = findViewById(R.id.tv_count);
        initAnimation();

        if(Producter.isHW25H(BandBleManager.currentBandType) || Producter.isHW25S(BandBleManager.currentBandType)){
            setHW25SportMode();
        }
    }
    /**
     * HW25运动类型：非H款和S款时，运动类型11按0处理
     */
    private void setHW25SportMode() {
        if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
            // Type 11 goes only to HW25H and HW25S. Any other MoYoung band is sent 0 instead.
            int sportType = getIntent().getIntExtra("sportType",0);
            if(!Producter.isHW25H(BandBleManager.currentBandType) && !Producter.isHW25S(BandBleManager.currentBandType) && sportType == 11){
                sportType = 0;
            }
            HW25CommandHelper.getInstance().setSportType(sportType);
        }
    }

    private void gotoRunDetailActivity() {
        Intent intent = null;
        // Picks the map screen by language, and the boolean extra records which map the screen
        // uses.
        if (!isZh()) {
            intent = new Intent(this, RunningGMapActivity.class);
            intent.putExtra("user_google_map", true);
        } else {
            intent = new Intent(this, RunningActivity.class);
            intent.putExtra("user_google_map", false);
        }
        intent.putExtra("sportType", getIntent().getIntExtra("sportType",0));
        intent.putExtra("HAVE_KEY_GOAL", getIntent().getBooleanExtra("HAVE_KEY_GOAL", false));
        boolean continue_last = getIntent().getBooleanExtra("IS_CONTINUE_LAST", false);
        String continue_last_key = getIntent().getStringExtra("IS_CONTINUE_LAST_KEY");
        HyLog.e("mytest","runPre: " + continue_last + "  " + continue_last_key + " , sportType:" + getIntent().getIntExtra("sportType",0));
        // The two continue-last extras are forwarded only together: when the flag is true and the
        // key is present.
        if (continue_last && continue_last_key != null) {
            intent.putExtra("IS_CONTINUE_LAST", continue_last );
            intent.putExtra("IS_CONTINUE_LAST_KEY", continue_last_key );
        }


        if(!Producter.isHW25H(BandBleManager.currentBandType) && !Producter.isHW25S(BandBleManager.currentBandType)) {
            setHW25SportMode();
        }
        startActivity(intent);
        // Finishing closes the countdown screen, so back from the running screen does not return
        // to it.
        finish();
    }


    public boolean isZh() {
        Locale locale = getResources().getConfiguration().locale; //zh-rHK
        String language = locale.getLanguage();
        // Checks only the language code, so Chinese in any region, such as zh-TW or zh-HK, counts
        // as Chinese.
        if (language.endsWith("zh")) //中文通用 包括简体繁体
            return true;
        else
            return false;
    }
}
