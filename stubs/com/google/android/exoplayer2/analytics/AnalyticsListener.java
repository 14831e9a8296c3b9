// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;

/** Called on the main thread, before the player's EventListeners. */
public interface AnalyticsListener {

    final class EventTime {

        /** SystemClock.elapsedRealtime() when the event happened. */
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    }
}
