package com.calnerix.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.widget.TextView
import com.calnerix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    private val app = RuntimeEnvironment.getApplication()

    /** Starts the activity that the manifest names as the launcher. */
    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Taps [card], answers the picker with [picked]; returns the picker's and the started intent. */
    private fun pick(card: Int, picked: Uri?): Pair<Intent, Intent?> {
        val activity = launch()
        activity.requireViewById<View>(card).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).clearNextStartedActivities()
        val result = if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
        shadowOf(activity).receiveResult(picker, result, picked?.let { Intent().setData(it) })
        return picker to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun opensOnTheMainScreen() {
        val activity = launch()
        assertEquals("CalneRix", activity.requireViewById<TextView>(R.id.titleText).text)
        assertEquals(R.drawable.ic_app_logo,
            shadowOf(activity.requireViewById<android.widget.ImageView>(R.id.logoImage).drawable).createdFromResId)
        for (id in listOf(R.id.subtitleText, R.id.selectFileCard, R.id.selectFolderCard, R.id.aboutBtn)) {
            assertEquals(View.VISIBLE, activity.requireViewById<View>(id).visibility)
        }
    }

    @Test
    fun pickedFileStartsThePlayer() {
        val uri = DocumentsContract.buildDocumentUri("docs", "a.wav")
        val (picker, started) = pick(R.id.selectFileCard, uri)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals(listOf("video/*", "audio/*"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        assertEquals(PlayerActivity::class.java.name, started!!.component!!.className)
        assertEquals(uri.toString(), started.getStringExtra(PlayerActivity.EXTRA_URI))
        assertEquals(false, started.getBooleanExtra(PlayerActivity.EXTRA_IS_FOLDER, true))
    }

    @Test
    fun pickedFolderStartsThePlayer() {
        val uri = DocumentsContract.buildTreeDocumentUri("docs", "music")
        val (picker, started) = pick(R.id.selectFolderCard, uri)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        assertEquals(uri.toString(), started!!.getStringExtra(PlayerActivity.EXTRA_URI))
        assertEquals(true, started.getBooleanExtra(PlayerActivity.EXTRA_IS_FOLDER, false))
    }

    @Test
    fun cancelledPickStartsNothing() {
        assertNull(pick(R.id.selectFileCard, null).second)
        assertNull(pick(R.id.selectFolderCard, null).second)
    }

    @Test
    fun asksForTheMediaPermissionUntilGranted() {
        val activity = launch()
        val text = activity.requireViewById<TextView>(R.id.permissionText)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(app.getString(R.string.permission_required), text.text)
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_MEDIA_VIDEO in request.requestedPermissions)
        assertTrue(Manifest.permission.READ_MEDIA_AUDIO in request.requestedPermissions)

        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(View.GONE, text.visibility)
    }

    @Test
    fun explainsThePermissionWhenTheSystemAsks() {
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true)
        val activity = launch()
        assertEquals(app.getString(R.string.storage_permission_rationale), ShadowToast.getTextOfLatestToast())
        assertTrue(Manifest.permission.READ_MEDIA_VIDEO in shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun aboutButtonOpensTheAboutDialog() {
        val activity = launch()
        activity.requireViewById<View>(R.id.aboutBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(R.style.Theme_CalneRix_Dialog, (dialog.context as android.view.ContextThemeWrapper).themeResId)
        assertTrue("视频与音频播放器" in texts(dialog.window!!.decorView))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
