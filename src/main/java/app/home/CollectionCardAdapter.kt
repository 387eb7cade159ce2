/*
 * Shows collection cards in a RecyclerView, setting each card's title, accessibility label,
 * focus-up target, badge and cover on every bind. Cover loading is handed to onBindCover with the
 * item's cover and thumbnail URLs, so the adapter holds no image logic. A click resolves its item
 * from the holder's position at the moment of the click.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionCardBinding
import com.transsion.tvui.viewmodel.CollectionCardItem

/**
 * The collection page's cards (item_collection_card): poster and title; a click reports the item
 * and its position. Diffed like the edit cards of PosterCardAdapter.
 */
class CollectionCardAdapter(
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (CollectionCardItem, Int) -> Unit
) : ListAdapter<CollectionCardItem, CollectionCardAdapter.CardViewHolder>(PosterCardAdapter.PosterCardDiffCallback) {

    /**
     * While this is NO_ID, bind leaves each card's own focus-up setting as it is.
     */
    private var nextFocusUpId = View.NO_ID

    /** Every card points its focus-up at [nextUpId], so a new id rebinds them all. */
    fun setNextUpId(nextUpId: Int) {
        if (nextFocusUpId == nextUpId) return
        nextFocusUpId = nextUpId
        // Rebinds every card, because the id is not part of any item and so a list diff would
        // never notice the change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(CollectionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) = holder.bind(getItem(position))

    inner class CardViewHolder(private val binding: CollectionCardBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Makes the card root itself focusable, in touch mode too, so focus and clicks land on
            // it.
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = true
            binding.root.setOnClickListener {
                // The position is read at click time, not bind time, so later moves are reported
                // correctly; NO_POSITION, seen while the holder is leaving the list, is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position), position)
            }
        }

        fun bind(item: CollectionCardItem) {
            binding.posterCard.posterCardTitle.text = item.title
            binding.root.contentDescription = item.title
            // Skipped while no id is set, so a card keeps whatever focus-up it already had.
            if (nextFocusUpId != View.NO_ID) binding.root.nextFocusUpId = nextFocusUpId
            binding.posterCard.posterCornerBadge.setCorner("")
            onBindCover(binding.posterCard.posterCardCover, item.coverUrl, item.thumbnailUrl)
        }
    }
}
