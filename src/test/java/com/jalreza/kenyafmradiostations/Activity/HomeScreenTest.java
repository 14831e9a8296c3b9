package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreza.kenyafmradiostations.Helper.HttpHandlerMain;
import com.jalreza.kenyafmradiostations.Helper.Xtramedia;
import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Tests the home screen against the station data below, served by the test backend.
 */
public class HomeScreenTest extends AppTestBase {

    // Bay FM was added first; Alpha Radio leads it by one tap. A newer version is published.
    @Override
    protected File dataFile() throws IOException {
        // Array order sets the station numbers 1, 2, 3 and, reversed, the latest list; taps set
        // the popular order. new_ver above old_ver makes an update available.
        return data("{\"version\": {\"old_ver\": \"1\", \"new_ver\": \"6\", \"ky\": \"ky\", \"icon_on_off\": \"0\"},"
                + " \"stations\": [" + entry("Bay FM", 1) + "," + entry("Alpha Radio", 2) + "," + entry("Coast Talk", 0)
                + "], \"news\": [" + entry("Daily Ledger", 0) + "," + entry("City Courier", 0) + "]}");
    }

    static String entry(String name, int taps) {
        return "{\"radio_name\": \"" + name + "\", \"radio_url\": \"http://streams.example/" + name.charAt(0)
                + ".mp3\", \"radio_logo\": \"res/drawable/xfs_1.png\", \"radio_website\": \"\", \"radio_desc\": \"\", \"radio_icon\": \"\", \"taps\": " + taps + "}";
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Launches the home screen and waits until both station lists and the totals are in. */
    static MainActivity launch() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView popular = home.findViewById(R.id.cardView);
        RecyclerView latest = home.findViewById(R.id.cardView2);
        // Lists and totals arrive from separate requests; waiting on all of them keeps a test from
        // reading a half-filled screen. The 3 must match the station count in the data.
        waitFor(() -> popular.getAdapter() != null && latest.getAdapter() != null
                && !prefs("RADIO_PROFILE").getString("totalnewspapers", "").isEmpty()
                && prefs("STATION_NUMBERS_OL").getAll().size() == 3);
        return home;
    }

