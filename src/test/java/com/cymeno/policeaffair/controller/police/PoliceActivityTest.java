/*
 * Tests the map of stations and community police rooms under Robolectric. Markers are found
 * through the Marker tags on the map view's child views, and names() reads a room name or a
 * station name from each marker's object. The tests cover marker popups and calling, keyword and
 * quick search, the station picker popup, failure when no server is listening, a resident's
 * default station, and centring the map on a location fix. Every helper reads the activity stored
 * in map, so launch() or an explicit build must run first.
 */
package com.cymeno.policeaffair.controller.police;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.service.models.Jws;
import com.cymeno.policeaffair.service.models.Pcs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoliceActivityTest extends AppTestBase {

    /**
     * Set by launch() or by a test's own build; all the helpers below read it.
     */
    private PoliceActivity map;

    /**
     * Builds the activity and waits for the first markers, because the room list arrives
     * asynchronously.
     */
    private PoliceActivity launch() {
        map = Robolectric.buildActivity(PoliceActivity.class).setup().get();
        waitFor(() -> !markers().isEmpty());
        return map;
    }

    /**
     * Collects markers from the Marker tags of the map view's direct children; children without
     * such a tag are skipped.
     */
    private List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        ViewGroup view = map.findViewById(R.id.mapview);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() instanceof Marker) {
                list.add((Marker) view.getChildAt(i).getTag());
            }
        }
        return list;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Marker m : markers()) {
            // Room markers hold a Jws, and every other marker is cast to Pcs, so a marker holding
            // any other type would throw ClassCastException.
            names.add(m.getObject() instanceof Jws ? ((Jws) m.getObject()).mc : ((Pcs) m.getObject()).pcsmc);
        }
        return names;
    }

    private View markerView(String name) {
        ViewGroup view = map.findViewById(R.id.mapview);
        for (int i = 0; i < view.getChildCount(); i++) {
            Object tag = view.getChildAt(i).getTag();
            // Casts every tagged marker's object to Jws, so this helper only suits room markers.
            // If no room has this name, it fails with an AssertionError carrying the name.
            if (tag instanceof Marker && ((Jws) ((Marker) tag).getObject()).mc.equals(name)) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /** Picks a row of the station picker that the tab button opened. */
    private void pickStation(int tab, int row) {
        map.findViewById(tab).performClick();
        // The picker is a PopupWindow, so it is fetched from the application shadow rather than
        // the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_pop);
        // Row 0 is 全部, and rows from 1 up are the stations in order.
        list.performItemClick(null, row, 0);
    }

    @Test
    public void roomMarkersShowTheirCommunityPoliceToCall() {
        launch();
        assertEquals(List.of("城中路警务室", "新城路警务室"), names());

        markerView("城中路警务室").performClick();
        String texts = visibleTexts(map.findViewById(R.id.mapview)).toString();
        assertTrue(texts, texts.contains("所属派出所：城中派出所") && texts.contains("李建国"));

        ((ViewGroup) map.findViewById(R.id.ll_sqmj)).getChildAt(0).performClick();
        // The contact row opens an action sheet dialog, and its last item is the call entry.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.widget_sheet_items);
        TextView call = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("拨打电话：13900000001", call.getText().toString());
        call.performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Calling uses ACTION_DIAL with a tel: URI, which only opens the dialler and needs no call
        // permission.
        assertEquals("tel:13900000001", dial.getDataString());

        map.findViewById(R.id.btn_gb).performClick();
        // Closing the popup removes the contact panel, so findViewById finds nothing.
        assertEquals(null, map.findViewById(R.id.ll_sqmj));
    }

    @Test
    public void searchAndStationPickerChooseTheMarkers() {
        launch();
        EditText keyword = map.findViewById(R.id.et_keyword);
        // Typing alone opens the suggestion list, and "新城" matches exactly one room.
        keyword.setText("新城");
        ListView quick = map.findViewById(R.id.lv_quick_search);
        assertEquals(View.VISIBLE, quick.getVisibility());
        assertEquals(1, quick.getAdapter().getCount());
        quick.performItemClick(null, 0, 0);
        assertEquals(View.GONE, quick.getVisibility());
        assertEquals(List.of("新城路警务室"), names());
        keyword.setText("警务室");
        // The search button hides the suggestions and shows every room whose name matches "警务室",
        // which here is both rooms.
        map.findViewById(R.id.tv_search).performClick();
        assertEquals(View.GONE, quick.getVisibility());
        assertEquals(List.of("城中路警务室", "新城路警务室"), names());

        // The station tab lists 全部 and the stations; 全部 shows every station.
        pickStation(R.id.radio_pcs, 0);
        assertEquals(List.of("城中", "新城"), names());
        pickStation(R.id.radio_pcs, 2);
        assertEquals(List.of("新城"), names());

        // On the room tab a station asks the server for its rooms.
        pickStation(R.id.radio_jws, 1);
        // A station picked on the room tab triggers a server request, so the result is polled for
        // rather than asserted at once.
        waitFor(() -> names().equals(List.of("城中路警务室")));
    }

    /** With the stations and rooms unloaded (the server is down), a search on either tab finds nothing. */
    @Test
    public void searchBeforeTheListsLoadShowsNoMarkers() throws Exception {
        // Port 0 binds a free port, and the socket is closed at once, so the app is pointed at a
        // port with nothing listening and every request fails.
        try (ServerSocket free = new ServerSocket(0)) {
            pointAt(free.getLocalPort());
        }
        map = Robolectric.buildActivity(PoliceActivity.class).setup().get();
        // Waits until both list loads have ended in failure, so the searches below run with empty
        // lists.
        waitFor(() -> !map.futureIsExist("dataDics") && !map.futureIsExist("allJwsList"));
        EditText keyword = map.findViewById(R.id.et_keyword);
        // Runs the same search on each tab; neither tab may show a marker.
        for (int tab : new int[]{R.id.radio_jws, R.id.radio_pcs}) {
            map.findViewById(tab).performClick();
            keyword.setText("城中");
            map.findViewById(R.id.tv_search).performClick();
            assertTrue(markers().isEmpty());
        }
    }

    @Test
    public void residentSeesTheRoomsOfHisStationFirst() {
        login("13800000001");
        launch();
        // The resident follows 城中, so only its room is shown at first.
        assertEquals(List.of("城中路警务室"), names());
    }

    @Test
    public void myLocationCentresTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location and enables GPS on the shadow LocationManager, so the activity can
        // receive the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launch();
        View dot = markerView("新城路警务室");
        // Before any fix, this room's dot sits more than 10 pixels from the map's middle.
        assertTrue(dotOffset(dot) > 10);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3612);
        fix.setLongitude(121.2430);
        shadowOf(lm).simulateLocation(fix);
        // Gives the location callback and the camera move time to run before the offset is
        // measured again.
        settle(100);
        // The fix is where that room is, so its dot is now in the middle of the map.
        assertEquals(0, dotOffset(dot), 1);
    }

    /** How far the marker's point is from the middle of the map, once laid out at 400 x 600. */
    private float dotOffset(View dot) {
        // The map is measured and laid out at a fixed 400 x 600, so the middle is always (200,
        // 300).
        MapView mapView = map.findViewById(R.id.mapview);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 600);
        // The horizontal centre of the dot and its bottom edge are the anchor point. A 20 x 30 dot
        // at left 190 and top 270 gives (200, 300), an offset of 0.
        float x = dot.getLeft() + dot.getTranslationX() + dot.getWidth() / 2f;
        float y = dot.getTop() + dot.getTranslationY() + dot.getHeight();
        // Manhattan distance from the middle. A point at (205, 290) gives 5 + 10 = 15.
        return Math.abs(x - 200) + Math.abs(y - 300);
    }
}
