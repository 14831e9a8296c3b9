package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreza.kenyafmradiostations.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Drives the equalizer screen and reads effect state from the player's static audio objects on
 * RadioActivity, not from the screen.
 */
public class EqualizerTest extends AppTestBase {

    /** The equalizer screen, opened from the player screen's button. */
    static XFSActivity open() {
        // Screens are built in app order: home, then player, then the equalizer from the player's
        // button.
        Robolectric.buildActivity(MainActivity.class).setup();
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        radio.findViewById(R.id.equalizer_button).performClick();
        return next(XFSActivity.class);
    }

    static int[] sliders() {
        // Reads the first five band sliders; the expected strings below list five values.
        int[] progress = new int[5];
        for (int i = 0; i < 5; i++) {
            progress[i] = RadioActivity.slider[i].getProgress();
        }
        return progress;
    }

    /** A tap on a knob at (x, y), as fractions of its size. */
    static void tap(View knob, float x, float y) {
        // Down and up share one time and point, so the knob sees a tap, not a drag. The knob must
        // be laid out: at zero size every tap lands on (0, 0).
        long now = SystemClock.uptimeMillis();
        float px = x * knob.getWidth();
        float py = y * knob.getHeight();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
    }

    @After
    public void resetConsent() {
        // ConsentInformation is a process-wide singleton; resetting it keeps a status set in one
        // test from deciding ads in the next.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).reset();
    }

    @Test
    public void presetsSlidersAndKnobsDriveTheEffects() {
        XFSActivity eq = open();
        RecyclerView presets = eq.findViewById(R.id.cardView);
        // Without a measure and layout the list binds no rows and findViewHolderForAdapterPosition
        // returns null.
        presets.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        presets.layout(0, 0, 3000, 300);
        assertEquals(10, presets.getAdapter().getItemCount());
        // Adapter position 4 is the fifth preset, whose picture is numbered from one: xfs_5.
        View fifth = presets.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Folk", ((TextView) fifth.findViewById(R.id.xfsTitle)).getText().toString());
        ImageView picture = fifth.findViewById(R.id.xfsIcon);
        assertEquals(R.drawable.xfs_5, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Flat bands sit mid-slider: progress is the level less the lower limit (-1500).
        assertEquals("[1500, 1500, 1500, 1500, 1500]", Arrays.toString(sliders()));
        // Heavy Metal: levels 400, 100, 900, 300, 0.
        presets.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Each progress is the level plus 1500: 400 gives 1900, 900 gives 2400, 0 gives 1500.
        assertEquals("[1900, 1600, 2400, 1800, 1500]", Arrays.toString(sliders()));
        assertEquals(900, RadioActivity.mEqualizer.getBandLevel((short) 2));
        // The stored preset is the clicked adapter position, as a string.
        assertEquals("5", RadioActivity.Newstationamepref.getString("SoundE_ids", ""));

        // The top of the bass knob is state 50 of 0..100, strength 500.
        tap(eq.findViewById(R.id.bassslide), 0.5f, 0f);
        assertEquals(500, RadioActivity.bassBoost.getRoundedStrength());
        // The right of the volume knob is four fifths of the way round: 12 of 0..15.
        tap(eq.findViewById(R.id.volumeslide), 1f, 0.5f);
        assertEquals(12, RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A volume key moves the music volume one step, and the knob to it; the knob then sets
        // just the volume it is turned to.
        eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // One step up from 12 gives 13.
        assertEquals(13, RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(13, knobState(eq.findViewById(R.id.volumeslide)));
        tap(eq.findViewById(R.id.volumeslide), 1f, 0.5f);
        assertEquals(12, RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    static int knobState(View knob) {
        // Reads the knob's private field by name, so renaming it fails only when the test runs.
        return ReflectionHelpers.getField(knob, "state");
    }

    @Test
    public void reopenedScreenShowsTheBassBoostAndBackLeavesWhileAdLoads() {
        XFSActivity eq = open();
        tap(eq.findViewById(R.id.bassslide), 0.5f, 0f);
        eq.onBackPressed();
        // Runs the work back posts to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eq.isFinishing());

        // The session keeps strength 500, which the knob shows as state 50 of 0..100.
        RadioActivity.ma.findViewById(R.id.equalizer_button).performClick();
        XFSActivity again = next(XFSActivity.class);
        assertEquals(50, knobState(again.findViewById(R.id.bassslide)));

        // While its interstitial is still loading, back leaves at once.
        ReflectionHelpers.setField(again, "mInterstitialAd", new InterstitialAd(again));
        again.onBackPressed();
        // No looper idle here: finishing happens within the back press itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void consentAnswerDecidesNonPersonalisedAds() {
        ConsentStatus[] answers = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN};
        // Only PERSONALIZED turns non-personalised ads off.
        boolean[] npa = {false, true, true};
        for (int i = 0; i < answers.length; i++) {
            // UNKNOWN shows the form, which closes with the status already stored.
            ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(answers[i]);
            // Each round opens a new chain of screens, so it reads the status set just above; the
            // status name labels a failure.
            assertEquals(answers[i].name(), npa[i], open().nonPersonalizedAds);
        }
    }
}
