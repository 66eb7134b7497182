/*
 * Robolectric tests of the purchase flow on the home screen. They feed results straight into
 * MainActivity's billingManager.onPurchasesUpdated, then check the latest toast, the ad and
 * download flags in SharedPrefsManager, and whether the screen finishes and restarts. A paid,
 * acknowledged purchase of SKU makes the user premium and rebuilds the home screen. Cancelled,
 * pending and foreign-SKU results leave both flags at their free-user values.
 */
package com.alralor.jeecrashcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The product id these tests treat as the remove-ads purchase; a purchase with any other id,
     * as in the last test, changes nothing.
     */
    static final String SKU = "com.alralor.jeecrashcourse_1504.";

    // A purchase as the store would hand it back: only tests build one.
    static void purchaseComesBack(MainActivity home, int code, String sku, int purchaseState) throws Exception {
        // Builds the purchase from its JSON form. Going by the toasts these tests expect,
        // purchaseState 1 counts as paid and 4 as pending.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + purchaseState
                + ",\"acknowledged\":true,\"purchaseToken\":\"token\"}", "signature");
        home.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                Collections.singletonList(purchase));
        // Runs posted main-thread work so the toast and any restart have happened before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseWithNoStoreLeavesTheUserUnpaid() {
        MainActivity home = MainActivityTest.startHome();
        // No store is connected here, so the tap ends at the wait toast and both flags keep their
        // free-user values.
        home.findViewById(R.id.removeAdsContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefsManager.getShowAds(home));
        assertFalse(SharedPrefsManager.getAllowDownload(home));
    }

    @Test
    public void paidAcknowledgedPurchaseMakesThePremiumHomeScreen() throws Exception {
        MainActivity home = MainActivityTest.startHome();
        purchaseComesBack(home, BillingResponseCode.OK, SKU, 1);
        assertEquals("You Are A Premium User", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsManager.getShowAds(home));
        assertTrue(SharedPrefsManager.getAllowDownload(home));
        assertTrue(home.isFinishing());

        // Becoming premium finishes the home screen and starts it again. Launching that intent
        // checks that the rebuilt screen hides the strip and drops the remove-ads menu item.
        Intent restart = shadowOf(home).getNextStartedActivity();
        MainActivity premium = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(View.GONE, premium.findViewById(R.id.removeAdsContainer).getVisibility());
        assertNull(((NavigationView) premium.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_removeAds));
    }

    @Test
    public void cancelPendingAndOtherSkuLeaveTheUserUnpaid() throws Exception {
        MainActivity home = MainActivityTest.startHome();
        // A cancel result carries no purchases, hence the null list.
        home.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null);
        assertEquals("Purchase Cancelled.", ShadowToast.getTextOfLatestToast());

        purchaseComesBack(home, BillingResponseCode.OK, SKU, 4);
        assertEquals("The Purchase is in pending state we will Inform You When It is Successful.", ShadowToast.getTextOfLatestToast());

        purchaseComesBack(home, BillingResponseCode.OK, "another.sku", 1);
        // Still two toasts, cancel and pending: the foreign SKU shows none and leaves the screen
        // running.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(SharedPrefsManager.getShowAds(home));
        assertFalse(home.isFinishing());
    }
}
