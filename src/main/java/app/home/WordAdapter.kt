package app.home

import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.WordItemBinding
import androidx.core.content.ContextCompat
import com.transsion.baseui.R.color
import kotlin.math.abs

/**
 * RecyclerView Adapter for displaying hot search words as grid items
 */
class WordAdapter(
    private val onWordClick: (word: String, position: Int) -> Unit,
    private val onLeftBoundaryBack: () -> Unit,
    private val onMoveToContent: () -> Boolean,
    private val onHotWordFocused: (word: String, position: Int) -> Unit,
    private val onHotWordKeyDebug: ((view: View, event: KeyEvent, handled: Boolean, source: String) -> Unit)?
) : ListAdapter<String, WordAdapter.WordViewHolder>(WordDiffCallback) {

    /**
     * Picks the edge direction: true makes the rightmost chip in a row the edge, false the
     * leftmost; it is read both in bind and in isEdgeView.
     */
    var isRtl: Boolean = false
    private var edgeAdapterPositions: Set<Int> = emptySet()
    private var focusedViewId: Int = View.NO_ID

    /** Keyword whose matching word is highlighted in the list */
    private var currentKeyword: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val binding = WordItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return WordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        // The bound position is captured by the listeners below; onCurrentListChanged rebinds the
        // words a new list moves, so a click or focus reports the current index.
        holder.bind(getItem(position), position)
    }

    /**
     * The diff does not rebind the words it keeps, even when inserts or removals move them, so all
     * are rebound in place (with a payload, so the focused word keeps its focus).
     */
    override fun onCurrentListChanged(previousList: MutableList<String>, currentList: MutableList<String>) {
        notifyItemRangeChanged(0, currentList.size, currentList)
    }

    inner class WordViewHolder(
        private val binding: WordItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private fun focusUpwardItem(rv: RecyclerView, position: Int) {
            val target = rv.findViewHolderForAdapterPosition(position)
            target?.itemView?.requestFocus()
        }

        private fun focusDownwardItem(rv: RecyclerView, position: Int) {
            val target = rv.findViewHolderForAdapterPosition(position)
            target?.itemView?.requestFocus()
        }

        private fun handleHotWordKey(
            event: KeyEvent,
            view: View,
            handled: Boolean,
            source: String
        ): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                onHotWordKeyDebug?.invoke(view, event, handled, source)
            }
            return handled
        }

        fun bind(word: String, adapterPosition: Int) {
            // Reset view state on each bind
            binding.root.text = word
            binding.root.contentDescription = word
            binding.root.isSelected = false
            binding.root.nextFocusLeftId = View.NO_ID
            binding.root.nextFocusRightId = View.NO_ID
            // Restyles with the current focus before the listener is replaced, so a reused view
            // keeps the right look.
            applyFocusStyle(word, binding.root.hasFocus())
            // Edge items point their horizontal focus at the host view
            if (focusedViewId != View.NO_ID && adapterPosition in edgeAdapterPositions) {
                if (isRtl) {
                    binding.root.nextFocusRightId = focusedViewId
                } else {
                    binding.root.nextFocusLeftId = focusedViewId
                }
            }

            binding.root.setOnKeyListener { v, keyCode, event -> handleKey(v, keyCode, event) }

            // Focus style
            binding.root.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
                applyFocusStyle(word, hasFocus)
                if (hasFocus) {
                    onHotWordFocused(word, adapterPosition)
                }
            }
            binding.root.setOnClickListener { onWordClick(word, adapterPosition) }
        }

        /**
         * D-pad keys of a word, on key-down: up and down move along the list and stop at its ends;
         * toward the keyboard (left, right in RTL) an edge word goes back to it; the other side
         * moves on to the results when the host takes focus there. Other keys pass.
         */
        private fun handleKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action != KeyEvent.ACTION_DOWN) return false
            val rv = v.parent as? RecyclerView ?: return handleHotWordKey(event, v, false, "detached")
            val position = bindingAdapterPosition
            val back = if (isRtl) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
            val forward = if (isRtl) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT
            return when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (position <= 0) return handleHotWordKey(event, v, true, "top_block")
                    if (rv.findViewHolderForAdapterPosition(position - 1) == null) return handleHotWordKey(event, v, false, "up_pass")
                    focusUpwardItem(rv, position - 1)
                    handleHotWordKey(event, v, true, "up_item")
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (position >= itemCount - 1) return handleHotWordKey(event, v, true, "bottom_block")
                    if (rv.findViewHolderForAdapterPosition(position + 1) == null) return handleHotWordKey(event, v, false, "down_pass")
                    focusDownwardItem(rv, position + 1)
                    handleHotWordKey(event, v, true, "down_item")
                }
                back -> {
                    if (!isEdgeView(v, rv)) return handleHotWordKey(event, v, false, "back_pass")
                    onLeftBoundaryBack()
                    handleHotWordKey(event, v, true, "back_to_keyboard")
                }
                forward -> handleHotWordKey(event, v, onMoveToContent(), "move_to_content")
                else -> handleHotWordKey(event, v, false, "pass")
            }
        }

        /**
         * Apply visual style based on focus state.
         * State priority: focused > currentKeyword(matching search) > normal
         */
        private fun applyFocusStyle(word: String, hasFocus: Boolean) {
            binding.root.ellipsize = if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            binding.root.isSingleLine = true
            binding.root.isSelected = hasFocus
            binding.root.gravity = if (hasFocus) (Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL) else (Gravity.START or Gravity.CENTER_VERTICAL)

            // Right padding is always 12dp, while left padding appears only when focused, for the
            // centred marquee; at density 3.0 that is 36px.
            val paddingPx = (12 * binding.root.context.resources.displayMetrics.density).toInt()
            val startPadding = if (hasFocus) paddingPx else 0
            binding.root.setPadding(startPadding, 0, paddingPx, 0)

            // An empty keyword never highlights, even for an empty word.
            val isKeyword = currentKeyword.isNotEmpty() && word == currentKeyword
            val colorId = when {
                hasFocus -> color.text_01
                isKeyword -> color.brand
                else -> color.white
            }
            binding.root.setTextColor(ContextCompat.getColor(binding.root.context, colorId))
        }
    }

    /**
     * Rows are grouped by top edge with a 2px tolerance, and only laid-out children are compared,
     * so scrolled-off items never count. Identity (===) decides the edge.
     */
    fun isEdgeView(target: View, recyclerView: RecyclerView): Boolean {
        val childCount = recyclerView.childCount
        if (childCount == 0) return false
        val rowItems = mutableListOf<View>()
        for (index in 0 until childCount) {
            val child = recyclerView.getChildAt(index) ?: continue
            rowItems.add(child)
        }
        val sameRow = rowItems.filter { abs(it.top - target.top) <= 2 }
        if (sameRow.isEmpty()) return false
        return if (isRtl) {
            sameRow.maxByOrNull { it.right } === target
        } else {
            sameRow.minByOrNull { it.left } === target
        }
    }

    /**
     * Rebinds every item only when the host id or the edge set actually changes, since bind is
     * where the focus targets are written.
     */
    fun updateFocus(hostViewId: Int, edgeAdapterPositions: Set<Int>) {
        if (hostViewId == focusedViewId && edgeAdapterPositions == this.edgeAdapterPositions) return
        focusedViewId = hostViewId
        this.edgeAdapterPositions = edgeAdapterPositions
        notifyDataSetChanged()
    }

    /**
     * Takes the keyword the results belong to ([activeWord]; the typed [inputKeyword] when there is
     * none) as the one to highlight, rebinding only when it changes. With a payload the words
     * rebind in place, so the focused word keeps its focus.
     */
    fun reportSearchInput(activeWord: String, inputKeyword: String) {
        val keyword = activeWord.trim().ifEmpty { inputKeyword.trim() }
        if (keyword == currentKeyword) return
        currentKeyword = keyword
        notifyItemRangeChanged(0, itemCount, keyword)
    }

    /**
     * Strings are their own identity, so duplicate words look like one item to the diff.
     */
    companion object WordDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
