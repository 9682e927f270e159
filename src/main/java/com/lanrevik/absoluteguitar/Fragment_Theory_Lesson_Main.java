/*
 * Lists the theory lessons as eight cards. Each card shows a read mark when its "tlN" setting
 * equals "1". Each card carries an id from 101 to 108, and this fragment handles all card clicks.
 * onClick turns the id into a lesson_id from "1" to "8" and swaps in
 * SubFragment_Theory_Lesson_Details, putting this screen on the back stack. Going back rebuilds
 * the views through onCreateView, so the read marks are reread each time the list appears.
 * Non-premium users also get an ad banner in onViewCreated.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class Fragment_Theory_Lesson_Main extends Fragment implements View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Used to read the per-lesson "tlN" read flags while the cards are built.
     */
    private common_functions cf=new common_functions();
    public Fragment_Theory_Lesson_Main() {
        // Required empty public constructor
    }
    public static Fragment_Theory_Lesson_Main newInstance(String param1, String param2) {
        Fragment_Theory_Lesson_Main fragment = new Fragment_Theory_Lesson_Main();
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
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_theory_lesson_main, container, false);
        LinearLayout ll_category = rootView.findViewById(R.id.ll_category);
        // Makes every card fill the list's width and take its own height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CC_Card_Theory item1=new CC_Card_Theory(getActivity());
        item1.setTitleText("Lesson 1");
        item1.setdescriptionText("Parts of the Guitar");
        // Only the exact string "1" marks a lesson as read. Any other stored value leaves the card
        // unmarked.
        if(cf.read_setting(getActivity(),"tl1").equals("1")){
            item1.markread();
        }
        // onClick switches on view.getId() for cases 101–108, so each number set here must match
        // one of those cases.
        item1.setcrdid(101);
        // All eight cards share this fragment as their click listener, and the card's id tells
        // them apart.
        item1.setOnClickListener(this);
        ll_category.addView(item1, lp);
        CC_Card_Theory item2=new CC_Card_Theory(getActivity());
        item2.setTitleText("Lesson 2");
        item2.setdescriptionText("Names of the Strings");
        if(cf.read_setting(getActivity(),"tl2").equals("1")){
            item2.markread();
        }
        item2.setcrdid(102);
        item2.setOnClickListener(this);
        ll_category.addView(item2, lp);
        CC_Card_Theory item3=new CC_Card_Theory(getActivity());
        item3.setTitleText("Lesson 3");
        item3.setdescriptionText("Introduction to the Fretboard");
        if(cf.read_setting(getActivity(),"tl3").equals("1")){
            item3.markread();
        }
        item3.setcrdid(103);
        item3.setOnClickListener(this);
        ll_category.addView(item3, lp);
        CC_Card_Theory item4=new CC_Card_Theory(getActivity());
        item4.setTitleText("Lesson 4");
        item4.setdescriptionText("Tuning the Guitar");
        if(cf.read_setting(getActivity(),"tl4").equals("1")){
            item4.markread();
        }
        item4.setcrdid(104);
        item4.setOnClickListener(this);
        ll_category.addView(item4, lp);
        CC_Card_Theory item5=new CC_Card_Theory(getActivity());
        item5.setTitleText("Lesson 5");
        item5.setdescriptionText("Reading Guitar tablature");
        if(cf.read_setting(getActivity(),"tl5").equals("1")){
            item5.markread();
        }
        item5.setcrdid(105);
        item5.setOnClickListener(this);
        ll_category.addView(item5, lp);
        CC_Card_Theory item6=new CC_Card_Theory(getActivity());
        item6.setTitleText("Lesson 6");
        item6.setdescriptionText("Reading Chord Blocks");
        if(cf.read_setting(getActivity(),"tl6").equals("1")){
            item6.markread();
        }
        item6.setcrdid(106);
        item6.setOnClickListener(this);
        ll_category.addView(item6, lp);
        CC_Card_Theory item7=new CC_Card_Theory(getActivity());
        item7.setTitleText("Lesson 7");
        item7.setdescriptionText("Chord and Notes");
        if(cf.read_setting(getActivity(),"tl7").equals("1")){
            item7.markread();
        }
        item7.setcrdid(107);
        item7.setOnClickListener(this);
        ll_category.addView(item7, lp);

        CC_Card_Theory item8=new CC_Card_Theory(getActivity());
        item8.setTitleText("Lesson 8");
        item8.setdescriptionText("Guitar pick");
        if(cf.read_setting(getActivity(),"tl8").equals("1")){
            item8.markread();
        }
        item8.setcrdid(108);
        item8.setOnClickListener(this);
        ll_category.addView(item8, lp);

        // The cast means the host activity must be MainActivity. A different host would throw
        // ClassCastException here.
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.theory_lessons);

        return rootView;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        common_functions cf=new common_functions();
        // Only non-premium users get the banner, which is loaded into the adMobView frame of the
        // inflated layout.
        if(!cf.premium(getActivity())) {
            FrameLayout ll = view.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), ll);
        }
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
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

    @Override
    public void onClick(View view) {
        // Uses the activity's fragment manager because content_frame is the activity's container,
        // not one inside this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // Built before the switch, so a click with an unmatched id creates it and then drops it
        // without showing anything.
        SubFragment_Theory_Lesson_Details fragment = new SubFragment_Theory_Lesson_Details();
        switch (view.getId()) {
            case 101:
                bundle.putString("lesson_id", "1");
                fragment.setArguments(bundle);
                // The back-stack entry lets the back button return to this list. The list is
                // re-inflated then, so lessons marked read since are shown.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;

            case 102:
                bundle.putString("lesson_id", "2");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 103:
                bundle.putString("lesson_id", "3");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 104:
                bundle.putString("lesson_id", "4");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 105:
                bundle.putString("lesson_id", "5");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 106:
                bundle.putString("lesson_id", "6");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 107:
                bundle.putString("lesson_id", "7");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            case 108:
                bundle.putString("lesson_id", "8");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Fragment_Theory_Lesson_Main")
                        .commit();
                break;
            // Ids outside 101–108 do nothing.
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
