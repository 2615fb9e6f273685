package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blackcat.championsdk.R;

/**
 * Shown to a player who is not logged in; a touch keeps the guest login from starting by itself.
 */
public class WelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome, container, false);
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LoginHomeFragment.userIntervene = true;
                goback();
            }
            return true;
        });
        return view;
    }
}
