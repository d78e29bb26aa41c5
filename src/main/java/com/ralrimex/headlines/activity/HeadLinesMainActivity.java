/*
 * Collects a name, an address and a sex, and posts them to a news service when the generate button
 * is pressed. Each complete item in the reply opens a WebPreviewPage. On resume, stored account
 * details trigger a user query whose result becomes the current user. The top bar menu is rebuilt
 * from whoever is logged in. Both requests wrap a Msg naming a system, a service and a method,
 * encode it with JsonCodec into a "json" field posted as the body, and decode the reply the same
 * way. Code 1 counts as success; otherwise the server's message is shown.
 */
package com.ralrimex.headlines.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.GuidepageActivity;
import com.ralrimex.headlines.login.LoginFirstActivity;
import com.ralrimex.headlines.login.bean.Generation;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.profile.MyProfileDetailMainActivity;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.util.PreferenceUtil;
import com.ralrimex.headlines.util.DeviceUtil;
import com.ralrimex.headlines.util.CommonUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadLinesMainActivity extends ContactBaseActivity {

	private EditText nameInput;
	private EditText addressInput;
	private RadioGroup sexGroup;
	private RadioButton boyRadio;
	private RadioButton girlRadio;
	private Button generationButton;
	/**
	 * 1 for the boy button and 0 for the girl button. It is sent as a string inside Generation.
	 */
	private int sex = 1;
	private AlertDialog exitDialog;
	/**
	 * Login user shown in the menu. It is refreshed from the application on resume, on menu
	 * preparation and when a query fails, and a successful query replaces it.
	 */
	UserBean user = null;

	private RadioGroup.OnCheckedChangeListener sexChangedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.i("i", checkedId + "");
			// Both buttons are also set by hand, so the checked button and sex stay in step.
			switch (checkedId) {
			case R.id.radio_btn_boy: {
				Log.i("sex", "男");
				boyRadio.setChecked(true);
				girlRadio.setChecked(false);
				sex = 1;
			}
				break;
			case R.id.radio_btn_girl: {
				Log.i("sex", "女");
				boyRadio.setChecked(false);
				girlRadio.setChecked(true);
				sex = 0;
			}
				break;
			default:
				break;
			}

		}
	};

	private View.OnClickListener generateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = nameInput.getText().toString();
			String address = addressInput.getText().toString();
			// Both fields are checked before returning, so every empty field shows its error at
			// once.
			if (TextUtils.isEmpty(name)) {
				nameInput.setError("姓名不能为空");
			}
			if (TextUtils.isEmpty(address)) {
				addressInput.setError("地址不能为空");
			}
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
				return;
			}
			Generation generation = new Generation();
			generation.setName(name);
			generation.setLocation(address);
			generation.setSex(String.valueOf(sex));

			// The reply arrives later, through the callback in requestCombinedNews.
			requestCombinedNews(generation);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.checkUpdate();
		Log.i("Device", DeviceUtil.getDeviceInfoJson(this));
		ContactsApplication.getInstance().addActivity(this);
		View view = inflateContent(R.layout.big_mode_activity_main);
		getTopBar().setTopBarTitle(R.string.titile);
		// 对layout进行布局调整，避免被bar遮住
		view.setPadding(0, getTopBarHeight(), 0, 0);
		invalidateTopBar();
		Log.i("Country", getResources().getConfiguration().locale.getCountry());
		// Views are bound after the content layout is inflated, because findViewById searches that
		// layout.
		bindViews();
	}

	private void bindViews() {
		nameInput = (EditText) findViewById(R.id.name);
		addressInput = (EditText) findViewById(R.id.address);
		generationButton = (Button) findViewById(R.id.generation_btn);
		generationButton.setOnClickListener(generateClickListener);
		sexGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
		// The listener is attached before check(), so the initial check runs it and sets sex to 1
		// with the boy button selected.
		sexGroup.setOnCheckedChangeListener(sexChangedListener);
		boyRadio = (RadioButton) findViewById(R.id.radio_btn_boy);
		girlRadio = (RadioButton) findViewById(R.id.radio_btn_girl);
		sexGroup.check(boyRadio.getId());
	}

	@Override
	protected void onStart() {
		// Any stored value other than 1 under the first-install key opens the guide page over this
		// screen.
		if (PreferenceUtil.getInt(CommonUtils.firstInstallationKey) != 1) {
			startActivity(new Intent(this, GuidepageActivity.class));
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = PreferenceUtil.getString("account_username");
		String nationality = PreferenceUtil.getString("Nationality");
		String password = PreferenceUtil.getString("account_password");
		String sessionId = PreferenceUtil.getString(CommonUtils.hostSessionIdKey);
		// A query runs only when a username, nationality and either a password (stored by
		// registration or reset) or a login's session id are stored. Neither is sent.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nationality) && (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(sessionId))) {
			UserBean userBean = new UserBean();
			userBean.setUsername(name);
			userBean.setNationality(nationality);
			queryUser(userBean);
		}
		// Takes the application's login user right away. A query started above replaces it later
		// if it succeeds.
		user = ContactsApplication.getInstance().getLoginUser();
		invalidateTopBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 111 is the request code used when the menu opens LoginFirstActivity. The top bar is
		// rebuilt whatever the result code, so the menu reflects a login made there.
		case 111:
			invalidateTopBar();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts a queryUser message for the stored account to the web server URL and stores the user
	 * in the reply as current. If encoding fails, the error is printed and an empty JSON object is
	 * still posted.
	 */
	private void queryUser(UserBean userBean) {
		JSONObject jsonObj = new JSONObject();
		try {
			Msg msg = new Msg("xxtx_sys", "userWebService", "queryUser");
			msg.getParaList().add(userBean);
			jsonObj.put("json", JsonCodec.encode(msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonObj.toString()));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					try {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject resultObj = new JSONObject(result);
							resultObj = JsonCodec.decode(resultObj);
							// getInt and get throw JSONException when code or datas is absent.
							// That lands in the catch, which falls back to the login user.
							if (resultObj.getInt("code") == 1) {
								if (resultObj.get("datas") != null) {
									JSONArray dataStr = resultObj.getJSONArray("datas");
									// Each element is set as current in turn, so with several
									// users the last one wins.
									for (int i = 0; i < dataStr.length(); i++) {
										UserBean user = new UserBean(dataStr.getJSONObject(i));
										ContactsApplication.getInstance().setCurrentUser(user);
										HeadLinesMainActivity.this.user = user;
									}
									invalidateTopBar();
								}
							} else {
								// A failure reply that has a message shows it as a long toast.
								// Without one, nothing is shown.
								if (!resultObj.isNull("message")) {
									Toast.makeText(HeadLinesMainActivity.this.getApplicationContext(), resultObj.getString("message").toString(), Toast.LENGTH_LONG).show();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						user = ContactsApplication.getInstance().getLoginUser();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the application's login user is kept.
				user = ContactsApplication.getInstance().getLoginUser();
			}
		});
	}

	/**
	 * Posts the form as a combineCEENews message to the post URL. A network failure is ignored,
	 * and a decoding error only prints its stack trace.
	 */
	private void requestCombinedNews(Generation generation) {
		JSONObject jsonObj = new JSONObject();
		try {
			Msg msg = new Msg("xxtx_reg", "ceeNewsWebService", "combineCEENews");
			msg.getParaList().add(generation);
			jsonObj.put("json", JsonCodec.encode(msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonObj.toString()));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUtils.postUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					try {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject resultObj = new JSONObject(result);
							resultObj = JsonCodec.decode(resultObj);
							if (resultObj.getInt("code") == 1) {
								if (resultObj.get("datas") != null) {
									JSONArray dataStr = resultObj.getJSONArray("datas");
									for (int i = 0; i < dataStr.length(); i++) {
										JSONObject childObj = dataStr.getJSONObject(i);
										// Items are logged before the field check, so skipped
										// items still appear in the log.
										Log.i("json", childObj.toString());
										// Only items with all four fields pass, since getString
										// requires each of them. Items missing one are skipped.
										// Each passing item opens its own preview page.
										if (!childObj.isNull("title") && !childObj.isNull("url") && !childObj.isNull("content") && !childObj.isNull("furl")) {
											String title = childObj.getString("title");
											String url = childObj.getString("url");
											String furl = childObj.getString("furl");
											String content = childObj.getString("content");
											// The four values travel as extras under "title",
											// "WebUrl", "content" and "furl"; the url goes under
											// "WebUrl".
											Intent intent = new Intent(HeadLinesMainActivity.this, WebPreviewPage.class);
											intent.putExtra("title", title);
											intent.putExtra("WebUrl", url);
											intent.putExtra("content", content);
											intent.putExtra("furl", furl);
											startActivity(intent);
										}

									}
								}
							} else {
								if (!resultObj.isNull("message")) {
									Toast.makeText(HeadLinesMainActivity.this.getApplicationContext(), resultObj.getString("message").toString(), Toast.LENGTH_LONG).show();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void onPrepareTopMenu(Menu menu) {
		// The menu depends on the application's login user. With no user, a single always-shown
		// more action opens login. With a user, there are profile and sign-out entries.
		user = ContactsApplication.getInstance().getLoginUser();
		if (user == null) {
			// String resource ids double as item ids here, and onTopMenuItemClick switches on
			// those ids.
			menu.add(0, R.string.action_mode_item_more, 1, R.string.action_mode_item_more).setIcon(R.drawable.topbar_ic_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(1, R.string.userinfo, 1, R.string.userinfo);
			menu.add(2, R.string.exitcurrentid, 1, R.string.exitcurrentid);
		}
	}

	@Override
	public boolean onTopMenuItemClick(MenuItem item, MenuItem item1) {
		if (item != null) {
			switch (item.getItemId()) {
			case R.string.action_mode_item_more: {
				// Request code 111 brings control back to onActivityResult, which refreshes the
				// top bar.
				startActivityForResult(new Intent(this, LoginFirstActivity.class), 111);
				break;
			}
			case R.string.exitcurrentid: {
				// show() comes before the window setup because AlertDialog installs its own layout
				// when shown. Setting the content view afterwards replaces it with the exit
				// layout.
				exitDialog = new AlertDialog.Builder(HeadLinesMainActivity.this).create();
				exitDialog.show();
				exitDialog.getWindow().setGravity(Gravity.CENTER);
				exitDialog.setCanceledOnTouchOutside(false);
				exitDialog.getWindow().setContentView(R.layout.exit_dialog_item);
				exitDialog.getWindow().findViewById(R.id.dialog_backtohome_btn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog. Touches outside it are ignored because of
						// the setting above.
						exitDialog.dismiss();
					}
				});
				// 确认按钮：清除密码并退出
				exitDialog.getWindow().findViewById(R.id.dialog_exit_yes).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The password is cleared here and the session id by logout(). onResume
						// needs one of them, so no user query runs afterwards.
						PreferenceUtil.remove("account_password");
						ContactsApplication.getInstance().logout();
						HeadLinesMainActivity.this.finish();
					}
				});
				break;
			}
			case R.string.userinfo:
				Intent intent = new Intent(this, MyProfileDetailMainActivity.class);
				// The current user and this app's package name go to the profile screen as extras.
				intent.putExtra("user_bean", user);
				intent.putExtra("package_name", "com.ralrimex.headlines");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		// Every item counts as handled, including unknown ids and a null item.
		return true;
	}
}
