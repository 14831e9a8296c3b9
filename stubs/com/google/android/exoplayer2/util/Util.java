// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.os.Build;

import java.util.UUID;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The UUID a DRM scheme names when given as a UUID string; null otherwise (no DRM here). */
    public static UUID getDrmUuid(String drmScheme) {
        try {
            return UUID.fromString(drmScheme);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
