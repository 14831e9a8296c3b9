// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One MediaPlayer per SimpleExoPlayer, reset for every prepare. Listeners are told of state
 * changes on the main thread: MediaPlayer delivers its callbacks on the looper that created it.
 */
public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";

    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private android.media.AudioAttributes audioAttributes;
    private boolean playWhenReady;
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    // Position to seek to once prepared (seekTo before prepare), or -1.
    private long pendingSeekMs = -1;
    private long lastPositionMs;

    SimpleExoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaybackState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        // A listener added twice is called twice here, unlike ExoPlayer, which keeps listeners in
        // a set and ignores duplicates.
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /** Takes effect at the next prepare. */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // Only the content type is carried over, because this stub's AudioAttributes holds nothing
        // else, while ExoPlayer's also carries usage and flags.
        this.audioAttributes = new android.media.AudioAttributes.Builder()
                .setContentType(audioAttributes.contentType)
                .build();
    }

    /** Starts or pauses a prepared stream; before that it only decides what happens once prepared. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public long getCurrentPosition() {
        if (prepared) {
            lastPositionMs = mediaPlayer.getCurrentPosition();
        } else if (pendingSeekMs >= 0) {
            return pendingSeekMs;
        }
        return lastPositionMs;
    }

    /** There is only one window, so windowIndex is not used. */
    public void seekTo(int windowIndex, long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /** Hands the source's Uri to the MediaPlayer and prepares it without blocking. */
    public void prepare(MediaSource mediaSource) {
        if (mediaPlayer == null) {
            return;
        }
        prepared = false;
        mediaPlayer.reset();
        if (audioAttributes != null) {
            mediaPlayer.setAudioAttributes(audioAttributes);
        }
        try {
            // A MediaSource other than ExtractorMediaSource throws ClassCastException here, unlike
            // ExoPlayer, which accepts any MediaSource.
            mediaPlayer.setDataSource(((ExtractorMediaSource) mediaSource).getUri().toString());
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "setDataSource failed", e);
            // Reported after prepare returns, as ExoPlayer reports source errors.
            final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportError(error);
                }
            });
            return;
        }
        mediaPlayer.prepareAsync();
        setPlaybackState(STATE_BUFFERING);
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            getCurrentPosition(); // keeps the last position for calls after release
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playbackState = STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
        for (AnalyticsListener listener : new ArrayList<>(analyticsListeners)) {
            listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void reportError(IOException cause) {
        if (mediaPlayer == null) {
            return;
        }
        prepared = false;
        playbackState = STATE_IDLE;
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
        for (AnalyticsListener listener : new ArrayList<>(analyticsListeners)) {
            listener.onPlayerError(eventTime, error);
        }
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }
}
