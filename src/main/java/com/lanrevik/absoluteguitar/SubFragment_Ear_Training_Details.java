package com.lanrevik.absoluteguitar;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Ear training lesson: the chord training lesson (arguments lesson_name and lesson_chords, the
 * teaching steps, the 11 s quiz clock, the answer sounds, scoring, saved progress and accuracy,
 * stopCountDownTimer) with one difference: a quiz hides the diagram and plays the chord, and the
 * answer is its name among the choices. The play button replays it.
 */
public class SubFragment_Ear_Training_Details extends SubFragment_Chord_Training_Details {

    public SubFragment_Ear_Training_Details() {
    }

    @Override
    int details_layout() {
        return R.layout.subfragment_ear_training_details;
    }

    @Override
    Fragment lesson_list() {
        return Fragment_Ear_Training_Main.newInstance("", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        play = view.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_code(cf.xcode(lesson_chords[quizrandom]), 50);
            }
        });
        return view;
    }

    @Override
    public void load_fretboard(String code) {
        // The chord is still loaded so its name stays the chord's tag, which the answers compare.
        super.load_fretboard(code);
        if (cactivity.equals("quiz")) {
            chord.setVisibility(View.INVISIBLE);
            play.setVisibility(View.VISIBLE);
            play_code(cf.xcode(code), 300);
        } else {
            chord.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
