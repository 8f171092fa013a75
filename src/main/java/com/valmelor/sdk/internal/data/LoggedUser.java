/*
 * Holds one saved account: uid, username, plain password, avatar, app name and logged time.
 * Instances come from the constructors, from a Parcel, or from a logged_user cursor row, where
 * fromCursor decodes the stored password. Equality and hash code depend only on uid, which
 * DatabaseMigrator relies on when it removes duplicates. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.KYUtils;

/**
 * 已登录用户数据
 */
public class LoggedUser implements Parcelable {

    /**
     * 用户uid
     */
    private String uid;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 头像地址
     */
    private String avatar;

    /**
     * App name stored in the app_name column.
     */
    private String app;
    /**
     * Milliseconds from System.currentTimeMillis, used to sort users newest first.
     */
    private long loggedTime;

    public LoggedUser() {}

    /**
     * Reads in the same order as writeToParcel: four strings, app, then the long time.
     */
    protected LoggedUser(Parcel in) {
        uid = in.readString();
        username = in.readString();
        pwd = in.readString();
        avatar = in.readString();
        app = in.readString();
        loggedTime = in.readLong();
    }

    /**
     * Fills app from KYUtils.getAppName and stamps the current time, for a login happening now.
     */
    public LoggedUser(String uid, String username, String pwd, String avatar) {
        this.uid = uid;
        this.username = username;
        this.pwd = pwd;
        this.avatar = avatar;
        this.app = KYUtils.getAppName();
        this.loggedTime = System.currentTimeMillis();
    }

    /**
     * Keeps the caller's app and time unchanged, as migration needs to preserve the old values.
     */
    public LoggedUser(String uid, String username, String pwd, String avatar, String app, long loggedTime) {
        this.uid = uid;
        this.username = username;
        this.pwd = pwd;
        this.avatar = avatar;
        this.app = app;
        this.loggedTime = loggedTime;
    }

    static LoggedUser fromCursor(@NonNull Cursor cursor) {
        LoggedUser user = new LoggedUser();
        user.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        String savedPwd = cursor.getString(cursor.getColumnIndex("pwd"));
        // Null or empty passwords are kept as they are, because deleteLoggedUserPwd stores an
        // empty unencoded string that must not be decoded.
        user.setPwd(TextUtils.isEmpty(savedPwd) ? savedPwd : PasswordEncrypt.decode(savedPwd));
        user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        user.setApp(cursor.getString(cursor.getColumnIndex("app_name")));
        user.setLoggedTime(cursor.getLong(cursor.getColumnIndex("logged_time")));
        return user;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    private void setPwd(String pwd) {
        this.pwd = pwd;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two users with different usernames but the same uid are equal, and two users with null uid
     * are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoggedUser user = (LoggedUser) o;

        return uid != null ? uid.equals(user.uid) : user.uid == null;
    }

    public String getApp() {
        return app;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Uses uid alone, matching equals, so hash-based collections treat same-uid users as one.
        return uid != null ? uid.hashCode() : 0;
    }

    public void setApp(String app) {
        this.app = app;
    }

    @Override
    public String toString() {
        return "LoggedUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", pwd='" + pwd + '\'' +
                ", avatar='" + avatar + '\'' +
                ", app='" + app + '\'' +
                ", loggedTime=" + loggedTime +
                '}';
    }

    /**
     * The order of these writes must match the Parcel constructor, or fields shift on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(pwd);
        dest.writeString(avatar);
        dest.writeString(app);
        dest.writeLong(loggedTime);
    }

    public static final Creator<LoggedUser> CREATOR = new LoggedUserCreator();
}
