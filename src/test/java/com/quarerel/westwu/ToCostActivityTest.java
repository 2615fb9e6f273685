/*
 * Robolectric tests of the ToCostActivity pay screen and the pages and Google Play paths it
 * starts. open sets which pay types the SDK offers, calls sdk.pay for 60 of gem_pack and builds
 * the screen from the intent started from the game. The Google Play tests drive the static
 * GooglePayManager through its billing client listener and callbacks. They then check backend
 * events, log lines and the static token sets. The coin, wallet and Xsolla tests check which
 * activities are started and whether the screen closes.
 */
package com.quarerel.westwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.pay.google.GooglePayManager;
import app.pay.google.PurchaseHistoryListener;
import app.pay.google.VerifiedTokens;
import app.pay.google.VerifyCallback;
import app.pay.model.PurchaseRecord;
import app.pay.model.VerifyResponse;
import backend.BackendServer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.blackcat.championsdk.R;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.ui.activity.ToCostActivity;
import com.quarerel.westwu.ui.activity.VMoneyActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToCostActivityTest extends SdkTest {

    private ToCostActivity activity;

    /** Opens the pay screen as the game does, for 60 coins of gem_pack. */
    private ToCostActivity open(Integer... types) {
        // This overrides the types set in SdkTest's config, so open(3) offers coins alone.
        sdk.protocolTypes = Arrays.asList(types);
        sdk.pay("gem_pack", 60);
        activity = Robolectric.buildActivity(ToCostActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        return activity;
    }

    private Intent awaitStarted(android.app.Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent as it reads it, so each call sees a newly started activity.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A Google Play purchase of gem_pack as Play's JSON gives it; state 1 is PURCHASED, 2 PENDING. */
    private static Purchase purchase(String token, int state) throws Exception {
        // Built from raw JSON so that the token and state can vary; purchase("wait1", 2), for
        // example, is a pending purchase.
        return new Purchase("{\"packageName\":\"com.game\",\"productId\":\"gem_pack\",\"purchaseTime\":1,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\",\"orderId\":\"GPA.1\"}", "sig");
    }

    private GooglePayManager payWithGoogle() throws Exception {
        register("ann", "pw");
        open(1, 3);
        // The click creates the order. The wait ends once the manager exists and is connected,
        // which is also when ActivityCallback.whenConnected stops re-posting.
        activity.googleView.performClick();
        await(() -> GooglePayManager.instance != null && GooglePayManager.instance.isConnected);
        return GooglePayManager.instance;
    }

    @Test
    public void showsOnlyTheEnabledPayTypesAndBackCloses() throws Exception {
        open(1, 3);
        // Types 1 and 3 show the Google and coin options and hide the other two.
        assertEquals(View.VISIBLE, activity.googleView.getVisibility());
        assertEquals(View.VISIBLE, activity.ebiButton.getVisibility());
        assertEquals(View.GONE, activity.moneyBagView.getVisibility());
        assertEquals(View.GONE, activity.xsollaButton.getVisibility());
        activity.backView.performClick();
        assertTrue(activity.isFinishing());
        // Opening and closing the screen each report an event with status 1.
        await(() -> gotEvent("show_fz_page", 1) && gotEvent("close_fz_page", 1));
    }

    @Test
    public void googlePlayLaunchesTheFlowWhichTheStoreEndsUnpaid() throws Exception {
        // A token queued before paying is consumed once the manager connects, which leaves it in
        // consumedTokens and the queue empty.
        GooglePayManager.pendingConsumes.put("queued");
        GooglePayManager manager = payWithGoogle();
        // A second click while the flow runs shows the load toast.
        activity.googleView.performClick();
        assertEquals(activity.getString(R.string.load), ShadowToast.getTextOfLatestToast());
        // The store ends the flow unpaid, which is reported as disanfang_fz_resp with status 0.
        await(() -> gotEvent("disanfang_fz_resp", 0));
        String ownOrderId = manager.orderInfo.ownOrderId;
        // A log line under tag f must name the order's own id.
        assertTrue(ShadowLog.getLogsForTag("f").stream().anyMatch(l -> l.msg.contains("by 7-ann for " + ownOrderId)));
        assertTrue(GooglePayManager.consumedTokens.containsKey("queued"));
        assertTrue(GooglePayManager.pendingConsumes.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedVerifiedAndItsFailedConsumeQueuedOnce() throws Exception {
        GooglePayManager manager = payWithGoogle();
        BillingResult ok = new BillingResult(BillingClient.BillingResponseCode.OK, "");
        // The same paid purchase arrives twice.
        manager.billingClient.listener.onPurchasesUpdated(ok, Collections.singletonList(purchase("paid1", 1)));
        manager.billingClient.listener.onPurchasesUpdated(ok, Collections.singletonList(purchase("paid1", 1)));
        // The backend reports the verification as unpaid, yet the token is still recorded in
        // VerifiedTokens.
        await(() -> gotEvent("report_fz_result_req", 1) && gotEvent("report_fz_result_resp", 0)
                && VerifiedTokens.instance.contains("paid1"));
        await(() -> GooglePayManager.pendingConsumes.contains("paid1"));
        // Despite the two deliveries, the failed consume of "paid1" is queued only once; SdkTest
        // clears the queue before each test, so this count is exact.
        assertEquals(1, GooglePayManager.pendingConsumes.size());

        // A purchase in state 2 gives a second disanfang_fz_resp event with status 0.
        manager.billingClient.listener.onPurchasesUpdated(ok, Collections.singletonList(purchase("wait1", 2)));
        await(() -> backend.events.stream().filter(e -> "disanfang_fz_resp".equals(e.optString("event"))
                && e.optInt("status") == 0).count() == 2);
    }

    @Test
    public void verifyFailureToastsOnlyForNormalOrdersAndRevenueGoesToAppsFlyer() throws Exception {
        GooglePayManager manager = payWithGoogle();
        PurchaseRecord record = new PurchaseRecord();
        record.purchaseToken = "v1";
        // With true, a verification failure records the token and shows no toast; with false, it
        // shows verify_fail.
        new VerifyCallback(manager, record, true).onFailure(-1, "down");
        assertTrue(VerifiedTokens.instance.contains("v1"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        new VerifyCallback(manager, record, false).onFailure(-1, "down");
        assertEquals(activity.getString(R.string.verify_fail), ShadowToast.getTextOfLatestToast());

        VerifyResponse paid = new VerifyResponse();
        // A code 0 answer with revenue and currency logs af_purchase under the AppsFlyer tag and
        // reports report_fz_result_resp with status 1.
        paid.code = 0;
        paid.data.revenue = "0.99";
        paid.data.currency = "USD";
        new VerifyCallback(manager, record, false).onSuccess(paid);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.startsWith("af_purchase"));
        await(() -> gotEvent("report_fz_result_resp", 1));
    }

    @Test
    public void historyReportsUnverifiedPurchasesAsPatchOrdersAndConsumesThem() throws Exception {
        GooglePayManager manager = payWithGoogle();
        // "old" is marked verified first, so of the two history records only "lost" produces a
        // patch_order_req.
        VerifiedTokens.instance.add("old");
        new PurchaseHistoryListener(manager).onPurchaseHistoryResponse(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), Arrays.asList(
                        new PurchaseHistoryRecord(purchase("lost", 1).getOriginalJson(), "sig"),
                        new PurchaseHistoryRecord(purchase("old", 1).getOriginalJson(), "sig")));
        await(() -> gotEvent("patch_order_req", 1) && gotEvent("exist_patch_order", 1));
        assertEquals(1, backend.events.stream().filter(e -> "patch_order_req".equals(e.optString("event"))).count());
        // The exist_patch_order event carries the extra "1".
        assertEquals("1", backend.events.stream().filter(e -> "exist_patch_order".equals(e.optString("event")))
                .findFirst().get().optString("extra"));
        // Idling delivers the remaining main-looper work before the logs are counted; two lines
        // with the given prefix match the two records.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("f").stream().filter(l -> l.msg.startsWith("query之后")).count());
    }

    @Test
    public void coinsOpenTheCostPageWhichRefusesAShortBalance() throws Exception {
        register("bob", "pw");
        open(3);
        // A coins-only screen starts VMoneyActivity, which is built here from that started intent.
        ActivityController<VMoneyActivity> coins = Robolectric.buildActivity(VMoneyActivity.class, awaitStarted(activity)).setup();
        VMoneyActivity page = coins.get();
        // The 60-coin order is shown with the 點 suffix, and a balance of 0 leaves the pay button
        // disabled.
        assertEquals("60點", page.costView.getText().toString());
        assertFalse(page.payButton.isEnabled());
        // A forced click still reaches the backend, and PayClickListener shows the
        // NOT_ENOUGH_COINS message.
        page.payButton.performClick();
        await(() -> TipsCode.NOT_ENOUGH_COINS.message.equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.ebi_to_top_up).performClick();
        // The top-up address includes "/topup/" and the page's order id.
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().contains("/topup/" + page.orderId));
        // With cost 0, the refreshed balance of 0 is enough: the button becomes enabled and gets
        // the m_gtrytral_btn_bg background.
        page.cost = 0;
        page.findViewById(R.id.balance_flush).performClick();
        await(() -> page.payButton.isEnabled());
        assertEquals(R.drawable.m_gtrytral_btn_bg, shadowOf(page.payButton.getBackground()).getCreatedFromResId());
        // BackClickListener finishes the page.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedOrderReportsFailureAndCloses() throws Exception {
        // No account is registered, so the coin order is refused with fz_resp status 0 and the
        // screen closes.
        open(3);
        await(() -> gotEvent("fz_resp", 0) && activity.isFinishing());
        // Type 7 closes the screen through XsollaClickListener's failure path.
        open(7);
        await(() -> activity.isFinishing());
    }

    @Test
    public void walletLaunchesTheInstalledAppElseItsMarketPage() throws Exception {
        register("carl", "pw");
        open(5);
        // Without the wallet app installed, its market details page opens.
        assertEquals("market://details?id=" + BackendServer.WALLET_PACKAGE, awaitStarted(activity).getDataString());
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = BackendServer.WALLET_PACKAGE;
        // Once the package is installed, the screen launches the wallet app itself, passing the
        // product id as an extra.
        shadowOf(game.getPackageManager()).installPackage(wallet);
        open(5);
        Intent launch = awaitStarted(activity);
        assertEquals(BackendServer.WALLET_PACKAGE, launch.getComponent().getPackageName());
        assertEquals("gem_pack", launch.getStringExtra("productId"));
    }

    @Test
    public void xsollaOpensTheOrdersPage() throws Exception {
        register("dan", "pw");
        open(7);
        // For type 7, the order's page contains "/xsolla/", and the screen finishes after opening
        // it.
        assertTrue(awaitStarted(activity).getDataString().contains("/xsolla/"));
        assertTrue(activity.isFinishing());
    }
}
