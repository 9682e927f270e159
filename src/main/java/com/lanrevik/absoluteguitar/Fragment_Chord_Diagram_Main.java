/*
 * Builds the chord-diagram lesson menu: a vertical list of lesson cards, each marked read from a
 * stored setting, plus a bonus card that offers to open a store page in a dialog. Tapping a lesson
 * card replaces the activity's content frame with a details fragment and passes it the lesson key.
 * The action-bar search item opens a dialog where picking a suggestion looks up that chord's row
 * through the shared helper `cf` and draws it on a `ChordView`. The host activity must implement
 * `OnFragmentInteractionListener` and must be a `MainActivity`, or attaching or building the view
 * fails.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.android.material.button.MaterialButton;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fragment_Chord_Diagram_Main.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment_Chord_Diagram_Main#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Chord_Diagram_Main extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that `newInstance` writes and `onCreate` reads back, so the two methods must use
     * the same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Holds the most recently inflated search dialog layout; each call to `searchaction`
     * overwrites it.
     */
    View customDialogView;
    /**
     * Shared between `searchaction` and its cancel listener, which dismisses whatever dialog this
     * field holds when it is tapped.
     */
    private CFAlertDialog alertDialog;
    /**
     * Helper used for settings, chord lookup and diagram code parsing throughout the fragment.
     */
    private common_functions cf=new common_functions();

    /**
     * Set in `onAttach` and cleared in `onDetach`, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public Fragment_Chord_Diagram_Main() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_Chord_Diagram_Main.
     */
    public static Fragment_Chord_Diagram_Main newInstance(String param1, String param2) {
        // Arguments go through `setArguments` so that the framework can restore them when it
        // recreates the fragment through the empty constructor.
        Fragment_Chord_Diagram_Main fragment = new Fragment_Chord_Diagram_Main();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework does not invoke `onCreateOptionsMenu`, and the search
        // item never appears.
        setHasOptionsMenu(true); // to enable option menu in fragment
        // Arguments are absent when the fragment is created directly rather than through
        // `newInstance`, so both parameters stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.chord_diagram_main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            searchaction();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void searchaction(){

        // Inflated with a null parent because the layout becomes the dialog's header view, not
        // part of this fragment's hierarchy.
        customDialogView = getLayoutInflater().inflate(R.layout.dialog_search_a_chord, null);
        final ChordView chord = customDialogView.findViewById(R.id.dia_chordview);
        final AutoCompleteTextView SearchBar = customDialogView.findViewById(R.id.search_chord);
        final MaterialButton cancel=customDialogView.findViewById(R.id.cancel);

        alertDialog = new CFAlertDialog.Builder(getContext())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(customDialogView)
                .setCancelable(true)
                .create();
        // The dialog is shown before its adapter and listeners are attached; they take effect on
        // the views already inside it.
        alertDialog.show();

        // Suggestions come from a string array resource, so the lookup keys below must match the
        // entries in that array.
        String[] suggestions = getResources().getStringArray(R.array.query_suggestions);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, suggestions);

        SearchBar.setAdapter(adapter);
        SearchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is read from the adapter's filtered list at the given position,
                // so it is the suggestion string itself.
                String key = (String) parent.getItemAtPosition(position);
                String[] chordattributes;

                if(key!=null) {  // checks if a search item was picked
                    // The same name is used both to fetch the chord's row and as the label drawn
                    // on the diagram.
                    String chord_name=cf.xname(key);
                    chordattributes = cf.xfetch_row(chord_name);
                    String chordcode;
                    int[] fingercode;
                    String[] fingercode_label;


                    // A dash counts only after the first character. For a key such as "C-5",
                    // chord_pos is 5, so the chord code is row[5], the finger code row[6] and the
                    // labels row[7]. A key without a dash uses the fixed columns 2, 3 and 4. A
                    // text after the dash that is not a number throws a `NumberFormatException`.
                    if(key.indexOf("-")>0){  // the number after "-" gives the position of the chord code in the row
                        int chord_pos=Integer.parseInt(key.split("-")[1]);
                        chordcode = chordattributes[chord_pos];
                        // Each character of the finger-code column becomes one int, so the column
                        // holds one digit per position.
                        fingercode = common_functions.StringArrToIntArr(chordattributes[chord_pos+1].toCharArray());
                        // Every "0" becomes a space before the comma split, for example "1,0,2"
                        // gives ["1", " ", "2"], so unused positions get a blank label.
                        fingercode_label=chordattributes[chord_pos+2].replace("0", " ").split(",");

                    }else{
                        chordcode = chordattributes[2];
                        Log.d("igutu","abe chordcode: "+chordcode);
                        fingercode = common_functions.StringArrToIntArr(chordattributes[3].toCharArray());  // finger placement where to press
                        fingercode_label=chordattributes[4].replace("0", " ").split(",");  //mark finger number with position
                        //replaces 0 with a space to hide the index label
                    }
                    // Converts the chord code text into per-string fret numbers before the diagram
                    // is drawn.
                    int [] processed_diagram_code=cf.processchar(chordcode);    //returns the int array, and manages chord code
                    // Passes the fret array, name, finger positions and labels together, so all
                    // four must describe the same chord.
                    chord.setShape(processed_diagram_code,chord_name,fingercode,fingercode_label);
                }
            }
        });

        // Dismisses the dialog stored in the field, which is the one created just above unless
        // `searchaction` runs again first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The cards below are added in this order, which is the order they appear in the list.
        View v= inflater.inflate(R.layout.fragment_chord_diagram_main, container, false);
        LinearLayout ll = v.findViewById(R.id.ll_category);
        // Every card shares these params: full width and height fitted to the card's content.
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each lesson card follows the same pattern: title, description resource, read mark, icon,
        // an id from 201 to 211, and this fragment as the click listener. A card is marked read
        // when the stored setting named "cl" plus the `lesson_id` that `onClick` sends for its id
        // equals "1", for example "clopen_chords" for id 201.
        CC_Card_Chord_Diagram CC_Card_0 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_0.setTitleText("Lesson 1");
        CC_Card_0.setdescriptionText(getString(R.string.chord_les1));
        Log.d("huhu","I am here");
        Log.d("huhu",cf.read_setting(getActivity(),"cl1"));
        if(cf.read_setting(getActivity(),"clopen_chords").equals("1")){
            CC_Card_0.markread();
            Log.d("huhu","its equal");
        }
        CC_Card_0.setimage(R.drawable.icon_v_cube);
        // The ids 201 to 211 set here are the values `onClick` switches on, so adding a card means
        // adding a matching case there.
        CC_Card_0.setcrdid(201);
        CC_Card_0.setOnClickListener(this);
        ll.addView(CC_Card_0,llparams);

        CC_Card_Chord_Diagram CC_Card_1 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_1.setTitleText("Lesson 2");
        CC_Card_1.setdescriptionText(getString(R.string.chord_les2));
        if(cf.read_setting(getActivity(),"clopen_minor_seventh").equals("1")){
            CC_Card_1.markread();
        }
        CC_Card_1.setimage(R.drawable.icon_v_cube);
        CC_Card_1.setcrdid(202);
        CC_Card_1.setOnClickListener(this);
        ll.addView(CC_Card_1,llparams);

        CC_Card_Chord_Diagram CC_Card_2 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_2.setTitleText("Lesson 3");
        CC_Card_2.setdescriptionText(getString(R.string.chord_les3));
        if(cf.read_setting(getActivity(),"clopen_suspended_chords").equals("1")){
            CC_Card_2.markread();
        }
        CC_Card_2.setimage(R.drawable.icon_v_cube);
        CC_Card_2.setcrdid(203);
        CC_Card_2.setOnClickListener(this);
        ll.addView(CC_Card_2,llparams);

        CC_Card_Chord_Diagram CC_Card_3 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_3.setTitleText("Lesson 4");
        CC_Card_3.setdescriptionText(getString(R.string.chord_les4));
        if(cf.read_setting(getActivity(),"clss_barre_chords").equals("1")){
            CC_Card_3.markread();
        }
        CC_Card_3.setimage(R.drawable.icon_v_cube);
        CC_Card_3.setcrdid(204);
        CC_Card_3.setOnClickListener(this);
        ll.addView(CC_Card_3,llparams);

        CC_Card_Chord_Diagram CC_Card_4 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_4.setTitleText("Lesson 5");
        CC_Card_4.setdescriptionText(getString(R.string.chord_les5));
        if(cf.read_setting(getActivity(),"clfs_barre_chords").equals("1")){
            CC_Card_4.markread();
        }
        CC_Card_4.setimage(R.drawable.icon_v_cube);
        CC_Card_4.setcrdid(205);
        CC_Card_4.setOnClickListener(this);
        ll.addView(CC_Card_4,llparams);

        CC_Card_Chord_Diagram CC_Card_5 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_5.setTitleText("Lesson 6");
        CC_Card_5.setdescriptionText(getString(R.string.chord_les6));
        if(cf.read_setting(getActivity(),"clopen_two_chords").equals("1")){
            CC_Card_5.markread();
        }
        CC_Card_5.setimage(R.drawable.icon_v_cube);
        CC_Card_5.setcrdid(206);
        CC_Card_5.setOnClickListener(this);
        ll.addView(CC_Card_5,llparams);

        CC_Card_Chord_Diagram CC_Card_6 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_6.setTitleText("Lesson 7");
        CC_Card_6.setdescriptionText(getString(R.string.chord_les7));
        if(cf.read_setting(getActivity(),"clmovable_two_chords").equals("1")){
            CC_Card_6.markread();
        }
        CC_Card_6.setimage(R.drawable.icon_v_cube);
        CC_Card_6.setcrdid(207);
        CC_Card_6.setOnClickListener(this);
        ll.addView(CC_Card_6,llparams);

        CC_Card_Chord_Diagram CC_Card_7 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_7.setTitleText("Lesson 8");
        CC_Card_7.setdescriptionText(getString(R.string.chord_les8));
        if(cf.read_setting(getActivity(),"clopen_maj_7th_chords").equals("1")){
            CC_Card_7.markread();
        }
        CC_Card_7.setimage(R.drawable.icon_v_cube);
        CC_Card_7.setcrdid(208);
        CC_Card_7.setOnClickListener(this);
        ll.addView(CC_Card_7,llparams);

        CC_Card_Chord_Diagram CC_Card_8 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_8.setTitleText("Lesson 9");
        CC_Card_8.setdescriptionText(getString(R.string.chord_les9));
        if(cf.read_setting(getActivity(),"clmoveable_maj_7th_chords").equals("1")){
            CC_Card_8.markread();
        }
        CC_Card_8.setimage(R.drawable.icon_v_cube);
        CC_Card_8.setcrdid(209);
        CC_Card_8.setOnClickListener(this);
        ll.addView(CC_Card_8,llparams);

        CC_Card_Chord_Diagram CC_Card_9 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_9.setTitleText("Lesson 10");
        CC_Card_9.setdescriptionText(getString(R.string.chord_les10));
        if(cf.read_setting(getActivity(),"clopen_min_11th_chords").equals("1")){
            CC_Card_9.markread();
        }
        CC_Card_9.setimage(R.drawable.icon_v_cube);
        CC_Card_9.setcrdid(210);
        CC_Card_9.setOnClickListener(this);
        ll.addView(CC_Card_9,llparams);

        CC_Card_Chord_Diagram CC_Card_10 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_10.setTitleText("Lesson 11");
        CC_Card_10.setdescriptionText(getString(R.string.chord_les11));
        if(cf.read_setting(getActivity(),"clmoveable_min_11th_chords").equals("1")){
            CC_Card_10.markread();
        }
        CC_Card_10.setimage(R.drawable.icon_v_cube);
        CC_Card_10.setcrdid(211);
        CC_Card_10.setOnClickListener(this);
        ll.addView(CC_Card_10,llparams);

        //bonus download link
        CC_Card_Chord_Diagram CC_Card_11 = new CC_Card_Chord_Diagram(getActivity());
        CC_Card_11.setTitleText("BONUS LINK");
        CC_Card_11.setdescriptionText("Download 3000 Guitar Chords");
        CC_Card_11.setimage(R.drawable.store1);
        CC_Card_11.setcrdid(212);
        CC_Card_11.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                new AlertDialog.Builder(getContext())
                        .setTitle("3000 Chords")
                        .setMessage("For a complete chords book. You can download our other free app.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // An ACTION_VIEW intent with a market URI asks the system for an
                                // app that can show that store page.
                                Intent playstore_redirect = new Intent(Intent.ACTION_VIEW);
                                playstore_redirect.setData(
                                        Uri.parse("market://details?id=com.example.extraapp"));
                                // `startActivity` throws when no installed app handles the URI,
                                // and the catch then shows a toast instead of crashing. The toast
                                // uses the application context rather than this fragment's
                                // context.
                                try {
                                    startActivity(playstore_redirect);
                                } catch (Exception ex) {
                                    Toast.makeText(App_World.getGlobalAppContext(), "Could not open market on your phone", Toast.LENGTH_SHORT).show();
                                }
                            }})
                        .setNegativeButton("No", null).show();
            }
        });
        ll.addView(CC_Card_11,llparams);

        // An empty title leaves room for the image set on the next line, and the cast there throws
        // a `ClassCastException` if the host is not a `MainActivity`.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.chord_diagrams);
        return v;
    }

    /**
     * Maps the two-character marker "xx" to -1 and parses any other text as an int, so "03" gives
     * 3. Text that is not a number throws a `NumberFormatException`.
     */
    public int pi(String arg){
        return (arg.equals("xx"))?(-1):(Integer.valueOf(arg));
    }

    /**
     * Reads the input as six two-character fields and reverses their order. For "000102030405" the
     * result is {5, 4, 3, 2, 1, 0}, and any "xx" field becomes -1. Input shorter than 12
     * characters throws a `StringIndexOutOfBoundsException`.
     */
    public int[] processchar(String unprocessed_arr){
        //returns an array in {[0]- fret number of 6thstring to [5]: 1st string} ==>[{6thstring},{5string},{4string},{3string},{2string},{1ststring}]
        return new int[]{
                pi(unprocessed_arr.substring(10,12)),
                pi(unprocessed_arr.substring(8,10)),
                pi(unprocessed_arr.substring(6,8)),
                pi(unprocessed_arr.substring(4,6)),
                pi(unprocessed_arr.substring(2,4)),
                pi(unprocessed_arr.substring(0,2))
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local helper shadows the field of the same name and is used only for the premium
        // check and the ad banner.
        common_functions cf = new common_functions();

        // The banner is loaded into the frame only when the premium check returns false.
        if(!cf.premium(getActivity())){
            cf.loadAdBanner(getContext(), (FrameLayout)view.findViewById(R.id.adMobView));
        }
    }

    /**
     * Forwards the URI only while a listener is attached, so calls made before `onAttach` or after
     * `onDetach` do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface stops the attach with a
        // `RuntimeException`.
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
        // Clearing the reference stops the fragment from holding onto a detached activity.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle and details fragment are built on every click, and they are used only
        // when the id matches a case.
        Bundle bundle = new Bundle();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SubFragment_Chord_Diagram_Details dest = new SubFragment_Chord_Diagram_Details();

        // Each case stores the lesson key under "lesson_id", replaces the content frame with the
        // details fragment and adds the transaction to the back stack, so Back returns to this
        // list. An id outside 201 to 211 changes nothing.
        switch (view.getId()){
            case 201:
                bundle.putString("lesson_id", "open_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Theory_Lesson_Main").commit();
                break;
            case 202:
                bundle.putString("lesson_id", "open_minor_seventh");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Theory_Lesson_Main").commit();
                break;
            case 203:
                bundle.putString("lesson_id", "open_suspended_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 204:
                bundle.putString("lesson_id", "ss_barre_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 205:
                bundle.putString("lesson_id", "fs_barre_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 206:
                bundle.putString("lesson_id", "open_two_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 207:
                bundle.putString("lesson_id", "movable_two_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 208:
                bundle.putString("lesson_id", "open_maj_7th_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 209:
                bundle.putString("lesson_id", "moveable_maj_7th_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 210:
                bundle.putString("lesson_id", "open_min_11th_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
            case 211:
                bundle.putString("lesson_id", "moveable_min_11th_chords");
                dest.setArguments(bundle);
                fm.beginTransaction().replace(R.id.content_frame, dest).addToBackStack("Fragment_Chord_Diagram_Main").commit();
                break;
        }

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from `onButtonPressed` with the URI it was given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
