/*
 * Parses a backend JSON answer into public fields; HttpApi calls such as login, register and
 * changePassword pass from as their parser.
 */
package app.bean;

import org.json.JSONObject;

/**
 * The backend's answer: status 0 is success, otherwise code is a TipsCode code.
 */
public class ApiResponse {

    public int status;
    public int code;
    public String message;
    public JSONObject data;

    public static ApiResponse from(JSONObject answer) {
        ApiResponse response = new ApiResponse();
        // A missing status becomes -1, so an answer without it never reads as success (0); a
        // missing code is 0 and a missing data object leaves data null.
        response.status = answer.optInt("status", -1);
        response.code = answer.optInt("code");
        response.message = answer.optString("message");
        response.data = answer.optJSONObject("data");
        return response;
    }

    @Override
    public String toString() {
        return "status=" + status + ", code=" + code + ", message=" + message + ", data=" + data;
    }
}
