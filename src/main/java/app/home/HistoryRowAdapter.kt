/*
 * Shows watch-history entries as focusable cards, each either a title-only tile or a full card
 * with a cover, a title, progress text and a progress bar. ListAdapter diffs new lists with
 * DiffCallback, and onBindViewHolder passes each item to its holder's bind. bind fills the chosen
 * layout, then installs the focus, click and key listeners, then styles the card for its current
 * focus. Focus changes restyle the card and are reported back through the constructor callbacks.
 * The up and down focus targets live in the adapter, and updateFocusIds pushes new ones to every
 * bound card.
 */
package app.home

import android.graphics.Typeface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemHistoryBinding
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.HistoryItem
import com.transsion.baseui.R as BaseR

/**
 * onFocusChanged gets a null item when the holder has no adapter position. On a key press,
 * onDpadListEnd is asked first, and onDpadUpIntercept is asked only for DPAD up.
 */
class HistoryRowAdapter(
    private val onFocusChanged: (HistoryItem?, View, Boolean, Int) -> Unit,
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (HistoryItem, Int) -> Unit,
    private val onDpadUpIntercept: () -> Boolean,
    private val onDpadListEnd: ((View, KeyEvent, RecyclerView) -> Boolean)?
) : ListAdapter<HistoryItem, HistoryRowAdapter.HistoryViewHolder>(DiffCallback) {

    /**
     * Until updateFocusIds is called, moving up from a card targets the view with this id.
     */
    private var nextFocusUpId: Int = R.id.bannerRecycler

    /**
     * NO_ID leaves moving down to the default focus search.
     */
    private var nextFocusDownId: Int = View.NO_ID

    companion object {
        /**
         * The bar's full width in dp, turned into pixels by screen density in updateProgressFill.
         */
        private const val HISTORY_PROGRESS_TRACK_WIDTH_DP = 116f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The ids are only applied in bind, so every bound card has to be rebound for new ids to take
     * effect.
     */
    fun updateFocusIds(nextUpId: Int, nextDownId: Int) {
        nextFocusUpId = nextUpId
        nextFocusDownId = nextDownId
        notifyDataSetChanged()
    }

    inner class HistoryViewHolder(
        private val binding: ItemHistoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This is the clamped 0..100 value from the last full-card bind, kept so updateFocusStyle
         * can decide whether to show the fill without the item.
         */
        private var progress: Int = 0

        /**
         * Each holder builds its own typeface on first use. NONE skips locking, so this may only
         * be touched from one thread.
         */
        private val regularTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) {
            createRegularTypeface()
        }

        private val mediumTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) {
            createMediumTypeface()
        }

        private fun onFocusChanged(view: View, hasFocus: Boolean) {
            updateFocusStyle(hasFocus)
            // While the list is changing, the position can be NO_POSITION, and the item is then
            // reported as null.
            val position = bindingAdapterPosition
            onFocusChanged(
                if (position == RecyclerView.NO_POSITION) null else getItem(position),
                view,
                hasFocus,
                position
            )
        }

        private fun onCardClick(item: HistoryItem, view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            onItemClick(item, position)
        }

        private fun onCardKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
            // Key-up events are never consumed, so the default handling still sees them.
            if (event.action != KeyEvent.ACTION_DOWN) {
                return false
            }
            val recyclerView = view.parent as? RecyclerView
            if (recyclerView != null && onDpadListEnd?.invoke(view, event, recyclerView) == true) {
                return true
            }
            // Because of the &&, onDpadUpIntercept runs only for DPAD up, and the press is
            // consumed only when it returns true.
            return keyCode == KeyEvent.KEYCODE_DPAD_UP && onDpadUpIntercept()
        }

        private fun updateFocusStyle(hasFocus: Boolean) {
            // A title-only card only changes its typeface. Its other views stay as bindTitleOnly
            // hid them.
            if (binding.titleOnlyText.visibility == View.VISIBLE) {
                binding.titleOnlyText.typeface = if (hasFocus) {
                    mediumTypeface
                } else {
                    regularTypeface
                }
                return
            }
            binding.cardTitle.typeface = if (hasFocus) {
                mediumTypeface
            } else {
                regularTypeface
            }
            binding.cardTitle.setTextColor(
                ContextCompat.getColor(itemView.context, if (hasFocus) BaseR.color.white else BaseR.color.white_80)
            )
            binding.cardProgress.setTextColor(
                ContextCompat.getColor(itemView.context, if (hasFocus) BaseR.color.white_80 else BaseR.color.white_60)
            )
            // When focused, the card hides the track and the fill and shows the focus indicator.
            // When not focused, the fill shows only for progress above zero, and INVISIBLE keeps
            // its space in the layout.
            binding.progressTrack.visibility = if (hasFocus) View.GONE else View.VISIBLE
            binding.historyProgressFill.visibility = when {
                hasFocus -> View.GONE
                progress > 0 -> View.VISIBLE
                else -> View.INVISIBLE
            }
            binding.focusIndicator.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }

        private fun createRegularTypeface(): Typeface {
            return Typeface.DEFAULT
        }

        private fun createMediumTypeface(): Typeface {
            return Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        private fun updateProgressFill() {
            val trackWidth =
                (HISTORY_PROGRESS_TRACK_WIDTH_DP * itemView.resources.displayMetrics.density).toInt()
            // Integer math: at density 1.5 the track is 174 px, so progress 45 gives 174*45/100 =
            // 78 px.
            val width = trackWidth * progress / 100
            if (progress <= 0) {
                binding.historyProgressFill.visibility = View.INVISIBLE
                // The width is reset to 1 so a recycled view does not keep the previous card's bar
                // width.
                binding.historyProgressFill.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.width = 1
                }
                return
            }
            binding.historyProgressFill.visibility = View.VISIBLE
            binding.historyProgressFill.updateLayoutParams<ViewGroup.LayoutParams> {
                // Very small progress can round down to 0 px, for example 50*1/100 = 0, so the
                // width is raised to 1.
                this.width = width.coerceAtLeast(1)
            }
        }

        /**
         * The order matters: content first, then listeners, then styling from isFocused, because a
         * recycled view may already hold focus.
         */
        fun bind(item: HistoryItem) {
            val isTitleOnly = item.isTitleOnly()
            if (isTitleOnly) {
                bindTitleOnly(item)
            } else {
                bindFullCard(item)
            }

            binding.root.nextFocusUpId = nextFocusUpId
            binding.root.nextFocusDownId = nextFocusDownId
            binding.root.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }
            // Listeners are replaced on every bind so that clicks carry the item currently bound.
            binding.root.setOnClickListener { v -> onCardClick(item, v) }
            binding.root.setOnKeyListener { v, keyCode, event -> onCardKey(v, keyCode, event) }

            // This also sets the track and indicator visibility that bindFullCard leaves alone.
            updateFocusStyle(binding.root.isFocused)
        }

        /**
         * Hides every cover, progress and focus view, and skips onBindCover.
         */
        fun bindTitleOnly(item: HistoryItem) {
            binding.titleOnlyText.visibility = View.VISIBLE
            binding.titleOnlyOverlay.visibility = View.VISIBLE
            binding.historyCardCover.visibility = View.GONE
            binding.cardTitle.visibility = View.GONE
            binding.focusIndicator.visibility = View.GONE
            binding.historyProgressFill.visibility = View.GONE
            binding.cardProgress.visibility = View.GONE
            binding.progressTrack.visibility = View.GONE

            binding.titleOnlyText.text = item.title
            binding.root.contentDescription = item.title
        }

        fun bindFullCard(item: HistoryItem) {
            binding.titleOnlyText.visibility = View.GONE
            binding.titleOnlyOverlay.visibility = View.GONE
            binding.historyCardCover.visibility = View.VISIBLE
            binding.cardTitle.visibility = View.VISIBLE
            binding.cardProgress.visibility = View.VISIBLE

            binding.cardTitle.text = item.title
            binding.cardProgress.text = itemView.context.getString(
                R.string.tv_history_watch_progress,
                item.progress
            )
            binding.root.contentDescription = itemView.context.getString(
                R.string.tv_history_desc_card_item,
                item.title,
                item.progress
            )
            onBindCover(binding.historyCardCover, item.coverUrl, item.thumbnailUrl)
            // The text above shows the raw value, but the bar is clamped: 130 becomes 100 and -5
            // becomes 0.
            progress = item.progress.coerceIn(0, 100)
            updateProgressFill()
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<HistoryItem>() {
        override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean =
            oldItem == newItem
    }
}
