package com.nornelin.module.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.nornelin.module.HomeTestSupport;
import com.nornelin.module.model.MapInfo;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The project map (MapActivity) of a company user. The AMap SDK draws with its native GL part,
 * which does not run under Robolectric, so the SDK never calls back "map loaded" or "marker
 * tapped" by itself: the test makes those two calls as the SDK would, and the screen's own code
 * does the rest (loads the projects, places a marker per project, opens the tapped project).
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends HomeTestSupport {

    @Test
    public void placesAMarkerPerProjectAndOpensTheTappedOne() throws Exception {
        loginAs("gongsi");
        MapActivity map = (MapActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        map.onMapLoaded();
        assertTrue(idleUntil(() -> map.markerMap.size() == 2));
        Marker marker = map.markerMap.get("102");
        assertEquals("城际铁路站前工程", ((MapInfo) marker.getObject()).getProjectName());
        assertEquals(30.18, marker.getPosition().latitude, 0.001);

        Field listener = MapActivity.class.getDeclaredField("markerClickListener");
        listener.setAccessible(true);
        ((AMap.OnMarkerClickListener) listener.get(map)).onMarkerClick(marker);
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("project_id"));
    }
}
