/*
 * Robolectric tests of the result screen, which previews the cropped photo and lists every filter
 * type with a favorite star. open() resets premium and store state, writes a 60 by 60 JPEG at the
 * cropped-image path and starts the screen on it. reopen() restarts on a URI and idles the main
 * looper so that posted loading and layout finish. Rows are read through item(), which scrolls
 * first because the list binds only rows that are laid out. Favorites live in SharedPreferences,
 * so they survive reopen within a test.
 */
package com.garvetro.duotonemaster

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.applogist.easybilling.EasyBillingViewModel.Store
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.garvetro.duotonemaster.utils.Constants
import com.garvetro.duotonemaster.utils.DuoToneFilter
import java.io.ByteArrayOutputStream
import java.io.File
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: ResultActivity
    /**
     * Written as a getter, so it follows whichever activity reopen built last.
     */
    private val recyclerView get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun open() {
        resetPremiumAndStore()
        reopen(Uri.fromFile(writeJpeg(File(app.cacheDir, "DUOTONEMASTER_CROPPED_IMAGE.jpg"), 60, 60)))
    }

    /**
     * The default is read at call time from the current activity, so reopen() restarts on the same
     * photo but needs an activity already built.
     */
    private fun reopen(uri: Uri = activity.intent.data!!) {
        activity = Robolectric.buildActivity(ResultActivity::class.java, Intent(app, ResultActivity::class.java).setData(uri))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out. Scrolling and
     * idling first lays the row out, and !! turns a miss into a failure.
     */
    private fun item(position: Int): View {
        recyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(position: Int) = item(position).findViewById<TextView>(R.id.title).text.toString()

    private fun star(position: Int) = item(position).findViewById<ImageView>(R.id.favoriteButton)

    @Test
    fun opensSquarePhotoAndEveryFilter() {
        val preview = activity.gpuImageView
        assertNotNull(preview.drawable)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.layoutParams.width)
        // A height equal to the screen width makes the preview square, matching the 1:1 crop.
        assertEquals(ScreenUtils.getScreenWidth(), preview.layoutParams.height)
        assertEquals(Constants.FILTER_TYPES.values().size, recyclerView.adapter!!.itemCount)
        assertEquals("Orginal", title(0))
        // With no favorites the rows follow FILTER_TYPES declaration order, so the last row is the
        // last constant.
        assertEquals(Constants.FILTER_TYPES.values().last().getName(), title(Constants.FILTER_TYPES.values().size - 1))
    }

    @Test
    fun tapAppliesPlainOrDuoToneFilter() {
        item(1).performClick()
        val filter = activity.gpuImageView.getFilter() as DuoToneFilter
        assertEquals(Color.parseColor("#5d6169"), filter.firstColor)
        assertEquals(Color.parseColor("#cfc8b4"), filter.secondColor)
        item(0).performClick()
        // assertSame on the class requires exactly the plain base filter, not a DuoToneFilter.
        assertSame(GPUImageFilter::class.java, activity.gpuImageView.getFilter().javaClass)
    }

    @Test
    fun starTogglesFavouriteListedFirstAndOnReopen() {
        val name = Constants.FILTER_TYPES.values()[3].getName()
        // With no favorites, row 3 is entry 3. Starring it stores true under its name and moves it
        // to row 0.
        star(3).performClick()
        assertTrue(SPUtils.getInstance().getBoolean(name))
        assertEquals(name, title(0))
        assertEquals(R.drawable.ic_star_filled, shadowOf(star(0).drawable).createdFromResId)
        // Taps follow the sorted rows, so row 0 now applies entry 3's colors.
        item(0).performClick()
        val entry = Constants.FILTER_TYPES.values()[3]
        assertEquals(Color.parseColor(entry.firstColor), (activity.gpuImageView.getFilter() as DuoToneFilter).firstColor)
        // The favorite stays first because SharedPreferences outlive the activity.
        reopen()
        assertEquals(name, title(0))
        star(0).performClick()
        assertFalse(SPUtils.getInstance().getBoolean(name))
        assertEquals(R.drawable.ic_star, shadowOf(star(0).drawable).createdFromResId)

        // With the favorite cleared, row 60 is entry 60 again. While the user is unpaid, starring
        // it shows the full-version dialog and stores nothing.
        val gated = Constants.FILTER_TYPES.values()[60].getName()
        star(60).performClick()
        assertEquals(activity.getString(R.string.pro_items), latestDialogTitle())
        assertFalse(SPUtils.getInstance().getBoolean(gated))
    }

    @Test
    fun filtersFromFiftyNeedTheFullVersion() {
        item(60).performClick()
        assertEquals(activity.getString(R.string.pro_items), latestDialogTitle())
        // The positive action buys. The default answer fails, so the user stays unpaid and the
        // preview keeps the plain filter.
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(activity.getString(R.string.purchased_unsuccessfully), latestDialogTitle())
        assertFalse(App.IsPremium)
        assertSame(GPUImageFilter::class.java, activity.gpuImageView.getFilter().javaClass)

        // Once the store sells, the same path makes the user premium, and a third tap applies
        // entry 60.
        Store.purchaseAnswer = BillingResponseCode.OK to listOf(purchase())
        item(60).performClick()
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(App.IsPremium)
        assertEquals(activity.getString(R.string.purchased_successfully), latestDialogTitle())
        item(60).performClick()
        val entry = Constants.FILTER_TYPES.values()[60]
        assertEquals(Color.parseColor(entry.firstColor), (activity.gpuImageView.getFilter() as DuoToneFilter).firstColor)
    }

    @Test
    fun saveWritesJpegToGallery() {
        val saved = ByteArrayOutputStream()
        // Collects the bytes written to the URI that the test expects the gallery insert to
        // return.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), saved)
        shadowOf(activity).clickMenuItem(R.id.save_image)
        val progress = activity.findViewById<View>(R.id.progrssbar)
        assertEquals(View.VISIBLE, progress.visibility)
        // The bar is still visible when the click returns, so the save ends later. The loop sleeps
        // and drains the main looper until the bar hides, and gives up after 10 seconds so a hang
        // fails the next assertion instead of blocking.
        val end = System.currentTimeMillis() + 10_000
        while (progress.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.GONE, progress.visibility)
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val jpeg = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        assertEquals(activity.gpuImageView.width, jpeg.width)
        assertEquals(activity.gpuImageView.height, jpeg.height)
        val snackbar = SnackbarUtils.getView()!!.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.image_saved), snackbar.text.toString())
    }
}
