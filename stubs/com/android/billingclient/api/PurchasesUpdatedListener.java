// Stand-in for Play Billing (com.android.billingclient), whose store can't be had here: only what this game calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
