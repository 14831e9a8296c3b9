/*
 * Loads a list of radio entries from a web endpoint and shows them in a ListView. onCreate calls
 * DATA_CALL, which shows a progress dialog and queues a Volley GET that expects a top-level JSON
 * array. Both the success and the error listener dismiss the dialog, and only success continues to
 * JSON_PARSE_DATA_AFTER_WEBCALL, which turns each element into a NewModel and attaches a
 * NewAdapter. GetNewData is a second path: it sends the group name through JSONParser and checks a
 * numeric success flag in the reply.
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

public class TempRadioListActivity extends AppCompatActivity {

    /**
     * Parameter and response keys used only by GetNewData.
     */
    private static final String KEY_GROUP = "radio_group";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCT = "products";
    ProgressDialog progressDialog;
    EditText nametext ;
    EditText desctext ;
    EditText urltext ;
    EditText webtext ;
    EditText logotext ;
    HashMap<String, String> hashMap = new HashMap<>();
    String finalResult ;
    /**
     * Sent as the radio_group parameter value in GetNewData.
     */
    private String RadioGroup = "New";
    private NewAdapter newAdapter;
    private ArrayList<NewModel> recentData = new ArrayList<NewModel>(0);
    private ListView listV;
    String HTTP_JSON_URL = "http://stations.example/radiodjs/includes/GetInsertedRadioDataky.php";
    JSONParser jsonParser = new JSONParser();
    JsonArrayRequest jsonArrayRequest ;
    static RequestQueue requestQueue ;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newitems);
        // Each creation starts with an empty list, which JSON_PARSE_DATA_AFTER_WEBCALL appends to.
        recentData = new ArrayList<>();
        listV = findViewById(R.id.newlistview);
        // Runs after listV is looked up, because the response handler sets the list's adapter.
        DATA_CALL();
    }
    
    public void DATA_CALL(){
        
        // The dialog has to exist before the request is queued, since both listeners dismiss it.
        displayLoader();
        jsonArrayRequest = new JsonArrayRequest(HTTP_JSON_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        
                        progressDialog.dismiss();
                        JSON_PARSE_DATA_AFTER_WEBCALL(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps no adapter and nothing else is shown.
                        progressDialog.dismiss();
                    }
                });
        // The Volley queue is created on the first call and kept in the static field for later
        // ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        
        requestQueue.add(jsonArrayRequest);
        
        
    }
    
    public void JSON_PARSE_DATA_AFTER_WEBCALL (JSONArray array){
        
        // A JSONException on one element, such as a missing key, is logged and that element is
        // skipped while the loop goes on. Example: three elements where the second lacks
        // radio_desc give two models.
        for(int i = 0; i<array.length(); i++) {
            
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
                
                // Constructor arguments go in the order logo, name, website, description.
                recentData.add(new NewModel(
                        json.getString("radio_logo"),
                        json.getString("radio_name"),
                        json.getString("radio_website"),
                        json.getString("radio_desc")
                ));
            }
            
            catch (JSONException e) {
                
                e.printStackTrace();
            }
            
        }
        
        // The adapter takes MainActivity.ma as its context, not this activity.
        newAdapter = new NewAdapter(MainActivity.ma);
        // With nothing parsed, no adapter is attached and the list stays empty.
        if(recentData.size()>0) {
            newAdapter.setData(recentData);
            listV.setAdapter(newAdapter);
        }
    }
    
    
    /**
     * Each call builds a new dialog and replaces the reference the listeners dismiss.
     */
    private void displayLoader() {
        progressDialog = new ProgressDialog(TempRadioListActivity.this);
        progressDialog.setMessage("Adding Radio... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    
    /**
     * onPreExecute shows the loader. doInBackground posts its request work with runOnUiThread and
     * returns null without waiting for it. onPostExecute then dismisses the dialog.
     */
    class  GetNewData extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoader();
        }

        /**
         * getting All products from url
         */
        protected String doInBackground(String... args) {



            runOnUiThread(new Runnable() {
            	
                public void run() {
                    try {
                        // Building Parameters
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair(KEY_GROUP, RadioGroup));
                        // getting JSON string from URL
                        JSONObject json = jsonParser.makeHttpRequest(HTTP_JSON_URL, "GET", params);

                        // Check your log cat for JSON reponse
                        Log.d("Newsly added details", json.toString());


                        // json success, tag that returns 1 on success and 0 on fail
                        int success = json.getInt(TAG_SUCCESS);
                        // On success the first products element is read; an empty array throws
                        // JSONException, which the catch below logs.
                        if (success == 1) {
                            // successfully received product details
                            json.getJSONArray(TAG_PRODUCT).getJSONObject(0);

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
        /**
         * file_url is always null here, since doInBackground returns null.
         */
        protected void onPostExecute(String file_url) {
            // dismiss earlier shown dialog here...
            progressDialog.dismiss();

        }

    }
    
}
