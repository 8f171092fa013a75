package com.ss.android.common.lib;

import android.util.Log;

/**
 * Stand-in for the Tea analytics SDK's events: it logs each event under the tag "TeaAgent".
 */
public class EventUtils {

    private static final String TAG = "TeaAgent";

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "register method=" + method + " success=" + success);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        Log.i(TAG, "purchase num=" + num + " success=" + success + " amount=" + amount);
    }
}
