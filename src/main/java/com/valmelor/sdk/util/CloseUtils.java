/*
 * Closes each given stream, skipping nulls and printing but not rethrowing IOExceptions, so one
 * failed close does not stop the rest.
 */
package com.valmelor.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
