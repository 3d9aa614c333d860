// The start: runs CalneRix in Robolectric, the app's host here, from the launcher activity that
// the manifest names, and prints what the main screen shows. Given the path of a media file or
// folder, it taps the matching card, answers the system's picker with it through the stand-in
// documents provider in stubs/, and prints what the player screen then shows as it plays.
package com.calnerix.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.calnerix.R
import com.calnerix.stub.LocalDocumentsProvider
import com.calnerix.ui.PlayerActivity
import com.calnerix.ui.PlayerViewModel
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun main(args: Array<String>) {
    System.setProperty("calnerix.media", args.firstOrNull().orEmpty())
    val result = JUnitCore().run(Start::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/**
 * Runs the player as the device would: its playback thread, then the main thread's clock 10 ms
 * on, until [until] holds or [ms] of that clock have passed.
 */
fun runPlayer(activity: PlayerActivity, ms: Long, until: (ExoPlayer) -> Boolean = { false }) {
    val player = activity.requireViewById<PlayerView>(R.id.playerView).player as ExoPlayer
    repeat((ms / 10).toInt()) {
        if (until(player)) return
        // Media loads on threads of its own, in real time: the clock waits for it.
        if (player.isLoading) Thread.sleep(10)
        shadowOf(player.playbackLooper).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("== ${main.javaClass.simpleName}")
        printScreen(main.window.decorView)

        val media = File(System.getProperty("calnerix.media").orEmpty())
        if (media.path.isEmpty()) return
        main.requireViewById<View>(if (media.isDirectory) R.id.selectFolderCard else R.id.selectFileCard).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        println("== picker ${picker.intent.action}: ${media.absolutePath}")
        val tree = LocalDocumentsProvider.serve(if (media.isDirectory) media else media.absoluteFile.parentFile!!)
        val picked = if (media.isDirectory) tree else LocalDocumentsProvider.documentUri(media.absoluteFile)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))

        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        if (player.isFinishing) return println("== ${player.javaClass.simpleName} closed")
        val viewModel = ViewModelProvider(player)[PlayerViewModel::class.java]
        println("== ${player.javaClass.simpleName}, playlist: ${viewModel.playlist.value.joinToString { it.name }}")
        var index = -1
        runPlayer(player, 600_000) { exo ->
            if (exo.playbackState == Player.STATE_READY && index != viewModel.currentIndex.value) {
                index = viewModel.currentIndex.value
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                printPlayer(player, exo)
            }
            exo.playbackState == Player.STATE_ENDED && index == viewModel.playlist.value.lastIndex
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        printPlayer(player, player.requireViewById<PlayerView>(R.id.playerView).player!!)
    }

    private fun printPlayer(activity: PlayerActivity, player: Player) {
        val text = { id: Int -> activity.requireViewById<TextView>(id).text }
        println("${text(R.id.titleText)}  ${text(R.id.currentTimeText)} / ${text(R.id.totalTimeText)}  " +
            if (player.isPlaying) "playing" else "paused")
    }

    private fun printScreen(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printScreen(view.getChildAt(it)) }
    }
}
