/*
 * Holds one cooperation item row. ItemQuery fills it column by column from the provider, and
 * CooperationUtils reads it to decide whether to handle the item itself or to build an intent from
 * its action, mime type, category, data schema and up to three fixed extras. It has only plain
 * fields with accessors and no checks, so any value, including null, is accepted. Status and
 * action type start at 1 until a row is copied in.
 */
package com.ralrimex.android.cooperation;

/**
 * Item of CooperationType.
 * 
 */
public class CooperationItem extends BaseItem {
	/** Id */
	private int id;
	/** Type Id */
	private int typeId;
	/** Feature Id */
	private String featureId;
	/** Intent action */
	private String action;
	/** Display name in Chinese mainland */
	private String displayNameZh;
	/** Display name in Chinese Taiwan */
	private String displayNameTw;
	/** Display name in English */
	private String displayNameEn;
	/** Status */
	private int status = 1;
	/** Comment */
	private String comment;
	/** Exclude string, ids separated by "/" */
	private String excludeString;
	/** Action Type */
	private int actionType = 1;
	
	/** MimeType */
	private String mimeType;
	/** Intent category */
	private String intentCategory;
	/** Data schema */
	private String dataSchema;
	/**
	 * Up to three name/value pairs added to the launched intent's extras. A pair is used only when
	 * its name is non-empty. A value of exactly "true" or "false" is sent as a boolean, and
	 * anything else is sent as a string.
	 */
	private String fixedExtraName1;
	private String fixedExtraValue1;
	private String fixedExtraName2;
	private String fixedExtraValue2;
	private String fixedExtraName3;
	private String fixedExtraValue3;
	
	public final String getFeatureId() {
		return this.featureId;
	}

	public final void setFeatureId(String value) {
		this.featureId = value;
	}
	
	/**
	 * The id has no getter here; readItems copies the row's _id into it.
	 */
	public final void setId(int value) {
		this.id = value;
	}
	
	public final int getTypeId() {
		return this.typeId;
	}
	
	public final void setTypeId(int value) {
		this.typeId = value;
	}
	
	public final String getDisplayNameZh() {
		return this.displayNameZh;
	}
	
	public final void setDisplayNameZh(String value) {
		this.displayNameZh = value;
	}
	
	public final String getDisplayNameTw() {
		return this.displayNameTw;
	}
	
	public final void setDisplayNameTw(String value) {
		this.displayNameTw = value;
	}
	
	public final String getDisplayNameEn() {
		return this.displayNameEn;
	}
	
	public final void setDisplayNameEn(String value) {
		this.displayNameEn = value;
	}
	
	public final String getAction() {
		return this.action;
	}
	
	public final void setAction(String value) {
		this.action = value;
	}
	
	public final int getStatus() {
		return this.status;
	}
	
	public final void setStatus(int value) {
		this.status = value;
	}
	
	/**
	 * The comment is stored, but this class has no getter for it.
	 */
	public final void setComment(String value) {
		this.comment = value;
	}
	
	/**
	 * CooperationUtils starts a service for 2, sends a broadcast for 3, and starts an activity for
	 * any other value, including the default 1.
	 */
	public final int getActionType() {
		return this.actionType;
	}
	
	public final void setActionType(int value) {
		this.actionType = value;
	}
	
	public String getExcludeString() {
		return this.excludeString;
	}
	
	public void setExcludeString(String value) {
		this.excludeString = value;
	}
	
	public final String getMimeType() {
		return this.mimeType;
	}
	
	public final void setMimeType(String value) {
		this.mimeType = value;
	}
	
	public final String getIntentCategory() {
		return this.intentCategory;
	}
	
	public final void setIntentCategory(String value) {
		this.intentCategory = value;
	}
	
	/**
	 * Becomes the URI scheme of the intent data after trimming and turning ':' into a space, so
	 * "tel:" and "tel" both give tel:<data>.
	 */
	public final String getDataSchema() {
		return this.dataSchema;
	}
	
	public final void setDataSchema(String value) {
		this.dataSchema = value;
	}
	
	public final void setFixedExtraName1(String value) {
		this.fixedExtraName1 = value;
	}
	
	public final void setFixedExtraValue1(String value) {
		this.fixedExtraValue1 = value;
	}
	
	public final String getFixedExtraName1() {
		return this.fixedExtraName1;
	}
	
	public final String getFixedExtraValue1() {
		return this.fixedExtraValue1;
	}
	
	public final void setFixedExtraName2(String value) {
		this.fixedExtraName2 = value;
	}
	
	public final void setFixedExtraValue2(String value) {
		this.fixedExtraValue2 = value;
	}
	
	public final String getFixedExtraName2() {
		return this.fixedExtraName2;
	}
	
	public final String getFixedExtraValue2() {
		return this.fixedExtraValue2;
	}
	
	public final String getFixedExtraName3() {
		return this.fixedExtraName3;
	}
	
	public final String getFixedExtraValue3() {
		return this.fixedExtraValue3;
	}
	
	public final void setFixedExtraName3(String value) {
		this.fixedExtraName3 = value;
	}
	
	public final void setFixedExtraValue3(String value) {
		this.fixedExtraValue3 = value;
	}

}
