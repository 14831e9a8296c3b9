package com.jalreza.kenyafmradiostations.Helper;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends NameValuePair parameters to a URL and parses the reply as a JSONObject.
 */
public class JSONParser {
    private static final String TAG = "JSONParser";

    public JSONParser() {
    }

    /**
     * "POST" sends params url-encoded as a form body; any other method sends them in the query of
     * a GET. params is a raw List of NameValuePair. Returns null when the request or the parsing
     * fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List params) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            // The comparison is case-sensitive, so "post" sends a GET.
            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                // This must be set before getOutputStream, which opens the connection.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            } else {
                if (query.length() > 0) {
                    // Values are form-encoded, so the params name=a b give "?name=a+b".
                    url += "?" + query;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
            }

            // A reply that is not 2xx throws, so that also ends in null.
            return new JSONObject(HttpHandlerMain.readBody(conn));
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing data: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private String encode(List params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object o : params) {
            // Every element must be a NameValuePair. Anything else throws ClassCastException,
            // which is not caught here.
            NameValuePair pair = (NameValuePair) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            sb.append('=');
            // A null name or value throws NullPointerException.
            sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
