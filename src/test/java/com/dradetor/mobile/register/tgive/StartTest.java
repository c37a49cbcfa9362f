/*
 * Checks the app's start path from the launcher through the login check to the menu. In the normal
 * case the path runs through AppFlow, and the test compares the memo saved under the app's files
 * directory with the stub server's copy. In the failing case memo.json is hidden by renaming it,
 * and the path is driven one screen at a time so the test can wait for the threads
 * CheckLoginStatus starts. A finally block always renames the file back.
 */
package com.dradetor.mobile.register.tgive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The start and entry check (MainActivity -> CheckLoginStatus -> MainMenu). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The memo comes from the stub server, is saved decoded as files/doctor/memo.txt, then MainMenu opens. */
    @Test
    public void startLoadsMemoFromServerThenOpensMenu() throws Exception {
        MainMenu menu = AppFlow.startToMenu();
        JSONObject served = new JSONObject(AppFlow.readStub("memo.json"));
        // Both sides are parsed and reprinted, so only the JSON content is compared, not its
        // spacing.
        assertEquals(served.toString(), new JSONObject(read(memoFile())).toString());
        assertEquals(served.getString("startupMessage"),
                ((ApplicationShare) menu.getApplication()).getMemoList.getMemoItem().getStartupMessage());
    }

    /** With memo.txt missing the bundled doctor.zip is unpacked; a failed load shows the network alert over the cover. */
    @Test
    public void failedLoadKeepsCoverAndBundledMemo() throws Exception {
        File memo = AppFlow.STUB_DATA.resolve("memo.json").toFile();
        File away = AppFlow.STUB_DATA.resolve("memo.json.away").toFile();
        assertTrue(memo.renameTo(away));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent intent = AppFlow.nextIntent();
            // Threads alive before CheckLoginStatus starts are recorded, so the set difference
            // holds only the threads the check started.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            Robolectric.buildActivity(CheckLoginStatus.class, intent).setup();
            Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
            started.removeAll(before);
            AppFlow.await(() -> started.stream().noneMatch(Thread::isAlive));
            // Idling the main looper runs whatever those threads posted back, such as the alert.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            assertTrue(away.renameTo(memo));
        }
        // No next activity means the menu was never opened after the failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_network_error_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The first dialog shown is the loading cover, and it must still be showing under the
        // alert.
        Dialog cover = ShadowDialog.getShownDialogs().get(0);
        assertTrue(cover instanceof ProgressDialog && cover.isShowing());
        assertEquals(bundledMemo(), read(memoFile()));
    }

    private static File memoFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctor/memo.txt");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String bundledMemo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Entries are read in order until doctor/memo.txt is found; readAllBytes reads only the
        // current entry.
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open("doctor.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("doctor/memo.txt")) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("doctor.zip has no doctor/memo.txt");
    }
}
