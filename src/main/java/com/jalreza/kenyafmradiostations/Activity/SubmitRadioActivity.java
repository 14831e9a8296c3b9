/*
 * Lets a user propose a new radio station: the form opens up step by step, the stream URL is
 * test-played with ExoPlayer, and the details are posted to a server. Typing more than four
 * characters of name shows the URL row and the play control. PlayCounter starts the shared static
 * player through PlayStart, and PlayerEventListener shows the logo, website and description rows
 * plus the submit button once the stream reaches the ready state. Submitting runs validateInputs
 * and then CreateStation, which posts nine form fields and either opens TempRadioListActivity or
 * shows the server's message. The player and several views are static so the static PlayStart and
 * the static listener can reach them, and both rely on state held by RadioActivity (its track
 * selector, handler, data source factory and instance ma).
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.jalreza.kenyafmradiostations.Helper.JSONParser;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class SubmitRadioActivity extends AppCompatActivity implements PlaybackPreparer {
    private static String TAG = SubmitRadioActivity.class.getSimpleName();
    private static String url = "http://stations.example/radiodjs/appversionthreee.json";

    /**
     * TAG_SUCCESS is the integer field read from the server reply; the KEY_ constants other than
     * KEY_EMPTY are the POST parameter names that CreateStation sends.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String KEY_EMPTY = "";
    private static final String KEY_NAME = "radio_name";
    private static final String KEY_URL = "radio_url";
    private static final String KEY_LOGO = "radio_logo";
    private static final String KEY_WEBSITE = "radio_website";
    private static final String KEY_DESC = "radio_desc";
    private static final String KEY_GROUP = "radio_group";
    private static final String KEY_ICON = "radio_icon";
    private static final String KEY_LOCATION = "radio_location";
    private static final String KEY_CATEGORY = "radio_category";

    /**
     * The player view, the player and the form rows are static because PlayStart and
     * PlayerEventListener are static and reach them directly, so only one preview player exists
     * across instances of this activity.
     */
    private static PlayerView playerView2;
    public static SimpleExoPlayer player2;
    public static Intent intent = new Intent();
    String finalResult;
    EditText urltext, nametext, desctext, webtext, logotext;
    static RelativeLayout editweblin, desctextlin, logotextlin, linktextlin;
    public static boolean shouldAutoPlay;
    public static long resumePosition;
    /**
     * resumeWindow and resumePosition start at 0, so unless something else sets them, PlayStart
     * seeks to window 0 at position 0 before preparing.
     */
    public static int resumeWindow;
    static Button addbt;

    private String RadioName;
    private String RadioUrl;
    private String RadioWebsite;
    private String RadioDescription;
    /**
     * These defaults are assigned again in CreateStation.doInBackground, so the values posted are
     * always these constants whatever the fields held before.
     */
    private String RadioGroup = "New";
    private String RadioLogo = "http://stations.example/radiodjs/stationurl/no_radio_icon.jpg";
    private String RadioIcon = "http://stations.example/radiodjs/kenyafiles/images/kenya_icon.png";
    private String RadioLocation = "KY";
    private String RadioCategory = "Radio";

    ImageView addradio;
    ProgressDialog progressDialog;
    HashMap<String, String> hashMap = new HashMap<>();
    Handler adsuiHandler = new Handler();

    /**
     * Scheduled 6000 ms after PlayCounter creates a player. If the device is online and the player
     * has not advanced past position 0 by then, the stream is treated as not working and an error
     * is shown on the URL field.
     */
    private Runnable streamCheck = new Runnable() {
        @Override
        public void run() {
            // the player may have been released before this delayed check runs
            if (RadioActivity.isOnline() && player2 != null) {
                long played = player2.getCurrentPosition();
                if (played <= 0) {
                    if (player2.getCurrentPosition() == 0) {
                        urltext.setError("Oops, something went wrong. Please send us an email with your Station's info @ support@stations.example");
                    }
                }
            }
        }

    };

    String HTTP_JSON_URL = "http://stations.example/radiodjs/includes/CreateRadioDataky.php";
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any player exists so that the first PlayStart creates a player that starts as
        // soon as it is ready.
        shouldAutoPlay = true;
        String stationname = getResources().getString(R.string.app_name);
        setContentView(R.layout.additem);
        playerView2 = findViewById(R.id.player_view2);
        urltext = findViewById(R.id.editlink);
        logotext = findViewById(R.id.editlogo);
        nametext = findViewById(R.id.editName);
        desctext = findViewById(R.id.editdesc);
        webtext = findViewById(R.id.editweb);
        logotextlin = findViewById(R.id.editlogolin);
        desctextlin = findViewById(R.id.editdesclin);
        linktextlin = findViewById(R.id.editlinklin);
        editweblin = findViewById(R.id.editweblin);
        addradio = findViewById(R.id.addradio);
        addbt = findViewById(R.id.buttonSubmit);

        // Controls the first step of the form: the URL row and the play image appear only once a
        // name has been typed.
        nametext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length must exceed 4: "Kiss" (4 characters) leaves the row hidden, while
                // "Kiss1" (5) shows it.
                if (nametext.length() > 4) {
                    linktextlin.setVisibility(View.VISIBLE);
                    addradio.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Clearing the name hides the URL row, the play image and the submit button.
                // Emptying urltext here also fires the URL watcher below, which hides the
                // remaining rows.
                if (nametext.getText().toString().toLowerCase(Locale.getDefault()).isEmpty()) {
                    linktextlin.setVisibility(View.INVISIBLE);
                    addradio.setVisibility(View.INVISIBLE);
                    urltext.setText("");
                    addbt.setVisibility(View.INVISIBLE);

                }

            }
        });

        // On submit, nothing is sent unless the device is online and every field passes
        // validateInputs. URLs that contain the substring checked below are rejected with an error
        // instead of being posted.
        addbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioUrl = urltext.getText().toString();
                if (RadioActivity.isOnline() && validateInputs()) {
                    // RadioUrl holds the trimmed text here, because validateInputs overwrote the
                    // untrimmed value read just above.
                    if (RadioUrl.contains("zeno")) {
                        urltext.setError("Zeno streaming service URL is not allowed!");

                    } else {
                        new CreateStation().execute();
                    }
                }

            }
        });


        // Whenever the URL field becomes empty, the later-step rows and the submit button are
        // hidden and an error is shown, so a station cannot be submitted without first re-entering
        // a URL.
        urltext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (urltext.getText().toString().toLowerCase(Locale.getDefault()).isEmpty()) {
                    logotextlin.setVisibility(View.INVISIBLE);
                    editweblin.setVisibility(View.INVISIBLE);
                    desctextlin.setVisibility(View.INVISIBLE);
                    addbt.setVisibility(View.INVISIBLE);
                    urltext.setError("Stream URL cannot be empty");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the trimmed text of the four fields into the Radio* fields. It checks name, URL,
     * website and description in that order, and stops at the first empty one by setting its
     * error, focusing it and returning false. Text made only of spaces trims to "" and counts as
     * empty.
     */
    private boolean validateInputs() {

        RadioName = nametext.getText().toString().trim();
        RadioUrl = urltext.getText().toString().trim();
        RadioWebsite = webtext.getText().toString().trim();
        RadioDescription = desctext.getText().toString().trim();


        if (KEY_EMPTY.equals(RadioName)) {
            nametext.setError("Radio Name cannot be empty");
            nametext.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(RadioUrl)) {
            urltext.setError("Stream URL cannot be empty");
            urltext.requestFocus();
            return false;
        }

        if (KEY_EMPTY.equals(RadioWebsite)) {
            webtext.setError("Radio Website cannot be empty");
            webtext.requestFocus();
            return false;
        }

        if (KEY_EMPTY.equals(RadioDescription)) {
            desctext.setError("Radio Description cannot be empty");
            desctext.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * Play handler for the URL entry; the view argument is ignored. An empty URL puts the error on
     * the name field, not the URL field.
     */
    public void PlayCounter(View vi) {
        shouldAutoPlay = true;
        String urlpath;
        if (nametext != null) {
            urlpath = String.valueOf(urltext.getText());
            if (urlpath.isEmpty()) {
                nametext.setError("Please enter stream URL...");
            } else {
                // A player is built and the stream check is scheduled only when none exists. After
                // that, later calls just resume playback and do not load a newly typed URL.
                if (player2 == null) {
                    adsuiHandler.postDelayed(streamCheck, 6000);
                    PlayStart(urlpath);
                }
                if (player2 != null) {
                    player2.setPlayWhenReady(true);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds the static player on first use, then prepares it with a media source for url. It
     * returns without preparing if the static intent carries a DRM scheme extra; the DRM values it
     * reads are not kept.
     */
    public static void PlayStart(String url) {
        // Play start method start -------------------------------------------------------------------------------
        boolean needNewPlayer = player2 == null;
        if (needNewPlayer) {
            TrackSelection.Factory trackSelectionFactory;
            // Stores a new adaptive track selector in RadioActivity so that the EventLogger
            // attached below reports on it.
            trackSelectionFactory = new AdaptiveTrackSelection.Factory(RadioActivity.BANDWIDTH_METER);
            RadioActivity.trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            // DRM-protected streams are not prepared here
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                intent.getStringExtra("drm_license_url");
                intent.getStringArrayExtra("drm_key_request_properties");
                intent.getBooleanExtra("drm_multi_session", false);
                if (Util.SDK_INT >= 18) {
                    String drmSchemeExtra = intent.hasExtra("drm_scheme") ? "drm_scheme" : "drm_scheme_uuid";
                    Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));
                }
                return;
            }

            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = RadioActivity.ma.useExtensionRenderers() ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            RenderersFactory renderersFactory = new DefaultRenderersFactory(RadioActivity.ma, extensionRendererMode);
            // The player is built with DefaultAllocator(trimOnReset true, 2500-byte allocations,
            // 5000 initial allocations); the renderer mode computed above is not passed to this
            // factory.
            player2 = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(RadioActivity.ma), new DefaultTrackSelector(), new DefaultLoadControl(new DefaultAllocator(true, 2500, 5000)));

            player2.addListener(new PlayerEventListener());
            player2.addAnalyticsListener(new EventLogger(RadioActivity.trackSelector));
            AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC);
            player2.setAudioAttributes(builder.build());
            player2.setPlayWhenReady(shouldAutoPlay);
            playerView2.setPlayer(player2);
            playerView2.setPlaybackPreparer(RadioActivity.ma);
        }
        // Of the two sources built from the URI, only the one from RadioActivity.buildMediaSource
        // is prepared below.
        Uri myuri = Uri.parse(url);
        MediaSource mediaMediaSource = RadioActivity.buildMediaSource(myuri, null, RadioActivity.mainHandler, null);
        MediaSource mediaSource = new ExtractorMediaSource.Factory(RadioActivity.mediaDataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(myuri);
        playerView2.setPlayer(player2);
        // C.INDEX_UNSET is -1, so any stored window of 0 or more triggers the seek.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;

        if (haveResumePosition) {
            player2.seekTo(resumeWindow, resumePosition);
        }

        // Preparing starts loading; playback begins once the state reaches READY, because
        // playWhenReady is set to true either at creation or by PlayCounter.
        player2.prepare(mediaMediaSource);
        // Play start method end -------------------------------------------------------------------------------
    }

    /**
     * Releases the static player and sets it to null so that the next PlayStart builds a fresh
     * one.
     */
    @Override
    protected void onDestroy() {
        finish();
        releasePlayer();
        super.onDestroy();
    }


    /**
     * Back releases and clears the player before finishing, so the stream stops at once, and
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (player2 != null) {
            player2.release();
            player2 = null;

        }
        finish();

    }

    /**
     * On API 23 and below, playback is paused in onPause; on newer APIs onStop does this, matching
     * when the activity stops being visible. The player is paused, not released.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (player2 != null) {
                player2.setPlayWhenReady(false);
            } else {
                releasePlayer();

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (player2 != null) {
                player2.setPlayWhenReady(false);

            } else {
                releasePlayer();

            }
        }
    }

    // PlaybackPreparer implementation
    @Override
    public void preparePlayback() {
        // Do nothing.
    }

    // Internal methods

    private void releasePlayer() {
        // The null check makes repeated calls from onDestroy, onPause or onStop harmless.
        if (player2 != null) {
            player2.release();
            player2 = null;

        }
    }


    /**
     * Static so PlayStart can create it without an activity instance. It works only on the static
     * form rows.
     */
    public static class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Reaching READY proves the stream can be decoded, so the remaining fields and the
            // submit button are shown.
            if (playbackState == Player.STATE_READY) {
                shouldAutoPlay = true;
                logotextlin.setVisibility(View.VISIBLE);
                editweblin.setVisibility(View.VISIBLE);
                desctextlin.setVisibility(View.VISIBLE);
                addbt.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {


        }
    }


    /**
     * Each call creates a new non-cancelable dialog and replaces the reference, so only the latest
     * dialog can be dismissed through progressDialog.
     */
    private void displayLoader() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding Radio... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * onPreExecute shows the loader, doInBackground posts the form and handles the reply, and
     * onPostExecute dismisses the loader on both success and JSON failure, because doInBackground
     * always returns null.
     */
    class CreateStation extends AsyncTask<String, String, String> {
        // Posts the station form in the background
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoader();
        }

        @Override
        protected String doInBackground(String... args) {
            // Re-reads the text trimmed, as validateInputs checked it.
            RadioName = nametext.getText().toString().trim();
            RadioUrl = urltext.getText().toString().trim();
            RadioWebsite = webtext.getText().toString().trim();
            RadioDescription = desctext.getText().toString().trim();
            // These overwrite the field values, so the group, logo, icon, location and category
            // sent are fixed.
            RadioGroup = "New";
            RadioLogo = "http://stations.example/radiodjs/stationurl/no_radio_icon.jpg";
            RadioIcon = "http://stations.example/radiodjs/kenyafiles/images/kenya_icon.png";
            RadioLocation = "KY";
            RadioCategory = "Radio";


            // Defining all variables value into the list
            List<NameValuePair> params = new ArrayList<>();
            // Nine pairs in total: the four user-entered values plus the five fixed ones.
            params.add(new BasicNameValuePair(KEY_NAME, RadioName));
            params.add(new BasicNameValuePair(KEY_URL, RadioUrl));
            params.add(new BasicNameValuePair(KEY_LOGO, RadioLogo));
            params.add(new BasicNameValuePair(KEY_WEBSITE, RadioWebsite));
            params.add(new BasicNameValuePair(KEY_DESC, RadioDescription));
            params.add(new BasicNameValuePair(KEY_GROUP, RadioGroup));
            params.add(new BasicNameValuePair(KEY_ICON, RadioIcon));
            params.add(new BasicNameValuePair(KEY_LOCATION, RadioLocation));
            params.add(new BasicNameValuePair(KEY_CATEGORY, RadioCategory));


            // Sending data into the server

            JSONObject json = jsonParser.makeHttpRequest(HTTP_JSON_URL, "POST", params);

            // Check result to Log tag
            Log.d("Create Response", json.toString());

            try {
                // A missing "success" or "message" key throws JSONException. That is only printed,
                // so the user sees the loader close and nothing else.
                int success = json.getInt(TAG_SUCCESS);
                String Datamsg = String.valueOf(json.get("message"));
                // Only 0 counts as failure; any other integer, for example 1 or 2, is treated as
                // success and opens the list screen.
                if (success == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views can only be changed on the UI thread, so the server message,
                            // pause and hiding of the submit button are posted there.
                            urltext.setError(Datamsg);
                            webtext.setError(Datamsg);
                            // the preview player may have been released by now
                            if (player2 != null) {
                                player2.setPlayWhenReady(false);
                            }
                            desctextlin.setVisibility(View.INVISIBLE);
                            addbt.setVisibility(View.INVISIBLE);

                        }
                    });
                } else {
                    // Starting the list activity from the background thread is allowed. finish()
                    // closes this form, and onDestroy then releases the player.
                    Intent i = new Intent(getApplicationContext(), TempRadioListActivity.class);
                    startActivity(i);
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        // After completing background task Dismiss the progress dialog
        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();

        }
    }

}
