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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * About: the app's version, mail to the developer, the Instagram page, sharing the app, and the
 * copyrights page.
 */
public class Fragment_About extends Fragment {

    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public Fragment_About() {
        // Required empty public constructor
    }

    /**
     * Arguments set here survive the system recreating the fragment, which constructor parameters
     * would not.
     */
    public static Fragment_About newInstance(String param1, String param2) {
        Fragment_About fragment = new Fragment_About();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made without newInstance, and the two fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        String versionName = "";
        try {
            // If the lookup throws, the version text is formatted with an empty version name.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) rootView.findViewById(R.id.version)).setText(getString(R.string.about_version, versionName));

        rootView.findViewById(R.id.email_developer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the subject is
                // the app name.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.about_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                start(intent);
            }
        });
        rootView.findViewById(R.id.insta_developer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_instagram))));
            }
        });
        rootView.findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Play Guitar on your android device. Download now from https://play.google.com/store/apps/details?id=com.lanrevik.absoluteguitar&hl=en .");
                // createChooser shows the picker every time, even when a default app for plain
                // text exists.
                start(Intent.createChooser(intent, getString(R.string.about_share)));
            }
        });
        rootView.findViewById(R.id.copyrightbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace swaps whatever is in content_frame, and addToBackStack lets Back undo
                // the swap and bring About back.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, Fragment_Copyrights.newInstance("", ""))
                        .addToBackStack("Fragment_About").commit();
            }
        });

        // The blank title leaves the action bar to the image set on the next line.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.about_link);
        return rootView;
    }

    /** Starts the intent, or says so in a toast when nothing on the device handles it. */
    private void start(Intent intent) {
        try {
            // startActivity throws ActivityNotFoundException when no activity matches the intent.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.about_no_app), Toast.LENGTH_SHORT).show();
        }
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

    /**
     * Forwards to the host only while attached; after onDetach the listener is null and the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host does not implement the listener.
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
        // Drops the reference so the fragment does not keep the host after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
