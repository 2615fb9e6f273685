package app.pay.api;

import android.app.Activity;
import android.content.Context;

import app.api.ResultCallback;
import app.bean.ApiResponse;
import app.pay.model.OrderHolder;
import app.pay.model.PurchaseRecord;
import app.pay.model.VerifyResponse;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.network.HttpApi;
import sdk.base.core.bean.BalanceResult;

/**
 * The pay calls to the SDK backend.
 */
public class PayManager {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** Creates an order of the open pay screen's product; answers an OrderHolder. */
    public static void createOrder(Activity activity, int payType, ResultCallback cb) {
        AgQlzSDK sdk = AgQlzSDK.instance;
        HttpApi.post("/createOrder", OrderHolder::from, cb, "payType", payType,
                "productId", sdk.productId, "amount", sdk.amount);
    }

    /** Answers a BalanceResult with the current account's coins. */
    public static void checkBalance(Activity activity, ResultCallback cb) {
        HttpApi.post("/balance", BalanceResult::from, cb);
    }

    /** Pays the order with coins; answers an ApiResponse. */
    public static void payWithCoins(Activity activity, String ownOrderId, ResultCallback cb) {
        HttpApi.post("/payCoins", ApiResponse::from, cb, "ownOrderId", ownOrderId);
    }

    /** Verifies a Google Play purchase; answers a VerifyResponse. */
    public static void verifyOrder(Activity activity, PurchaseRecord record, ResultCallback cb, boolean isPatchOrder) {
        HttpApi.post("/verify", VerifyResponse::from, cb, "productId", record.productId,
                "purchaseToken", record.purchaseToken, "orderId", record.orderId, "packageName", record.packageName, "purchaseTime", record.purchaseTime,
                "purchaseState", record.purchaseState, "signature", record.signature, "patch", isPatchOrder);
    }
}
