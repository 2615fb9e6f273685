/*
 * Handles the create-order answer for pay type 7. With status 0, it opens the order's rvcl
 * address, reports a successful fz_resp event with the order id, and closes the pay screen. A
 * nonzero status or a call failure logs the code, reports a failed fz_resp event and also closes
 * the screen.
 */
package sdk.base.core.ui.listener;

import android.content.Intent;
import android.net.Uri;

import app.api.ResultCallback;
import app.pay.model.OrderHolder;
import app.util.Logger;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.ui.activity.ToCostActivity;
import com.quarerel.westwu.utils.NormalUtil;

/**
 * The createOrder answer for pay type 7: opens the order's Xsolla page.
 */
public class XsollaClickListener implements ResultCallback {

    public final ToCostActivity activity;

    public XsollaClickListener(ToCostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OrderHolder holder = (OrderHolder) data;
        // A refused order goes through onFailure, so it closes the screen just as a call failure
        // does.
        if (holder.status != 0) {
            onFailure(holder.code, holder.message);
            return;
        }
        // The order's page opens before the screen finishes, using rvcl from the answer rather
        // than anything held on the activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(holder.order.rvcl)));
        NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.FZ_RESP.eventName, 1,
                AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "",
                holder.order.ownOrderId);
        activity.finish();
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("KnightSDK", "CreateOrder-7-fail code:" + code + " msg :" + msg);
        NormalUtil.reportChampEvent(activity, MountainAppEvent.EventType.FZ_RESP.eventName, 0,
                AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
        // Unlike ActivityCallback's failure path, this one closes the screen, which is what the
        // type 7 case of refusedOrderReportsFailureAndCloses waits for.
        activity.finish();
    }
}
