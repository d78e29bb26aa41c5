/*
 * Lets the user edit their own profile. It fills editable fields from a UserBean passed in the
 * host activity's intent, and lets the user pick, capture or remove an avatar through external
 * pick, camera and crop activities. Order matters: onCreate reads the intent and restores the
 * camera and crop file paths, onActivityCreated builds and fills the views, and onActivityResult
 * turns the crop output into an encoded JPEG held in photoData. A host calls isModified or
 * collectEdits to copy field text into editedUser, then validateAndSave, which posts the avatar
 * first when one is pending and then the profile update. A successful update copies editedUser's
 * fields into user, stores it and finishes the activity with RESULT_OK.
 */
package com.ralrimex.headlines.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.ToastUtils;
import com.ralrimex.android.view.DropDoubleListPopupWindow;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.PopupMenu;
import com.ralrimex.android.view.TextSingleChoiceButton;
import com.ralrimex.android.view.XdroidEditText;
import com.ralrimex.android.view.dialog.ProgressDialog;
import com.ralrimex.android.view.picker.LunarCalendarPicker;
import com.ralrimex.android.view.picker.LunarCalendarPickerDialog;
import com.ralrimex.android.view.picker.LunarCalendarUtil;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.BaseFragment;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.base.ContactsBaseApplication;
import com.ralrimex.headlines.base.IFragmentBottomMenu;
import com.ralrimex.headlines.interaction.CallExtern;
import com.ralrimex.headlines.logic.ContactsLogicImpl;
import com.ralrimex.headlines.logic.IContactsLogic;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.BitmapUtil;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.util.NetworkUtil;
import com.ralrimex.headlines.util.PreferenceUtil;
import com.ralrimex.headlines.util.StringUtil;
import com.ralrimex.headlines.util.ViewStyleUtils;
import com.ralrimex.headlines.util.WatermarkUtil;
import com.ralrimex.headlines.view.ContactsEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己的用户信息页面
 */
public class MyProfileEditFragment extends BaseFragment implements View.OnClickListener, IFragmentBottomMenu {

    /**
     * Replaces the profile being edited. readIntent in onCreate always assigns user from the
     * intent, and a saved state assigns it again in onActivityCreated, so a value set here before
     * those callbacks is overwritten.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    // editor user instance

    private UserBean user;

    /**
     * Working copy filled by collectEdits and by the birthday picker; it is what updateUserInfo
     * sends. readIntent replaces it with a newly constructed UserBean on every onCreate.
     */
    private UserBean editedUser;

    /**
     * Prompt shown in place of contactImage when there is no avatar; each place that shows one of
     * the two hides the other.
     */
    private TextView addPhotoText;

    // 当前包含Body的 Container
    private LinearLayout bodyContainer;

    /**
     * Body layout inflated by addBodyLayout and attached to bodyContainer.
     */
    private LinearLayout bodyView;

    // add photo view
    private View photoLayout;

    /**
     * Shows the avatar after WatermarkUtil has combined it with the two mask drawables.
     */
    private ImageView contactImage;

    private ContactsEditText nameEdit;

    private ContactsEditText companyNameEdit;

    private ContactsEditText companyJobEdit;

    private XdroidEditText nickNameEdit;

    private XdroidEditText jobEdit;

    private XdroidEditText signatureEdit;

    private ContactsEditText birthdayEdit;

    private ContactsEditText interestEdit;

    private ContactsEditText constellationEdit;

    private TextSingleChoiceButton sexChoice;

    /**
     * Absolute path where the crop activity writes its result. createTempPhotoPath sets it before
     * every pick or crop launch, onSaveInstanceState keeps it across recreation while the external
     * app runs, and handlePickedPhoto reads it back.
     */
    private String croppedPhotoPath;
    /**
     * Loads the remote avatar; validateAndSave clears one of its disk cache entries and onPause
     * flushes its cache.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Two-level occupation picker, created on the first tap of the job field and reused on later
     * taps.
     */
    private DropDoubleListPopupWindow occupationPopup;

    // 临时拍照文件
    private File photoFile;

    // 由于是图像，只保存在内存中
    private String photoData;
    /**
     * Target pixel size of the stored avatar. initFixedTextSize fills both this and labelHeight
     * from the edit_fixedtext_width dimension.
     */
    private int labelWidth;

    private int labelHeight;

    /**
     * Folder for full-size camera shots, resolved once when the class loads; showPhotoMenu creates
     * it when it is missing.
     */
    private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Bundle key under which onSaveInstanceState stores the camera file path, so onCreate can
     * rebuild photoFile after recreation.
     */
    private final String photoFilePathKey = "photo_file_path_key";

    /**
     * Decides whether the photo menu offers deletion. Only handlePickedPhoto sets it true, so an
     * avatar shown by loadPhoto alone does not enable the delete entry.
     */
    private boolean hasPhoto = false;
    private boolean busy = false;

    List<Integer> pendingIds = new ArrayList<Integer>();

    // 记录最近一次获得焦点的View（点击Edit区域外的View不能引起失去焦点）
    private View focusedView = null;

    private ContactsEditText qqEdit;

    private ContactsEditText wechatEdit;

    /**
     * 字段前右边的填充，防止与 group title(Head View) 的内容太近。
     */
    int fieldPadding = ViewStyleUtils.dpToPx(ContactsApplication.getAppContext(), 8.0F);

    SavingDialogHolder savingDialog = new SavingDialogHolder();

    private ContactsEditText phoneEdit;

