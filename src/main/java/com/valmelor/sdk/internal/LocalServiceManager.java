/*
 * Stops every running service that ActivityManager lists under this application's own package
 * name.
 */
package com.valmelor.sdk.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 停止本应用正在运行的服务
 */
public final class LocalServiceManager {

    private LocalServiceManager() {
    }

    public static void stopServices(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry instead of a capped number.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // Services of other packages are skipped, and each match is stopped by an explicit
            // component intent.
            if (context.getPackageName().equals(info.service.getPackageName())) {
                context.stopService(new Intent().setComponent(info.service));
            }
        }
    }
}
