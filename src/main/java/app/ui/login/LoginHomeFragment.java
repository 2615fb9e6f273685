/*
 * Main login screen of the SDK. On its first resume it looks up its views and attaches a separate
 * listener class to each entry point: tourist, email, Facebook, Google, register, settings, back,
 * privacy and contact. It also builds the Google sign-in client and Firebase instance that the
 * Google flow needs. Google results come back through onActivityResult, which sends the account id
 * to sdk.thirdPartyLogin with ThirdLoginCallback and signs in to Firebase with the ID token. Guest
 * login goes through the static startTouristLogin, whose RegisterCallback finishes the activity on
 * success.
 */
package app.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.api.PayManager;
import com.blackcat.championsdk.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.ui.activity.GaFaceActivity;
import com.quarerel.westwu.utils.NormalUtil;

public class LoginHomeFragment extends BaseFragment
        implements View.OnClickListener, GaFaceActivity.ActivityCallback {

    public View touristLoginLayout;
    public View emailLoginLayout;

    public View facebookLayout;

    public View googleLayout;


    public Button registerButton;

    public Button settingButton;

    public ImageButton backButton;

    public TextView privacyText;

    public TextView contactText;

    /**
     * Guards onResume so that views are looked up and listeners attached only on the first resume.
     * Later resumes, such as returning from a child fragment, skip the whole block.
     */
    public boolean viewsInitialized = false;

    /**
     * Built in onResume. GoogleLoginListener uses it both to sign out and to get the sign-in
     * intent.
     */
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    /**
     * Request code that GoogleLoginListener passes to startActivityForResult. onActivityResult
     * handles only results that carry this value.
     */
    public int googleRequestCode = 1;
    public TextView loginStatusText;
    /**
     * Starts as null. RegisterCallback hashes it with Rsa.getMD5 when the server reply carries no
     * password.
     */
    public String password = null;
    /**
     * Static, so it outlives fragment instances. While it is false and nobody is logged in, the
     * first resume shows WelcomeFragment and schedules DelayedStartTask.
     */
    public static boolean userIntervene;


    /**
     * Starts a guest login unless a guest is already logged in, which means the global loggedIn
     * flag is set and the current account has visitorFlag "1". Because && short-circuits,
     * currentAccount is read only when loggedIn is true. Otherwise the method reports a visitor
     * request and calls sdk.register with empty strings, the value 1 and a RegisterCallback that
     * completes the login.
     */
    public static void startTouristLogin(LoginHomeFragment fragment) {
        boolean guestLoggedIn = AgQlzSDK.loggedIn && "1".equals(fragment.sdk.currentAccount.visitorFlag);
        if (guestLoggedIn) {
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.have_logged_in), Toast.LENGTH_SHORT).show();
        } else {
            NormalUtil.reportChampEvent(fragment.activity, MountainAppEvent.EventType.VIS_REQ.eventName, 1);
            fragment.sdk.register("", "", new RegisterCallback(fragment), fragment.activity, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in request is handled here. Other request codes go only to the
        // superclass.
        if (requestCode == googleRequestCode){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed. A failed sign-in therefore
                // skips the server login and shows the status code instead.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                System.out.println("Google登录成功");
                if (null != account){
                    System.out.println("account id:" + account.getId());

                    NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.THIRD_LOGIN_REQ.eventName, 1);
                    // Sends the Google account id and the value 1 to the SDK's third-party login.
                    // On success, ThirdLoginCallback selects the session and finishes the
                    // activity.
                    sdk.thirdPartyLogin(activity, account.getId(), 1, new ThirdLoginCallback(this));
                }

            } catch (ApiException e) {
                Toast.makeText(activity, "Google Login，signInResult:failed code=" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                System.out.println("Google登录失败，signInResult:failed code=" + e.getStatusCode());
            }
            // Reads the same task result again, so the Firebase sign-in runs apart from the server
            // login above. A failed sign-in throws again here and is only logged.
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                authenticateWithFirebase(account);
            } catch (ApiException e) {
                System.out.println("Google登录失败");
            }
        }
    }

    // 用户通过 Google 登录成功后，获得 Firebase 登录凭证，并使用该凭证与 Firebase 进行身份验证
    public final void authenticateWithFirebase(GoogleSignInAccount account) {
        System.out.println("firebaseAuthWithGoogle:" + account.getId());
        // The credential is built from the ID token alone, with no access token. The token is
        // present because the sign-in options in onResume call requestIdToken.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // The listener is tied to the activity. Its outcome is only logged, and nothing else in
        // the login flow waits on it.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Firebase 认证成功
                            System.out.println("signInWithCredential:success");
                            firebaseAuth.getCurrentUser();
                        } else {
                            // Firebase 认证失败
                            System.out.println("signInWithCredential:failure");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Button btn = (Button) v;
        btn.getTag();
    }

    /**
     * Returns true for every key, so all key events are reported as handled by this fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the view is not attached to the container here; the fragment manager
        // adds the returned view itself.
        return inflater.inflate(R.layout.deb_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!viewsInitialized) {
            loginStatusText = (TextView) findViewById(R.id.tv_login_status);

            registerButton = (Button) findViewById(R.id.btn_register);
            settingButton = (Button) findViewById(R.id.btn_setting);

            backButton = (ImageButton) findViewById(R.id.ib_back);

            touristLoginLayout = findViewById(R.id.ib_tourist_login);
            emailLoginLayout = findViewById(R.id.linear_login);

            facebookLayout = findViewById(R.id.linear_fb);

            googleLayout = findViewById(R.id.linear_gg);

            privacyText = (TextView) findViewById(R.id.f_newer_privacy);
            contactText = (TextView) findViewById(R.id.tv_contact);
            // Sets the paint flags to UNDERLINE_TEXT_FLAG alone, so the privacy and contact links
            // draw underlined.
            privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            contactText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            facebookLayout.setOnClickListener(new FacebookLoginListener(this));
            googleLayout.setOnClickListener(new GoogleLoginListener(this));

            touristLoginLayout.setOnClickListener(new TouristLoginListener(this));
            registerButton.setOnClickListener(new RegisterClickListener(this));
            settingButton.setOnClickListener(new SettingClickListener(this));
            backButton.setOnClickListener(new FinishClickListener(this));
            emailLoginLayout.setOnClickListener(new EmailLoginClickListener(this));
            privacyText.setOnClickListener(new PrivacyClickListener(this));
            // The contact link is wired only when an official website is configured; otherwise the
            // link is hidden.
            if (!TextUtils.isEmpty(AgQlzSDK.config.officialWebsite)) {
                contactText.setOnClickListener(new ContactClickListener(this));
            } else {
                contactText.setVisibility(View.GONE);
            }

            firebaseAuth = FirebaseAuth.getInstance();
            // Requests an ID token for the web client id resource, which PayManager.getStringId
            // looks up by name, and also requests the email. authenticateWithFirebase later turns
            // that ID token into a Firebase credential.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getResources().getString(PayManager.getStringId(activity, "default_web_client_id")))
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(activity, gso);

            // Picks the status label from the nickname, then the email, then the account name,
            // using each one only if it is non-empty. With no current account, or with all three
            // empty, the label keeps its layout text.
            if (AgQlzSDK.loggedIn) {
                if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.nickname)) {
                    loginStatusText.setText(sdk.currentAccount.nickname);
                } else if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.email)) {
                    loginStatusText.setText(sdk.currentAccount.email);
                } else if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.account)) {
                    loginStatusText.setText(sdk.currentAccount.account);
                }
            } else {
                // Not logged in: shows the no-login text. Unless userIntervene is set, it also
                // opens WelcomeFragment and posts DelayedStartTask to the main looper to run after
                // 4000 ms.
                loginStatusText.setText(R.string.no_login);
                Log.d("KnightSDK", "userIntervene :" + userIntervene);
                if(!userIntervene){
                    startFragment(new WelcomeFragment());
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartTask(this), 4000);
                }

            }

            // Set last, so a later resume neither attaches a second set of listeners nor rebuilds
            // the sign-in client.
            viewsInitialized = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
