/*
 * Keeps one BillingClient and the last activity in static fields shared by every call, so
 * init_billing must run before buy_now or purchase_check. Once the connection is set up, it
 * queries the premium price and re-checks purchases already held. A purchase made later arrives
 * through the listener passed to the builder. Both routes end in handle_purchase, which acts only
 * on a completed premium purchase: it writes premium through set_premium and acknowledges it, or
 * with revoke consumes it. Every store call is asynchronous, so results land in callbacks after
 * the calling method has returned.
 */
package com.lanrevik.absoluteguitar;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * In-app purchase of the "premium" product through the Play billing library. Its price goes to the
 * setting premiumprice; a bought "premium" sets the setting premium and the configuration row premium to
 * "true". While the store is not connected nothing is marked, so the user stays unpaid.
 */
public class DepBilling {
    private static final String TAG = "DepBilling";
    private static final String PREMIUM = "premium";

    private static BillingClient billingClient;
    /**
     * Overwritten by each init_billing, buy_now and purchase_check call; set_premium and
     * query_price write through whichever activity was stored last.
     */
    private static Activity activity;
    /**
     * Null until query_price succeeds, and buy_now refuses to start a purchase while it is null.
     */
    private static ProductDetails premiumDetails;

    public static void init_billing(Activity mActivity) {
        activity = mActivity;
        billingClient = BillingClient.newBuilder(mActivity.getApplicationContext())
                .setListener((result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handle_purchase(purchase, false);
                        }
                    } else {
                        Log.d(TAG, "purchase not completed: " + result.getResponseCode());
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both run only after setup succeeds, because purchase_check returns early
                    // while the client is not ready.
                    query_price();
                    // Restores premium from purchases the store already holds, for example after
                    // the settings were cleared.
                    purchase_check(activity, PREMIUM, false);
                } else {
                    Log.d(TAG, "billing setup failed: " + result.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The loss of connection is only logged here.
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    /** Stores the price of "premium" in the setting premiumprice. */
    private static void query_price() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PREMIUM).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (result, list) -> {
            // Only one product, premium, was asked for, so list.get(0) is its details.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                premiumDetails = list.get(0);
                ProductDetails.OneTimePurchaseOfferDetails offer = premiumDetails.getOneTimePurchaseOfferDetails();
                if (offer != null) {
                    new common_functions().write_setting(activity, "premiumprice", offer.getFormattedPrice());
                }
            }
        });
    }

    public static void buy_now(Activity mActivity, String product) {
        if (billingClient == null || !billingClient.isReady() || premiumDetails == null
                || !premiumDetails.getProductId().equals(product)) {
            Log.d(TAG, "store not connected: " + product + " cannot be bought now");
            Toast.makeText(mActivity, "The store is not available. Please try again later.", Toast.LENGTH_SHORT).show();
            return;
        }
        activity = mActivity;
        BillingFlowParams flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(premiumDetails).build()))
                .build();
        // The outcome does not come back here; it arrives through the purchases listener set in
        // init_billing.
        billingClient.launchBillingFlow(mActivity, flow);
    }

    /**
     * Marks the product as bought when the store holds a purchase of it. With revoke (tester) the purchase is
     * consumed and premium cleared.
     */
    public static void purchase_check(Activity mActivity, String product, boolean revoke) {
        if (billingClient == null || !billingClient.isReady()) {
            Log.d(TAG, "store not connected: purchases of " + product + " not checked");
            return;
        }
        activity = mActivity;
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    // Purchases of other products are skipped, and handle_purchase then acts only
                    // on premium, so checking any other product leaves the settings unchanged.
                    for (Purchase purchase : purchases) {
                        if (purchase.getProducts().contains(product)) {
                            handle_purchase(purchase, revoke);
                        }
                    }
                });
    }

    private static void handle_purchase(Purchase purchase, boolean revoke) {
        List<String> products = purchase.getProducts();
        // A pending purchase is neither marked nor acknowledged; it is handled when the listener
        // or a later check sees it as PURCHASED.
        if (!products.contains(PREMIUM) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (revoke) {
            // Consuming removes the purchase from what the store lists as owned, so premium can be
            // bought again. The setting turns false only if the consume succeeds.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            set_premium("false");
                        }
                    });
            return;
        }
        // Premium is marked before acknowledging, so it does not wait for the acknowledgement's
        // reply.
        set_premium("true");
        // A purchase is acknowledged only once; a purchase already acknowledged is just marked on
        // later checks.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> Log.d(TAG, "acknowledged: " + result.getResponseCode()));
        }
    }

    /**
     * Writes the same value to the setting and to the configuration row, so both places agree.
     */
    private static void set_premium(String value) {
        common_functions cf = new common_functions();
        cf.write_setting(activity, PREMIUM, value);
        cf.update_configuration(activity, PREMIUM, value);
    }
}
