/*
 * Holds static lookup tables (raw note resources by string and fret, and a chord library of fret
 * codes) plus one static SoundPool. Constructing a SoundManager resets loadstatus_counter, builds
 * the pool and publishes it through soundPool. It then starts a background thread that loads the
 * 96 notes string by string and fret by fret, then the five other sounds, writing each returned id
 * into the static id fields. The load-complete listener counts callbacks, so callers can compare
 * loadstatus_counter with total_sounds to see whether loading has finished. play() is static, uses
 * whichever pool was built last, and does nothing until a SoundManager has been constructed.
 */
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
    /**
     * Filled in place by the loader thread. Other classes, such as Fragment_String_Play_Main, read
     * these arrays directly.
     */
    public static int[] string_b_id = new int[16];
    public static int[] string_g_id = new int[16];
    public static int[] string_d_id = new int[16];
    public static int[] string_a_id = new int[16];
    public static int[] string_e1_id = new int[16];
    /**
     * Holds the same six arrays, not copies, so the loader's writes to string_guitar_id[s][fret]
     * land in string_e_id through string_e1_id. Reassigning one of those fields would break the
     * link.
     */
    public static int[][] string_guitar_id = {string_e_id, string_b_id, string_g_id, string_d_id, string_a_id, string_e1_id};

    /**
     * Raw resource id. It is loaded right after the 96 notes, and its pool id goes into
     * empty_sound_id.
     */
    public static final int empty_sound = R.raw.empty;
    /**
     * Pool ids set by the loader thread. They stay 0 until the thread reaches them.
     */
    public static int empty_sound_id;
    public static int clock_tiktok_id;
    public static int right_answer_id;
    public static int wrong_answer_id;
    public static int timeout_id;

    /** 96 notes plus empty, clock_tiktok, right_answer, wrong_answer and timeout. */
    public static final int total_sounds = 6 * 16 + 5;
    /**
     * volatile so that a thread polling it sees the listener's increments.
     */
    public static volatile int loadstatus_counter = 0;

    /**
     * Static and replaced by each new SoundManager, so play() uses the newest pool.
     */
    static SoundPool soundPool;

    /**
     * The simulator's chord library: chord name to code (six 2-character fields, high e first;
     * names containing "Fret" hold four such rows, one per fret row, each field a fret index).
     */
    public static Map<String, String> chords_n_values = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps insertion order, so iteration lists chords in this order.
        // Decoding "A" high e first: 00 02 02 02 00 xx means e open, B fret 2, G fret 2, D fret 2,
        // A open, and low E marked xx.
        chords_n_values.put("A", "0002020200xx");
        chords_n_values.put("Am", "0001020200xx");
        chords_n_values.put("A7", "0002000200xx");
        chords_n_values.put("Am7", "0001000200xx");
        chords_n_values.put("Amaj7", "0002010200xx");
        chords_n_values.put("Asus4", "0003020200xx");
        chords_n_values.put("Asus2", "0000020200xx");
        chords_n_values.put("A5", "xxxx020200xx");
        chords_n_values.put("A#", "0103030301xx");
        chords_n_values.put("A#m", "0102030301xx");
        chords_n_values.put("A#7", "0103010001xx");
        chords_n_values.put("A#m7", "0102010301xx");
        chords_n_values.put("A#maj7", "0103020001xx");
        chords_n_values.put("A#sus4", "0104030101xx");
        chords_n_values.put("A#sus2", "0101030301xx");
        chords_n_values.put("A#5", "xxxx030301xx");
        chords_n_values.put("B", "0204040402xx");
        chords_n_values.put("Bm", "0203040402xx");
        chords_n_values.put("B7", "0200020102xx");
        chords_n_values.put("Bm7", "0200020002xx");
        chords_n_values.put("Bmaj7", "0200030102xx");
        chords_n_values.put("Bsus4", "0205040402xx");
        chords_n_values.put("Bsus2", "0202040402xx");
        chords_n_values.put("B5", "xx00040402xx");
        chords_n_values.put("C", "0001000203xx");
        chords_n_values.put("Cm", "0304050503xx");
        chords_n_values.put("C7", "0001030203xx");
        chords_n_values.put("Cm7", "0301030103xx");
        chords_n_values.put("Cmaj7", "0000000203xx");
        chords_n_values.put("Csus4", "0101000303xx");
        chords_n_values.put("Csus2", "0303000003xx");
        chords_n_values.put("C5", "xxxx050503xx");
        chords_n_values.put("C#", "0102010304xx");
        chords_n_values.put("C#m", "0405060604xx");
        chords_n_values.put("C#7", "0400040304xx");
        chords_n_values.put("C#m7", "0000010204xx");
        chords_n_values.put("C#maj7", "0101010304xx");
        chords_n_values.put("C#sus4", "xx02010404xx");
        chords_n_values.put("C#sus2", "0402010104xx");
        chords_n_values.put("C#5", "xxxx060604xx");
        // A code can mark several strings xx. "D" gives only the top four strings: e fret 2, B
        // fret 3, G fret 2, D open.
        chords_n_values.put("D", "02030200xxxx");
        chords_n_values.put("Dm", "01030200xxxx");
        chords_n_values.put("D7", "02010200xxxx");
        chords_n_values.put("Dm7", "01010200xxxx");
        chords_n_values.put("Dmaj7", "02020200xxxx");
        chords_n_values.put("Dsus4", "03030200xxxx");
        chords_n_values.put("Dsus2", "00030200xxxx");
        chords_n_values.put("D5", "xx030200xxxx");
        chords_n_values.put("D#", "0608080806xx");
        chords_n_values.put("D#m", "02040301xxxx");
        chords_n_values.put("D#7", "03020001xxxx");
        chords_n_values.put("D#m7", "02020301xxxx");
        chords_n_values.put("D#maj7", "03030001xxxx");
        chords_n_values.put("D#sus4", "04040301xxxx");
        chords_n_values.put("D#sus2", "01040301xxxx");
        chords_n_values.put("D#5", "xx040301xxxx");
        // Here all six fields hold frets: e and B open, G fret 1, D fret 2, A fret 2, low E open.
        chords_n_values.put("E", "000001020200");
        chords_n_values.put("Em", "000000020200");
        chords_n_values.put("E7", "000001000200");
        chords_n_values.put("Em7", "000300020200");
        chords_n_values.put("Emaj7", "000001010200");
        chords_n_values.put("Esus4", "000002020200");
        chords_n_values.put("Esus2", "000004040200");
        chords_n_values.put("E5", "xxxxxx020200");
        chords_n_values.put("F", "01010203xxxx");
        chords_n_values.put("Fm", "010101030301");
        chords_n_values.put("F7", "010102010301");
        chords_n_values.put("Fm7", "010101010301");
        chords_n_values.put("Fmaj7", "00010203xxxx");
        chords_n_values.put("Fsus4", "010103030301");
        chords_n_values.put("Fsus2", "01010003xxxx");
        chords_n_values.put("F5", "xxxxxx030301");
        chords_n_values.put("F#", "020203040402");
        chords_n_values.put("F#m", "020202040402");
        chords_n_values.put("F#7", "020203020402");
        chords_n_values.put("F#m7", "000202020002");
        chords_n_values.put("F#maj7", "020203030402");
        chords_n_values.put("F#sus4", "020204040202");
        chords_n_values.put("F#sus2", "02020104xxxx");
        chords_n_values.put("F#5", "xxxxxx040402");
        chords_n_values.put("G", "030000000203");
        chords_n_values.put("Gm", "030303050503");
        chords_n_values.put("G7", "010000000203");
        chords_n_values.put("Gm7", "010300000103");
        chords_n_values.put("Gmaj7", "020000000203");
        chords_n_values.put("Gsus4", "030100000303");
        chords_n_values.put("Gsus2", "030300000003");
        chords_n_values.put("G5", "xxxxxx050503");
        chords_n_values.put("G#", "040405060604");
        chords_n_values.put("G#m", "xx0001010204");
        chords_n_values.put("G#7", "020101010304");
        chords_n_values.put("G#m7", "xx0004040204");
        chords_n_values.put("G#maj7", "030101010304");
        chords_n_values.put("G#sus4", "xx0201010404");
        chords_n_values.put("G#sus2", "040401010104");
        chords_n_values.put("G#5", "040401xxxxxx");
        chords_n_values.put("Cadd9", "0303000203xx");
        // Aliases: Asus, Dsus, Esus, Bsus and Fsus repeat the codes of the matching sus4 chords,
        // and C2, D2, E2, G2 and A2 repeat the matching sus2 codes. Cadd9 has its own code.
        chords_n_values.put("Asus", "0003020200xx");
        chords_n_values.put("Dsus", "03030200xxxx");
        chords_n_values.put("Esus", "000002020200");
        chords_n_values.put("Bsus", "0205040402xx");
        chords_n_values.put("Fsus", "010103030301");
        chords_n_values.put("C2", "0303000003xx");
        chords_n_values.put("D2", "00030200xxxx");
        chords_n_values.put("E2", "000004040200");
        chords_n_values.put("G2", "030300000003");
        chords_n_values.put("A2", "0000020200xx");
        // Some -B entries repeat the plain chord's code (A#-B, B-B and D#-B match A#, B and D#).
        // Others hold a different shape, for example C-B 0305050503xx against C 0001000203xx.
        chords_n_values.put("A-B", "050506070705");
        chords_n_values.put("Am-B", "050505070705");
        chords_n_values.put("A#-B", "0103030301xx");
        chords_n_values.put("A#m-B", "0102030301xx");
        chords_n_values.put("B-B", "0204040402xx");
        chords_n_values.put("Bm-B", "0203040402xx");
        chords_n_values.put("C-B", "0305050503xx");
        chords_n_values.put("Cm-B", "0304050503xx");
        chords_n_values.put("C#-B", "0406060604xx");
        chords_n_values.put("C#m-B", "0405060604xx");
        chords_n_values.put("D-B", "0507070705xx");
        chords_n_values.put("Dm-B", "0506070705xx");
        chords_n_values.put("D#-B", "0608080806xx");
        chords_n_values.put("D#m-B", "0607080806xx");
        chords_n_values.put("E-B", "0709090907xx");
        chords_n_values.put("Em-B", "0708090907xx");
        chords_n_values.put("F-B", "010102030301");
        chords_n_values.put("Fm-B", "010101030301");
        chords_n_values.put("F#-B", "020203040402");
        chords_n_values.put("F#m-B", "020202040402");
        chords_n_values.put("G-B", "030304050503");
        chords_n_values.put("Gm-B", "030303050503");
        chords_n_values.put("G#-B", "040405060604");
        chords_n_values.put("G#m-B", "040404060604");
        // Fret entries hold 48 characters, that is four 12-character rows. Fret1 covers frets 1,
        // 2, 3 and 4 on all six strings, and FretN runs from N to N+3. Fret12 therefore reaches
        // 15, the highest fret loaded.
        chords_n_values.put("Fret1", "010101010101020202020202030303030303040404040404");
        chords_n_values.put("Fret2", "020202020202030303030303040404040404050505050505");
        chords_n_values.put("Fret3", "030303030303040404040404050505050505060606060606");
        chords_n_values.put("Fret4", "040404040404050505050505060606060606070707070707");
        chords_n_values.put("Fret5", "050505050505060606060606070707070707080808080808");
        chords_n_values.put("Fret6", "060606060606070707070707080808080808090909090909");
        chords_n_values.put("Fret7", "070707070707080808080808090909090909101010101010");
        chords_n_values.put("Fret8", "080808080808090909090909101010101010111111111111");
        chords_n_values.put("Fret9", "090909090909101010101010111111111111121212121212");
        chords_n_values.put("Fret10", "101010101010111111111111121212121212131313131313");
        chords_n_values.put("Fret11", "111111111111121212121212131313131313141414141414");
        chords_n_values.put("Fret12", "121212121212131313131313141414141414151515151515");
        // All six strings open.
        chords_n_values.put("open", "000000000000");
    }

    public SoundManager(final Context context) {
        // Reset first, so a new pool's progress is not added to an earlier pool's count.
        loadstatus_counter = 0;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Up to 12 sounds can play at once. Beyond that, SoundPool stops an existing stream to
        // make room.
        final SoundPool pool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(12).build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Counts every callback whatever its status, so the count measures finished loads,
                // not successful ones.
                loadstatus_counter++;
            }
        });
        // Published before loading starts, so play() may be called while samples are still
        // loading.
        soundPool = pool;
        // Keeps the 101 load calls off the caller's thread. Each load returns an id at once, and
        // its completion is reported later to the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int s = 0; s < 6; s++) {
                    for (int fret = 0; fret < 16; fret++) {
                        // Writes through string_guitar_id into the per-string arrays: string s,
                        // fret f gets the sample string_guitar[s][f].
                        string_guitar_id[s][fret] = pool.load(context, string_guitar[s][fret], 1);
                    }
                }
                // The five other sounds are queued after all 96 notes.
                empty_sound_id = pool.load(context, empty_sound, 1);
                clock_tiktok_id = pool.load(context, R.raw.clock_tiktok, 1);
                right_answer_id = pool.load(context, R.raw.right_answer, 1);
                wrong_answer_id = pool.load(context, R.raw.wrong_answer, 1);
                timeout_id = pool.load(context, R.raw.timeout, 1);
            }
        }).start();
    }

    /**
     * Plays at full left and right volume, priority 1, no loop (0) and normal rate 1.0. Returns
     * without playing if no pool exists yet.
     */
    public static void play(int sound_id) {
        if (soundPool != null) {
            soundPool.play(sound_id, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
