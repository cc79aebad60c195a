/* Stand-in for Google Play Billing, a service that is not rebuilt here. The store answers unpaid: it holds no purchase unless a test calls PlayStore.addPurchase itself. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;

        private BillingResponseCode() {
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * Connection always succeeds here, on the next main-looper turn, and
     * onBillingServiceDisconnected is never called, whereas the library binds to the Play service
     * and can fail.
     */
    public void startConnection(BillingClientStateListener l) {
        MAIN.post(() -> {
            connected = true;
            l.onBillingSetupFinished(ok());
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        MAIN.post(() -> l.onQueryPurchasesResponse(connected ? ok() : disconnected(),
                connected ? new ArrayList<>(PlayStore.purchases) : Collections.emptyList()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        MAIN.post(() -> {
            for (Purchase p : PlayStore.purchases) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledged = true;
                    l.onAcknowledgePurchaseResponse(ok());
                    return;
                }
            }
            l.onAcknowledgePurchaseResponse(new BillingResult(8, "no such purchase"));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        MAIN.post(() -> {
            if (!connected) {
                l.onSkuDetailsResponse(disconnected(), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) {
                Long price = PlayStore.CATALOGUE.get(sku);
                if (price != null) details.add(new SkuDetails(sku, price));
            }
            l.onSkuDetailsResponse(ok(), details);
        });
    }

    /** No payment can be made here: the flow ends as if the user backed out of the payment sheet. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The returned result is already USER_CANCELED, where the library returns OK once the
        // payment sheet opens.
        BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED, "stand-in store takes no payment");
        MAIN.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(canceled, null);
        });
        return canceled;
    }
}
