/*
 * Runs the chord editor screen. Chord names from the string_playcode table fill one list and rows
 * of custom_chords fill another, and picking either redraws a four-fret board and sets the chord
 * that the play button sounds. Every chord is a 12-character code of six two-character pairs, one
 * per string, in the order e, b, g, d, a, e1: "00" is open, "xx" is muted and any other pair is a
 * fret number. load_fretboard reads a code for display, play_chord and play_code turn one into
 * sounds, and dialog_calculate_code builds one from the create-chord dialog, whose save checks
 * both tables for a clash before inserting. Playback needs every instrument sound loaded; until
 * then a tap starts Check_Instrument_Status, which shows loading progress instead of playing.
 */
package com.lanrevik.absoluteguitar;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.altedor.cfalertdialog.CFAlertDialog.CFAlertStyle;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity whose fields are shared by onCreate's listeners, the create-chord dialog and the async
 * load check. Several fields (database, controller, play and the d_ views) are reassigned by later
 * steps, so their value at any moment depends on which listener ran last.
 */
public class Activity_Chord_Editor extends AppCompatActivity {

    /**
     * Set to false when Check_Instrument_Status starts and to true when it finishes.
     */
    Boolean loaded = false;
    /**
     * Root views of the inflated progress, create-chord and create-song dialogs. create_chord_CDV
     * is replaced on each press of the custom button, and dialog_calculate_code searches the
     * current one for cells with ids 0 to 23.
     */
    View d_customDialogView,create_chord_CDV,create_song_CDV;
    /**
     * Dialogs built from those views; create_chord_AD and create_song_AD are rebuilt on each
     * press, so their listeners act on the most recent one.
     */
    private CFAlertDialog dep_progress,create_chord_AD,create_song_AD;
    /**
     * Sound manager that Check_Instrument_Status fetches from App_World, or creates and stores
     * there.
     */
    private SoundManager soundManager;
    /**
     * s1 to s6 show O or X above each string of the main board in pair order e to e1, and f1 to f4
     * show the four fret numbers in view. play starts as the main play button and is later
     * reassigned to the dialog's play button.
     */
    TextView s1, s2, s3, s4, s5, s6, currentchord, play, f1, f2, f3, f4;
    FloatingActionButton Fab_Create_Panel, custom;

    /**
     * Main and dialog boards; fretrow and d_fretrow hold the row being filled while a board is
     * built, six cells per row.
     */
    LinearLayout fretboard,d_fretboard,fretrow,d_fretrow;
    ListView lv1,custom_chord_list;
    /**
     * d_s1 to d_s6 are the dialog's mute toggles for strings e to e1, tagged "x" when muted and
     * "0" otherwise; d_save stores the chord.
     */
    TextView d_s1,d_s2,d_s3,d_s4,d_s5,d_s6,d_save;
    /**
     * Spinner of starting frets 1 to 9, which dialog_calculate_code adds to each row's offset.
     */
    Spinner d_fretnumber;
    FloatingActionsMenu fab_simulator_menu;
    EditText d_chordname;
    /**
     * cursor1 reads the built-in chord names; d_cursor holds the duplicate checks run by the save
     * listener.
     */
    Cursor cursor1, d_cursor;
    SQLiteDatabase database;
    /**
     * d_code holds the code computed on save and d_query the duplicate-check SQL.
     */
    String selectQuery1, d_code, d_query;
    /**
     * Name of the chord the main play button sounds. It starts as Am, the same chord onCreate
     * draws, and each click in either list replaces it.
     */
    String info = "Am";
    /**
     * Loaded interstitial ad. It is null before a load succeeds, after a load fails, and once the
     * ad has been shown.
     */
    private InterstitialAd mInterstitial;
    /**
     * Adapter over userArray for the custom chord list; the save dialog calls its refreshdata with
     * the new chord name.
     */
    UserCustomAdapter userAdapter;
    /**
     * Database helper. The save listener and load_custom_entries replace it with a new instance,
     * while load_fretboard and play_chord use whichever instance is current.
     */
    DBController controller = new DBController(this);
    /**
     * Built-in chord names from column 1 of string_playcode, used as the backing list of lv1.
     */
    ArrayList<String> allchords = new ArrayList<>();
    /**
     * Counts clicks on the built-in chord list. It is never reset, so only the fifth click reaches
     * the ad check.
     */
    int click_counter = 0;
    /**
     * One User per custom_chords row, in query order, so list positions in custom_chord_list index
     * straight into it.
     */
    ArrayList<User> userArray = new ArrayList<>();
    common_functions cf = new common_functions();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d("performance", "onCreate Start: " + System.currentTimeMillis());
        setContentView(R.layout.activity_chord_editor);

        // Stores the application context only if none is stored yet; Check_Instrument_Status later
        // builds a SoundManager from it.
        if (App_World.getGlobalAppContext() == null) App_World.setGlobalAppContext(getApplicationContext());

        selectQuery1 = "SELECT  * FROM string_playcode";
        database = controller.getWritableDatabase();
        // Reads every built-in chord and keeps column 1, the name. An empty table only logs,
        // leaving allchords empty so lv1 shows no rows.
        cursor1 = database.rawQuery(selectQuery1, null);
        if (cursor1.moveToFirst()) {
            do {
                allchords.add(cursor1.getString(1));
                Log.d("Database", "Entering values for all strings");
            } while (cursor1.moveToNext());
        }
        else {
            Log.d("Database", "ERROR: Not able to load strings");
        }


        fab_simulator_menu  = findViewById(R.id.fab_simulator_menu);
        // The cursor and database are closed once the names are copied; later queries reopen the
        // database through controller.
        cursor1.close();
        database.close();
        Log.d("performance", "after db: " + System.currentTimeMillis());


