/*
 * Opens the email login screen. It creates an EmailLoginFragment, posts message 1 to that
 * fragment's handler, then pushes it through the home fragment's startFragment.
 */
package app.ui.login;

import android.view.View;

public class EmailLoginClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public EmailLoginClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseFragment emailFragment = new EmailLoginFragment();
        emailFragment.handler.sendEmptyMessage(1);
        fragment.startFragment(emailFragment);
    }

}
