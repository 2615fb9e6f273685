/*
 * Handles the back button on the login home screen. If the SDK has a current account, it reports
 * that account's modType and loginToken as a login success. It finishes the activity in either
 * case.
 */
package app.ui.login;

import android.view.View;

public class FinishClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public FinishClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (null != fragment.sdk && null != fragment.sdk.currentAccount) {
            fragment.sdk.notifyLoginSuccess(fragment.sdk.currentAccount.modType, fragment.sdk.currentAccount.loginToken);
        }
        fragment.activity.finish();
    }

}
