/*
 * Robolectric tests that drive the guitar simulator with simulated touches and check four things:
 * which raw sounds the shadowed SoundPool played, which chords fill the panel, what is saved in
 * settings, and where the activity goes next. Each test marks every sound as loaded through
 * Sounds.loadAll before building the activity. It then waits for the activity's loaded flag while
 * idling the main looper, because that check completes through posted work. strike turns a touch
 * into the list of raw sounds it played, and expectedRaw derives the sound a chord code prescribes
 * for one field, so each assertion compares the two. chordsOf reads a song's chords straight from
 * the preset table, so panel contents are checked against stored data rather than against a copy
 * in the test. Other tests cover the demo pointer, the create-panel dialog, the preset list in
 * MainActivity and the older simulator.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Guitar simulator, its demo, the preset songs list, the older simulator. */
@RunWith(RobolectricTestRunner.class)
public class SimulatorTest {

    /**
     * Runs before every test; server_domain is a static field, so the value set here holds for
     * every activity the test then builds.
     */
    @Before
    public void offline() {
        // Nothing here may reach the fixed address; the simulator itself makes no start call.
        App_World.server_domain = "127.0.0.1:9";
    }

    /** Starts the simulator once every sound has loaded, and waits for its instrument check. */
    private Activity_Guitar_Simulator start(Intent intent) throws Exception {
        // loadAll registers a fresh SoundManager in App_World and reports every sound loaded, so
        // the load counter is already complete when the activity is built.
        Sounds.loadAll(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and can be touched.
        Activity_Guitar_Simulator a = Robolectric.buildActivity(Activity_Guitar_Simulator.class, intent).setup().get();
        waitLoaded(a);
        return a;
    }

    /**
     * Polls the loaded flag for up to 20 seconds. Each round idles the main looper so posted work
     * runs, then sleeps 20 ms so background threads can progress. Past the deadline, the assertion
     * fails with "instrument never loaded".
     */
    private static void waitLoaded(Activity_Guitar_Simulator a) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!a.loaded) {
            assertTrue("instrument never loaded", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle drains whatever was posted by the step that set loaded, so later
        // assertions see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down and an up 10 ms apart at the view's centre through the activity's
     * dispatchTouchEvent, so the whole view tree handles it as it would a finger. A 50×40 view at
     * (100, 200) is touched at (125, 220).
     */
    private static void touch(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The raw sound of field f of a code (string f % 6: 0 = high e ... 5 = low E; a fret cell's field is its id). */
    private static int expectedRaw(String code, int f) {
        // Each field is two characters: field 4 reads characters 8 and 9. "xx" marks a muted
        // string, which maps to empty_sound. Otherwise the two digits are a fret index into the
        // sound table of string f % 6, so in a 48-character code, field 23 reads characters 46–47
        // on string 5.
        String field = code.substring(f * 2, f * 2 + 2);
        return field.equals("xx") ? SoundManager.empty_sound : SoundManager.string_guitar[f % 6][Integer.parseInt(field)];
    }

    /** Touches v and returns the raw sounds that played. */
    private static List<Integer> strike(Activity a, View v) {
        // soundPool is static, so its played record would otherwise still hold earlier touches;
        // clearing it first means only this touch counts.
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        pool.clearPlayed();
        touch(a, v);
        List<Integer> raws = new ArrayList<>();
        // Checks each raw id of the sound tables in table order, then the empty sound. The list
        // follows that order rather than play order, and a sound played twice appears once.
        for (int[] string : SoundManager.string_guitar) {
            for (int raw : string) if (pool.wasResourcePlayed(raw)) raws.add(raw);
        }
        if (pool.wasResourcePlayed(SoundManager.empty_sound)) raws.add(SoundManager.empty_sound);
        return raws;
    }

    /**
     * Reads the labels row by row, left to right, which only matches the stored chord list if
     * every row is a TableRow of TextViews in chord order.
     */
    private static List<String> panel(Activity a) {
        List<String> labels = new ArrayList<>();
        TableLayout t = a.findViewById(R.id.panellayout);
        for (int r = 0; r < t.getChildCount(); r++) {
            TableRow row = (TableRow) t.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) labels.add(((TextView) row.getChildAt(c)).getText().toString());
        }
        return labels;
    }

    /**
     * Fails with the song's title as the message when the preset table has no row for it;
     * otherwise returns the stored comma-separated chord string.
     */
    private static String chordsOf(Activity a, String song) {
        SQLiteDatabase db = new DBController(a).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT song_chords FROM preset WHERE song_title = ?", new String[]{song});
        assertTrue(song, c.moveToFirst());
        String chords = c.getString(0);
        c.close();
        return chords;
    }

    /**
     * Clicks the given button, idles so the dialog is shown, then looks the list up in
     * customDialogView, which only exists once that dialog has been built.
     */
    private static ListView openList(Activity_Guitar_Simulator a, int fab) {
        a.findViewById(fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.customDialogView.findViewById(R.id.preset);
    }

    /**
     * Matches on the User entry's name and throws an AssertionError naming the song when no entry
     * has it.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((User) list.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void loadedSongShowsItsPanelAndStringsPlayTheChord() throws Exception {
        // No song has been saved in this test, so the simulator opens its default song.
        Activity_Guitar_Simulator a = start(new Intent());
        String song = "Hotel California - Eagles";
        assertEquals("Chord Panel [" + song + "]", ((TextView) a.findViewById(R.id.paneltitle)).getText().toString());
        // Splitting on commas gives one entry per panel button, in the same order panel() returns
        // its labels.
        String[] chords = chordsOf(a, song).split(",");
        assertEquals(java.util.Arrays.asList(chords), panel(a));

        // The first chord is active: the A string (field 4) sounds its fret.
        assertEquals(List.of(expectedRaw(SoundManager.chords_n_values.get(chords[0]), 4)), strike(a, a.findViewById(R.id.id222222)));

        // Choosing the second chord, then striking each string, plays that chord's six notes.
        touch(a, a.findViewById(5001));
        // Index f of this array is the view of field f: index 0 (id666666) is the high e, index 5
        // (id111111) the low E.
        int[] strings = {R.id.id666666, R.id.id555555, R.id.id444444, R.id.id333333, R.id.id222222, R.id.id111111};
        for (int f = 0; f < 6; f++) {
            assertEquals(List.of(expectedRaw(SoundManager.chords_n_values.get(chords[1]), f)), strike(a, a.findViewById(strings[f])));
        }

        // Back goes home.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key must start MainActivity and finish the simulator, not only close it.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fretEntryPlaysItsCells() throws Exception {
        // A plain activity is enough to open the database and write the setting before the
        // simulator exists.
        Activity probe = Robolectric.buildActivity(Activity.class).setup().get();
        SQLiteDatabase db = new DBController(probe).getReadableDatabase();
        // LIKE 'Fret%' picks the first preset whose chord list starts with a fret entry; its first
        // entry is the code under test.
        Cursor c = db.rawQuery("SELECT song_title, song_chords FROM preset WHERE song_chords LIKE ?", new String[]{"Fret%"});
        assertTrue(c.moveToFirst());
        String song = c.getString(0), fret = c.getString(1).split(",")[0];
        c.close();
        // Saving the song as the current load makes the simulator open it on start.
        new common_functions().write_setting(probe, "simulator_currentload", song);

        Activity_Guitar_Simulator a = start(new Intent());
        String code = SoundManager.chords_n_values.get(fret);
        // 48 characters are 24 two-character fields: four rows of six strings.
        assertEquals(48, code.length());
        // A cell id is string + row * 6: row 1 string b, row 3 string e, row 3 low E.
        for (int cell : new int[]{7, 18, 23}) {
            // A cell's view id is also its field index, so cell 23 is checked against characters
            // 46–47 of the code.
            assertEquals(List.of(expectedRaw(code, cell)), strike(a, a.findViewById(cell)));
        }
    }

    /**
     * Loading a song from the list updates the title and the panel, and also saves it as the song
     * to open next time.
     */
    @Test
    public void loadingAnotherSongChangesPanelAndSetting() throws Exception {
        Activity_Guitar_Simulator a = start(new Intent());
        ListView list = openList(a, R.id.fab_load_panel);
        String song = "Attention - Charlie Puth";
        int p = position(list, song);
        list.performItemClick(null, p, p);
        assertEquals("Chord Panel [" + song + "]", ((TextView) a.findViewById(R.id.paneltitle)).getText().toString());
        assertEquals(java.util.Arrays.asList(chordsOf(a, song).split(",")), panel(a));
        assertEquals(song, new common_functions().read_setting(a, "simulator_currentload"));

        // The mirror button flips the fretboard and back.
        View outer = a.findViewById(R.id.outerfretboard);
        // Each click toggles the fretboard's Y rotation between 180 and 0 degrees, so two clicks
        // restore the starting layout.
        a.findViewById(R.id.swaplayout).performClick();
        assertEquals(180f, outer.getRotationY(), 0f);
        a.findViewById(R.id.swaplayout).performClick();
        assertEquals(0f, outer.getRotationY(), 0f);
    }

    /**
     * A saved title with no preset row must not break the start: the default song is shown and
     * written back to the setting.
     */
    @Test
    public void unknownSavedSongFallsBackToDefault() throws Exception {
        Activity probe = Robolectric.buildActivity(Activity.class).setup().get();
        new common_functions().write_setting(probe, "simulator_currentload", "Deleted Song");
        Activity_Guitar_Simulator a = start(new Intent());
        assertEquals("Chord Panel [Hotel California - Eagles]", ((TextView) a.findViewById(R.id.paneltitle)).getText().toString());
        assertEquals("Hotel California - Eagles", new common_functions().read_setting(a, "simulator_currentload"));
    }

    @Test
    public void demoStepMovesThePointer() throws Exception {
        Activity_Guitar_Simulator a = start(new Intent());
        ListView list = openList(a, R.id.fab_demo);
        // Takes the first demo entry; its name is also the key into the demo step table.
        String song = ((User) list.getAdapter().getItem(0)).getName();
        list.performItemClick(null, 0, 0);
        // Choosing a demo reloads the simulator's instrument, so the test waits for loaded again.
        waitLoaded(a);
        TextView pointer = a.findViewById(R.id.pointer);
        assertEquals(View.VISIBLE, pointer.getVisibility());
        assertEquals("Chord Panel [" + song + "]", ((TextView) a.findViewById(R.id.paneltitle)).getText().toString());
        int[] steps = new demoplay_data().demo_song_list().get(song);

        // Pressing the first chord button starts the demo, moving demoplay to 1.
        touch(a, a.findViewById(5000));
        assertEquals(1, a.demoplay);
        int step = 0;
        // When the first step is linearLayout1, a swipe across the strings must come first, and it
        // takes the demo to step 2.
        if (steps[0] == R.id.linearLayout1) {
            // A swipe step shows the swipe hint; crossing the strings takes it.
            assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_right).getVisibility());
            touch(a, a.findViewById(R.id.id666666));
            assertEquals(2, a.demoplay);
            assertEquals(View.INVISIBLE, a.findViewById(R.id.swipe_right).getVisibility());
            step = 1;
        }
        assertEquals(steps[step], a.demoplay_button_id);
        View target = a.findViewById(steps[step]);
        int[] root = new int[2], at = new int[2];
        a.findViewById(R.id.myfullscreen).getLocationOnScreen(root);
        target.getLocationOnScreen(at);
        // The pointer's side is half of a fifth of the screen width, with integer division first:
        // a width of 1080 gives 216, then 108.
        int size = (int) ((a.getResources().getDisplayMetrics().widthPixels / 5) * 0.5);
        assertEquals(View.VISIBLE, pointer.getVisibility());
        // The pointer's centre must sit on the target's centre, measured from myfullscreen's
        // origin, within one pixel on each axis.
        assertEquals(at[0] - root[0] + target.getWidth() / 2, pointer.getX() + size / 2, 1f);
        assertEquals(at[1] - root[1] + target.getHeight() / 2, pointer.getY() + size / 2, 1f);
    }

    @Test
    public void demoExtraStartsTheDemoOfTheLoadedSongInBothSimulators() throws Exception {
        // With the demoenabled extra, the demo pointer shows at once for whatever song is loaded.
        Intent demo = new Intent().putExtra("demoenabled", true);
        Activity_Guitar_Simulator a = start(demo);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pointer).getVisibility());
        touch(a, a.findViewById(5000));
        assertEquals(1, a.demoplay);

        // The same intent given to the older simulator must also prepare its demo sequence.
        Activity_Guitar_Simulator_real_backup old = Robolectric.buildActivity(Activity_Guitar_Simulator_real_backup.class, demo).setup().get();
        assertNotNull(old.demo_sequence);
    }

