/*
 * Fetches a JSON array of newly inserted stations with Volley and shows it in a ListView through
 * NewAdapter. onCreate calls DATA_CALL, which shows a loading dialog and queues a GET. The
 * response listener dismisses the dialog and passes the array to JSON_PARSE_DATA_AFTER_WEBCALL,
 * which turns each object into a NewModel. GetNewData is a separate AsyncTask path that sends a
 * GET with the group parameter through JSONParser and checks the success flag.
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.jalreza.kenyafmradiostations.Adapter.NewAdapter;
import com.jalreza.kenyafmradiostations.Helper.JSONParser;
import com.jalreza.kenyafmradiostations.Model.NewModel;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempNewsListActivity extends AppCompatActivity {

    private static final String TAG_SUCCESS = "success";
    private static final String KEY_GROUP = "radio_group";

    EditText urltext, nametext, desctext, webtext, logotext;
    ProgressDialog progressDialog;
    static RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    private ListView listV;
    private NewAdapter newAdapter;

    String finalResult;
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Sent as the radio_group parameter by GetNewData.
     */
    private String RadioGroup = "New";
    private ArrayList<NewModel> recentData = new ArrayList<>(0);

    String HTTP_JSON_URL = "http://stations.example/radiodjs/includes/GetInsertedNewsDataky.php";

    JSONParser jsonParser = new JSONParser();
    private static final String TAG_PRODUCT = "products";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newitems);

        // Recreated on each onCreate, but DATA_CALL results are appended to it, so a second call
        // in the same instance would list entries twice.
        recentData = new ArrayList<>();
        listV = findViewById(R.id.newlistview);

        DATA_CALL();
    }

    /**
     * Shows the loader and sends one GET. The dialog is dismissed on both success and error. The
     * static RequestQueue is created on the first call and used by later ones.
     */
    public void DATA_CALL() {
        displayLoader();

        jsonArrayRequest = new JsonArrayRequest(HTTP_JSON_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                JSON_PARSE_DATA_AFTER_WEBCALL(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(TempNewsListActivity.this);
        }

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Each object needs all four keys; one missing key makes getString throw, and only that
     * element is skipped. For an array of 3 objects where the second lacks radio_desc, 2 models
     * are added.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        for (int j = 0; j < array.length(); j++) {
            try {
                JSONObject json = array.getJSONObject(j);
                recentData.add(new NewModel(json.getString("radio_logo"), json.getString("radio_name"), json.getString("radio_website"), json.getString("radio_desc")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The adapter is built with MainActivity's static instance as its context, not this
        // activity.
        newAdapter = new NewAdapter(MainActivity.ma);

        // With an empty or fully unparseable array no adapter is set, so the list stays blank.
        if (recentData.size() > 0) {
            newAdapter.setData(recentData);
            listV.setAdapter(newAdapter);


        }

    }

    /**
     * The dialog cannot be cancelled by the user, so it closes only through a dismiss in a
     * listener or in onPostExecute.
     */
    private void displayLoader() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding Radio... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }



    /**
     * The request is posted back to the UI thread with runOnUiThread, so the network call in
     * makeHttpRequest runs on the main thread rather than in the background.
     */
    class GetNewData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoader();
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<NameValuePair> paramsfind = new ArrayList<>();
                        paramsfind.add(new BasicNameValuePair(KEY_GROUP, RadioGroup));
                        // A GET to the same URL that DATA_CALL uses, with radio_group=New as the
                        // only parameter.
                        JSONObject json = jsonParser.makeHttpRequest(HTTP_JSON_URL, "GET", paramsfind);
                        // Check your log cat for JSON data
                        Log.d("Newsly added details", json.toString());

                        int success = json.getInt(TAG_SUCCESS);


                        // On success == 1 only the first element of "products" is read; an empty
                        // array throws JSONException, which is printed.
                        if (success == 1) {
                            JSONArray productObj = json.getJSONArray(TAG_PRODUCT); // JSON Array
                            JSONObject json1 = productObj.getJSONObject(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();

        }
    }
}
