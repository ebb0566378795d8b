/*
 * Runs the login screen: sign-in by email, password and captcha, plus sign-in through ShareSDK
 * platforms, and then sends the user on to the next screen. UI events and network callbacks become
 * Message codes for the Handlerload handler. That handler closes the progress dialog and then
 * shows a message, starts a 60-second lockout after repeated failures, opens profile fill-in for a
 * new account, or loads the stored user, weight users and settings into static utilities before
 * opening the main tab screen. Third-party authorization results reach handleMessage through
 * UIHandler, where a worker thread resolves the account id; setPin and then login follow, with
 * that id as both account and password. The fields userAccount, password, verifyCode and type
 * carry state between these steps, so checkInputValid or the third-party path must fill them
 * before network results are read.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ResponseParser;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.MobInfoHelper;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.MultiClickListener;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.oblator.base.feverhealthy.util.ImageDownloader;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDisClaimer;
import com.oblator.base.feverhealthy.ui.Activities.privacy.UserAgreementActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.bean.MobResult;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.response.ResponseEntity;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

public class HyLoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener, Handler.Callback{
	private TextView sign_in_text;
	private TextView sign_in_policy_text;
	private TextView sign_in_user_agreement;
	private TextView sign_in_find_pwd_tv;
	private TextView find_pd_get_code_tv;
	private TextView sign_in_register_tv;
	private	LinearLayout cn_login_ly;
	private	LinearLayout en_login_ly;
     
	/**
	 * Bundle keys for the failure text carried by TOAST_LOGIN_FAIL and TOAST_CAPTCHA_FAIL
	 * messages; the sender and Handlerload must use the same key.
	 */
	public static final String KEY_LOGIN_FAIL = "login_fail_msg";
	public static final String KEY_CAPTCHA_FAIL = "captcha_fail_msg";
	/**
	 * Message codes switched on in Handlerload; LOGIN_COUNT is also sent once per second by the
	 * timer from startCounter.
	 */
	public static final int LOGIN_COUNT = 21;
	/**
	 * 登陆成功
	 */
	public static final int LOGIN_SUCCESS_NEW_ACCOUNT = 18;
	public static final int LOGIN_SUCCESS_OLD_ACCOUNT = 19;
	public static final int THIRD_LOGIN = 20;
	public static final int TOAST_USERNAME_NULL = 9;
	public static final int TOAST_PASSWORD_NULL = 10;
	public static final int TOAST_PASSWORD_INVALID = 11;
	public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;
	public static final int TOAST_USERNAME_ERROW = 13;
	public static final int TOAST_PASSWORD_ERROW = 14;
	public static final int TOAST_EMAIL_ERROW = 15;
	public static final int TOAST_PASSWORD_FORMAT = 16;
	public static final int TOAST_LOGIN_FAIL = 17;
	public static final int TOAST_CAPTCHA_FAIL = 22;
	/**
	 * Counts failures that reach TOAST_LOGIN_FAIL, including third-party failures; no shown code
	 * resets it, so once it passes 2 each later failure starts the lockout again.
	 */
	private int passWordIncorrect = 0;
	private Button sign_in_bt;
	private Button sign_in_bt_weibo;
	private Button sign_in_bt_qq;
	private Button sign_in_bt_wechat;
	private Button sign_in_bt_weibo1;
	private Button sign_in_bt_qq1;
	private Button sign_in_bt_wechat1;
	private LinearLayout ll_policy_text;
	private EditText sign_in_edit_email;
	private EditText sign_in_edit_psw;
	private EditText sign_in_edit_verify_code;
	private ImageView ivPicCode;
	private NetworkManager mNetWorkManager;
	private Dialog loginDialog;
	private CheckBox cb_agree;
	/**
	 * Codes for the UIHandler round trip: MSG_ACTION_CCALLBACK goes in what, and arg1 carries
	 * MSG_THIRD_LOGIN_SUCCESS or MSG_THIRD_LOGIN_FAIL.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_TOAST = 1;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private static final int MSG_THIRD_LOGIN_FAIL = 1000;
	private static final int MSG_THIRD_LOGIN_SUCCESS = 1001;

	/**
	 * Gate run by the sign-in button and every third-party button: if the agreement box is
	 * unchecked it shows a toast and returns false; if checked it reports the policy grant to
	 * MobSDK on each call and returns true.
	 */
	private boolean agreeBtnCheck() {
		if (!cb_agree.isChecked()){
			showToastPop(getString(R.string.agree_tip));
			return false;
		}
		MobSDK.submitPolicyGrantResult(true);
		return true;
	}

	/**
	 * Handler and click counter for the logo gesture in changeVersion; only the delayed runnable
	 * resets the counter.
	 */
	private Handler changeVersionHandler = new Handler();
	private int versionChangeCounter = 0;
	/**
	 * 3.5秒内点击logo超过7次，切换release/debug版本（日志开关）
	 */
	private void changeVersion(){
		versionChangeCounter ++;
		if (versionChangeCounter==1){
			changeVersionHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (versionChangeCounter>7){
						if (MyApplication.buildType < 2){
							MyApplication.setBuildType(2);
						}else {
							MyApplication.setBuildType(0);
						}
						Toast.makeText(HyLoginActivity.this,"current version is "+(MyApplication.buildType==2?"release":"debug"),Toast.LENGTH_SHORT).show();
						if (MyApplication.buildType != 2) {
							HyLog.e("logcat 开始");
						} else {
							HyLog.e("logcat 结束");
						}
					}
					versionChangeCounter = 0;
				}
			},3500);
		}
	}
	/**
	 * 输入框校验 格式，是否为空
	 */
	private boolean checkInputValid() {
		// The trimmed inputs go into the fields that doLogin later sends; they are written even
		// when a check below fails.
		userAccount = sign_in_edit_email.getText().toString().trim();
		password = sign_in_edit_psw.getText().toString().trim();
		verifyCode = sign_in_edit_verify_code.getText().toString().trim();
		HyLog.e("checkInputValid");
		// Checks run in order: email empty, email format, password empty, captcha empty. The first
		// failure shows its message, focuses its field and stops, so one tap produces at most one
		// message.
		if (StringUtils.isEmpty(userAccount)) {
			showPopView(getString(R.string.toast_email_null));
			sign_in_edit_email.requestFocus();
			return false;
		}
		
		if (!EmailValidator.isValidEmail(userAccount)) {
			showPopView(getString(R.string.toast_email_invalid));
			sign_in_edit_email.requestFocus();
			return false;
		}
		
		if (StringUtils.isEmpty(password)) {
			showPopView(getString(R.string.toast_password_null));
			sign_in_edit_psw.requestFocus();
			return false;
		}

		if(StringUtils.isEmpty(verifyCode)){
			showPopView(getString(R.string.input_email_code));
			sign_in_edit_verify_code.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Created during activity construction, so it runs on that thread's looper; network callbacks
	 * and the timer thread post codes here rather than touching views themselves.
	 */
	private Handler Handlerload = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case TOAST_USERNAME_NULL:
					showPopView(getString(R.string.toast_username_null));
					break;
				case TOAST_PASSWORD_NULL:
					showPopView(getString(R.string.toast_password_null));
					break;
				case TOAST_PASSWORD_INVALID:
					showPopView(getString(R.string.toast_password_invalid));
					break;
				case TOAST_USERNAME_ERROW:
					showPopView(getString(R.string.toast_reg_name_invalid));
					break;
				case TOAST_PASSWORD_ERROW:
					showPopView(getString(R.string.toast_reg_word_invalid));
					break;
				case TOAST_LOGIN_FAIL:
					// Failure path: the dialog closes first. On the third failure (counter 1, 2,
					// 3) the lockout starts and the sign-in button is disabled. Earlier failures
					// show the server text, or a generic message when that text is null or blank.
					if (loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
					}
					String loginErrorMsg = msg.getData().getString(KEY_LOGIN_FAIL);
					passWordIncorrect ++;
					if(passWordIncorrect > 2){
						startCounter();
						showPopView(getString(R.string.login_failed_too_much));
						sign_in_bt.setEnabled(false);
					}
					else {
						if(loginErrorMsg == null || loginErrorMsg.trim().equalsIgnoreCase("")){
							showPopView(getString(R.string.login_failed));
						}else{
							showPopView(loginErrorMsg);
						}
					}
					break;
				case LOGIN_SUCCESS_NEW_ACCOUNT:
					if (loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
					}
					// A new account goes to profile fill-in with the account just used, and this
					// screen finishes so it is not left in the back stack.
					InfoFillInActivity.gotoInfoFillInActivity(HyLoginActivity.this,userAccount);
					finish();
					break;
				case LOGIN_SUCCESS_OLD_ACCOUNT:
					if (loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
					}
					// Existing account: a stored login user must exist here, because its fields
					// are read with no null check before HyUserUtil publishes it.
					UserDataOperator userDataOperator = new UserDataOperator(HyLoginActivity.this);
					WeightUserDataOperator weightUserDataOperator = new WeightUserDataOperator(HyLoginActivity.this);
					SettingDataOperator settingDataOperator = new SettingDataOperator(HyLoginActivity.this);
					PaiSettingDataOperator paiSettingDataOperator = new PaiSettingDataOperator(HyLoginActivity.this);
					UserInfo infoTemp = userDataOperator.getLoginUser();
			   		HyLog.e("用户登录了，设置全局变量info = "+infoTemp.getUserAccount());
					HyUserUtil.setLoginUser(infoTemp);
					EatFoodHistoryOperator.downloadFromServer(getApplicationContext());
					HyLog.e("info = "+HyUserUtil.loginUser.getUserNikeName()+",mainWeightUser = "+HyUserUtil.mainUserWeightInfo.getNikeName());
					PreferenceStore.getInstance(HyLoginActivity.this).setBodyDataShow(infoTemp.getUserNikeName());
					HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
					// The weight users stored for this account, plus the main weight user when one
					// is set, become the list held by WeightUsersUtil.
					List<WeightUserInfo> list = weightUserDataOperator.getWeightUsers(infoTemp.getUserAccount());
					WeightUserInfo mWeightUserInfo = HyUserUtil.mainUserWeightInfo;
					if(mWeightUserInfo != null)
					  list.add(mWeightUserInfo);
					WeightUsersUtil.setWeightUserInfo(list);
					// When no settings rows exist, fresh UserSettings and PaiSettings keyed by the
					// account are used, so the static setters and the unit setup always get a
					// non-null object.
					UserSettings userSettings = settingDataOperator.getUserSettings(infoTemp.getUserAccount());
					if(userSettings == null){
						userSettings = new UserSettings(infoTemp.getUserAccount());
					}
					PaiSettings paiSettings = paiSettingDataOperator.getPaiSetting(infoTemp.getUserAccount());
					if(paiSettings == null){
						paiSettings = new PaiSettings(infoTemp.getUserAccount());
					}
					HySettingsUtils.setUserSettings(userSettings);
					HySettingsUtils.setPaiSettings(paiSettings);
					UnitUtil.setUnit(userSettings.getDistanceUnit(),userSettings.getWeightUnit());
					ImageConfig.maxImageSize = 805;
					Intent intent = new Intent(HyLoginActivity.this,TabMainActivity.class);
					startActivity(intent);
					finish();
					break;
				case THIRD_LOGIN:
					// Reached only from the worker thread in handleMessage, after userAccount
					// holds the third-party id.
					thirdPartRegesitOrLogin(userAccount);
					break;

				case LOGIN_COUNT:
					// Countdown tick: counterTime starts at NUM, 60, and drops by one per tick;
					// the button shows the remaining seconds. The first tick shows 59. On the
					// sixtieth tick the value reaches 0, the timer stops, the button is enabled
					// again with its normal label, and counterTime goes back to 60 for the next
					// lockout.
					counterTime--;
					if (counterTime == 0 ){
						stopCounter();
						sign_in_bt.setEnabled(true);
						sign_in_bt.setText(getString(R.string.hy_st_sign_in));
						counterTime = NUM;
					}else {
						sign_in_bt.setText(""+counterTime);
					}
					break;
				case TOAST_CAPTCHA_FAIL:
                    // The server's captcha failure text is shown as given.
                    String captchaErrorMsg = msg.getData().getString(KEY_CAPTCHA_FAIL);
                    showPopView(captchaErrorMsg);
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * 跳转找回密码页面
	 */
	private void gotoFindPd() {
		Intent intent = new Intent(this, HyFindPasswordActivity.class);
		startActivity(intent);
	}
    
	
	/**
	 * 跳转注册页面
	 */
	private void  gotoRegister() {
		Intent intent = new Intent(this,HyRegisterActivity.class);
		startActivity(intent);
	}

	private void gotoPolicy() {
		Intent intent = new Intent(this, AcPrivacyDisClaimer.class);
		startActivity(intent);
	}

	private void gotoUserAgreement(){
		Intent intent = new Intent(this, UserAgreementActivity.class);
		startActivity(intent);
	}

	private MobResult mobResult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hy_login);
		init();
		initView();
		StatusBarUtil.setStatusBarColorFitting(getResources().getColor(R.color.color_white),  HyLoginActivity.this,false);
		// A cached MobResult configures ShareSDK at once; without one, requestMobInfo fetches it
		// and configures ShareSDK when the response arrives.
		MobResult	mobResult = PreferenceStore.getInstance(this).getMobResult();
		if(mobResult == null) {
			requestMobInfo();
		}else{
			MobInfoHelper.configureShareSdk(mobResult);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HyLog.e("LoginActivity onResume");
		// Login, pin and captcha results reach mOnNetWorkManagerCallBackListener only after this
		// call, which repeats on each resume.
		mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
	}

	/**
	 * Set only when this activity installs the response listener, so onDestroy clears the listener
	 * only in that case.
	 */
	private boolean mobInfoRequested = false;

	private void requestMobInfo() {
		if(mNetWorkManager==null){
			// The manager made in init is reused; a new one is made only if it is missing.
			mNetWorkManager = new NetworkManager(HyLoginActivity.this);
		}
		mobInfoRequested = true;
		// Registered through a static setter, so it holds a reference to this activity until
		// onDestroy passes null.
		NetworkManager.setResponseListener(new NetworkManager.ResponseCallback() {
			@Override
			public void OnNetworkResponseCallBack(int eventType, Response response) {
				String responseStr = null;
				try {
					// If reading the body fails, responseStr stays null and nothing is handled;
					// error callbacks do nothing.
					responseStr = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(responseStr!=null) {
					switch (eventType) {
						case 2044:
							// For event 2044 the data part of the body is parsed into MobResult,
							// saved in preferences so the check in onCreate finds it later, and
							// applied to ShareSDK. A null parse result changes nothing.
							ResponseEntity entity = ResponseParser.parseResponse(responseStr);
							mobResult = JSON.parseObject(entity.getData(), MobResult.class);
							if (mobResult != null) {
								PreferenceStore.getInstance(HyLoginActivity.this).saveMobResult(mobResult);
								MobInfoHelper.configureShareSdk(mobResult);
							}
							break;
					}
				}
			}
			@Override
			public void OnNetworkErrorCallBack(int eventType, int errorCode) {
			}
		});
		mNetWorkManager.requestMobInfo();
	}


	private void init() {
		// Created before initView and onResume use it.
		mNetWorkManager = new NetworkManager(this);
	}
	
	private void initView() {
		sign_in_edit_email = findViewById(R.id.sign_in_edit_email);
		sign_in_edit_psw = findViewById(R.id.sign_in_edit_psw);
		ll_policy_text = findViewById(R.id.ll_policy_text);
		sign_in_text = findViewById(R.id.sign_in_text);
		sign_in_policy_text = findViewById(R.id.sign_in_policy_text);
		sign_in_user_agreement =findViewById(R.id.sign_in_user_agreement);

		sign_in_find_pwd_tv = findViewById(R.id.sign_in_find_pwd_tv);
		sign_in_register_tv = findViewById(R.id.sign_in_register_tv);
		cn_login_ly = findViewById(R.id.cn_login_ly);
		en_login_ly = findViewById(R.id.en_login_ly);

		sign_in_bt = findViewById(R.id.sign_in_bt);
		cb_agree = findViewById(R.id.cb_agree);
		// The agreement check runs first, then input validation; only a fully valid form reaches
		// doLogin.
		sign_in_bt.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				if (checkInputValid()){
					doLogin();
				}
			}
		});

		// Each third-party action has two buttons, plain and 1-suffixed, that share one handler
		// and the same agreement gate.
		sign_in_bt_wechat = findViewById(R.id.sign_in_bt_wechat);
		sign_in_bt_wechat1 = findViewById(R.id.sign_in_bt_wechat1);
		sign_in_bt_wechat.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onWechatLogin();
			}
		});
		sign_in_bt_wechat1.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onWechatLogin();
			}
		});

		sign_in_bt_qq = ViewFinder.findView(this, R.id.sign_in_bt_qq);
		sign_in_bt_qq1 = ViewFinder.findView(this, R.id.sign_in_bt_qq1);
		sign_in_bt_qq.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onQqLoginClick();
			}
		});
		sign_in_bt_qq1.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onQqLoginClick();
			}
		});

		sign_in_bt_weibo = ViewFinder.findView(this, R.id.sign_in_bt_weibo);
		sign_in_bt_weibo1 = ViewFinder.findView(this, R.id.sign_in_bt_weibo1);
		sign_in_bt_weibo.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onWeiboLogin();
			}
		});
		sign_in_bt_weibo1.setOnClickListener(new MultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (!agreeBtnCheck()) return;
				onWeiboLogin();
			}
		});

		sign_in_edit_verify_code = ViewFinder.findView(this, R.id.sign_in_edit_verify_code);
		ivPicCode = ViewFinder.findView(this, R.id.ivPicCode);
		ivPicCode.setOnClickListener(this);
		// The remaining text links, the logo and the captcha controls all go to onClick, which
		// branches on the view id.
		ViewFinder.findView(this, R.id.sign_in_register_tv).setOnClickListener(this);

		ViewFinder.findView(this, R.id.sign_in_find_pwd_tv).setOnClickListener(this);
		ViewFinder.findView(this, R.id.sign_in_policy_text).setOnClickListener(this);
		ViewFinder.findView(this, R.id.sign_in_user_agreement).setOnClickListener(this);
		ViewFinder.findView(this, R.id.sign_in_logo).setOnClickListener(this);
		find_pd_get_code_tv= ViewFinder.findView(this, R.id.find_pd_get_code_tv);
		find_pd_get_code_tv.setOnClickListener(this);

		// For a zh language the first layout is shown with WeChat, QQ and Weibo icons. Otherwise
		// the other layout is shown, and the QQ and Weibo buttons take Twitter and Facebook icons,
		// which matches the platforms chosen in onQqLoginClick and onWeiboLogin.
		if(isZh()){
			this.en_login_ly.setVisibility(View.GONE);
			this.cn_login_ly.setVisibility(View.VISIBLE);
			sign_in_bt_wechat.setBackgroundResource(R.drawable.weixin);
			sign_in_bt_wechat1.setBackgroundResource(R.drawable.weixin);
			sign_in_bt_qq.setBackgroundResource(R.drawable.qq);
			sign_in_bt_qq1.setBackgroundResource(R.drawable.qq);
			sign_in_bt_weibo.setBackgroundResource(R.drawable.weibo);
			sign_in_bt_weibo1.setBackgroundResource(R.drawable.weibo);

		}else{
			this.en_login_ly.setVisibility(View.VISIBLE);
			this.cn_login_ly.setVisibility(View.GONE);
			sign_in_bt_qq.setBackgroundResource(R.drawable.twitter);
			sign_in_bt_qq1.setBackgroundResource(R.drawable.twitter);
			sign_in_bt_weibo.setBackgroundResource(R.drawable.facebook);
			sign_in_bt_weibo1.setBackgroundResource(R.drawable.facebook);

		}
		if(LocaleUtil.needVerticalPolicy(this)){
			ll_policy_text.setOrientation(LinearLayout.VERTICAL);
		}
		// For long-text or wide-text languages, the captcha button moves below verify_code_edit
		// with an 8 dp top margin, and it and the code field drop to 12 sp. The cast requires the
		// button's parent to be a RelativeLayout.
		if(LanguageUtil.isLongTextLanguage(this) || LanguageUtil.isWideTextLanguage(this)) {
			ll_policy_text.setOrientation(LinearLayout.VERTICAL);
			find_pd_get_code_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			sign_in_edit_verify_code.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) find_pd_get_code_tv.getLayoutParams();
			layoutParams.topMargin = DensityUtil2.dip2px(this,8);
			layoutParams.addRule(RelativeLayout.BELOW,R.id.verify_code_edit);
			find_pd_get_code_tv.setLayoutParams(layoutParams);
		}
	}

	private void onWeiboLogin() {
		// The platform depends on locale: Weibo for zh and Facebook otherwise. Authorization
		// starts only when that app is installed; if not, a message appears.
		if (isZh()) {
			if(AppInstallUtil.isWeiboInstalled(this)){
			thirdSinaLogin(SinaWeibo.NAME);
			}else{
				showPopView(getString(R.string.app_not_install));
			}

		}else {
			if(AppInstallUtil.isFacebookInstalled(this)){
			thirdSinaLogin(Facebook.NAME);
			} else{
				showPopView(getString(R.string.app_not_install));
			}
		}
	}

	private void onQqLoginClick() {
		// QQ for zh and Twitter otherwise, with the same install check.
		if (isZh()) {
			if(AppInstallUtil.isQqInstalled(this)){
			thirdSinaLogin(QQ.NAME);
			} else{
				showPopView(getString(R.string.app_not_install));
			}

		}else {
			if(AppInstallUtil.isTwitterInstalled(this)){
			thirdSinaLogin(Twitter.NAME);
			} else{
				showPopView(getString(R.string.app_not_install));
			}
		}
	}

	private void onWechatLogin() {
		// WeChat is used for every locale, again only when installed.
		if(AppInstallUtil.isWechatInstalled(this)){
		thirdSinaLogin(Wechat.NAME);
		}else {
			showPopView(getString(R.string.app_not_install));
		}
	}
	private void setVerifyCodeEnable(final boolean enable){
		// Always runs on the UI thread because network callbacks also call it. It toggles the text
		// button and the image together, so neither can ask for a new captcha while one is
		// pending.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				find_pd_get_code_tv.setEnabled(enable);
				ivPicCode.setEnabled(enable);
			}
		});

	}
	/**
	 * Written by the worker thread in handleMessage and only logged afterwards.
	 */
	private String third_user_portrait = null;
	private String mPlatformName;
	/**
	 * Set to 3 by thirdPartRegesitOrLogin and cleared when the event below acts, so the follow-up
	 * login runs once per third-party attempt.
	 */
	private int type = 0;//0普通登陆；3第三方注册或登录
	private String verifyCode;
	private String userAccount;
	private String password;
	/**
	 * Turns network results into Handlerload messages; the string overload and the int overload
	 * handle different what/msg combinations for the same event types.
	 */
	private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {
		@Override
		public void OnNetworkEventCallBack(int eventType, int what, String msg) {
			// Event 2005 counts only while type is 3. Here what 0 (and what 1 in the int overload)
			// leads to login with the third-party id as both account and password.
			if (eventType == 2005) {
				if (what == 0) {
					if (type == 3) {
						HyLog.e("LoginActivity 登录失败 msg = " + msg);
                        type = 0;
                        mNetWorkManager.login(userAccount, userAccount);
                    }
				}
			} else if (eventType == 2006) {
				// Event 2006 with what 0 or -1001 is handled as a login failure; msg travels in
				// the bundle to TOAST_LOGIN_FAIL.
				if (what==0 || what == -1001) {
					HyLog.e("LoginActivity 登录失败 msg = " + msg);
					Message message = new Message();
					message.what = TOAST_LOGIN_FAIL;
					Bundle bundle = new Bundle();
					bundle.putString(KEY_LOGIN_FAIL,msg);
					message.setData(bundle);
					Handlerload.sendMessage(message);
				}
			}else if (eventType == 2045) {
				setVerifyCodeEnable(true);
                if (what == 0){
                    Message message = new Message();
                    message.what = TOAST_CAPTCHA_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_CAPTCHA_FAIL,msg);
                    message.setData(bundle);
                    Handlerload.sendMessage(message);
                }else if (what == 1) {
                	if (TextUtils.isEmpty(msg)){
                		return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final Bitmap bitmap = EatFoodHistoryOperator.stringToBitmap(msg);
							if (bitmap != null){
								find_pd_get_code_tv.setVisibility(View.GONE);
								ivPicCode.setVisibility(View.VISIBLE);
								ivPicCode.setImageBitmap(bitmap);
							}
						}
					});
				}
            }

		}

		@Override
		public void OnNetworkEventCallBack(int eventType, int what, int msg) {
			HyLog.e("OnNetworkEventCallBack "+eventType+" "+what +"  " + msg);
			if (eventType == 2005) {
				if (what == 1) {
					if (type == 3) {
						type = 0;
						mNetWorkManager.login(userAccount, userAccount);
					}
				}
			} else if (eventType == 2006) {
				// A successful login (what 1) is split by msg: 501 takes the new-account path and
				// 502 the existing-account path; other values post nothing.
				if (what == 1) {
					switch (msg){
						case 501:
							HyLog.e("LoginActivity 登录成功 新账户");
							Handlerload.sendEmptyMessage(LOGIN_SUCCESS_NEW_ACCOUNT);
							break;
						case 502:
							HyLog.e("LoginActivity 登录成功 老账户");
							Handlerload.sendEmptyMessage(LOGIN_SUCCESS_OLD_ACCOUNT);
							break;
						default:
							break;
					}
				}
			}
		}

		@Override
		public void onDataCallBack(int event, int code, Object data) {

		}

		@Override
		public void onWeatherCallBack(int event, int code, HyWeather hyWeather) {

		}

		public void onServerMsg(int i, int i1, NetworkMsgData networkMsgData) {

		}

		@Override
		public void onNetworkDataHandleCallBack(int event, int code) {

		}
	};




	public void hintKeyBoard() {
		// Hides the soft keyboard only when the input method is active and a focused view with a
		// window token exists.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	/**
	 * Seconds left in the lockout, starting at NUM (60) and reset there when the countdown ends.
	 */
	private int counterTime = NUM;
	ScheduledThreadPoolExecutor scheduled;
	/**
	 * Stops any running timer first, then sends LOGIN_COUNT at once and every second after from
	 * one background thread; Handlerload makes the UI changes and calls stopCounter at zero.
	 */
	public void startCounter(){
		stopCounter();
		scheduled = new ScheduledThreadPoolExecutor(1);
		scheduled.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Handlerload.sendEmptyMessage(LOGIN_COUNT);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}
	private static final int NUM = 60;
	@Override
	protected void onDestroy() {
		// Stops the timer and removes the static response listener before teardown, so neither
		// calls into the destroyed activity.
		stopCounter();
		if (mobInfoRequested) {
			NetworkManager.setResponseListener(null);
		}
		super.onDestroy();
	}

	private void stopCounter(){
		if(scheduled != null){
			// shutdownNow cancels the periodic task; the null field tells startCounter and later
			// calls that no timer is running.
			scheduled.shutdownNow();
			scheduled = null;
		}
	}

	private void showPopView(String msg, int defaultdaration) {
		ToastUtil3.showPop(msg,2000);
	}

	private void showPopView(String msg){
		// Validation and login messages stay up for 4000 ms.
		ToastUtil3.showPop(msg,4000);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it cannot leave the login screen; other keys go to the
		// default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void thirdPartRegesitOrLogin(String account) {
		// Marks the third-party flow and sends the id as both values; event 2005 in the listener
		// then starts the login.
		type = 3;
		mNetWorkManager.setPin(account, account, NetworkManager.typeCustom);
	}


	private void thirdSinaLogin(String platformName) {
		// Third-party login is refused while the lockout keeps the sign-in button disabled.
		// Otherwise the dialog shows, and the platform name is kept for handleMessage. The stored
		// account is removed before authorize, and results come back through this activity's
		// PlatformActionListener methods.
		if(!sign_in_bt.isEnabled()){
			showPopView(getString(R.string.login_failed_too_much));
			return;
		}

		showLoginDialog();
		HyLog.e("thirdSinaLogin platformName = "+platformName);
		mPlatformName = platformName;
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.removeAccount(true);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	private void showLoginDialog(){
		// Each call builds a new dialog stored in loginDialog, which the result paths dismiss. It
		// is sized 250 by 150 dp and shows a linearly rotating image.
		loginDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		loginDialog.setCanceledOnTouchOutside(false);
		if (!loginDialog.isShowing()) {
			loginDialog.show();
			View view = View.inflate(HyLoginActivity.this, R.layout.layout_login_dialog, null);
			loginDialog.setContentView(view);
			loginDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
			loginDialog.getWindow().setLayout(DensityUtil.dip2px(HyLoginActivity.this,250), DensityUtil.dip2px(HyLoginActivity.this,150));
			ImageView refreshIv = view.findViewById(R.id.imageView_refresh);
			Animation rotateAnim = AnimationUtils.loadAnimation(HyLoginActivity.this, R.anim.matta_0);//创建动画
			rotateAnim.setInterpolator(new LinearInterpolator());//创建不停顿的动画
			refreshIv.startAnimation(rotateAnim);
		}
	}

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorization only closes the dialog; no message is shown.
        HyLog.e("thirdSinaLogin onCancel action " + platform.toString());
		if(loginDialog != null && loginDialog.isShowing()){
			loginDialog.dismiss();
		}
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()){
			case R.id.sign_in_register_tv:
				gotoRegister();
				break;
			case R.id.sign_in_policy_text:
				gotoPolicy();
				break;
			case R.id.sign_in_user_agreement:
				gotoUserAgreement();
				break;
			case R.id.sign_in_find_pwd_tv:
				gotoFindPd();
				break;
			case R.id.find_pd_get_code_tv:
			case R.id.ivPicCode:
				getVerifyCode();
				break;
			case R.id.sign_in_logo:
				changeVersion();
				break;
			default:
				break;
		}
    }

	private void getVerifyCode() {
		// Validates the email like checkInputValid but with toasts. It then disables the captcha
		// controls until event 2045 enables them again.
		if (StringUtils.isEmpty(sign_in_edit_email.getText().toString().trim())) {
			showToastPop(getString(R.string.toast_email_null));
			return;
		}
		if(!EmailValidator.isValidEmail(sign_in_edit_email.getText().toString().trim())) {
			showToastPop(getString(R.string.toast_email_invalid));
			return;
		}
		setVerifyCodeEnable(false);
		mNetWorkManager.requestCaptcha(sign_in_edit_email.getText().toString().trim(),1);
	}
	private void showToastPop(String content) {
		ToastUtil3.showToast(content);
	}
    
	private void doLogin(){
		// Hides the keyboard, shows the progress dialog, and sends the account, password and
		// captcha that checkInputValid captured.
		hintKeyBoard();
		showLoginDialog();
		if(this.userAccount == null || this.password == null)
			return;
		HyLog.e("userAccount = " + this.userAccount);
		mNetWorkManager.loginWithCaptcha(userAccount, password,verifyCode);
	}


	public boolean isZh() {
		// Uses the language of the current resource configuration; the result chooses the layout
		// in initView and the platforms behind the third-party buttons.
		Locale locale = this.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if(language.endsWith("zh"))
			return true;
		else
			return false;
	}
	@Override
	public void onComplete(final Platform platform, final int action, final HashMap<String, Object> result) {
		// Repackages the result for handleMessage through UIHandler, with the success marker in
		// arg1; handleMessage looks the platform up again by mPlatformName instead of using obj.
		HyLog.e("thirdSinaLogin onComplete" + action + "onComplete====="+platform.toString());
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_THIRD_LOGIN_SUCCESS;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Closes the dialog and forwards the throwable with the fail marker, so handleMessage
		// reports a login failure.
		loginDialog.cancel();
		HyLog.e("thirdSinaLogin onError action = " + (action) + "onComplete====="+platform.toString() + ",t.getMessage()=" +t.getMessage());
		t.printStackTrace();
		String message = t.getMessage();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_THIRD_LOGIN_FAIL;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_ACTION_CCALLBACK: {
				final Platform pf= ShareSDK.getPlatform(mPlatformName);
				if(msg.arg1 == MSG_THIRD_LOGIN_SUCCESS){
					if(pf!= null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								third_user_portrait = getImgFromUrl(pf.getDb().getUserIcon());
								HyLog.e("sharesdk use_id = " + pf.getDb().getUserId() + ",use_name = " + pf.getDb().getUserName() + ",third_user_portrait = " + third_user_portrait);
								userAccount = pf.getDb().getUserId();
								if (mPlatformName.equals(Wechat.NAME)) {
									userAccount = pf.getDb().get("unionid");
								}
								HyLog.e("handleMessage userAccount" + userAccount);
								Handlerload.sendEmptyMessage(THIRD_LOGIN);
							}
						}).start();
					}
				}else {
					if(pf != null){
						HyLog.e("第三方登录失败" +  userAccount);
						Message message = new Message();
						message.what = TOAST_LOGIN_FAIL;
						Bundle bundle = new Bundle();
						bundle.putString(KEY_LOGIN_FAIL,"Login failed,check your password!");
						message.setData(bundle);
						Handlerload.sendMessage(message);
					}
				}
			}
			break;
		}
		return false;
	}

	private String getImgFromUrl(String url) {
		// Returns null for a null or blank url or when the download throws; otherwise it returns
		// the result of ImageDownloader.saveImageFromUrl. The outer catch absorbs any Throwable,
		// so the third-party login goes on without a portrait.
		HyLog.e("getImgfromUrl,url = " + url);
		if (url == null || StringUtil.isBlank(url))
			return null;
		try {
			try {
				return ImageDownloader.saveImageFromUrl(url,
						this);
			} catch (Exception e) {
				HyLog.e("ImageHandle.loadImageFromUrl,e = " + e);
			}
		}catch (Throwable throwable){

		}
		return null;
	}



}
