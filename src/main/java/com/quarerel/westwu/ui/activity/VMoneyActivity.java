/*
 * Shows an order's cost in virtual points next to the user's balance, using the "orderId", "vc",
 * "vcb" and "rvcl" intent extras set by the screen that opens it. The pay button is enabled only
 * while the balance covers the cost. Each resume asks PayManager.checkBalance for the current
 * balance and redraws. The refresh, pay, back and top-up actions are handed to separate listener
 * objects that receive this activity.
 */
package com.quarerel.westwu.ui.activity;

import sdk.base.core.bean.BalanceResult;
import app.pay.api.PayManager;
import app.api.ResultCallback;
import sdk.base.core.ui.listener.BackClickListener;
import sdk.base.core.ui.listener.FlushClickListener;
import sdk.base.core.ui.listener.PayClickListener;
import sdk.base.core.ui.listener.TopUpClickListener;
import app.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blackcat.championsdk.R;

public class VMoneyActivity extends Activity {

    private static final String TAG = "KnightSDK";

    public TextView balanceView;
    public TextView costView;
    public Button payButton;
    /**
     * cost and balance are whole points and default to 0 when their extras are missing; balance is
     * overwritten by later balance checks.
     */
    public int cost;
    public int balance;
    public String orderId;
    public String rvclCode;
    public ImageView flushView;



    /**
     * Must run after balanceView and payButton are bound in onCreate. The comparison is strict:
     * balance 80 against cost 100 disables the button, while 100 against 100 enables it.
     */
    public final void updateBalanceDisplay() {
        balanceView.setText(balance + "點");
        if (balance < cost) {
            payButton.setEnabled(false);
            payButton.setBackgroundResource(R.drawable.e_yiip_fgyyj);
        } else {
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.m_gtrytral_btn_bg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebi_land);
        balanceView = findViewById(R.id.balance_tv);
        costView = findViewById(R.id.cost_tv);
        flushView = findViewById(R.id.balance_flush);
        payButton = findViewById(R.id.ebi_fz_btn);
        ImageView topUpView = findViewById(R.id.ebi_to_top_up);
        TextView frgTitle = findViewById(R.id.frg_title);
        ImageView closeView = findViewById(R.id.close);
        ImageView backView = findViewById(R.id.back);
        // The close icon is hidden, so back is the only exit this screen wires up.
        closeView.setVisibility(View.GONE);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        cost = intent.getIntExtra("vc",0);
        balance = intent.getIntExtra("vcb",0);
        rvclCode = intent.getStringExtra("rvcl");

        costView.setText(cost + "點");
        frgTitle.setVisibility(View.VISIBLE);
        // Draws the button state from the intent balance first; onResume, which runs after
        // onCreate, then replaces it with a fresh server value.
        updateBalanceDisplay();
        flushView.setOnClickListener(new FlushClickListener(VMoneyActivity.this));
        payButton.setOnClickListener(new PayClickListener(VMoneyActivity.this));
        backView.setOnClickListener(new BackClickListener(VMoneyActivity.this));
        topUpView.setOnClickListener(new TopUpClickListener(VMoneyActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            PayManager.checkBalance(VMoneyActivity.this, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                BalanceResult result = (BalanceResult) o;
                Logger.log(TAG, "eCoinCheckBalance--success ---" + result.toString());
                // Only status 0 replaces the balance. A non-zero status, like onFailure, leaves
                // the last known balance and button state as they were.
                if (result.status == 0) {
                    balance = result.balance;
                    updateBalanceDisplay();
                }
            }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
