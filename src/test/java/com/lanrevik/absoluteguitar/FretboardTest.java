/*
 * Robolectric tests that open MainActivity on one screen through the "fragment_to_load" extra and
 * check two screens. In Guitar View they check the note names laid out on the fretboard. In String
 * Play they check that a key plays its string's sample at its fret, and that moving the start-fret
 * seek bar relabels the keys and changes which sample plays.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Guitar View and String Play. */
@RunWith(RobolectricTestRunner.class)
public class FretboardTest {

    @Before
    public void backend() {
        // Runs before each test, so every activity below starts after BackendStandIn.start().
        BackendStandIn.start();
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so the requested
     * screen's views exist when the method returns.
     */
    private MainActivity open(String fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment_to_load", fragment);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The row id names a LinearLayout and fret is a child index within it; for example, row5 with
     * child 3 reads "C". A child that is not a TextView throws ClassCastException.
     */
    private static String note(MainActivity activity, int row, int fret) {
        return ((TextView) ((LinearLayout) activity.findViewById(row)).getChildAt(fret)).getText().toString();
    }

    @Test
    public void guitarViewNamesTheNotesOnTheFretboard() {
        MainActivity activity = open("fragment_guitar_view");
        assertEquals("C", note(activity, R.id.row5, 3));
        assertEquals("A", note(activity, R.id.row1, 5));
        assertEquals("F#", note(activity, R.id.row3, 11));
        assertEquals("E", note(activity, R.id.row6, 12));
        // The frets row labels its children with their own index, so child 21 reads "21".
        assertEquals("21", note(activity, R.id.frets, 21));
    }

    @Test
    public void stringPlayKeysPlayTheirStringAtTheirFret() throws Exception {
        // The home screen loads the instrument this way before String Play is opened.
        App_World.setSoundManager(new SoundManager(RuntimeEnvironment.getApplication()));
        // Polls at most 100 times at 50 ms each, about 5 s, until SoundManager.timeout_id is set.
        // A timeout is not reported here; the play checks below fail instead.
        for (int i = 0; i < 100 && SoundManager.timeout_id == 0; i++) {
            Thread.sleep(50);
        }
        MainActivity activity = open("fragment_string_play_main");
        // The shadow records every resource played through the static soundPool, which is what the
        // wasResourcePlayed checks read.
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);

        TextView g3 = activity.findViewById(R.id.g_3);
        assertEquals("A", g3.getText().toString());
        g3.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.g2));

        // Clears the play history so the checks after the second click see only that click.
        pool.clearPlayed();
        ((SeekBar) activity.findViewById(R.id.start_fret_seek)).setProgress(5);
        // Runs the tasks that the seek bar change posted to the main looper, so the labels are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", ((TextView) activity.findViewById(R.id.ofret1)).getText().toString());
        assertEquals("D", g3.getText().toString());
        g3.performClick();
        // With progress 5 the same key plays five frets higher: g2 plus 5 gives g7.
        assertTrue(pool.wasResourcePlayed(R.raw.g7));
        assertFalse(pool.wasResourcePlayed(R.raw.g2));
    }
}
