/*
 * Runs a live guitar tuner: it captures microphone audio, detects the pitch and shows it as a
 * gauge needle, a note label, a frequency readout and an amplitude trace. Audio starts only once
 * RECORD_AUDIO is granted, either straight away in onActivityCreated or later from
 * onRequestPermissionsResult. Both paths call processaudio, which runs a TarsosDSP dispatcher on
 * its own thread. The pitch handler posts every result to the UI thread, where moveneedle and
 * processPitch update the views that onCreateView found. onDetach stops the dispatcher so the
 * audio thread ends.
 */
package com.lanrevik.absoluteguitar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import java.text.DecimalFormat;

public class Fragment_Guitar_Tuner extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private  OnFragmentInteractionListener mListener;

    /**
     * Stays null until processaudio builds it. It is read again in onDetach, which stops it.
     */
    AudioDispatcher dispatcher;
    /**
     * Runs the dispatcher's loop off the UI thread, so pitch callbacks arrive on this thread
     * rather than the main one.
     */
    Thread listen_sound;
    PitchDetectionHandler pdh;
    CC_RecorderVisualizerView visualizerView;
    TextView freq;
    /**
     * Tags the RECORD_AUDIO request so onRequestPermissionsResult can tell its answer apart from
     * other requests.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123; //Record audio permission request.

    public Fragment_Guitar_Tuner() {
    }


    /**
     * Arguments go into a Bundle rather than constructor fields, because the framework recreates
     * fragments through the empty constructor and restores only the arguments.
     */
    public static Fragment_Guitar_Tuner newInstance(String param1, String param2) {
        Fragment_Guitar_Tuner fragment = new Fragment_Guitar_Tuner();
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
    /**
     * Written by moveneedle (needle position) and processPitch (note letter) on the UI thread once
     * audio is running.
     */
    private GaugeView mGaugeView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_guitar_tuner, container, false);
        getActivity().setTitle("");
        ((MainActivity) getActivity()).setActionBarImage(R.drawable.guitar_tuner);
        freq = rootView.findViewById(R.id.freq);

        visualizerView = rootView.findViewById(R.id.visualizer);

        mGaugeView = rootView.findViewById(R.id.gauge_view);
        // Starts the needle at 0 and the label at "-". The label keeps that value until a pitch
        // lands inside one of processPitch's bands.
        mGaugeView.setTargetValue(0);
        mGaugeView.setntext("-");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Runtime permission checks exist only from API 23 up. Below that the permission is
        // granted at install time, so audio starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "We need Record permissions to Listen to data from Mic", Toast.LENGTH_LONG).show();
                // Does not start audio here. The user's answer arrives later in
                // onRequestPermissionsResult, which calls processaudio only on a grant.
                requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO },
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
            else{
                if(ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                    processaudio();
                }
                else{
                    Toast.makeText(getActivity(), "If you see this bug please report to me at support@example.com",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{
            processaudio();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial and shows the no-permission text.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    processaudio();
                } else {
                    freq.setText("No Mic Permission");
                }
                break;
        }
    }

    private void RunAnimation(View v) {
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.textanim);
        a.reset();
        TextView tv = v.findViewById(R.id.freq);
        tv.clearAnimation();
        tv.startAnimation(a);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Throws unless the host activity implements OnFragmentInteractionListener, so mListener is
     * always set while the fragment is attached.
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
        // Stopping the dispatcher makes its run loop return, which ends the listen_sound thread.
        // Without this, the microphone keeps being read after the fragment is gone.
        try {
            if (dispatcher != null) {
                dispatcher.stop();
            }
        } catch (Exception e) {
            System.out.println("Couldn't stop properly");
        }
        super.onDetach();
        mListener = null;
    }
    /**
     * Sets the note letter only when the pitch falls inside one of six bands, for example 82 Hz
     * gives "E" and 112 Hz gives "A". A pitch between bands, such as 95 Hz, leaves the previous
     * letter showing. The first band excludes 85, while the others include both ends.
     */
    public void processPitch(float pitchInHz) {
        if (pitchInHz>=78 && pitchInHz<85) {
            mGaugeView.setntext("E");
        }
        else if (pitchInHz>=105 && pitchInHz<=115) {
            mGaugeView.setntext("A");
        }
        else if (pitchInHz>=140 && pitchInHz<=151) {
            mGaugeView.setntext("D");
        }
        else if (pitchInHz>=190 && pitchInHz<=203) {
            mGaugeView.setntext("G");
        }
        else if (pitchInHz>=240 && pitchInHz<=250) {
            mGaugeView.setntext("B");
        }
        else if (pitchInHz>=325 && pitchInHz<=335) {
            mGaugeView.setntext("E");
        }
    }
    public void processaudio() {
        try {
            // 22050 Hz sample rate, 1024-sample buffers and no overlap between buffers. The
            // PitchProcessor below has to use the same rate and buffer size.
            dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0);
            // handlePitch is called on the dispatcher thread once per 1024-sample buffer, which is
            // about 21 times a second at 22050 Hz.
            pdh = new PitchDetectionHandler() {
                @Override
                public void handlePitch(PitchDetectionResult res, AudioEvent e) {
                    final float pitchInHz = res.getPitch();
                    // Skips results that arrive after the fragment has left its activity, when
                    // getActivity() would be null.
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // TarsosDSP reports -1 when it finds no pitch. abs turns that into
                                // 1, which the 30 Hz floor below then filters out.
                                Float f=Math.abs(pitchInHz);
                                // Pitches outside 30–400 Hz leave the needle and label untouched,
                                // but the visualizer below is still fed on every callback.
                                if(f>400 || f<30){
                                }
                                else{
                                    moveneedle(f);
                                    processPitch(f);
                                }
                                visualizerView.addAmplitude(f * 300); // update the VisualizeView
                                visualizerView.invalidate();
                            }
                        });
                    }
                }
            };
            // FFT_YIN pitch estimation over each buffer, with its results delivered to pdh.
            AudioProcessor p = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 22050, 1024, pdh);
            dispatcher.addAudioProcessor(p);
            listen_sound = new Thread(dispatcher, "Audio Dispatcher");
            listen_sound.start();
        } catch (Exception e) {
            System.out.println("Exception: Couldn't initiate/stop properly");
            // Covers a microphone that cannot be opened, for example one already held by another
            // app. No thread is started in that case.
            freq.setText("Mic not available");
        }
    }
    /**
     * Maps a pitch to the gauge piecewise-linearly: each segment spans exactly 7.14 gauge units.
     * For example, 110 Hz in the (96.2, 110] segment gives 0.5173912*13.8 + 21.42 = 28.56. The
     * segment ends 82.41, 110, 146.83, 196, 246.94 and 329.63 land on 14.28, 28.56, 42.84, 57.12,
     * 71.4 and 85.68.
     */
    public  void  moveneedle(Float pitchInHz) {
        Float gaugeValue= Float.valueOf(0);
        // 0.10405129*68.62 ≈ 7.14, so this first segment joins the next one without a step.
        if(pitchInHz>0 && pitchInHz<=68.62){
            gaugeValue = 0.10405129F*pitchInHz;
        }
        else if(pitchInHz>68.62 && pitchInHz<=82.41){
            gaugeValue = 0.5177665F*(pitchInHz-68.62F)+7.14F;
        }
        else if(pitchInHz>82.41 && pitchInHz<=96.2){
            gaugeValue = 0.5177667F*(pitchInHz-82.41F)+14.28F;
        }
        else if(pitchInHz>96.2 && pitchInHz<=110){
            gaugeValue = 0.5173912F*(pitchInHz-96.2F)+21.42F;
        }
        else if(pitchInHz>110 && pitchInHz<=128.41){
            gaugeValue = 0.3878326F*(pitchInHz-110F)+28.56F;
        }
        else if(pitchInHz>128.41 && pitchInHz<=146.83){
          gaugeValue = 0.38762218F*(pitchInHz-128.41F)+35.7F;
        }
        else if(pitchInHz>146.83 && pitchInHz<=171.41){
            gaugeValue = 0.29048005F*(pitchInHz-146.83F)+42.84F;
        }
        else if(pitchInHz>171.41 && pitchInHz<=196){
            gaugeValue = 0.29036197F*(pitchInHz-171.41F)+49.98F;
        }
        else if(pitchInHz>196 && pitchInHz<=221.47){
            gaugeValue = 0.2803298F*(pitchInHz-196F)+57.12F;
        }
        else if(pitchInHz>221.47 && pitchInHz<=246.94){
            gaugeValue = 0.2803298F*(pitchInHz-221.47F)+64.26F;
        }
        else if(pitchInHz>246.94 && pitchInHz<=288.28){
            gaugeValue = 0.17271408F*(pitchInHz-246.94F)+71.4F;
        }
        else if(pitchInHz>288.28 && pitchInHz<=329.63){
            gaugeValue = 0.17267229F*(pitchInHz-288.28F)+78.54F;
        }
        else if(pitchInHz>329.63 && pitchInHz<=370.97){
            // This top segment ends at 370.97 → 92.82. Pitches above it that still pass the
            // caller's 400 Hz cap match no branch and send the needle to 0.
            gaugeValue = 0.17271408F*(pitchInHz-329.63F)+85.68F;
        }

        mGaugeView.setTargetValue(gaugeValue);
        // Always shows two decimals, for example 82.4063 becomes "82.41" and 110 becomes "110.00".
        DecimalFormat df = new DecimalFormat("##.00");
        String Hertz = df.format(pitchInHz);
        freq.setText(String.valueOf(Hertz));


        }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
