/*
 * Checks the app's two HTTP helpers against the backend. JSONParser returns null both for a 404
 * reply and for a reply that is a JSON array rather than an object. HttpHandlerMain returns the
 * body text while the server runs, and null once it is stopped.
 */
package com.jalreza.kenyafmradiostations.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalreza.kenyafmradiostations.Activity.AppTestBase;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class HttpHelpersTest extends AppTestBase {
    /**
     * The backend routes on the path alone, so any host under /radiodjs/ reaches it.
     */
    static final String ROOT = "http://radio-data.example/radiodjs/";

    @Test
    public void jsonParserGivesNullForFailedOrUnparsableReply() {
        JSONParser parser = new JSONParser();
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("radio_name", "Harbour FM"));
        // An unknown path answers 404.
        assertNull(parser.makeHttpRequest(ROOT + "includes/missing.php", "POST", params));
        // A list endpoint answers with an array, not an object.
        assertNull(parser.makeHttpRequest(ROOT + "includes/GetAllRadioDataky.php", "GET", Collections.emptyList()));
    }

    @Test
    public void httpHandlerReturnsBodyOrNullWhenNothingListens() throws Exception {
        String body = new HttpHandlerMain().makeServiceCall(ROOT + "appversion_new_dev.json");
        assertEquals("1", new JSONObject(body).getJSONArray("version").getJSONObject(0).getString("new_ver"));
        backend.stop();
        // With nothing listening, the connection fails, and the handler reports it as null instead
        // of throwing.
        assertNull(new HttpHandlerMain().makeServiceCall(ROOT + "appversion_new_dev.json"));
    }
}
