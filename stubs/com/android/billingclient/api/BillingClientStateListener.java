/* Stand-in for Google Play Billing (not served by the registries here): a store where nothing gets paid. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
