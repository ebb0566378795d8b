/*
 * Handles WeChat client callbacks through the ShareSDK WechatHandlerActivity base class. An
 * app-message request relaunches this app, and a shown message that carries a WXAppExtendObject
 * has its extInfo displayed in a short toast.
 */
package com.oblator.base.feverhealthy.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {


	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 在微信客户端中的聊天页面有“添加工具”，可以将本应用的图标添加到其中
	 * 此后点击图标，下面的代码会被执行。这里仅仅只是打开自己而已。
	 * </p>
	 * 
	 * @param msg 微信请求的数据
	 */
	@Override
    public void onGetMessageFromWXReq(WXMediaMessage msg){
	    // The launch intent for this app's own package opens its launcher entry activity.
	    Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
	    startActivity(iLaunchMyself);	
	}

	/**
	 * 微信发送过来的消息在这里处理
	 * 
	 * @param msg
	 */
	@Override
    public void onShowMessageFromWXReq(WXMediaMessage msg){
		if(msg != null){
			// A null message, or any media type other than WXAppExtendObject, is ignored without
			// feedback.
			if(msg.mediaObject != null && 
					(msg.mediaObject instanceof WXAppExtendObject)){
				WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
				Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
