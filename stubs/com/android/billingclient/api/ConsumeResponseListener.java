// Stand-in for Play Billing (com.android.billingclient), whose store can't be had here: only what this game calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
