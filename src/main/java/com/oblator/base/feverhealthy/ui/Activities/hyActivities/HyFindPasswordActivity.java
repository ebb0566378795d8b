/*
 * Runs a three-step password reset: the user asks for a code sent to an email address, submits it
 * for checking, then enters and confirms a new password, after which a success panel is shown.
 * ViewSteps records the current step and decides what the shared next button does, and the show*
 * methods swap which of the three layouts is visible. NetworkManager reports results through the
 * callback object, which only wraps them in Messages for mHandler, so every view change happens on
 * the handler's thread. A 100-second CountDownTimer paces repeat code requests, and a
 * once-per-second executor drives a 60-second lockout after repeated failed code checks.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.ViewFinder;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.DensityUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * 重置密码
 */

public class HyFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current step of the flow. It only moves forward: to the reset step in showSetNewPswLy and to
     * the complete step in showSetPswSuccessLy.
     */
    private int ViewSteps = VIEW_STEPS_VERIFY;
    private static final int VIEW_STEPS_VERIFY = 0x320;
    private static final int VIEW_STEPS_RESET_PSW = 0x321;
    private static final int VIEW_STEPS_RESET_COMPLETE = 0x322;

    //根据UI布局，分成3部分进行显示(1：重置密码box；2：验证密码框；3：修改密码成功)
    private LinearLayout reset_psw_new_psw_ly, reset_psw_get_code_ly, reset_psw_success_ly;

    private TextView find_pd_get_code_tv;
    private EditText find_psw_email_edit;  //邮箱地址
    private EditText verify_code_edit, reset_psw_new_psw_edit, reset_psw_psw_confirm_edit; //验证码
    private Button reset_psw_next_bt;
    private String password, repassword;



    /**
     * Message codes posted by the network callback. They share one switch in mHandler with the
     * TOAST_* codes below, so all values must differ, or the switch will not compile.
     */
    private final int IDENTIFY_MSG_IDENTIFY_FAIL = 401;
    private final int IDENTIFY_MSG_IDENTIFY_SUCCESS = 402;
    private final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL = 403;
    private final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS = 404;


    private NetworkManager mNetWorkManager;
    /**
     * Counts failed code checks for the life of the activity. Nothing here resets it, so from the
     * third failure on, each further failure starts the lockout again.
     */
    private int checkIdentifyCodeFailTimes = 0;


    //提示类型
    public static final int TOAST_PASSWORD_NULL = 410;    //密码为空
    public static final int TOAST_PASSWORD_INVALID = 411;    //密码格式错误
    private static final int TOAST_PASSWORD_MODIFY_SUCCESS = 412;    //密码修改成功
    private static final int TOAST_PASSWORD_MODIFY_FAIL = 413;    //密码修改失败
    private static final int TOAST_PASSWORD_MODIFY_FAIL_COUNT = 414;    //按钮等待倒计时


    /**
     * Bundle keys under which the callback hands server error text to the handler.
     */
    private static String KEY_IDENTIFY_MSG = "identify_fail";
    private static String KEY_CHECK_IDENTIFY_CODE_MSG = "check_identify_code_fail";
    private static final String KEY_MODIFY_FAIL_MSG = "password_modify";
    private String userAccount;

    /**
     * Built with the looper of the thread that constructs the activity, which is the main thread,
     * so handleMessage may touch views even when NetworkManager reports from elsewhere. Returning
     * false lets the Handler also run its own handleMessage, which does nothing by default.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case IDENTIFY_MSG_IDENTIFY_FAIL:    //获取验证码失败
                    HyLog.e("获取验证码失败");
                    // Stops the 100-second countdown, so the user can ask for a new code at once.
                    timerFinish();
                    String errorMsg = msg.getData().getString(KEY_IDENTIFY_MSG);
                    // A null message shows nothing, and a blank or whitespace-only one falls back
                    // to the generic failure text. The two failure cases further down follow the
                    // same rule.
                    if (errorMsg != null) {
                        if (errorMsg.trim().equalsIgnoreCase("")) {
                            showToastPop(getString(R.string.get_verification_code_failed));
                        } else {
                            showToastPop(errorMsg);
                        }
                    }
                    break;
                case IDENTIFY_MSG_IDENTIFY_SUCCESS: //获取验证码成功
                    HyLog.e("获取验证码成功");
                    showToastPop(getString(R.string.sent_identify_code_success));
                    break;
                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL: //校验验证码失败
                    HyLog.e("验证码校验失败 checkIdentifyCodeFailTimes = " + checkIdentifyCodeFailTimes);
                    if (modifyDialog != null) {
                        modifyDialog.dismiss();
                    }
                    // Worked case: the count goes 1 and then 2 with ordinary toasts, and at 3 the
                    // branch below disables the next button and starts the 60-second lockout.
                    checkIdentifyCodeFailTimes += 1;
                    if (checkIdentifyCodeFailTimes > 2) {
                        showToastPop(getString(R.string.check_verification_code_failed_too_much));
                        timerFinish();
                        // timerFinish has just made the get-code text clickable, so it is turned
                        // off again after that call. Swapping the two lines would leave code
                        // requests open during the lockout.
                        find_pd_get_code_tv.setClickable(false);
                        startCounter();
                        reset_psw_next_bt.setEnabled(false);
                    } else {
                        timerFinish();
                        String checkErrorMsg = msg.getData().getString(KEY_CHECK_IDENTIFY_CODE_MSG);
                        if (checkErrorMsg != null) {
                            if (checkErrorMsg.trim().equalsIgnoreCase("")) {
                                showToastPop(getString(R.string.check_verification_code_failed));
                            } else {
                                showToastPop(checkErrorMsg);
                            }
                        }
                    }
                    break;
                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS:  //校验验证码成功
                    HyLog.e("验证码校验成功");
                    timerFinish();
                    // Captured only on success, from the trimmed email field, for the reset
                    // request. onClick sends no reset while it is still null.
                    userAccount = find_psw_email_edit.getText().toString().trim();
                    if (modifyDialog != null) {
                        modifyDialog.dismiss();
                    }
                    // The step check stops a late or repeated success from re-running the switch
                    // once the flow has moved on.
                    if(ViewSteps == VIEW_STEPS_VERIFY){
                        showSetNewPswLy();
                    }
                    break;
                case TOAST_PASSWORD_NULL:
                    showToastPop(getString(R.string.toast_password_null));
                    break;
                case TOAST_PASSWORD_INVALID:
                    showToastPop(getString(R.string.toast_password_invalid));
                    break;
                case TOAST_PASSWORD_MODIFY_SUCCESS:
                    HyLog.e("密码修改成功");
                    // The dialog is dismissed only inside this step check, together with the
                    // switch to the success panel.
                    if(ViewSteps == VIEW_STEPS_RESET_PSW){
                        showSetPswSuccessLy();
                        if (modifyDialog != null) {
                            modifyDialog.dismiss();
                        }
                    }
                    break;
                case TOAST_PASSWORD_MODIFY_FAIL:
                    Bundle pwdModifyBundle = msg.getData();
                    String msgModify = pwdModifyBundle.getString(KEY_MODIFY_FAIL_MSG);
                    if (msgModify != null) {
                        if (msgModify.trim().equalsIgnoreCase("")) {
                            showToastPop(getString(R.string.modify_password_failed));
                        } else {
                            showToastPop(msgModify);
                        }
                    }
                    if (modifyDialog != null) {
                        modifyDialog.dismiss();
                    }
                    break;
                case TOAST_PASSWORD_MODIFY_FAIL_COUNT:
                    // Worked case: startCounter's first tick fires at once, so 60 becomes 59 and
                    // the button reads 59. After the sixtieth tick the count reaches 0, the
                    // executor stops, both controls are enabled again, and the count is reset to
                    // 60 for the next lockout.
                    counterTime--;
                    if(counterTime == 0){
                        stopCounter();
                        reset_psw_next_bt.setEnabled(true);
                        find_pd_get_code_tv.setClickable(true);
                        reset_psw_next_bt.setText(getString(R.string.next_move));
                        counterTime = 60;
                    }else {
                        reset_psw_next_bt.setText(""+counterTime);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Runs for 100 seconds with one-second ticks. At 57,400 ms left the text shows 57, because the
     * division truncates. It is started in getVerifyCode and cancelled by timerFinish or
     * onDestroy.
     */
    private CountDownTimer timer = new CountDownTimer(100000, 1000) {

        @Override
        public void onTick(final long millisUntilFinished) {
            find_pd_get_code_tv.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            find_pd_get_code_tv.setClickable(true);
            find_pd_get_code_tv.setText(R.string.request_code_again);
        }
    };

    private TextView reset_psw_title_tv;
    /**
     * Null whenever no lockout counter is running. startCounter replaces it, and stopCounter shuts
     * it down and clears it.
     */
    ScheduledThreadPoolExecutor scheduled;   // timer用于倒计时60秒

    /**
     * Must run before any click can arrive, because getVerifyCode and checkVerifyCode call
     * mNetWorkManager without a null check.
     */
    private void init() {
        mNetWorkManager = new NetworkManager(this);
        mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
    }

    private void initView() {
        reset_psw_title_tv = ViewFinder.findView(this, R.id.reset_psw_title_tv);
        reset_psw_new_psw_ly = ViewFinder.findView(this, R.id.reset_psw_new_psw_ly);
        reset_psw_get_code_ly = ViewFinder.findView(this, R.id.reset_psw_get_code_ly);
        reset_psw_success_ly = ViewFinder.findView(this, R.id.reset_psw_success_ly);

        find_psw_email_edit = ViewFinder.findView(this, R.id.find_psw_email_edit);
        find_pd_get_code_tv = ViewFinder.findView(this, R.id.find_pd_get_code_tv);
        verify_code_edit = ViewFinder.findView(this, R.id.verify_code_edit);
        reset_psw_new_psw_edit = ViewFinder.findView(this, R.id.reset_psw_new_psw_edit);
        reset_psw_psw_confirm_edit = ViewFinder.findView(this, R.id.reset_psw_psw_confirm_edit);
        ViewFinder.findView(this, R.id.hy_find_pd_back).setOnClickListener(this);
        ViewFinder.findView(this, R.id.find_pd_get_code_tv).setOnClickListener(this);
        reset_psw_next_bt = findViewById(R.id.reset_psw_next_bt);
        reset_psw_next_bt.setOnClickListener(this);

        // 部分语言下缩小字号并将获取验证码按钮移到验证码输入框下方
        if (LanguageUtil.isLongTextLanguage(this) || LanguageUtil.isWideTextLanguage(this)) {
            find_psw_email_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            find_pd_get_code_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            verify_code_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The cast requires the code view's parent to be a RelativeLayout. The view is then
            // laid out below the code field, 8 dp lower.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)find_pd_get_code_tv.getLayoutParams();
            lp.topMargin = DensityUtil2.dipToPx(this,8);
            lp.addRule(RelativeLayout.BELOW, R.id.verify_code_edit);
            find_pd_get_code_tv.setLayoutParams(lp);
        }

    }

    /**
     * The next button serves all three steps, so its action is picked by ViewSteps and not by
     * which layout is visible.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.hy_find_pd_back:
                this.finish();
                break;
            case R.id.find_pd_get_code_tv: //点击获取验证码
                getVerifyCode();
                break;
            case R.id.reset_psw_next_bt:
                switch (ViewSteps){
                    case VIEW_STEPS_VERIFY:
                        if(checkVerifyCodeInput()){
                            checkVerifyCode();
                        }else {
                            showToastPop(getString(R.string.code_error));
                        }
                        break;
                    case VIEW_STEPS_RESET_PSW:
                        // checkInputValue also stores password and repassword, which the request
                        // reads. The progress dialog is later closed by the
                        // TOAST_PASSWORD_MODIFY_SUCCESS or TOAST_PASSWORD_MODIFY_FAIL message.
                        if (checkInputValue()) {
                            if (mNetWorkManager != null && userAccount != null && password!=null)
                                mNetWorkManager.resetPassword(userAccount,password);
                            showModifyDialog();
                        }
                        break;
                    case VIEW_STEPS_RESET_COMPLETE:
                        this.finish();
                        break;
                }
                break;
        }
    }

    private Dialog modifyDialog = null;

    /**
     * One dialog is reused for every network wait, and while it is showing the call does nothing,
     * so repeated taps do not stack dialogs. Otherwise the dialog is shown first and then given
     * the inflated layout, replacing the content an AlertDialog installs when shown. It gets a 250
     * by 150 dp window and a spinning image.
     */
    private void showModifyDialog() {
        if(modifyDialog == null){
            modifyDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        modifyDialog.setCanceledOnTouchOutside(false);
        if (modifyDialog.isShowing() == false) {
            modifyDialog.show();
            View dialogView = View.inflate(this, R.layout.layout_login_dialog, null);
            TextView bind_tip_title = dialogView.findViewById(R.id.bind_tip_title);
            bind_tip_title.setVisibility(View.GONE);
            modifyDialog.setContentView(dialogView);
            modifyDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            modifyDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250),
                    DensityUtil.dip2px(this, 150));
            ImageView animImageView = dialogView.findViewById(R.id.imageView_refresh);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);//加载动画文件
            LinearInterpolator lin = new LinearInterpolator();//动画匀速
            animation.setInterpolator(lin);
            animImageView.startAnimation(animation);//开启动画
        }
    }

    /**
     * 检查当前输入的验证码是否合法
     */

    private boolean checkVerifyCodeInput() {
        // A missing field counts as valid, so the check is passed over rather than blocking the
        // step.
        if (verify_code_edit == null) {
            return true;
        }
        // Only blankness uses the trimmed text; the length uses the text as typed. So 12345
        // followed by a space passes (untrimmed length 6), while 12345 alone fails.
        if (!TextUtils.isEmpty(verify_code_edit.getText().toString().trim()) && verify_code_edit.getText().toString().length()>=6) {
            return true;
        }
        return false;
    }


    /**
     * 校验验证码
     */
    private void checkVerifyCode() {
        // Both fields are checked again here for blankness, so an empty email is caught before any
        // request is made.
        if (TextUtils.isEmpty(find_psw_email_edit.getText().toString().trim())) {
            showToastPop(getString(R.string.input_email));
            return;
        }
        if (TextUtils.isEmpty(verify_code_edit.getText().toString().trim())) {
            showToastPop(getString(R.string.input_email_code));
            return;
        }
        // Shown before the request, so it is already in place when either result message comes to
        // dismiss it.
        showModifyDialog();
        // The trimmed email is sent, and the code as typed.
        mNetWorkManager.checkIdentify(find_psw_email_edit.getText().toString().trim(), verify_code_edit.getText().toString());  //校验验证码
    }

    /**
     * Turns NetworkManager events into handler messages and never touches views. eventlevel 2001
     * maps to the code-request messages, 2002 to code-check messages and 2004 to reset messages.
     * Failures arrive through the String variant with eventtype 0, successes through the int
     * variant with eventtype 1, and other combinations are dropped.
     */
    private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {

        @Override
        public void OnNetworkEventCallBack(int eventlevel, int eventtype, String msg) {
            if (eventlevel == 2001) {      // 验证码获取失败
                // For a code request, eventtype -1001 is also treated as a failure. The text goes
                // on unchanged, so a null msg ends up showing no toast.
                if (eventtype == 0 || eventtype == -1001) {
                    HyLog.e("GetIdentifyCardFrament 验证码获取失败 msg = " + msg);
                    Message _message = new Message();
                    _message.what = IDENTIFY_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_IDENTIFY_MSG, msg);
                    _message.setData(bundle);
                    mHandler.sendMessage(_message);
                }

            } else if (eventlevel == 2002) { // 验证码校验失败
                HyLog.e(" 检查验证码出错 msg = " + msg);
                if (eventtype == 0) {
                    Message _message = new Message();
                    _message.what = CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_CHECK_IDENTIFY_CODE_MSG, msg);
                    _message.setData(bundle);
                    mHandler.sendMessage(_message);
                }

            } else if (eventlevel == 2004) { //修改登录密码失败
                if (eventtype == 0) {
                    Message _message = new Message();
                    _message.what = TOAST_PASSWORD_MODIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_MODIFY_FAIL_MSG, msg);
                    _message.setData(bundle);
                    mHandler.sendMessage(_message);
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int eventlevel, int eventtype, int alarmCode) {
            if (eventlevel == 2001) { // 验证码获取成功
                if (eventtype == 1) {
                    HyLog.e("GetIdentifyCardFrament 验证码获取成功");
                    mHandler.sendEmptyMessage(IDENTIFY_MSG_IDENTIFY_SUCCESS);
                }
            } else if (eventlevel == 2002) { // 验证码校验成功
                if (eventtype == 1) {
                    HyLog.e("GetIdentifyCardFrament 验证码验证成功");
                    mHandler.sendEmptyMessage(CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS);
                }
            } else if (eventlevel == 2004) { // 密码修改成功
                if (eventtype == 1) {
                    HyLog.e("修改密码成功");
                    mHandler.sendEmptyMessage(TOAST_PASSWORD_MODIFY_SUCCESS);
                }
            }
        }

        public void onServerMsg(int status, int type, NetworkMsgData data) {

        }

        // Left empty, because this screen reacts only to the three operations handled above.
        @Override
        public void onDataCallBack(int year, int month, Object data) {

        }

        @Override
        public void onWeatherCallBack(int status, int weather, HyWeather data) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int year, int month) {

        }
    };

    /**
     * 检查输入项是否合法
     */

    private boolean checkInputValue() {

        // Assigns both fields as a side effect, and onClick sends password when this returns true.
        password = reset_psw_new_psw_edit.getText().toString().trim();
        repassword = reset_psw_psw_confirm_edit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            reset_psw_new_psw_edit.requestFocus();
            showToastPop(getString(R.string.toast_password_null));
            return false;
        }
        // Measured after trimming, so " abc12 " counts as 5 and fails. Unlike the other branches,
        // this one does not move the focus.
        if (password.length() < 6) {
            showToastPop(getString(R.string.toast_reg_word_invalid));
            return false;
        }

        if (StringUtils.isEmpty(repassword)) {
            reset_psw_psw_confirm_edit.requestFocus();
            showToastPop(getString(R.string.toast_password_null));
            return false;
        }
        // Both values were trimmed, so a trailing space typed in only one field still matches.
        if (!password.equals(repassword)) {
            reset_psw_psw_confirm_edit.requestFocus();
            showToastPop(getString(R.string.toast_password_invalid));
            return false;
        }
        return true;
    }

    /**
     * @param msg 弹出提示
     */
    private void showToastPop(String msg) {
        ToastUtil3.showToast(msg);
    }

    /**
     * 获取验证码
     * 1.检查邮箱是否合法
     * 2.获取验证码
     */
    private void getVerifyCode() {
        // The email is trimmed for these checks and for the request below.
        if (StringUtils.isEmpty(find_psw_email_edit.getText().toString().trim())) {
            showToastPop(getString(R.string.toast_email_null));
            return;
        }
        if (!EmailValidator.isValidEmail(find_psw_email_edit.getText().toString().trim())) {
            showToastPop(getString(R.string.toast_email_invalid));
            return;
        }
        // Disabled before the request so a second tap cannot send another. timer.start then shows
        // the seconds left, and onFinish or a result message makes the text clickable again.
        find_pd_get_code_tv.setClickable(false);
        HyLog.e("find_psw_email_edit.getText().toString() = " + find_psw_email_edit.getText().toString());
        mNetWorkManager.requestIdentifyWithType(find_psw_email_edit.getText().toString().trim(), 2);
        timer.start();
    }

    /**
     * 设置新密码界面
     */
    private void showSetNewPswLy(){
        reset_psw_title_tv.setText(getString(R.string.reset_pwd));
        reset_psw_get_code_ly.setVisibility(View.GONE);
        reset_psw_success_ly.setVisibility(View.GONE);
        reset_psw_new_psw_ly.setVisibility(View.VISIBLE);
        // Set last. The handler's step check reads it to ignore a repeated check success.
        ViewSteps = VIEW_STEPS_RESET_PSW;
    }

    /**
     * 密码设置成功界面
     */
    private void showSetPswSuccessLy(){
        reset_psw_get_code_ly.setVisibility(View.GONE);
        reset_psw_new_psw_ly.setVisibility(View.GONE);
        reset_psw_success_ly.setVisibility(View.VISIBLE);
        reset_psw_next_bt.setText(getString(R.string.set_password_complete));
        // From here the next button only finishes the activity.
        ViewSteps = VIEW_STEPS_RESET_COMPLETE;
    }


    /**
     * Called on every code result except a request success, so the user can ask for a new code
     * right after a failure or a finished check.
     */
    private void timerFinish() {
        if (timer != null) {
            timer.cancel();
        }
        find_pd_get_code_tv.setClickable(true);
        find_pd_get_code_tv.setText(R.string.request_code_again);
    }

    //开启按钮等待
    public void startCounter() {
        // Any running executor is stopped first, so only one ever posts ticks. The first tick
        // fires with no delay.
        stopCounter();
        scheduled = new ScheduledThreadPoolExecutor(1);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TOAST_PASSWORD_MODIFY_FAIL_COUNT);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    //关闭按钮等待
    private void stopCounter() {
        if (scheduled != null) {
            // shutdownNow stops further ticks, but ticks already posted to mHandler are still
            // handled.
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Seconds left in the lockout, shown on the next button. Only the handler decrements it, and
     * it goes back to 60 when it reaches 0.
     */
    private int counterTime = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_find_psw);
        init();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Both countdowns are stopped, so neither goes on updating views or posting to mHandler
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        stopCounter();
        super.onDestroy();
    }
}
