/*
 * Drives the chord editor, the panel creator, the simulator and MainActivity's custom chord list
 * through clicks under Robolectric. It checks the rows in custom_chords and custom_preset with
 * query and the listed items with names. The helpers cover the repeated steps. pick clicks a list
 * row by its name, and addChords picks each chord and adds it to the panel. confirmSweetAlert
 * presses the latest alert's confirm button, then idles the main looper so the alert's callbacks
 * run before the next assertion.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Chord editor, song panel creator and custom chord list, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void chordMadeOnFretboardDialogIsSavedWithItsCodeAndListed() {
        // setup() takes the activity through create, start and resume.
        Activity_Chord_Editor editor = Robolectric.buildActivity(Activity_Chord_Editor.class).setup().get();
        // The dialog only exists after the custom button is clicked.
        View dialog = openCreateChordDialog(editor);
        ((Spinner) dialog.findViewById(R.id.fret_number)).setSelection(2); // rows are frets 3..6
        // cell id = row * 6 + string (0 = high e ... 5 = low E): b at 4, g and d at 5, a at 3
        for (int cell : new int[]{7, 14, 15, 4}) dialog.findViewById(cell).performClick();
        dialog.findViewById(R.id.s6).performClick(); // low E muted
        ((EditText) dialog.findViewById(R.id.chord_name)).setText("MyChord");
        // Saving needs a name and at least one changed cell.
        dialog.findViewById(R.id.button_save).performClick();

        // With base fret 3, cell 7 (row 1, b) is fret 4, cells 14 and 15 (row 2, g and d) are fret
        // 5, and cell 4 (row 0, a) is fret 3. High e stays open and low E is muted, giving 00 04
        // 05 05 03 xx.
        assertEquals("0004050503xx", query("select stringcode from custom_chords where string_name = ?", "MyChord").get(0));
        // The list assertion follows the confirm click and the idle.
        confirmSweetAlert();
        assertEquals(List.of("MyChord"), names(editor.custom_chord_list.getAdapter()));

        // The creator must offer the saved chord among its choices.
        Intent panel = new Intent(RuntimeEnvironment.getApplication(), Activity_Create_Chord_Panel.class).putExtra("songname", "S");
        ListView offered = (ListView) Robolectric.buildActivity(Activity_Create_Chord_Panel.class, panel).setup().get().findViewById(R.id.listView1);
        assertTrue(names(offered.getAdapter()).contains("MyChord"));
    }

    @Test
    public void emptyNameKnownShapeAndTakenNameAreRefused() {
        SQLiteDatabase db = new DBController(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into custom_chords (string_name, stringcode) values (?, ?)", new Object[]{"Mine", "0004050503xx"});
        db.close();
        Activity_Chord_Editor editor = Robolectric.buildActivity(Activity_Chord_Editor.class).setup().get();
        View dialog = openCreateChordDialog(editor);
        // Cells 1, 8 and 9 with low E muted form the Am shape; with no name set, the name check
        // answers first.
        for (int cell : new int[]{1, 8, 9}) dialog.findViewById(cell).performClick(); // Am shape
        dialog.findViewById(R.id.s6).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        assertEquals("Please specify a chord name!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.chord_name)).setText("Mine");
        dialog.findViewById(R.id.button_save).performClick();
        // A known shape is reported before the taken name, even though "Mine" is already used.
        assertEquals("Chord already exist in database with name Am", ShadowToast.getTextOfLatestToast());
        // Cell 4 changes the shape, so only the name clash is left.
        dialog.findViewById(4).performClick(); // a new shape, but the name is taken
        dialog.findViewById(R.id.button_save).performClick();
        assertEquals("Chord name already used", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.chord_name)).setText("C"); // a built-in chord's name
        // The reset makes the assertion see a toast from this click, since the message is the same
        // as before.
        ShadowToast.reset();
        dialog.findViewById(R.id.button_save).performClick();
        assertEquals("Chord name already used", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote a row.
        assertEquals(List.of("Mine"), query("select string_name from custom_chords"));

        // Back from the editor must start MainActivity.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedChordIsDrawnAndPlayedStringByString() throws InterruptedException {
        SoundManager sounds = new SoundManager(RuntimeEnvironment.getApplication());
        App_World.setSoundManager(sounds);
        while (SoundManager.timeout_id == 0) Thread.sleep(10); // the last load is handed out
        SoundManager.loadstatus_counter = SoundManager.total_sounds;
        Activity_Chord_Editor editor = Robolectric.buildActivity(Activity_Chord_Editor.class).setup().get();
        // C's code is 0001000203xx: high e open (O), low E muted (X).
        pick(editor.lv1, "C"); // 0001000203xx
        assertEquals("C", editor.currentchord.getText().toString());
        assertEquals("O X", editor.s1.getText() + " " + editor.s6.getText());
        editor.findViewById(R.id.play).performClick();

        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        // One sound per sounding string, high e to A, matching the code pairs 00, 01, 00, 02 and
        // 03.
        for (int note : new int[]{R.raw.e00, R.raw.b1, R.raw.g0, R.raw.d2, R.raw.a3}) assertTrue(pool.wasResourcePlayed(note));
        // Low E is muted, so none of its 16 fret sounds may play.
        for (int e1 = 0; e1 < 16; e1++) assertFalse(pool.wasResourcePlayed(SoundManager.string_guitar[5][e1]));
    }

    @Test
    public void creatorOpenedWithoutANameAsksForOneAndSavesUnderIt() {
        Activity_Create_Chord_Panel panel = Robolectric.buildActivity(Activity_Create_Chord_Panel.class).setup().get();
        // Opened without a songname extra, the creator asks for a name at once; an empty submit
        // gives the SweetAlert warning.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.submit).performClick();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("Input Required", warning.getText().toString());

        ((EditText) ask.findViewById(R.id.ed_getit)).setText(" My Tune ");
        // The name is trimmed, both in the title and in the saved song_title.
        ask.findViewById(R.id.submit).performClick();
        assertEquals("Create Panel [My Tune]", ((TextView) panel.findViewById(R.id.paneltitle)).getText().toString());
        addChords(panel, "D");
        panel.findViewById(R.id.button3).performClick();
        // button3 saves the panel; the title and chords are checked joined by a space.
        assertEquals(List.of("My Tune D"), query("select song_title || ' ' || song_chords from custom_preset"));
    }

    @Test
    public void deletingACustomChordTakesItOutOfOwnPresets() {
        SQLiteDatabase db = new DBController(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into custom_chords (string_name, stringcode) values (?, ?)", new Object[]{"MyC", "0004050503xx"});
        db.execSQL("insert into custom_preset (song_title, song_chords, created_by) values (?, ?, ?)", new Object[]{"Song", "Am,MyC,G", "User"});
        db.execSQL("insert into custom_preset (song_title, song_chords, created_by) values (?, ?, ?)", new Object[]{"Solo", "MyC", "User"});
        db.close();
        Activity_Chord_Editor editor = Robolectric.buildActivity(Activity_Chord_Editor.class).setup().get();
        ListView list = editor.custom_chord_list;
        // Presses the delete button on the first row, the only custom chord.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button2).performClick();
        confirmSweetAlert();

        assertTrue(query("select string_name from custom_chords").isEmpty());
        // "Am,MyC,G" becomes "Am,G", and "Solo", whose only chord was MyC, is gone entirely,
        // leaving one row.
        assertEquals(List.of("Am,G"), query("select song_chords from custom_preset"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void panelSavedInCreatorLoadsInSimulatorAndEditingKeepsItsName() {
        Activity_Chord_Editor editor = Robolectric.buildActivity(Activity_Chord_Editor.class).setup().get();
        // The floating button asks for a name and then starts the creator; that intent is reused
        // below.
        editor.findViewById(R.id.fab_create_panel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.ed_getit)).setText(" Test Song ");
        ask.findViewById(R.id.submit).performClick();
        Intent create = shadowOf(editor).getNextStartedActivity();
        Activity_Create_Chord_Panel panel = Robolectric.buildActivity(Activity_Create_Chord_Panel.class, create).setup().get();
        addChords(panel, "C", "G");
        panel.findViewById(R.id.button3).performClick();
        assertEquals(List.of("Test Song C,G"), query("select song_title || ' ' || song_chords from custom_preset"));
        // Confirming the saved alert is what starts the simulator.
        confirmSweetAlert();

        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(Activity_Guitar_Simulator.class.getName(), next.getComponent().getClassName());
        Activity simulator = Robolectric.buildActivity(Activity_Guitar_Simulator.class, next).setup().get();
        assertEquals("Chord Panel [Test Song]", ((TextView) simulator.findViewById(R.id.paneltitle)).getText().toString());

        // The same intent with editmode reloads the saved panel. Adding Am appends to the existing
        // row and adds no second row.
        Intent edit = new Intent(create).putExtra("editmode", true);
        panel = Robolectric.buildActivity(Activity_Create_Chord_Panel.class, edit).setup().get();
        assertEquals("Edit Panel [Test Song]", ((TextView) panel.findViewById(R.id.paneltitle)).getText().toString());
        addChords(panel, "Am");
        panel.findViewById(R.id.button3).performClick();
        assertEquals(List.of("Test Song C,G,Am"), query("select song_title || ' ' || song_chords from custom_preset"));
    }

    @Test
    public void customChordListShowsSavedChordsAndBackOpensPanelCreator() {
        BackendStandIn.start();
        SQLiteDatabase db = new DBController(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into custom_chords (string_name, stringcode) values (?, ?)", new Object[]{"One", "0004050503xx"});
        db.execSQL("insert into custom_chords (string_name, stringcode) values (?, ?)", new Object[]{"Two", "00040505xxxx"});
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_to_load", "fragment_list_custom_chord");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the fragment named by fragment_to_load be shown before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.custom_chords_list);
        assertEquals(List.of("One", "Two"), names(list.getAdapter()));

        // Back from the custom chord list must open the panel creator.
        main.onBackPressed();
        assertEquals(Activity_Create_Chord_Panel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static View openCreateChordDialog(Activity_Chord_Editor editor) {
        editor.findViewById(R.id.button_custom).performClick();
        // The click must have built the dialog's view.
        assertFalse(editor.create_chord_CDV == null);
        return editor.create_chord_CDV;
    }

    /** Picks each chord in the creator's list and adds it to the panel. */
    private static void addChords(Activity_Create_Chord_Panel panel, String... chords) {
        ListView list = panel.findViewById(R.id.listView1);
        for (String chord : chords) {
            pick(list, chord);
            panel.findViewById(R.id.add_to_panel).performClick();
        }
    }

    private static void pick(ListView list, String chord) {
        int i = names(list.getAdapter()).indexOf(chord);
        if (i < 0) fail(chord + " not offered");
        // Clicks with the adapter's own row view, using the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void confirmSweetAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Runs the work the confirm button posts before the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // User rows are named by getName(); any other item uses toString().
            names.add(item instanceof User ? ((User) item).getName() : item.toString());
        }
        return names;
    }

    private static List<String> query(String sql, String... args) {
        SQLiteDatabase db = new DBController(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        // The cursor closes with the block, and the database is closed right after.
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        db.close();
        return rows;
    }
}
