/*
 * Shows the settings layout, whose one wired button pushes a ChangePasswordFragment onto the back
 * stack over this page.
 */
package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blackcat.championsdk.R;

/**
 * Settings: leads to the password change.
 */
public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        // A new fragment is made on each tap, so every opening starts with empty fields.
        view.findViewById(R.id.btn_change_password).setOnClickListener(v -> startFragment(new ChangePasswordFragment()));
        return view;
    }
}
