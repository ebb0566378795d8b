/*
 * Runs the email branch of registration inside RegistActivity, which it casts its host to. Tapping
 * tv_left_num checks the email, makes that view unclickable and runs a 60-second countdown in it
 * through a shared Timer. The next button checks both fields before calling goCheckIdentifyCard,
 * and the back button and phone-registration link both return through act.back(). The countdown
 * task is cancelled when the view goes away, and the timer itself when the fragment is destroyed.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.RegistActivity;
import com.oblator.base.feverhealthy.util.EmailValidator;

import ixdevia.desaypatterns.patterns.HyLog;

import dolphin.tools.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EmailRegistFrament extends Fragment {
    private View rootView;
    /**
     * One timer per fragment runs each countdown; a fresh TimerTask is made for every countdown
     * because a cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private RegistActivity act;
    private EditText edt_email;
    private EditText edt_identifycard;
    private TextView tv_left_num;
    private TimerTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any other activity.
        act = (RegistActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_email_regist, null);
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private void setListener() {
        rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.back();
            }
        });

        rootView.findViewById(R.id.tv_phone_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.back();
            }
        });

        rootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkInputValue fails it has already shown input_error, so this else adds a
                // second toast.
                if (checkInputValue()) {
                    goCheckIdentifyCard(edt_email.getText().toString(), edt_identifycard.getText().toString());
                } else {
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                }
            }
        });

        tv_left_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EmailValidator.isValidEmail(edt_email.getText().toString())) {
                    requestIdentifyCard(edt_email.getText().toString());
                } else {
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                }
            }
        });
    }

    /**
     * Disabling the view stops a second tap from starting another countdown while one runs; the
     * final tick makes it clickable again.
     */
    private void requestIdentifyCard(String email) {
        tv_left_num.setClickable(false);
        startCountdown(60);

    }

    private void goCheckIdentifyCard(String email, String identifyCard) {
    }

    private boolean checkInputValue() {
        HyLog.d("先检查输入项内容");
        boolean flag = true;
        // Only the code field is tested for length; the email field fails here only if its
        // Editable is null.
        if (edt_identifycard.getText() == null || edt_identifycard.getText().toString() == null || edt_identifycard.getText().toString().length() == 0) {
            flag = false;
        }

        if (edt_email.getText() == null || edt_email.getText().toString() == null) {
            flag = false;
        }

        if (!flag) {
            ToastUtil.shortShow(act, act.getString(R.string.input_error));
        }
        return flag;
    }

    private void initView() {
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_identifycard = rootView.findViewById(R.id.edt_identifycard);
        tv_left_num = rootView.findViewById(R.id.tv_left_num);
    }

    public void startCountdown(final int time) {
        // The start value shows before the first tick, and with delay 0 that tick runs at once, so
        // 60 becomes 59 immediately and 0 is reached after 59 seconds.
        tv_left_num.setText("" + time);
        timerTask = new TimerTask() {
            int num = time;

            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // num is changed only on the UI thread, inside the posted Runnable, not on
                        // the timer thread.
                        num = num - 1;
                        tv_left_num.setText("" + num);
                        if (num == 0) {
                            // only the task stops; the timer is reused for the next countdown
                            timerTask.cancel();
                            // timerTask here reads the field, which still holds this task because
                            // the view stays unclickable until this point, so no newer countdown
                            // can have replaced it.
                            tv_left_num.setClickable(true);
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);//每秒执行一次
    }
}
