package app.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class SecondFieldClearWatcher implements TextWatcher {

    public final ChangePasswordFragment passwordFragment;

    public SecondFieldClearWatcher(ChangePasswordFragment passwordFragment) {
        this.passwordFragment = passwordFragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (TextUtils.isEmpty(passwordFragment.secondInput.getText().toString())) {
            passwordFragment.secondClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.secondClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        if (TextUtils.isEmpty(passwordFragment.secondInput.getText().toString())) {
            passwordFragment.secondClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.secondClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

}
