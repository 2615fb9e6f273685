package com.quarerel.westwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.api.ResultCallback;
import app.bean.ApiResponse;
import app.bean.LoginSession;
import app.db.AccountDbHelper;
import app.pay.google.GooglePayManager;
import app.ui.login.LoginHomeFragment;
import backend.BackendServer;
import com.quarerel.westwu.utils.Cons;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts as a game does: the backend stand-in, the game's activity, and the SDK inited against them.
 */
public abstract class SdkTest {

    protected BackendServer backend;
    protected Activity game;
    protected AgQlzSDK sdk;
    /** What the game's login listener heard, as "modType:loginToken". */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        backend = new BackendServer(0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AgQlzSDK.Config config = new AgQlzSDK.Config();
        config.serverUrl = backend.url();
        config.officialWebsite = "https://example.com/";
        config.gameId = "7";
        config.protocolTypes = Arrays.asList(1, 3);
        sdk = AgQlzSDK.init(game, config, (modType, loginToken) -> heard.add(modType + ":" + loginToken));
        LoginHomeFragment.userIntervene = false;
        GooglePayManager.instance = null;
        GooglePayManager.pendingConsumes.clear();
        Cons.CLICKGGOOGLETIME = 0;
        Field db = AccountDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, its clock going on as the real one does, until done holds, for 5 s at most. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        for (int i = 0; i < 250 && !(held = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", held);
    }

    private Object answer;

    /** Makes the call and waits for its answer; a failure answers "failure". */
    protected Object call(Consumer<ResultCallback> call) throws Exception {
        answer = null;
        call.accept(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                answer = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer = "failure";
            }
        });
        await(() -> answer != null);
        return answer;
    }

    /** Registers the account at the backend and makes it the current one. */
    protected LoginSession register(String account, String password) throws Exception {
        ApiResponse response = (ApiResponse) call(cb -> sdk.register(account, password, cb, game, 0));
        assertEquals(0, response.status);
        LoginSession session = LoginSession.fromResponse(response);
        sdk.selectAccount(session);
        AgQlzSDK.loggedIn = true;
        return session;
    }

    /** Whether the backend got the event with this status. */
    protected boolean gotEvent(String name, int status) {
        synchronized (backend.events) {
            return backend.events.stream().anyMatch(e -> name.equals(e.optString("event")) && e.optInt("status") == status);
        }
    }
}
