/*
 * Holds shared constants for the contacts screens. Colors are resolved once through
 * android.graphics.Color when the interface is first initialized, while some colors stay as hex
 * strings for callers to parse. The rest are negative ids for built-in contact groups, intent
 * actions, extra keys, and message, loader and transfer-state codes. Every field is implicitly
 * public, static and final, so implementing classes and static references read the same values.
 */
package com.ralrimex.headlines.constants;

import android.graphics.Color;

public interface UIConstants {

    /**
     * Parses to the same packed color as RED_COLOR, since E7, 64 and 36 in hex are 231, 100 and
     * 54.
     */
    int R_COLOR = Color.parseColor("#E76436");//R色
    /**
     * Same color as XXTX_COLOR_QUANLV, since 1B, B9 and 99 in hex are 27, 185 and 153.
     */
    int G_COLOR = Color.parseColor("#1BB999");
    /**
     * Same color as the HIGH_LIGHT_COLOR string (00, A3, E5), but already resolved to an int.
     */
    int BULE_COLOR = Color.rgb(0, 163, 229);
    int WHITE_COLOR_RGB = Color.rgb(255, 255, 255);
    /**
     * Side-index labels, 27 entries in display order: A to Z, then a catch-all '#'.
     */
    String[] ALPHA_ON_PANEL = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };
    int PRIVATE_COLOR = Color.rgb(236, 111, 0);
    int XXTX_COLOR = Color.rgb(55, 160, 136);
    int XXTX_COLOR_QUANLV = Color.rgb(27, 185, 153);
    int RED_COLOR = Color.rgb(231, 100, 54);//R色
    int Y_COLOR = Color.rgb(111, 68, 48);
    int Z_COLOR = Color.rgb(179, 166, 160);
    /**
     * Same value as WHITE_COLOR_RGB.
     */
    int W_COLOR = Color.rgb(255, 255, 255);//白
    // 联系人标记数据定义
    String MARK_HARASS_COLOR = "#FFA400";
    /**
     * Mark colors are hex strings, not ints, so a caller has to pass them through Color.parseColor
     * before drawing with them.
     */
    String MARK_SELL_COLOR = "#DCADF0";
    String MARK_A_SOUND_COLOR = "#F270B8";
    String MARK_SILENT_COLOR = "#bf16cc";// 静音
    String MARK_AGENCEY_COLOR = "#75D9F7";
    String MARK_DEFRAUD_COLOR = "#F7669C";
    String MARK_EXPRESS_DELIVERY_COLOR = "#A0D471";
    String MARK_CUSTOM_COLOR = "#66CCCC";
    String HIGH_LIGHT_COLOR = "#00A3E5";//高亮
    /**
     * Group edit modes use the codes 1, 2 and 0, which are distinct from one another.
     */
    int EDIT_GROUP = 1;
    int DELETE_GROUP = 2;
    int NEW_GROUP = 0;
    /**
     * These group ids, together with CONTACTS_ALL_ID and VOICE_GESTURE_ID, are pairwise distinct
     * and cover -2 to -6 and -10 to -16. Some are declared int and some long; an int id widens to
     * long when compared with a long group id.
     */
    long SPECIAL_GROUP_ID = -2;
    long FAVOURITE_GROUP_ID = -4;
    long VIP_GROUP_ID = -5;
    int NORMAL_CONTACTS_GROUP_ID = -6;
    long SMART_GROUP_ID = -12;
    int SMART_GROUP_COMPANY_ID = -11;
    long SMART_GROUP_CITY_ID = -10;
    long WECHAT_GROUP_ID = -13;
    String GROUP_EDIT_ID = "group_edit_id";
    String GROUPS_NAME = "groups_name";
    long NO_GROUP_ID = -3;
    long XIANGXIN_GROUP_ID = -14L;
    int SPECIAL_GROUP_COUNT = 7;
    /**
     * Extra keys that flag which parts of a contact changed; sender and receiver must use the same
     * constant because these are matched as plain strings.
     */
    String CONTACTID = "ContactId";
    String PHONECHANGED = "PhoneChanged";
    String EMAILCHANGED = "EmailChanged";
    String PHOTOCHANGED = "PhotoChanged";
    String SECRETCHANGED = "SecretChanged";
    String NAMECHANGED = "NameChanged";
    String PHOTOURI = "photoUri";
    String PHOTOID = "photoId";
    String GROUP_IDS = "groupids";
    String GROUP_NAMES = "groupnames";
    int BALLON_WIDTH = 40;
    int BALLON_Y_OFFSET = 0;
    int BALLON_TEXT_SIZE = 50;
    int FONT_RECT_BOTTOM = 43;

    /**
     * status constants
     */
    int KEY_RESULT = 1;
    /**
     * KEY_RESULT, MSG_REFRESH_GROUPS and TEXTVIEW_REFRESH all share the value 1, so only the
     * context that reads them tells them apart, not the value.
     */
    int MSG_REFRESH_GROUPS = 1;
    int TEXTVIEW_REFRESH = 1;

    int INTENT_SAVE_VCARD_FILE = 16;

    /**
     * Intent action strings are matched by exact text, so changing one here changes which
     * components respond to it.
     */
    String ACTION_ADD_TO_GROUP = "com.ralrimex.android.contacts.action.ADD_TO_GROUP";
    String ACTION_SELECT_GROUPS = "com.ralrimex.android.contacts.action.SELECT_GROUPS";
    String ACTION_REMOVE_CONTACTS = "com.ralrimex.android.contacts.action.REMOVE_CONTACTS";
    String ACTION_SELECT_CONTACTS = "com.ralrimex.android.contacts.action.SELECTMULTICONTACTS";
    String ACTION_ADD_CONTACTS = "com.ralrimex.android.contacts.action.ADD_CONTACTS_TO_GROUP";
    String ACTION_GET_SINGLE_CONTACT = "com.ralrimex.android.contacts.action.SELECTSINGLECONTACTS";
    String ACTION_CONTACT_HISTORY = "com.ralrimex.android.contacts.action.CONTACTS_HISTORY";
    String ACTION_DETAIL_ADD_GROUP = "com.ralrimex.android.contacts.action.DETAIL_ADD_GROUP";
    String ACTION_DELETE_CONTACTS = "com.ralrimex.android.contacts.action.DELETEMULTICONTACTS";
    String ACTION_DELETE_GROUPS = "com.ralrimex.android.contacts.action.DELETE_GROUPS";
    String SELECT_GROUP_ITEMS_NAME = "select_group_items";

    //callLogs
    String IS_PROFILE_KEY = "is_profile";//本机号码
    String IS_STRANGE_CALLLOG_KEY = "is_Strange_CallLog";//未知来电
    String IS_STRANGE_CALLLOGBEAN = "callogbean";
    String KEY_EXTRAS_COOPERATION_TYPE ="extras_cooperation_type"; // 打开的类型
    String KEY_EXTRAS_COOPERATION_DATA = "extras_cooperation_data";
    String KEY_CONTACT_TEL = "phone";
    String KEY_CONTACT_INFO = "account";
    String KEY_CONTACT_ID = "contactId";

    int COOPERATION_TYPE_ID_TEL = 6;          // phone
    int COOPERATION_TYPE_ID_URL = 7;
    int COOPERATION_TYPE_ID_MAIL = 8;         // mail
    int COOPERATION_TYPE_ID_ADDRESS = 9;

    /**
     * Transfer-state codes take the distinct values 0 to 3.
     */
    int BT_VCF_TRANSFER_START_AND_FINISH = 0;
    int BT_VCF_TRANSFER_START  = 1;
    int BT_VCF_TRANSFER_CONTINUE  = 2;
    int BT_VCF_TRANSFER_FINISH = 3;
    String  FORCE_REFRESH_BROADCAST_INTENT =  "com.ralrimex.android.contacts.FORCE_REFRESH";
    String  SETTINGS_CHANGED_BROADCAST_INTENT =  "com.ralrimex.android.contacts.SETTINGS_CHANGED";

    String FILE_PATH  = "FILE_PATH";
    String FILE_TYPE = "FILE_TYPE";
    String SELECT_TYPE = "SELECT_TYPE";
    String FILMODE_SAVE_CAPTIONS = "com.ralrimex.android.ui.contacts.FILMODE_SAVE_CAPTIONS";
    String FREE_CALL_CHANGED_BROADCAST_INTENT ="com.ralrimex.android.ui.contacts.FREE_CALLLOG_CHANGED";

    int JOIN_LIMIT_COUNT = 4; //join 最大创建数量

    String ACTIVITY_TITLE_KEY = "activity_title_key";//titleKey
    String ACTIVITY_TITLE_RES_KEY = "activity_title_res_key";
    String FRAGMENT_KEY = "fragment_key";
    String NAME_OPT_FLAG = "opt_flag";
    String NAME_GROUP_POSITION = "group_position";
    String DISPLAY_HOME_AS_UP_ENABLED_KEY = "display_home_as_up_enabled_key"; // ActionBar HomeUP && Icon
    long CONTACTS_ALL_ID = -16L;

    /*** loader ID**/
    int LOADER_ID_LOCALIZE = 1;
    /**
     * Loader ids 1 to 4 are distinct because a LoaderManager keys each loader by its id.
     */
    int LOADER_ID_GROUPQUERY = 2;
    int LOADER_ID_MAINACCOUNT = 3;
    int LOADER_ID_SMART_GROUP_DETAIL = 4;

    long VOICE_GESTURE_ID = -15L;
    int MAX_RESULT_COUNT= 500; // show Max Result
}
