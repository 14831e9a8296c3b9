package com.jalreza.kenyafmradiostations.Helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET request returning the reply body as text.
 */
public class HttpHandlerMain {
    private static final String TAG = HttpHandlerMain.class.getSimpleName();

    public HttpHandlerMain() {
    }

    /**
     * Returns the body of a GET to reqUrl, or null when the request fails (including a reply that
     * is not 2xx, for which getInputStream throws).
     */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            return readBody(conn);
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                // Runs whether the request succeeded or failed.
                conn.disconnect();
            }
        }
        return null;
    }

    /** The reply body as text; getInputStream throws for a reply that is not 2xx. */
    static String readBody(HttpURLConnection conn) throws IOException {
        // The body is decoded as UTF-8 whatever charset the reply declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line ends, and each line gets '\n' back. So "\r\n" becomes "\n", and
            // a body that is not empty always ends with '\n'.
            sb.append(line).append('\n');
        }
        reader.close();
        return sb.toString();
    }
}
