/*
 * Shows the chord-training menu: nine lesson cards built from stored progress and accuracy
 * settings, each opening a details fragment for its lesson when tapped. On first use every
 * progress and accuracy setting is seeded with "0", so the later parsing of each value into a
 * number has a value to read. After the view exists, a banner is loaded for non-premium users and
 * a background task waits for the shared SoundManager to finish loading, showing a blocking
 * progress dialog meanwhile. The flag `loaded`, the dialog and the sound manager are fields shared
 * between the fragment and its inner task.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

/**
 * Tap handling for every card is routed through this fragment's onClick, which tells cards apart
 * by view id.
 */
public class Fragment_Chord_Training_Main extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View d_customDialogView;
    /**
     * Progress dialog created in the loader task's onPreExecute and dismissed in its
     * onPostExecute.
     */
    private CFAlertDialog dep_progress;
    /**
     * False while the loader task runs and true once it has finished; reset to false each time the
     * task starts.
     */
    Boolean loaded = false;
    common_functions cf = new common_functions();
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    static UserCustomAdapter userAdapter;
    Set<String> defaultset;
    /**
     * Shared sound manager taken from App_World, or created and registered there if absent.
     */
    private SoundManager soundManager;

    public Fragment_Chord_Training_Main() {
    }

    /**
     * Factory that stores both parameters in the arguments Bundle, which the framework keeps
     * across fragment recreation; onCreate reads them back.
     */
    public static Fragment_Chord_Training_Main newInstance(String param1, String param2) {
        Fragment_Chord_Training_Main fragment = new Fragment_Chord_Training_Main();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, so both params
        // stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The analytics instance is tied to the host activity, which is available here because
        // onAttach has already run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chord_training_main, container, false);

        // An empty first progress setting is taken to mean no lesson setting was ever written, so
        // all nine progress keys and all nine accuracy keys are seeded together. Only key 1 is
        // checked, so the other seventeen are assumed to exist whenever key 1 does.
        if (cf.read_setting(getActivity(),"chord_training_1").equals(""))
        {
            cf.write_setting(getActivity(),"chord_training_1","0");
            cf.write_setting(getActivity(),"chord_training_2","0");
            cf.write_setting(getActivity(),"chord_training_3","0");
            cf.write_setting(getActivity(),"chord_training_4","0");
            cf.write_setting(getActivity(),"chord_training_5","0");
            cf.write_setting(getActivity(),"chord_training_6","0");
            cf.write_setting(getActivity(),"chord_training_7","0");
            cf.write_setting(getActivity(),"chord_training_8","0");
            cf.write_setting(getActivity(),"chord_training_9","0");
            // Accuracy keys use the same lesson number plus "_acc"; they feed each card's rating,
            // while the plain keys feed its progress.
            cf.write_setting(getActivity(),"chord_training_1_acc","0");
            cf.write_setting(getActivity(),"chord_training_2_acc","0");
            cf.write_setting(getActivity(),"chord_training_3_acc","0");
            cf.write_setting(getActivity(),"chord_training_4_acc","0");
            cf.write_setting(getActivity(),"chord_training_5_acc","0");
            cf.write_setting(getActivity(),"chord_training_6_acc","0");
            cf.write_setting(getActivity(),"chord_training_7_acc","0");
            cf.write_setting(getActivity(),"chord_training_8_acc","0");
            cf.write_setting(getActivity(),"chord_training_9_acc","0");

        }


        // Cards are appended to this container in order, so the list order on screen is the order
        // of the blocks below.
        LinearLayout ll = rootView.findViewById(R.id.ll_category);
        // One shared params object: full width, height fitting each card.
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        // 1. Essential Chords I

        CC_Card_ChordTraining ccard1 = new CC_Card_ChordTraining(getActivity());
        ccard1.setTitleText("Essential Chords I");
        ccard1.setdescriptionText("G, D, Em, C");
        // Progress is parsed as an integer and rating as a float, so each stored value must parse,
        // e.g. "0" gives progress 0 and rating 0.0; a non-numeric value makes valueOf throw while
        // the view is being built.
        ccard1.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_1")));
        ccard1.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_1_acc")));
        // onClick switches on view.getId() with cases 101–109, so these numbers and the cases
        // there must stay in step; 101 here pairs with the "chord_training_1" lesson.
        ccard1.setcrdid(101);
        ccard1.setOnClickListener(this);
        ll.addView(ccard1, lprams);

        // 2. Essential Chords - II

        CC_Card_ChordTraining ccard2 = new CC_Card_ChordTraining(getActivity());
        ccard2.setTitleText("Essential Chords II");
        ccard2.setdescriptionText("A, E, Am, F, Dm");
        // Each later block repeats the first with its own lesson number N: keys "chord_training_N"
        // and "chord_training_N_acc", and card id 100 + N.
        ccard2.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_2")));
        ccard2.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_2_acc")));
        ccard2.setcrdid(102);
        ccard2.setOnClickListener(this);
        ll.addView(ccard2, lprams);

        // 3. Power Chords

        CC_Card_ChordTraining ccard3 = new CC_Card_ChordTraining(getActivity());
        ccard3.setTitleText("Power Chords");
        ccard3.setdescriptionText("G5, D5, E5, C5, A5");
        ccard3.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_3")));
        ccard3.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_3_acc")));
        ccard3.setcrdid(103);
        ccard3.setOnClickListener(this);
        ll.addView(ccard3, lprams);

        // 4. 7th Chords

        CC_Card_ChordTraining ccard4 = new CC_Card_ChordTraining(getActivity());
        ccard4.setTitleText("7th Chords");
        ccard4.setdescriptionText("G7, D7, E7, C7, A7");
        ccard4.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_4")));
        ccard4.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_4_acc")));
        ccard4.setcrdid(104);
        ccard4.setOnClickListener(this);
        ll.addView(ccard4, lprams);

        //5. Suspended Chords - Open

        CC_Card_ChordTraining ccard5 = new CC_Card_ChordTraining(getActivity());
        ccard5.setTitleText("Open Suspended Chords");
        ccard5.setdescriptionText("Asus, Dsus, Esus");
        ccard5.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_5")));
        ccard5.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_5_acc")));
        ccard5.setcrdid(105);
        ccard5.setOnClickListener(this);
        ll.addView(ccard5, lprams);

        //6. Barre Chord 5 Strings

        CC_Card_ChordTraining ccard6 = new CC_Card_ChordTraining(getActivity());
        ccard6.setTitleText("Barre Chords - 5 Strings");
        ccard6.setdescriptionText("B, Bm, B7, Bm7, Bsus");
        ccard6.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_6")));
        ccard6.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_6_acc")));
        ccard6.setcrdid(106);
        ccard6.setOnClickListener(this);
        ll.addView(ccard6, lprams);

        // 7. Barre Chord 6 Strings

        CC_Card_ChordTraining ccard7 = new CC_Card_ChordTraining(getActivity());
        ccard7.setTitleText("Barre Chords - 6 Strings");
        ccard7.setdescriptionText("F, Fm, F7, Fm7, Fsus");
        ccard7.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_7")));
        ccard7.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_7_acc")));
        ccard7.setcrdid(107);
        ccard7.setOnClickListener(this);
        ll.addView(ccard7, lprams);

        // 8. Open Maj 7th

        CC_Card_ChordTraining ccard8 = new CC_Card_ChordTraining(getActivity());
        ccard8.setTitleText("Open Maj 7th Chords");
        ccard8.setdescriptionText("Cmaj7, Dmaj7, Fmaj7, Gmaj7, Amaj7");
        ccard8.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_8")));
        ccard8.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_8_acc")));
        ccard8.setcrdid(108);
        ccard8.setOnClickListener(this);
        ll.addView(ccard8, lprams);

        // 9. Open Two Chords

        CC_Card_ChordTraining ccard9 = new CC_Card_ChordTraining(getActivity());
        ccard9.setTitleText("Open Two Chords");
        ccard9.setdescriptionText("C2, D2, E2, G2, A2");
        ccard9.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"chord_training_9")));
        ccard9.set_rating(Float.valueOf(cf.read_setting(getActivity(),"chord_training_9_acc")));
        ccard9.setcrdid(109);
        ccard9.setOnClickListener(this);
        ll.addView(ccard9, lprams);

        // When the back stack returns here after a details screen, the view is rebuilt through
        // this method, so any values stored under these keys meanwhile are re-read.
        return rootView;
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Non-premium users get a banner in the adMobView container; premium users leave that
        // container empty.
        if (!cf.premium(getActivity()))
        {
            FrameLayout adContainerView = rootView.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), adContainerView);
        }

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new Fragment_Chord_Training_Main.Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Forwards a URI to the host only while a listener is attached, i.e. between onAttach and
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the listener interface makes attaching fail at
        // once with a RuntimeException.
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
        // Dropping the reference keeps the detached fragment from holding on to the old activity
        // and stops onButtonPressed from calling it.
        mListener = null;
    }

    /**
     * Polls the static SoundManager load counter until it reaches the total, showing a percentage
     * in the dialog meanwhile. onPreExecute and onPostExecute run on the main thread,
     * doInBackground on a worker thread.
     */
    private class Check_Instrument_Status extends AsyncTask<String, String, String> {

        /**
         * Set only when the dialog is shown; when sounds are already loaded it stays null, but
         * then the polling loop never runs and no progress update calls setText on it.
         */
        TextView progress_txt;
        /**
         * Task-local copy of SoundManager.loadstatus_counter, compared against
         * SoundManager.total_sounds.
         */
        int sm_loadstatus_counter = 0;

        @Override
        protected void onProgressUpdate(String... values) {
            // Only the first published string is shown; doInBackground publishes one message per
            // poll.
            progress_txt.setText(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaded = false;
            // Inflated without a parent because it becomes the dialog's header view rather than
            // part of this fragment's layout.
            d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            // Not cancelable, so the user cannot dismiss it by tapping outside or pressing back
            // while loading.
            dep_progress = new CFAlertDialog.Builder(getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setHeaderView(d_customDialogView)
                    .setCancelable(false)
                    .create();

            // Reusing the instance registered in App_World means only the first screen to get here
            // creates a SoundManager; later ones share it.
            soundManager = App_World.getSoundManager();
            if (soundManager == null) {
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }
            // The snapshot decides both whether the dialog appears and whether doInBackground's
            // loop runs at all: if it already equals the total, neither happens.
            sm_loadstatus_counter = SoundManager.loadstatus_counter;
            // Show the progress dialog only while sounds are still loading
            if (sm_loadstatus_counter!=SoundManager.total_sounds)
            {
                dep_progress.show();
                progress_txt = d_customDialogView.findViewById(R.id.loading_msg);
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Re-reads the static counter every 200 ms until it equals the total.
            while (sm_loadstatus_counter!=SoundManager.total_sounds)
            {
                sm_loadstatus_counter = SoundManager.loadstatus_counter;
                // Integer arithmetic truncates: 7 of 60 sounds loaded gives 700 / 60 = 11, shown
                // as "Loading Instrument: 11%". Multiplying before dividing keeps values between
                // whole percents instead of rounding every partial count down to 0.
                int progress_c = (sm_loadstatus_counter*100)/SoundManager.total_sounds;
                publishProgress("Loading Instrument: " + progress_c + "%");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The result string is not used; onPostExecute only needs to know that the loop has
            // ended.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is shown only if loading was unfinished at start, so it is dismissed only
            // when showing.
            if (dep_progress.isShowing()) {
                dep_progress.dismiss();
            }
            // Re-read from App_World so the field holds whatever instance is registered once
            // loading has completed.
            soundManager = App_World.getSoundManager();
            loaded=true;
        }
    }
    @Override
    public void onClick(View view) {
        // A fresh Bundle and details fragment are built on every tap, including taps whose id
        // matches no case, which then are left unused.
        Bundle bs = new Bundle();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SubFragment_Chord_Training_Details ccd_fragment = new SubFragment_Chord_Training_Details();
        int vid = view.getId();

        switch (vid)
        {
            // Each case sets "lesson_name" to the same settings key as the card's progress key,
            // and "lesson_chords" to a comma-separated chord list with no spaces. For example,
            // card 101 sends "chord_training_1" with "G,D,Em,C".
            case 101:
                ///// Essential Chords 1
                bs.putString("lesson_name","chord_training_1");
                bs.putString("lesson_chords","G,D,Em,C");
                ccd_fragment.setArguments(bs);
                // Replaces whatever fills content_frame and adds the transaction to the back
                // stack, so Back pops the details screen and rebuilds this menu.
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;
            case 102:
                ///// Essential Chords 2
                bs.putString("lesson_name","chord_training_2");
                bs.putString("lesson_chords","A,E,Am,F,Dm");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;
            case 103:
                ///// Power Chords
                bs.putString("lesson_name","chord_training_3");
                bs.putString("lesson_chords","G5,D5,E5,C5,A5");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 104:
                ///// 7th Chords
                bs.putString("lesson_name","chord_training_4");
                bs.putString("lesson_chords","G7,D7,E7,C7,A7");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 105:
                ///// Suspended Open Chords
                bs.putString("lesson_name","chord_training_5");
                bs.putString("lesson_chords","Asus,Dsus,Esus");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 106:
                ///// Barre Chords 5 Strings
                bs.putString("lesson_name","chord_training_6");
                bs.putString("lesson_chords","B,Bm,B7,Bm7,Bsus");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 107:
                ///// Barre Chords 6 Strings
                bs.putString("lesson_name","chord_training_7");
                bs.putString("lesson_chords","F,Fm,F7,Fm7,Fsus");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 108:
                ///// Open Maj 7th
                bs.putString("lesson_name","chord_training_8");
                bs.putString("lesson_chords","Cmaj7,Dmaj7,Fmaj7,Gmaj7,Amaj7");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;

            case 109:
                ///// Open Two Chords
                bs.putString("lesson_name","chord_training_9");
                bs.putString("lesson_chords","C2,D2,E2,G2,A2");
                ccd_fragment.setArguments(bs);
                fm.beginTransaction().replace(R.id.content_frame, ccd_fragment)
                        .addToBackStack("Fragment_Chord_Training_Main")
                        .commit();
                break;
        }
    }

    /**
     * Host activities must implement this callback; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
