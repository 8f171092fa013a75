/*
 * Receives the outcome of a version check: a failure, a newer build with its download URL, or the
 * current build's plugin list.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.bean.Version.Plugin;

import java.util.List;

public interface UpdateCheckListener {

    void onCheckFailed();

    void onUpdateFound(String downloadUrl);

    void onLatestVersion(List<Plugin> plugins);

}
