// Stand-in for the Google Play billing library (not the real library; Google Play is not here):
// answer of a product details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
