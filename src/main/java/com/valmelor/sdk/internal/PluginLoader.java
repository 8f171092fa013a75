/*
 * Loads a feature plugin (login, pay or center) on demand from the private plugins directory, the
 * same place PluginLoadTask fills. The base plugin is made available first, and the feature is
 * tried only when base succeeds, because && short-circuits.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.didi.virtualapk.PluginManager;

import java.io.File;

public final class PluginLoader {

    private PluginLoader() {
    }

    public static boolean loadLogin(Context context) {
        return loadBase(context) && loadPlugin(context, "login");
    }

    private static boolean loadPlugin(Context context, String pluginName) {
        boolean success = true;
        try {
            // The file is not checked for existence first; a missing or bad APK surfaces as an
            // exception and returns false.
            File pluginFile = new File(getPluginDir(context), pluginName + ".apk");
            PluginManager.getInstance(context).loadPlugin(pluginFile);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public static boolean loadPay(Context context) {
        return loadBase(context) && loadPlugin(context, "pay");
    }

    public static boolean loadCenter(Context context) {
        return loadBase(context) && loadPlugin(context, "center");
    }

    private static boolean loadBase(Context context) {
        boolean loaded;
        // Base is identified by its package name when it is already loaded, and by base.apk on
        // disk otherwise.
        if (PluginManager.getInstance(context)
                .getLoadedPlugin("com.valmelor.sdk.plugin.base") != null) {
            loaded = true;
        } else {
            File file = new File(getPluginDir(context), "base.apk");
            if (file.exists()) {
                try {
                    PluginManager.getInstance(context).loadPlugin(file);
                    loaded = true;
                } catch (Exception e) {
                    loaded = false;
                    e.printStackTrace();
                }
            } else {
                loaded = false;
            }
        }
        return loaded;
    }

    private static File getPluginDir(Context context) {
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }

}
