/*
 * Reads one application meta-data entry through the package manager and converts it to a string,
 * int or boolean. Every public getter goes through the private lookup, so a missing package, a
 * missing bundle and an absent key all arrive as null. Each getter then turns that null into its
 * own fallback.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data
 */
public final class MetaUtils {

    private MetaUtils() {
    }

    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, so this guard keeps
            // the lookup from throwing.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 值, 未配置时为 null
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * @return 值, 未配置或不是整数时为 -1
     */
    public static int getInt(Context context, String key) {
        Object value = get(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // Values stored as strings, such as "12", still parse here; an absent key reaches
            // parseInt as the text "null" and ends at -1.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object value = get(context, key);
        // Only a case-insensitive "true" yields true; any other present value, such as "yes" or
        // "1", yields false rather than defValue.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
