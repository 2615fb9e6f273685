/*
 * Robolectric tests that drive the GaFaceActivity login screen the way a game would. sdk.login
 * starts the activity from the game, and the test builds it from that started intent. The helpers
 * idle the main looper before they look up views, so pending fragment changes are in place first.
 * Each test checks three things: what the game's listener heard, the events the backend recorded,
 * and the SDK's current account. The static LoginHomeFragment.userIntervene decides whether the
 * welcome screen and its timed guest login appear, so most tests set it to true before opening.
 */
package com.quarerel.westwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.login.ChangePasswordFragment;
import app.ui.login.EmailLoginFragment;
import app.ui.login.LoginHomeFragment;
import app.ui.login.PrivacyFragment;
import app.ui.login.WelcomeFragment;
import com.blackcat.championsdk.R;
import com.google.firebase.auth.FirebaseAuth;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.ui.activity.GaFaceActivity;
import com.quarerel.westwu.ui.fragment.RegFrag;
import com.quarerel.westwu.utils.Rsa;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends SdkTest {

    /**
     * Every call to open replaces this field, so the helpers always work on the latest screen.
     */
    private GaFaceActivity activity;

    /** Opens the login screen as the game does; the welcome shows only if userIntervene is unset. */
    private LoginHomeFragment open() {
        sdk.login();
        // Takes the intent that sdk.login started from the game activity; setup runs the activity
        // through create, start and resume.
        activity = Robolectric.buildActivity(GaFaceActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Returns the fragment tagged home, which need not be the one on top, since the welcome
        // can be shown over it.
        return (LoginHomeFragment) activity.getFragmentManager().findFragmentByTag("home");
    }

    private Fragment shown() {
        // Idling runs pending fragment transactions, so the container holds the fragment now on
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        // Called for its idling, so views from pending transactions exist before the lookup.
        shown();
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        shown();
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) throws InterruptedException {
        // Polls through await, because the backend's answer arrives after the click returns.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void welcomeStartsGuestLoginAfterFourSeconds() throws Exception {
        open();
        // The welcome appears because SdkTest resets userIntervene to false before each test.
        assertTrue(shown() instanceof WelcomeFragment);
        // Moving the clock on 4 s fires the timed guest login without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> !heard.isEmpty());
        // Entries have the form "modType:loginToken", so this prefix means modType 1.
        assertTrue(heard.get(0).startsWith("1:"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchOnWelcomeStopsTheGuestLogin() throws Exception {
        open();
        // A single ACTION_DOWN is enough to set the static flag.
        shown().getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(LoginHomeFragment.userIntervene);
        // This goes past the 4 s mark, yet the home page stays shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown() instanceof LoginHomeFragment);
        // The real sleep gives any request time to answer, and the idle delivers it. Then nothing
        // may be heard and no vis_req event may be recorded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty() && !gotEvent("vis_req", 1));
    }

    @Test
    public void guestLoginSavesTheSessionOnceLoggedInAsGuestItIsRefused() throws Exception {
        // Set before open, so the welcome and its timed login are skipped.
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.ib_tourist_login);
        // Waits for both the listener and the vis_resp event with status 1, since they arrive
        // separately.
        await(() -> !heard.isEmpty() && gotEvent("vis_resp", 1));
        assertTrue(AgQlzSDK.loggedIn);
        // A visitorFlag of "1" marks the new account as a guest.
        assertEquals("1", sdk.currentAccount.visitorFlag);
        assertTrue(sdk.currentAccount.id > 0);
        assertTrue(activity.isFinishing());
        // The listener hears exactly the current account's modType and loginToken.
        assertEquals(sdk.currentAccount.modType + ":" + sdk.currentAccount.loginToken, heard.get(0));

        // AgQlzSDK.loggedIn is still true from the first login, so the second guest click is
        // refused with the have_logged_in toast.
        open();
        click(R.id.ib_tourist_login);
        assertEquals(activity.getString(R.string.have_logged_in), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInResultLogsInThroughTheBackend() throws Exception {
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.linear_gg);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled sign-in shows a toast containing "failed" and keeps the screen open.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("failed"));
        assertFalse(activity.isFinishing());

        click(R.id.linear_gg);
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The account name is built from the id extra, so "g42" becomes "google-g42".
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "g42").putExtra("idToken", "tok"));
        await(() -> !heard.isEmpty());
        assertEquals("google-g42", sdk.currentAccount.account);
        // A successful sign-in also leaves a signed-in FirebaseAuth user.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(gotEvent("click_login_btn", 1) && gotEvent("third_login_resp", 1));
    }

    @Test
    public void facebookResultReachesTheCallbackManager() throws Exception {
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.linear_fb);
        // The click sets the static fbLogin flag before the login activity starts.
        assertTrue(GaFaceActivity.fbLogin);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with null data must leave the screen open.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        click(R.id.linear_fb);
        login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // As with Google, the userId extra "f7" becomes the account "facebook-f7".
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userId", "f7"));
        await(() -> !heard.isEmpty());
        assertEquals("facebook-f7", sdk.currentAccount.account);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailLoginNeedsBothFieldsAndTheRightPassword() throws Exception {
        // The stored password is already the hash. Clearing loggedIn afterwards makes the screen
        // treat the session as logged out.
        register("ann@example.com", Rsa.getMD5("secret"));
        AgQlzSDK.loggedIn = false;
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.linear_login);
        assertTrue(shown() instanceof EmailLoginFragment);
        type(R.id.et_account, "ann@example.com");
        // This submit has no password. The wrong one that follows gets the WRONG_PASSWORD toast
        // from the backend.
        click(R.id.btn_submit);
        type(R.id.et_password, "wrong");
        click(R.id.btn_submit);
        awaitToast(TipsCode.WRONG_PASSWORD.message);
        await(() -> gotEvent("register_resp", 0));
        // By this point exactly one register_resp event has been recorded, and it has status 0.
        assertEquals(1, backend.events.stream().filter(e -> "register_resp".equals(e.optString("event"))).count());

        type(R.id.et_password, "secret");
        click(R.id.btn_submit);
        await(() -> !heard.isEmpty());
        // The typed password is hashed before sending, so the session holds getMD5("secret")
        // rather than "secret".
        assertEquals(Rsa.getMD5("secret"), sdk.currentAccount.password);
        assertEquals("ann@example.com", sdk.currentAccount.email);
    }

    @Test
    public void registerHashesThePasswordAndRefusesATakenAccount() throws Exception {
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.btn_register);
        assertTrue(shown() instanceof RegFrag);
        type(R.id.et_account, "bob");
        type(R.id.et_password, "pw1");
        click(R.id.btn_submit);
        await(() -> !heard.isEmpty());
        // Registration hashes in the same way, so "pw1" is stored as its hash.
        assertEquals(Rsa.getMD5("pw1"), sdk.currentAccount.password);

        // Registering "bob" a second time is refused with the ACCOUNT_EXISTS toast and a
        // register_resp event with status 0.
        open();
        click(R.id.btn_register);
        type(R.id.et_account, "bob");
        type(R.id.et_password, "pw2");
        click(R.id.btn_submit);
        awaitToast(TipsCode.ACCOUNT_EXISTS.message);
        await(() -> gotEvent("register_resp", 0));
    }

    @Test
    public void changePasswordClearsFieldsAndSendsTheChange() throws Exception {
        // register makes this account current, which the change-password page acts on.
        register("carl", Rsa.getMD5("old"));
        open();
        click(R.id.btn_setting);
        click(R.id.btn_change_password);
        ChangePasswordFragment change = (ChangePasswordFragment) shown();
        type(R.id.et_first, "x");
        // The clear button shows only while the first field has text; clicking it empties the
        // field and hides the button again.
        assertEquals(View.VISIBLE, change.firstClearButton.getVisibility());
        click(R.id.iv_clear_first);
        assertEquals("", change.firstInput.getText().toString());
        assertEquals(View.GONE, change.firstClearButton.getVisibility());

        type(R.id.et_first, "old");
        type(R.id.et_second, "new");
        // The third field differs from the new password, so nothing reaches the backend at this
        // point.
        type(R.id.et_third, "other");
        click(R.id.btn_confirm);
        type(R.id.et_first, "bad");
        type(R.id.et_third, "new");
        click(R.id.btn_confirm);
        // Once the new and confirm fields match, a wrong old password is refused by the backend
        // with WRONG_PASSWORD.
        awaitToast(TipsCode.WRONG_PASSWORD.message);

        type(R.id.et_first, "old");
        click(R.id.btn_confirm);
        // With the right old password, the change succeeds: the current account holds the new hash
        // and the page goes away.
        awaitToast(activity.getString(R.string.change_succ));
        assertEquals(Rsa.getMD5("new"), sdk.currentAccount.password);
        assertFalse(shown() instanceof ChangePasswordFragment);
    }

    @Test
    public void privacyPageGoesBackWhileTheHomeKeepsTheBackKey() {
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.f_newer_privacy);
        assertTrue(shown() instanceof PrivacyFragment);
        // Back pops the privacy page to the home page and returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(shown() instanceof LoginHomeFragment);
        // On the home page, back is also consumed, and the activity is not finished.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void contactOpensTheWebsiteAndIsHiddenWithoutOne() {
        LoginHomeFragment.userIntervene = true;
        open();
        click(R.id.tv_contact);
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // With an empty website, the next screen hides the contact view.
        AgQlzSDK.config.officialWebsite = "";
        open();
        shown();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_contact).getVisibility());
    }

    @Test
    public void closeTellsTheGameOfTheCurrentAccountAndStatusShowsItsName() throws Exception {
        LoginHomeFragment.userIntervene = true;
        open();
        shown();
        // With no current account, the status text is no_login, and closing tells the listener
        // nothing.
        assertEquals(activity.getString(R.string.no_login), ((TextView) activity.findViewById(R.id.tv_login_status)).getText());
        click(R.id.ib_back);
        assertTrue(activity.isFinishing() && heard.isEmpty());

        // After an account is registered and selected, the status shows its account name.
        register("dan@example.com", "pw");
        open();
        shown();
        assertEquals("dan@example.com", ((TextView) activity.findViewById(R.id.tv_login_status)).getText());
        click(R.id.ib_back);
        // Closing now reports the current account to the listener exactly once.
        assertEquals(1, heard.size());
    }
}
