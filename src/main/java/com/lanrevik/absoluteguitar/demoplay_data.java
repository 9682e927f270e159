package com.lanrevik.absoluteguitar;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Demo songs for the simulator, by a preset's song title. Each is the list of views to touch in
 * order after the first panel label (5000): a panel label is 5000 + its index in the song's chord
 * list, and R.id.linearLayout1 asks for a swipe over the strings.
 */
public class demoplay_data {

    private static final int S = R.id.linearLayout1;

    public HashMap<String, int[]> demo_song_list() {
        HashMap<String, int[]> songs = new LinkedHashMap<>();
        // Am, C, G, D
        songs.put("Mad World - Gary Jules", new int[]{S, 5001, S, 5002, S, 5003, S});
        // A, D, E: A D E D A
        songs.put("Stir it up - Bob Marley", new int[]{S, 5001, S, 5002, S, 5001, S, 5000, S});
        // Bm, F#, A, E, G, D, Em, then F# again
        songs.put("Hotel California - Eagles", new int[]{S, 5001, S, 5002, S, 5003, S, 5004, S, 5005, S, 5006, S, 5001, S});
        // G, Cadd9, D, Em
        songs.put("Good Riddance - GreenDay", new int[]{S, 5001, S, 5002, S, 5000, S, 5001, S, 5002, S, 5003, S});
        // Dm, C, Am, A#
        songs.put("Attention - Charlie Puth", new int[]{S, 5001, S, 5002, S, 5003, S});
        return songs;
    }
}
