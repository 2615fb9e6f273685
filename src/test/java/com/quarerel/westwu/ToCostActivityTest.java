package com.quarerel.westwu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quarerel.westwu.ui.activity.ToCostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToCostActivityTest extends SdkTest {

    @Test
    public void showsOnlyTheEnabledPayTypes() throws Exception {
        ToCostActivity activity = Robolectric.buildActivity(ToCostActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.googleView.getVisibility());
        assertEquals(View.VISIBLE, activity.ebiButton.getVisibility());
        assertEquals(View.GONE, activity.moneyBagView.getVisibility());
        assertEquals(View.GONE, activity.xsollaButton.getVisibility());
        await(() -> gotEvent("show_fz_page", 1));
    }
}
