/*
 * Opens the registration screen. It creates a RegFrag, posts message 1 to its handler, clears the
 * static RegFrag.goToPrivacy flag, then pushes the fragment through the home fragment's
 * startFragment.
 */
package app.ui.login;

import android.view.View;

import com.quarerel.westwu.ui.fragment.RegFrag;

public class RegisterClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public RegisterClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseFragment registerFragment = new RegFrag();
        registerFragment.handler.sendEmptyMessage(1);
        RegFrag.goToPrivacy = false;
        fragment.startFragment(registerFragment);
    }

}
