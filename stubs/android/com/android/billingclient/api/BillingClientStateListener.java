/*
 * Stand-in for the Google Play Billing Library (see BillingClient): the callback of
 * startConnection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
