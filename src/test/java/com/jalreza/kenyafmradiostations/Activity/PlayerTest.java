/*
 * Checks the player screen end to end. It plays the station stored as current in the RADIO_PROFILE
 * preferences and starts the Xtramedia service, whose foreground notification names the song and
 * the station. It lists four stations, and a tap on a filtered entry rewrites the stored profile
 * and switches the stream. The media-info provider records every data source the player is given
 * and makes each one playable, so the last recorded source is the stream now playing.
 */
package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jalreza.kenyafmradiostations.Helper.Xtramedia;
import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlayerTest extends AppTestBase {

    @Test
    public void playsCurrentStationListsFiltersAndSwitches() throws Exception {
        // The streams the player hands to the device, last one last.
        List<DataSource> streams = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streams.add(source);
            // Each stream reports a 600000 ms duration and a 10 ms preparation delay, so it
            // prepares long before the two-second idle below ends.
            return new ShadowMediaPlayer.MediaInfo(600000, 10);
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The current station, as the home screen's tap stores it. Its logo names a drawable the
        // app does not bundle.
        SharedPreferences profile = home.getSharedPreferences("RADIO_PROFILE", 0);
        // apply() updates the in-memory preferences at once, so the RadioActivity built next
        // already reads these values.
        profile.edit().putString("radionames", "Valley Talk").putString("radioicon", "res/drawable/valley.png")
                .putString("streamlink", "http://streams.example/valley.mp3").putString("radioids", "4")
                .putString("songtitle", "Morning Phone-in").apply();

        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Moving the main looper's clock on by two seconds lets the 10 ms preparation pass and
        // playback run for about 1990 ms, which is why the position is over 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DataSource.toDataSource("http://streams.example/valley.mp3"), streams.get(streams.size() - 1));
        // Prepared and started: the position moves on with the clock.
        assertTrue(RadioActivity.player.getCurrentPosition() > 1000);

        Intent started = shadowOf(radio).getNextStartedService();
        assertEquals(Xtramedia.class.getName(), started.getComponent().getClassName());
        // onStartCommand runs with the very intent the screen sent (flags 0, start id 1), so the
        // notification is built as the app would build it.
        Xtramedia service = Robolectric.buildService(Xtramedia.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Playing: Morning Phone-in", shadowOf(shown).getContentTitle());
        assertEquals("Valley Talk", shadowOf(shown).getContentText());
        // The small icon is the launcher mipmap, even though the stored logo names a drawable the
        // app does not bundle.
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());

        ListView list = radio.findViewById(R.id.radio_list);
        waitFor(() -> list.getCount() == 4);
        // Index 1 puts Lakeside Radio in the second of the four rows.
        assertEquals(1, shadowOf(list).findIndexOfItemContainingText("Lakeside Radio"));

        // A capitalised query matches whatever the case of the name.
        ((EditText) radio.findViewById(R.id.radio_search)).setText("Summit");
        waitFor(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The tap copies the station's name into both radionames and songtitle, its stream into
        // streamlink and its id as text into radioids, so id 3 is stored as "3".
        assertEquals("Summit Beats", profile.getString("radionames", ""));
        assertEquals("Summit Beats", profile.getString("songtitle", ""));
        assertEquals("http://streams.example/summit.mp3", profile.getString("streamlink", ""));
        assertEquals("3", profile.getString("radioids", ""));
        // The newest data source is the Summit stream, so the tap restarted playback, and a
        // further Xtramedia start follows for the new notification.
        assertEquals(DataSource.toDataSource("http://streams.example/summit.mp3"), streams.get(streams.size() - 1));
        assertEquals(Xtramedia.class.getName(), shadowOf(radio).getNextStartedService().getComponent().getClassName());
    }
}
