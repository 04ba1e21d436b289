/*
 * Robolectric tests drive the map screen against the stub API server, using the login, await,
 * click, lastToast and install helpers from ApiTestBase. Each server-backed test builds
 * MapActivity and waits until the markers from the server appear on both map tabs. It then checks
 * the camera, the marker card dialog and the navigation chooser, or the county picked through
 * AddressActivity. One test restarts the server with a changed seed file so that some rows have no
 * coordinate. The last test calls MapManager and MapZoomLevel directly, without loading any data.
 */
package com.wf.wfHouse.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.module.homepage.entity.MapZoomLevel;
import com.wf.wfHouse.module.homepage.ui.AddressActivity;
import com.wf.wfHouse.module.homepage.ui.MapActivity;
import com.wf.wfHouse.module.homepage.utils.MapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends ApiTestBase {

    /**
     * Finds the BaiduMap inside the map_view of the fragment at index tab in the fragment manager.
     * Tab 0 holds 23 markers and tab 1 holds 6, so every lookup depends on that fragment order.
     */
    private static BaiduMap map(MapActivity activity, int tab) {
        return ((MapView) activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.map_view)).getMap();
    }


    @Test
    public void markersOpenTheirCardAndTheCardNavigates() throws Exception {
        login("13800009999");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Both tabs load asynchronously, so the test waits for both counts at once. Every count in
        // these tests passes a null bound.
        await(() -> map(activity, 0).getMarkersInBounds(null).size() == 23 && map(activity, 1).getMarkersInBounds(null).size() == 6);
        // Once the markers have loaded, the camera is fitted to a bound, and all 23 markers lie
        // inside it.
        MapStatus fitted = map(activity, 0).getMapStatus();
        assertNotNull(fitted.bound);
        assertEquals(23, map(activity, 0).getMarkersInBounds(fitted.bound).size());

        // The first child of the map view is taken as the group holding the marker views, so child
        // 2 is the third marker.
        ViewGroup markers = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.map_view)).getChildAt(0);
        click(markers.getChildAt(2));
        // Tapping a marker zooms to 16 and centres on that same marker: index 2 in the marker
        // list, matched to within 1e-9 of a degree.
        MapStatus centred = map(activity, 0).getMapStatus();
        assertEquals(16f, centred.zoom, 0f);
        assertEquals(map(activity, 0).getMarkersInBounds(null).get(2).getPosition().latitude, centred.target.latitude, 1e-9);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("西湖区建材城3号", ((android.widget.TextView) card.findViewById(R.id.tv_name)).getText().toString());

        // With no Baidu Maps package installed, choosing it only shows a toast, and the card stays
        // open for the next try.
        click(card.findViewById(R.id.rl_navi));
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(chooser.findViewById(R.id.tv_baidu));
        assertEquals("未安装百度地图", lastToast());
        // Once the package is installed, the chooser starts an intent bound to it, carrying the
        // marker's latitude, which begins with 30.29.
        install("com.autonavi.minimap");
        click(card.findViewById(R.id.rl_navi));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode));
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?sourceApplication=wfhouse&lat=30.29"));

        // Closing the card brings back a fitted camera with a bound, as after loading.
        click(card.findViewById(R.id.iv_close));
        assertTrue(!card.isShowing());
        assertNotNull(map(activity, 0).getMapStatus().bound);
    }

    @Test
    public void cityPickCentresOnThatCountyOrToasts() throws Exception {
        // Uses its own phone number so that this test's login stays apart from the other tests.
        login("13800009998");
        // Turned once, as a phone is: the pager keeps the fragments that it restores.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().recreate().get();
        await(() -> map(activity, 0).getMarkersInBounds(null).size() == 23);
        // The city button starts AddressActivity for a result.
        click(activity.findViewById(R.id.iv_select_city));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());

        // The picked county is read from sp_country when the result arrives, so it must be written
        // before receiveResult.
        SPUtil.setString(activity, "sp_country", "{\"countyId\":\"440104\",\"countyName\":\"越秀区\"}");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        MapStatus status = map(activity, 0).getMapStatus();
        // A found county centres at zoom 16 with no bound, here at latitude 23.21.
        assertEquals(16f, status.zoom, 0f);
        assertNull(status.bound);
        assertEquals(23.21, status.target.latitude, 1e-6);

        // An unknown county id shows a toast and leaves the camera where the previous pick put it.
        SPUtil.setString(activity, "sp_country", "{\"countyId\":\"999999\"}");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("该地区没有建材城", lastToast());
        assertEquals(23.21, map(activity, 0).getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void rowsWithoutACoordinateGetNoMarkerAndTheRestAreFitted() throws Exception {
        // Copies the seed, blanks the latitude of the first mall and appends a JSON null to manus,
        // then serves the copy from a second ApiServer. Host and seed properties are restored in
        // the finally block so later tests reach the shared server again.
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        seed.getAsJsonArray("malls").get(0).getAsJsonObject().addProperty("lat", "");
        seed.getAsJsonArray("manus").add(JsonNull.INSTANCE);
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        System.setProperty("wfhouse.seed", file.toString());
        ApiServer badRows = new ApiServer(0);
        String host = System.getProperty("wfhouse.api.host");
        System.setProperty("wfhouse.api.host", badRows.getBase());
        try {
            MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
            // One mall can no longer be placed, so tab 0 shows 22 instead of 23, while the null
            // manus row leaves tab 1 at 6.
            await(() -> map(activity, 0).getMarkersInBounds(null).size() == 22 && map(activity, 1).getMarkersInBounds(null).size() == 6);
            // The camera still fits the rows that it can place.
            assertNotNull(map(activity, 0).getMapStatus().bound);
            assertNotNull(map(activity, 1).getMapStatus().bound);
        } finally {
            System.setProperty("wfhouse.api.host", host);
            System.clearProperty("wfhouse.seed");
            badRows.stop();
        }
    }

    @Test
    public void navigationRefusesBadCoordinatesAndZoomLevelsMerge() {
        Activity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // A latitude of 0 is refused before any app check is made.
        MapManager.openAmapNavi(activity, 0d, 120d);
        assertEquals("导航参数不正确", lastToast());
        // Valid coordinates without the Amap package installed lead to the not-installed toast
        // instead.
        MapManager.openAmapNavi(activity, 30d, 120d);
        assertEquals("未安装高德地图", lastToast());

        // Zoom 16 maps to SINGLE and 15.9 to DISTANCE. DISTANCE holds down to 8, 6 maps to CITY
        // and 5.9 to PROVINCE. Only these points are checked.
        assertEquals(MapZoomLevel.ZoomMergeLevel.SINGLE, MapZoomLevel.computeZoomMergerLevel(16f));
        assertEquals(MapZoomLevel.ZoomMergeLevel.DISTANCE, MapZoomLevel.computeZoomMergerLevel(15.9f));
        assertEquals(MapZoomLevel.ZoomMergeLevel.DISTANCE, MapZoomLevel.computeZoomMergerLevel(8f));
        assertEquals(MapZoomLevel.ZoomMergeLevel.CITY, MapZoomLevel.computeZoomMergerLevel(6f));
        assertEquals(MapZoomLevel.ZoomMergeLevel.PROVINCE, MapZoomLevel.computeZoomMergerLevel(5.9f));
    }
}
