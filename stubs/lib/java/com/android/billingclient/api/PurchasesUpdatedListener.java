// Stand-in for the Google Play billing library (not the real library; Google Play is not here):
// told how a purchase flow ended (purchases is null unless it ended OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
