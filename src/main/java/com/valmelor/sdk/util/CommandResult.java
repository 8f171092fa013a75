/*
 * An immutable pair of a shell command's exit code and trimmed output, whose constructor is
 * visible only inside this package.
 */
package com.valmelor.sdk.util;

/**
 * shell 命令的结果
 */
public class CommandResult {

    public final int exitCode;
    /**
     * 标准输出 (去掉首尾空白), 命令无法执行时为 null
     */
    public final String output;

    CommandResult(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }
}
