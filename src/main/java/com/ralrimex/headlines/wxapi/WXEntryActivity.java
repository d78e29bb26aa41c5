/*
 * Handles requests from WeChat through the ShareSDK handler activity. A request for an app message
 * opens this app's launch intent. A show-message request carrying app-extend content shows its
 * extInfo in a short toast.
 */
package com.ralrimex.headlines.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message，此处仅打开本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	/**
	 * 处理微信向第三方应用发起的消息，显示其中的应用自定义信息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// A null message or any other media type is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject myObj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, myObj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
