package com.valmelor.sdk;

/**
 * <p>
 * SDK 版本信息
 * </p>
 */
public final class KYSDKVersion {

    /**
     * SDK 版本号
     */
    public static final String SDK_VERSION = "6.0.0";

    /**
     * SDK 版本码
     */
    public static final int SDK_VERSION_CODE = 6;

    /**
     * SDK 发布日期
     */
    public static final String SDK_UPDATE_DATE = "2018.08.01";

    /**
     * Only constants live here; the private constructor blocks instantiation.
     */
    private KYSDKVersion() {
    }

}
