/*
 * Shows the premium-upgrade screen. If the stored settings mark the user as premium, it says so
 * and hides the purchase button. Otherwise it shows the saved price and a struck-through figure
 * three times that price. A purchase button hands off to DepBilling, and a share link sends a
 * plain-text message through one messaging app. A nickname containing "devtester" adds a button
 * that calls DepBilling.purchase_check and shows the purchase button again.
 */
package com.lanrevik.absoluteguitar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class Fragment_Remove_Adverts extends Fragment{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    SQLiteDatabase database;
    DBController controller = new DBController(getActivity());
    private String mParam1;
    private String mParam2;

    MaterialButton getpremium;
    String AdfreePrice="Loading..";
    common_functions cf=new common_functions();
    private OnFragmentInteractionListener mListener;
    /**
     * Starts empty and is then loaded from the "nickname" setting in onCreate. It decides whether
     * the revoke button is wired up in onCreateView.
     */
    private String nickname;
    TextView whatsapp_share;
    MaterialButton revoke;
    public Fragment_Remove_Adverts() {
        nickname="";
    }

    public static Fragment_Remove_Adverts newInstance(String param1, String param2) {
        Fragment_Remove_Adverts fragment = new Fragment_Remove_Adverts();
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
        // Read here rather than in the constructor because getActivity() is only available once
        // the fragment is attached.
        nickname=cf.read_setting(getActivity(),"nickname");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_remove_adverts, container, false);

        getpremium=rootView.findViewById(R.id.getpremium);
        // Purchasing is entirely delegated to DepBilling under the product key "premium". This
        // fragment does not refresh itself after a purchase.
        getpremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DepBilling.buy_now(getActivity(),"premium");
            }
        });
        getpremium.setVisibility(View.VISIBLE);
        TextView pricemsg=rootView.findViewById(R.id.pricemsg);
        TextView priceoffmsg=rootView.findViewById(R.id.priceoffmsg);

        // Premium users see only the status message. Both the purchase button and the discount
        // line are hidden.
        if(cf.premium(getActivity()))
        {
            pricemsg.setText(common_functions.dep_fromHtml("<font color='#800000'>You are a premium user.</font>"));
            getpremium.setVisibility(View.GONE);
            priceoffmsg.setVisibility(View.GONE);
        }
        else
        {
            String pp=cf.read_setting(getActivity(),"premiumprice");
            // If no "premiumprice" has been saved (null or empty), both price lines keep whatever
            // text the layout gives them.
            if(pp!=null && pp.length()>0) {
                pricemsg.setText(common_functions.dep_fromHtml("Lifetime for only <font color='#800000'>" + pp + "</font>"));
                String strprice="";
                // Keeps only digits and dots from the formatted price, so "$1.99" becomes "1.99".
                // Any other separator is dropped, so "1,99" becomes "199".
                try{
                    for (int i=0;i<pp.length();i++)
                    {
                        if(Character.isDigit(pp.charAt(i)))
                        {
                            strprice=strprice+String.valueOf(pp.charAt(i));
                        }
                        else
                        {
                            if(pp.charAt(i)=='.')
                            {
                                strprice=strprice+".";
                            }
                        }
                    }
                    // If the string has no digits, strprice is "" and Double.valueOf throws. The
                    // empty catch then leaves the discount line unchanged.
                    Double actual= Double.valueOf(strprice);

                    // Shows three times the real price struck through, for example 1.99 gives a
                    // struck value of about 5.97, next to the fixed "66% OFF" text.
                    priceoffmsg.setText(common_functions.dep_fromHtml("<strike><font color='#800000'>"+String.valueOf(actual*3)+"</font></strike> 66% OFF <small>(Limited Offer)</small>"));
                }
                catch (Exception e){}
            }
        }
        try{
            // If nickname is null, toString throws. The empty catch then skips wiring the revoke
            // button.
            if(nickname.toString().contains("devtester"))
            {
                revoke=rootView.findViewById(R.id.revoke);
                revoke.setVisibility(View.VISIBLE);
                revoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calls DepBilling.purchase_check with true for "premium" and re-shows the
                        // purchase button. The price and status texts are not redrawn.
                        DepBilling.purchase_check(getActivity(),"premium",true);
                        getpremium.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        catch (Exception e)
        {}
        whatsapp_share=rootView.findViewById(R.id.whatsapp_share);
        whatsapp_share.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A plain-text ACTION_SEND pinned to one app package, so no chooser appears.
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Play Guitar on your android device. Download now from https://play.google.com/store/apps/details?id=com.lanrevik.absoluteguitar&hl=en .");
                try {
                    getActivity().startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops! Whatsapp not found.")
                            .setConfirmText("Ok")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        getActivity().setTitle("");
        return rootView;
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Throws unless the host activity implements OnFragmentInteractionListener.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
