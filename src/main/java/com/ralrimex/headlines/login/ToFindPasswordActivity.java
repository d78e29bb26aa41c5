/*
 * Collects a country calling code and a user number for password recovery, then hands them to
 * ValidateActivity as a UserBean. onCreate builds a custom top bar whose confirm button calls the
 * same submit() as the on-page OK button, inflates the form and pre-fills it from the intent
 * extras. A supplied code also starts a CountryCodeTask that fills in the country name when it
 * finishes. Tapping the code field opens CountryCodenActivity, and its result updates
 * nationalityCode and both country fields. Focus changes swap the pressed and unpressed
 * backgrounds of the two input rows.
 */
package com.ralrimex.headlines.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.view.TextImage;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.constants.UIConstants;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.CountryCodeTask;
import com.ralrimex.headlines.util.XxtxBaseAsyncTask;

/**
 * 找回密码第一页填写基本信息
 */
public class ToFindPasswordActivity extends ContactBaseActivity {

	private ImageButton topBarExitButton;//topbar退出
	private TextImage topBarOkView;//topbar确定
	private TextView topBarTitle;//title
	
	private RelativeLayout nationalityLayout;//国籍layout
	private RelativeLayout userNameLayout;//用户编号layout
	private TextView hintText;//提示信息
	private TextView userNameText;
	private EditText nationalityNameEdit;//国籍名称
	private EditText nationalityCodeEdit;//国籍编号
	private EditText userNameEdit;//用户编号
	private Button okButton;//确定

	/**
	 * Defaults to 86 and is shown as "+86" until an intent extra or a picker result replaces it;
	 * submit sends this field rather than the code edit's text, so every change here is mirrored
	 * into nationalityCodeEdit.
	 */
	private String nationalityCode = "86";

	/**
	 * Set only from the "username" extra; submit reads the user-number edit box, so later typing
	 * overrides this value.
	 */
	private String pendingUsername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactsApplication.getInstance().addActivity(this);
		View mContainer = inflateContent(R.layout.to_find_password_activity);
		// Pads the content by the top bar's height so the form starts below the custom bar.
		mContainer.setPadding(0, getTopBarHeight(), 0, 0);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View topBarView = inflater.inflate(R.layout.login_top_layout, null);
		topBarExitButton = (ImageButton) topBarView.findViewById(R.id.topbar_batch_exit);
		topBarExitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBarOkView = (TextImage) topBarView.findViewById(R.id.topbar_batch_op);
		topBarOkView.setText(getString(R.string.people_ok));
		topBarOkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		topBarTitle = (TextView) topBarView.findViewById(R.id.topbar_title_panel);
		topBarTitle.setText(R.string.login_question);
		getTopBar().setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
		getTopBar().setTopBarCustomView(topBarView);
		initBaseViews();
		// bindViews must run before the extras block below, which writes into nationalityCodeEdit
		// and userNameEdit; it first shows "+86", which an extra then overwrites.
		bindViews();
		// The extra key is spelled "naotionacode" and must match exactly what the sender puts in
		// the intent.
		if (null != getIntent().getStringExtra("naotionacode")) {
			nationalityCode = getIntent().getStringExtra("naotionacode");
			nationalityCodeEdit.setText("+" + nationalityCode);
			showMessageDialog(nationalityCode);
		}
		
