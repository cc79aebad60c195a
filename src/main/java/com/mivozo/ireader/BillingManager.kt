/*
 * Manages Play Billing subscriptions as one process-wide object and mirrors whether the user holds
 * an active subscription into the stored isFreeAD preference and SettingsStore.hintShown.
 * loadSubscriptionState must run first, because every grant or revoke writes to the preferences it
 * binds. connect builds a single BillingClient whose listener handles new purchases. Successful
 * setup marks the manager connected and queries owned subscriptions, which either grants or clears
 * the flag. getSkuDetails loads and caches product details for launchPurchaseFlow, which acts only
 * while connected.
 */
package com.mivozo.ireader

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.base.App
import app.base.EventBus2
import app.base.SettingsStore
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.util.runInMainDelayed
import app.util.safeSingle

object BillingManager {

    /**
     * The client is created once by startConnection and reused across reconnects; connected
     * changes only through the setup and disconnect callbacks or setConnected.
     */
    private var billingClient: BillingClient? = null
    private var connected = false

    fun getBillingClient(): BillingClient? {
        return billingClient
    }

    /**
     * Cache filled by SkuDetailsLoader; the same list instance is handed to every caller, so later
     * additions also show up in lists already emitted.
     */
    private val skuList = arrayListOf<SkuDetails>()

    fun getSkuList(): ArrayList<SkuDetails> {
        return skuList
    }

    /**
     * Used after connect completes, because that completion also fires on the five-second timeout,
     * when setup may not have succeeded.
     */
    private fun requestPurchasesIfConnected() {
        if (connected) {
            requestPurchases()
        }
    }

