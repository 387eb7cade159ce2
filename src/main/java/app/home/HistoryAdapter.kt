/*
 * Shows watch-history cards in a RecyclerView and tells lists apart by item id and by equality.
 * Each holder keeps its bound item and a progress value clamped to 0–100. bind fills the title,
 * progress text, accessibility text and cover through the caller's loader, schedules a progress
 * resize after layout, and then applies the focus style. Focus switches each card between two
 * looks: bold title with the action icon, or regular title with the progress bar. One shared
 * up-focus target can be set for all cards, and setting it rebinds every card.
 */
package app.home

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.HistoryCardBinding
import com.transsion.baseui.R.color
import com.transsion.tvui.R.string
import com.transsion.tvui.viewmodel.HistoryItem
import color.ColorResolver

class HistoryAdapter(
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (HistoryItem, Int) -> Unit
) : ListAdapter<HistoryItem, HistoryAdapter.HistoryViewHolder>(HistoryDiffCallback) {

    /**
     * View.NO_ID means no target is set, and bind then leaves each card's own up target as it is.
     */
    private var nextFocusUpId: Int = View.NO_ID

    fun setNextFocusUpId(id: Int) {
        // The target is applied in bind and not through the list diff, so a change must rebind
        // every card; an unchanged id skips that cost.
        if (nextFocusUpId == id) return
        nextFocusUpId = id
        notifyDataSetChanged()
    }

    /**
     * The id decides whether two entries are the same card, and full equality decides whether it
     * needs rebinding.
     */
    object HistoryDiffCallback : DiffUtil.ItemCallback<HistoryItem>() {
        override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean {
            return oldItem == newItem
        }
    }

    inner class HistoryViewHolder(
        val binding: HistoryCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays null until the first bind, and the click listener ignores clicks until then.
         */
        private var item: HistoryItem? = null
        private var progress: Int = 0
        /**
         * Built on first use once per holder with no locking, so it must be read on one thread
         * only, as view code is.
         */
        val regularTypeface by lazy(LazyThreadSafetyMode.NONE) { createRegularTypeface() }
        val boldTypeface by lazy(LazyThreadSafetyMode.NONE) { createBoldTypeface() }

        /**
         * Listeners are set once per holder, not per bind, so they read the item field to act on
         * whatever is bound now.
         */
        init {
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = true
            binding.root.setOnFocusChangeListener { view, hasFocus ->
                view.isSelected = hasFocus
                applyFocusStyle(hasFocus)
            }
            binding.root.setOnClickListener {
                val currentItem = item ?: return@setOnClickListener
                val position = bindingAdapterPosition
                // The position is NO_POSITION while the holder is being removed or an update is
                // pending, and such clicks are dropped.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick(currentItem, position)
            }
        }

        fun bind(item: HistoryItem, nextFocusUpId: Int) {
            this.item = item
            // For example, 130 becomes 100 and -5 becomes 0, and this one value feeds the text,
            // the description and the fill.
            progress = item.progress.coerceIn(0, 100)
            binding.historyCardTitle.text = item.title
            binding.historyWatchProgress.text = itemView.context.getString(
                string.tv_history_watch_progress,
                progress
            )
            binding.root.contentDescription = itemView.context.getString(
                string.tv_history_desc_card_item,
                item.title,
                progress
            )
            // With NO_ID the card keeps whatever up target it already had.
            if (nextFocusUpId != View.NO_ID) {
                binding.root.nextFocusUpId = nextFocusUpId
            }
            onBindCover(binding.historyCardCover, item.coverUrl, item.thumbnailUrl)
            updateProgressAfterLayout()
            // A recycled view may already hold focus, so the selected state and style are synced
            // to it.
            binding.root.isSelected = binding.root.isFocused
            applyFocusStyle(binding.root.isFocused)
        }

        fun refreshProgress() {
            updateProgressFill()
        }

        fun updateProgressAfterLayout() {
            // The fill is sized from the track's width once the card is laid out, after that
            // layout pass (a size set during it is not laid out); the focus style then settles
            // which of the two shows.
            binding.historyProgressTrack.doOnLayout { track ->
                track.post {
                    refreshProgress()
                    applyFocusStyle(binding.root.isFocused)
                }
            }
        }

        // Sizes the progress fill to the watched share of the track width.
        private fun updateProgressFill() {
            val trackWidth = binding.historyProgressTrack.width
            // Multiplies before dividing so integer math keeps precision: a 300 px track at 45
            // gives 135 px. Before layout the width is 0, so the result is 0.
            val fillWidth = trackWidth * progress / 100
            if (progress <= 0) {
                binding.historyProgressFill.visibility = View.INVISIBLE
                binding.historyProgressFill.layoutParams = binding.historyProgressFill.layoutParams.apply {
                    // Zero progress hides the fill but keeps it in layout at 1 px wide.
                    width = 1
                }
                return
            }

            binding.historyProgressFill.visibility = View.VISIBLE
            binding.historyProgressFill.layoutParams = binding.historyProgressFill.layoutParams.apply {
                // A tiny share still shows: a 50 px track at 1 gives 0, which is raised to 1.
                width = fillWidth.coerceAtLeast(1)
            }
        }

        /**
         * Called from the focus listener, from bind and after layout. When focused it hides the
         * fill that updateProgressFill may have just shown.
         */
        fun applyFocusStyle(isFocused: Boolean) {
            binding.historyCardTitle.typeface = if (isFocused) boldTypeface else regularTypeface
            binding.historyCardTitle.setTextColor(
                ColorResolver.getColor(
                    itemView.context,
                    if (isFocused) color.white else color.white_80
                )
            )
            binding.historyProgressTrack.visibility =
                if (isFocused) View.GONE else View.VISIBLE
            binding.historyProgressFill.visibility =
                if (isFocused) View.GONE else if (progress > 0) View.VISIBLE else View.INVISIBLE
            binding.historyActionIcon.visibility = if (isFocused) View.VISIBLE else View.GONE
            binding.historyWatchProgress.setTextColor(
                ColorResolver.getColor(
                    itemView.context,
                    if (isFocused) color.white_80 else color.white_60
                )
            )
        }

        private fun createRegularTypeface(): Typeface = Typeface.DEFAULT

        private fun createBoldTypeface(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder = HistoryViewHolder(
        HistoryCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Every card gets the same adapter-wide up target.
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, nextFocusUpId)
    }
}
