package com.calnerix.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.calnerix.R
import com.calnerix.start.runPlayer
import com.calnerix.stub.LocalDocumentsProvider
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var tree: Uri

    /** Two 2 s silent 8 kHz mono 16-bit PCM WAV files beside a text file. */
    @Before
    fun writeMedia() {
        for (name in listOf("a.wav", "b.wav")) {
            val data = 2 * 8000 * 2
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
                .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(data)
            folder.newFile(name).writeBytes(header.array() + ByteArray(data))
        }
        folder.newFile("notes.txt").writeText("not media")
        tree = LocalDocumentsProvider.serve(folder.root)
    }

    private fun launch(uri: Uri?, isFolder: Boolean): ActivityController<PlayerActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_IS_FOLDER, isFolder)
        uri?.let { intent.putExtra(PlayerActivity.EXTRA_URI, it.toString()) }
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    private fun start(uri: Uri?, isFolder: Boolean) = launch(uri, isFolder).get()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun PlayerActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    private fun PlayerActivity.player() = requireViewById<PlayerView>(R.id.playerView).player!!
    private fun PlayerActivity.viewModel() = ViewModelProvider(this)[PlayerViewModel::class.java]
    private fun PlayerActivity.icon(id: Int) = shadowOf(requireViewById<ImageView>(id).drawable).createdFromResId
    private fun PlayerActivity.visibility(id: Int) = requireViewById<View>(id).visibility
    private fun PlayerActivity.click(id: Int) = requireViewById<View>(id).performClick()

    /** Presses at [from] and moves through [to] on the root layout, then lifts unless [lift] is false. */
    private fun PlayerActivity.swipe(from: Pair<Float, Float>, vararg to: Pair<Float, Float>, lift: Boolean = true) {
        val root = requireViewById<View>(R.id.rootLayout)
        val down = SystemClock.uptimeMillis()
        val event = { action: Int, at: Pair<Float, Float> ->
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.first, at.second, 0))
        }
        event(MotionEvent.ACTION_DOWN, from)
        to.forEach { event(MotionEvent.ACTION_MOVE, it); idle(10) }
        if (lift) event(MotionEvent.ACTION_UP, to.lastOrNull() ?: from)
    }

    @Test
    fun playsOneFile() {
        val controller = launch(LocalDocumentsProvider.documentUri(File(folder.root, "a.wav")), false)
        val activity = controller.get()
        assertEquals("a.wav", activity.text(R.id.titleText))
        runPlayer(activity, 10_000) { it.currentPosition >= 500 }
        controller.pause().stop().start().resume()
        runPlayer(activity, 10_000) { it.playbackState == Player.STATE_ENDED }
        idle(600)
        assertEquals("00:02", activity.text(R.id.totalTimeText))
        assertEquals("00:02", activity.text(R.id.currentTimeText))
        assertEquals(100, activity.requireViewById<SeekBar>(R.id.seekBar).progress)
        assertEquals(2000L, activity.viewModel().duration.value)
        assertEquals(R.drawable.ic_play, activity.icon(R.id.playPauseBtn))
    }

    @Test
    fun playsTheFolderAsAPlaylist() {
        val controller = launch(tree, true)
        val activity = controller.get()
        assertEquals(listOf("a.wav", "b.wav"), activity.viewModel().playlist.value.map { it.name })
        runPlayer(activity, 10_000) {
            it.playbackState == Player.STATE_ENDED && activity.viewModel().currentIndex.value == 1
        }
        assertEquals("b.wav", activity.text(R.id.titleText))
        assertFalse(activity.player().isPlaying)
        assertEquals(View.VISIBLE, activity.visibility(R.id.topBar))

        activity.click(R.id.playlistBtn)
        idle(300)
        assertEquals(View.VISIBLE, activity.visibility(R.id.playlistDrawer))
        val rows = activity.requireViewById<RecyclerView>(R.id.playlistRecyclerView)
        val column = { id: Int -> (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(id).text.toString() } }
        assertEquals(listOf("a.wav", "b.wav"), column(R.id.nameText))
        assertEquals(listOf("", "▶"), column(R.id.iconText))

        rows.getChildAt(0).performClick()
        assertEquals("a.wav", activity.text(R.id.titleText))
        runPlayer(activity, 10_000) { activity.viewModel().currentIndex.value == 1 && it.isPlaying }
        assertEquals("b.wav", activity.text(R.id.titleText))

        // Once the screen is stopped, nothing stays scheduled, however often the player became ready.
        controller.pause().stop()
        runPlayer(activity, 5_000)
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun closesWithoutMedia() {
        assertTrue(start(null, false).isFinishing)
        assertEquals("未指定媒体文件", ShadowToast.getTextOfLatestToast())
        val empty = folder.newFolder("empty")
        File(empty, "cover.txt").writeText("not media")
        assertTrue(start(LocalDocumentsProvider.serve(empty), true).isFinishing)
        assertEquals("文件夹中没有找到媒体文件", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun controlsDriveThePlayer() {
        val activity = start(tree, true)
        runPlayer(activity, 10_000) { it.isPlaying }
        assertEquals(R.drawable.ic_pause, activity.icon(R.id.playPauseBtn))
        activity.click(R.id.playPauseBtn)
        assertFalse(activity.player().isPlaying)
        assertEquals(R.drawable.ic_play, activity.icon(R.id.playPauseBtn))

        val seekBar = activity.requireViewById<SeekBar>(R.id.seekBar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 50
        listener.onProgressChanged(seekBar, 50, true)
        assertEquals("00:01", activity.text(R.id.currentTimeText))
        listener.onStopTrackingTouch(seekBar)
        assertEquals(1000, activity.player().currentPosition)
        activity.click(R.id.playPauseBtn)
        assertTrue(activity.player().playWhenReady)

        activity.click(R.id.previousBtn)
        activity.click(R.id.previousBtn)
        assertEquals("a.wav", activity.text(R.id.titleText))
        activity.click(R.id.nextBtn)
        activity.click(R.id.nextBtn)
        assertEquals("b.wav", activity.text(R.id.titleText))

        // The item just set is still loading and its duration is unset: seeking stays at its start.
        assertEquals(C.TIME_UNSET, activity.player().duration)
        val root = activity.requireViewById<View>(R.id.rootLayout)
        activity.swipe(root.width / 2f to root.height / 2f, root.width / 4f to root.height / 2f)
        assertEquals("快退", activity.text(R.id.gestureTypeText))
        activity.click(R.id.previousBtn)
        listener.onStartTrackingTouch(seekBar)
        listener.onProgressChanged(seekBar, 51, true)
        assertEquals("00:00", activity.text(R.id.currentTimeText))

        activity.click(R.id.backBtn)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapsShowAndHideTheBars() {
        val activity = start(LocalDocumentsProvider.documentUri(File(folder.root, "a.wav")), false)
        runPlayer(activity, 10_000) { it.playbackState == Player.STATE_ENDED }
        val root = activity.requireViewById<View>(R.id.rootLayout)
        val center = root.width / 2f to root.height / 2f
        activity.swipe(center)
        idle(400)
        assertEquals(View.GONE, activity.visibility(R.id.topBar))
        activity.swipe(center)
        idle(400)
        assertEquals(View.VISIBLE, activity.visibility(R.id.bottomBar))
        idle(3000)
        assertEquals(View.VISIBLE, activity.visibility(R.id.bottomBar))
        idle(2000)
        assertEquals(View.GONE, activity.visibility(R.id.bottomBar))

        activity.swipe(center)
        idle(50)
        activity.swipe(center)
        assertTrue(activity.player().playWhenReady)
        assertEquals(View.VISIBLE, activity.visibility(R.id.centerPlayPauseIndicator))
    }

    @Test
    fun swipesSeekAndSetBrightnessAndVolume() {
        val activity = start(LocalDocumentsProvider.documentUri(File(folder.root, "a.wav")), false)
        runPlayer(activity, 10_000) { it.playbackState == Player.STATE_ENDED }
        val root = activity.requireViewById<View>(R.id.rootLayout)
        val (w, h) = root.width.toFloat() to root.height.toFloat()

        activity.swipe(w / 2 to h / 2, w / 4 to h / 2, w / 4 to h / 2 + 100)
        assertEquals("快退", activity.text(R.id.gestureTypeText))
        assertEquals("${30000 / 4 / 1000}秒", activity.text(R.id.gestureValueText))
        assertEquals(View.VISIBLE, activity.visibility(R.id.gestureFeedbackLayout))
        assertEquals(0, activity.player().currentPosition)
        assertEquals(0.5f, activity.viewModel().brightness.value)

        activity.swipe(w / 4 to h * 3 / 4, w / 4 to h * 5 / 8, w / 4 to h / 2, lift = false)
        val brightness = activity.window.attributes.screenBrightness
        assertEquals(0.75f, brightness, 0.01f)
        assertEquals(brightness, activity.viewModel().brightness.value)
        assertEquals("亮度", activity.text(R.id.gestureTypeText))
        assertEquals("${(brightness * 100).toInt()}%", activity.text(R.id.gestureValueText))

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        activity.swipe(w * 3 / 4 to h * 3 / 4, w * 3 / 4 to h / 4, lift = false)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        assertTrue(volume > before)
        assertEquals(volume, (activity.viewModel().volume.value * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt())
        assertEquals("音量", activity.text(R.id.gestureTypeText))
    }
}
