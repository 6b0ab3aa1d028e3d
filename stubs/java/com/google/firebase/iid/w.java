// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid), named as the app's callers
// name it.
package com.google.firebase.iid;

public class w {
    private final String token;

    w(String token) {
        this.token = token;
    }

    /** getToken() */
    public String b() {
        return token;
    }
}
