/*
 * Runs one command in a new sh or su process by writing it to the shell's stdin. It collects
 * everything the shell prints to stdout and returns the exit status with the trimmed output.
 */
package com.valmelor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ShellExecutor {

    private ShellExecutor() {
    }

    /**
     * 执行 shell 命令
     *
     * @param command 命令
     * @param root    是否以 root (su) 执行
     */
    public static CommandResult run(String command, boolean root) {
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh").start();
            OutputStream stdin = process.getOutputStream();
            // The trailing exit line and the closing of stdin make the shell terminate, so the
            // read loop below reaches end of stream.
            stdin.write((command + "\nexit\n").getBytes());
            stdin.close();
            InputStream stdout = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stdout.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Any exception, including a failure to start su, yields exit code -1 and null output.
            return new CommandResult(process.waitFor(), output.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            return new CommandResult(-1, null);
        }
    }
}
