package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app's backend calls (J3, J4) against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() {
        BackendStandIn.start();
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    @Test
    public void fcmidRegistrationReachesTheBackend() throws Exception {
        new common_functions().fcmid_sendRegistrationToServer("c0de42", "fcm id/1+x");
        await(() -> logged("firebase", "FCMID successfully updated to server"));
        String data = new String(Files.readAllBytes(new File(BackendStandIn.stateDir(), "data.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(data, data.contains("\"c0de42\": {\"refer\": \"\", \"fcmid\": \"fcm id/1+x\"}"));
    }
}
