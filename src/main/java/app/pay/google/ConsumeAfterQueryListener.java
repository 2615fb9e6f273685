/*
 * Receives the result of consuming a purchase found by the purchase history query, and only logs
 * the response code.
 */
package app.pay.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeAfterQueryListener implements ConsumeResponseListener {
    /**
     * The manager argument is not kept, so the listener holds no state.
     */
    public ConsumeAfterQueryListener(GooglePayManager manager) {

    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.i(GooglePayManager.getTag(), "消耗型商品 确认购买交易, code = " + billingResult.getResponseCode());
        // OK means the purchase was consumed and the product can be bought again; any other code
        // is only logged here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(GooglePayManager.getTag(), "消耗型商品 确认购买交易成功!, code = BillingResponseCode.OK");
        } else {
            Log.d(GooglePayManager.getTag(), "query之后消耗不成功，那就再消耗一次-code:" + billingResult.getResponseCode());
        }
    }
}
