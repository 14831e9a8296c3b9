// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

public final class C {

    /** Same value as android.media.AudioAttributes.CONTENT_TYPE_MUSIC. */
    public static final int CONTENT_TYPE_MUSIC = 2;

    public static final int INDEX_UNSET = -1;

    private C() {
    }
}
