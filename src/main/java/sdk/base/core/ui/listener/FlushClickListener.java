/*
 * A click asks PayManager.checkBalance for the coin balance and passes this object as the
 * callback. An answer with status 0 stores the balance on the page and redraws it; a call failure
 * shows a toast.
 */
package sdk.base.core.ui.listener;

import android.view.View;
import android.widget.Toast;

import app.api.ResultCallback;
import app.pay.api.PayManager;
import com.quarerel.westwu.ui.activity.VMoneyActivity;
import sdk.base.core.bean.BalanceResult;

/**
 * Fetches the coin balance again and shows it.
 */
public class FlushClickListener implements View.OnClickListener, ResultCallback {

    public final VMoneyActivity activity;

    public FlushClickListener(VMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PayManager.checkBalance(activity, this);
    }

    @Override
    public void onSuccess(Object data) {
        BalanceResult result = (BalanceResult) data;
        // A nonzero status is dropped without a toast, leaving the old balance and display as they
        // were.
        if (result.status == 0) {
            activity.balance = result.balance;
            activity.updateBalanceDisplay();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(activity, "fail :" + msg, Toast.LENGTH_SHORT).show();
    }
}
