package com.dradetor.mobile.register.tgive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its host does: starts the launcher, opens each screen the app asks for, and waits
 * while the app's own background tasks talk to the stub server (stubs/run.sh).
 */
public final class AppFlow {

    /** The stub server's fresh copy of stubs/data (stubs/run.sh), which it reads on every request. */
    public static final Path STUB_DATA = Paths.get(System.getProperty("stub.dir"), "data");

    private AppFlow() {
    }

    /** A file of the stub server's data, as text. */
    public static String readStub(String name) throws IOException {
        return new String(Files.readAllBytes(STUB_DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Replaces a file of the stub server's data. */
    public static void writeStub(String name, String text) throws IOException {
        Files.write(STUB_DATA.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds, failing after 20 seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next screen the app started, waited for. The system's permission request screen is passed over: the host
     * shows it, and left among the started screens it would be taken for a screen the app starts later.
     */
    public static Intent nextIntent() {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(found[0].getAction()));
        return found[0];
    }

    /** Opens the next screen the app started, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Launcher -> MainActivity -> CheckLoginStatus (memo from the stub server) -> MainMenu. */
    public static MainMenu startToMenu() {
        Robolectric.buildActivity(MainActivity.class).setup();
        open(CheckLoginStatus.class);
        return open(MainMenu.class);
    }

    /** The dialog shown last, waited for. */
    public static Dialog latestDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
