// Plain stand-in for the WeChat app-extend message object: only its extInfo.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
