/*
 * Builds a song as an ordered list of up to twelve chord names, previews one chord at a time on a
 * drawn four-fret board, and saves the list as a comma-joined row in the custom_preset table.
 * onCreate asks for a song name or, in edit mode, loads that song's chords, then fills the chord
 * list from string_playcode and custom_chords. Picking a chord sets the shared info field, which
 * the add and play buttons then act on. Every change to loadstring is followed by
 * load_available_chord_pannel, which rebuilds the panel cells in vb that onTouchEvent hit-tests
 * for deletion. A background task waits for the shared SoundManager to finish loading before
 * play_chord can be heard.
 */
package com.lanrevik.absoluteguitar;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.android.material.button.MaterialButton;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each handler opens its own database connection and closes it before returning, so the shared
 * database and cursor1 fields never stay open between calls.
 */
public class Activity_Create_Chord_Panel extends AppCompatActivity {

    /**
     * Reassigned by each query method and closed at the end of it; it is only meaningful inside
     * one handler.
     */
    SQLiteDatabase database;
    DBController controller = new DBController(this);
    Cursor cursor1;
    TextView play;
    TextView cancel;
    TextView save;
    TextView add_to_panel;
    LinearLayout fretrow;

    TextView currentchord;
    TextView paneltitle;
    /**
     * Set false while the instrument is loading, and true once loading ends or after a chord has
     * been played.
     */
    Boolean loaded=false;
    ListView lv1;
    VerticalLabelView initialfret;
    LinearLayout fretboard;
    String selectQuery1;
    /**
     * Name of the chord currently shown; it starts as "Am" to match the load_fretboard("Am") call
     * at the end of onCreate, and it is the chord that add and play act on.
     */
    String info = "Am";
    /**
     * Chord names in panel order; the position of each name is also the view id of its panel cell,
     * which toggleButton uses to remove it.
     */
    ArrayList<String> loadstring = new ArrayList<>();
    /**
     * Every chord name from both chord tables, in query order, and the backing list for the
     * ListView.
     */
    ArrayList<String> allchords = new ArrayList<String>();
    /**
     * Panel cells in the same order as loadstring, rebuilt on every panel refresh so onTouchEvent
     * can map a touch to an index.
     */
    private ArrayList<View> vb = null;
    /**
     * Last pressed state of each cell in vb; onTouchEvent calls toggleButton only when a state
     * changes, so holding a finger on a cell opens one dialog, not one per move event.
     */
    private boolean[] vbStates = null;
    TableLayout tl1;
    TableRow tr;
    String songname = "";
    /**
     * True when saving should update the existing custom_preset row instead of inserting a new
     * one.
     */
    Boolean editmode = false;
    View d_customDialogView;

    TextView s1;
    TextView s2;
    TextView s3;
    TextView s4;
    TextView s5;
    TextView s6;


    private SoundManager soundManager;

    private CFAlertDialog dep_progress;

    // OnItemClickListener for the listview
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Each list row is a TextView holding only the chord name, so its text is the name
            // used to look up the play code.
            info = ((TextView) view).getText().toString();
            load_fretboard(info);
            currentchord.setText(info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chord_panel);
        //-- Create a instance of global application context in case if it is null
        if(App_World.getGlobalAppContext() == null){
            // SoundManager is later built from this global context, so it is set here if nothing
            // has set it yet.
            App_World.setGlobalAppContext(this.getApplicationContext());
        }


        //-- Get intent and extras
        Intent intent = getIntent();
        // When the extra is present the name-entry dialog below is skipped, since a song name is
        // already known.
        if (intent.hasExtra("songname")) songname = intent.getStringExtra("songname");

        paneltitle = findViewById(R.id.paneltitle);

        if (!intent.hasExtra("songname")) {
//          Custom Dialog box to get the song name from user for the new song
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_create_chord_panel, null);
            // setCancelable(false) keeps the dialog open until a name is given or Home is chosen,
            // so the panel never works with an empty song name.
            final CFAlertDialog cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Let's create a new Song")
                    .setMessage("A song is a collection of chords arranged in the chord panel. We will be basically creating a chord panel.")
                    .setFooterView(dialogView)
                    .setCancelable(false)
                    .create();
            cfAlertDialog.show();

