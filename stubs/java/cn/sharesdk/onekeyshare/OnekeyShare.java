// Plain stand-in for ShareSDK's OnekeyShare: shares nothing; show() writes what it was given to
// the log (tag "OnekeyShare").
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private String platform, title, text, url, siteUrl, titleUrl, imagePath;
	/**
	 * Here these flags only reach the log line, whereas in ShareSDK silent, dialog mode and
	 * disabled SSO change how the share runs.
	 */
	private boolean silent, dialogMode, ssoDisabled;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "platform=" + platform + " title=" + title + " text=" + text + " url=" + url
				+ " siteUrl=" + siteUrl + " titleUrl=" + titleUrl + " imagePath=" + imagePath
				+ " silent=" + silent + " dialogMode=" + dialogMode + " ssoDisabled=" + ssoDisabled);
	}
}
