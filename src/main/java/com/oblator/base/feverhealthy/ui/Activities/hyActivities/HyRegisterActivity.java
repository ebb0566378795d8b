/*
 * Drives an email sign-up screen in two phases on one layout: the form phase collects email,
 * password, confirmation and an emailed verification code, and the success phase swaps in a
 * completion panel whose button leads to profile entry. Clicks validate input locally and call
 * NetworkManager. Its results come back through an EventCallback, which turns them into Message
 * codes posted to the Handlerload handler, so all view changes happen in its handleMessage. A
 * 100-second CountDownTimer throttles code requests, and a one-second scheduled executor drives a
 * 60-step lockout after repeated code-check failures. The callback is attached in onResume, so
 * initManager must already have run in onCreate.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDisClaimer;
import com.oblator.base.feverhealthy.ui.Activities.privacy.UserAgreementActivity;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.mob.MobSDK;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.DensityUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * 注册界面
 */
public class HyRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown after a successful registration in place of register_content_ly; showRegisterView
     * swaps their visibility.
     */
    private LinearLayout register_success_ly;
    private LinearLayout register_content_ly;
    /**
     * Label inside the register button; its text changes from the register caption to the
     * completion caption and, during a lockout, to the remaining seconds.
     */
    private TextView register_next_tv;
    private EditText register_account_tv;
    private EditText register_pwd_tv;
    private EditText register_pwd_confirm_tv;
    private EditText verify_code_edit;
    /**
     * Tap target for requesting a verification code; it also shows the remaining seconds of the
     * resend timer and is made unclickable while a request or lockout is pending.
     */
    private TextView find_pd_get_code_tv;
    private LinearLayout register_bt;
    /**
     * Current phase of the register button, either VIEW_REGISTER_CONTENT or VIEW_REGISTER_SUCCESS;
     * onClick branches on it.
     */
    private int ViewRegister = 500;
    private static final int VIEW_REGISTER_CONTENT = 500;
    private static final int VIEW_REGISTER_SUCCESS = 501;

    /**
     * Filled by checkInputValue from the trimmed form fields and then passed to the register
     * request; userAccount is later handed to the profile screen.
     */
    private String userAccount;
    private String userPassword;
    private String userPasswordConfirm;
    private String userVerifyCode;
    /**
     * Bundle key under which a registration failure text travels from the network callback to the
     * handler.
     */
    private static final String KEY_REGISTERED_FAIL_MSG = "registered_msg";
    private CheckBox cb_agree;
    /**
     * Progress dialog shown while the registration request is pending; it is dismissed on either
     * result.
     */
    private Dialog registerDialog;
    private TextView sign_in_policy_text;
    private LinearLayout ll_policy_text;
    private TextView sign_in_user_agreement;

    /**
     * Handler message codes; their values overlap the view phase constants, but the two sets are
     * read by different switches, so 501 here never meets ViewRegister.
     */
    private static final int TOAST_REGISTERED_FAIL = 501;
    private static final int TOAST_REGISTERED_SUCCESS = 502;
    private static final int TOAST_REGISTERED_FAIL_COUNT = 503;

    private NetworkManager mNetWorkManager;
    /**
     * Bundle keys for the failure texts of the code request and the code check.
     */
    private static String KEY_IDENTIFY_MSG = "identify_fail";
    private static String KEY_CHECK_IDENTIFY_CODE_MSG = "check_identify_code_fail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before the manager is created; both must exist before onResume registers
        // the callback and before any click can reach mNetWorkManager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_register);
        initView();
        initManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the callback on each resume, so results of requests made from this screen
        // reach Handlerload.
        mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
    }

    @Override
    protected void onDestroy() {
        // Cancels the resend timer and the lockout executor and drops queued handler messages, so
        // no tick or late network result touches views of a destroyed activity.
        super.onDestroy();
        timer.cancel();
        stopCounter();
        Handlerload.removeCallbacksAndMessages(null);
    }


    /**
     * Touches no views itself and only posts messages to Handlerload, which handles them on the
     * thread that built the activity.
     */
    private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int eventType, int resultCode, String msg) {
            HyLog.e("mOnNetWorkManagerCallBackListener msg = " + msg + ",event = " + eventType + ",NETWORK_EVENT_REGISTER_ACCOUNT = 2005");

            // Event 2005 is the account registration; a result code of 0 or -1001 is treated as
            // failure and its text is forwarded for a toast.
            if (eventType == 2005) {
                if (resultCode == 0 || resultCode == -1001) {
                    Message message = new Message();
                    message.what = TOAST_REGISTERED_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_REGISTERED_FAIL_MSG, msg);
                    message.setData(bundle);
                    Handlerload.sendMessage(message);
                }
            } else if (eventType == 2001) {
                if (resultCode == 0 || resultCode == -1001) {
                    HyLog.e("GetIdentifyCardFrament 验证码获取失败 msg = " + msg);
                    Message message = new Message();
                    message.what = IDENTIFY_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_IDENTIFY_MSG, msg);
                    message.setData(bundle);
                    Handlerload.sendMessage(message);
                }
            } else if (eventType == 2002) {
                HyLog.e(" 检查验证码出错 msg = " + msg);
                if (resultCode == 0) {
                    Message message = new Message();
                    message.what = CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_CHECK_IDENTIFY_CODE_MSG, msg);
                    message.setData(bundle);
                    Handlerload.sendMessage(message);
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int type, int errorCode, int eventCode) {
            HyLog.e("mOnNetWorkManagerCallBackListener event = " + type + ",result = " + errorCode);
            if (type == 2005) {
                if (errorCode == 1) {
                    Handlerload.sendEmptyMessage(TOAST_REGISTERED_SUCCESS);
                }
            } else if (type == 2001) {
                if (errorCode == 1) {
                    HyLog.e("GetIdentifyCardFrament 验证码获取成功");
                    Handlerload.sendEmptyMessage(IDENTIFY_MSG_IDENTIFY_SUCCESS);
                }
            } else if (type == 2002) {
                if (errorCode == 1) {
                    HyLog.e("GetIdentifyCardFrament 验证码验证成功");
                    Handlerload.sendEmptyMessage(CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS);
                }
            }
        }

        public void onServerMsg(int hyStatus, int errorCode, NetworkMsgData msgData) {

        }

        @Override
        public void onWeatherCallBack(int hyStatus, int errorCode, HyWeather weatherData) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int hyStatus, int errorCode) {

        }

        @Override
        public void onDataCallBack(int hyStatus, int errorCode, Object obj) {

        }
    };

    private void initManager() {
        mNetWorkManager = new NetworkManager(this);
    }


    /**
     * Reads and trims all four fields into the user fields, then checks them in a fixed order and
     * toasts only the first problem: empty email, invalid email, empty password, mismatch,
     * password shorter than 6 characters, then empty code. For example, a password and
     * confirmation both of 'abc12' pass the match test but fail the length test. Returns true only
     * when every check passes.
     */
    private boolean checkInputValue() {
        userAccount = register_account_tv.getText().toString().trim();
        userPassword = register_pwd_tv.getText().toString().trim();
        userPasswordConfirm = register_pwd_confirm_tv.getText().toString().trim();
        userVerifyCode = verify_code_edit.getText().toString().trim();
        if (userAccount == null || userPassword == null || userPasswordConfirm == null) {
            return false;
        }
        if (StringUtils.isEmpty(userAccount)) {
            showToastPop(getString(R.string.toast_email_null));
            return false;
        }
        if (!EmailValidator.isValidEmail(userAccount)) {
            showToastPop(getString(R.string.toast_email_invalid));
            return false;
        }
        if (StringUtils.isEmpty(userPassword)) {
            showToastPop(getString(R.string.toast_password_null));
            return false;
        }
        if (!userPassword.equals(userPasswordConfirm)) {
            showToastPop(getString(R.string.toast_password_invalid));
            return false;
        }
        if (userPassword.length() < 6) {
            showToastPop(getString(R.string.toast_reg_word_invalid));
            return false;
        }
        if (StringUtils.isEmpty(userVerifyCode)) {
            showToastPop(getString(R.string.input_email_code));
            return false;
        }
        return true;
    }

    /**
     * Resend throttle of 100 seconds with 1-second ticks; started by getVerifyCode and cut short
     * by timerFinish.
     */
    private CountDownTimer timer = new CountDownTimer(100000, 1000) {
        @Override
        public void onFinish() {
            find_pd_get_code_tv.setClickable(true);
            find_pd_get_code_tv.setText(R.string.request_code_again);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, for example 99400 ms becomes '99'.
            find_pd_get_code_tv.setText(millisUntilFinished / 1000 + "");
        }
    };

    /**
     * Stops the timer early and restores the resend caption and clickability, the same end state
     * as onFinish; used when a code request fails or a code check succeeds or fails below the
     * lockout limit.
     */
    private void timerFinish() {
        if (timer != null) {
            timer.cancel();
        }
        find_pd_get_code_tv.setClickable(true);
        find_pd_get_code_tv.setText(R.string.request_code_again);
    }

    /**
     * Validates only the email field, then locks the get-code view, asks the server to send a code
     * of type 1 to the trimmed address and starts the resend timer. The view stays unclickable
     * until the timer ends or a failure message calls timerFinish.
     */
    private void getVerifyCode() {
        if (StringUtils.isEmpty(register_account_tv.getText().toString().trim())) {
            showToastPop(getString(R.string.toast_email_null));
            return;
        }
        if (!EmailValidator.isValidEmail(register_account_tv.getText().toString().trim())) {
            showToastPop(getString(R.string.toast_email_invalid));
            return;
        }

        find_pd_get_code_tv.setClickable(false);
        HyLog.e("register_account_tv.getText().toString() = " + register_account_tv.getText().toString());
        mNetWorkManager.requestIdentifyWithType(register_account_tv.getText().toString().trim(), 1);
        timer.start();
    }

    /**
     * Incremented on each code-check failure and never lowered here, so once it exceeds 2 every
     * later failure starts the lockout again.
     */
    private int checkIdentifyCodeFailTimes = 0;
    private final int IDENTIFY_MSG_IDENTIFY_FAIL = 401;
    private final int IDENTIFY_MSG_IDENTIFY_SUCCESS = 402;
    private final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL = 403;
    private final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS = 404;
    /**
     * All UI updates triggered by network callbacks and the lockout executor go through this
     * handler; it is created on the thread that constructs the activity, so messages are handled
     * there. Returning false lets the Handler's own default handleMessage run as well.
     */
    Handler Handlerload = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case IDENTIFY_MSG_IDENTIFY_FAIL:
                    HyLog.e("获取验证码失败");
                    timerFinish();
                    String msgData = msg.getData().getString(KEY_IDENTIFY_MSG);
                    // A missing text shows no toast; a blank text falls back to the generic
                    // failure string. The other failure cases below follow the same rule.
                    if (msgData != null) {
                        if (msgData.trim().equalsIgnoreCase("")) {
                            showToastPop(getString(R.string.get_verification_code_failed));
                        } else {
                            showToastPop(msgData);
                        }
                    }
                    break;
                case IDENTIFY_MSG_IDENTIFY_SUCCESS:
                    HyLog.e("获取验证码成功");
                    showToastPop(getString(R.string.sent_identify_code_success));
                    break;
                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL:
                    HyLog.e("验证码校验失败 checkIdentifyCodeFailTimes = " + checkIdentifyCodeFailTimes);
                    checkIdentifyCodeFailTimes++;
                    // The third failure, when the count reaches 3, locks both the get-code view
                    // and the register button and starts the 60-second counter; the first two
                    // failures only reset the resend timer and toast the reason.
                    if (checkIdentifyCodeFailTimes > 2) {
                        showToastPop(getString(R.string.check_verification_code_failed_too_much));
                        find_pd_get_code_tv.setClickable(false);
                        startCounter();
                        register_bt.setEnabled(false);
                    } else {
                        timerFinish();
                        String msgCheck = msg.getData().getString(KEY_CHECK_IDENTIFY_CODE_MSG);
                        if (msgCheck != null) {
                            if (msgCheck.trim().equalsIgnoreCase("")) {
                                showToastPop(getString(R.string.check_verification_code_failed));
                            } else {
                                showToastPop(msgCheck);
                            }
                        }
                    }

                    break;
                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS:
                    HyLog.e("验证码校验成功");
                    timerFinish();
                    break;
                case TOAST_REGISTERED_FAIL:
                    HyLog.e("注册失败");
                    String msgRegister = msg.getData().getString(KEY_REGISTERED_FAIL_MSG);
                    if (msgRegister != null) {
                        if (msgRegister.trim().equalsIgnoreCase("")) {
                            showToastPop(getString(R.string.regist_error));
                        } else {
                            showToastPop(msgRegister);
                        }
                    }
                    // The progress dialog is dismissed on failure so the form can be submitted
                    // again.
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }
                    break;
                case TOAST_REGISTERED_SUCCESS:
                    HyLog.e("注册成功");
                    showRegisterView();
                    break;
                // Codes 9 to 15 each map to a fixed validation toast and carry no payload.
                case 9:
                    showToastPop(getString(R.string.toast_username_null));
                    break;
                case 10:
                    showToastPop(getString(R.string.toast_password_null));
                    break;
                case 11:
                    showToastPop(getString(R.string.toast_password_invalid));
                    break;
                case 12:
                    showToastPop(getString(R.string.toast_reg_word_invalid));
                    break;
                case 15:
                    showToastPop(getString(R.string.toast_email_invalid));
                    break;
                // One lockout tick, posted every second by startCounter: counterTime falls from
                // 60, the button label shows it, and at 0 the executor stops, the controls are
                // re-enabled and the count returns to 60. Because the first tick fires at once,
                // the label reads 59 first and the unlock comes with the 60th message.
                case TOAST_REGISTERED_FAIL_COUNT:
                    counterTime--;
                    if (counterTime == 0) {
                        stopCounter();
                        register_bt.setEnabled(true);
                        find_pd_get_code_tv.setClickable(true);
                        register_next_tv.setText(getString(R.string.register));
                        counterTime = 60;
                    } else {
                        register_next_tv.setText(counterTime + "");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void showToastPop(String msg) {
        ToastUtil3.show(msg);
    }

    private void showLoginDialog() {
        // Builds a fresh progress dialog on each call, replacing the earlier reference; it cannot
        // be dismissed by tapping outside it.
        registerDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        registerDialog.setCanceledOnTouchOutside(false);
        if (!registerDialog.isShowing()) {
            registerDialog.show();
            View view = View.inflate(this, R.layout.layout_login_dialog, null);
            TextView bind_tip_title = view.findViewById(R.id.bind_tip_title);
            bind_tip_title.setText(getString(R.string.registering));
            // The custom view is set after show() because AlertDialog installs its own layout when
            // first shown, which would replace a content view set earlier.
            registerDialog.setContentView(view);
            registerDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            // Window size is 250 by 150 dp converted to pixels for this screen's density.
            registerDialog.getWindow().setLayout(DensityUtil.dip2px(HyRegisterActivity.this, 250f), DensityUtil.dip2px(HyRegisterActivity.this, 150f));

            ImageView refreshView = view.findViewById(R.id.imageView_refresh);
            Animation operatingAnim = AnimationUtils.loadAnimation(HyRegisterActivity.this, R.anim.matta_0);
            // A linear interpolator keeps the spinning icon at a constant speed instead of easing
            // in and out on each cycle.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            refreshView.startAnimation(operatingAnim);
        }
    }

    /**
     * Switches to the success phase: dismisses the progress dialog, relabels the button and swaps
     * the panels. Setting ViewRegister makes the next button press open profile entry instead of
     * registering again.
     */
    private void showRegisterView() {
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
        register_next_tv.setText(getString(R.string.set_password_complete));
        register_content_ly.setVisibility(View.GONE);
        register_success_ly.setVisibility(View.VISIBLE);
        ViewRegister = VIEW_REGISTER_SUCCESS;
    }

    /**
     * Single-thread executor behind the lockout; null whenever no lockout is running.
     */
    ScheduledThreadPoolExecutor scheduled;
    /**
     * Seconds left in the lockout; reset to 60 when it reaches 0.
     */
    private int counterTime = 60;

    /**
     * 验证码校验失败过多后，每秒发送一次倒计时消息
     */
    public void startCounter() {
        // Stops any running executor first so two schedules never post ticks at once; the initial
        // delay of 0 posts the first tick immediately.
        stopCounter();
        scheduled = new ScheduledThreadPoolExecutor(1);
        scheduled.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                Handlerload.sendEmptyMessage(TOAST_REGISTERED_FAIL_COUNT);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止倒计时
     */
    private void stopCounter() {
        if (scheduled != null) {
            // shutdownNow cancels the repeating task; clearing the field makes a second call do
            // nothing and lets startCounter create a new executor.
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Binds views and wires click listeners, then adapts the layout to the language: the policy
     * row turns vertical where LocaleUtil asks for it, and small or compact text languages also
     * get smaller fonts and the get-code view moved below the code field.
     */
    private void initView() {

        ViewFinder.findView(this, R.id.hy_register_back).setOnClickListener(this);
        register_bt = ViewFinder.findView(this, R.id.register_bt);
        ll_policy_text = findViewById(R.id.ll_policy_text);
        register_success_ly = ViewFinder.findView(this, R.id.register_success_ly);
        register_content_ly = ViewFinder.findView(this, R.id.register_content_ly);
        register_next_tv = ViewFinder.findView(this, R.id.register_next_tv);
        sign_in_policy_text = ViewFinder.findView(this, R.id.sign_in_policy_text);
        sign_in_user_agreement = ViewFinder.findView(this, R.id.sign_in_user_agreement);
        register_account_tv = ViewFinder.findView(this, R.id.register_account_tv);
        register_pwd_tv = ViewFinder.findView(this, R.id.register_pwd_tv);
        register_pwd_confirm_tv = ViewFinder.findView(this, R.id.register_pwd_confirm_tv);
        sign_in_policy_text.setOnClickListener(this);
        sign_in_user_agreement.setOnClickListener(this);
        find_pd_get_code_tv = ViewFinder.findView(this, R.id.find_pd_get_code_tv);
        verify_code_edit = ViewFinder.findView(this, R.id.verify_code_edit);
        find_pd_get_code_tv.setOnClickListener(this);
        register_bt.setOnClickListener(this);
        cb_agree = ViewFinder.findView(this, R.id.cb_agree);

        if (LocaleUtil.useVerticalPolicyLayout(this)) {
            ll_policy_text.setOrientation(LinearLayout.VERTICAL);
        }
        if (LanguageUtil.isSmallTextLanguage(this) || LanguageUtil.isCompactTextLanguage(this)) {
            register_account_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            register_pwd_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            register_pwd_confirm_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            ((TextView) findViewById(R.id.sign_in_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            sign_in_policy_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            sign_in_user_agreement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            ll_policy_text.setOrientation(LinearLayout.VERTICAL);
            find_pd_get_code_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            verify_code_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // The cast relies on the get-code view sitting in a RelativeLayout; the BELOW rule and
            // an 8 dp top margin move it under the code field.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) find_pd_get_code_tv
                    .getLayoutParams();
            layoutParams.topMargin = DensityUtil2.dp2px(HyRegisterActivity.this, 8F);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.verify_code_edit);

            find_pd_get_code_tv.setLayoutParams(layoutParams);
        }

    }

    /**
     * Blocks every register-button action until the agreement box is checked; when it is checked,
     * the grant is reported to MobSDK on each press before continuing.
     */
    private boolean agreeBtnCheck() {
        if (!cb_agree.isChecked()) {
            showToastPop(getString(R.string.agree_tip));
            return false;
        }
        MobSDK.submitPolicyGrantResult(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy_register_back:
                HyLog.i("hy_register_back");
                finish();
                break;
            case R.id.find_pd_get_code_tv:
                getVerifyCode();
                break;

            case R.id.register_bt:
                if (agreeBtnCheck()) {
                    // ViewRegister picks the action. In the form phase a valid form sends the
                    // registration and shows the progress dialog, and the outcome comes back as
                    // event 2005. In the success phase the button opens profile entry with the
                    // account and closes this screen.
                    switch (ViewRegister) {
                        case VIEW_REGISTER_CONTENT:
                            if (checkInputValue()) {
                                mNetWorkManager.setPinWithKey(userAccount, userPassword, userVerifyCode,
                                        NetworkManager.typeDefault);
                                showLoginDialog();
                            }
                            break;
                        case VIEW_REGISTER_SUCCESS:
                            if (userAccount != null) {
                                InfoFillInActivity.gotoInfoFillInActivity(HyRegisterActivity.this, userAccount);
                            }
                            finish();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.sign_in_policy_text:
                gotoPolicy();
                break;
            case R.id.sign_in_user_agreement:
                gotoUserAgreement();
                break;
            default:
                break;
        }
    }

    private void gotoPolicy() {
        // Opens the privacy disclaimer on top of this screen; this activity is not finished, so
        // back returns to the form.
        Intent intent = new Intent(HyRegisterActivity.this, AcPrivacyDisClaimer.class);
        startActivity(intent);
    }

    private void gotoUserAgreement() {
        // Opens the user agreement the same way, leaving this screen underneath.
        Intent intent = new Intent(HyRegisterActivity.this, UserAgreementActivity.class);
        startActivity(intent);
    }
}
