/*
 * Handles the purchase history query started by GooglePayManager.queryPurchaseHistory. For each
 * record it rebuilds a Purchase, reports it as a patch order when its token is not in
 * VerifiedTokens, and starts consuming it when its state is PURCHASED. After the loop, one
 * EXIST_PATCH_ORDER event carries the number of records reported. A response that is not OK, or a
 * null list, is only logged.
 */
package app.pay.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.List;

import org.json.JSONException;

import app.pay.model.PurchaseRecord;
import app.util.Logger;

public class PurchaseHistoryListener implements PurchaseHistoryResponseListener {

    /**
     * Supplies the billing client, context and order that reporting and consuming use.
     */
    public final GooglePayManager manager;

    public PurchaseHistoryListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        Log.i(GooglePayManager.getTag(), "---purchaseHistoryRecordList = " + purchaseHistoryRecordList);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
            //记录重复上报的商品数量
            int count = 0;
            // A JSONException is caught inside the loop, so a record that fails to parse does not
            // stop the records after it.
            for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                try {
                    // Parses the record's JSON together with its signature, and throws
                    // JSONException if the JSON is malformed.
                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                    String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();

                    if (obfuscatedProfileId != null) {
                        Logger.debug(GooglePayManager.getTag(),
                                "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + obfuscatedProfileId);
                    } else {
                        Logger.debug(GooglePayManager.getTag(),
                                "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                    }

                    if (obfuscatedAccountId != null) {
                        Logger.debug(GooglePayManager.getTag(),
                                "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + obfuscatedAccountId);
                    } else {
                        Logger.debug(GooglePayManager.getTag(),
                                "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                    }

                    // VerifyCallback adds the token on success and on failure, so once a verify
                    // call has answered for a token, later history queries stop reporting it.
                    if (!VerifiedTokens.instance.contains(purchase.getPurchaseToken())) {
                        ++count;

                        Logger.info("PayManager", "掉单上报");

                        // A new record for each report, unlike the shared
                        // GooglePayManager.purchaseInfo; orderId is not assigned here.
                        PurchaseRecord pInfo = new PurchaseRecord();
                        pInfo.signature = purchase.getSignature();
                        pInfo.packageName = purchase.getPackageName();

                        // Only the first product id is kept, so a purchase with several products
                        // reports just that one.
                        pInfo.productId = purchase.getSkus().get(0);

                        Logger.debug(GooglePayManager.getTag(), "---purchase.getSkus()---: " + purchase.getSkus().toString());
                        // State and time are stored as decimal strings, so a purchase time of
                        // 1700000000000 becomes "1700000000000".
                        pInfo.purchaseState = String.valueOf(purchase.getPurchaseState());
                        pInfo.purchaseTime = String.valueOf(purchase.getPurchaseTime());
                        pInfo.purchaseToken = purchase.getPurchaseToken();

                        GooglePayManager.reportOrder(manager, pInfo, true);
                    }

                    // Consuming does not depend on reporting: every PURCHASED record is consumed,
                    // even one that was already verified, and PENDING records are left alone.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        ConsumeParams.Builder params = ConsumeParams.newBuilder();
                        params.setPurchaseToken(purchase.getPurchaseToken());
                        manager.billingClient.consumeAsync(params.build(), new ConsumeAfterQueryListener(manager));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // count goes out as a string, for example "2" after two reports; no event is sent when
            // every token was already verified.
            if (count > 0) {
                NormalUtil.reportEvent(manager.context,
                        1,
                        MountainAppEvent.EventType.EXIST_PATCH_ORDER,
                        AgQlzSDK.instance,
                        null,
                        null,
                        String.valueOf(count));
            }
        }
    }

}
