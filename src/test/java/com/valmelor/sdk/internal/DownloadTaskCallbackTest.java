/*
 * Checks what DownloadTaskCallback.taskEnd does when a download ends. The end helper gives an
 * OkDownload task both a file on disk and a stored breakpoint, ends it with the given cause, and
 * asserts that both are gone. Each test then compares the listener calls recorded in calls with
 * the exact sequence expected for that cause.
 */
package com.valmelor.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.valmelor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How an update download ends: a paused (cancelled) download is no error, and no unfinished APK is
 * left where the next download would take it as complete, nor its breakpoint, from whose offset the
 * next download of the same file would resume.
 */
public class DownloadTaskCallbackTest extends SdkTestBase {

    /**
     * Each listener callback appends its name here. The tests compare the whole list, so any extra
     * call fails them, such as onStart or onCompleted. JUnit builds a new test instance for every
     * test, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private DownloadTaskCallback callback() {
        // The updater is a fresh GameUpdater. Only the listener's calls are observed.
        return new DownloadTaskCallback(new GameUpdater(), new DownloadListener() {
            public void onStart() { calls.add("start"); }

            public void onProgress(float percent) { calls.add("progress"); }

            public void onCompleted(File file) { calls.add("completed"); }

            public void onError() { calls.add("error"); }
        });
    }

    /** Ends a task that has a file and a breakpoint; asserts that neither is left. */
    private void end(EndCause cause) throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        File apk = new File(app.getCacheDir(), "game-1.2.apk");
        // These three bytes act as a partly written APK. The file must exist before taskEnd, or
        // the later assertFalse would prove nothing.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // Cache dir plus this filename is the same path as apk, so the file the callback removes
        // for this task is the one just written.
        DownloadTask task = new DownloadTask.Builder(server.url() + "files/update.apk", app.getCacheDir())
                .setFilename(apk.getName()).build();
        OkDownload.with().breakpointStore().createAndInsert(task);
        // Only the ERROR case passes an exception. A cancel passes null as the cause's exception.
        callback().taskEnd(task, cause, cause == EndCause.ERROR ? new Exception("broken") : null);
        assertFalse(apk.exists());
        assertNull(OkDownload.with().breakpointStore().get(task.getId()));
    }

    @Test
    public void cancelledDownloadIsNoErrorAndLeavesNoPartialFileNorBreakpoint() throws Exception {
        end(EndCause.CANCELED);
        // A cancel produces no listener call at all: no error, and also no completed or progress
        // call.
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void failedDownloadReportsErrorAndLeavesNoPartialFileNorBreakpoint() throws Exception {
        end(EndCause.ERROR);
        // A failure produces exactly one onError, with nothing before or after it.
        assertEquals(Collections.singletonList("error"), calls);
    }
}
