// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common). Play services
// is a host program of the phone that Robolectric lacks; a stand-in client never fails to connect,
// so nothing hands one of these out.
package com.google.android.gms.common;

public class ConnectionResult {
}
