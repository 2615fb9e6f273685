/*
 * Starts a fresh Facebook login from the login home screen. A cached access token that has not
 * expired is logged out first, so the login flow always runs again. Then LoginManager asks for the
 * public_profile read permission, the static GaFaceActivity.fbLogin flag is set, and a
 * login-button click tagged fb_login is reported.
 */
package app.ui.login;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.ui.activity.GaFaceActivity;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.Collections;

public class FacebookLoginListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public FacebookLoginListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            // 令牌未过期，退出登录
            LoginManager.getInstance().logOut();
        }
        //  再去进行登录
        LoginManager.getInstance().logInWithReadPermissions(fragment.activity, Collections.singletonList("public_profile"));
        GaFaceActivity.fbLogin = true;

        NormalUtil.reportEvent(fragment.activity, 1,MountainAppEvent.EventType.CLICK_LOGIN_BTN,null,null,null,"fb_login");
    }
}
