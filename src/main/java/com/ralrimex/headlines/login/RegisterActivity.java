/*
 * Runs the registration screen, where a user enters a phone number with a country code, a
 * password, a nickname and an occupation, and can set an avatar. Text watchers on the four fields
 * re-check all the required input on each edit and switch the register button's background and
 * enabled state. The avatar comes from the gallery or the camera: each path starts an external
 * crop, and onActivityResult routes the result by request code into handlePhotoResult, which
 * squares, scales and encodes the image. Submitting validates the fields in a fixed order, fills a
 * UserBean and POSTs a "queryUser" lookup. When the server reports no existing user with that
 * phone number, the user moves on to ValidateActivity.
 */
package com.ralrimex.headlines.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.utils.ToastUtils;
import com.ralrimex.android.view.DropDoubleListPopupWindow;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.PopupMenu;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.base.ContactsBaseApplication;
import com.ralrimex.headlines.database.ChatDao;
import com.ralrimex.headlines.interaction.CallExtern;
import com.ralrimex.headlines.logic.ContactsLogicImpl;
import com.ralrimex.headlines.logic.IContactsLogic;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.BitmapUtil;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.DialogUtil;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.util.PreferenceUtil;
import com.ralrimex.headlines.util.ViewStyleUtils;
import com.ralrimex.headlines.util.WatermarkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ContactBaseActivity {

    /**
     * Used as the log tag when starting the camera fails.
     */
    public static String CLASS_NAME = RegisterActivity.class.getName();

    /**
     * Default folder for camera captures. It is used only when external storage exists and is
     * readable.
     */
    private static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /** 昵称编辑框 */
    private EditText nickEdit;

    private EditText occupationEdit;

    /** 电话号码编辑框 */
    private EditText phoneEdit;

    /** 用户密码编辑框 */
    private EditText passwordEdit;

    private TextView titleView;

    private ImageButton exitButton;

    /** 可见图片 */
    private ImageView passwordToggle;

    private ImageView headImage;

    /**
     * Target pixel size of the avatar bitmap, set by loadPhotoSize. Width and height come from the
     * same dimension, so the avatar is always square.
     */
    private int avatarWidth;

    private int avatarHeight;

    /**
     * File the camera writes to. It is saved in onSaveInstanceState, because the activity may be
     * recreated while the camera app is in front, and request 3023 needs the file afterwards.
     */
    private File photoFile;

    /**
     * Encoded JPEG of the scaled, unmasked avatar. submitForm copies it into the UserBean; it
     * stays null if no photo was chosen.
     */
    private String photoData;

    /**
     * Path where the crop step is expected to leave its output. handlePhotoResult reads the image
     * from here and then deletes the file. The path is also kept across recreation.
     */
    private String croppedPhotoPath;

    /** 注册按钮 */
    private Button registerButton;

    /** 密码是否可见 */
    private boolean passwordVisible = false;

    /** 国籍按钮 */
    private EditText nationalityEdit;

    /**
     * Phone country code without the plus sign, shown as "+" plus this value. It is replaced when
     * the country picker returns; submitForm does nothing at all while it is empty.
     */
    private String countryCode = "86";

    /** 清除电话号码图片 */
    private ImageView phoneClearIcon;

    private RelativeLayout passwordLayout;

    private TextView passwordTitleView;

    private RelativeLayout usernameLayout;

    private TextView nickTitleView;

    private RelativeLayout nicknameLayout;

    private RelativeLayout occupationLayout;

    private TextView occupationTitleView;

    /**
     * Bundle key under which photoFile's absolute path is saved and restored.
     */
    private final String photoFilePathKey = "photo_file_path_key";

    /**
     * Created in onCreate and used to start the camera. Its static helpers also build the crop
     * intents and check for camera support.
     */
    private CallExtern callExtern = null;

    /**
     * One listener is shared by the nationality field, the clear and visibility icons, the input
     * fields and the register button. Views whose ids have no case fall through to default and do
     * nothing.
     */
    protected android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nationality_tv:// 选择国籍
                    CountryCodenActivity.start(RegisterActivity.this);
                    break;
                case R.id.phone_validate:// 清除  电话号码
                    phoneEdit.setText("");
                    break;
                case R.id.pass_validate:// 是否可见 密码
                    // Switches between plain and masked text and mirrors the state in the icon's
                    // selected flag. onResume reads that flag to reapply masking.
                    if (!passwordVisible) {
                        // 文字可见
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordToggle.setSelected(true);
                    } else {
                        // 文字不可见
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordToggle.setSelected(false);
                    }
                    passwordVisible = !passwordVisible;
                    passwordEdit.postInvalidate();
                    break;
                // Clears focus from the other fields so their focus listeners reset their
                // highlights, then highlights the occupation row while the two-level picker is
                // open.
                case R.id.occupation_edit:
                    phoneEdit.clearFocus();
                    passwordEdit.clearFocus();
                    nickEdit.clearFocus();
                    occupationLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    occupationTitleView.setBackgroundResource(R.drawable.login_edit_line_press);

                    final DropDoubleListPopupWindow popup = new DropDoubleListPopupWindow(RegisterActivity.this);

                    // getContactsLogic() gives the logic object that supplies the two-level occupation
                    // list.
                    popup.setData(getContactsLogic().getAllOccupationData());
                    popup.showAsDropDown(getTopBar().getTabBarContentContainer());
                    // Only a click in the second-level list sets the field, as
                    // "firstLevelKey/itemText". That text change fires the occupation watcher,
                    // which re-evaluates the register button.
                    popup.setOnSecondItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DropDoubleListPopupWindow.DoubleListAdapter adapter =
                                    (DropDoubleListPopupWindow.DoubleListAdapter) parent.getAdapter();
                            String key = adapter.getSelectedKey();
                            String text = parent.getAdapter().getItem(position).toString();
                            occupationEdit.setText(key + "/" + text);
                            popup.dismiss();
                        }
                    });
                    break;
                case R.id.bt_rgst:
                    submitForm();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers this activity with the application instance.
        ContactsApplication.getInstance().addActivity(this);

        // Restores the camera file and crop path after recreation, so a pending photo or crop
        // result can still find its files.
        if (bundle != null) {
            final String photoFilePath = bundle.getString(photoFilePathKey);
            if (!TextUtils.isEmpty(photoFilePath)) {
                photoFile = new File(photoFilePath);
            }
            croppedPhotoPath = bundle.getString("cropped_photo_path");
        }

        View contentView = inflateContent(R.layout.people_register);
        // Top padding equal to the top bar's height keeps the form below the custom bar.
        contentView.setPadding(0, getTopBarHeight(), 0, 0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View barView = inflater.inflate(R.layout.login_top_layout, null);

        exitButton = (ImageButton) barView.findViewById(R.id.topbar_batch_exit);
        exitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) barView.findViewById(R.id.topbar_title_panel);
        titleView.setText(R.string.people_xiangxin_userinfo);

        // Replaces the standard bar with the inflated layout that holds the exit button and the
        // title.
        getTopBar().setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
        getTopBar().setTopBarCustomView(barView);
        // Must run after inflateContent, because initViews looks views up by id in the inflated
        // content.
        initViews();

        callExtern = new CallExtern(this);

        // Avatar dimensions must be known before any photo result is scaled in handlePhotoResult.
        loadPhotoSize();
    }

    /** 初始化布局 */
    @SuppressWarnings("deprecation")
    private void initViews() {
        // Listeners attached here read fields such as registerButton, usernameLayout and
        // passwordLayout, which are assigned further down. That is fine because the listeners only
        // run on later user events, but setting text on a field during this method would hit
        // fields that are still null.
        occupationTitleView = (TextView) findViewById(R.id.occupation_tv);

        occupationLayout = (RelativeLayout) findViewById(R.id.reg_occupation_layout);
        occupationEdit = (EditText) findViewById(R.id.occupation_edit);
        occupationEdit.setOnClickListener(onClickListener);
        occupationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString())
                            && !TextUtils.isEmpty(nickEdit.getText().toString())
                            && !TextUtils.isEmpty(phoneEdit.getText().toString())
                            && CommonUtils.isValidPhone(phoneEdit.getText().toString())
                            && phoneEdit.getText().length() == 11) {
                        registerButton.setBackgroundDrawable(ViewStyleUtils.createStateDrawableFromResources(
                                RegisterActivity.this, R.drawable.people_enrollment_after_input,
                                R.drawable.people_enrollment_button));
                        registerButton.setEnabled(true);
                    } else {
                        ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                                R.drawable.people_enrollment_next);
                        registerButton.setEnabled(false);
                    }
                } else {
                    occupationEdit.setError(CommonUtils.buildRedText(getString(R.string.people_occupation_hit)));
                    ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                            R.drawable.people_enrollment_next);
                    registerButton.setEnabled(false);
                }
            }
        });

        // 注册按钮
        registerButton = (Button) findViewById(R.id.bt_rgst);
        registerButton.setOnClickListener(onClickListener);

        // 选择国籍
        nationalityEdit = (EditText) findViewById(R.id.nationality_tv);
        nationalityEdit.setOnClickListener(onClickListener);
        // Shows the default "+86" until a country is picked.
        nationalityEdit.setText("+" + countryCode);

        // 电话号码
        phoneEdit = (EditText) findViewById(R.id.tv_rgst_phone);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressWarnings("deprecation")
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the phone field highlights its row and the nationality field next to
                // it, and resets the occupation row's highlight.
                if (hasFocus) {
                    usernameLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    nationalityEdit.setBackgroundResource(R.drawable.login_edit_line_press);
                    occupationLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    occupationTitleView.setBackgroundResource(R.drawable.login_edit_line);
                } else {
                    usernameLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    nationalityEdit.setBackgroundResource(R.drawable.login_edit_line);
                }
            }
        });
        phoneEdit.setOnClickListener(onClickListener);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CommonUtils.isValidPhone(s.toString())) {
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString())
                            && !TextUtils.isEmpty(nickEdit.getText())) {
                        registerButton.setBackgroundDrawable(ViewStyleUtils.createStateDrawableFromResources(
                                RegisterActivity.this, R.drawable.people_enrollment_after_input,
                                R.drawable.people_enrollment_button));
                        registerButton.setEnabled(true);
                    } else {
                        ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                                R.drawable.people_enrollment_next);
                        registerButton.setEnabled(false);
                    }
                } else {
                    // The error appears only once at least 11 characters are typed, so it does not
                    // show while a number is still being entered. The button is disabled either
                    // way.
                    if (s.length() >= 11) {
                        phoneEdit.setError(CommonUtils.buildRedText(getString(R.string.people_phone_error)));
                    }
                    ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                            R.drawable.people_enrollment_next);
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码
        passwordEdit = (EditText) findViewById(R.id.et_rgst_pwd);
        passwordEdit.setOnClickListener(onClickListener);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当向編輯框输入时判断是否输入了username、phone、password,都输入了设置为可用
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(nickEdit.getText().toString())
                            && !TextUtils.isEmpty(phoneEdit.getText().toString())
                            && CommonUtils.isValidPhone(phoneEdit.getText().toString())
                            && phoneEdit.getText().length() == 11) {
                        registerButton.setBackgroundDrawable(ViewStyleUtils.createStateDrawableFromResources(
                                RegisterActivity.this, R.drawable.people_enrollment_after_input,
                                R.drawable.people_enrollment_button));
                        registerButton.setEnabled(true);
                    } else {
                        ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                                R.drawable.people_enrollment_next);
                        registerButton.setEnabled(false);
                    }
                } else {
                    passwordEdit.setError(CommonUtils.buildRedText(getString(R.string.people_pwd_write)));
                    ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                            R.drawable.people_enrollment_next);
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus highlighting works the same way for each field: it presses its own row,
                // clears the occupation highlight on gaining focus, and restores its own
                // background on losing focus.
                if (hasFocus) {
                    passwordLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    passwordTitleView.setBackgroundResource(R.drawable.login_edit_line_press);
                    occupationLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    occupationTitleView.setBackgroundResource(R.drawable.login_edit_line);
                } else {
                    passwordLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    passwordTitleView.setBackgroundResource(R.drawable.login_edit_line);
                }
            }
        });

        // 密码是否可见
        passwordToggle = (ImageView) findViewById(R.id.pass_validate);
        passwordToggle.setOnClickListener(onClickListener);

        // 清除电话号码
        phoneClearIcon = (ImageView) findViewById(R.id.phone_validate);
        phoneClearIcon.setOnClickListener(onClickListener);

        usernameLayout = (RelativeLayout) findViewById(R.id.reg_username_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.reg_userpass_layout);
        passwordTitleView = (TextView) findViewById(R.id.pass_tv);

        nicknameLayout = (RelativeLayout) findViewById(R.id.reg_nickname_layout);
        // 昵称
        nickEdit = (EditText) findViewById(R.id.nick_edit);
        nickTitleView = (TextView) findViewById(R.id.nick_tv);
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString())
                            && !TextUtils.isEmpty(phoneEdit.getText().toString())
                            && CommonUtils.isValidPhone(phoneEdit.getText().toString())
                            && phoneEdit.getText().length() == 11) {
                        registerButton.setBackgroundDrawable(ViewStyleUtils.createStateDrawableFromResources(
                                RegisterActivity.this, R.drawable.people_enrollment_after_input,
                                R.drawable.people_enrollment_button));
                        registerButton.setEnabled(true);
                    } else {
                        ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                                R.drawable.people_enrollment_next);
                        registerButton.setEnabled(false);
                    }
                } else {
                    nickEdit.setError(CommonUtils.buildRedText(getString(R.string.people_nick_write)));
                    ViewStyleUtils.setBackgroundResource(RegisterActivity.this, R.id.bt_rgst,
                            R.drawable.people_enrollment_next);
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nicknameLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    nickTitleView.setBackgroundResource(R.drawable.login_edit_line_press);
                    occupationLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    occupationTitleView.setBackgroundResource(R.drawable.login_edit_line);
                } else {
                    nicknameLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    nickTitleView.setBackgroundResource(R.drawable.login_edit_line);
                }
            }
        });
        headImage = (ImageView) findViewById(R.id.headIV);
        // Tapping the avatar opens the photo source menu anchored to it.
        headImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu(v);
            }
        });
    }

    private void loadPhotoSize() {
        try {
            Resources resources = getResources();
            // Both values come from edit_fixedtext_width. A missing resource is shown in an
            // exception dialog, and the sizes stay 0.
            avatarWidth = (int) resources.getDimension(R.dimen.edit_fixedtext_width);
            avatarHeight = (int) resources.getDimension(R.dimen.edit_fixedtext_width);
        } catch (Resources.NotFoundException e) {
            new DialogUtil(RegisterActivity.this).showException(e);
        }
    }

    private void showPhotoMenu(View v) {
        // With no anchor view, no menu is shown.
        if (v == null) {
            return;
        } else {
            PopupMenu popupMenu = new PopupMenu(RegisterActivity.this);
            popupMenu.setCancelable(false);
            popupMenu.setAnchorView(v);
            popupMenu.setMenuListener(new PopupMenu.MenuListener() {

                @Override
                public void onMenuPrepared(Menu menu) {
                }

                @Override
                public void onMenuCreated(Menu menu) {
                    // Both items go into group 1, with item ids 1 for the gallery and 2 for the
                    // camera. The camera item is added only when some app handles
                    // ACTION_IMAGE_CAPTURE.
                    int photoPickerIndex = 1;
                    menu.add(photoPickerIndex, 1, 0, getString(R.string.people_selectPic));
                    if (CallExtern.isActionAvailable(MediaStore.ACTION_IMAGE_CAPTURE)) {
                        menu.add(1, 2, 0, getString(R.string.people_take_photo));
                    }
                }

                @Override
                public boolean onItemClicked(MenuItem groupItem, MenuItem childItem) {
                    // An item id of 1 starts the gallery pick-and-crop; any other id starts the
                    // camera.
                    if (groupItem.getItemId() == 1) {
                        // 图片裁剪大小
                        int photoSize = (int) getResources().getDimensionPixelSize(R.dimen.photo_size);
                        int photoSize2 = (int) getResources().getDimensionPixelSize(R.dimen.photo_size);
                        createTempPhotoPath();
                        Intent photoPickerIntent = CallExtern.buildCropIntent(null, photoSize, photoSize2,
                                croppedPhotoPath);
                        startActivityForResult(photoPickerIntent, 23);
                    } else {
                        File destDir = null;
                        // Falls back to "/udisk" when the external storage root is missing or
                        // unreadable. Otherwise captures go to DCIM/Camera, which is created if
                        // needed.
                        if (!(Environment.getExternalStorageDirectory().exists() && Environment
                                .getExternalStorageDirectory().canRead())) {
                            destDir = new File("/udisk");
                        } else {
                            destDir = CAMERA_DIR;
                            if (!(destDir.exists())) {
                                destDir.mkdirs();
                            }
                        }
                        photoFile = new File(destDir, createPhotoFileName());
                        try {
                            hideKeyboard(getCurrentFocus());
                            // Result code 3023 makes onActivityResult send the captured file into
                            // a crop, which then comes back as 3021.
                            callExtern.takePhoto(photoFile, 3023);
                        } catch (Exception e) {
                            Log.e(RegisterActivity.CLASS_NAME, "take photo failed.");
                        }
                    }
                    return true;
                }
            });
            popupMenu.setArrowOrientation(MenuHelper.ArrowOrientation.Left_Up);
            popupMenu.showDialog(getResources().getString(R.string.people_setting_photo));
        }
    }

    /** 注册 */
    private void submitForm() {
        // Checks run in this order: country code, phone, password, nickname. Only the first
        // failing field gets an error, and nothing is sent until all four pass.
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String nick = nickEdit.getText().toString();

        // 验证手机号
        UserBean user = new UserBean();

        // When countryCode is empty the method returns silently, without any error hint.
        if (!TextUtils.isEmpty(countryCode)) {
            user.setNationality(countryCode);
            user.setPhoto(photoData);
            // The occupation is trimmed but not required here, though the occupation watcher
            // requires it before enabling the button.
            user.setDuty(occupationEdit.getText().toString().trim());
            // 验证手机
            if (TextUtils.isEmpty(phone) || !CommonUtils.isValidPhone(phone) || phone.length() != 11) {
                phoneEdit.setError(CommonUtils.buildRedText(getString(R.string.people_phone_error)));
            } else {
                user.setUsername(phone);
                // 验证密码不为空
                if (TextUtils.isEmpty(password)) {
                    passwordEdit.setError(CommonUtils.buildRedText(getString(R.string.people_pwd_write)));

                } else {
                    user.setPassword(password);
                    if (!TextUtils.isEmpty(nick)) {
                        user.setByname(nick);
                        // The progress dialog is dismissed by the request callbacks in
                        // submitRegistration.
                        showProgress("", getString(R.string.verifying_mobile_phone_number));
                        // 查询注册手机号可用性
                        submitRegistration(user);
                        // 当前用户输入的手机号为表明，在本地建立一个表，以后所有聊天记录都放到表上
                        ChatDao cchat = new ChatDao(this);
                        // Runs as soon as the request is queued, before the server answers, so the
                        // table is created whether or not the number turns out to be free.
                        cchat.createUserTable(user.getUsername());
                    } else {
                        nickEdit.setError(CommonUtils.buildRedText(getString(R.string.people_LKM_ERROR_NICKNAME_EMPTY)));
                    }
                }
            }

        }
    }

    protected IContactsLogic getContactsLogic() {
        // Called from the occupation picker for its two-level data.
        return ContactsLogicImpl.create(ContactsApplication.getInstance());
    }

    private void submitRegistration(final UserBean user) {
        JSONObject body = null;
        body = new JSONObject();
        try {
            // Wraps the user in a "queryUser" call message. It is encoded with JsonCodec and sent
            // as the string value of a single "json" key in the POST body.
            Msg paraMsg = new Msg("xxtx_sys", "userWebService", "queryUser");
            paraMsg.getParaList().add(user);
            String tmp = JsonCodec.encode(paraMsg);
            body.put("json", tmp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // If the body cannot be encoded, params has no body entity, and the request is still
            // sent.
            entity = new StringEntity(body.toString());
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params, new RequestCallBack<String>() {

            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo == null) {
                    return;
                }
                // The reply is parsed as JSON and unwrapped by JsonCodec.decode. A null decode
                // result skips the total check, and only the progress dialog is dismissed.
                String resultStr = responseInfo.result;
                try {
                    JSONObject jsonResult = new JSONObject(resultStr);
                    JSONObject jsonResult2 = JsonCodec.decode(jsonResult);
                    if (jsonResult2 != null) {
                        try {
                            int total = jsonResult2.getInt("total");
                            // A total of 0 means no account uses this phone number, so the filled
                            // UserBean goes on to ValidateActivity. Any other count marks the
                            // phone as already registered.
                            if (total == 0) {
                                ValidateActivity.start(RegisterActivity.this, user);
                            } else {
                                phoneEdit
                                        .setError(CommonUtils.buildRedText(getString(R.string.people_phone_registered)));
                                Toast.makeText(RegisterActivity.this, getString(R.string.people_phone_registered),
                                        Toast.LENGTH_LONG).show();
                            }
                            RegisterActivity.this.dismissProgress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, getString(R.string.people_network_settings),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    RegisterActivity.this.dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    RegisterActivity.this.dismissProgress();
                    Toast.makeText(RegisterActivity.this, getString(R.string.people_network_settings),
                            Toast.LENGTH_LONG).show();
                }
            }

            public void onFailure(HttpException error, String msg) {

                // On a transport failure, any stored "account_password" preference is removed
                // before the network error is shown.
                if (!TextUtils.isEmpty(PreferenceUtil.getString("account_password"))) {
                    PreferenceUtil.remove("account_password");
                }
                RegisterActivity.this.dismissProgress();
                Toast.makeText(ContactsApplication.getAppContext(), getString(R.string.people_network_settings),
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code. The country picker
        // answers with its own code 1001 instead of RESULT_OK.
        if (resultCode == RESULT_OK || resultCode == 1001) {
            // Request codes: 23 is the gallery crop, 3023 is the raw camera capture, 3021 is the
            // crop of that capture, and 1001 is the country picker.
            switch (requestCode) {
                case 23:
                    if (data != null) {
                        handlePhotoResult(data);
                    }
                    break;
                case 3021:
                    // The camera original is no longer needed once it has been cropped. After
                    // deleting it, the path is rescanned so the media index drops the file.
                    if (photoFile != null && photoFile.exists()) {
                        photoFile.delete();
                        MediaScannerConnection.scanFile(ContactsBaseApplication.getAppContext(),
                                new String[] { photoFile.getAbsolutePath() }, new String[1], null);
                    }
                    if (data != null) {
                        handlePhotoResult(data);
                    }
                    break;
                case 3023:
                    try {
                        // 图片裁剪大小
                        int photoSize = (int) getResources().getDimensionPixelSize(R.dimen.photo_size);
                        int photoSize2 = (int) getResources().getDimensionPixelSize(R.dimen.photo_size);
                        // Makes a new output path before cropping the capture, so
                        // handlePhotoResult reads this crop's output under code 3021.
                        createTempPhotoPath();
                        Intent intent = CallExtern.buildCropIntent(photoFile, photoSize, photoSize2, croppedPhotoPath);
                        startActivityForResult(intent, 3021);
                    } catch (Exception e) {
                        // Any failure while building or starting the crop is reported as "no photo
                        // picker found".
                        ToastUtils.showShortToast(this,
                                getString(R.string.people_photoPickerNotFoundText));
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    CountyCode countyCode = (CountyCode) data.getSerializableExtra("code");
                    if (countyCode != null && !TextUtils.isEmpty(countyCode.getPhoneCode())) {
                        // Keeps all but the last two characters of the returned phone code. For
                        // example, a four-character code keeps its first two. The field is
                        // refreshed with "+" even when no code came back.
                        this.countryCode = countyCode.getPhoneCode().substring(0,
                                countyCode.getPhoneCode().length() - 2);
                    }
                    nationalityEdit.setText("+" + this.countryCode);
                default:
                    break;
            }
        }
    }

    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The file name is the literal "IMG" plus the date and time to the second, then ".jpg".
        // Two captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Builds a crop output path under the app's external cache "tmp" folder, creating the folder,
     * and stores it in croppedPhotoPath. It does not create the file itself.
     */
    private void createTempPhotoPath() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileTitle = "ContactPhoto-" + dateFormat.format(date) + ".jpg";
        File file = new File(getApplicationContext().getExternalCacheDir() + "/tmp");
        file.mkdirs();
        file = new File(file, fileTitle);
        croppedPhotoPath = file.getAbsolutePath();
    }

    private void handlePhotoResult(Intent data) {
        if (data != null) {
            // Reads the crop output from croppedPhotoPath and not from the intent, then deletes
            // the temporary file after decoding it.
            File tmpFile = new File(croppedPhotoPath);
            Bitmap originBitmap = null;
            try {
                FileInputStream fis = new FileInputStream(tmpFile);
                originBitmap = BitmapFactory.decodeStream(fis);
                fis.close();

                tmpFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 裁剪结果缺失或无法解码时不处理
            if (originBitmap == null) {
                return;
            }

            final int width = originBitmap.getWidth();
            final int height = originBitmap.getHeight();

            Bitmap croppedBitmap = null;
            // Only portrait images are cropped to a square. Square and landscape images are scaled
            // straight to the avatar size, so a landscape image's aspect ratio is not kept.
            if (width < height) {
                // Tall images are cut to a width-by-width square that starts 10% down from the
                // top, or higher when the image is too short for that. For example, 600x1000
                // gives offsetY 100 and keeps rows 100 to 699.
                final int offsetY = Math.min((int) (height * 0.1), height - width);
                // When the image is barely taller than it is wide, the offset is capped so the
                // square ends at the bottom edge. For example, 600x650 gives min(65, 50) = 50,
                // which keeps rows 50 to 649.
                croppedBitmap = Bitmap.createBitmap(originBitmap, 0, offsetY, width, width);
            }

            Bitmap scaledBitmap = null;
            if (croppedBitmap != null) {
                scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, avatarWidth, avatarHeight, true);
                // Once scaled, the intermediate square is recycled and only the scaled copy is
                // kept.
                croppedBitmap.recycle();
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(originBitmap, avatarWidth, avatarHeight, true);
            }

            Bitmap editedBitmap = null;
            if (scaledBitmap != null) {
                byte[] jpegBytes = BitmapUtil.toJpegBytes(scaledBitmap);
                // The unmasked JPEG becomes photoData for upload. The masked composite below is
                // only displayed in headImage.
                photoData = JsonCodec.encodeBytes(jpegBytes);
                editedBitmap = WatermarkUtil.composeWithBitmap(getApplicationContext(),
                        R.drawable.people_one_touch_photo_mask, R.drawable.people_one_touch_photo_mask_edag,
                        scaledBitmap);
            }
            if (editedBitmap != null && headImage != null) {
                headImage.setImageBitmap(editedBitmap);
                headImage.setVisibility(View.VISIBLE);
            }
            if (originBitmap != null) {
                originBitmap.recycle();
            }
        }
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera file and crop path so the result handlers still work if the activity is
        // recreated while another app is in front.
        if (photoFile != null) {
            outState.putString(photoFilePathKey, photoFile.getAbsolutePath());
        }
        outState.putString("cropped_photo_path", croppedPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected flag on the visibility icon records whether the password is shown. Masking
        // is reapplied on resume only when it is not selected.
        if (!passwordToggle.isSelected()) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