    @Test
    public void emptySongNameIsRefused() throws Exception {
        Activity_Guitar_Simulator a = start(new Intent());
        // Opens the create-panel dialog; a name of only spaces must be treated as empty.
        a.findViewById(R.id.fab_create_panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.customDialogView.findViewById(R.id.ed_getit)).setText("   ");
        a.customDialogView.findViewById(R.id.submit).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Input Required", alert.getTitleText());
        // A refused name neither starts another activity nor finishes the simulator.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void presetListOpensSongInSimulator() {
        Intent intent = new Intent().putExtra("fragment_to_load", "fragment_preset_songs");
        BackendStandIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listView1);
        String song = "Attention - Charlie Puth";
        int p = position(list, song);
        // A click on a preset saves it as the song to load and starts the simulator.
        list.performItemClick(null, p, p);
        assertEquals(song, new common_functions().read_setting(main, "simulator_currentload"));
        assertEquals(Activity_Guitar_Simulator.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderSimulatorStartsWhenLaunchedDirectly() {
        // Built with no extras at all, the older simulator still inflates its confetti view and
        // shows the default song's panel title.
        Activity_Guitar_Simulator_real_backup a = Robolectric.buildActivity(Activity_Guitar_Simulator_real_backup.class).setup().get();
        assertNotNull(a.findViewById(R.id.viewKonfetti));
        assertEquals("Chord Panel [Hotel California - Eagles]", ((TextView) a.findViewById(R.id.paneltitle)).getText().toString());
    }
}
