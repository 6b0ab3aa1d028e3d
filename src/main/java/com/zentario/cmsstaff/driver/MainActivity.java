/*
 * Runs the driver's home screen: it asks for location permission, connects a Google Play services
 * location client, and loads the stored driver profile on a background thread. LoadProfileTask
 * hands that profile to loadRoutes, which fills routeNames and routeIds from the server and then
 * uses the trip id in the "Trip" preferences to restore either a running-trip or an idle layout.
 * It also hands the profile to registerUser, which fetches the display name. The start/stop button
 * branches on its own label: after a confirmation dialog, sendTripStatus posts tripStatus 1 or 2
 * and flips the layout when the server answers with status 1. Location setup goes through
 * handleGpsDisabled, setUpLocationClient or startLocationIfConnected, then requestLocationUpdates.
 * When a last fix exists, onConnected sends fused updates to LocationService.
 */
package com.zentario.cmsstaff.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.LoginAs;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.Service.LocationService;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.driver.database.DriverDatabase;
import com.zentario.cmsstaff.driver.network.PostRequestTask;
import com.zentario.cmsstaff.driver.network.ResponseCallback;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Represents a geographical location.
     */
    Location lastLocation;
    /**
     * Acts as the route picker: the chosen route name is its text, and the start branch of the
     * start/stop handler refuses to start while the text is empty.
     */
    TextView routeSpinner;
    /**
     * Shows the running route in place of routeSpinner while a trip is open; it is GONE in the
     * idle layout.
     */
    TextView routeLabel;
    Button startStopButton;
    /**
     * Holds the last fine-location permission check made in onConnected, compared there against
     * PERMISSION_GRANTED.
     */
    int permissionResult;
    Button emsSubmitButton;
    EditText emsEditText;
    TextView driverNameView;
    /**
     * Holds the control that opens the emergency-message panel; it is visible only while a trip is
     * running.
     */
    LinearLayout emsLayout1;
    /**
     * Holds the emergency-message input panel; tapping emsTextView shows it, and a successful send
     * hides it again.
     */
    LinearLayout emsLayout2;
    /**
     * Stays INVISIBLE from onCreate until loadRoutes or its trip-status reply decides which layout
     * to show.
     */
    LinearLayout mainLayout;
    /**
     * Built in onCreate with this activity as its connection and failure callbacks;
     * setUpLocationClient and startLocationIfConnected build a new one only while this is null.
     */
    GoogleApiClient apiClient;
    /**
     * Set in the fused-location branch of onConnected to a 5000 ms high-accuracy request whose
     * updates go to LocationService.
     */
    LocationRequest locationRequest;
    TextView emsTextView;
    /**
     * Written by the LocationManager listeners and last-known fixes in the settings-dialog path of
     * onConnected.
     */
    Double latitude;
    Double longitude;
    /**
     * Passed to LocationManager.requestLocationUpdates as the minimum time between updates: 30000
     * ms, that is 30 s.
     */
    Long updateIntervalMs = (long) 30000;
    /**
     * Minimum distance in metres between LocationManager updates; a value of 1 makes almost any
     * movement qualify.
     */
    float minDistance = 1;
    /**
     * Maps each trimmed route name to its server id, so a name picked in the dialog can be turned
     * into selectedRouteId.
     */
    HashMap<String, String> routeIds = new HashMap<>();
    /**
     * Holds the route names in the order of the server's routes array, and is the data behind the
     * picker dialog's list.
     */
    ArrayList<String> routeNames = new ArrayList<>();
    /**
     * Stays empty until a route is picked or an open trip is restored; it is sent as route_id and
     * routeId in the emergency and trip requests.
     */
    String selectedRouteId = "";
    private Intent locationServiceIntent;


    /**
     * Checks only ACCESS_FINE_LOCATION, so a user who granted coarse location alone gets false
     * here.
     */
    private boolean hasFineLocationPermission() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing while apiClient is non-null. On the onCreate path, apiClient has already been
     * built when handleGpsDisabled calls this method, so this body is skipped there.
     */
    private void setUpLocationClient() {
        if (apiClient == null) {

            // This client's failure listener is an empty anonymous class rather than the activity,
            // so failed connections are silently dropped.
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    })
                    .build();
            apiClient.connect();

            // This local shadows the locationRequest field and is used only to describe the
            // settings check, not to register for updates.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for a fix every 5000 ms, and accepts updates as often as every 500 ms.
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(500);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            // Marks location as required for the app to continue, which shapes the system dialog
            // shown when a resolution is needed.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

            result
                    .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult locationSettingsResult) {
                            Status status = locationSettingsResult.getStatus();

                            // On SUCCESS, the settings already meet the request, so updates start
                            // at once. On RESOLUTION_REQUIRED, the system dialog for changing the
                            // settings opens under request code 4567. Any other status code falls
                            // through and nothing is requested.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    requestLocationUpdates();
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        status.startResolutionForResult(MainActivity.this, 4567);
                                    } catch (IntentSender.SendIntentException ignored) {
                                    }
                                    break;
                                default:
                            }
                        }
                    });

        }
    }

    /**
     * Without fine permission, nothing is registered. With it, both branches register a
     * high-accuracy request (5000 ms interval, 900 ms fastest) with this activity as listener,
     * whether or not a last fused fix exists, and the updates arrive in onLocationChanged.
     */
    private void requestLocationUpdates() {
        if (hasFineLocationPermission()) {
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            if (fusedLocationProviderApi.getLastLocation(apiClient) == null) {

                LocationRequest lr = LocationRequest.create();
                lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                lr.setInterval(5000);
                lr.setFastestInterval(900);
                if (hasFineLocationPermission()) {

                    fusedLocationProviderApi.requestLocationUpdates(apiClient, lr, this);
                }
            } else {
                LocationRequest lr = LocationRequest.create();
                lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                lr.setInterval(5000);
                lr.setFastestInterval(900);
                if (hasFineLocationPermission()) {

                    fusedLocationProviderApi.requestLocationUpdates(apiClient, lr, this);
                }
            }
        }
    }

    /**
     * Posts school_id, user_id and user_type as JSON to the userDetails endpoint. On status
     * "success", the driver name from the response becomes the action bar title and is saved to
     * DriverDatabase. Status "9" is ignored, and any other status is shown as a toast. A null or
     * empty reply shows "Please Try Again".
     */
    private void registerUser(String school_id, String user_type, String user_id) {
        try {

            JSONObject params = new JSONObject();
            params.put("school_id", school_id);
            params.put("user_id", user_id);
            params.put("user_type", user_type);
            // Log.e is used for plain tracing of the request body and URL, here and elsewhere in
            // this class.
            Log.e("sending", "" + params.toString());
            String url = getString(R.string.Link) + ApiEndpoints.userDetails;
            Log.e("url", "" + url);
            Log.e("sending", "" + params.toString());
            new JsonPostTask(MainActivity.this, params, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    if (result != null && !TextUtils.isEmpty(result)) {
                        Log.e("response123", "" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status").equals("success")) {
                                JSONObject response = jsonObject.getJSONObject("response");
                                getSupportActionBar().setTitle(response.getString("driver_name"));
                                // The database write has its own try, so a failure there is logged
                                // and the logo URL step below still runs.
                                try {
                                    DriverDatabase databaseHelper = new DriverDatabase(MainActivity.this);
                                    databaseHelper.updateName(response.getString("driver_name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String imageUrl = jsonObject.getString("image_url");
                                String schoolLogo = response.getString("school_logo");
                                // The logo address is the response's image_url prefix joined with
                                // school_logo, for example "base/" + "logo.png"; it is only logged
                                // here.
                                String lastImage = imageUrl + schoolLogo;
                                Log.e("imagestudent", "" + lastImage);
                            } else if (jsonObject.getString("status").equals("9")) {
                            } else {
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain message with one OK button that runs okListener; the dialog can still be
     * dismissed without pressing it.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Posts the emergency message with PostRequestTask. Status is read as a string and parsed as
     * an int, so a non-numeric value throws and is only logged. On status 1, the server message is
     * shown, the input is cleared and the panel closes; any other status shows the message and
     * leaves the text in place.
     */
    public void sendMessage(JSONObject params, String url, final int type) {
        new PostRequestTask(MainActivity.this, params, url, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = Integer.parseInt(jsonObject.getString("status"));
                        if (status == 1) {
                            Toast.makeText(MainActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            emsEditText.setText("");
                            emsLayout2.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(MainActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Continues only when the network is available and handleGpsDisabled reports GPS as on; when
     * GPS is off, handleGpsDisabled has already run setUpLocationClient. Past those checks, it
     * builds and connects a client and checks settings the same way setUpLocationClient does, but
     * only while apiClient is null.
     */
    public void startLocationIfConnected() {
        if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
            if (!handleGpsDisabled()) {
                if (apiClient == null) {
                    apiClient = new GoogleApiClient.Builder(this)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(ConnectionResult connectionResult) {


                                }
                            })
                            .build();
                    apiClient.connect();

                    // This local request only feeds the settings check; the updates themselves
                    // come from requestLocationUpdates after SUCCESS.
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    locationRequest.setInterval(5000);
                    locationRequest.setFastestInterval(500);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);

                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

                    result
                            .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                                @Override
                                public void onResult(LocationSettingsResult locationSettingsResult) {
                                    Status status = locationSettingsResult.getStatus();

                                    // SUCCESS starts updates; RESOLUTION_REQUIRED opens the system
                                    // settings dialog under request code 4567; other codes are
                                    // ignored.
                                    switch (status.getStatusCode()) {
                                        case LocationSettingsStatusCodes.SUCCESS:
                                            requestLocationUpdates();
                                            break;
                                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                status.startResolutionForResult(MainActivity.this, 4567);
                                            } catch (IntentSender.SendIntentException ignored) {
                                            }
                                            break;
                                        default:
                                    }
                                }
                            });

                }
            }
        } else {

            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runs when apiClient connects. Without a last fused fix, it shows a dialog that offers the
     * location settings and falls back to LocationManager. With a fix and fine permission, it
     * sends fused updates to LocationService through a PendingIntent. Without permission, it asks
     * again under request code 1.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (apiClient.isConnected()) {
            final FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            if (fusedLocationProviderApi.getLastLocation(apiClient) == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Attention").setMessage("Please Check your Location services and Internet are enabled!");
                //Setting message manually and performing action on button click
                builder.setNeutralButton("Open Location Services", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        // startActivity returns at once, so the provider checks below read the
                        // state as of the tap, before the user changes anything in settings.
                        try {
                            permissionResult = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                                final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                                final Boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                final Boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                // With both providers off there is nothing to listen to, so only a
                                // toast is shown.
                                if (!gpsEnabled && !networkEnabled) {
                                    Toast.makeText(getApplicationContext(), "No Network or No GPS Enabled", Toast.LENGTH_LONG).show();
                                } else {
                                    // With the network provider on, it registers for updates every
                                    // 30000 ms or 1 m. It then seeds latitude and longitude from
                                    // the provider's last known fix, if there is one.
                                    if (networkEnabled) {

                                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                                updateIntervalMs,
                                                minDistance, new LocationListener() {
                                            @Override
                                            public void onLocationChanged(Location location) {
                                                latitude = location.getLatitude();
                                                longitude = location.getLongitude();

                                            }

                                            @Override
                                            public void onStatusChanged(String s, int i, Bundle bundle) {

                                            }

                                            @Override
                                            public void onProviderEnabled(String s) {

                                            }

                                            @Override
                                            public void onProviderDisabled(String s) {

                                            }
                                        });
                                        if (locationManager != null) {
                                            lastLocation = locationManager
                                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                            if (lastLocation != null) {
                                                latitude = lastLocation.getLatitude();
                                                longitude = lastLocation.getLongitude();
                                            }

                                        }

                                    }
                                    // GPS updates are requested only when no network last-known
                                    // fix was found above. With a network fix in hand,
                                    // lastLocation is non-null and the GPS branch is skipped.
                                    if (gpsEnabled) {
                                        if (lastLocation == null) {
                                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                                    updateIntervalMs,
                                                    minDistance, new LocationListener() {
                                                @Override
                                                public void onLocationChanged(Location location) {
                                                    latitude = location.getLatitude();
                                                    longitude = location.getLongitude();

                                                }

                                                @Override
                                                public void onStatusChanged(String s, int i, Bundle bundle) {

                                                }

                                                @Override
                                                public void onProviderEnabled(String s) {

                                                }

                                                @Override
                                                public void onProviderDisabled(String s) {

                                                }
                                            });
                                            if (locationManager != null) {
                                                lastLocation = locationManager
                                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                if (lastLocation != null) {
                                                    latitude = lastLocation.getLatitude();
                                                    longitude = lastLocation.getLongitude();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();

                                // Requests coarse and fine location together under request code 1
                                // after the denial toast.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                }, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();
            } else {

                // This branch runs when a last fused fix exists, so the location read at the next
                // lines is non-null.
                permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, LocationService.class);
                    // Request code 1 and flag 0 match the PendingIntent created in onCreate for
                    // the same LocationService intent.
                    PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, 0);
                    Location location = fusedLocationProviderApi.getLastLocation(apiClient);

                    // These locals shadow the latitude and longitude fields, so the fields keep
                    // their earlier values.
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    locationRequest.setInterval(5000);
                    // The PendingIntent form delivers each fix to LocationService instead of to
                    // this activity's onLocationChanged.
                    fusedLocationProviderApi.requestLocationUpdates(apiClient, locationRequest, pendingIntent);
                } else {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        }
    }

    /**
     * Posts a trip start (type 0) or stop (type 1) to the startTrip endpoint. Only a reply with
     * status 1 changes state. Start saves trip_status "1" and the trip id, and shows the
     * running-trip layout. Stop saves trip_status "2" and restores the idle layout. Any other
     * status shows the server message.
     */
    public void sendTripStatus(JSONObject params, String url, final int type) {
        new PostRequestTask(MainActivity.this, params, url, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                Log.e("start_stop_service", result);
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = Integer.parseInt(jsonObject.getString("status"));
                        if (status == 1) {
                            if (type == 0) {
                                UserPreferences.setPreference(getApplicationContext(), "trip_status", "1");
                                // The trip id goes to UserPreferences for the stop request and
                                // LocationService, and to the "Trip" file, where loadRoutes looks
                                // for an open trip on the next launch.
                                UserPreferences.setPreference(getApplicationContext(), "tripId", jsonObject.getString("tripId"));
                                getSharedPreferences("Trip", Context.MODE_PRIVATE).edit()
                                        .putInt("tripid", Integer.parseInt(jsonObject.getString("tripId"))).apply();

                                startStopButton.setText("STOP");
                                // The label reuses the picked name, so a route named "12" reads
                                // "Route 12".
                                routeLabel.setText("Route " + routeSpinner.getText().toString());
                                routeLabel.setVisibility(View.VISIBLE);
                                routeSpinner.setVisibility(View.GONE);
                                emsLayout1.setVisibility(View.VISIBLE);
                                emsLayout2.setVisibility(View.GONE);
                            } else {
                                // The "Trip" tripid written on start is left in place here. On the
                                // next launch, loadRoutes asks the server about it and clears it
                                // when the trip reports status 2.
                                UserPreferences.setPreference(getApplicationContext(), "trip_status", "2");
                                routeLabel.setText("");
                                routeLabel.setVisibility(View.GONE);
                                routeSpinner.setVisibility(View.VISIBLE);
                                startStopButton.setText("START");
                                emsLayout1.setVisibility(View.GONE);
                                emsLayout2.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-1 status leaves the layout unchanged, and the server's message
                            // says why.
                            Toast.makeText(MainActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * The client built in onCreate reports failed connections here, and nothing is done with them.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {


    }


    /**
     * Builds the screen and its listeners, requests several permissions, connects apiClient and
     * starts LoadProfileTask. The start/stop, route and emergency controls keep working off fields
     * that the asynchronous replies fill later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_driver);
       getSupportActionBar().setTitle("Home");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.ab_bg));
        // This intent targets LocationService; a PendingIntent for it is created with request code
        // 1, matching the one onConnected builds for fused updates.
        locationServiceIntent = new Intent(this, LocationService.class);
        PendingIntent.getService(this, 1, locationServiceIntent, 0);

        routeSpinner = findViewById(R.id.spin_tv);
        routeLabel = findViewById(R.id.rtv);
        emsLayout1 = findViewById(R.id.ems_lay1);
        emsLayout2 = findViewById(R.id.ems_lay2);
        emsLayout1.setVisibility(View.GONE);
        emsLayout2.setVisibility(View.GONE);

        emsEditText = findViewById(R.id.ems_et);
        emsSubmitButton = findViewById(R.id.ems_sub);
        routeLabel.setVisibility(View.GONE);
        startStopButton = findViewById(R.id.s_btn);
        driverNameView = findViewById(R.id.dname);
        mainLayout = findViewById(R.id.main_lay);
        emsTextView = findViewById(R.id.ems_tv);
        // Hidden until the trip state is known, so the driver never sees START on a trip the
        // server still has open.
        mainLayout.setVisibility(View.INVISIBLE);
        // Requests read access to external storage under request code 34567.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
        }, 34567);

        // This client uses the activity itself as both connection and failure callback, so
        // onConnected runs after apiClient.connect() below.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // With fine location already granted, location setup goes straight to the GPS check. On
        // Android 6.0 and later without it, the permission is requested under code 45678.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!handleGpsDisabled()) {
                startLocationIfConnected();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When no rationale is due, meaning a first request or "don't ask again", an
                // explanation dialog is shown and its OK button makes the request. Otherwise the
                // request is made directly.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showMessageDialog("You need to allow access Location ",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            45678);
                                }
                            });
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]
                            {Manifest.permission.ACCESS_FINE_LOCATION}, 45678);
                }
            }
        }
        if (apiClient != null) {
            apiClient.connect();
        } else {
            Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show();
        }
        // Fine location, phone calls and storage writing are requested in turn under codes 125,
        // 126 and 14567.
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.ACCESS_FINE_LOCATION}, 125);
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.CALL_PHONE}, 126);
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14567);
        // Reads the stored profile off the UI thread. Its onPostExecute then starts route loading
        // and the user-details call.
        new LoadProfileTask().execute();
        // Tapping the emergency control opens the input panel; a successful send in sendMessage
        // closes it.
        emsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emsLayout2.setVisibility(View.VISIBLE);

            }
        });
        routeSpinner.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_down_arrow_hand), null);
        // The picker opens only after loadRoutes has filled routeNames; before that, a tap does
        // nothing.
        routeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!routeNames.isEmpty()) {
                    final Dialog d = new Dialog(MainActivity.this);
                    d.getWindow();
                    d.setCancelable(true);
                    d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // requestWindowFeature must come before setContentView, because Android
                    // rejects feature requests once content has been added.
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().setGravity(Gravity.CENTER);
                    d.setContentView(R.layout.slist);

                    ListView routeList = d.findViewById(R.id.sp_list);

                    ArrayAdapter adapter = new ArrayAdapter<>(MainActivity.this, R.layout.spin_item, R.id.slist_item, routeNames);
                    routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Shows the picked name and looks up its id by that name, for example
                            // "Route A" to whatever id the server sent for it.
                            routeSpinner.setText(routeNames.get(i));
                            selectedRouteId = routeIds.get(routeNames.get(i));
                            if (d.isShowing()) {
                                d.dismiss();
                            }
                        }
                    });
                    routeList.setAdapter(adapter);
                    d.show();
                }
            }
        });
        // Sends only with network available and a non-empty message. The body is school_id and
        // driverId from database row "1", the trimmed text, and selectedRouteId.
        emsSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectivityHelper(MainActivity.this).isNetworkAvailable()) {
                    if (emsEditText.length() == 0) {
                        Toast.makeText(MainActivity.this, "Message should not be empty", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            DriverDatabase databaseHelper = new DriverDatabase(MainActivity.this);
                            String url = getString(R.string.Link) + ApiEndpoints.sendEmergencyMessage;
                            JSONObject jsonParams = new JSONObject();
                            jsonParams.put("school_id", databaseHelper.getSchoolId("1"));
                            jsonParams.put("message", emsEditText.getText().toString().trim());
                            jsonParams.put("driverId", databaseHelper.getUserId("1"));
                            jsonParams.put("route_id", selectedRouteId);
                            sendMessage(jsonParams, url, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please turn on internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The button's own label decides the action: a text equal to "START", ignoring case and
        // surrounding spaces, asks to start, and any other text asks to stop. Both actions post to
        // the startTrip endpoint after a YES/NO dialog.
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DriverDatabase databaseHelper = new DriverDatabase(MainActivity.this);
                final String url = getString(R.string.Link) + ApiEndpoints.startTrip;
                if (startStopButton.getText().toString().trim().equalsIgnoreCase("START")) {
                    // An empty route text means no route was picked yet, so no dialog is shown.
                    if (routeSpinner.length() == 0) {
                        Toast.makeText(MainActivity.this, "Please select route number", Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog successDialog = new Dialog(MainActivity.this);
                        // hide to default title for Dialog
                        successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        successDialog.setContentView(R.layout.mutepup);
                        // Back presses and outside taps are blocked, so only YES or NO closes the
                        // confirmation.
                        successDialog.setCancelable(false);
                        successDialog.setCanceledOnTouchOutside(false);
                        successDialog.show();
                        TextView messageView = successDialog.findViewById(R.id.mutetv);
                        messageView.setText("Are you sure you want to start the trip?");
                        Button no = successDialog.findViewById(R.id.mute_no);
                        Button yes = successDialog.findViewById(R.id.mute_yes);

                        no.setText("NO");
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (successDialog != null) {
                                    successDialog.dismiss();
                                }
                            }
                        });
                        yes.setText("YES");
                        yes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (successDialog != null) {
                                    successDialog.dismiss();
                                }
                                // The start body carries tripStatus 1, the coordinates from
                                // UserPreferences, driverId from row "1", and selectedRouteId.
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("tripStatus", 1);
                                    jsonObject.put("latitude", UserPreferences.getPreference(getApplicationContext(), "latitude"));
                                    jsonObject.put("longitude", UserPreferences.getPreference(getApplicationContext(), "longitude"));
                                    jsonObject.put("driverId", databaseHelper.getUserId("1"));
                                    jsonObject.put("routeId", selectedRouteId);
                                    Log.e("login1", "" + url + "\n" + jsonObject);
                                    sendTripStatus(jsonObject, url, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    final Dialog successDialog = new Dialog(MainActivity.this);
                    // hide to default title for Dialog
                    successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // The feature request again precedes setContentView, as Dialog requires.
                    successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    successDialog.setContentView(R.layout.mutepup);
                    successDialog.setCancelable(false);
                    successDialog.setCanceledOnTouchOutside(false);
                    successDialog.show();
                    TextView messageView = successDialog.findViewById(R.id.mutetv);
                    messageView.setText("Are you sure you want to stop the trip?");
                    Button no = successDialog.findViewById(R.id.mute_no);
                    Button yes = successDialog.findViewById(R.id.mute_yes);
                    no.setText("NO");
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (successDialog != null) {
                                successDialog.dismiss();
                            }
                        }
                    });
                    yes.setText("YES");
                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (successDialog != null) {
                                successDialog.dismiss();
                            }
                            // The stop body matches the start body but uses tripStatus 2 and adds
                            // the tripId saved by sendTripStatus.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("tripStatus", 2);
                                jsonObject.put("latitude", UserPreferences.getPreference(getApplicationContext(), "latitude"));
                                jsonObject.put("longitude", UserPreferences.getPreference(getApplicationContext(), "longitude"));
                                jsonObject.put("driverId", databaseHelper.getUserId("1"));
                                jsonObject.put("tripId", UserPreferences.getPreference(getApplicationContext(), "tripId"));
                                jsonObject.put("routeId", selectedRouteId);
                                Log.e("login1", "" + url + "\n" + jsonObject);
                                sendTripStatus(jsonObject, url, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Inflates the menu and wires its action view as a logout button. Logout deletes database row
     * "1" and opens LoginAs with the task cleared, so Back cannot return here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view2, menu);
        MenuItem menuItem = menu.findItem(R.id.view_button);
        LinearLayout btnView = (LinearLayout) menuItem.getActionView();
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Logged Out!", Toast.LENGTH_SHORT).show();
                DriverDatabase databaseHelper = new DriverDatabase(MainActivity.this);
                databaseHelper.deleteById("1");
                Intent intent = new Intent(MainActivity.this, LoginAs.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack with the login
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * Disconnects the fused client only if it is connected; calling disconnect on a client that
     * never connected is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (apiClient != null) {
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    /**
     * Fixes from requestLocationUpdates arrive here, and no state is changed.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Posts the driver's credentials to the login service. On status 1, it adds each route to
     * routeIds (by trimmed name) and routeNames. It then reads "tripid" from the "Trip"
     * preferences: 0 shows the idle layout, and any other value asks checkTripStatus whether that
     * trip is still open. A reply with any other status leaves mainLayout hidden.
     */
    public void loadRoutes(JSONObject params, String url) {
        new PostRequestTask(MainActivity.this, params, url, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = Integer.parseInt(jsonObject.getString("status"));
                        if (status == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("routes");
                            // Each entry needs route_name and id. A missing key throws, ending the
                            // loop and skipping the trip check below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject route = jsonArray.getJSONObject(i);
                                String route_name = route.getString("route_name");
                                String route_id = route.getString("id");
                                routeIds.put(route_name.trim(), route_id);
                                routeNames.add(i, route_name);
                            }
                            SharedPreferences preference = getSharedPreferences("Trip", Context.MODE_PRIVATE);
                            // A default of 0 stands for "no trip stored", which is also the value
                            // after the preferences are cleared.
                            int tripId = preference.getInt("tripid", 0);
                            if (tripId == 0) {
                                mainLayout.setVisibility(View.VISIBLE);
                                routeLabel.setText("");
                                routeLabel.setVisibility(View.GONE);
                                routeSpinner.setVisibility(View.VISIBLE);
                                startStopButton.setText("START");
                                emsLayout1.setVisibility(View.GONE);
                                emsLayout2.setVisibility(View.GONE);
                            } else {
                                String statusUrl = getString(R.string.Link) + ApiEndpoints.checkTripStatus;
                                JSONObject obj = new JSONObject();
                                obj.put("tripId", preference.getInt("tripid", 0));
                                new PostRequestTask(MainActivity.this, obj, statusUrl, new ResponseCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (result != null && !result.equals("")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                int status = Integer.parseInt(jsonObject.getString("status"));
                                                // Status 1 means the trip is still running, so the
                                                // STOP layout returns with the server's route name
                                                // and id. Status 2 means it has ended, so the stored
                                                // id is cleared and the idle layout is shown. Any
                                                // other status leaves mainLayout hidden.
                                                if (status == 1) {
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                    startStopButton.setText("STOP");
                                                    routeLabel.setText("Route :" + jsonObject.getString("routeName"));
                                                    selectedRouteId = jsonObject.getString("routeId");
                                                    routeLabel.setVisibility(View.VISIBLE);
                                                    routeSpinner.setVisibility(View.GONE);
                                                    emsLayout1.setVisibility(View.VISIBLE);
                                                    emsLayout2.setVisibility(View.GONE);
                                                } else if (status == 2) {
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                    SharedPreferences preference = getSharedPreferences("Trip", Context.MODE_PRIVATE);
                                                    preference.edit().clear().apply();
                                                    routeLabel.setText("");
                                                    routeLabel.setVisibility(View.GONE);
                                                    routeSpinner.setVisibility(View.VISIBLE);
                                                    startStopButton.setText("START");
                                                    emsLayout1.setVisibility(View.GONE);
                                                    emsLayout2.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // With no reply, the emergency control is shown but
                                            // mainLayout stays invisible.
                                            Toast.makeText(MainActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                                            emsLayout1.setVisibility(View.VISIBLE);
                                            emsLayout2.setVisibility(View.GONE);
                                        }
                                    }
                                }).execute();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null or empty login reply leaves routeNames empty and mainLayout
                    // invisible.
                    Toast.makeText(MainActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Reads the profile stored under row "1" off the UI thread, then on the UI thread starts the
     * route and user-detail requests from it.
     */
    private class LoadProfileTask extends AsyncTask<String, Void, String> {
        /**
         * These start as empty strings, so a failed database read sends empty credentials rather
         * than nulls.
         */
        String schoolId = "", mobile = "", password = "", driverName = "", driverId = "";

        @Override
        protected String doInBackground(String... strings) {
            try {

                DriverDatabase databaseHelper = new DriverDatabase(MainActivity.this);
                schoolId = databaseHelper.getSchoolId("1");
                mobile = databaseHelper.getMobile("1");
                password = databaseHelper.getPassword("1");
                driverName = databaseHelper.getName("1");
                driverId = databaseHelper.getUserId("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                driverNameView.setText(driverName);
                driverNameView.setVisibility(View.GONE);
                // Shows the stored name at once; a successful registerUser reply sets the title
                // again from the server.
                getSupportActionBar().setTitle(driverName);
                String url = getString(R.string.Link) + ApiEndpoints.driverLoginService;
                JSONObject object = new JSONObject();
                object.put("mobile", mobile);
                object.put("password", password);
                object.put("school_id", schoolId);
                // Both requests are asynchronous, and their replies may arrive in either order.
                loadRoutes(object, url);
                registerUser(schoolId, "8", driverId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true when the GPS provider is disabled, after calling setUpLocationClient so that a
     * settings check can prompt the user. Returns false when GPS is on. Only the GPS provider
     * counts, so a device with just network location is treated as disabled.
     */
    public boolean handleGpsDisabled() {
        // This starting value is overwritten in both branches below.
        boolean notAvailable = true;
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setUpLocationClient();
            notAvailable = true;

        } else {
            notAvailable = false;
        }

        return notAvailable;
    }

}
