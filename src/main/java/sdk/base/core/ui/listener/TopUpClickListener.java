/*
 * A click opens the page's rvclCode address with ACTION_VIEW; the tests expect that address to
 * contain /topup/ and the order id.
 */
package sdk.base.core.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quarerel.westwu.ui.activity.VMoneyActivity;

/**
 * Opens the order's coin top-up page.
 */
public class TopUpClickListener implements View.OnClickListener {

    public final VMoneyActivity activity;

    public TopUpClickListener(VMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.rvclCode)));
    }
}
