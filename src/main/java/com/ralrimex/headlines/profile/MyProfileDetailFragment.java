/*
 * Shows the logged-in user's profile as a column of read-only rows, one per non-empty field, in a
 * container that slides in from the right when the view is created. onCreateView inflates the
 * layout, fillUserInfo adds each row through addInfoRow, and the row is built either by
 * bindPhoneRow or by bindInfoItem, which both finish in bindPromptItem. addedIconResIds is shared
 * by every row, so a rebuild must empty both the container and that list before filling it again.
 * The edit menu item starts MyProfileEditActivity with request code 2, and a RESULT_OK for that
 * code reloads the user and redraws the rows.
 */
package com.ralrimex.headlines.profile;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.view.edittext.EditTextEx;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.BaseFragment;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.base.IFragmentAnimationViewGroupObtainer;
import com.ralrimex.headlines.base.IFragmentBottomMenu;
import com.ralrimex.headlines.base.IFragmentMenu;
import com.ralrimex.headlines.interaction.CallExtern;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.DisplayUtil;
import com.ralrimex.headlines.util.Logger;
import com.ralrimex.headlines.util.PhoneFormatUtil;
import com.ralrimex.headlines.util.StringUtil;
import com.ralrimex.headlines.util.ViewStyleUtils;
import com.ralrimex.headlines.view.PartialScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资料详情界面。 包括view 与 listener.
 */
