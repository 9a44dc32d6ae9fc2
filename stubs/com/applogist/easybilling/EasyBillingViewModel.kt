/*
 * Billing stand-in for com.applogist.easybilling, which no registry here serves; the store it
 * talks to is not rebuilt. Over the served billing library's own types, it stands for a store
 * that is reached but lists no product and sells nothing: purchase() answers ITEM_UNAVAILABLE with
 * no purchase. Only a test's own call sets Store.purchaseAnswer or adds to Store.restored.
 */
package com.applogist.easybilling

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

interface EasyBillingListener {
    fun onBillingInitialized()
    fun onBillingInitializedError(billingErrorResponseCode: Int)
    fun onInAppPurchases(purchases: List<Purchase>)
    fun onSubsPurchases(purchases: List<Purchase>)
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
    fun onPurchaseConsumed(billingResult: BillingResult, purchaseToken: String)
}

class EasyBillingViewModel(application: Application) : AndroidViewModel(application) {

    object Store {
        var purchaseAnswer: Pair<Int, List<Purchase>?> = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE to null
        val restored = mutableListOf<Purchase>()
    }

    private var listener: EasyBillingListener? = null

    fun setBillingListener(listener: EasyBillingListener) {
        this.listener = listener
        listener.onBillingInitialized()
        listener.onInAppPurchases(Store.restored.toList())
        listener.onSubsPurchases(emptyList())
    }

    fun isBillingReady() = listener != null

    fun getSkuDetails(skus: List<String>, type: String, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(billingResult(BillingClient.BillingResponseCode.OK), emptyList<SkuDetails>())
    }

    fun purchase(activity: Activity, sku: String, type: String = BillingClient.SkuType.INAPP) {
        val (code, purchases) = Store.purchaseAnswer
        listener?.onPurchasesUpdated(billingResult(code), purchases)
    }

    fun acknowledgePurchase(purchaseToken: String, result: (BillingResult) -> Unit) {
        val known = Store.restored + Store.purchaseAnswer.second.orEmpty()
        result(billingResult(if (known.any { it.purchaseToken == purchaseToken }) BillingClient.BillingResponseCode.OK
            else BillingClient.BillingResponseCode.ITEM_NOT_OWNED))
    }

    private fun billingResult(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
}
