/*
 * Runs the second step of a password reset inside a FindPwdActivity, where the user types a new
 * password twice and taps Next. onClick validates both fields through checkInputValue, then calls
 * NetworkManager.resetPassword with the externally set username. The network callback listens only
 * for event 2004 and forwards each outcome as a message to mHandlerload. The handler shows
 * validation toasts, asks the activity to load step three on success, or toasts the server's
 * failure text.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.FindPwdActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.ToastUtil;

/**
 * 重设密码
 *
 */
public class ReSetPwdFrament extends Fragment implements 
View.OnClickListener {

	/**
	 * Assigned in onCreateView by casting the host, so this fragment can only be attached to a
	 * FindPwdActivity or the cast throws ClassCastException.
	 */
	private FindPwdActivity act;

	//修改密码失败回调消息关键字
	private static final String KEY_MODIFY_FAIL_MSG = "password_modify_fail";
	
	private String password;
	private String repassword;
	/**
	 * Public and never assigned in this class, so the host must fill it before Next is tapped;
	 * while it is null the reset request is silently skipped.
	 */
	public String username;

	/**
	 * Codes 9 to 16 are public because SetPwdFrament reuses them as its own message codes; this
	 * class only handles 10 and 11 itself.
	 */
	public static final int TOAST_USERNAME_NULL = 9;
	public static final int TOAST_PASSWORD_NULL = 10;
	public static final int TOAST_PASSWORD_INVALID = 11;
	public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;
	public static final int TOAST_USERNAME_ERROW = 13;
	public static final int TOAST_PASSWORD_ERROW = 14;
	public static final int TOAST_EMAIL_ERROW = 15;
	public static final int TOAST_PASSWORD_FORMAT = 16;
	
	//Toast提示
	private static final int TOAST_PASSWORD_MODIFY_SUCCESS = 17;
	private static final int TOAST_PASSWORD_MODIFY_FAIL = 18;

	private View rootView;
	
	private EditText mEditText_rePwd1;
	private EditText mEditText_rePwd2;
	
	/**
	 * Created in onViewCreated, so it is null until the view exists, which is why onClick checks
	 * it.
	 */
	private NetworkManager mNetWorkManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceStatey) {
		act = (FindPwdActivity) getActivity();
		// Inflated with a null parent, so layout attributes on the XML root are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_forgetpsw_two, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		// Runs after initView, so by the time a button can be tapped the manager already has its
		// listener.
		initManager();
	}

	private void initView(View rootView) {

		mEditText_rePwd1 = rootView.findViewById(R.id.edt_rePwd1);
		mEditText_rePwd2 = rootView.findViewById(R.id.edt_rePwd2);
		
		rootView.findViewById(R.id.ib_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_next).setOnClickListener(this);
		
	}

	private void initManager() {
		
		mNetWorkManager = new NetworkManager(ReSetPwdFrament.this.getActivity());
		//设置监听
		mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
	}
	
	/**
	 * Only event 2004 is handled: the int overload with result 1 signals success, and the String
	 * overload with result 0 carries the server's failure text; every other event is ignored.
	 */
	private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {

		@Override
		public void onWeatherCallBack(int event, int result, HyWeather area) {
			
		}

		@Override
		public void OnNetworkEventCallBack(int event, int result, int type) {
            //修改密码
			if(event == 2004 && 
					result == 1){
				HyLog.e("修改密码成功");
				mHandlerload.sendEmptyMessage(TOAST_PASSWORD_MODIFY_SUCCESS);
			}
		}

		@Override
		public void OnNetworkEventCallBack(int event, int result, String msg) {
			
			// The failure text is put in a Bundle under KEY_MODIFY_FAIL_MSG so the handler can
			// read it back in TOAST_PASSWORD_MODIFY_FAIL.
			if(event == 2004 &&
					result == 0){
				Message message = new Message();
				message.what = TOAST_PASSWORD_MODIFY_FAIL;
				
				Bundle bundle = new Bundle();
				bundle.putString(KEY_MODIFY_FAIL_MSG, msg);
				message.setData(bundle);
				
				mHandlerload.sendMessage(message);
			}
		}

		@Override
		public void onDataCallBack(int event, int result, Object data) {
			
		}

		@Override
		public void onNetworkDataHandleCallBack(int event, int result) {
			
		}

		public void onServerMsg(int event, int result, NetworkMsgData type) {
			
		}
	};;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			act.back();
			break;

		case R.id.btn_next:
			if (checkInputValue()) {
				// Even after validation passes, nothing is sent unless the manager and username
				// exist; password is non-null here because checkInputValue just set it.
				if(mNetWorkManager != null && username != null && password != null)
				     mNetWorkManager.resetPassword(username, password);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed before checking, so "abc " and "abc" count as equal and pass. Empty
	 * fields are checked first and focus the first empty one; a mismatch then focuses the second
	 * field. There is no length rule on this screen.
	 */
	private boolean checkInputValue() {
		
		password = mEditText_rePwd1.getText().toString().trim();
		repassword = mEditText_rePwd2.getText().toString().trim();
		
		if ("".equals(password) || "".equals(repassword)) {
			if("".equals(password)){
				mEditText_rePwd1.requestFocus();
			}else{
				mEditText_rePwd2.requestFocus();
			}
			// The check only posts a message and returns false; the toast itself appears later,
			// when mHandlerload handles the message.
			mHandlerload.obtainMessage(TOAST_PASSWORD_NULL).sendToTarget();
			return false;
		}

		if (!password.equals(repassword)) {
			mEditText_rePwd2.requestFocus();
			mHandlerload.obtainMessage(TOAST_PASSWORD_INVALID).sendToTarget();
			return false;
		}
		
		return true;

	}

	/**
	 * Turns the message codes into UI actions. Codes 10 and 11 show fixed toasts, 17 moves the
	 * activity to step three, and 18 shows the server text when it is present.
	 */
	Handler mHandlerload = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result;

			switch (msg.what) {
			case TOAST_PASSWORD_NULL:
				ToastUtil.shortShow(act, getString(R.string.toast_password_null));
				break;
			case TOAST_PASSWORD_INVALID:
				ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
				break;
			case TOAST_PASSWORD_MODIFY_SUCCESS:
				//让Activity装载第三个Fragment
				if(act != null)
			        act.gotoStep3();
				break;
				
			case TOAST_PASSWORD_MODIFY_FAIL:
				// Reads back the text stored by the String callback; if the server sent null, no
				// toast is shown.
				result = msg.getData().getString(KEY_MODIFY_FAIL_MSG);
				if(act != null && result != null)
				     ToastUtil.shortShow(act, result);
				break;
				
			default:
				break;
			}

		}
	};

}
