/*
 * Receives location results from Google Play services as intents, which this IntentService handles
 * one at a time on its worker thread. Each result's newest fix is written to user preferences, and
 * when the stored trip status is "1" it is also posted to the server. onHandleIntent builds a JSON
 * body from the preference "tripId" and the coordinates, then calls postLocation. postLocation
 * does a blocking HTTP POST on the same thread, so a slow server holds up later intents.
 */
package com.zentario.cmsstaff.driver.Service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.UserPreferences;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LocationService extends IntentService {

    /**
     * Holds the last latitude as text from Double.toString, so 12.5 is stored as "12.5"; it is
     * overwritten by every intent that carries a location.
     */
    String latitude = "";

    String longitude = "";

    /**
     * IntentService needs a public no-argument constructor so the system can create the service;
     * the string given to super names its worker thread.
     */
    public LocationService() {

        super("Vendor Location");

    }


    // Sends the given trip location to the server
    private void postLocation(JSONObject post) {

        String urlString;

        try {

            // The full URL is the R.string.Link resource with the endpoint file name appended, so
            // the resource must end with a path separator. If the lookup throws, the method
            // returns without sending.
            urlString = getString(R.string.Link) + ApiEndpoints.updateTripLocation;

        } catch (Exception e) {

            e.printStackTrace();

            return;

        }

        BufferedReader reader = null;

        try {

            URL url = new URL(urlString);

            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            client.setDoInput(true);

            client.setRequestMethod("POST");

            // Both timeouts are 60000 ms, so one update can block the queue for up to 60 s while
            // connecting and another 60 s on each read.
            client.setReadTimeout(60000);

            client.setConnectTimeout(60000);

            client.setDoOutput(true);

            // The body is the raw JSON text with no Content-Type header set; the writer uses the
            // default charset.
            OutputStreamWriter wr = new OutputStreamWriter(client.getOutputStream());

            wr.write(post.toString());

            wr.flush();

            // getResponseCode sends the request and waits for the status. Only a 200 reply is
            // read; any other status is dropped without notice.
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {

                reader = new BufferedReader(new InputStreamReader(client.getInputStream()));

                StringBuilder sb = new StringBuilder(); String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }

                String result = sb.toString();

                Log.e("location_updated", sb.toString());

                if (result != null || !result.isEmpty()) {

                    // The reply must be a JSON object with a "status" key; otherwise the
                    // JSONException falls through to the outer catch.
                    JSONObject jsonObject = new JSONObject(result);

                    String status = jsonObject.getString("status");

                    // The status is read, but nothing depends on it
                    status.equals("2");

                }

            }

        } catch (Exception e) {

            // Network and response errors are ignored

        } finally {

            // Errors while closing the reader are swallowed so that nothing escapes into the
            // service thread.
            try {

                if (reader != null)
                    reader.close();

            } catch (Exception e) {

            }

        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Intents that carry no location result are ignored.
        if(LocationResult.hasResult(intent)) {

            LocationResult locationResult = LocationResult.extractResult(intent);

            // A result may batch several fixes; only the most recent one is used.
            Location location = locationResult.getLastLocation();

            if(location != null) {

                try {

                    latitude = Double.toString(location.getLatitude());

                    longitude = Double.toString(location.getLongitude());

                    JSONObject post = new JSONObject();

                    post.put("tripId", UserPreferences.getPreference(getApplicationContext(), "tripId"));

                    post.put("latitude", latitude);

                    post.put("longitude", longitude);

                    // The coordinates are saved whether or not a trip is running, so the last fix
                    // stays available in preferences.
                    UserPreferences.setPreference(getApplicationContext(), "latitude", latitude);

                    UserPreferences.setPreference(getApplicationContext(), "longitude", longitude);

                    // The upload happens only when "trip_status" is exactly "1"; any other value
                    // just stores the coordinates locally.
                    if(UserPreferences.getPreference(getApplicationContext(), "trip_status").equals("1")) {

                        postLocation(post);

                    }

                } catch(Exception e) {

                    // A JSON or preference failure is printed, and the intent is dropped without a
                    // retry.
                    e.printStackTrace();

                }

            }

        }

    }

}