    /** The laid-out row at a position of a home list. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout no rows are bound and findViewHolderForAdapterPosition
        // returns null; the size is large enough for the rows read here.
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(MainActivity home, int listId) {
        RecyclerView list = home.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return names;
    }

    @Test
    public void launchFillsStationListsAndStoresTotals() throws Exception {
        MainActivity home = launch();
        // Popular is by taps, most first: Alpha Radio 2, Bay FM 1, Coast Talk 0.
        assertEquals(Arrays.asList("Alpha Radio", "Bay FM", "Coast Talk"), names(home, R.id.cardView));
        // Latest is the data order reversed.
        assertEquals(Arrays.asList("Coast Talk", "Alpha Radio", "Bay FM"), names(home, R.id.cardView2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.latestlin).getVisibility());
        assertEquals("3", prefs("RADIO_PROFILE").getString("totalradio", ""));
        assertEquals("2", prefs("RADIO_PROFILE").getString("totalnewspapers", ""));
        // Numbers follow the data order, from 1.
        assertEquals(Map.of("Bay FM", "1", "Alpha Radio", "2", "Coast Talk", "3"), prefs("STATION_NUMBERS_OL").getAll());
    }

    @Test
    public void stationTapPostsTapStoresStationAndOpensPlayerAfterAd() throws Exception {
        MainActivity home = launch();
        // Row 1 of the popular list is Bay FM.
        row(home.findViewById(R.id.cardView), 1).findViewById(R.id.coverImageView).performClick();
        SharedPreferences profile = prefs("RADIO_PROFILE");
        assertEquals("Bay FM", profile.getString("radionames", ""));
        assertEquals("http://streams.example/B.mp3", profile.getString("streamlink", ""));
        assertEquals("1", profile.getString("radioids", ""));
        // The player opens from the interstitial's close, not from the tap itself.
        assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());
        // Running the looper lets the interstitial close and start the player.
        shadowOf(Looper.getMainLooper()).idle();
        next(RadioActivity.class);
        // The counted tap ties Bay FM with Alpha Radio, and the older station comes first.
        String popular = "http://radio-data.example/radiodjs/includes/GetPopularRadioky.php";
        // The tap is posted in the background, so the popular order is polled. Bay FM goes from 1
        // to 2 taps, level with Alpha Radio.
        waitFor(() -> {
            String reply = new HttpHandlerMain().makeServiceCall(popular);
            return reply.indexOf("Bay FM") < reply.indexOf("Alpha Radio");
        });
        // The next ad keeps the consent answer: none was given, so it stays non-personalised.
        AdRequest reload = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "mInterstitialAd"), "adRequest");
        // "1" under npa asks AdMob for non-personalised ads.
        assertEquals("1", reload.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // While the next ad is still loading, a tap opens the player at once.
        ReflectionHelpers.setField(home, "mInterstitialAd", new InterstitialAd(home));
        // Row 0 of the popular list is Alpha Radio.
        row(home.findViewById(R.id.cardView), 0).findViewById(R.id.coverImageView).performClick();
        next(RadioActivity.class);
    }

    @Test
    public void publishedVersionPromptsUpdateOnLaterLaunch() throws Exception {
        RadioActivity.ma = null; // as on a cold start, no player screen exists yet
        launch();
        // The version record is fetched 10 s after launch and only read by the next launch.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        waitFor(() -> prefs("RADIO_PROFILE").getString("newvers", "").equals("6"));
        // The second launch reads the stored version and prompts.
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences counters = prefs("adsfree");
        assertEquals(1, counters.getLong("launch_count", 0));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ArrayList<View> remind = new ArrayList<>();
        // The update prompt is the last dialog shown and is found by its button text; a new label
        // breaks the lookup.
        shown.get(shown.size() - 1).getWindow().getDecorView().findViewsWithText(remind, "Remind Me Later", View.FIND_VIEWS_WITH_TEXT);
        remind.get(0).performClick();
        // The default of -1 tells a stored 0 from a missing key.
        assertEquals(0, counters.getLong("launch_count", -1));
        assertEquals(2, counters.getInt("launches_until_prompt", 0));
    }

    @Test
    public void homeButtonsOpenRadioNewsAndStoreLink() throws Exception {
        // No wait here: the buttons work before the lists load.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.loadradio).performClick();
        next(RadioActivity.class);
        home.findViewById(R.id.loadnews).performClick();
        next(NewsActivity.class);
        home.findViewById(R.id.app_lin).performClick();
        // The earlier next calls took their intents off the queue, so this is the store intent.
        Intent market = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.jalreza.kenyafmradiostations", market.getDataString());
    }

    @Test
    public void backAsksAndYesStopsPlaybackAndFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Turning the device rebuilds the screen and leaves playback alone.
        controller.recreate();
        MainActivity home = controller.get();
        // getNextStoppedService gives null when no service was stopped.
        assertNull(shadowOf(home.getApplication()).getNextStoppedService());

        home.onBackPressed();
        // The negative button keeps the app open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home.getApplication()).getNextStoppedService());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // Yes stops the playback service.
        assertEquals(Xtramedia.class.getName(),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void emptyOrFailedStationListsLeaveHomeListsWithoutAdapter() throws Exception {
        // Equal versions, and no stations or news sites.
        serve(data("{\"version\": {\"old_ver\": \"1\", \"new_ver\": \"1\", \"ky\": \"ky\", \"icon_on_off\": \"0\"},"
                + " \"stations\": [], \"news\": []}"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both progress bars are hidden once the replies have been handled.
        waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.progress_bar2).getVisibility() == View.INVISIBLE);
        // Empty lists leave the adapter unset rather than set to an empty one.
        assertNull(((RecyclerView) home.findViewById(R.id.cardView)).getAdapter());
        assertNull(((RecyclerView) home.findViewById(R.id.cardView2)).getAdapter());
        assertEquals(View.GONE, home.findViewById(R.id.latestlin).getVisibility());

        // With the backend gone the requests fail: the bars stop too, and a toast says so.
        backend.stop();
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> failed.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE
                && failed.findViewById(R.id.progress_bar2).getVisibility() == View.INVISIBLE);
        assertNull(((RecyclerView) failed.findViewById(R.id.cardView)).getAdapter());
        assertEquals(failed.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLaunchShowsConnectionToast() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.isOnline());
        assertEquals(app.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
    }
}
