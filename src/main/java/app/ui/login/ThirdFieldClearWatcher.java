/*
 * Shows the clear button next to ChangePasswordFragment's third input only while that input holds
 * text, and hides it when the input is empty.
 */
package app.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class ThirdFieldClearWatcher implements TextWatcher {

    public final ChangePasswordFragment passwordFragment;

    public ThirdFieldClearWatcher(ChangePasswordFragment passwordFragment) {
        this.passwordFragment = passwordFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads thirdInput directly rather than s. After an edit, the field already holds the new
        // text, so this sets the final visibility.
        if (TextUtils.isEmpty(passwordFragment.thirdInput.getText().toString())) {
            passwordFragment.thirdClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.thirdClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Before an edit, the field still holds the old text, so this reflects the state before
        // the change. For example, clearing a one-character field leaves the button visible here,
        // and afterTextChanged then hides it.
        if (TextUtils.isEmpty(passwordFragment.thirdInput.getText().toString())) {
            passwordFragment.thirdClearButton.setVisibility(View.GONE);
        } else {
            passwordFragment.thirdClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is handled in the before and after callbacks, so nothing happens here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
