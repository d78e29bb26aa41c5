/*
 * Converts user rows between Android SQLite forms and UserBean. parseCursor reads the cursor's
 * current row into a new bean, and toContentValues builds the column values for an insert or
 * update. Both use the same lowercase column names, one per bean property. The two directions are
 * not symmetric: reading copies every column the cursor has, while writing leaves out properties
 * StringUtil.isNotEmpty rejects, except owncount, which is always written.
 */
package com.ralrimex.headlines.login.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.StringUtil;

public class UserBeanMapper extends CursorMapper<UserBean> {
    /**
     * The cursor must already be on a row. Only the columns present in its projection are read, so
     * a query selecting a few columns yields a bean whose other properties are untouched after
     * construction.
     */
    public UserBean parseCursor(Cursor cursor) {
        // A fresh bean per call, so repeated calls while stepping through a cursor give
        // independent objects.
        UserBean userBean = new UserBean();
        // Each check guards against getColumnIndex returning -1 for a column absent from the
        // cursor, an index getString cannot accept. The value is copied even when it is null or
        // empty.
        if (cursor.getColumnIndex("username") >= 0)
            userBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        if (cursor.getColumnIndex("sessionid") >= 0)
            userBean.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));

        if (cursor.getColumnIndex("nationality") >= 0)
            userBean.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
        if (cursor.getColumnIndex("radomcode") >= 0)
            userBean.setRadomcode(cursor.getString(cursor.getColumnIndex("radomcode")));
        if (cursor.getColumnIndex("password") >= 0)
            userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        if (cursor.getColumnIndex("birthday") >= 0)
            userBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        if (cursor.getColumnIndex("y_animal") >= 0)
            userBean.setY_animal(cursor.getString(cursor.getColumnIndex("y_animal")));
        if (cursor.getColumnIndex("constellation") >= 0)
            userBean.setConstellation(cursor.getString(cursor.getColumnIndex("constellation")));
        if (cursor.getColumnIndex("name") >= 0)
            userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        if (cursor.getColumnIndex("sex") >= 0)
            userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
        if (cursor.getColumnIndex("byname") >= 0)
            userBean.setByname(cursor.getString(cursor.getColumnIndex("byname")));
        if (cursor.getColumnIndex("photo") >= 0)
            userBean.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        if (cursor.getColumnIndex("level") >= 0)
            userBean.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        if (cursor.getColumnIndex("address") >= 0)
            userBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        if (cursor.getColumnIndex("email") >= 0)
            userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        // age is read as a string like every other column; no numeric conversion happens here.
        if (cursor.getColumnIndex("age") >= 0)
            userBean.setAge(cursor.getString(cursor.getColumnIndex("age")));
        if (cursor.getColumnIndex("wealth") >= 0)
            userBean.setWealth(cursor.getString(cursor.getColumnIndex("wealth")));
        if (cursor.getColumnIndex("habbit") >= 0)
            userBean.setHabbit(cursor.getString(cursor.getColumnIndex("habbit")));
        if (cursor.getColumnIndex("experience") >= 0)
            userBean.setExperience(cursor.getString(cursor.getColumnIndex("experience")));
        if (cursor.getColumnIndex("duty") >= 0)
            userBean.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
        if (cursor.getColumnIndex("mark") >= 0)
            userBean.setMark(cursor.getString(cursor.getColumnIndex("mark")));
        if (cursor.getColumnIndex("ownname") >= 0)
            userBean.setOwnname(cursor.getString(cursor.getColumnIndex("ownname")));
        // owncount is read with getString like the rest, although toContentValues writes it
        // without the emptiness check.
        if (cursor.getColumnIndex("owncount") >= 0)
            userBean.setOwncount(cursor.getString(cursor.getColumnIndex("owncount")));
        if (cursor.getColumnIndex("qq") >= 0)
            userBean.setQq(cursor.getString(cursor.getColumnIndex("qq")));
        if (cursor.getColumnIndex("wechat") >= 0)
            userBean.setWechat(cursor.getString(cursor.getColumnIndex("wechat")));
        if (cursor.getColumnIndex("organization") >= 0)
            userBean.setOrganization(cursor.getString(cursor.getColumnIndex("organization")));
        if (cursor.getColumnIndex("position") >= 0)
            userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
        if (cursor.getColumnIndex("bank") >= 0)
            userBean.setBank(cursor.getString(cursor.getColumnIndex("bank")));
        return userBean;
    }

    /**
     * With SQLiteDatabase.update, columns missing from the result keep their stored values, so an
     * empty property never clears a column. With insert, missing columns take the table's
     * defaults.
     */
    public ContentValues toContentValues(UserBean userBean) {
        // Example: a bean with only username and sessionid set yields those two keys plus
        // owncount.
        ContentValues values = new ContentValues();
        // The same guard repeats for each property: a value is put only when StringUtil.isNotEmpty
        // returns true for it.
        if (StringUtil.isNotEmpty(userBean.getSessionid())) {
            values.put("sessionid", userBean.getSessionid());
        }
        if (StringUtil.isNotEmpty(userBean.getUsername())) {
            values.put("username", userBean.getUsername());
        }
        if (StringUtil.isNotEmpty(userBean.getNationality())) {
            values.put("nationality", userBean.getNationality());
        }
        if (StringUtil.isNotEmpty(userBean.getRadomcode())) {
            values.put("radomcode", userBean.getRadomcode());
        }
        // password is written under the same rule as any other field, with no transformation in
        // this mapper.
        if (StringUtil.isNotEmpty(userBean.getPassword())) {
            values.put("password", userBean.getPassword());
        }
        if (StringUtil.isNotEmpty(userBean.getBirthday())) {
            values.put("birthday", userBean.getBirthday());
        }
        if (StringUtil.isNotEmpty(userBean.getY_animal())) {
            values.put("y_animal", userBean.getY_animal());
        }
        if (StringUtil.isNotEmpty(userBean.getConstellation())) {
            values.put("constellation", userBean.getConstellation());
        }
        if (StringUtil.isNotEmpty(userBean.getName())) {
            values.put("name", userBean.getName());
        }
        if (StringUtil.isNotEmpty(userBean.getSex())) {
            values.put("sex", userBean.getSex());
        }
        if (StringUtil.isNotEmpty(userBean.getByname())) {
            values.put("byname", userBean.getByname());
        }
        if (StringUtil.isNotEmpty(userBean.getPhoto())) {
            values.put("photo", userBean.getPhoto());
        }
        if (StringUtil.isNotEmpty(userBean.getLevel())) {
            values.put("level", userBean.getLevel());
        }
        if (StringUtil.isNotEmpty(userBean.getAddress())) {
            values.put("address", userBean.getAddress());
        }
        if (StringUtil.isNotEmpty(userBean.getEmail())) {
            values.put("email", userBean.getEmail());
        }
        if (StringUtil.isNotEmpty(userBean.getAge())) {
            values.put("age", userBean.getAge());
        }
        if (StringUtil.isNotEmpty(userBean.getWealth())) {
            values.put("wealth", userBean.getWealth());
        }
        if (StringUtil.isNotEmpty(userBean.getHabbit())) {
            values.put("habbit", userBean.getHabbit());
        }
        if (StringUtil.isNotEmpty(userBean.getExperience())) {
            values.put("experience", userBean.getExperience());
        }
        if (StringUtil.isNotEmpty(userBean.getDuty())) {
            values.put("duty", userBean.getDuty());
        }
        if (StringUtil.isNotEmpty(userBean.getMark())) {
            values.put("mark", userBean.getMark());
        }
        if (StringUtil.isNotEmpty(userBean.getOwnname())) {
            values.put("ownname", userBean.getOwnname());
        }
        // owncount bypasses the emptiness check, so it is present in the result even when its
        // value is null or empty. An update through these values overwrites the stored owncount
        // every time.
        values.put("owncount", userBean.getOwncount());
        if (StringUtil.isNotEmpty(userBean.getQq())) {
            values.put("qq", userBean.getQq());
        }
        if (StringUtil.isNotEmpty(userBean.getWechat())) {
            values.put("wechat", userBean.getWechat());
        }
        if (StringUtil.isNotEmpty(userBean.getOrganization())) {
            values.put("organization", userBean.getOrganization());
        }
        if (StringUtil.isNotEmpty(userBean.getPosition())) {
            values.put("position", userBean.getPosition());
        }
        if (StringUtil.isNotEmpty(userBean.getBank())) {
            values.put("bank", userBean.getBank());
        }
        return values;
    }
}
