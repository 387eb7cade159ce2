/*
 * Shows collection items as focusable poster cards and reports clicks with the item and its
 * current position. Host lambdas load covers and handle clicks, while PosterCardDiffCallback
 * drives list updates through ListAdapter. bind copies the shared nextFocusUpId onto each card and
 * styles the title and delete icon from the card's focus at bind time. Focus changes afterwards
 * swap the delete icon and background drawables. Each time a card is attached, its pivot is
 * centered after layout, so any scale or rotation applied to the card turns around its middle.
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
import app.binding.CollectionEditCardBinding
import com.noober.background.view.BLTextView
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.CollectionCardItem
import com.transsion.tvui.widget.TvPosterCornerBadge

class PosterCardAdapter(
    private val onBindCover: (ImageView, String, String) -> Unit,
    private val onItemClick: (CollectionCardItem, Int) -> Unit
) : ListAdapter<CollectionCardItem, PosterCardAdapter.PosterCardViewHolder>(PosterCardDiffCallback) {

    /**
     * View.NO_ID (-1) means "leave each card's own nextFocusUpId alone".
     */
    private var nextFocusUpId = View.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterCardViewHolder {
        val binding = CollectionEditCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PosterCardViewHolder(binding)
    }

    /**
     * doOnLayout runs at once if the card is already laid out and no layout is pending; otherwise
     * it runs after the next layout.
     */
    override fun onViewAttachedToWindow(holder: PosterCardViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onBindViewHolder(holder: PosterCardViewHolder, position: Int) {
        holder.bind(getItem(position), nextFocusUpId)
    }

    /**
     * Same early return as for an unchanged id; any new value rebinds every card, since all cards
     * share it.
     */
    fun setNextUpId(nextUpId: Int) {
        if (nextFocusUpId == nextUpId) {
            return
        }
        nextFocusUpId = nextUpId
        notifyDataSetChanged()
    }

    inner class PosterCardViewHolder(
        private val binding: CollectionEditCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Item from the last bind. It is null before the first bind, so an early click is ignored.
         */
        private var item: CollectionCardItem? = null
        /**
         * Each view is looked up once per holder, on first use, and then cached by the lazy
         * delegate.
         */
        private val coverView by lazy { binding.root.findViewById<ImageView>(R.id.posterCardCover) }
        private val titleView by lazy { binding.root.findViewById<BLTextView>(R.id.posterCardTitle) }
        val deleteIcon by lazy { binding.root.findViewById<ImageView>(R.id.ivDelete) }
        val bgView by lazy { binding.root.findViewById<android.view.View>(R.id.bgView) }
        private val cornerBadge by lazy {
            binding.root.findViewById<TvPosterCornerBadge>(R.id.posterCornerBadge)
        }

        init {
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = true
            binding.root.setOnFocusChangeListener { view, focused -> onFocusChanged(view, focused) }
            binding.root.setOnClickListener { view -> onCardClick(this@PosterCardAdapter, view) }
        }

        /**
         * Only the delete icon and background change here; the title typeface and selected state
         * are applied in bind, from the focus at that moment.
         */
        private fun onFocusChanged(view: android.view.View, hasFocus: Boolean) {
            if (hasFocus) {
                deleteIcon.setImageResource(R.drawable.delete_select)
                bgView.setBackgroundResource(R.drawable.delete_selected_bg)
            } else {
                deleteIcon.setImageResource(R.drawable.delete_unselect)
                bgView.setBackgroundResource(R.drawable.delete_normal_bg)
            }
        }

        /**
         * Reads the position at click time, so the callback gets the current index. NO_POSITION
         * drops the click.
         */
        private fun onCardClick(adapter: PosterCardAdapter, view: android.view.View) {
            val item = item ?: return
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            adapter.onItemClick.invoke(item, position)
        }

        /**
         * Focused titles use the medium sans-serif weight; unfocused ones use the default
         * typeface.
         */
        private fun applyTitleTypeface(isFocused: Boolean) {
            titleView.typeface = if (isFocused) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
        }

        /**
         * Sets the title text and accessibility description, applies the up-focus target, clears
         * the corner badge and hands the cover view and both URLs to onBindCover.
         */
        fun bind(item: CollectionCardItem, cardNextFocusUpId: Int) {
            this.item = item
            titleView.text = item.title
            binding.root.contentDescription = item.title
            // Only a real id overwrites; with NO_ID the recycled card keeps its earlier
            // nextFocusUpId.
            if (cardNextFocusUpId != View.NO_ID) {
                binding.root.nextFocusUpId = cardNextFocusUpId
            }
            cornerBadge.setCorner("")
            onBindCover.invoke(coverView, item.coverUrl, item.thumbnailUrl)
            // Focus is read from the view itself, because a recycled holder may be bound while it
            // holds focus.
            val focused = binding.root.isFocused
            applyTitleTypeface(focused)
            titleView.isSelected = focused
            if (focused) {
                deleteIcon.setImageResource(R.drawable.delete_select)
            } else {
                deleteIcon.setImageResource(R.drawable.delete_unselect)
            }
        }

        fun onAttached() {
            binding.root.doOnLayout { centerPivot() }
        }

        /**
         * Half the measured size as a float; for example, a 200x300 card gets its pivot at (100,
         * 150).
         */
        private fun centerPivot() {
            binding.root.pivotX = binding.root.width / 2f
            binding.root.pivotY = binding.root.height / 2f
        }
    }

    /**
     * Items are matched by id and compared by equals, so an edited item with the same id is
     * rebound in place.
     */
    object PosterCardDiffCallback : DiffUtil.ItemCallback<CollectionCardItem>() {
        override fun areItemsTheSame(
            oldItem: CollectionCardItem,
            newItem: CollectionCardItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CollectionCardItem,
            newItem: CollectionCardItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
