/*
 * Slide-up dialog holding a TimePicker that reports each hour and minute change to a listener the
 * caller supplies, as the user scrolls. The caller sets the starting time and the listener before
 * showing it. onCreateView inflates the layout, wires the picker and the buttons, and slides the
 * panel in. Confirm, cancel and the backdrop all slide the panel down and dismiss the dialog, so
 * the time the caller holds is the last one reported.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AnimationUtil;

import ixdevia.desaypatterns.patterns.HyLog;

public class FragmentScheduleTimePicker extends DialogFragment {
    private TextView tv_confirm, tv_cancel, tv_title;
    private RelativeLayout rl_loop_view;
    private LinearLayout ll_content;
    private TimePicker schedule_time_picker;
    private View root;

    private onTimeChangeListener listener;
    private String title = "";
    private int animationTime = 200;

    /**
     * Starting time, 8:00 unless changed. It is read only when the view is built, so setHour and
     * setMinutes must be called before the dialog is shown.
     */
    private int hour = 8;
    private int minutes = 0;

    public static boolean exit;

    private void init(){
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
        schedule_time_picker = root.findViewById(R.id.schedule_time_picker);
        // Every change is forwarded at once rather than held until confirm.
        schedule_time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                HyLog.e("hourOfDay = " + hourOfDay + ",minute = " + minute);
                if(listener != null){
                    listener.onTimeChange(hourOfDay,minute);
                }
            }
        });

        // setHour and setMinute exist from API 23; on older versions the picker keeps its own
        // default time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            schedule_time_picker.setHour(hour);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            schedule_time_picker.setMinute(minutes);
    }

    private void initValue(){
        // An empty title leaves the layout's own title text.
        if(!title.equals("")){
            tv_title.setText(title);
        }
    }

    private void setListener(){
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });

        // setOnClickListener marks the panel clickable even when given null, so taps on the panel
        // are consumed there instead of reaching the backdrop that closes the dialog.
        ll_content.setOnClickListener(null);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });
    }

    /**
     * dismiss runs in the end callback, so the dialog stays until the slide-down finishes.
     */
    public void hideSlideMenu(int animationTime){
        AnimationUtil.slideDown(ll_content, animationTime,new AnimationUtil.AnimationEndCallback(){
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its time and listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.schedule_time_picker, container,false);
        init();
        setListener();
        initValue();
        showSliderMenu(animationTime);
        return root;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setTimeListener(onTimeChangeListener listener) {
        this.listener = listener;
    }

    public void showSliderMenu(int animationTime){
        AnimationUtil.slideInFromBottom(ll_content,animationTime);
    }

    public interface onTimeChangeListener{
        void onTimeChange(int h, int m);
    }
}
