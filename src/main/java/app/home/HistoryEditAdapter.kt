/*
 * Shows watch-history items as focusable cards in a RecyclerView. The host supplies cover loading
 * and click handling through the two constructor lambdas, and ListAdapter diffs each submitted
 * list with HistoryDiffCallback. onBindViewHolder passes each item and the shared nextFocusUpId to
 * the holder's bind. The holder swaps the delete-icon and background drawables on focus and sizes
 * a progress fill from the track width once layout has finished. setNextUpId rebinds every card so
 * that a changed up-focus target reaches all of them.
 */
package app.home

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.HistoryEditCardBinding
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.HistoryItem

class HistoryEditAdapter(
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (HistoryItem, Int) -> Unit
) : ListAdapter<HistoryItem, HistoryEditAdapter.HistoryViewHolder>(HistoryDiffCallback) {

    /**
     * Up-focus target applied to every bound card. View.NO_ID leaves each card's own nextFocusUpId
     * untouched, as bind shows.
     */
    private var nextFocusUpId = View.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = HistoryEditCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bind(getItem(position), nextFocusUpId)
    }

    /**
     * Returns early when the id is unchanged. Otherwise it rebinds all cards, because every card
     * carries the same target and no single position is affected.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setNextUpId(nextUpId: Int) {
        if (nextFocusUpId == nextUpId) {
            return
        }
        nextFocusUpId = nextUpId
        notifyDataSetChanged()
    }

    inner class HistoryViewHolder(
        private val binding: HistoryEditCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Item from the last bind. It is null until the first bind, so a click before then is
         * ignored.
         */
        private var item: HistoryItem? = null
        /**
         * Percentage from the last bind, clamped to 0..100. applyProgressWidth reads it later,
         * when the posted layout callback runs.
         */
        private var progress = 0
        private val defaultTypeface by lazy(LazyThreadSafetyMode.NONE) { loadDefaultTypeface() }
        private val mediumTypeface by lazy(LazyThreadSafetyMode.NONE) { loadMediumTypeface() }

        init {
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = true
            // Listeners are set once per holder rather than on each bind, so recycled holders keep
            // them.
            binding.root.setOnFocusChangeListener { view, focused -> onFocusChanged(view, focused) }
            binding.root.setOnClickListener { view -> onCardClick(this@HistoryEditAdapter, view) }
        }

        /**
         * Marks the card selected while it has focus and switches the delete icon and background
         * between their selected and normal drawables.
         */
        private fun onFocusChanged(view: android.view.View, hasFocus: Boolean) {
            view.isSelected = hasFocus

            if (hasFocus) {
                binding.ivDelete.setImageResource(R.drawable.delete_select)
                binding.bgView.setBackgroundResource(R.drawable.delete_selected_bg)
            } else {
                binding.ivDelete.setImageResource(R.drawable.delete_unselect)
                binding.bgView.setBackgroundResource(R.drawable.delete_normal_bg)
            }
        }

        /**
         * Reads the adapter position at click time rather than bind time, so the callback gets the
         * current index after list changes. NO_POSITION drops the click.
         */
        private fun onCardClick(adapter: HistoryEditAdapter, view: android.view.View) {
            val item = item ?: return
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            adapter.onItemClick.invoke(item, position)
        }

        private fun loadDefaultTypeface(): Typeface {
            return Typeface.DEFAULT
        }

        private fun loadMediumTypeface(): Typeface {
            return Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        private fun updateProgressAfterLayout() {
            // The fill follows the track's width once the card is laid out, after that layout
            // pass (a size set during it is not laid out).
            binding.progressTrack.doOnLayout { track -> track.post { applyProgressWidth() } }
        }

        /**
         * Example: a 300 px track at progress 40 gives 300*40/100 = 120 px. Integer division
         * truncates, so 1% of a 50 px track gives 0, which coerceAtLeast raises to 1. At progress
         * 0 the fill is hidden and its width set to 1.
         */
        private fun applyProgressWidth() {
            val trackWidth = binding.progressTrack.width
            // Multiplying before dividing keeps precision in integer math; dividing first would
            // turn any progress below 100 into 0.
            val fillWidth = trackWidth * progress / 100
            if (progress <= 0) {
                binding.historyProgressFill.visibility = View.INVISIBLE
                binding.historyProgressFill.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = 1
                }
                return
            }
            binding.historyProgressFill.visibility = View.VISIBLE
            binding.historyProgressFill.updateLayoutParams<ViewGroup.LayoutParams> {
                width = fillWidth.coerceAtLeast(1)
            }
        }

        /**
         * Fills the title, progress text and accessibility description from the clamped progress.
         * It then hands the cover ImageView and both URLs to onBindCover and schedules the fill
         * width for after layout.
         */
        fun bind(item: HistoryItem, cardNextFocusUpId: Int) {
            this.item = item
            progress = item.progress.coerceIn(0, 100)
            binding.titleView.text = item.title
            binding.progressText.text = itemView.context.getString(
                R.string.tv_history_watch_progress,
                progress
            )
            binding.root.contentDescription = itemView.context.getString(
                R.string.tv_history_desc_card_item,
                item.title,
                progress
            )
            // Only a real id overwrites. With NO_ID the card keeps whatever nextFocusUpId it
            // already had, including one set by an earlier bind of this recycled view.
            if (cardNextFocusUpId != View.NO_ID) {
                binding.root.nextFocusUpId = cardNextFocusUpId
            }
            onBindCover.invoke(binding.historyCardCover, item.coverUrl, item.thumbnailUrl)
            updateProgressAfterLayout()
            // A recycled view may carry a stale selected state, so it is synced to real focus,
            // matching what onFocusChanged sets.
            binding.root.isSelected = binding.root.isFocused
        }
    }

    /**
     * Items are matched by id and compared by equals. A changed item with the same id is rebound
     * in place rather than removed and reinserted.
     */
    object HistoryDiffCallback : DiffUtil.ItemCallback<HistoryItem>() {
        override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean {
            return oldItem == newItem
        }
    }
}
