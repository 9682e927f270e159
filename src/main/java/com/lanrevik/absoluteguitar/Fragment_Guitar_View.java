/*
 * Builds a fret chart when the view is created: a header row of fret numbers 0 to FRETS, then six
 * rows whose note names come from OPEN_STRINGS and NOTES by modular arithmetic. Every cell comes
 * from cell(), a fixed-size centred TextView. Once the view exists, an ad banner is loaded unless
 * the user is premium. The host activity must implement OnFragmentInteractionListener and be a
 * MainActivity. NOTES and OPEN_STRINGS are also read by Fragment_String_Play_Main.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Guitar View: the note name at every fret of the six strings in standard tuning. Row 1 is the
 * high e string and row 6 the low E string; column n is fret n, column 0 the open string.
 */
public class Fragment_Guitar_View extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Twelve pitch names starting at C. Every lookup in the shown code reduces the index modulo 12
     * first.
     */
    static final String[] NOTES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    /** Open-string notes as indexes into NOTES, string 1 (high e) first. */
    static final int[] OPEN_STRINGS = {4, 11, 7, 2, 9, 4};
    /**
     * Highest fret shown. The loops run up to it inclusive, so there are 22 columns (0 to 21).
     */
    static final int FRETS = 21;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public Fragment_Guitar_View() {
    }

    /**
     * The strings go in the arguments Bundle rather than in fields, so the framework can restore
     * them when it recreates the fragment through the empty constructor.
     */
    public static Fragment_Guitar_View newInstance(String param1, String param2) {
        Fragment_Guitar_View fragment = new Fragment_Guitar_View();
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
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_guitar_view, container, false);
        LinearLayout frets = rootView.findViewById(R.id.frets);
        int[] rows = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};
        for (int fret = 0; fret <= FRETS; fret++) {
            frets.addView(cell(String.valueOf(fret), Color.BLACK));
        }
        for (int s = 0; s < rows.length; s++) {
            LinearLayout row = rootView.findViewById(rows[s]);
            for (int fret = 0; fret <= FRETS; fret++) {
                // The note is the open-string index plus the fret, wrapped at 12. For the low E
                // string (s = 5, index 4) at fret 5: (4 + 5) % 12 = 9, which is "A". For the B
                // string (index 11) at fret 1: 12 % 12 = 0, which is "C".
                row.addView(cell(NOTES[(OPEN_STRINGS[s] + fret) % 12], Color.WHITE));
            }
        }
        // Clears the text title so only the action bar image shows. The cast throws
        // ClassCastException if the host is any other activity.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.guitar_view);
        return rootView;
    }

    private TextView cell(String text, int colour) {
        TextView tv = new TextView(getActivity());
        // Sizes are given in dp. On a density of 2.0, each cell is 88 by 80 pixels.
        float density = getResources().getDisplayMetrics().density;
        tv.setLayoutParams(new LinearLayout.LayoutParams((int) (44 * density), (int) (40 * density)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(colour);
        tv.setText(text);
        return tv;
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
        // Fails at attach time, rather than later, if the host lacks the listener interface.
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
        // Drops the host reference so the detached fragment does not hold on to the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
