/* Stand-in for Firebase auth (not served by the registries here): signs in whoever brings a Google ID token. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
