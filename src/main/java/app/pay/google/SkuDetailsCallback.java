/*
 * Receives the product details requested for a purchase and launches the Play purchase flow for
 * each product returned. Each flow carries an account id built from AgQlzSDK.gameId and the
 * current account, and the profile id given to the constructor. The purchase result arrives later
 * in the listener that GooglePayManager.init attached to the billing client. This class handles
 * only the launch response, and on ITEM_ALREADY_OWNED it queries purchase history so that the
 * owned item is reported and consumed.
 */
package app.pay.google;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.List;

public class SkuDetailsCallback implements SkuDetailsResponseListener {

    public final GooglePayManager manager;
    /**
     * Passed unchanged as the profile identifier of every billing flow, and logged again when the
     * purchase completes.
     */
    public final String obfuscatedProfileId;

    public SkuDetailsCallback(GooglePayManager manager, String obfuscatedProfileId) {
        this.manager = manager;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // The size is logged only when a list came back; the checks below handle a null list.
        if (skuDetailsList != null) {
            Log.i(GooglePayManager.getTag(), "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                // Starts one flow per returned product, so a result with two products launches two
                // flows one after the other.
                for (SkuDetails skuDetails : skuDetailsList) {
                    Log.i(GooglePayManager.getTag(), "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(AgQlzSDK.gameId + "-" + manager.sdk.currentAccount.account)
                            .setObfuscatedProfileId(obfuscatedProfileId)
                            .build();
                    // manager.context must be an Activity. The returned code says only whether the
                    // flow started, not whether the payment succeeded.
                    int responseCode = manager.billingClient.launchBillingFlow((Activity) manager.context, flowParams).getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i(GooglePayManager.getTag(), "成功启动google支付");
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // The owned item has not been consumed yet; the history query reports it
                        // and consumes it so that it can be bought again.
                        GooglePayManager.queryPurchaseHistory(manager);
                    } else {
                        Log.i(GooglePayManager.getTag(), "LaunchBillingFlow Fail,code=" + responseCode);
                    }

                    // Checked apart from the chain above, so USER_CANCELED is logged as a launch
                    // failure and also reported as FZ_CANCEL with flag 1.
                    if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        NormalUtil.reportEvent(manager.context,
                                1,
                                MountainAppEvent.EventType.FZ_CANCEL,
                                manager.sdk,
                                manager.orderInfo != null ? manager.orderInfo.ownOrderId : "",
                                manager.purchaseInfo.orderId,
                                null);
                    }

                }
            } else {
                Log.i(GooglePayManager.getTag(), "skuDetailsList is empty.");
            }
        } else {
            Log.i(GooglePayManager.getTag(), "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
        }
    }

}
