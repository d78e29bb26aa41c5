/*
 * Drives a sign-in screen that accepts a phone number and password, or a WeChat, QQ or Weibo
 * sign-in through ShareSDK. Password login wraps a UserBean in a Msg, encodes it with JsonCodec
 * and posts it as the "json" field to the web server. A decoded reply with code 1 stores the
 * returned user and session id, then finishes with result 111. Third-party sign-ins register this
 * activity as the platform listener, whose callbacks post messages to resultHandler; there the
 * profile is mapped into a UserBean before the same result and finish. Most failure paths remove
 * the stored username, password and session id.
 */
package com.ralrimex.headlines.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.view.TextImage;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.util.PhoneInfoUtil;
import com.ralrimex.headlines.util.PreferenceUtil;
import com.ralrimex.headlines.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the ShareSDK PlatformActionListener, so each of the three platform login
 * methods routes its callbacks to onComplete, onError and onCancel below.
 */
public class LoginFirstActivity extends ContactBaseActivity implements PlatformActionListener{
	 
	private TextImage topBarRegisterView;
	private ImageButton topBarExitButton;
	private TextView topBarTitleView;
	private ImageButton  weixinButton;
	private ImageButton qqButton;
	private ImageButton weiboButton;
	private Button loginButton;
	private TextView forgotPasswordView;
	private Button registerButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText nationalityEdit;
	private ImageView passwordToggleView;
	/**
	 * True while the password is shown as plain text; it is flipped only after the transformation
	 * method has been swapped.
	 */
	private boolean passwordVisible = false;
	/**
	 * Dialing code without the leading plus sign. It is shown as "+" plus this value, replaced
	 * from the picker result in onActivityResult, and saved under the "Nationality" key.
	 */
	private String countryCode = "86";
	private ImageView clearTextView;
	private TextView passwordLabelView;
	private RelativeLayout passwordLayout;
	private RelativeLayout usernameLayout;  
	/**
	 * Filled from the "loginToLoginFirst" intent extra in onCreate; stays null when the extra is
	 * absent.
	 */
	public String sourceTag = null;
	public UserBean currentUser = null;
	/**
	 * Set to 1 by the username watcher on any edit, including the prefill done in initViews.
	 */
	private int usernameChanged = 0;
	/**
	 * Device phone number used to prefill the username field, cut to its last 11 characters when
	 * longer.
	 */
	private String phoneNumber = "";
	private static final String TAG2 = LoginFirstActivity.class.getName();
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before any getPlatform call in the login methods; it is
		// stopped again in onDestroy.
		ShareSDK.initSDK(this);;
		ContactsApplication.getInstance().addActivity(this);
		// Top padding equal to the top bar height keeps the content below the custom top bar.
		inflateContent(R.layout.people_login_first_layout).setPadding(0,getTopBarHeight(),0,0);
		sourceTag = this.getIntent().getStringExtra("loginToLoginFirst");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent because it is handed to the top bar as its
		// custom view further down.
		View headLayout = inflater.inflate(R.layout.login_top_layout, null);
		
