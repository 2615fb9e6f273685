/*
 * Offers the payment channels listed in AgQlzSDK.instance.protocolTypes and starts an order for
 * whichever one the user picks, or the only one if there is just one. onCreate shows the matching
 * views and wires them to onClick. onClick calls PayManager.createOrder with channel code 1, 3, 5
 * or 7. Each channel's result goes to a different next step: a Google callback, the coin screen
 * VMoneyActivity, an external wallet app or the Play Store, or an Xsolla listener. Page shows,
 * closes and order responses are reported as events through NormalUtil.reportChampEvent, with an
 * empty user id when no account is signed in.
 */
package com.quarerel.westwu.ui.activity;

import app.pay.model.OrderHolder;
import sdk.base.core.pay.ActivityCallback;
import app.pay.api.PayManager;
import app.api.ResultCallback;
import sdk.base.core.ui.listener.XsollaClickListener;
import app.util.Logger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.utils.Cons;
import com.quarerel.westwu.utils.NormalUtil;

import java.util.List;
import java.util.Objects;

public class ToCostActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "KnightSDK";

    public ImageView backView;
    public ImageView googleView;
    public Button ebiButton;
    public ImageView moneyBagView;
    public Button xsollaButton;
    
    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back reports a close event with value 1 before finishing, so the close is recorded even
        // though no order is made.
        if (viewId == R.id.deal_back) {
            NormalUtil.reportChampEvent(this, MountainAppEvent.EventType.CLOSE_FZ_PAGE.eventName, 1, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
            ToCostActivity.this.finish();
        } else if (viewId == R.id.img_google) {
            // Cons.CLICKGGOOGLETIME is a static field, so the click timestamp outlives this
            // activity and is shared by every instance that opens later.
            long now = System.currentTimeMillis();
            Logger.log(TAG, "System.currentTimeMillis()-clickGgoogleTime ---" + (now - Cons.CLICKGGOOGLETIME));
            // Ignore repeated clicks within 3 seconds
            if (now - Cons.CLICKGGOOGLETIME > 3000) {
                // The timestamp is stored before the order call, so a second tap within the window
                // is refused even if createOrder has not returned. For example, a last click at
                // 10000 and a tap at 12500 give a gap of 2500 and show the loading toast, while a
                // tap at 13500 gives 3500 and starts a new order.
                Cons.CLICKGGOOGLETIME = now;
                PayManager.createOrder(ToCostActivity.this, 1,
                        new ActivityCallback((Activity) AgQlzSDK.instance.context));

            } else {
                String tips = ToCostActivity.this.getString(R.string.load);
                // A null string resource is replaced with "error" so the toast always has text.
                Toast.makeText(AgQlzSDK.instance.context.getApplicationContext(), tips == null ? "error" : tips, Toast.LENGTH_SHORT).show();
            }
            // The activity finishes in both branches, so the Google result is handled by the
            // ActivityCallback built on the SDK's stored context, not by this screen.
            finish();
        } else if (viewId == R.id.btn_ebi) {
            PayManager.createOrder(ToCostActivity.this, 3, new ResultCallback() {
                @Override
                public void onSuccess(Object t) {
                    OrderHolder holder = (OrderHolder) t;
                    // Status 0 is the only success case. Any other status is logged with its code
                    // and reported as a failed response with value 0.
                    if (holder.status == 0) {
                        Logger.log(TAG, "CreateOrder-3-success ---" + holder.toString());
                        Intent intent = new Intent(ToCostActivity.this, VMoneyActivity.class);
                        // VMoneyActivity reads these extras by the same keys: "vc" becomes its
                        // cost and "vcb" its starting balance.
                        intent.putExtra("orderId", holder.order.ownOrderId);
                        intent.putExtra("vc", holder.order.vc);
                        intent.putExtra("vcb", holder.order.vcb);
                        intent.putExtra("rvcl", holder.order.rvcl);
                        ToCostActivity.this.startActivity(intent);
                        NormalUtil.reportChampEvent(ToCostActivity.this, MountainAppEvent.EventType.FZ_RESP.eventName, 1, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "", holder.order.ownOrderId);
                    } else {
                        Logger.log(TAG, "CreateOrder--fail :"
                                + "tips:" + holder.code);
                        NormalUtil.reportChampEvent(ToCostActivity.this, MountainAppEvent.EventType.FZ_RESP.eventName, 0, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
                    }
                    // Finishing after the branch closes this chooser on both outcomes, so backing
                    // out of VMoneyActivity skips this screen.
                    ToCostActivity.this.finish();

                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.log(TAG, "CreateOrder--fail :" + msg);
                    NormalUtil.reportChampEvent(ToCostActivity.this, MountainAppEvent.EventType.FZ_RESP.eventName, 0, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
                    ToCostActivity.this.finish();

                }
            });
        } else if (viewId == R.id.btn_money_bag) {
            PayManager.createOrder(ToCostActivity.this, 5, new ResultCallback() {
                @Override
                public void onSuccess(Object t) {
                    OrderHolder holder = (OrderHolder) t;
                    if (holder.status == 0) {
                        Logger.log(TAG, "CreateOrder-5-success ---" + holder.toString());
                        OrderHolder.OrderInfo orderInfo = holder.order;
                        // isAppInstalled is evaluated here only for the log line and is checked
                        // again to choose the branch below.
                        Logger.log(TAG, "安装与否-" + NormalUtil.isAppInstalled(ToCostActivity.this, orderInfo.packageName) + orderInfo.packageName);
                        // When the wallet app is installed it is launched with the order.
                        // Otherwise the Play Store page for the same package is opened. Either
                        // path counts as a successful response.
                        if (NormalUtil.isAppInstalled(ToCostActivity.this, orderInfo.packageName)) {
                            launchWallet(ToCostActivity.this, orderInfo.packageName, orderInfo.className, orderInfo.ownOrderId, orderInfo.productId);
                        } else {
                            openMarket(ToCostActivity.this, holder.order.packageName, "com.android.vending");
                        }
                        NormalUtil.reportChampEvent(ToCostActivity.this, MountainAppEvent.EventType.FZ_RESP.eventName, 1, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "", holder.order.ownOrderId);
                        ToCostActivity.this.finish();
                    } else {
                        // A non-zero status goes through the same onFailure as a transport error,
                        // using the holder's code and message, so there is a single path that
                        // logs, reports 0 and finishes.
                        onFailure(holder.code, holder.message);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.log(TAG, "CreateOrder-5-fail code:" + code + " msg :" + msg);
                    NormalUtil.reportChampEvent(ToCostActivity.this, MountainAppEvent.EventType.FZ_RESP.eventName, 0, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
                    ToCostActivity.this.finish();
                }
            });
        } else if (viewId == R.id.btn_xsolla) {
            // Unlike the other channels, this branch does not finish the activity here; whatever
            // follows the order is left to XsollaClickListener.
            PayManager.createOrder(this, 7, new XsollaClickListener(ToCostActivity.this));
        }
    }

    /**
     * 启动小钱包
     */
    public static void launchWallet(ToCostActivity activity, String packageName, String className, String orderId, String productId) {
        Objects.requireNonNull(activity);
        try {
            Logger.log(TAG, "准备启动小钱包 :" + className);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            intent.putExtra("localSessionId", AgQlzSDK.instance.getSessionId());
            intent.putExtra("gameId", AgQlzSDK.gameId);
            intent.putExtra("deviceId", AgQlzSDK.instance.deviceId);
            intent.putExtra("packetId", AgQlzSDK.packetId);
            intent.putExtra("gameVersion", AgQlzSDK.gameVersion);
            intent.putExtra("sdkVersion", "2.0.0");

            intent.putExtra("ak", AgQlzSDK.instance.accessKey);
            intent.putExtra("sk", AgQlzSDK.instance.secretKey);
            intent.putExtra("pl", AgQlzSDK.instance.payUrl);
            intent.putExtra("ownOrderId", orderId);
            intent.putExtra("productId", productId);
            // fromWhere is always 1 from this method.
            intent.putExtra("fromWhere", 1);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.log(TAG, "启动小钱包异常 :" + e.getMessage());
        }
    }

    public static void openMarket(ToCostActivity activity, String packageName, String googleMarket) {
        Objects.requireNonNull(activity);
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(googleMarket)) {
                intent.setPackage(googleMarket);
            }
            // NEW_TASK starts the store in its own task, separate from this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cost);
        backView = findViewById(R.id.deal_back);
        googleView = findViewById(R.id.img_google);
        ebiButton = findViewById(R.id.btn_ebi);
        moneyBagView = findViewById(R.id.btn_money_bag);
        xsollaButton = findViewById(R.id.btn_xsolla);
        backView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        ebiButton.setOnClickListener(this);
        moneyBagView.setOnClickListener(this);
        xsollaButton.setOnClickListener(this);

        // Pay types: 1 Google, 3 platform coin, 5 money bag, 7 Xsolla
        List<Integer> codes = AgQlzSDK.instance.protocolTypes;
        // A view is set visible only when its code is present, so channels that are not listed
        // keep the visibility defined in the layout.
        if (codes.contains(1)) {
            googleView.setVisibility(View.VISIBLE);
        }
        if (codes.contains(3)) {
            ebiButton.setVisibility(View.VISIBLE);
        }
        if (codes.contains(5)) {
            moneyBagView.setVisibility(View.VISIBLE);
        }
        if (codes.contains(7)) {
            xsollaButton.setVisibility(View.VISIBLE);
        }

        // With a single pay type, start it directly
        if (codes.size() == 1) {
            // performClick runs onClick at once, so a single channel starts its order during
            // onCreate. For code 1 this also finishes the activity before it resumes. A single
            // code other than 1, 3, 5 or 7 leaves the chooser waiting for input.
            if (codes.get(0) == 1) {
                Logger.log(TAG, "moni-click");
                googleView.performClick();
            } else if (codes.get(0) == 3) {
                ebiButton.performClick();
            } else if (codes.get(0) == 5) {
                moneyBagView.performClick();
            } else if (codes.get(0) == 7) {
                xsollaButton.performClick();
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not just the first, so returning from another screen counts as
        // another page show.
        NormalUtil.reportChampEvent(this, MountainAppEvent.EventType.SHOW_FZ_PAGE.eventName, 1, AgQlzSDK.instance.currentAccount != null ? AgQlzSDK.instance.currentAccount.userId : "");
    }
}