            MaterialButton submit_button = dialogView.findViewById(R.id.submit);
            EditText ed = dialogView.findViewById(R.id.ed_getit);
            submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name made only of spaces counts as empty, because it is trimmed before its
                    // length is checked.
                    if (ed.getText().toString().trim().length() <1){
                        new SweetAlertDialog(Activity_Create_Chord_Panel.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Input Required")
                                .setContentText("Song name can not be empty")
                                .show();
                    }
                    else
                    {
                        cfAlertDialog.dismiss();
                        // The trimmed text is stored, so leading and trailing spaces never reach
                        // the saved song_title.
                        songname = ed.getText().toString().trim();
                        paneltitle.setText("Create Panel ["+songname+"]");
                    }

                }
            });

            MaterialButton cancel_button = dialogView.findViewById(R.id.cancel);
            cancel_button.setText("Home");
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cfAlertDialog.dismiss();
                    // Home leaves without saving; finish() removes this screen so Back from
                    // MainActivity does not return to it.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(Activity_Create_Chord_Panel.this, R.anim.left_to_right, R.anim.left_to_right2).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }
            });




        }


        // Edit mode needs both extras; an editmode extra without a song name falls through to
        // create mode.
        if (intent.hasExtra("editmode") && intent.hasExtra("songname"))
        {
            paneltitle.setText("Edit Panel ["+songname+"]");
            editmode = true;
            // if intent contains edit mode, we are editing a song, so loading song chords into the panel
            selectQuery1 = "SELECT * FROM custom_preset where  song_title = ?";
            database = controller.getWritableDatabase();
            cursor1 = database.rawQuery(selectQuery1, new String[]{songname});


            if (cursor1.moveToFirst()) {
                // loop through all strings
                do {
                    // Column index 2 of custom_preset is read as the comma-separated chord list,
                    // and each token is appended in stored order; for "Am,C,G" loadstring becomes
                    // [Am, C, G].
                    String chords = cursor1.getString(2);
                    int k = chords.split(",").length;

                    for (int i = 0; i < k; i++) {
                        loadstring.add(chords.split(",")[i]);
                    }

                } while (cursor1.moveToNext());
            } else {
                // if somehow strings table is messed up
                Log.d("Database", "ERROR: Not able to load strings for edit song");
            }
            cursor1.close();
            database.close();
        }
        else
        {
            // In create mode from the dialog path songname is still empty here; the submit handler
            // rewrites this title once a name is entered.
            paneltitle.setText("Create Panel ["+songname+"]");
        }

        // Load all the chords from database to listview
        selectQuery1 = "SELECT  * FROM string_playcode union select * from custom_chords";
        // UNION merges built-in and user chord tables and drops rows that are identical in every
        // column.
        database = controller.getWritableDatabase();
        cursor1 = database.rawQuery(selectQuery1, null);

        if (cursor1.moveToFirst()) {
            // loop through all strings
            do
            {
                // Column index 1 holds the chord name shown in the list; the play code is read
                // from column index 2 elsewhere.
                allchords.add(cursor1.getString(1));
                Log.d("Database", "Entering values for all strings");

            }
            while (cursor1.moveToNext());

        } else {
            // if somehow strings table is messed up
            Log.d("Database", "ERROR: Not able to load strings");
        }

        cursor1.close();
        database.close();

        initialfret=findViewById(R.id.initialfret);
        fretboard = findViewById(R.id.chord_display_layout);
        lv1=findViewById(R.id.listView1);
        // Only the click listener is attached here; the adapter that supplies the rows is set
        // after the panel is first drawn.
        lv1.setOnItemClickListener(listItemClickListener);
        tl1 = findViewById(R.id.TableLayout1);
        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);
        s5 = findViewById(R.id.s5);
        s6 = findViewById(R.id.s6);

        currentchord=findViewById(R.id.currentchord);

        add_to_panel=findViewById(R.id.add_to_panel);
        add_to_panel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // More than eleven entries means twelve are already present, so twelve is the
                // largest panel size.
                if (loadstring.size() > 11)
                {
                    new SweetAlertDialog(Activity_Create_Chord_Panel.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Chord Limit")
                            .setContentText("Max 12 chords allowed, Please remove few to proceed!")
                            .show();

                }
                else if (loadstring.contains(info))
                {
                    new SweetAlertDialog(Activity_Create_Chord_Panel.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Already Exists")
                            .setContentText(info +" is already present in the chord panel!")
                            .show();

                }

                else
                {
                    // Adding appends to the end and redraws the whole panel so vb and vbStates
                    // stay aligned with loadstring.
                    loadstring.add(info);
                    load_available_chord_pannel();
                }
            }
        });
        play=findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // Plays whatever chord was last selected in the list, or "Am" if none has been
                // picked.
                play_chord(info);
            }

        });




        cancel=findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // Cancel discards unsaved panel changes and returns to MainActivity with the same
                // slide animation used elsewhere.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(Activity_Create_Chord_Panel.this, R.anim.left_to_right, R.anim.left_to_right2).toBundle();
                startActivity(intent, bndlanimation);
                finish();
            }

        });


        save=findViewById(R.id.button3);
        save.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {

                // An empty panel is rejected before any database work, so a song row is never
                // written with an empty chord list.
                if (loadstring.size() == 0)
                {
                    new SweetAlertDialog(Activity_Create_Chord_Panel.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Empty Panel")
                            .setContentText("You can't save an empty panel. Please add some chords before saving")
                            .show();
                    return;
                }

                try {
                    // Builds the comma-joined list with no trailing comma; for [Am, C, G] the loop
                    // yields "Am,C,G", the same format onCreate splits when editing.
                    String val = "";
                    for (int i = 0; i < loadstring.size(); i++) {
                        if (i == 0) {
                            val = loadstring.get(i);
                        } else {
                            val = val + "," + loadstring.get(i);
                        }

                    }

                    // If editing a song, update the song
                    if (editmode)
                    {
                        // The row is matched by song_title, so the title is the key that ties edit
                        // mode to the saved row.
                        String updateQuery = "update custom_preset set song_chords= ? where song_title = ?";
                        database = controller.getWritableDatabase();
                        database.execSQL(updateQuery, new Object[]{val, songname});
                        database.close();
                    }
                    // otherwise add a new song
                    else
                    {
                        // A new row carries the song title, the joined chord list and a created_by
                        // value of "User".
                        database = controller.getWritableDatabase();
                        //-- Create content values for the data to be inserted
                        ContentValues newSong = new ContentValues();

                        newSong.put("song_title", songname);
                        newSong.put("song_chords", val);
                        newSong.put("created_by", "User");;

                        database.insert("custom_preset", null, newSong);
                        database.close();
                    }


                    // Records the saved song under the simulator_currentload setting so the
                    // simulator can open with this panel.
                    common_functions cm = new common_functions();
                    cm.write_setting(Activity_Create_Chord_Panel.this, "simulator_currentload", songname);



                    // Success alert to load the simulator
                    new SweetAlertDialog(Activity_Create_Chord_Panel.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Saved Successfully")
                            .setContentText("Navigate to Simulator?")
                            .setCancelText("Cancel")
                            .setConfirmText("Yes")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(), Activity_Guitar_Simulator.class);
                                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(Activity_Create_Chord_Panel.this, R.anim.left_to_right, R.anim.left_to_right2).toBundle();
                                    startActivity(intent, bndlanimation);
                                    finish();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // After choosing to stay, editmode becomes true so a later
                                    // save updates the row just inserted instead of adding a
                                    // second row with the same title.
                                    editmode = true;
                                    sDialog.dismiss();
                                }
                            })
                            .show();

                }
                catch (Exception e)
                {

                }


            }

        });




        // In edit mode this draws the loaded chords; otherwise it shows the empty-panel hint.
        load_available_chord_pannel();

        // Each row uses the custom item layout, and its android.R.id.text1 TextView is what the
        // click listener reads the name from.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(this, R.layout.create_chord_listview_item, android.R.id.text1, allchords);
        lv1.setAdapter(aa);

        // Draws the board for the default chord so the preview is not blank before a chord is
        // picked.
        load_fretboard("Am");

        //-- Launch the custom process to initiate instrument for playing
        new Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Setup FCM Service configurations
        common_functions cf = new common_functions();
        // fcm_notify receives this activity as its context.
        cf.fcm_notify(this);

    }




    /**
     * Looks up the twelve-character play code for the chord and plays one note per string,
     * skipping strings marked with x.
     */
    public void play_chord(final String chord)
    {
        // Both chord tables are queried with the same name bound twice, and the first matching row
        // supplies the code from column index 2.
        database = controller.getWritableDatabase();
        String selectQuery2 = "Select * from string_playcode where string_name = ? union select * from custom_chords where string_name = ?";
        Cursor c = database.rawQuery(selectQuery2, new String[]{chord, chord});
        String play_code = "";
        if (c.moveToFirst())
            play_code = c.getString(2);
        else
        {
            Log.d("Chord", "G not found");
            // An unknown chord falls back to a code of twelve zeros, so each of the six pairs
            // reads "00".
            play_code = "000000000000";
        }
        c.close();
        database.close();



                // Characters 10 and 11 belong to the string played through string_e1_id; the pairs
                // are then handled from index 8 down to 0, ending with string_e_id.
                if (!String.valueOf(play_code.charAt(10)).equals("x"))
                {
                    // A pair starting with '0' is a single-digit fret, so only the second
                    // character selects the sound; "03" plays string_e1_id[3].
                    if (String.valueOf(play_code.charAt(10)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_e1_id[Character.getNumericValue(play_code.charAt(11))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_e1_id[Character.getNumericValue(play_code.charAt(10)+play_code.charAt(11))]);
                }
                if (!String.valueOf(play_code.charAt(8)).equals("x"))
                {
                    if (String.valueOf(play_code.charAt(8)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_a_id[Character.getNumericValue(play_code.charAt(9))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_a_id[Character.getNumericValue(play_code.charAt(8)+play_code.charAt(9))]);
                }
                if (!String.valueOf(play_code.charAt(6)).equals("x"))
                {
                    if (String.valueOf(play_code.charAt(6)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_d_id[Character.getNumericValue(play_code.charAt(7))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_d_id[Character.getNumericValue(play_code.charAt(6)+play_code.charAt(7))]);
                }
                if (!String.valueOf(play_code.charAt(4)).equals("x"))
                {
                    if (String.valueOf(play_code.charAt(4)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_g_id[Character.getNumericValue(play_code.charAt(5))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_g_id[Character.getNumericValue(play_code.charAt(4)+play_code.charAt(5))]);
                }
                if (!String.valueOf(play_code.charAt(2)).equals("x"))
                {
                    if (String.valueOf(play_code.charAt(2)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_b_id[Character.getNumericValue(play_code.charAt(3))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_b_id[Character.getNumericValue(play_code.charAt(2)+play_code.charAt(3))]);
                }
                if (!String.valueOf(play_code.charAt(0)).equals("x"))
                {
                    if (String.valueOf(play_code.charAt(0)).equals("0"))
                    {
                        SoundManager.play(SoundManager.string_e_id[Character.getNumericValue(play_code.charAt(1))]);
                    }
                    else
                        SoundManager.play(SoundManager.string_e_id[Character.getNumericValue(play_code.charAt(0)+play_code.charAt(1))]);
                }

            // Marks the instrument as used, the same flag the loading task sets when it finishes.
            loaded = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Always apply the English locale
        super.attachBaseContext(MyContextWrapper.wrap(base, "en"));
    }

    /**
     * Draws the chord's play code as six fret labels and a four-row fretboard grid, with circles
     * on the fretted positions that fall inside the shown range.
     */
    public void load_fretboard(String chor)

    {
        // Uses the same two-table lookup and all-zero fallback as play_chord, so preview and sound
        // agree on the code.
        database = controller.getWritableDatabase();
        String selectQuery2 = "Select * from string_playcode where string_name = ? union select * from custom_chords where string_name = ?";
        Cursor c = database.rawQuery(selectQuery2, new String[]{chor, chor});
        String play_code = "";
        if (c.moveToFirst())
            play_code = c.getString(2);
        else
        {
            Log.d("Chord", "G not found");
            play_code = "000000000000";
        }
        c.close();
        database.close();

        // Each label shows one two-character pair: s1 shows characters 0 and 1, and s6 shows
        // characters 10 and 11.
        s1.setText(String.valueOf(play_code.charAt(0))+play_code.charAt(1));
        s2.setText(String.valueOf(play_code.charAt(2))+play_code.charAt(3));
        s3.setText(String.valueOf(play_code.charAt(4))+play_code.charAt(5));
        s4.setText(String.valueOf(play_code.charAt(6))+play_code.charAt(7));
        s5.setText(String.valueOf(play_code.charAt(8))+play_code.charAt(9));
        s6.setText(String.valueOf(play_code.charAt(10))+play_code.charAt(11));

        // Pairs whose first character is x are left out; among the rest the largest fret number
        // sets the window drawn below.
        int min_fret = 100;
        int max_fret = 0;
        for (int k = 0,l = 0; k <6;k++, l+=2)
        {
            if (play_code.charAt(l) != 'x')
            {
                min_fret = Math.min(Integer.parseInt(String.valueOf(play_code.charAt(l))+play_code.charAt(l+1)), min_fret);
                max_fret = Math.max(Integer.parseInt(String.valueOf(play_code.charAt(l))+play_code.charAt(l+1)),max_fret);
            }
        }





        // Clearing first means each call replaces the previous chord's rows instead of stacking
        // new ones under them.
        fretboard.removeAllViews();

        fretboard.setBackgroundResource(R.drawable.rosewood);
        fretboard.setOrientation(LinearLayout.VERTICAL);

        // The window shows four frets ending at the highest fretted note; a max of 7 gives
        // from_fret 3, labelled "Fret 4", and shows frets 4 through 7. A max below 5 keeps the
        // window at frets 1 to 4.
        int from_fret = max_fret-4;
        if (max_fret < 5)
            from_fret = 0;
        initialfret.setText("Fret "+(from_fret+1));

        initialfret.setTextSize(22);
        // x is the fret row, col the string column (5 down to 0) within the row
        int x=from_fret;
        int k=0;
        int col=0;
        // 24 cells make four rows of six string columns, one row per fret in the window.
        while(k<24)
        {
            // A new row starts every sixth cell; the first row keeps x at from_fret and each later
            // row moves x up one fret.
            if(k%6==0)
            {
                fretrow=new LinearLayout(getApplicationContext());
                fretrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0,1f));

                fretboard.addView(fretrow);
                if(k!=0)
                    x++;
                // Columns run from 5 down to 0, so each row is drawn left to right starting with
                // the e1 column and ending with the e column.
                col=5;
            }

            TextView fret=new TextView(getApplicationContext());
            fret.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT,1f));
            fret.setPadding(0, 0,0,0);
            fret.setGravity(Gravity.CENTER);

            // Each cell id encodes fret row and string as x*6+col, and the lists below pick the
            // string drawable by that id modulo 6.
            fret.setId((x*6)+col);
            // A twelve-character code takes this branch and gets position markers; a code of 24 or
            // more characters gets only plain string backgrounds.
            if (play_code.length() < 24)
            {
                // Ids that are multiples of 6 from 0 to 72 are the e column; a cell whose id is
                // above 77 matches no list and keeps no background.
                if (Arrays.asList(new Integer[] { 0, 6, 12, 18, 24, 30, 36, 42, 48, 54, 60, 66, 72}).contains((x*6)+col))
                {

                    int pos = ((x*6)+col);
                    // A circle is drawn where the cell id equals (fret-1)*6 plus the column, so
                    // fret 3 marks id 12 in row x=2. Fret 0 gives a negative target and x becomes
                    // 9, giving 99 and a target far above 77, so open and muted strings never get
                    // a circle.
                    if (pos == (Integer.parseInt(String.valueOf(play_code.charAt(0)).replace("x","9")+String.valueOf(play_code.charAt(1)).replace("x","9"))-1)*6)
                      fret.setBackgroundResource(R.drawable.fb_e_circle);
                    else
                        fret.setBackgroundResource(R.drawable.e_fretboard);
                }

                else if (Arrays.asList(new Integer[] { 1, 7, 13, 19, 25, 31, 37, 43, 49, 55, 61, 67, 73}).contains((x*6)+col))
                {

                    int pos = ((x*6)+col);
                    // Same rule for column 1, which uses characters 2 and 3 and the b drawables;
                    // fret 2 here marks id 7.
                    if (pos == ((Integer.parseInt(String.valueOf(play_code.charAt(2)).replace("x","9")+String.valueOf(play_code.charAt(3)).replace("x","9"))-1)*6)+1)
                        fret.setBackgroundResource(R.drawable.fb_b_circle);
                    else
                        fret.setBackgroundResource(R.drawable.b_fretboard);
                }
                else if(Arrays.asList(new Integer[] { 2, 8, 14, 20, 26, 32, 38, 44, 50, 56, 62, 68, 74}).contains((x*6)+col))
                {

                    int pos = ((x*6)+col);
                    if (pos == ((Integer.parseInt(String.valueOf(play_code.charAt(4)).replace("x","9")+String.valueOf(play_code.charAt(5)).replace("x","9"))-1)*6)+2)
                        fret.setBackgroundResource(R.drawable.fb_g_circle);
                    else
                        fret.setBackgroundResource(R.drawable.g_fretboard);

                }
                else if(Arrays.asList(new Integer[] { 3, 9, 15, 21, 27, 33, 39, 45, 51, 57, 63, 69, 75}).contains((x*6)+col))
                {

                    int pos = ((x*6)+col);
                    if (pos == ((Integer.parseInt(String.valueOf(play_code.charAt(6)).replace("x","9")+String.valueOf(play_code.charAt(7)).replace("x","9"))-1)*6)+3)
                        fret.setBackgroundResource(R.drawable.fb_d_circle);
                    else
                        fret.setBackgroundResource(R.drawable.d_fretboard);

                }
                else if(Arrays.asList(new Integer[] { 4, 10, 16, 22, 28, 34, 40, 46, 52, 58, 64, 70, 76}).contains((x*6)+col))
                {
                    int pos = ((x*6)+col);
                    if (pos == ((Integer.parseInt(String.valueOf(play_code.charAt(8)).replace("x","9")+String.valueOf(play_code.charAt(9)).replace("x","9"))-1)*6)+4)
                        fret.setBackgroundResource(R.drawable.fb_a_circle);
                    else
                        fret.setBackgroundResource(R.drawable.a_fretboard);

                }
                else if(Arrays.asList(new Integer[] { 5, 11, 17, 23, 29, 35, 41, 47, 53, 59, 65, 71, 77}).contains((x*6)+col))
                {
                    int pos = ((x*6)+col);
                    // Column 5 uses characters 10 and 11; fret 1 marks id 5, the first cell drawn
                    // in the top row when the window starts at fret 1.
                    if (pos == ((Integer.parseInt(String.valueOf(play_code.charAt(10)).replace("x","9")+String.valueOf(play_code.charAt(11)).replace("x","9"))-1)*6)+5)
                        fret.setBackgroundResource(R.drawable.fb_e1_circle);
                    else
                        fret.setBackgroundResource(R.drawable.e1_fretboard);
                }
            }
            else
            {
                // Without markers, only the column of each cell chooses its drawable.
                if (Arrays.asList(new Integer[] { 0, 6, 12, 18, 24, 30, 36, 42, 48, 54, 60, 66, 72}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.e_fretboard);

                else if (Arrays.asList(new Integer[] { 1, 7, 13, 19, 25, 31, 37, 43, 49, 55, 61, 67, 73}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.b_fretboard);

                else if(Arrays.asList(new Integer[] { 2, 8, 14, 20, 26, 32, 38, 44, 50, 56, 62, 68, 74}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.g_fretboard);

                else if(Arrays.asList(new Integer[] { 3, 9, 15, 21, 27, 33, 39, 45, 51, 57, 63, 69, 75}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.d_fretboard);

                else if(Arrays.asList(new Integer[] { 4, 10, 16, 22, 28, 34, 40, 46, 52, 58, 64, 70, 76}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.a_fretboard);

                else if(Arrays.asList(new Integer[] { 5, 11, 17, 23, 29, 35, 41, 47, 53, 59, 65, 71, 77}).contains((x*6)+col))
                    fret.setBackgroundResource(R.drawable.e1_fretboard);
            }
            // col is decremented after the id is set, so the next cell in the row gets the next
            // lower string column.
            k++;
            col--;
            fretrow.addView(fret);
        }

    }


    /**
     * Rebuilds the chord panel from loadstring as rows of five square, shaking cells, or as a
     * single hint line when the list is empty.
     */
    public void load_available_chord_pannel()
    {
        Animation vibrate = AnimationUtils.loadAnimation(this, R.anim.delete_shake);


        // Every cell is recreated, which keeps each view id equal to its current index after
        // removals.
        tl1.removeAllViews();


        vb = new ArrayList<android.view.View>();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenwidth = displayMetrics.widthPixels-4;


        // The minimum height equals two cell heights, since each cell is one fifth of the width; a
        // panel of up to ten chords fits in that height.
        tl1.setMinimumHeight((int) ((screenwidth*2)/5));

        TextView empty_panel = null;
        // With no chords vb stays empty, so vbStates becomes a zero-length array and touches find
        // no cell.
        if (loadstring.size() == 0)
        {
            empty_panel = new TextView(this);
            empty_panel.setText("Please add some chords to the panel");
            empty_panel.setGravity(Gravity.CENTER);
            empty_panel.setTextColor(Color.WHITE);
            tl1.addView(empty_panel);
        }
        else
        {
            for (int i = 0; i < loadstring.size(); i++)
            {
                // A new TableRow starts at indexes 0, 5 and 10, so twelve chords fill rows of 5, 5
                // and 2.
                if (i%5 == 0)
                {
                    tr=new TableRow(this);
                    tl1.addView(tr);

                }

                TextView tv = new TextView(this);

                tv.setText(loadstring.get(i));

                // Only the last five chords get no layout weight; with seven chords, indexes 0 and
                // 1 are weighted and indexes 2 to 6 are not.
                if ((loadstring.size() - i) <6)
                {
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                }
                else
                {
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
                }

                // Width and height are both one fifth of the screen width less four pixels, so
                // cells are square and five fit across a row.
                tv.setWidth((int)screenwidth/5);
                tv.setHeight((int)(screenwidth/5));
                tv.setPadding(10, 2, 10, 0);
                tv.setBackgroundResource(R.drawable.panel_button_delete);
                tv.setGravity(Gravity.CENTER);
                tv.startAnimation(vibrate);
                // The id is the index into loadstring that toggleButton removes when deletion is
                // confirmed.
                tv.setId(i);
                vb.add(tv);
                tr.addView(tv);
            }

        }




        // vbStates is sized to the new vb with all entries false, so a cell held during a rebuild
        // counts as newly pressed on the next touch event.
        vbStates = new boolean[vb.size()];

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to MainActivity with the slide animation and finishes this screen without
        // saving.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent(getApplicationContext(), MainActivity.class),
                    ActivityOptions
                            .makeCustomAnimation(Activity_Create_Chord_Panel.this, R.anim.left_to_right, R.anim.left_to_right2)
                            .toBundle());
            Activity_Create_Chord_Panel.this.finish();
            return  true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            // The menu key is consumed so it does nothing here.
            return true;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

            // Sized from loadstring, which matches vb because the panel is rebuilt after every
            // change to the list.
            boolean[] temp = new boolean[loadstring.size()];
            final int action = event.getAction();
            // On ACTION_UP this is false, so any cell still under the finger is set back to not
            // pressed.
            final boolean somethingPressed =
                    ((action & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) ||
                    (action == MotionEvent.ACTION_DOWN) ||
                    (action == MotionEvent.ACTION_MOVE);

            // Only single-pointer down, move and up are handled; other actions leave the pressed
            // states unchanged.
            if (action == MotionEvent.ACTION_MOVE ||
                    action == MotionEvent.ACTION_DOWN ||
                    action == MotionEvent.ACTION_UP) {

                // Each pointer's window coordinates are tested against each cell's screen
                // rectangle; the first cell that contains the point takes that pointer, and the
                // loop moves to the next pointer.
                for (int eventIdx = 0; eventIdx < event.getPointerCount(); eventIdx++) {
                    final int x = (int) event.getX(eventIdx);
                    final int y = (int) event.getY(eventIdx);

                    for (int displayIdx = 0; displayIdx < vb.size(); displayIdx++) {
                        android.view.View v = vb.get(displayIdx);
                        final int[] viewPosition = new int[2];
                        v.getLocationOnScreen(viewPosition);
                        if (new Rect(
                                        viewPosition[0],
                                        viewPosition[1],
                                        viewPosition[0] + v.getWidth(),
                                        viewPosition[1] + v.getHeight())
                                .contains(x, y)) {
                            temp[displayIdx] = somethingPressed;
                            break;
                        }
                    }
                }

                // Only cells whose state changed are toggled, so a press opens the delete dialog
                // once and a release just clears the pressed look.
                for (int displayIdx = 0; displayIdx < vb.size(); displayIdx++) {
                    if (vbStates[displayIdx] != temp[displayIdx]) {
                        vbStates[displayIdx] = temp[displayIdx];
                        toggleButton(vb.get(displayIdx), temp[displayIdx]);
                    }
                }
            }
        // Returning true keeps the following move and up events coming to this activity.
        return true;
            

    }


    /**
     * Shows a pressed cell and asks for confirmation before removing its chord from the panel; on
     * release it only clears the pressed look.
     */
    private void toggleButton(android.view.View button, boolean isOn) {

        // The id is read before the dialog opens so the confirm handler removes the index of the
        // cell that was pressed.
        final int id = button.getId();

        if(isOn)
        {
            button.setPressed(true);
            new AlertDialog.Builder(this)
                    .setTitle("Delete entry")
                    .setMessage("Are you sure you want to delete this entry?")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                // Removal is by index, so the chord at that panel position is
                                // deleted even if the same name appeared elsewhere.
                                loadstring.remove(id);
                            }
                            catch (Exception e)
                            {
                            }
                            // Redrawing renumbers the remaining cells so their ids match their new
                            // indexes.
                            load_available_chord_pannel();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
        else
            button.setPressed(false);


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The action bar is hidden after creation; the title bar was already removed before the
        // content was set.
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    //-- Custom process to initiate instrument for playing
    private class Check_Instrument_Status extends AsyncTask<String, String, String>
    {
        /**
         * Label inside the progress dialog; it is looked up only when loading is still running,
         * which is also the only case in which progress is published.
         */
        TextView pr;
        /**
         * Snapshot of SoundManager.loadstatus_counter, refreshed on each poll and compared with
         * total_sounds.
         */
        int sm_loadstatus_counter = 0;
        @Override
        protected void onProgressUpdate(String... text) {
            pr.setText(text[0]);
        }


        /**
         * Runs on the UI thread before the background poll: it builds the progress dialog and
         * reuses the global SoundManager, creating and registering one only if none exists.
         */
        protected void onPreExecute()
        {

            super.onPreExecute();

            // Stored in the activity field so the dialog's header and its loading label come from
            // the same inflated view.
            d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            // Initialize cfAlertDialog dialog progress to display messages
            dep_progress = new CFAlertDialog.Builder(Activity_Create_Chord_Panel.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setHeaderView(d_customDialogView)
                    .setCancelable(false)
                    .create();


            //-- Get global instance of sound manager. If it is present, reuse it
            loaded=false;
            soundManager = App_World.getSoundManager();

            //-- If it is null, load SM and set instance as global
            if(soundManager == null){
                Log.d("soundmanager","its null");
                // Registering the new instance globally lets later screens reuse it instead of
                // loading the sounds again.
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }
            sm_loadstatus_counter = SoundManager.loadstatus_counter;
            // If every sound is already loaded, the dialog is never shown and doInBackground ends
            // at once.
            if (sm_loadstatus_counter != SoundManager.total_sounds)
            {
                dep_progress.show();
                pr = d_customDialogView.findViewById(R.id.loading_msg);
            }
            Log.d("soundmanager","not null");
            Log.d("soundmanager","counter"+SoundManager.loadstatus_counter);
        }


        /**
         * Polls the shared load counter every 200 ms on a worker thread until it equals
         * total_sounds.
         */
        protected String doInBackground(String... args) {

            while (sm_loadstatus_counter != SoundManager.total_sounds)
            {
                sm_loadstatus_counter = SoundManager.loadstatus_counter;
                // The percentage uses integer division; 30 of 120 sounds loaded shows "Loading
                // Instrument: 25%".
                publishProgress("Loading Instrument: " +((sm_loadstatus_counter*100)/SoundManager.total_sounds) + "%");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        public void onPostExecute(String args)
        {

            // The dialog was created in onPreExecute but shown only while loading, so it is
            // dismissed only if it is showing.
            if (dep_progress.isShowing()) {
                dep_progress.dismiss();
            }
            soundManager = App_World.getSoundManager();
            // Loading is finished, so chords played from now on have their sounds ready.
            loaded=true;
        }
    }



}
