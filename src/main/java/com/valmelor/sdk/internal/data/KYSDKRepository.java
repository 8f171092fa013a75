/*
 * Static read and write helpers for the logged_user and logged_records tables. Every public method
 * opens its own connection through LocalDatabase, does one query or write, and closes it, so
 * callers never hold a database handle. The insert methods act as upserts: they look up the key
 * column, then update the existing row or insert a new one. Passwords are encoded with
 * PasswordEncrypt before they are stored, and LoggedUser.fromCursor decodes them on read.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class KYSDKRepository {

    private static final String TAG = "KYSDKRepository";

    private KYSDKRepository() {
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    /**
     * With updateValues false, every column is filled, including uid and username and the user's
     * own logged time, as needed for a fresh insert or migration. With true, uid and username are
     * left out so the matched row keeps its keys, and logged_time becomes the current time. For
     * example, an update at time 5000 writes logged_time 5000 whatever the object holds.
     */
    static ContentValues createLoggedUserValues(@NonNull LoggedUser loggedUser, boolean updateValues) {
        ContentValues values = new ContentValues();
        if (!updateValues) {
            values.put("uid", loggedUser.getUid());
            values.put("username", loggedUser.getUsername());
        }
        values.put("pwd", PasswordEncrypt.encode(loggedUser.getPwd()));
        values.put("avatar", loggedUser.getAvatar());
        values.put("app_name", loggedUser.getApp());
        values.put("logged_time", updateValues ? System.currentTimeMillis() : loggedUser.getLoggedTime());
        return values;
    }

    /**
     * Unlike the user values, uid and username are always included; only logged_time changes
     * between the stored time and now.
     */
    private static ContentValues createLoginRecordValues(@NonNull LoginRecord loginRecord, boolean updateValues) {
        ContentValues values = new ContentValues();
        values.put("username", loginRecord.getUsername());
        values.put("mobile", loginRecord.getMobile());
        values.put("uid", loginRecord.getUid());
        values.put("session_id", loginRecord.getSessionId());
        values.put("app_id", loginRecord.getAppId());
        values.put("logged_time", updateValues ? System.currentTimeMillis() : loginRecord.getLoggedTime());
        return values;
    }

    /**
     * 删除所有登录记录
     */
    public static void deleteAllLoginRecord() {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "deleteAllLoginRecord: 删除所有登录记录");
            // Null selection arguments delete every row of logged_records.
            database.delete("logged_records", null, null);
            closeDatabase(database);
        }
    }

    /**
     * 删除用户密码
     *
     * @param username 用户名
     */
    public static void deleteLoggedUserPwd(String username) {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "deleteLoggedUserPwd: 删除用户密码 username = " + username);
            ContentValues values = new ContentValues();
            // An empty string is stored unencoded; LoggedUser.fromCursor skips decoding for empty
            // values, so this reads back as empty.
            values.put("pwd", "");
            database.update("logged_user", values, "username=?", new String[]{username});
            closeDatabase(database);
        }
    }

    /**
     * 插入用户
     */
    @WorkerThread
    public static void insertLoggedUser(@NonNull LoggedUser loggedUser) {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "insertLoggedUser: 开始插入登录用户数据 username = " + loggedUser.getUsername());
            // Existence is checked by username, while the table's UNIQUE constraint is on uid.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_user WHERE username=?",
                    new String[]{loggedUser.getUsername()});
            if (cursor != null && cursor.getCount() > 0) {
                Logger.d(TAG, "insertLoggedUser: 登录用户数据已存在，开始更新");
                // The update path stamps the current time, which moves this user to the front of
                // queryLoggedUsers.
                updateLoggedUser(database, loggedUser);
                cursor.close();
                closeDatabase(database);
                return;
            }
            closeCursor(cursor);
            // Reached only when no row has this username; the original logged time is kept.
            database.insert("logged_user", null, createLoggedUserValues(loggedUser, false));
            closeDatabase(database);
        }
    }

    /**
     * 插入登录记录
     */
    @WorkerThread
    public static void insertLoginRecord(@NonNull LoginRecord loginRecord) {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "insertLoginRecord: 插入登录记录 uid = " + loginRecord.getUid());
            // Login records are keyed by uid, so each uid keeps one row.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_records WHERE uid=?",
                    new String[]{loginRecord.getUid()});
            if (cursor != null && cursor.getCount() > 0) {
                closeCursor(cursor);
                // Updating refreshes logged_time, so queryLastLoginRecord picks this record next.
                updateLoginRecord(database, loginRecord);
                closeDatabase(database);
                return;
            }
            closeCursor(cursor);
            database.insert("logged_records", null, createLoginRecordValues(loginRecord, false));
            closeDatabase(database);
        }
    }

    /**
     * 查询最后一次登录记录
     *
     * @return 最后一次登录信息
     */
    @Nullable
    @WorkerThread
    public static LoginRecord queryLastLoginRecord() {
        LoginRecord loginRecord = null;
        SQLiteDatabase database = LocalDatabase.getDatabase();
        if (database != null) {
            // Sorting by logged_time newest first with LIMIT 0,1 yields the most recent login
            // only.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_records " +
                    "ORDER BY logged_time DESC LIMIT 0,1", null);
            // Returns null when the database cannot be opened or the table is empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                loginRecord = LoginRecord.fromCursor(cursor);
            }
            closeCursor(cursor);
            closeDatabase(database);
        }
        return loginRecord;
    }

    /**
     * 查询本地存储的用户信息
     *
     * @return 本地用户
     */
    @WorkerThread
    public static List<LoggedUser> queryLoggedUsers() {
        List<LoggedUser> loggedUsers = new ArrayList<>();
        SQLiteDatabase database = LocalDatabase.getDatabase();
        if (database != null) {
            // Newest login first; returns an empty list when there are no rows or no database.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_user order by logged_time DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LoggedUser loggedUser = LoggedUser.fromCursor(cursor);
                    loggedUsers.add(loggedUser);
                }
            }
            closeCursor(cursor);
            closeDatabase(database);
        }
        return loggedUsers;
    }

    /**
     * 更新用户信息
     */
    @WorkerThread
    private static void updateLoggedUser(SQLiteDatabase database, @NonNull LoggedUser loggedUser) {
        String whereClause = "username=?";
        String[] whereArgs = new String[]{loggedUser.getUsername()};
        // Keys are omitted from the values, so only password, avatar, app name and time change on
        // rows with this username.
        database.update("logged_user", createLoggedUserValues(loggedUser, true), whereClause, whereArgs);
    }

    /**
     * 更新已登录用户头像
     */
    public static void updateLoggedUserAvatar(String username, String avatar) {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "updateLoggedUserPwd: 开始更新已登录用户头像 username = " + username);
            ContentValues values = new ContentValues();
            values.put("avatar", avatar);
            // The avatar is stored as given, and every row with this username is updated.
            database.update("logged_user", values, "username=?", new String[]{username});
            closeDatabase(database);
        }
    }

    /**
     * 更新已登录用户密码
     *
     * @param username 用户名
     * @param pwd      密码
     */
    public static void updateLoggedUserPwd(String username, String pwd) {
        SQLiteDatabase database = LocalDatabase.getSharedDatabase();
        if (database != null) {
            Logger.d(TAG, "updateLoggedUserPwd: 开始更新已登录用户密码 username = " + username);
            ContentValues values = new ContentValues();
            // Encoded here, unlike deleteLoggedUserPwd, so reads decode it back to the given
            // password.
            values.put("pwd", PasswordEncrypt.encode(pwd));
            database.update("logged_user", values, "username=?", new String[]{username});
            closeDatabase(database);
        }
    }

    /**
     * 更新登录记录
     *
     * @param database    SQLiteDatabase
     * @param loginRecord 登录记录
     */
    private static void updateLoginRecord(SQLiteDatabase database, LoginRecord loginRecord) {
        String whereClause = "uid=?";
        String[] whereArgs = new String[]{loginRecord.getUid()};
        // Overwrites every column of the row with this uid and stamps the current time.
        database.update("logged_records", createLoginRecordValues(loginRecord, true), whereClause, whereArgs);
    }

}
