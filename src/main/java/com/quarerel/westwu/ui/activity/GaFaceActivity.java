/*
 * Hosts the login pages in fragment_container, starting with LoginHomeFragment tagged "home", and
 * wires Facebook login. A Facebook success sends the Facebook user id to thirdPartyLogin with type
 * 2, and the answer goes through a ThirdLoginCallback on the home page. Activity results reach
 * Facebook's CallbackManager only while fbLogin is set. Back keys go to the shown page when it
 * implements ActivityCallback.
 */
package com.quarerel.westwu.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ui.login.LoginHomeFragment;
import app.ui.login.ThirdLoginCallback;
import app.util.Logger;
import com.blackcat.championsdk.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

/**
 * The login screen: shows LoginHomeFragment and, over it, the fragments it starts.
 */
public class GaFaceActivity extends Activity {

    /** A shown fragment's answer to a key; true keeps the key. */
    public interface ActivityCallback {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /** Set while a Facebook login runs: the activity's results then go to Facebook. */
    public static boolean fbLogin;

    public CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_face);
        // Runs only on first creation. After a recreation the fragment manager restores the pages
        // itself, and adding again would stack a second home.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new LoginHomeFragment(), "home").commit();
        }
        // A new CallbackManager is made on each creation, and onActivityResult feeds results into
        // this one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LoginHomeFragment home = (LoginHomeFragment) getFragmentManager().findFragmentByTag("home");
                // The request event is reported with status 1 before the backend call starts.
                NormalUtil.reportChampEvent(GaFaceActivity.this, MountainAppEvent.EventType.THIRD_LOGIN_REQ.eventName, 1);
                AgQlzSDK.instance.thirdPartyLogin(GaFaceActivity.this, result.getAccessToken().getUserId(), 2,
                        new ThirdLoginCallback(home));
            }

            @Override
            public void onCancel() {
                Logger.log("KnightSDK", "facebook login cancelled");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before forwarding, so only the first result after a Facebook login
        // starts goes to Facebook.
        if (fbLogin) {
            fbLogin = false;
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the back key is forwarded, and only when the top page in the container implements
        // ActivityCallback; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && shown instanceof ActivityCallback) {
            return ((ActivityCallback) shown).onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
