/*
 * Shows HomeBannerItem cards in a RecyclerView and hands cover loading, clicks, keys and focus
 * reports to the constructor callbacks. A card grows and lifts when it is focused or when its
 * position is the one set through highlightPosition. That method later re-notifies the old and new
 * positions with a payload, so only the focus visuals are redrawn. Cards get a view id per
 * position, with a fixed id for the first, and all share one down-focus target set through
 * setNextDownId. The id cache is cleared whenever the order or set of item ids changes.
 */
package app.home

import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.transsion.tvui.R
import app.binding.BannerCardBinding
import kotlin.math.max

/**
 * Click, key and focus callbacks get bindingAdapterPosition read when the event fires, not when
 * the card was bound, so they follow cards moved by list diffs.
 */
class BannerAdapter constructor(
    private val onFocusChanged: (View, Boolean, Int) -> Unit,
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (HomeBannerItem, Int) -> Unit,
    private val onItemBound: (HomeBannerItem, Int) -> Unit,
    private val onBannerItemKey: (View, Int, KeyEvent, Int) -> Boolean
) : ListAdapter<HomeBannerItem, BannerAdapter.BannerViewHolder>(BannerDiffCallback) {

    /**
     * This is set only between attach and detach; highlightPosition posts through it when it is
     * set and otherwise refreshes at once.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Every card gets this as nextFocusDownId at bind time, so a change through setNextDownId
     * needs a full rebind.
     */
    private var nextDownId: Int = R.id.historyRecycler
    /**
     * Maps adapter position to a generated view id; position 0 never enters it.
     */
    private val viewIds = SparseIntArray()
    private var highlightedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = BannerCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BannerViewHolder(binding)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val item = getItem(position)
        // This runs before the card is bound, on every full bind, including the rebinds caused by
        // setNextDownId.
        onItemBound(item, position)
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int, payloads: MutableList<Any?>) {
        // A highlight payload only restyles the card and skips cover loading and listener setup;
        // any other payload falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_HERO_HIGHLIGHT)) {
            holder.updateFocusState()
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onCurrentListChanged(
        previousList: MutableList<HomeBannerItem>,
        currentList: MutableList<HomeBannerItem>
    ) {
        super.onCurrentListChanged(previousList, currentList)
        val oldIds = previousList.map { it.id }
        val newIds = currentList.map { it.id }
        // Ids are compared in order, so a reorder also clears the cache; for example [a, b, c]
        // becoming [a, c] clears it, and cards bound after that get fresh ids.
        if (oldIds != newIds) {
            viewIds.clear()
        }
    }

    fun setNextDownId(id: Int) {
        nextDownId = id
        notifyDataSetChanged()
    }

    // Gives each card a stable view id per position so focus targets survive rebinds; the first card has a fixed id
    private fun resolveViewId(position: Int): Int {
        if (position == RecyclerView.NO_POSITION) return View.NO_ID
        if (position == 0) return R.id.home_banner_first_thumbnail
        val existing = viewIds[position, View.NO_ID]
        if (existing != View.NO_ID) return existing
        val nextId = View.generateViewId()
        viewIds.put(position, nextId)
        return nextId
    }

    fun highlightPosition(adapterPosition: Int) {
        // Repeating the current position sends no notifications.
        if (highlightedPosition == adapterPosition) return
        val previous = highlightedPosition
        highlightedPosition = adapterPosition
        val rv = recyclerView
        if (rv != null) {
            // Posting moves the notifyItemChanged calls to a later message, outside any layout or
            // scroll pass that may be calling this method.
            rv.post { refreshHighlight(previous) }
        } else {
            refreshHighlight(previous)
        }
    }

    inner class BannerViewHolder(val binding: BannerCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HomeBannerItem) {
            binding.cornerBadge.setCorner(item.corner)
            onBindCover(binding.bannerCardCover, item.coverUrl, item.thumbnailUrl)
            binding.root.nextFocusDownId = nextDownId
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // A card without a known position keeps whatever id its view last had.
                binding.root.id = resolveViewId(pos)
            }
            binding.root.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                updateFocusState()
                onFocusChanged(v, hasFocus, bindingAdapterPosition)
            }
            binding.root.setOnClickListener { v ->
                val i = bindingAdapterPosition
                if (i != RecyclerView.NO_POSITION) {
                    onItemClick(item, i)
                }
            }
            binding.root.setOnKeyListener { v, keyCode, event ->
                val i = bindingAdapterPosition
                if (i == RecyclerView.NO_POSITION) return@setOnKeyListener false
                onBannerItemKey(v, keyCode, event, i)
            }
            // Size and visuals are applied right away, because a recycled view may still carry
            // another card's layout params and state.
            updateFocusState()
        }

        fun updateFocusState() {
            val pos = bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return
            val isFocused = binding.root.isFocused
            val isHeroHighlighted = highlightedPosition != RecyclerView.NO_POSITION && pos == highlightedPosition
            setCardSize(isFocused || isHeroHighlighted)
            binding.root.isSelected = isFocused
            binding.focusOverlay.visibility = if (isFocused) View.VISIBLE else View.GONE
            binding.focusFrame.visibility = if (isFocused) View.VISIBLE else View.GONE
            binding.focusFrame.translationZ = if (isFocused) 6f else 0f
            // Focused cards sit above highlighted ones, which sit above the rest, so an enlarged
            // card draws over its neighbours.
            binding.root.translationZ = when {
                isFocused -> 16f
                isHeroHighlighted -> 8f
                else -> 0f
            }
        }

        // Enlarged cards keep their bottom aligned by shrinking the top margin
        private fun setCardSize(isExpanded: Boolean) {
            val density = itemView.resources.displayMetrics.density
            val targetWidth = ((if (isExpanded) 97f else 86f) * density).toInt()
            val targetHeight = ((if (isExpanded) 135f else 120f) * density).toInt()
            val reservedHeight = (144f * density).toInt()
            // With density 2, an expanded card is 194 by 270 px with top margin 288 - 270 = 18,
            // and a normal one is 172 by 240 with margin 48, so both end 288 px down.
            val targetTopMargin = max(reservedHeight - targetHeight, 0)
            val root = binding.root
            // This needs the parent to give the card margin layout params; assigning them back
            // requests a new layout.
            val cardParams = root.layoutParams as ViewGroup.MarginLayoutParams
            cardParams.width = targetWidth
            cardParams.height = targetHeight
            cardParams.topMargin = targetTopMargin
            root.layoutParams = cardParams
        }
    }

    object BannerDiffCallback : DiffUtil.ItemCallback<HomeBannerItem>() {
        override fun areItemsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
            // Identity is the id alone, so an item that changes but keeps its id is rebound in
            // place rather than removed and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
            return oldItem == newItem
        }
    }

    fun refreshHighlight(position: Int) {
        val current = highlightedPosition
        // Positions at or past itemCount are skipped, because the list may have shrunk before a
        // posted refresh runs.
        if (position != RecyclerView.NO_POSITION && position < itemCount) {
            notifyItemChanged(position, PAYLOAD_HERO_HIGHLIGHT)
        }
        if (current != RecyclerView.NO_POSITION && current < itemCount) {
            notifyItemChanged(current, PAYLOAD_HERO_HIGHLIGHT)
        }
    }

    companion object {
        private const val PAYLOAD_HERO_HIGHLIGHT = "hero_highlight"
    }
}
