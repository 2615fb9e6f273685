/* Stand-in for Firebase auth (not served by the registries here): signs in whoever brings a Google ID token. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return new Task<>(null, new IllegalArgumentException("no ID token"));
        }
        currentUser = new FirebaseUser(credential.idToken);
        return new Task<>(new AuthResult(currentUser), null);
    }
}
