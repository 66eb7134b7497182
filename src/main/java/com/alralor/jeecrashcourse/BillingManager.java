/*
 * Sells one in-app product through the Play Billing client and unlocks premium features once a
 * matching purchase is confirmed. The constructor connects the client, and a successful connection
 * queries purchases the user already owns. startPurchase looks up the product details and launches
 * the purchase screen, whose result arrives in onPurchasesUpdated. Both paths pass each purchase
 * to handlePurchase, which acknowledges it if needed and, once it is purchased and acknowledged,
 * calls onUserBecamePremium to set the preference flags on the main thread and notify the
 * callback. When the speak-enabled preference is already true, the constructor stops before
 * storing the activity or creating the client.
 */
package com.alralor.jeecrashcourse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    public static final String TAG = "MyTag";
    private BillingClient billingClient;
    /**
     * Holds only skuID; it is the list sent with each product-details query.
     */
    private final ArrayList<String> skuList = new ArrayList<>();
    BillingFlowParams billingFlowParams;
    /**
     * Compared by exact string equality against both product details and purchase SKUs, so it must
     * match the store's product id character for character.
     */
    private String skuID = "com.alralor.jeecrashcourse_1504.";    // SKU ID
    Activity context;
    BillingCallbacks billingCallbacks;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread, where the Toasts
     * and preference writes in onUserBecamePremium happen.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    public BillingManager(Activity context, BillingCallbacks billingCallbacks) {
        // Returning here leaves context, billingCallbacks and billingClient unset and the SKU list
        // empty.
        if (SharedPrefsManager.getSpeakEnabled(context)) {
            return;
        }            // Don't proceed if user is already premium
        this.context = context;
        this.billingCallbacks = billingCallbacks;
        skuList.add(skuID);       // Add SkuID in SKU List
        setUpBillingClient();
    }

    private void setUpBillingClient() {
        // setListener(this) routes every purchase-flow result to onPurchasesUpdated, and
        // enablePendingPurchases lets PENDING purchases reach handlePurchase.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection is asynchronous; loadAllSkus runs only from this setup callback, and only
        // when the response code is OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: ");

                // if server is connect successfully, then ready
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    private void loadAllSkus() {
        Log.d(TAG, "loadAllSkus: ");

        if (billingClient.isReady()) {
            // Owned in-app purchases are re-checked on every successful connection, so a purchase
            // bought earlier or left unacknowledged is handled again. A non-OK code or a null list
            // is ignored.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // check response code and purchase list

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null) {
                            for (Purchase purchase : list) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * If premium is already set, onUserBecamePremium runs again instead of querying, which
     * rewrites the flags and fires the callback.
     */
    public void startPurchase() {

        // Don't proceed if user is already premium
        if (SharedPrefsManager.getSpeakEnabled(context)) {
            onUserBecamePremium("You Are Already A Premium User");
            return;
        }

        // proceeds only if user is not PRO
        SkuDetailsParams params = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // The returned entries are matched against skuID, and the billing flow is launched for the
        // match. If no entry matches, only logs are written and nothing is shown to the user.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "onSkuDetailsResponse: ");

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onSkuDetailsResponse: skuDetailsList Size = " + skuDetailsList.size());
                    for (SkuDetails details : skuDetailsList) {
                        Log.d(TAG, "onSkuDetailsResponse: " + details.getSku().equals(skuID));

                        // now check if your product id matches with bulling product id, if yes, then launch it
                        if (details.getSku().equals(skuID)) {
                            billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(details)
                                    .build();

                            billingClient.launchBillingFlow(context, billingFlowParams);
                        }
                    }
                } else {
                    Log.d(TAG, "onSkuDetailsResponse: Error " + billingResult.getResponseCode());
                }
            }
        });

    }

    /**
     * Runs after acknowledgePurchase. OK grants premium with a message. Any other code is shown in
     * a Toast posted to the main thread, and the flags stay unchanged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                onUserBecamePremium("You Are A Premium User");
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Some Error Occurred. Response Code : "
                                + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };

    // PurchaseUpdateListener method, occurs when purchase is done
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d(TAG, "onPurchasesUpdated: ");

        // OK with a list handles each purchase, and USER_CANCELED only shows a Toast.
        // ITEM_ALREADY_OWNED handles the list or, when the list is null, grants premium directly.
        // OK with a null list matches none of these and lands in the last branch, showing "Some
        // Error Occurred. Response Code: 0".
        int result = billingResult.getResponseCode();

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (result == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(context, "Purchase Cancelled.", Toast.LENGTH_SHORT).show();
        } else if (result == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (list != null) {
                Log.d(TAG, "onPurchasesUpdated: PURCHASES != NULL");
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                Log.d(TAG, "onPurchasesUpdated: PURCHASES == NULL");
                onUserBecamePremium("You Are Already A Premium User");
            }
        } else {
            Log.d(TAG, "Error : Other code " + result);
            Toast.makeText(context, "Some Error Occurred. Response Code: " + result, Toast.LENGTH_SHORT).show();
        }
    }

    // This function Handles Purchases, If user has tried to purchase returns response, it will acknowledge it
    private void handlePurchase(Purchase purchase) {
        Log.d(TAG, "handlePurchase: " + purchase);

        // Only SKUs equal to skuID count. A PURCHASED, unacknowledged purchase is acknowledged,
        // and premium is granted later by acknowledgePurchaseResponseListener; an already
        // acknowledged one grants premium at once. PENDING and UNSPECIFIED_STATE only show a Toast
        // and change no flags.
        for (String purchaseID : purchase.getSkus()) {
            if (purchaseID.equals(skuID)) {
                // If Purchase is Purchased
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // If Purchase Is Successful But Not Acknowledged
                    if (!purchase.isAcknowledged()) {
                        Log.d(TAG, "handlePurchase: Purchase Not Acknowledged");
                        Toast.makeText(context, "Please Wait While We Acknowledge The Purchase.", Toast.LENGTH_SHORT).show();
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().
                                        setPurchaseToken(purchase.getPurchaseToken()).build();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                    } else {
                        Log.d(TAG, "handlePurchase: Purchase Acknowledged");
                        onUserBecamePremium("You Are A Premium User");
                    }
                }
                // If Purchase Is Pending.
                else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(context, "The Purchase is in pending state we will Inform You When It is Successful.", Toast.LENGTH_SHORT).show();

                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Toast.makeText(context, "The Purchase is in UNSPECIFIED_STATE state we will Inform You When It is Successful.", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Posts to the main thread, and an empty message skips the Toast. Setting speakEnabled to true
     * is what the constructor and startPurchase later read as already premium; showAds false and
     * allowDownload true are written alongside it.
     */
    public void onUserBecamePremium(final String message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message.length() > 0) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                // hide Ad and other premium contents necessary
                SharedPrefsManager.setShowAds(context, false);
                SharedPrefsManager.setSpeakEnabled(context, true);
                SharedPrefsManager.setAllowDownload(context,true);

                // callback , is used to perform certain task after purchase is done
                if (billingCallbacks != null) {
                    billingCallbacks.onPurchaseSuccess();
                }
            }
        });
    }

    /**
     * Implemented by callers that react after premium is granted; onPurchaseSuccess is invoked on
     * the main thread after the flags are written.
     */
    public interface BillingCallbacks {
        void onPurchaseSuccess();

    }

}
