/*
 * Reports analytics events to the backend's /event path through HttpApi with no callback, so
 * results and failures are dropped. reportEvent takes an EventType and the current account's user
 * id. The reportChampEvent overloads take a raw name and fill missing fields with null or an empty
 * user id. isAppInstalled is a separate package lookup.
 */
package com.quarerel.westwu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import app.bean.ApiResponse;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.network.HttpApi;

public class NormalUtil {

    /** Sends an event of the SDK's own flow to the backend; status 1 is success, 0 failure. */
    public static void reportEvent(Context context, int status, MountainAppEvent.EventType type, AgQlzSDK sdk,
                                   String ownOrderId, String orderId, String extra) {
        // With no SDK or no logged-in account, the event carries an empty user id. On this path
        // channel is always null and only extra is passed.
        String userId = sdk != null && sdk.currentAccount != null ? sdk.currentAccount.userId : "";
        send(type.eventName, status, userId, ownOrderId, orderId, null, extra);
    }

    public static void reportChampEvent(Context context, String eventName, int status) {
        // The overloads chain down to the seven-argument form. For example, (ctx, "x", 1) sends
        // userId "" and leaves ownOrderId, orderId and channel null.
        reportChampEvent(context, eventName, status, "");
    }

    public static void reportChampEvent(Context context, String eventName, int status, String userId) {
        reportChampEvent(context, eventName, status, userId, null);
    }

    public static void reportChampEvent(Context context, String eventName, int status, String userId, String ownOrderId) {
        reportChampEvent(context, eventName, status, userId, ownOrderId, null, null);
    }

    public static void reportChampEvent(Context context, String eventName, int status, String userId,
                                        String ownOrderId, String orderId, String channel) {
        send(eventName, status, userId, ownOrderId, orderId, channel, null);
    }

    private static void send(String eventName, int status, String userId, String ownOrderId, String orderId,
                             String channel, String extra) {
        // A null callback means no hop back to the main thread. A null value passed to
        // JSONObject.put removes that key, so it is absent from the body.
        HttpApi.post("/event", ApiResponse::from, null, "event", eventName, "status", status,
                "eventUserId", userId, "ownOrderId", ownOrderId, "orderId", orderId, "channel", channel, "extra", extra);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
