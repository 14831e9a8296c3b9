package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend replacement on a loopback port for each test and points the app at it
 * through the proxy setting; registers media info for any stream, as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    /** The data file the backend starts from; a test class may pick another. */
    protected File dataFile() throws IOException {
        return new File("stubs/backend/sample-data.json");
    }

    /** A temporary data file holding the given JSON. */
    protected static File data(String json) throws IOException {
        File file = File.createTempFile("backend", ".json");
        // The file is removed when the test JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file;
    }

    @Before
    public void startBackend() throws Exception {
        serve(dataFile());
        // Every stream reports a duration of 600000 ms (ten minutes) and becomes prepared after 10
        // ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    /** Replaces the running backend with one serving the given data file. */
    protected void serve(File dataFile) throws IOException {
        // A second call in one test stops the old server before the proxy port is pointed at the
        // new one.
        if (backend != null) {
            backend.stop();
        }
        backend = new BackendServer(dataFile);
        // Plain http requests from HttpURLConnection go through this proxy, so the app's data URLs
        // reach the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 lets the system pick a free port, and start returns the port it bound.
        System.setProperty("http.proxyPort", String.valueOf(backend.start(0)));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper while background work goes on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 400 rounds of 25 ms, which is about ten seconds of sleeping before
        // the assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activity the app started last, which Robolectric leaves to the test to create. */
    protected static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** As next, with the controller that drives the activity's lifecycle. */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The test fails if nothing was started or if a different activity was started.
        assertTrue(intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
