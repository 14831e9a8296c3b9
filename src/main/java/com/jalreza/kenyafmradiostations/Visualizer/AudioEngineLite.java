package com.jalreza.kenyafmradiostations.Visualizer;

import android.media.audiofx.Visualizer;

/**
 * Captures what is playing on an audio session through android.media.audiofx.Visualizer and gives
 * the latest capture to AudioCanvasView as non-negative magnitudes.
 */
public class AudioEngineLite {
    private Visualizer visualizer;
    private byte[] capture;
    private int[] latest;
    private boolean enabled = false;

    /**
     * type 1 asks for the spectrum (FFT magnitudes), the only kind AudioCanvasView draws;
     * resolution is the capture size; audioSession 0 is the output mix.
     */
    public AudioEngineLite(int type, int resolution, int audioSession) {
        // resolution must be a power of two within Visualizer.getCaptureSizeRange(). For example,
        // 1024 gives 513 magnitudes.
        capture = new byte[resolution];
        latest = new int[resolution / 2 + 1];
        visualizer = new Visualizer(audioSession);
        // The capture size can only be changed while the Visualizer is disabled.
        visualizer.setCaptureSize(resolution);
    }

    public synchronized void start() {
        visualizer.setEnabled(true);
        enabled = true;
    }

    public synchronized void stop() {
        enabled = false;
        visualizer.setEnabled(false);
    }

    public synchronized void release() {
        enabled = false;
        // The Visualizer cannot be used after this, so start must not follow.
        visualizer.release();
    }

    /**
     * Returns the latest capture with every value scaled by num / den; while stopped it returns
     * the last values again: resolution / 2 + 1 magnitudes, bin 0 (DC) to bin resolution / 2
     * (half the sampling rate).
     */
    public synchronized int[] getFormattedData(int num, int den) {
        if (!enabled) {
            return latest;
        }
        int n = capture.length;
        int[] data = new int[latest.length];
        // Fills capture with signed 8-bit values laid out as described below.
        visualizer.getFft(capture);
        // Bytes 0 and 1 hold the real parts of bin 0 and bin n / 2 (their imaginary parts are 0);
        // bytes 2k and 2k + 1 hold the real and imaginary parts of bin k.
        data[0] = Math.abs(capture[0]) * num / den;
        for (int k = 1; k < n / 2; k++) {
            // Example: bytes 3 and 4 give a magnitude of 5, which becomes 10 with num / den = 2 /
            // 1.
            data[k] = (int) (Math.hypot(capture[2 * k], capture[2 * k + 1]) * num / den);
        }
        data[n / 2] = Math.abs(capture[1]) * num / den;
        latest = data;
        return data;
    }
}
