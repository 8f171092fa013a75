/*
 * Reads SDK settings from the app's manifest meta-data through MetaUtils and builds the
 * application, splash and game delegates. setContext must be called before any instance getter,
 * since each getter reads through the stored context. Identity values are fetched lazily and
 * cached, and an invalid value raises IllegalArgumentException at the first read rather than at
 * startup.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.valmelor.sdk.delegate.KYApplicationDelegate;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.MetaUtils;

public final class SdkConfig {

    private static final String TAG = "KYSDKConfig";

    /**
     * A delegate meta value equal to this, or an absent value, selects the built-in implementation
     * class below.
     */
    private static final String DEFAULT_VALUE = "default";

    private static final String APP_DELEGATE_CLASS = "com.valmelor.sdk.delegate.impl.KYApplicationDelegateImpl";
    private static final String SPLASH_DELEGATE_CLASS = "com.valmelor.sdk.delegate.impl.KYSplashDelegateImpl";
    private static final String GAME_DELEGATE_CLASS = "com.valmelor.sdk.delegate.impl.KYGameDelegateImpl";

    private static final String SPLASH_IMAGE_KEY = "KY_SPLASH_IMAGE";
    private static final String APP_ID_KEY = "VALMELOR_ID";
    private static final String APP_KEY_KEY = "VALMELOR_KEY";
    private static final String RELEASE_ID_KEY = "XK_FX_ID";
    private static final String RELEASE_KEY_KEY = "XK_FX_KEY";
    private static final String RELEASE_VERSION_KEY = "KY_RELEASE_VERSION";
    private static final String PLUGIN_ENABLED_KEY = "KY_PLUGIN_ENABLED";
    private static final String APP_DELEGATE_KEY = "KY_APP_DELEGATE";
    private static final String SPLASH_DELEGATE_KEY = "KY_SPLASH_DELEGATE";
    private static final String GAME_DELEGATE_KEY = "KY_GAME_DELEGATE";

    private Context context;
    private String releaseKey;
    private String appKey;
    private int releaseId;
    private int appId;
    private int releaseVersion;

    /**
     * The constructor is package-private, so instances can only be created inside the internal
     * package.
     */
    SdkConfig() {
    }

    public static boolean isPluginEnabled(Context context) {
        // Plugins stay enabled unless the meta-data sets this flag to false.
        return MetaUtils.getBoolean(context, PLUGIN_ENABLED_KEY, true);
    }

    public int getAppId() {
        // A value of zero or less counts as not loaded, so a stored 0 is read again on every call;
        // only a negative read throws. Example: a meta value of 0 returns 0 with no error, while
        // 42 is cached and later calls return it without reading again.
        if (appId <= 0) {
            appId = MetaUtils.getInt(context, APP_ID_KEY);
            if (appId < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XINKUAI_ID");
            }
        }
        return appId;
    }

    public String getAppKey() {
        // A null string throws; once a value is found, it stays cached for the life of this
        // object.
        if (appKey == null) {
            appKey = MetaUtils.getString(context, APP_KEY_KEY);
            if (appKey == null) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XINKUAI_KEY");
            }
        }
        return appKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Same caching and negative-value check as getAppId.
     */
    public int getReleaseId() {
        if (releaseId <= 0) {
            releaseId = MetaUtils.getInt(context, RELEASE_ID_KEY);
            if (releaseId < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XK_FX_ID");
            }
        }
        return releaseId;
    }

    public String getReleaseKey() {
        if (releaseKey == null) {
            releaseKey = MetaUtils.getString(context, RELEASE_KEY_KEY);
            if (releaseKey == null) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XK_FX_KEY");
            }
        }
        return releaseKey;
    }

    public int getReleaseVersion() {
        if (releaseVersion <= 0) {
            releaseVersion = MetaUtils.getInt(context, RELEASE_VERSION_KEY);
            if (releaseVersion < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置KY_RELEASE_VERSION");
            }
        }
        return releaseVersion;
    }

    public String getSplashImage() {
        return MetaUtils.getString(context, SPLASH_IMAGE_KEY);
    }

    public KYApplicationDelegate createApplicationDelegate() {
        // Any value other than default is taken as a fully qualified class name. The created
        // object is cast to the delegate interface, so a class of the wrong type fails with
        // ClassCastException.
        String delegate = MetaUtils.getString(context, APP_DELEGATE_KEY);
        if (delegate == null || DEFAULT_VALUE.equals(delegate)) {
            return (KYApplicationDelegate) KYUtils.newInstance(APP_DELEGATE_CLASS);
        }
        return (KYApplicationDelegate) KYUtils.newInstance(delegate);
    }

    public KYSplashDelegate createSplashDelegate() {
        String delegate = MetaUtils.getString(context, SPLASH_DELEGATE_KEY);
        if (delegate == null || DEFAULT_VALUE.equals(delegate)) {
            return (KYSplashDelegate) KYUtils.newInstance(SPLASH_DELEGATE_CLASS);
        }
        return (KYSplashDelegate) KYUtils.newInstance(delegate);
    }

    public KYGameDelegate createGameDelegate() {
        String delegate = MetaUtils.getString(context, GAME_DELEGATE_KEY);
        if (delegate == null || DEFAULT_VALUE.equals(delegate)) {
            return (KYGameDelegate) KYUtils.newInstance(GAME_DELEGATE_CLASS);
        }
        return (KYGameDelegate) KYUtils.newInstance(delegate);
    }

}
