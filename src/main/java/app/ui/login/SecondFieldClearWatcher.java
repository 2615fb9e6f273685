/*
 * Shows the clear button next to ChangePasswordFragment's second input only while that input holds
 * text, and hides it when the input is empty.
 */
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
    public void afterTextChanged(Editable s) {
        // Reads secondInput directly rather than s. After an edit, the field already holds the new
        // text, so this sets the final visibility.
        if (TextUtils.isEmpty(passwordFragment.secondInput.getText().toString())) {
            passwordFragment.secondClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.secondClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Before an edit, the field still holds the old text, so this reflects the state before
        // the change. For example, typing into an empty field keeps the button hidden here, and
        // afterTextChanged then shows it.
        if (TextUtils.isEmpty(passwordFragment.secondInput.getText().toString())) {
            passwordFragment.secondClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.secondClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is handled in the before and after callbacks, so nothing happens here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
