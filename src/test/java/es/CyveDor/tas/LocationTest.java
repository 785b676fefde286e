/*
 * Tests the location service and the map screen. It covers the foreground notification at launch,
 * GPS fixes reaching the map labels and the answer coming back, stopping the service and starting
 * it again through its receiver, and the toast shown when GPS is off. AppHost supplies the launch,
 * the GPS fixes and the GPS setting, and runs the host until the labels change.
 */
package es.CyveDor.tas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import apphost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    private String info() {
        // Reads map.mostCurrent, so it is only used in conditions that check that map exists
        // first.
        return map.mostCurrent._infolabel.getText();
    }

    @Test
    public void fixesMoveTheMapAndComeBackOverUdp() throws Exception {
        main m = host.launch(main.class);
        Notification n = shadowOf(locationservice.mostCurrent).getLastForegroundNotification();
        assertEquals("Tap to open the app", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        m.findViewById(m.getResources().getIdentifier("locationbutton", "id", "es.CyveDor.tas")).performClick();
        host.runUntil(() -> map.mostCurrent != null && info().equals("Server connection OK"));
        // No toast at all has been shown up to this point.
        assertNull(ShadowToast.getTextOfLatestToast());
        host.gps(40.4168, -3.7038);
        // The position label changes right after the fix, with no run needed.
        assertEquals("40.4168, -3.7038", map.mostCurrent._positionlabel.getText());
        host.runUntil(() -> info().equals("Received Position:\nLatitude:    40.4168\nLongitude: -3.7038"));
        // each start sends a first packet, which is not JSON
        new locationservice.locationservice_BR().onReceive(host.app, new Intent());
        host.runUntil(() -> info().equals("Waiting Respnse from Server..."));
    }

    @Test
    public void stoppingReleasesGpsAndPortSoTheServiceStartsAgain() throws Exception {
        host.launch(main.class);
        ShadowLocationManager gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // Running the host after the stop lets it take effect: the service entry is gone and no
        // GPS listener is left.
        locationservice._stoplocationservice();
        host.run();
        assertFalse(host.services.containsKey(locationservice.class));
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        // A restart through the receiver must register exactly one GPS listener, not one per
        // start.
        new locationservice.locationservice_BR().onReceive(host.app, new Intent());
        host.run();
        assertNotNull(locationservice.mostCurrent);
        assertEquals(1, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void gpsOffIsToastedOnTheMap() throws Exception {
        // Set before launch, so the map finds GPS off the first time it checks.
        host.setGps(false);
        host.launch(main.class);
        host.launch(map.class);
        assertEquals("Please enable GPS", ShadowToast.getTextOfLatestToast());
    }
}
