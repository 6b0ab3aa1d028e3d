// Stand-in for Google Play services' ConnectionResult under the name one of the app's callers uses.
package c.d.a.b.b;

public class a_2 extends com.google.android.gms.common.ConnectionResult {
}
