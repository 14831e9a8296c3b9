// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which no registry here serves:
// only the members this app calls, playing through android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The UUID for a DRM scheme name ("widevine", "playready", "clearkey") or UUID string; null if neither. */
    public static UUID getDrmUuid(String drmScheme) {
        switch (drmScheme.toLowerCase(Locale.US)) {
            case "widevine":
                return new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
            case "playready":
                return new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);
            case "clearkey":
                return new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);
            default:
                try {
                    return UUID.fromString(drmScheme);
                } catch (RuntimeException e) {
                    return null;
                }
        }
    }
}
