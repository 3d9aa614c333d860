package com.calnerix.ui

import android.content.Context
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnerix.MediaItem
import com.calnerix.R
import com.calnerix.adapter.PlaylistAdapter
import com.calnerix.databinding.ActivityPlayerBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private lateinit var viewModel: PlayerViewModel
    private lateinit var gestureDetector: GestureDetectorCompat
    /**
     * Main-thread handler shared by the progress poll, the auto-hide timer and the feedback posts;
     * removeCallbacks on one runnable leaves the others queued.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var updateProgressRunnable: Runnable? = null
    
    private var playlistAdapter: PlaylistAdapter? = null
    
    /**
     * True while the seek bar thumb is dragged or a horizontal swipe is in progress; the progress
     * poll skips its updates while it is set, so the seek preview time is not overwritten.
     */
    private var isSeeking = false
    /**
     * seekStartX is the x where a swipe seek began, and seekDelta is the swipe offset in
     * milliseconds, reset to 0 on each ACTION_DOWN.
     */
    private var seekStartX = 0f
    private var seekDelta = 0
    /**
     * The down point measures the 50 px gesture threshold, while lastY holds the previous move's y
     * so level changes use per-move steps.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var lastY = 0f
    
    /**
     * Both levels are fractions from 0 to 1, seeded in setupUI from the system brightness setting
     * and the music stream volume.
     */
    private var currentBrightness = 0.5f
    private var currentVolume = 0.5f
    private var audioManager: AudioManager? = null
    /**
     * Turns the 0 to 1 volume fraction into a stream index and back.
     */
    private var maxVolume = 1
    
    /**
     * controlsVisible mirrors whether the top and bottom bars are shown; hideControlsRunnable is a
     * single instance so it can be removed and posted again.
     */
    private var controlsVisible = true
    private val hideControlsRunnable = Runnable { hideControls() }

    companion object {
        /**
         * EXTRA_URI carries the uri as a string; EXTRA_IS_FOLDER says whether it names a document
         * tree rather than one file.
         */
        const val EXTRA_URI = "extra_uri"
        const val EXTRA_IS_FOLDER = "extra_is_folder"
        private const val TAG = "PlayerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Keeps the screen on for as long as this window is shown.
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Scoped to this activity, so the playlist and index survive configuration changes.
        viewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 1
        
        // setupUI must run before loadIntentData, because loadFolder submits to the
        // playlistAdapter that setupUI creates, and the detector must exist before
        // handleTouchEvent forwards to it.
        setupUI()
        setupGestureDetector()
        loadIntentData()
    }

    private fun setupUI() {
        try {
            // The setting is 0 to 255, so a value of 128 gives about 0.5; a missing setting falls
            // back to 0.5.
            currentBrightness = Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            ) / 255f
        } catch (e: Settings.SettingNotFoundException) {
            currentBrightness = 0.5f
        }
        // Example: stream volume 7 of a maximum of 15 gives about 0.47.
        currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat()?.div(maxVolume) ?: 0f
        
        // A tapped row becomes the current index, starts playing and closes the drawer.
        playlistAdapter = PlaylistAdapter { position ->
            viewModel.setCurrentIndex(position)
            playCurrentMedia()
            hidePlaylist()
        }
        binding.playlistRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.playlistRecyclerView.adapter = playlistAdapter
        
        binding.backBtn.setOnClickListener {
            finish()
        }
        
        binding.playPauseBtn.setOnClickListener {
            player?.let {
                if (it.isPlaying) it.pause() else it.play()
            }
        }
        
        binding.previousBtn.setOnClickListener {
            viewModel.previous()
            playCurrentMedia()
        }
        
        binding.nextBtn.setOnClickListener {
            viewModel.next()
            playCurrentMedia()
        }
        
        binding.playlistBtn.setOnClickListener {
            togglePlaylist()
        }
        
        // While the thumb is dragged only the time text previews the target; the player seeks
        // once, in onStopTrackingTouch, using the final percentage.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val duration = (player?.duration ?: 0L).coerceAtLeast(0L)
                    // Seek bar progress is a percentage from 0 to 100. Multiplying before dividing
                    // keeps Long precision. For example, 25 × 200000 / 100 gives 50000 ms. An unset
                    // duration is negative and counts as 0.
                    val newPosition = progress * duration / 100
                    binding.currentTimeText.text = formatTime(newPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (isSeeking) {
                    seekBar?.let {
                        val duration = (player?.duration ?: 0L).coerceAtLeast(0L)
                        val newPosition = it.progress * duration / 100
                        player?.seekTo(newPosition)
                    }
                    isSeeking = false
                }
            }
        })
        
        binding.rootLayout.setOnClickListener {
            toggleControls()
        }
    }

    /**
     * A single tap is confirmed only after the double-tap timeout, so a double tap toggles
     * playback without also toggling the controls.
     */
    private fun setupGestureDetector() {
        gestureDetector = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggleControls()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                player?.let {
                    if (it.isPlaying) it.pause() else it.play()
                }
                showPlayPauseIndicator()
                return true
            }
        })

        // Returning true consumes every event, so handleTouchEvent sees each touch from down to
        // up.
        binding.rootLayout.setOnTouchListener { _, event ->
            handleTouchEvent(event)
            true
        }
    }

    /**
     * Width and half width are read on every event, so they follow layout changes such as
     * rotation.
     */
    private fun handleTouchEvent(event: MotionEvent) {
        val width = binding.rootLayout.width
        val halfWidth = width / 2
        
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                initialY = event.y
                lastY = event.y
                seekDelta = 0
                handler.removeCallbacks(hideControlsRunnable)
            }
            
            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - initialX
                val deltaY = event.y - initialY
                
                // A move counts as a gesture only beyond 50 px from the down point, and the larger
                // axis decides: horizontal starts a seek, vertical changes a level. Once seeking
                // starts this check is skipped for the rest of the touch.
                if (!isSeeking && (kotlin.math.abs(deltaX) > 50 || kotlin.math.abs(deltaY) > 50)) {
                    if (kotlin.math.abs(deltaX) > kotlin.math.abs(deltaY)) {
                        isSeeking = true
                        seekStartX = initialX
                    } else {
                        // The left half of the view controls brightness and the right half
                        // controls volume. Each move passes only the distance since the previous
                        // one, because the handlers add it to the level. It is negated because
                        // screen y grows downward, so an upward swipe raises the level.
                        val stepY = event.y - lastY
                        lastY = event.y
                        if (event.x < halfWidth) {
                            handleBrightnessGesture(-stepY)
                        } else {
                            handleVolumeGesture(-stepY)
                        }
                    }
                }
                
                if (isSeeking) {
                    val totalDelta = event.x - seekStartX
                    // A full-width swipe is 30 seconds: on a 1080 px view a 540 px drag right
                    // gives 15000 ms, and a drag left gives a negative delta.
                    seekDelta = ((totalDelta / width) * 30000).toInt()
                    player?.let {
                        // The preview position is clamped to the media range, which is empty while
                        // the duration is unset. The player itself is not moved until ACTION_UP.
                        val clampedPosition = (it.currentPosition + seekDelta).coerceIn(0L, it.duration.coerceAtLeast(0L))
                        binding.currentTimeText.text = formatTime(clampedPosition)
                    }
                }
            }
            
            // Release hides the level overlay, commits a nonzero seek and restarts the 4 s
            // auto-hide that ACTION_DOWN cancelled. The delta is added to the position at release,
            // not at touch down.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                hideGestureFeedback()
                if (isSeeking && seekDelta != 0) {
                    player?.let {
                        val newPosition = (it.currentPosition + seekDelta).coerceIn(0L, it.duration.coerceAtLeast(0L))
                        it.seekTo(newPosition)
                        showSeekFeedback(seekDelta)
                    }
                }
                isSeeking = false
                scheduleHideControls()
            }
        }
        
        // Every event is also forwarded to the detector, so taps and double taps are still
        // recognised alongside the swipe handling.
        gestureDetector.onTouchEvent(event)
    }

    /**
     * Adds the step as a share of the view height, so on a 2000 px view a 200 px upward step
     * raises brightness by 0.1; the floor of 0.1 keeps the screen from going dark. Only this
     * window's screenBrightness changes, not the system setting.
     */
    private fun handleBrightnessGesture(deltaY: Float) {
        val height = binding.rootLayout.height
        val change = deltaY / height
        currentBrightness = (currentBrightness + change).coerceIn(0.1f, 1.0f)
        
        val layoutParams = window.attributes
        layoutParams.screenBrightness = currentBrightness
        window.attributes = layoutParams
        viewModel.setBrightness(currentBrightness)
        
        showGestureFeedback("亮度", "${(currentBrightness * 100).toInt()}%")
    }

    /**
     * Uses the same height scaling over 0 to 1; the stream index is truncated, so 0.5 of a 15-step
     * stream sets 7.
     */
    private fun handleVolumeGesture(deltaY: Float) {
        val height = binding.rootLayout.height
        val change = deltaY / height
        currentVolume = (currentVolume + change).coerceIn(0.0f, 1.0f)
        
        // Flag 0 sets the volume without showing the system volume panel.
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (currentVolume * maxVolume).toInt(),
            0
        )
        viewModel.setVolume(currentVolume)
        
        showGestureFeedback("音量", "${(currentVolume * 100).toInt()}%")
    }

    /**
     * The progress bar takes the number before a trailing percent sign; text that does not parse,
     * such as the seconds value from showSeekFeedback, sets it to 0.
     */
    private fun showGestureFeedback(type: String, value: String) {
        binding.gestureFeedbackLayout.visibility = View.VISIBLE
        binding.gestureTypeText.text = type
        binding.gestureValueText.text = value
        binding.gestureProgressBar.progress = value.removeSuffix("%").toIntOrNull() ?: 0
    }

    private fun hideGestureFeedback() {
        binding.gestureFeedbackLayout.visibility = View.INVISIBLE
    }

    /**
     * Shows the direction and whole seconds, so a 15500 ms delta reads as 15, then hides the
     * overlay after 500 ms.
     */
    private fun showSeekFeedback(delta: Int) {
        showGestureFeedback(
            if (delta > 0) "快进" else "快退",
            "${kotlin.math.abs(delta) / 1000}秒"
        )
        handler.postDelayed({ hideGestureFeedback() }, 500)
    }

    /**
     * Picks the icon from isPlaying right after the double tap's toggle, shows it fully for 300
     * ms, then fades it out over 300 ms.
     */
    private fun showPlayPauseIndicator() {
        player?.let {
            val iconRes = if (it.isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            binding.centerPlayPauseIndicator.setImageResource(iconRes)
            binding.centerPlayPauseIndicator.alpha = 1f
            binding.centerPlayPauseIndicator.visibility = View.VISIBLE
            
            handler.postDelayed({
                binding.centerPlayPauseIndicator.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .start()
            }, 300)
        }
    }

    /**
     * A missing uri closes the activity at once; otherwise the folder flag picks the loader, and
     * both loaders end in initializePlayer.
     */
    private fun loadIntentData() {
        val uriString = intent.getStringExtra(EXTRA_URI)
        if (uriString == null) {
            Toast.makeText(this, "未指定媒体文件", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        val uri = Uri.parse(uriString)
        val isFolder = intent.getBooleanExtra(EXTRA_IS_FOLDER, false)
        
        if (isFolder) {
            loadFolder(uri)
        } else {
            loadSingleFile(uri)
        }
    }

    /**
     * One file becomes a one-item playlist named by the provider's display name; the adapter list
     * is filled through observeViewModel.
     */
    private fun loadSingleFile(uri: Uri) {
        val fileName = getFileNameFromUri(uri)
        val mediaItem = MediaItem.fromUri(uri, fileName)
        viewModel.setPlaylist(listOf(mediaItem))
        initializePlayer()
        showControls()
    }

    /**
     * Lists only the direct children of the picked tree and keeps those whose MIME type starts
     * with video/ or audio/; a missing type counts as empty and is skipped. An exception while
     * listing is printed and keeps what was gathered, and an empty result closes the activity with
     * a message.
     */
    private fun loadFolder(treeUri: Uri) {
        val mediaItems = mutableListOf<MediaItem>()
        
        try {
            val documentFile = DocumentFile.fromTreeUri(this, treeUri)
            documentFile?.listFiles()?.forEach { file ->
                val mimeType = file.type ?: ""
                if (mimeType.startsWith("video/") || mimeType.startsWith("audio/")) {
                    mediaItems.add(
                        MediaItem.fromUri(
                            file.uri,
                            file.name ?: "未知文件"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        if (mediaItems.isEmpty()) {
            Toast.makeText(this, "文件夹中没有找到媒体文件", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        viewModel.setPlaylist(mediaItems)
        initializePlayer()
        showControls()
        playlistAdapter?.submitList(mediaItems)
    }

    private fun initializePlayer() {
        // Passing true with the audio attributes has the player manage audio focus itself.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(), true)
            .build()
            .apply {
                addListener(object : Player.Listener {
                    // READY shows the duration and restarts the progress poll. ENDED moves on
                    // unless the current index is the last, where playback stays paused and the
                    // controls are shown.
                    override fun onPlaybackStateChanged(state: Int) {
                        when (state) {
                            Player.STATE_READY -> {
                                binding.totalTimeText.text = formatTime(duration)
                                viewModel.setDuration(duration)
                                startProgressUpdates()
                            }
                            Player.STATE_ENDED -> {
                                if (viewModel.currentIndex.value < viewModel.playlist.value.size - 1) {
                                    viewModel.next()
                                    playCurrentMedia()
                                } else {
                                    player?.pause()
                                    showControls()
                                }
                            }
                        }
                    }

                    // Keeps the play and pause button icon and the view model's flag in step with
                    // the player.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        viewModel.setIsPlaying(isPlaying)
                        binding.playPauseBtn.setImageResource(
                            if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
                        )
                    }
                })
            }
        
        binding.playerView.player = player
        
        playCurrentMedia()
        observeViewModel()
    }

    /**
     * Keeps the title and the adapter's highlighted row matched to the view model's index, and the
     * adapter list matched to the playlist; collectLatest drops work for an older value once a
     * newer one arrives.
     */
    private fun observeViewModel() {
        lifecycleScope.launch {
            viewModel.currentIndex.collectLatest { index ->
                playlistAdapter?.setCurrentIndex(index)
                val currentMedia = viewModel.getCurrentMedia()
                currentMedia?.let {
                    binding.titleText.text = it.name
                }
            }
        }
        
        lifecycleScope.launch {
            viewModel.playlist.collectLatest { playlist ->
                playlistAdapter?.submitList(playlist)
            }
        }
    }

    /**
     * Converts the app's item into a Media3 item by its uri, replaces whatever the player held,
     * then prepares and starts it. With no current item nothing changes.
     */
    private fun playCurrentMedia() {
        val currentMedia = viewModel.getCurrentMedia()
        currentMedia?.let { media ->
            val mediaItem = androidx.media3.common.MediaItem.fromUri(media.uri)
            player?.apply {
                setMediaItem(mediaItem)
                prepare()
                play()
            }
            binding.titleText.text = media.name
        }
    }

    private fun startProgressUpdates() {
        // Only one loop runs: the one from an earlier STATE_READY is removed first.
        stopProgressUpdates()
        // Each run updates the time text, the seek bar percentage (50000 of 200000 ms gives 25)
        // and the view model, then posts itself again after 500 ms. The duration check avoids
        // dividing by an unset or zero duration.
        updateProgressRunnable = object : Runnable {
            override fun run() {
                player?.let { p ->
                    if (!isSeeking) {
                        val position = p.currentPosition
                        val duration = p.duration
                        binding.currentTimeText.text = formatTime(position)
                        if (duration > 0) {
                            binding.seekBar.progress = (position * 100 / duration).toInt()
                        }
                        viewModel.setCurrentPosition(position)
                    }
                }
                handler.postDelayed(this, 500)
            }
        }
        handler.post(updateProgressRunnable!!)
    }

    private fun stopProgressUpdates() {
        updateProgressRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Example: 3725000 ms is 1 h 2 min 5 s and prints 1:02:05, while 65000 ms has no hours and
     * prints 01:05. Partial seconds are dropped.
     */
    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Falls back to Unknown when the query gives no cursor, no rows, no display-name column or a
     * null name.
     */
    private fun getFileNameFromUri(uri: Uri): String {
        var result = "Unknown"
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0) {
                    result = cursor.getString(nameIndex) ?: result
                }
            }
        }
        return result
    }

    private fun toggleControls() {
        if (controlsVisible) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * Every show restarts the 4 s auto-hide timer.
     */
    private fun showControls() {
        controlsVisible = true
        binding.topBar.visibility = View.VISIBLE
        binding.bottomBar.visibility = View.VISIBLE
        scheduleHideControls()
    }

    /**
     * Hiding the bars also slides the playlist drawer away.
     */
    private fun hideControls() {
        controlsVisible = false
        binding.topBar.visibility = View.GONE
        binding.bottomBar.visibility = View.GONE
        hidePlaylist()
    }

    /**
     * Removing first leaves a single pending hide, so the 4 s count runs from the latest call.
     */
    private fun scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, 4000L)
    }

    private fun togglePlaylist() {
        if (binding.playlistDrawer.visibility == View.VISIBLE) {
            hidePlaylist()
        } else {
            showPlaylist()
        }
    }

    /**
     * The drawer is made visible before it slides in, because hidePlaylist leaves it GONE.
     */
    private fun showPlaylist() {
        binding.playlistDrawer.visibility = View.VISIBLE
        binding.playlistDrawer.animate()
            .translationX(0f)
            .setDuration(200)
            .start()
    }

    /**
     * Slides the drawer right by its own width over 200 ms and only then sets it GONE, so it stays
     * visible during the slide.
     */
    private fun hidePlaylist() {
        binding.playlistDrawer.animate()
            .translationX(binding.playlistDrawer.width.toFloat())
            .setDuration(200)
            .withEndAction {
                binding.playlistDrawer.visibility = View.GONE
            }
            .start()
    }

    override fun onStart() {
        super.onStart()
        // On the first start the player already exists, because onCreate loads the intent and
        // builds it. On a later start, progress polling resumes if the player is still ready.
        if (player == null) {
            initializePlayer()
        } else if (player?.playbackState == Player.STATE_READY) {
            startProgressUpdates()
        }
    }

    /**
     * Playback follows the foreground: it resumes here and pauses in onPause.
     */
    override fun onResume() {
        super.onResume()
        player?.play()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onStop() {
        super.onStop()
        // Progress polling stops here and restarts in onStart or when the player next reaches
        // STATE_READY.
        stopProgressUpdates()
    }

    /**
     * Releasing frees the player's resources, and clearing the field turns later player?. calls
     * into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }
}
