/*
 * Handles a tap on the tourist-login entry by calling LoginHomeFragment.startTouristLogin, which
 * skips the request when a guest is already logged in.
 */
package app.ui.login;

import android.view.View;

public class TouristLoginListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public TouristLoginListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LoginHomeFragment.startTouristLogin(fragment);
    }

}
