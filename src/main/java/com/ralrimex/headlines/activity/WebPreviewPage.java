/*
 * Shows a web page in a WebView under the shared top bar and adds a bottom bar for sharing it to
 * five social targets. onCreate sets up the views, then reads the intent extras, then reads the
 * logged-in user. The page displayed is the "furl" extra, while shares send the "WebUrl" extra
 * along with the title and content. Each share button needs a logged-in user. Without one it opens
 * the login screen with request code 111, and onActivityResult reads the user again so the next
 * tap can share.
 */
package com.ralrimex.headlines.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.fragment.ShareBottomFragmentBar;
import com.ralrimex.headlines.login.LoginFirstActivity;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.ShareUtil;

public class WebPreviewPage extends ContactBaseActivity {
	private WebView webView;
	private String title;
	private String content;
	private UserBean user;
	/**
	 * Link passed to the share sheet; the WebView instead displays targetUrl, read from a
	 * different extra.
	 */
	private String webUrl;
	private String targetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = inflateContent(R.layout.people_web_preview_layout);
		this.getTopBar().setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
		// Pads the content down by the top bar's height so the page is not drawn under the bar;
		// getTopBarHeight returns 0 when no bar is attached.
		mainView.setPadding(0, getTopBarHeight(), 0, 0);
		initViews();
		// Must come after initViews, because loadIntentData uses webView, which initViews looks
		// up.
		loadIntentData();
		this.invalidateTopBar();
		// Read once here; null means logged out, and each share listener checks it at tap time,
		// not at setup.
		user = ContactsApplication.getInstance().getLoginUser();

	}

	private void loadIntentData() {
		Intent intent = getIntent();
		webUrl = intent.getStringExtra("WebUrl");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		targetUrl = intent.getStringExtra("furl");
		Log.i("mTitle", String.valueOf(title));
		if (title != null) {
			this.getTopBar().setTopBarTitle(title);
		}
		// A missing or empty content extra falls back to the app name, so shares still carry some
		// text.
		if (TextUtils.isEmpty(content)) {
			content = getString(R.string.app_name);
		}
		webView.loadUrl(targetUrl);
		// Returning true after loading the URL into the same view keeps clicked links inside this
		// WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		// LOAD_NO_CACHE makes each load fetch the page from the network instead of reusing cached
		// copies.
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);

		FragmentManager fragmentManager = this.getFragmentManager();
		// Looking up by tag first lets a recreated activity reuse the fragment the FragmentManager
		// restored instead of adding a second one; executePendingTransactions attaches a newly
		// added fragment before its listener is set.
		ShareBottomFragmentBar fragment = (ShareBottomFragmentBar) fragmentManager
				.findFragmentByTag("compose_bottom_fragment_bar");
		if (fragment == null) {
			fragment = new ShareBottomFragmentBar();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.bottom_fragment_bar, fragment,
					"compose_bottom_fragment_bar");
			fragmentTransaction.commit();
			fragmentManager.executePendingTransactions();
		}
		fragment.setShareListener(new ShareBottomFragmentBar.IShareListener() {
			
			@Override
			public void shareWechatMoments() {
				// Request code 111 is the one onActivityResult matches to read the user again
				// after the login screen returns.
				if(user != null){
					Log.i("mTitle", String.valueOf(title));
					ShareUtil.showShare(context,WechatMoments.NAME, title, content, webUrl);
				}else{
					Intent intent = new Intent(WebPreviewPage.this, LoginFirstActivity.class);
					startActivityForResult(intent, 111);
				}
			}
			
			@Override
			public void shareWechat() {
				if(user != null){
					Log.i("mTitle", "shareWechat：" + title);
					ShareUtil.showShare(context,Wechat.NAME, title, content, webUrl);
				}else{
					Intent intent = new Intent(WebPreviewPage.this, LoginFirstActivity.class);
					startActivityForResult(intent, 111);
				}
			}
			
			@Override
			public void shareSinaWeibo() {
				if(user != null){
					Log.i("mTitle", "shareSinaWeibo：" + title);
					// Sina Weibo alone gets the link appended straight onto the text with no
					// separator, e.g. content "News" and webUrl "u" give "Newsu".
					ShareUtil.showShare(context,SinaWeibo.NAME, title, content+webUrl, webUrl);
				}else{
					Intent intent = new Intent(WebPreviewPage.this, LoginFirstActivity.class);
					startActivityForResult(intent, 111);
				}
			}
			
			@Override
			public void shareQZone() {
				if(user != null){
					Log.i("mTitle", "shareQZone:" + title);
					ShareUtil.showShare(context,QZone.NAME, title, content, webUrl);
				}else{
					Intent intent = new Intent(WebPreviewPage.this, LoginFirstActivity.class);
					startActivityForResult(intent, 111);
				}
			}
			
			@Override
			public void shareQQ() {
				if(user != null){
					Log.i("mTitle", "shareQQ:" + title);
					ShareUtil.showShare(context,QQ.NAME, title, content, webUrl);
				}else{
					Intent intent = new Intent(WebPreviewPage.this, LoginFirstActivity.class);
					startActivityForResult(intent, 111);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Reads the login user again whatever the result code, so after a successful login the next
	 * share tap works without reopening the page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 111:
			user = ContactsApplication.getInstance().getLoginUser();
			break;
		default:
			break;
		}
	}
}
