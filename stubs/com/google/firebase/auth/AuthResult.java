/* Stand-in for Firebase auth (not served by the registries here): signs in whoever brings a Google ID token. */
package com.google.firebase.auth;

public class AuthResult {

    public final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
