package com.lanrevik.absoluteguitar;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test microphone: an AudioRecord shadow that records a sine tone of {@link #hz}. Robolectric's own
 * shadow reports a quarter-second minimum buffer, more than the tuner's 1024-sample reads allow;
 * this one reports 40 ms, as devices do.
 */
@Implements(AudioRecord.class)
public class ToneMicrophone {
    static volatile double hz;
    private long sample;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return 2 * channelCount * sampleRate / 25;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return 0;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean isBlocking) {
        for (int i = 0; i + 1 < size; i += 2, sample++) {
            short s = (short) (12000 * Math.sin(2 * Math.PI * hz * sample / 22050));
            data[offset + i] = (byte) s;
            data[offset + i + 1] = (byte) (s >> 8);
        }
        try {
            Thread.sleep(size * 1000L / 2 / 22050);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
