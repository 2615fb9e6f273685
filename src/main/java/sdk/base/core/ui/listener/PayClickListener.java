/*
 * A click pays the page's order with coins through PayManager.payWithCoins, and this object
 * handles the answer. A refused answer shows a toast and keeps the page open. A successful one
 * reports a disanfang_fz_resp event with status 1 and the order id, then closes the page.
 */
package sdk.base.core.ui.listener;

import android.view.View;
import android.widget.Toast;

import app.api.ResultCallback;
import app.bean.ApiResponse;
import app.pay.api.PayManager;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.ui.activity.VMoneyActivity;
import com.quarerel.westwu.utils.NormalUtil;

/**
 * Pays the order with platform coins.
 */
public class PayClickListener implements View.OnClickListener, ResultCallback {

    public final VMoneyActivity activity;

    public PayClickListener(VMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PayManager.payWithCoins(activity, activity.orderId, this);
    }

    @Override
    public void onSuccess(Object data) {
        ApiResponse response = (ApiResponse) data;
        if (response.status != 0) {
            // Known TipsCode codes show their own fixed message instead of the server's text. For
            // example, a code equal to NOT_ENOUGH_COINS.code shows NOT_ENOUGH_COINS.message, while
            // an unknown code falls through to "fail :" plus the server message.
            for (TipsCode t : TipsCode.values()) {
                if (t.code == response.code) {
                    Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Toast.makeText(activity, "fail :" + response.message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The success event is reported only after the status check, and before the page closes.
        NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.DISANFANG_FZ_RESP.eventName, 1,
                AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "",
                activity.orderId);
        activity.finish();
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(activity, "fail :" + msg, Toast.LENGTH_SHORT).show();
    }
}
