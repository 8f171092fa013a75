/*
 * Runs the app under Robolectric against one GameServer shared by all tests. Before each test it
 * clears the SDK's static state by reflection and registers a receiver that records events.
 * Helpers let tests wait on the main looper, install plugin APKs from the server directory, start
 * the game activity, log in as the login plugin does and edit meta-data. Tests must call these in
 * the order the SDK needs: plugins before the call that loads them, and setMeta before startGame
 * or init.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.didi.virtualapk.PluginManager;
import com.obmelor.xianxia.UnityPlayerActivity;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.util.ChannelUtil;
import com.valmelor.server.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app under Robolectric against one server stand-in; each test starts from a fresh SDK state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Server files and plugin APKs come from the server.dir system property, or from target/server
     * when it is unset.
     */
    protected static final File SERVER_DIR = new File(System.getProperty("server.dir", "target/server"));
    /**
     * Static so one server lives across all tests; it is created on the first setup only.
     */
    protected static GameServer server;

    protected Application app;
    /** SDK events that reached a receiver, as "loginSuccess:uid", "loginFailure", "logout", "paySuccess", "payFailure:code:msg". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // The server URL goes into the system property that ApiRequestFactory reads, set once, so
        // all later requests reach the same server.
        if (server == null) {
            server = new GameServer(SERVER_DIR, 2001);
            System.setProperty(ApiRequestFactory.SERVER_KEY, server.url());
        }
        // Resets the version check to version code 1 with update.apk and release 2001 known;
        // SplashTest raises the version code to 2 to get the update path.
        server.versionCode = 1;
        server.updateFile = "update.apk";
        server.releases.add(2001);
        app = RuntimeEnvironment.getApplication();
        ((List<?>) field(SdkEventDispatcher.class, "sReceivers").get(null)).clear();
        field(PluginManager.class, "sInstance").set(null, null);
        field(ChannelUtil.class, "sCacheChannel").set(null, null);
        SdkCore.getInstance().setLoggedUser(null);
        RecordingDelegate.calls.clear();
        field(SdkCore.class, "gameActivity").set(SdkCore.getInstance(), null);
        // Registered after the clear, so it is the only receiver and events holds only this test's
        // events.
        KYGameSdk.registerSDKEventReceiver(new KYSDKEventReceiver() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("loginSuccess:" + userInfo.getUserId());
            }

            @Override
            public void onLoginFailure() {
                events.add("loginFailure");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onPaySuccess() {
                events.add("paySuccess");
            }

            @Override
            public void onPayFailure(int code, String error) {
                events.add("payFailure:" + code + ":" + error);
            }
        });
    }

    /** A game delegate that records each call; KY_GAME_DELEGATE names it in place of the default. */
    public static class RecordingDelegate implements KYGameDelegate {

        /**
         * Static because the SDK builds its own instance; setUpSdk clears it before each test.
         */
        public static final List<String> calls = new CopyOnWriteArrayList<>();

        public void login() { calls.add("login"); }

        public void logout() { calls.add("logout"); }

        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }

        public void onBackPressed() { calls.add("onBackPressed"); }

        public void onCreate(Activity activity) { calls.add("onCreate"); }

        public void onDestroy() { calls.add("onDestroy"); }

        public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }

        public void onPause() { calls.add("onPause"); }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("onRequestPermissionsResult:" + requestCode);
        }

        public void onRestart() { calls.add("onRestart"); }

        public void onResume() { calls.add("onResume"); }

        public void onStop() { calls.add("onStop"); }

        public void pay(PayRequest payRequest) { calls.add("pay:" + payRequest.getProductId()); }

        public void reportCreatedRole(RoleInfo roleInfo) { calls.add("reportCreatedRole"); }

        public void reportEnterGame(String roleId) { calls.add("reportEnterGame:" + roleId); }

        public void reportRoleInfo(RoleInfo roleInfo) { calls.add("reportRoleInfo"); }
    }

    protected static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, while background threads and the server work. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Waits at most 20 seconds, then fails with "timed out".
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Idling runs posted main-thread work; the short sleep lets background threads and the
            // server make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        // Polls until an activity start is queued, so starts posted from background work are also
        // caught; each call consumes one start.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected void installPlugins(String... names) throws Exception {
        for (String name : names) {
            // REPLACE_EXISTING lets a test install the same plugin again over an earlier copy in
            // the app's "plugins" directory.
            Files.copy(new File(SERVER_DIR, "plugins/" + name + ".apk").toPath(),
                    new File(app.getDir("plugins", Context.MODE_PRIVATE), name + ".apk").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The game activity, created as the game does and handed to the SDK. */
    protected Activity startGame() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Handing the activity to onCreate makes it the SDK's game activity and triggers the
        // delegate's onCreate.
        KYGameSdk.onCreate(activity, null);
        return activity;
    }

    /** Logs in through KYInnerApi as the login plugin does; returns the user, or the server's message. */
    protected Object pluginLogin(String username, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The callback may run on another thread; the array holds its result for the waiting loop.
        final Object[] result = new Object[1];
        KYInnerApi.getInstance().login(params, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                result[0] = userInfo;
            }

            @Override
            public void onFailure(String message) {
                result[0] = message;
            }
        });
        idleUntil(() -> result[0] != null);
        assertNotNull(result[0]);
        return result[0];
    }

    protected void setMeta(String key, Object value) {
        // Edits the package info that Robolectric serves, so later MetaUtils lookups see the
        // change. Values are stored as strings, e.g. false becomes "false", and null removes the
        // key.
        android.os.Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            meta.remove(key);
        } else {
            meta.putString(key, String.valueOf(value));
        }
    }
}
