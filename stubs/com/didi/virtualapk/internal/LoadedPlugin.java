package com.didi.virtualapk.internal;

import java.io.File;

/**
 * Stand-in for VirtualAPK's LoadedPlugin: a plugin APK that PluginManager has loaded.
 */
public class LoadedPlugin {

    private final String packageName;
    private final File location;

    public LoadedPlugin(String packageName, File location) {
        this.packageName = packageName;
        this.location = location;
    }

    public String getPackageName() {
        return packageName;
    }

    public File getLocation() {
        return location;
    }
}
