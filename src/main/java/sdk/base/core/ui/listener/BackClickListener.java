/*
 * Finishes the VMoneyActivity it was built with whenever its view is clicked.
 */
package sdk.base.core.ui.listener;

import android.view.View;

import com.quarerel.westwu.ui.activity.VMoneyActivity;

public class BackClickListener implements View.OnClickListener {

    public final VMoneyActivity activity;

    public BackClickListener(VMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
