/*
 * Lays out HomeShelfItem posters as a grid of focusable cards, with card size, column count and
 * focus targets outside the grid all coming from updateLayout. At bind time, first-row cards get
 * the up target and cards with nothing below them get the down target. Both depend on position and
 * itemCount, so every new list rebinds all cards. Key presses go to DpadNavigator first. When it
 * does not take a press, a right press on a last-column card moves focus to the next item, or
 * scrolls to that item if its view is not laid out.
 */
package app.home

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentGridCardBinding
import navigation.DpadNavigator
import kotlin.math.max

class PosterAdapter(
    private val onFocusChanged: (View, Boolean) -> Unit,
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (HomeShelfItem, Int) -> Unit
) : ListAdapter<HomeShelfItem, PosterAdapter.PosterViewHolder>(PosterDiffCallback) {

    /**
     * Zero means no size has been set yet, so cards keep their inflated layout size.
     */
    private var posterWidth = 0
    private var posterHeight = 0
    private var spanCount = 1
    private var nextDownId = View.NO_ID
    private var nextUpId = View.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val binding = ContentGridCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PosterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun updateLayout(posterWidth: Int, posterHeight: Int, spanCount: Int, nextUpId: Int, nextDownId: Int) {
        if (this.posterWidth == posterWidth
            && this.posterHeight == posterHeight
            && this.spanCount == spanCount
            && this.nextDownId == nextDownId
            && this.nextUpId == nextUpId
        ) {
            // When nothing has changed, the full rebind is skipped.
            return
        }
        this.posterWidth = posterWidth
        this.posterHeight = posterHeight
        // The value is kept at 1 or more because bind and the key handler compute with it,
        // including a modulo.
        this.spanCount = max(spanCount, 1)
        this.nextDownId = nextDownId
        this.nextUpId = nextUpId
        // Every card is rebound so new sizes and focus targets reach cards already on screen.
        notifyDataSetChanged()
    }

    /**
     * The diff does not rebind the cards it keeps, so their row targets, which depend on position
     * and itemCount, are rebound in place (with a payload, so focus stays) after each new list.
     */
    override fun onCurrentListChanged(previousList: MutableList<HomeShelfItem>, currentList: MutableList<HomeShelfItem>) {
        notifyItemRangeChanged(0, currentList.size, currentList)
    }

    inner class PosterViewHolder(val binding: ContentGridCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeShelfItem) {
            val pos = bindingAdapterPosition
            val params = binding.root.layoutParams
            if (posterWidth > 0 && posterHeight > 0) {
                params.width = posterWidth
                params.height = posterHeight
                binding.root.layoutParams = params
            }
            // With spanCount 5 and 12 items, positions 0 to 4 point up to nextUpId, and positions
            // 7 to 11, which have no item five places ahead, point down to nextDownId.
            binding.root.nextFocusUpId = if (pos in 0..<spanCount && nextUpId != View.NO_ID) nextUpId else View.NO_ID
            binding.root.nextFocusDownId = if (pos + spanCount >= itemCount && nextDownId != View.NO_ID) nextDownId else View.NO_ID
            val cardBinding = binding.posterCard
            cardBinding.posterCardTitle.text = item.title
            binding.root.contentDescription = item.title
            cardBinding.posterCornerBadge.setCorner(item.corner)
            onBindCover(cardBinding.posterCardCover, item.coverUrl, item.thumbnailUrl)
            binding.root.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                onFocusChanged(v, hasFocus)
            }
            binding.root.setOnClickListener { v ->
                val idx = bindingAdapterPosition
                if (idx != RecyclerView.NO_POSITION) {
                    onItemClick(item, idx)
                }
            }
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                val curPos = bindingAdapterPosition
                if (curPos == RecyclerView.NO_POSITION) return@setOnKeyListener false
                // The card's parent is taken as the RecyclerView; when the parent is not one,
                // DpadNavigator is skipped.
                val rv = binding.root.parent as? RecyclerView
                // A true result from DpadNavigator consumes the key here.
                if (rv != null && DpadNavigator.handleKey(keyCode, event, curPos, itemCount, rv, rv, binding.root)) {
                    return@setOnKeyListener true
                }
                // Moving right from the last column continues with the next item
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || curPos % spanCount != spanCount - 1) {
                    return@setOnKeyListener false
                }
                // With spanCount 5, position 4 moves to 5, the first card of the next row; on the
                // last item the key is still consumed, so focus stays where it is.
                val next = curPos + 1
                if (next < itemCount) {
                    moveFocusTo(next)
                }
                return@setOnKeyListener true
            }
        }

        fun moveFocusTo(targetPosition: Int) {
            val rv = (binding.root.parent as? RecyclerView)
                ?: return
            // requestFocus returns a Boolean, so the scroll runs only when the target has no
            // laid-out view holder, not when focus is refused; the scroll by itself does not move
            // focus.
            rv.findViewHolderForAdapterPosition(targetPosition)?.itemView?.requestFocus()
                ?: rv.scrollToPosition(targetPosition)
        }
    }

    object PosterDiffCallback : DiffUtil.ItemCallback<HomeShelfItem>() {
        override fun areItemsTheSame(oldItem: HomeShelfItem, newItem: HomeShelfItem): Boolean {
            // Matching by id lets a changed poster rebind in place instead of being removed and
            // reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HomeShelfItem, newItem: HomeShelfItem): Boolean {
            // Any difference under HomeShelfItem's equals causes that card to rebind.
            return oldItem == newItem
        }
    }
}
