/*
 * Small helpers that return the app's label from SdkCore's stored context and the app's version
 * code, and create an object by class name through reflection.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valmelor.sdk.internal.SdkCore;

public final class KYUtils {

    private KYUtils() {
    }

    /**
     * @return 应用名称 (application 的 label)
     */
    public static String getAppName() {
        // SdkCore's context must already be set by attachBaseContext or init.
        Context context = SdkCore.getInstance().getAppContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A return of -1 means the package lookup failed.
            return -1;
        }
    }

    /**
     * 按类名创建对象 (类需有无参构造方法)
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            // Any failure, such as a missing class, no public no-arg constructor, or a constructor
            // that throws, becomes an unchecked IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("无法创建 " + className, e);
        }
    }
}
