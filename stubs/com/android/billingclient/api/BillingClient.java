// Stand-in for Play Billing (com.android.billingclient), whose store can't be had here: only what this game calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store answers unpaid: a billing flow takes no payment and reports USER_CANCELED, unless a
 * test's own call to setStorePays has set the store to pay. What the store holds as bought lies in
 * the preferences "billing_bought" (sku to purchase token) and "billing_acknowledged" (token to
 * true).
 */
public class BillingClient {
    private static boolean storePays;
    private final SharedPreferences bought;
    private final SharedPreferences acknowledged;
    private final PurchasesUpdatedListener listener;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        bought = context.getSharedPreferences("billing_bought", Context.MODE_PRIVATE);
        acknowledged = context.getSharedPreferences("billing_acknowledged", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    /**
     * For tests only: whether a billing flow is paid.
     */
    public static void setStorePays(boolean pays) {
        storePays = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while Play Billing's builder uses it to allow pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Reports setup OK at once on the caller's thread, whereas Play Billing connects to the store
     * service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * Shows no purchase screen, and the listener hears the outcome before this method returns;
     * Play Billing shows a purchase screen and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!storePays) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        String sku = params.skuDetails.getSku();
        String token = UUID.randomUUID().toString();
        bought.edit().putString(sku, token).apply();
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(sku, token, false)));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored and every recorded purchase is returned, where Play Billing returns only
     * purchases of the given type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, ?> purchase : bought.getAll().entrySet()) {
            String token = (String) purchase.getValue();
            list.add(new Purchase(purchase.getKey(), token, acknowledged.getBoolean(token, false)));
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        acknowledged.edit().putBoolean(params.purchaseToken, true).apply();
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * A consumed purchase leaves the store, so it can be bought again.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        for (Map.Entry<String, ?> purchase : bought.getAll().entrySet()) {
            if (params.purchaseToken.equals(purchase.getValue())) {
                bought.edit().remove(purchase.getKey()).apply();
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }
}
