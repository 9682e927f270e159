/*
 * Robolectric tests of how MainActivity starts and routes between screens. They cover the default
 * home screen and its cards, every drawer item, Back on home, the "fragment_to_load" and "fcmdata"
 * extras, and the ratings card. The static helpers start, current, shows and find are shared with
 * LessonsTest. Each helper idles the main looper first, so fragment transactions and dialogs
 * posted during start-up are in place before anything is asserted.
 */
package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Start and home: MainActivity, its drawer, Back, intents and the ratings card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    /**
     * Adds either extra only when it is non-null, so start(null, null) exercises a plain launch.
     * The looper is idled after setup so work posted from onCreate has run.
     */
    static MainActivity start(String fragmentToLoad, String fcmdata) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (fragmentToLoad != null) intent.putExtra("fragment_to_load", fragmentToLoad);
        if (fcmdata != null) intent.putExtra("fcmdata", fcmdata);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles first because committed fragment transactions run later on the main looper.
     * findFragmentById then returns whatever fragment now fills content_frame, or null.
     */
    static Fragment current(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * True when any TextView in the subtree of v has exactly this text.
     */
    static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first TextView
     * whose text matches character for character; contentEquals also lets styled text match.
     * Returns null when nothing matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startsToHomeWithItsCardsAndTheDrawerOpensEveryScreen() {
        MainActivity activity = start(null, null);
        assertTrue(current(activity) instanceof Fragment_home);
        // Sums the children of the four listed category layouts; together they must hold 14 cards.
        int cards = 0;
        for (int id : new int[]{R.id.ll_category1, R.id.ll_category2, R.id.ll_category4, R.id.ll_category5}) {
            cards += ((LinearLayout) activity.findViewById(id)).getChildCount();
        }
        assertEquals(14, cards);
        assertTrue(shows(activity.findViewById(R.id.content_frame), "Theory Lessons"));

        // LinkedHashMap keeps insertion order, so the items are selected in the listed order.
        // nav_home comes last, so the loop ends back on home.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_theory_lessons, Fragment_Theory_Lesson_Main.class);
        screens.put(R.id.nav_chord_diagrams, Fragment_Chord_Diagram_Main.class);
        screens.put(R.id.nav_string_play, Fragment_String_Play_Main.class);
        screens.put(R.id.nav_chord_training, Fragment_Chord_Training_Main.class);
        screens.put(R.id.nav_ear_training, Fragment_Ear_Training_Main.class);
        screens.put(R.id.nav_guitar_view, Fragment_Guitar_View.class);
        screens.put(R.id.nav_recordings, Fragment_View_Recordings.class);
        screens.put(R.id.nav_chat, Fragment_Chat.class);
        screens.put(R.id.nav_about, Fragment_About.class);
        screens.put(R.id.nav_premium, Fragment_Remove_Adverts.class);
        screens.put(R.id.nav_tuner, Fragment_Guitar_Tuner.class);
        screens.put(R.id.nav_home, Fragment_home.class);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // Calls the listener directly with the menu item instead of tapping the drawer; each
            // selection must replace the fragment in content_frame.
            activity.onNavigationItemSelected(menu.findItem(e.getKey()));
            assertEquals(e.getValue(), current(activity).getClass());
        }

        // the two activities: the drawer starts them and closes home
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_simulator));
        assertEquals(Activity_Guitar_Simulator.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The first activity is already finishing after the simulator item, so a new MainActivity
        // is started to check the chord editor item.
        MainActivity second = start(null, null);
        second.onNavigationItemSelected(((NavigationView) second.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_chord_editor));
        assertEquals(Activity_Chord_Editor.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnHomeAsksToConfirmExitAndYesCloses() {
        MainActivity activity = start(null, null);
        // On home, Back does not finish at once; the confirmation dialog is shown first and the
        // activity is still running.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Confirm Exit?"));
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentToLoadOpensEveryScreenOfTheSwitch() {
        // Maps each "fragment_to_load" value to the fragment class it must show. Every entry
        // launches a fresh activity, so no entry depends on the one before it.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("fragment_about", Fragment_About.class);
        screens.put("fragment_remove_adverts", Fragment_Remove_Adverts.class);
        screens.put("fragment_view_recordings", Fragment_View_Recordings.class);
        screens.put("fragment_chat", Fragment_Chat.class);
        screens.put("fragment_theory_lesson_main", Fragment_Theory_Lesson_Main.class);
        screens.put("fragment_chord_diagram_main", Fragment_Chord_Diagram_Main.class);
        screens.put("fragment_chord_training_main", Fragment_Chord_Training_Main.class);
        screens.put("fragment_ear_training_main", Fragment_Ear_Training_Main.class);
        screens.put("fragment_guitar_view", Fragment_Guitar_View.class);
        screens.put("fragment_string_play_main", Fragment_String_Play_Main.class);
        screens.put("fragment_list_custom_chord", Fragment_List_Custom_Chord.class);
        screens.put("fragment_guitar_tuner", Fragment_Guitar_Tuner.class);
        screens.put("fragment_preset_songs", Fragment_Preset_Songs.class);
        screens.put("fragment_copyrights", Fragment_Copyrights.class);
        // a lesson screen without a lesson (no fcmextra) and an unknown name fall back to home
        screens.put("sub_fragment_theory_lesson_details", Fragment_home.class);
        screens.put("subfragment_chord_diagram_details", Fragment_home.class);
        screens.put("no_such_screen", Fragment_home.class);
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            // The key is passed as the assertion message, so a failure names the extra that went
            // wrong.
            assertEquals(e.getKey(), e.getValue(), current(start(e.getKey(), null)).getClass());
        }
    }

    @Test
    public void pushPayloadOpensTheLessonAndShowsItsMessage() {
        // The "main" object in fcmdata carries the screen name (fcmfragment), the argument handed
        // to it (fcmextra) and the dialog's title and text (fcmptitle, fcmptext).
        MainActivity activity = start(null, "{\"main\": {\"fcmfragment\": \"subfragment_chord_diagram_details\","
                + " \"fcmextra\": \"ss_barre_chords\", \"fcmptitle\": \"New lesson\", \"fcmptext\": \"Barre chords are here\"}}");
        Fragment shown = current(activity);
        assertTrue(shown instanceof SubFragment_Chord_Diagram_Details);
        // fcmextra reaches the fragment as its "lesson_id" argument.
        assertEquals("ss_barre_chords", shown.getArguments().getString("lesson_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CFAlertDialog && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "New lesson"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "Barre chords are here"));
        // its Close button keeps the theme's button style (touch height and padding)
        TextView close = find(dialog.getWindow().getDecorView(), "[ Close ]");
        // Both values must be positive; zero would mean the button lost the theme style the
        // comment above refers to.
        assertTrue(close.getMinHeight() > 0 && close.getPaddingLeft() > 0);
    }

    @Test
    public void pushPayloadWithoutTextOpensTheLessonWithoutDialog() {
        // The payload has a title but no fcmptext. fcmextra "2" must open theory lesson 2, shown
        // by its les_2_heading text.
        MainActivity activity = start(null, "{\"main\": {\"fcmfragment\": \"sub_fragment_theory_lesson_details\","
                + " \"fcmextra\": \"2\", \"fcmptitle\": \"Only a title\"}}");
        Fragment shown = current(activity);
        assertTrue(shown instanceof SubFragment_Theory_Lesson_Details);
        assertTrue(shows(shown.getView(), activity.getString(R.string.les_2_heading)));
        // instanceof is false on null, so this passes whether no dialog was shown or only a dialog
        // of another type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CFAlertDialog);
    }

    /**
     * Clicks the home view with id 6, expects the "Thank You!" AlertDialog, then presses its
     * positive button and idles so the resulting startActivity has run.
     */
    private static void rate(MainActivity activity) {
        activity.findViewById(6).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Thank You!"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ratingsCardOpensTheMarket() {
        MainActivity activity = start(null, null);
        rate(activity);
        // getNextStartedActivity removes and returns the next recorded intent, or null when none
        // was started.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertNotNull(market);
        assertEquals("market://details?id=com.lanrevik.absoluteguitar", market.getDataString());
    }

    @Test
    public void ratingsCardToastsWhenNoMarketIsThere() {
        MainActivity activity = start(null, null);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. That forces the branch that shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(activity);
        assertEquals("Could not open market on your phone", ShadowToast.getTextOfLatestToast());
    }
}
