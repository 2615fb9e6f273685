/*
 * Builds a session from an ApiResponse's data object. AgQlzSDK.selectAccount then writes it into
 * account_info and uses id to choose between an insert and an update.
 */
package app.bean;

import org.json.JSONObject;

/**
 * A logged-in account; id is its index_num in account_info, -1 before it is saved.
 */
public class LoginSession {

    public int id = -1;
    public String account;
    public String password;
    public String userId;
    public String loginToken;
    public int modType;
    public String visitorFlag;
    public String nickname;
    public String email;

    public static LoginSession fromResponse(ApiResponse response) {
        // A null data is swapped for an empty object, so every string field becomes an empty
        // string and modType becomes 0 instead of throwing.
        JSONObject data = response.data != null ? response.data : new JSONObject();
        LoginSession session = new LoginSession();
        session.account = data.optString("account");
        session.password = data.optString("password");
        session.userId = data.optString("userId");
        session.loginToken = data.optString("loginToken");
        session.modType = data.optInt("modType");
        session.visitorFlag = data.optString("visitorFlag");
        session.nickname = data.optString("nickname");
        session.email = data.optString("email");
        return session;
    }
}
