// Stand-in for Google Places' PlacesClient (com.google.android.libraries.places.api.net); the app
// only creates one.
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
