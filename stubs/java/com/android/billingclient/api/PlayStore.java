/* Stand-in for Google Play Billing, a service that is not rebuilt here. The store answers unpaid: it holds no purchase unless a test calls PlayStore.addPurchase itself. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in store: its subscription catalogue and the purchases it holds. */
public final class PlayStore {
    /** Subscription products and their price in micros (CNY). */
    static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();
    static final List<Purchase> purchases = new ArrayList<>();

    static {
        CATALOGUE.put("com.mineno.eggyolk.one", 12_000_000L);
        CATALOGUE.put("com.mineno.eggyolk.three", 30_000_000L);
        CATALOGUE.put("com.mineno.eggyolk.six", 54_000_000L);
    }

    private PlayStore() {
    }

    /** For tests only: the account now holds an active, unacknowledged subscription to the product. */
    public static void addPurchase(String sku) {
        purchases.add(new Purchase(sku, "token-" + sku + "-" + purchases.size()));
    }

    /** For tests only: the account holds nothing. */
    public static void clear() {
        purchases.clear();
    }
}