		topBarExitButton = (ImageButton)headLayout.findViewById(R.id.topbar_batch_exit);
		topBarExitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				finish();
			}
		});
		topBarRegisterView = (TextImage)headLayout.findViewById(R.id.topbar_batch_op);
		topBarRegisterView.setText(getString(R.string.people_xiangxin_register));
		// The register entry is set up with a label and click target but starts invisible;
		// registration stays reachable through the register button.
		topBarRegisterView.setVisibility(View.INVISIBLE);
		topBarRegisterView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginFirstActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		topBarTitleView = (TextView)headLayout.findViewById(R.id.topbar_title_panel);
		topBarTitleView.setText(R.string.people_xiangxin_login);
		
		// Switches the top bar to its custom style and installs the inflated header, which holds
		// the exit button, register entry and title.
		getTopBar().setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
		getTopBar().setTopBarCustomView(headLayout);
		initViews();
	}
	
	/**
	 * Binds the form views and listeners. The focus listeners use passwordLabelView,
	 * passwordLayout and usernameLayout, which are assigned near the end of this method, so those
	 * fields must be set before any focus change is delivered.
	 */
	private void initViews() {

		loginButton = (Button) findViewById(R.id.login_first_btn);
		loginButton.setOnClickListener(buttonClickListener);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(buttonClickListener);
		forgotPasswordView = (TextView) findViewById(R.id.login_first_question);
		forgotPasswordView.setOnClickListener(buttonClickListener);
		nationalityEdit = (EditText) findViewById(R.id.login_nationality);
		nationalityEdit.setOnClickListener(buttonClickListener);
		nationalityEdit.setText("+" + countryCode);
		usernameEdit = (EditText) findViewById(R.id.user_first_name);
		usernameEdit.setOnClickListener(buttonClickListener);
		weixinButton = (ImageButton) findViewById(R.id.login_weixin_btn);
		weixinButton.setOnClickListener(buttonClickListener);
		qqButton = (ImageButton) findViewById(R.id.login_qq_btn);
		qqButton.setOnClickListener(buttonClickListener);
		weiboButton = (ImageButton) findViewById(R.id.login_weibo_btn);
		weiboButton.setOnClickListener(buttonClickListener);
		
		// Prefill with the last 11 digits of the device's phone number
		phoneNumber = PhoneInfoUtil.getPhoneNumber(LoginFirstActivity.this);
		// Example: a 14-character value such as "+8612345678901" keeps only "12345678901". Values
		// of 11 characters or fewer are used unchanged.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 11) {
			phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
		}
		usernameEdit.setText(phoneNumber);

		usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				// This listener and the one on the password field mirror each other: the focused
				// row gets the pressed backgrounds and the other row the plain ones.
				if (hasfocus) {
					usernameLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					nationalityEdit.setBackgroundResource(R.drawable.login_edit_line_press);
					passwordLabelView.setBackgroundResource(R.drawable.login_edit_line);
					passwordLayout.setBackgroundResource(R.drawable.login_edit_bg);
				} else {
					passwordLabelView.setBackgroundResource(R.drawable.login_edit_line_press);
					passwordLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					usernameLayout.setBackgroundResource(R.drawable.login_edit_bg);
					nationalityEdit.setBackgroundResource(R.drawable.login_edit_line);
				}
			}
		});

		passwordEdit = (EditText) findViewById(R.id.user_pass);
		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				if (hasfocus) {
					passwordLabelView.setBackgroundResource(R.drawable.login_edit_line_press);
					passwordLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					usernameLayout.setBackgroundResource(R.drawable.login_edit_bg);
					nationalityEdit.setBackgroundResource(R.drawable.login_edit_line);
				} else {

					usernameLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					nationalityEdit.setBackgroundResource(R.drawable.login_edit_line_press);
					passwordLabelView.setBackgroundResource(R.drawable.login_edit_line);
					passwordLayout.setBackgroundResource(R.drawable.login_edit_bg);
				}
			}
		});

		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				usernameChanged = 1;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordToggleView = (ImageView) findViewById(R.id.pass_validate_iv);
		passwordToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swapping to HideReturnsTransformationMethod shows the text; swapping back to
				// PasswordTransformationMethod masks it. The selected state of the icon records
				// which mode is active.
				if (!passwordVisible) {
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordToggleView.setSelected(true);
				} else {
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordToggleView.setSelected(false);
				}
				passwordVisible = !passwordVisible;
				// Requests a redraw so the new transformation takes effect at once.
				passwordEdit.postInvalidate();
			}
		});

		passwordLayout = (RelativeLayout) findViewById(R.id.user_pass_layout);
		// Initial backgrounds, shown until the first focus change replaces them with the
		// login_edit drawables.
		passwordLayout.setBackgroundResource(R.drawable.people_enrollment);
		usernameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
		usernameLayout.setBackgroundResource(R.drawable.bottombar_background);
		passwordLabelView = (TextView) findViewById(R.id.user_pass_tv);
		passwordLabelView.setBackgroundResource(R.drawable.people_enrollment);
		clearTextView = (ImageView) findViewById(R.id.clean_text_iv);
		clearTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usernameEdit.setText("");
			}
		});

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Masks the password again on resume unless the toggle icon is selected, so the mask
		// matches the icon state.
		if(!passwordToggleView.isSelected()){
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
        // Stops the SDK started in onCreate and closes any progress dialog opened by doLogin or
        // resultHandler before the activity goes away.
        ShareSDK.stopSDK(this);
        this.dismissProgress();
        super.onDestroy();
    }
	
	/**
	 * Starts an asynchronous login: it shows progress, sends the request, and lets the xUtils
	 * callback handle the reply on success or failure. The username is saved to preferences before
	 * the reply arrives, and each failure branch below removes it again.
	 */
	private void doLogin() {
		this.showProgress("", getString(R.string.people_in_the_login));
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if( !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
			UserBean account = new UserBean();
			account.setUsername(username);
			account.setPassword(password);
			PreferenceUtil.put("account_username", username);
			JSONObject paraobj = new JSONObject();
			try {
				// The three strings identify the remote service call; the account is the only
				// entry in the parameter list.
				Msg msg = new Msg("xxtx_reg", "loginWebService", "login");
				msg.getParaList().add(account);
				paraobj.put("json", JsonCodec.encode(msg));
				
			} catch (JSONException e2) {
				PreferenceUtil.remove("account_username");
				PreferenceUtil.remove("account_password");
				PreferenceUtil.remove(CommonUtils.hostSessionIdKey);
				e2.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			RequestParams rp = new RequestParams();
		    try {
				// The request body is the text of paraobj, a JSON object whose "json" field holds
				// the encoded Msg.
				rp.setBodyEntity(new StringEntity(paraobj.toString()));
			} catch (UnsupportedEncodingException e1) {
				 
				e1.printStackTrace();
			}
		    http.send(HttpMethod.POST,CommonUtils.webServerPostUrl, rp,new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if( responseInfo != null){
		            	dismissProgress();
		                try {
		                	String requestResult = responseInfo.result;
		                	// The raw reply is parsed and then passed through JsonCodec.decode
		                	// before "code" and "datas" are read.
		                	JSONObject obj = JsonCodec.decode(new JSONObject(requestResult));
		                	
		                	// Only code 1 counts as success. Any other code shows the server's
		                	// "message" when present and clears the stored credentials.
		                	if(obj.getInt("code") == 1){
		                		if(obj.get("datas") != null){
		                			JSONArray datas = obj.getJSONArray("datas");
									// Each element of datas becomes the current user and
									// overwrites the stored session id, so with several entries
									// the last one wins. finish only schedules closing, so the
									// loop still runs to the end.
									for (int i = 0; i < datas.length(); i++) {
									JSONObject json = datas.getJSONObject(i);
									UserBean userBean = new UserBean(json);
									ContactsApplication.getInstance().setCurrentUser(userBean);
									PreferenceUtil.put(CommonUtils.hostSessionIdKey, userBean.getSessionid());
									
									// Result code 111 is also used by the third-party path in
									// resultHandler, so the caller sees the same code for both
									// login paths.
									setResult(111);
									finish();
									}
		                		}
		                		
		                	}else{
		                		if (!obj.isNull("message")) {
									Toast.makeText(getApplicationContext(), obj.getString("message").toString(), Toast.LENGTH_LONG).show();
								}
	                			PreferenceUtil.remove("account_username");
								PreferenceUtil.remove("account_password");
								PreferenceUtil.remove(CommonUtils.hostSessionIdKey);
		                		dismissProgress();
		                	}
		                } catch (JSONException e) {
		                	e.printStackTrace();
		                	// A reply that cannot be parsed is reported with the same
		                	// network-settings message used in onFailure.
		                	Toast.makeText(LoginFirstActivity.this, getString(R.string.people_network_settings), Toast.LENGTH_LONG).show();
		                	PreferenceUtil.remove("account_username");
		                	PreferenceUtil.remove("account_password");
		                	PreferenceUtil.remove(CommonUtils.hostSessionIdKey);
		                }
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissProgress();
					PreferenceUtil.remove("account_username");
					PreferenceUtil.remove("account_password");
					PreferenceUtil.remove(CommonUtils.hostSessionIdKey);
					Toast.makeText(LoginFirstActivity.this, getString(R.string.people_network_settings), Toast.LENGTH_LONG).show();
				}
			});
		}else{
		 
			PreferenceUtil.remove("account_username");
			PreferenceUtil.remove("account_password");
			PreferenceUtil.remove(CommonUtils.hostSessionIdKey);
		}
	}
	
	/**
	 * A single listener for the form controls, which dispatches on the clicked view's id.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case  R.id.login_first_btn : {
				
				// Repeats the empty-field check that doLogin performs, but here it shows a toast
				// instead of silently clearing preferences.
				if(TextUtils.isEmpty(usernameEdit.getText().toString() )|| TextUtils.isEmpty(passwordEdit.getText().toString()) ){
					Toast.makeText(ContactsApplication.getAppContext(), getResources().getString(R.string.people_account_pass_null),
		                       Toast.LENGTH_SHORT).show();
				}else{
				doLogin();
				// The country code is saved right after the request is sent, whether or not the
				// login later succeeds.
				PreferenceUtil.put("Nationality",countryCode);
				hideKeyboard(view);
				}
			}
				break;
			case R.id.register : {
				Intent intent = new Intent();
				intent.setClass(LoginFirstActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.login_first_question : {
				// The forgot-password screen receives the current country code and any typed
				// username as extras.
				Intent intent = new Intent(LoginFirstActivity.this,ToFindPasswordActivity.class);
				if (!TextUtils.isEmpty(countryCode)) {
					intent.putExtra("naotionacode", countryCode);
					PreferenceUtil.put("Nationality",countryCode);
				}
				if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
					intent.putExtra("username", usernameEdit.getText().toString());
				}
				
				startActivity(intent);
			}
				break;
				
			case R.id.login_nationality : 
				// The code picked there comes back through onActivityResult, which acts only when
				// both the request code and the result code are 1001.
				CountryCodenActivity.start(LoginFirstActivity.this);
				break;
				
				
				
				// 第三方登陆
			case R.id.login_weixin_btn : {
				loginWithWechat();
				
				
			}
				break;
			case R.id.login_qq_btn : {
				loginWithQQ();
			}
				break;
			case R.id.login_weibo_btn :
				loginWithWeibo();	
				break;
				default :
					break;
			}
			// Handles the password toggle id, also moving the cursor to the end of the text. The
			// toggle listener set in initViews does not move the cursor.
			switch (view.getId()) {
			case R.id.pass_validate_iv:
					if (!passwordVisible) {
						passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						passwordToggleView.setSelected(true);
					} else {
						passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passwordToggleView.setSelected(false);
					}
					passwordEdit.setSelection(passwordEdit.getText().toString().length());
					passwordVisible = !passwordVisible;
					passwordEdit.postInvalidate();
					
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Drops the last two characters of the picked phone code, so "12345" becomes "123". A
		// missing code or an empty phone code keeps the previous value, which is still redisplayed
		// and saved.
		if(requestCode == 1001 && resultCode == 1001){
			CountyCode code = (CountyCode) data.getSerializableExtra("code");
			if(code != null && !TextUtils.isEmpty(code.getPhoneCode())){
           	 String phonecode = code.getPhoneCode();
           	countryCode = phonecode.substring(0, phonecode.length() -2);
           	
            }
			nationalityEdit.setText("+" + countryCode);
			PreferenceUtil.put("Nationality", countryCode);
		}
	}
	
	 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the application is notified through handleLoginBack and the
		// screen is closed, and the event does not reach the default handler.
		if(keyCode ==  KeyEvent.KEYCODE_BACK){
			ContactsApplication.getInstance().handleLoginBack();
			finish();
			return true;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 第三方登录
	
	private Handler resultHandler = new Handler() {
        // Runs on the thread that created the activity, the main thread, so the toasts and the
        // dialog are safe to show here. what 2 means cancel, 3 means error, and 4 means complete,
        // with msg.obj holding the platform name and the profile map.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2: {
                Toast.makeText(getApplicationContext(), R.string.auth_cancel,Toast.LENGTH_SHORT).show();
            } break;
            case 3: {
                Toast.makeText(getApplicationContext(), R.string.auth_error,Toast.LENGTH_SHORT).show();
            } break;
            case 4: {
           		 
                   Toast.makeText(getApplicationContext(), R.string.auth_complete, Toast.LENGTH_SHORT).show();
                   showProgress("", getString(R.string.auth_complete));
                   Object[] objs = (Object[]) msg.obj;
                   String platName = (String) objs[0];
                   Log.i(platName, "platName-->" + platName);
                   Platform platform = ShareSDK.getPlatform(platName);
                   HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                   Log.i(platName, "res-->" + res);
                   // uid starts from the platform's stored user id. If that id is empty, the
                   // platform branch below is skipped and the name, photo, sex and address stay
                   // empty strings.
                   String uid = platform.getDb().getUserId();
                   String byname = "";
                   String photo = "";
                   String sex = "";
                   String address = "";
                  if (platName.equalsIgnoreCase(QZone.NAME)) {
                        if (TextUtils.isEmpty(platform.getDb().getUserId())) {
                        	 
                        } else {
                        	PreferenceUtil.put(CommonUtils.qqLoginIdKey, platform.getDb().getUserId());
                            uid = platform.getDb().getUserId();
                      	   byname = (String) res.get("nickname");
                     	   photo = (String) res.get("figureurl_qq_2");
                     	   
                     	   sex = (String) res.get("gender");
                     	   // The QQ address is the province and city joined with a comma. The
                     	   // WeChat branch joins them with no separator, and Weibo uses a single
                     	   // location field.
                     	   address = (String) res.get("province")+","+(String) res.get("city");
                        }
                    } 
                  else if (platName.equalsIgnoreCase(Wechat.NAME)) {
                	         if(TextUtils.isEmpty(platform.getDb().getUserId())){
                	        	 
                	         }else{
                	        	 //微信登录成功
	                 	        PreferenceUtil.put(CommonUtils.weChatLoginKey, platform.getDb().getUserId());
	                 	        uid = platform.getDb().getUserId();
	                 		    byname = (String) res.get("nickname");
	                		    photo = (String) res.get("headimgurl");
	                		    Integer sexint = (Integer) res.get("sex");
	                		    // A sex value of 1 maps to the first label and any other value to
	                		    // the second. A missing value throws when it is unboxed.
	                		    sex = sexint.intValue() ==1 ? "男" :"女";
	                		    address = (String) res.get("province") + (String) res.get("city");
                	         }
                   } else if (platName.equalsIgnoreCase(SinaWeibo.NAME)) {
                        if (TextUtils.isEmpty(platform.getDb().getUserId())) {
                          
                        } else {
                           //新浪微博登录成功
                        	PreferenceUtil.put(CommonUtils.sinaWbLoginKey, platform.getDb().getUserId());
                        	uid = platform.getDb().getUserId();
                            byname = (String) res.get("name");
                        	photo = (String) res.get("avatar_large");
                        	String msex = (String) res.get("gender");
                        	// A gender of "m", in any case, maps to the first label, and anything
                        	// else maps to the second.
                        	sex = msex.equalsIgnoreCase("m") ? "男" :"女";
                        	address = (String) res.get("location");
                            
                        }
                    }
                  UserBean userBean = new UserBean();
                  userBean.setUsername(uid);
                  userBean.setByname(byname);
                  userBean.setPhoto(photo);
                  userBean.setSex(sex);
                  userBean.setAddress(address);
                  
                  ContactsApplication.getInstance().setCurrentUser(userBean);
                  // Posting defers setResult(111) and finish until the current message has been
                  // handled.
                  resultHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          setResult(111);
                          finish();
                      }
                  });
            } break;
            }
        }
    };	
     
	/**
	 * Clears any valid stored account first, so each attempt authorizes again. showUser(null) then
	 * asks for the signed-in user's profile, which arrives in onComplete with ACTION_USER_INFOR.
	 * Exceptions are only printed.
	 */
	public void loginWithWechat() {
		try {
               Platform platform = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
               if (platform != null) {
                   if (platform.isValid()) {
                       platform.removeAccount(); 
                       platform.setPlatformActionListener(this);
                       platform.authorize();
                       platform.showUser(null);
                   } else {
                        platform.setPlatformActionListener(this); 
        		    	 platform.authorize(); 
        		    	 platform.showUser(null);
                   }
               }
        } catch (Exception e) {
          System.out.println(e);
        }
	}

	
	
	/**
	 * Unlike the WeChat path, this calls showUser without an explicit authorize, and it dismisses
	 * progress right away rather than when the profile arrives.
	 */
	public void loginWithQQ() {
		try {
            Platform platform = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME);
            if (platform != null) {
                if (platform.isValid()) {
                	platform.removeAccount();
                	platform.setPlatformActionListener(this);
                	platform.showUser(null);
                	this.dismissProgress();
                } else {
                	platform.setPlatformActionListener(this);
                	platform.showUser(null);
                	this.dismissProgress();
                }
            }
		} catch (Exception e) {
	      System.out.println(e);
		}
	}
	
	/**
	 * Follows the same pattern as loginWithQQ, but does not dismiss the progress dialog.
	 */
	public void loginWithWeibo() {
		try {
			Platform  platform = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
        if (platform != null) {
            if (platform.isValid()) {
            	platform.removeAccount();
            	platform.setPlatformActionListener(this);
            	platform.showUser(null);
               
            } else {
            	platform.setPlatformActionListener(this);
            	platform.showUser(null);
            }
        }
		} catch (Exception e) {
		      System.out.println(e);
		}
	}
	
	//验证成功回调
    @Override
    public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
        // Only the user-info action is forwarded. The name and profile map are packed as an Object
        // array for case 4 of resultHandler, so the UI work runs on the main thread.
        if (action == Platform.ACTION_USER_INFOR) {
        	
            Message msg = new Message();
            msg.what = 4;
            msg.obj = new Object[] {platform.getName(), res};
            resultHandler.sendMessage(msg);
            
        }
    }
 
    
    //验证失败回调
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            // Only a user-info failure shows a toast, but the stack trace is printed for any
            // action.
            resultHandler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }
 
    
    
  //验证取消回调
    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled user-info request leads to the cancel toast in case 2; other actions are
        // ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            resultHandler.sendEmptyMessage(2);
        }
    }
	
	

}
