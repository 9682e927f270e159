package com.lanrevik.absoluteguitar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Copyrights: the copyright notice, the disclaimer and a link opened in a browser. MainActivity's Back
 * returns to About.
 */
public class Fragment_Copyrights extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public Fragment_Copyrights() {
        // Required empty public constructor
    }

    /**
     * Fragment_About calls this with two empty strings; the values go into the arguments bundle.
     */
    public static Fragment_Copyrights newInstance(String param1, String param2) {
        Fragment_Copyrights fragment = new Fragment_Copyrights();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the two fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_copyrights, container, false);
        rootView.findViewById(R.id.copyright_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.copyright_link))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getString(R.string.about_no_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A blank title plus the image gives the same action bar as About.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.about_link);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        common_functions cf = new common_functions();
        // The banner is loaded into the adMobView container only for non-premium users.
        if (!cf.premium(getActivity())) {
            FrameLayout ll = view.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), ll);
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while attached; after onDetach the call does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that is not a listener throws.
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
        // Cleared so no reference to the host remains after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
