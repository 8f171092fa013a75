/*
 * Carries a code and message for HttpCallback's failure path, either parsed from the server's JSON
 * error body or built from the HTTP status or a transport failure.
 */
package com.valmelor.sdk.internal.http;

/**
 * 接口错误: HTTP 状态码 (网络错误时为 -1) 和服务器返回的提示
 */
public class ResponseError {

    private int code;
    private String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseError{code=" + code + ", message='" + message + "'}";
    }
}
