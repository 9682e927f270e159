/*
 * Shows one guitar theory lesson chosen by the "lesson_id" argument, filling a heading, an image
 * and formatted text from string and drawable resources. onCreateView marks the lesson by storing
 * "1" under "tl" plus the id, then picks one of eight lessons. Users without premium get a banner
 * in onViewCreated, and lesson 3 also loads an interstitial that is shown as soon as it arrives.
 * The host activity must implement OnFragmentInteractionListener.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SubFragment_Theory_Lesson_Details extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Used by onCreateView for the setting, the lesson text and the premium check; onViewCreated
     * makes its own instance.
     */
    private common_functions cf=new common_functions();
    TextView header,description;
    ImageView imgv;

    /**
     * Holds the last loaded interstitial; it is set to null when loading fails.
     */
    private InterstitialAd mInterstitial;

    private OnFragmentInteractionListener mListener;

    public SubFragment_Theory_Lesson_Details() {
        // Required empty public constructor
    }

    /**
     * newInstance does not put "lesson_id" into the bundle that onCreateView reads, so a caller
     * must add that key separately to pick a lesson.
     */
    public static SubFragment_Theory_Lesson_Details newInstance(String param1, String param2) {
        SubFragment_Theory_Lesson_Details fragment = new SubFragment_Theory_Lesson_Details();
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
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.sub_fragment_theory_lesson_details, container, false);

        header=v.findViewById(R.id.heading);
        imgv = v.findViewById(R.id.imageView1);
        // Stays empty when there are no arguments, which falls to the default branch and shows no
        // lesson.
        String pos="";
        description =  v.findViewById(R.id.content);
        Bundle extras = getArguments();
        if(extras != null)
        {
            // A bundle without "lesson_id" opens lesson 1. For id "3" the setting "tl3" is stored
            // as "1".
            pos = extras.getString("lesson_id","1");
            cf.write_setting(getActivity(), "tl"+pos, "1");
        }

        try {
            // Each case sets the heading, picture and spannable body text from matching les_N
            // resources; any id outside "1" to "8" is only logged and leaves the views as
            // inflated.
            switch(pos) {
                case "1":
                    header.setText(getString(R.string.les_1_heading));
                    
                    imgv.setImageResource(R.drawable.pats_of_guitar);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_1_content)), TextView.BufferType.SPANNABLE);
                    break;
                case "2":
                    header.setText(getString(R.string.les_2_heading));
                    
                    imgv.setImageResource(R.drawable.string_names);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_2_content)), TextView.BufferType.SPANNABLE);
                    break;
                case "3":
                    header.setText(getString(R.string.les_3_heading));

                    imgv.setImageResource(R.drawable.fretboard);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_3_content)), TextView.BufferType.SPANNABLE);

                    // Only lesson 3 requests an interstitial, and only for non-premium users.
                    if (!(cf.premium(getActivity()))) {
                        load_Interstitial_Ad();
                    }
                    break;
                case "4":
                    header.setText(getString(R.string.les_4_heading));

                    imgv.setImageResource(R.drawable.tuning);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_4_content)), TextView.BufferType.SPANNABLE);
                    break;
                case "5":
                    header.setText(getString(R.string.les_5_heading));
                    
                    imgv.setImageResource(R.drawable.chords_in_tablature);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_5_content)),TextView.BufferType.SPANNABLE);
                    break;
                case "6":
                    header.setText(getString(R.string.les_6_heading));
                    
                    imgv.setImageResource(R.drawable.read_chord_blocks);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_6_content)),TextView.BufferType.SPANNABLE);
                    break;
                case "7":
                    header.setText(getString(R.string.les_7_heading));
                 
                    imgv.setImageResource(R.drawable.read_chordnnote);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_7_content)),TextView.BufferType.SPANNABLE);
                    break;
                case "8":
                    header.setText(getString(R.string.les_8_heading));
                    
                    imgv.setImageResource(R.drawable.guitar_pick);
                    description.setText(cf.dep_fromHtml(getString(R.string.les_8_content)),TextView.BufferType.SPANNABLE);
                    break;
                default:
                    Log.d("error", "not matching anything lesson");
                    break;
            }
        } catch(Exception e){
            System.out.println("Exception Occured");
        }

        // Clears the activity title.
        getActivity().setTitle("");
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        common_functions cf = new common_functions();
        // Banner ad for non-premium users, placed once the view exists.
        if (!cf.premium(getActivity())) {
            FrameLayout adMobView = v.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), adMobView);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void load_Interstitial_Ad() {
        // The unit id comes from the Firebase Remote Config key "interstitial_ad_unit_id_1".
        String admob_unit_id = App_World.getmFirebaseRemoteConfig()
                .getString("interstitial_ad_unit_id_1");

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // When the admob_setasemulator resource is the string "true", the test unit id replaces
        // the remote one.
        if (getString(R.string.admob_setasemulator).equals("true")) {
            admob_unit_id = getString(R.string.test_interstitial_ad_unit_id_1);
        }
        InterstitialAd.load(getContext(), admob_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The ad is shown right away on load rather than kept for later.
                mInterstitial = interstitialAd;

                // the fragment may already be detached when the ad arrives
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    mInterstitial.show(getActivity());
                }

                Log.d("Ad", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is only logged, and no interstitial appears.
                Log.d("Ad", loadAdError.getMessage());
                mInterstitial = null;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws a RuntimeException.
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
        // Released so the detached activity isn't referenced.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
