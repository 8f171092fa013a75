/*
 * Drives KYSplashDelegtor through its launch paths: the version check against the server, download
 * and loading of plugin APKs, self-update download with install, and the tap-to-retry screen on
 * failure. Progress is read from the texts in the splash's view tree and from AlertDialogs by
 * title. Exits are caught by a SecurityManager that turns System.exit into an exception. Server
 * fields pick the path: versionCode 2 offers an update, updateFile names the download, and an
 * empty releases list fails the check.
 */
package com.valmelor.sdk.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.virtualapk.PluginManager;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.obmelor.xianxia.UnityPlayerActivity;
import com.valmelor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The launcher's splash: version check, plugins, self-update and retry.
 */
public class SplashTest extends SdkTestBase {

    private static final String LOAD_FAILED = "资源加载失败，轻触屏幕重试。";

    private KYSplashDelegtor launch() {
        return Robolectric.buildActivity(KYSplashDelegtor.class).setup().get();
    }

    /**
     * Flattens every TextView under the view into "[text]" pieces, depth first, so shows can match
     * a whole text rather than a fragment.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The first view of the type, showing the text when one is given. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The cast to TextView applies only when a text is given, so pass a text only with
        // TextView types.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Callable<Boolean> shows(final KYSplashDelegtor splash, final String text) {
        return () -> texts(splash.getWindow().getDecorView()).contains("[" + text + "]");
    }

    /**
     * The splash's first content child takes the click that retries.
     */
    private static void tap(KYSplashDelegtor splash) {
        ((ViewGroup) splash.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private AlertDialog dialog(String title) throws Exception {
        // Waits for the latest dialog with this title, since dialogs appear after asynchronous
        // steps.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type, which NetworkUtils reads as the active network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the action, which must end the process through System.exit. */
    private static void assertExits(Callable<?> action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything so the manager can be set and normal work goes on;
        // only checkExit throws, with the status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.call();
            // Idling runs any exit posted to the main looper; reaching fail means no exit
            // happened.
            shadowOf(Looper.getMainLooper()).idle();
            fail("no exit");
        } catch (Exception e) {
            Throwable cause = e;
            // The SecurityException may arrive wrapped, e.g. by a click handler or the looper, so
            // the cause chain is walked to it.
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            // Restores the previous manager even on failure, so later tests run without it.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void latestVersionLoadsPluginsOnceThenOpensGame() throws Exception {
        // Only create, so the listener can be attached to the loading text before the rest of the
        // launch runs.
        KYSplashDelegtor splash = Robolectric.buildActivity(KYSplashDelegtor.class).create().get();
        final List<String> shown = new ArrayList<>();
        find(splash.getWindow().getDecorView(), TextView.class, "资源加载中…").addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        Intent game = nextStartedActivity();
        // The loading text reports each plugin's update and load steps; the listener captures
        // intermediate texts that the final screen no longer shows.
        assertTrue(shown.containsAll(Arrays.asList("开始更新base模块", "开始加载base模块", "开始更新center模块")));
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(shows(splash, "资源模块加载完成").call());
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin.center"));

        // A new process loads the local files instead of downloading them again.
        File[] files = app.getDir("plugins", Context.MODE_PRIVATE).listFiles();
        // Four plugin files are downloaded on the first launch.
        assertEquals(4, files.length);
        for (File file : files) {
            // All timestamps are set to 0, so a fresh download would show up as a changed
            // timestamp.
            assertTrue(file.setLastModified(0));
        }
        // Dropping the PluginManager instance makes the next launch behave like a new process.
        field(PluginManager.class, "sInstance").set(null, null);
        launch();
        nextStartedActivity();
        for (File file : files) {
            // Timestamps still at 0 show that the local files were loaded and not downloaded
            // again.
            assertEquals(0, file.lastModified());
        }
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin.login"));
    }

    @Test
    public void pluginsDisabledGoesStraightToGame() throws Exception {
        // Stored as "false", which MetaUtils.getBoolean reads as false.
        setMeta("KY_PLUGIN_ENABLED", false);
        launch();
        assertEquals(UnityPlayerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin.base"));
    }

    @Test
    public void secondLaunchWhileGameRunsFinishesAtOnce() {
        startGame();
        // With the game already running, the splash finishes at once and shows no dialog.
        assertTrue(launch().isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pluginThatIsNotAnApkFailsAndTapRetries() throws Exception {
        File junk = new File(app.getDir("plugins", Context.MODE_PRIVATE), "login.apk");
        // A file that is not an APK fails the load; the splash offers tap to retry and starts
        // nothing.
        Files.write(junk.toPath(), "not an apk".getBytes());
        KYSplashDelegtor splash = launch();
        idleUntil(shows(splash, LOAD_FAILED));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the junk file gone, the retry succeeds and the game starts.
        assertTrue(junk.delete());
        tap(splash);
        assertEquals(UnityPlayerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckAsksForTapAndRetries() throws Exception {
        // With no known release, the version check fails.
        server.releases.clear();
        KYSplashDelegtor splash = launch();
        idleUntil(shows(splash, LOAD_FAILED));

        server.releases.add(2001);
        tap(splash);
        // A tap resets the text to loading before the check runs again.
        assertTrue(shows(splash, "资源加载中…").call());
        assertEquals(UnityPlayerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckAnsweredAfterSplashIsGoneIsIgnored() throws Exception {
        server.releases.clear();
        Robolectric.buildActivity(KYSplashDelegtor.class).create().destroy();
        // The check fails after the splash is destroyed; only a toast follows.
        idleUntil(() -> "网络连接失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noNetworkShowsExitOnlyAlert() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        AlertDialog alert = dialog("无网络连接");
        // The negative button is hidden, so the only way out is the positive one, which exits with
        // status 0.
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertExits(() -> alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void emptyDownloadUrlShowsErrorWithExitOnly() throws Exception {
        server.versionCode = 2;
        // A newer version with an empty download URL shows an error dialog with exit only and
        // never opens the game.
        server.updateFile = "";
        launch();
        AlertDialog alert = dialog("错误提示");
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancellingUpdateOrMobileDownloadExits() throws Exception {
        server.versionCode = 2;
        launch();
        AlertDialog update = dialog("版本更新");
        // Cancelling the update exits; the caught exit leaves the dialog usable, so the positive
        // button is tried next.
        assertExits(() -> update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());

        // On mobile data, accepting the update first shows a data warning, whose cancel also
        // exits.
        network(ConnectivityManager.TYPE_MOBILE);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog warning = dialog("流量警告");
        assertExits(() -> warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
    }

    @Test
    public void updateOnWifiDownloadsWithProgressAndHandsApkToInstaller() throws Exception {
        // The download library needs its provider and free space on the external cache dir, both
        // registered here.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);
        network(ConnectivityManager.TYPE_WIFI);
        server.versionCode = 2;
        server.updateFile = "retry.apk";
        File served = new File(SERVER_DIR, "retry.apk");
        // The served file is removed first, so the download fails and the retry text shows.
        served.delete();
        KYSplashDelegtor splash = launch();
        dialog("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(shows(splash, "下载失败，轻触屏幕重试。"));

        Files.copy(new File(SERVER_DIR, "update.apk").toPath(), served.toPath());
        try {
            assertExits(() -> {
                tap(splash);
                // idleUntil(false) keeps the looper running until the installer hand-off ends the
                // process, which the SecurityManager turns into the expected exception.
                idleUntil(() -> false);
                return null;
            });
        } finally {
            served.delete();
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file with the same size as the served APK.
        assertEquals(new File(SERVER_DIR, "update.apk").length(), new File(install.getData().getPath()).length());
        ProgressBar bar = find(splash.getWindow().getDecorView(), ProgressBar.class, null);
        // After the download the progress bar shows 100 and its container is visible.
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
    }
}
