/*
 * Mirrors the version-check response: the latest version code and name, a package download URL, a
 * login flag, and a list of plugins, each with its own name, version and download URL. All fields
 * are read-only and filled by the JSON converter; toString prints every field.
 */
package com.valmelor.sdk.bean;

import java.util.List;

/**
 * 版本检查接口返回数据
 */
public class Version {

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private boolean forceXKLogin;
    /**
     * Stays null if the response has no plugins array, and the getter returns it unchanged.
     */
    private List<Plugin> plugins;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceXKLogin() {
        return forceXKLogin;
    }

    @Override
    public String toString() {
        return "Version{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", forceXKLogin=" + forceXKLogin +
                ", plugins=" + plugins +
                '}';
    }

    /**
     * 插件信息
     */
    public static class Plugin {

        private String name;
        private int version;
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        @Override
        public String toString() {
            // This is the short form used when Version.toString prints the plugin list; for
            // example, a plugin named core at version 3 prints as core:3.
            return name + ":" + version;
        }
    }
}
