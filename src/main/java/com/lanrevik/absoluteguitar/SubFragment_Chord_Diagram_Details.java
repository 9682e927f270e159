/*
 * Picks a lesson by its string argument, fills the heading text and the picture from one switch,
 * then marks the lesson as opened through common_functions.write_setting and blanks the host
 * activity's title. The whole job happens once, in onCreateView, and nothing is kept on the
 * fragment afterwards except the helper it writes the setting through.
 */
package com.lanrevik.absoluteguitar;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One chord diagram lesson: its heading and picture, chosen by the argument lesson_id (the ids that
 * Fragment_Chord_Diagram_Main passes). Opening it stores cl&lt;lesson_id&gt; = 1, which marks its card read.
 */
public class SubFragment_Chord_Diagram_Details extends Fragment {
    /**
     * Only used to store the read mark for the opened lesson.
     */
    private final common_functions cf = new common_functions();

    public SubFragment_Chord_Diagram_Details() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_fragment_chord_diagram_details, container, false);
        TextView header = v.findViewById(R.id.heading);
        ImageView picture = v.findViewById(R.id.imageView1);

        // Missing arguments or a missing key both give "", so the switch below never sees null,
        // which a switch on a String would reject with a NullPointerException.
        String lesson_id = getArguments() != null ? getArguments().getString("lesson_id", "") : "";
        int heading, image;
        // Case strings must match the caller's ids exactly. Any other id, including "", falls to
        // the first lesson (chord_les1 with basic_open_chords).
        switch (lesson_id) {
            case "open_minor_seventh": heading = R.string.chord_les2; image = R.drawable.open_minor_seventh; break;
            case "open_suspended_chords": heading = R.string.chord_les3; image = R.drawable.open_suspended_chords; break;
            case "ss_barre_chords": heading = R.string.chord_les4; image = R.drawable.ss_barre_chords; break;
            case "fs_barre_chords": heading = R.string.chord_les5; image = R.drawable.fs_barre_chords; break;
            case "open_two_chords": heading = R.string.chord_les6; image = R.drawable.open_two_chords; break;
            case "movable_two_chords": heading = R.string.chord_les7; image = R.drawable.moveable_two_chords; break;
            case "open_maj_7th_chords": heading = R.string.chord_les8; image = R.drawable.open_maj_7th_chords; break;
            case "moveable_maj_7th_chords": heading = R.string.chord_les9; image = R.drawable.moveable_maj_7th_chords; break;
            case "open_min_11th_chords": heading = R.string.chord_les10; image = R.drawable.open_min_11th_chords; break;
            case "moveable_min_11th_chords": heading = R.string.chord_les11; image = R.drawable.moveable_min_11th_chords; break;
            default: heading = R.string.chord_les1; image = R.drawable.basic_open_chords; break;
        }
        header.setText(getString(heading));
        picture.setImageResource(image);
        // Runs for every id, including unknown ones. For example, no arguments gives lesson_id ""
        // and writes the key "cl" alone, even though the default lesson is shown.
        cf.write_setting(getActivity(), "cl" + lesson_id, "1");

        // Assumes the fragment is attached, which holds during onCreateView.
        getActivity().setTitle("");
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
