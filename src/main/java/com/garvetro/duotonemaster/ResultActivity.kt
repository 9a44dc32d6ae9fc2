/*
 * Shows a picked image under a duotone filter, lets the user pick filters from a horizontal strip,
 * mark favourites, buy a premium unlock and save the result to the gallery. onCreate reads the
 * image Uri from the launching intent, wires the billing listener, loads the filter models and
 * builds the strip. Taps on the strip swap the filter on the GPU view. The shared list `objects`
 * backs the adapter, is sorted in place so favourites lead, and is what click positions index
 * into. Billing callbacks end in paymentSuccess, and the save menu action captures the view and
 * writes a JPEG through MediaStore in a coroutine.
 */
package com.garvetro.duotonemaster

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.applogist.easybilling.EasyBillingListener
import com.applogist.easybilling.EasyBillingViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.garvetro.duotonemaster.utils.Constants
import com.garvetro.duotonemaster.utils.DuoToneFilter
import com.garvetro.duotonemaster.utils.GenericModel
import com.garvetro.duotonemaster.utils.RecyclerViewAdapter
import com.garvetro.duotonemaster.utils.generateObjects

import java.util.Date

import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts the Uri in the intent's data field, which onCreate reads with a non-null assertion,
         * so this is the way the screen expects to be opened.
         */
        fun startWithUri(context: Context, uri: Uri) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }
    }

    /**
     * Obtained through ViewModelProvider with this activity as owner, so it outlives configuration
     * changes of the activity.
     */
    lateinit var billingViewModel: EasyBillingViewModel
    lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private var recyclerViewAdapter: RecyclerViewAdapter? = null
    /**
     * Shared with the adapter by reference: onCreate must assign it before setSelector builds the
     * adapter, and later changes are made in place so the adapter sees them after a notify.
     */
    private var objects: MutableList<GenericModel> = ArrayList()

    lateinit var gpuImageView: GPUImageView
    /**
     * Set to NONE in onCreate and replaced on each allowed tap; it decides which filter the GPU
     * view gets.
     */
    private lateinit var currentEffect: Constants.FILTER_TYPES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        // Initialize ViewModel
        billingViewModel = ViewModelProvider(this).get(EasyBillingViewModel::class.java)

        billingViewModel.setBillingListener(object : EasyBillingListener {
            override fun onBillingInitialized() {
                LogUtils.e("onBillingInitialized")
            }

            override fun onBillingInitializedError(billingErrorResponseCode: Int) {
                LogUtils.e("onBillingInitializedError", billingErrorResponseCode)
            }

            override fun onInAppPurchases(purchases: List<Purchase>) {
                LogUtils.e("onInAppPurchases")
                // Purchases reported here are acknowledged or granted without a dialog; items not
                // in the PURCHASED state are skipped.
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach {
                    it.checkIsAcknowledged(false)
                }
            }

            override fun onSubsPurchases(purchases: List<Purchase>) {
                LogUtils.e("subsPurchases", purchases)
            }

            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                LogUtils.e("onPurchasesUpdated")
                // OK grants premium with a dialog for each purchased item; ITEM_ALREADY_OWNED
                // grants it at once with a dialog without touching the purchase; any other code,
                // including a user cancel, shows the failure dialog.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach {
                            it.checkIsAcknowledged(true)
                        }
                    }
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        paymentSuccess(context = this@ResultActivity, showDialog = true)
                    }
                    else -> {
                        val dialog = MaterialDialog(this@ResultActivity)
                        dialog.title(R.string.purchased_unsuccessfully)
                        dialog.message(R.string.your_purchase_unsuccessful)
                        dialog.positiveButton(R.string.ok)
                        dialog.show()
                    }
                }
            }

            override fun onPurchaseConsumed(billingResult: BillingResult, purchaseToken: String) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.e("onPurchaseConsumed", billingResult.responseCode)
                    LogUtils.e("onPurchaseConsumed", purchaseToken)
                } else {
                    LogUtils.e(billingResult.debugMessage)
                }
            }
        })


        progressBar = findViewById(R.id.progrssbar)
        recyclerView = findViewById(R.id.recyclerView)
        gpuImageView = findViewById(R.id.gpuImageView)
        progressBar.visibility = View.GONE
        // Height equals the screen width, so the preview is a full-width square: on a screen 1080
        // px wide the view is 1080 by 1080.
        gpuImageView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth()
        )


        LogUtils.d(intent.data.toString())

        // Throws if the activity was started without data; startWithUri always sets it.
        val uri = intent.data!!
        gpuImageView.setImage(uri)
        currentEffect = Constants.FILTER_TYPES.NONE
        // Order matters: the list is filled, sorted so favourites lead, then handed to the adapter
        // in setSelector.
        objects = generateObjects().toMutableList()
        updateList()
        setSelector()
    }

    fun paymentSuccess(context: Context, showDialog: Boolean = false) {
        // Sets the app-wide flag that the strip's click handlers check before allowing positions
        // 50 and up.
        App.IsPremium = true
        if (showDialog) {
            val dialog = MaterialDialog(context)
            dialog.title(R.string.purchased_successfully)
            dialog.message(R.string.your_purchased_successfully)
            dialog.positiveButton(R.string.ok)
            dialog.show()
        }
    }

    // Acknowledges the purchase if needed, then grants premium
    fun Purchase.checkIsAcknowledged(showDialog: Boolean) {
        // An unacknowledged purchase is sent to acknowledgePurchase and premium is granted only on
        // an OK response; other responses are logged and grant nothing. An already acknowledged
        // purchase grants premium directly.
        if (isAcknowledged.not()) {
            billingViewModel.acknowledgePurchase(purchaseToken, { response ->
                LogUtils.e(response.debugMessage)
                LogUtils.e("responseCode", response.responseCode)
                if (response.responseCode == BillingClient.BillingResponseCode.OK) {
                    paymentSuccess(context = this@ResultActivity, showDialog = showDialog)
                } else {
                    Log.d("Acknowledge", "acknowledgeNonConsumablePurchasesAsync response is ${response.debugMessage}")
                }
            })
        } else {
            paymentSuccess(context = this@ResultActivity, showDialog = showDialog)
        }
    }

    private fun setSelector() {
        recyclerViewAdapter = RecyclerViewAdapter(this, objects, object : RecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                LogUtils.d("item clicked: $position")
                // Positions 0 to 49 are always allowed; 50 and beyond need premium. The position
                // indexes the sorted list, so it follows favourite order rather than a fixed
                // filter.
                if (App.IsPremium || position < 50) {
                    currentEffect = objects[position].filterType
                    // NONE installs a plain GPUImageFilter, which shows the image unchanged;
                    // otherwise the filter type's two colour strings become a DuoToneFilter.
                    // Color.parseColor throws on a string it cannot parse.
                    if (currentEffect == Constants.FILTER_TYPES.NONE) {
                        gpuImageView.setFilter(GPUImageFilter())
                    } else {
                        val color1 = Color.parseColor(currentEffect.firstColor)
                        val color2 = Color.parseColor(currentEffect.secondColor)
                        gpuImageView.setFilter(DuoToneFilter(color1, color2))
                    }
                    gpuImageView.requestRender()
                } else {
                    val dialog = MaterialDialog(this@ResultActivity)
                    dialog.title(R.string.pro_items)
                    dialog.message(R.string.please_buy_pro)
                    dialog.positiveButton(R.string.buy_full)
                    dialog.negativeButton(R.string.cancel)
                    // Sets the buy button's action; when billing is not ready the tap starts no
                    // purchase.
                    dialog.positiveButton {
                        // Check if billing client is ready
                        if (billingViewModel.isBillingReady()) {
                            // Launch purchase flow
                            billingViewModel.purchase(this@ResultActivity, "duotonemaster.pro")
                        }
                    }
                    dialog.show()
                }
            }

            override fun onFavoriteClick(view: View, position: Int) {
                // Favouriting follows the same position rule as selecting.
                if (App.IsPremium || position < 50) {
                    setFavorite(position)
                } else {
                    val dialog = MaterialDialog(this@ResultActivity)
                    dialog.title(R.string.pro_items)
                    dialog.message(R.string.please_buy_pro)
                    dialog.positiveButton(R.string.buy_full)
                    dialog.negativeButton(R.string.cancel)
                    dialog.positiveButton {
                        // Check if billing client is ready
                        if (billingViewModel.isBillingReady()) {
                            // Launch purchase flow
                            billingViewModel.purchase(this@ResultActivity, "duotonemaster.pro")
                        }
                    }
                    dialog.show()
                }
            }
        })

        // Snaps the nearest item into place after a fling.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        // One span in horizontal orientation gives a single scrolling row.
        recyclerView.layoutManager = GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter
    }

    private fun setFavorite(position: Int) {
        // The filter type's name is the preference key, so the flag is stored per filter and does
        // not depend on list order.
        val key = objects[position].filterType.getName()
        val favorite = SPUtils.getInstance().getBoolean(key, false)
        SPUtils.getInstance().put(key, !favorite)
        objects[position].isFavorite = !favorite
        updateList()
        // A full refresh is needed because sorting can move any item: favouriting C in [A, B*, C]
        // gives [B*, C*, A].
        recyclerViewAdapter!!.notifyDataSetChanged()
    }

    private fun updateList() {
        // Sorting a Boolean key descending puts true first, and the sort is stable, so each group
        // keeps its order: [A, B*, C, D*] becomes [B*, D*, A, C].
        objects.sortByDescending { it.isFavorite }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_image) {
            progressBar.visibility = View.VISIBLE
            // The bitmap is taken on the main thread before the coroutine, so only the file write
            // runs in the background.
            val bitmap = gpuImageView.capture()
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                // Epoch milliseconds are the display name, so saves in different milliseconds get
                // different names.
                val imageUri = saveImageToGallery(this@ResultActivity, bitmap, Date().time.toString())

                // Views are touched only on the main thread; a null Uri hides the bar with no
                // message.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    if (imageUri != null) {
                        SnackbarUtils.with(findViewById(R.id.layout_result)).setMessage(getString(R.string.image_saved)).show()
                    }
                }
            }
        }
        // Returns true for every item, including ones other than save.
        return true
    }

    /**
     * Returns the new image's Uri, or null when the insert yields no row or any step throws.
     */
    private suspend fun saveImageToGallery(context: Context, bitmap: Bitmap, imageName: String): Uri? {
        return withContext(Dispatchers.IO) {
            try {
                val resolver = context.contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
                    put(MediaStore.Images.Media.DESCRIPTION, imageName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // DATE_ADDED is in seconds, so milliseconds are divided by 1000 with integer
                    // division: 5,500 ms becomes 5.
                    put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and later the row is marked pending so it stays hidden
                        // from other apps until it is cleared below.
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                }

                val imageUri = resolver.insert(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10 and later take an explicit volume name; older versions use
                        // the external content Uri.
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    },
                    contentValues
                ) ?: return@withContext null

                // use closes the stream even if compress throws; 100 is the highest JPEG quality.
                resolver.openOutputStream(imageUri).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }

                // Clearing IS_PENDING publishes the image; the other values were stored by the
                // insert, so only this field is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(imageUri, contentValues, null, null)
                }

                return@withContext imageUri
            } catch (e: Exception) {
                // Any failure in insert, write or update is logged and reported as null, so the
                // caller shows no snackbar.
                Log.e("MSTEST", "Saving progress pic to gallery failed", e)
                return@withContext null
            }
        }
    }
}
