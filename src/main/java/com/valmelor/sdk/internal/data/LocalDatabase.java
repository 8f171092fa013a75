/*
 * Opens the SDK's SQLite database in an app-private directory and makes sure its two tables exist.
 * getDatabase and getSharedDatabase both open a new connection on every call, and callers are
 * expected to close it. Each open also sets the version and runs the create statements, which is
 * harmless on repeat because they use IF NOT EXISTS. It then asks DatabaseMigrator to migrate,
 * which does work only on the first open. getDatabaseFile resolves files in a folder on external
 * storage and is used for the old database.
 */
package com.valmelor.sdk.internal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.valmelor.sdk.KYInnerApi;

import java.io.File;

final class LocalDatabase {

    private static final String FOLDER_NAME = "XKSDK";
    private static final String DATABASE_FILE = "sdk3.bin";
    private static final int DATABASE_VERSION = 1;
    /**
     * uid is UNIQUE, so inserting a second row with the same uid fails.
     */
    private static final String CREATE_LOGGED_USER_TABLE = "CREATE TABLE IF NOT EXISTS logged_user " +
            "(_id INTEGER PRIMARY KEY," +
            "uid TEXT UNIQUE," +
            "username TEXT," +
            "pwd TEXT," +
            "avatar TEXT," +
            "app_name TEXT," +
            "logged_time INTEGER)";
    private static final String CREATE_LOGGED_RECORDS_TABLE = "CREATE TABLE IF NOT EXISTS logged_records " +
            "(_id INTEGER PRIMARY KEY," +
            "username TEXT," +
            "mobile TEXT," +
            "uid TEXT UNIQUE," +
            "session_id TEXT," +
            "app_id INTEGER," +
            "logged_time INTEGER)";

    @Nullable
    public static SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    /**
     * 获取数据库文件
     *
     * @param fileName 文件名
     * @return 数据库文件
     */
    @Nullable
    static File getDatabaseFile(String fileName) {
        File dataFile = null;
        try {
            // Any exception while resolving the folder leaves dataFile null; the result of mkdirs
            // is not checked.
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File folder = new File(externalStorageDir, FOLDER_NAME);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            dataFile = new File(folder, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataFile;
    }

    @Nullable
    public static SQLiteDatabase getSharedDatabase() {
        return openDatabase();
    }

    @Nullable
    private static SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        // The same folder name is reused, but getDir places it under the app's private storage
        // rather than external storage.
        File dataFile = new File(KYInnerApi.getInstance().appContext().getDir(FOLDER_NAME, Context.MODE_PRIVATE), DATABASE_FILE);
        if (dataFile != null) {
            database = SQLiteDatabase.openOrCreateDatabase(dataFile, null);
            // The version is always set to 1; there is no onUpgrade path, so schema changes rely
            // on the IF NOT EXISTS statements.
            database.setVersion(DATABASE_VERSION);
            database.execSQL(CREATE_LOGGED_USER_TABLE);
            database.execSQL(CREATE_LOGGED_RECORDS_TABLE);
            // 数据迁移
            DatabaseMigrator.migrate(database);
        }
        return database;
    }

}
