/*
 * Handles the password step of registration in a RegistActivity: the user enters an email and the
 * password twice, then taps Finish. checkInputValue validates the fields and reports problems
 * through Handlerload, reusing ReSetPwdFrament's message codes. When the input is valid, setPin is
 * called with the email as username and a modal waiting dialog opens. The network callback answers
 * only event 2005 and posts success or failure to Handlerload. The handler then switches the
 * dialog to a hook mark, which closes the dialog and finishes the activity once drawn, or to an
 * error mark with the server message, which closes only the dialog.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.RegistActivity;
import com.oblator.base.feverhealthy.ui.widget.DrawErrorView;
import com.oblator.base.feverhealthy.ui.widget.DrawHookView;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.regex.Pattern;

/**
 * 设置密码页面
 *
 */
public class SetPwdFrament extends Fragment {
	
	/**
	 * Must be a RegistActivity; it is assigned before initManager, which skips creating the
	 * manager when act is null.
	 */
	private RegistActivity act;
	
	private String password;
	private String repassword;
	/**
	 * Filled from the trimmed email field by checkInputValue and sent to setPin as the account
	 * name.
	 */
	public String username;

	//注册失败回调消息关键字
	private static final String KEY_REGISTERED_FAIL_MSG = "registered_fail";
	//Toast提示
	private static final int TOAST_REGISTERED_FAIL = 501;
	private static final int TOAST_REGISTERED_SUCCESS = 502;
	
	private View rootView;
	
