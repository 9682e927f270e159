/*
 * Tests for the chord training and ear training lessons, each run through MainActivity with every
 * sound marked loaded. The shadow SoundPool records which sounds play, and timers run on the
 * looper clock, so idle(ms) moves quiz time forward. A test opens a main fragment, then the lesson
 * card with id 101. teachTwoChords checks that G and then D are shown and played, and startQuiz
 * moves to the quiz. Answers are clicks on chord buttons 5000 (G) and 5001 (D). After the answers,
 * the test checks the saved progress and accuracy settings and the card's progress bar and stars.
 * The activity and pool fields are set anew for each test and are shared by its helpers.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;


/**
 * Chord training and ear training: a lesson teaches, a right and a wrong answer count as
 * the lesson code says, the saved progress and accuracy show on the lesson card, and leaving a
 * running quiz stops its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Set by open(); every helper reads its views through this field.
     */
    private MainActivity activity;
    /**
     * Shadow of the static SoundPool of the SoundManager created in setUp.
     */
    private ShadowSoundPool pool;
    private final common_functions cf = new common_functions();

    @Before
    public void setUp() throws Exception {
        // the quiz runs on CountDownTimers: let them run on the looper clock
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        BackendStandIn.start();
        // Every sound is reported loaded before any lesson opens, so chords and quiz sounds can
        // play.
        Sounds.loadAll(RuntimeEnvironment.getApplication());
        pool = shadowOf(SoundManager.soundPool);
    }

    @After
    public void tearDown() {
        // Clears the property so real CountDownTimers do not carry over to later test classes in
        // the same JVM.
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    private void open(String fragmentToLoad) {
        // HomeTest.start is called with no FCM data.
        activity = HomeTest.start(fragmentToLoad, null);
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due in that time.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private SubFragment_Chord_Training_Details openLesson(int card) {
        // The click replaces the main fragment with the lesson, and idle(0) lets that transaction
        // run before content_frame is read.
        activity.findViewById(card).performClick();
        idle(0);
        return (SubFragment_Chord_Training_Details) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the action, then waits for one more playback of the chord's lowest sounding string. */
    private boolean plays(String name, Runnable action) throws InterruptedException {
        String code = cf.xcode(name);
        // Starts at field 5 (low E) and moves toward the high strings while the field is "xx". If
        // field 5 is "xx" and field 4 is "03", the sound checked is string_guitar[4][3].
        int s = 5;
        while (code.substring(2 * s, 2 * s + 2).equals("xx")) {
            s--;
        }
        int raw = SoundManager.string_guitar[s][Integer.parseInt(code.substring(2 * s, 2 * s + 2))];
        // Counts earlier playbacks of that sound, so a playback from before the action does not
        // count.
        int before = pool.getResourcePlaybacks(raw).size();
        action.run();
        // the chord sounds after a delay, from a background task
        for (int i = 0; i < 100 && pool.getResourcePlaybacks(raw).size() == before; i++) {
            idle(10);
            Thread.sleep(10);
        }
        return pool.getResourcePlaybacks(raw).size() > before;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Teaches G then D: name and sound. */
    private void teachTwoChords() throws Exception {
        assertEquals("Learn Chord", text(activity, R.id.heading));
        assertEquals("G", text(activity, R.id.chordname));
        // G sounds when the lesson opens, so no action is needed to hear it.
        assertTrue(plays("G", () -> { }));
        // The action box advances the lesson to D, which must then be both played and named.
        assertTrue(plays("D", () -> activity.findViewById(R.id.actionbox_daddy).performClick()));
        assertEquals("D", text(activity, R.id.chordname));
    }

    private void startQuiz() {
        // After D, one more action-box click starts the quiz; idling 50 ms lets its first question
        // show.
        activity.findViewById(R.id.actionbox_daddy).performClick();
        idle(50);
        assertEquals("QUIZ", text(activity, R.id.heading));
        assertEquals("?", text(activity, R.id.chordname));
    }

    /** The first quiz always asks for the second chord (D, button 5001). */
    private void answerFirstQuizRight() {
        // Clearing first means the check sees only the sound from this answer.
        pool.clearPlayed();
        activity.findViewById(5001).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.right_answer));
    }

    /** The next quiz asks for G: a wrong tap sounds wrong, then the right tap no longer counts. */
    private void answerSecondQuizWrongThenRight() {
        // The next question appears 500 ms after a right answer.
        idle(500);
        pool.clearPlayed();
        activity.findViewById(5001).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.wrong_answer));
        assertFalse(pool.wasResourcePlayed(R.raw.right_answer));
        activity.findViewById(5000).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.right_answer));
    }

    private void assertCard(int progress, float stars) {
        // Both bars are looked up inside card 101, so they belong to the first lesson's card on
        // the main screen.
        ProgressBar bar = activity.findViewById(101).findViewById(R.id.game_progress);
        RatingBar rating = activity.findViewById(101).findViewById(R.id.ratingbar);
        assertEquals(progress, bar.getProgress());
        assertEquals(stars, rating.getRating(), 0.01f);
    }

    @Test
    public void chordTrainingLessonTeachesScoresAndShowsProgressOnItsCard() throws Exception {
        open("fragment_chord_training_main");
        openLesson(101);
        teachTwoChords();
        startQuiz();
        answerFirstQuizRight();
        // lesson 1 (G, D, Em, C) has 4*2 + 3*2 + 2*2 = 18 quizzes: 1 of 18 done, first try
        assertEquals("5", cf.read_setting(activity, "chord_training_1"));
        // 1 of 18 is 5.5%, stored as 5; accuracy is also 5, since that answer was right on the
        // first try.
        assertEquals("5", cf.read_setting(activity, "chord_training_1_acc"));
        assertEquals("5%", text(activity, R.id.pwval));
        answerSecondQuizWrongThenRight();
        // 2 of 18 is 11.1%, stored as 11. Accuracy stays 5 because the second answer needed two
        // taps.
        assertEquals("11", cf.read_setting(activity, "chord_training_1"));
        assertEquals("5", cf.read_setting(activity, "chord_training_1_acc"));

        // Back returns to the lesson list, where the card must show the saved progress.
        activity.onBackPressed();
        idle(0);
        assertCard(11, 0.25f);
    }

    @Test
    public void earTrainingLessonPlaysTheQuizChordHiddenAndShowsProgressOnItsCard() throws Exception {
        open("fragment_ear_training_main");
        SubFragment_Chord_Training_Details lesson = openLesson(101);
        assertTrue(lesson instanceof SubFragment_Ear_Training_Details);
        teachTwoChords();
        // the quiz plays the chord asked for (D) and hides its diagram
        assertTrue(plays("D", this::startQuiz));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chord).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        answerFirstQuizRight();
        assertEquals("5", cf.read_setting(activity, "ear_training_1"));
        assertEquals("5", cf.read_setting(activity, "ear_training_1_acc"));
        answerSecondQuizWrongThenRight();
        // Ear training saves under its own ear_training_1 keys, with the same progress as chord
        // training.
        assertEquals("11", cf.read_setting(activity, "ear_training_1"));

        activity.onBackPressed();
        idle(0);
        assertCard(11, 0.25f);
    }

    @Test
    public void quizTimeoutOffersRestartWhichTeachesTheFirstChordAgain() throws Exception {
        open("fragment_chord_training_main");
        openLesson(101);
        teachTwoChords();
        startQuiz();
        answerFirstQuizRight();
        // 500 ms brings up the next question, and 11000 ms more lets its clock run down, ticking
        // and then sounding the timeout.
        idle(500 + 11000);
        assertTrue(pool.wasResourcePlayed(R.raw.clock_tiktok));
        assertTrue(pool.wasResourcePlayed(R.raw.timeout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Restart closes the dialog and goes back to teaching G.
        dialog.findViewById(R.id.btn_restart).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Learn Chord", text(activity, R.id.heading));
        assertEquals("G", text(activity, R.id.chordname));
        // The screen shows 0% while the saved setting still holds the earlier 5.
        assertEquals("0%", text(activity, R.id.pwval));
        // the saved progress stays until the next right answer
        assertEquals("5", cf.read_setting(activity, "chord_training_1"));
    }

    @Test
    public void leavingByTheDrawerAsAStageEndsIsSafe() throws Exception {
        open("fragment_chord_training_main");
        openLesson(101);
        teachTwoChords();
        startQuiz();
        answerFirstQuizRight();
        answerSecondQuizWrongThenRight();
        // the stage's last two quizzes (D, then G); the next chord is taught 500 ms later
        idle(500);
        // Each answer comes after a 500 ms idle so its question has appeared.
        activity.findViewById(5001).performClick();
        idle(500);
        activity.findViewById(5000).performClick();
        // Leaves for home through the drawer while the next teaching step is still pending.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        // One second lets that pending step fire after the lesson has gone; the test passes if it
        // runs without an exception and home is shown.
        idle(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_home);
    }

    @Test
    public void backFromARunningQuizStopsItsClock() throws Exception {
        open("fragment_chord_training_main");
        openLesson(101);
        // Two clicks take the lesson from G to D and then into the quiz.
        activity.findViewById(R.id.actionbox_daddy).performClick();
        activity.findViewById(R.id.actionbox_daddy).performClick();
        idle(3000);
        assertEquals("QUIZ", text(activity, R.id.heading));
        activity.onBackPressed();
        // 12000 ms is longer than the 11500 ms after which the timeout test hears both clock
        // sounds, so neither sound here means back stopped the clock.
        idle(12000);
        assertFalse(pool.wasResourcePlayed(R.raw.timeout));
        assertFalse(pool.wasResourcePlayed(R.raw.clock_tiktok));
    }
}
