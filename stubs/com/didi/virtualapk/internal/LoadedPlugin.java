package com.didi.virtualapk.internal;

/**
 * Stand-in for VirtualAPK's LoadedPlugin: a plugin APK that PluginManager has loaded.
 */
public class LoadedPlugin {
}
