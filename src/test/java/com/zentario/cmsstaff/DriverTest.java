/*
 * Runs the driver's flow through Robolectric: sign in, pick a route from a dialog, start and stop
 * a trip, and send an emergency message, checking what reaches the test server's store. A @Before
 * step enables GPS and sets a first position for every test. Positions reach the app through
 * moveTo, which simulates a fix on the shadow LocationManager and then runs each service the app
 * started as a LocationService. A trip's track therefore grows only while such a service is being
 * started. confirm answers the trip dialog, and the same dialog both starts and stops a trip.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentario.cmsstaff.driver.Login;
import com.zentario.cmsstaff.driver.MainActivity;
import com.zentario.cmsstaff.driver.Service.LocationService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver (JOBS.md M1–M3): routes, trips, the bus's positions while a trip runs, emergency messages. */
public class DriverTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager enables GPS and delivers the simulated positions.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void deviceWithLocation() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A first fix is in place before any screen starts.
        moveTo(12.97, 77.59);
    }

    @Test
    public void driverRunsATripWhosePositionsReachTheSchoolUntilItStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = signInAsDriver();
        assertEquals("Ravi Kumar", home.getSupportActionBar().getTitle());
        click(home, R.id.s_btn);
        // Tapping the button with no route picked only shows a toast asking for one.
        assertEquals("Please select route number", ShadowToast.getTextOfLatestToast());

        pickRoute(home, "North Loop");
        confirm(home);
        // The running trip is found by driver 31 with status 1; North Loop is route 1.
        JSONObject trip = server.store.first("trips", "driver_id", "31", "status", "1");
        assertEquals("1", trip.getString("route_id"));
        assertEquals("STOP", ((Button) home.findViewById(R.id.s_btn)).getText().toString());

        moveTo(12.98, 77.60);
        // Positions reach the store through the location service, so the test polls until the
        // track has one point; the row fetched once above is read again on each check.
        waitFor("the position to reach the trip", () -> trip.optJSONArray("track").length() == 1);
        assertEquals("12.98", trip.getJSONArray("track").getJSONObject(0).getString("latitude"));

        confirm(home);
        // After the second confirm the same row has status 2, and the button reads START again.
        assertEquals("2", trip.getString("status"));
        assertEquals("START", ((Button) home.findViewById(R.id.s_btn)).getText().toString());
        moveTo(12.99, 77.61);
        // A move after the stop adds no point, so the track still has a single entry.
        assertEquals(1, trip.getJSONArray("track").length());
    }

    @Test
    public void aRunningTripIsRestoredOnTheNextLaunch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = signInAsDriver();
        pickRoute(home, "Lake Road");
        confirm(home);

        // A fresh MainActivity reads the running trip back and shows STOP with the route it runs.
        MainActivity relaunched = start(MainActivity.class);
        assertEquals("STOP", ((Button) relaunched.findViewById(R.id.s_btn)).getText().toString());
        assertEquals("Route :Lake Road", ((TextView) relaunched.findViewById(R.id.rtv)).getText().toString());
    }

    /** On a first run, before location is allowed, the screen still works. */
    @Test
    public void emergencyMessageReachesTheSchool() throws Exception {
        // No location permission is granted in this test.
        MainActivity home = signInAsDriver();
        pickRoute(home, "North Loop");
        confirm(home);
        click(home, R.id.ems_tv);
        click(home, R.id.ems_sub);
        assertEquals("Message should not be empty", ShadowToast.getTextOfLatestToast());

        // The message is typed with surrounding spaces, and the store is expected to hold it
        // trimmed.
        type(home, R.id.ems_et, " Flat tyre near the lake ");
        click(home, R.id.ems_sub);
        assertEquals("Message sent to the school", ShadowToast.getTextOfLatestToast());
        JSONObject message = server.store.first("emergency_messages", "driver_id", "31");
        assertEquals("Flat tyre near the lake", message.getString("message"));
        // The message carries the route of the running trip, North Loop, which is route 1.
        assertEquals("1", message.getString("route_id"));
    }

    private MainActivity signInAsDriver() {
        // Chooses driver sign-in on the login choice screen, then logs in with school name, mobile
        // number and password.
        click(start(LoginAs.class), R.id.driver);
        Login login = follow(Login.class);
        type(login, R.id.driver_school, "Green Valley School");
        type(login, R.id.driver_mobile, "9000000001");
        type(login, R.id.driver_password, "drive123");
        click(login, R.id.driver_login_sub);
        return follow(MainActivity.class);
    }

    private void pickRoute(MainActivity home, String route) {
        click(home, R.id.spin_tv);
        // The route list sits in the latest dialog, and every item whose text equals the route
        // name is clicked.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sp_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (route.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        settle();
    }

    /** Taps the trip button and answers YES. */
    private void confirm(MainActivity home) {
        click(home, R.id.s_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // mute_yes is the dialog's YES button.
        dialog.findViewById(R.id.mute_yes).performClick();
        settle();
    }

    /** The device reports a new position; the location service the app registered handles it, as Android would run it. */
    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
        settle();
        // Robolectric does not run started services by itself, so each recorded start intent is
        // built into a LocationService and given one start command.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotNull(service.getComponent());
            Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        }
        // Settles again so that work posted by the service runs before the caller checks the
        // store.
        settle();
    }
}
