package com.ralrimex.android.cooperation;

import android.content.Context;

import java.util.List;

/**
 * 提供对合作项的注册和管理
 */

public interface CooperationManager {

	/**
	 * 注册一个合作类型
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            合作类型的Id
	 * @param displayNameZH
	 *            该类型的中文名（大陆）
	 * @param displayNameTW
	 *            该类型的中文名（台湾）
	 * @param status
	 *            是否显示
	 * @param comment
	 *            备注
	 */
	void registerType(Context context, int type, String displayNameZH,
			String displayNameTW, int status, String comment);

	/**
	 * @param context
	 *            Context
	 * @param entry
	 *            The entry to be registed
	 */
	void registerType(Context context, CooperationType entry);

	/**
	 * Types are addressed by their int id, while the item methods below are addressed by
	 * featureId.
	 */
	boolean isTypeExists(Context context, int type);

	int unregisterType(Context context, int type);

	/**
	 * Takes the same fields as registerType, applied to the type with this id.
	 */
	int updateType(Context context, int type, String displayNameZH,
			String displayNameTW, int status, String comment);
	
	int updateType(Context context, CooperationType entry);

	/**
	 * Get by type id
	 * 
	 * @param context
	 *            Caller's context
	 * @param type
	 *            Type id
	 * @return All the entries under this type
	 */
	List<CooperationItem> getItemByTypeId(Context context, int type);
	
	/**
	 * Get item by its feature id  
	 * 
	 * @param context Caller's context
	 * @param featureId Feature Id
	 * @return The item which feature id is featureId
	 */
	CooperationItem getItemByFeatureId(Context context, String featureId);
	
	/**
	 * 注册新的合作项（带更多的字段描述）
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            合作类型的Id
	 * @param featureId
	 *            功能Id
	 * @param displayNameZH
	 *            显示名（大陆）
	 * @param displayNameTW
	 *            显示名（台湾）
	 * @param displayNameEN
	 *            显示名（英文）
	 * @param action
	 *            Intent的Action
	 * @param actionType
	 *            响应Action的类型
	 * @param mimeType
	 *            期望的消息体类型
	 * @param excludeString
	 *            冲突的合作项
	 * @param comment
	 *            描述信息
	 * @param intentCategory
	 *            合作项对应的Intent类别，参照Intent.CATEGORY_XXX
	 * @param status
	 *            合作项是否显示
	 * @param dataSchema
	 *            合作项的数据方案，比如希望数据是电话号，那此值应该是tel，参照Uri.fromParts(String scheme, String
	 *            ssp, String fragment)
	 * @param fixedExtraName1
	 *            额外存进Intent的key
	 * @param fixedExtraValue1
	 *            额外存进Intent的value
	 * @param fixedExtraName2
	 *            如上
	 * @param fixedExtraValue2
	 *            如上
	 * @param fixedExtraName3
	 *            如上
	 * @param fixedExtraValue3
	 *            如上
	 */
	void registerItem(Context context, int type, String featureId,
			String displayNameZH, String displayNameTW, String displayNameEN,
			String action, int actionType, String mimeType,
			String excludeString, String comment, String intentCategory,
			int status, String dataSchema, String fixedExtraName1,
			String fixedExtraValue1, String fixedExtraName2,
			String fixedExtraValue2, String fixedExtraName3,
			String fixedExtraValue3);
	void registerItem(Context context, CooperationItem entry);
	/**
	 * Registers each entry of the list, in the same form as the single-entry overload.
	 */
	void registerItem(Context context, List<CooperationItem> entry);

	/**
	 * Short form of registerItem that takes only the type, the feature id, the three display names
	 * and the action.
	 */
	void registerItem(Context context, int type, String featureId,
			String displayNameZH, String displayNameTW, String displayNameEN,
			String action);

	boolean isItemExists(Context context, String featureId);
	
	int unregisterItem(Context context, String featureId);

	int setItemDisplayName(Context context, String featureId,
			String displayNameZH);

	int setItemDisplayNameForTW(Context context, String featureId,
			String displayNameTW);

	int setItemDisplayNameForEnglish(Context context, String featureId,
			String displayNameEN);

	int setItemAction(Context context, String featureId, String action);

	int enableItem(Context context, String featureId);

	int disableItem(Context context, String featureId);

	/**
	 * The exclude string uses the "/"-separated form that CooperationUtils.splitIds reads, e.g.
	 * "1003/2002".
	 */
	int addItemExcludeString(Context context, String featureId,
			String excludeString);

	int removeItemExcludeString(Context context, String featureId,
			String excludeString);

	int updateItemExcludeString(Context context, String featureId,
			String excludeString);
	
	int updateItem(Context context, CooperationItem entry);
	
	int hideItem(Context context, String featureId);
	
	/**
	 * For actionType, CooperationUtils launches 2 as a service, 3 as a broadcast and any other
	 * value as an activity.
	 */
	int updateItem(Context context, String featureId, String displayNameZH,
			String displayNameTW, int actionType, String action, int status,
			String comment);
	
	int hideType(Context context, int type);

	int showType(Context context, int type); 
	
    /**
     * @param context Context
     * @param type CooperationType
     * @return Regex
     */
    String getRegex(Context context, int type);
	
	/**
	 * Interface fields are implicitly public, static and final, so these feature ids are constants
	 * even without the final keyword.
	 */
	public static String FEATURE_DIAL_CARD1 = "DIAL_NET_C";
	public static String FEATURE_DIAL_CARD2 = "DIAL_NET_G";
	public static String FEATURE_IP_DIAL_CARD1 = "DIAL_NET_IP_C";
	public static String FEATURE_IP_DIAL_CARD2 = "DIAL_NET_IP_G";
	public static String FEATURE_ENCRYPT_DIAL = "DIAL_NET_ENCRYPT_C";
}
