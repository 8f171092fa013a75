/*
 * A value object for one login: username, mobile number, user id, session id, app id and login
 * time. It is built either directly after a successful login or from a database row through
 * fromCursor, which maps the snake_case columns onto these fields.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.support.annotation.NonNull;

/**
 * 登录记录
 */
public class LoginRecord {

    private String username;
    private String mobile;
    private String uid;
    private String sessionId;
    private int appId;
    private long loggedTime;

    public LoginRecord(String username, String mobile, String uid, String sessionId, int appId, long loggedTime) {
        this.username = username;
        this.mobile = mobile;
        this.uid = uid;
        this.sessionId = sessionId;
        this.appId = appId;
        this.loggedTime = loggedTime;
    }

    static LoginRecord fromCursor(@NonNull Cursor cursor) {
        // getColumnIndex returns -1 for an absent column, so all six columns must be in the query.
        // The caller must also move the cursor onto a row before this call.
        return new LoginRecord(cursor.getString(cursor.getColumnIndex("username")),
                cursor.getString(cursor.getColumnIndex("mobile")),
                cursor.getString(cursor.getColumnIndex("uid")),
                cursor.getString(cursor.getColumnIndex("session_id")),
                cursor.getInt(cursor.getColumnIndex("app_id")),
                cursor.getLong(cursor.getColumnIndex("logged_time")));
    }

    public int getAppId() {
        return appId;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
