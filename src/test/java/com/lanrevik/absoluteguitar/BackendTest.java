package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** The app's backend calls against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() {
        BackendStandIn.start();
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of idle plus 50 ms sleep, about 15 seconds. Each idle runs results
        // the background work has posted to the main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle and then the assertion, so a timeout fails the test instead of passing
        // unnoticed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Needs an exact message match, not a substring.
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    static String backendData() throws Exception {
        return new String(Files.readAllBytes(new File(BackendStandIn.stateDir(), "data.json").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void freshInstallStoresTheCodeTheBackendGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        common_functions cf = new common_functions();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until a code is stored, then checks that data.json holds an entry keyed by that
        // same code.
        await(() -> !cf.get_configuration(app, "code").isEmpty());
        String code = cf.get_configuration(app, "code");
        assertTrue(code, backendData().contains("\"" + code + "\": {"));
        // A fresh install has no referral, and it stays empty.
        assertEquals("", cf.get_configuration(app, "refer"));
    }

    @Test
    public void codeTheBackendDoesNotKnowIsKeptAndItsReferralCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        common_functions cf = new common_functions();
        // The code and referral are stored before the activity starts, so the start call sends
        // them.
        cf.update_configuration(app, "code", "notknown1");
        cf.update_configuration(app, "refer", "friend");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> cf.get_configuration(app, "refer").isEmpty());
        assertEquals("notknown1", cf.get_configuration(app, "code"));
    }

    @Test
    public void startTakesNoCodeFromAServerItCannotTrust() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        common_functions cf = new common_functions();
        cf.update_configuration(app, "refer", "friend");
        KeyStore none = KeyStore.getInstance("PKCS12");
        none.load(null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(none);
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(null, tmf.getTrustManagers(), null);
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // the start call ends (an empty answer clears the referral) without a new code
            await(() -> cf.get_configuration(app, "refer").isEmpty());
            // The failed call must not store any code.
            assertEquals("", cf.get_configuration(app, "code"));
        } finally {
            // The default factory is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    @Test
    public void fcmidRegistrationReachesTheBackend() throws Exception {
        new common_functions().fcmid_sendRegistrationToServer("c0de42", "fcm id/1+x");
        await(() -> logged("firebase", "FCMID successfully updated to server"));
        String data = backendData();
        assertTrue(data, data.contains("\"c0de42\": {\"refer\": \"\", \"fcmid\": \"fcm id/1+x\"}"));
    }
}
