// Stand-in for TarsosDSP's Android module be.tarsos.dsp.io.android.AudioDispatcherFactory (not served here;
// the served TarsosDSP jar has only the JVM io). It records from the microphone with android.media.AudioRecord
// (16-bit mono PCM) and hands the samples to TarsosDSP's AudioDispatcher.
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(final int sampleRate, final int audioBufferSize,
                                                        final int bufferOverlap) {
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int minAudioBufferSize = minBufferSize / 2;
        if (minAudioBufferSize > audioBufferSize) {
            throw new IllegalArgumentException("Buffer size too small, should be at least " + minBufferSize * 2);
        }
        AudioRecord audioInputStream = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize * 2);
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        audioInputStream.startRecording();
        return new AudioDispatcher(new AndroidAudioInputStream(audioInputStream, format), audioBufferSize,
                bufferOverlap);
    }

    /** The recorder's 16-bit little-endian samples as a TarsosDSP stream. */
    static class AndroidAudioInputStream implements TarsosDSPAudioInputStream {
        private final AudioRecord record;
        private final TarsosDSPAudioFormat format;

        AndroidAudioInputStream(AudioRecord record, TarsosDSPAudioFormat format) {
            this.record = record;
            this.format = format;
        }

        @Override
        public long skip(long bytesToSkip) throws IOException {
            throw new IOException("Can not skip in audio stream");
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = record.read(b, off, len);
            // a negative answer is an AudioRecord error: it ends the stream
            return n < 0 ? -1 : n;
        }

        @Override
        public void close() throws IOException {
            record.stop();
            record.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}
