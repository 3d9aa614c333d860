package com.calnerix.ui

import android.net.Uri
import com.calnerix.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {

    private val viewModel = PlayerViewModel().apply {
        setPlaylist(listOf("a", "b", "c").map { MediaItem.fromUri(Uri.parse("file:///$it"), it) })
    }

    @Test
    fun nextAndPreviousStayWithinThePlaylist() {
        viewModel.previous()
        assertEquals("a", viewModel.getCurrentMedia()!!.name)
        viewModel.next()
        viewModel.next()
        viewModel.next()
        assertEquals(2, viewModel.currentIndex.value)
        viewModel.setCurrentIndex(5)
        assertEquals("c", viewModel.getCurrentMedia()!!.name)
    }

    @Test
    fun newPlaylistStartsAtItsFirstItem() {
        viewModel.setCurrentIndex(2)
        viewModel.setPlaylist(emptyList())
        assertEquals(0, viewModel.currentIndex.value)
        assertNull(viewModel.getCurrentMedia())
    }
}
