/*
 * Parses the verify answer into a code plus the revenue and currency of the purchase.
 */
package app.pay.model;

import org.json.JSONObject;

/**
 * The backend's answer to a purchase verification: code 0 is paid.
 */
public class VerifyResponse {

    public int code;
    public Data data = new Data();

    public static class Data {
        public String revenue;
        public String currency;
    }

    public static VerifyResponse from(JSONObject answer) {
        VerifyResponse response = new VerifyResponse();
        // A missing code reads as -1, never as paid. data is created with the object, so it is
        // never null even when the answer has no data.
        response.code = answer.optInt("code", -1);
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            response.data.revenue = data.optString("revenue");
            response.data.currency = data.optString("currency");
        }
        return response;
    }
}
