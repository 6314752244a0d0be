/*
 * Runs the shop's two purchases, a hint pack and ad removal, through BillingClient, whose billing
 * flows are cancelled until setStorePays(true) is called. Bought items are recorded in the billing
 * client's own preferences, so a later BillingClient still sees them. HINTS and GENERAL_PAYMENT
 * live in the game's preferences.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends GameTestBase {

    @Test
    public void theUnpaidStoreCancelsBothPurchases() throws Exception {
        ShopActivity shop = fromMenu(R.id.menuShopBtn);
        shop.findViewById(R.id.buyHintsBtn).performClick();
        assertEquals(app.getString(R.string.billing_canceled), ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.disableAdsBtn).performClick();
        assertEquals(app.getString(R.string.billing_canceled), ShadowToast.getTextOfLatestToast());
        // A cancelled flow leaves the five starting hints and stores GENERAL_PAYMENT as false. It
        // is read with a default of true, so a missing key would fail the check.
        assertEquals(5, prefs().getInt(MainActivity.HINTS, 0));
        assertFalse(prefs().getBoolean(MainActivity.GENERAL_PAYMENT, true));
    }

    @Test
    public void aPaidStoreGivesHintsAndRemovesAdsForGood() throws Exception {
        BillingClient.setStorePays(true);
        ShopActivity shop = fromMenu(R.id.menuShopBtn);
        shop.findViewById(R.id.buyHintsBtn).performClick();
        // One pack adds 50 to the five starting hints.
        assertEquals(55, prefs().getInt(MainActivity.HINTS, 0));
        assertEquals(app.getString(R.string.billing_purchase_ok), ShadowToast.getTextOfLatestToast());
        // consumed, the hint pack can be bought again
        shop.findViewById(R.id.buyHintsBtn).performClick();
        // 105 = 55 + 50, after buying the pack a second time.
        assertEquals(105, prefs().getInt(MainActivity.HINTS, 0));

        shop.findViewById(R.id.disableAdsBtn).performClick();
        assertTrue(prefs().getBoolean(MainActivity.GENERAL_PAYMENT, false));
        shop.findViewById(R.id.buyHintsBtn).performClick();
        // Once ads are removed, the hint pack isn't sold: the toast says so and the count stays at
        // 105.
        assertEquals(app.getString(R.string.shop_already), ShadowToast.getTextOfLatestToast());
        assertEquals(105, prefs().getInt(MainActivity.HINTS, 0));

        // the menu clears the flag when it starts and restores it from the store
        BillingClient.setStorePays(false);
        // The store is unpaid again, so GENERAL_PAYMENT can only come back from the purchase the
        // billing preferences still hold.
        openMenu();
        assertTrue(prefs().getBoolean(MainActivity.GENERAL_PAYMENT, false));
    }
}
