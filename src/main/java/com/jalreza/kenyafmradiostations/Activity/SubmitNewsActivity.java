/*
 * Shows a form for submitting a news station and posts it to a server. The website field, the
 * description field and the submit button appear once the name is longer than 7 characters. They
 * are hidden again when the name is cleared. Submitting checks connectivity and the inputs, then
 * runs CreateNewsSite. That task shows a blocking loader, sends the fields as POST parameters and
 * reads the JSON reply. A "success" of 0 puts the server's message on the name field; any other
 * value opens TempNewsListActivity and closes this screen.
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalreza.kenyafmradiostations.Helper.JSONParser;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitNewsActivity extends AppCompatActivity {

    private static String TAG = "SubmitNewsActivity";

    EditText nametext,desctext,webtext;

    RelativeLayout editweblin;
    RelativeLayout linktextlin;
    RelativeLayout logotextlin;
    RelativeLayout desctextlin;
    Button addbt;
    /**
     * Created in displayLoader from onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Key read as an int from the server's JSON reply; 0 is treated as failure.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Inputs are trimmed before they are compared with this, so text of only spaces also counts as
     * empty.
     */
    private static final String  KEY_EMPTY = "";
    /**
     * Parameter names of the POST body, paired with the field values in doInBackground.
     */
    private static final String  KEY_NAME = "radio_name";
    private static final String  KEY_URL = "radio_url";
    private static final String  KEY_LOGO = "radio_logo";
    private static final String  KEY_WEBSITE = "radio_website";
    private static final String  KEY_DESC = "radio_desc";
    private static final String  KEY_GROUP = "radio_group";
    private static final String  KEY_ICON = "radio_icon";
    private static final String  KEY_LOCATION = "radio_location";
    private static final String  KEY_CATEGORY = "radio_category";

    private static String url = "http://radio-api.example/radiodjs/appversionthreee.json";

    private String RadioName;
    private String RadioUrl;
    private String RadioWebsite;
    /**
     * These starting values are reassigned in doInBackground before each request.
     */
    private String RadioDescription = KEY_EMPTY;
    private String RadioGroup = "New";
    private String RadioLogo = "http://radio-api.example/radiodjs/stationurl/no_news_icon.png";
    private String RadioIcon = "http://radio-api.example/radiodjs/kenyafiles/images/kenya_icon.png";
    private String RadioLocation = "KY";
    private String RadioCategory = "News";


    String finalResult ;
    HashMap<String,String> hashMap = new HashMap<>();

    /**
     * Endpoint that receives the POST built in doInBackground.
     */
    String HttpURL = "http://radio-api.example/radiodjs/includes/CreateNewsData.php";

    JSONParser jsonParser = new JSONParser();


    /**
     * Created on the UI thread, so the runnable below runs on the main looper.
     */
    Handler adsuiHandler = new Handler();


    // Reschedules itself every second until onDestroy removes it
    private Runnable adsrunnable = new Runnable() {
        @Override
        public void run() {

            // Posting itself again keeps the loop alive until onDestroy removes it.
            adsuiHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String APP_PNAME = getResources().getString(R.string.app_name);

        setContentView(R.layout.addnewsitem);

        // Starts the one-second loop; onDestroy stops it.
        adsuiHandler.postDelayed(adsrunnable, 1000);


        nametext=findViewById(R.id.editName);
        desctext = findViewById(R.id.editdesc);
        webtext = findViewById(R.id.editweb);
        desctextlin=findViewById(R.id.editdesclin);
        editweblin=findViewById(R.id.editweblin);
        addbt=findViewById(R.id.buttonSubmit);

        nametext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text =nametext.getText().toString().toLowerCase(Locale.getDefault());
                // Only an empty name hides the other fields; a short but non-empty name does not.
                if(text.isEmpty()){
                    editweblin.setVisibility(ViewGroup.INVISIBLE);
                    desctextlin.setVisibility(ViewGroup.INVISIBLE);

                    addbt.setVisibility(ViewGroup.INVISIBLE);

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lengths 1 to 7 leave visibility as it was. Typing "Radio" (5 characters) after
                // clearing keeps the fields hidden, but deleting from 9 characters down to 5 keeps
                // them visible.
                if(nametext.length() > 7)
                {
                    editweblin.setVisibility(ViewGroup.VISIBLE);
                    desctextlin.setVisibility(ViewGroup.VISIBLE);

                    addbt.setVisibility(ViewGroup.VISIBLE);
                }





            }
        });

        addbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                RadioWebsite = webtext.getText().toString();
                // If the device is offline, the && short-circuits, so validation is skipped and no
                // field error is shown. Each accepted tap starts a new task.
                if ((MainActivity.isOnline()) && (validateInputs()))
                    new CreateNewsSite().execute();

            }


        });
        }


    /**
     * Trims and stores the name, website and description, then checks the name before the website.
     * Only the first empty field gets an error and focus. An empty description passes.
     */
    private boolean validateInputs() {


        RadioName = nametext.getText().toString().trim();
        RadioWebsite = webtext.getText().toString().trim();
        RadioDescription = desctext.getText().toString().trim();

        if (KEY_EMPTY.equals(RadioName)) {

            nametext.setError("Name cannot be empty");
            nametext.requestFocus();
            return false;
        }


        if (KEY_EMPTY.equals(RadioWebsite)) {
            webtext.setError("Website cannot be empty");
            webtext.requestFocus();
            return false;
        }



        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Without this the runnable would keep posting itself after the activity is gone.
        adsuiHandler.removeCallbacks(adsrunnable);
        finish();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        finish();


    }

    /**
     * Non-cancelable, so the user cannot dismiss it while the request is running.
     */
    private void displayLoader() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding Radio... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        progressDialog.show();

    }

    /**
     * Posts the news-site form to HttpURL and reacts to the "success" field of the JSON reply.
     */
    class CreateNewsSite extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoader();
        }

        protected String doInBackground(String... params) {


            // Re-reads the fields trimmed, as validateInputs checked them.
            RadioName = nametext.getText().toString().trim();
            // The stream URL is always sent empty from this form.
            RadioUrl = KEY_EMPTY;
            RadioWebsite = webtext.getText().toString().trim();
            RadioDescription = desctext.getText().toString().trim();
            // The fixed group, logo, icon, location and category are reset before every
            // submission.
            RadioGroup = "New";
            RadioLogo = "http://radio-api.example/radiodjs/stationurl/no_news_icon.png";
            RadioIcon = "http://radio-api.example/radiodjs/kenyafiles/images/kenya_icon.png";
            RadioLocation = "KY";
            RadioCategory = "News";


            List params1 = new ArrayList();

            params1.add(new BasicNameValuePair(KEY_NAME, RadioName));
            params1.add(new BasicNameValuePair(KEY_URL, RadioUrl));
            params1.add(new BasicNameValuePair(KEY_LOGO, RadioLogo));
            params1.add(new BasicNameValuePair(KEY_WEBSITE, RadioWebsite));
            params1.add(new BasicNameValuePair(KEY_DESC, RadioDescription));
            params1.add(new BasicNameValuePair(KEY_GROUP, RadioGroup));
            params1.add(new BasicNameValuePair(KEY_ICON, RadioIcon));
            params1.add(new BasicNameValuePair(KEY_LOCATION, RadioLocation));
            params1.add(new BasicNameValuePair(KEY_CATEGORY, RadioCategory));

            // Runs synchronously on the background thread, so the result is handled in this same
            // method.
            JSONObject json = jsonParser.makeHttpRequest(HttpURL, "POST", params1);

            Log.d("Create Response", json.toString());

            try {
                // If "success" or "message" is missing or "success" is not numeric, the
                // JSONException is caught. In that case no error is shown and the loader is still
                // dismissed in onPostExecute.
                int success = json.getInt(TAG_SUCCESS);
                final String message =  String.valueOf(json.get("message"));


                if (success == 0) {
                    // View changes go through runOnUiThread because this code runs off the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Shows the server message on the name field and hides the rest of the
                            // form. It comes back only when the name's length changes to more than
                            // 7.
                            nametext.setError(message);
                            editweblin.setVisibility(ViewGroup.INVISIBLE);
                            desctextlin.setVisibility(ViewGroup.INVISIBLE);

                            addbt.setVisibility(ViewGroup.INVISIBLE);
                        }
                    });


                } else {
                    // Any non-zero success value counts as accepted.
                    Intent i = new Intent(getApplicationContext(), TempNewsListActivity.class);
                    startActivity(i);

                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }



            // The return value is unused; onPostExecute only dismisses the loader.
            return null;
        }

        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();


        }

    }
}