		if (null != getIntent().getStringExtra("username")) {
			pendingUsername = getIntent().getStringExtra("username");
			userNameEdit.setText(pendingUsername);
		}
	}

	/**
	 * Gives both input rows and their divider views the unfocused look, which the focus listener
	 * swaps with the pressed one.
	 */
	private void initBaseViews() {
		findViewById(R.id.find_nationality_layout).setBackgroundResource(R.drawable.login_edit_bg);
		findViewById(R.id.find_nationality_code).setBackgroundResource(R.drawable.login_edit_line);
		findViewById(R.id.find_user_name_layout).setBackgroundResource(R.drawable.login_edit_bg);
		findViewById(R.id.find_user_name_tv).setBackgroundResource(R.drawable.login_edit_line);
	}

	/**
	 * 初始化view
	 */
	private void bindViews() {
		nationalityLayout = (RelativeLayout) findViewById(R.id.find_nationality_layout);
		userNameLayout = (RelativeLayout) findViewById(R.id.find_user_name_layout);
		hintText = (TextView) findViewById(R.id.find_hint_text);
		String str = hintText.getText().toString();
        SpannableStringBuilder span = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(UIConstants.XXTX_COLOR);
        // Colours two four-character ranges counted from the end: for a 30-character hint,
        // characters 19 to 23 here and 26 to 30 on the next line; a hint shorter than 11
        // characters makes setSpan throw. Each range gets its own span object because setting the
        // same span object again moves it instead of adding a second range.
        span.setSpan(new ForegroundColorSpan(UIConstants.XXTX_COLOR), str.length() - 11, str.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        span.setSpan(colorSpanRed, str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(span);
		userNameText = (TextView) findViewById(R.id.find_user_name_tv);
		nationalityCodeEdit = (EditText) findViewById(R.id.find_nationality_code);
		nationalityCodeEdit.setText("+"+nationalityCode);
		nationalityCodeEdit.setOnClickListener(clickListener);
		nationalityNameEdit = (EditText) findViewById(R.id.find_nationality_name);
		nationalityNameEdit.setOnClickListener(clickListener);
		nationalityNameEdit.setOnFocusChangeListener(focusChangeListener);
		userNameEdit = (EditText) findViewById(R.id.find_user_name);
		userNameEdit.setOnClickListener(clickListener);
		userNameEdit.setOnFocusChangeListener(focusChangeListener);
		okButton = (Button) findViewById(R.id.find_ok_btn);
		okButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Only the code field and the OK button do anything; the name and user-number edits also
	 * register this listener but fall through to the default branch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_nationality_code:
				CountryCodenActivity.start(ToFindPasswordActivity.this);
				break;
			case R.id.find_ok_btn:
				submit();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The code edit has no focus listener; its divider background follows the focus of the
	 * nationality-name edit instead.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.find_nationality_name: 
				if(hasFocus) {
					nationalityLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					nationalityCodeEdit.setBackgroundResource(R.drawable.login_edit_line_press);
				} else {
					nationalityLayout.setBackgroundResource(R.drawable.login_edit_bg);
					nationalityCodeEdit.setBackgroundResource(R.drawable.login_edit_line);
				}
				break;
			case R.id.find_user_name:
				if(hasFocus) {
					userNameLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
					userNameText.setBackgroundResource(R.drawable.login_edit_line_press);
				} else {
					userNameLayout.setBackgroundResource(R.drawable.login_edit_bg);
					userNameText.setBackgroundResource(R.drawable.login_edit_line);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 处理确定所用逻辑
	 */
	private void submit() {
		// An empty user number or an empty code stops here with a toast; the code can only become
		// empty through the picker result trimming below.
		if(TextUtils.isEmpty(nationalityCode) || TextUtils.isEmpty(userNameEdit.getText().toString())) {
			Toast.makeText(ToFindPasswordActivity.this, getString(R.string.people_elder_detail_desktop_telnum_null_hint), Toast.LENGTH_LONG).show();
			return;
		} else {
			UserBean userBean = new UserBean();
			userBean.setNationality(nationalityCode);
			userBean.setUsername(userNameEdit.getText().toString());
			ValidateActivity.start(ToFindPasswordActivity.this, userBean, true);
		}
	}
	
	protected void showMessageDialog(String nationalities) {
		CountryCodeTask task = new CountryCodeTask(this, false);
		// The result is cast to CountyCode, and the name is filled only when its Chinese name is
		// non-empty; errors are ignored, leaving the name field as it was.
		task.setCallBack(new XxtxBaseAsyncTask.OnAsyncCallBack() {

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					CountyCode code = (CountyCode) result;
					if (code != null && !TextUtils.isEmpty(code.getChinaName())) {
						nationalityNameEdit.setText(code.getChinaName());
					}
				}
			}

			@Override
			public void onError(Object result) {
			}
		});

		task.execute(nationalities);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 1001 for the picked country to be
		// applied.
		if (requestCode == 1001&& resultCode == 1001) {
			CountyCode code = (CountyCode) data.getSerializableExtra("code");
			if (code != null) {
				if (!TextUtils.isEmpty(code.getPhoneCode())) {
					// Drops the last two characters of the phone code, so a four-character value
					// "abcd" becomes "ab"; a two-character value becomes empty and submit then
					// rejects it, and a shorter one makes substring throw.
					nationalityCode = code.getPhoneCode().substring(0, code.getPhoneCode().length() - 2);
					nationalityCodeEdit.setText("+"+nationalityCode);
				}
				if (!TextUtils.isEmpty(code.getChinaName())) {
					nationalityNameEdit.setText(code.getChinaName());
				}
			}
		}
	}
}
