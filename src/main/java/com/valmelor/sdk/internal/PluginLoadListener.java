/*
 * Receives plugin loading updates as progress text and then either completion or failure.
 */
package com.valmelor.sdk.internal;

/**
 * 插件加载回调
 */
public interface PluginLoadListener {

    void onLoadFailed();

    void onLoadProgress(String progress);

    void onLoadCompleted();
}
