// Host part (the device): Robolectric's AudioEffect shadow answers an unset parameter with four
// bytes, which BassBoost.getProperties cannot read as its two-byte strength. A device's bass boost
// starts at strength 0, supported, and keeps one strength per audio session, so a BassBoost made
// later on that session reads the strength set through an earlier one; this shadow gives that.
// robolectric.properties registers it.

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

@Implements(BassBoost.class)
public class ShadowBassBoost extends ShadowAudioEffect {

    private static final Map<Integer, byte[]> strengths = new HashMap<>();

    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        if (AudioEffect.byteArrayToInt(param, 0) == BassBoost.PARAM_STRENGTH) {
            strengths.put(getAudioSession(), Arrays.copyOf(value, vsize));
        }
        return super.native_setParameter(psize, param, vsize, value);
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (AudioEffect.byteArrayToInt(parameter.array(), 0) == BassBoost.PARAM_STRENGTH_SUPPORTED) {
            return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
        }
        return Optional.of(ByteBuffer.wrap(strengths.getOrDefault(getAudioSession(), AudioEffect.shortToByteArray((short) 0))));
    }
}
