/*
 * Turns the screen into a playable guitar, with a panel of the current song's chords and fret
 * shapes that picks what the strings sound like. A song's entry names are read from SQLite into
 * loadstring. Each name is looked up in map, which load_playcodes_onetime fills first, to get a
 * code of two-character sound indices per string. silent_load_song resets all per-song state,
 * allocates the sound arrays and starts Check_Instrument_Status; once the shared SoundManager has
 * loaded every sample, that task calls load_sounds to fill the arrays. onTouchEvent hit-tests
 * every finger against the tracked views in buttons and calls toggleButtonSound on each change,
 * which plays notes, switches panels and drives the guided demo. Each note played is also logged
 * with its time, and on stop the log is turned into ffmpeg mixing commands and posted to a server,
 * whose MP3 reply is saved under the app's files folder.
 */
package com.lanrevik.absoluteguitar;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_Guitar_Simulator extends AppCompatActivity {
	private static final String AUTHORITY = "com.lanrevik.absoluteguitar.depp";
	private static final Uri PROVIDER = Uri.parse("content://com.lanrevik.absoluteguitar.depp");
	LinearLayout fretboard,fretrow;
	RelativeLayout outerFretboard;
	FloatingActionButton Fab_Demo,Fab_Load_Panel,Fab_Create_Panel;
	FloatingActionsMenu fab_simulator_menu;
	TableLayout panellayout;
	TableRow tr;
	TextView paneltitle;
	TextView swipe_right,pointer,swaplayout,record;
	View customDialogView,d_customDialogView;
	AsyncTask recording_task;
	/**
	 * demoplay is the next index into demo_sequence, and demoplay_button_id is the view id the
	 * demo currently waits for; 5000 is the id of the first chord-panel cell.
	 */
	int demoplay = 0, demoplay_button_id = 5000;
	Boolean demoenabled = false;
	/**
	 * Panel sound resources, six slots per loadstring entry: slot e + i*6 holds string e of entry
	 * i, and is empty for fret entries. The resource names are logged into recordscript.
	 */
	int [] string_array;
	/**
	 * Fret-shape resources, 24 slots per fret entry in order of appearance: string + row*6 +
	 * fretOrdinal*24.
	 */
	int [] fret_array;
	/**
	 * SoundManager sound ids, laid out exactly like string_array; these are what SoundManager.play
	 * receives.
	 */
	int[] sound_id_array;
	private CFAlertDialog dep_progress;
	/**
	 * SoundManager sound ids laid out exactly like fret_array and indexed with the same offsets.
	 */
	int [] sound_id_arrayfret;
	private CFAlertDialog alertDialog;
	private int soundID;

	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	SQLiteDatabase database;
	/**
	 * Builds the pattern yyyy-MM-dd_HH_mm_ss by formatting with colons and a space and then
	 * replacing both, so the result can be used as a file name; returns null if formatting throws.
	 */
	public static String getCurrentTimeStamp() {
		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss",Locale.US);
			String currentTimeStamp = dateFormat.format(new Date());
			currentTimeStamp = currentTimeStamp.replace(":", "_");
			currentTimeStamp = currentTimeStamp.replace(" ", "_");

			return currentTimeStamp;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Creates the folder (with parents) under the app's internal files directory; returns true if
	 * it already existed or was created, false only when mkdirs fails.
	 */
	public static boolean createDirIfNotExists(String path,Context c) {
		boolean ret = true;

		File file = new File(c.getFilesDir(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("createdir", "Problem creating store folder");
				ret = false;
			}
		}
		return ret;
	}


	/**
	 * Note log for recordings: each entry is "millis:resourceEntryName". toggleButtonSound appends
	 * to it on every press, and startRecording clears it.
	 */
	ArrayList<String> recordscript = new ArrayList<String>();
	/**
	 * Entry names of the loaded song in panel order; a name containing "Fret" is a fret shape and
	 * any other name is a chord. Index k is also the panel cell with id 5000 + k.
	 */
	ArrayList<String> loadstring = new ArrayList<String>();
	/**
	 * Every touchable view in hit-test order: first the 6 string views or the 24 fret cells, then
	 * the panel cells. buttonStates and newButtonStates hold one pressed flag per index and must
	 * be reallocated whenever this list is rebuilt.
	 */
	private ArrayList<View> buttons = null;
	private boolean[] buttonStates = null;
	/**
	 * Copied from SoundManager once loading has finished; indexed [string][soundIndex], as are
	 * SoundManager.string_guitar resource ids.
	 */
	int[][] string_guitar_id;
	private  SoundManager soundManager;
	int empty_sound_id;


	boolean loaded =false;
	/**
	 * Entry name to play code, from string_playcode and custom_chords; every loadstring entry is
	 * looked up here.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Start of the tapped panel entry's six slots in string_array and sound_id_array; a tap on
	 * panel cell k sets it to k*6.
	 */
	int soundOffset = 0;
	DBController controller = new DBController(this);
	public AsyncTask<String, String, String> loadTask;

	/**
	 * Fills the four sound arrays from loadstring and map, and must run only after SoundManager
	 * has loaded, because it reads string_guitar_id. A chord code holds 6 two-character pairs, and
	 * a fret code holds 4 rows of 6 pairs (48 characters). In each pair, an "x" as first character
	 * means muted and gives the empty sound; otherwise both characters parse as a decimal index
	 * into the string's sound table.
	 */
	public void load_sounds(ArrayList<String> loadstring){
		int currentfret = 0;
		for(int i = 0 ; i<= loadstring.size()-1; i++)
		{
			if (loadstring.get(i).contains("Fret"))
			{
				//load notes of each fret
				int currentstring =0;
				// currentstring rises with fret, so the pair for string s in row f starts at
				// character s*2 + f*12.
				for(int fret = 0; fret<4; fret++){
					for(int string = 0 ; string<=5; string++)
					{

						// A muted pair maps to both the empty resource and the empty sound id, so
						// it still plays and logs something, just silence.
						if(String.valueOf(map.get(loadstring.get(i)).charAt(0 + (string*2) +(currentstring*6*2))).equals("x")) {
							fret_array[string + (fret * 6)+(currentfret*4*6)] = (SoundManager.empty_sound);
							sound_id_arrayfret[string + (fret *6 )+(currentfret*4*6)] = empty_sound_id;
						}else{
							// The two characters are joined and parsed, so for string 1 with
							// characters "0" and "7" the index is Integer.parseInt("07") = 7,
							// giving string_guitar[1][7].
							fret_array[string + (fret *6 )+(currentfret*4*6)] = (SoundManager.string_guitar[string][Integer.parseInt(String.valueOf(map.get(loadstring.get(i)).charAt(0  + (string*2)+(currentstring*6*2))) + map.get(loadstring.get(i)).charAt(1 + (string*2)+(currentstring*6*2)))]);
							sound_id_arrayfret[string + (fret * 6)+(currentfret*4*6)] = (string_guitar_id[string][Integer.parseInt(String.valueOf(map.get(loadstring.get(i)).charAt(0 + (string*2)+(currentstring*6*2))) + (map.get(loadstring.get(i)).charAt(1 + (string*2)+(currentstring*6*2))))]);

						}

					}
					currentstring++;
				}

				// A fret entry's panel slots are filled with silence so that indexing string_array
				// by soundOffset never reaches an unfilled slot.
				for(int e = 0 ; e<= 5; e++) {
					string_array[e+(i*6)] = (SoundManager.empty_sound);
					sound_id_array[e+(i*6)] = (empty_sound_id);

				}
				currentfret++;
			}else{
				// Chord entry: pair e (characters e*2 and e*2+1) goes into slot e + i*6 of both
				// panel arrays.
				for(int e = 0 ; e<= 5; e++)
				{
					if(String.valueOf(map.get(loadstring.get(i)).charAt(0 + (e*2))).equals("x")) {
						string_array[e+(i*6)] = (SoundManager.empty_sound);
						sound_id_array[e+(i*6)] = (empty_sound_id);
					}else{
						string_array[e+(i*6)] = (SoundManager.string_guitar[e][Integer.parseInt(String.valueOf(map.get(loadstring.get(i)).charAt(0 + (e*2))) + map.get(loadstring.get(i)).charAt(1 + (e*2)))]);
						sound_id_array[e+(i*6)] = (string_guitar_id[e][Integer.parseInt(String.valueOf(map.get(loadstring.get(i)).charAt(0 + (e*2))) + (map.get(loadstring.get(i)).charAt(1 + (e*2))))]);
					}
				}
			}
		}
	}

	/**
	 * Appends one square cell per loadstring entry to panellayout, five to a row, and adds each to
	 * buttons after the string or fret views. A cell's id is its index plus RIGHT_HAND_OFFSET, and
	 * toggleButtonSound turns that id back into the index.
	 */
	public void loadpanel(){

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float sw = metrics.widthPixels;

        // Text size is a 26th of the screen width in dp; for example 1080 px at 420 dpi gives 41.5
        // px / 2.625 ≈ 15.8 dp.
        float dp=convertPixelsToDp(sw/26,getApplicationContext());

        
		for(int k = 0 ; k<loadstring.size(); k++)
		{
			// A new TableRow is started at indexes 0, 5, 10 and so on; tr keeps the current row
			// between passes.
			if (k % 5 == 0){

				//a. Create a new row to be added.
				tr = new TableRow(this);
				panellayout.addView(tr);
			}

			//b. Create a TextView to be the row-content.
			TextView newText = new TextView(this);
			newText.setText(loadstring.get(k));
			newText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
			int width;
			// Only the last five cells get no layout weight, so they keep their set width instead
			// of stretching.
			if (loadstring.size()-k  < 6){
				newText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}else{
				newText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
			}
			width=(( int ) sw)/5;
			newText.setWidth(width);
			newText.setHeight(width);
			newText.setPadding(10,2,10,0);
			newText.setBackgroundResource(R.drawable.fretcirclebutton);
			newText.setGravity(Gravity.CENTER);
			// The id 5000 + k is what the touch and demo code use to tell panel cells apart from
			// string and fret views.
			newText.setId(k + RIGHT_HAND_OFFSET);

			  Typeface boldTypeface = Typeface.DEFAULT_BOLD;
			  newText.setTypeface(boldTypeface);
			 			
			// Because the panel cells are added after the string or fret views, buttons indexes
			// 0–5 (or 0–23) stay the instrument views.
			buttons.add(newText);
			//c. Add the column to the table row.
			tr.addView(newText);


		}
	}
	/**
	 * Shows six equally weighted string views in a row, ids id111111 to id666666, rebuilds the
	 * panel and resets the pressed flags. buttons index 0 is read from play-code pair 5 (character
	 * 10) and index 5 from pair 0, so the views run in the opposite order to the code.
	 */
	public  void createsoundhole(){
        buttons = new ArrayList<View>();
		panellayout.removeAllViews();
		fretboard.removeAllViews();
		fretboard.setBackgroundResource(0);
		fretboard.setOrientation(LinearLayout.HORIZONTAL);

		TextView _n1 = new TextView(getApplicationContext());
		_n1.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n1.setBackgroundResource(R.drawable.e1);
		_n1.setGravity(Gravity.CENTER);
		_n1.setId(R.id.id111111);
		buttons.add(_n1);
		fretboard.addView(_n1);

		TextView _n2 = new TextView(getApplicationContext());
		_n2.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n2.setBackgroundResource(R.drawable.a);
		_n2.setGravity(Gravity.CENTER);
		_n2.setId(R.id.id222222);
		buttons.add(_n2);
		fretboard.addView(_n2);

		TextView _n3 = new TextView(getApplicationContext());
		_n3.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n3.setBackgroundResource(R.drawable.d);
		_n3.setGravity(Gravity.CENTER);
		_n3.setId(R.id.id333333);
		buttons.add(_n3);
		fretboard.addView(_n3);

		TextView _n4 = new TextView(getApplicationContext());
		_n4.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n4.setBackgroundResource(R.drawable.g);
		_n4.setGravity(Gravity.CENTER);
		_n4.setId(R.id.id444444);
		buttons.add(_n4);
		fretboard.addView(_n4);

		TextView _n5 = new TextView(getApplicationContext());
		_n5.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n5.setBackgroundResource(R.drawable.b);
		_n5.setGravity(Gravity.CENTER);
		_n5.setId(R.id.id555555);
		buttons.add(_n5);
		fretboard.addView(_n5);

		TextView _n6 = new TextView(getApplicationContext());
		_n6.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		_n6.setBackgroundResource(R.drawable.e);
		_n6.setGravity(Gravity.CENTER);
		_n6.setId(R.id.id666666);
		buttons.add(_n6);
		fretboard.addView(_n6);

		// The panel is built after the six strings so that they keep buttons indexes 0–5, which
		// the mute-icon code below relies on.
		loadpanel();
        // Fresh flags sized to the new view list; onTouchEvent indexes both by buttons position.
        buttonStates	= new boolean[buttons.size()];
        newButtonStates = new boolean[buttons.size()];


		//Change icons depending upon chord muted by user.
		if(!loadstring.get(0).contains("Fret")) {
			// At load soundOffset is 0, so the first entry is the active chord, and each string
			// whose pair starts with "x" gets its crossed-out icon. This needs a non-empty
			// loadstring.
			String loadcode = map.get(loadstring.get(0));
			if (String.valueOf(loadcode.charAt(10)).equals("x")){
				buttons.get(0).setBackgroundResource(R.drawable.e1c);
			}else{
				buttons.get(0).setBackgroundResource(R.drawable.e1);
			}
			if (String.valueOf(loadcode.charAt(8)).equals("x")){
				buttons.get(1).setBackgroundResource(R.drawable.ac);
			}else{
				buttons.get(1).setBackgroundResource(R.drawable.a);
			}
			if (String.valueOf(loadcode.charAt(6)).equals("x")){
				buttons.get(2).setBackgroundResource(R.drawable.dc);
			}else{
				buttons.get(2).setBackgroundResource(R.drawable.d);
			}if (String.valueOf(loadcode.charAt(4)).equals("x")){
				buttons.get(3).setBackgroundResource(R.drawable.gc);
			}else{
				buttons.get(3).setBackgroundResource(R.drawable.g);
			}if (String.valueOf(loadcode.charAt(2)).equals("x")){
				buttons.get(4).setBackgroundResource(R.drawable.bc);
			}else{
				buttons.get(4).setBackgroundResource(R.drawable.b);
			}if (String.valueOf(loadcode.charAt(0)).equals("x")){
				buttons.get(5).setBackgroundResource(R.drawable.ec);
			}else{
				buttons.get(5).setBackgroundResource(R.drawable.e);
			}

		}
	}

	/**
	 * Shows a 4x6 grid of fret cells (24 views with ids 0–23) over a wood background and then
	 * rebuilds the panel. Cell id c is the offset inside a fret entry's 24 slots, so it matches
	 * load_sounds' string + row*6.
	 */
	public  void createfretboard(String loadcode){
		//Clear old buttons.
        buttons = new ArrayList<View>();
		panellayout.removeAllViews();
		fretboard.removeAllViews();

		fretboard.setBackgroundResource(R.drawable.rosewood);
		fretboard.setOrientation(LinearLayout.VERTICAL);
		// Within each row the ids count down from 5 to 0, so the leftmost cell of a row has the
		// highest id and plays string 5.
		int id_counter = 5;
		int wholeID = 0;
		for(int k = 0 ; k< 24; k++)
		{
			// Every sixth cell starts a new row with weight 1 so the four rows share the height;
			// wholeID counts the rows that came before.
			if (k % 6 == 0){
				fretrow = new LinearLayout(getApplicationContext());
				fretrow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				fretboard.addView(fretrow);
				if (k != 0) {
					wholeID = wholeID + 1;
				}
				id_counter = 5;
			}
			//Create Fretboard Buttons.
			TextView _n1 = new TextView(getApplicationContext());
			_n1.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			_n1.setPadding(0,0,0,0);
			_n1.setGravity(Gravity.CENTER);
			// For example, the third cell of row 1 gets id 3 + 1*6 = 9, and 9 % 6 = 3 picks the d
			// background below.
			_n1.setId(id_counter + (wholeID*6));
			// The background is chosen by id modulo 6, so the lists below pick one string image
			// per column.
			if (new ArrayList<Integer> (Arrays.asList(0,6,12,18)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.e_fretboard);
			}else if (new ArrayList<Integer> (Arrays.asList(1,7,13,19)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.b_fretboard);
			}else if (new ArrayList<Integer> (Arrays.asList(2,8,14,20)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.g_fretboard);
			}else if (new ArrayList<Integer> (Arrays.asList(3,9,15,21)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.d_fretboard);
			}else if (new ArrayList<Integer> (Arrays.asList(4,10,16,22)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.a_fretboard);
			}else if (new ArrayList<Integer> (Arrays.asList(5,11,17,23)).contains(id_counter + (wholeID*6))){
				_n1.setBackgroundResource(R.drawable.e1_fretboard);
			}
			buttons.add(_n1);
			fretrow.addView(_n1);
			id_counter = id_counter-1;
		}
		loadpanel();
		// Sized after loadpanel so the flags cover the 24 cells plus the panel.
		buttonStates	= new boolean[buttons.size()];
		newButtonStates = new boolean[buttons.size()];
	}


	/**
	 * Builds the screen and its controls, loads the play codes and then the last song, or the
	 * default song when none was saved.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar_simulator);

		if (App_World.getGlobalAppContext() == null ) {
			App_World.setGlobalAppContext(this.getApplicationContext());
		}
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Uses the cf field, which is set by its field initializer before onCreate runs; the local
		// cf declared below shadows it.
		if  (!cf.premium(this)) {
			load_Interstitial_Ad();
		}


		// An intent extra can start the activity in demo mode; silent_load_song reads this flag to
		// pick up the demo sequence.
		if(getIntent().hasExtra("demoenabled")) {
			demoenabled = getIntent().getBooleanExtra("demoenabled", false);
		}
		common_functions cf = new common_functions();
		// Recordings are later written to files/AbsoluteGuitar, so the folder is created here.
		createDirIfNotExists("AbsoluteGuitar",getApplicationContext());
		// map must be filled before any song is loaded, since the panel, mute icons and
		// load_sounds all look entries up in it.
		load_playcodes_onetime();

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float sw = metrics.widthPixels;
		int height = metrics.heightPixels;
		Fab_Load_Panel = findViewById(R.id.fab_load_panel);
		// Lets the user pick a saved song from the built-in and custom preset tables.
		Fab_Load_Panel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDialogView = getLayoutInflater().inflate(R.layout.dialog_select_chord_panel, null);
				final ArrayList<User> userArray = new ArrayList<User>();
				ListView listView = customDialogView.findViewById(R.id.preset);
				TextView cancel =  customDialogView.findViewById(R.id.cancel);
				alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator.this)
					        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
					        .setHeaderView(customDialogView)
					        .setCancelable(true)
					        .create();
				alertDialog.show();

				//Read presets from the custom and built-in preset tables.
				DBController controller;
				controller = new DBController(Activity_Guitar_Simulator.this);
				database = controller.getWritableDatabase();
				// UNION drops rows that are identical in both tables; columns 1–3 become the User
				// fields, and column 1 is the song name passed on.
				Cursor cursor = database.rawQuery("SELECT  * FROM custom_preset union SELECT * FROM preset", null);
				if (cursor.moveToFirst()) {
					do {
						userArray.add(new User(cursor
								.getString(1), cursor.getString(2), cursor
								.getString(3)));
					} while (cursor.moveToNext());
				}
				cursor.close();
				database.close();

				UserCustomAdapter adapter = new UserCustomAdapter(customDialogView.getContext(), R.layout.listview_row, userArray);
				listView.setItemsCanFocus(false);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						common_functions cf = new common_functions();
						cf.write_setting(Activity_Guitar_Simulator.this,"simulator_currentload", (userArray.get(position).getName()));
						alertDialog.dismiss();
						demoenabled = false;
						pointer.setVisibility( View.INVISIBLE );
						// demoenabled is cleared before loading, so silent_load_song does not look
						// up a demo sequence for a normal song.
						silent_load_song(userArray.get(position).getName());
					}
				});


				cancel.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
						fab_simulator_menu.collapseImmediately();
					}
				});
			}
		});

		Fab_Create_Panel = findViewById(R.id.fab_create_panel);
		// Asks for a new song name and hands off to the chord-panel editor.
		Fab_Create_Panel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fab_simulator_menu.collapseImmediately();

       			customDialogView = getLayoutInflater().inflate(R.layout.dialog_create_chord_panel, null);

       			alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator.this)
       					.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
       					.setTitle("Let's create a new Song")
       					.setMessage("A song is a collection of chords arranged in the chord panel. We will be basically creating a chord panel.")
       					.setFooterView(customDialogView)
       					.setCancelable(true)
       					.create();
       			alertDialog.show();

       			MaterialButton submit =  customDialogView.findViewById(R.id.submit);
				final EditText songname = customDialogView.findViewById(R.id.ed_getit);

				submit.setOnClickListener(new View.OnClickListener() {
       				@Override
       				public void onClick(View arg0) {
						//check if edittext is blank
						if (songname.getText().toString().trim().length() < 1) {
							// A name that is empty after trimming is refused, and the dialog stays
							// open.
							new SweetAlertDialog(Activity_Guitar_Simulator.this, SweetAlertDialog.WARNING_TYPE)
									.setTitleText("Input Required")
									.setContentText("Song name can not be empty")
							.show();
						}else {
							alertDialog.dismiss();
							Intent i = new Intent(Activity_Guitar_Simulator.this, Activity_Create_Chord_Panel.class);
							i.putExtra("songname", songname.getText().toString().trim());
							Bundle bndlanimation =
									ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.right_to_left, R.anim.right_to_left2).toBundle();
							startActivity(i, bndlanimation);
							// This activity finishes, so returning from the editor does not land
							// back here.
							finish();
						}
       				}
       			});
				
				MaterialButton cancel =  customDialogView.findViewById(R.id.cancel);

				cancel.setOnClickListener(new View.OnClickListener() {
       				@Override
       				public void onClick(View arg0) {
       					alertDialog.dismiss();
       				}
       			});
				
				
			}
		});

		fab_simulator_menu = findViewById(R.id.fab_simulator_menu);

		Fab_Demo = findViewById(R.id.fab_demo);
		// Lists the demo songs and starts the chosen one in guided mode.
		Fab_Demo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pointer.setVisibility( View.INVISIBLE );
				customDialogView = getLayoutInflater().inflate(R.layout.dialog_select_chord_panel, null);
				final ArrayList<User> userArray = new ArrayList<User>();
				ListView listView = customDialogView.findViewById(R.id.preset);
				TextView cancel =  customDialogView.findViewById(R.id.cancel);
				alertDialog = new CFAlertDialog.Builder(Activity_Guitar_Simulator.this)
						.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
						.setHeaderView(customDialogView)
						.setCancelable(true)
						.create();
				alertDialog.show();
				// The demo song names are the keys of demoplay_data's map; the User fields besides
				// the name are filled with fixed placeholders.
				for (Map.Entry<String, int[]> entry : new demoplay_data().demo_song_list().entrySet()){
					String key = entry.getKey();
					userArray.add(new User(key
							, "", "Default"));
				}

				UserCustomAdapter adapter = new UserCustomAdapter(customDialogView.getContext(), R.layout.listview_row, userArray);
				listView.setItemsCanFocus(false);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						common_functions cf = new common_functions();
						cf.write_setting(Activity_Guitar_Simulator.this,"simulator_currentload", (userArray.get(position).getName()));
						alertDialog.dismiss();
						// Must be set before silent_load_song, which looks up demo_sequence only
						// while the flag is true.
						demoenabled = true;
						silent_load_song(userArray.get(position).getName());
						// Choosing the second demo in the list shows the interstitial, but only
						// for non-premium users with an ad already loaded.
						if ((position == 1) && !cf.premium(Activity_Guitar_Simulator.this)) {
							if (mInterstitial != null) {
								mInterstitial.show(Activity_Guitar_Simulator.this);
							}
						}

					}
				});
				cancel.setOnClickListener(new View.OnClickListener(){


					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
						fab_simulator_menu.collapseImmediately();
					}
				});
			}
		});
		pointer	= findViewById(R.id.pointer);
		swipe_right = findViewById(R.id.swipe_right);
		// Returning false means this listener never consumes a touch on the demo pointer.
		pointer.setOnTouchListener(new View.OnTouchListener() {

			@Override
    	    public boolean onTouch(View v, MotionEvent event) {
    			return false;
    	      }
		});

		final RelativeLayout outerlayout = findViewById(R.id.outerfretboard);
		// A tenth of the screen width is used as side padding around the board and as the size of
		// the mirror and record buttons.
		int btn_width=(( int ) sw)/10;
		outerlayout.setPadding(btn_width, 0, btn_width, 0);
		fretboard = findViewById(R.id.linearLayout1);
		panellayout = findViewById(R.id.panellayout);
		outerFretboard = findViewById(R.id.outerfretboard);

		//Get Song Title to be loaded.
		String currentload = cf.read_setting(Activity_Guitar_Simulator.this,"simulator_currentload");
		if (currentload.length() < 1){
			silent_load_song("Hotel California - Eagles");
		}else{
			silent_load_song(currentload);
		}


		swaplayout = findViewById(R.id.swaplayout);
		swaplayout.setWidth(btn_width);
		swaplayout.setHeight(btn_width);
		// Mirrors the board horizontally by flipping rotationY between 0 and 180; onTouchEvent and
		// setpointer check this value to correct their hit boxes.
		swaplayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (outerFretboard.getRotationY() == 180) {
					//toggle mirrored layout back to normal
					outerFretboard.setRotationY(0);

				} else {
					//mirror the layout
					outerFretboard.setRotationY(180f);

				}

			}
		});

		record = findViewById(R.id.record);
		record.setWidth(btn_width);
		record.setHeight(btn_width);
		record.setText("..");
		record.setBackgroundResource(R.drawable.record);
		// The button's text doubles as the recording state: ".." means idle and "." means
		// recording, and onKeyDown checks the same text.
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (record.getText().toString().equals("..")){
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
						// On Android 6 and later the runtime permissions are checked first, and
						// recording starts only when both record and storage permissions are
						// granted.
						if(checkSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED
								&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
							//Show permission explanation and ask for permissions.
							Toast.makeText(getApplicationContext(), "We need Record permissions to record and Storage permission to save recordings",Toast.LENGTH_LONG).show();
							requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
						}else {
							if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
								Toast.makeText(getApplicationContext(), "We need Record permissions to record",Toast.LENGTH_LONG).show();
								requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},REQUEST_CODE_ASK_PERMISSIONS);
							}else if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
								Toast.makeText(getApplicationContext(), "We need Storage permissions to save your recordings",Toast.LENGTH_LONG).show();
								requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
							}else if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
								record.setText(".");
								startRecording();
								record.setText(".");
								record.setBackgroundResource(R.drawable.recording);
							}else{
								Toast.makeText(getApplicationContext(),"If you see this bug please report to me at dev@mail.example",Toast.LENGTH_SHORT).show();
							}
						}
					}else {
						record.setText(".");
						startRecording();
						record.setText(".");
						record.setBackgroundResource(R.drawable.recording);
					}
				}else{
					// Stopping resets the button and hands the logged notes to stopRecording.
					record.setText("..");
					record.setBackgroundResource(R.drawable.record);
					stopRecording();
				}
			}
		});
		cf.fcm_notify(this);
    }

	private InterstitialAd mInterstitial;
	/**
	 * Loads one interstitial ad into mInterstitial, using the test unit id when the
	 * admob_setasemulator string is "true" and the remote-config id otherwise.
	 */
	private void load_Interstitial_Ad(){
		String interstitial_ad_unit_id = App_World.getmFirebaseRemoteConfig().getString("interstitial_ad_unit_id_1");

		AdRequest request = new AdRequest.Builder()
				.build();
		InterstitialAd.load(Activity_Guitar_Simulator.this
				, getString(R.string.admob_setasemulator).equals("true") ? getString(R.string.test_interstitial_ad_unit_id_1) : interstitial_ad_unit_id
				, request
				, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitial reference will be null until
						// an ad is loaded.
						mInterstitial = interstitialAd;
						Log.d("Ad", "onAdLoaded");
						// After an ad is shown the field is cleared so the same ad is not shown
						// twice; after it is dismissed a new one is loaded and isadseen lets the
						// next back press leave.
						mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								load_Interstitial_Ad();
								Log.d("back","ondissedddd ... xxxx");
								isadseen = true;
							}

							@Override
							public void onAdShowedFullScreenContent() {
								mInterstitial = null;
							}
						});

					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.d("Ad", loadAdError.getMessage());
						mInterstitial = null;
					}
				});
	}

	/**
	 * Persists the title so the next onCreate reloads the same song.
	 */
	public void set_last_panel_song(String song_title){
		common_functions cf = new common_functions();
		cf.write_setting(Activity_Guitar_Simulator.this,"simulator_currentload",song_title);
	}
	/**
	 * Reads name and code (columns 1 and 2) from the built-in and custom chord tables into map. A
	 * name that appears in both tables keeps whichever row the cursor returns last.
	 */
	public void load_playcodes_onetime()
	{
		database = controller.getReadableDatabase();
		database.enableWriteAheadLogging();
		Cursor cursor = database.rawQuery("SELECT  * FROM string_playcode union select * from custom_chords", null);
		if (cursor.moveToFirst()) {
			do {
				map.put(cursor.getString(1), cursor.getString(2));
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
	}
	String selected_song = "";
	/**
	 * Replaces the current song: clears all per-song state, reads the entry names, allocates the
	 * sound arrays and starts the sample-loading task that fills them. Then it builds the fret
	 * grid or the string view depending on the first entry. The arrays stay zero-filled until
	 * Check_Instrument_Status finishes.
	 */
	public void silent_load_song(String song_title){
		// Everything derived from the old song is dropped, including the fretboard flag, so the
		// view chosen below always matches the new song's first entry.
		loadstring.clear();
		recordscript.clear();
        buttons = new ArrayList<View>();
		buttonStates = null;
		newButtonStates = null;
		sound_id_array	 = null;
		sound_id_arrayfret = null;
		string_array = null;
		fret_array = null;
		soundOffset = 0;
		fretboardactive = false;
		demo_sequence = null;

		selected_song = song_title;
		// Demo mode needs the target-id sequence for this title.
		if (demoenabled) {
			demo_sequence = new demoplay_data().demo_song_list().get(song_title);
		}

		set_last_panel_song(song_title);
		try {
			// The title is bound twice, once for each half of the UNION.
			String query = "SELECT  * FROM preset where song_title = ? union SELECT * FROM custom_preset where song_title = ?";
			database = controller.getWritableDatabase();
			Cursor cursor = database.rawQuery(query, new String[]{song_title, song_title});

			//Set loadstring (full code of song)
			if (cursor.moveToFirst()) {
				do {
					// Column 2 is a comma-separated list of entry names; with several matching
					// rows their lists are joined in cursor order.
					String chordList = cursor.getString(2);
					int count = chordList.split(",").length;

					for (int i = 0; i < count; i++) {
						loadstring.add(chordList.split(",")[i]);
					}
				} while (cursor.moveToNext());

			} else {
				// An unknown title falls back to a fixed seven-chord default and saves that title
				// instead.
				String defaultSong = "Hotel California - Eagles";
				String[] defaultChords = {"Bm", "F#", "A", "E", "G", "D", "Em"};
				loadstring.addAll(Arrays.asList(defaultChords));
				set_last_panel_song(defaultSong);
				song_title = defaultSong;
			}
			cursor.close();
			database.close();

		}catch(Exception e){
			// Any database error uses the same default and is logged to analytics.
			String defaultSong = "Hotel California - Eagles";
			String[] defaultChords = {"Bm", "F#", "A", "E", "G", "D", "Em"};
			loadstring.addAll(Arrays.asList(defaultChords));
			set_last_panel_song(defaultSong);
			song_title = defaultSong;
			Bundle bundle = new Bundle();
			bundle.putString("Silent_Load_Song", e.getMessage());
			mFirebaseAnalytics.logEvent("TryCatch", bundle);
		}
		
		paneltitle = findViewById(R.id.paneltitle);
		paneltitle.setText("Chord Panel [" + song_title + "]");
		
		//Count number of Frets in song
		int noFrets = 0;
		// Counts every "Fret" occurrence in the list's text; each fret entry needs 24 slots.
		Pattern pattern = Pattern.compile("Fret");
		Matcher matcher = pattern.matcher(loadstring.toString());
		while (matcher.find()) {
		    noFrets= noFrets + 1;
		}

		// For example, 7 entries with 2 fret entries give 42 panel slots and 48 fret slots.
		string_array = new int[loadstring.size()*6];
		fret_array = new int[noFrets*24];
		sound_id_array = new int[loadstring.size()*6];
		sound_id_arrayfret = new int[noFrets*24];

		// Runs on the thread pool; its onPostExecute fills the arrays allocated above.
		loadTask = new Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		// The first entry decides the view: a fret name builds the grid and becomes activefret,
		// and anything else builds the six strings.
		if (loadstring.get(0).contains("Fret"))
		{
			String entryName = loadstring.get(0);
			String loadcode = map.get(entryName);
			if(! fretboardactive ){
				createfretboard(loadcode);
				fretboardactive = true;
			}
			activefret = loadstring.get(0);
		}else{
			createsoundhole();

		}

		fab_simulator_menu.collapseImmediately();

	}
	boolean fretboardactive =  false;
	boolean[] newButtonStates = null;
    /**
     * Tracks every finger on the activity: each pointer marks the first tracked view whose
     * on-screen rectangle holds it, and views whose flag changes are toggled. Moving a finger
     * across views therefore releases the old one and presses the new one, so a finger drawn
     * across the strings sounds each one. Always returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		int[] coords = new int[2];
		boolean onButton;
        // Fresh flags on every event: a view not under a finger in this event counts as released.
        newButtonStates = new boolean[buttons.size()];
        int action = event.getAction();
        
        // A masked value of 5 (pointer down, whatever the pointer index bits), down and move count
        // as touching; anything else, such as up, releases every view.
        if (((action & 5) == 5 ) || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
        	onButton = (true);
        } else {
        	onButton = (false);
        }

        // Only move, down and up reach the hit test; with up, onButton is false, so every pressed
        // view is released.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
        	//Get Coordinates of all the fingers on the screen and check if they are inside the rectangle.
        	for (int i = 0; i < event.getPointerCount(); i++)
        	{
            	final int touchX = (int) event.getX(i);
            	final int touchY = (int) event.getY(i);
            	Rect buttonrect;
            	for (int k = 0; k < buttons.size(); k++)
            	{
                	final View button = buttons.get(k);
                	button.getLocationOnScreen(coords);
                	final int buttonLocX = coords[0];
                	final int buttonLocY = coords[1];
                	// When mirrored, views with ids outside 1000–6000 (the string and fret views)
                	// report their right edge as the screen location, so their box extends
                	// leftwards from it; panel cells keep the normal box.
                	if (outerFretboard.getRotationY() == 180) {
						if (button.getId()>6000 || button.getId()<1000){
							 buttonrect = new Rect(buttonLocX - button.getWidth(), buttonLocY, buttonLocX, button.getHeight()+(buttonLocY));
						}else{
							 buttonrect = new Rect(buttonLocX, buttonLocY, buttonLocX + (button.getWidth()), button.getHeight()+(buttonLocY));
						}
					}else{
						 buttonrect = new Rect(buttonLocX, buttonLocY, buttonLocX + (button.getWidth()), button.getHeight()+(buttonLocY));
					}

                	if (buttonrect.contains(touchX, touchY))
                	{
                    	// break stops at the first view containing this pointer, so one finger
                    	// presses at most one view.
                    	newButtonStates[k] = onButton;
                    	break;
                	}
            	}
        	}

        	//Go through list of buttons and toggle what everyone needs.
        	for (int i = 0; i < buttons.size(); i++)
        	{
            	// Only changes are acted on, so a finger held still on a string does not replay it
            	// on every move event.
            	final boolean isPressed = buttonStates[i];
            	final boolean mustBePressed = newButtonStates[i];
            	if (isPressed != mustBePressed)
            	{
                	buttonStates[i] = mustBePressed;
                	View button = buttons.get(i);
					try {
						toggleButtonSound(button, newButtonStates[i]);
					}
					catch(Exception e){
						Bundle bundle = new Bundle();
						bundle.putString("toggleButtonSound", e.getMessage());
						mFirebaseAnalytics.logEvent("TryCatch", bundle);

					}

            	}
        	}
        	//On release, show the demo hint for the next target.
        	if (action == MotionEvent.ACTION_UP){
	        	// After the last finger lifts, the demo hint is shown again on its current target.
	        	if (demoenabled) {
	        		if (demoplay_button_id == R.id.linearLayout1){
	        			setswipe(demoplay_button_id);
	        		}else {
	        			setpointer((TextView) findViewById(demoplay_button_id));
	        		}
	        	}
        	}
        }
        return true;
    }
	/**
	 * Panel cell ids start here; id minus this value is the loadstring index.
	 */
	private final int RIGHT_HAND_OFFSET = 5000;

	/**
	 * Handles a press or release of one tracked view. A string view plays its slot at soundOffset;
	 * a panel cell selects its entry and may switch between the string view and the fret grid; a
	 * blank fret cell plays from the active fret entry. Every note is logged to recordscript, and
	 * in demo mode a press on the awaited view moves the demo on.
	 */
	private void toggleButtonSound(View button, boolean on) {
		final int SOUND_E_STRING = 0;
		final int SOUND_B_STRING = 1;
		final int SOUND_G_STRING = 2;
		final int SOUND_D_STRING = 3;
		final int SOUND_A_STRING = 4;
		final int SOUND_E1_STRING = 5;

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake2);

		if (on) {
			//Button is pressed.

			//check if fret is clicked.
			String fretname = ((TextView) button).getText().toString();
			int buttonId = button.getId();
			// The string ids map to sound slots in reverse: id111111 (buttons index 0) plays slot
			// 5, and id666666 plays slot 0.
			if (buttonId == R.id.id111111) {
					SoundManager.play(sound_id_array[SOUND_E1_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					// The log entry is the time plus the resource's entry name; getrecording later
					// turns the name into an input file name.
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_E1_STRING+soundOffset]));
			} else if (buttonId == R.id.id222222) {
					SoundManager.play(sound_id_array[SOUND_A_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_A_STRING+soundOffset]));
			} else if (buttonId == R.id.id333333) {
					SoundManager.play(sound_id_array[SOUND_D_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_D_STRING+soundOffset]));
			} else if (buttonId == R.id.id444444) {
					SoundManager.play(sound_id_array[SOUND_G_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_G_STRING+soundOffset]));
			} else if (buttonId == R.id.id555555) {
					SoundManager.play(sound_id_array[SOUND_B_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_B_STRING+soundOffset]));
			} else if (buttonId == R.id.id666666) {
					SoundManager.play(sound_id_array[SOUND_E_STRING+soundOffset]);
					findViewById(button.getId()).startAnimation(shake);
					recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(string_array[SOUND_E_STRING+soundOffset]));
			} else {
					// Any other id with text is a panel cell; for example id 5002 is entry 2,
					// giving offset 12, so the strings then play slots 12–17.
					soundOffset=(button.getId()-RIGHT_HAND_OFFSET)*6;

					// A fret entry only switches to the grid and sets activefret, and soundOffset
					// then points at its silent panel slots.
					if (fretname.contains("Fret")) {
						String entryName;
						String loadcode;
						entryName = loadstring.get(button.getId()-RIGHT_HAND_OFFSET);
						loadcode = map.get(entryName);
						if(! fretboardactive ){
							createfretboard(loadcode);
							fretboardactive = true;
						}
						activefret = fretname;
					}
					else if (fretname.length() > 0){

					// A chord entry switches back to the strings if needed and refreshes the mute
					// icons for the newly chosen chord.
					if(fretboardactive){
						createsoundhole();
						fretboardactive = false;
					}

					String chordName;
					String loadcode;
					chordName = loadstring.get(button.getId()-RIGHT_HAND_OFFSET);
					loadcode = map.get(chordName);


					//Change icons depending upon chord muted by user.
					if (String.valueOf(loadcode.charAt(10)).equals("x")){
						buttons.get(0).setBackgroundResource(R.drawable.e1c);
					}else{
						buttons.get(0).setBackgroundResource(R.drawable.e1);
					}
					if (String.valueOf(loadcode.charAt(8)).equals("x")){
						buttons.get(1).setBackgroundResource(R.drawable.ac);
					}else{
						buttons.get(1).setBackgroundResource(R.drawable.a);
					}
					if (String.valueOf(loadcode.charAt(6)).equals("x")){
						buttons.get(2).setBackgroundResource(R.drawable.dc);
					}else{
						buttons.get(2).setBackgroundResource(R.drawable.d);
					}if (String.valueOf(loadcode.charAt(4)).equals("x")){
						buttons.get(3).setBackgroundResource(R.drawable.gc);
					}else{
						buttons.get(3).setBackgroundResource(R.drawable.g);
					}if (String.valueOf(loadcode.charAt(2)).equals("x")){
						buttons.get(4).setBackgroundResource(R.drawable.bc);
					}else{
						buttons.get(4).setBackgroundResource(R.drawable.b);
					}if (String.valueOf(loadcode.charAt(0)).equals("x")){
						buttons.get(5).setBackgroundResource(R.drawable.ec);
					}else{
						buttons.get(5).setBackgroundResource(R.drawable.e);
					}


				
				}else{
				//If button clicked is Blank (Fretboard), check for activefret and play it.
					if (buttons.size() > 24){
						// Blank text means a fret cell. The code needs more than 24 tracked views,
						// and it finds which fret entry is active by counting fret entries up to
						// the first name that contains activefret.
						String loadcode = map.get(activefret);
						int current_offset = 0;
						// For example, with entries [Am, Fret A, C, Fret B] and activefret "Fret
						// B", the count reaches 2 at index 3, so cell id 9 plays slot (2*24) - 24
						// + 9 = 33.
						for(int d = 0 ; d<= loadstring.size()-1; d++) {
							if (loadstring.get(d).contains("Fret")) {
								current_offset++;
							}
							if (loadstring.get(d).contains(activefret)) {
								break;
							}
						}
	
						current_offset = (current_offset*24)-(24) + button.getId();
						SoundManager.play(sound_id_arrayfret[current_offset]);
						recordscript.add(System.currentTimeMillis() + ":" + this.getResources().getResourceEntryName(fret_array[current_offset]));
					}

				}
			}

			if (demoenabled) {
				// A swipe step (target linearLayout1) is satisfied when the id666666 string is
				// pressed.
				if (button.getId() == demoplay_button_id || (demoplay_button_id == R.id.linearLayout1 && button.getId()  == R.id.id666666)) {
					if ((demoplay) < demo_sequence.length) {
					demoplay_button_id = demo_sequence[demoplay];
						if (demoplay_button_id == R.id.linearLayout1){
							setswipe(demoplay_button_id);
						}else {
							TextView t = findViewById(demoplay_button_id);
							// The pointer is moved here only after a string or fret press; after a
							// panel tap, onTouchEvent places it on ACTION_UP.
							if (fretname.length() == 0) {setpointer(t);}

					   	 }
					}else{
						// Once the sequence is used up, the demo ends and both hints are hidden.
						new SweetAlertDialog(Activity_Guitar_Simulator.this)
								.setTitleText("Demo")
								.setContentText("Great! You played " + selected_song)
								.show();
						pointer.setVisibility( View.INVISIBLE );
						swipe_right.setVisibility( View.INVISIBLE );
						demoenabled = false;
					}
					demoplay++;

				}
			}
			// setPressed only drives the view's pressed drawable state; the sound was played
			// above.
			button.setPressed(true);
		}
		else {
			//Button is released.
			button.setPressed(false);

		} 
	}

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	if (id == R.id.action_settings) {
    	    return true;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is refused while recording ("."). Otherwise, with no ad loaded or a premium user,
		// it returns to the main screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("back","Keycode back");
			if (record.getText().toString().equals(".")){
				Toast.makeText(getApplicationContext(),"Stop Recording First..",Toast.LENGTH_LONG).show();
				return false;
			}else{
				if (mInterstitial == null || cf.premium(this))
				{  Log.d("back","3333333");
					Intent playscreen = new Intent(Activity_Guitar_Simulator.this, MainActivity.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right, R.anim.left_to_right2
							).toBundle();
					startActivity(playscreen, bndlanimation);
					finish();
					return true;
				}else{
					Log.d("back","11111");
					// isadseen is set when an ad is dismissed; by then a new ad may already have
					// loaded into mInterstitial, so the flag keeps the user from being shown a
					// second ad.
					if (isadseen){
						Log.d("back","ssssssss");
						startActivity(new Intent(Activity_Guitar_Simulator.this, MainActivity.class));
						finish();
					}else{
						Log.d("back","aaaaaa");
						// The ad is shown and the activity stays; the next back press, after
						// dismissal, takes the isadseen path.
						mInterstitial.show(Activity_Guitar_Simulator.this);
						return true;
					}
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	Boolean isadseen = false;
	/**
	 * Converts pixels to dp by dividing by densityDpi/160; at 320 dpi, 40 px becomes 20 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
		return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	String activefret = "";

	/**
	 * Field initializers run before onCreate, so this instance is ready for the premium check at
	 * the start of onCreate.
	 */
	common_functions cf = new common_functions();

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is swapped for the one returned by MyContextWrapper.wrap with "en",
		// before any resource is read.
		super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
	}
	
	/**
	 * Resets the demo to step 0, awaiting the first panel cell (id 5000), and shows the pointer
	 * there. Check_Instrument_Status calls it once the sounds are loaded.
	 */
	public void startdemo(){
		demoplay = 0;
		demoplay_button_id = RIGHT_HAND_OFFSET;
		pointer.setVisibility( View.VISIBLE );
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float sw = metrics.widthPixels;
		// The pointer is half a panel cell square (a cell is a fifth of the screen width);
		// setpointer uses the same size to center it.
		pointer.setHeight((int) (((( int ) sw)/5)*0.5));
		pointer.setWidth((int) (((( int ) sw)/5)*0.5));
		setpointer((TextView) findViewById(demoplay_button_id));



		new SweetAlertDialog(Activity_Guitar_Simulator.this)
    	.setTitleText("Demo")
    	.setContentText("Click on the yellow CIRCLE and follow")
    	.show();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	private MediaRecorder mRecorder = null;
	private String outputFile = null;
	/**
	 * Recording only marks a starting point: notes are always logged, so clearing the log is
	 * enough.
	 */
	private void startRecording() {
		recordscript.clear();
	}
	
	/**
	 * An empty log only shows a toast; otherwise the upload task starts, and onBackPressed keeps a
	 * handle to cancel it.
	 */
	private void stopRecording() {
		if (recordscript.size() < 1){
				Toast.makeText(this,"You didn't play anything :(",Toast.LENGTH_SHORT).show();
		}else{
			recording_task = new getrecording().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Sends the logged notes as ffmpeg mixing commands to the app's server and saves the MP3 in
	 * the reply. It returns "Connection_Error" or "Internet_Issue" on failure and "false" on
	 * success, and onPostExecute reports the result.
	 */
	private class getrecording extends AsyncTask<String, String, String> {

		String code = "";
		String final_response = "false";
		TextView progress_txt;
		// The notes as they stood at stop: playing on, or a new recording, changes recordscript
		// while this task reads this copy.
		final ArrayList<String> script = new ArrayList<String>(recordscript);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		   	// Shares d_customDialogView and dep_progress with Check_Instrument_Status, so the two
		   	// tasks running at once would overwrite each other's dialog.
		   	d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);

			dep_progress = new CFAlertDialog.Builder(Activity_Guitar_Simulator.this)
		       				.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
		       				.setHeaderView(d_customDialogView)
		       				.setCancelable(true)
		       				.create();
			dep_progress.show();
			progress_txt = d_customDialogView.findViewById(R.id.loading_msg);
			}

		@Override
		protected void onProgressUpdate(String... progress) {
			try{progress_txt.setText(progress[0]);}catch (Exception e){
			Log.d("exceptions","Recording onProgressUpdate : " + e.getMessage());
			}
		}
		/**
		 * Each entry becomes one ffmpeg input delayed by its time since the first note, and all
		 * inputs are mixed with amix. Batches of 30 inputs form separate commands joined by "||".
		 */
		@Override
		protected String doInBackground(String... args) {
			String inputs = "";
			String metadata = "";
			String filter = "";
			int no_inputs = 0;
			String commands = "";
			HttpURLConnection conn = null;
			OutputStream output = null;

		    try
		    {
				for(int i = 0 ; i<= script.size()-1; i++)   {
					// Every 30th entry closes the current ffmpeg command and starts a new one.
					if ((i/30f) == (int) (i/30f) && ((int) (i/30f)) != 0)
					{
						// At i = 30, 60 and so on, the finished batch is closed; for example 65
						// notes give batches 0–29, 30–59 and 60–64, i.e. three commands.
						String command = "ffmpeg -y "+  inputs + " -filter_complex \"" + metadata + " " + filter + "amix="  + (no_inputs) + ",volume=" + (no_inputs) + "\" ";
						commands = commands.concat(command + "||");
						inputs = "";
						metadata = "";
						filter = "";
						
						no_inputs = 0;
					}
					{
						inputs = inputs.concat(" -i " + script.get(i).split(":")[1] + ".mp3");
						// The delay in milliseconds is measured from the first note plus 1000; a
						// note 250 ms after the first gets adelay=1250 on both channels.
						long adelay = (int) (Long.parseLong(script.get(i).split(":")[0]) - Long.parseLong(script.get(0).split(":")[0])) + 1000;
						metadata = metadata.concat(" [" + no_inputs + "]adelay=" + adelay + "|" + adelay + "[" + script.get(i).split(":")[1] + "];");
						filter = filter.concat("[" + script.get(i).split(":")[1] + "]");
						
						no_inputs = no_inputs+1;
					}
				}
				// The last batch is appended without a trailing "||".
				String command = commands.concat("ffmpeg -y "+  inputs + " -filter_complex \"" + metadata + " " + filter + "amix="  + (no_inputs) + ",volume=" + (no_inputs) + "\" ");

		    	code = cf.get_configuration_v2("code");
				String version_name =getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				// The query carries the app version and the stored code, URL-encoded after
				// trimming.
				URL url = new URL("https://"+ App_World.server_domain +"/absoluteguitar/api.php?version=" + version_name + "&action=recording&code=" + URLEncoder.encode(String.valueOf(code).trim(), "UTF-8"));
				Log.d("purchase","the fetched value is" + ((code == null || code.trim().isEmpty()) ? " empty" : " set"));
				final HashMap<String, String> params = new HashMap<String, String>();
				// The file name is the current timestamp inside the folder that onCreate created.
				final String f_path = App_World.getGlobalAppContext().getFilesDir().toString() + "/AbsoluteGuitar/" +  getCurrentTimeStamp() + ".mp3";
				params.put("data",command);
		        
				conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestMethod("POST");
		        conn.setDoInput(true);
		        conn.setDoOutput(true);
		 
		        // Only connecting has a timeout; reads use the connection's default.
		        conn.setConnectTimeout(10 * 1000);

		        OutputStream os = conn.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(
		                new OutputStreamWriter(os, Charset.forName("UTF-8")));
		        // The body is a form-encoded map with one key, data, holding all the commands.
		        writer.write(getPostDataString(params));
		 
		        writer.flush();
		        writer.close();
		        os.close();

				int response_code = conn.getResponseCode();

				if (response_code == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					output = new FileOutputStream(f_path);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					// The reply is copied in 1 KB chunks, and progress is reported in thousands of
					// bytes.
					while ((count = is.read(data)) != -1) {
						total += count;
						//Update progress (total/1000) --> Kb .
						publishProgress("Downloading.. " + String.valueOf(total/1000) + "Kb");
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					is.close();

			    }else{
			    	System.out.println("ConError:" + conn.getResponseCode() + " " + conn.getResponseMessage());
			    	// A non-200 reply writes nothing and ends as a connection error.
			    	return (final_response="Connection_Error");
			    }
		    } 
		    catch(Exception e)
		    {
		        System.out.println("Exception:" + e.toString());
		        // A DNS failure is told apart by its message text, so the user is told to check
		        // the network instead of the server.
		        if (e.toString().contains("Unable to resolve host")){
		        	final_response = "Internet_Issue";
		        }else{ 
		        	final_response = "Connection_Error";
		        }
	        	Bundle bundle = new Bundle();
	            bundle.putString("getrecording", e.toString());
	            mFirebaseAnalytics.logEvent("TryCatch", bundle);
		    }
			finally
			{
				// The output stream and the connection are released on every path; a failing close
				// is ignored.
				try { if (output != null) output.close(); } catch (IOException e) { }
				if (conn != null) conn.disconnect();
			}
			return (final_response);
		}

		/**
		 * Dismisses the progress dialog and shows an error toast or a saved dialog whose first
		 * button opens the recordings list in MainActivity. Any exception here is swallowed.
		 */
		@Override
		protected void onPostExecute(String final_response) {
			try{
			dep_progress.dismiss();
			if (final_response.contains("Connection_Error")){
				Toast.makeText(getApplicationContext(),"Sorry, we are experiencing connection issue,Try later",Toast.LENGTH_LONG).show();
			}else{
				if (final_response.contains("Internet_Issue")){
					Toast.makeText(getApplicationContext(),"Failed: Is internet working?",Toast.LENGTH_LONG).show();
				}else{
					try {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_Guitar_Simulator.this);
						alertDialog.setTitle("File Saved");
						alertDialog.setMessage("File saved in Recordings");

						alertDialog.setPositiveButton("View Recordings",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										intent.putExtra("fragment_to_load", "fragment_view_recordings");
										startActivity(intent);
										finish();
									}
								});

						alertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

						alertDialog.show();

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),"File Saved in Recordings",Toast.LENGTH_LONG).show();
					}


				}
			}
			}catch (Exception e){}
			super.onPostExecute(final_response);
		}
	}

	
	/**
	 * Centers the demo circle on v1, using positions relative to the myfullscreen view. For
	 * example, with a 1080 px screen the circle is 108 px, so a 216 px cell at left 200 gives x =
	 * 200 + 108 - 54 = 254. Failures are logged to analytics.
	 */
	public void setpointer(View v1) {
		try {
			DisplayMetrics metrics = this.getResources().getDisplayMetrics();
			float sw = metrics.widthPixels;

			View v3 = findViewById(R.id.myfullscreen);
			int [] parent_location = new int[2];
			v3.getLocationOnScreen(parent_location);

			int [] child_location = new int[2];
			v1.getLocationOnScreen(child_location);

			int to_top = (child_location[1] - parent_location[1]);
			int to_left = child_location[0] - parent_location[0];
			float param= 0.5f;//Adjust height of circle here.
			// After a swipe step (setswipe) the pointer shows again and the swipe hint goes.
			pointer.setVisibility(View.VISIBLE); swipe_right.setVisibility(View.INVISIBLE);
			// For mirrored string and fret views the reported x is the right edge, so the view's
			// width is subtracted first; both width branches compute the same position.
			if (outerFretboard.getRotationY() == 180 && (v1.getId()>6000 || v1.getId()<1000)){
				if (pointer.getWidth() != ((int) (((( int ) sw)/5)*param))) {
					int halfHeight = v1.getHeight() / 2;
					int halfWidth = v1.getWidth() / 2;

					pointer.setX(to_left - v1.getWidth() + halfWidth - ((int) (((( int ) sw)/5)*param))/2);
					pointer.setY(to_top + halfHeight - ((int) (((( int ) sw)/5)*param))/2);
					} else {
						int halfHeight = v1.getHeight() / 2;
						int halfWidth = v1.getWidth() / 2;

						pointer.setX(to_left - v1.getWidth() + halfWidth - ((int) (((( int ) sw)/5)*param))/2);
						pointer.setY(to_top +  halfHeight- ((int) (((( int ) sw)/5)*param))/2);
					}
			}else{
				if (pointer.getWidth() != ((int) (((( int ) sw)/5)*param))) {
					int halfHeight = v1.getHeight() / 2;
					int halfWidth = v1.getWidth() / 2;

					pointer.setX(to_left + halfWidth - ((int) (((( int ) sw)/5)*param))/2);
					pointer.setY(to_top + halfHeight - ((int) (((( int ) sw)/5)*param))/2);
				} else {
					int halfHeight = v1.getHeight() / 2;
					int halfWidth = v1.getWidth() / 2;

					pointer.setX(to_left  + halfWidth - ((int) (((( int ) sw)/5)*param))/2);
					pointer.setY(to_top + halfHeight- ((int) (((( int ) sw)/5)*param))/2);
				}
			}
		} catch (Exception e) {
			Log.d("Exceptions","Couldn't set pointer: " + e.getMessage());
			Bundle bundle = new Bundle();
			bundle.putString("setpointer", e.getMessage());
			mFirebaseAnalytics.logEvent("TryCatch", bundle);
		}

	}

	/**
	 * Hides the pointer and shows the swipe hint at a fixed 20,20 offset; p is not used, and any
	 * error is ignored.
	 */
	public void setswipe(int p) {
		try {
			pointer.setVisibility( View.INVISIBLE );
			swipe_right.setX(20);
			swipe_right.setY(20);
			swipe_right.setVisibility( View.VISIBLE );
		} catch (Exception e) {}
	}

	private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Joins the map as key=value pairs separated by "&", each URL-encoded as UTF-8; a space
     * becomes "+", so {data: "a b"} gives "data=a+b".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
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
	@Override
	public void onBackPressed() {
		// Cancels the upload if one was started; with no task the exception is swallowed.
		try{recording_task.cancel(true);}catch (Exception e){}		
		

		super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			// The title bar is hidden here as well, in case the theme supplies an action bar.
			supportActionBar.hide();
		}
	}


	int loadstatus_counter = 0;
	int[] demo_sequence = null;
	/**
	 * Waits for the shared SoundManager to finish loading every sample and then fills this song's
	 * sound arrays. It blocks input with a non-cancelable dialog only while loading is still under
	 * way.
	 */
	private class Check_Instrument_Status extends AsyncTask<String, String, String>
	{

		TextView progress_txt;
		int sm_loadstatus_counter = 0;

		@Override
		protected void onProgressUpdate(String... progress) {
			progress_txt.setText(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);

			dep_progress = new CFAlertDialog.Builder(Activity_Guitar_Simulator.this)
							.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
							.setHeaderView(d_customDialogView)
							.setCancelable(false)
							.create();

			loadstatus_counter = 0;
			loaded = false;

			// The SoundManager is created once for the app and reused, so a later song load
			// usually finds it complete.
			soundManager = App_World.getSoundManager();
			if (soundManager == null) {
				Log.d("depbugtrack","its null");
				soundManager =  new  SoundManager(App_World.getGlobalAppContext());
				App_World.setSoundManager(soundManager);
			}
			// The dialog, and with it progress_txt, is set up only when loading is unfinished;
			// doInBackground publishes progress only in that case, so onProgressUpdate never sees
			// a null progress_txt.
			sm_loadstatus_counter = SoundManager.loadstatus_counter;
			if (sm_loadstatus_counter != SoundManager.total_sounds){
				dep_progress.show();
				progress_txt = d_customDialogView.findViewById(R.id.loading_msg);
			}
			Log.d("depbugtrack","not null");
			Log.d("depbugtrack","counter" + SoundManager.loadstatus_counter);


		}

		@Override
		protected String doInBackground(String... args) {  
			Log.d("depbugtrack","in background");

			// Polls the loaded count every 200 ms; for example 150 of 600 loaded shows 25%.
			while (true) {
				if (sm_loadstatus_counter == SoundManager.total_sounds)
					break;

				Log.d("depbugtrack","inside whileloop");

				sm_loadstatus_counter = SoundManager.loadstatus_counter;
				publishProgress("Loading Instrument: " + ((sm_loadstatus_counter*100)/SoundManager.total_sounds) + "%");

				
				try {
		            Thread.sleep(200);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }		
			}

			return "";
		}
		/**
		 * Runs on the UI thread: it copies the sound ids, maps the song with load_sounds, marks it
		 * loaded and starts the demo if requested.
		 */
		@Override
        public void onPostExecute(String result) {
			Log.d("depbugtrack","post execute 1");

			soundManager = App_World.getSoundManager();
			empty_sound_id = SoundManager.empty_sound_id;
			string_guitar_id = SoundManager.string_guitar_id;
			loadstatus_counter = SoundManager.loadstatus_counter;
			Log.d("depbugtrack","post execute 2");

			// The song's sound arrays are filled only from here, so taps made before loading
			// finishes read the zero-filled arrays.
			load_sounds(loadstring);
			loaded = true;

			if (dep_progress.isShowing()){
				dep_progress.dismiss();
			}

			if (demoenabled) {
				startdemo();
			}

        }
	}


}
