// Stand-in for the Google Play billing library (not the real library; Google Play is not here):
// answer of a consume call.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
