/*
 * Runs a Google Play Billing purchase for one order: init stores the context, SDK and order,
 * builds a BillingClient once with a purchase listener, and starts connecting. When setup
 * succeeds, BillingStateListener queries purchase history so that earlier purchases are reported
 * and consumed. On failure or disconnect it tries again four seconds later on the main thread. A
 * completed purchase is parsed into the shared purchaseInfo record, sent through reportOrder for
 * server verification, reported as an event and then consumed. Failed consumes are queued in the
 * static pendingConsumes deque, which every manager shares.
 */
package app.pay.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.api.PayManager;
import app.pay.model.OrderHolder;
import app.pay.model.PurchaseRecord;
import app.util.Logger;

/**
 * 谷歌支付
 */
public class GooglePayManager {

    /**
     * Cast to Activity by reportOrder and SkuDetailsCallback, so it must be an Activity whenever a
     * purchase is launched or reported.
     */
    public Context context;

    /**
     * Built only when still null, so calling init again on the same object keeps the existing
     * client and only starts another connection.
     */
    public BillingClient billingClient;

    public AgQlzSDK sdk;
    /**
     * reportOrder and VerifyCallback read ownOrderId without a null check, while the event calls
     * in the purchase listener send an empty string when this is null.
     */
    public OrderHolder.OrderInfo orderInfo;

    /**
     * Set to true only after a successful setup; the disconnect handler does not clear it.
     */
    public volatile boolean isConnected = false;

    public static volatile GooglePayManager instance = null;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tokens whose consume failed right after a purchase; a token is added only if it is not
     * already in the deque.
     */
    public static LinkedBlockingDeque<String> pendingConsumes = new LinkedBlockingDeque<String>();
    /**
     * Filled by ConsumeTokenListener, keyed by purchase token with value 1.
     */
    public static ConcurrentHashMap<String, Integer> consumedTokens = new ConcurrentHashMap<>();

    /**
     * One object reused for every purchase this manager receives: each PURCHASED entry overwrites
     * its fields and the same object goes to reportOrder, so it holds the values of the latest
     * purchase.
     */
    public PurchaseRecord purchaseInfo = new PurchaseRecord();

    public GooglePayManager(Context context, AgQlzSDK sdk, OrderHolder.OrderInfo info) {
        init(context, sdk, info);
    }

