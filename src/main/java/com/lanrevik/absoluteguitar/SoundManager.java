package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the guitar notes and the game sounds into one SoundPool. Loading runs on its own thread;
 * loadstatus_counter counts the loads that completed, up to total_sounds.
 */
public class SoundManager {

    /** Raw note ids by fret (0..15), per string: index 0 = e (high) ... 5 = e1 (low E). */
    public static final int[][] string_guitar = {
            {R.raw.e00, R.raw.e01, R.raw.e02, R.raw.e03, R.raw.e04, R.raw.e05, R.raw.e06, R.raw.e07,
                    R.raw.e08, R.raw.e09, R.raw.e010, R.raw.e011, R.raw.e012, R.raw.e013, R.raw.e014, R.raw.e015},
            {R.raw.b0, R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4, R.raw.b5, R.raw.b6, R.raw.b7,
                    R.raw.b8, R.raw.b9, R.raw.b10, R.raw.b11, R.raw.b12, R.raw.b13, R.raw.b14, R.raw.b15},
            {R.raw.g0, R.raw.g1, R.raw.g2, R.raw.g3, R.raw.g4, R.raw.g5, R.raw.g6, R.raw.g7,
                    R.raw.g8, R.raw.g9, R.raw.g10, R.raw.g11, R.raw.g12, R.raw.g13, R.raw.g14, R.raw.g15},
            {R.raw.d0, R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5, R.raw.d6, R.raw.d7,
                    R.raw.d8, R.raw.d9, R.raw.d10, R.raw.d11, R.raw.d12, R.raw.d13, R.raw.d14, R.raw.d15},
            {R.raw.a0, R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7,
                    R.raw.a8, R.raw.a9, R.raw.a10, R.raw.a11, R.raw.a12, R.raw.a13, R.raw.a14, R.raw.a15},
            {R.raw.e10, R.raw.e11, R.raw.e12, R.raw.e13, R.raw.e14, R.raw.e15, R.raw.e16, R.raw.e17,
                    R.raw.e18, R.raw.e19, R.raw.e110, R.raw.e111, R.raw.e112, R.raw.e113, R.raw.e114, R.raw.e115}};

    /** Loaded sound ids by fret, same string order as string_guitar. */
    public static int[] string_e_id = new int[16];
    public static int[] string_b_id = new int[16];
    public static int[] string_g_id = new int[16];
    public static int[] string_d_id = new int[16];
    public static int[] string_a_id = new int[16];
    public static int[] string_e1_id = new int[16];
    public static int[][] string_guitar_id = {string_e_id, string_b_id, string_g_id, string_d_id, string_a_id, string_e1_id};

    public static final int empty_sound = R.raw.empty;
    public static int empty_sound_id;
    public static int clock_tiktok_id;
    public static int right_answer_id;
    public static int wrong_answer_id;
    public static int timeout_id;

    /** 96 notes plus empty, clock_tiktok, right_answer, wrong_answer and timeout. */
    public static final int total_sounds = 6 * 16 + 5;
    public static volatile int loadstatus_counter = 0;

    static SoundPool soundPool;

    /**
     * The simulator's chord library: chord name to code (six 2-character fields, high e first;
     * names containing "Fret" hold four such rows, one per fret row, each field a fret index).
     */
    public static Map<String, String> chords_n_values = new LinkedHashMap<>();

    static {
        //CHORDS
    }

    public SoundManager(final Context context) {
        loadstatus_counter = 0;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        final SoundPool pool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(12).build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadstatus_counter++;
            }
        });
        soundPool = pool;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int s = 0; s < 6; s++) {
                    for (int fret = 0; fret < 16; fret++) {
                        string_guitar_id[s][fret] = pool.load(context, string_guitar[s][fret], 1);
                    }
                }
                empty_sound_id = pool.load(context, empty_sound, 1);
                clock_tiktok_id = pool.load(context, R.raw.clock_tiktok, 1);
                right_answer_id = pool.load(context, R.raw.right_answer, 1);
                wrong_answer_id = pool.load(context, R.raw.wrong_answer, 1);
                timeout_id = pool.load(context, R.raw.timeout, 1);
            }
        }).start();
    }

    public static void play(int sound_id) {
        if (soundPool != null) {
            soundPool.play(sound_id, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
