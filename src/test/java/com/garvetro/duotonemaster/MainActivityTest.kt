package com.garvetro.duotonemaster

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.applogist.easybilling.EasyBillingViewModel.Store
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        resetPremiumAndStore()
        // Launches whatever activity the manifest's launch intent names, so the tests also cover
        // that entry, and they fail at once if there is no launch intent or it is not a
        // MainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
        activity = Robolectric.buildActivity(launcher, launch).setup().get()
    }

    /**
     * Collects the text of every TextView, Buttons included, depth-first through nested groups;
     * other views add nothing.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only the activity's own window, since dialogs have their own windows; first throws
     * if no label matches.
     */
    private fun button(text: Int) = activity.window.decorView.touchables
        .first { it is Button && it.text == activity.getString(text) }

    private fun buyButton() = activity.findViewById<Button>(R.id.buyFullVersionButton)

    @Test
    fun startShowsMainScreen() {
        val screen = textsOf(activity.findViewById(android.R.id.content))
        println("main screen: " + screen.joinToString(" | "))
        assertTrue(app is App)
        assertFalse(LogUtils.getConfig().isLogSwitch)
        assertEquals("v3.1.29", activity.findViewById<TextView>(R.id.versionTextView).text)
        assertTrue(screen.containsAll(listOf(activity.getString(R.string.select_image), activity.getString(R.string.rate_app))))
        assertEquals("Error Code: 0", buyButton().text)
    }

    @Test
    fun rateOpensStoreOrWebPage() {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garvetro.duotonemaster"))
        button(R.string.rate_app).performClick()
        assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garvetro.duotonemaster"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // From here on, startActivity throws for intents that nothing resolves. Only the web
        // intent has a resolver, so the second click passes only if the app falls back from the
        // market link to the web page.
        shadowOf(app).checkActivities(true)
        button(R.string.rate_app).performClick()
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    /**
     * Granting no permissions leaves them missing, so the app asks first. The positive action
     * leads to the camera and the negative one to the gallery. The result is the next intent
     * started for a result, or null.
     */
    private fun pick(which: WhichButton, vararg permissions: String): Intent? {
        shadowOf(app).grantPermissions(*permissions)
        button(R.string.select_image).performClick()
        latestDialog().getActionButton(which).performClick()
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    /**
     * The input is compared by bytes because the picker hands over its own file in the cache. The
     * output must go to a fixed cache file, with a 1:1 ratio.
     */
    private fun assertCropStarted(source: File) {
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        val input = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!
        assertTrue(source.readBytes().contentEquals(File(input.path!!).readBytes()))
        assertEquals(Uri.fromFile(File(activity.cacheDir, "DUOTONEMASTER_CROPPED_IMAGE.jpg")), UCrop.getOutput(crop.intent))
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
    }

    @Test
    fun galleryPhotoIsCroppedSquare() {
        val gallery = pick(WhichButton.NEGATIVE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)!!
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val photo = writeJpeg(File(app.filesDir, "photo.jpg"), 40, 30)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertCropStarted(photo)
    }

    @Test
    fun cameraPhotoIsCroppedSquare() {
        val camera = pick(WhichButton.POSITIVE, Manifest.permission.CAMERA)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = writeJpeg(File(app.filesDir, "photo.jpg"), 40, 30)
        // Acts as the camera app: it writes the photo through the FileProvider URI in the intent
        // into the file the picker reserved.
        app.contentResolver.openOutputStream(output)!!.use { it.write(photo.readBytes()) }
        // There is no data intent, because the picker reads the photo from that file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        assertCropStarted(photo)
    }

    @Test
    fun deniedCanceledOrUnreadablePickOpensNothing() {
        // Without CAMERA granted, the started intent belongs to the utilcode permission screen.
        // Building that screen makes it request the permission, and it must ask for CAMERA alone.
        val request = pick(WhichButton.POSITIVE)!!
        val permissionScreen = Robolectric.buildActivity(UtilsTransActivity::class.java, request).setup().get()
        val asked = shadowOf(permissionScreen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Forgets the starts so far, so the null check below sees only what the denial triggers.
        shadowOf(app).clearNextStartedActivities()
        permissionScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        val gallery = pick(WhichButton.NEGATIVE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)!!
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null)
        // No provider serves this URI, so reading the picked photo fails. Neither this result nor
        // the canceled one may start a crop.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://nowhere/photo")))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    /**
     * receiveResult routes only results of intents started for a result, so the crop is started
     * here under UCrop's request code. The record is then cleared, leaving only what the activity
     * starts in answer.
     */
    private fun cropAnswers(resultCode: Int, data: Intent) {
        val crop = Intent(activity, UCropActivity::class.java)
        activity.startActivityForResult(crop, UCrop.REQUEST_CROP)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(activity).receiveResult(crop, resultCode, data)
    }

    @Test
    fun cropResultOpensResultScreenOrToasts() {
        val cropped = Uri.fromFile(File(activity.cacheDir, "DUOTONEMASTER_CROPPED_IMAGE.jpg"))
        cropAnswers(Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(cropped, result.data)

        // OK without an output URI must give a toast instead of the result screen.
        cropAnswers(Activity.RESULT_OK, Intent())
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast())
        cropAnswers(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, Throwable("bad crop")))
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast())
        // Each cropAnswers call clears earlier starts, so only what the error answer started could
        // remain here.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun buyingIsUnpaidUntilTheStoreSells() {
        // The default answer, ITEM_UNAVAILABLE, must leave the user unpaid and show the failure
        // title.
        buyButton().performClick()
        assertEquals(activity.getString(R.string.purchased_unsuccessfully), latestDialogTitle())
        assertFalse(App.IsPremium)

        Store.purchaseAnswer = BillingResponseCode.OK to listOf(purchase())
        buyButton().performClick()
        assertTrue(App.IsPremium)
        assertEquals(activity.getString(R.string.pro_version), buyButton().text)
        assertEquals(activity.getString(R.string.purchased_successfully), latestDialogTitle())
    }

    @Test
    fun ownedOrRestoredPurchaseMakesPremium() {
        // Already owned counts as bought even though no purchase comes with it.
        Store.purchaseAnswer = BillingResponseCode.ITEM_ALREADY_OWNED to null
        buyButton().performClick()
        assertTrue(App.IsPremium)
        assertEquals(activity.getString(R.string.purchased_successfully), latestDialogTitle())

        App.IsPremium = false
        Store.restored.add(purchase())
        // Clears the recorded dialog so the last check covers only the new activity.
        ShadowDialog.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(App.IsPremium)
        assertEquals(activity.getString(R.string.pro_version), buyButton().text)
        assertNull(ShadowDialog.getLatestDialog())
    }
}

