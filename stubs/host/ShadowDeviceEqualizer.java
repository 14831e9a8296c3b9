// Host part (the device): Robolectric's Equalizer shadow has five bands but no level range, band
// levels or presets. This one answers as a device's equalizer does: five bands from -1500 to
// 1500 millibels and ten presets, each setting the band levels. robolectric.properties registers it.

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowAudioEffect {

    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final short[][] LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};
    /**
     * Band levels are kept per Equalizer here. On a device, a second Equalizer on the same session
     * reads the levels set through the first, but here it starts at zero.
     */
    private final short[] bandLevels = new short[5];

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        byte[] p = parameter.array();
        switch (AudioEffect.byteArrayToInt(p, 0)) {
            case Equalizer.PARAM_NUM_BANDS:
                return value(AudioEffect.shortToByteArray((short) bandLevels.length));
            case Equalizer.PARAM_LEVEL_RANGE:
                return value(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
                        AudioEffect.shortToByteArray((short) 1500)));
            case Equalizer.PARAM_BAND_LEVEL:
                return value(AudioEffect.shortToByteArray(bandLevels[AudioEffect.byteArrayToInt(p, 4)]));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return value(AudioEffect.shortToByteArray((short) PRESETS.length));
            case Equalizer.PARAM_GET_PRESET_NAME:
                // NUL-ended: Equalizer reads every name into one reused buffer, up to the first 0.
                return value((PRESETS[AudioEffect.byteArrayToInt(p, 4)] + "\0").getBytes());
            default:
                return Optional.empty();
        }
    }

    /** Band levels live here; choosing a preset sets them all. */
    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int kind = AudioEffect.byteArrayToInt(param, 0);
        if (kind == Equalizer.PARAM_BAND_LEVEL) {
            bandLevels[AudioEffect.byteArrayToInt(param, 4)] = AudioEffect.byteArrayToShort(value, 0);
            return AudioEffect.SUCCESS;
        }
        if (kind == Equalizer.PARAM_CURRENT_PRESET) {
            System.arraycopy(LEVELS[AudioEffect.byteArrayToShort(value, 0)], 0, bandLevels, 0, bandLevels.length);
        }
        return super.native_setParameter(psize, param, vsize, value);
    }

    private static Optional<ByteBuffer> value(byte[] bytes) {
        return Optional.of(ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()));
    }
}
