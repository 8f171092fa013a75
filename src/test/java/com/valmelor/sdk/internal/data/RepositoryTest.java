/*
 * Tests the local user store in KYSDKRepository through its queries. The first test logs in two
 * users one after the other. It waits after each login until the row is visible, then checks the
 * order of the rows and the passwords. It also checks how the password column is stored in the raw
 * database, the last-login record, and the two delete calls. The second test writes a database
 * with the old layout into XKSDK on external storage. It then checks that the first query imports
 * those rows once.
 */
package com.valmelor.sdk.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valmelor.sdk.SdkTestBase;
import com.valmelor.sdk.bean.UserInfo;

import org.junit.Test;

import java.io.File;
import java.util.List;

/**
 * The local user store.
 */
public class RepositoryTest extends SdkTestBase {

    @Test
    public void loginsAreStoredNewestFirstWithReadablePasswords() throws Exception {
        // The test waits until each login's row can be queried before starting the next login.
        // This fixes bob as the newer of the two rows.
        UserInfo alice = (UserInfo) pluginLogin("alice", "pw1");
        idleUntil(() -> KYSDKRepository.queryLoggedUsers().size() == 1);
        UserInfo bob = (UserInfo) pluginLogin("bob", "pw2");
        idleUntil(() -> KYSDKRepository.queryLoggedUsers().size() == 2);

        List<LoggedUser> users = KYSDKRepository.queryLoggedUsers();
        // The newest user comes first: index 0 is bob and index 1 is alice.
        assertEquals("bob", users.get(0).getUsername());
        assertEquals("pw2", users.get(0).getPwd());
        assertEquals(alice.getUserId(), users.get(1).getUid());
        assertEquals("pw1", users.get(1).getPwd());
        assertEquals("仙侠", users.get(1).getApp());
        SQLiteDatabase database = LocalDatabase.getDatabase();
        // A raw read of the same column must not give "pw2". The stored form therefore differs
        // from the plain text, while queryLoggedUsers still returns "pw2".
        Cursor cursor = database.rawQuery("SELECT pwd FROM logged_user WHERE username=?", new String[]{"bob"});
        cursor.moveToNext();
        assertNotEquals("pw2", cursor.getString(0));
        cursor.close();
        database.close();
        // Kept in the app's own storage, not on shared storage that other apps read.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "XKSDK/sdk3.bin").exists());

        // The last-login record is awaited on its own, since it only counts once its uid is bob's,
        // the later login.
        idleUntil(() -> KYSDKRepository.queryLastLoginRecord() != null
                && bob.getUserId().equals(KYSDKRepository.queryLastLoginRecord().getUid()));
        LoginRecord record = KYSDKRepository.queryLastLoginRecord();
        // The record's session id is the access token from the login answer.
        assertEquals(bob.getAccessToken(), record.getSessionId());
        assertEquals(1001, record.getAppId());

        KYSDKRepository.deleteLoggedUserPwd("bob");
        // After deleteLoggedUserPwd the row remains and its password reads as an empty string, not
        // null.
        assertEquals("", KYSDKRepository.queryLoggedUsers().get(0).getPwd());
        KYSDKRepository.deleteAllLoginRecord();
        assertNull(KYSDKRepository.queryLastLoginRecord());
    }

    @Test
    public void firstOpenMigratesUsersOfTheOldDatabase() {
        // The old store is sdk2.bin in XKSDK on external storage, with table user_v2. Its rows
        // have a time column and its password column is named pawd.
        File folder = new File(Environment.getExternalStorageDirectory(), "XKSDK");
        folder.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(folder, "sdk2.bin"), null);
        old.execSQL("CREATE TABLE user_v2 (uuid TEXT, unid TEXT, pawd TEXT, game TEXT, time INTEGER)");
        old.execSQL("INSERT INTO user_v2 VALUES ('u1', 'old1', 'secret', 'game', 100)");
        old.execSQL("INSERT INTO user_v2 VALUES ('u2', 'old2', 'secret2', 'game', 200)");
        old.close();

        // The first query imports the old rows, newest time first. Row u2 (time 200) comes before
        // u1 (time 100). So unid becomes the username ("old2"), and u1's pawd becomes the password
        // ("secret").
        List<LoggedUser> users = KYSDKRepository.queryLoggedUsers();
        assertEquals(2, users.size());
        assertEquals("old2", users.get(0).getUsername());
        assertEquals("secret", users.get(1).getPwd());
        // A second query still gives two rows, so the import does not add the old rows again.
        assertEquals(2, KYSDKRepository.queryLoggedUsers().size());
    }
}
