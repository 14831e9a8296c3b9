package com.jalreza.kenyafmradiostations.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.jalreza.kenyafmradiostations.Adapter.RadioAdapter;
import com.jalreza.kenyafmradiostations.Helper.Xtramedia;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import it.beppi.knoblibrary.Knob;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player screen: plays the current station from RADIO_PROFILE and lists all stations. Its static
 * members are shared with XFSActivity, SubmitRadioActivity, the adapters and the visualizer.
 */
public class RadioActivity extends AppCompatActivity implements PlaybackPreparer {

    /**
     * The newest instance. getNotificationManager depends on it, and only this instance releases
     * the shared player in onDestroy.
     */
    public static RadioActivity ma;
    public static SharedPreferences Newstationamepref;
    public static SharedPreferences timepreferences;
    public static Typeface tf;
    public static SimpleExoPlayer player;
    public static PlayerView playerView;
    public static DefaultTrackSelector trackSelector;
    /**
     * One meter is shared by every instance and feeds the adaptive track selection.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    public static Handler mainHandler;
    public static DataSource.Factory mediaDataSourceFactory;
    public static BassBoost bassBoost;
    public static Equalizer mEqualizer;
    public static SeekBar[] slider = new SeekBar[5];
    public static TextView[] slidertext = new TextView[5];
    public static Knob knob;
    public static Knob volumeslider;
    public static AudioManager audioManager;
    public SharedPreferences defaultPreferences;
    String HTTP_JSON_RADIO_URL = "http://radio-data.example/radiodjs/includes/GetAllRadioDataky.php";
    // One Volley queue for every opening of this screen.
    static RequestQueue requestQueue;
    ArrayList<StationEntity> mstationList = new ArrayList<>();
    RadioAdapter adapter;
    ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AudioCanvasView reads these while the layout is inflated, so they are set first.
        ma = this;
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This is the same default preferences file as defaultPreferences.
        timepreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Newstationamepref = getApplicationContext().getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        tf = Typeface.DEFAULT;
        setContentView(R.layout.activity_radio);
        // Created on the main thread, so posts to it run on the main looper.
        mainHandler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // "radio" is the user agent sent with stream requests.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, "radio");
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(BANDWIDTH_METER));

        // The player is built even with no current station, since XFSActivity reads its audio
        // session. A player left by an earlier instance is released so two streams never play.
        if (player != null) {
            player.release();
        }
        // The allocator preallocates 5000 blocks of 2500 bytes, which is 12,500,000 bytes, and
        // trims on reset.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, new DefaultLoadControl(new DefaultAllocator(true, 2500, 5000)));
        player.addAnalyticsListener(new EventLogger(trackSelector));
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).build());
        // Preparing alone starts the sound. No play press is needed.
        player.setPlayWhenReady(true);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        // When play is pressed on an idle player, for example after an error, the view calls
        // preparePlayback, which loads the current station again.
        playerView.setPlaybackPreparer(this);
        playCurrent();

        this.adapter = new RadioAdapter(this);
        this.listView = findViewById(R.id.radio_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same RADIO_PROFILE keys that MainActivity's station tap writes. StationId is
                // the station's number in the full list, the number TotalRadio keeps.
                StationEntity station = (StationEntity) RadioActivity.this.adapter.getItem(position);
                SharedPreferences.Editor editor = Newstationamepref.edit();
                editor.putString("radionames", station.StationName);
                editor.putString("radioicon", station.StationIcon);
                editor.putString("streamlink", station.StreamPath);
                editor.putString("radioids", String.valueOf(station.StationId));
                editor.putString("songtitle", station.StationName);
                // apply writes to disk later, but the new values are visible in memory at once, so
                // playCurrent below reads the new streamlink.
                editor.apply();
                RadioActivity.this.playCurrent();
            }
        });
        ((EditText) findViewById(R.id.radio_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RadioActivity.this.adapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.equalizer_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RadioActivity.this.startActivity(new Intent(RadioActivity.this, XFSActivity.class));
            }
        });
        findViewById(R.id.add_station_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RadioActivity.this.startActivity(new Intent(RadioActivity.this, SubmitRadioActivity.class));
            }
        });
        if (isOnline()) {
            RADIO_DATA_CALL();
        }
    }

    /**
     * Prepares the stream under "streamlink" and (re)starts Xtramedia, which posts the notification
     * for the station now in RADIO_PROFILE. With no current station nothing happens.
     */
    void playCurrent() {
        String streamlink = Newstationamepref.getString("streamlink", "");
        if (streamlink.isEmpty()) {
            return;
        }
        player.prepare(buildMediaSource(Uri.parse(streamlink), null, mainHandler, null));
        // Starting a service that is already running calls it again instead of making a second
        // one, so the notification follows the new station.
        startService(new Intent(this, Xtramedia.class));
    }

    public void RADIO_DATA_CALL() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this.HTTP_JSON_RADIO_URL, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                RadioActivity.this.RADIO_JSON_PARSE_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Stations are numbered from 1 in list order exactly as MainActivity numbers them in
     * TotalRadio: an entry uses up a number once its name is read.
     */
    public void RADIO_JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        int counter = 1;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                String name = json.getString("radio_name");
                int number = counter++;
                // radio_url is required here. If a later field is missing, the entry has already
                // used its number, so with the second entry missing radio_url the stations are
                // numbered 1 and 3.
                this.mstationList.add(new StationEntity(number, json.getString("radio_logo"), name, json.getString("radio_url"), json.getString("radio_website"), json.getString("radio_desc")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter takes this list itself, not a copy.
        this.adapter.setData(this.mstationList);
        this.adapter.notifyDataSetChanged();
    }

    public static boolean isOnline() {
        return MainActivity.isOnline();
    }

    /**
     * A RadioActivity must have been created first, since this uses ma.
     */
    public static NotificationManager getNotificationManager() {
        return (NotificationManager) ma.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Every stream is read as progressive media, and the default extractors detect its format from
     * the bytes.
     */
    public static MediaSource buildMediaSource(Uri uri, String overrideExtension, Handler handler, MediaSourceEventListener listener) {
        return new ExtractorMediaSource.Factory(mediaDataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
    }

    // PlaybackPreparer implementation
    public void preparePlayback() {
        playCurrent();
    }

    protected void onDestroy() {
        // Only the newest instance owns the shared player and the notification.
        if (ma == this) {
            player.release();
            // Cleared so that a later onCreate does not release this player a second time.
            player = null;
            stopService(new Intent(this, Xtramedia.class));
        }
        super.onDestroy();
    }
}
