package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Tea analytics SDK's agent: it logs what it would send under the tag "TeaAgent".
 */
public class TeaAgent {

    static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init aid=" + config.aid + " app=" + config.appName + " channel=" + config.channel);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }
}
