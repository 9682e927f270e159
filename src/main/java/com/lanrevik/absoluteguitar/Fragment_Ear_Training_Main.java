/*
 * Shows nine ear-training lessons as cards, each with a progress value and a rating read through
 * cf.read_setting, and opens a details fragment for the lesson that is tapped. onCreateView seeds
 * every lesson setting with "0" on first run, then builds the cards with ids 101 to 109; onClick
 * maps those ids back to a lesson key and a chord list that are passed as arguments. onViewCreated
 * starts a background task that polls the shared SoundManager's load counter, showing a dialog
 * that cannot be cancelled until every sound is loaded. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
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
import androidx.fragment.app.FragmentTransaction;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

public class Fragment_Ear_Training_Main extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    static UserCustomAdapter userAdapter;
    /**
     * Set to false while the sound-loading task waits and to true once it finishes.
     */
    Boolean loaded = false;
    /**
     * Taken from App_World, or created and registered there, by the loading task.
     */
    private SoundManager soundManager;
    common_functions cf = new common_functions();
    /**
     * Header view of the progress dialog; it holds the loading_msg text that the task updates.
     */
    View d_customDialogView;
    private CFAlertDialog dep_progress;
    private FirebaseAnalytics mFirebaseAnalytics;
    Set<String> defaultset;

    private OnFragmentInteractionListener mListener;

    public Fragment_Ear_Training_Main() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_Ear_Training_Main.
     */
    public static Fragment_Ear_Training_Main newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than constructor fields, because the framework
        // recreates fragments through the empty constructor.
        Fragment_Ear_Training_Main fragment = new Fragment_Ear_Training_Main();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor and not through
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_ear_training_main, container, false);

        // An empty ear_training_1 value is taken to mean first run, and all 18 keys are written
        // together; Integer.valueOf below throws NumberFormatException on a non-numeric value, so
        // each key must hold a number before the cards are built.
        if (cf.read_setting(getActivity(),"ear_training_1").equals("")){
            cf.write_setting(getActivity(),"ear_training_1","0");
            cf.write_setting(getActivity(),"ear_training_2","0");
            cf.write_setting(getActivity(),"ear_training_3","0");
            cf.write_setting(getActivity(),"ear_training_4","0");
            cf.write_setting(getActivity(),"ear_training_5","0");
            cf.write_setting(getActivity(),"ear_training_6","0");
            cf.write_setting(getActivity(),"ear_training_7","0");
            cf.write_setting(getActivity(),"ear_training_8","0");
            cf.write_setting(getActivity(),"ear_training_9","0");

            ///// Rating Progress

            cf.write_setting(getActivity(),"ear_training_1_acc","0");
            cf.write_setting(getActivity(),"ear_training_2_acc","0");
            cf.write_setting(getActivity(),"ear_training_3_acc","0");
            cf.write_setting(getActivity(),"ear_training_4_acc","0");
            cf.write_setting(getActivity(),"ear_training_5_acc","0");
            cf.write_setting(getActivity(),"ear_training_6_acc","0");
            cf.write_setting(getActivity(),"ear_training_7_acc","0");
            cf.write_setting(getActivity(),"ear_training_8_acc","0");
            cf.write_setting(getActivity(),"ear_training_9_acc","0");
        }
        LinearLayout ll_category = v.findViewById(R.id.ll_category);
        // One params object, full width with wrapped height, is reused for all nine cards so they
        // stack in the vertical list.
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every card follows one pattern: its title, its chords as the description, progress from
        // ear_training_N, rating from ear_training_N_acc, and id 100 + N. Card 3, for example,
        // reads ear_training_3 and ear_training_3_acc and gets id 103, which onClick maps back to
        // ear_training_3 and "G5,D5,E5,C5,A5".
        CC_Card_EarTraining card1 = new CC_Card_EarTraining(getActivity());
        card1.setTitleText("Essential Chords I");
        card1.setdescriptionText("G, D, Em, C");
        card1.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_1")));
        card1.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_1_acc")));
        // onClick switches on v.getId(), so this id must become the card's view id for a tap to
        // reach the matching case.
        card1.setcrdid(101);
        card1.setOnClickListener(this);

        ll_category.addView(card1, params2);
        CC_Card_EarTraining card2 = new CC_Card_EarTraining(getActivity());
        card2.setTitleText("Essential Chords II");
        card2.setdescriptionText("A, E, Am, F, Dm");
        card2.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_2")));
        card2.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_2_acc")));
        card2.setcrdid(102);
        card2.setOnClickListener(this);
        ll_category.addView(card2, params2);

        CC_Card_EarTraining card3 = new CC_Card_EarTraining(getActivity());
        card3.setTitleText("Power Chords");
        card3.setdescriptionText("G5, D5, E5, C5, A5");
        card3.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_3")));
        card3.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_3_acc")));
        card3.setcrdid(103);
        card3.setOnClickListener(this);
        ll_category.addView(card3, params2);

        CC_Card_EarTraining card4 = new CC_Card_EarTraining(getActivity());
        card4.setTitleText("7th Chords");
        card4.setdescriptionText("G7, D7, E7, C7, A7");
        card4.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_4")));
        card4.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_4_acc")));
        card4.setcrdid(104);
        card4.setOnClickListener(this);
        ll_category.addView(card4, params2);

        CC_Card_EarTraining card5 = new CC_Card_EarTraining(getActivity());
        card5.setTitleText("Open Suspended Chords");
        card5.setdescriptionText("Asus, Dsus, Esus");
        card5.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_5")));
        card5.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_5_acc")));
        card5.setcrdid(105);
        card5.setOnClickListener(this);
        ll_category.addView(card5, params2);

        CC_Card_EarTraining card6 = new CC_Card_EarTraining(getActivity());
        card6.setTitleText("Barre Chords - 5 Strings");
        card6.setdescriptionText("B, Bm, B7, Bm7, Bsus");
        card6.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_6")));
        card6.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_6_acc")));
        card6.setcrdid(106);
        card6.setOnClickListener(this);
        ll_category.addView(card6, params2);

        CC_Card_EarTraining card7 = new CC_Card_EarTraining(getActivity());
        card7.setTitleText("Barre Chords - 6 Strings");
        card7.setdescriptionText("F, Fm, F7, Fm7, Fsus");
        card7.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_7")));
        card7.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_7_acc")));
        card7.setcrdid(107);
        card7.setOnClickListener(this);
        ll_category.addView(card7, params2);

        CC_Card_EarTraining card8 = new CC_Card_EarTraining(getActivity());
        card8.setTitleText("Open Maj 7th Chords");
        card8.setdescriptionText("Cmaj7, Dmaj7, Fmaj7, Gmaj7, Amaj7");
        card8.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_8")));
        card8.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_8_acc")));
        card8.setcrdid(108);
        card8.setOnClickListener(this);
        ll_category.addView(card8, params2);

        CC_Card_EarTraining card9 = new CC_Card_EarTraining(getActivity());
        card9.setTitleText("Open Two Chords");
        card9.setdescriptionText("C2, D2, E2, G2, A2");
        card9.set_game_progress(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_9")));
        card9.set_rating(Integer.valueOf(cf.read_setting(getActivity(),"ear_training_9_acc")));
        card9.setcrdid(109);
        card9.setOnClickListener(this);
        ll_category.addView(card9, params2);


        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calls cf.loadAdBanner on the adMobView container only when cf.premium returns false.
        if (!cf.premium(getActivity())) {
            FrameLayout adContainerView = view.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), adContainerView);
        }

        // THREAD_POOL_EXECUTOR lets the polling loop run in parallel instead of queuing behind
        // other AsyncTasks on the default serial executor; it restarts every time the view is
        // recreated.
        new Check_Instrument_Status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    public void onButtonPressed(Uri uri) {
        // mListener is null between onDetach and the next onAttach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host that does not implement the interface cannot reach
        // onButtonPressed.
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
        // Drops the reference to the host so the fragment does not keep a detached activity alive.
        mListener = null;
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

    // Shows a progress dialog until the SoundManager has loaded all sounds
    private class Check_Instrument_Status extends AsyncTask<String, String, String> {
        /**
         * Snapshot of SoundManager.loadstatus_counter; the loop ends when it equals
         * SoundManager.total_sounds.
         */
        int sm_loadstatus_counter = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaded = false;
            // Inflated with no parent because the view becomes the dialog's header and not part of
            // this fragment's layout.
            d_customDialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            dep_progress = new CFAlertDialog.Builder(getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setHeaderView(d_customDialogView)
                    .setCancelable(false)
                    .create();
            // The SoundManager is shared through App_World; it is created with the global
            // application context only when none exists yet, so later screens reuse the same
            // instance.
            soundManager = App_World.getSoundManager();
            if (soundManager == null) {
                soundManager = new SoundManager(App_World.getGlobalAppContext());
                App_World.setSoundManager(soundManager);
            }
            sm_loadstatus_counter = SoundManager.loadstatus_counter;
            // When loading has already finished, the dialog is never shown and progress_txt stays
            // null; doInBackground then checks the same condition, skips its loop and publishes
            // nothing, so onProgressUpdate never touches the null view.
            if (sm_loadstatus_counter != SoundManager.total_sounds) {
                dep_progress.show();
                progress_txt = d_customDialogView.findViewById(R.id.loading_msg);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Polls every 200 ms. With 30 of 120 sounds loaded, 30 * 100 / 120 gives 25 and the
            // text reads "Loading Instrument: 25%". Multiplying before dividing keeps integer
            // division from truncating to 0. The last pass publishes 100%.
            while (sm_loadstatus_counter != SoundManager.total_sounds) {

                sm_loadstatus_counter = SoundManager.loadstatus_counter;

                publishProgress("Loading Instrument: " + sm_loadstatus_counter * 100 / SoundManager.total_sounds + "%");

                try {
                    // An interrupt is only logged, and the loop goes on polling.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * Assigned in onPreExecute only when the dialog is shown.
         */
        TextView progress_txt;

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread, so the dialog text can be set here.
            progress_txt.setText(values[0]);
        }

        @Override
        public void onPostExecute(String result) {

            // The dialog was shown only if loading was still running in onPreExecute, hence the
            // check.
            if (dep_progress.isShowing()) {
                dep_progress.dismiss();
            }

            // Re-read from App_World so this field points to the registered shared instance.
            soundManager = App_World.getSoundManager();

            loaded = true;


        }
    }

    /**
     * Builds a new details fragment on every tap and passes it lesson_name, which matches the
     * lesson's setting key, and lesson_chords, a comma list without spaces. The fragment replaces
     * content_frame and goes on the back stack under "Fragment_Ear_Training_Main", so Back returns
     * to this list. An id outside 101 to 109 matches no case: the fragment is discarded and
     * nothing changes.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm;
        FragmentTransaction ft;
        Bundle b = new Bundle();
        fm = getActivity().getSupportFragmentManager();
        Fragment mFragmentSubSubCategory = new SubFragment_Ear_Training_Details();
        switch (v.getId()) {
        // Each case must agree with the card built in onCreateView: the same N in the setting key
        // and the same chords as its description, minus the spaces.
        case 101:
            b.putString("lesson_name", "ear_training_1");
            b.putString("lesson_chords", "G,D,Em,C");
            mFragmentSubSubCategory.setArguments(b);
            ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
            break;
            case 102:
                b.putString("lesson_name", "ear_training_2");
                b.putString("lesson_chords", "A,E,Am,F,Dm");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 103:
                b.putString("lesson_name", "ear_training_3");
                b.putString("lesson_chords", "G5,D5,E5,C5,A5");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 104:
                b.putString("lesson_name", "ear_training_4");
                b.putString("lesson_chords", "G7,D7,E7,C7,A7");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 105:
                b.putString("lesson_name", "ear_training_5");
                b.putString("lesson_chords", "Asus,Dsus,Esus");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 106:
                b.putString("lesson_name", "ear_training_6");
                b.putString("lesson_chords", "B,Bm,B7,Bm7,Bsus");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 107:
                b.putString("lesson_name", "ear_training_7");
                b.putString("lesson_chords", "F,Fm,F7,Fm7,Fsus");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 108:
                b.putString("lesson_name", "ear_training_8");
                b.putString("lesson_chords", "Cmaj7,Dmaj7,Fmaj7,Gmaj7,Amaj7");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
            case 109:
                b.putString("lesson_name", "ear_training_9");
                b.putString("lesson_chords", "C2,D2,E2,G2,A2");
                mFragmentSubSubCategory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, mFragmentSubSubCategory).addToBackStack("Fragment_Ear_Training_Main").commit();
                break;
        }
    }

}
