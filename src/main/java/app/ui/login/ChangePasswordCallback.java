/*
 * Handles the server reply to a password change made in ChangePasswordFragment. A nonzero status
 * shows a toast and leaves the account as it is. Status 0 stores the MD5 of the new password on
 * the SDK's current account, passes that account back through selectAccount, confirms with a toast
 * and returns to the previous screen.
 */
package app.ui.login;

import android.widget.Toast;

import app.api.ResultCallback;
import app.bean.LoginSession;
import app.bean.ApiResponse;
import com.blackcat.championsdk.R;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.utils.Rsa;

public class ChangePasswordCallback implements ResultCallback {

    public final ChangePasswordFragment passwordFragment;
    public final String newPassword;

    public ChangePasswordCallback(ChangePasswordFragment fragment, String newPassword) {
        this.passwordFragment = fragment;
        this.newPassword = newPassword;
    }


    @Override
    public void onSuccess(Object data) {
        ApiResponse responseData = (ApiResponse) data;
        if(responseData.status != 0){
            // The first TipsCode whose code matches shows its message and returns at once, so the
            // generic server message appears only when no code matches.
            for (TipsCode t : TipsCode.values()){
                if (t.code == responseData.code){
                    Toast.makeText(passwordFragment.activity, t.message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Toast.makeText(passwordFragment.activity, "fail :" + responseData.message, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginSession user = passwordFragment.sdk.currentAccount;
        // The session keeps the MD5 digest of the new password, not the plain text, and the same
        // object is handed to selectAccount again.
        user.password = Rsa.getMD5(newPassword);
        passwordFragment.sdk.selectAccount(user);

        Toast.makeText(passwordFragment.activity,
                passwordFragment.activity.getString(R.string.change_succ), Toast.LENGTH_SHORT).show();
        passwordFragment.goback();
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(passwordFragment.activity, "fail :" + msg, Toast.LENGTH_SHORT).show();
    }

}
