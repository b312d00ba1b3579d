/*
 * Stand-in for the Google Play Billing Library (see BillingClient): receives the result of a
 * purchase flow. purchases is null unless responseCode is OK.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
