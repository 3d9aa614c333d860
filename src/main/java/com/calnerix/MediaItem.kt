package com.calnerix

import android.net.Uri

/**
 * One entry of the playlist: where the media is and the name shown for it.
 */
data class MediaItem(val uri: Uri, val name: String) {
    companion object {
        fun fromUri(uri: Uri, name: String) = MediaItem(uri, name)
    }
}
