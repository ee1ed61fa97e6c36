// Stand-in for the Google Play billing library (not the real library; Google Play is not here).
// Connects OK, answers product queries from the class-path resource /billing-catalogue.json and
// answers every purchase flow unpaid (USER_CANCELED). Only a test's own call to
// setNextPurchasePaid(true) makes the next flow end OK with a Purchase, which consumeAsync accepts
// once. Every answer is posted to the main looper. While a test's setServiceAvailable(false) holds,
// startConnection answers BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final String CATALOGUE = "/billing-catalogue.json";

    private static volatile boolean nextPurchasePaid = false;
    private static volatile boolean serviceAvailable = true;

    private final PurchasesUpdatedListener listener;
    /** Tokens of purchases made and not yet consumed. */
    private final Set<String> ownedTokens = Collections.synchronizedSet(new HashSet<>());

    /** Google's numeric response codes (those used here). */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored in this stub, whereas the real library uses it to reach the Play
        // service.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Has no effect in this stub, whereas in the real library it enables pending
            // purchases.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** For tests only: makes the next launchBillingFlow end paid (the flag then resets). */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** For tests only: while false, startConnection answers BILLING_UNAVAILABLE. */
    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection() called");
        int code = serviceAvailable ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(code, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: skus = [" + params.skusList + "], type = [" + params.type + "]");
        List<SkuDetails> found = new ArrayList<>();
        try {
            JSONArray catalogue = readCatalogue();
            for (String sku : params.skusList) {
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject product = catalogue.getJSONObject(i);
                    if (sku.equals(product.getString("productId")) && product.getString("type").equals(params.type)) {
                        found.add(new SkuDetails(product.toString()));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        Log.d(TAG, "launchBillingFlow() called with: sku = [" + sku + "], obfuscatedAccountId = [" + params.obfuscatedAccountId + "]");
        if (nextPurchasePaid) {
            nextPurchasePaid = false;
            Purchase purchase = new Purchase(sku, "stand-in-token-" + UUID.randomUUID());
            ownedTokens.add(purchase.getPurchaseToken());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        } else {
            post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled (stand-in billing answers unpaid)"), null));
        }
        // This stub always returns OK without showing anything, whereas the real library opens the
        // Play purchase screen and reports here whether it could.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + params.purchaseToken + "]");
        BillingResult result = ownedTokens.remove(params.purchaseToken)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static JSONArray readCatalogue() throws IOException, JSONException {
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IOException("resource not found");
            }
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
