/*
 * Checks whether a user is logged in by looking for a stored user id in the login preferences
 * file.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;

public class LoginUtil {
    public Context context;

    public LoginUtil(Context conext) {
        this.context = conext;
        this.sharedPrefUtil = new SharedPrefUtil(conext, MyConst.SharedPrefName.LOGIN_USER_PREF);
    }

    public SharedPrefUtil sharedPrefUtil;

    public boolean isLogin() {
        boolean result = false;
        // Any stored value counts as logged in; a missing key returns false.
        String user = sharedPrefUtil.getString(MyConst.SharedPrefKeyName.USER_ID, null);
        if (user != null) {
            result = true;
        }
        return result;
    }
}
