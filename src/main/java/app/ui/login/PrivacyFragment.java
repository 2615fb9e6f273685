/*
 * Shows the static privacy layout. It has no controls, so leaving it relies on BaseFragment's
 * back-key handling.
 */
package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blackcat.championsdk.R;

/**
 * The privacy page.
 */
public class PrivacyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy, container, false);
    }
}
