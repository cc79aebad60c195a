/* Stand-in for Google Play Billing, a service that is not rebuilt here. The store answers unpaid: it holds no purchase unless a test calls PlayStore.addPurchase itself. */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
