/*
 * Checks the chord data from three sides. The codes that common_functions builds must make the
 * chords they name, computed as pitch classes from the open strings and the QUALITY interval sets.
 * The tables DBController seeds and upgrades must hold every preset and demo-song chord. The sound
 * set must load completely. Each database test deletes the database first so creation or upgrade
 * runs from scratch.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChordDataTest {
    private final common_functions cf = new common_functions();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Open strings, 6th string (low E) first, as processchar returns them; pitch classes C=0. */
    private static final int[] OPEN = {4, 9, 2, 7, 11, 4};
    private static final List<String> NOTES = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");
    /**
     * Semitone steps above the root for each name suffix. Suffixes not listed here are skipped by
     * the note check.
     */
    private static final Map<String, int[]> QUALITY = new HashMap<>();

    static {
        QUALITY.put("", new int[]{0, 4, 7});
        QUALITY.put("m", new int[]{0, 3, 7});
        QUALITY.put("5", new int[]{0, 7});
        QUALITY.put("7", new int[]{0, 4, 7, 10});
        QUALITY.put("m7", new int[]{0, 3, 7, 10});
        QUALITY.put("maj7", new int[]{0, 4, 7, 11});
        QUALITY.put("sus", new int[]{0, 5, 7});
        QUALITY.put("sus4", new int[]{0, 5, 7});
        QUALITY.put("2", new int[]{0, 2, 7});
        QUALITY.put("add9", new int[]{0, 2, 4, 7});
    }

    /**
     * Comma lists of chord names; each name must resolve to a 12-character code.
     */
    private static final String[] LESSONS = {"G,D,Em,C", "A,E,Am,F,Dm", "G5,D5,E5,C5,A5", "G7,D7,E7,C7,A7",
            "Asus,Dsus,Esus", "B,Bm,B7,Bm7,Bsus", "F,Fm,F7,Fm7,Fsus", "Cmaj7,Dmaj7,Fmaj7,Gmaj7,Amaj7", "C2,D2,E2,G2,A2"};

    @Test
    public void cMajorCodeComesThroughXcode() {
        // The code has two characters per string, high e first: 00 01 00 02 03 xx. processchar
        // reverses the order to low E first and turns xx into -1, giving [-1, 3, 2, 0, 1, 0].
        assertEquals("0001000203xx", cf.xcode("C"));
        assertEquals(Arrays.toString(new int[]{-1, 3, 2, 0, 1, 0}), Arrays.toString(cf.processchar(cf.xcode("C"))));
    }

    /** Every search entry draws as the search does, and its notes make the chord it names. */
    @Test
    public void everySuggestionDrawsWithTheChordsNotes() {
        String[] suggestions = app.getResources().getStringArray(R.array.query_suggestions);
        // A lower bound, so a truncated array fails instead of passing with few checks.
        assertTrue(suggestions.length >= 550);
        for (String key : suggestions) {
            String name = cf.xname(key);
            String[] row = cf.xfetch_row(name);
            assertNotNull(key, row);
            // A key "name-N" reads its code from column N; any other key reads from column 2. The
            // next two columns must each describe all six strings.
            int pos = key.indexOf("-") > 0 ? Integer.parseInt(key.split("-")[1]) : 2;
            int[] frets = cf.processchar(row[pos]);
            assertEquals(key, 6, common_functions.StringArrToIntArr(row[pos + 1].toCharArray()).length);
            assertEquals(key, 6, row[pos + 2].replace("0", " ").split(",").length);
            assertEquals(key, row[pos], cf.xcode(key));
            // The root is one letter, or a letter with '#'. For example, "C#m7" gives root "C#"
            // and suffix "m7".
            String root = name.length() > 1 && name.charAt(1) == '#' ? name.substring(0, 2) : name.substring(0, 1);
            int[] quality = QUALITY.get(name.substring(root.length()));
            if (quality == null) continue;
            Set<Integer> chord = new HashSet<>();
            // C major, for example, gives {0, 4, 7}.
            for (int step : quality) chord.add((NOTES.indexOf(root) + step) % 12);
            Set<Integer> sounding = new HashSet<>();
            Integer bass = null;
            // frets runs low E first, so the first string not muted is the bass. For C: low E is
            // muted, and A (9) plus 3 is 12 % 12 = 0, which is C.
            for (int s = 0; s < 6; s++) {
                if (frets[s] < 0) continue;
                int note = (OPEN[s] + frets[s]) % 12;
                if (bass == null) bass = note;
                sounding.add(note);
            }
            assertEquals(key + " bass", NOTES.indexOf(root), (int) bass);
            // No sounding note may lie outside the chord.
            assertTrue(key + " notes", chord.containsAll(sounding));
            Set<Integer> needed = new HashSet<>(chord);
            // Every four-note quality, add9 included, may leave out its fifth.
            if (quality.length == 4) needed.remove((NOTES.indexOf(root) + 7) % 12); // a seventh may leave out the fifth
            assertTrue(key + " misses a chord note", sounding.containsAll(needed));
        }
    }

    @Test
    public void everyLessonChordResolves() {
        for (String lesson : LESSONS) {
            for (String chord : lesson.split(",")) {
                assertEquals(chord, 12, cf.xcode(chord).length());
            }
        }
    }

    /** A fresh database seeds string_playcode; every preset's and demo song's chords are there. */
    @Test
    public void freshDatabaseHoldsEveryPresetChord() {
        // Dropping the file makes DBController create and seed the database anew.
        app.deleteDatabase("absolute_guitar.db");
        SQLiteDatabase db = new DBController(app).getReadableDatabase();
        Map<String, String> codes = new HashMap<>();
        Cursor c = db.rawQuery("SELECT string_name, stringcode FROM string_playcode", null);
        while (c.moveToNext()) codes.put(c.getString(0), c.getString(1));
        c.close();
        Map<String, Integer> presetSizes = new HashMap<>();
        c = db.rawQuery("SELECT song_title, song_chords FROM preset", null);
        assertTrue(c.getCount() > 0);
        while (c.moveToNext()) {
            String[] chords = c.getString(1).split(",");
            presetSizes.put(c.getString(0), chords.length);
            for (String chord : chords) {
                assertTrue(c.getString(0) + ": " + chord, codes.containsKey(chord));
                // Chords whose names contain "Fret" carry 48-character codes; all the others carry
                // 12.
                assertEquals(chord, chord.contains("Fret") ? 48 : 12, codes.get(chord).length());
            }
        }
        c.close();
        db.close();
        for (Map.Entry<String, int[]> song : new demoplay_data().demo_song_list().entrySet()) {
            assertNotNull(song.getKey(), presetSizes.get(song.getKey()));
            for (int id : song.getValue()) {
                // Each step must be the swipe marker or a panel label within the song's chord
                // count. For example, Mad World has four chords and 5003 - 5000 = 3 < 4.
                assertTrue(song.getKey(), id == R.id.linearLayout1 || id - 5000 < presetSizes.get(song.getKey()));
            }
        }
    }

    /** An upgrade from version 9 keeps the custom chords and one code row per chord name. */
    @Test
    public void upgradeFromVersion9KeepsOneRowPerChord() {
        app.deleteDatabase("absolute_guitar.db");
        SQLiteDatabase db = new DBController(app).getWritableDatabase();
        // A custom chord is written, then the version is set to 9, so the next open runs the
        // upgrade from version 9.
        db.execSQL("insert into custom_chords (string_name, stringcode) values (?, ?)", new Object[]{"Mine", "0004050503xx"});
        db.setVersion(9);
        db.close();
        db = new DBController(app).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT count(*), count(DISTINCT string_name) FROM string_playcode", null);
        c.moveToFirst();
        // Rows must equal the number of entries in chords_n_values, and every name must be
        // distinct, so the upgrade cannot leave duplicates.
        assertEquals(SoundManager.chords_n_values.size(), c.getInt(0));
        assertEquals(c.getInt(1), c.getInt(0));
        c.close();
        c = db.rawQuery("SELECT string_name FROM custom_chords", null);
        // The custom chord survives the upgrade.
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void soundManagerLoadsEverySoundAndPlaysANote() throws Exception {
        Sounds.loadAll(app);
        // loadAll must count every sound as loaded before a note is played.
        assertEquals(SoundManager.total_sounds, SoundManager.loadstatus_counter);
        SoundManager.play(SoundManager.string_e1_id[3]);
        // string_e1_id[3] is expected to be the sound from R.raw.e13.
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.e13));
    }
}
