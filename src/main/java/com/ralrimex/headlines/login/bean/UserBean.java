/*
 * Holds a user's profile as text fields. The JSON constructor fills them by reflecting over the
 * class's own String fields, and compareUserBean checks two records only on the subset a profile
 * edit can change. Reading, comparing and JsonCodec's writing all go by field name, so a field's
 * name is its key everywhere. Fields outside EDITED_FIELDS, such as password or photo, travel with
 * the record but never affect the comparison.
 */
package com.ralrimex.headlines.login.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user record as the server sends it and the xxtx_user table keeps it. Every field is text
 * and named as its JSON key and column.
 */
public class UserBean implements Serializable {

    /**
     * Fixed at 1, so Java serialization does not derive a new value from the class's shape
     * whenever fields change.
     */
    private static final long serialVersionUID = 1L;

    /** The fields the profile editor changes, with the keys that name the account. */
    private static final String[] EDITED_FIELDS = {"byname", "duty", "mark", "birthday", "sex", "habbit", "name", "organization", "position", "qq", "wechat", "username", "nationality"};
    /**
     * Renaming any of these fields changes the key the JSON constructor reads and JsonCodec
     * writes; for a field listed in EDITED_FIELDS, that list must change with it.
     */
    private String username;
    private String password;
    private String nationality;
    private String sessionid;
    private String radomcode;
    private String photo;
    private String byname;
    private String sex;
    private String address;
    private String birthday;
    private String y_animal;
    private String constellation;
    private String name;
    private String level;
    private String email;
    private String age;
    private String wealth;
    private String habbit;
    private String experience;
    private String duty;
    private String mark;
    private String ownname;
    private String owncount;
    private String qq;
    private String wechat;
    private String organization;
    private String position;
    private String bank;

    /**
     * Leaves every field null; JsonCodec leaves null fields out, so a bean built this way sends
     * only what was set on it.
     */
    public UserBean() {
    }

    /**
     * Reads every field whose key the record holds with a non-null value.
     */
    public UserBean(JSONObject json) throws JSONException {
        // getDeclaredFields also returns serialVersionUID and EDITED_FIELDS; the String type check
        // below skips both.
        for (Field field : UserBean.class.getDeclaredFields()) {
            // A key that is absent or JSON null leaves the field at null, so a sparse record gives
            // a sparse bean.
            if (field.getType() == String.class && !json.isNull(field.getName())) {
                try {
                    field.set(this, json.getString(field.getName()));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
    }

    /**
     * True when a and b agree on every field the profile editor changes; null and "" count as
     * equal, since an empty input field gives "".
     */
    public boolean compareUserBean(UserBean a, UserBean b) {
        // Walks EDITED_FIELDS in order and stops at the first field whose values differ; a.qq null
        // against b.qq "" compares "" with "" and goes on. The receiver's own fields are not read.
        try {
            for (String name : EDITED_FIELDS) {
                // A name in EDITED_FIELDS that is not a declared field throws NoSuchFieldException
                // here, which is rethrown below as IllegalStateException.
                Field field = UserBean.class.getDeclaredField(name);
                // field.get on a null a or b throws NullPointerException, so both beans must be
                // present.
                if (!TextUtils.equals(emptyIfNull(field.get(a)), emptyIfNull(field.get(b)))) {
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * The cast holds because every name in EDITED_FIELDS is a String field.
     */
    private static String emptyIfNull(Object value) {
        return value == null ? "" : (String) value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getRadomcode() {
        return radomcode;
    }

    /**
     * Set to the code the server issued for sendVarifyCode before saveUser is called, as
     * StandIn.register does.
     */
    public void setRadomcode(String radomcode) {
        this.radomcode = radomcode;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Holds the image as Base64 text, the form JsonCodec.encodeBytes produces.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getByname() {
        return byname;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getY_animal() {
        return y_animal;
    }

    public void setY_animal(String y_animal) {
        this.y_animal = y_animal;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getHabbit() {
        return habbit;
    }

    public void setHabbit(String habbit) {
        this.habbit = habbit;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOwnname() {
        return ownname;
    }

    public void setOwnname(String ownname) {
        this.ownname = ownname;
    }

    public String getOwncount() {
        return owncount;
    }

    public void setOwncount(String owncount) {
        this.owncount = owncount;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Like every field outside EDITED_FIELDS, bank is read and sent with the record but ignored by
     * compareUserBean.
     */
    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
