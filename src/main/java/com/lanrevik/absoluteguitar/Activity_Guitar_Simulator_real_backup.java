package com.lanrevik.absoluteguitar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

public class Activity_Guitar_Simulator_real_backup extends AppCompatActivity {
    private static final String AUTHORITY = "com.lanrevik.absoluteguitar.depp";
    public static final Semaphore semaphore = new Semaphore(0);
    /**
     * Path of the latest downloaded recording; getrecording assigns it just before sending its
     * request, and the response body is written there.
     */
    private static String mFileName = null;
    private static final Uri PROVIDER = Uri.parse("content://com.lanrevik.absoluteguitar.depp");

    TextView demo;
    TableLayout tl1;
    LinearLayout fretboard;
    TextView pointer,add_remove;
    TextView preset;
    TextView record;
    TextView paneltitle;

    float actVolume, maxVolume, volume;
    AudioManager audioManager;
    SoundPool soundPool;
    SoundPool soundPoolfret;
    TextView tx7;
    View vi;
    View customDialogView;
    TableRow tr;
    TableLayout panellayout;
    FloatingActionButton Fab_Demo;
    FloatingActionButton Fab_Load_Panel;
    FloatingActionButton Fab_Create_Panel;
    LinearLayout fretrow;
    FloatingActionsMenu fab_simulator_menu;
    ProgressDialog searching_dialog; //This will be used on many function to show progressbar
    SQLiteDatabase database;
    private InterstitialAd mInterstitial;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Index into demo_sequence of the next target; demoplay_button_id is the view id the user must
     * tap next, starting at 5000, the first chord panel button.
     */
    int demoplay = 0;
    int demoplay_button_id = 5000;
    /**
     * Read from the launching intent and set by the demo and load-panel dialogs; it must be true
     * before silent_load_song runs, because that is where demo_sequence is fetched, and
     * onLoadComplete then calls startdemo.
     */
    Boolean demoenabled =false;

    boolean mIsPremium = false;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * One "millis:resourceEntryName" entry per played note while recording; getrecording splits
     * each entry on the colon to get the timing and the sample file name.
     */
    ArrayList<String> recordscript = new ArrayList<String>();
    /**
     * Chord labels of the current song in panel order; index i matches panel button id 5000 + i
     * and the six string_array slots from i * 6.
     */
    ArrayList<String> loadstring = new ArrayList<String>();
    /**
     * Touchable views in hit-test order: the six sound-hole strings or the 24 fret cells first,
     * then the chord panel buttons that loadpanel appends.
     */
    private ArrayList<View> buttons = null;
    /**
     * Parallel to buttons; holds the last pressed state of each view so onTouchEvent reacts only
     * to changes. It is rebuilt whenever buttons is rebuilt.
     */
    private boolean[] buttonStates = null;
    private CFAlertDialog alertDialog;
    boolean loaded = false;
    public AsyncTask<String, String, String> loadTask;
    /**
     * string_array holds six raw ids per panel chord and fret_array 24 per fret combination;
     * sound_id_array and sound_id_arrayfret hold the matching SoundPool ids at the same indexes.
     */
    int[] string_array, fret_array, sound_id_array, sound_id_arrayfret;

    //sound resources for fret 0 to 12 of each string
    int[] string_e = {R.raw.e00, R.raw.e01, R.raw.e02, R.raw.e03, R.raw.e04, R.raw.e05, R.raw.e06, R.raw.e07,
            R.raw.e08, R.raw.e09, R.raw.e010, R.raw.e011, R.raw.e012};
    int[] string_b = {R.raw.b0, R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4, R.raw.b5, R.raw.b6, R.raw.b7, R.raw.b8,
            R.raw.b9, R.raw.b10, R.raw.b11, R.raw.b12};
    int[] string_g = {R.raw.g0, R.raw.g1, R.raw.g2, R.raw.g3, R.raw.g4, R.raw.g5, R.raw.g6, R.raw.g7, R.raw.g8,
            R.raw.g9, R.raw.g10, R.raw.g11, R.raw.g12};
    int[] string_d = {R.raw.d0, R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5, R.raw.d6, R.raw.d7, R.raw.d8,
            R.raw.d9, R.raw.d10, R.raw.d11, R.raw.d12};
    int[] string_a = {R.raw.a0, R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7, R.raw.a8,
            R.raw.a9, R.raw.a10, R.raw.a11, R.raw.a12};
    int[] string_e1 = {R.raw.e10, R.raw.e11, R.raw.e12, R.raw.e13, R.raw.e14, R.raw.e15, R.raw.e16, R.raw.e17,
            R.raw.e18, R.raw.e19, R.raw.e110, R.raw.e111, R.raw.e112};
    /**
     * The outer index is the string position 0 to 5 used by play codes and by fret cell ids modulo
     * 6; the inner index is the fret number 0 to 12.
     */
    int[][] string_guitar = {string_e, string_b, string_g, string_d, string_a, string_e1};
    /**
     * Chord or fret-combination name to play code, filled once by load_playcodes_onetime and read
     * by load_sounds, createsoundhole and toggleButtonSound.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * First string_array slot of the selected panel chord, set to (panel id - 5000) * 6; the
     * sound-hole strings play slots soundOffset to soundOffset + 5.
     */
    int soundOffset = 0;
    DBController controller = new DBController(this);
    /**
     * True while the 24-cell fretboard is shown instead of the six strings; it decides whether a
     * panel tap needs to rebuild the playing area.
     */
    boolean fretboardactive = false;
    boolean[] newButtonStates = null;
    /**
     * Label of the fret combination currently shown on the fretboard, used to find its 24-slot
     * block in fret_array.
     */
    String activefret = "";
    private String outputFile = null;
    private MediaRecorder mRecorder = null;
    LinkedHashMap<Long, Integer> songdata = new LinkedHashMap<Long, Integer>();
    /**
     * Counts SoundPool load completions for the current song; LoadInstrument resets it before
     * loading starts.
     */
    int loadstatus_counter = 0;
    /**
     * Panel button ids the demo asks the user to tap in order after the first panel button; null
     * unless demo mode was on when the song was loaded.
     */
    int[] demo_sequence = null;
    String selected_song = "";

