package com.calnerix.ui

import androidx.lifecycle.ViewModel
import com.calnerix.MediaItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the playlist, the current index and the playback state, so they survive a configuration
 * change of PlayerActivity.
 */
class PlayerViewModel : ViewModel() {

    private val _playlist = MutableStateFlow<List<MediaItem>>(emptyList())
    val playlist: StateFlow<List<MediaItem>> = _playlist.asStateFlow()

    private val _currentIndex = MutableStateFlow(0)
    val currentIndex: StateFlow<Int> = _currentIndex.asStateFlow()

    private val _brightness = MutableStateFlow(0.5f)
    val brightness: StateFlow<Float> = _brightness.asStateFlow()

    private val _volume = MutableStateFlow(0.5f)
    val volume: StateFlow<Float> = _volume.asStateFlow()

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _currentPosition = MutableStateFlow(0L)
    val currentPosition: StateFlow<Long> = _currentPosition.asStateFlow()

    /** A new playlist starts at its first item. */
    fun setPlaylist(items: List<MediaItem>) {
        _playlist.value = items
        _currentIndex.value = 0
    }

    /** An index outside the playlist is ignored. */
    fun setCurrentIndex(index: Int) {
        if (index in _playlist.value.indices) _currentIndex.value = index
    }

    /** Stays on the last item at the end of the playlist. */
    fun next() = setCurrentIndex(_currentIndex.value + 1)

    /** Stays on the first item at the start of the playlist. */
    fun previous() = setCurrentIndex(_currentIndex.value - 1)

    fun getCurrentMedia(): MediaItem? = _playlist.value.getOrNull(_currentIndex.value)

    fun setBrightness(value: Float) {
        _brightness.value = value
    }

    fun setVolume(value: Float) {
        _volume.value = value
    }

    fun setDuration(value: Long) {
        _duration.value = value
    }

    fun setIsPlaying(value: Boolean) {
        _isPlaying.value = value
    }

    fun setCurrentPosition(value: Long) {
        _currentPosition.value = value
    }
}
