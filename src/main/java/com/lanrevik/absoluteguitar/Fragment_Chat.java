/*
 * Reads the install code from the configuration and the nickname from the settings, then loads the
 * chat page built from them into a WebView with JavaScript on. chat_url puts both values into the
 * query string. The host must be a MainActivity that implements OnFragmentInteractionListener, and
 * non-premium users also get an ad banner.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Community chat: the backend's chat page for this install's code (configuration row code) and the
 * nickname setting, shown in the WebView.
 */
public class Fragment_Chat extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public Fragment_Chat() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings as arguments, which outlive a recreation of the fragment.
     */
    public static Fragment_Chat newInstance(String param1, String param2) {
        Fragment_Chat fragment = new Fragment_Chat();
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
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        common_functions cf = new common_functions();
        // Both values are read each time the view is built, so a changed nickname shows once the
        // fragment is opened again.
        String code = cf.get_configuration(getActivity(), "code");
        String nickname = cf.read_setting(getActivity(), "nickname");

        WebView webView = rootView.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // pages and the form's answers stay inside the WebView
        webView.setWebViewClient(new WebViewClient());
        // The page loads asynchronously; onCreateView returns at once.
        webView.loadUrl(chat_url(code, nickname));

        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.chat_title);
        return rootView;
    }

    /**
     * Uri.encode escapes characters that have a meaning in URLs: the nickname "a b&c" becomes
     * "a%20b%26c", so it cannot spill into a second parameter.
     */
    static String chat_url(String code, String nickname) {
        return "http://" + App_World.server_domain + "/absoluteguitar/chat.php?code=" + Uri.encode(code)
                + "&nickname=" + Uri.encode(nickname);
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
     * Does nothing once detached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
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
        // Cleared so the fragment keeps no reference to the host after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
