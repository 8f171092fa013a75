/*
 * Copies saved accounts from an older database file on external storage into the logged_user
 * table, at most once per install. LocalDatabase.openDatabase calls migrate on every open, and a
 * boolean in shared preferences lets only the first call do any work. migrateData reads both
 * stores, drops old users whose uid already exists in the new table, and inserts the rest through
 * KYSDKRepository.createLoggedUserValues. The flag is cleared even when migration throws, so a
 * failed run is not repeated.
 */
package com.valmelor.sdk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库数据迁移
 */
final class DatabaseMigrator {

    private static final String TAG = "DatabaseMigrate";
    private static final String OLD_DATABASE_FILE = "sdk2.bin";
    /**
     * Assigned to every migrated user, because the old user_v2 table has no avatar column.
     */
    private static final String DEFAULT_AVATAR_URL = "http://img.example/upload/files/default_head_photo.png";

    private static final String PREFS_NAME = "prefs";
    private static final String FIRST_OPEN_KEY = "first_open_database";

    private DatabaseMigrator() {}

    /**
     * Returns the elements of parentList that subList does not contain, keeping parentList's
     * order; matching uses equals, so for LoggedUser only uid counts. An empty subList returns
     * parentList itself, not a copy. The cost is one contains scan per element, so it grows with
     * the product of both sizes.
     */
    private static <T> List<T> subtractList(List<T> subList, List<T> parentList) {
        if (subList.isEmpty()) return parentList;
        if (parentList.isEmpty()) return Collections.emptyList();
        List<T> newList = new ArrayList<>();
        for (T elem : parentList) {
            if (!subList.contains(elem)) {
                newList.add(elem);
            }
        }
        return newList;
    }

    public static void migrate(SQLiteDatabase database) {
        // 迁移老版本的数据
        Logger.d(TAG, "startMigrate: 调用迁移数据");
        Context context = KYInnerApi.getInstance().appContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean isFirstOpen = preferences.getBoolean(FIRST_OPEN_KEY, true);
        if (isFirstOpen) {
            try {
                Logger.d(TAG, "startMigrate: 第一次打开数据库，开始迁移数据...");
                migrateData(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written after the try block, so any exception from migrateData still marks migration
            // as done.
            preferences.edit().putBoolean(FIRST_OPEN_KEY, false).apply();
        }
    }

    /**
     * With list1 = 0..4 and list2 = 0,3,6,9,12, subtracting list1 from list2 prints 6, 9 and 12.
     */
    public static void printDifferenceDemo(String[] args) {
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list1.add(i);
            list2.add(i * 3);
        }
        for (Integer i : subtractList(list1, list2)) {
            System.out.println(i);
        }
    }

    private static void migrateData(SQLiteDatabase database) {
        List<LoggedUser> newDBData;
        List<LoggedUser> oldDBData;
        // 开始迁移数据
        File oldDatabaseFile = LocalDatabase.getDatabaseFile(OLD_DATABASE_FILE);
        // getDatabaseFile returns null when the path cannot be resolved; that case and a missing
        // file both skip migration.
        if (oldDatabaseFile != null && oldDatabaseFile.exists()) {
            newDBData = readLoggedUsers(database);
            Logger.d(TAG, "migrateData: newDBData size = " + newDBData.size());
            SQLiteDatabase oldDatabase = SQLiteDatabase.openOrCreateDatabase(oldDatabaseFile, null);
            try {
                oldDBData = readOldUsers(oldDatabase);
            } finally {
                oldDatabase.close();
            }
            Logger.d(TAG, "migrateData: oldDBData size = " + oldDBData.size());
        } else {
            // 旧数据库文件不存在时无需迁移
            return;
        }
        // 去重
        List<LoggedUser> totalList = subtractList(newDBData, oldDBData);
        Logger.d(TAG, "migrateData: 去重后的大小" + totalList.size());
        for (LoggedUser loggedUser : totalList) {
            // Passing false keeps uid, username and the old login time; the plain password read
            // from user_v2 is encoded on the way in.
            database.insert("logged_user", null,
                    KYSDKRepository.createLoggedUserValues(loggedUser, false));
        }
        Logger.d(TAG, "migrateData: 数据迁移完成，数据总量" + totalList.size());
    }

    @NonNull
    private static List<LoggedUser> readLoggedUsers(SQLiteDatabase database) {
        String selectAllSql = "SELECT * FROM logged_user";
        Cursor cursor = database.rawQuery(selectAllSql, null);
        List<LoggedUser> users = new ArrayList<>();
        if (cursor != null) while (cursor.moveToNext()) {
            // fromCursor decodes the stored password, so these objects hold plain passwords like
            // the old rows.
            LoggedUser user = LoggedUser.fromCursor(cursor);
            users.add(user);
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
    }

    @NonNull
    private static List<LoggedUser> readOldUsers(SQLiteDatabase database) {
        String selectOldAllSql = "SELECT * FROM user_v2;";
        Cursor cursor = database.rawQuery(selectOldAllSql, null);
        List<LoggedUser> oldUsers = new ArrayList<>();
        if (cursor != null) while (cursor.moveToNext()) {
            // The old schema's columns uuid, unid, pawd, game and time map to uid, username,
            // password, app and logged time.
            String uid = cursor.getString(cursor.getColumnIndex("uuid"));
            String username = cursor.getString(cursor.getColumnIndex("unid"));
            String password = cursor.getString(cursor.getColumnIndex("pawd"));
            String app = cursor.getString(cursor.getColumnIndex("game"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            oldUsers.add(new LoggedUser(uid, username, password, DEFAULT_AVATAR_URL, app, time));
        }
        if (cursor != null) {
            cursor.close();
        }
        return oldUsers;
    }

}
