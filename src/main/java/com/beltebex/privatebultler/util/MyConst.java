/*
 * Holds string constants shared across the app. They cover JSON field names, Bundle keys for task
 * detail screens, and the login preferences file with its key names.
 */
package com.beltebex.privatebultler.util;

public class MyConst {
    public static final String CHARACTERFORMAT = "UTF-8";
    //登录
    public static final String LONGIN = "login";
    //返回的是否登录了
    public static final String LONGIN_VALUE = "1";

    public static final String JSONHEAD = "head";
    public static final String JSONBODY = "body";
    public static final String JSONCODE = "code";
    /**
     * Field read from server replies; the value "0" is treated as success by the fragment and the
     * update check.
     */
    public static final String JSONRESULT = "result";
    public static final String APPLICATIONMARKET="360";

    /**
     * Bundle keys under which TaskCollectionFragment passes a NearBeen. Task mode 1 uses TAGENCY,
     * 2 SHOPSERVICE, 3 TAKESEND, 4 PERSONALIZED and 5 SOUND.
     */
    public static final String SHOPSERVICE = "shopservice";
    public static final String TAGENCY = "tagency";
    public static final String TAKESEND = "takesend";
    public static final String PERSONALIZED = "personalized";
    public static final String SOUND = "sound";
    public static final String TASKCOLLECTION = "taskcollection";


    public final class SharedPrefName {
        /**
         * Preferences file opened by LoginUtil and TaskCollectionFragment.
         */
        public static final String LOGIN_USER_PREF = "loginUserSharedPref";
    }
    public final class SharedPrefKeyName{
        /**
         * Key whose presence LoginUtil.isLogin treats as being logged in.
         */
        public static final String USER_ID="userid";
        public static final String ID="id";
        public static final String NUMBER="number";
        public static final String ISLOGIN="islogin";
        public static final String WORKDATE="workdate";
        public static final String FIRST="first";
        public static final String USER_PHOTO="photo";
    }
}
