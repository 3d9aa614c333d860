// Stand-in for the device's audio output, under Robolectric: Robolectric's AudioTrack counts
// audio as played the moment it is written, so a PCM file runs through at once. This one plays
// what was written at the pace of Robolectric's clock while the track plays.
package com.calnerix.stub

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Head position adds sample rate times clock milliseconds since play to the frames held at pause,
 * capped at frames written: 10 ms at 48000 Hz adds 480.
 */
@Implements(AudioTrack::class)
class ShadowClockedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    /** Frames played before the track last started. */
    private var played = 0L

    /** Clock time (ms) when the track last started, or -1 while it is paused. */
    private var startedAt = -1L

    @Implementation
    override fun play() {
        super.play()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        played = getPlaybackHeadPosition().toLong()
        startedAt = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        played = 0
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis()
    }

    /** What was written, up to what the clock has played of it since the start. */
    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val written = super.getPlaybackHeadPosition().toLong()
        val playing = if (startedAt < 0) 0 else (SystemClock.uptimeMillis() - startedAt) * track.sampleRate / 1000
        return minOf(written, played + playing).toInt()
    }
}
