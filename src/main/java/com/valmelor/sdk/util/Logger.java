/*
 * Sends debug, info and error logs to android.util.Log, all suppressed until enabled(true) is
 * called; the flag is one plain static field shared by every caller.
 */
package com.valmelor.sdk.util;

import android.util.Log;

/**
 * SDK 日志, 由 KYGameSdk.setLogEnabled 开关
 */
public final class Logger {

    private static boolean sEnabled;

    private Logger() {
    }

    public static void enabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, msg);
        }
    }
}
