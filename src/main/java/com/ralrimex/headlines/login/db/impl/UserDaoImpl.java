/*
 * Stores user records in the xxtx_user table, keyed by the username column, through the database
 * that DatabaseManager hands out after being initialized with an XDatabaseHelper. Writes go
 * through saveUpdateUser or insetUser, which ask isExistUser first and then either update the
 * existing row or insert a new one. Each query or write method catches its own exceptions and
 * returns its starting default (0, false, null or the rows read so far) instead of throwing.
 */
package com.ralrimex.headlines.login.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralrimex.headlines.database.DatabaseManager;
import com.ralrimex.headlines.database.XDatabaseHelper;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.login.db.UserBeanMapper;
import com.ralrimex.headlines.login.db.UserDao;

import java.util.ArrayList;

/**
 * 用户信息表实现类
 * 
 * 
 */
public class UserDaoImpl implements UserDao {

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * object.
	 */
	private static volatile UserDao instance = null;

	/**
	 * Each construction calls DatabaseManager.initialize with a new helper, so building this class
	 * directly rather than through getInstance repeats that setup.
	 */
	public UserDaoImpl(Context context) {
		DatabaseManager.initialize(new XDatabaseHelper(context));
	}

	public static UserDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDaoImpl.class) {
				if (instance == null) {
					instance = new UserDaoImpl(context);
				}
			}
		}
		return instance;
	}

	
	/*
	 * 查询已经在xxtx的好友
	 */
	@Override
	public ArrayList<UserBean> queryAllUser() {
		UserBeanMapper userBeanMapper = null;
		UserBean userBean = new UserBean();
		ArrayList<UserBean> arrayList = new ArrayList<UserBean>();
		try {
			Cursor cur = DatabaseManager.getInstance().openDatabase().query("xxtx_user", null, null, null, null, null, null);
			if (cur != null) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					userBeanMapper = new UserBeanMapper();
					userBean = userBeanMapper.parseCursor(cur);
					arrayList.add(userBean);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	@Override
	public synchronized UserBean queryUser(String phone) {
		UserBeanMapper userBeanMapper = null;
		// Stays null when no row has exactly this username; the phone is not trimmed here.
		UserBean userBean = null;
		try {
			Cursor cur = DatabaseManager
					.getInstance()
					.openDatabase()
					.query("xxtx_user", null,
							"username = ?", new String[] { phone }, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					userBeanMapper = new UserBeanMapper();
					userBean = userBeanMapper.parseCursor(cur);
					cur.moveToNext();
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userBean;
	}

	/***
	 * 当前账户第一次进行注册或加入时使用插入方式，如果是使用同一个账户号进行操作
	 * 的，需要使用更新操作进行数据插入
	 */
	@Override
	public synchronized long insetUser(UserBean bean) {
		long index = 0;
		Log.i("insetuser", "bean:---->phone:" + bean.getUsername() + "--->name:" + bean.getByname());
		try {
			// A null username makes isExistUser return false, because its own catch absorbs the
			// failed trim, so such a bean takes the insert path.
			final boolean isExist = isExistUser(bean.getUsername());// 判断是否已经有此账户了
			if (isExist) { // 如果是已经有账户了，进行更新操作
				index = updateUser(bean);
			} else { // 插入操作
				UserBeanMapper userBeanMapper = new UserBeanMapper();
				ContentValues values = userBeanMapper.toContentValues(bean);
				// insert gives the new row id or -1 on failure, while the update branch gives the
				// count of rows changed, so index means different things per branch.
				index = DatabaseManager.getInstance().openDatabase().insert("xxtx_user", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/***
	 * 删除用户信息
	 * 
	 * @param phone
	 */
	@Override
	public long deleteUser(String phone) {
		long index = 0;
		try {
			// Returns the number of rows removed, 0 when none has that username.
			index = DatabaseManager
					.getInstance()
					.openDatabase()
					.delete("xxtx_user", "username= ?",
							new String[] { phone });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * ***更新用户信息
	 * 
	 * @param bean
	 *            UserBean 用户信息
	 */
	@Override
	public synchronized long updateUser(UserBean bean) {
		long index = 0;
		String phone = bean.getUsername();
		if (TextUtils.isEmpty(phone)) {
			return 0;
		}
		Log.i("updateuser", "bean:---->phone:" + bean.getUsername() + "--->name:" + bean.getByname());
		// The username is kept in phone for the where clause and then cleared on the caller's bean
		// before mapping, so the bean holds an empty username after this call.
		bean.setUsername("");
		try {
			UserBeanMapper userBeanMapper = new UserBeanMapper();
			ContentValues values = userBeanMapper.toContentValues(bean);
			index = DatabaseManager
					.getInstance()
					.openDatabase()
					.update("xxtx_user", values, "username= ?",
							new String[] { phone });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 操作用户列表操作
	 * 
	 * @param userBean
	 *            处理的是单个联系人信息
	 */
	@Override
	public synchronized long saveUpdateUser(UserBean userBean) {
		long index = 0;
		try {
			// A null bean or empty username leaves index at 0 without touching the database.
			if (userBean != null && !TextUtils.isEmpty(userBean.getUsername())) {
				Log.i("saveuser", "userBean:---->phone:" + userBean.getUsername() + "--->真假:"
						+ isExistUser(userBean.getUsername()));

				// Both branches call other synchronized methods of this object, which works
				// because Java monitors are reentrant; insetUser checks existence again before it
				// inserts.
				final boolean isExist = isExistUser(userBean.getUsername());
				if (isExist) {// 如果已经有用户了进行更新
					Log.i("saveuser", "updateUser:---->" + (isExistUser(userBean.getUsername())));
					index = updateUser(userBean);
				} else { // 如果没用户，进行插入操作
					Log.i("saveuser", "insetUser:---->" + (isExistUser(userBean.getUsername())));
					index = insetUser(userBean);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 判断用户是否存在
	 * 
	 * @param phone
	 *            手机号
	 */
	public boolean isExistUser(String phone) {
		boolean flag = false;
		try {
			Cursor cur = DatabaseManager
					.getInstance()
					.openDatabase()
					.query("xxtx_user", null,
							"username = ?", new String[] { phone.trim() }, null, null, null);
			if (cur != null) {
				// Any matching row sets flag; the loop just drains the cursor.
				while (cur.moveToNext()) {
					flag = true;
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Unlike isExistUser this does not trim phone, and it is the only method here that calls
	 * release on DatabaseManager after its query.
	 */
	@Override
	public synchronized boolean queryIsXxtxUser(String phone) {
		boolean flag = false;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cur = db
					.query("xxtx_user", null,
							"username =?", new String[] { phone }, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					flag = true;
				}
				cur.close();
			}
			DatabaseManager.getInstance().release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
