/* Stand-in for Firebase auth (not served by the registries here): signs in whoever brings a Google ID token. */
package com.google.firebase.auth;

public class FirebaseUser {

    public final String idToken;

    FirebaseUser(String idToken) {
        this.idToken = idToken;
    }
}
