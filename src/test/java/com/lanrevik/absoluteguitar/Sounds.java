package com.lanrevik.absoluteguitar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

/**
 * Test helper: Robolectric's SoundPool never reports a load by itself. loadAll() creates the
 * SoundManager (registered in App_World), waits for its loading thread to ask for every sound and
 * then reports each raw sound as loaded, so loadstatus_counter reaches total_sounds.
 */
public final class Sounds {
    private Sounds() {
    }

    public static SoundManager loadAll(Context context) throws InterruptedException {
        SoundManager.timeout_id = 0; // the last sound the loading thread asks for
        SoundManager manager = new SoundManager(context);
        App_World.setSoundManager(manager);
        for (int i = 0; i < 500 && SoundManager.timeout_id == 0; i++) {
            Thread.sleep(10);
        }
        for (int[] string : SoundManager.string_guitar) {
            for (int raw : string) {
                shadowOf(SoundManager.soundPool).notifyResourceLoaded(raw, true);
            }
        }
        for (int raw : new int[]{R.raw.empty, R.raw.clock_tiktok, R.raw.right_answer, R.raw.wrong_answer, R.raw.timeout}) {
            shadowOf(SoundManager.soundPool).notifyResourceLoaded(raw, true);
        }
        return manager;
    }
}
