/*
 * Shared constants for moving between screens. ExtraKey holds Intent extra names, two intent
 * action strings, fragment name strings and one request code, and RequestCode holds request codes
 * for activity results. A sender and its receiver must use the same constant; for example,
 * MyProfileEditActivity reads its UserBean under USER_BEAN.
 */
package com.ralrimex.headlines.util;

/**
 * 系统内部跳转集合
 */
public final class NavigateUtil {
	/**
	 * Fields in an interface are implicitly public static final, so these are read as
	 * ExtraKey.NAME without an instance.
	 */
	public interface ExtraKey{
		public static final String EXTRAS_DATA = "extras_cooperation_data";

		public static final String EXTRAS_EDIT_CONTACT = "insert_save_contact";
		
		/**
		 * 【被呼联系人名称】
		 */
		public static final String CARD_CONTACT_NAME = "cardContactName";
		/**
		 * 群组名称
		 */
		public static final String GROUPNAME = "groupname";

		public static final String GROUPID = "groupid";
		
		public static final String ISPRIVATEGROUP = "privategroup";
		
		public static final String SELECT_CONTACT_PARAMS = "select_contact_params";
		
		public static final String SELECT_CONTACT_IDS = "select_contact_ids";
		
		public static final String ISSELECTMODE = "selectmode";
		
		
		public static final String ADD_GESTURE_PATH = "add_gesture_path";
		
		public static final String ADD_GESTURE = "add_gesture";
		
		public static final String GROUP_NAMES = "groupnames";
		
		public static final String GROUP_IDS = "groupids";
		
		/**
		 * An int request code kept among the extra keys; its value 1001 lies outside the range
		 * used in RequestCode.
		 */
		public static final int REQUEST_CODE_SAVE = 1001;

		//账户
		public static final String ACCOUNT = "account";

		public static final String QUICK_CONTACTS ="quick_contacts";

		public static final String QUICK_CONTACTS_TYPE = "quick_contacts_type";

		public static final String QUICK_WECHAT = "quick_wechat";

		public static final String CONTACTS_SUMMARY_BEAN_PARAMS = "contact_summary_bean";
		
		//activity标题
		public static final String ACTIVITY_TITLE = "activity_title";


		/**
		 * Plain strings compared by value, so the receiving code must use these exact constants
		 * rather than retyped text.
		 */
		public static final String START_CONTACTLLISTFRAGMENT = "ContactMainListFragment";
		public static final String START_DIALLISTFRAGMENT = "DialListFragment";
		public static final String START_SMSLISTFRAGMENT = "SmsMianListFragment";

        /**
         * Read by MyProfileEditActivity as a Serializable extra holding a UserBean.
         */
        public static final String USER_BEAN = "user_bean";

		//联系人Id
		public static final String CONTACT_ID = "contact_id";
		//intent action
		public static final String URI_ADD_CONTACTS = "com.ralrimex.android.contacts.action.ADD_CONTACTS";

		public static final String PACKAGE_NAME = "package_name";
		
		public static final String CONTACT_NAME = "contact_name";
		/**
		 * 电话号码
		 */
		public static final String CONTACT_NUMBER = "contact_number";
		
		/**
		 * Intent Action
		 */
		public static final String INTENT_ACTION_EDIT_CONTACTS = "com.ralrimex.android.contacts.action.EDIT_CONTACTS";
	}
	
	/**
	 * Request codes are matched by value in onActivityResult, so two constants with the same
	 * number cannot be told apart there; check the existing values before adding or reusing one.
	 */
	public interface RequestCode{
		public static final int SELECT_CONTACT_REQUESTCODE_MULT_DEL = 1;
		public static final int GOTO_DETIAL = 1;
		public static final int GOTO_EDIT = 2;
		public static final int GOTO_GROUP_LIST = 3;
		public static final int GOTO_HISTORY = 4;
		public static final int GOTO_SELECT_CONTACT = 5;
		public static final int GOTO_ACCOUNT_GROUP = 6;
		public static final int GOTO_GROUP_SELECT_CONTACT = 7;
		public static final int GOTO_GROUP_REMOVE_CONTACT = 8;
		public static final int GOTO_GROUP_SELECT_CONTACT_WHEN_EDITGROUP = 9;
		public static final int GOTO_GROUP_REMOVE_CONTACT_WHEN_EDITGROUP = 10;
		public static final int GOTO_GROUP_SELECT_CONTACT_WHEN_MUTI_SET_PRIVATE = 11;
		public static final int GOTO_GROUP_REMOVE_CONTACT_WHEN_MUTI_CANCEL_PRIVATE = 12;
		public static final int GOTO_SELECT_COPY_CONTACT = 13;
		public static final int GOTO_COPY_TARGET = 14;
		public static final int GOTO_GROUP_SELECT_CONTACT_WHEN_NEWGROUP = 15;
		public static final int GOTO_ADD_CONTACT_GESTURE = 15;
		/**
		 * Stands apart from the sequential codes above.
		 */
		public static final int CHECK_SECURITY = 123;
	}
}