    /**
     * Queries only subscription purchases, with the answer arriving asynchronously in
     * handlePurchasesResponse; both callers reach this only once connected, so startConnection has
     * already built billingClient.
     */
    private fun requestPurchases() {

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.SkuType.SUBS)
            .build()
        billingClient!!
            .queryPurchasesAsync(params) { ret, list ->
                handlePurchasesResponse(ret, list)
            }
    }

    private fun handlePurchasesResponse(
        ret: BillingResult,
        list: List<Purchase>
    ) {
        // A non-OK response leaves the stored flag untouched, so a failed query neither grants nor
        // revokes.
        if (ret.responseCode == BillingClient.BillingResponseCode.OK) {
            val filter =
                list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

            // Unacknowledged purchases are acknowledged here as well as in onPurchasesUpdated, so
            // purchases reported only by this query also get acknowledged.
            filter.forEach { purchase ->
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    billingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams
                    ) {
                        logAcknowledgeResult(it)
                    }
                }
            }

            // An OK result with zero PURCHASED items revokes the flag. Pending purchases are
            // filtered out above, so a user with only a pending purchase is treated as
            // unsubscribed.
            if (filter.isEmpty()) {
                LoggerHolder.logger.warn("filter.isEmpty() GlobalConfig.isFreeAD = false")
                SettingsStore.hintShown = false
                getPreferences().edit().putBoolean("isFreeAD", false).apply()
            } else {
                grantFreeAd()
            }
        }
    }

    private fun logAcknowledgeResult(it: BillingResult) {
        if (it.responseCode == BillingClient.BillingResponseCode.OK) {
            LoggerHolder.logger.warn("acknowledgePurchase ok")
        }
    }

    /**
     * Passed as the source function to safeSingle; invoking it with an emitter starts
     * querySkuDetails for that subscriber.
     */
    private object SkuDetailsLoader : (SingleEmitter<ArrayList<SkuDetails>>) -> Unit {
        override fun invoke(emi: SingleEmitter<ArrayList<SkuDetails>>) {
            querySkuDetails(emi)
        }

        private fun onSkuDetailsResult(
            emi: SingleEmitter<ArrayList<SkuDetails>>,
            billingResult: BillingResult,
            skuList: List<SkuDetails>?
        ) {
            // On success the returned details are appended to the shared cache and the cache
            // itself is emitted; a null list or a non-OK code fails the Single with
            // IllegalStateException.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuList != null) {
                    getSkuList().addAll(skuList)
                    emi.onSuccess(getSkuList())
                } else {
                    LoggerHolder.logger.warn("skuList == null")
                    emi.onError(IllegalStateException("skuList == null"))
                }
            } else {
                LoggerHolder.logger.warn("querySkuDetailsAsync: ${billingResult.responseCode}, msg: ${billingResult.debugMessage}")
                emi.onError(IllegalStateException("responseCode = ${billingResult.responseCode}"))
            }
        }

        fun querySkuDetails(
            emi: SingleEmitter<ArrayList<SkuDetails>>
        ) {
            // Details are queried once and cached in skuList
            if (getSkuList().isEmpty()) {
                val skuList = ArrayList<String>()
                skuList.add("com.mineno.eggyolk.one")
                skuList.add("com.mineno.eggyolk.three")
                skuList.add("com.mineno.eggyolk.six")
                val params = SkuDetailsParams.newBuilder()

                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

                getBillingClient()!!.querySkuDetailsAsync(
                    params.build()
                ) { billingResult, skuList ->
                    onSkuDetailsResult(emi, billingResult, skuList)
                }
            } else {
                // Once any details are cached, they are returned without contacting billing, even
                // if fewer than the three ids came back.
                emi.onSuccess(getSkuList())
            }
        }
    }

    /**
     * Does the setup work for connect. When already connected it completes at once; otherwise it
     * builds the client on first use, starts a connection, and completes the emitter when setup
     * finishes or the timeout fires.
     */
    private fun startConnection(context: Context, emi: CompletableEmitter) {
        if (!connected) {
            if (billingClient == null) {
                val purchasesUpdatedListener =
                    PurchasesUpdatedListener { billingResult, list ->
                        onPurchasesUpdated(
                            billingResult,
                            list
                        )
                    }
                // Pending purchases are enabled here, but the handlers below act only on the
                // PURCHASED state.
                billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()
            }
            // Completes the emitter anyway if setup has not finished within 5 seconds
            val future =
                runInMainDelayed(5000L) {
                    emi.onComplete()
                }
            billingClient!!.startConnection(object : BillingClientStateListener {
                    // A dropped service only clears connected and does not reconnect here, so the
                    // next connect call starts a new connection on the same client.
                    override fun onBillingServiceDisconnected() {
                        LoggerHolder.logger.warn("onBillingServiceDisconnected")
                        setConnected(false)
                    }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Cancelling stops the timeout from firing after setup has answered. If the
                    // timeout fired first, the later onComplete has no effect, because a
                    // Completable delivers only one terminal event.
                    future.cancel(false)
                    LoggerHolder.logger.warn("onBillingSetupFinished: $billingResult")
                    // Only an OK result marks the manager connected and queries purchases; a
                    // failure still completes the emitter, so callers check isConnected.
                    if (billingResult.responseCode
                        == BillingClient.BillingResponseCode.OK
                    ) {
                        setConnected(true)
                        requestPurchases()
                    } else {
                        LoggerHolder.logger.warn("onBillingSetupFinished: ${billingResult.responseCode}, msg: ${billingResult.debugMessage}")
                    }
                    emi.onComplete()
                }

            })
        } else {
            emi.onComplete()
        }
    }

    /**
     * Receives purchase updates from the client. Each PURCHASED item grants the flag, posts a
     * user_subscript event and is acknowledged if needed; a non-OK result, such as a user cancel,
     * is only logged and never revokes.
     */
    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            list?.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    LoggerHolder.logger.warn("Purchase.PurchaseState.PURCHASED")
                    // The event and grant repeat for every purchased item, so a list with two
                    // purchased items posts two events.
                    EventBus2.onEvent("user_subscript", null)
                    grantFreeAd()
                    if (!it.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(it.purchaseToken)
                                .build()
                        billingClient!!.acknowledgePurchase(
                            acknowledgePurchaseParams
                        ) {
                            onPurchaseAcknowledged(it)
                        }
                    }
                }
            }
        } else {
            LoggerHolder.logger.warn("billingResult.responseCode: ${billingResult.responseCode}, msg: ${billingResult.debugMessage}")
        }
    }

    private fun onPurchaseAcknowledged(it: BillingResult) {
        LoggerHolder.logger.warn("acknowledgePurchase: ${it.responseCode}")
        if (it.responseCode == BillingClient.BillingResponseCode.OK) {
            LoggerHolder.logger.warn("acknowledgePurchase ok")
        }
    }

    /**
     * Sets both the in-memory flag and the persisted preference, which requires
     * loadSubscriptionState to have bound preferences first.
     */
    private fun grantFreeAd() {
        LoggerHolder.logger.warn("freeAD")
        SettingsStore.hintShown = true
        getPreferences().edit().putBoolean("isFreeAD", true).apply()
    }

    /**
     * Once connect completes, purchases are queried only if setup actually succeeded; no error
     * handler is given, and startConnection never signals an error.
     */
    fun initialize(context: Context) {
        BillingManager.connect(context).subscribe {
            requestPurchasesIfConnected()
        }
    }

    /**
     * Cold Completable: startConnection runs again for each subscriber, so subscribing after a
     * disconnect retries setup.
     */
    fun connect(context: Context) =
        Completable.create {
            startConnection(context, it)
        }

    /**
     * Set by loadSubscriptionState or setPreferences; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun getPreferences(): SharedPreferences {
        return preferences
    }

    /**
     * Binds the private Subscription preferences and restores hintShown from the last stored
     * isFreeAD value, so the flag holds across restarts before billing reconnects; a stored true
     * also posts subscription_user.
     */
    fun loadSubscriptionState() {
        val prefs =
            App.app
                .getSharedPreferences("Subscription", Context.MODE_PRIVATE)
        setPreferences(prefs)

        val s = SettingsStore

        s.hintShown = getPreferences().getBoolean("isFreeAD", false)

        LoggerHolder.logger.warn("GlobalConfig.isFreeAD: ${s.hintShown}")
        if (s.hintShown) {
            EventBus2.onEvent("subscription_user", null)
        }

    }

    fun isConnected(): Boolean {
        return connected
    }
    /**
     * When the cache is empty this needs connect to have built the client already.
     */
    fun getSkuDetails(): Single<ArrayList<SkuDetails>> {
        return safeSingle(SkuDetailsLoader)
    }
    fun setPreferences(d: SharedPreferences) {
        preferences = d
    }
    fun setConnected(b1: Boolean) {
        connected = b1
    }
    /**
     * Does nothing while disconnected; the purchase outcome arrives later in onPurchasesUpdated,
     * not as a return value.
     */
    fun launchPurchaseFlow(activity: Activity, sku: SkuDetails) {
        if (isConnected()) {
            val flowParams =
                BillingFlowParams.newBuilder()
                    .setSkuDetails(sku)
                    .build()
            getBillingClient()!!.launchBillingFlow(activity, flowParams)
        }
    }
}
