/*
 * Reads three password fields and checks them locally. It then sends the MD5 of the old and new
 * passwords through sdk.changePassword. The answer goes to a ChangePasswordCallback, which also
 * receives the new password in plain text.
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
 * Changes the current account's password: old password, new password and the new one again.
 */
public class ChangePasswordFragment extends BaseFragment {

    public EditText firstInput;
    public EditText secondInput;
    public EditText thirdInput;
    public View firstClearButton;
    public View secondClearButton;
    public View thirdClearButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password, container, false);
        firstInput = view.findViewById(R.id.et_first);
        secondInput = view.findViewById(R.id.et_second);
        thirdInput = view.findViewById(R.id.et_third);
        firstClearButton = view.findViewById(R.id.iv_clear_first);
        secondClearButton = view.findViewById(R.id.iv_clear_second);
        thirdClearButton = view.findViewById(R.id.iv_clear_third);
        firstInput.addTextChangedListener(new FirstFieldClearWatcher(this));
        secondInput.addTextChangedListener(new SecondFieldClearWatcher(this));
        thirdInput.addTextChangedListener(new ThirdFieldClearWatcher(this));
        // A clear button empties only its own field. The watcher on that field sees the change
        // just as it would a typed edit.
        firstClearButton.setOnClickListener(v -> firstInput.setText(""));
        secondClearButton.setOnClickListener(v -> secondInput.setText(""));
        thirdClearButton.setOnClickListener(v -> thirdInput.setText(""));
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String newPassword = secondInput.getText().toString();
            // Nothing is sent and nothing is shown when the old password is empty, the new one is
            // empty, or the repeat differs. For example, new "abc1" with repeat "abc2" just
            // returns.
            if (TextUtils.isEmpty(firstInput.getText()) || TextUtils.isEmpty(newPassword)
                    || !newPassword.equals(thirdInput.getText().toString())) {
                return;
            }
            // Only hashes are sent. The unhashed newPassword is handed to the callback instead.
            sdk.changePassword(Rsa.getMD5(firstInput.getText().toString()), Rsa.getMD5(newPassword),
                    new ChangePasswordCallback(this, newPassword));
        });
        return view;
    }
}
