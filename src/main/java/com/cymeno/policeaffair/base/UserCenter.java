package com.cymeno.policeaffair.base;

import android.content.SharedPreferences;

import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.PersistenceUtil;
import com.cymeno.policeaffair.service.models.User;

/**
 * Holds the logged-in user and keeps it, with the last account that logged in, in the app's
 * settings (ENVConfig.sp), so a new start of the app finds the user still logged in.
 */
public class UserCenter {

    private static final String KEY_USER = "user";
    private static final String KEY_USER_ACCOUNT = "userAccount";

    private static UserCenter instance;

    private User user;
    /**
     * The settings the user was read from. Each start of the app sets new ones, and the stored
     * user is read again from them.
     */
    private SharedPreferences loadedFrom;

    public static synchronized UserCenter instance() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    public synchronized User getUser() {
        if (loadedFrom != ENVConfig.sp) {
            loadedFrom = ENVConfig.sp;
            user = PersistenceUtil.getObjectFromSharePreferences(KEY_USER, User.class);
        }
        return user;
    }

    /**
     * null logs the user out.
     */
    public synchronized void setUser(User user) {
        this.user = user;
        loadedFrom = ENVConfig.sp;
        PersistenceUtil.saveObjectToSharePreferences(KEY_USER, user);
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * The last account that logged in, "" before any.
     */
    public String getUserAccout() {
        return PersistenceUtil.getString(KEY_USER_ACCOUNT, "");
    }

    public void setUserAccout(String account) {
        PersistenceUtil.saveString(KEY_USER_ACCOUNT, account);
    }
}