@SuppressLint("ValidFragment")
public class MyProfileDetailFragment extends BaseFragment implements IFragmentAnimationViewGroupObtainer,
		IFragmentBottomMenu, IFragmentMenu,
		PartialScrollView.IPartialScrollViewAdapter {

	/**
	 * Source of every row; stays null after the no-arg constructor until onCreate falls back to
	 * the logged-in user.
	 */
	private UserBean userBean;
	private boolean editable;
	/**
	 * Icon resources already shown by an earlier row; bindPromptItem reads and extends it for
	 * every row it binds.
	 */
	private List<Integer> addedIconResIds = new ArrayList<Integer>();
	private String textAhead = ContactsApplication.getAppContext().getString(R.string.people_date_remind_text_ahead);
	private String textRemind = ContactsApplication.getAppContext().getString(R.string.people_date_remind_text_remind);
	private String textDay = ContactsApplication.getAppContext().getString(R.string.people_date_remind_text_day);
	private String textHalfMonth = ContactsApplication.getAppContext().getString(R.string.people_date_remind_text_half_month);
	private String textOneMonth = ContactsApplication.getAppContext().getString(R.string.people_date_remind_text_one_month);
	private View rootView;
	/** root view */
	ViewGroup rootLayout;
	/**
	 * Rows are appended here in fillUserInfo order, and the same group is handed out as the
	 * animation group.
	 */
	private LinearLayout dynamicContainer;
	private final String separator = ",";

	/**
	 * Used when the fragment is rebuilt without arguments; userBean is then null until onCreate
	 * fills it.
	 */
	public MyProfileDetailFragment() {
	}

	/**
	 * @param activity
	 *            The hosting activity.
	 * @param userBean
	 *            The user whose profile is shown.
	 * @param editable
	 *            Whether the profile can be edited.
	 */
	public MyProfileDetailFragment(Activity activity, UserBean userBean, boolean editable) {
		// userBean and editable are kept only in fields, not in the arguments bundle. A fragment
		// rebuilt through the no-arg constructor takes the logged-in user in onCreate.
		super();
		this.userBean = userBean;
		this.editable = editable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.people_contact_detail_information, container, false);
		rootLayout = (ViewGroup) rootView.findViewById(R.id.detail_information_root);
		dynamicContainer = (LinearLayout) rootView.findViewById(R.id.detail_dynamic);
		// Rows are added before the slide starts, so they move in with the root rather than
		// appearing later.
		initViews();
		animateIn();
		return rootView;
	}

	/**
	 * Places the root one screen width to the right and slides it back to its layout position over
	 * 400 ms. The host's onSlideInFinished runs only after the slide finishes, and only when the host is a
	 * MyProfileDetailMainActivity.
	 */
	private void animateIn() {
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		rootView.setX(DisplayUtil.getScreenWidth());
		ViewPropertyAnimator vs = rootView.animate();
		vs.translationX(0);
		vs.setDuration(400);
		vs.setInterpolator(interpolator);
		vs.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// getActivity() is null once detached, and instanceof is then false, so a late
				// animation end calls nothing.
				if (getActivity() instanceof MyProfileDetailMainActivity) {
					((MyProfileDetailMainActivity) getActivity()).onSlideInFinished();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		vs.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getIdentifier returns 0 when no such color exists, and the layout's own background is
		// then kept.
		int colorId = context.getResources().getIdentifier("listview_background_color", "color", "com.ralrimex." + "android");
		if (colorId > 0) {
			rootView.setBackgroundColor(context.getResources().getColor(colorId));
		}
		getHelper().initialize();
		getHelper().refresh();

	}

	@Override
	public ViewGroup getAnimationViewGroup() {
		return dynamicContainer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView; if the login user is also null, initViews adds no
		// rows.
		if (userBean == null) {
			userBean = ContactsApplication.getInstance().getLoginUser();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code passed to startActivityForResult in onMenuItemSelected.
			case 2:
				// The edit saved the current user: the rows show it from now on.
				userBean = ContactsApplication.getInstance().getLoginUser();
				// Both resets must come before initViews: without clearing the list, every icon
				// would count as already used and be made invisible.
				dynamicContainer.removeAllViews();
				addedIconResIds.clear();
				initViews();
				showToast(R.string.people_message_myinfo_saved);
				break;
			default:
				break;
			}
		}
	}

	private void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		// With no user the container stays empty.
		if (userBean != null) {
			fillUserInfo();
			Logger.debug("initialize views end");
		}
	}

	/**
	 * The call order fixes the row order on screen and which row shows an icon first; the username
	 * is shown as the phone row.
	 */
	private void fillUserInfo() {
		addInfoRow(userBean.getBirthday(), UserInfoType.BIRTHDAY);
		addInfoRow(userBean.getSex(), UserInfoType.SEX);
		addInfoRow(userBean.getHabbit(), UserInfoType.INTEREST);
		addInfoRow(userBean.getConstellation(), UserInfoType.CONSTELLATION);
		addInfoRow(userBean.getUsername(), UserInfoType.PHONENUMBER);
		addInfoRow(userBean.getName(), UserInfoType.NAME);
		addInfoRow(userBean.getQq(), UserInfoType.QQ);
		addInfoRow(userBean.getWechat(), UserInfoType.WECHAT);
		addInfoRow(userBean.getOrganization(), UserInfoType.ORGANIZATION);
		addInfoRow(userBean.getAddress(), UserInfoType.ADDRESS);
		addInfoRow(userBean.getEmail(), UserInfoType.EMAIL);
	}

	private String formatValue(String value) {
		return PhoneFormatUtil.formatPhone(value);
	}

	private void addInfoRow(String value, UserInfoType type) {
		// Null values and values StringUtil.isEmpty reports as empty add no row at all.
		if (value == null || StringUtil.isEmpty(value)) {
			return;
		}
		View view;
		// Only the phone row uses the phone layout with its operation area; every other type goes
		// through bindInfoItem.
		if (type == UserInfoType.PHONENUMBER) {
			view = ItemViewInflater.inflateItemView(dynamicContainer, true);
			bindPhoneRow(view, value);
		} else {
			view = ItemViewInflater.inflateItemView(dynamicContainer, false);
			bindInfoItem(value, type, view);
		}
	}

	/**
	 * Inflating with a null parent drops the layout_ attributes of the item's root, so addView
	 * gives it the container's default layout params.
	 */
	private static class ItemViewInflater {
		public static View inflateItemView(ViewGroup rootLayout, boolean isPhone) {
			LayoutInflater inflater = LayoutInflater.from(rootLayout.getContext());
			ViewGroup group;
			if (isPhone) {
				group = (ViewGroup) inflater.inflate(R.layout.people_contact_detail_phone, null);
			} else {
				group = (ViewGroup) inflater.inflate(R.layout.people_contact_detail_item, null);
			}
			if (isPhone) {
				View operationLayout = group.findViewById(R.id.contact_operation_layout);
				operationLayout.setVisibility(View.VISIBLE);
			}
			rootLayout.addView(group);
			return group;
		}
	}

	/**
	 * Display settings for one row; by default a row has no label or text, is single-line,
	 * unhighlighted and not selectable.
	 */
	private static class PromptItem {
		String label = null;
		String text = null;
		boolean highlighted = false;
		int iconRes = -1;
		boolean singleLine = true;
		boolean selectable = false;
	}

	/**
	 * Takes the label from getTypeLabel, picks an icon per type and rewrites the text for some
	 * types before binding.
	 */
	private void bindInfoItem(String mText, UserInfoType type, View view) {
		PromptItem item = new PromptItem();
		item.text = mText;
		item.label = getTypeLabel(type);

		switch (type) {
		case PHONENUMBER:
			item.iconRes = R.drawable.people_prompt_img_phone;
			break;
		case EMAIL:
			item.iconRes = R.drawable.people_prompt_img_email;
			item.singleLine = false;
			break;
		case NAME:
			item.iconRes = R.drawable.people_prompt_img_name;
			item.singleLine = true;
			break;
		case BIRTHDAY:
			item.iconRes = R.drawable.people_prompt_img_alarm;
			item.singleLine = false;
			// Needs at least three dash-separated parts or indexing throws; parts after the third
			// are dropped, so "1990-05-12-x" shows as "1990-05-12".
			String[] date = mText.split("-");
			StringBuffer sb = new StringBuffer();
			sb.append(date[0]).append("-").append(date[1]).append("-").append(date[2]);
			item.text = sb.toString();
			break;
		case CONSTELLATION:
			// CONSTELLATION keeps the default iconRes and single-line text.
			break;
		case SEX:
			// Only an exact match with the localized male string gets the male icon; any other
			// value gets the female icon.
			if (mText.equals((getResources().getString(R.string.people_male)))) {
				item.iconRes = R.drawable.people_prompt_img_male;
			} else {
				item.iconRes = R.drawable.people_prompt_img_female;
			}
			break;
		case INTEREST:
			item.iconRes = R.drawable.people_prompt_img_interest;
			item.singleLine = false;
			break;
		case ADDRESS:
			item.iconRes = R.drawable.people_prompt_img_map;
			item.singleLine = false;
			break;
		case QQ:
			item.iconRes = R.drawable.people_prompt_img_qq;
			break;
		case WECHAT:
			item.iconRes = R.drawable.people_prompt_img_wechat;
			break;
		case ORGANIZATION:
			item.iconRes = R.drawable.people_prompt_img_company;
			item.singleLine = false;
			// Adds the position after a space, so "Sales" with position "Lead" shows "Sales Lead".
			item.text = mText + " " + StringUtil.trimSafe(userBean.getPosition());
			break;
		case POSITION:
			break;
		default:
			break;
		}
		bindPromptItem(view, item);
	}

	private void bindPromptItem(View view, PromptItem promptItem) {
		TextView typeText = (TextView) view.findViewById(R.id.contact_detail_item_type);
		TextView dataText = (TextView) view.findViewById(R.id.contact_detail_item_text);
		ImageView img = (ImageView) view.findViewById(R.id.contact_detail_prompt_img);
		// The icon is set even when it is then hidden; INVISIBLE keeps its space so the text stays
		// aligned with rows that do show an icon.
		img.setImageResource(promptItem.iconRes);
		// Show each icon only on the first row that uses it
		if(addedIconResIds.contains(promptItem.iconRes)){
			img.setVisibility(View.INVISIBLE);
		}else{
			addedIconResIds.add(promptItem.iconRes);
		}
		styleTypeLabel(typeText);
		styleValueView(dataText, promptItem.highlighted, promptItem.singleLine);

		if (promptItem.selectable) {
			dataText.setTextIsSelectable(true);
		}
		// A null label from getTypeLabel collapses the label view with GONE instead of leaving an
		// empty line.
		if (promptItem.label != null) {
			typeText.setText(promptItem.label);
		} else {
			typeText.setVisibility(View.GONE);
		}
		dataText.setText(promptItem.text);

		view.setBackgroundDrawable(ViewStyleUtils.createStateDrawable(context));
		int padding = getResources().getDimensionPixelSize(R.dimen.detail_left_padding);
		// Horizontal padding comes from the dimension; vertical padding is set to zero.
		view.setPadding(padding, 0, padding, 0);

		view.findViewById(R.id.bottom_line).setBackgroundDrawable(ThemeResources.getDrawable(context, 1600));
		view.setFocusable(true);
	}

	/**
	 * Makes the value display-only: read-only when it is an EditTextEx, not focusable and not
	 * long-clickable; changeColor adds blue and white color states.
	 */
	private void styleValueView(TextView valueView, boolean changeColor, boolean singleLine) {
		valueView.setGravity(Gravity.LEFT);
		valueView.setSingleLine(singleLine);
		if (valueView instanceof EditTextEx) {
			((EditTextEx) valueView).setReadOnly(true);
		}
		valueView.setLongClickable(false);
		valueView.setFocusable(false);
		valueView.setFocusableInTouchMode(false);
		ViewStyleUtils.applyPressableTextStyle(valueView);

		if (changeColor) {
			ViewStyleUtils.setTextColorStates(valueView, ViewStyleUtils.BLUE_COLOR, 0xffffffff);
		}
	}

	private void styleTypeLabel(TextView typeView) {
		typeView.setSingleLine(true);
		ViewStyleUtils.applySecondaryTextStyle(typeView);
	}
	
	private void bindPhoneRow(final View view, final String phoneNumber) {
		if (view != null) {
			// Location text for the number from CallExtern goes into the label, e.g. the phone
			// string, "-", then the area.
			String area = CallExtern.queryPhoneLocation(context, phoneNumber);

			PromptItem item = new PromptItem();
			item.text = formatValue(phoneNumber);
			item.label = getResources().getString(R.string.people_phone) + "-" + area;
			item.iconRes = R.drawable.people_prompt_img_phone;
			bindPromptItem(view, item);

			// Focus is turned off while the message button and listeners are set up and turned
			// back on at the end.
			view.setFocusable(false);
			View msg = view.findViewById(R.id.contact_msg);
			// The message button is hidden, so the row shows only its number and label.
			msg.setVisibility(View.GONE);
			msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Setting a listener makes the row clickable, so its state drawable can show the
			// pressed state even though the click does nothing.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Replaces the background bindPromptItem already set with a new state drawable.
			view.setBackgroundDrawable(ViewStyleUtils.createStateDrawable(context));
			view.setFocusable(true);
		}
	}

	@Override
	public boolean isReadyForPull() {
		// Always reports false to PartialScrollView.
		return false;
	}

	/**
	 * addInfoRow chooses the layout by PHONENUMBER alone; the other values choose icon and label
	 * in bindInfoItem and getTypeLabel.
	 */
	enum UserInfoType {
		BIRTHDAY, SEX, INTEREST, NAME, CONSTELLATION, ZODIAC, LEVEL, ADDRESS, EMAIL, PHONENUMBER, QQ, WECHAT, ORGANIZATION, POSITION, NONE
	}

	/**
	 * Returns the label shown for the given type, or null if it has none.
	 */
	private String getTypeLabel(UserInfoType type) {
		String lableStr = null;
		switch (type) {
		case PHONENUMBER:
			lableStr = getResources().getString(R.string.people_label_phone);
			break;
		case EMAIL:
			lableStr = getResources().getString(R.string.people_popup_menu_email);
			break;
		case ORGANIZATION:
			lableStr = getResources().getString(R.string.people_popup_menu_company_job);
			break;
		case ADDRESS:
			lableStr = getResources().getString(R.string.people_popup_menu_addr);
			break;
		case BIRTHDAY:
			lableStr = getResources().getString(R.string.people_birthday);
			break;
		case SEX:
			lableStr = getResources().getString(R.string.people_popup_menu_sex);
			break;
		case INTEREST:
			lableStr = getResources().getString(R.string.people_popup_menu_interest);
			break;
		case NAME:
			lableStr = getResources().getString(R.string.people_label_name);
			break;
		case CONSTELLATION:
			lableStr = getResources().getString(R.string.people_popup_menu_constellation);
			break;
		// ZODIAC, LEVEL and POSITION leave the label null, so their label view would be hidden.
		case ZODIAC:
			break;
		case LEVEL:
			break;
		case QQ:
			lableStr = getResources().getString(R.string.people_popup_menu_qq);
			break;
		case WECHAT:
			lableStr = getResources().getString(R.string.people_popup_menu_wechat);
			break;
		case POSITION:
			break;
		default:
			break;
		}
		return lableStr;
	}

	@Override
	public void onPrepareBottomMenu(Menu menu) {

	}

	@Override
	public boolean onBottomMenuItemSelected(MenuItem pressedMenuItem, MenuItem returnedMenuItem) {
		return false;
	}

	@Override
	public void onCreateBottomMenu(Menu menu) {
	}

	@Override
	public void onCreateMenu(Menu menu) {
	}

	@Override
	public void onPrepareMenu(Menu menu) {
		// The string resource id doubles as the item id, which onMenuItemSelected matches.
		menu.add(0, R.string.people_detail_menu_edit, 0, R.string.people_detail_menu_edit)
				.setIcon(getResources().getDrawable(R.drawable.people_editing)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem pressedMenuItem, MenuItem returnedMenuItem) {
		// The returned item wins when present; otherwise the pressed item is used.
		MenuItem item = returnedMenuItem == null ? pressedMenuItem : returnedMenuItem;
		switch (item.getItemId()) {
		case R.string.people_detail_menu_edit:
			Intent intent = new Intent(getActivity(), MyProfileEditActivity.class);
			// putExtra stores the current userBean under "user_bean" for the edit screen.
			intent.putExtra("user_bean", userBean);
			try {
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		default:
			break;
		}
		// Any other item id is reported as handled too.
		return true;
	}

}
