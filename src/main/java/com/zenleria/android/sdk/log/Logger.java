package com.zenleria.android.sdk.log;

import android.util.Log;

/**
 * The SDK's logging front end over android.util.Log.
 */
public class Logger {

    private static final String TAG = "LSSDK";

    /**
     * Logs the name of the method that calls it, as Class.method().
     */
    public static void logF() {
        // [0] is getStackTrace itself, [1] this method, [2] its caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        String className = caller.getClassName();
        Log.v(TAG, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "()");
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logE(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logV(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }
}
