/*
 * Builds the home screen as rows of clickable cards and sends each tap either to a fragment swap
 * in the host's content frame or to a separate activity. onClick switches on the tapped view's id,
 * using the same numbers passed to setcrdid in onCreateView. onResume starts LoadInstrument so
 * that App_World holds a shared SoundManager. The simulator card opens at once only when
 * SoundManager.loadstatus_counter has reached total_sounds; otherwise Check_Instrument_Status
 * polls that counter behind a progress dialog and starts the simulator when it gets there. The
 * simclicked flag, shared by onClick, onResume and that task, makes further card taps be ignored
 * after most cards are chosen.
 */
package com.lanrevik.absoluteguitar;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_home#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_home extends Fragment implements View.OnClickListener{
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Modal progress dialog created in Check_Instrument_Status.onPreExecute and shown only while
     * instrument sounds are still loading; it cannot be cancelled by the user.
     */
    private CFAlertDialog dep_progress;
    /**
     * Shared sound manager taken from App_World, or created and stored there when App_World has
     * none yet, by both background tasks.
     */
    private SoundManager soundManager;
    boolean mIsPremium = true;
    static final String SKU_ADFREE = "adfree";
    AsyncTask<String, String, String> checkinstrument;
    /**
     * loaded is set false when a wait for sounds starts and true when it ends. simclicked blocks
     * onClick once a card has been chosen, until onResume or the end of the wait resets it.
     */
    Boolean loaded = false, simclicked = false;
    /**
     * Header view of the progress dialog, inflated anew by each Check_Instrument_Status run; its
     * loading_msg text view shows the percentage.
     */
    View d_customDialogView;
    common_functions cf = new common_functions();



    /**
     * Copied from the fragment arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onViewCreated and used by onClick and by the rating dialog's button to log
     * events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public Fragment_home() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment fragment_home.
     */
    public static Fragment_home newInstance(String param1, String param2) {
        // The strings go into the arguments bundle rather than fields so that they are still there
        // when the framework re-creates the fragment through the empty constructor.
        Fragment_home fragment = new Fragment_home();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing simclicked here lets the cards respond again after the user comes back to this
     * screen. LoadInstrument runs on the thread pool executor, so it is not queued behind other
     * AsyncTasks on the default serial executor.
     */
    public void onResume() {
        super.onResume();
        simclicked = false;
        new LoadInstrument().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Fills the category rows of the inflated layout with CC_Card_Home cards. Each card gets a
     * title, a description, an image, a selector drawable and a numeric id, and it uses this
     * fragment as its click listener. The ids do not follow row order, so a new card needs an id
     * that matches a case in onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);
        //============================== CATEGORY1 CARDS =================================
        LinearLayout ll_cat1 = rootview.findViewById(R.id.ll_category1);
        //=================================================================
        LinearLayout.LayoutParams ctheory = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Width MATCH_PARENT with weight 1.0 lets the cards that share this row split its spare
        // space evenly.
        CC_Card_Home hc1 = new CC_Card_Home(getActivity());
        hc1.setTitleText("Theory Lessons");
        hc1.setdescriptionText("An introduction to guitar and its parts. How to read and play different chords.");
        hc1.setimage(R.drawable.hv_theory);
        hc1.setcrdid(1);
        hc1.setselector(R.drawable.selector_blue);
        hc1.setOnClickListener(this);
        ll_cat1.addView(hc1, ctheory);
        //=================================================================
        LinearLayout.LayoutParams cviewer = ctheory;
        // cviewer is the same params object as ctheory, so both cards in this row share one width,
        // height and weight setting.
        CC_Card_Home hc2 = new CC_Card_Home(getActivity());
        hc2.setTitleText("Chord Diagrams");
        hc2.setdescriptionText("Chords are the building blocks of music, you should know them inside out.");
        hc2.setimage(R.drawable.hv_headphone);
        hc2.setcrdid(2);
        hc2.setselector(R.drawable.selector_orange);
        hc2.setOnClickListener(this);
        ll_cat1.addView(hc2, cviewer);

        //============================== CATEGORY2 CARDS =================================
        LinearLayout ll_cat2 = rootview.findViewById(R.id.ll_category2);
        //=================================================================
        LinearLayout.LayoutParams cguitarsimulator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The simulator card is the only card in the ll_category2 row.
        CC_Card_Home hc3 = new CC_Card_Home(getActivity());;
        hc3.setTitleText("Guitar Simulator");
        hc3.setdescriptionText("Virtual Guitar Emulator, Play your fav tunes right on your mobile anywhere anytime. ");
        hc3.setimage(R.drawable.hv_guitar_player1);
        hc3.setcrdid(3);
        hc3.setselector(R.drawable.selector_lime);
        hc3.setOnClickListener(this);
        ll_cat2.addView(hc3,cguitarsimulator);

        //============================== CATEGORY3 CARDS =================================
        LinearLayout ll_cat4 = rootview.findViewById(R.id.ll_category4);
        //=================================================================
        LinearLayout.LayoutParams cchordtraining = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The chord training row uses WRAP_CONTENT width instead of MATCH_PARENT, so the weight
        // alone divides the extra width among its cards.
        CC_Card_Home hc5 = new CC_Card_Home(getActivity());
        hc5.setTitleText("Chord Training");
        hc5.setdescriptionText("Exercise your brain with this game to memorize different chord shapes");
        hc5.setimage(R.drawable.hv_elliptical);
        // Id 13 sends this card to the Fragment_Chord_Training_Main case in onClick.
        hc5.setcrdid(13);
        hc5.setselector(R.drawable.selector_amulet);
        hc5.setOnClickListener(this);
        ll_cat4.addView(hc5, cchordtraining);
        //=================================================================
        LinearLayout.LayoutParams cearrecognition = cchordtraining;
        CC_Card_Home hc6 = new CC_Card_Home(getActivity());
        hc6.setTitleText("Ear Training");
        hc6.setdescriptionText("Follow this simple game to train your ear and recognize the sound name.");
        hc6.setimage(R.drawable.hv_eartraining);
        // Id 4 sends this card to the ear training case.
        hc6.setcrdid(4);
        hc6.setselector(R.drawable.selector_grey);
        hc6.setOnClickListener(this);
        ll_cat4.addView(hc6, cearrecognition);

        //============================== CATEGORY4 CARDS =================================
        LinearLayout ll_cat5 = rootview.findViewById(R.id.ll_category5);
        //=================================================================
        LinearLayout.LayoutParams c_chordviewer_editor = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The chord editor card is the first card in the ll_category5 row; the later cards that
        // use ll_cat6 are added after it.
        CC_Card_Home hc7 = new CC_Card_Home(getActivity());
        hc7.setTitleText("Chord Editor/Viewer");
        hc7.setdescriptionText("View or Edit the chords. Create custom chords for your own songs.");
        hc7.setimage(R.drawable.hv_viewerneditor);
        hc7.setcrdid(5);
        hc7.setselector(R.drawable.selector_old_gold);
        hc7.setOnClickListener(this);
        ll_cat5.addView(hc7, c_chordviewer_editor);
        //=================================================================
        LinearLayout.LayoutParams c_ratings = cchordtraining;
        // The ratings card is added to the ll_category4 row with the chord training params, after
        // the ear training card.
        CC_Card_Home hc8 = new CC_Card_Home(getActivity());;
        hc8.setTitleText("Hungry for Ratings :)");
        hc8.setdescriptionText("Freeware!! Please rate us and make this app famous!");
        hc8.setimage(R.drawable.hv_ratings);
        // Id 6 selects the only case that shows a dialog and does not set simclicked, so this card
        // can be tapped again and again.
        hc8.setcrdid(6);
        hc8.setselector(R.drawable.selector_amethyst_smoke);
        hc8.setOnClickListener(this);
        ll_cat4.addView(hc8, c_ratings);


        //============================== CATEGORY5 CARDS =================================
        LinearLayout ll_cat6 = ll_cat5;
        //=================================================================
        LinearLayout.LayoutParams cfretboard_viewer = c_chordviewer_editor;
        // ll_cat6 is the same view as ll_cat5, so the tuner, recordings, chat, guitar view and
        // about cards all go after the chord editor in ll_category5, in that order.
        CC_Card_Home hc10 = new CC_Card_Home(getActivity());
        hc10.setTitleText("Guitar Tuner");
        hc10.setdescriptionText("Tune your Guitar using this auto tuner.");
        hc10.setimage(R.drawable.hv_tuner);
        hc10.setcrdid(11);
        hc10.setselector(R.drawable.selector_blue);
        hc10.setOnClickListener(this);
        ll_cat6.addView(hc10, cfretboard_viewer);
        //=================================================================
        LinearLayout.LayoutParams c_stringviewer_editor = cchordtraining;
        // String Play and Remove Ads also go into ll_category4, which ends up with five cards:
        // chord training, ear training, ratings, string play and remove ads.
        CC_Card_Home hc11 = new CC_Card_Home(getActivity());
        hc11.setTitleText("String Play");
        hc11.setdescriptionText("Understanding sounds on the fretboard. Piano style detailed view of six strings.");
        hc11.setimage(R.drawable.hv_stringplay);
        hc11.setcrdid(8);
        hc11.setselector(R.drawable.selector_amulet);
        hc11.setOnClickListener(this);
        ll_cat4.addView(hc11, c_stringviewer_editor);
        //=================================================================
        LinearLayout.LayoutParams cremoveads = cchordtraining;
        CC_Card_Home hc12 = new CC_Card_Home(getActivity());
        hc12.setTitleText("Remove Ads");
        hc12.setdescriptionText("Remove Advertisements");
        hc12.setimage(R.drawable.hv_premium);
        // Id 12 opens Fragment_Remove_Adverts in the content frame.
        hc12.setcrdid(12);
        hc12.setselector(R.drawable.selector_orange);
        hc12.setOnClickListener(this);
        ll_cat4.addView(hc12, cremoveads);


        //============================== CATEGORY6 CARDS =================================
        //=================================================================
        LinearLayout.LayoutParams crecordingviewer = c_chordviewer_editor;
        // Id 9 opens the fragment that plays back simulator recordings.
        CC_Card_Home hc14 = new CC_Card_Home(getActivity());
        hc14.setTitleText("View Recordings");
        hc14.setdescriptionText("Playback your simulator recordings.");
        hc14.setimage(R.drawable.hv_recording);
        hc14.setcrdid(9);
        hc14.setselector(R.drawable.selector_amber);
        hc14.setOnClickListener(this);
        ll_cat6.addView(hc14, crecordingviewer);
        //=================================================================
        LinearLayout.LayoutParams cmusiccenter = c_chordviewer_editor;
        // Id 14 opens Fragment_Chat.
        CC_Card_Home hc13 = new CC_Card_Home(getActivity());
        hc13.setTitleText("Community Chat");
        hc13.setdescriptionText("Talk to your fellow learners and find out what they are doing");
        hc13.setimage(R.drawable.hv_chat);
        hc13.setcrdid(14);
        hc13.setselector(R.drawable.selector_lime);
        hc13.setOnClickListener(this);
        ll_cat6.addView(hc13, cmusiccenter);
        //=================================================================
        LinearLayout.LayoutParams cguitar_view = c_chordviewer_editor;
        CC_Card_Home hc27 = new CC_Card_Home(getActivity());
        hc27.setTitleText("Guitar View");
        hc27.setdescriptionText("Naming convention on the fretboard.");
        hc27.setimage(R.drawable.hv_guitar);
        // Id 7 opens Fragment_Guitar_View; the variable name hc27 is unrelated to this id.
        hc27.setcrdid(7);
        hc27.setselector(R.drawable.selector_yellow);
        hc27.setOnClickListener(this);
        ll_cat6.addView(hc27, cguitar_view);
        //=================================================================
        LinearLayout.LayoutParams cfeatures = c_chordviewer_editor;
        CC_Card_Home hc16 = new CC_Card_Home(getActivity());
        hc16.setTitleText("About");
        hc16.setdescriptionText("Have any feedback to share?");
        hc16.setimage(R.drawable.hv_support);
        // Id 10 opens Fragment_About.
        hc16.setcrdid(10);
        hc16.setselector(R.drawable.selector_lightblue);
        hc16.setOnClickListener(this);
        ll_cat6.addView(hc16, cfeatures);
        //=================================================================

        getActivity().setTitle("");
        ((MainActivity)getActivity()).setActionBarImage(R.drawable.absolute_guitar_logo);
        // Before this return the activity title is cleared and the action bar logo is set through
        // a cast to MainActivity, so any other host activity would make this throw
        // ClassCastException.
        return rootview;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClick logs every tap through this instance, which is ready before any card can be
        // tapped because the cards only exist after onCreateView.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Forwards the uri to the host activity only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // fails at once with a RuntimeException that names that context.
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
        // Dropping the reference here keeps the detached activity from being held by the fragment.
        mListener = null;
    }

    /**
     * Fragment cards replace whatever is in R.id.content_frame with the matching screen. The
     * editor card, and the simulator card when loading is complete, start an activity with a
     * right-to-left animation and finish the host. One analytics event is logged per tap, and its
     * Home_Card_Name is empty when the tap was ignored or the id matched no case.
     */
    public void onClick(View v){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle params = new Bundle();
        // Once a card has set simclicked, later taps only write a debug log until onResume or
        // Check_Instrument_Status.onPostExecute clears the flag.
        if(simclicked == false) {
            switch (v.getId()) {
                case 1:{
                    simclicked = true;
                    params.putString("Home_Card_Name", "Theory Lessons Main");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Theory_Lesson_Main.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 2:{
                    simclicked = true;
                    params.putString("Home_Card_Name", "Chord Diagrams Main");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Chord_Diagram_Main.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 3:{
                    simclicked = true;
                    // The simulator opens at once only when every sound has loaded. For example,
                    // with 40 of 60 loaded, the counters differ and the waiting task runs instead.
                    if (SoundManager.loadstatus_counter == SoundManager.total_sounds){
                        params.putString("Home_Card_Name", "Guitar Simulator");
                        Intent simulator = new Intent(getActivity(), Activity_Guitar_Simulator.class);
                        Bundle animation = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.right_to_left, R.anim.right_to_left2).toBundle();
                        startActivity(simulator, animation);
                        // Finishing the host removes it from the back stack, so Back from the
                        // simulator does not return to this screen.
                        getActivity().finish();
                    }else {
                        // This path logs no card name, and when the wait ends the simulator starts
                        // without finishing the host activity.
                        new Check_Instrument_Status(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
                }
                //-----------------------------------------------------------------------------
                case 4: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Ear Training Main");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Ear_Training_Main.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 5: {simclicked = true;
                    simclicked = true;
                    params.putString("Home_Card_Name", "Chord Editor");
                    // As with the simulator, the chord editor is a separate activity and the host
                    // is finished after it starts.
                    Intent chordEditor = new Intent(getActivity(), Activity_Chord_Editor.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.right_to_left, R.anim.right_to_left2).toBundle();
                    startActivity(chordEditor, animation);
                    getActivity().finish();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 6: {
                    // No simclicked here, so the rating dialog opens on every tap and other cards
                    // stay clickable.
                    params.putString("Home_Card_Name", "Ratings");
                    //-----------------------------------------------------------------------------
                    AlertDialog.Builder bldr = new AlertDialog.Builder(getActivity());
                    bldr.setTitle("Thank You!");
                    bldr.setMessage("Your ratings motivate me to work on this free app, Consider 5 stars with a comment. Thanks:)");
                    bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //--- Open PlayStore App ----------------------------------------------------------------------
                            final String appPackageName = "com.lanrevik.absoluteguitar";
                            final Intent marketintent = new Intent(Intent.ACTION_VIEW);
                            marketintent.setData(Uri.parse("market://details?id=" + appPackageName));
                            try {
                                startActivity(marketintent);
                            } catch (Exception e) {
                                // This bundle hides the outer params, so the exception text goes
                                // into a separate Exceptions event and not into the card-click
                                // event.
                                Bundle params = new Bundle();
                                params.putString("Ratings_PlayStore_Open", e.toString());
                                mFirebaseAnalytics.logEvent("Exceptions", params);
                                // The toast uses the global application context instead of the
                                // fragment's own context.
                                Toast.makeText(App_World.getGlobalAppContext(), "Could not open " + "market" +  " on your phone", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    bldr.show();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 7: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Guitar View");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Guitar_View.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 8: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "String Play Main");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_String_Play_Main.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 9: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "View Recordings");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_View_Recordings.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 10: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "About");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_About.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 11: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Guitar Tuner");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Guitar_Tuner.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 12: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Remove Adverts");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Remove_Adverts.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 13: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Chord Training Main");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Chord_Training_Main.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
                case 14: {
                    simclicked = true;
                    params.putString("Home_Card_Name", "Community Chat");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, Fragment_Chat.newInstance("", ""))
                            .commit();
                    break;
                }
                //-----------------------------------------------------------------------------
            }
        }else{Log.d("igutu", "Dangerous event - simclicked");}
        // This runs after the switch whether or not the tap was ignored; on the ignored path
        // params is still empty.
        mFirebaseAnalytics.logEvent("Home_card_clicked", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Waits on a background thread until SoundManager.loadstatus_counter equals total_sounds,
     * shows the percentage in the progress dialog, and then starts the simulator activity. It
     * holds the activity only through a weak reference, so a pending wait does not keep a
     * destroyed activity in memory, and onPostExecute checks for that case.
     */
    private class Check_Instrument_Status extends AsyncTask<String, String, String> {
        /**
         * Local copy of the shared load counter, taken in onPreExecute and refreshed on each pass
         * of the polling loop.
         */
        int sm_loadstatus_counter = 0;
        /**
         * Assigned only when the dialog is shown. If loading is already complete in onPreExecute,
         * the loop never runs and never publishes progress, so this null field is never read.
         */
        TextView progress_txt;
        private final WeakReference<Activity> mainactivityWeakRef;
        private Check_Instrument_Status (Activity myClassActivity) {
            mainactivityWeakRef = new WeakReference<Activity>(myClassActivity);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread with the latest text from publishProgress.
            progress_txt.setText(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the instrument as not yet loaded; onPostExecute sets it back to true.
            loaded = false;
            d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            dep_progress = new CFAlertDialog.Builder(getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setHeaderView(d_customDialogView)
                    .setCancelable(false).create();
            // Uses the same get-or-create steps as LoadInstrument, so the wait has a manager even
            // if that task has not finished yet.
            soundManager = App_World.getSoundManager();
            if(soundManager == null) {
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }
            sm_loadstatus_counter = SoundManager.loadstatus_counter;
            // The dialog appears only when there is something to wait for.
            if(sm_loadstatus_counter != SoundManager.total_sounds){
                dep_progress.show();
                progress_txt = d_customDialogView.findViewById(R.id.loading_msg);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Polls every 200 ms. Multiplying before dividing keeps the integer percentage
            // accurate: with 45 of 60 sounds loaded, 45 * 100 / 60 = 75, while 45 / 60 * 100 would
            // give 0 until loading finishes. An interrupt only prints its stack trace, and polling
            // goes on.
            while (sm_loadstatus_counter != SoundManager.total_sounds) {
                sm_loadstatus_counter = SoundManager.loadstatus_counter;
                publishProgress("Loading Instrument: " + (sm_loadstatus_counter * 100) / SoundManager.total_sounds + "%");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The result string is not used by onPostExecute.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Cleared first, so the cards respond again even when the activity is gone and nothing
            // else here runs.
            simclicked = false;
            // Nothing happens if the activity was collected or is finishing, or if the fragment no
            // longer has a context, because the dialog and startActivity both need a live
            // fragment.
            if (mainactivityWeakRef.get() == null || mainactivityWeakRef.get().isFinishing() || (getContext() == null)) {
                //Activity Destroyed
            }else {
                // The dialog is showing only if loading was incomplete when the task started.
                if (dep_progress.isShowing()) {
                    dep_progress.dismiss();
                }
                soundManager = App_World.getSoundManager();
                loaded = true;
                Bundle params = new Bundle();
                params.putString("Home_Card_Name", "Guitar Simulator");
                Intent simulator = new Intent(getContext(), Activity_Guitar_Simulator.class);
                Bundle animation = ActivityOptions.makeCustomAnimation(getContext(), R.anim.right_to_left, R.anim.right_to_left2).toBundle();
                startActivity(simulator, animation);
            }
        }
    }

    /**
     * Makes sure App_World holds a SoundManager, and creates the manager on a background thread so
     * that this work is kept off the main thread when the screen resumes.
     */
    private class LoadInstrument extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            soundManager = App_World.getSoundManager();
            if (soundManager == null) {
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }
            return null;
        }
    }
}
