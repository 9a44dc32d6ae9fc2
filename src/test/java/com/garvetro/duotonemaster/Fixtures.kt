package com.garvetro.duotonemaster

import android.graphics.Bitmap
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.applogist.easybilling.EasyBillingViewModel.Store
import java.io.File
import org.robolectric.shadows.ShadowDialog

/** Each test starts unpaid, before a store that sells nothing and restores nothing. */
fun resetPremiumAndStore() {
    App.IsPremium = false
    Store.purchaseAnswer = BillingResponseCode.ITEM_UNAVAILABLE to null
    Store.restored.clear()
}

/** A purchase of the full version, as the store hands it to a test. */
fun purchase() = Purchase("""{"productId":"duotonemaster.pro","purchaseToken":"token","acknowledged":false}""", "")

/** Writes a real JPEG of the given size to file. */
fun writeJpeg(file: File, width: Int, height: Int) = file.apply {
    outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
}

/**
 * Fails if no dialog was shown or the newest one is not a MaterialDialog.
 */
fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

fun latestDialogTitle() = latestDialog().view.titleLayout.findViewById<TextView>(R.id.md_text_title).text.toString()
