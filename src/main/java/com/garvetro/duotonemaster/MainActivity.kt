/*
 * Runs the home screen: it sets up in-app billing for a single non-consumable item and drives an
 * image pick, square crop and hand-off flow. Billing events arrive through the listener set in
 * onCreate. SKU details put a price on the buy button, and owned or newly bought purchases go
 * through checkIsAcknowledged, which acknowledges them if needed and then calls paymentSuccess to
 * set App.IsPremium and relabel the button. Images flow from selectImage through permission checks
 * to EasyImage. onActivityResult then sends the picked file to startCropActivity and the crop
 * result or error to its handler, and a successful crop ends in ResultActivity. selectImage,
 * rateApp and buyFullVersion each take a View they ignore, which is the shape of a click handler.
 */
package com.garvetro.duotonemaster

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.applogist.easybilling.EasyBillingListener
import com.applogist.easybilling.EasyBillingViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.garvetro.duotonemaster.utils.CROPPED_IMAGE_NAME
import com.yalantis.ucrop.UCrop
import java.io.File
import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or button handler reads it, and obtained through
     * ViewModelProvider so the same instance survives configuration changes.
     */
    lateinit var billingViewModel: EasyBillingViewModel

    /**
     * Built on first use, because the builder needs the activity. It is set up for one image from
     * camera or gallery and is also reused in onActivityResult to decode the picker's result.
     */
    val easyImage by lazy {
        EasyImage.Builder(this)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .allowMultiple(false).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Version
        findViewById<TextView>(R.id.versionTextView)?.text = "v3.1.29"

        billingViewModel = ViewModelProvider(this).get(EasyBillingViewModel::class.java)

        // Plus Version
        billingViewModel.setBillingListener(object : EasyBillingListener {
            // Once billing connects, asks for the details of the single in-app SKU and writes its
            // price onto the buy button.
            override fun onBillingInitialized() {
                LogUtils.d("onBillingInitialized")
                billingViewModel.getSkuDetails(
                    arrayListOf("duotonemaster.pro"),
                    BillingClient.SkuType.INAPP
                )
                { billingResult, skuDetailsList ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // An OK response with an empty details list is still shown as an error, so
                        // the label then carries the OK response code.
                        if (skuDetailsList.isNullOrEmpty()) {
                            findViewById<Button>(R.id.buyFullVersionButton)!!.text =
                                "Error Code: ${billingResult.responseCode}"
                        } else {
                            // Skipped once premium is set, so a price arriving after
                            // paymentSuccess does not replace the pro label.
                            if (!App.IsPremium) {
                                findViewById<Button>(R.id.buyFullVersionButton)!!.text =
                                    "${getString(R.string.buy_full)} ${skuDetailsList[0].price}"
                            }
                        }
                    } else {
                        findViewById<Button>(R.id.buyFullVersionButton)!!.text =
                            "Error Code: ${billingResult.responseCode}"
                    }
                    LogUtils.e("SkuDetailsResponseListener", skuDetailsList)
                }
            }

            override fun onBillingInitializedError(errorCode: Int) {
                LogUtils.d("onBillingInitializedError", errorCode)
            }

            override fun onSubsPurchases(purchases: List<Purchase>) {
                LogUtils.d("subsPurchases", purchases)
            }

            // Restores earlier purchases: each entry in PURCHASED state is acknowledged if needed
            // and unlocks premium without the success dialog.
            override fun onInAppPurchases(purchases: List<Purchase>) {
                LogUtils.d("onInAppPurchases")
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach {
                        it.checkIsAcknowledged(false)
                    }
            }

            // Handles the outcome of a purchase flow started by buyFullVersion. On OK only
            // purchases in PURCHASED state unlock premium, so pending ones unlock nothing here.
            override fun onPurchasesUpdated(
                billingResult: BillingResult,
                purchases: List<Purchase>?
            ) {
                LogUtils.d("onPurchasesUpdated")
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            ?.forEach {
                                it.checkIsAcknowledged(true)
                            }
                    }
                    // The item was bought before, so premium unlocks with the success dialog and
                    // no acknowledgement call is made.
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        paymentSuccess(this@MainActivity, true)
                    }
                    else -> {
                        // Every other code, including a user cancellation, shows the failure
                        // dialog.
                        val dialog = MaterialDialog(this@MainActivity)
                        dialog.title(R.string.purchased_unsuccessfully)
                        dialog.message(R.string.your_purchase_unsuccessful)
                        dialog.positiveButton(R.string.ok)
                        dialog.show()
                    }
                }
            }

            // Only logs, since nothing in this activity consumes purchases.
            override fun onPurchaseConsumed(billingResult: BillingResult, purchaseToken: String) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.e("onPurchaseConsumed", billingResult.responseCode.codeToString())
                    LogUtils.e("onPurchaseConsumed", purchaseToken)
                } else {
                    LogUtils.e(billingResult.debugMessage)
                }
            }

        })
    }

    /**
     * An extension on Purchase, so the token and acknowledged flag are read directly. An
     * unacknowledged purchase is acknowledged first, and premium unlocks only when that call
     * returns OK; an already acknowledged one unlocks at once. A failed acknowledgement only logs
     * and leaves premium off. showDialog is passed through to paymentSuccess.
     */
    fun Purchase.checkIsAcknowledged(showDialog: Boolean) {
        if (!isAcknowledged) {
            billingViewModel.acknowledgePurchase(purchaseToken, result = { acknow ->
                LogUtils.e(acknow.debugMessage)
                LogUtils.e("responseCode", acknow.responseCode.codeToString())
                if (acknow.responseCode == BillingClient.BillingResponseCode.OK) {
                    paymentSuccess(this@MainActivity, showDialog)
                } else {
                    Log.d(
                        "Acknowledge",
                        "acknowledgeNonConsumablePurchasesAsync response is ${acknow.debugMessage}"
                    )
                }
            })
        } else {
            paymentSuccess(this@MainActivity, showDialog)
        }
    }

    /**
     * Returns the code as text only for non-OK codes, for example 3 becomes "3", and returns an
     * empty string for OK.
     */
    fun Int.codeToString(): String {
        if (this != BillingClient.BillingResponseCode.OK) {
            return toString()
        }
        return ""
    }

    /**
     * Sets the process-wide flag, which resets to false when the process restarts until billing
     * reports the purchase again. The button text then switches to the pro label. The context is
     * used only to build the dialog.
     */
    fun paymentSuccess(context: Context, showDialog: Boolean = false) {
        App.IsPremium = true
        findViewById<Button>(R.id.buyFullVersionButton)!!.isActivated = false
        findViewById<Button>(R.id.buyFullVersionButton)!!.text = getString(R.string.pro_version)

        // The dialog appears only for fresh purchases and already-owned results; restored
        // purchases pass false.
        if (showDialog) {
            val dialog = MaterialDialog(context)
            dialog.title(R.string.purchased_successfully)
            dialog.message(R.string.your_purchased_successfully)
            dialog.positiveButton(R.string.ok)
            dialog.show()
        }
    }

    /**
     * Crops into a fixed file name in the cache directory, so each crop overwrites the previous
     * one. The 1:1 ratio with free-style cropping turned off keeps the output square.
     */
    private fun startCropActivity(sourceUri: Uri) {
        val destinationFileName = CROPPED_IMAGE_NAME + ".jpg"
        val crop = UCrop.of(sourceUri, Uri.fromFile(File(cacheDir, destinationFileName)))
        crop.withAspectRatio(1f, 1f)
        crop.withOptions(UCrop.Options().apply {
            setHideBottomControls(false)
            setFreeStyleCropEnabled(false)
        })
        // The result comes back to onActivityResult with UCrop.REQUEST_CROP as its request code.
        crop.start(this)
    }

    /**
     * Crop success and crop error are checked first and return early. Every other result is handed
     * to EasyImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data!!)
            return
        }

        // This branch tests only the result code, not the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
            return
        }

        easyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    // Only the first file is used, which matches allowMultiple(false); an empty
                    // array does nothing.
                    if (imageFiles.isNotEmpty()) {
                        val resultUri = Uri.fromFile(imageFiles[0].file)
                        startCropActivity(resultUri)
                    }
                }

                override fun onImagePickerError(error: Throwable, source: MediaSource) {
                    LogUtils.e(error)
                }

                // Cancelling the picker leaves the screen unchanged.
                override fun onCanceled(source: MediaSource) {
                }
            })
    }

    /**
     * A null output URI shows a toast instead of opening ResultActivity.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            ResultActivity.startWithUri(this, resultUri)
        } else {
            Toast.makeText(
                this@MainActivity,
                R.string.toast_cannot_retrieve_cropped_image,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the crop exception's message when there is one, otherwise a generic error toast.
     */
    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            LogUtils.e("handleCropError: $cropError")
            Toast.makeText(this@MainActivity, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(
                this@MainActivity,
                R.string.toast_unexpected_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The positive button opens the camera and the negative button opens the gallery, each only
     * after its permission group is granted. A denial does nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    fun selectImage(view: View) {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.select_source)
        dialog.positiveButton(R.string.take_photo)
        dialog.positiveButton { _ ->
            PermissionUtils.permission("CAMERA")
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            easyImage.openCameraForImage(this@MainActivity)
                        }

                        override fun onDenied() {
                        }
                    })
                    .request()
        }

        dialog.negativeButton(R.string.choose_photo)
        dialog.negativeButton { _ ->
            PermissionUtils.permission("STORAGE")
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            easyImage.openGallery(this@MainActivity)
                        }

                        override fun onDenied() {
                        }
                    })
                    .request()
        }
        dialog.show()
    }

    /**
     * Tries the store app's URI scheme first and falls back to the store's web page when no
     * activity can handle it.
     */
    fun rateApp(@Suppress("UNUSED_PARAMETER") view: View) {
        val packageNameId = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageNameId")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageNameId")
                )
            )
        }
    }

    /**
     * Does nothing while billing is not ready, so a tap before the connection finishes is ignored.
     * The outcome of a purchase arrives in onPurchasesUpdated.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buyFullVersion(view: View) {
        if (billingViewModel.isBillingReady()) {
            billingViewModel.purchase(
                this,
                "duotonemaster.pro",
                BillingClient.SkuType.INAPP
            )
        }
    }

}
