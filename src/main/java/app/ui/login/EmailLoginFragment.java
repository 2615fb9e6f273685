/*
 * Reads the account and password, stores the plain password on the home page, then sends the
 * account with the password's MD5 through send. The answer goes to a RegisterCallback on home.
 * RegFrag reuses this form and overrides send.
 */
package app.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blackcat.championsdk.R;
import com.quarerel.westwu.utils.Rsa;

/**
 * Logs in with e-mail and password.
 */
public class EmailLoginFragment extends BaseFragment {

    public EditText accountInput;
    public EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_form, container, false);
        accountInput = view.findViewById(R.id.et_account);
        passwordInput = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // If either field is empty, the click ends without a request or a message.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                return;
            }
            LoginHomeFragment home = home();
            // home() is used without a null check, so this page must sit over the fragment tagged
            // "home".
            home.password = password;
            send(account, Rsa.getMD5(password), new RegisterCallback(home));
        });
        return view;
    }

    /** Sends the account and the password's MD5. */
    public void send(String account, String password, RegisterCallback callback) {
        // This is the login path; subclasses replace this call while keeping the checks and
        // hashing in onCreateView.
        sdk.login(account, password, callback);
    }
}
