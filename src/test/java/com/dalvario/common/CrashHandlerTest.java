package com.dalvario.common;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start installs CrashHandler: a crash on any thread is logged with the app version. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashIsLogged() throws Exception {
        // Storage reported as mounted so the crash log can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the log folder is fixed when CrashHandler loads (an earlier test's storage, in a shared sandbox)
        Field dir = CrashHandler.class.getDeclaredField("LOG_DIR");
        dir.setAccessible(true);
        // Uncaught on a plain thread, so the exception reaches the default handler the start
        // installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // The handler runs in the dying thread, so after join the log is written.
        worker.join();
        // LOG_DIR ends with a separator; the file name is appended straight to it.
        File log = new File(dir.get(null) + "crash.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("App Version: 1.0.0_10"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
    }
}
