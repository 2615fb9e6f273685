/*
 * Runs the SDK's guest login and pay flow under Robolectric against a local backend. The SDK is
 * set up with the server's URL, and its login screen is built from the Intent that the game
 * activity started. After the guest button is clicked, a payment is started and the visibility of
 * each pay option is printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.ui.login.LoginHomeFragment;
import backend.BackendServer;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.ui.activity.GaFaceActivity;
import com.quarerel.westwu.ui.activity.ToCostActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, run under Robolectric: logs in as a guest, then opens the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take a free port, which url() then reports.
        BackendServer backend = new BackendServer(0);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AgQlzSDK.Config config = new AgQlzSDK.Config();
        config.serverUrl = backend.url();
        config.gameId = "7";
        config.protocolTypes = Arrays.asList(1, 3, 7);
        List<String> heard = new ArrayList<>();
        AgQlzSDK sdk = AgQlzSDK.init(game, config, (modType, loginToken) -> heard.add(modType + " " + loginToken));

        sdk.login();
        // getNextStartedActivity gives the Intent the game activity started; Robolectric records
        // it without launching anything, so the screen is built here from that Intent.
        GaFaceActivity login = Robolectric.buildActivity(GaFaceActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        LoginHomeFragment home = (LoginHomeFragment) login.getFragmentManager().findFragmentByTag("home");
        home.touristLoginLayout.performClick();
        // Login finishes asynchronously, so each round runs queued main-looper tasks and sleeps 20
        // ms; after 250 rounds, about 5 s, the loop gives up even if nothing was heard.
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("game heard login: modType loginToken = " + heard + ", account " + sdk.currentAccount.account);

        sdk.pay("gem_pack_1", 60);
        ToCostActivity pay = Robolectric.buildActivity(ToCostActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("pay types shown: Google " + (pay.googleView.getVisibility() == View.VISIBLE)
                + ", coins " + (pay.ebiButton.getVisibility() == View.VISIBLE)
                + ", wallet " + (pay.moneyBagView.getVisibility() == View.VISIBLE)
                + ", Xsolla " + (pay.xsollaButton.getVisibility() == View.VISIBLE));
        backend.stop();
    }
}
