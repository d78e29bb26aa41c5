/*
 * Declares user persistence operations keyed by username: list, single lookup, insert, update,
 * save-or-update and delete, plus an account check. Write operations return long.
 */
package com.ralrimex.headlines.login.db;

import com.ralrimex.headlines.login.bean.UserBean;

import java.util.ArrayList;

public interface UserDao {
    ArrayList<UserBean> queryAllUser();

    UserBean queryUser(String username);

    long saveUpdateUser(UserBean userBean);

    long insetUser(UserBean userBean);

    long updateUser(UserBean userBean);

    long deleteUser(String username);

    boolean queryIsXxtxUser(String account);
}
