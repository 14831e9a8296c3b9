// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    /** One of the C.CONTENT_TYPE_* values (the same as android.media.AudioAttributes'). */
    public final int contentType;

    private AudioAttributes(int contentType) {
        this.contentType = contentType;
    }

    public static final class Builder {

        private int contentType;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType);
        }
    }
}
