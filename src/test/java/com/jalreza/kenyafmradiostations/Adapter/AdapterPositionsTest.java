package com.jalreza.kenyafmradiostations.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalreza.kenyafmradiostations.Model.NewModel;
import com.jalreza.kenyafmradiostations.Model.SearchModel;
import com.jalreza.kenyafmradiostations.Model.StationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdapterPositionsTest {

    @Test
    public void positionsPastTheEndWrapAround() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<StationEntity> stations = new ArrayList<>();
        ArrayList<NewModel> submitted = new ArrayList<>();
        ArrayList<SearchModel> found = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            stations.add(new StationEntity(i, "", "Station " + i, "", "", ""));
            submitted.add(new NewModel("", "Site " + i, "", ""));
            found.add(new SearchModel(i, "", "Found " + i, ""));
        }
        RadioAdapter radio = new RadioAdapter(context);
        radio.setData(stations);
        TETAdapter news = new TETAdapter(context);
        news.setData(stations);
        NewAdapter fresh = new NewAdapter(context);
        fresh.setData(submitted);
        REMAdapter search = new REMAdapter(context);
        search.setData(found);

        // With 3 entries, position 7 is entry 1 and positions in range stay as they are.
        for (BaseAdapter adapter : new BaseAdapter[] {radio, news, fresh, search}) {
            assertSame(adapter.getItem(1), adapter.getItem(7));
            assertEquals(1, adapter.getItemId(7));
            assertEquals(2, adapter.getItemId(2));
        }
        assertEquals(1, radio.checkPosition(7));
        assertEquals(1, news.checkPosition(7));
        assertEquals(1, fresh.checkPosition(7));
        assertEquals(1, search.checkPosition(7));
    }
}
