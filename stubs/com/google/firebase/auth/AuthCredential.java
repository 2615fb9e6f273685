/* Stand-in for Firebase auth (not served by the registries here): signs in whoever brings a Google ID token. */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
