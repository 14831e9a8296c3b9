// Host part (the device): Robolectric's AudioEffect shadow answers an unset parameter with four
// bytes, which BassBoost.getProperties cannot read as its two-byte strength. A device's bass boost
// starts at strength 0, supported; this shadow gives those defaults. robolectric.properties
// registers it.

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(BassBoost.class)
public class ShadowBassBoost extends ShadowAudioEffect {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (AudioEffect.byteArrayToInt(parameter.array(), 0) == BassBoost.PARAM_STRENGTH_SUPPORTED) {
            return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
        }
        return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
    }
}
