/*
 * Robolectric tests for the theory and chord diagram lesson lists and the chord search dialog,
 * built on HomeTest.start and HomeTest.current. Opening a lesson card must show that lesson's
 * content. After Back, the opened card's mark switches from on to off while the next card keeps
 * on. The search test feeds a suggestion to the dialog's click listener and compares the drawn
 * ChordView with what common_functions derives from the same string.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Theory lessons, chord diagram lessons and the chord search. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * The expected name and frets are computed with the same xname, xcode and processchar calls,
     * so the tests compare the dialog's ChordView against those functions' output.
     */
    private final common_functions cf = new common_functions();

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    /**
     * Finds the onoff view inside the card with the given id and returns the drawable resource its
     * background was created from, as recorded by the Robolectric shadow.
     */
    private static int readMark(MainActivity activity, int card) {
        return shadowOf(activity.findViewById(card).findViewById(R.id.onoff).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theoryLessonOpensWithItsTextAndItsCardThenShowsRead() {
        MainActivity activity = HomeTest.start("fragment_theory_lesson_main", null);
        // Before the lesson is opened, card 105 still shows the on mark.
        assertEquals(R.drawable.on, readMark(activity, 105));
        activity.findViewById(105).performClick();
        View lesson = HomeTest.current(activity).getView();
        assertTrue(HomeTest.current(activity) instanceof SubFragment_Theory_Lesson_Details);
        // Clicking card 105 must show the les_5 heading and content strings.
        assertEquals(activity.getString(R.string.les_5_heading), ((TextView) lesson.findViewById(R.id.heading)).getText().toString());
        assertEquals(activity.getString(R.string.les_5_content), ((TextView) lesson.findViewById(R.id.content)).getText().toString());

        // Back pops the lesson and rebuilds the list. Card 105 now reads off and card 106 stays
        // on.
        activity.onBackPressed();
        assertTrue(HomeTest.current(activity) instanceof Fragment_Theory_Lesson_Main);
        assertEquals(R.drawable.off, readMark(activity, 105));
        assertEquals(R.drawable.on, readMark(activity, 106));
    }

    @Test
    public void chordDiagramLessonOpensAndItsCardThenShowsRead() {
        MainActivity activity = HomeTest.start("fragment_chord_diagram_main", null);
        // Card 207 opens the lesson with heading chord_les7 and the moveable_two_chords image.
        activity.findViewById(207).performClick();
        View lesson = HomeTest.current(activity).getView();
        assertEquals(activity.getString(R.string.chord_les7), ((TextView) lesson.findViewById(R.id.heading)).getText().toString());
        assertEquals(R.drawable.moveable_two_chords,
                shadowOf(((android.widget.ImageView) lesson.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        assertTrue(HomeTest.current(activity) instanceof Fragment_Chord_Diagram_Main);
        assertEquals(R.drawable.off, readMark(activity, 207));
        assertEquals(R.drawable.on, readMark(activity, 208));
    }

    /** Opens the search, picks the suggestion and returns the dialog's chord view. */
    private ChordView search(String suggestion) {
        MainActivity activity = HomeTest.start("fragment_chord_diagram_main", null);
        Fragment_Chord_Diagram_Main list = (Fragment_Chord_Diagram_Main) HomeTest.current(activity);
        // searchaction is called directly; it fills customDialogView, from which the search bar
        // and the chord view are read.
        list.searchaction();
        AutoCompleteTextView bar = list.customDialogView.findViewById(R.id.search_chord);
        // onItemClick needs an AdapterView parent, so a new ListView is bound to the bar's adapter
        // and passed as the parent.
        ListView choices = new ListView(activity);
        choices.setAdapter(bar.getAdapter());
        // The position is the suggestion's index in query_suggestions and is passed as both
        // position and id. The lookup holds only while the adapter lists that array unfiltered and
        // in its own order; an absent suggestion gives -1.
        int position = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.query_suggestions)).indexOf(suggestion);
        bar.getOnItemClickListener().onItemClick(choices, null, position, position);
        return list.customDialogView.findViewById(R.id.dia_chordview);
    }

    @Test
    public void searchDrawsThePickedChordWithItsMutedString() {
        ChordView chord = search("C");
        assertEquals("C", chord.name);
        // The whole fret array must match processchar(xcode("C")).
        assertArrayEquals(cf.processchar(cf.xcode("C")), chord.frets);
        // C major leaves the low E string unplayed
        assertEquals(-1, chord.frets[0]);
    }

    @Test
    public void searchWithAVoicingNumberDrawsThatVoicing() {
        // Takes the first suggestion that contains '-' after its first character; the test name
        // calls such a suggestion a voicing number.
        String voicing = null;
        for (String s : org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.query_suggestions)) {
            if (s.indexOf("-") > 0) { voicing = s; break; }
        }
        ChordView chord = search(voicing);
        assertEquals(cf.xname(voicing), chord.name);
        assertArrayEquals(cf.processchar(cf.xcode(voicing)), chord.frets);
    }
}
