/*
 * Turns the backend's JSON balance answer into a status and a balance; only status 0 counts as
 * success, so callers must check it before using the balance.
 */
package sdk.base.core.bean;

import org.json.JSONObject;

/**
 * The backend's answer to a balance query: status 0 is success.
 */
public class BalanceResult {

    public int status;
    public int balance;

    public static BalanceResult from(JSONObject answer) {
        BalanceResult result = new BalanceResult();
        // A missing status becomes -1, so it never reads as success.
        result.status = answer.optInt("status", -1);
        JSONObject data = answer.optJSONObject("data");
        // A missing data object leaves the balance at 0.
        result.balance = data != null ? data.optInt("balance") : 0;
        return result;
    }

    @Override
    public String toString() {
        return "status=" + status + ", balance=" + balance;
    }
}
