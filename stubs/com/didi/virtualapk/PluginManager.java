package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for VirtualAPK's PluginManager (not served): it reads a plugin APK's package and keeps
 * it as loaded. It loads no code; plugin activities are started by class name.
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final Context context;
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager(context);
        }
        return sInstance;
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        return packageName == null ? null : plugins.get(packageName);
    }

    public void loadPlugin(File apk) throws IOException {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            throw new IOException("not a plugin APK: " + apk);
        }
        // The LoadedPlugin kept here is empty, with no class loader or resources, unlike
        // VirtualAPK's, which holds the plugin's classes and resources.
        plugins.put(info.packageName, new LoadedPlugin());
    }
}
