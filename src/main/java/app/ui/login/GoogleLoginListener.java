/*
 * Starts a fresh Google sign-in from the login home screen. A cached Google account that has not
 * expired is signed out through the fragment's googleSignInClient, and any Firebase user is signed
 * out too. The sign-in intent is then launched with googleRequestCode, so its result comes back to
 * LoginHomeFragment.onActivityResult. Finally a login click tagged gg_login is reported.
 */
package app.ui.login;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

public class GoogleLoginListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public GoogleLoginListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(fragment.activity);
        if (account != null && !account.isExpired()) {
            // 账户令牌未过期，退出下之前登录
            fragment.googleSignInClient.signOut();
        }

        // Signing out of Firebase here lets the Firebase sign-in in authenticateWithFirebase start
        // from no current user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // 用户已在Firebase中登录，退出登录状态
            FirebaseAuth.getInstance().signOut();
        }
        // 再进行登录
        fragment.startActivityForResult(fragment.googleSignInClient.getSignInIntent(), fragment.googleRequestCode);

        NormalUtil.reportEvent(fragment.activity, 1,MountainAppEvent.EventType.CLICK_LOGIN_BTN,null,null,null,"gg_login");

    }

}
