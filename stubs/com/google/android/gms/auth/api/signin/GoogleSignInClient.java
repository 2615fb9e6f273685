/* Stand-in for Google sign-in (not served by the registries here): the account comes from the result Intent of the sign-in screen. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Opens the sign-in screen; its result carries the account. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.idTokenClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
