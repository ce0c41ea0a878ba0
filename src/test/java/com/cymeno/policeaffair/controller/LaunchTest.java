package com.cymeno.policeaffair.controller;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.base.DataManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's way on, and the position a police user reports at launch when he has a fix. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashShowsTheGuideOnFirstRunAndTheMainScreenAfter() {
        assertEquals(GuideActivity.class.getName(), nextAfterSplash());
        assertEquals(PoliceAffairMainActivity.class.getName(), nextAfterSplash());
    }

    @Test
    public void policeUserUploadsOnePositionAtLaunch() {
        login("13900000001");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLm = shadowOf(lm);
        // With location turned off the lookup fails, and no position is reported.
        shadowLm.setLocationEnabled(false);
        nextAfterSplash();
        settle(300);
        assertFalse(serverUser("2").has("x"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowLm.setLocationEnabled(true);
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        nextAfterSplash();
        shadowLm.simulateLocation(fix(31.3771, 121.2672));
        waitFor(() -> serverUser("2").has("x"));
        // A later fix (past the client's 2 s interval) is not uploaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowLm.simulateLocation(fix(30.0, 120.0));
        settle(300);
        JsonObject user = serverUser("2");
        assertEquals("31.3771", user.get("y").getAsString());
        assertEquals("121.2672", user.get("x").getAsString());
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Runs the splash screen past its delay and names the screen it opened. */
    private static String nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        // The splash screen also loads the committees: let that end within this test.
        waitFor(() -> !DataManager.getInstance().isLoadingCommittee());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
