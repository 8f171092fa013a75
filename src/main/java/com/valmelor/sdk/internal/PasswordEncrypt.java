/*
 * Converts a stored password to Base64 of its UTF-8 bytes with no line breaks, and back again;
 * there is no key involved.
 */
package com.valmelor.sdk.internal;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 本地保存密码的编码 (Base64), 可还原
 */
public final class PasswordEncrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private PasswordEncrypt() {
    }

    public static String encode(String password) {
        // A null password stays null instead of throwing.
        return password == null ? null : Base64.encodeToString(password.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        // Reverses encode; for example, "abc" encodes to "YWJj" and decodes back to "abc".
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
    }
}
