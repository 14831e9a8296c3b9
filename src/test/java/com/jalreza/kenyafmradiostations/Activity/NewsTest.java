/*
 * Drives the news screen from the home screen's news button. It checks that the list loads three
 * sites, that typing in the search box narrows the list, and that tapping an entry opens that
 * site's address in a viewer. It also checks that a null filter gives back the full list. Each
 * step waits on the list count, because loading and filtering finish after the call that starts
 * them.
 */
package com.jalreza.kenyafmradiostations.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTestBase {

    @Test
    public void newsListsSitesFiltersAndOpensWebsite() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.loadnews).performClick();
        NewsActivity news = next(NewsActivity.class);
        ListView list = news.findViewById(R.id.news_list);
        waitFor(() -> list.getCount() == 3);
        // Index 2 is the third and last row, so Market Wire comes after the other two sites.
        assertEquals(2, shadowOf(list).findIndexOfItemContainingText("Market Wire"));

        // A capitalised query matches whatever the case of the name.
        ((EditText) news.findViewById(R.id.news_search)).setText("City");
        waitFor(() -> list.getCount() == 1);
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText("City Courier"));

        shadowOf(list).performItemClick(0);
        // The tap must start a plain ACTION_VIEW intent carrying the site's address, not another
        // screen of the app.
        Intent site = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://courier.example", site.getDataString());

        // Filtering with no query at all gives the whole list back.
        news.adapter.getFilter().filter(null);
        // A count of three shows a null query is treated as no filter, not as a query that matches
        // nothing.
        waitFor(() -> list.getCount() == 3);
    }
}
