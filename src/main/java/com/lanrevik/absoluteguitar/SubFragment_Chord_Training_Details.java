/*
 * Runs a chord-learning lesson that switches between teaching one new chord and quizzing on every
 * chord taught so far, then rates the learner's accuracy. The lesson's chord codes arrive as a
 * comma-separated argument, and current_chord_size marks how far into that list the learner has
 * got. load_fretboard draws each code and play_code sounds it through a background task. Tapping
 * the action box reveals the second chord and then starts quiz_setup, which picks a chord, builds
 * answer buttons and relies on startclock for an 11-second countdown. onClick grades each answer,
 * saves progress and accuracy settings, and then either schedules another round, introduces the
 * next chord after a short pause, or shows a star rating after the last chord. Interstitial ads
 * are loaded for non-premium users and shown from the timeout dialog's Continue button or before
 * the eleventh quiz round.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener so that every generated answer button shares the single onClick
 * handler below.
 */
public class SubFragment_Chord_Training_Details extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String[] current_chords;
    /**
     * Index of the newest chord taught so far; quiz rounds draw from lesson_chords[0] to
     * lesson_chords[current_chord_size]. It starts at 0, so a fresh fragment shows the first
     * chord.
     */
    int current_chord_size;
    String lesson_name;
    SQLiteDatabase database;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Mode string. A tap on the diagram replays lesson_chords[quizrandom] only when the mode is
     * "quiz"; any other value ("learn" at first, "training" after a quiz stage) replays
     * lesson_chords[current_chord_size].
     */
    String cactivity = "learn";
    View customDialogView,d_customDialogView;
    /**
     * timer_task is the 11-second answer countdown, cdt_ans is the 500 ms pause before the next
     * chord is introduced, and cdt_play is the delay before the latest play_code sound; each
     * play_code call replaces cdt_play.
     */
    CountDownTimer cdt_ans, cdt_play, timer_task;
    TextView taptocontinue, heading, timeoutdisplay, chordname;
    ImageView clock;
    RelativeLayout quizpanel, actionbox, actionbox_daddy, main_box_chord;
    String[] lesson_chords;
    /**
     * Index into lesson_chords of the chord being quizzed. generate_random never returns the same
     * value twice in a row, and onClick compares each button's index against it.
     */
    int quizrandom = 0;
    LinearLayout chord;
    CFAlertDialog alertDialog;
    /**
     * Both hold pixel values: screenWidthInDp is DisplayMetrics.widthPixels and screenWidthInDpb6
     * is a sixth of it. The sixth sizes the answer buttons and serves as a capped text size.
     */
    float screenWidthInDp, screenWidthInDpb6;
    TextView play;
    /**
     * quiznum counts rounds in the current stage and goes back to 0 when a new chord is
     * introduced. overall_quiz_number counts rounds since the lesson began or restarted, and feeds
     * both the progress value and the ad check in quiz_setup.
     */
    int quiznum = 0,overall_quiz_number=0;
    final common_functions cf = new common_functions();
    /**
     * Set to true by Play_Chord_Async once a chord's notes have been sent to the sound player.
     */
    Boolean loaded = false;
    private SoundManager soundManager;
    private ProgressBar game_progress;
    private TextView pwval;
    /**
     * Number of rounds answered correctly on the first tap across the whole lesson; onClick
     * divides it by cal_total_quiznum to get the accuracy percentage.
     */
    int onego_correct = 0;
    /**
     * True once any answer button has been tapped in the current round. quiz_setup clears it, so
     * onego_correct only grows when the first tap of a round is correct.
     */
    Boolean acc_calculated=false;

    /**
     * mInterstitial is offered from the timeout dialog and mInterstitial_3 before the eleventh
     * quiz round. Each is null until an ad loads and becomes null again once that ad is shown.
     */
    private InterstitialAd mInterstitial,mInterstitial_3;


    public SubFragment_Chord_Training_Details() {
        // Required empty public constructor
    }

    /**
     * Puts only the two generic parameters into the arguments bundle. onCreate also reads
     * "lesson_name" and "lesson_chords" from that bundle, so callers must add those keys
     * themselves.
     */
    public static SubFragment_Chord_Training_Details newInstance(String param1, String param2) {
        SubFragment_Chord_Training_Details fragment = new SubFragment_Chord_Training_Details();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            lesson_name = getArguments().getString("lesson_name");
            // Splitting on commas turns "a,b,c" into three chord codes; the order of the list sets
            // the order in which chords are taught.
            lesson_chords = getArguments().getString("lesson_chords").split(",");
        }
        // This is the width in pixels, not converted to dp. A sixth of it is the side of one
        // square answer button, so five buttons and their margins fit across the screen.
        screenWidthInDp = getResources().getDisplayMetrics().widthPixels;
        screenWidthInDpb6 = screenWidthInDp / 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Taking the layout from details_layout() lets a subclass supply its own, but that layout
        // must still contain every id looked up below.
        View view = inflater.inflate(details_layout(), container, false);
        //Initiate objects
        main_box_chord = view.findViewById(R.id.main_box_chord);
        chordname = view.findViewById(R.id.chordname);
        taptocontinue = view.findViewById(R.id.taptocontinue);
        heading = view.findViewById(R.id.heading);
        timeoutdisplay = view.findViewById(R.id.timeoutdisplay);
        clock = view.findViewById(R.id.clock);
        chord = view.findViewById(R.id.chord);
        // Tapping the diagram replays its sound: the quizzed chord during a quiz, otherwise the
        // chord being taught.
        chord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cactivity.equals("quiz")) {
                    play_code(cf.xcode(lesson_chords[quizrandom]), 50);
                } else {
                    play_code(cf.xcode(lesson_chords[current_chord_size]), 50);

                }
            }
        });
        quizpanel = view.findViewById(R.id.quizpanel);
        actionbox = view.findViewById(R.id.actionbox);
        actionbox_daddy = view.findViewById(R.id.actionbox_daddy);
        // Advances the lesson while the box is clickable; quiz_setup turns clicking off. The first
        // tap moves from chord 0 to chord 1 without a quiz, because a round needs at least two
        // candidates. Every later tap, made after a new chord is shown, starts a quiz round.
        actionbox_daddy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (current_chord_size < 1) {
                    current_chord_size++;
                    load_fretboard(lesson_chords[current_chord_size]);
                    chordname.setText(cf.xname(lesson_chords[current_chord_size]));
                    // Names longer than four characters get 70 dip. Shorter names use a sixth of
                    // the screen width capped at 100: a 540 px wide screen gives 90, and a 1080 px
                    // screen gives 180, which is capped to 100. The same sizing rule is repeated
                    // wherever a chord name is shown.
                    if (cf.xname(lesson_chords[current_chord_size]).length() > 4) {
                        chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    } else if (screenWidthInDpb6 < 100) {
                        chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidthInDpb6);
                    } else {
                        chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                    }
                    play_code(cf.xcode(lesson_chords[current_chord_size]), 50);
                } else {
                   quiz_setup(50);
                }
            }
        });

        //
        //Setting up game progress bar
        //
        game_progress = view.findViewById(R.id.game_progress);
        // Custom bar drawable built from two ARGB colours. onClick sets the progress as a whole
        // percentage from 0 to 100, which matches the bar's default maximum.
        CC_ProgressDrawable cc_pro = new CC_ProgressDrawable(0xdd787a7a, 0x44787a7a);
        game_progress.setProgressDrawable(cc_pro);
        game_progress.setProgress(0);

        pwval = view.findViewById(R.id.pwval);


        return view;
    }

    /**
     * Loads the interstitial used after a timeout. The ad unit id comes from Firebase Remote
     * Config, but when the admob_setasemulator string resource is "true" the test unit id resource
     * is used instead.
     */
    private void load_Interstitial_Ad() {
        String adUnitId = App_World.getmFirebaseRemoteConfig().getString("interstitial_ad_unit_id_1");
        AdRequest adRequest = new AdRequest.Builder().build();
        if (getString(R.string.admob_setasemulator).equals("true")) {
            adUnitId = getString(R.string.test_interstitial_ad_unit_id_1);
        }
        InterstitialAd.load(getContext(), adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitial = interstitialAd;
                        Log.d("Ad", "onAdLoaded");
                        // Dismissing this ad immediately requests the next one, so mInterstitial
                        // is filled again for a later timeout.
                        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                load_Interstitial_Ad();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitial = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("Ad", loadAdError.getMessage());
                        // No retry is made after a failed load, so the timeout dialog simply skips
                        // the ad until the view is created again.
                        mInterstitial = null;
                    }
                });
    }
    /**
     * Uses the same loading scheme as load_Interstitial_Ad, with the second remote-config key and
     * test id, and fills mInterstitial_3 for the ad shown before the eleventh round.
     */
    private void load_Interstitial_Ad_3() {
        String adUnitId = App_World.getmFirebaseRemoteConfig().getString("interstitial_ad_unit_id_2");
        AdRequest adRequest = new AdRequest.Builder().build();
        if (getString(R.string.admob_setasemulator).equals("true")) {
            adUnitId = getString(R.string.test_interstitial_ad_unit_id_2);
        }
        InterstitialAd.load(getContext(), adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitial_3 = interstitialAd;
                        Log.d("Ad", "onAdLoaded3");
                        // Dismissal again requests a replacement, which keeps mInterstitial_3
                        // ready for the next time the round count reaches the trigger value.
                        mInterstitial_3.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                load_Interstitial_Ad_3();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitial_3 = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("Ad", loadAdError.getMessage());
                        mInterstitial_3 = null;
                    }
                });
    }



    /**
     * Draws indices from 0 to current_chord_size inclusive until one differs from the last quizzed
     * index. With current_chord_size 2 and quizrandom 1 it draws from {0, 1, 2} and returns 0 or
     * 2. It needs at least two candidates, meaning current_chord_size of 1 or more, which the
     * action box ensures by showing the second chord before any quiz.
     */
    public int generate_random() {

        Random random = new Random();
        int nextRandom = random.nextInt(current_chord_size + 1);
        while (nextRandom == quizrandom) {
            nextRandom = random.nextInt(current_chord_size + 1);
        }
        return nextRandom;
    }

    /**
     * Builds one quiz round after delay milliseconds, so the previous card's feedback and
     * animation can play first. The answer countdown, by contrast, is started right away, when the
     * timer is started rather than when the round appears.
     */
    public void quiz_setup(int delay) {
        new CountDownTimer(delay, delay) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {


                //

                try{
                    // Clearing acc_calculated lets the first tap of this round count toward
                    // onego_correct.
                    acc_calculated=false;
                    overall_quiz_number++;
                    timeoutdisplay.setVisibility(View.VISIBLE);
                    clock.setVisibility(View.VISIBLE);
                    heading.setText("QUIZ");
                    main_box_chord.setBackgroundResource(R.drawable.gradient_quiz);
                    quiznum++;
                    // The action box stays unclickable during a quiz so a tap cannot skip ahead or
                    // stack a second round. It becomes clickable again when a chord is being
                    // taught.
                    actionbox_daddy.setClickable(false);
                    quizrandom = generate_random();
                    cactivity = "quiz";
                    // load_fretboard also stores the chord's name as the diagram's tag, which the
                    // button labels below and onClick compare against.
                    load_fretboard(lesson_chords[quizrandom]);

                    // "?" hides the name while the diagram stays visible.
                    chordname.setText("?");


                    if (screenWidthInDpb6 < 100) {
                        chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidthInDpb6);
                    } else {
                        chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                    }

                    //setup the answer buttons
                    //
                    quizpanel.removeAllViews();
                    // A new horizontal row of buttons replaces whatever the panel held before,
                    // including the "Tap to continue" hint.
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.setMargins(1, 0, 1, 0);

                    List<Integer> list = new ArrayList<Integer>();
                    List<String> string_list = new ArrayList<String>();

                    // Once six or more chords are taught (current_chord_size of 5 or more), only
                    // five buttons fit. In that case five indices are chosen at random, with the
                    // correct one at a random slot r from 0 to 4. With fewer chords, every taught
                    // chord gets a button in lesson order.
                    if (current_chord_size > 4) {
                        Random random = new Random();
                        int r = random.nextInt(5);


                        // Fills list until it holds six distinct indices. The correct index is
                        // inserted when the list reaches length r, and random draws fill the other
                        // slots, skipping repeats and the correct index. Before that insert the
                        // list grows by at most one per pass, so it always reaches length r
                        // exactly. For r = 2 the list might be [3, 0, quizrandom, 5, 1, 4]; only
                        // the first five are shown, and they always include the correct index.
                        while (list.size() <=5) {

                            if (list.size() == r) {

                                list.add(quizrandom);
                            }

                            int rb = random.nextInt(current_chord_size + 1);

                            if (!list.contains(rb)) {
                                if (rb != quizrandom) {
                                    list.add(rb);
                                }
                            }


                        }



                        // Builds the five buttons. The id 5000 + chord index lets onClick recover
                        // which chord a button stands for, and the tag holds the label actually
                        // shown.
                        for (int i = 0; i <= 4; i++) {
                            final TextView tv = new TextView(getContext());
                            tv.setText(cf.xname(lesson_chords[list.get(i)]));
                            tv.setWidth((int) screenWidthInDpb6 - 3);
                            tv.setHeight((int) screenWidthInDpb6 - 3);
                            tv.setTag(cf.xname(lesson_chords[list.get(i)]));
                            tv.setLayoutParams(lp);
                            tv.setBackgroundResource(R.drawable.op_panel_button);
                            tv.setGravity(Gravity.CENTER);
                            tv.setId(5000 + list.get(i));
                            tv.setTypeface(Typeface.DEFAULT_BOLD);

                            tv.setOnClickListener(SubFragment_Chord_Training_Details.this);
                            tv.setScaleX(1f);
                            tv.setScaleY(1f);

                            Random random_text = new Random();
                            // A button gets a decoy label in two cases: its name matches the shown
                            // chord but its index is not the quizzed one, or its name already sits
                            // on an earlier button. This happens when two lesson entries share a
                            // chord name, and it keeps every label distinct. A decoy must not be
                            // an element of lesson_chords, must be shorter than five characters
                            // and must not already be used in this round. Its id still points at
                            // its own chord index.
                            if((chord.getTag().equals(cf.xname(lesson_chords[list.get(i)])) && quizrandom!=list.get(i)) || string_list.contains(cf.xname(lesson_chords[list.get(i)]))){

                                String random_name;
                                do {
                                    // The index is drawn from 0 to 549, so the query_suggestions
                                    // array must hold at least 550 entries.
                                    int rand = random_text.nextInt(550);
                                    random_name = getResources().getStringArray(R.array.query_suggestions)[rand];
                                }
                                while (Arrays.asList(lesson_chords).contains(random_name) || random_name.length()>=5 ||string_list.contains(random_name));
                                tv.setText(random_name);
                                tv.setTag(random_name);
                                string_list.add(random_name);
                            }else{
                                string_list.add(cf.xname(lesson_chords[list.get(i)]));
                            }


                            layout.addView(tv);
                        }


                    } else {

                        // With at most five chords taught, there is one button per taught chord,
                        // using the same id, tag and decoy rules as above. For example,
                        // current_chord_size 2 gives three buttons with ids 5000, 5001 and 5002.
                        for (int i = 0; i <= current_chord_size; i++) {
                            final TextView tv = new TextView(getContext());
                            tv.setText(cf.xname(lesson_chords[i]));
                            tv.setWidth((int) screenWidthInDpb6 - 3);
                            tv.setHeight((int) screenWidthInDpb6 - 3);
                            tv.setTag(cf.xname(lesson_chords[i]));
                            tv.setLayoutParams(lp);
                            tv.setBackgroundResource(R.drawable.op_panel_button);
                            tv.setGravity(Gravity.CENTER);
                            tv.setId(5000 + i);
                            tv.setTypeface(Typeface.DEFAULT_BOLD);
                            tv.setOnClickListener(SubFragment_Chord_Training_Details.this);
                            tv.setScaleX(1f);
                            tv.setScaleY(1f);

                            Random random_text = new Random();
                            if((chord.getTag().equals(cf.xname(lesson_chords[i])) && quizrandom!=i) || string_list.contains(cf.xname(lesson_chords[i]))){

                                String random_name;
                                do {
                                    int rand = random_text.nextInt(550);
                                    random_name = getResources().getStringArray(R.array.query_suggestions)[rand];
                                }
                                while (Arrays.asList(lesson_chords).contains(random_name) || random_name.length()>=5 ||string_list.contains(random_name));
                                tv.setText(random_name);
                                tv.setTag(random_name);
                                string_list.add(random_name);
                            }else{
                                string_list.add(cf.xname(lesson_chords[i]));
                            }


                            layout.addView(tv);

                        }

                    }

                    quizpanel.addView(layout);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);

                    // The card is looked up through the activity, so this throws once the fragment
                    // is detached. The catch below absorbs that failure, along with any other
                    // failure while the round is being built.
                    Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_horizontal_quiz);
                    getActivity().findViewById(R.id.main_box_chord).startAnimation(an);
                } catch (Exception ex) {
                    Log.d("Exception", "quiz_setup onFinish - Expected on back click");
                }
            }
        }.start();

        // This check runs as soon as the timer starts, before onFinish increments
        // overall_quiz_number, so it sees the number of rounds already set up. At 10, a
        // non-premium user sees mInterstitial_3 before the eleventh round, and startclock is not
        // called for that round. If no ad is loaded, the clock starts as usual.
        if(overall_quiz_number==10 && cf.premium(getActivity()) != Boolean.TRUE){
            if(mInterstitial_3!=null){
                mInterstitial_3.show(getActivity());
            }else{
                startclock();
            }
        }else{
            startclock();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each ad is requested once per view for non-premium users, and each one reloads itself
        // after being dismissed.
        if (!cf.premium(getActivity())) {
            load_Interstitial_Ad();
        }
        if (!cf.premium(getActivity())) {
            load_Interstitial_Ad_3();
        }


        // current_chord_size picks the chord shown, which is the first one on a fresh fragment. It
        // is drawn, named and then played after 300 ms.
        load_fretboard(lesson_chords[current_chord_size]);

        chordname.setText(cf.xname(lesson_chords[current_chord_size]));

        if (cf.xname(lesson_chords[current_chord_size]).length() > 4) {
            chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
        } else if (screenWidthInDpb6 < 100) {
            chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidthInDpb6);
        } else {
            chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        }
        play_code(cf.xcode(lesson_chords[current_chord_size]), 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown and the pause before the next chord are cancelled here so a timeout dialog
        // or the next lesson step cannot run after the view is gone.
        if (timer_task != null) {
            timer_task.cancel();
        }
        if (cdt_ans != null) {
            cdt_ans.cancel();
        }
    }

    /**
     * Cancelling the countdown here keeps the timeout dialog from appearing while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer_task != null ) {
            timer_task.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Restarts the answer countdown. Any earlier countdown is cancelled first so that only one
     * timeout dialog can fire. It ticks every second for 11 s and shows whole seconds left, which
     * is about 10 on the first tick.
     */
    public void startclock() {
        if (timer_task != null ) {
            timer_task.cancel();
        }
        timer_task = new CountDownTimer(11000, 1000) {
            public void onTick(long millisUntilFinished) {
                timeoutdisplay.setText(Long.toString(millisUntilFinished / 1000));
                // When fewer than six seconds remain, each tick plays a ticking sound and shakes
                // the clock icon. The catch covers the activity being gone.
                if (millisUntilFinished / 1000 < 6) {

                        try {
                            SoundManager.play(soundManager.clock_tiktok_id);
                            Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.clock_shake);
                            getActivity().findViewById(R.id.clock).startAnimation(an);
                        } catch (Exception ex) {

                            Log.d("eexcept", "animation shake");

                        }


                }
            }

            // On timeout a sound plays and a non-cancellable dialog appears. Its three buttons are
            // the only way the lesson moves on from here.
            public void onFinish() {
                try {
                    SoundManager.play(soundManager.timeout_id);

                    customDialogView = getLayoutInflater().inflate(R.layout.dialog_chord_training_quiz_fail, null);


                    alertDialog = new CFAlertDialog.Builder(getContext())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setFooterView(customDialogView)
                            .setCancelable(false)
                            .create();
                    alertDialog.show();


                    MaterialButton btn_continue =
                            customDialogView.findViewById(R.id.btn_continue);

                    // Continue only closes the dialog, plus an ad for non-premium users when one
                    // is loaded. The round's answer buttons stay in place and can still be
                    // answered, but without a countdown.
                    btn_continue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();

                            if (!cf.premium(getActivity()) && mInterstitial != null) {
                                mInterstitial.show(getActivity());
                            }
                        }
                    });
                    MaterialButton btn_restart =
                            customDialogView.findViewById(R.id.btn_restart);

                    // Restart returns the lesson to its first chord. The counters, progress bar
                    // and label are zeroed, and the screen goes back to teaching mode with the
                    // action box clickable. Saved settings are not rewritten here; they change on
                    // the next correct answer.
                    btn_restart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();

                            current_chord_size = 0;
                            quizrandom = 0;

                            quiznum = 0;
                            onego_correct = 0;



                                overall_quiz_number = 0;
                                game_progress.setProgress(0);
                                pwval.setText("0%");



                            timeoutdisplay.setVisibility(View.INVISIBLE);
                            clock.setVisibility(View.INVISIBLE);
                            heading.setText("Learn Chord");
                            main_box_chord.setBackgroundResource(R.drawable.gradient_bigcard);
                            quizpanel.removeAllViews();
                            tap_to_continue_textview(quizpanel);
                            actionbox_daddy.setClickable(true);

                            cactivity = "training";
                            load_fretboard(lesson_chords[current_chord_size]);
                            chordname.setText(cf.xname(lesson_chords[current_chord_size]));
                            if (cf.xname(lesson_chords[current_chord_size]).length() > 4) {
                                chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                            } else if (screenWidthInDpb6 < 100) {
                                chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidthInDpb6);
                            } else {
                                chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                            }
                            play_code(cf.xcode(lesson_chords[current_chord_size]), 50);

                        }
                    });
                    MaterialButton btn_quit =
                            customDialogView.findViewById(R.id.btn_quit);

                    btn_quit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();
                            // The "fav_training" lesson ends by closing the activity; other
                            // lessons go back to their lesson list (lesson_list()).
                            if (lesson_name.equals("fav_training")) {
                                getActivity().finish();
                            } else {
                                getActivity().getSupportFragmentManager().
                                        beginTransaction().
                                        replace(R.id.content_frame,
                                                lesson_list())
                                        .commit();
                            }
                        }
                    });


                } catch (Exception ex) {
                    Log.d("Exceptions", "I dont know");
                }

            }

        }.start();


    }

    // The ear training screen extends this one with its own layout and lesson list.
    int details_layout() {
        return R.layout.subfragment_chord_training_details;
    }

    /**
     * The fragment returned here replaces content_frame when the learner quits or finishes any
     * lesson other than "fav_training".
     */
    Fragment lesson_list() {
        return Fragment_Chord_Training_Main.newInstance("", "");
    }

    /**
     * Returns the number of quiz rounds in the whole lesson. Stage k (chord index k just taught,
     * for k from 1 to n-1) lasts (k+1)*2 rounds, so n chords give 2*(2+3+...+n). With 4 chords the
     * loop adds 8 + 6 + 4 = 18.
     */
    public int  cal_total_quiznum() {
        int val = lesson_chords.length;
        int num = 0;
        while(val > 1) {
            num =num+val*2;
            val--;
        }
        return num;
    }

    /**
     * Adds the centred hint into the given panel. Callers clear the panel first, because the same
     * container also holds the answer buttons.
     */
    public void tap_to_continue_textview(RelativeLayout rl) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView tv = new TextView(getContext());
        tv.setText("Tap to continue");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        tv.setTextColor(Color.parseColor("#9A9D9E"));
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.DEFAULT_BOLD);

        layout.addView(tv);

        rl.addView(layout);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Cancels the chord-transition and sound delays. Exceptions, such as a timer that was never
     * created, are ignored.
     */
    public void stopCountDownTimer() {

        try {
            cdt_ans.cancel();
            cdt_play.cancel();
        } catch (Exception ex) {}

    }

    /**
     * Maps a button's id back to a chord index by subtracting 5000. Values outside 0 to
     * lesson_chords.length are ignored, which filters out views that are not answer buttons.
     */
    @Override
    public void onClick(View v) {


        try {
            int clicked_id = v.getId() - 5000;
            if (clicked_id > lesson_chords.length || clicked_id < 0) {
                //Not an instance of the op_panel_button
                return;
            }




            // An answer is wrong only if the button's index is not the quizzed one and its label
            // also differs from the diagram's name. A button for another entry with the same chord
            // name therefore counts as right. A wrong tap shakes the diagram and plays a sound,
            // and the round stays open.
            if (clicked_id != quizrandom && !chord.getTag().toString().equals(v.getTag().toString())) {
                Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.wrong_answer_shake);
                getActivity().findViewById(R.id.chord).startAnimation(an);
                play_wrong_answer_sound();

            } else {
                // Only a correct first tap counts, because acc_calculated is set at the end of
                // every tap, wrong ones included.
                if (acc_calculated==false) {
                    onego_correct++;
                }
                v.setBackgroundResource(R.drawable.op_circle_correct);
                v.setClickable(false);
                play_right_answer_sound();
                // Stopping the countdown here keeps the timeout dialog from appearing after a
                // correct answer.
                timer_task.cancel();

                // Progress and accuracy are floored percentages of all rounds in the lesson, saved
                // under the lesson name and under the lesson name plus "_acc". With 4 chords (18
                // rounds), 6 rounds give floor(100/18 × 6) = 33, and 12 first-try answers give
                // floor(12/18 × 100) = 66.
                int progress_write = (int) Math.floor((100.0/cal_total_quiznum())*  overall_quiz_number);
                cf.write_setting(getActivity(), lesson_name, String.valueOf(progress_write));

                int acc_write = (int) Math.floor(((double) onego_correct/cal_total_quiznum())*100);
                cf.write_setting(getActivity(), lesson_name + "_acc", String.valueOf(acc_write));


                //Update the progress bar
                game_progress.setProgress(progress_write);
                pwval.setText((String.valueOf(progress_write) + "%"));

                //


                if (quiznum < ((current_chord_size + 1) * 2)) {
                    // The stage is not finished yet. A stage has (current_chord_size + 1) * 2
                    // rounds, so with three chords taught (current_chord_size 2) six rounds are
                    // asked, and the next one is built after 500 ms.
                    quiz_setup(500);
                } else {


                    // More chords remain, so after a 500 ms pause the next chord is introduced in
                    // teaching mode and quiznum restarts at 0. The pause is kept in cdt_ans so
                    // that onDestroyView can cancel it.
                    if (current_chord_size < (lesson_chords.length - 1)) {



                        cdt_ans = new CountDownTimer(500, 500) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                timeoutdisplay.setVisibility(View.INVISIBLE);
                                clock.setVisibility(View.INVISIBLE);
                                main_box_chord.setBackgroundResource(R.drawable.gradient_bigcard);
                                heading.setText("Learn Chord");
                                quizpanel.removeAllViews();
                                tap_to_continue_textview(quizpanel);
                                actionbox_daddy.setClickable(true);
                                quiznum = 0;
                                cactivity = "training";
                                // The check above keeps this increment within lesson_chords,
                                // because it only runs while a later chord exists.
                                current_chord_size++;
                                load_fretboard(lesson_chords[current_chord_size]);


                                chordname.setText(cf.xname(lesson_chords[current_chord_size]));

                                if (cf.xname(lesson_chords[current_chord_size]).length() > 4) {
                                    chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                                } else if (screenWidthInDpb6 < 100) {
                                    chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidthInDpb6);
                                } else {
                                    chordname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                                }

                                Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left);
                                getActivity().findViewById(R.id.main_box_chord).startAnimation(an);
                                play_code(cf.xcode(lesson_chords[current_chord_size]), 50);


                            }
                        }.start();
                    } else {
                        // The last stage is done. Accuracy becomes a star count through integer
                        // arithmetic, acc_write * 5 / 100: 66% gives 330 / 100 = 3 stars and 100%
                        // gives 5. Each count from 0 to 5 selects its own message.
                        customDialogView = getLayoutInflater().inflate(R.layout.dialog_completed_training, null);
                        RatingBar mRatingBar = customDialogView.findViewById(R.id.ratingbar);

                        int acc  =  acc_write*5;
                        mRatingBar.setRating(acc/100);

                        TextView msg = customDialogView.findViewById(R.id.msg);
                        if((acc/100) == 5 ) {

                            msg.setText("Awesome! Well Done.");
                        } else if ((acc/100) == 4 ) {

                            msg.setText("Pretty Close! Keep on improving until you get 5 stars!");
                        } else if ((acc/100) == 3 ) {

                            msg.setText("Hmm..! Improve on accuracy.");
                        } else if ((acc/100) == 2 ) {

                            msg.setText("Don't loose heart! You can get better at it.");
                        } else if ((acc/100) == 1 ) {

                            msg.setText("Try Again! Memorize chords before quiz.");
                        } else if ((acc/100) == 0 ) {

                            msg.setText("Oh no! You need to memorize chords.");
                        }


                        alertDialog = new CFAlertDialog.Builder(getContext())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setFooterView(customDialogView)
                                .setCancelable(false)
                                .create();
                        alertDialog.show();


                        MaterialButton btn_continue =
                                customDialogView.findViewById(R.id.btn_continue);

                        // Leaves the lesson the same way Quit does in the timeout dialog: it
                        // closes the activity for "fav_training" and otherwise shows
                        // lesson_list().
                        btn_continue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                if (lesson_name.equals("fav_training")) {
                                    getActivity().finish();
                                } else {
                                    getActivity().getSupportFragmentManager().
                                            beginTransaction().
                                            replace(R.id.content_frame,
                                                    lesson_list())
                                            .commit();
                                }
                            }
                        });

                    }

                }
            }
            // Marks the round as answered so later taps in the same round no longer add to
            // onego_correct.
            acc_calculated = true;

        } catch (Exception ex) {
            Log.d("Exception","onClick - Answer button was clicked. May be Expected " );
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; attaching to any other
     * context throws at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    /**
     * Draws a chord diagram from a lesson code. The name from cf.xname selects data rows through
     * cf.xfetch_row. The rows are, in order, top-row markers, per-string fret digits, and
     * comma-separated finger labels with each '0' blanked to a space.
     */
    public void load_fretboard(String code) {

        String chord_name = cf.xname(code);


        String[] rows = cf.xfetch_row(chord_name);
        String fb_top_row;
        int[] fb_frets_row_int;
        String[] fb_frets_name;
        chord.removeAllViews();
        chord.setOrientation(LinearLayout.VERTICAL);

        // A dash after the first character marks a barre code: for "xx-4" the three rows are taken
        // from indices 4, 5 and 6. Any other code uses rows 2, 3 and 4.
        if (code.indexOf("-") > 0) {
            //This is a barr chord. Eg.xx-4
            String code_fret_pos = code.split("-")[1];
            fb_top_row = rows[Integer.parseInt(code_fret_pos)];
            fb_frets_row_int = common_functions.StringArrToIntArr(rows[Integer.parseInt(code_fret_pos) + 1].toCharArray());
            fb_frets_name = rows[Integer.parseInt(code_fret_pos) + 2].replace("0", " ").split(",");

        } else {
            fb_top_row = rows[2];
            fb_frets_row_int = common_functions.StringArrToIntArr(rows[3].toCharArray());
            fb_frets_name = rows[4].replace("0", " ").split(",");
        }
        int chord_view_width = Math.round(screenWidthInDp * 0.55f);


        int[] generated_top_row = cf.processchar(fb_top_row);

        //
        ChordView cv = new ChordView(getContext());
        cv.setShape(generated_top_row, " ", fb_frets_row_int, fb_frets_name);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        lp1.topMargin = 0;
        chord.addView(cv, lp1);
        // This tag is the reference for answer checking in quiz_setup and onClick, so it must be
        // set on every draw.
        chord.setTag(chord_name);


    }

    /**
     * Maps a two-character top-row code to "O" for "00" and "X" for "xx"; any other code gives an
     * empty string.
     */
    public String process_fb_top(String code) {
        String val = "";
        if (code.equals("00")) {
            val = "O";
        } else if (code.equals("xx")) {
            val = "X";
        }

        return val;
    }

    public void load_fretboard_oxo(String code) {

    }

    public void play_wrong_answer_sound() {

        SoundManager.play(soundManager.wrong_answer_id);

    }

    public void play_right_answer_sound() {
        SoundManager.play(soundManager.right_answer_id);
    }

    /**
     * Sounds a chord after delay milliseconds by starting Play_Chord_Async with the code as the
     * first of three parameters. The other two parameters are empty, and the task does not read
     * them.
     */
    public void play_code(String ccode, int delay) {


        cdt_play = new CountDownTimer(delay, delay) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                String[] par = new String[3];
                par[0] = ccode;
                par[1] = "";
                par[2] = "";
                new Play_Chord_Async().execute(par);
            }
        }.start();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Plays a chord's notes off the UI thread. The code must have at least 12 characters, read as
     * six two-character pairs: characters 10–11 map to string_e1_id, 8–9 to string_a_id, 6–7 to
     * string_d_id, 4–5 to string_g_id, 2–3 to string_b_id and 0–1 to string_e_id, played in that
     * order.
     */
    private class Play_Chord_Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {


            String strun_code = params[0];



            // An 'x' at the start of a pair mutes that string. A leading '0' plays the sound at
            // the index given by the second digit, so "03" plays index 3 of that string's id
            // array.
            if (String.valueOf(strun_code.charAt(10)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(10)).equals("0")) {
                soundManager.play(soundManager.string_e1_id[Character.getNumericValue(strun_code.charAt(11))]);
            } else {
                soundManager.play(soundManager.string_e1_id[Character.getNumericValue(strun_code.charAt(10) + strun_code.charAt(11))]);
            }

            if (String.valueOf(strun_code.charAt(8)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(8)).equals("0")) {
                soundManager.play(soundManager.string_a_id[Character.getNumericValue(strun_code.charAt(9))]);
            } else {
                soundManager.play(soundManager.string_a_id[Character.getNumericValue(strun_code.charAt(8) + strun_code.charAt(9))]);
            }

            if (String.valueOf(strun_code.charAt(6)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(6)).equals("0")) {
                soundManager.play(soundManager.string_d_id[Character.getNumericValue(strun_code.charAt(7))]);
            } else {
                soundManager.play(soundManager.string_d_id[Character.getNumericValue(strun_code.charAt(6) + strun_code.charAt(7))]);
            }


            if (String.valueOf(strun_code.charAt(4)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(4)).equals("0")) {
                soundManager.play(soundManager.string_g_id[Character.getNumericValue(strun_code.charAt(5))]);
            } else {
                soundManager.play(soundManager.string_g_id[Character.getNumericValue(strun_code.charAt(4) + strun_code.charAt(5))]);
            }

            if (String.valueOf(strun_code.charAt(2)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(2)).equals("0")) {
                soundManager.play(soundManager.string_b_id[Character.getNumericValue(strun_code.charAt(3))]);
            } else {
                soundManager.play(soundManager.string_b_id[Character.getNumericValue(strun_code.charAt(2) + strun_code.charAt(3))]);
            }

            if (String.valueOf(strun_code.charAt(0)).equals("x")) {

            } else if (String.valueOf(strun_code.charAt(0)).equals("0")) {
                soundManager.play(soundManager.string_e_id[Character.getNumericValue(strun_code.charAt(1))]);
            } else {
                soundManager.play(soundManager.string_e_id[Character.getNumericValue(strun_code.charAt(0) + strun_code.charAt(1))]);
            }

            // Set only after all six strings have been handled.
            loaded = true;

            return "";

        }

        @Override
        public void onPostExecute(String result) {

        }

    }

}
