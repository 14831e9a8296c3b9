/*
 * Runs the start screen of a radio app. onCreate fixes the orientation, starts the ad consent
 * check and, when a network is up, queues four Volley requests on one shared queue. Their
 * responses store station and news counts in preferences and fill two sideways station lists. A
 * task posted ten seconds later stores version data for the next launch. Tapping a station logo
 * posts its name to the server, saves the station into the "RADIO_PROFILE" preferences and opens
 * RadioActivity, either at once or after an interstitial closes. Static fields hold the current
 * instance and preference handles, so the static helpers and tasks work only after onCreate has
 * set them.
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.jalreza.kenyafmradiostations.Helper.HttpHandlerMain;
import com.jalreza.kenyafmradiostations.Helper.JSONParser;
import com.jalreza.kenyafmradiostations.Helper.Xtramedia;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are shared by every instance and point at whatever the latest onCreate
 * assigned. That is how the static GetDataJSON task and isOnline reach preferences and a Context.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static String TAG = "MainActivity";
    private static final String TAG_ICON_ON_OFF_CODE = "icon_on_off";
    private static final String TAG_NEW_VER = "new_ver";
    private static final String TAG_OLD_VER = "old_ver";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_VERSION_INFO = "version";
    private static final int VERSION_NUMBER = 5;
    static int AdsCounter;
    static SharedPreferences sleepTimerPreferences;
    static String Rname;
    /**
     * Loaded in onCreate from the "if_grantedfirst" preference, defaulting to its current value. A
     * value of zero there triggers the one-time restart.
     */
    static int count;
    static SharedPreferences checkIfFirst;
    public static final String MyheartPref = "nheartpref";
    public static SharedPreferences Newstationamepref;
    /**
     * Set first thing in onCreate. isOnline, the Picasso calls in the adapter and the consent code
     * all use it as their Context, so none of them may run before onCreate.
     */
    public static MainActivity ma;
    /**
     * Maps each station name to its 1-based position in the full radio list.
     * RADIO_JSON_PARSE_DATA_AFTER_WEBCALL writes it, and a logo tap reads it as the station's id.
     */
    public static SharedPreferences TotalRadio;
    public static Random random;
    private static String APP_PNAME = "";
    private static String APP_PNAME_2 = "";
    private static int counter;
    private static final String Myprefrence = "Myprefs";
    /**
     * Used as a JSON key in the version document and compared with the stored "country_code". Both
     * must match before the launch prompt in onCreate can run.
     */
    private static String countryCode = "ky";
    /**
     * Created on first use by whichever request method runs first, then reused for every later
     * request, including those of later instances.
     */
    static RequestQueue requestQueue;
    static String rtJSON;
    static String RadioName;
    static JSONArray stationVotes;
    /**
     * Address of the version document that GetDataJSON fetches; see onPostExecute there for the
     * fields it must hold.
     */
    private static String url = "http://radio-data.example/radiodjs/appversion_new_dev.json";
    RecyclerView MyRecyclerView;
    SharedPreferences Newheartspref;
    MyAdapter adapter;
    MyAdapter adapter2;
    long albumId;
    SharedPreferences app_launch_count;
    RelativeLayout app_lin;
    SharedPreferences colourId;
    private ConsentForm form;
    JsonArrayRequest jsonArrayRequest;
    RelativeLayout latestlin;
    /**
     * Stays null until showADS runs after the consent answer arrives. Until then, station taps
     * open the player directly.
     */
    private InterstitialAd mInterstitialAd;
    private AdView madView;
    SharedPreferences defaultPreferences;
    public ProgressBar proB;
    ProgressBar progressBar;
    ProgressBar progressBar2;
    RecyclerView recyclerView;
    SharedPreferences timepreferences;
    TextView totalnewstext;
    TextView totalradiotext;

    /**
     * Both hold version strings read from preferences in onCreate, not addresses. They start as
     * "1" and are reset to "1" when nothing is stored yet.
     */
    String oldurl = "1";
    String newurl = "1";

    private String inStr = "0";
    Uri uri;
    /**
     * The runnable is posted 10 seconds after an online onCreate. onDestroy and the exit dialog
     * remove it, so the version fetch does not start for a screen that has already closed.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            GetDataJSON getDataJSON = new GetDataJSON();

            getDataJSON.execute();
        }
    };
    /**
     * Set to true by the first station tap. Nothing in this class sets it back, so from then on
     * every closed interstitial opens RadioActivity.
     */
    boolean adsClick = false;
    /**
     * Registered on the heart, default and timer preference objects in onCreate. Any change to one
     * of them reruns ApplySettings.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            ApplySettings();
        }
    };
    /**
     * The full radio list; only its length and station names are kept.
     */
    String HTTP_JSON_RADIO_URL = "http://radio-data.example/radiodjs/includes/GetAllRadioDataky.php";
    /**
     * The news list; only its length is kept.
     */
    String HTTP_JSON_URL = "http://radio-data.example/radiodjs/includes/GetAllNewsDataky.php";
    Boolean nonPersonalizedAds = false;

    /**
     * Latest stations, shown in the second row (cardView2).
     */
    String LAT_JSON_DATA = "http://radio-data.example/radiodjs/includes/GetLatestRadioky.php";
    /**
     * Popular stations, shown in the first row (cardView).
     */
    String POP_JSON_DATA = "http://radio-data.example/radiodjs/includes/GetPopularRadioky.php";
    /**
     * Rows of the popular list. mstation below holds the latest list. onCreate replaces both lists
     * before any response can arrive.
     */
    ArrayList<StationEntity> mstationList;
    ArrayList<StationEntity> mstation;
    JSONParser jsonParser;
    String Up_URL;

    /**
     * Gives every station card the same gap on its left, right and bottom. For example, a spacing
     * of 8 px puts 16 px between neighbours in a horizontal row, because each card adds its own 8
     * px on each side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.left = this.space;

            rect.right = this.space;

            rect.bottom = this.space;

            // The top offset is zeroed for every item except the adapter's first one, whose top is
            // left as the RecyclerView passed it in.
            if (parent.getChildLayoutPosition(view) != 0) {
                rect.top = 0;
            }
        }
    }

    /**
     * Posts the tapped station's name as "radio_name" to Up_URL off the main thread. The response
     * is only logged and checked for a "success" field, and nothing is returned to the UI.
     */
    class UpdateItem extends AsyncTask<String, String, String> {
        UpdateItem() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            // Copies the static Rname that the tap handler set just before execute().
            MainActivity.RadioName = MainActivity.Rname;
            List params = new ArrayList();
            params.add(new BasicNameValuePair("radio_name", MainActivity.RadioName));
            JSONObject json = MainActivity.this.jsonParser.makeHttpRequest(MainActivity.this.Up_URL, "POST", params);
            Log.d("Create Response", json.toString());
            try {
                // getInt and get throw JSONException when a field is missing or has the wrong
                // type; the catch below then only prints the trace.
                int success = json.getInt("success");
                String.valueOf(json.get("message"));
                if (success == 0) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Serves both station rows. Each instance keeps the list it was built with, so entries added
     * later show up only after a notify call or a new adapter.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        boolean test = true;
        private ArrayList<StationEntity> list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView coverImageView;
            public ImageView likeImageView;
            public TextView streamTextView;
            public TextView titleTextView;

            /**
             * Selecting the title is what lets its single-line marquee scroll, since a marquee
             * runs only on a selected or focused view.
             */
            public MyViewHolder(View v) {
                super(v);
                this.titleTextView = v.findViewById(R.id.titleTextView);
                this.streamTextView = v.findViewById(R.id.streamlink);
                this.coverImageView = v.findViewById(R.id.coverImageView);
                this.titleTextView.setSelected(true);
                this.titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.titleTextView.setSingleLine(true);
            }
        }

        /**
         * Keeps the caller's list itself, not a copy; the parse methods finish filling it before
         * they build the adapter.
         */
        public MyAdapter(ArrayList<StationEntity> list) {
            this.list = list;
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, parent, false);
            return new MyViewHolder(itemView);
        }

        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.titleTextView.setText(this.list.get(position).StationName);
            // The stream path sits in a text view of the card.
            holder.streamTextView.setText(this.list.get(position).StreamPath);
            String url = this.list.get(position).StationIcon;
            // A logo is loaded only when the string holds "http". Otherwise the recycled image
            // view goes back to the launcher icon the layout starts with.
            if (url.contains("http")) {
                Picasso.with(MainActivity.ma).load(url).error(R.mipmap.ic_launcher).into(holder.coverImageView);
                holder.coverImageView.setTag(url);
            } else {
                Picasso.with(MainActivity.ma).load(R.mipmap.ic_launcher).into(holder.coverImageView);
            }
            // The listener captures the position this view was bound at. A recycled view gets a
            // new listener on its next bind, so the captured position stays correct as long as the
            // list does not change.
            holder.coverImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String stationName = MyAdapter.this.list.get(position).StationName;
                    // Looks up the position stored by the full-list parse; an empty string when
                    // the name was not in that list or it has not loaded yet.
                    String radioid = MainActivity.TotalRadio.getString(stationName, "");
                    // Rname must be set before execute(), because the task reads the static field
                    // rather than taking an argument.
                    MainActivity.Rname = stationName;
                    new UpdateItem().execute();
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so any reader in this process sees the new station even before the write
                    // ends. "songtitle" starts out as the station name.
                    SharedPreferences.Editor editor = MainActivity.Newstationamepref.edit();
                    editor.putString("radionames", MyAdapter.this.list.get(position).StationName);
                    editor.putString("radioicon", MyAdapter.this.list.get(position).StationIcon);
                    editor.putString("streamlink", MyAdapter.this.list.get(position).StreamPath);
                    editor.putString("radioids", radioid);
                    editor.putString("songtitle", MyAdapter.this.list.get(position).StationName);
                    editor.apply();
                    // When an interstitial has loaded, RadioActivity is opened from onAdClosed
                    // instead of here. adsClick must be true by then for that to happen.
                    if (MainActivity.this.mInterstitialAd != null && MainActivity.this.mInterstitialAd.isLoaded()) {
                        MainActivity.this.mInterstitialAd.show();
                    } else {
                        MainActivity.this.startActivity(new Intent(MainActivity.this, RadioActivity.class));
                    }
                    MainActivity.this.adsClick = true;
                }
            });
        }

        public int getItemCount() {
            return this.list.size();
        }
    }

    /**
     * Runs before onCreate. The lists made here are replaced in onCreate, and Up_URL is the
     * endpoint UpdateItem posts to.
     */
    public MainActivity() {
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        mstationList = new ArrayList(0);
        mstation = new ArrayList(0);
        jsonParser = new JSONParser();
        Up_URL = "http://radio-data.example/radiodjs/includes/update_item.php";
    }

    static {
        // Both counters start at zero when the class loads. count is reloaded from preferences
        // before it is used.
        AdsCounter = 0;
        count = 0;
    }

    /**
     * The order matters: ma must be set before checkConsent, isOnline and the request methods. The
     * preference handles must exist before the stored counts are read. myPrefListner is registered
     * on the default file only after the timer reset, so that reset does not trigger
     * ApplySettings.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ma = this;
        getResources().getString(R.string.app_name);
        setContentView(R.layout.activity_flash);
        APP_PNAME = getApplication().getResources().getString(R.string.applicationname);
        if (isLargeDevice(getBaseContext())) {
            // Large screens follow the sensor; other devices are locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The consent answer arrives asynchronously, so the interstitial may still be loading or
        // missing when the lists first appear.
        checkConsent();

        mstationList = new ArrayList();
        mstation = new ArrayList();
        this.latestlin = findViewById(R.id.latestlin);
        // When offline, isOnline shows a toast and this launch makes no requests, starts no
        // version fetch and leaves both progress bars as laid out.
        if (isOnline()) {
            this.handler.postDelayed(this.runnable, 10000);
            RADIO_COUNT_DATA_CALL();
            NEWS_COUNT_DATA_CALL();
            LAT_DATA_CALL();
            POP_DATA_CALL();
        }
        random = new Random();
        this.Newheartspref = getSharedPreferences(MyheartPref, MODE_PRIVATE);
        this.Newheartspref.registerOnSharedPreferenceChangeListener(this.myPrefListner);
        this.app_launch_count = getApplicationContext().getSharedPreferences("APP_LAUNCH_COUNTER", MODE_PRIVATE);
        this.colourId = getApplicationContext().getSharedPreferences("COLOUR_ID", MODE_PRIVATE);
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.timepreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sleepTimerPreferences = getApplicationContext().getSharedPreferences("SLEEP_TIMER", MODE_PRIVATE);
        Newstationamepref = getApplicationContext().getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        TotalRadio = getApplicationContext().getSharedPreferences("STATION_NUMBERS_OL", MODE_PRIVATE);
        // Read here and written back unchanged further down, together with the reset of "checker"
        // and "timer".
        String preivouspref = sleepTimerPreferences.getString("set_visualizer", "");
        SharedPreferences.Editor editor22 = this.timepreferences.edit();
        checkIfFirst = getSharedPreferences(Myprefrence, MODE_PRIVATE);
        String sharedTNPs = Newstationamepref.getString("totalnewspapers", "");
        String sharedTRs = Newstationamepref.getString("totalradio", "");
        String sharedNSs = Newstationamepref.getString("totalnewsbase", "");
        String sharedRBs = Newstationamepref.getString("totalradiobase", "");
        this.totalnewstext = findViewById(R.id.totalnewspapers);
        this.totalradiotext = findViewById(R.id.totalradio);
        APP_PNAME_2 = getApplication().getResources().getString(R.string.app_link);
        this.app_lin = findViewById(R.id.app_lin);
        this.app_lin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.APP_PNAME_2)));
            }
        });

        int totalranT = 0;
        // The news count shows only when the base value exists too. Base values are written only
        // in the one-time restart branch below, so on a fresh install the text stays as laid out
        // until that restart.
        if (!(sharedNSs.isEmpty() || sharedTNPs.isEmpty())) {
            // These strings come from String.valueOf(array.length()), so parseInt gets a plain
            // decimal number.
            int totalnum = Integer.parseInt(sharedTNPs);
            this.totalnewstext.setText(totalnum + " in total");
        }
        if (!(sharedRBs.isEmpty() || sharedTRs.isEmpty())) {
            int totalnum2 = Integer.parseInt(sharedTRs);
            this.totalradiotext.setText(totalnum2 + " in total");
        }
        // The news count decides the restart. For example, a stored "totalnewspapers" of "12"
        // gives totalranT = 12, which is above 0.
        if (!(sharedTNPs.isEmpty() || sharedTRs.isEmpty())) {
            totalranT = Integer.parseInt(sharedTNPs);
        }
        // Once counts are known, restart a single time and store them as the base values
        if (totalranT > 0) {
            // The default is the current static count, which is 0 on a fresh process.
            count = checkIfFirst.getInt("if_grantedfirst", count);
            if (count == 0) {
                finish();
                startActivity(getIntent());
                // Stored 0 becomes 1 here. The restarted instance then reads 1 and skips this
                // branch, and so does every later launch while the preference lasts.
                checkIfFirst.edit().putInt("if_grantedfirst", checkIfFirst.getInt("if_grantedfirst", count) + 1).apply();
                // The "plus" keys are written together with the totals by the parse methods, so
                // the base values copied here match the counts of the latest response.
                String sharedTNPNew = Newstationamepref.getString("totalnewspapersplus", "");
                String sharedTRsNEw = Newstationamepref.getString("totalradioplus", "");
                SharedPreferences.Editor editor = Newstationamepref.edit();
                editor.putString("totalradiobase", sharedTRsNEw);
                editor.putString("totalnewsbase", sharedTNPNew);
                editor.apply();
            }
        }
        // These three writes use commit(), so the values are on disk before the listeners are
        // registered below.
        SharedPreferences.Editor editor2 = sleepTimerPreferences.edit();
        editor2.putString("set_visualizer", preivouspref);
        editor2.commit();
        SharedPreferences.Editor editorz = sleepTimerPreferences.edit();
        editorz.putString("checker", "0");
        editorz.commit();
        editor22.putString("timer", "none");
        editor22.commit();
        this.defaultPreferences.registerOnSharedPreferenceChangeListener(this.myPrefListner);
        this.timepreferences.registerOnSharedPreferenceChangeListener(this.myPrefListner);
        // These values come from a GetDataJSON run of an earlier launch, because this launch's
        // task runs only 10 seconds after this point.
        this.oldurl = Newstationamepref.getString("vers", "");
        this.newurl = Newstationamepref.getString("newvers", "");
        String counterr = Newstationamepref.getString("country_code", "");
        if (this.oldurl == "" && this.newurl == "") {
            this.oldurl = "1";
            this.newurl = "1";
            Integer.valueOf(this.newurl);
            Integer.valueOf(this.oldurl);
        } else if (Integer.valueOf(this.newurl).intValue() > Integer.valueOf(this.oldurl).intValue() && 5 < Integer.valueOf(this.newurl).intValue() && counterr.equals(countryCode)) {
            Songs.app_launched(this);
        }
        // Applies the keep-screen-on setting once at start; after that only preference changes
        // rerun it.
        ApplySettings();
        // The window extends past the screen edges so the bars can be drawn over.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Util.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Util.SDK_INT >= 21) {
            // An ARGB colour with alpha 0x20 out of 0xFF, so the bars are mostly see-through over
            // the layout that reaches under them.
            getWindow().setStatusBarColor(Color.parseColor("#20111111"));
            getWindow().setNavigationBarColor(Color.parseColor("#20111111"));
        }
        if (Util.SDK_INT > 11 && Util.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Util.SDK_INT >= 19) {
            // Sticky immersive mode hides the navigation bar; a swipe shows it for a moment, after
            // which it hides again by itself.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Resumes a banner only when one exists; madView is checked for null on every lifecycle call.
     */
    protected void onResume() {
        if (this.madView != null) {
            this.madView.resume();
        }
        super.onResume();
    }

    /**
     * A static class, so it holds no reference to the activity. It reads and writes only the
     * static fields, which onCreate must have set. The download runs in the background and the
     * parsing on the main thread.
     */
    private static class GetDataJSON extends AsyncTask<String, Void, String> {
        private GetDataJSON() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            return new HttpHandlerMain().makeServiceCall(MainActivity.url);
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            MainActivity.rtJSON = str;
            if (MainActivity.rtJSON != null) {
                try {
                    // Expects an object whose "version" array has a first element holding
                    // "old_ver", "new_ver", the countryCode key and "icon_on_off". If any of them
                    // is missing, a JSONException is thrown before the editor is created, so
                    // nothing is stored.
                    MainActivity.stationVotes = new JSONObject(MainActivity.rtJSON).getJSONArray("version");
                    JSONObject p = MainActivity.stationVotes.getJSONObject(0);
                    String oldversion = p.getString("old_ver");
                    String newversion = p.getString("new_ver");
                    String counterdata = p.getString(MainActivity.countryCode);
                    String icon = p.getString("icon_on_off");
                    SharedPreferences.Editor editor = MainActivity.Newstationamepref.edit();
                    editor.putString("vers", oldversion);
                    editor.putString("newvers", newversion);
                    editor.putString("icon_on_off", icon);
                    editor.putString("country_code", counterdata);
                    editor.apply();
                } catch (JSONException e) {
                    Log.e(MainActivity.TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(MainActivity.TAG, "Couldn't get json from server.");
            }
        }
    }

    /**
     * Only re-fetches the RADIO_PROFILE handle into the static field; the changed key and file are
     * not looked at.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        Newstationamepref = ma.getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
    }

    /**
     * Static, but it needs ma for both the system service and the toast. Returning false always
     * shows the "connection" toast, so every caller that gets false also shows it. netInfo is null
     * when no network is active.
     */
    public static boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) ma.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(ma, R.string.connection, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Of all the reads here, only two have an effect: the ringtone value is rewritten as the
     * string form of its parsed Uri, and the keep-screen-on flag is set. commit() writes the
     * ringtone synchronously on the calling thread.
     */
    public void ApplySettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String strRingtonePreference = pref.getString("ringtone", "");
        pref.edit().putString("ringtone", String.valueOf(Uri.parse(strRingtonePreference))).commit();
        this.timepreferences.getString("timer", "");
        sleepTimerPreferences.getString("checker", "");
        this.defaultPreferences.getString("welcome_message", "");
        this.defaultPreferences.getString("set_volume", "");
        AnimationUtils.loadAnimation(this, R.anim.animationfile);
        // The screen stays on while this window is visible, following the "screenOn" setting.
        if (this.defaultPreferences.getBoolean("screenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.defaultPreferences.getString("color", "white");
    }

    /**
     * Fetches the full radio list; the response runs on the main thread. An error is ignored, so
     * the stored counts and ids from the last success stay in place.
     */
    public void RADIO_COUNT_DATA_CALL() {
        TotalRadio = ma.getSharedPreferences("STATION_NUMBERS_OL", MODE_PRIVATE);
        this.jsonArrayRequest = new JsonArrayRequest(this.HTTP_JSON_RADIO_URL, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                MainActivity.this.RADIO_JSON_PARSE_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The first call creates the Volley queue; the four start-up requests, and those of later
        // launches, all run on it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(this.jsonArrayRequest);
    }

    /**
     * For example, a response with 3 stations stores "3" under both total keys and gives them ids
     * 1, 2 and 3. counterss grows only after a successful entry, so a broken entry uses no number.
     * A name that appears twice keeps the later id.
     */
    public void RADIO_JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        int counterss = 1;
        SharedPreferences.Editor editors = Newstationamepref.edit();
        editors.putString("totalradio", String.valueOf(array.length()));
        editors.putString("totalradioplus", String.valueOf(array.length()));
        editors.apply();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                SharedPreferences.Editor editor = TotalRadio.edit();
                String stationName = json.getString("radio_name");
                editor.putString(stationName, String.valueOf(counterss));
                editor.apply();
                counterss++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the number of news entries is kept; the entries themselves are not read.
     */
    public void NEWS_COUNT_DATA_CALL() {
        this.jsonArrayRequest = new JsonArrayRequest(this.HTTP_JSON_URL, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                MainActivity.this.JSON_PARSE_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(this.jsonArrayRequest);
    }

    /**
     * Both keys get the same count. The "plus" copy is what the one-time restart in onCreate turns
     * into "totalnewsbase".
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        SharedPreferences.Editor editors = Newstationamepref.edit();
        editors.putString("totalnewspapers", String.valueOf(array.length()));
        editors.putString("totalnewspapersplus", String.valueOf(array.length()));
        editors.apply();
    }

    /**
     * Stops the Xtramedia service and finishes the activity. Clearing the ad listener keeps a
     * later ad close from opening RadioActivity. The isOnline check can show the offline toast as
     * a side effect.
     */
    private void cleanUp() {
        stopService(new Intent(getBaseContext(), Xtramedia.class));
        finish();
        if (isOnline() && this.mInterstitialAd != null) {
            this.mInterstitialAd.setAdListener(null);
        }
    }

    protected void onDestroy() {
        if (this.madView != null) {
            this.madView.destroy();
        }
        // Removing the pending runnable keeps GetDataJSON from starting after the screen is gone
        // when it closes within the first 10 seconds.
        this.handler.removeCallbacks(this.runnable);
        // Only a real exit stops playback: a rotation or a system kill destroys the activity
        // without finishing it.
        if (isFinishing()) {
            cleanUp();
            finish();
        }
        super.onDestroy();
    }

    /**
     * Asks before leaving. "Yes" removes the pending version fetch, stops the service and clears
     * the ad listener, and cleanUp repeats those steps. "No" passes a null listener, which just
     * dismisses the dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_action_warning).setTitle(R.string.exit_app_title).setMessage(R.string.exit_app_message).setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                MainActivity.this.handler.removeCallbacks(MainActivity.this.runnable);
                if (MainActivity.isOnline()) {
                    MainActivity.this.stopService(new Intent(MainActivity.this.getBaseContext(), Xtramedia.class));
                    if (MainActivity.this.mInterstitialAd != null) {
                        MainActivity.this.mInterstitialAd.setAdListener(null);
                    }
                }
                MainActivity.this.cleanUp();
            }
        }).setNegativeButton(R.string.exit_no, null).show();
    }

    public void onPause() {
        super.onPause();
        if (this.madView != null) {
            this.madView.pause();
        }
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Chooses the screen by the clicked view's id: loadnews opens NewsActivity and loadradio opens
     * RadioActivity. Any other id does nothing.
     */
    public void share(View view) {
        switch (view.getId()) {
            case R.id.loadnews:
                startActivity(new Intent(this, NewsActivity.class));
                return;
            case R.id.loadradio:
                startActivity(new Intent(this, RadioActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Clears the consent state stored by the consent SDK, so the next checkConsent starts again
     * from its default status.
     */
    public void resetConsent() {
        ConsentInformation.getInstance(this).reset();
    }

    /**
     * Users in the EEA, or with an unknown location, get personalized ads, non-personalized ads or
     * the consent form, depending on their stored status. Everyone else gets personalized ads. If
     * the update fails, nothing loads, mInterstitialAd stays null, and taps open the player
     * directly.
     */
    public void checkConsent() {
        String publisherId = getResources().getString(R.string.app_id);
        final ConsentInformation consentInformation = ConsentInformation.getInstance(ma);
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("ok", consentInformation.toString());
                if (ConsentInformation.getInstance(MainActivity.this.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    // UNKNOWN matches neither branch below, so in that case ads load only after
                    // the form closes.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        MainActivity.this.showAdmob();
                    }
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        MainActivity.this.showADS();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        MainActivity.this.nonPersonalizedAds = true;
                        MainActivity.this.showADS();
                    }
                } else {
                    MainActivity.this.showADS();
                }
            }

            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Offers both ad choices. The form shows itself once loaded, and on close any status other
     * than PERSONALIZED, including a preference for no ads, leads to non-personalized ads. A form
     * error leaves the app without an interstitial.
     */
    public void showAdmob() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/radiospolicy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(ma, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            public void onConsentFormLoaded() {
                // form is assigned from build() before load() starts, so it is set when this
                // callback runs.
                MainActivity.this.form.show();
            }

            public void onConsentFormOpened() {
            }

            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                if (ConsentInformation.getInstance(MainActivity.ma).getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
                    MainActivity.this.nonPersonalizedAds = false;
                    MainActivity.this.showADS();
                } else {
                    MainActivity.this.nonPersonalizedAds = true;
                    MainActivity.this.showADS();
                }
            }

            public void onConsentFormError(String errorDescription) {
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        this.form = builder.build();
        this.form.load();
    }

    /**
     * Each call creates a new interstitial and replaces the old reference. The listener goes on
     * the new instance, so the exit code clears only the latest one.
     */
    public void showADS() {
        AdRequest adRequest1;
        AdRequest adRequest2;
        if (this.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            // "npa" = "1" asks AdMob for non-personalized ads. This path is used when
            // nonPersonalizedAds was set by the consent flow.
            extras.putString("npa", "1");
            adRequest1 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest1 = new AdRequest.Builder().build();
            adRequest2 = new AdRequest.Builder().build();
        }
        String adUnitId = ma.getResources().getString(R.string.interstitialads);
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(adUnitId);
        this.mInterstitialAd.loadAd(adRequest1);
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            // Opens the player only if the ad followed a station tap, then loads the next ad with
            // the same request as the first load, so the "npa" extra stays for non-personalized ads.
            public void onAdClosed() {
                if (MainActivity.this.adsClick) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, RadioActivity.class));
                }
                MainActivity.this.mInterstitialAd.loadAd(adRequest1);
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Shows the first row's progress bar, then fetches the popular list. On error it hides the bar
     * and shows the load_error toast, and the row stays empty.
     */
    public void POP_DATA_CALL() {
        Newstationamepref = ma.getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        this.progressBar = findViewById(R.id.progress_bar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.jsonArrayRequest = new JsonArrayRequest(this.POP_JSON_DATA, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                MainActivity.this.POP_JSON_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                MainActivity.this.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MainActivity.this, R.string.load_error, Toast.LENGTH_LONG).show();
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(this.jsonArrayRequest);
    }

    /**
     * Any entry missing "radio_icon" is skipped by the outer catch. c2++ runs as the first
     * argument, before the other fields are read, so an entry that fails later still uses an id.
     * For example, with 3 entries where the second lacks "radio_logo", the list holds ids 1 and 3.
     * "prideicon" ends up with the last non-empty icon.
     */
    public void POP_JSON_DATA_AFTER_WEBCALL(JSONArray array) {
        int c2 = 1;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                SharedPreferences.Editor editor2 = Newstationamepref.edit();
                if (!json.getString("radio_icon").isEmpty()) {
                    editor2.putString("prideicon", json.getString("radio_icon"));
                    editor2.apply();
                }
                try {
                    this.mstationList.add(new StationEntity(c2++, json.getString("radio_logo"), json.getString("radio_name"), json.getString("radio_url"), json.getString("radio_website"), json.getString("radio_desc")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // The bar keeps its space in the layout.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.MyRecyclerView = findViewById(R.id.cardView);
        this.MyRecyclerView.setHasFixedSize(true);
        this.adapter = new MyAdapter(this.mstationList);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(ma);
        // The stations scroll sideways.
        MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.MyRecyclerView.setLayoutManager(MyLayoutManager);
        this.MyRecyclerView.setNestedScrollingEnabled(false);
        this.MyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.MyRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // With no entries the row gets no adapter at all, and it stays blank under the hidden
        // progress bar.
        if (this.mstationList.size() > 0) {
            this.MyRecyclerView.setAdapter(this.adapter);
        }
        this.MyRecyclerView.setLayoutManager(MyLayoutManager);
    }

    /**
     * Same flow as POP_DATA_CALL, but it fills mstation, the second row and the second progress
     * bar.
     */
    public void LAT_DATA_CALL() {
        Newstationamepref = ma.getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        this.progressBar2 = findViewById(R.id.progress_bar2);
        this.progressBar2.setVisibility(View.VISIBLE);
        this.jsonArrayRequest = new JsonArrayRequest(this.LAT_JSON_DATA, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                MainActivity.this.LAT_JSON_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                MainActivity.this.progressBar2.setVisibility(View.INVISIBLE);
                Toast.makeText(MainActivity.this, R.string.load_error, Toast.LENGTH_LONG).show();
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(this.jsonArrayRequest);
    }

    public void LAT_JSON_DATA_AFTER_WEBCALL(JSONArray array) {
        int c2 = 1;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                SharedPreferences.Editor editor2 = Newstationamepref.edit();
                if (!json.getString("radio_icon").isEmpty()) {
                    editor2.putString("prideicon", json.getString("radio_icon"));
                    editor2.apply();
                }
                try {
                    // Same id rule as the popular list: c2 moves on even when a later field is
                    // missing.
                    this.mstation.add(new StationEntity(c2++, json.getString("radio_logo"), json.getString("radio_name"), json.getString("radio_url"), json.getString("radio_website"), json.getString("radio_desc")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        this.progressBar2.setVisibility(View.INVISIBLE);
        this.recyclerView = findViewById(R.id.cardView2);
        this.recyclerView.setHasFixedSize(true);
        this.adapter2 = new MyAdapter(this.mstation);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(ma);
        MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(MyLayoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // The "latest" section is shown only when at least one station was parsed; otherwise it
        // keeps its visibility from the layout.
        if (this.mstation.size() > 0) {
            this.latestlin.setVisibility(View.VISIBLE);
            this.recyclerView.setAdapter(this.adapter2);
        }
        this.recyclerView.setLayoutManager(MyLayoutManager);
    }

    private boolean isLargeDevice(Context context) {
        // Large and xlarge screens count as large; small, normal and undefined do not.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return false;
        }
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Empty: clicks in this class are handled by the anonymous listeners in onCreate and in the
     * adapter, and by share().
     */
    public void onClick(View v) {
    }
}
