// Plain stand-in for ShareSDK's WechatHandlerActivity. With no WeChat here, a request comes as
// plain extras: "wx_request" = "get" (WeChat asks the app for a message) or "show" (WeChat shows
// the app's message, whose extInfo is in "ext_info"). The activity dispatches it and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("wx_request");
		if ("get".equals(request)) {
			onGetMessageFromWXReq(new WXMediaMessage());
		} else if ("show".equals(request)) {
			WXMediaMessage msg = new WXMediaMessage();
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = getIntent().getStringExtra("ext_info");
			msg.mediaObject = obj;
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
