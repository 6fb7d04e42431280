/*
 * Keeps one user JSON string in a private SharedPreferences file, reached through a lazily created
 * shared instance. setUserInfo wipes the file before writing, so only the latest value survives,
 * and getUserInfo returns an empty string when nothing has been stored yet.
 */
package com.zz.SmartPartyBuilding.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.zz.SmartPartyBuilding.App;

public class UserManage {
    private static UserManage mUserManage = null;
    private final String USER_INFO = "user_info";
    private final String USER_JSON_KEY = "userInfo";

    public UserManage() {
    }

    public static UserManage getInstance() {
        if (null == mUserManage) {
            mUserManage = new UserManage();
        }

        return mUserManage;
    }

    public void setUserInfo(String userJsonData) {
        SharedPreferences userInfo = App.getApp().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.clear();
        editor.putString(USER_JSON_KEY, userJsonData);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getUserInfo() {
        SharedPreferences userInfo = App.getApp().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return userInfo.getString(USER_JSON_KEY, "");
    }
}
