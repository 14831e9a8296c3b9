/*
 * Render loop that drives an AudioCanvasView at a target of 50 frames per second. Each pass locks
 * the surface canvas, has the view update and draw inside a block synchronized on the
 * SurfaceHolder, sleeps out the rest of the frame or catches up on missed updates, posts the
 * canvas, and then asks the view for fresh audio data. The loop runs while the volatile running
 * flag stays true, so the owner stops it with setRunning(false) and then joins it. setSurfaceSize
 * takes the same holder lock, so a size change can't interleave with a frame.
 */
package com.jalreza.kenyafmradiostations.Visualizer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class ACVThread extends Thread
{
    private static final String TAG = "ACVThread";
    private SurfaceHolder surfaceHolder;
    private AudioCanvasView dPanel;
    /**
     * Volatile so that a setRunning(false) call from another thread is seen by the loop at its
     * next check.
     */
    private volatile boolean running;
    /**
     * 20 ms per frame, the period for 50 fps.
     */
    private static final int FRAME_PERIOD = 1000 / 50;
    private static final int MAX_FPS = 50;
    private static final int MAX_FRAME_SKIPS = 5;
    private float mCanvasHeight = -1;
    private float mCanvasWidth = -1;

    public ACVThread(SurfaceHolder surfaceHolder, AudioCanvasView dPanel) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.dPanel = dPanel;
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    @SuppressLint("WrongCall")
    public void run() {
        Canvas c;

        long beginTime;    // the time when the cycle begun

        long timeDiff;        // the time it took for the cycle to execute

        int sleepTime;        // ms to sleep (<0 if we're behind)

        int framesSkipped;    // number of frames being skipped

        Log.d(TAG, "Starting Mainthread");
        while (running) {
            c = null;
            try {
                c = surfaceHolder.lockCanvas();
                synchronized (surfaceHolder)
                {
                    dPanel.postInvalidate();

                    beginTime = System.currentTimeMillis();

                    framesSkipped = 0;

                    // lockCanvas returns null when the surface isn't ready; drawing is then
                    // skipped but the timing steps still run.
                    if (c != null) {
                        dPanel.update();
                        dPanel.onDraw(c);
                        Log.d(TAG, "Starting Draw from Main Thread");
                    }
                    timeDiff = System.currentTimeMillis() - beginTime;

                    // Example: a 35 ms frame gives sleepTime -15, while an 8 ms frame sleeps 12
                    // ms.
                    sleepTime = (int) (FRAME_PERIOD - timeDiff);

                    if (sleepTime > 0)
                    {
                        try
                        {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                    }

                    // When behind, update runs without drawing, adding 20 ms per step for at most
                    // 5 steps; from -15 a single step reaches 5 and the loop ends.
                    while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS)
                    {
                        dPanel.update();

                        sleepTime += FRAME_PERIOD;
                        framesSkipped++;
                    }
                }
            } finally
            {
                if (c != null)
                {
                    // Posting in finally releases the canvas even if update or onDraw throws.
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            // Runs after the frame is posted and outside the holder lock; while the view is
            // visible and has an engine, this call blocks until a fetch succeeds.
            dPanel.getData();
        }
    }

    /* Callback invoked when the surface dimensions change. */
    public void setSurfaceSize(int width, int height) {
        // synchronized to make sure these all change atomically
        synchronized (surfaceHolder) {
            mCanvasWidth = width;
            mCanvasHeight = height;
        }
    }
}
