/*
 * Reads the channel string stored as the APK's ZIP archive comment; getApkPath supplies the
 * installed APK's path to read from.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 读取写在 APK (ZIP 注释) 中的渠道号
 */
public final class ApkChannelReader {

    private ApkChannelReader() {
    }

    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * @return 渠道号, APK 中没有写入时为 null
     * @throws IOException APK 无法读取
     */
    public static String readChannel(File apkFile) throws IOException {
        ZipFile zipFile = new ZipFile(apkFile);
        try {
            String comment = zipFile.getComment();
            // Surrounding whitespace is trimmed. An empty comment counts as no channel, but a
            // comment of only spaces returns an empty string.
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } finally {
            zipFile.close();
        }
    }
}
