/*
 * Writes Android log messages tagged with the calling class's simple name, followed by its method
 * name and a class-and-line hint. showLogWithLineNum first filters on the shared static DEBUG
 * switch and the SHOW_LEVEL threshold. It then has getAutoJumpLogInfos read the current thread's
 * stack trace and picks the Log method by level. Both switches are public and mutable, so a change
 * by any caller affects every later call.
 */
package com.vellavex.testlog;

import android.util.Log;

/*******************************************************************************
 * \b 简要描述:自定义打印log类－实现自动定位log打印代码位置
 ******************************************************************************/
public class MyLogger {

    public static boolean DEBUG = true;
    public static int SHOW_LEVEL = Level.ALL;

    public static class Level {
        //日志等级，低于SHOW_LEVEL的不打印
        public static int ALL = 0;
        public static int VERBOSE = 1;
        public static int DEBUG = 2;
        public static int INFO = 3;
        public static int WARN = 4;//4
        public static int ERROR = 5;
        public static int NONE = 6;
    }


    /**
     * 按等级打印日志，并附带调用处的代码位置。
     *
     * @param level 1为VERBOSE，2为DEBUG，3为INFO，4为WARN，5为ERROR，其他等级按WARN打印
     * @param msg   要打印的信息
     */
    public static void showLogWithLineNum(int level, String msg) {
        // A level equal to SHOW_LEVEL is printed. With the default ALL (0) every level passes, and
        // with NONE (6) levels 1 to 5 are dropped, while 6 or higher still reach the default
        // branch.
        if (!DEBUG || level < SHOW_LEVEL) { //是否不屏蔽
            return;
        }
        String[] autoInfo = getAutoJumpLogInfos();
        switch (level) {
            case 1:
                Log.v(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
            case 2:
                Log.d(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
            case 3:
                Log.i(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
            case 4:
                Log.w(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
            case 5:
                Log.e(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
            default:
                Log.w(autoInfo[0], msg + " : " + autoInfo[1] + autoInfo[2]);
                break;
        }
    }

    /**
     * 获取生成调用日志的代码位置，用于自动跳转查看代码
     *
     * @return 返回String[]{SimpleClassName,MethodName,locaion}
     */
    private static String[] getAutoJumpLogInfos() {
        String[] logInfos = new String[]{"", "", ""};
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // The caller is read from index 4, the frame four levels up from getStackTrace. With fewer
        // than five frames, the three empty strings are returned, so the message is still logged
        // under an empty tag.
        if (elements.length < 5) {
            Log.e("MyLogger", "Stack is too shallow!!!");
            return logInfos;
        } else {
            // 取得调用log打印的点
            logInfos[0] = elements[4].getClassName().substring(elements[4].getClassName().lastIndexOf(".") + 1);
            logInfos[1] = elements[4].getMethodName() + "()";
            // For example, " at (com.vellavex.testlog.MainActivity.java:42)".
            logInfos[2] = " at (" + elements[4].getClassName() + ".java" + ":" + elements[4].getLineNumber() + ")";
        }
        return logInfos;
    }
}
