/*
 * Resolves the distribution channel by reading it from the installed APK file, and caches the
 * first result in a static field for later calls.
 */
package com.valmelor.sdk.util;

import android.content.Context;

import java.io.File;

public final class ChannelUtil {

    private static String sCacheChannel;

    public static String getChannel(Context context, String defValue) {
        // The first non-null result is cached for good, including a returned defValue, so later
        // defValue arguments are ignored.
        if (sCacheChannel == null) {
            sCacheChannel = getChannelInternal(context, defValue);
        }
        return sCacheChannel;
    }

    private static String getChannelInternal(Context context, String defValue) {
        String channel;
        try {
            String apkPath = ApkChannelReader.getApkPath(context);
            File apkFile = new File(apkPath);
            channel = ApkChannelReader.readChannel(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
            channel = defValue;
        }

        return channel;
    }
}
