/*
 * Copies an input stream into a file in 8 KB chunks, overwriting the file, and reports whether the
 * copy finished.
 */
package com.valmelor.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * 把输入流写入文件 (覆盖), 写完关闭输入流
     *
     * @return 写入成功 : true
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, including when opening the file fails and os
            // is still null, so the caller must not reuse the input stream afterwards.
            CloseUtils.closeIO(is, os);
        }
    }
}
