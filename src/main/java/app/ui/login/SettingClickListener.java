/*
 * Pushes a new SettingsFragment through the home fragment's startFragment when the settings button
 * is tapped.
 */
package app.ui.login;

import android.view.View;

public class SettingClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public SettingClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startFragment(new SettingsFragment());
    }

}
