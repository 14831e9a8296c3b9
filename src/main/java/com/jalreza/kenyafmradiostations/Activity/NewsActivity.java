package com.jalreza.kenyafmradiostations.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.jalreza.kenyafmradiostations.Adapter.NewsAdapter;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News screen: lists the news sites; a tap opens the site's web page.
 */
public class NewsActivity extends AppCompatActivity {

    // NewsAdapter reads both while it binds rows.
    public static NewsActivity ma;
    public static Typeface tf;
    String HTTP_JSON_URL = "http://radio-data.example/radiodjs/includes/GetAllNewsDataky.php";
    // One Volley queue for every opening of this screen.
    static RequestQueue requestQueue;
    ArrayList<StationEntity> mnewsList = new ArrayList<>();
    NewsAdapter adapter;
    ListView listView;

    /**
     * ma and tf are set before setContentView and before the adapter is made, because
     * NewsAdapter.getView reads NewsActivity.ma and NewsActivity.tf on every bind.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ma = this;
        tf = Typeface.DEFAULT;
        setContentView(R.layout.activity_news);
        this.adapter = new NewsAdapter(this);
        this.listView = findViewById(R.id.news_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StationEntity entity = (StationEntity) NewsActivity.this.adapter.getItem(position);
                // The position maps into the adapter's current list, which may be filtered, so the
                // site of the row actually tapped is opened.
                NewsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.StationWeb)));
            }
        });
        ((EditText) findViewById(R.id.news_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new filter run. Its result replaces the adapter's list
                // when it is published.
                NewsActivity.this.adapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.add_news_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NewsActivity.this.startActivity(new Intent(NewsActivity.this, SubmitNewsActivity.class));
            }
        });
        // With no connection the list stays empty until the screen is opened again.
        if (MainActivity.isOnline()) {
            NEWS_DATA_CALL();
        }
    }

    public void NEWS_DATA_CALL() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this.HTTP_JSON_URL, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray array) {
                NewsActivity.this.JSON_PARSE_DATA_AFTER_WEBCALL(array);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The queue is made on first use and kept in a static field, so later openings of this
        // screen reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Entries are appended to mnewsList and numbered from 1. An entry loses its number only after
     * it is added, so an entry that fails to parse leaves no gap. radio_url may be missing, which
     * gives "", but a missing radio_logo, radio_name, radio_website or radio_desc skips the entry.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        int counter = 1;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                this.mnewsList.add(new StationEntity(counter, json.getString("radio_logo"), json.getString("radio_name"), json.optString("radio_url"), json.getString("radio_website"), json.getString("radio_desc")));
                counter++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter takes this list itself, not a copy.
        this.adapter.setData(this.mnewsList);
        this.adapter.notifyDataSetChanged();
    }
}
