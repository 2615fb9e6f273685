/*
 * Reuses the e-mail form for registering. It relabels the submit button, shows the privacy link
 * and sends through sdk.register with type 0 instead of login, keeping the form's empty-field
 * check and MD5 hashing.
 */
package com.quarerel.westwu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.login.EmailLoginFragment;
import app.ui.login.PrivacyFragment;
import app.ui.login.RegisterCallback;
import com.blackcat.championsdk.R;

/**
 * Registers an account with a password.
 */
public class RegFrag extends EmailLoginFragment {

    /** Set while the privacy page opened from here is shown. */
    public static boolean goToPrivacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates and wires the form first, so the submit listener already exists and
        // only its label changes here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((Button) view.findViewById(R.id.btn_submit)).setText(R.string.register);
        View privacy = view.findViewById(R.id.tv_privacy);
        privacy.setVisibility(View.VISIBLE);
        privacy.setOnClickListener(v -> {
            // Set before the privacy page is pushed; nothing in this class clears it.
            goToPrivacy = true;
            startFragment(new PrivacyFragment());
        });
        return view;
    }

    @Override
    public void send(String account, String password, RegisterCallback callback) {
        // type 0 registers the given account; 1 would register a guest.
        sdk.register(account, password, callback, activity, 0);
    }
}
