/*
 * Equalizer and sound screen for the radio player, which also runs the ad consent flow. onCreate
 * replaces RadioActivity's BassBoost and Equalizer with new ones on the player's audio session. It
 * binds five band sliders, a horizontal preset list, a bass knob and a volume knob to them, and
 * all of these live in static fields of RadioActivity that other code shares. checkConsent decides
 * whether showAdmob shows a consent form or showADS loads an interstitial directly. When an
 * interstitial has loaded, the back press shows it and its close finishes the screen. Opening sets
 * the hidereflection preference to true, and the back press restores it from backupreflection.
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreza.kenyafmradiostations.Adapter.AdapterXfs;
import com.jalreza.kenyafmradiostations.Model.XfsEntity;
import com.jalreza.kenyafmradiostations.R;

import it.beppi.knoblibrary.Knob;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class XFSActivity extends AppCompatActivity {

    static ArrayList<XfsEntity> Xfsitems = new ArrayList<>();
    static ArrayList<XfsEntity> equalizerPresetNames = new ArrayList<XfsEntity>(0);
    private InterstitialAd mInterstitialAd ;
    private AdView madView;
    /**
     * Set by the consent callbacks and read by showADS to choose plain or npa ad requests.
     */
    Boolean nonPersonalizedAds = false ;
    public static AudioManager audio ;
    private ConsentForm form;
    AdapterXfs adapter2 ;
    TextView textheading  ;

    RecyclerView SpRecyclerView ;
    /**
     * One image per equalizer preset, indexed by preset number, so the engine must report no more
     * than ten presets.
     */
    static int[] imageIds = {
            R.drawable.xfs_1,
            R.drawable.xfs_2,
            R.drawable.xfs_3,
            R.drawable.xfs_4,
            R.drawable.xfs_5,
            R.drawable.xfs_6,
            R.drawable.xfs_7,
            R.drawable.xfs_8,
            R.drawable.xfs_9,
            R.drawable.xfs_10,
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer_spinner);
        // Consent is only requested here. Its callbacks arrive later and may load ads while the
        // rest of onCreate has already run.
        checkConsent();

        // Defaults to keeping the screen on when the preference has never been set.
        boolean screenOn = RadioActivity.ma.defaultPreferences.getBoolean("screenOn", true);
        if(screenOn==true){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Kept true while this screen is open; onBackPressed writes backupreflection back into it.
        SharedPreferences.Editor hides =  RadioActivity.timepreferences.edit();
        hides.putBoolean("hidereflection", true);
        hides.apply();


        // Priority 0, attached to the player's current audio session, so the player must exist
        // before this screen opens. The effect of an earlier opening is released once the new one
        // holds the session's bass boost.
        BassBoost oldBassBoost = RadioActivity.bassBoost;
        RadioActivity.bassBoost = new BassBoost(0, RadioActivity.player.getAudioSessionId());
        if (oldBassBoost != null) {
            oldBassBoost.release();
        }
        RadioActivity.bassBoost.setEnabled(true);

        // Get current settings
        BassBoost.Settings setting = RadioActivity.bassBoost.getProperties();
        // The settings are rebuilt from their string form and applied again at 299, so the
        // strength read above is kept.
        BassBoost.Settings settings = new BassBoost.Settings(setting.toString());

        RadioActivity.bassBoost.getRoundedStrength();

        RadioActivity.bassBoost.setProperties(settings);

        RadioActivity.bassBoost.setEnabled(true);

        String heading =  RadioActivity.ma.getResources().getString(R.string.equalizer);



        // Five slots; the band loop below indexes slider[i], so the engine must report at most
        // five bands.
        RadioActivity.slidertext[0] = findViewById(R.id.slidertext1);
        RadioActivity.slidertext[1] = findViewById(R.id.slidertext2);
        RadioActivity.slidertext[2] = findViewById(R.id.slidertext3);
        RadioActivity.slidertext[3] = findViewById(R.id.slidertext4);
        RadioActivity.slidertext[4] = findViewById(R.id.slidertext5);
        textheading  =  findViewById(R.id.textheading);
        RadioActivity.knob = findViewById(R.id.bassslide);
        RadioActivity. volumeslider = findViewById(R.id.volumeslide);
        RadioActivity.slider[0] = findViewById(R.id.slider1);
        RadioActivity.slider[1]= findViewById(R.id.slider2);
        RadioActivity.slider[2] = findViewById(R.id.slider3);
        RadioActivity.slider[3] = findViewById(R.id.slider4);
        RadioActivity.slider[4] = findViewById(R.id.slider5);


        Equalizer oldEqualizer = RadioActivity.mEqualizer;
        // Same order as the bass boost: create the new priority-0 effect on the session, then
        // release the old one.
        RadioActivity. mEqualizer = new Equalizer(0,RadioActivity.player.getAudioSessionId());
        if (oldEqualizer != null) {
            oldEqualizer.release();
        }
        RadioActivity.mEqualizer.setEnabled(true);
        textheading.setText(heading);

        // Get number frequency bands supported by the equalizer engine
        final short bands = RadioActivity.mEqualizer.getNumberOfBands();


        // Get the level ranges to be used in setting the band level
        final short minEQLevel = RadioActivity.mEqualizer.getBandLevelRange()[0];
        // Band levels are in millibels, and sliders cannot go below zero, so each slider is offset
        // by minEQLevel.
        final short maxEQLevel = RadioActivity.mEqualizer.getBandLevelRange()[1];

        // Set the Min level and current level
        for (short i = 0; i < bands; i++){
            // Example: a range of -1500..1500 gives max 3000, and a band at 300 shows as progress
            // 1800. Moving the slider to 1200 sets the band to -300.
            RadioActivity.slider[i].setMax(maxEQLevel - minEQLevel);
            RadioActivity.slider[i].setProgress(RadioActivity.mEqualizer.getBandLevel(i) - minEQLevel);

            final int finalI = i;
            RadioActivity.slider[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Also fires on setProgress from code, such as the preset loop, which writes
                    // the same level back.
                    RadioActivity.mEqualizer.setBandLevel((short)finalI, (short) (i + minEQLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        //Get number presets supported by the equalizer engine

        equalizerPresetNames.clear();
        // Cleared first because the list is static and would otherwise keep the presets of an
        // earlier opening.
        for (short i = 0; i < RadioActivity.mEqualizer.getNumberOfPresets(); i++){
            // Each entry holds the preset index, the engine's preset name and the matching image.
            equalizerPresetNames.add(new XfsEntity(i, RadioActivity.mEqualizer.getPresetName(i),imageIds[i]));
        }
        Xfsitems = equalizerPresetNames;
        SpRecyclerView = findViewById(R.id.cardView);
        SpRecyclerView.setHasFixedSize(true);
        adapter2 = new AdapterXfs(Xfsitems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RadioActivity.ma);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpRecyclerView.setLayoutManager(layoutManager);
        SpRecyclerView.setNestedScrollingEnabled(false);
        SpRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A click applies the preset at that position, moves every slider to the new band levels
        // and stores the preset id as a string under SoundE_ids.
        adapter2 = new AdapterXfs(this,equalizerPresetNames,(view, position) -> {
            if (equalizerPresetNames != null){
                RadioActivity.mEqualizer.usePreset((short)Xfsitems.get(position).XfsId);

                // Get the number of frequency bands supported by the Equalizer engine
                short numberFrequencyBands = RadioActivity.mEqualizer.getNumberOfBands();

                // Get the lower band level limit
                final short lowerEqualizerBandLevel = RadioActivity.mEqualizer.getBandLevelRange() [0];

                for (short i = 0; i<numberFrequencyBands; i++){
                    // Same offset as at 341, using the lower end of the band level range.
                    RadioActivity.slider[i].setProgress(RadioActivity.mEqualizer.getBandLevel(i) - lowerEqualizerBandLevel);


                }
                SharedPreferences.Editor addSItems = RadioActivity.Newstationamepref.edit();
                addSItems.putString("SoundE_ids", String.valueOf(Xfsitems.get(position).XfsId));
                addSItems.apply();


            }



        });
        // The adapter is attached only when the engine reports at least one preset.
        if(equalizerPresetNames.size()>0) {
            SpRecyclerView.setAdapter(adapter2);
        }









        RadioActivity.playerView = findViewById(R.id.player_view);


        RadioActivity.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 101 states give 0..100. setBassBoost multiplies by 10, which gives 0..1000, the
        // BassBoost strength range. Example: state 55 becomes strength 550, and strength 550
        // shows as state 55.
        RadioActivity.knob.setNumberOfStates (101);
        RadioActivity. knob.setState(RadioActivity.bassBoost.getRoundedStrength () / 10);
        RadioActivity.knob.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                setBassBoost(RadioActivity.bassBoost, state);
            }
        });



        int volume = RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // One more state than the maximum so states run 0..max. Example: max 15 gives 16 states, 0
        // to 15.
        RadioActivity.volumeslider.setNumberOfStates(RadioActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+1);
        RadioActivity.volumeslider.setState(volume);
        RadioActivity. volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                // FLAG_SHOW_UI also brings up the system volume panel.
                RadioActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);

            }
        });



    }

    /**
     * Any exception from the effect is ignored, so the knob keeps its new state even if the
     * strength was not applied.
     */
    public void setBassBoost(BassBoost b, int v) {
        // scale the knob state (0 - 100) to the bass boost strength range
        short s = (short) (10 * v);
        try {
            b.setStrength(s);
            b.setEnabled(true);
        } catch (Exception e) { }

    }

    /**
     * Volume keys are always consumed, on both key down and key up. On key down the music volume
     * goes one step up or down, the knob is moved to it and its listener is replaced.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    RadioActivity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    int volume = RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Keeps the knob in step with the volume the system just applied.
                    RadioActivity.volumeslider.setState(volume);
                    RadioActivity. volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
                        @Override
                        public void onState(int state) {
                            RadioActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);
                        }
                    });
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    RadioActivity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    int volume = RadioActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    RadioActivity.volumeslider.setState(volume);
                    RadioActivity. volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
                        @Override
                        public void onState(int state) {
                            RadioActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);
                        }
                    });
                }
                return true;
            default:
                // Keys other than volume get the default handling.
                return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Clears the stored consent information.
     */
    public void resetConsent() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.reset();
    }


    public void checkConsent(){
        String publisherId =  getResources().getString(R.string.app_id);
        final ConsentInformation consentInformation = ConsentInformation.getInstance(RadioActivity.ma);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("ok",consentInformation.toString());
                // In or possibly in the EEA: UNKNOWN shows the form, PERSONALIZED loads ads with
                // the flag as it is, and NON_PERSONALIZED sets the flag first. Outside the EEA,
                // ads load with the flag's current value.
                boolean inEea = ConsentInformation.getInstance(XFSActivity.this.getApplicationContext()).isRequestLocationInEeaOrUnknown();
                if (inEea == true){
                    if(consentStatus == ConsentStatus.UNKNOWN){
                        showAdmob();

                    }
                    if(consentStatus == ConsentStatus.PERSONALIZED){
                        showADS();
                    }else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                        nonPersonalizedAds = true;
                        showADS();
                    }
                }else {
                    showADS();
                }

            }

            // With no update, no ads are requested on this path.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    /**
     * The form is shown only after it has loaded. When it closes, nonPersonalizedAds is set from the
     * stored consent status before ads are requested.
     */
    public void showAdmob(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(RadioActivity.ma,privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();

                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        ConsentStatus savedStatus = ConsentInformation.getInstance(RadioActivity.ma).getConsentStatus();

                        // Any stored status other than PERSONALIZED, UNKNOWN included, leads to
                        // non-personalized requests.
                        if (savedStatus.equals(ConsentStatus.PERSONALIZED)) {
                            nonPersonalizedAds= false;
                            showADS();
                        }else {
                            nonPersonalizedAds= true;
                            showADS();
                        }
                    }

                    // On a form error, no ads are requested.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();

        form = builder.build();
        form.load();

    }
    public void showADS(){
        AdRequest adRequest1;
        AdRequest adRequest2;


        // For non-personalized ads, both requests carry the npa extras bundle; otherwise both are
        // plain requests.
        if(nonPersonalizedAds == true){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest1 = new     AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            adRequest2 = new      AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else{

            adRequest1 = new AdRequest.Builder().build();

            adRequest2 = new AdRequest.Builder().build();

        }


        // The unit id is read from RadioActivity.ma's resources.
        String adUnitId = RadioActivity.ma.getResources().getString(R.string.interstitialads);

        // Each call makes a new interstitial and replaces any earlier one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // Closing the interstitial finishes this activity and starts loading another ad, with
            // the same consent as the first.
            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                finish();
                mInterstitialAd.loadAd(adRequest1);

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Once an interstitial has loaded, leaving this screen waits for that ad to close, because
        // finish() then runs only in onAdClosed.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
            // The preference restore below runs in both branches, even while the ad is showing.
            mInterstitialAd.show();
        }
        else {
            finish();
        }
        // Defaults to false when backupreflection was never stored.
        boolean hides = RadioActivity.timepreferences.getBoolean("backupreflection", false);
        SharedPreferences.Editor hide =  RadioActivity.timepreferences.edit();
        hide.putBoolean("hidereflection", hides);
        hide.apply();



    }

}
