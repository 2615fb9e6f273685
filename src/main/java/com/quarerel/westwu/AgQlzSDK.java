package com.quarerel.westwu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import app.api.ResultCallback;
import app.bean.ApiResponse;
import app.bean.LoginSession;
import app.db.AccountDbHelper;
import com.quarerel.westwu.network.HttpApi;
import com.quarerel.westwu.ui.activity.GaFaceActivity;
import com.quarerel.westwu.ui.activity.ToCostActivity;

import java.util.List;
import java.util.UUID;

/**
 * What the game calls: init, then the login screen and the pay screen. The game hears a login
 * through its LoginListener.
 */
public class AgQlzSDK {

    public static AgQlzSDK instance;
    public static String gameId;
    public static String packetId;
    public static String gameVersion;
    public static Config config;
    public static boolean loggedIn;

    public Context context;
    public LoginSession currentAccount;
    /** Pay types shown on the pay screen: 1 Google, 3 coin, 5 wallet, 7 Xsolla. */
    public List<Integer> protocolTypes;
    public String deviceId;
    public String accessKey;
    public String secretKey;
    public String payUrl;
    /** The product and amount of the pay screen that is open. */
    public String productId;
    public int amount;
    public final LoginListener listener;
    private final String sessionId = UUID.randomUUID().toString();

    /** The game's settings. */
    public static class Config {
        /** The SDK backend, e.g. http://127.0.0.1:8080 */
        public String serverUrl;
        public String officialWebsite;
        public String gameId;
        public String packetId;
        public String gameVersion;
        public String accessKey;
        public String secretKey;
        public String payUrl;
        public List<Integer> protocolTypes;
    }

    public interface LoginListener {
        void onLoginSuccess(int modType, String loginToken);
    }

    private AgQlzSDK(Activity activity, Config config, LoginListener listener) {
        this.context = activity;
        this.listener = listener;
        this.protocolTypes = config.protocolTypes;
        this.accessKey = config.accessKey;
        this.secretKey = config.secretKey;
        this.payUrl = config.payUrl;
        this.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static AgQlzSDK init(Activity activity, Config config, LoginListener listener) {
        AgQlzSDK.config = config;
        gameId = config.gameId;
        packetId = config.packetId;
        gameVersion = config.gameVersion;
        loggedIn = false;
        instance = new AgQlzSDK(activity, config, listener);
        return instance;
    }

    /** Opens the login screen. */
    public void login() {
        context.startActivity(new Intent(context, GaFaceActivity.class));
    }

    /** Opens the pay screen for a product and an amount. */
    public void pay(String productId, int amount) {
        this.productId = productId;
        this.amount = amount;
        context.startActivity(new Intent(context, ToCostActivity.class));
    }

    public String getSessionId() {
        return sessionId;
    }

    /** type 1 registers a guest, 0 the given account and password. */
    public void register(String account, String password, ResultCallback cb, Activity activity, int type) {
        HttpApi.post("/register", ApiResponse::from, cb, "account", account, "password", password, "type", type);
    }

    /** type 1 Google, 2 Facebook. */
    public void thirdPartyLogin(Activity activity, String thirdId, int type, ResultCallback cb) {
        HttpApi.post("/thirdLogin", ApiResponse::from, cb, "thirdId", thirdId, "type", type);
    }

    /** Logs in with an e-mail account; password is its MD5. */
    public void login(String account, String password, ResultCallback cb) {
        HttpApi.post("/login", ApiResponse::from, cb, "account", account, "password", password);
    }

    /** Passwords are MD5 hashes. */
    public void changePassword(String oldPassword, String newPassword, ResultCallback cb) {
        HttpApi.post("/changePassword", ApiResponse::from, cb, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /** Saves the session in account_info and makes it the current account. */
    public void selectAccount(LoginSession session) {
        ContentValues values = new ContentValues();
        values.put("account", session.account);
        values.put("password", session.password);
        values.put("user_id", session.userId);
        values.put("login_token", session.loginToken);
        values.put("mod_type", session.modType);
        values.put("visitor_flag", session.visitorFlag);
        values.put("nickname", session.nickname);
        values.put("email", session.email);
        SQLiteDatabase db = AccountDbHelper.getInstance(context).getWritableDatabase();
        if (session.id == -1) {
            session.id = (int) db.insert("account_info", null, values);
        } else {
            db.update("account_info", values, "index_num=?", new String[]{String.valueOf(session.id)});
        }
        currentAccount = session;
    }

    /** Tells the game that a player logged in. */
    public void notifyLoginSuccess(int modType, String loginToken) {
        if (listener != null) {
            listener.onLoginSuccess(modType, loginToken);
        }
    }
}