	private EditText edt_email;
	private EditText edt_pwd1;
	private EditText edt_pwd2;
	
	
	private NetworkManager mNetWorkManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceStatey) {
		rootView = inflater.inflate(R.layout.fragment_regist_pwd, null);
		act = (RegistActivity) getActivity();
		initView();
		setListener();
		
		// Must follow the assignment of act, because initManager does nothing while act is null.
		initManager();
		
		return rootView;
	}
	
	private void initView() {

		edt_email = rootView.findViewById(R.id.edt_email);
		edt_pwd1 = rootView.findViewById(R.id.edt_pwp1);
		edt_pwd2 = rootView.findViewById(R.id.edt_pwp2);

	}

	private void setListener() {
		rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                act.back();
            }
        });
		
		rootView.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation failures return here without a request or dialog; the toast follows
				// through Handlerload.
				if(checkInputValue()){
					//注册用户
					mNetWorkManager.setPin(username, password, NetworkManager.typeDefault);
					//提示等待页面
					showRegisterDialog();
				}
			}
		});
		
	}
	

	/**
	 * Set only inside showRegisterDialog, so regesitError and regesitSuccess rely on the dialog
	 * having been shown first; each new dialog overwrites them.
	 */
	private TextView text_tip_title;
	private TextView text_tip_content;
	private DrawErrorView drErrorView;
	private DrawHookView drHootView;
	private ImageView imageView_refresh;
	/**
	 * 显示注册过程等待页面
	 */
	private void showRegisterDialog(){
		 // The dialog cannot be dismissed by touching outside it; it closes only from the
		 // draw-complete listeners below.
		 final Dialog ad = new AlertDialog.Builder(act).create();
		 ad.setCanceledOnTouchOutside(false);
		 if(ad.isShowing() == false){
		 //必须在show()方法之后
		 ad.show();
		   View view = LayoutInflater.from(act).inflate(R.layout.layout_regesit_dialog,null);
		   ad.getWindow().setContentView(view);
		   // Fixes the dialog at 320 by 200 dp, converted to pixels for the device density.
		   ad.getWindow().setLayout(DensityUtil.dip2px(act,320), DensityUtil.dip2px(act,200));
		    drErrorView = view.findViewById(R.id.iv_error_icon);
		    drHootView = view.findViewById(R.id.iv_hook_icon);
		 imageView_refresh = view.findViewById(R.id.imageView_refresh);
		 text_tip_title = view.findViewById(R.id.regesit_tip_title);
		 text_tip_content = view.findViewById(R.id.regesit_tip_content);
		 
		 Animation loadAnimation = AnimationUtils.loadAnimation(act, R.anim.matta_0);
		 //匀速动画插值器
		 loadAnimation.setInterpolator(new LinearInterpolator());
		 imageView_refresh.startAnimation(loadAnimation);
		 
		 // After the error mark finishes drawing, only the dialog closes, so the user stays on the
		 // form and can retry.
		 drErrorView.setOnDrawCompleteListenter(new DrawErrorView.onDrawCompleteListenter() {
			
			@Override
			public void onDrawComplete() {
				ad.dismiss();
			}
		  });
		 
		 // After the hook finishes drawing, the dialog closes and the whole registration activity
		 // finishes.
		 drHootView.setOnDrawCompleteListenter(new DrawHookView.onDrawCompleteListenter() {
			
			@Override
			public void onDrawComplete() {
				ad.dismiss();
				act.finish();
			}
		  });
		 }
	}
	
	/**
	 * 注册失败显示
	 */
	private void regesitError(String msg){
		// Stops and hides the refresh image, hides the hook, and shows the error view and the
		// server message under the error title.
		text_tip_title.setText(R.string.regist_error);
		text_tip_content.setVisibility(View.VISIBLE);
		imageView_refresh.clearAnimation();
		imageView_refresh.setVisibility(View.GONE);
		drHootView.setVisibility(View.GONE);
		drErrorView.setVisibility(View.VISIBLE);
		text_tip_content.setText(msg);
	}
	
	/**
	 * 注册成功
	 */
	private void regesitSuccess(){
		// Stops and hides the refresh image and shows the hook view; the tip content text is left
		// as it was.
		text_tip_title.setText(R.string.regist_success);
		imageView_refresh.clearAnimation();
		imageView_refresh.setVisibility(View.GONE);
		drHootView.setVisibility(View.VISIBLE);
	}


	private boolean checkInputValue() {

		username = edt_email.getText().toString().trim();
		password = edt_pwd1.getText().toString().trim();
		repassword = edt_pwd2.getText().toString().trim();
		
		Message message = new Message();
		
		if ("".equals(username) || !isEmail(username)) {
			//邮箱格式错误
			message.what = ReSetPwdFrament.TOAST_EMAIL_ERROW;
			if("".equals(username))
				//用户名为空
				message.what = ReSetPwdFrament.TOAST_USERNAME_NULL;
			edt_email.requestFocus();
			Handlerload.sendMessage(message);
			return false;
		}

		// The confirm field only counts as empty when it is shown; a blank first field always
		// fails here.
		if (TextUtils.isEmpty(password) || (edt_pwd2.isShown() && "".equals(repassword))) {
			//密码为空
			message.what = ReSetPwdFrament.TOAST_PASSWORD_NULL;
			if(TextUtils.isEmpty(password)){
				edt_pwd1.requestFocus();
				}
			else{
				edt_pwd2.requestFocus();
			}
			Handlerload.sendMessage(message);
			return false;
		}

		if (!password.equals(repassword)) {
			//两次密码不一致
			message.what = ReSetPwdFrament.TOAST_PASSWORD_INVALID;
			edt_pwd2.requestFocus();
			Handlerload.sendMessage(message);
			return false;
		}
		
		// The length is measured after trimming, so surrounding spaces do not count toward the six
		// characters.
		if(password.length() < 6){
			//密码长度不足
			message.what = ReSetPwdFrament.TOAST_PASSWORD_LENGTH_ERROR;
			edt_pwd1.requestFocus();
			Handlerload.sendMessage(message);
			return false;
		}

		return true;

	}

	/**
	 * Reuses ReSetPwdFrament's codes 9, 10, 11, 12 and 15 for validation toasts, and uses its own
	 * 501 and 502 for network results.
	 */
	Handler Handlerload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;

			switch (msg.what) {
			case ReSetPwdFrament.TOAST_USERNAME_NULL:
				ToastUtil.shortShow(act, getString(R.string.toast_username_null));
				break;
				
			case ReSetPwdFrament.TOAST_PASSWORD_NULL:
				ToastUtil.shortShow(act, getString(R.string.toast_password_null));
				break;
				
			case ReSetPwdFrament.TOAST_PASSWORD_INVALID:
				ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
				break;
				
			case ReSetPwdFrament.TOAST_PASSWORD_LENGTH_ERROR:
				ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
				break;
			case ReSetPwdFrament.TOAST_EMAIL_ERROW:
				ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
				break;
			case TOAST_REGISTERED_FAIL:
				HyLog.e("注册失败");
				result = msg.getData().getString(KEY_REGISTERED_FAIL_MSG);
				// With a null result or no activity, neither the toast nor the error UI appears,
				// and the dialog keeps its spinner.
				if(act != null && result != null){
				     ToastUtil.shortShow(act, result);
				     //注册失败UI显示
				     regesitError(result);
				}
					break;
			case TOAST_REGISTERED_SUCCESS:
				HyLog.e("注册成功");
				if(act != null){
				     ToastUtil.shortShow(act, act.getString(R.string.regist_success));
				     
				     //注册成功UI显示
				     regesitSuccess();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 验证邮箱格式是否正确
	 */
	public boolean isEmail(String str){   
	        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
	        return Pattern.compile(regex).matcher(str).matches();  
	} 
    
	
	/**
	 * Leaves mNetWorkManager null when the fragment has no activity yet.
	 */
	private void initManager() {
		if(act != null){
	       mNetWorkManager = new NetworkManager(SetPwdFrament.this.getActivity());
			//设置监听
		   mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
		}
		
	}
	
	private NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {

		@Override
		public void onWeatherCallBack(int event, int result, HyWeather area) {
			
		}

		@Override
		public void OnNetworkEventCallBack(int event, int result, int type) {
			HyLog.e("mOnNetWorkManagerCallBackListener event = "+event+",result = "+result);
            //注册账户
			if(event == 2005 && 
					result == 1){
				Handlerload.sendEmptyMessage(TOAST_REGISTERED_SUCCESS);
	
			}
		}

		@Override
		public void OnNetworkEventCallBack(int event, int result, String msg) {
			HyLog.e("mOnNetWorkManagerCallBackListener msg = "+msg+",event = "+event+",NETWORK_EVENT_REGISTER_ACCOUNT = 2005");
			// Result 0 on the String overload carries the server's failure text, which is bundled
			// for TOAST_REGISTERED_FAIL.
			if(event == 2005 &&
					result == 0){
				Message message = new Message();
				message.what = TOAST_REGISTERED_FAIL;
			
				Bundle bundle = new Bundle();
				bundle.putString(KEY_REGISTERED_FAIL_MSG, msg);
				message.setData(bundle);
				
				Handlerload.sendMessage(message);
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
	};

}
