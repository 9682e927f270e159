/*
 * Wires each of the 24 keys in KEYS to this fragment's onClick. A seek bar sets start_fret and
 * relabels every key through label_keys. Labels use the same open-string-plus-fret arithmetic as
 * Fragment_Guitar_View, so both screens name notes alike. A click maps the key's view id back to
 * its string and column, then plays the SoundManager id for fret start_fret + column. SoundManager
 * must therefore have filled its id arrays before keys make sound. An ad banner loads unless the
 * user is premium, and the host must be a MainActivity that implements the listener interface.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * String Play: a piano-style grid with one key per string (rows, high e first) and fret (four
 * columns from the starting fret). A key is labelled with its note and plays that string's sound
 * at that fret.
 */
public class Fragment_String_Play_Main extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /** Key ids by string (high e first) and column. */
    private static final int[][] KEYS = {
            {R.id.e_1, R.id.e_2, R.id.e_3, R.id.e_4},
            {R.id.b_1, R.id.b_2, R.id.b_3, R.id.b_4},
            {R.id.g_1, R.id.g_2, R.id.g_3, R.id.g_4},
            {R.id.d_1, R.id.d_2, R.id.d_3, R.id.d_4},
            {R.id.a_1, R.id.a_2, R.id.a_3, R.id.a_4},
            {R.id.e1_1, R.id.e1_2, R.id.e1_3, R.id.e1_4}};
    /**
     * TextViews above the four columns. Their count sets how many columns label_keys fills.
     */
    private static final int[] FRET_LABELS = {R.id.ofret1, R.id.ofret2, R.id.ofret3, R.id.ofret4};

    private View rootView;
    /**
     * The fret under column 0; column n shows fret start_fret + n. It starts at 0 for each new
     * fragment instance.
     */
    private int start_fret = 0;

    public Fragment_String_Play_Main() {
    }

    public static Fragment_String_Play_Main newInstance(String param1, String param2) {
        Fragment_String_Play_Main fragment = new Fragment_String_Play_Main();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because label_keys runs later, from the seek bar listener.
        rootView = inflater.inflate(R.layout.fragment_string_play_main_new, container, false);
        for (int[] row : KEYS) {
            for (int id : row) {
                // All 24 keys share one listener, and onClick tells them apart by view id.
                rootView.findViewById(id).setOnClickListener(this);
            }
        }
        SeekBar seek = rootView.findViewById(R.id.start_fret_seek);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user and programmatic changes, since fromUser is not checked.
                start_fret = progress;
                label_keys();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Labels the keys for start_fret 0 before the seek bar is touched.
        label_keys();
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.string_play);
        return rootView;
    }

    /** Writes the starting fret, the four fret numbers and every key's note name. */
    private void label_keys() {
        ((TextView) rootView.findViewById(R.id.start_fret_txt)).setText(getString(R.string.start_fret, start_fret));
        for (int col = 0; col < FRET_LABELS.length; col++) {
            ((TextView) rootView.findViewById(FRET_LABELS[col])).setText(String.valueOf(start_fret + col));
            for (int s = 0; s < KEYS.length; s++) {
                // Example: A string (s = 4, index 9), start_fret 3, column 2 gives (9 + 3 + 2) %
                // 12 = 2, which is "D".
                int note = (Fragment_Guitar_View.OPEN_STRINGS[s] + start_fret + col) % 12;
                ((TextView) rootView.findViewById(KEYS[s][col])).setText(Fragment_Guitar_View.NOTES[note]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows follow the KEYS order, high e first. These are SoundManager's own static arrays, so
        // ids written by its loader thread are seen here.
        int[][] sounds = {SoundManager.string_e_id, SoundManager.string_b_id, SoundManager.string_g_id,
                SoundManager.string_d_id, SoundManager.string_a_id, SoundManager.string_e1_id};
        for (int s = 0; s < KEYS.length; s++) {
            for (int col = 0; col < KEYS[s].length; col++) {
                // A linear search over all 24 ids. Each id appears once in KEYS, so at most one
                // sound plays per click.
                if (KEYS[s][col] == v.getId()) {
                    // Example: the high e key in column 2 at start_fret 3 plays string_e_id[5],
                    // the sample loaded from string_guitar[0][5].
                    SoundManager.play(sounds[s][start_fret + col]);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        common_functions cf = new common_functions();
        // The banner is loaded only for non-premium users, into the layout's adMobView.
        if (!cf.premium(getActivity())) {
            FrameLayout ll = view.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), ll);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host lacks the listener interface.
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
        // Drops the host reference once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