        fretboard = findViewById(R.id.chord_display_layout);
        lv1 = findViewById(R.id.listView1);
        // Clicks on built-in names go to listItemClickListener, which redraws the board and may
        // show an ad.
        lv1.setOnItemClickListener(listItemClickListener);

        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);
        s5 = findViewById(R.id.s5);
        s6 = findViewById(R.id.s6);
        f1 = findViewById(R.id.f1);
        f2 = findViewById(R.id.f2);
        f3 = findViewById(R.id.f3);
        f4 = findViewById(R.id.f4);
        currentchord = findViewById(R.id.currentchord);
        play = findViewById(R.id.play);
        // The main play button sounds whatever name info holds at click time, looking up its code
        // again in both tables.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                play_chord(info);
            }
        });


        // Premium users never start an ad load here.
        if (!cf.premium(this)) load_Interstitial_Ad();


        custom = findViewById(R.id.button_custom);
        // Each press inflates a fresh create-chord dialog and wires every control in it again,
        // replacing the d_ fields so later calls see the newest dialog.
        custom.setOnClickListener(new View.OnClickListener() {


            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v1) {

                create_chord_CDV = getLayoutInflater().inflate(R.layout.dialog_create_chord, null);

                // Cancelable, so the user can dismiss the dialog without saving.
                create_chord_AD = new CFAlertDialog.Builder(Activity_Chord_Editor.this)
                        .setDialogStyle(CFAlertStyle.ALERT)
                        .setHeaderView(create_chord_CDV)
                        .setCancelable(true)
                        .create();
                create_chord_AD.show();

                d_fretnumber = create_chord_CDV.findViewById(R.id.fret_number);
                // Offers starting frets 1 to 9. With four rows the dialog reaches fret 12 at most;
                // for example, start 9 with a dot in the last row gives 9 + 3 = 12.
                String[] items = new String[]{"1", "2", "3","4", "5", "6","7", "8", "9"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_Chord_Editor.this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                d_fretnumber .setAdapter(adapter);
                // Index 0 selects "1", so an untouched spinner makes the first row fret 1.
                d_fretnumber.setSelection(0);


                // Final copy so that the anonymous listeners can look up fret cells by id inside
                // this dialog.
                final View tempview = create_chord_CDV;
                d_s1 = create_chord_CDV.findViewById(R.id.s1);
                // A first click finds no tag, so it mutes. Muting the e string clears any dot on
                // its cells 0, 6, 12 and 18, so the board matches the "xx" that
                // dialog_calculate_code will write. Clicking again restores the box and sets the
                // tag to "0".
                d_s1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag tests compare strings with ==. They match because every tag is
                        // set from the same string literals, which Java interns.
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(0);
                            key.setBackgroundResource(R.drawable.e_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(6);
                            key.setBackgroundResource(R.drawable.e_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(12);
                            key.setBackgroundResource(R.drawable.e_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(18);
                            key.setBackgroundResource(R.drawable.e_fretboard);
                            key.setTag("false");
                        }

                    }
                });

                d_s2 = create_chord_CDV.findViewById(R.id.s2);
                // Same toggle for the b string, clearing cells 1, 7, 13 and 19 when muting.
                d_s2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(1);
                            key.setBackgroundResource(R.drawable.b_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(7);
                            key.setBackgroundResource(R.drawable.b_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(13);
                            key.setBackgroundResource(R.drawable.b_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(19);
                            key.setBackgroundResource(R.drawable.b_fretboard);
                            key.setTag("false");
                        }

                    }
                });

                d_s3 = create_chord_CDV.findViewById(R.id.s3);
                // Same toggle for the g string, clearing cells 2, 8, 14 and 20 when muting.
                d_s3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(2);
                            key.setBackgroundResource(R.drawable.g_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(8);
                            key.setBackgroundResource(R.drawable.g_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(14);
                            key.setBackgroundResource(R.drawable.g_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(20);
                            key.setBackgroundResource(R.drawable.g_fretboard);
                            key.setTag("false");
                        }

                    }
                });


                d_s4 = create_chord_CDV.findViewById(R.id.s4);
                // Same toggle for the d string, clearing cells 3, 9, 15 and 21 when muting.
                d_s4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(3);
                            key.setBackgroundResource(R.drawable.d_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(9);
                            key.setBackgroundResource(R.drawable.d_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(15);
                            key.setBackgroundResource(R.drawable.d_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(21);
                            key.setBackgroundResource(R.drawable.d_fretboard);
                            key.setTag("false");
                        }

                    }
                });


                d_s5 = create_chord_CDV.findViewById(R.id.s5);
                // Same toggle for the a string, clearing cells 4, 10, 16 and 22 when muting.
                d_s5.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(4);
                            key.setBackgroundResource(R.drawable.a_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(10);
                            key.setBackgroundResource(R.drawable.a_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(16);
                            key.setBackgroundResource(R.drawable.a_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(22);
                            key.setBackgroundResource(R.drawable.a_fretboard);
                            key.setTag("false");
                        }

                    }
                });


                d_s6 = create_chord_CDV.findViewById(R.id.s6);
                // Same toggle for the e1 string, clearing cells 5, 11, 17 and 23 when muting.
                d_s6.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == "x") {
                            v.setBackgroundResource(R.drawable.box);
                            v.setTag("0");
                        } else {
                            v.setTag("x");
                            v.setBackgroundResource(R.drawable.cross);
                            TextView key = tempview.findViewById(5);
                            key.setBackgroundResource(R.drawable.e1_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(11);
                            key.setBackgroundResource(R.drawable.e1_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(17);
                            key.setBackgroundResource(R.drawable.e1_fretboard);
                            key.setTag("false");
                            key = tempview.findViewById(23);
                            key.setBackgroundResource(R.drawable.e1_fretboard);
                            key.setTag("false");
                        }

                    }
                });


                d_fretboard = create_chord_CDV.findViewById(R.id.chord_display_layout);
                // Builds the 24 clickable cells with ids 0 to 23 inside d_fretboard. Their clicks
                // reset the d_s toggles found above.
                dialog_create_fretboard();


                TextView cancel_button = create_chord_CDV.findViewById(R.id.button_cancel);
                // Cancel closes the dialog and collapses the floating menu without saving
                // anything.
                cancel_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create_chord_AD.dismiss();
                        fab_simulator_menu.collapseImmediately();

                    }

                });


                // Reassigns the play field to the dialog's button. The main button keeps its own
                // listener, because the listener was attached to that view object and not to the
                // field.
                play = create_chord_CDV.findViewById(R.id.play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the code built from the current selections without saving, so the
                        // user can hear a chord before naming it.
                        play_code(dialog_calculate_code());
                    }


                });


                d_chordname = create_chord_CDV.findViewById(R.id.chord_name);


                d_save = create_chord_CDV.findViewById(R.id.button_save);
                d_save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        d_code = dialog_calculate_code();

                        // An empty name stops here with a toast. The length is not trimmed, so
                        // spaces alone count as a name.
                        if (d_chordname.getText().length() < 1) {
                            Toast.makeText(Activity_Chord_Editor.this, "Please specify a chord name!", Toast.LENGTH_SHORT).show();

                        } else {
                            controller = new DBController(Activity_Chord_Editor.this);
                            // Looks for the same code among built-in and custom chords. On a
                            // match, the toast reports the name in column 1 of the first row and
                            // nothing is saved.
                            d_query = "SELECT * FROM string_playcode WHERE stringcode = '" + d_code + "' union" +
                                    " SELECT * FROM custom_chords WHERE stringcode = '" + d_code + "'";
                            database = controller.getWritableDatabase();
                            d_cursor = database.rawQuery(d_query, null);
                            if (d_cursor.getCount() > 0) {
                                d_cursor.moveToFirst();
                                Toast.makeText(Activity_Chord_Editor.this, "Chord already exist in database with name "
                                        + d_cursor.getString(1), Toast.LENGTH_SHORT).show();

                            } else {
                                // Chords are looked up by name in both tables, so a custom chord
                                // may not reuse the name of a built-in or custom chord.
                                d_cursor.close();
                                d_query = "SELECT * FROM string_playcode where string_name = ? union SELECT * FROM custom_chords where string_name = ?";
                                // The name is bound twice, once for each side of the UNION.
                                d_cursor = database.rawQuery(d_query, new String[]{d_chordname.getText().toString(), d_chordname.getText().toString()});
                                if (d_cursor.getCount() > 0) {
                                    Toast.makeText(Activity_Chord_Editor.this, "Chord name already used", Toast.LENGTH_SHORT).show();
                                } else {
                                    database = controller.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    // Stores the typed name with the computed 12-character code.
                                    values.put("string_name", d_chordname.getText().toString());
                                    values.put("stringcode", d_code);
                                    database.insert("custom_chords", null, values);
                                    database.close();

                                    // Confirming closes both dialogs and passes the new name to
                                    // userAdapter.refreshdata so the custom list can show it.
                                    new SweetAlertDialog(Activity_Chord_Editor.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Saved Successfully")
                                            .setConfirmText("Ok")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    create_chord_AD.dismiss();
                                                    fab_simulator_menu.collapseImmediately();
                                                    userAdapter.refreshdata(d_chordname.getText().toString());
                                                }
                                            })
                                            .show();
                                }

                            }

                            // Runs on both duplicate paths and after a save.
                            d_cursor.close();
                            database.close();
                        }
                    }

                });
            }

        });


        // The adapter reads the allchords list filled above and shows each name through text1 of
        // create_chord_listview_item.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.create_chord_listview_item, android.R.id.text1, allchords);
        lv1.setAdapter(adapter);



        // Draws the default chord so the board matches info before any click.
        load_fretboard("Am");
        // load_custom_entries assigns custom_chord_list and fills userArray, so it has to run
        // before the adapter setup below, which uses both.
        load_custom_entries();
        userAdapter=new UserCustomAdapter(this, R.layout.listview_row2, userArray);
        custom_chord_list.setItemsCanFocus(false);
        custom_chord_list.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();


        // A custom row redraws the board, shows its name and makes it the chord the play button
        // sounds; load_fretboard finds it through the custom_chords side of its query.
        custom_chord_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                   load_fretboard(userArray.get(position).getName());
                   currentchord.setText(userArray.get(position).getName());
                   info = userArray.get(position).getName();
               }
           }

        );

        Fab_Create_Panel = findViewById(R.id.fab_create_panel);
        Fab_Create_Panel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Collapses the floating menu before opening the song-name dialog.
                fab_simulator_menu.collapseImmediately();

                create_song_CDV = getLayoutInflater().inflate(R.layout.dialog_create_chord_panel, null);

                create_song_AD = new CFAlertDialog.Builder(Activity_Chord_Editor.this)
                        .setDialogStyle(CFAlertStyle.ALERT)
                        .setTitle("Let's create a new Song")
                        .setMessage("A song is a collection of chords arranged in the chord panel. We will be basically creating a chord panel.")
                        .setFooterView(create_song_CDV)
                        .setCancelable(true)
                        .create();
                create_song_AD.show();

                Button submit_button = create_song_CDV.findViewById(R.id.submit);
                final EditText songname = create_song_CDV.findViewById(R.id.ed_getit);

                submit_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Input is trimmed, so blank or space-only input only shows a warning.
                        if (songname.getText().toString().trim().length() < 1) {
                            new SweetAlertDialog(Activity_Chord_Editor.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Input Required")
                                    .setContentText("Song name can not be empty")
                                    .show();
                        } else {
                            create_song_AD.dismiss();
                            Intent panel = new Intent(getApplicationContext(), Activity_Create_Chord_Panel.class);
                            // Passes the trimmed name as the extra "songname" to the chord panel
                            // activity.
                            panel.putExtra("songname", songname.getText().toString().trim());
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(Activity_Chord_Editor.this, R.anim.right_to_left, R.anim.right_to_left2).toBundle();
                            startActivity(panel, bndlanimation);
                            // Finishes this activity once the panel activity has been started.
                            finish();
                        }
                    }
                });

                Button cancel_button = create_song_CDV.findViewById(R.id.cancel);
                cancel_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create_song_AD.dismiss();
                    }
                });
            }
        });

        new common_functions().fcm_notify(this);
        Log.d("huhu", "On Create Ends");
    }


    /**
     * Starts an asynchronous interstitial load. If the string resource admob_setasemulator is
     * "true", the test unit id is used; otherwise the id comes from the Remote Config key
     * interstitial_ad_unit_id_1.
     */
    private void load_Interstitial_Ad() {
        String ad_unit_id = App_World.getmFirebaseRemoteConfig().getString("interstitial_ad_unit_id_1");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getString(R.string.admob_setasemulator).equals("true") ? getString(R.string.test_interstitial_ad_unit_id_1) : ad_unit_id,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored for the fifth-click check in listItemClickListener.
                        mInterstitial = interstitialAd;
                        // Once the ad shows, mInterstitial is cleared so the same ad is not shown
                        // twice, and dismissing it starts the next load.
                        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                load_Interstitial_Ad();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitial = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load there is no ad, so the fifth-click check shows
                        // nothing.
                        mInterstitial = null;
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d("huhu", "On Post Create");
        // Hides the support action bar if there is one, alongside the no-title window feature
        // requested in onCreate.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }




    /**
     * Binds custom_chord_list and appends one User per custom_chords row, using column 1 as the
     * name. userArray is not cleared here, so each call appends the rows again.
     */
    public void load_custom_entries(){
        custom_chord_list = findViewById(R.id.custom_chords_list);
        controller = new DBController(this);
        database = controller.getWritableDatabase();
        Cursor cursor1 = database.rawQuery("select * from custom_chords", null);
        if(cursor1.moveToFirst()){
            do{
                // The second and third constructor arguments are the same fixed strings for every
                // row.
                userArray.add(new User(cursor1.getString(1),"blablabla","cchord"));
            }
            while (cursor1.moveToNext());
        }
        else {
            Log.d("Database", " No user chords available");
        }
        cursor1.close();
        database.close();
    }


    //*********************************************************************************************************************
    // This function it to process the 2 digit code of fretboard into O or X.
    //*********************************************************************************************************************

    public String process_fb_top(String msg) {
        // Any other pair, such as a fretted "03", yields an empty label.
        if (msg.equals("00")) return "O";
        else if (msg.equals("xx")) return "X";
        else return "";
    }






    //*********************************************************************************************************************
    // This function is to take String Playing Code and play it as sound.
    //*********************************************************************************************************************
    public void play_code(String string_code) {
        // Plays only when the loaded-sound counter equals the total. Otherwise the click starts
        // Check_Instrument_Status and plays nothing for that click.
        if (SoundManager.loadstatus_counter == SoundManager.total_sounds) {
            // Strings are played from the last pair, e1 at characters 10 and 11, down to the
            // first, e at characters 0 and 1. A pair starting with x is skipped.
            if (!String.valueOf(string_code.charAt(10)).equals("x")) {
                if (String.valueOf(string_code.charAt(10)).equals("0")) {
                    // A pair starting with 0 indexes the string's sound array by its second digit;
                    // for example, "03" plays string_e1_id[3] and "00" plays index 0.
                    SoundManager.play(SoundManager.string_e1_id[(Character.getNumericValue(string_code.charAt(11)))]);
                } else
                    SoundManager.play(SoundManager.string_e1_id[(Character.getNumericValue(string_code.charAt(10) + string_code.charAt(11)))]);
            }
            // Same rule for the a string, using characters 8 and 9 and string_a_id.
            if (!String.valueOf(string_code.charAt(8)).equals("x")) {
                if (String.valueOf(string_code.charAt(8)).equals("0")) {
                    SoundManager.play(SoundManager.string_a_id[(Character.getNumericValue(string_code.charAt(9)))]);
                } else
                    SoundManager.play(SoundManager.string_a_id[(Character.getNumericValue(string_code.charAt(8) + string_code.charAt(9)))]);
            }
            if (!String.valueOf(string_code.charAt(6)).equals("x")) {
                if (String.valueOf(string_code.charAt(6)).equals("0")) {
                    SoundManager.play(SoundManager.string_d_id[(Character.getNumericValue(string_code.charAt(7)))]);
                } else
                    SoundManager.play(SoundManager.string_d_id[(Character.getNumericValue(string_code.charAt(6) + string_code.charAt(7)))]);
            }
            if (!String.valueOf(string_code.charAt(4)).equals("x")) {
                if (String.valueOf(string_code.charAt(4)).equals("0")) {
                    SoundManager.play(SoundManager.string_g_id[(Character.getNumericValue(string_code.charAt(5)))]);
                } else
                    SoundManager.play(SoundManager.string_g_id[(Character.getNumericValue(string_code.charAt(4) + string_code.charAt(5)))]);
            }
            if (!String.valueOf(string_code.charAt(2)).equals("x")) {
                if (String.valueOf(string_code.charAt(2)).equals("0")) {
                    SoundManager.play(SoundManager.string_b_id[(Character.getNumericValue(string_code.charAt(3)))]);
                } else
                    SoundManager.play(SoundManager.string_b_id[(Character.getNumericValue(string_code.charAt(2) + string_code.charAt(3)))]);
            }
            if (!String.valueOf(string_code.charAt(0)).equals("x")) {
                if (String.valueOf(string_code.charAt(0)).equals("0")) {
                    SoundManager.play(SoundManager.string_e_id[(Character.getNumericValue(string_code.charAt(1)))]);
                } else
                    SoundManager.play(SoundManager.string_e_id[(Character.getNumericValue(string_code.charAt(0) + string_code.charAt(1)))]);
            }
        } else {
            new Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }





    /**
     * Looks the name up in both tables and plays its code with the same per-pair rules as
     * play_code. An unknown name falls back to "000000000000", which plays index 0 of all six
     * strings.
     */
    public void play_chord(String string_name) {
        if (SoundManager.loadstatus_counter == SoundManager.total_sounds) {
            String selected_chord_code = "000000000000";
            String select_query = "Select * from string_playcode where string_name = ? union select * from custom_chords where string_name = ?";
            database = controller.getWritableDatabase();
            Cursor cursor = database.rawQuery(select_query, new String[]{string_name, string_name});
            // Column 2 holds the code; only the first row returned is used.
            if (cursor.moveToFirst()) {
                selected_chord_code = cursor.getString(2);
            } else {
                selected_chord_code = "000000000000";
                Log.d("Chord", "G not found");
            }

            cursor.close();
            database.close();

            if (!String.valueOf(selected_chord_code.charAt(10)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(10)).equals("0")) {
                    SoundManager.play(SoundManager.string_e1_id[(Character.getNumericValue(selected_chord_code.charAt(11)))]);
                } else
                    SoundManager.play(SoundManager.string_e1_id[(Character.getNumericValue(selected_chord_code.charAt(10) + selected_chord_code.charAt(11)))]);
            }
            if (!String.valueOf(selected_chord_code.charAt(8)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(8)).equals("0")) {
                    SoundManager.play(SoundManager.string_a_id[(Character.getNumericValue(selected_chord_code.charAt(9)))]);
                } else
                    SoundManager.play(SoundManager.string_a_id[(Character.getNumericValue(selected_chord_code.charAt(8) + selected_chord_code.charAt(9)))]);
            }
            if (!String.valueOf(selected_chord_code.charAt(6)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(6)).equals("0")) {
                    SoundManager.play(SoundManager.string_d_id[(Character.getNumericValue(selected_chord_code.charAt(7)))]);
                } else
                    SoundManager.play(SoundManager.string_d_id[(Character.getNumericValue(selected_chord_code.charAt(6) + selected_chord_code.charAt(7)))]);
            }
            if (!String.valueOf(selected_chord_code.charAt(4)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(4)).equals("0")) {
                    SoundManager.play(SoundManager.string_g_id[(Character.getNumericValue(selected_chord_code.charAt(5)))]);
                } else
                    SoundManager.play(SoundManager.string_g_id[(Character.getNumericValue(selected_chord_code.charAt(4) + selected_chord_code.charAt(5)))]);
            }
            if (!String.valueOf(selected_chord_code.charAt(2)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(2)).equals("0")) {
                    SoundManager.play(SoundManager.string_b_id[(Character.getNumericValue(selected_chord_code.charAt(3)))]);
                } else
                    SoundManager.play(SoundManager.string_b_id[(Character.getNumericValue(selected_chord_code.charAt(2) + selected_chord_code.charAt(3)))]);
            }
            if (!String.valueOf(selected_chord_code.charAt(0)).equals("x")) {
                if (String.valueOf(selected_chord_code.charAt(0)).equals("0")) {
                    SoundManager.play(SoundManager.string_e_id[(Character.getNumericValue(selected_chord_code.charAt(1)))]);
                } else
                    SoundManager.play(SoundManager.string_e_id[(Character.getNumericValue(selected_chord_code.charAt(0) + selected_chord_code.charAt(1)))]);
            }
        } else {
            new Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    private ListView.OnItemClickListener listItemClickListener = new 	AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            // Counts every click. At exactly the fifth, a non-premium user starts a new load and
            // shows whatever ad an earlier load stored, since the new load finishes
            // asynchronously.
            click_counter++;
            if(click_counter == 5 && !cf.premium(Activity_Chord_Editor.this)) {
                load_Interstitial_Ad();
                if (mInterstitial != null) {
                    mInterstitial.show(Activity_Chord_Editor.this);
                }
            }
            // The clicked row is the TextView from create_chord_listview_item, so its text is the
            // chord name used for lookup and playback.
            info = ((TextView)v).getText().toString();
            load_fretboard(info);
            currentchord.setText(info);

        }
    };




    //*********************************************************************************************************************
    // This method is to take string code as parameter and to load fretboard based on in.
    //*********************************************************************************************************************

    public void load_fretboard(String string_name){
        // Default for a name found in neither table; it draws O over every string and no dots.
        String selected_chord_code = "000000000000";
        String select_query = "Select * from string_playcode where string_name = ?" +
                " union select * from custom_chords where string_name = ?";
        database = controller.getWritableDatabase();
        Cursor cursor = database.rawQuery(select_query, new String[]{string_name, string_name});
        if (cursor.moveToFirst()) {
            selected_chord_code = cursor.getString(2);
        } else {
            selected_chord_code = "000000000000";
            Log.d("Chord", "G not found");
        }
        cursor.close();
        database.close();

        // Each pair goes through process_fb_top, so only open and muted strings get a label.
        s1.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(0))+selected_chord_code.charAt(1)));
        s2.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(2))+selected_chord_code.charAt(3)));
        s3.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(4))+selected_chord_code.charAt(5)));
        s4.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(6))+selected_chord_code.charAt(7)));
        s5.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(8))+selected_chord_code.charAt(9)));
        s6.setText(process_fb_top(String.valueOf(selected_chord_code.charAt(10))+selected_chord_code.charAt(11)));

        Integer min_frets = 100;
        Integer max_frets = 0;
        Integer fret_start;
        // Finds the highest fret among unmuted pairs; for example, pairs "03", "02", "00", "00",
        // "xx", "05" give max_frets 5.
        for (int i = 0; i < 6; i++ ) {
            if (selected_chord_code.charAt(i*2) != 'x'){
                min_frets = Math.min(Integer.parseInt(String.valueOf(selected_chord_code.charAt(i*2)) + selected_chord_code.charAt(i*2+1)), min_frets);
                max_frets = Math.max(Integer.parseInt(String.valueOf(selected_chord_code.charAt(i*2)) + selected_chord_code.charAt(i*2+1)), max_frets);
            }
        }

        // Removes the previous chord's rows before all 24 cells are rebuilt.
        fretboard.removeAllViews();
        fretboard.setBackgroundResource(R.drawable.rosewood);
        fretboard.setOrientation(LinearLayout.VERTICAL);
        Integer tot_fret = 24;
        Integer fret_number = 0;

        fret_start = (max_frets <5) ? 0 : max_frets - 4; // shows the four frets ending at the highest fretted one
        // Worked example: a highest fret of 7 gives fret_start 3 and labels 4 to 7, while any
        // highest fret up to 4 keeps labels 1 to 4.
        f1.setText(String.valueOf(fret_start+1));
        f2.setText(String.valueOf(fret_start+2));
        f3.setText(String.valueOf(fret_start+3));
        f4.setText(String.valueOf(fret_start+4));

        // Builds four rows of six cells. A new row starts at every sixth cell, and fret_start
        // grows by one for each row after the first, so row r shows fret number fret_start + r +
        // 1.
        for (int i=0; i < tot_fret; i++){


            if (i % 6 == 0) {
                // Cells within a row are added with fret_number going from 5 down to 0, so the e1
                // cell comes first and the e cell last.
                fret_number = 5;
                fretrow = new LinearLayout(getApplicationContext());
                // Zero height with weight 1 splits the board's height evenly among the four rows.
                fretrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                fretboard.addView(fretrow);
                if(i != 0) fret_start++;

            }

            TextView t2 = new TextView(getApplicationContext());
            // Weight 1 splits each row's width evenly among its six cells.
            t2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            t2.setPadding(0, 0, 0, 0);
            t2.setGravity(Gravity.CENTER);

            // The cell id is the row's fret offset times six plus the string index, 0 for e
            // through 5 for e1; for example, fret_start 3 on the a string gives 3*6+4 = 22.
            t2.setId(fret_start*6+fret_number);

            if (selected_chord_code.length() < 24 && Arrays.asList(0,6,12,18,24,30,36,42,48,54,60,66,72).contains(fret_start*6+fret_number)){
                // An e cell gets a dot when its id equals (fret - 1) * 6. For example, "05" gives
                // 24, the e cell of the row labelled 5. Muted pairs become "99" and an open "00"
                // gives -6, so neither matches any cell.
                if (fret_start*6+fret_number == (Integer.parseInt(  String.valueOf(selected_chord_code.charAt(0)).replace("x","9") +  String.valueOf(selected_chord_code.charAt(1)).replace("x","9"))-1)*6){
                    t2.setBackgroundResource(R.drawable.fb_e_circle);
                }else  t2.setBackgroundResource(R.drawable.e_fretboard);
            }
            else if (selected_chord_code.length() < 24 && Arrays.asList(1,7,13,19,25,31,37,43,49,55,61,67,73).contains(fret_start*6+fret_number)){

                // Same test for the b column, offset +1 from the e column.
                if (fret_start*6+fret_number == (Integer.parseInt(  String.valueOf(selected_chord_code.charAt(2)).replace("x","9") +  String.valueOf(selected_chord_code.charAt(3)).replace("x","9"))-1)*6+1){
                    t2.setBackgroundResource(R.drawable.fb_b_circle);
                }else  t2.setBackgroundResource(R.drawable.b_fretboard);
            }
            else if (selected_chord_code.length() < 24 && Arrays.asList(2,8,14,20,26,32,38,44,50,56,62,68,74).contains(fret_start*6+fret_number)){

                // Same test for the g column, offset +2.
                if (fret_start*6+fret_number == (Integer.parseInt(  String.valueOf(selected_chord_code.charAt(4)).replace("x","9") +  String.valueOf(selected_chord_code.charAt(5)).replace("x","9"))-1)*6+2){
                    t2.setBackgroundResource(R.drawable.fb_g_circle);
                }else  t2.setBackgroundResource(R.drawable.g_fretboard);
            }

            else if (selected_chord_code.length() < 24 && Arrays.asList(3,9,15,21,27,33,39,45,51,57,63,69,75).contains(fret_start*6+fret_number)){
                // Same test for the d column, offset +3.
                if (fret_start*6+fret_number == (Integer.parseInt(  String.valueOf(selected_chord_code.charAt(6)).replace("x","9") +  String.valueOf(selected_chord_code.charAt(7)).replace("x","9"))-1)*6+3){
                    t2.setBackgroundResource(R.drawable.fb_d_circle);
                }else  t2.setBackgroundResource(R.drawable.d_fretboard);
            }
            else if (selected_chord_code.length() < 24 && Arrays.asList(4,10,16,22,28,34,40,46,52,58,64,70,76).contains(fret_start*6+fret_number)) {
                // Same test for the a column, offset +4.
                if (fret_start * 6 + fret_number == (Integer.parseInt(String.valueOf(selected_chord_code.charAt(8)).replace("x", "9") + String.valueOf(selected_chord_code.charAt(9)).replace("x", "9")) - 1) * 6 + 4) {
                    t2.setBackgroundResource(R.drawable.fb_a_circle);
                } else t2.setBackgroundResource(R.drawable.a_fretboard);
            }
            else if (selected_chord_code.length() < 24 && Arrays.asList(5,11,17,23,29,35,41,47,53,59,65,71,77).contains(fret_start*6+fret_number)){
                    // Same test for the e1 column, offset +5.
                    if (fret_start*6+fret_number == (Integer.parseInt(  String.valueOf(selected_chord_code.charAt(10)).replace("x","9") +  String.valueOf(selected_chord_code.charAt(11)).replace("x","9"))-1)*6+5){
                    t2.setBackgroundResource(R.drawable.fb_e1_circle);
                }else  t2.setBackgroundResource(R.drawable.e1_fretboard);
            }
            // Codes of 24 or more characters get plain frets without markers.
            else if (Arrays.asList(0,6,12,18,24,30,36,42,48,54,60,66,72).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.e_fretboard);
            }
            else if (Arrays.asList(1,7,13,19,25,31,37,43,49,55,61,67,73).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.b_fretboard);
            }
            else if (Arrays.asList(2,8,14,20,26,32,38,44,50,56,62,68,74).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.g_fretboard);
            }
            else if (Arrays.asList(3,9,15,21,27,33,39,45,51,57,63,69,75).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.d_fretboard);
            }
            else if (Arrays.asList(4,10,16,22,28,34,40,46,52,58,64,70,76).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.a_fretboard);
            }
            else if (Arrays.asList(5,11,17,23,29,35,41,47,53,59,65,71,77).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.e1_fretboard);
            }

            // fretrow is the row created at the latest multiple of six, so cells 0 to 5 go into
            // the first row, 6 to 11 into the second, and so on.
            fretrow.addView(t2);
            fret_number--;

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup of this activity goes through the context returned by
        // MyContextWrapper.wrap for base and "en".
        super.attachBaseContext(MyContextWrapper.wrap(base, "en"));
    }


    //*********************************************************************************************************************
    // This is the method to handle the back button
    //*********************************************************************************************************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
       // Back opens MainActivity with a left-to-right animation and finishes this screen,
       // returning true so the default back handling does not run.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(Activity_Chord_Editor.this, R.anim.left_to_right,R.anim.left_to_right2).toBundle();
            startActivity(main, bndlanimation);

            finish();
            return true; }

        else if (keyCode == KeyEvent.KEYCODE_MENU) {return true;}

        // The menu key was consumed above; every other key returns false without going through
        // super.
        return false;
    }



    //***********************************************************************************************************************************
    // This is the class to Check the current status of the instrument and load it if not loaded already.
    //***********************************************************************************************************************************
    private class Check_Instrument_Status extends AsyncTask<String, String, String> {
        /**
         * Progress label inside the dialog. It is assigned only when loading is incomplete, which
         * is also the only case in which doInBackground publishes progress.
         */
        TextView progress_txt;
        /**
         * Snapshot of the shared load counter, refreshed on each poll.
         */
        int sm_loadstatus_counter=0;
        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the message built in doInBackground.
            progress_txt.setText(values[0]);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            loaded = false;
            d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            // Not cancelable, so the user waits until loading completes.
            dep_progress = new CFAlertDialog.Builder(Activity_Chord_Editor.this)
                    .setDialogStyle(CFAlertStyle.ALERT)
                    .setHeaderView(d_customDialogView)
                    .setCancelable(false)
                    .create();


            //Make sure that app is using the sound manager else lets create one
            //if it does not exist for some reason.
            soundManager = App_World.getSoundManager();
            // Creates and registers a SoundManager only if App_World holds none, so later calls
            // share the same instance.
            if (soundManager == null) {
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }

            // If the counter already equals the total, the dialog stays hidden and doInBackground
            // returns at once.
            sm_loadstatus_counter = SoundManager.loadstatus_counter;
            if(sm_loadstatus_counter!=SoundManager.total_sounds) {
                dep_progress.show();
                progress_txt= d_customDialogView.findViewById(R.id.loading_msg);

            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Polls every 200 ms until the static counter reaches total_sounds. For example, 45 of
            // 60 loaded publishes "Loading Instrument: 75%"; the integer division truncates.
            while(sm_loadstatus_counter!=SoundManager.total_sounds) {
                sm_loadstatus_counter = SoundManager.loadstatus_counter;
                publishProgress("Loading Instrument: "+(sm_loadstatus_counter*100/SoundManager.total_sounds)+"%");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and polling continues.
                    e.printStackTrace();
                }
            }
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            // Dismisses the dialog only if it is showing. The click that started this task is not
            // replayed, so the user has to press play again.
            if(dep_progress.isShowing()) dep_progress.dismiss();

            soundManager = App_World.getSoundManager();
            loaded = true;
        }

    }



    /**
     * Builds the create-chord board with the same four-row layout as load_fretboard, but with
     * fixed offsets 0 to 3, so cell ids are 0 to 23 whatever the spinner shows. These ids are what
     * the mute toggles and dialog_calculate_code look up.
     */
    public void dialog_create_fretboard(){

        // Clears any cells left from an earlier build before adding the 24 new ones.
        d_fretboard.removeAllViews();
        d_fretboard.setBackgroundResource(R.drawable.rosewood);
        d_fretboard.setOrientation(LinearLayout.VERTICAL);
        Integer tot_fret = 24;
        Integer fret_number = 0;
        Integer fret_start= 0;

        for (int i=0; i < tot_fret; i++){

            if (i % 6 == 0) {
                fret_number = 5;
                d_fretrow = new LinearLayout(this);
                d_fretrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                d_fretboard.addView(d_fretrow);
                if(i != 0) fret_start++;

            }

            final TextView t2 = new TextView(this);
            t2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            t2.setPadding(0, 0, 0, 0);
            t2.setGravity(Gravity.CENTER);

            // Same id rule as the main board: row times six plus string index; for example, row 2
            // on the g string is 2*6+2 = 14.
            t2.setId(fret_start*6+fret_number);
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                // A cell with no tag counts as unselected, so the first click selects it. Either
                // way the click resets that string's mute toggle to "0", so a click on a string's
                // cell always unmutes it.
                if (v.getTag() == "true") {
                    //Change the value to false if user clicked on a selected candidate.
                    v.setTag("false");
                    if (Arrays.asList(0,6,12,18).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.e_fretboard);
                        d_s1.setBackgroundResource(R.drawable.box);d_s1.setTag("0");
                    }
                    else if (Arrays.asList(1,7,13,19).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.b_fretboard);
                        d_s2.setBackgroundResource(R.drawable.box);d_s2.setTag("0");
                    }
                    else if (Arrays.asList(2,8,14,20).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.g_fretboard);
                        d_s3.setBackgroundResource(R.drawable.box);d_s3.setTag("0");
                    }
                    else if (Arrays.asList(3,9,15,21).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.d_fretboard);
                        d_s4.setBackgroundResource(R.drawable.box);d_s4.setTag("0");
                    }
                    else if (Arrays.asList(4,10,16,22).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.a_fretboard);
                        d_s5.setBackgroundResource(R.drawable.box);d_s5.setTag("0");
                    }
                    else if (Arrays.asList(5,11,17,23).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.e1_fretboard);
                        d_s6.setBackgroundResource(R.drawable.box);d_s6.setTag("0");
                    }

                }
                // Mark the fret as selected
                else {

                    // Several cells on one string can be selected at once; dialog_calculate_code
                    // keeps the one with the highest id.
                    v.setTag("true");
                     if (Arrays.asList(0,6,12,18).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_e_circle);
                        d_s1.setBackgroundResource(R.drawable.box);d_s1.setTag("0");
                    }
                    else if (Arrays.asList(1,7,13,19).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_b_circle);
                        d_s2.setBackgroundResource(R.drawable.box);d_s2.setTag("0");
                    }
                    else if (Arrays.asList(2,8,14,20).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_g_circle);
                        d_s3.setBackgroundResource(R.drawable.box);d_s3.setTag("0");
                    }
                    else if (Arrays.asList(3,9,15,21).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_d_circle);
                         d_s4.setBackgroundResource(R.drawable.box);d_s4.setTag("0");
                     }
                    else if (Arrays.asList(4,10,16,22).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_a_circle);
                        d_s5.setBackgroundResource(R.drawable.box);d_s5.setTag("0");
                    }
                    else if (Arrays.asList(5,11,17,23).contains(v.getId())){
                        v.setBackgroundResource(R.drawable.fb_e1_circle);
                        d_s6.setBackgroundResource(R.drawable.box);d_s6.setTag("0");
                    }
                }

            }
        });

            // Initial background is the plain cell for the string column, with no tag set.
            if (Arrays.asList(0,6,12,18).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.e_fretboard);
            }
            else if (Arrays.asList(1,7,13,19).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.b_fretboard);
            }
            else if (Arrays.asList(2,8,14,20).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.g_fretboard);
            }
            else if (Arrays.asList(3,9,15,21).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.d_fretboard);
            }
            else if (Arrays.asList(4,10,16,22).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.a_fretboard);
            }
            else if (Arrays.asList(5,11,17,23).contains(fret_start*6+fret_number)){
                t2.setBackgroundResource(R.drawable.e1_fretboard);
            }

            // Adds the cell to the row created at the latest multiple of six.
            d_fretrow.addView(t2);
            fret_number--;

        }
    }


    /**
     * Turns the dialog's selected cells and mute toggles into a 12-character code in pair order e,
     * b, g, d, a, e1. A selected cell's fret is the spinner start plus its row, (id - string
     * index) / 6; for example, start 3 and cell 13 on the b string give 3 + 2 = 5, written "05".
     * Unselected strings stay "00", and a muted string becomes "xx".
     */
    public  String dialog_calculate_code(){

        // The spinner holds only the items 1 to 9, so this parse always gets a digit.
        Integer fret_starting_number = Integer.valueOf(d_fretnumber.getSelectedItem().toString());

        int to_find = 0;
        String played_e1 = "00";
        String played_b = "00";
        String played_g = "00";
        String played_d = "00";
        String played_a = "00";
        String played_e = "00";

        // Scans ids 0 to 23 in ascending order, so when one string has several selected cells, the
        // later, higher-fret one overwrites the earlier. For example, cells 1 and 13 with start 1
        // give "03".
        while (to_find<24) {
            // Searches the current create_chord_CDV, the dialog the user is editing.
            TextView k = create_chord_CDV.findViewById(to_find);
            if (k.getTag()=="true") {
                // Code for BASS String
                if (Arrays.asList(0, 6, 12, 18).contains(to_find)) {
                    // The start runs from 1 to 9 and rows add 0 to 3, so values run from 1 to 12;
                    // padding below 10 keeps every pair two characters long.
                    if (fret_starting_number + to_find / 6 < 10) {
                        played_e = "0" + String.valueOf(fret_starting_number + to_find / 6);
                    } else {
                        played_e = String.valueOf(fret_starting_number + to_find / 6);
                    }

                }
                // Code for B String
                else if (Arrays.asList(1, 7, 13, 19).contains(to_find)) {
                    if (fret_starting_number + (to_find - 1) / 6 < 10) {
                        played_b = "0" + String.valueOf(fret_starting_number + (to_find - 1) / 6);
                    } else {
                        played_b = String.valueOf(fret_starting_number + (to_find - 1) / 6);
                    }
                }
                // Code for G String
                else if (Arrays.asList(2, 8, 14, 20).contains(to_find)) {
                    if (fret_starting_number + (to_find - 2) / 6 < 10) {
                        played_g = "0" + String.valueOf(fret_starting_number + (to_find - 2) / 6);
                    } else {
                        played_g = String.valueOf(fret_starting_number + (to_find - 2) / 6);
                    }
                }
                // Code for D String
                else if (Arrays.asList(3, 9, 15, 21).contains(to_find)) {
                    if (fret_starting_number + (to_find - 3) / 6 < 10) {
                        played_d = "0" + String.valueOf(fret_starting_number + (to_find - 3) / 6);
                    } else {
                        played_d = String.valueOf(fret_starting_number + (to_find - 3) / 6);
                    }
                }
                // Code for A String
                else if (Arrays.asList(4, 10, 16, 22).contains(to_find)) {
                    if (fret_starting_number + (to_find - 4) / 6 < 10) {
                        played_a = "0" + String.valueOf(fret_starting_number + (to_find - 4) / 6);
                    } else {
                        played_a = String.valueOf(fret_starting_number + (to_find - 4) / 6);
                    }
                }
                // Code for E String
                else if (Arrays.asList(5, 11, 17, 23).contains(to_find)) {
                    if (fret_starting_number + (to_find - 5) / 6 < 10) {
                        played_e1 = "0" + String.valueOf(fret_starting_number + (to_find - 5) / 6);
                    } else {
                        played_e1 = String.valueOf(fret_starting_number + (to_find - 5) / 6);
                    }
                }

            }

            to_find++;
        }


        // Mute toggles are applied last, overriding any selection on that string.
        if (d_s1.getTag() == "x") played_e = "xx";
        if (d_s2.getTag() == "x") played_b = "xx";
        if (d_s3.getTag() == "x") played_g = "xx";
        if (d_s4.getTag() == "x") played_d = "xx";
        if (d_s5.getTag() == "x") played_a = "xx";
        if (d_s6.getTag() == "x") played_e1 = "xx";

        // Six two-character pairs make 12 characters, which is under the 24 that load_fretboard
        // needs for drawing dots.
        String full_code = played_e+played_b+played_g+played_d+played_a+played_e1;
        return full_code.trim();
    }

}
