/*
 * Tests the guitar tuner, opened through MainActivity, and the older Activity_Guitar_Tuner under
 * Robolectric, with the ToneMicrophone shadow supplying the microphone input at the frequency set
 * in ToneMicrophone.hz. Each test first calls BackendStandIn.start(), sets microphone permission
 * through the application shadow, builds the activity, and then checks what the screen shows. Each
 * test destroys its controller at the end, and the tests that listen do so in a finally block.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import be.tarsos.dsp.AudioDispatcher;

/** Guitar tuner and the older tuner activity, fed by a tone on the test microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToneMicrophone.class)
public class TunerTest {

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    /**
     * setup() takes the activity through create, start and resume, and the extra
     * "fragment_to_load" selects the guitar tuner fragment.
     */
    private ActivityController<MainActivity> openTuner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment_to_load", "fragment_guitar_tuner");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper until the gauge shows note and the Hz text is within 1 Hz of hz. */
    private static boolean waitFor(GaugeView gauge, TextView freq, String note, double hz) throws Exception {
        // Polls up to 200 times with a 50 ms sleep each, so a tone that is never recognised fails
        // after about ten seconds.
        for (int i = 0; i < 200; i++) {
            // Runs the tasks queued on the main looper so that pending UI updates reach the gauge
            // and the text before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            // A null freq skips the Hz check. The gap must be under 1 Hz, so 109.3 passes for 110
            // but 111.0 does not. A non-numeric Hz text throws NumberFormatException, but only
            // once the note already matches.
            if (note.equals(gauge.ntext) && (freq == null || Math.abs(Double.parseDouble(
                    freq.getText().toString()) - hz) < 1)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void tunerNamesTheStringOfTheMicrophoneTone() throws Exception {
        // Permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ToneMicrophone.hz = 110;
        ActivityController<MainActivity> controller = openTuner();
        GaugeView gauge = controller.get().findViewById(R.id.gauge_view);
        TextView freq = controller.get().findViewById(R.id.freq);
        try {
            assertTrue("110 Hz shows A, Hz text " + freq.getText(), waitFor(gauge, freq, "A", 110));
            // Changing the tone while the tuner runs checks that the display follows it from A at
            // 110 Hz to E at 82.4 Hz.
            ToneMicrophone.hz = 82.4;
            assertTrue("82.4 Hz shows E, Hz text " + freq.getText(), waitFor(gauge, freq, "E", 82.4));
        } finally {
            // Destroying in finally tears the activity down even after a failed assertion.
            controller.destroy();
        }
    }

    @Test
    public void deniedMicrophoneSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = openTuner();
        MainActivity activity = controller.get();
        // Expects that setup requested a permission. If it did not, request is null and the next
        // line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers the request itself with a denial so that the activity's result handler runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Lets the queued UI update run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Mic Permission", ((TextView) activity.findViewById(R.id.freq)).getText().toString());
        controller.destroy();
    }

    @Test
    public void olderTunerActivityStartsAndListens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToneMicrophone.hz = 110;
        ActivityController<Activity_Guitar_Tuner> controller =
                Robolectric.buildActivity(Activity_Guitar_Tuner.class).setup();
        try {
            // Passes a null TextView so that only the gauge note is checked.
            assertTrue(waitFor((GaugeView) controller.get().findViewById(R.id.gauge_view), null, "A", 110));
            // start again stops the listening it had; Back stops the listening it left
            AudioDispatcher first = controller.get().dispatcher;
            controller.get().findViewById(R.id.start).performClick();
            assertTrue(first.isStopped());
            controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(controller.get().dispatcher.isStopped());
        } finally {
            // Stopping in finally ends the listening even when an assertion fails, and it runs
            // before destroy.
            controller.get().findViewById(R.id.stop).performClick();
            controller.destroy();
        }
    }
}
