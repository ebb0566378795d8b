/*
 * Runs the first step of password recovery, where the user enters an account name, asks for a
 * verification code and then submits that code to be checked. Clicks call requestIdentifyCard or
 * checkIdentifyCard, which go through a NetworkManager. Its callbacks turn each result into a
 * Message on mHandler. The handler shows toasts, resets the countdown on failure and, when the
 * check passes, hands the username to the hosting FindPwdActivity. The tv_left_num label is both
 * the resend button and the countdown display, so its clickable state and the timer must change
 * together.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.FindPwdActivity;
import com.oblator.base.feverhealthy.ui.widget.BaseButton;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.ToastUtil;

public class GetIdentifyCardFrament extends Fragment implements
		View.OnClickListener {
	
	private View rootView;
	/**
	 * Host activity, cast in onCreateView; the handler checks it for null before it shows a toast
	 * or moves to the next step.
	 */
	private FindPwdActivity act;
	private EditText mEditText_username;
	private EditText mEditText_identifyCard;
	private BaseButton btn_next;
	private ImageButton ib_back;
	private TextView tv_left_num;
	private NetworkManager mNetWorkManager;
	
	/**
	 * Message codes for mHandler: failure and success of sending a code, then failure and success
	 * of checking it. The KEY_ strings name the Bundle entry that carries the server's error text.
	 */
	private static final int IDENTIFY_MSG_IDENTIFY_FAIL = 401;
	private static final int IDENTIFY_MSG_IDENTIFY_SUCCESS = 402;
	private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL = 403;
	private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS = 404;
	private static String KEY_IDENTIFY_MSG = "identify_fail";
	private static String KEY_CHECK_IDENTIFY_CODE_MSG = "check_identify_code_fail";
	
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the fragment; network callbacks post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IDENTIFY_MSG_IDENTIFY_FAIL:
				//验证码获取失败
				String data = msg.getData().getString(KEY_IDENTIFY_MSG);
				if (data != null && act != null)
				{
					ToastUtil.shortShow(act, data);
				}
				// Cancels the countdown and re-enables the resend label at once, so the user can
				// retry without waiting out the 100 s.
				timerFinish();
				break;
			case IDENTIFY_MSG_IDENTIFY_SUCCESS:
				//验证码获取成功
				if (act != null)
				{
					ToastUtil.shortShow(act, act.getString(R.string.sent_identify_code_success));
				}
				break;
				case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL:
					//验证码校验失败
					data = msg.getData().getString(KEY_CHECK_IDENTIFY_CODE_MSG);
					if (data != null && act != null)
					{
						ToastUtil.shortShow(act, data);
					}
					timerFinish();
					break;
				case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS:
					//验证码验证成功
					if (act != null)
					{
						timerFinish();
						// Reads the username field when the message is delivered, so any edit made
						// while the check was pending is what gets passed on.
						act.gotoStep2(mEditText_username.getText().toString());
					}
					break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		initView(view); // 初始化界面
		setListener(); // 设置反馈监听器
		initData();
	}
	
	/** 初始化界面 */
	private void initView(View view) {
		mEditText_username = view.findViewById(R.id.edt_username);
		mEditText_identifyCard = view.findViewById(R.id.edt_identifycard);
		tv_left_num = view.findViewById(R.id.tv_left_num);
		ib_back = view.findViewById(R.id.ib_back);
		btn_next = view.findViewById(R.id.btn_next);
	}
	
	/** 设置监听器 */
	private void setListener() {
		ib_back.setOnClickListener(this);
		tv_left_num.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	private void initData()
	{
		mNetWorkManager = new NetworkManager(getActivity());
		mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
	}
	
	// cmd_id 2001: 请求验证码, 2002: 校验验证码; state 1 为成功, 0 为失败
	private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {
		
		@Override
		public void onWeatherCallBack(int mode, int cmd_id, HyWeather weather) {
		}
		
		// Integer overload: only state 1 is acted on, posting the success code for 2001 or 2002;
		// failures are posted by the String overload.
		@Override
		public void OnNetworkEventCallBack(int cmd_id, int state, int value) {
			if (cmd_id == 2001)
			{
				if (state == 1)
				{						
					HyLog.e("GetIdentifyCardFrament 验证码获取成功");
					mHandler.sendEmptyMessage(IDENTIFY_MSG_IDENTIFY_SUCCESS);
				}
			}else if (cmd_id == 2002)
			{
				if (state == 1)
				{
					//进入下一步
					HyLog.e("GetIdentifyCardFrament 验证码验证成功");
					mHandler.sendEmptyMessage(CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS);
				}
			}
		}
		
		@Override
		public void OnNetworkEventCallBack(int cmd_id, int state, String data) {
			if (cmd_id == 2001)
			{
				if (state == 0)
				{
					HyLog.e("GetIdentifyCardFrament 验证码获取失败 msg = " + data);					
					Message msg = new Message();
					msg.what = IDENTIFY_MSG_IDENTIFY_FAIL;
					Bundle bundle = new Bundle();
					bundle.putString(KEY_IDENTIFY_MSG, data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}else if (cmd_id == 2002)
			{
				HyLog.e(" 检查验证码出错 msg = " + data);
				if (state == 0)
				{
					Message msg = new Message();
					msg.what = CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL;
					Bundle bundle = new Bundle();
					bundle.putString(KEY_CHECK_IDENTIFY_CODE_MSG, data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}
		
		@Override
		public void onNetworkDataHandleCallBack(int mode, int cmd_id) {
		}
		
		public void onServerMsg(int mode, int cmd_id, NetworkMsgData object) {
		}
		
		@Override
		public void onDataCallBack(int mode, int cmd_id, Object object) {
		}
	};
	
	//校验验证码
	private void checkIdentifyCard()
	{
		// Fields are tested after trim, so whitespace-only input is rejected, but the untrimmed
		// text is what gets sent.
		if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
			ToastUtil.shortShow(act, getResources().getString(R.string.input_email) );
			return ;
		}
		
		if (TextUtils.isEmpty(mEditText_identifyCard.getText().toString().trim())) {
			ToastUtil.shortShow(act, getResources().getString(R.string.input_email_code) );
			return ;
		}
		
		if (mNetWorkManager == null)
		{
			mNetWorkManager = new NetworkManager(getActivity());
		}
		
		mNetWorkManager.checkIdentify(mEditText_username.getText().toString(), mEditText_identifyCard.getText().toString());
	}
	
	//请求发送验证码
	private void requestIdentifyCard()
	{
		if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
			ToastUtil.shortShow(act, getResources().getString(R.string.input_email) );
			return ;
		}
		// Disabled before the request so repeated taps cannot start overlapping requests; onFinish
		// or timerFinish enables it again.
		tv_left_num.setClickable(false);
		if (mNetWorkManager == null)
		{
			mNetWorkManager = new NetworkManager(getActivity());
		}
		mNetWorkManager.requestIdentify(mEditText_username.getText().toString());
		// The countdown starts without waiting for the reply; a failure message cancels it through
		// timerFinish.
		timer.start();
	}

	/**
	 * Counts down 100 s, ticking every second; onTick shows whole seconds by integer division,
	 * e.g. 99,450 ms left shows "99".
	 */
	private CountDownTimer timer = new CountDownTimer(100000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_left_num.setText(millisUntilFinished / 1000L
					+ "");
		}

		@Override
		public void onFinish() {
			tv_left_num.setClickable(true);
			tv_left_num.setText(R.string.request_code_again);
		}
	};
	
	/**
	 * Shared reset used on either failure and on a passed check: stop the countdown, enable the
	 * label again and restore its resend text.
	 */
	private void timerFinish()
	{
		if (timer != null)
			timer.cancel();
		tv_left_num.setClickable(true);
		tv_left_num.setText(R.string.request_code_again);
	}

	@Override
	public void onDestroy() {
		// Cancelled here so pending ticks do not keep writing to the label after the fragment is
		// gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		act = (FindPwdActivity) getActivity();
		// Inflated with a null parent, so the layout's root gets no layout params from a
		// container.
		rootView = inflater.inflate(R.layout.fragment_forgetpsw_one, null);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: the countdown label requests a code, back returns through the
		// activity, next submits the code.
		int id = v.getId();
		if (id == R.id.tv_left_num) {
			requestIdentifyCard();
		} else if (id == R.id.ib_back) {
			act.back();
		} else if (id == R.id.btn_next) {
			checkIdentifyCard();
		}
	}

}
