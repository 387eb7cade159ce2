/*
 * Shows shelf poster cards in a RecyclerView and handles D-pad keys on each card. Callers set the
 * card size and the up/down focus targets through updateSizeAndFocus, and bind applies them with
 * the title, corner badge and cover before installing the focus, click and key listeners.
 * Key-downs go through handleKeyEvent in a fixed order: the list-end hook, the up intercept, the
 * grid move up, the down intercept, the grid move down, then the left and right boundary hooks.
 * The first step that handles the key wins. Down-key outcomes are reported with a reason string to
 * the optional debug callback.
 */
package app.home

import android.graphics.Typeface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ShelfCardBinding

class PosterRowAdapter(
    private val onFocusChanged: (View, Boolean, Int) -> Unit,
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: ((HomeShelfItem, Int) -> Unit)? = null,
    private val onLeftBoundaryMove: ((Int) -> Boolean)? = null,
    private val onRightBoundaryMove: (() -> Boolean)? = null,
    private val onListEndDpad: ((View, KeyEvent, RecyclerView) -> Boolean)? = null,
    private val onDpadUpIntercept: () -> Boolean = { false },
    private val onDpadDownIntercept: () -> Boolean = { false },
    private val onBindContentBrowse: ((HomeShelfItem, Int) -> Unit)? = null,
    private val onItemKeyDebug: ((View, KeyEvent, Boolean, String) -> Unit)? = null
) : ListAdapter<HomeShelfItem, PosterRowAdapter.PosterViewHolder>(PosterDiffCallback) {

    // Zero means unset, and bind then keeps the layout's own card size.
    private var widthPx: Int = 0
    private var heightPx: Int = 0
    private var nextFocusUpId: Int = View.NO_ID
    private var nextFocusDownId: Int = View.NO_ID

    fun updateSizeAndFocus(widthPx: Int, heightPx: Int, nextFocusUpId: Int, nextFocusDownId: Int) {
        // If all four values match, it returns at once. Any change rebinds every card, because
        // these values are not part of the item diff.
        if (this.widthPx == widthPx &&
            this.heightPx == heightPx &&
            this.nextFocusUpId == nextFocusUpId &&
            this.nextFocusDownId == nextFocusDownId
        ) {
            return
        }
        this.widthPx = widthPx
        this.heightPx = heightPx
        this.nextFocusUpId = nextFocusUpId
        this.nextFocusDownId = nextFocusDownId
        notifyDataSetChanged()
    }

    object PosterDiffCallback : DiffUtil.ItemCallback<HomeShelfItem>() {
        override fun areItemsTheSame(oldItem: HomeShelfItem, newItem: HomeShelfItem): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: HomeShelfItem, newItem: HomeShelfItem): Boolean = oldItem == newItem
    }

    inner class PosterViewHolder(
        val binding: ShelfCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeShelfItem) {
            val layoutParams = binding.root.layoutParams
            // Applied only when both sides are positive, so a width with a zero height is ignored.
            if (widthPx > 0 && heightPx > 0) {
                layoutParams.width = widthPx
                layoutParams.height = heightPx
                binding.root.layoutParams = layoutParams
            }

            // Written even when the value is NO_ID, so that direction falls back to default focus
            // search.
            binding.root.nextFocusUpId = nextFocusUpId
            binding.root.nextFocusDownId = nextFocusDownId
            binding.posterCardPanel.posterCardTitle.text = item.title
            binding.posterCardPanel.posterCornerBadge.setCorner(item.corner)
            onBindCover(binding.posterCardPanel.posterCardCover, item.coverUrl, item.thumbnailUrl)
            // Each bind starts from the regular typeface, even on a recycled card.
            updateTitleTypeface(isFocused = false)

            // Set again on every bind so the click listener captures this item. Positions are read
            // when the event fires and can be NO_POSITION for the focus callback.
            binding.root.setOnFocusChangeListener { view, hasFocus ->
                onFocusChanged(view, hasFocus, bindingAdapterPosition)
                updateTitleTypeface(hasFocus)
            }
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // With no click callback the click does nothing.
                onItemClick?.invoke(item, position)
            }

            // handleKeyEvent sits in the companion object, so the outer adapter is passed in to
            // reach its callbacks.
            binding.root.setOnKeyListener { view, keyCode, event ->
                handleKeyEvent(this@PosterRowAdapter, this, view, keyCode, event)
            }
        }

        private fun updateTitleTypeface(isFocused: Boolean) {
            binding.posterCardPanel.posterCardTitle.typeface = if (isFocused) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
        }

        fun focusPosition(recyclerView: RecyclerView, position: Int) {
            // Focuses the card only if a holder for that position is currently laid out.
            focusViewHolderAt(recyclerView, position)
        }
    }

    companion object {
        private fun focusViewHolderAt(recyclerView: RecyclerView, adapterPosition: Int) {
            recyclerView.findViewHolderForAdapterPosition(adapterPosition)?.itemView?.requestFocus()
        }

        // Reports the outcome of a key-down event and passes the handled flag through.
        private fun notifyKeyDebug(
            event: KeyEvent,
            adapter: PosterRowAdapter,
            view: View,
            handled: Boolean,
            reason: String
        ): Boolean {
            // Only key-downs are reported, but the handled flag is returned for every action.
            if (event.action == KeyEvent.ACTION_DOWN) {
                adapter.onItemKeyDebug?.invoke(view, event, handled, reason)
            }
            return handled
        }

        // Moves focus to the item at position: at once when it is laid out, else after scrolling it
        // in. False when there is no such item, so the key falls to default focus search.
        private fun moveFocusTo(recyclerView: RecyclerView, position: Int): Boolean {
            // Out-of-range targets are refused: with 10 items, position 10 returns false, and with
            // no adapter the count is 0.
            if (position !in 0 until (recyclerView.adapter?.itemCount ?: 0)) return false
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            // Returns requestFocus's own result, which can be false.
            if (holder != null) return holder.itemView.requestFocus()
            recyclerView.scrollToPosition(position)
            // Posting lets the scroll's layout create the holder first. The key counts as handled
            // even though focus lands later, or not at all if the holder is still absent.
            recyclerView.post { focusViewHolderAt(recyclerView, position) }
            return true
        }

        // Returns true when the D-pad key is consumed by the row.
        private fun handleKeyEvent(
            adapter: PosterRowAdapter,
            holder: PosterViewHolder,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // If the parent is not a RecyclerView, the list-end hook and both grid moves are
                // skipped.
                val recyclerView = view.parent as? RecyclerView
                // The hook sees every key-down before the other steps and can consume any key.
                if (recyclerView != null && adapter.onListEndDpad?.invoke(view, event, recyclerView) == true) {
                    return notifyKeyDebug(event, adapter, view, true, "list_end_feedback")
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && adapter.onDpadUpIntercept()) {
                    return notifyKeyDebug(event, adapter, view, true, "up_intercept")
                }

                // Moves up one grid row, using the intercept above as the caller's way to take
                // over first.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && recyclerView != null) {
                    val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager
                    if (gridLayoutManager != null) {
                        // Uses the child's adapter position and falls back to the holder's when
                        // the child has none.
                        val currentPosition = recyclerView.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                            ?: holder.bindingAdapterPosition
                        // With spanCount 4, position 6 targets 2. Position 2 targets -2, which is
                        // not handled, so the row's nextFocusUpId or default search takes over.
                        val targetPosition = currentPosition - gridLayoutManager.spanCount
                        if (currentPosition != RecyclerView.NO_POSITION && targetPosition >= 0 && moveFocusTo(recyclerView, targetPosition)) {
                            return notifyKeyDebug(event, adapter, view, true, "up_grid_focus_$targetPosition")
                        }
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && adapter.onDpadDownIntercept()) {
                    return notifyKeyDebug(event, adapter, view, true, "down_intercept")
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && recyclerView != null) {
                    val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager
                    if (gridLayoutManager != null) {
                        val currentPosition = recyclerView.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                            ?: holder.bindingAdapterPosition
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            // With 10 items and spanCount 4, position 7 targets 11, which is
                            // clamped to 9. So a card above a short last row jumps to the last
                            // item.
                            val targetPosition = (currentPosition + gridLayoutManager.spanCount)
                                .coerceAtMost(adapter.itemCount - 1)
                            // On the last row the target equals the current position. The key is
                            // still consumed, so focus stays instead of leaving through
                            // nextFocusDownId.
                            if (targetPosition == currentPosition) {
                                return notifyKeyDebug(event, adapter, view, true, "down_grid_keep_current")
                            }
                            if (moveFocusTo(recyclerView, targetPosition)) {
                                return notifyKeyDebug(event, adapter, view, true, "down_grid_focus_$targetPosition")
                            }
                        }
                    }
                }
            }

            // Handled only if the hook accepts this position. Otherwise default focus search runs.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                val position = (holder.binding.root.parent as? RecyclerView)?.getChildAdapterPosition(holder.binding.root)
                    ?.takeIf { it != RecyclerView.NO_POSITION }
                    ?: holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && adapter.onLeftBoundaryMove?.invoke(position) == true) {
                    return notifyKeyDebug(event, adapter, view, true, "left_boundary_move")
                }
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                // Unlike the left hook, this one gets no position.
                if (adapter.onRightBoundaryMove?.invoke() == true) {
                    return notifyKeyDebug(event, adapter, view, true, "right_boundary_move")
                }
            }

            // Returns false so the system's default key and focus handling runs.
            return notifyKeyDebug(event, adapter, view, false, "pass")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder = PosterViewHolder(
        ShelfCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // Fires on every bind, including rebinds after updateSizeAndFocus, so the same item can be
        // reported more than once.
        onBindContentBrowse?.invoke(item, position)
    }
}
