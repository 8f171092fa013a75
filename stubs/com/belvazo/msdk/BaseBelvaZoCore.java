package com.belvazo.msdk;

import android.util.Log;

/**
 * Stand-in for the aggregator SDK's core: its log.
 */
public class BaseBelvaZoCore {

    public static void sendLog(String log) {
        Log.i("BelvaZo", log);
    }
}
