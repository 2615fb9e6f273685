/*
 * Receives the result of consuming one purchase token and records that token in the shared
 * GooglePayManager.consumedTokens map, then logs whether the consume succeeded.
 */
package app.pay.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeTokenListener implements ConsumeResponseListener {
    /**
     * The token this listener was created for; it is used as the map key instead of the token the
     * callback passes back.
     */
    public final String purchaseToken;

    public ConsumeTokenListener(GooglePayManager manager, String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.i(GooglePayManager.getTag(), "消耗型商品 确认购买交易, code = " + billingResult.getResponseCode());
        // Stored with value 1 whatever the response code, so the map lists every token whose
        // consume got a response, not only the successful ones.
        GooglePayManager.consumedTokens.put(this.purchaseToken, 1);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(GooglePayManager.getTag(), "后台返回的 purchaseToken  消耗 成功!, code = BillingResponseCode.OK");
        } else {
            Log.d(GooglePayManager.getTag(), "后台返回的 purchaseToken 消耗不成功，-code:" + billingResult.getResponseCode());
        }
    }
}
