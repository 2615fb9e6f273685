/*
 * Receives the server verification result for one purchase record sent by
 * GooglePayManager.reportOrder. Every outcome first adds the purchase token to VerifiedTokens, so
 * later history queries stop reporting it. It then reports a response event chosen by
 * isPatchOrder: PATCH_ORDER_RESP for patch orders and REPORT_FZ_RESULT_RESP for normal ones. A
 * success with code 0 and a non-zero revenue also logs an AppsFlyer af_purchase event, and a
 * failed normal order shows a toast.
 */
package app.pay.google;

import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.HashMap;

import app.pay.api.PayManager;
import app.api.ResultCallback;
import app.pay.model.PurchaseRecord;
import app.pay.model.VerifyResponse;

public class VerifyCallback implements ResultCallback {

    public final GooglePayManager manager;
    public final PurchaseRecord purchaseInfo;
    /**
     * Comes from the same flag reportOrder used, and picks which response event is sent.
     */
    public final boolean isPatchOrder;

    public VerifyCallback(
            GooglePayManager manager,
            PurchaseRecord purchaseInfo,
            boolean isPatchOrder) {
        this.manager = manager;
        this.purchaseInfo = purchaseInfo;
        this.isPatchOrder = isPatchOrder;
    }

    @Override
    public void onFailure(int code,String msg) {
        // Added even on failure, so a purchase whose verification failed is not reported again by
        // later history queries.
        VerifiedTokens.instance.add(purchaseInfo.purchaseToken);
        // A patch order failure only reports flag 0; the toast is shown for normal orders alone.
        if (isPatchOrder) {
            NormalUtil.reportEvent(manager.context,
                    0,
                    MountainAppEvent.EventType.PATCH_ORDER_RESP,
                    manager.sdk,
                    manager.orderInfo.ownOrderId,
                    purchaseInfo.orderId,
                    null);
        } else {
            NormalUtil.reportEvent(manager.context,
                    0,
                    MountainAppEvent.EventType.REPORT_FZ_RESULT_RESP,
                    manager.sdk,
                    manager.orderInfo.ownOrderId,
                    purchaseInfo.orderId,
                    null);

            // Looks up the resource named verify_fail through PayManager.getStringId, and uses
            // "error" when the lookup returns null.
            String verifyFail = manager.context.getResources().getString(PayManager.getStringId(manager.context, "verify_fail"));
            if (verifyFail == null) {
                verifyFail = "error";
            }

            // The toast uses the SDK's application context, not manager.context.
            Toast.makeText(manager.sdk.context.getApplicationContext(), verifyFail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The cast is unchecked, so the result must be a VerifyResponse.
        VerifyResponse response = (VerifyResponse) result;
        VerifiedTokens.instance.add(purchaseInfo.purchaseToken);
        // code 0 is the only success path; any other code reports flag 0 like onFailure, but shows
        // no toast.
        if (response.code == 0) {
            // Revenue is compared as a string: null, empty or exactly "0" skip both the AppsFlyer
            // event and the response event, while "0.00" passes.
            if (!TextUtils.isEmpty(response.data.revenue) && !"0".equals(response.data.revenue)) {
                HashMap<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", response.data.revenue);
                eventValue.put("af_currency", response.data.currency);
                // A missing account or order becomes an empty string in the AppsFlyer event, but
                // the report calls below still need manager.orderInfo to be non-null.
                if (manager.sdk.currentAccount != null) {
                    eventValue.put("ag_user_id", manager.sdk.currentAccount.userId);
                } else {
                    eventValue.put("ag_user_id", "");
                }
                if (manager.orderInfo != null) {
                    eventValue.put("ag_order_id", manager.orderInfo.ownOrderId);
                } else {
                    eventValue.put("ag_order_id", "");
                }
                AppsFlyerLib.getInstance().logEvent(manager.context.getApplicationContext(), "af_purchase", eventValue);
                // The flag 1 response event is sent only inside the revenue check, after the
                // AppsFlyer event.
                if (isPatchOrder) {
                    NormalUtil.reportEvent(manager.context,
                            1,
                            MountainAppEvent.EventType.PATCH_ORDER_RESP,
                            manager.sdk,
                            manager.orderInfo.ownOrderId,
                            purchaseInfo.orderId,
                            null);
                } else {
                    NormalUtil.reportEvent(manager.context,
                            1,
                            MountainAppEvent.EventType.REPORT_FZ_RESULT_RESP,
                            manager.sdk,
                            manager.orderInfo.ownOrderId,
                            purchaseInfo.orderId,
                            null);
                }
            }

        } else {
            if (isPatchOrder) {
                NormalUtil.reportEvent(manager.context,
                        0,
                        MountainAppEvent.EventType.PATCH_ORDER_RESP,
                        manager.sdk,
                        manager.orderInfo.ownOrderId,
                        purchaseInfo.orderId,
                        null);
            } else {
                NormalUtil.reportEvent(manager.context,
                        0,
                        MountainAppEvent.EventType.REPORT_FZ_RESULT_RESP,
                        manager.sdk,
                        manager.orderInfo.ownOrderId,
                        purchaseInfo.orderId,
                        null);
            }
        }
    }

}