    /**
     * Formats the current time and replaces colons and the space with underscores so the result
     * can be a file name, for example a time part 14:05:09 becomes 14_05_09. Returns null if
     * formatting throws.
     */
    public static String getCurrentTimeStamp() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp = dateFormat.format(new Date()).replace(":", "_").replace(" ", "_");
            return currentTimeStamp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the folder relative to the app's internal files directory; returns true when it
     * already exists or mkdirs succeeds and false only when mkdirs fails.
     */
    public static boolean createDirIfNotExists(String path, Context context) {
        boolean ret = true;
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("createdir", "Problem creating store folder");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Each label is a string letter (e, b, g, d, a, z for positions 0 to 5) and a row digit 1 to
     * 4, mapped to (row - 1) * 6 + position, for example "g3," becomes "14,", the same numbering
     * as the fretboard cell ids. Only labels followed by a comma are matched, so a final label
     * with no trailing comma is left unchanged.
     */
    public String convert_tab_play(String tab) {
        //replaces string/fret labels such as e1, b1, ... z4, with their numeric position 0 to 23
        tab = tab.replace("e1,", "0,");
        tab = tab.replace("b1,", "1,");
        tab = tab.replace("g1,", "2,");
        tab = tab.replace("d1,", "3,");
        tab = tab.replace("a1,", "4,");
        tab = tab.replace("z1,", "5,");

        tab = tab.replace("e2,", "6,");
        tab = tab.replace("b2,", "7,");
        tab = tab.replace("g2,", "8,");
        tab = tab.replace("d2,", "9,");
        tab = tab.replace("a2,", "10,");
        tab = tab.replace("z2,", "11,");

        tab = tab.replace("e3,", "12,");
        tab = tab.replace("b3,", "13,");
        tab = tab.replace("g3,", "14,");
        tab = tab.replace("d3,", "15,");
        tab = tab.replace("a3,", "16,");
        tab = tab.replace("z3,", "17,");

        tab = tab.replace("e4,", "18,");
        tab = tab.replace("b4,", "19,");
        tab = tab.replace("g4,", "20,");
        tab = tab.replace("d4,", "21,");
        tab = tab.replace("a4,", "22,");
        tab = tab.replace("z4,", "23,");

        return tab;
    }

    /**
     * Fills string_array and fret_array with raw resource ids for every label in l; the arrays
     * must already be sized by silent_load_song. counter_j counts fret rows written so far, so the
     * n-th fret combination fills fret_array slots n * 24 to n * 24 + 23.
     */
    public void load_sounds(ArrayList<String> l) {
        int counter_j = 0;
        //load string combination
        for (int k = 0; k < l.size(); k++) {
            if (l.get(k).contains("Fret")) {
                //this is fret combination, each one holds 4 frets of 6 strings
                int row = 0;
                for (int j = counter_j; j < counter_j + 4; j++) {
                    for (int i = 0; i < 6; i++) {
                        // A fret play code holds four rows of six two-character fields; the field
                        // for row r and string i starts at (r * 6 + i) * 2, and an "x" there marks
                        // a muted string.
                        if (String.valueOf(map.get(l.get(k)).charAt((row * 6 + i) * 2)).equals("x")) {
                            fret_array[j * 6 + i] = R.raw.empty;//silent sound
                        } else {
                            // The two characters are read as a fret number, for example "03" on
                            // string 1 picks string_b[3], stored at fret_array[j * 6 + 1].
                            fret_array[j * 6 + i] = string_guitar[i][Integer.parseInt(String.valueOf(map.get(l.get(k)).charAt((row * 6 + i) * 2)) + String.valueOf(map.get(l.get(k)).charAt((row * 6 + i) * 2 + 1)))];
                        }
                    }
                    ++row;
                }
                // Advances by four rows, so the next fret combination starts 24 slots later.
                counter_j += 4;
                // A fret combination has no sound-hole sound, so its six string slots get the
                // silent sample, which keeps every panel index lined up at k * 6.
                for (int i = 0; i < 6; i++) {
                    string_array[k * 6 + i] = R.raw.empty;//silent sound
                }
            } else {
                //this is string combination
                for (int i = 0; i < 6; i++) {
                    // A chord play code holds six two-character fields, one per string in
                    // string_guitar order; field i starts at i * 2, and "x" there means muted.
                    if (String.valueOf(map.get(l.get(k)).charAt(i * 2)).equals("x")) {
                        string_array[k * 6 + i] = R.raw.empty;//silent sound
                    } else {
                        string_array[k * 6 + i] = string_guitar[i][Integer.parseInt(String.valueOf(map.get(l.get(k)).charAt(i * 2)) + String.valueOf(map.get(l.get(k)).charAt(i * 2 + 1)))];
                    }
                }

            }
        }
    }

    /**
     * Lays the chord labels out as square text buttons, five per table row, each one fifth of the
     * screen width, and appends them to buttons after the string or fret views.
     */
    public void loadpanel() {
        float screenwidth = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < loadstring.size(); i++) {
            if (i % 5 == 0) {
                tr = new TableRow(this);
                panellayout.addView(tr);
            }
            TextView tx7 = new TextView(this);
            tx7.setText(loadstring.get(i));
            // Holds for any index at or past size - 5, so with 12 chords indexes 7 to 11 are added
            // without layout weight while the rest share row width by weight 1.
            if (loadstring.size() - i < 6) {
                //this is to control size for last row
                tx7.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                tx7.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            int buttonsize = (int) screenwidth / 5;//five buttons in a row
            tx7.setWidth(buttonsize);
            tx7.setHeight(buttonsize);
            tx7.setPadding(10, 2, 10, 0);
            tx7.setBackgroundResource(R.drawable.panel_button);
            tx7.setGravity(Gravity.CENTER);
            // The id encodes the loadstring index; toggleButtonSound subtracts 5000 to get back to
            // the chord and its sample slots.
            tx7.setId(i + 5000);
            tx7.setTypeface(Typeface.DEFAULT_BOLD);
            buttons.add(tx7);
            tr.addView(tx7);
        }
    }

    /**
     * Replaces the playing area with six equal-width string views, then rebuilds the chord panel
     * and the state arrays. buttons index 0 to 5 hold e1, a, d, g, b, e, so view index k plays
     * string slot 5 - k.
     */
    public void createsoundhole() {
        //clear if any old stuff on buttons and create new buttons on it
        buttons = new ArrayList<View>();
        panellayout.removeAllViews();//remove anything already present in layout
        fretboard.removeAllViews();
        fretboard.setBackgroundResource(0);
        fretboard.setOrientation(LinearLayout.HORIZONTAL);
        TextView tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.e1);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id111111);
        buttons.add(tx7);
        fretboard.addView(tx7);
        tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.a);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id222222);
        buttons.add(tx7);
        fretboard.addView(tx7);
        tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.d);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id333333);
        buttons.add(tx7);
        fretboard.addView(tx7);
        tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.g);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id444444);
        buttons.add(tx7);
        fretboard.addView(tx7);
        tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.b);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id555555);
        buttons.add(tx7);
        fretboard.addView(tx7);
        tx7 = new TextView(getApplicationContext());
        tx7.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tx7.setBackgroundResource(R.drawable.e);
        tx7.setGravity(Gravity.CENTER);
        tx7.setId(R.id.id666666);
        buttons.add(tx7);
        fretboard.addView(tx7);

        // Must come after the six strings so panel buttons follow them in buttons and the state
        // arrays, sized next, cover both.
        loadpanel();

        //clear everything on buttons now
        buttonStates = new boolean[buttons.size()];
        newButtonStates = new boolean[buttons.size()];

        // Needs at least one label in loadstring. String view k reads the "x" mark at character (5
        // - k) * 2 of the play code, so view 0 (e1) checks character 10 and view 5 (e) checks
        // character 0.
        if (!loadstring.get(0).contains("Fret")) {
            //mark the muted strings of the first chord
            String tmp = map.get(loadstring.get(0));
            if (String.valueOf(tmp.charAt(10)).equals("x")) {
                buttons.get(0).setBackgroundResource(R.drawable.e1c);
            } else {
                buttons.get(0).setBackgroundResource(R.drawable.e1);
            }

            if (String.valueOf(tmp.charAt(8)).equals("x")) {
                buttons.get(1).setBackgroundResource(R.drawable.ac);
            } else {
                buttons.get(1).setBackgroundResource(R.drawable.a);
            }

            if (String.valueOf(tmp.charAt(6)).equals("x")) {
                buttons.get(2).setBackgroundResource(R.drawable.dc);
            } else {
                buttons.get(2).setBackgroundResource(R.drawable.d);
            }

            if (String.valueOf(tmp.charAt(4)).equals("x")) {
                buttons.get(3).setBackgroundResource(R.drawable.gc);
            } else {
                buttons.get(3).setBackgroundResource(R.drawable.g);
            }

            if (String.valueOf(tmp.charAt(2)).equals("x")) {
                buttons.get(4).setBackgroundResource(R.drawable.bc);
            } else {
                buttons.get(4).setBackgroundResource(R.drawable.b);
            }

            if (String.valueOf(tmp.charAt(0)).equals("x")) {
                buttons.get(5).setBackgroundResource(R.drawable.ec);
            } else {
                buttons.get(5).setBackgroundResource(R.drawable.e);
            }
        }
    }

    /**
     * Replaces the playing area with a rosewood board of four rows of six cells, then rebuilds the
     * chord panel and state arrays; the cells' ids 0 to 23 index into the active fret
     * combination's 24 slots.
     */
    public void createfretboard(String c) {
        //clear if any old stuff on buttons and create new buttons on it
        buttons = new ArrayList<View>();
        panellayout.removeAllViews();//remove anything already present in layout
        fretboard.removeAllViews();
        fretboard.setBackgroundResource(R.drawable.rosewood);
        fretboard.setOrientation(LinearLayout.VERTICAL);
        int b = 5;//b is the string e,b,g,d,a,e1, counted from the last because views are added from left to right
        int r = 0;//row
        for (int i = 0; i < 24; i++) {
            if (i % 6 == 0) {
                fretrow = new LinearLayout(getApplicationContext());
                fretrow.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));//newly created
                fretboard.addView(fretrow);
                // A new row starts every six cells; the row counter stays 0 for the first row and
                // b resets so each row is again numbered from position 5 down to 0.
                if (i != 0) ++r;
                b = 5;
            }
            TextView tx7 = new TextView(getApplicationContext());
            tx7.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tx7.setPadding(0, 0, 0, 0);
            tx7.setGravity(Gravity.CENTER);
            // Cells are added left to right with b counting down, so row 1's leftmost cell gets id
            // 6 + 5 = 11 and its rightmost gets 6; id modulo 6 is the string position.
            tx7.setId((r * 6) + b);

            // The background image is picked by string position, the same as id modulo 6.
            if (Arrays.asList(0, 6, 12, 18).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.e_fretboard);
            } else if (Arrays.asList(1, 7, 13, 19).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.b_fretboard);
            } else if (Arrays.asList(2, 8, 14, 20).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.g_fretboard);
            } else if (Arrays.asList(3, 9, 15, 21).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.d_fretboard);
            } else if (Arrays.asList(4, 10, 16, 22).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.a_fretboard);
            } else if (Arrays.asList(5, 11, 17, 23).contains(tx7.getId())) {
                tx7.setBackgroundResource(R.drawable.e1_fretboard);
            }
            buttons.add(tx7);
            fretrow.addView(tx7);
            --b;
        }
        loadpanel();
        //clear everything on buttons now
        buttonStates = new boolean[buttons.size()];
        newButtonStates = new boolean[buttons.size()];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar_simulator);
        Intent i = getIntent();

        // Without the extra, demo mode stays off.
        if(i.hasExtra("demoenabled"))
        {
            demoenabled=i.getBooleanExtra("demoenabled", false);
        }
        // The interstitial is requested right away; when the user closes it the next one is
        // requested and the screen returns to MainActivity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        load_Interstitial_Ad();
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                load_Interstitial_Ad();
                Intent i = new Intent(Activity_Guitar_Simulator_real_backup.this, MainActivity.class);
                finish();
                startActivity(i);
            }
        });

        // The premium flag later decides whether the back key shows the interstitial.
        common_functions itemcf=new common_functions();
        mIsPremium=itemcf.premium(this);
        // Creates the AbsoluteGuitar folder where getrecording later saves downloaded recordings.
        createDirIfNotExists("AbsoluteGuitar", getApplicationContext());
        // Fills map before any song is loaded, since load_sounds and the panel code look every
        // label up in it.
        load_playcodes_onetime();

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        float screenWidth = displaymetrics.widthPixels;//requiredWidth
        int screenheight = displaymetrics.heightPixels;


        // Lists every song from custom_preset and preset; choosing one remembers it as the current
        // song, turns demo mode off and loads it.
        Fab_Load_Panel = findViewById(R.id.fab_load_panel);
        Fab_Load_Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogView = getLayoutInflater().inflate(R.layout.dialog_select_chord_panel, null);
                final ArrayList<User> user = new ArrayList<User>();
                final ListView presetlist = customDialogView.findViewById(R.id.preset);
                final TextView cancel = customDialogView.findViewById(R.id.cancel);
                alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator_real_backup.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setHeaderView(customDialogView)
                        .setCancelable(false)
                        .create();
                alertDialog.show();
                DBController controller = new DBController(Activity_Guitar_Simulator_real_backup.this);
                database = controller.getWritableDatabase();
                String query = "SELECT  * FROM custom_preset union SELECT * FROM preset";
                Cursor cursor = database.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    do {
                        // Columns 1, 2 and 3 of each preset row become a User list entry; the
                        // entry's name is later passed to silent_load_song as the song title.
                        User u = new User(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                        user.add(u);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                database.close();

                UserCustomAdapter objAdapter = new UserCustomAdapter(customDialogView.getContext(), R.layout.listview_row, user);

                presetlist.setItemsCanFocus(false);
                presetlist.setAdapter(objAdapter);

                presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        new common_functions().write_setting(Activity_Guitar_Simulator_real_backup.this, "simulator_currentload", user.get(position).getName());
                        alertDialog.dismiss();
                        demoenabled = false;
                        pointer.setVisibility(View.INVISIBLE);
                        // demoenabled is already false here, so silent_load_song fetches no demo
                        // sequence and onLoadComplete starts no demo.
                        silent_load_song(user.get(position).getName());
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        fab_simulator_menu.collapseImmediately();
                    }
                });
            }
        });

        // Asks for a song name and opens Activity_Create_Chord_Panel with it; this activity
        // finishes after starting the new one.
        Fab_Create_Panel=findViewById(R.id.fab_create_panel);
        Fab_Create_Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_simulator_menu.collapseImmediately();
                customDialogView = getLayoutInflater().inflate(R.layout.dialog_create_chord_panel, null);
                alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator_real_backup.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Let's create a new Song")
                        .setMessage("A song is a collection of chords arranged in the chord panel. We will be basically creating a chord panel.")
                        .setFooterView(customDialogView)
                        .setCancelable(false)
                        .create();
                alertDialog.show();

                Button send = customDialogView.findViewById(R.id.submit);
                final EditText song_name = customDialogView.findViewById(R.id.ed_getit);
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A name that is empty after trimming only shows a warning and keeps the
                        // dialog open.
                        if (song_name.getText().toString().trim().length() < 1) {
                            new SweetAlertDialog(Activity_Guitar_Simulator_real_backup.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Input Required")
                                    .setContentText("Song name can not be empty")
                                    .show();

                        } else {
                            alertDialog.dismiss();
                            Intent i = new Intent(getApplicationContext(), Activity_Create_Chord_Panel.class);
                            i.putExtra("songname", song_name.getText().toString().trim());
                            startActivity(i);
                            finish();

                        }
                    }

                });

                Button cancel = customDialogView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


            }
        });

        fab_simulator_menu=findViewById(R.id.fab_simulator_menu);
        // Lists the song titles known to demoplay_data; picking one loads it in demo mode.
        Fab_Demo = findViewById(R.id.fab_demo);
        Fab_Demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointer.setVisibility(View.INVISIBLE);
                customDialogView = getLayoutInflater().inflate(R.layout.dialog_select_chord_panel, null);
                final ArrayList<User> user = new ArrayList<User>();
                final ListView presetlist = customDialogView.findViewById(R.id.preset);
                final TextView cancel = customDialogView.findViewById(R.id.cancel);
                alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator_real_backup.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setHeaderView(customDialogView)
                        .setCancelable(false)
                        .create();
                alertDialog.show();
                demoplay_data demoobj=new demoplay_data();
                // This local map shadows the play-code field; its keys are the demo song titles.
                HashMap<String, int[]> map = demoobj.demo_song_list();
                for (Map.Entry<String, int[]> entry : map.entrySet()) {
                    String key = entry.getKey();
                    User u2 = new User(key, "", "Default");
                    user.add(u2);
                }
                UserCustomAdapter objAdapter = new UserCustomAdapter(customDialogView.getContext(), R.layout.listview_row, user);

                presetlist.setItemsCanFocus(false);
                presetlist.setAdapter(objAdapter);

                presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        new common_functions().write_setting(Activity_Guitar_Simulator_real_backup.this, "simulator_currentload", user.get(position).getName());
                        alertDialog.dismiss();
                        // Set before loading so silent_load_song fetches this song's demo sequence
                        // and onLoadComplete calls startdemo when samples are ready.
                        demoenabled = true;
                        silent_load_song(user.get(position).getName());
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        fab_simulator_menu.collapseImmediately();
                    }
                });
            }

        });
        pointer=findViewById(R.id.pointer);
        pointer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;//let touches pass through the pointer
            }
        });
        RelativeLayout fretboard_widget = findViewById(R.id.outerfretboard);
        // screenWidth now holds one tenth of the width, used as the side padding of the fretboard
        // and as the record button size; at 1080 px that is 108 px.
        screenWidth=(int)screenWidth/10;
        fretboard_widget.setPadding((int)screenWidth,0,(int)screenWidth,0);
        fretboard = findViewById(R.id.linearLayout1);
        panellayout = findViewById(R.id.panellayout);
        // The pool, the views found above and fab_simulator_menu must all exist before
        // silent_load_song, which touches them all.
        createSoundPool();
        // Called once per finished sample; it updates the loading percentage and, the first time
        // progress passes 80, dismisses the dialog and starts the demo if enabled.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
                loadstatus_counter++;
                int total_inc=string_array.length+fret_array.length;
                // For a seven-chord song total_inc is 42: after 34 loads progress is 80, not yet
                // above 80; after 35 it is 83 and the dialog closes while the remaining loads
                // continue.
                int progress=(loadstatus_counter*100)/total_inc;
                searching_dialog.setMessage("Loading Instrument: "+Integer.toString(progress)+"%");
                // loaded keeps this from firing again for later samples of the same song;
                // LoadInstrument resets it for each new song.
                if ((!loaded) & progress>80) {
                    loaded = true;
                    Log.d("soundpool", "Completed Load");
                    searching_dialog.dismiss();
                    if(demoenabled)
                    {
                        startdemo();
                    }
                }
            }
        });
        // Reopens the last song chosen, or a default song the first time, when the setting is
        // empty.
        String current_song=itemcf.read_setting(Activity_Guitar_Simulator_real_backup.this,"simulator_currentload");
        if(current_song.length()<1){
            Log.d("current","first time I guess");
            silent_load_song("Hotel California - Eagles");
        }else {
            Log.d("current","Already knew: "+current_song);
            silent_load_song(current_song);
        }
        // The button's text doubles as the recording state: ".." means idle and "." means
        // recording, and onKeyDown reads it too.
        record = findViewById(R.id.record);
        record.setWidth((int) screenWidth);
        record.setHeight((int) screenWidth);
        record.setText("..");
        record.setBackgroundResource(R.drawable.record);
        record.setOnClickListener(new View.OnClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Recording starts only when both record and storage permissions are granted;
                // otherwise the missing ones are requested and the tap does nothing else.
                if (record.getText().toString().equals("..")) {
                    //request record permissions
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Marshmallow+
                        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //storage and record permission not granted
                            Toast.makeText(getApplicationContext(), "We need Record permissions to record and Storage permission to save recordings", Toast.LENGTH_LONG).show();
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , REQUEST_CODE_ASK_PERMISSIONS);
                        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            //only record permission not granted
                            Toast.makeText(getApplicationContext(), "We need Record permissions to record", Toast.LENGTH_LONG).show();
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.RECORD_AUDIO}
                                    , REQUEST_CODE_ASK_PERMISSIONS);
                        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //only storage permission not granted
                            Toast.makeText(getApplicationContext(), "We need Storage permissions to save your recordings", Toast.LENGTH_LONG).show();
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , REQUEST_CODE_ASK_PERMISSIONS);
                        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // both permissions granted
                            record.setText(".");
                            // Clears the note log so only notes played from now on are recorded.
                            startRecording();
                            record.setText(".");
                            record.setBackgroundResource(R.drawable.recording);
                        } else {
                            //should not happen, permission state could not be detected
                            Toast.makeText(getApplicationContext(), "If you see this bug please report to me at developer@mail.example", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //permission granted at install time
                        record.setText(".");
                        startRecording();
                        record.setText(".");
                        record.setBackgroundResource(R.drawable.recording);
                    }
                } else {
                    //recording is running, stop it
                    record.setText("..");
                    record.setBackgroundResource(R.drawable.record);
                    // The text and background are reset first; stopRecording then either rejects
                    // an empty log or starts the upload.
                    stopRecording();
                }
            }
        });
    }

    /**
     * Uses the builder API on Lollipop and later and the deprecated constructor before it; both
     * allow six streams.
     */
    protected void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Six streams let all six strings sound together; SoundPool stops an older stream when a
        // seventh starts.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(6)
                .build();
    }

    protected void createOldSoundPool() {
        // Six streams on the music stream, with the quality argument left at 0.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Builds a request that marks the "emulator-5554" device as a test device and loads the
     * interstitial with it.
     */
    private void load_Interstitial_Ad() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("emulator-5554")
                .build();
        mInterstitial.loadAd(request);
    }

    /**
     * Requests a rewarded video for the ad unit id in resources.
     */
    private void load_Rewarded_VideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_video_ad_unit_id),
                new AdRequest.Builder().build());
    }

    /**
     * Stores the title under "simulator_currentload", the setting onCreate reads to reopen the
     * last song.
     */
    public void set_last_panel_song(String song) {
        new common_functions().write_setting(this, "simulator_currentload", song);
    }

    /**
     * Reads every row of string_playcode and custom_chords into map, column 1 as name and column 2
     * as play code; a name found twice keeps the row the cursor returns last.
     */
    public void load_playcodes_onetime() {
        //load every chord name with its play code once
        database = controller.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM string_playcode union select * from custom_chords", null);
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(1), cursor.getString(2));
            } while (cursor.moveToNext());
        } else {
            Log.d("Databse", "ERROR: Not able to load strings");
        }
        cursor.close();
        database.close();
    }

    /**
     * Switches the screen to another song: clears old state and samples, reads the song's chord
     * labels, sizes and fills the sample arrays, builds the fretboard or sound hole and the panel,
     * then shows a progress dialog and loads samples in the background. Also called from onCreate,
     * so every view it touches must already be found.
     */
    public void silent_load_song(String selected_song) {
        loadstring.clear();
        recordscript.clear();
        buttons = new ArrayList<View>();
        buttonStates = null;
        newButtonStates = null;
        //the previous song's samples leave the pool
        if (sound_id_array != null) for (int id : sound_id_array) soundPool.unload(id);
        if (sound_id_arrayfret != null) for (int id : sound_id_arrayfret) soundPool.unload(id);
        // Clearing the arrays here means nothing can index the old song's samples while the new
        // ones load.
        sound_id_array = null;
        sound_id_arrayfret = null;
        string_array = null;
        fret_array = null;
        soundOffset = 0;
        fretboardactive = false;
        demo_sequence = null;
        this.selected_song = selected_song;
        // Looked up by title only in demo mode; a title with no demo entry leaves demo_sequence
        // null.
        if (demoenabled) {
            demo_sequence = new demoplay_data().demo_song_list().get(selected_song);
        }
        set_last_panel_song(selected_song);
        // Both tables are searched for the same title; column 2 of each matching row is a
        // comma-separated chord list, and rows are appended in cursor order.
        String query = "SELECT  * FROM preset where song_title = ? union SELECT * FROM custom_preset where song_title = ?";
        database = controller.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{selected_song, selected_song});
        if (cursor.moveToFirst()) {
            do {
                String chords = cursor.getString(2);
                for (int i = 0; i < chords.split(",").length; i++) {
                    loadstring.add(chords.split(",")[i]);
                }
            } while (cursor.moveToNext());
        } else {
            //song not found, fall back to the default song
            String[] defaults = {"Bm", "F#", "A", "E", "G", "D", "Em"};
            for (String chord : defaults) {
                loadstring.add(chord);
            }
            // Only the local name changes, so the panel title below shows the default song.
            selected_song = "Hotel California - Eagles";
            set_last_panel_song("Hotel California - Eagles");
        }
        cursor.close();
        database.close();
        paneltitle = findViewById(R.id.paneltitle);
        paneltitle.setText("Chord Panel [" + selected_song + "]");
        //count the fret combinations in the panel
        Matcher matcher = Pattern.compile("Fret").matcher(loadstring.toString());
        // Counts every "Fret" occurrence in the joined label list; each one reserves 24 fret
        // slots.
        int fretcount = 0;
        while (matcher.find()) {
            fretcount++;
        }
        // Seven plain chords give 42 string slots and no fret slots; seven labels with two fret
        // combinations give 42 string slots and 48 fret slots.
        string_array = new int[loadstring.size() * 6];
        fret_array = new int[fretcount * 24];
        sound_id_array = new int[loadstring.size() * 6];
        sound_id_arrayfret = new int[fretcount * 24];
        // Fills the raw-id arrays; the SoundPool ids arrive later from LoadInstrument at the same
        // indexes.
        load_sounds(loadstring);
        // The first label decides the starting view: a fret combination shows the fretboard and
        // becomes activefret, any other label shows the six strings.
        if (loadstring.get(0).contains("Fret")) {
            String fretcode = map.get(loadstring.get(0));
            if (!fretboardactive) {
                createfretboard(fretcode);
                fretboardactive = true;
            }
            activefret = loadstring.get(0);
        } else {
            createsoundhole();
        }
        fab_simulator_menu.collapseImmediately();
        // This dialog is dismissed by onLoadComplete once loading passes 80 percent, or by
        // onPause.
        searching_dialog = ProgressDialog.show(this, "", "Loading, please wait...", true);
        loadTask = new LoadInstrument().execute("");
    }

    /**
     * Reached for touches no view consumed; it needs buttons and buttonStates from the current
     * song. Every pointer is hit-tested each time, and a sound plays only where a button's pressed
     * state changed, so holding a finger still does not replay while sliding onto another button
     * plays that one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        newButtonStates = new boolean[buttons.size()];
        int action = event.getAction();
        // Move and down events count as pressed; for an up event every new state stays false, so
        // all held buttons are released.
        boolean isDown = (action & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // Only these three exact action values are handled; any other action leaves all states
        // unchanged.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            //find the button under each finger
            for (int p = 0; p < event.getPointerCount(); p++) {
                // Each pointer's position is compared with each button's on-screen rectangle, and
                // the first button containing it takes the pressed state.
                int x = (int) event.getX(p);
                int y = (int) event.getY(p);
                for (int b = 0; b < buttons.size(); b++) {
                    View button = buttons.get(b);
                    int[] location = new int[2];
                    button.getLocationOnScreen(location);
                    Rect rect = new Rect(location[0], location[1], location[0] + button.getWidth(), location[1] + button.getHeight());
                    if (rect.contains(x, y)) {
                        newButtonStates[b] = isDown;
                        break;
                    }
                }
            }
            //play only the buttons whose state changed
            for (int b = 0; b < buttons.size(); b++) {
                // A changed entry is recorded before the sound call, because toggleButtonSound may
                // rebuild buttons when a panel chord switches the view.
                if (buttonStates[b] != newButtonStates[b]) {
                    buttonStates[b] = newButtonStates[b];
                    toggleButtonSound(buttons.get(b), newButtonStates[b]);
                }
            }
        }
        return true;
    }

    /**
     * On press, a string view plays its slot of the selected chord and logs it; a panel button
     * selects that chord and swaps the playing area if needed; a fretboard cell plays its slot of
     * the active fret combination. It then moves the demo pointer when the expected view is
     * tapped.
     */
    private void toggleButtonSound(View view, boolean down) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (down) {
            switch (view.getId()) {
                case R.id.id111111:
                    // The e1 view is the sixth slot of the chord, matching string position 5 in
                    // the play code.
                    soundPool.play(sound_id_array[soundOffset + 5], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    // The logged name is the raw resource entry name, which getrecording uses as
                    // an mp3 file name.
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset + 5]));
                    break;
                case R.id.id222222:
                    soundPool.play(sound_id_array[soundOffset + 4], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset + 4]));
                    break;
                case R.id.id333333:
                    soundPool.play(sound_id_array[soundOffset + 3], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset + 3]));
                    break;
                case R.id.id444444:
                    soundPool.play(sound_id_array[soundOffset + 2], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset + 2]));
                    break;
                case R.id.id555555:
                    soundPool.play(sound_id_array[soundOffset + 1], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset + 1]));
                    break;
                case R.id.id666666:
                    soundPool.play(sound_id_array[soundOffset], 1.0f, 1.0f, 1, 0, 1.0f);
                    findViewById(view.getId()).startAnimation(shake);
                    recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(string_array[soundOffset]));
                    break;
                default:
                    //chord panel button or fretboard cell
                    soundOffset = (view.getId() - 5000) * 6;
                    // Panel buttons carry a chord label while fretboard cells have empty text,
                    // which is how the three branches below tell them apart.
                    String label = ((TextView) view).getText().toString();
                    if (label.contains("Fret")) {
                        String fretcode = map.get(loadstring.get(view.getId() - 5000));
                        // The board is built only when switching from the sound hole; moving
                        // between fret combinations keeps the same cells and only changes
                        // activefret.
                        if (!fretboardactive) {
                            createfretboard(fretcode);
                            fretboardactive = true;
                        }
                        activefret = label;
                    } else if (label.length() > 0) {
                        if (fretboardactive) {
                            createsoundhole();
                            fretboardactive = false;
                        }
                        //mark the muted strings of the selected chord
                        String tmp = map.get(loadstring.get(view.getId() - 5000));
                        if (String.valueOf(tmp.charAt(10)).equals("x")) {
                            buttons.get(0).setBackgroundResource(R.drawable.e1c);
                        } else {
                            buttons.get(0).setBackgroundResource(R.drawable.e1);
                        }

                        if (String.valueOf(tmp.charAt(8)).equals("x")) {
                            buttons.get(1).setBackgroundResource(R.drawable.ac);
                        } else {
                            buttons.get(1).setBackgroundResource(R.drawable.a);
                        }

                        if (String.valueOf(tmp.charAt(6)).equals("x")) {
                            buttons.get(2).setBackgroundResource(R.drawable.dc);
                        } else {
                            buttons.get(2).setBackgroundResource(R.drawable.d);
                        }

                        if (String.valueOf(tmp.charAt(4)).equals("x")) {
                            buttons.get(3).setBackgroundResource(R.drawable.gc);
                        } else {
                            buttons.get(3).setBackgroundResource(R.drawable.g);
                        }

                        if (String.valueOf(tmp.charAt(2)).equals("x")) {
                            buttons.get(4).setBackgroundResource(R.drawable.bc);
                        } else {
                            buttons.get(4).setBackgroundResource(R.drawable.b);
                        }

                        if (String.valueOf(tmp.charAt(0)).equals("x")) {
                            buttons.get(5).setBackgroundResource(R.drawable.ec);
                        } else {
                            buttons.get(5).setBackgroundResource(R.drawable.e);
                        }
                    } else if (buttons.size() > 24) {
                        String fretcode = map.get(activefret);
                        //position of the active fret combination among the fret combinations
                        int fretcount = 0;
                        // The loop stops on the active label, so fretcount becomes its 1-based
                        // position among the fret combinations.
                        for (int k = 0; k < loadstring.size(); k++) {
                            if (loadstring.get(k).contains("Fret")) {
                                fretcount++;
                            }
                            if (loadstring.get(k).contains(activefret)) {
                                break;
                            }
                        }
                        // Start of the active block plus the cell id, for example cell 7 of the
                        // second fret combination gives 2 * 24 - 24 + 7 = 31.
                        int index = fretcount * 24 - 24 + view.getId();
                        soundPool.play(sound_id_arrayfret[index], 1.0f, 1.0f, 1, 0, 1.0f);
                        recordscript.add(String.valueOf(System.currentTimeMillis()) + ":" + getResources().getResourceEntryName(fret_array[index]));
                    }
                    break;
            }
            // Pressed state is shown for every tapped view, whatever branch ran.
            view.setPressed(true);
            // The demo advances only when the tapped view has the expected id. With a three-id
            // sequence the user taps 5000 and then the three ids; the tap after the last id finds
            // demoplay equal to the length and ends the demo.
            if (demoenabled && view.getId() == demoplay_button_id) {
                if (demoplay < demo_sequence.length) {
                    //move the pointer to the next button of the demo
                    demoplay_button_id = demo_sequence[demoplay];
                    // The pointer moves onto the next view to tap.
                    setpointer((TextView) findViewById(demoplay_button_id));
                } else {
                    // Confetti streams from just above the top edge across the full width for
                    // three seconds.
                    KonfettiView konfetti = findViewById(R.id.viewKonfetti);
                    konfetti.build()
                            .addColors(Color.YELLOW, Color.GREEN, Color.RED)
                            .setDirection(0.0, 359.0)
                            .setSpeed(1f, 5f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(3000L)
                            .addShapes(Shape.RECT, Shape.CIRCLE)
                            .addSizes(new Size(12, 5f))
                            .setPosition(-50f, konfetti.getWidth() + 50f, -50f, -50f)
                            .streamFor(300, 3000L);
                    new SweetAlertDialog(this)
                            .setTitleText("Demo")
                            .setContentText("Great! You played " + selected_song)
                            .show();
                    pointer.setVisibility(View.INVISIBLE);
                    // Turning demo mode off stops further pointer moves until a demo is chosen
                    // again.
                    demoenabled = false;
                }
                demoplay++;
            }
        } else {
            // On release only the pressed look is cleared; no sound or log entry is made.
            view.setPressed(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        // searching_dialog is created during onCreate by silent_load_song, so it exists here; a
        // dialog still open is dismissed before pausing.
        if (searching_dialog.isShowing())
            searching_dialog.dismiss();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back is refused while recording. Without a loaded interstitial it goes straight to
        // MainActivity; otherwise non-premium users see the ad, whose close listener performs the
        // same navigation, and premium users fall through to the default back handling.
        if (keycode == KeyEvent.KEYCODE_BACK) {


            if(record.getText().toString().equals("."))
            {
                Toast.makeText(getApplicationContext(), "Stop Recording First..", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!mInterstitial.isLoaded()) {
                Intent back = new Intent(getApplicationContext(), MainActivity.class);
                finish();
                startActivity(back);
                return true;
            }
            if(mIsPremium!=Boolean.TRUE) {
                mInterstitial.show();
            }
        }
        return super.onKeyDown(keycode, event);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through MyContextWrapper with the language tag "en" before
        // the activity uses it.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }

    /**
     * Walks string_array and fret_array and passes each entry to soundPool.unload; both arrays
     * must be non-null when the pool exists.
     */
    public void unloadSoundPool() {
        if (soundPool != null) {
            for (int i = 0; i < string_array.length; i++) {
                soundPool.unload(string_array[i]);
                Log.d("soundpool", "Unload String: " + i);
            }
            for (int i = 0; i < fret_array.length; i++) {
                soundPool.unload(fret_array[i]);
                Log.d("soundpool", "Unload Fret: " + i);
            }
        }
    }
    /**
     * Resets the demo to its first step, shows the pointer sized to half a panel button, and
     * places it on the first panel button. Called from onLoadComplete after the panel views exist.
     */
    public void startdemo() {
        demoplay=0;
        demoplay_button_id=5000;
        pointer.setVisibility(View.VISIBLE);

        float screenwidth = getResources().getDisplayMetrics().widthPixels;//requiredWidth
        // With a 1080 px wide screen a panel button is 216 px and the pointer 108 px.
        int pointersize = (int) ((((int) screenwidth) / 5) * 0.5);
        pointer.setHeight(pointersize);
        pointer.setWidth(pointersize);

        setpointer((TextView) findViewById(demoplay_button_id));
        new SweetAlertDialog(this)
                .setTitleText("Demo")
                .setContentText("Click on the yellow CIRCLE and follow")
                .show();
    }



    /**
     * Releases whichever sound pools were created and then asks the runtime to collect garbage.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        if (soundPoolfret != null) {
            soundPoolfret.release();
        }
        Runtime.getRuntime().gc();

    }
    /**
     * Recording only collects note log entries; the audio is built later by the server from this
     * log.
     */
    private void  startRecording(){
        recordscript.clear();
    }
    /**
     * Turns the note log into ffmpeg mixing commands, posts them to the server and saves the
     * returned audio as an mp3 under the files directory. Returns "false" on success,
     * "Connection_Error" or "Internet_Issue" on failure; onPostExecute picks its message from that
     * string.
     */
    private class getrecording extends AsyncTask<String, String, String> {
        String final_response = "false";
        String code="";
        common_functions cf=new common_functions();
        String Output="";
        @Override
        protected void onProgressUpdate(String... values) {
            // Progress strings from the download loop go to the already showing progress dialog.
            searching_dialog.setMessage(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            try {

                String ffmpeg_parm="";
                String main_parm_merge="";
                String second_parm_merge="";
                String final_command_book="";
                int seq=0;
                // Each note adds an input file, a delay filter and a mix label; the first 30 notes
                // form the first command, and each later block of 30 starts a new one joined by
                // "||". Sixty-five notes make three commands of 30, 30 and 5 inputs.
                for(int n=0;n<recordscript.size();n++){
                    if(n%30==0 && (n/30)!=0)
                    {
                        //every 30 notes close the current ffmpeg command and start a new one
                        ffmpeg_parm="ffmpeg -y "+ffmpeg_parm+" -filter_complex \""+second_parm_merge+" "+main_parm_merge+"amix="+Integer.toString(seq)+",volume="+Integer.toString(seq)+"\" ";
                        final_command_book = final_command_book.concat(ffmpeg_parm+"||");
                        seq=0;
                        ffmpeg_parm="";
                        second_parm_merge="";
                        main_parm_merge="";
                    }
                    {
                        // The input file is the logged resource name plus ".mp3".
                        ffmpeg_parm=ffmpeg_parm.concat(" -i "+recordscript.get(n).split(":")[1]+".mp3");
                        // Delays are measured from the first note of the whole recording, not of
                        // the current block, so later blocks keep their place in time.
                        Long tmp= Long.valueOf((int) (Long.parseLong(recordscript.get(n).split(":")[0])-Long.parseLong(recordscript.get(0).split(":")[0])));
                        // Every note gets one extra second, so a note played 1500 ms after the
                        // first produces "[k]adelay=2500|2500[name];", the same delay for both
                        // channels.
                        tmp=tmp+1000;//add extra bit
                        //delay of each note from the first one
                        second_parm_merge=second_parm_merge.concat(" ["+Integer.toString(seq)+"]adelay="+Long.toString(tmp)+"|"+Long.toString(tmp)+"["+recordscript.get(n).split(":")[1]+"];");
                        //labels to mix
                        main_parm_merge=main_parm_merge.concat("["+recordscript.get(n).split(":")[1]+"]");
                        seq=seq+1;
                    }
                }
                // Closes the last block: amix merges the seq labelled inputs and volume is set to
                // the same count. Two notes e00 and b3 give "[e00][b3]amix=2,volume=2".
                ffmpeg_parm="ffmpeg -y "+ffmpeg_parm+" -filter_complex \""+second_parm_merge+" "+main_parm_merge+"amix="+Integer.toString(seq)+",volume="+Integer.toString(seq)+"\" ";
                final_command_book = final_command_book.concat(ffmpeg_parm);

                // The stored "code" configuration value, the app version name and the action are
                // sent in the query string.
                code=cf.get_configuration(getApplicationContext(),"code");
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // Create URL
                URL url = new URL("http://"+App_World.server_domain+"/absoluteguitar/api.php?version="+version+"&action=recording&code="+String.valueOf(code).trim());
                Log.d("purchase","the code value is fetched");
                // The target name comes from getCurrentTimeStamp inside the AbsoluteGuitar folder
                // that onCreate creates.
                mFileName=getApplicationContext().getFilesDir().toString()+"/AbsoluteGuitar/"+getCurrentTimeStamp()+".mp3";
                // Create Post Data
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // Becomes a single "data=..." form field after URL encoding by getPostDataString.
                postDataParams.put("data", final_command_book);//command sent as POST field "data"

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Only connecting is limited to ten seconds; reading the response has no timeout
                // set here.
                conn.setConnectTimeout(10000);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                // Only a 200 response is saved; any other code returns "Connection_Error" without
                // writing a file.
                if (responseCode==HttpURLConnection.HTTP_OK) {
                    //server responded, store the returned recording
                    InputStream is = conn.getInputStream();
                    fos = new FileOutputStream(mFileName);
                    long total=0;//used to store total bytes read so far
                    int read_length=0;
                    do {
                        // Copies the body in chunks of up to 1024 bytes until read returns -1.
                        byte[] buffer = new byte[1024];
                        read_length=is.read(buffer);//read maximum of 1024bytes data from stream , this method returns total bytes read
                        if(read_length==-1)
                        {
                            //-1 means the file has been completely received
                            break;
                        }
                        total+=read_length;//increase total bytes read so far
                        fos.write(buffer, 0, read_length);// write read buffer data to fos file
                        // Shows the running total in thousands of bytes, for example 52,300 bytes
                        // read shows "Downloading.. 52Kb".
                        publishProgress("Downloading.. "+Long.toString(total/1000)+"Kb");
                    } while (true);
                    fos.flush();
                    fos.close();
                    is.close();
                }else {
                    System.out.println("ConError:"+ conn.getResponseCode()+" "+conn.getResponseMessage());
                    final_response = "Connection_Error";
                    return final_response;
                }
            } catch (Exception e) {
                System.out.println("Exception:" + e.getMessage());
                // A failure to resolve the host is reported as an internet problem; any other
                // exception counts as a connection error.
                if (e.toString().contains("Unable to resolve host")) {
                    final_response = "Internet_Issue";
                } else
                    final_response = "Connection_Error";
            } finally {
                try { if (fos != null) fos.close(); } catch (IOException e) { }
                if (conn != null) conn.disconnect();
            }
            return final_response;
        }
        /**
         * Dismisses the progress dialog and shows an error toast or a success dialog; the success
         * dialog can open MainActivity on its recordings fragment, and a plain toast is shown
         * instead if building it throws.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                searching_dialog.dismiss();
                if (response.contains("Connection_Error")) {
                    Toast.makeText(getApplicationContext(), "Sorry, we are experiencing connection issue,Try later", Toast.LENGTH_LONG).show();
                } else if (response.contains("Internet_Issue")) {
                    Toast.makeText(getApplicationContext(), "Failed: Is internet working?", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        new SweetAlertDialog(Activity_Guitar_Simulator_real_backup.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("File Saved")
                            .setContentText("File saved in Recordings")
                            .setCancelText("Cancel")
                            .setConfirmText("View Recordings")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                    i.putExtra("fragment_to_load", "fragment_view_recordings");
                                    startActivity(i);
                                    finish();
                                }
                            })
                            .show();
                    }catch(Exception e){
                        Toast.makeText(getApplicationContext(),"File Saved in Recordings",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
            super.onPostExecute(response);
        }

    }

    /**
     * Loads every raw id of the current song into soundPool off the main thread, storing the
     * returned ids at the same indexes as string_array and fret_array; completion is reported by
     * the listener set in onCreate.
     */
    private class LoadInstrument extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting here, before loading starts, lets the completion listener count this
            // song's samples from zero and dismiss the dialog once.
            loadstatus_counter = 0;
            loaded = false;
        }

        @Override
        protected String doInBackground(String... params) {
            int total_strings = string_array.length;
            int total_frets = fret_array.length;
            for (int i = 0; i < string_array.length; i++) {
                Log.d("soundpool", "Load String: " + i);
                // Priority 1 for every sample; the ids are valid for play only after each load
                // completes.
                sound_id_array[i] = soundPool.load(getApplicationContext(), string_array[i], 1);
            }
            for (int i = 0; i < fret_array.length; i++) {
                Log.d("soundpool", "Load Fret: " + i);
                sound_id_arrayfret[i] = soundPool.load(getApplicationContext(), fret_array[i], 1);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * An empty note log only shows a message; otherwise a progress dialog opens and getrecording
     * runs, dismissing it when done.
     */
    private void stopRecording() {
        if(recordscript.size()<1){
            //at least one note is required to process
            Toast.makeText(this,"You didn't play anything :(",Toast.LENGTH_SHORT).show();
        }else {
            searching_dialog = ProgressDialog.show(this, "", "Processing Recording...", true);
            new getrecording().execute();
        }
    }

    /**
     * Centres the pointer on the given view, using coordinates relative to the myfullscreen view
     * because the pointer is positioned within it.
     */
    public void setpointer(View view)
    {
        float screenwidth = getResources().getDisplayMetrics().widthPixels;//requiredWidth
        View fullscreenView = findViewById(R.id.myfullscreen);
        int[] windowoffset=new int[2];
        fullscreenView.getLocationOnScreen(windowoffset);

        int[] loc_int = new int[2];
        view.getLocationOnScreen(loc_int);

        // Screen positions minus the container's screen offset give positions inside the
        // container.
        int x = loc_int[0]-windowoffset[0];
        int y = loc_int[1]-windowoffset[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // Same size formula as startdemo: half of one fifth of the screen width.
        int pointersize = (int) ((((int) screenwidth) / 5) * 0.5);

        //centre the pointer on the view
        if(pointer.getWidth()!=pointersize){
            // A view at x = 200 that is 216 px wide with a 108 px pointer gives 200 + 108 - 54 =
            // 254, the pointer's left edge.
            pointer.setX(x+(width/2)-(pointersize/2));
            pointer.setY(y+(height/2)-(pointersize/2));
        }else {
            pointer.setX(x + (width / 2) - (pointersize / 2));
            pointer.setY(y + (height / 2) - (pointersize / 2));
        }

    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding keys and values as
     * UTF-8; with the single "data" entry the result is "data=" plus the encoded command.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * The support action bar, when present, is hidden after creation so the simulator fills the
     * screen.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
