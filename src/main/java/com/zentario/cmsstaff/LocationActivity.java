/*
 * Records an employee's attendance by QR code together with the device position. onCreate asks for
 * fine location, reads the employee id and school id from the local SQLite table SchoolUser, loads
 * the map asynchronously and starts a QR scan at once. The location work runs alongside the scan.
 * Once the map is ready and permission is held, a GoogleApiClient delivers a fused fix to
 * onLocationChanged, and camera-idle events also geocode the camera target. Both paths write the
 * shared latitude/longitude strings. When the scan returns, onActivityResult compares it with the
 * stored school id, and on a match markAttendance posts the ids and the latest coordinates. It
 * then shows a dialog that finishes the activity.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.showcase.JsonRequestTask;
import com.zentario.cmsstaff.showcase.ResponseCallback;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends androidx.fragment.app.FragmentActivity implements LocationListener,OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so the path set in onCreate is shared by every instance of this activity in the
     * process.
     */
    private static String databaseDirectory = "";
    private static String databaseName = "SchoolUser";
    String databasePath;

    SQLiteDatabase database;

    GoogleMap map;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    com.google.android.gms.maps.model.Marker marker;

    /**
     * employeeId and dbSchoolId start as empty strings, so the comparison in onActivityResult
     * cannot throw even when the database read fails. latitude and longitude stay null until a
     * location callback has run.
     */
    String schoolId, employeeId="", latitude, longitude, dbSchoolId="";

    SharedPreferences preferences;

    /**
     * latitude and longitude are the last values written by either location callback. With
     * Android's JSONObject, put with a null value removes the key, so both are left out if no
     * position has arrived yet.
     */
    private void markAttendance(String schoolId, String employeeId) {

        try{

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("school_id",schoolId);
        jsonObject.put("employee_id", employeeId);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);

        String urlString = getResources().getString(R.string.Link)+ApiEndpoints.employeeQrAttendance;
        Log.e("SendingData", jsonObject.toString());

            new JsonRequestTask(LocationActivity.this, jsonObject, urlString, new ResponseCallback() {

                @Override
                public void onResponse(String res) {

                    Log.e("AttendanceMarked", res);

                    try{

                        JSONObject response = new JSONObject(res);

                        String status = response.getString("status");
                        AlertDialog.Builder dialogBuilder;

                        // "success" shows a thank-you dialog. "failed" shows the outside-campus
                        // message whatever its message text is. Any other status returns without a
                        // dialog and leaves the activity open.
                        if (status.equals("success")) {

                            dialogBuilder = new AlertDialog.Builder(LocationActivity.this);
                            dialogBuilder.setMessage("Your Attendance is Marked");

                            dialogBuilder.setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            // Every dialog built here cannot be cancelled, so the activity is left
                            // only through its button, which dismisses the dialog and calls
                            // finish.
                            dialogBuilder.setCancelable(false);
                        }
                        else if (status.equals("failed")) {
                            String message = response.getString("message");

                            if (message.equals("Not in Campus Location")) {
                                dialogBuilder = new AlertDialog.Builder(LocationActivity.this);
                                dialogBuilder.setMessage("Attendance Not captured! You seem to be outside the Campus. Please scan from the Authentic QR Code placed at the Campus.");

                                dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                dialogBuilder.setCancelable(false);
                            } else {
                                dialogBuilder = new AlertDialog.Builder(LocationActivity.this);
                                dialogBuilder.setMessage("Attendance Not captured! You seem to be outside the Campus. Please scan from the Authentic QR Code placed at the Campus.");
                                dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                dialogBuilder.setCancelable(false);
                            }
                        } else {
                            return;
                        }

                        dialogBuilder.show();
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }).execute();
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }


    private boolean hasLocationPermission() {
        // Checks fine location against the application context. It returns true only when that
        // permission is granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    private void initPlaces() {
        String apiKey = this.getString(R.string.api_key);

        // An empty key resource only shows an error toast and skips the Places setup.
        if (apiKey.equals("")) {
            Toast.makeText(this, this.getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            return;
        }

        //Initialize Places
        if (!Places.isInitialized()) {
            Places.initialize(this.getApplicationContext(), apiKey);
        }

        //Create a new Places client instance
        Places.createClient(this);
    }

    private void startQrScanner() {
        // Scans QR codes only, with camera 0, a beep and a 20000 ms (20 s) timeout. The result
        // comes back through onActivityResult.
        com.google.zxing.integration.android.IntentIntegrator scanner = new com.google.zxing.integration.android.IntentIntegrator(LocationActivity.this);

        scanner.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.QR_CODE);
        scanner.setPrompt("Scan QR CODE to Mark Attendance");
        scanner.setCameraId(0);
        scanner.setBeepEnabled(true);
        scanner.setTimeout(20000L);
        scanner.initiateScan();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        // Location updates start only when the permission is granted or not needed at runtime
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectGoogleApiClient();
            map.setMyLocationEnabled(true);
        }

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // Current camera target
                Double latitude = map.getCameraPosition().target.latitude;
                Double longitude = map.getCameraPosition().target.longitude;

                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    // Asks for at most one address. The stored coordinates are that address's
                    // latitude and longitude, not the raw camera target.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    // A null or empty result, or an IOException from the geocoder, leaves the
                    // stored coordinates as they were.
                    if (addresses != null && addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        double lati = addresses.get(0).getLatitude();
                        double longi = addresses.get(0).getLongitude();

                        LocationActivity.this.latitude = String.valueOf(lati);
                        LocationActivity.this.longitude = String.valueOf(longi);

                        // Re-centres on the camera target and animates to zoom level 17.
                        map.moveCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(latitude, longitude)));
                        map.animateCamera(CameraUpdateFactory.zoomTo(17f));

                        Log.e("Lat_Long", LocationActivity.this.latitude+" - "+LocationActivity.this.longitude);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted once the map was ready: start what onMapReady starts with the permission
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && map != null) {
            connectGoogleApiClient();
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Reached from onMapReady when fine location is granted or the SDK is below 23, or from
     * onRequestPermissionsResult when it is granted after the map is ready.
     */
    protected synchronized void connectGoogleApiClient() {
        // A new client is built and connected on each call. It is registered for both connection
        // callbacks and the LocationServices API.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);

        apiClient = builder.build();
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes every 1000 ms, both normal and fastest. onLocationChanged
        // then removes the updates after the first fix.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Permission is checked again because requestLocationUpdates needs it, even though this
        // path is only reached after the same check.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner. Those
        // results are passed on to super below.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Null contents mean the 20 s timeout ran out or the scan was cancelled, and the
            // activity closes.
            if (result.getContents() == null) {
                Toast.makeText(this, "Scanning Timed Out or Cancelled", Toast.LENGTH_SHORT).show();
                finish();
            } else {

                String scanResult = result.getContents();

                // The QR text must equal the school_id from SchoolUser exactly. On a match that
                // scanned text is sent as school_id.
                if (dbSchoolId.equals(scanResult)) {
                    markAttendance(scanResult, employeeId);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LocationActivity.this);
                    alertDialogBuilder.setMessage("The Scanned QR is not Valid");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        preferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        schoolId = preferences.getString("school_id", "");

        Log.e("School_id", schoolId);

        // Request code 123 is what onRequestPermissionsResult checks for.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);

        hasLocationPermission();

        try {
            // From API 17 the app's data directory is used. Before that it is derived from the
            // parent of the files directory. Either way the path is dataDir/databases/SchoolUser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDirectory = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDirectory = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = databaseDirectory + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath,null);

            // Only the first row is read. If the table or the row is missing, the exception is
            // caught below, and employeeId and dbSchoolId keep their initial values.
            Cursor cursor = database.rawQuery("select uid,teacher_name,school_id, school_name, utype from SchoolUser", null);
            cursor.moveToFirst();

            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            String name = cursor.getString(cursor.getColumnIndex("teacher_name"));
            employeeId = cursor.getString(cursor.getColumnIndex("uid"));
            String userType = cursor.getString(cursor.getColumnIndex("utype"));
            dbSchoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();
            database.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_home);

        if (mapFragment != null) {
            // The map arrives in onMapReady, which is the only place that starts the location
            // client when permission is already held.
            mapFragment.getMapAsync(this);
        }

        initPlaces();

        // The scanner starts right away, so the scan can finish before any location callback has
        // set the coordinates.
        startQrScanner();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Copied to a local before removal. Since nothing assigns the field, it stays null here.
        com.google.android.gms.maps.model.Marker marker = LocationActivity.this.marker;
        if (marker != null) {
            marker.remove();
        }

        // The fused fix that triggered this callback. The camera ends on this point whatever the
        // geocoding step below does.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The best provider that is currently enabled, as judged by a default Criteria. Its last
        // known fix is geocoded below.
        String provider = locationManager.getBestProvider(new Criteria(), true);

        // The method returns without moving the camera or removing updates when neither fine nor
        // coarse location is granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location loc = locationManager.getLastKnownLocation(provider);
        List<String> providerList = locationManager.getAllProviders();
        if (null != loc && null != providerList && providerList.size() > 0) {
            double longitude = loc.getLongitude();
            double latitude = loc.getLatitude();
            android.location.Geocoder geocoder = new android.location.Geocoder(getApplicationContext(),
                    Locale.getDefault());
            try {
                List<Address> listAddresses = geocoder.getFromLocation(latitude,
                        longitude, 1);
                if (null != listAddresses && listAddresses.size() > 0) {
                    String addressLine = listAddresses.get(0).getAddressLine(0);

                    double lati = listAddresses.get(0).getLatitude();
                    double longi = listAddresses.get(0).getLongitude();

                    // The geocoded address coordinates from the last known fix overwrite the
                    // shared fields and are used by markAttendance.
                    LocationActivity.this.latitude = String.valueOf(lati);
                    LocationActivity.this.longitude = String.valueOf(longi);

                    Log.e("Lat_Long",LocationActivity.this.latitude+" - "+LocationActivity.this.longitude);

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(lati, longi), 17f));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // map is set here because this callback is only reached after onMapReady has started the
        // location client.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.zoomTo(17f));

        // Updates are removed after the first fix, so the fused fix drives this method just once
        // per connection.
        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, LocationActivity.this);
        }
    }
}
