/*
 * Handles the backend's create-order answer for Google Play. A nonzero status goes to onFailure,
 * which logs it and reports a failed fz_resp event. Otherwise the static GooglePayManager.instance
 * is created, or re-bound to this activity and order if it already exists, and a success event
 * carrying the order id is reported. whenConnected then waits for the billing client to connect.
 * Once it is connected, it first consumes every token queued in GooglePayManager.pendingConsumes,
 * then asks for the details of the order's product.
 */
package sdk.base.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.api.ResultCallback;
import app.pay.google.ConsumeTokenListener;
import app.pay.google.GooglePayManager;
import app.pay.google.SkuDetailsCallback;
import app.pay.model.OrderHolder;
import app.util.Logger;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.Collections;

/**
 * The createOrder answer for Google Play: connects GooglePayManager with the order, then starts the
 * purchase of the order's product.
 */
public class ActivityCallback implements ResultCallback {

    public final Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OrderHolder holder = (OrderHolder) data;
        // A refused order reaches the same path as a transport failure, so both report the same
        // failure event.
        if (holder.status != 0) {
            onFailure(holder.code, holder.message);
            return;
        }
        AgQlzSDK sdk = AgQlzSDK.instance;
        // The manager is one static object shared across orders; reusing it through init keeps it
        // from being built again for each order.
        if (GooglePayManager.instance == null) {
            GooglePayManager.instance = new GooglePayManager(activity, sdk, holder.order);
        } else {
            GooglePayManager.instance.init(activity, sdk, holder.order);
        }
        NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.FZ_RESP.eventName, 1,
                sdk.currentAccount != null ? sdk.currentAccount.userId : "", holder.order.ownOrderId);
        whenConnected(GooglePayManager.instance, holder.order);
    }

    /** Starts the purchase once the manager is connected, checking again every 500 ms. */
    public void whenConnected(GooglePayManager manager, OrderHolder.OrderInfo order) {
        // Re-posts itself on the main looper every 500 ms until isConnected is true. For example,
        // if the client connects after 1.2 s, the product query runs on the third retry, at 1.5 s.
        if (!manager.isConnected) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> whenConnected(manager, order), 500);
            return;
        }
        String token;
        // Drains the queue: each queued token gets its own consume request and listener before the
        // product query, and poll returning null ends the loop.
        while ((token = GooglePayManager.pendingConsumes.poll()) != null) {
            manager.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    new ConsumeTokenListener(manager, token));
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(order.productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The order's own id goes to the details callback, so the later purchase steps can tie
        // back to this order.
        manager.billingClient.querySkuDetailsAsync(params, new SkuDetailsCallback(manager, order.ownOrderId));
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("KnightSDK", "CreateOrder-1-fail code:" + code + " msg :" + msg);
        NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.FZ_RESP.eventName, 0,
                AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
    }
}
