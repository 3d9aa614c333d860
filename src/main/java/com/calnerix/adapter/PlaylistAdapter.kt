package com.calnerix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnerix.MediaItem
import com.calnerix.databinding.ItemPlaylistBinding

/**
 * Lists the playlist's names and marks the current row; a tap hands the row's position on.
 */
class PlaylistAdapter(
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {

    private var items: List<MediaItem> = emptyList()
    private var currentIndex = 0

    class ViewHolder(val binding: ItemPlaylistBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<MediaItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setCurrentIndex(index: Int) {
        val previous = currentIndex
        currentIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.nameText.text = items[position].name
        holder.binding.iconText.text = if (position == currentIndex) "▶" else ""
        holder.binding.root.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
