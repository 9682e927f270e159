/*
 * Robolectric tests for recording in Activity_Guitar_Simulator and for the View Recordings screen.
 * A recording test toggles record, touches string views, stops, then waits with BackendTest.await
 * until one file sits in the "AbsoluteGuitar" folder of the app's files directory. It measures
 * that file's length with javax.sound. The View Recordings tests seed files in the same folder,
 * open the screen through "fragment_to_load" and drive the Play, Share and Delete context actions
 * on them.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Recording in the simulator (mixed by the backend stand-in) and View Recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Set in setUp before each test.
     */
    private Application app;
    /**
     * The folder the recordings are expected in and the tests seed; it may not exist until
     * something is saved into it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so recording is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Loads the sounds before any simulator activity is built.
        Sounds.loadAll(app);
        dir = new File(app.getFilesDir(), "AbsoluteGuitar");
    }

    /**
     * Touches the centre of the view in screen coordinates, sending DOWN then UP to the activity's
     * onTouchEvent rather than to the view. For example, a view at (100, 200) sized 40 by 60 is
     * touched at (120, 230).
     */
    private static void touch(Activity_Guitar_Simulator sim, int id) {
        View v = sim.findViewById(id);
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        sim.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sim.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Length in ms is frames times 1000 divided by the frame rate; for example, 26460 frames at
     * 44100 Hz give 600 ms. A file javax.sound cannot read throws UnsupportedAudioFileException.
     */
    private static long millis(File wav) throws Exception {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            return (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
        }
    }

    /**
     * listFiles returns null when the folder is missing, so an empty array is returned and the
     * length checks work before anything is saved.
     */
    private File[] recordings() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void playedNotesBecomeASavedRecording() throws Exception {
        Activity_Guitar_Simulator sim = Robolectric.buildActivity(Activity_Guitar_Simulator.class).setup().get();
        TextView record = sim.findViewById(R.id.record);
        record.performClick();
        touch(sim, R.id.id666666);
        // The pause makes the gap between the two notes large enough to measure.
        Thread.sleep(400);
        touch(sim, R.id.id555555);
        record.performClick();
        // Waits until exactly one file is saved and the AlertDialog shown after saving is up,
        // since the mix finishes asynchronously.
        BackendTest.await(() -> recordings().length == 1 && ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // One recordscript entry per touched note; the text before ':' is that note's time in ms.
        // With a 400 ms gap, for example, the saved file must last about 1000 + 400 + 600 = 2000
        // ms, within 25 ms.
        assertEquals(2, sim.recordscript.size());
        long gap = Long.parseLong(sim.recordscript.get(1).split(":")[0]) - Long.parseLong(sim.recordscript.get(0).split(":")[0]);
        File saved = recordings()[0];
        // The name must be a date and time made of digit groups, ending in ".mp3".
        assertTrue(saved.getName(), saved.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp3"));
        // the second note starts 1000 ms + gap into the mix and lasts one placeholder note (0.6 s)
        assertEquals(1000 + gap + 600, millis(saved), 25);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work of the positive button so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(sim).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The positive button returns to MainActivity on the recordings screen.
        assertEquals("fragment_view_recordings", next.getStringExtra("fragment_to_load"));
    }

    @Test
    public void everyThirtiethNoteIsMixedToo() throws Exception {
        Activity_Guitar_Simulator sim = Robolectric.buildActivity(Activity_Guitar_Simulator.class).setup().get();
        TextView record = sim.findViewById(R.id.record);
        record.performClick();
        // Sends 31 touches (i = 0 to 30), alternating two strings. They are 5 ms apart, except for
        // 300 ms before the last one, so the last note sits clearly apart.
        for (int i = 0; i <= 30; i++) {
            touch(sim, i % 2 == 0 ? R.id.id444444 : R.id.id555555);
            Thread.sleep(i == 29 ? 300 : 5);
        }
        record.performClick();
        BackendTest.await(() -> recordings().length == 1 && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // the 31st note opens the second command; the mix ends 0.6 s after it
        long span = Long.parseLong(sim.recordscript.get(30).split(":")[0]) - Long.parseLong(sim.recordscript.get(0).split(":")[0]);
        // The expected length covers the span from the first to the 31st note plus the lead-in and
        // one note, so the mix must include the last note.
        assertEquals(1000 + span + 600, millis(recordings()[0]), 25);
    }

    @Test
    public void stoppingWithoutNotesSendsNothing() {
        Activity_Guitar_Simulator sim = Robolectric.buildActivity(Activity_Guitar_Simulator.class).setup().get();
        TextView record = sim.findViewById(R.id.record);
        // Starting and stopping with no touch must only toast and save no file.
        record.performClick();
        record.performClick();
        assertEquals("You didn't play anything :(", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);
    }

    @Test
    public void refusedCallShowsTheConnectionError() throws Exception {
        // Port 1 on the loopback address refuses the connection, so the send fails and the error
        // toast is expected.
        App_World.server_domain = "127.0.0.1:1";
        Activity_Guitar_Simulator sim = Robolectric.buildActivity(Activity_Guitar_Simulator.class).setup().get();
        TextView record = sim.findViewById(R.id.record);
        record.performClick();
        touch(sim, R.id.id333333);
        record.performClick();
        // The toast appears asynchronously, so the test waits for its text instead of asserting at
        // once.
        BackendTest.await(() -> "Sorry, we are experiencing connection issue,Try later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewRecordingsListsPlaysSharesAndDeletes() throws Exception {
        // The folder is created first, and a three-byte file with a recording-style name is
        // written into it. Its content is not audio; playback goes through the media info
        // registered below.
        dir.mkdirs();
        File rec = new File(dir, "2026-01-02_03_04_05.mp3");
        Files.write(rec.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(app, MainActivity.class).putExtra("fragment_to_load", "fragment_view_recordings");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment_View_Recordings fragment = (Fragment_View_Recordings) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = main.findViewById(R.id.recording_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(rec.getName(), list.getAdapter().getItem(0));

        // Row 0 is clicked before any context action is picked.
        shadowOf(list).performItemClick(0);
        // ShadowMediaPlayer needs media info for a data source before it can play it; here the
        // duration is 600 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        // The menu item carries only a title, which is enough for the fragment's handler to choose
        // the Play action.
        fragment.onContextItemSelected(new RoboMenuItem().setTitle("Play"));
        // mPlayer is private, so it is read by reflection to check its state.
        Field player = Fragment_View_Recordings.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        MediaPlayer playing = (MediaPlayer) player.get(fragment);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());

        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("audio/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        fragment.onContextItemSelected(new RoboMenuItem().setTitle("Share"));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be a content URI under the app's file provider with the
        // "recordings" path, not a file path.
        assertEquals(Uri.parse("content://com.lanrevik.absoluteguitar.fileprovider/recordings/" + rec.getName()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        fragment.onContextItemSelected(new RoboMenuItem().setTitle("Delete"));
        // Delete removes the file, empties the adapter and shows the empty-list message.
        assertFalse(rec.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Recordings to show! Please record from Guitar Simulator.",
                ((TextView) main.findViewById(R.id.msg)).getText().toString());

        // leaving the screen releases its player
        main.onBackPressed();
        // Lets the fragment removal caused by Back run, so the player is released and reaches END.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void longPressedRecordingIsTheOneDeleted() throws Exception {
        dir.mkdirs();
        // Two recordings are seeded so the test can tell which one a delete removes.
        File kept = new File(dir, "2026-01-02_03_04_05.mp3"), gone = new File(dir, "2026-01-02_03_04_06.mp3");
        Files.write(kept.toPath(), new byte[]{1});
        Files.write(gone.toPath(), new byte[]{2});
        Intent intent = new Intent(app, MainActivity.class).putExtra("fragment_to_load", "fragment_view_recordings");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment_View_Recordings fragment = (Fragment_View_Recordings) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = main.findViewById(R.id.recording_list);
        // Runs pending main-looper work before the rows are read, so the list has child views to
        // long-press.
        shadowOf(Looper.getMainLooper()).idle();
        // The row order is not assumed: the row whose item is "gone" is long-pressed, so Delete
        // must remove that file and keep the other.
        list.getChildAt(gone.getName().equals(list.getAdapter().getItem(0)) ? 0 : 1).performLongClick();
        fragment.onContextItemSelected(new RoboMenuItem().setTitle("Delete"));
        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }
}
