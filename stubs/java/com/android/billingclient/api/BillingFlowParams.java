/* Stand-in for Google Play Billing, a service that is not rebuilt here. The store answers unpaid: it holds no purchase unless a test calls PlayStore.addPurchase itself. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails sku;

        public Builder setSkuDetails(SkuDetails details) { sku = details; return this; }
        public BillingFlowParams build() { return new BillingFlowParams(sku); }
    }
}
