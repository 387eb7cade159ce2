/*
 * Shows content filter options as a row of focusable chips, fed through a DiffUtil-backed list.
 * Each bind sets the chip's text, accessibility label and up/down focus targets, installs its
 * focus, click and key listeners, then styles it from its selected flag and current focus. A focus
 * change restyles the chip and reports its adapter position. A click returns the bound option.
 * Key-downs go to DpadNavigator first. In a left-to-right layout, a Right press on the last chip
 * is swallowed so focus cannot leave the row. The up/down targets are shared by the whole adapter
 * and are set through updateFocusIds.
 */
package app.home

import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.binding.ContentFilterChipBinding
import com.transsion.baseui.R.color
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.ContentFilterOptionUiModel
import navigation.DpadNavigator

class ChipAdapter(
    private val onChipClick: (ContentFilterOptionUiModel) -> Unit,
    private val onChipFocused: (position: Int) -> Unit
) : ListAdapter<ContentFilterOptionUiModel, ChipAdapter.ChipViewHolder>(ChipDiffCallback) {

    /** Focus Up target */
    private var focusUpId: Int = View.NO_ID

    /** Focus Down target */
    private var focusDownId: Int = View.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val binding = ContentFilterChipBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ChipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * bind reads these ids, so a change rebinds every row through notifyDataSetChanged. An
     * unchanged pair returns early and skips that full rebind.
     */
    fun updateFocusIds(nextUpId: Int, nextDownId: Int) {
        if (focusUpId == nextUpId && focusDownId == nextDownId) return
        focusUpId = nextUpId
        focusDownId = nextDownId
        notifyDataSetChanged()
    }

    inner class ChipViewHolder(
        private val binding: ContentFilterChipBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentFilterOptionUiModel) {
            binding.filterChipText.text = item.name
            binding.filterChipText.contentDescription = binding.root.context
                .getString(R.string.tv_content_desc_filter_option, item.name)
            // Set focus navigation targets (static setup each bind)
            binding.filterChipText.nextFocusUpId = focusUpId
            binding.filterChipText.nextFocusDownId = focusDownId

            // The listener is replaced on each bind, so it always styles with the bound item's
            // selected flag. The position is read when focus arrives, and NO_POSITION is skipped
            // rather than reported.
            binding.filterChipText.setOnFocusChangeListener { _, hasFocus ->
                applyStyle(item.selected, hasFocus)
                if (hasFocus) {
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        onChipFocused(pos)
                    }
                }
            }
            // The click hands back the option object captured at bind time, not a position.
            binding.filterChipText.setOnClickListener {
                onChipClick(item)
            }
            // D-pad boundary: in LTR, last item Right → lock (stay)
            binding.filterChipText.setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                // Without a RecyclerView parent, or once the holder has no adapter position, the
                // key returns false and is left to default focus handling.
                val rv = binding.root.parent as? RecyclerView ?: return@setOnKeyListener false
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnKeyListener false
                // A true result from DpadNavigator ends handling here, and the boundary check
                // below runs only when it declines.
                if (DpadNavigator.handleKey(keyCode, event, pos, itemCount, rv, rv)) {
                    return@setOnKeyListener true
                }

                // Isolate horizontal focus within content filter RecyclerView
                val isRtl = rv.layoutDirection == View.LAYOUT_DIRECTION_RTL
                // With 5 chips, position 4 is last, so Right there returns true and focus stays.
                // In RTL this branch is never taken and false is returned.
                val isLast = pos == itemCount - 1

                if (!isRtl && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isLast) {
                    true // Consume event to prevent moving focus outside
                } else {
                    false
                }
            }
            // Styles from live focus because a recycled view can already hold focus when it is
            // rebound.
            applyStyle(item.selected, binding.filterChipText.isFocused)
        }

        /**
         * Applies visual style based on selected/focused state.
         * State priority: focused > selected > default
         */
        private fun applyStyle(selected: Boolean, focused: Boolean) {
            val ctx = binding.root.context
            val bgColorRes: Int
            val textColorRes: Int
            // Focus outranks selection. A selected chip that gains focus turns white with text_01
            // text, then goes back to white_10 with white text when focus leaves.
            when {
                focused -> {
                    bgColorRes = color.white
                    textColorRes = color.text_01
                }

                selected -> {
                    bgColorRes = color.white_10
                    textColorRes = color.white
                }

                else -> {
                    bgColorRes = color.transparent
                    textColorRes = color.white_60
                }
            }
            val shape = GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                // The corner radius is 16 dp in pixels. At density 2.0 that is 32 px, and a new
                // drawable is built on every call.
                cornerRadius = 16f * ctx.resources.displayMetrics.density
                setColor(ContextCompat.getColor(ctx, bgColorRes))
            }
            binding.filterChipText.background = shape
            binding.filterChipText.setTextColor(ContextCompat.getColor(ctx, textColorRes))
            // State-based resources see the chip as selected when it is either selected or
            // focused.
            binding.filterChipText.isSelected = selected || focused
        }
    }

    companion object ChipDiffCallback : DiffUtil.ItemCallback<ContentFilterOptionUiModel>() {
        override fun areItemsTheSame(
            oldItem: ContentFilterOptionUiModel,
            newItem: ContentFilterOptionUiModel
        ): Boolean {
            // Rows are matched by id, so an option keeps its view holder across list updates.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ContentFilterOptionUiModel,
            newItem: ContentFilterOptionUiModel
        ): Boolean {
            // Contents are compared with equals, so a change such as the selected flag rebinds
            // that chip.
            return oldItem == newItem
        }
    }
}
