/*
 * Lets the user build a six-string chord on a grid of four frets, hear it strummed, and store it
 * under a name. Each grid cell keeps its pressed state in its tag ("true" or "false"), and each of
 * the six mute toggles keeps "x" when its string is muted; calculate_code turns these tags and the
 * fret spinner into a twelve-character code with two characters per string. play_code maps that
 * code to raw sound resources and starts LoadInstrument, which loads the sounds one at a time on a
 * background thread, waiting on the static semaphore that the SoundPool load listener releases,
 * and then strums them. Saving checks the code and the name against both string_playcode and
 * custom_chords before inserting a row into custom_chords.
 */
package com.lanrevik.absoluteguitar;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. It must also
 * be a MainActivity, because onCreateView casts it to one.
 */
public class Fragment_Create_Custom_Chord extends Fragment {

    /**
     * Mute toggles for strings one to six. A tag of "x" means muted, and calculate_code writes
     * "xx" for that string; "0" or no tag means the string is in play.
     */
    TextView s1;
    TextView s2;
    TextView s3;
    TextView s4;
    TextView s5;
    TextView s6;
    Button menu;
    TextView play;
    /**
     * Chooses the fret of the top grid row, from 1 to 9. The other rows are one, two and three
     * frets higher.
     */
    Spinner fretnumber;
    /**
     * fretboard is the vertical container for the grid. fretrow holds only the row currently being
     * filled inside create_fretboard.
     */
    LinearLayout fretboard,fretrow;
    SoundPool soundPool;
    TextView save,cancel;
    DBController controller;
    SQLiteDatabase database;
    /**
     * query, code and cursor are shared across steps of the save handler and are overwritten on
     * each click.
     */
    String query;
    String code;
    Cursor cursor;
    /**
     * Set true once a chord's sounds have been loaded and their playback has been scheduled.
     */
    Boolean loaded=false;
    EditText chordname;
    ProgressDialog searching_dialog;
    public AsyncTask<String, String, String> loadTask;
    /**
     * Written by the background loader for each sample, then copied into sound_id_array at the
     * matching string index.
     */
    private int soundID;
    private OnFragmentInteractionListener mListener;
    /**
     * Starts with zero permits. Each finished SoundPool load releases one permit, and
     * doInBackground takes one after each load call. It is static, so all instances of this
     * fragment share it.
     */
    public static final Semaphore semaphore = new Semaphore(0);
    /**
     * Both arrays have six entries indexed by string, from string one to string six: string_array
     * holds raw resource ids and sound_id_array holds the SoundPool ids loaded from them.
     * play_code replaces both arrays on each call.
     */
    int[] sound_id_array,string_array;
    TextView version;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public Fragment_Create_Custom_Chord() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle so they are kept when the system recreates
     * the fragment; onCreate reads them back.
     */
    public static Fragment_Create_Custom_Chord newInstance(String param1, String param2) {
        Fragment_Create_Custom_Chord fragment = new Fragment_Create_Custom_Chord();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments bundle, so both params stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View tempview= inflater.inflate(R.layout.fragment_create_custom_chord, container, false);

        fretnumber = tempview.findViewById(R.id.fret_number);

        // calculate_code parses the selected item with Integer.valueOf, so every entry must stay a
        // plain number. Selecting index 0 makes fret 1 the default top row.
        String[] arraySpinner ={"1","2","3","4","5","6","7","8","9"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fretnumber.setAdapter(adapter);
        fretnumber.setSelection(0);

        // Six streams let all six strings sound at once while the strum's notes overlap.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC,0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
                // Releases one permit per finished load, which wakes the wait in doInBackground.
                // The status is not checked, so a failed load also lets the loader continue.
                semaphore.release();
            }
        });

        play = tempview.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is rebuilt from the current grid on every click, so the sound always
                // matches what is shown.
                play_code(calculate_code());
            }
        });


        save=tempview.findViewById(R.id.button_save);
        cancel=tempview.findViewById(R.id.button_cancel);

        chordname=tempview.findViewById(R.id.chord_name);

        // On the first click the tag is null, so the else branch mutes the string. Muting also
        // clears the four cells of string one (ids 0, 6, 12, 18, assigned by create_fretboard), so
        // a muted string never keeps a pressed fret. Clicking again sets the tag to "0", and the
        // string plays open unless a cell is pressed.
        s1=tempview.findViewById(R.id.s1);
        s1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(0);
                    textView.setBackgroundResource(R.drawable.e_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(6);
                    textView1.setBackgroundResource(R.drawable.e_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(12);
                    textView2.setBackgroundResource(R.drawable.e_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(18);
                    textView3.setBackgroundResource(R.drawable.e_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Same toggle as s1, for string two and its cells 1, 7, 13 and 19.
        s2=tempview.findViewById(R.id.s2);
        s2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(1);
                    textView.setBackgroundResource(R.drawable.b_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(7);
                    textView1.setBackgroundResource(R.drawable.b_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(13);
                    textView2.setBackgroundResource(R.drawable.b_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(19);
                    textView3.setBackgroundResource(R.drawable.b_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Same toggle as s1, for string three and its cells 2, 8, 14 and 20.
        s3=tempview.findViewById(R.id.s3);
        s3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(2);
                    textView.setBackgroundResource(R.drawable.g_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(8);
                    textView1.setBackgroundResource(R.drawable.g_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(14);
                    textView2.setBackgroundResource(R.drawable.g_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(20);
                    textView3.setBackgroundResource(R.drawable.g_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Same toggle as s1, for string four and its cells 3, 9, 15 and 21.
        s4=tempview.findViewById(R.id.s4);
        s4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(3);
                    textView.setBackgroundResource(R.drawable.d_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(9);
                    textView1.setBackgroundResource(R.drawable.d_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(15);
                    textView2.setBackgroundResource(R.drawable.d_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(21);
                    textView3.setBackgroundResource(R.drawable.d_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Same toggle as s1, for string five and its cells 4, 10, 16 and 22.
        s5=tempview.findViewById(R.id.s5);
        s5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(4);
                    textView.setBackgroundResource(R.drawable.a_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(10);
                    textView1.setBackgroundResource(R.drawable.a_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(16);
                    textView2.setBackgroundResource(R.drawable.a_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(22);
                    textView3.setBackgroundResource(R.drawable.a_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Same toggle as s1, for string six and its cells 5, 11, 17 and 23.
        s6=tempview.findViewById(R.id.s6);
        s6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getTag()=="x"){
                    v.setBackgroundResource(R.drawable.box);
                    v.setTag("0");
                }else{
                    v.setTag("x");
                    v.setBackgroundResource(R.drawable.cross);
                    TextView textView = tempview.findViewById(5);
                    textView.setBackgroundResource(R.drawable.e1_fretboard);
                    textView.setTag("false");
                    TextView textView1 = tempview.findViewById(11);
                    textView1.setBackgroundResource(R.drawable.e1_fretboard);
                    textView1.setTag("false");
                    TextView textView2 = tempview.findViewById(17);
                    textView2.setBackgroundResource(R.drawable.e1_fretboard);
                    textView2.setTag("false");
                    TextView textView3 = tempview.findViewById(23);
                    textView3.setBackgroundResource(R.drawable.e1_fretboard);
                    textView3.setTag("false");
                }
            }
        });
        // Must be assigned before create_fretboard runs below, because that method fills this
        // layout.
        fretboard=tempview.findViewById(R.id.chord_display_layout);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the chord editor without finishing the current activity, unlike the
                // confirm button in the save dialog.
                Intent qu = new Intent(getActivity(), Activity_Chord_Editor.class);
                startActivity(qu);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The code is computed before the name is checked, so the field holds it even when
                // the save is refused.
                code = calculate_code();
                if (chordname.getText().length()<1){
                    Toast.makeText(getActivity(), "Please specify a chord name!", Toast.LENGTH_SHORT).show();
                }
                else{
                    controller=new DBController(getActivity());
                    // The same code is bound to both placeholders so that either table can report
                    // a duplicate. UNION needs both tables to return the same number of columns.
                    // Column 1 of the first matching row is shown as the existing chord's name.
                    query = "SELECT * FROM string_playcode WHERE stringcode = ? " +
                            "union " +
                            "SELECT * FROM custom_chords WHERE stringcode = ?";
                    database=controller.getWritableDatabase();
                    cursor = database.rawQuery(query, new String[]{code, code});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Toast.makeText(getActivity(), "Chord already exist in database with name "+cursor.getString(1), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Chords are looked up by name in both tables, so the name must not be
                        // used by a built-in or custom chord.
                        cursor.close();
                        // The = comparison on text is exact under SQLite's default collation, so
                        // names that differ only in letter case count as different.
                        query = "SELECT * FROM string_playcode where string_name = ? union SELECT * FROM custom_chords where string_name = ?";
                        cursor = database.rawQuery(query, new String[]{chordname.getText().toString(), chordname.getText().toString()});
                        if (cursor.getCount() > 0) {
                            Toast.makeText(getActivity(), "Chord name already used", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // The row gets only the name and the code; any other columns of
                            // custom_chords take their defaults.
                            database=controller.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("string_name", chordname.getText().toString());
                            values.put("stringcode", code);
                            database.insert("custom_chords", null, values);
                            database.close();
                            // Confirming the dialog opens the chord editor and finishes the
                            // hosting activity, so back navigation does not return to this screen.
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Saved Successfully")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            Intent qu = new Intent(getActivity(), Activity_Chord_Editor.class);
                                            startActivity(qu);
                                            getActivity().finish();
                                        }
                                    }).show();
                        }
                    }
                    // Closes whichever cursor is current: the code-check cursor when a duplicate
                    // code was found, or the name-check cursor otherwise.
                    cursor.close();
                    database.close();
                }
            }
        });

        // Builds the grid after the listeners are set. Its cells start with no tag, which every
        // check treats as not pressed.
        create_fretboard();

        // Throws ClassCastException if the host activity is not a MainActivity.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.create_chord);



        return tempview;
    }

    /**
     * Forwards the URI to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of later, when a callback would have no listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference makes onButtonPressed do nothing after detach.
        mListener = null;
    }

    /**
     * Builds the chord code from the grid: for each string, two characters giving the fret, "00"
     * for an open string or "xx" for a muted one, in order from string one to string six. For
     * example, with the spinner on 1, string one muted and cell 14 pressed, the code is
     * "xx0003000000". Must be called after the view exists, because it looks up cells through
     * getView().
     */
    public String calculate_code(){
        int selected_spinner_number = Integer.valueOf(fretnumber.getSelectedItem().toString());
        String string1_field, string2_field, string3_field, string4_field, string5_field, string6_field;
        // "00" is the default for a string with no pressed cell, meaning it is played open.
        string1_field = "00";
        string2_field = "00";
        string3_field = "00";
        string4_field = "00";
        string5_field = "00";
        string6_field = "00";
        // Cells are read in ascending id order, which is row order. If two cells on one string are
        // pressed, the one in the lower row, which is the higher fret, is read last and kept.
        for (int i = 0; i<24;i++){
            TextView v = getView().findViewById(i);
            if (v.getTag()=="true"){
                if (Arrays.asList(new Integer[]{0,6,12,18}).contains(i)) {
                    // i/6 is the row (0 to 3), so the fret is the row plus the spinner value. For
                    // example, i = 12 with the spinner on 5 gives 2 + 6 - 1 = 7, written as "07".
                    int fret = ((i/6)+(selected_spinner_number+1))-1;
                    // Pads to two characters so that every string takes exactly two characters of
                    // the code. The highest value is 3 + 9 = 12.
                    if (fret<10){
                        string1_field = "0"+(fret);
                    }
                    else{
                        string1_field = String.valueOf(fret);
                    }
                }else if (Arrays.asList(new Integer[]{1,7,13,19}).contains(i)){
                    // Subtracting the string index before dividing gives the same row as i/6 for
                    // these ids.
                    int fret = (((i-1)/6)+(selected_spinner_number+1) )-1;
                    if (fret<10){
                        string2_field = "0"+(fret);
                    }
                    else{
                        string2_field = String.valueOf(fret);
                    }
                }else if (Arrays.asList(new Integer[]{2,8,14,20}).contains(i)){
                    int fret = (((i-2)/6)+(selected_spinner_number+1) )-1;
                    if (fret<10){
                        string3_field = "0"+(fret);
                    }
                    else{
                        string3_field = String.valueOf(fret);
                    }
                }else if (Arrays.asList(new Integer[]{3,9,15,21}).contains(i)){
                    int fret = (((i-3)/6)+(selected_spinner_number+1) )-1;
                    if (fret<10){
                        string4_field = "0"+(fret);
                    }
                    else{
                        string4_field = String.valueOf(fret);
                    }
                }else if (Arrays.asList(new Integer[]{4,10,16,22}).contains(i)){
                    int fret = (((i-4)/6)+(selected_spinner_number+1) )-1;
                    if (fret<10){
                        string5_field = "0"+(fret);
                    }
                    else{
                        string5_field = String.valueOf(fret);
                    }
                }else if (Arrays.asList(new Integer[]{5,11,17,23}).contains(i)){
                    int fret = (((i-5)/6)+(selected_spinner_number+1) )-1;
                    if (fret<10){
                        string6_field = "0"+(fret);
                    }
                    else{
                        string6_field = String.valueOf(fret);
                    }
                }
            }
        }
        // Mute overrides any pressed cell and replaces the field with "xx".
        if (s1.getTag()=="x"){
            string1_field  = "xx";
        }
        if (s2.getTag()=="x"){
            string2_field  = "xx";
        }
        if (s3.getTag()=="x"){
            string3_field  = "xx";
        }
        if (s4.getTag()=="x"){
            string4_field  = "xx";
        }
        if (s5.getTag()=="x"){
            string5_field  = "xx";
        }
        if (s6.getTag()=="x"){
            string6_field  = "xx";
        }
        // Concatenates the six fields in order from string one to string six, always twelve
        // characters in total.
        String code = string1_field+string2_field+string3_field+string4_field+string5_field+string6_field;
        code = code.trim();
        return code;
    }

    /**
     * Builds four rows of six cells and gives each cell a numeric id that encodes its string and
     * row: id % 6 is the string index and id / 6 is the row. These ids are what the mute toggles
     * and calculate_code look up.
     */
    public void create_fretboard(){
        int column = 5;
        int row =0;
        // Clears earlier cells so that a rebuild does not leave two views with the same id.
        fretboard.removeAllViews();
        fretboard.setBackgroundResource(R.drawable.rosewood);
        fretboard.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i <24;i++){


            // A new row starts every sixth cell. Each row gets equal weight, so the four rows
            // share the board's height evenly.
            if(i%6==0){

                fretrow=new LinearLayout(getActivity());
                fretrow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,0,1.0f));

                fretboard.addView(fretrow);

                if(i==0){
                    column = 5;
                    row = 0;
                }
                else{
                    row +=1;
                    column = 5;
                }

            }
            TextView button=new TextView(getActivity());
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            button.setPadding(0,0,0,0);
            button.setGravity(Gravity.CENTER);
            // column counts down from 5, so the leftmost cell of each row is string six and the
            // rightmost is string one. For example, the third cell of row 2 has column 3 and gets
            // id 3 + 12 = 15, which is string four.
            button.setId(column+(row*6));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the pressed state. Both branches also unmute the cell's string (tag
                    // "0"), so pressing or releasing a cell always puts its string back in play.
                    if(v.getTag()=="true"){
                        v.setTag("false");
                        if (Arrays.asList(new Integer[]{0,6,12,18}).contains(v.getId())) {
                            v.setBackgroundResource(R.drawable.e_fretboard);
                            s1.setBackgroundResource(R.drawable.box);
                            s1.setTag("0");
                        }else if (Arrays.asList(new Integer[]{1,7,13,19}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.b_fretboard);
                            s2.setBackgroundResource(R.drawable.box);
                            s2.setTag("0");
                        }else if (Arrays.asList(new Integer[]{2,8,14,20}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.g_fretboard);
                            s3.setBackgroundResource(R.drawable.box);
                            s3.setTag("0");
                        }else if (Arrays.asList(new Integer[]{3,9,15,21}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.d_fretboard);
                            s4.setBackgroundResource(R.drawable.box);
                            s4.setTag("0");
                        }else if (Arrays.asList(new Integer[]{4,10,16,22}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.a_fretboard);
                            s5.setBackgroundResource(R.drawable.box);
                            s5.setTag("0");
                        }else if (Arrays.asList(new Integer[]{5,11,17,23}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.e1_fretboard);
                            s6.setBackgroundResource(R.drawable.box);
                            s6.setTag("0");
                        }
                    }else{
                        v.setTag("true");
                        if (Arrays.asList(new Integer[]{0,6,12,18}).contains(v.getId())) {
                            v.setBackgroundResource(R.drawable.fb_e_circle);
                            s1.setBackgroundResource(R.drawable.box);
                            s1.setTag("0");
                        }else if (Arrays.asList(new Integer[]{1,7,13,19}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.fb_b_circle);
                            s2.setBackgroundResource(R.drawable.box);
                            s2.setTag("0");
                        }else if (Arrays.asList(new Integer[]{2,8,14,20}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.fb_g_circle);
                            s3.setBackgroundResource(R.drawable.box);
                            s3.setTag("0");
                        }else if (Arrays.asList(new Integer[]{3,9,15,21}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.fb_d_circle);
                            s4.setBackgroundResource(R.drawable.box);
                            s4.setTag("0");
                        }else if (Arrays.asList(new Integer[]{4,10,16,22}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.fb_a_circle);
                            s5.setBackgroundResource(R.drawable.box);
                            s5.setTag("0");
                        }else if (Arrays.asList(new Integer[]{5,11,17,23}).contains(v.getId())){
                            v.setBackgroundResource(R.drawable.fb_e1_circle);
                            s6.setBackgroundResource(R.drawable.box);
                            s6.setTag("0");
                        }

                    }
                }
            });
            // Sets the initial unpressed background that matches the cell's string, the same image
            // a release restores.
            if (Arrays.asList(new Integer[]{0,6,12,18}).contains(button.getId())) {
                button.setBackgroundResource(R.drawable.e_fretboard);
            }else if (Arrays.asList(new Integer[]{1,7,13,19}).contains(button.getId())){
                button.setBackgroundResource(R.drawable.b_fretboard);
            }else if (Arrays.asList(new Integer[]{2,8,14,20}).contains(button.getId())){
                button.setBackgroundResource(R.drawable.g_fretboard);
            }else if (Arrays.asList(new Integer[]{3,9,15,21}).contains(button.getId())){
                button.setBackgroundResource(R.drawable.d_fretboard);
            }else if (Arrays.asList(new Integer[]{4,10,16,22}).contains(button.getId())){
                button.setBackgroundResource(R.drawable.a_fretboard);
            }else if (Arrays.asList(new Integer[]{5,11,17,23}).contains(button.getId())){
                button.setBackgroundResource(R.drawable.e1_fretboard);
            }

            fretrow.addView(button);
            // Moves to the next cell to the right, which has the next lower string index.
            column -=1;
        }
    }

    /**
     * Expects a code of at least twelve characters in which each pair is "xx" or a number from 00
     * to 12. Any other pair fails when it is parsed or used as an index.
     */
    public void play_code(String code){

        // Both arrays are replaced on every call, and LoadInstrument reads them from its
        // background thread. The previous chord's samples are unloaded first.
        if (sound_id_array != null) for (int id : sound_id_array) soundPool.unload(id);
        sound_id_array = new int[6];
        string_array = new int[6];

        // Each array is indexed by fret, with 0 for the open string up to 12, which matches the
        // highest fret calculate_code can produce.
        int[] eStrings = {R.raw.e00, R.raw.e01, R.raw.e02, R.raw.e03, R.raw.e04, R.raw.e05, R.raw.e06,
                R.raw.e07,R.raw.e08, R.raw.e09, R.raw.e010, R.raw.e011, R.raw.e012};

        int[] bStrings = { R.raw.b0,R.raw.b1,R.raw.b2,R.raw.b3,R.raw.b4,R.raw.b5,R.raw.b6,R.raw.b7,
                R.raw.b8,R.raw.b9,R.raw.b10,R.raw.b11,R.raw.b12};

        int[] gStrings = { R.raw.g0,R.raw.g1,R.raw.g2,R.raw.g3,R.raw.g4,R.raw.g5,R.raw.g6,R.raw.g7,
                R.raw.g8,R.raw.g9,R.raw.g10,R.raw.g11,R.raw.g12};

        int[] dStrings = { R.raw.d0,R.raw.d1,R.raw.d2,R.raw.d3,R.raw.d4,R.raw.d5,R.raw.d6,R.raw.d7,
                R.raw.d8,R.raw.d9,R.raw.d10,R.raw.d11,R.raw.d12};

        int[] aStrings = { R.raw.a0,R.raw.a1,R.raw.a2,R.raw.a3,R.raw.a4,R.raw.a5,R.raw.a6,R.raw.a7,
                R.raw.a8,R.raw.a9,R.raw.a10,R.raw.a11,R.raw.a12};

        int[] e1Strings = { R.raw.e10,R.raw.e11,R.raw.e12,R.raw.e13,R.raw.e14,R.raw.e15,R.raw.e16,
                R.raw.e17,R.raw.e18, R.raw.e19,R.raw.e110,R.raw.e111,R.raw.e112};

        // Each string takes two characters of the code: a fret number or "xx" when muted
        for (int i =0;i<6;i++){
            // Pair i covers characters 2i and 2i+1. For example, i = 2 reads characters 4 and 5.
            String fret = code.substring(i * 2, i * 2 + 2);
            if (fret.equals("xx")){
                // A muted string still gets a sample, so all six entries are filled and the strum
                // runs without gaps.
                string_array[i] = R.raw.empty;
            }
            else{
                if (i==0){
                    // Integer.valueOf accepts the leading zero, so "07" selects index 7.
                    string_array[i] = eStrings[Integer.valueOf(fret)];
                }
                else if (i==1){
                    string_array[i] = bStrings[Integer.valueOf(fret)];
                }
                else if (i==2){
                    string_array[i] = gStrings[Integer.valueOf(fret)];
                }
                else if (i==3){
                    string_array[i] = dStrings[Integer.valueOf(fret)];
                }
                else if (i==4){
                    string_array[i] = aStrings[Integer.valueOf(fret)];
                }
                else if (i==5){
                    string_array[i] = e1Strings[Integer.valueOf(fret)];
                }
            }


        }
        // Shows a modal spinner that onProgressUpdate updates and onPostExecute dismisses.
        searching_dialog = ProgressDialog.show(getActivity(), "", "Reading Chord... ", true);
        // The argument is ignored; the task reads string_array and sound_id_array directly.
        loadTask = new LoadInstrument().execute("");

    }

    // Load all the sounds needed
    private class LoadInstrument extends AsyncTask<String, String, String> {



        /**
         * onProgressUpdate runs on the UI thread, so it can change the dialog's message.
         */
        @Override
        protected void onProgressUpdate(String... message) {
            searching_dialog.setMessage(message[0]);
        }

        @Override
        protected String doInBackground(String... params) {

            // Always 6, because play_code creates string_array with six entries.
            int soundid_count = string_array.length;
            int a =0;

            for (int i=0; i<string_array.length; i++) {
                // Starts one load and blocks until the load listener releases a permit, so only
                // one sample loads at a time and soundID holds that sample's id when it is stored.
                soundID = soundPool.load(getActivity(), string_array[i], 1);
                try {
                    semaphore.acquire();
                } catch (Exception e) {
                }
                a = a + 1;
                sound_id_array[i] = soundID;
                // Integer percentage of samples loaded so far: 1*100/6 = 16, then 33, 50, 66, 83
                // and 100.
                publishProgress("Reading Chord... " + ((a * 100) / soundid_count) + "%");
            }


            return "";
        }
        @Override
        public void onPostExecute(final String string) {

            // Plays string six first at full volume on both channels, with priority 1, no looping
            // and normal speed.
            soundPool.play(sound_id_array[5], 1, 1, 1, 0, 1);
            // The Handlers are created inside onPostExecute, which runs on the UI thread, so each
            // delayed note plays on the main thread. Notes are spaced 90 ms apart, from string
            // five at 90 ms to string one at 450 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(sound_id_array[4], 1, 1, 1, 0, 1);
                }
            }, 90);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(sound_id_array[3], 1, 1, 1, 0, 1);
                }
            }, 180);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(sound_id_array[2], 1, 1, 1, 0, 1);
                }
            }, 270);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(sound_id_array[1], 1, 1, 1, 0, 1);
                }
            }, 360);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(sound_id_array[0], 1, 1, 1, 0, 1);
                }
            }, 450);
            // The dialog closes as soon as the notes are scheduled; the delayed notes still play
            // after it is gone.
            loaded=true;
            searching_dialog.dismiss();

        }
    };


    /**
     * Implemented by the host activity to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
