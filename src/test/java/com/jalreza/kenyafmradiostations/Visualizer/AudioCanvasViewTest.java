/*
 * Draws the radio screen's visualizer into an offscreen bitmap and checks that its bars follow the
 * captured spectrum. In silence the upper quarter of the view stays black. Once the shadow
 * visualizer returns a spectrum loud only in bins 160 to 191, bar 5 on both sides of the centre
 * reaches that height in orange, while bar 10 stays black. The surface is created by hand before
 * drawing and destroyed in finally, so teardown runs even when an assertion fails.
 */
package com.jalreza.kenyafmradiostations.Visualizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;

import com.jalreza.kenyafmradiostations.Activity.AppTestBase;
import com.jalreza.kenyafmradiostations.Activity.MainActivity;
import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Native graphics makes Canvas paint real pixels, so getPixel reads exactly what onDraw drew.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioCanvasViewTest extends AppTestBase {

    @Test
    public void barsFollowTheSpectrum() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        AudioCanvasView view = radio.findViewById(R.id.visualizer);
        view.surfaceCreated(view.getHolder());
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bar 5 reads bins 160..191; it sits 5.4 bar widths either side of the centre.
        float bar = w / 2f / 16f;
        int right = (int) (w / 2f + 5.4f * bar);
        int left = (int) (w / 2f - 5.4f * bar);
        try {
            // Silence: the bars stay below the upper quarter of the view.
            view.onDraw(canvas);
            view.onDraw(canvas);
            assertEquals(Color.BLACK, bitmap.getPixel(right, h / 4));

            // The device's capture: bins 160..191 loud, the rest silent.
            Visualizer visualizer = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "audioEngineLite"), "visualizer");
            ShadowVisualizer device = shadowOf(visualizer);
            device.setSource(new ShadowVisualizer.VisualizerSource() {
                @Override
                public int getFft(byte[] fft) {
                    Arrays.fill(fft, (byte) 0);
                    // FFT bytes come as real and imaginary pairs, so bin k sits at bytes 2k and
                    // 2k+1, and bytes 320 to 383 cover exactly bins 160 to 191.
                    Arrays.fill(fft, 320, 384, (byte) 100);
                    return Visualizer.SUCCESS;
                }
            });
            int orange = Color.parseColor("#FFC100");
            // The view is redrawn on every poll, so the loop ends on the first frame that shows
            // the new spectrum.
            waitFor(() -> {
                view.onDraw(canvas);
                return bitmap.getPixel(right, h / 4) == orange;
            });
            assertEquals(orange, bitmap.getPixel(left, h / 4));
            // Bar 10 stays silent.
            assertEquals(Color.BLACK, bitmap.getPixel((int) (w / 2f + 10.4f * bar), h / 4));
        } finally {
            view.surfaceDestroyed(view.getHolder());
        }
    }
}
