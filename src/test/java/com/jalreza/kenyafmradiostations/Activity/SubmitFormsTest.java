/*
 * Walks both submit forms through their reveal steps, field checks and server replies. The station
 * form shows its URL row once the name is long enough, and the remaining rows once a stream
 * preview succeeds. The news form shows everything after a long enough name. Each form flags only
 * the first empty field and refuses a name the backend already knows, using the backend's own
 * message. A successful submit opens the list of submitted entries, which must show the new name,
 * and a last check confirms the news form's repeating handler stops once the screen is destroyed.
 */
package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SubmitFormsTest extends AppTestBase {

    static EditText field(Activity form, int id) {
        return form.findViewById(id);
    }

    static int visibility(Activity form, int id) {
        return form.findViewById(id).getVisibility();
    }

    /**
     * Both forms use the same buttonSubmit id, so one helper serves them.
     */
    static void submit(Activity form) {
        form.findViewById(R.id.buttonSubmit).performClick();
    }

    /** Waits for the submitted list the form opens and for the entry to show in it. */
    static void waitForListed(Class<? extends Activity> listScreen, String name) throws InterruptedException {
        // The list screen opens only after the server replies, so the helper waits until a start
        // is recorded; peek leaves it in place for next to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ListView list = next(listScreen).findViewById(R.id.newlistview);
        // The adapter is set only when the submitted-entries reply arrives, and until then there
        // are no rows to search.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText(name));
    }

    @Test
    public void stationFormPreviewsChecksAndSubmits() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.loadradio).performClick();
        next(RadioActivity.class).findViewById(R.id.add_station_button).performClick();
        // The controller is kept so the screen can be recreated later, in the middle of a submit.
        ActivityController<SubmitRadioActivity> controller = nextController(SubmitRadioActivity.class);
        SubmitRadioActivity form = controller.get();

        // Five characters of name reveal the URL row; a preview reaching READY reveals the rest.
        field(form, R.id.editName).setText("Test");
        assertEquals(View.INVISIBLE, visibility(form, R.id.editlinklin));
        // "Test" has four characters and keeps the row hidden, while five spaces reveal it, so
        // this length check counts spaces untrimmed.
        field(form, R.id.editName).setText("     ");
        assertEquals(View.VISIBLE, visibility(form, R.id.editlinklin));
        field(form, R.id.editlink).setText("http://streams.example/new.mp3");
        form.findViewById(R.id.addradio).performClick();
        waitFor(() -> {
            // Each poll moves the main looper on by 10 ms, so callbacks queued by the preview run
            // before the button's visibility is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return visibility(form, R.id.buttonSubmit) == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, visibility(form, R.id.editdesclin));

        // Only the first empty field, in form order, gets its error; blanks count as empty.
        submit(form);
        assertEquals("Radio Name cannot be empty", field(form, R.id.editName).getError());
        // The website field is also empty at this point but gets no error, because the check stops
        // at the name.
        assertNull(field(form, R.id.editweb).getError());
        field(form, R.id.editName).setText("Test FM Radio");
        // A single space is refused like an empty field, so values are trimmed before the
        // emptiness check.
        field(form, R.id.editlink).setText(" ");
        submit(form);
        assertEquals("Stream URL cannot be empty", field(form, R.id.editlink).getError());
        field(form, R.id.editlink).setText("http://streams.example/new.mp3");
        submit(form);
        assertEquals("Radio Website cannot be empty", field(form, R.id.editweb).getError());
        assertNull(field(form, R.id.editdesc).getError());
        field(form, R.id.editweb).setText("http://new.example");
        submit(form);
        assertEquals("Radio Description cannot be empty", field(form, R.id.editdesc).getError());
        field(form, R.id.editdesc).setText("Fresh hits");

        field(form, R.id.editlink).setText("http://stream.zeno.fm/abc");
        submit(form);
        // The Zeno check comes only after all four fields are filled, so this error is not hidden
        // behind an emptiness error.
        assertEquals("Zeno streaming service URL is not allowed!", field(form, R.id.editlink).getError());

        // A known name is refused with the server's message and hides the button until the
        // next preview, even when the device turns, releasing the preview, before the reply.
        field(form, R.id.editlink).setText("http://streams.example/new.mp3");
        field(form, R.id.editName).setText("Harbour FM");
        submit(form);
        // The screen is recreated after the request is sent and before the reply comes.
        controller.recreate();
        // The refusal is written to the stream URL field of the instance that sent it;
        // String.valueOf turns a null error into "null", which never matches.
        waitFor(() -> "A station named Harbour FM is already listed".equals(String.valueOf(field(form, R.id.editlink).getError())));
        SubmitRadioActivity turned = controller.get();
        // The recreated instance also starts with its submit button hidden, until a new preview
        // succeeds.
        assertEquals(View.INVISIBLE, visibility(turned, R.id.buttonSubmit));

        field(turned, R.id.editName).setText("Test FM Radio");
        // A fresh preview on the recreated screen is what brings the submit button back.
        turned.findViewById(R.id.addradio).performClick();
        submit(turned);
        waitForListed(TempRadioListActivity.class, "Test FM Radio");
    }

    @Test
    public void newsFormChecksAndSubmits() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.loadnews).performClick();
        next(NewsActivity.class).findViewById(R.id.add_news_button).performClick();
        SubmitNewsActivity form = next(SubmitNewsActivity.class);

        // The other fields show once the name has more than 7 characters.
        field(form, R.id.editName).setText("Sun Net");
        assertEquals(View.INVISIBLE, visibility(form, R.id.editweblin));
        field(form, R.id.editName).setText("        ");
        // "Sun Net" has exactly seven characters and is not enough, while eight spaces are, so the
        // name must be longer than seven characters, spaces included.
        assertEquals(View.VISIBLE, visibility(form, R.id.editweblin));
        // The news form has no preview step, so the submit button appears together with the other
        // rows.
        assertEquals(View.VISIBLE, visibility(form, R.id.buttonSubmit));

        submit(form);
        assertEquals("Name cannot be empty", field(form, R.id.editName).getError());
        assertNull(field(form, R.id.editweb).getError());
        field(form, R.id.editName).setText("Morning Ledger");
        submit(form);
        assertEquals("Website cannot be empty", field(form, R.id.editweb).getError());

        // A known name is refused with the server's message, and the form hides again.
        field(form, R.id.editweb).setText("http://sun.example");
        submit(form);
        // Unlike the station form, the news form puts the refusal message on the name field.
        waitFor(() -> "A news site named Morning Ledger is already listed".equals(String.valueOf(field(form, R.id.editName).getError())));
        // After a refusal the button stays hidden until the name is edited again, as the next
        // setText does.
        assertEquals(View.INVISIBLE, visibility(form, R.id.buttonSubmit));

        field(form, R.id.editName).setText("Daily Sun News");
        submit(form);
        waitForListed(TempNewsListActivity.class, "Daily Sun News");

        // Leaving the form ends its one-second loop.
        SubmitNewsActivity left = Robolectric.buildActivity(SubmitNewsActivity.class).setup().pause().stop().destroy().get();
        // No message with what 0 may stay queued after destroy, or the loop would keep running on
        // a dead screen.
        assertFalse(left.adsuiHandler.hasMessages(0));
    }
}
