/*
 * Opens the privacy screen. It creates a PrivacyFragment, posts message 1 to its handler, then
 * pushes it through the home fragment's startFragment.
 */
package app.ui.login;

import android.view.View;

public class PrivacyClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public PrivacyClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseFragment privacyFragment = new PrivacyFragment();
        privacyFragment.handler.sendEmptyMessage(1);
        fragment.startFragment(privacyFragment);
    }

}
