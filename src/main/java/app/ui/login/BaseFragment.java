/*
 * Gives each login page the hosting activity, the SDK instance, a main-thread handler and helpers
 * for the fragment stack. Pages are added into fragment_container on the back stack, and the
 * activity passes back keys to onKeyDown.
 */
package app.ui.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.blackcat.championsdk.R;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.ui.activity.GaFaceActivity;

/**
 * A page of the login screen; the back key returns to the page under it.
 */
public class BaseFragment extends Fragment implements GaFaceActivity.ActivityCallback {

    public Activity activity;
    public AgQlzSDK sdk = AgQlzSDK.instance;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept from onAttach, so activity is null until the fragment is attached.
        activity = (Activity) context;
    }

    /** Shows fragment over this one. */
    public void startFragment(BaseFragment fragment) {
        // Using add rather than replace keeps the page underneath alive, and addToBackStack lets
        // goback pop this page off again.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    public View findViewById(int id) {
        // Only valid after onCreateView has returned a view; before that getView() is null.
        return getView().findViewById(id);
    }

    public void goback() {
        getFragmentManager().popBackStack();
    }

    /** The login home under every page. */
    public LoginHomeFragment home() {
        // Finds the home page by the tag "home" that GaFaceActivity gives it when adding it.
        return (LoginHomeFragment) getFragmentManager().findFragmentByTag("home");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        goback();
        // Every key that reaches here pops a page and is reported as consumed; GaFaceActivity
        // forwards only the back key.
        return true;
    }
}
