/* Stand-in for Google Play Billing, a service that is not rebuilt here. The store answers unpaid: it holds no purchase unless a test calls PlayStore.addPurchase itself. */
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;

    SkuDetails(String sku, long priceAmountMicros) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() { return sku; }
    public String getTitle() { return sku; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
    public String getPrice() { return String.format(Locale.ROOT, "CN¥%.2f", priceAmountMicros / 1e6); }
}
