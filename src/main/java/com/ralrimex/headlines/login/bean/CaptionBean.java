/*
 * Models one caption entry, mapped by xUtils annotations to the CaptionBeans table with id as its
 * key. It is filled either through setters or from JSON via constructJson. Static helpers
 * translate between the CType enum, integer codes 0 to 4 and Chinese display labels. The int code
 * 4 and its label exist only in the int and String helpers, with no CType constant. Unknown inputs
 * to those helpers fall back to code 0 or its label rather than failing.
 */
package com.ralrimex.headlines.login.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CaptionBeans")
public class CaptionBean implements Serializable {

    private static final long serialVersionUID = -4143692510567801353L;

    @Id(column = "id")
    @Column(column = "id")
    protected String id;

    protected int favor;
    @Column(column = "type")
    protected String type;
    @Column(column = "chinese")
    protected String chinese;
    @Column(column = "english")
    protected String english;
    @Column(column = "vertical")
    protected String vertical;


    @Column(column = "index")
    @Transient
    protected String index;
    @Column(column = "size")
    @Transient
    protected String size;


    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }


    /**
     * Constant order matches getCaptionsType, so each constant's ordinal equals its int code
     * (LITERATURE 0 through BENISON 3).
     */
    public enum CType {LITERATURE, MOOD, HUMOROUS, BENISON}

    /**
     * 获得对应的int类型
     */
    public static int getCaptionsType(CType type) {
        int res = 0;
        // Switching on a null CType throws NullPointerException here and in getCaptionsTypeStr.
        switch (type) {
            case LITERATURE:
                res = 0;
                break;
            case MOOD:
                res = 1;
                break;
            case HUMOROUS:
                res = 2;
                break;
            case BENISON:
                res = 3;
                break;
        }
        return res;
    }

    /**
     * 获得对应的String 类型的显示
     */
    public static String getCaptionsTypeStr(CType cType) {
        String res;
        switch (cType) {
            case LITERATURE:
                res = "诗意";
                break;
            case MOOD:
                res = "心情";
                break;
            case HUMOROUS:
                res = "幽默";
                break;
            case BENISON:
                res = "问候";
                break;
            // Unreachable with the four current constants; it keeps res definitely assigned for
            // the compiler and falls back to the code 0 label.
            default:
                res = "诗意";
                break;
        }
        return res;
    }

    /**
     * 通过类型值（int）获得类型名称（String）
     */
    public static String CType2Str(int cType) {
        String typeStr = null;
        switch (cType) {
            case 0:
                typeStr = "诗意";
                break;
            case 1:
                typeStr = "心情";
                break;
            case 2:
                typeStr = "幽默";
                break;
            case 3:
                typeStr = "问候";
                break;
            case 4:
                typeStr = "收藏";
                break;
            // Any value outside 0 to 4, for example -1 or 7, gets the code 0 label, so callers
            // cannot tell bad input from a real code 0.
            default:
                typeStr = "诗意";
                break;
        }
        return typeStr;
    }

    /**
     * 通过类型名称（String）获得类型值（int）
     */
    public static int CStr2Type(String CStr) {
        // Inverse of CType2Str. Calling equals on the constants makes a null CStr harmless, and
        // null or an unrecognised label returns 0, so CStr2Type(CType2Str(7)) is 0.
        int type = 0;
        if ("诗意".equals(CStr)) {
            type = 0;
        } else if ("心情".equals(CStr)) {
            type = 1;
        } else if ("幽默".equals(CStr)) {
            type = 2;
        } else if ("问候".equals(CStr)) {
            type = 3;
        } else if ("收藏".equals(CStr)) {
            type = 4;
        }
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }


    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public CaptionBean() {
    }

    /**
     * 从json字符串中解析出CaptionBean
     *
     * @throws JSONException 字符串不是合法的json时抛出
     */
    public CaptionBean(String jsonStr) throws JSONException {
        // A malformed string throws JSONException from here, unlike field-level errors, which
        // constructJson swallows.
        JSONObject json = new JSONObject(jsonStr);
        constructJson(json);
    }

    /**
     * 从JSONObject中解析出CaptionBean
     */
    public CaptionBean(JSONObject json) {
        constructJson(json);
    }

    private void constructJson(JSONObject json) {
        // A null object leaves every field at its default: null strings and favor 0.
        if (null == json) {
            return;
        }
        // Each key is copied only when present and non-null, so missing keys keep earlier values.
        // A JSONException from getString prints a trace and skips the keys after it, while fields
        // already set stay set.
        try {
            if (!json.isNull("id"))
                this.id = json.getString("id");
            if (!json.isNull("index"))
                this.index = json.getString("index");
            if (!json.isNull("type"))
                this.type = json.getString("type");
            if (!json.isNull("chinese"))
                this.chinese = json.getString("chinese");
            if (!json.isNull("english"))
                this.english = json.getString("english");
            if (!json.isNull("vertical"))
                this.vertical = json.getString("vertical");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