    /**
     * Reads user from the activity intent, then restores the camera file and crop paths when
     * recreated. The UserBean itself is restored later, in onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(this.getActivity().getIntent());
        bitmapUtils = new BitmapUtils(context);
        if (savedInstanceState != null) {
            String photoFilePath = savedInstanceState.getString(photoFilePathKey);
            if (!TextUtils.isEmpty(photoFilePath)) {
                photoFile = new File(photoFilePath);
            }
            croppedPhotoPath = savedInstanceState.getString("cropped_photo_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the editor shell; the profile body is inflated and attached later by
        // addBodyLayout.
        return inflater.inflate(R.layout.people_contact_editor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved UserBean takes precedence over the one read from the intent in onCreate.
            user = (UserBean) savedInstanceState.getSerializable("user_bean");
        }
        // The order is required. The container must be found before the body is added to it,
        // initViews looks up field views through getView() after the body is attached, and
        // fillFields writes into the views that initViews has just bound.
        findBodyContainer();
        addBodyLayout();
        initViews();
        initFixedTextSize();
        fillFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only user and the two file paths are saved; onCreate rebuilds editedUser as a new
        // object.
        outState.putSerializable("user_bean", user);
        if (photoFile != null) {
            outState.putString(photoFilePathKey, photoFile.getPath());
        }
        if (croppedPhotoPath != null) {
            outState.putString("cropped_photo_path", croppedPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /*
     * 处理下列请求的 onActivityResult
     * 
     * 23: 选择图片并裁剪后的结果; 3023: 相机拍照的结果; 3021: 拍照后裁剪的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled; any other result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3021:
                    // 拍照后的裁剪完毕。需要删除拍照生成的临时文件并通告系统多媒体
                    if (photoFile != null && photoFile.exists()) {
                        // The camera original is deleted because only the cropped copy is used.
                        // Scanning the deleted path lets the media index drop its entry.
                        photoFile.delete();
                        MediaScannerConnection.scanFile(ContactsBaseApplication.getAppContext(),
                                new String[] { photoFile.getAbsolutePath() }, new String[] { null }, null);
                    }
                    if (intent != null) {
                        // handlePickedPhoto reads the crop result from croppedPhotoPath, not from
                        // the intent; the intent only has to be non-null.
                        handlePickedPhoto(intent);
                        if (nameEdit != null) {
                            // Returns focus to the name field after the camera and crop round
                            // trip.
                            nameEdit.requestFocus();
                        }
                    }
                    break;
                case 3023:
                    // 相机拍照完毕，需要启动裁剪程序
                    Activity activity = getActivity();
                    if (activity != null) {
                        try {
                            int photoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
                            photoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
                            // A fresh crop destination is made because the crop activity writes to
                            // croppedPhotoPath, which handlePickedPhoto later reads and deletes.
                            createTempPhotoPath();
                            // Chains the camera shot into the crop activity, bounded to photoSize
                            // by photoSize from R.dimen.photo_size; its answer comes back as
                            // request 3021.
                            CallExtern.cropPhoto(this, photoFile, 3021, photoSize, photoSize,
                                    new String[] { croppedPhotoPath });
                        } catch (Exception e) {
                            // Any exception while starting the crop is reported with the
                            // picker-not-found message.
                            ToastUtils
                                    .showShortToast(activity, getString(R.string.people_photoPickerNotFoundText));
                            e.printStackTrace();
                        }
                    }
                    break;
                case 23:
                    // 选择图片并裁剪后的数据
                    if (intent != null) {
                        handlePickedPhoto(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateBottomMenu(Menu menu) {

    }

    @Override
    public void onPrepareBottomMenu(Menu menu) {
        // Adds the only bottom item, id 4, which onBottomMenuItemSelected treats as cancel. The
        // cancel text is formatted with an empty argument.
        menu.add(0, 4, 0, String.format(getString(R.string.people_cancel_menu), ""));
    }

    @Override
    public boolean onBottomMenuItemSelected(MenuItem menuItem, MenuItem subMenuItem) {
        // Returns false only for a null item; every other id is reported as handled, though only
        // id 4 acts. Id 4 finishes the activity without setting a result, so pending edits are
        // discarded.
        boolean result = true;
        if (menuItem == null) {
            result = false;
        } else {
            switch (menuItem.getItemId()) {
                case 4:
                    getActivity().finish();
                    break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // initViews wires only the avatar area to this listener.
        switch (view.getId()) {
            case R.id.photo_layout:
                showPhotoMenu(photoLayout);
                break;
            default:
                break;
        }
    }

    private void readIntent(Intent intent) {
        // Every creation starts from a new editedUser. It holds edits only after collectEdits or
        // the birthday picker fill it.
        user = (UserBean) intent.getSerializableExtra("user_bean");
        editedUser = new UserBean();
    }

    private void initFixedTextSize() {
        try {
            // Both sizes come from the same width dimension, so scaled avatars are square. A
            // missing resource leaves both at their previous values.
            labelWidth = (int) getResources().getDimension(R.dimen.edit_fixedtext_width);
            labelHeight = (int) getResources().getDimension(R.dimen.edit_fixedtext_width);
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * 添加 Body 布局
     */
    public void addBodyLayout() {
        // Inflates the body without a parent and attaches it to bodyContainer, so
        // findBodyContainer must run first.
        Activity activity = this.getActivity();
        bodyView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.people_myprofile_edit_body, null, false);
        bodyContainer.addView(bodyView);
    }

    /**
     * 当前布局中，查找 Body Layout 的显示容器。Body Layout 必需包容到该容器中
     */
    private void findBodyContainer() {
        // Looks up the container once; later calls keep the cached reference.
        if (bodyContainer == null) {
            bodyContainer = (LinearLayout) getView().findViewById(R.id.contact_edit_body);
        }
    }

    private void initViews() {
        // Made non-focusable, so a tap only triggers onClick and focus stays on the current field.
        photoLayout = getView().findViewById(R.id.photo_layout);
        photoLayout.setFocusable(false);
        photoLayout.setOnClickListener(this);

        contactImage = (ImageView) getView().findViewById(R.id.contact_Image);
        // 完善彩色字
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} };
        int[] colors = new int[] { ThemeResources.getColor(context, ThemeResources.colorIndex0),
                ThemeResources.getColor(context, ThemeResources.colorIndex23) };
        ColorStateList myColorStateList = new ColorStateList(states, colors);
        addPhotoText = (TextView) getView().findViewById(R.id.add_photo_textview);
        addPhotoText.setTextColor(myColorStateList);

        nickNameEdit = (XdroidEditText) getView().findViewById(R.id.nick_name);
        nickNameEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        nickNameEdit.setInputMaxLength(128);
        nickNameEdit.setHint(getString(R.string.people_nickname));
        // The nickname field takes the initial focus and is recorded as the last focused view.
        nickNameEdit.requestFocus();
        nickNameEdit.setAutoFocus(true);
        focusedView = nickNameEdit;

        jobEdit = (XdroidEditText) getView().findViewById(R.id.job_name);
        // Tapping the job editor opens the occupation picker instead of typing. The popup is built
        // once with all occupation data and reused on later taps.
        jobEdit.getEditor().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (occupationPopup == null) {
                    occupationPopup = new DropDoubleListPopupWindow(getActivity());
                    IContactsLogic logic = ContactsLogicImpl.create(context);
                    occupationPopup.setData(logic.getAllOccupationData());
                    occupationPopup.setOnSecondItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The first-level key and the tapped second-level item are joined with
                            // a slash, so key IT and item Engineer give IT/Engineer.
                            String key = ((DropDoubleListPopupWindow.DoubleListAdapter) parent.getAdapter())
                                    .getSelectedKey();
                            String value = ((DropDoubleListPopupWindow.DoubleListAdapter) parent.getAdapter())
                                    .getItem(position).toString();
                            jobEdit.setText(new StringBuilder(String.valueOf(key)).append("/").append(value)
                                    .toString());
                            occupationPopup.dismiss();
                        }
                    });
                }
                // The popup is anchored under the tab bar content container, and the soft keyboard
                // raised by the tap is hidden.
                occupationPopup.showAsDropDown(getTabActivity().getTabBarContentContainer());
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        jobEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        jobEdit.getEditText().setSingleLine(false);
        jobEdit.setInputMaxLength(128);
        jobEdit.getEditText().setHint(getString(R.string.people_occupation));

        signatureEdit = (XdroidEditText) getView().findViewById(R.id.signature);
        signatureEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        signatureEdit.getEditText().setSingleLine(false);
        // The signature allows up to 1000 characters over several lines; the other capped fields
        // stop at 128.
        signatureEdit.setInputMaxLength(1000);
        signatureEdit.getEditText().setHint(getString(R.string.people_signature));

        birthdayEdit = (ContactsEditText) getView().findViewById(R.id.birthday_layout);
        birthdayEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        birthdayEdit.getDropButton().setButtonText(getResources().getString(R.string.people_birthday));
        birthdayEdit.getEditText().setSingleLine(true);

        // Birthday is set only through the picker. collectEdits takes the value from editedUser,
        // not from this field's text.
        birthdayEdit.getXdroidEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker(context);
            }
        });

        interestEdit = (ContactsEditText) getView().findViewById(R.id.interest_layout);
        interestEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        interestEdit.getDropButton().setButtonText(getResources().getString(R.string.people_popup_menu_interest));
        interestEdit.getEditText().setSingleLine(true);

        constellationEdit = (ContactsEditText) getView().findViewById(R.id.constellation_layout);
        constellationEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        constellationEdit.getDropButton().setButtonText(getResources().getString(R.string.people_popup_menu_constellation));
        constellationEdit.getEditText().setSingleLine(true);

        nameEdit = (ContactsEditText) getView().findViewById(R.id.name);
        nameEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        nameEdit.setMaxLength(128);
        nameEdit.getEditText().setTextSize(20);
        nameEdit.getDropButton().setButtonText(getResources().getString(R.string.people_label_name));
        nameEdit.getEditText().setSingleLine(true);

        companyNameEdit = (ContactsEditText) getView().findViewById(R.id.company_name);
        companyNameEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        companyNameEdit.getEditText().setSingleLine(true);
        companyNameEdit.setMaxLength(128);
        companyNameEdit.getDropButton().setButtonText(getResources().getString(R.string.people_companyname));

        companyJobEdit = (ContactsEditText) getView().findViewById(R.id.company_job);
        companyJobEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        companyJobEdit.getEditText().setSingleLine(true);
        companyJobEdit.setMaxLength(128);
        companyJobEdit.getDropButton().setButtonText(getResources().getString(R.string.people_companytitle));

        qqEdit = (ContactsEditText) getView().findViewById(R.id.profile_edit_qq);
        qqEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        qqEdit.setMaxLength(128);
        qqEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.getDropButton().setButtonText(getResources().getString(R.string.people_popup_menu_qq));
        qqEdit.getEditText().setSingleLine(true);

        wechatEdit = (ContactsEditText) getView().findViewById(R.id.profile_edit_wechat);
        wechatEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        wechatEdit.setMaxLength(128);
        wechatEdit.getEditText().setTextSize(20);
        wechatEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        wechatEdit.getDropButton().setButtonText(getResources().getString(R.string.people_popup_menu_wechat));
        wechatEdit.getEditText().setSingleLine(true);

        // 手机号
        phoneEdit = (ContactsEditText) getView().findViewById(R.id.phone_number);
        phoneEdit.setPadding(fieldPadding, 0, fieldPadding, 0);
        phoneEdit.setMaxLength(128);
        phoneEdit.getEditText().setTextSize(20);
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.getDropButton().setButtonText(getResources().getString(R.string.people_mobile));
        phoneEdit.getEditText().setSingleLine(true);
        // 暂时隐藏
        phoneEdit.setVisibility(View.GONE);

        sexChoice = (TextSingleChoiceButton) getView().findViewById(R.id.sex);
        sexChoice.setButtonStyle(true);
        sexChoice.setText(R.string.people_gender);
        styleTitle(sexChoice.getTextView());

        // Index 0 is male and index 1 is female; fillFields and collectEdits rely on this order
        // when mapping the stored sex string.
        sexChoice.setData(new int[] { R.string.people_male, R.string.people_female });
        sexChoice.getSingleSelect().setItemWidth(getResources().getDimensionPixelSize(R.dimen.sex_choice_button));
        // Defaults to male until fillFields applies the stored value. In this class each
        // setSelection is followed by applyData.
        sexChoice.setSelection(0);
        sexChoice.applyData();
        // Only the first choice button is watched. When it loses focus it is recorded in
        // focusedView, and on any focus change the soft keyboard is hidden.
        sexChoice.getSingleSelect().getChildAt(0).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    focusedView = sexChoice.getSingleSelect().getChildAt(0);
                }
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    /**
     * Copies each non-null field of user into its view. A null value leaves that view as initViews
     * set it.
     */
    private void fillFields() {
        // 昵称
        String nickName = user.getByname();
        if (nickName != null) {
            nickNameEdit.setText(nickName);
        }

        // 职业
        String hobbistName = user.getDuty();
        if (hobbistName != null) {
            jobEdit.setText(hobbistName);
        }

        // 签名档
        String mark = user.getMark();
        if (mark != null) {
            signatureEdit.setText(mark);
        }

        // 生日
        String birthDate = user.getBirthday();
        // Only the first three dash parts are shown, dropping the optional type part: stored
        // 1990-5-12-1 is shown as 1990-5-12. A value with fewer than three parts shows nothing.
        if (birthDate != null) {
            String[] strBirthday = birthDate.split("-");
            if (strBirthday.length > 2) {
                StringBuffer b = new StringBuffer();
                b.append(strBirthday[0]).append("-").append(strBirthday[1]).append("-").append(strBirthday[2]);
                birthdayEdit.setText(b.toString());
            }
        }

        String sex = user.getSex();
        // Any sex value other than the localized male string selects index 1, including the female
        // string and unexpected values.
        if (sex != null) {
            if (sex.equals(this.getResources().getString(R.string.people_male)))
                sexChoice.setSelection(0);
            else {
                sexChoice.setSelection(1);
            }
            sexChoice.applyData();
        } else {
            sexChoice.setSelection(0);
            sexChoice.applyData();
        }

        // 兴趣
        String habbit = user.getHabbit();
        if (habbit != null) {
            interestEdit.setText(habbit);
        }

        // 星座
        String constellation = user.getConstellation();
        if (constellation != null) {
            constellationEdit.setText(constellation);
        }

        // 真实姓名
        String name = user.getName();
        if (name != null) {
            nameEdit.setText(name);
        }

        // 公司
        String organization = user.getOrganization();
        if (organization != null) {
            companyNameEdit.setText(organization);
        }

        // 公司职位
        String position = user.getPosition();
        if (position != null) {
            companyJobEdit.setText(position);
        }

        // qq
        String qq = user.getQq();
        if (qq != null) {
            qqEdit.setText(qq);
        }

        // 微信
        String wechat = user.getWechat();
        if (wechat != null) {
            wechatEdit.setText(wechat);
        }

        // 头像
        loadPhoto();

    }

    /**
     * 导入用户头像
     */
    private void loadPhoto() {
        // An empty photo path shows the add-photo prompt instead. Visibility is switched right
        // away, before the asynchronous load finishes.
        if (user != null) {
            String photoUrl = user.getPhoto();
            if (!StringUtil.isEmpty(photoUrl)) {
                // user's photo value is a path appended to CommonUtils.webServerUrl to form the
                // full address.
                String imageUrl = CommonUtils.webServerUrl + photoUrl;
                bitmapUtils.display(contactImage, imageUrl, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        showBitmap((ImageView) container, uri, bitmap, config, from);
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        showDrawable((ImageView) container, uri, drawable);
                    }

                    public void showBitmap(ImageView container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // The loaded bitmap is combined with the two mask drawables before
                        // display; a null bitmap leaves the view unchanged.
                        if (bitmap != null) {
                            container.setImageBitmap(WatermarkUtil.composeWithBitmap(context,
                                    R.drawable.people_one_touch_photo_mask, R.drawable.people_one_touch_photo_mask_edag,
                                    bitmap));
                        }
                    }

                    // A failed load does nothing, so the view keeps whatever it showed before.
                    public void showDrawable(ImageView container, String uri, Drawable drawable) {
                    }
                });
                addPhotoText.setVisibility(View.GONE);
                contactImage.setVisibility(View.VISIBLE);
            } else {
                addPhotoText.setVisibility(View.VISIBLE);
                contactImage.setVisibility(View.GONE);
            }
        }
    }

    // ----------------------头像  begin------------------------
    private String createPhotoFileName() {
        // Names the camera file with the literal IMG, an underscore, the date as yyyyMMdd, an
        // underscore, the time as HHmmss and then .jpg. Names have one-second resolution, so two
        // shots in the same second get the same name.
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return sdf.format(dt) + ".jpg";
    }

    /**
     * 在外部缓存目录的 tmp 下生成裁剪结果的临时文件路径
     */
    private void createTempPhotoPath() {
        // The crop output goes to tmp under the app's external cache, named ContactPhoto- plus the
        // same IMG timestamp pattern. The directory is created when needed. The local File only
        // yields the absolute path; the photoFile field is not touched.
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        croppedPhotoPath = "ContactPhoto-" + sdf.format(dt) + ".jpg";

        File photoDir = new File(context.getExternalCacheDir() + "/tmp");
        photoDir.mkdirs();
        File photoFile = new File(photoDir, croppedPhotoPath);
        croppedPhotoPath = photoFile.getAbsolutePath();
    }

    /**
     * 显示头像设置菜单
     * 
     * @param photoItemView 菜单依附的View
     */
    private void showPhotoMenu(View photoItemView) {
        // Does nothing for a null anchor.
        if (photoItemView != null) {
            PopupMenu menu = new PopupMenu(getActivity());
            menu.setSubMenuEnabled(false);
            menu.setAnchorView(photoItemView);
            menu.setMenuListener(new PopupMenu.MenuListener() {
                @Override
                public void onMenuCreated(Menu menu) {
                    // 照片菜单
                    menu.add(1, 1, 0, getString(R.string.people_selectPic));
                    // Delete appears only while hasPhoto is true, and capture only when some app
                    // handles ACTION_IMAGE_CAPTURE.
                    if (hasPhoto) {
                        menu.add(1, 2, 0, getString(R.string.people_deletePic));
                    }
                    if (CallExtern.isActionAvailable(MediaStore.ACTION_IMAGE_CAPTURE)) {
                        menu.add(1, 3, 0, getString(R.string.people_take_photo));
                    }
                }

                @Override
                public void onMenuPrepared(Menu menu) {
                }

                @Override
                public boolean onItemClicked(MenuItem menuItem, MenuItem subMenuItem) {
                    // Id 1 picks and crops from the gallery and comes back as request 23. Id 2
                    // clears the pending photo. Every other id is treated as take photo.
                    if (menuItem.getItemId() == 1) {
                        // 选择照片
                        int photoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
                        photoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
                        // createTempPhotoPath runs before the pick, so the crop target passed to
                        // the picker is the same path handlePickedPhoto reads back.
                        createTempPhotoPath();
                        CallExtern.pickImage(MyProfileEditFragment.this, 23, photoSize, photoSize,
                                new String[] { croppedPhotoPath });

                    } else if (menuItem.getItemId() == 2) {
                        // 删除照片
                        hasPhoto = false;
                        // Clearing photoData makes validateAndSave skip the upload; only the local
                        // view is cleared.
                        photoData = null;
                        contactImage.setImageBitmap(null);
                        if (addPhotoText != null) {
                            addPhotoText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 拍照
                        File storageDirectory;
                        // Uses the camera folder when external storage exists and is readable,
                        // otherwise the fixed /udisk path.
                        if (Environment.getExternalStorageDirectory().exists()
                                && Environment.getExternalStorageDirectory().canRead()) {
                            storageDirectory = cameraDir;
                            if (!storageDirectory.exists()) {
                                storageDirectory.mkdirs();
                            }
                        } else {
                            storageDirectory = new File("/udisk");
                        }
                        // photoFile is kept in a field and saved in the instance state, so the
                        // 3023 result can hand the same file to the crop activity.
                        photoFile = new File(storageDirectory, createPhotoFileName());
                        try {
                            // The keyboard is hidden before the camera starts; any exception while
                            // launching is only logged.
                            hideSoftInput(getActivity().getCurrentFocus());
                            CallExtern.takePhotoForFragment(MyProfileEditFragment.this, photoFile, 3023);
                        } catch (Exception e) {
                            Log.e("UserInfo_Edit", "take photo failed.");
                        }
                    }
                    return true;
                }
            });
            menu.setArrowOrientation(MenuHelper.ArrowOrientation.Left_Up);
            menu.showDialog(context.getString(R.string.people_setting_photo));
        }
    }

    /**
     * 读取裁剪后保存在临时文件中的图片，生成头像数据并显示
     */
    private void handlePickedPhoto(Intent intent) {
        // Decodes the crop output file and deletes it. If the file cannot be read or decoded,
        // hasPhoto becomes false, and the view and photoData keep their previous values.
        if (intent != null) {
            Bitmap photoBitmap = null;
            File file = new File(croppedPhotoPath);
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                photoBitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoBitmap == null) {
                hasPhoto = false;
            } else {
                hasPhoto = true;

                int bitmapHeight = photoBitmap.getHeight();
                int bitmapWidth = photoBitmap.getWidth();
                Bitmap squareBitmap = null;

                // Portrait images are cut to a square whose side is the width, starting 10% down
                // but never past the last full square. For 400x600 the start is min(60, 200) = 60;
                // for 400x420 it is min(42, 20) = 20. Square and landscape images skip this step
                // and are scaled as they are.
                if (bitmapWidth < bitmapHeight) {
                    // 长图,以宽度为标准裁剪成正方形,从高度的 10% 处开始
                    squareBitmap = Bitmap.createBitmap(photoBitmap, 0,
                            Math.min((int) (bitmapHeight * 0.1), bitmapHeight - bitmapWidth), bitmapWidth,
                            bitmapWidth);
                }

                Bitmap sizeBitmap = null;

                // 再进行缩放
                if (squareBitmap != null) {
                    // Scales to labelWidth by labelHeight; the intermediate square is recycled
                    // once the scaled copy exists.
                    sizeBitmap = Bitmap.createScaledBitmap(squareBitmap, labelWidth, labelHeight, true);
                    squareBitmap.recycle();
                    squareBitmap = null;
                } else {
                    sizeBitmap = Bitmap.createScaledBitmap(photoBitmap, labelWidth, labelHeight, true);
                }

                Bitmap maskedBitmap = null;
                if (sizeBitmap != null) {
                    // photoData holds the scaled image as JPEG bytes encoded by JsonCodec.
                    // uploadPhoto sends it and isModified checks it.
                    photoData = JsonCodec.encodeBytes(BitmapUtil.toJpegBytes(sizeBitmap));
                    // The displayed copy gets the same mask as loadPhoto, while photoData keeps
                    // the unmasked image.
                    maskedBitmap = WatermarkUtil.composeWithBitmap(context,
                            R.drawable.people_one_touch_photo_mask, R.drawable.people_one_touch_photo_mask_edag,
                            sizeBitmap);
                }

                if (maskedBitmap != null) {
                    if (contactImage != null) {
                        contactImage.setImageBitmap(maskedBitmap);
                        contactImage.setVisibility(View.VISIBLE);
                    }
                }

                if (addPhotoText != null) {
                    if (sizeBitmap != null) {
                        addPhotoText.setVisibility(View.GONE);
                    } else {
                        addPhotoText.setVisibility(View.VISIBLE);
                    }
                }

                // The decoded original is recycled only after every bitmap derived from it has
                // been built.
                if (photoBitmap != null) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
            }
        }
    }

    // ---------------------头像 End----------------------
    private static void styleTitle(TextView view) {
        // Applies 14sp text and the edit_title_text_color state list; a null view is skipped.
        if (view != null) {
            view.setTextSize(14);
            view.setTextColor(ContactsApplication.getAppContext().getResources()
                    .getColorStateList(R.color.edit_title_text_color));
        }
    }

    /**
     * As a side effect, refreshes editedUser through collectEdits. It then reports a change when
     * compareUserBean reports a mismatch or when a new photo is pending.
     */
    public boolean isModified() {
        collectEdits();
        boolean isModified = !user.compareUserBean(user, editedUser);
        if (photoData != null) {
            isModified = true;
        }
        return isModified;
    }

    /**
     * 把界面上输入的数据收集到 editedUser
     */
    public void collectEdits() {
        // 昵称
        String nickname = null;
        // Each view is checked for null because releaseViews drops some references in onDestroy; a
        // null view leaves that editedUser field as it was. Text is trimmed, so input of only
        // spaces becomes empty.
        if (nickNameEdit != null) {
            nickname = nickNameEdit.getText().toString().trim();
        }
        if (nickname != null) {
            editedUser.setByname(nickname);
        }
        // 职业
        String hobbyName = null;
        if (jobEdit != null) {
            hobbyName = jobEdit.getText().toString().trim();
        }
        if (hobbyName != null) {
            editedUser.setDuty(hobbyName);
        }

        // 签名档
        String mark = null;
        if (signatureEdit != null) {
            mark = signatureEdit.getText().toString().trim();
        }
        if (mark != null) {
            editedUser.setMark(mark);
        }

        String birthday = null;
        if (birthdayEdit != null) {
            // The birthday field's text is not read. The value is whatever the picker stored in
            // editedUser; if nothing was picked, the original user birthday is copied with its
            // type suffix.
            birthday = editedUser.getBirthday();
        }
        if (birthday != null) {
            editedUser.setBirthday(birthday);
        } else {
            editedUser.setBirthday(user.getBirthday());
        }

        // 性别
        String sex = null;
        if (sexChoice != null) {
            // Index 0 maps to the localized male string, and any other index maps to the female
            // string.
            if (sexChoice.getSelectedIndex() == 0) {
                sex = this.getResources().getString(R.string.people_male);
            } else {
                sex = this.getResources().getString(R.string.people_female);
            }
        }
        if (sex != null) {
            editedUser.setSex(sex);
        }

        // 兴趣
        String interest = null;
        if (interestEdit != null) {
            interest = interestEdit.getText().toString().trim();
        }
        if (interest != null) {
            editedUser.setHabbit(interest);
        }

        // 真实姓名
        String displayName = null;
        if (nameEdit != null) {
            displayName = nameEdit.getText().toString().trim();
        }
        if (displayName != null) {
            editedUser.setName(displayName);
        }

        // 公司
        String companyName = null;
        if (companyNameEdit != null) {
            companyName = companyNameEdit.getText().toString().trim();
        }
        if (companyName != null) {
            editedUser.setOrganization(companyName);
        }

        // 职位
        String companyJobName = null;
        if (companyJobEdit != null) {
            companyJobName = companyJobEdit.getText().toString().trim();
        }
        if (companyJobName != null) {
            editedUser.setPosition(companyJobName);
        }

        // qq
        String qq = null;
        if (qqEdit != null) {
            qq = qqEdit.getText().toString().trim();
        }
        if (qq != null) {
            editedUser.setQq(qq);
        }

        // 微信
        String wechat = null;
        if (wechatEdit != null) {
            wechat = wechatEdit.getText().toString().trim();
        }
        if (wechat != null) {
            editedUser.setWechat(wechat);
        }

        // 注册ID
        editedUser.setUsername(user.getUsername());
        // 国籍号
        editedUser.setNationality(user.getNationality());
    }

    @Override
    public void onPause() {
        super.onPause();

        // The popup is dismissed on pause and again on destroy; the bitmap cache is flushed here.
        if (occupationPopup != null) {
            occupationPopup.dismiss();
        }
        if (bitmapUtils != null) {
            LogUtils.error("imageUilt++++>", "执行imageUilt.fluchCache()");
            bitmapUtils.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (occupationPopup != null) {
            occupationPopup.dismiss();
        }

        // Runs after the popup is closed. It blanks the views and drops their references, so later
        // collectEdits calls skip those fields.
        releaseViews();
    }

    private void releaseViews() {
        if (nameEdit != null) {
            nameEdit.setText("");
            nameEdit = null;
        }
        if (companyNameEdit != null) {
            companyNameEdit.setText("");
            companyNameEdit = null;
        }
        if (companyJobEdit != null) {
            companyJobEdit.setText("");
            companyJobEdit = null;
        }
        if (contactImage != null) {
            contactImage.setImageBitmap(null);
            contactImage = null;
        }
        if (nickNameEdit != null) {
            nickNameEdit.getEditText().setText("");
            nickNameEdit = null;
        }
        if (sexChoice != null) {
            sexChoice = null;
        }
        if (focusedView != null) {
            focusedView = null;
        }

    }

    /**
     * 显示日期选择对话框
     * 
     * @param context
     */
    private void showBirthdayPicker(Context context) {
        int year;
        int month;
        int day;
        boolean lunar = false;
        boolean fake;
        // The starting date comes from editedUser when the picker was already used, otherwise from
        // user, otherwise today. A stored 1990-5-12-0 gives year 1990, zero-based month 4 and day
        // 12.
        if (StringUtil.isEmpty(editedUser.getBirthday())) {
            if (!(user.getBirthday() == null || "".equals(user.getBirthday()))) {
                String[] birthdayString = user.getBirthday().split("-");
                year = Integer.parseInt(birthdayString[0]);
                month = Integer.parseInt(birthdayString[1]) - 1;
                day = Integer.parseInt(birthdayString[2]);
                // 第四段为生日类型：0 公历，1 农历，2 农历闰月
                int type = 0;
                // A fourth part selects the calendar type; without it the date is treated as type
                // 0.
                if (birthdayString.length > 3) {
                    type = Integer.parseInt(birthdayString[3]);
                }
                // Index 2 was already read above, so the array has at least three parts here and
                // fake comes out true; the today branch also sets it true.
                fake = birthdayString == null || birthdayString.length != 2;
                // 生日类型
                if (type > 0) {
                    // For type 1 or 2, the date is passed through LunarCalendarUtil.lunarToSolar,
                    // with the leap flag set for type 2, and the picker opens in lunar mode with
                    // the result.
                    LunarCalendarUtil.LunarDate lunarDate = toLunarDate(year, month, day, (type == 2));
                    year = lunarDate.year;
                    // 月份从0开始计算
                    month = lunarDate.month - 1;
                    day = lunarDate.day;
                    lunar = true;
                }
            } else {
                // 获取当前日期
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                fake = true;
            }
        } else {
            if (!(editedUser.getBirthday() == null || "".equals(editedUser.getBirthday()))) {
                // Same parsing and conversion as above, applied to the value the picker last
                // stored in editedUser.
                String[] birthdayString = editedUser.getBirthday().split("-");
                year = Integer.parseInt(birthdayString[0]);
                month = Integer.parseInt(birthdayString[1]) - 1;
                day = Integer.parseInt(birthdayString[2]);
                // 第四段为生日类型：0 公历，1 农历，2 农历闰月
                int type = 0;
                if (birthdayString.length > 3) {
                    type = Integer.parseInt(birthdayString[3]);
                }
                fake = birthdayString == null || birthdayString.length != 2;
                // 生日类型
                if (type > 0) {
                    LunarCalendarUtil.LunarDate lunarDate = toLunarDate(year, month, day, (type == 2));
                    year = lunarDate.year;
                    // 月份从0开始
                    month = lunarDate.month - 1;
                    day = lunarDate.day;
                    lunar = true;
                }
            } else {
                // 获取当前日期
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                fake = true;
            }
        }

        // On confirm, the field shows formatDate's text, while editedUser receives the stored form
        // year-month-day-type with a one-based month.
        LunarCalendarPickerDialog.OnDateSetListener onDateSetListener = new LunarCalendarPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(LunarCalendarPicker view, int year, int monthOfYear, int dayOfMonth, boolean fake,
                    boolean lunar) {
                String format = formatDate(year, monthOfYear, dayOfMonth, "-", fake, lunar);
                birthdayEdit.setText(format);
                if (lunar) {
                    // The picker date is run through solarToLunar, whose month index counts a leap
                    // month as an extra month. With leapMonth 4, index 5 is stored as month 4 with
                    // type 2, and index 6 as month 5 with type 1. Without a leap month, the index
                    // is used as is with type 1.
                    LunarCalendarUtil.LunarInfo toLunarInfo = toLunarInfo(year, monthOfYear + 1, dayOfMonth);
                    int lunarMonth;
                    int type;
                    if (toLunarInfo.leapMonth > 0) {
                        if (toLunarInfo.month > toLunarInfo.leapMonth) {
                            lunarMonth = toLunarInfo.month - 1;
                        } else {
                            lunarMonth = toLunarInfo.month;
                        }
                        if (toLunarInfo.month - toLunarInfo.leapMonth == 1) {
                            type = 2;
                        } else {
                            type = 1;
                        }
                    } else {
                        lunarMonth = toLunarInfo.month;
                        type = 1;
                    }
                    StringBuffer b = new StringBuffer();
                    b.append(toLunarInfo.year).append("-").append(lunarMonth).append("-").append(toLunarInfo.day)
                            .append("-").append(type);
                    editedUser.setBirthday(b.toString());
                } else {
                    // Solar dates get type 0: picker year 1990, monthOfYear 4 and day 12 are
                    // stored as 1990-5-12-0.
                    StringBuffer b = new StringBuffer();
                    b.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).append("-")
                            .append(0);
                    editedUser.setBirthday(b.toString());

                }

            }
        };

        // Opens with the date and the lunar and fake flags worked out above.
        LunarCalendarPickerDialog dialog = new LunarCalendarPickerDialog(this.context, 3, // 风格
                onDateSetListener, year, month, day, lunar, fake, 3);
        dialog.setTitle(this.context.getResources().getString(R.string.people_popup_menu_settingDate));
        dialog.show();
    }

    /**
     * 格式化日期
     */
    private String formatDate(int year, int monthOfYear, int dayOfMonth, String separator, boolean fake, boolean lunar) {
        // For a solar date 1990, monthOfYear 4, day 12, with fake true and separator -, returns
        // 1990-5-12; with fake false the year is left out, giving 5-12.
        StringBuilder b = new StringBuilder();
        String month = String.valueOf(monthOfYear + 1);
        String day = String.valueOf(dayOfMonth);
        // In lunar mode the solar date is converted; the lunar year replaces the year, the lunar
        // month name plus the people_month suffix replaces the month, and the lunar day name
        // replaces the day.
        if (lunar) {
            LunarCalendarUtil.LunarInfo toLunarInfo = toLunarInfo(year, monthOfYear + 1, dayOfMonth);
            year = toLunarInfo.year;
            String lunarFormat = getResources().getString(R.string.people_month);
            month = toLunarInfo.monthName + lunarFormat;
            day = toLunarInfo.dayName;
        }
        if (fake) {
            b.append(year).append(separator);
        }
        b.append(month).append(separator).append(day);
        return b.toString();
    }

    /**
     * 按农历日期（含闰月标志）换算公历日期
     * 
     * @param solarYear 年
     * @param solarMonth 月（从0开始）
     * @param solarDay 日
     * @param isLeap 是否为闰月
     */
    private LunarCalendarUtil.LunarDate toLunarDate(int solarYear, int solarMonth, int solarDay, boolean isLeap) {
        // Builds the input with a one-based month and passes it with the leap flag to
        // LunarCalendarUtil.lunarToSolar. The filled output comes back with a one-based month,
        // which the callers reduce by 1.
        LunarCalendarUtil.LunarDate lunarDate = new LunarCalendarUtil.LunarDate();
        LunarCalendarUtil.LunarDate solarDate = new LunarCalendarUtil.LunarDate();
        solarDate.year = solarYear;
        solarDate.month = solarMonth + 1;
        solarDate.day = solarDay;
        LunarCalendarUtil.lunarToSolar(solarDate, isLeap, lunarDate);
        return lunarDate;
    }

    /**
     * 公历转农历
     * 
     * @param solarYear 公历年
     * @param solarMonth 公历月
     * @param solarDay 公历日
     */
    private LunarCalendarUtil.LunarInfo toLunarInfo(int solarYear, int solarMonth, int solarDay) {
        // Expects a one-based month; both callers add 1 to the picker's zero-based month before
        // calling.
        LunarCalendarUtil.LunarInfo lunarInfo = new LunarCalendarUtil.LunarInfo();
        LunarCalendarUtil.LunarDate lunarDate = new LunarCalendarUtil.LunarDate();
        lunarDate.year = solarYear;
        lunarDate.month = solarMonth;
        lunarDate.day = solarDay;
        LunarCalendarUtil.solarToLunar(lunarDate, lunarInfo);
        return lunarInfo;
    }

    // ------------------点击保存后 的具体功能实现------------------

    /**
     * 提交之前的验证
     * 
     * @return boolean
     */
    public boolean validateAndSave() {
        // Reads editedUser without calling collectEdits, so the caller must collect edits first;
        // otherwise the nickname check sees whatever was last collected.
        boolean result = false;
        // 昵称 不能为空
        String nickname = editedUser.getByname();
        // An empty nickname blocks saving with a toast and returns false; nothing is sent.
        if (StringUtil.isEmpty(nickname)) {
            Toast.makeText(context, this.getResources().getString(R.string.people_LKM_ERROR_NICKNAME_EMPTY),
                    Toast.LENGTH_SHORT).show();
            return result;
        }

        // When a photo is present, the profile update is sent once the photo upload has responded.
        // Both show and dismiss the same savingDialog.
        if (StringUtil.isNotEmpty(photoData)) {
            // 删除缓存图片
            if (!TextUtils.isEmpty(PreferenceUtil.getString("account_username"))) {
                // The stored account_username value is itself used as a preference key, and the
                // value under that key names the disk cache entry to clear.
                String nationality = PreferenceUtil.getString("account_username");
                if (!TextUtils.isEmpty(PreferenceUtil.getString(nationality))) {
                    bitmapUtils.clearDiskCache(PreferenceUtil.getString(nationality));
                }
            }
            uploadPhoto();
        } else {
            updateUserInfo();
        }
        // True only means the save path was entered; with no network nothing is sent, and outcomes
        // arrive later in the callbacks.
        result = true;
        return result;
    }

    /**
     * 上传头像
     */
    private void uploadPhoto() {
        // When getNetworkType returns 0, nothing is sent, no dialog appears and updateUserInfo is
        // not called either.
        if (NetworkUtil.getNetworkType(context) != 0) {
            // The upload payload carries only identity fields from user plus the encoded photo,
            // not the edited fields.
            UserBean userTmp = new UserBean();
            // 注册号的原数据
            userTmp.setUsername(user.getUsername());
            // 国籍号的原数据
            userTmp.setNationality(user.getNationality());
            // 真实姓名
            userTmp.setOwnname(user.getOwnname());
            userTmp.setPhoto(photoData);
            JSONObject jsonObject = new JSONObject();
            try {
                // The envelope names the service and the uploadPhoto operation, with the UserBean
                // as its single parameter.
                Msg msg = new Msg("xxtx_sys", "userWebService", "uploadPhoto");
                msg.getParaList().add(userTmp);
                // The body is a JSON object whose "json" field holds JsonCodec.encode(msg).
                jsonObject.put("json", JsonCodec.encode(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            savingDialog.dismiss();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows the shared dialog on the fragment's activity when the request
                            // starts.
                            savingDialog.show(getActivity());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            savingDialog.dismiss();
                            if (responseInfo != null) {
                                try {
                                    String result = responseInfo.result;
                                    // The response text is parsed as JSON and passed through
                                    // JsonCodec.decode. Code 1 with a datas array counts as
                                    // success, and each entry with a non-null photo sets user's
                                    // photo path and shows a toast.
                                    JSONObject object = JsonCodec.decode(new JSONObject(result));
                                    // 获取JSONObject中的 code 属性
                                    if (object.getInt("code") == 1) {
                                        if (object.get("datas") != null) {
                                            JSONArray array = object.getJSONArray("datas");
                                            List<String> phoneNumbers = new ArrayList<String>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jsonObject = array.getJSONObject(i);
                                                if (!jsonObject.isNull("photo")) {
                                                    user.setPhoto(jsonObject.getString("photo"));
                                                    Toast.makeText(
                                                            context,
                                                            getResources().getString(
                                                                    R.string.people_success_temporary),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after every upload response, whether or not parsing succeeded.
                            updateUserInfo();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            savingDialog.dismiss();
                            Toast.makeText(context,
                                    getResources().getString(R.string.people_save_to_file_error), Toast.LENGTH_SHORT)
                                    .show();
                            // A failed upload still goes on to the profile update after the error
                            // toast.
                            updateUserInfo();
                        }
                    });
        }
    }

    /**
     * 更新服务器用户信息
     */
    private void updateUserInfo() {
        if (NetworkUtil.getNetworkType(context) != 0) {

            JSONObject jsonObject = new JSONObject();
            try {
                Msg msg = new Msg("xxtx_sys", "userWebService", "updateUser");
                // Sends the whole editedUser. This class never sets its photo, so the avatar
                // travels only in uploadPhoto.
                msg.getParaList().add(editedUser);
                jsonObject.put("json", JsonCodec.encode(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            savingDialog.dismiss();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            savingDialog.show(getActivity());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            savingDialog.dismiss();
                            if (responseInfo != null) {
                                try {
                                    String result = responseInfo.result;
                                    JSONObject object = JsonCodec.decode(new JSONObject(result));
                                    // 获取JSONObject中的 code 属性
                                    // 更新本地数据
                                        if (object.getInt("code") == 1) {
                                            user.setBirthday(editedUser.getBirthday());
                                            user.setByname(editedUser.getByname());
                                            user.setDuty(editedUser.getDuty());
                                            user.setMark(editedUser.getMark());
                                            user.setSex(editedUser.getSex());
                                            user.setHabbit(editedUser.getHabbit());
                                            user.setName(editedUser.getName());
                                            user.setOrganization(editedUser.getOrganization());
                                            user.setPosition(editedUser.getPosition());
                                            user.setQq(editedUser.getQq());
                                            user.setWechat(editedUser.getWechat());
                                            ContactsApplication.getAccountStore().saveUpdateUser(user);
                                            ContactsApplication.getInstance().setCurrentUser(user);
                                            savingDialog.dismiss();
                                            // 关闭当前Activity，告知调用方已保存
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        } else {
                                            // Any other code shows a fixed failure message and
                                            // finishes without a result.
                                            ToastUtils.showLongToast(context, "修改失败或网络异常");
                                            savingDialog.dismiss();
                                            getActivity().finish();
                                        }
                                } catch (JSONException e) {
                                    // An unparseable response is only logged; the dialog is
                                    // already closed and the activity stays open.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A request failure shows a toast, closes the dialog and finishes the
                            // activity without a result.
                            Toast.makeText(context,
                                    getResources().getString(R.string.people_save_to_file_error), Toast.LENGTH_SHORT)
                                    .show();
                            savingDialog.dismiss();
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Holds one dialog for the whole fragment: the first show creates it and later shows reuse it.
     * Both save requests share it; each closes it when it responds.
     */
    static class SavingDialogHolder {
        /**
         * Null until the first show.
         */
        ProgressDialog dialog;

        void show(Context context) {
            if (dialog == null) {
                dialog = ProgressDialog.showProgressDialog(context, null,
                        context.getString(R.string.people_contacts_saving_people));
            } else {
                dialog.show();
            }
        }

        /**
         * Only a dialog that is showing is cancelled; any exception from cancel is ignored.
         */
        void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.cancel();
                } catch (Exception e) {

                }
            }
        }
    }

    public interface OnSecretChangeListener {
        public void OnSecretChange(boolean secret);
    }
}
