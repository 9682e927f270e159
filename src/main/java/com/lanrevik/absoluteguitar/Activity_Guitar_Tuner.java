/*
 * Listens to the default microphone, estimates the pitch of each 1024-sample buffer with
 * TarsosDSP's FFT_YIN on a background thread, and on the UI thread moves a gauge needle and labels
 * the matching open guitar string. onCreate wires the views and, on API 23 and up, starts
 * listening only when both record and storage permissions are already held; below API 23 it starts
 * at once. The dispatcher field is the shared state: processaudio replaces it with a fresh one,
 * and the stop button and the back key stop whichever one is current.
 */
package com.lanrevik.absoluteguitar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

public class Activity_Guitar_Tuner extends AppCompatActivity implements View.OnClickListener{

    private GaugeView mGaugeView;
    Button start, stop;
    TextView freq;
    /**
     * The dispatcher currently reading the microphone, or null before the first processaudio call;
     * it is replaced on every start.
     */
    AudioDispatcher dispatcher;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * this screen's request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    PitchDetectionHandler pdh;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }

    /**
     * Thread that runs the current dispatcher's read loop; a new one is made for each processaudio
     * call.
     */
    Thread listen_sound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar_tuner);
        // Sets the global context only if none is stored yet, so an existing one is not
        // overwritten.
        if (App_World.getGlobalAppContext() == null)
            App_World.setGlobalAppContext(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        start=findViewById(R.id.start);
        stop=findViewById(R.id.stop);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        freq=findViewById(R.id.freq);
        mGaugeView = findViewById(R.id.gauge_view);
        // The needle starts at zero with a "-" label until the first pitch in range arrives.
        mGaugeView.setTargetValue(0);
        mGaugeView.setntext("-");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The first three branches cover both missing, only record missing and only storage
            // missing; listening starts only in the branch where both are granted.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "We need Record permissions to record and Storage permission to save recordings", Toast.LENGTH_LONG).show();
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            }
            else if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "We need Record permissions to record", Toast.LENGTH_LONG).show();
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
            }
            else if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "We need Storage permissions to save your recordings", Toast.LENGTH_LONG).show();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            }
            else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                processaudio();
            }
            else{
                Toast.makeText(getApplicationContext(), "If you see this bug please report to me at developer@mail.example", Toast.LENGTH_SHORT).show();
            }


        } else {
            // Before API 23 permissions are granted at install time, so listening starts without a
            // runtime check.
            Toast.makeText(getApplicationContext(), "I have permission 2", Toast.LENGTH_LONG).show();
            processaudio();

        }

        new common_functions().fcm_notify(this);

    }

    /**
     * Labels the gauge with a string name when the pitch falls inside that string's window, e.g.
     * 112 Hz lies in 105–115 and shows "A". A pitch between windows, such as 90 Hz, changes
     * nothing, so the previous label stays. The low E window excludes its upper edge (85); the
     * others include both edges.
     */
    public void processPitch(float pitchInHz){
        //format and analyze it for string names
        if(pitchInHz>=78 && pitchInHz<85){
            //E 82Hz
            mGaugeView.setntext("E");
        } else if(pitchInHz>=105 && pitchInHz<=115){
            //A 110Hz
            mGaugeView.setntext("A");
        } else if(pitchInHz>=140 && pitchInHz<=151){
            //D 147Hz
            mGaugeView.setntext("D");
        } else if(pitchInHz>=190 && pitchInHz<=203){
            //G 196Hz
            mGaugeView.setntext("G");
        } else if(pitchInHz>=240 && pitchInHz<=250){
            //B 247Hz
            mGaugeView.setntext("B");
        } else if(pitchInHz>=325 && pitchInHz<=335){
            //E 330Hz
            mGaugeView.setntext("E");
        }

    }

    /**
     * Each call stops the dispatcher it had and builds a new one and a new listening thread. 1024
     * samples at 22050 Hz is about 46 ms of audio per pitch estimate, with no overlap between
     * frames.
     */
    public void processaudio() {
        // Stopping the old dispatcher ends its read loop, so a restart never leaves two threads
        // reading the microphone.
        if (dispatcher != null && !dispatcher.isStopped()) {
            dispatcher.stop();
        }
        int samplingRate=22050;
        int bufferSize=1024;
        int overlapSize=0;
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(samplingRate, bufferSize, overlapSize);

        pdh = new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult result, AudioEvent event) {
                final float pitchInHz = result.getPitch();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Float d;
                        // A frame with no detected pitch reports -1; abs turns it into 1, which
                        // the 30 Hz floor below then drops.
                        d=Math.abs(pitchInHz);
                        // ignore pitches outside the guitar range
                        if(!(d>400 || d<30)){
                            moveneedle(d);
                            processPitch(d);
                        }
                    }
                });
            }
        };
        // The processor must use the same sample rate and buffer size as the dispatcher, or the Hz
        // values it reports would be scaled wrongly.
        AudioProcessor p = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, samplingRate, bufferSize, pdh);
        dispatcher.addAudioProcessor(p);

        // The dispatcher is a Runnable, and its loop runs on this thread until stop() is called.
        listen_sound = new Thread(dispatcher,"Audio Dispatcher");
        listen_sound.start();
    }

    /**
     * Maps Hz piecewise-linearly onto the gauge so that each open string's note lands on a
     * multiple of 14.28: 82.41→14.28, 110→28.56, 146.83→42.84, 196→57.12, 246.94→71.4,
     * 329.63→85.68. Each segment covers 7.14 units. For example, 100 Hz gives 21.42 + (100 − 96.2)
     * × 0.51739 ≈ 23.39. A pitch above 370.97 Hz matches no branch, so finalval stays 0.
     */
    public void moveneedle(Float val){
        Float finalval=0f;
        //LOWEST E 82Hz
        if(val>0 && val<=68.62){
            // 68.62 × 0.10405 = 7.14, so this segment joins the next one without a jump.
            finalval=val*.10405129f;
        }

        else if(val>68.62 && val<=82.41){
            finalval=7.14f+(val-68.62f)*.5177665f;
        }

        //A 110Hz
        else if(val>82.41 && val<=96.2){
            finalval=14.28f+(val-82.41f)*.5177667f;
        }
        else if(val>96.2 && val <= 110){
            finalval=21.42f+(val-96.2f)*.5173912f;
        }

        //D 147Hz
        else if(val>110 && val<=128.41){
            finalval=28.56f+(val-110f)*.3878326f;
        }
        else if(val>128.41 && val<=146.83){
            finalval=35.7f+(val-128.41f)*.38762218f;
        }

        //G 196Hz
        else if(val>146.83 && val<=171.41){
            finalval=42.84f+(val-146.83f)*.29048005f;
        }
        else if(val>171.41 && val <= 196){
            finalval=49.98f+(val-171.41f)*.29036197f;
        }

        //B 247Hz
        else if(val>196 && val<=221.47){
            finalval=57.12f+(val-196f)*.2803298f;
        }

        else if(val>221.47 && val<=246.94){
            finalval=64.26f+(val-221.47f)*.2803298f;
        }

        //E 330Hz
        else if(val>246.94 && val<=288.28){
            finalval=71.4f+(val-246.94f)*.17271408f;
        }
        else if(val>288.28 &&  val <= 329.63){
            finalval=78.54f+(val-288.28f)*.17267229f;
        }
        else if(val>329.63 && val<=370.97){
            finalval=85.68f+(val-329.63f)*.17271408f;
        }
        System.out.println("Gauge value: "+finalval);
        mGaugeView.setTargetValue(finalval);
    }

    @Override
    public void onClick(View v) {
        // Start calls processaudio, which stops any running dispatcher first, so pressing it
        // repeatedly restarts listening rather than stacking threads.
        if(v.equals(start)){
            processaudio();
        }
        else if(v.equals(stop)){
            // Stop only halts the dispatcher; the gauge and label keep their last values.
            if(dispatcher != null && !dispatcher.isStopped()){
                dispatcher.stop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is checked, and when both permissions are asked for that
                // is RECORD_AUDIO. A grant shows a toast but does not start listening; the start
                // button does that.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Toast.makeText(getApplicationContext(), "Yayy got permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Prints each sample rate for which getMinBufferSize returns a positive size; a negative value
     * is an AudioRecord error code, meaning the rate is not supported with 16-bit PCM.
     */
    public void getValidSampleRates() {
        for (int rate : new int[] {8000, 11025, 16000, 22050, 44100}) {  // add the rates you wish to check against
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                System.out.println(rate);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens MainActivity and finishes this screen instead of popping the back
            // stack; listening stops with it.
            if (dispatcher != null && !dispatcher.isStopped()) {
                dispatcher.stop();
            }
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
