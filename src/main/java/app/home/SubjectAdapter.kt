/*
 * Shows subject cards of a fixed width, each with a cover image and a title. The list is replaced
 * as a whole through submitItems. Each holder sets its focus and click listeners once, when it is
 * created. Focus marks the card selected, hides its background and switches the title to a medium
 * weight. A click looks up the item at the holder's current position. bind writes the title and
 * accessibility text, loads or clears the cover, and reapplies background and weight from the
 * view's selected state so a recycled view still matches its focus.
 */
package app.home

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FocusableCardBinding
import com.blankj.utilcode.util.SizeUtils
import com.transsion.baseui.R.color
import com.transsion.tvdata.bean.BffSubjectInfo
import image.ImageLoader

/**
 * Subject card RecyclerView Adapter
 */
class SubjectAdapter(
    private val onItemClick: (item: BffSubjectInfo, position: Int) -> Unit,
) : RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder>() {

    /**
     * 124 dp is converted to pixels once per adapter. At density 2.0, every card root is 248 px
     * wide.
     */
    private val coverWidth: Int = SizeUtils.dp2px(
        124f
    )

    private var items: List<BffSubjectInfo> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val binding = FocusableCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Overrides only the width of the layout params that inflate produced against the parent.
        binding.root.let { rootView ->
            val lp = rootView.layoutParams
            lp.width = coverWidth
            rootView.layoutParams = lp
        }

        return SubjectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): BffSubjectInfo? = items.getOrNull(position)

    /**
     * The list is swapped without diffing, so every row is rebound.
     */
    fun submitItems(newItems: List<BffSubjectInfo>) {
        items = newItems
        notifyDataSetChanged()
    }

    inner class SubjectViewHolder(
        val binding: FocusableCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // 缓存 Typeface 对象
        private val regularTypeface by lazy(LazyThreadSafetyMode.NONE) { Typeface.DEFAULT }
        private val mediumTypeface by lazy(LazyThreadSafetyMode.NONE) {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        /**
         * The listeners are attached once per holder rather than per bind, since they read the
         * position and focus state when the event fires.
         */
        init {
            // focus 驱动 selected / cardBackground 显隐 / 标题字重
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
                binding.cardBackground.visibility = if (hasFocus) View.GONE else View.VISIBLE
                binding.tvTitle.isSelected = hasFocus
                // 使用缓存的 Typeface 对象
                binding.tvTitle.typeface = if (hasFocus) mediumTypeface else regularTypeface
            }
            itemView.setOnClickListener {
                // The position is read at click time. NO_POSITION, as during a pending removal, is
                // ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(items[pos], pos)
                }
            }
        }

        fun bind(info: BffSubjectInfo) {
            binding.tvTitle.text = info.title ?: ""
            // 选中态时隐藏 cardBackground
            binding.cardBackground.visibility = if (itemView.isSelected) View.GONE else View.VISIBLE
            // 使用缓存的 Typeface 对象，通过 selected 状态
            binding.tvTitle.typeface = if (itemView.isSelected) mediumTypeface else regularTypeface

            val coverUrl = info.cover?.url
            val thumbUrl = info.cover?.thumbnail
            // A null or empty cover URL clears the image, so a recycled view does not keep showing
            // the previous card's cover.
            if (!coverUrl.isNullOrEmpty()) {
                ImageLoader.with(itemView.context)
                    .load(coverUrl)
                    .thumbnail(thumbUrl ?: "")
                    .placeholder(color.gray_dark_20)
                    .into(binding.ivCover)
            } else {
                binding.ivCover.setImageDrawable(null)
            }

            itemView.contentDescription = info.title ?: ""
        }
    }
}
