/*
 * Checks two behaviours shared by the four list adapters. In getItem, getItemId and checkPosition,
 * positions past the end wrap around to an entry in range. A logo path that names a drawable the
 * app does not bundle makes each row fall back to the launcher icon, which the test reads from the
 * image view's tag. The second test first sets up the main, radio and news screens, because its
 * adapters are built from those activity classes.
 */
package com.jalreza.kenyafmradiostations.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.jalreza.kenyafmradiostations.Activity.AppTestBase;
import com.jalreza.kenyafmradiostations.Activity.MainActivity;
import com.jalreza.kenyafmradiostations.Activity.NewsActivity;
import com.jalreza.kenyafmradiostations.Activity.RadioActivity;

import com.jalreza.kenyafmradiostations.Model.NewModel;
import com.jalreza.kenyafmradiostations.Model.SearchModel;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AdapterPositionsTest extends AppTestBase {

    @Test
    public void positionsPastTheEndWrapAround() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<StationEntity> stations = new ArrayList<>();
        ArrayList<NewModel> submitted = new ArrayList<>();
        ArrayList<SearchModel> found = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The arguments are id, logo, name and three empty strings, with ids running 1 to 3 to
            // match each list position plus one.
            stations.add(new StationEntity(i, "", "Station " + i, "", "", ""));
            submitted.add(new NewModel("", "Site " + i, "", ""));
            found.add(new SearchModel(i, "", "Found " + i, ""));
        }
        RadioAdapter radio = new RadioAdapter(context);
        radio.setData(stations);
        NewsAdapter news = new NewsAdapter(context);
        // The news adapter takes the same StationEntity list as the radio adapter.
        news.setData(stations);
        NewAdapter fresh = new NewAdapter(context);
        fresh.setData(submitted);
        REMAdapter search = new REMAdapter(context);
        search.setData(found);

        // With 3 entries, position 7 is entry 1 and positions in range stay as they are.
        for (BaseAdapter adapter : new BaseAdapter[] {radio, news, fresh, search}) {
            // assertSame requires the very same object, so position 7 must resolve to the stored
            // entry itself, not a copy.
            assertSame(adapter.getItem(1), adapter.getItem(7));
            // getItemId gives the wrapped position, not the entry's own id: position 1 holds
            // Station 2 with id 2, yet getItemId(7) is 1.
            assertEquals(1, adapter.getItemId(7));
            assertEquals(2, adapter.getItemId(2));
        }
        // With three entries, 7 comes back as 1, in agreement with the getItem check above.
        assertEquals(1, radio.checkPosition(7));
        assertEquals(1, news.checkPosition(7));
        assertEquals(1, fresh.checkPosition(7));
        assertEquals(1, search.checkPosition(7));
    }

    @Test
    public void logoNamingNoBundledDrawableShowsTheErrorImage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(RadioActivity.class).setup();
        Robolectric.buildActivity(NewsActivity.class).setup();
        String logo = "res/drawable/missing.png";
        ArrayList<StationEntity> stations = new ArrayList<>(List.of(new StationEntity(1, logo, "Station", "", "", "")));
        RadioAdapter radio = new RadioAdapter(RadioActivity.ma);
        radio.setData(stations);
        NewsAdapter news = new NewsAdapter(NewsActivity.ma);
        news.setData(stations);
        NewAdapter fresh = new NewAdapter(MainActivity.ma);
        fresh.setData(new ArrayList<>(List.of(new NewModel(logo, "Site", "", ""))));
        REMAdapter search = new REMAdapter(MainActivity.ma);
        search.setData(new ArrayList<>(List.of(new SearchModel(1, logo, "Found", ""))));

        // A plain FrameLayout parent lets getView inflate a row without any ListView.
        ViewGroup parent = new FrameLayout(MainActivity.ma);
        // The radio and news rows keep their logo in the image view, while the other two adapters
        // use coverbg, and each view's tag holds the resource actually shown.
        assertEquals(R.mipmap.ic_launcher, radio.getView(0, null, parent).findViewById(R.id.image).getTag());
        assertEquals(R.mipmap.ic_launcher, news.getView(0, null, parent).findViewById(R.id.image).getTag());
        assertEquals(R.mipmap.ic_launcher, fresh.getView(0, null, parent).findViewById(R.id.coverbg).getTag());
        assertEquals(R.mipmap.ic_launcher, search.getView(0, null, parent).findViewById(R.id.coverbg).getTag());
    }
}