    /**
     * The listener built below reads context, sdk and orderInfo when it runs, so a later init call
     * changes what later purchases report.
     */
    public final void init(Context context, AgQlzSDK sdk, OrderHolder.OrderInfo info) {
        this.context = context;
        this.sdk = sdk;
        this.orderInfo = info;
        // info must be non-null, because ownOrderId is read here before any billing setup.
        Logger.info("KnightSDK", "验证 mGoogleInfo.getOwnOrderId()："+orderInfo.ownOrderId);
        if (billingClient == null) {
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    Log.i(GooglePayManager.getTag(), "onPurchasesUpdated..........121212!");
                    int responseCode = billingResult.getResponseCode();
                    // OK with a null list does not enter this branch; it falls through to the
                    // generic error branch below and is reported with flag 0.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.i(GooglePayManager.getTag(), "购买成功!");
                                try {
                                    // Fields come from the purchase's original JSON. A missing key
                                    // throws JSONException, which skips reportOrder but not the
                                    // event or the consume that follow.
                                    JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                                    purchaseInfo.packageName = jsonObject.getString("packageName");
                                    purchaseInfo.productId = jsonObject.getString("productId");
                                    purchaseInfo.purchaseTime = jsonObject.getString("purchaseTime");
                                    purchaseInfo.purchaseState = jsonObject.getString("purchaseState");
                                    purchaseInfo.purchaseToken = jsonObject.getString("purchaseToken");
                                    purchaseInfo.orderId = jsonObject.getString("orderId");
                                    purchaseInfo.signature = purchase.getSignature();

                                    // Both account identifiers are only logged; SkuDetailsCallback
                                    // sets them when it launches the billing flow.
                                    String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                    String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();

                                    if (obfuscatedProfileId != null) {
                                        Logger.debug(getTag(),
                                                "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + obfuscatedProfileId);
                                    } else {
                                        Logger.debug(getTag(),
                                                "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                                    }

                                    if (obfuscatedAccountId != null) {
                                        Logger.debug(getTag(),
                                                "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + obfuscatedAccountId);
                                    } else {
                                        Logger.debug(getTag(),
                                                "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                                    }

                                    // Reported as a normal order (isPatchOrder false), so
                                    // VerifyCallback answers with REPORT_FZ_RESULT_RESP.
                                    reportOrder(GooglePayManager.this, purchaseInfo, false);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Sent with flag 1 even when the JSON could not be parsed, using
                                // whatever orderId purchaseInfo currently holds.
                                NormalUtil.reportEvent(context,
                                        1,
                                        MountainAppEvent.EventType.DISANFANG_FZ_RESP,
                                        sdk,
                                        orderInfo != null ? orderInfo.ownOrderId : "",
                                        purchaseInfo.orderId,
                                        null);

                                // Consumption starts as soon as reportOrder returns and is not
                                // tied to the VerifyCallback result.
                                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                                params.setPurchaseToken(purchase.getPurchaseToken());
                                Log.i(getTag(), "消耗型商品 PurchaseToken = " + purchase.getPurchaseToken());
                                billingClient.consumeAsync(params.build(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        Log.i(getTag(), "消耗型商品 确认购买交易, code = " + billingResult.getResponseCode());
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            Log.i(getTag(), "消耗型商品 确认购买交易成功!, code = BillingResponseCode.OK");
                                        } else {
                                            Log.d(getTag(), "pay之后消耗不成功，那就再消耗一次-code:" + billingResult.getResponseCode());
                                            try {
                                                // LinkedBlockingDeque created without a capacity is
                                                // bounded only by Integer.MAX_VALUE, so put does not
                                                // wait in practice.
                                                if (!pendingConsumes.contains(purchaseToken)) {
                                                    pendingConsumes.put(purchaseToken);
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                Log.i(getTag(), "购买待定，需要用户确认");
                                // A pending purchase is only reported, with flag 0; it is neither
                                // verified nor consumed at this point.
                                NormalUtil.reportEvent(context,
                                        0,
                                        MountainAppEvent.EventType.DISANFANG_FZ_RESP,
                                        sdk,
                                        orderInfo != null ? orderInfo.ownOrderId : "",
                                        purchaseInfo.orderId,
                                        null);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.i(getTag(), "购买取消");
                        // A cancel is reported with flag 1 under FZ_CANCEL, separately from the
                        // result events.
                        NormalUtil.reportEvent(context,
                                1,
                                MountainAppEvent.EventType.FZ_CANCEL,
                                sdk,
                                orderInfo != null ? orderInfo.ownOrderId : "",
                                purchaseInfo.orderId,
                                null);
                    } else {
                        // Handle any other error codes.
                        Log.i(getTag(), "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
                        // Also reached for OK with a null purchase list.
                        NormalUtil.reportEvent(context,
                                0,
                                MountainAppEvent.EventType.DISANFANG_FZ_RESP,
                                sdk,
                                orderInfo != null ? orderInfo.ownOrderId : "",
                                purchaseInfo.orderId,
                                null);
                    }
                }
            };

            // enablePendingPurchases must be called before build in this billing library, and it
            // makes the PENDING branch above reachable.
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener)
                    .build();
        }

        // Establish a connection to Google Play.
        billingClient.startConnection(new BillingStateListener());
    }

    /**
     * Requires a billingClient that has been built. PurchaseHistoryListener reports tokens that
     * have not yet been verified as patch orders and consumes PURCHASED records. Called after
     * setup succeeds and when a launch returns ITEM_ALREADY_OWNED.
     */
    public static void queryPurchaseHistory(GooglePayManager manager) {

        Log.i(getTag(), "查询最近的购买交易，并消耗商品");

        manager.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryListener(manager));

    }

    /**
     * Each connection attempt uses a new listener. A failed setup or a disconnect schedules
     * another startConnection 4 seconds later, and this repeats with no limit until setup returns
     * OK.
     */
    public class BillingStateListener implements BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.i(getTag(), "billingResult Code=" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(getTag(), "初始化成功,The BillingClient is ready");

                // The history query is started before isConnected becomes true.
                queryPurchaseHistory(GooglePayManager.this);
                //查询未消耗的商品(及时消耗，用户可能上一笔未消耗掉)

                isConnected = true;

            } else {
                Log.i(getTag(), "初始化失败,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());

                // Retry the connection after a delay.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 4 * 1000 = 4000 ms later on the main looper with a new listener, so
                        // a further failure schedules the next retry.
                        billingClient.startConnection(new BillingStateListener());
                    }
                }, 4 * 1000);

            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // isConnected is left as it was; the handler only schedules a reconnect.
            Log.i(getTag(), "初始化失败,Billing Service Disconnected,The BillingClient is not ready");

            // Retry the connection after a delay.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    billingClient.startConnection(new BillingStateListener());
                }
            }, 4 * 1000);

        }
    }

    /**
     * isPatchOrder true sends the patch-order event and flags verification as a patch order. false sends
     * the normal result event. manager.orderInfo must be non-null.
     */
    public static void reportOrder(GooglePayManager manager, PurchaseRecord pInfo, boolean isPatchOrder) {

        // The same isPatchOrder flag goes to verifyOrder and VerifyCallback, so the request event
        // and the response event stay paired.
        String eventName = isPatchOrder ?
                MountainAppEvent.EventType.PATCH_ORDER_REQ.eventName : MountainAppEvent.EventType.REPORT_FZ_RESULT_REQ.eventName;

        // Sends an empty user id when AgQlzSDK.instance has no current account.
        NormalUtil.reportChampEvent(manager.context, eventName, 1,
                AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "",
                manager.orderInfo.ownOrderId,
                pInfo.orderId, "google");

        // The result arrives in VerifyCallback, which adds the token to VerifiedTokens whether
        // verification succeeds or fails.
        PayManager.verifyOrder((Activity) manager.context, pInfo, new VerifyCallback(manager, pInfo, isPatchOrder), isPatchOrder);

    }

    /**
     * The tag that every log call in these billing classes uses.
     */
    public static String getTag() {
        return "f";
    }

}
