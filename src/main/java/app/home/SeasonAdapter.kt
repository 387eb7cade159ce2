/*
 * Shows season numbers as focusable labels, tracks one selected season and reports clicks through
 * onSeasonClick. setSeasons either replaces the whole list or only moves the selection. When only
 * the selection moves, both setSeasons and a click use updateSelection to rebind just the old and
 * new rows. Stable ids are the season numbers themselves. Each holder colors its label by focus
 * first, then selection, then a normal color.
 */
package app.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SeasonItemBinding
import color.ColorResolver
import com.transsion.tvui.R
import focus.FocusHelper
import com.transsion.baseui.R as BaseR

class SeasonAdapter(
    private val onSeasonClick: (Int) -> Unit
) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {
    /**
     * Season numbers in display order; a list index equals the adapter position.
     */
    private var seasons: List<Int> = emptyList()
    /**
     * Stays 1 until setSeasons or a click changes it.
     */
    private var selectedSeason: Int = 1

    init {
        setHasStableIds(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSeasons(newSeasons: List<Int>, selected: Int = newSeasons.firstOrNull() ?: 1) {
        val old = this.selectedSeason
        val sameSeasons = this.seasons == newSeasons
        if (sameSeasons && old == selected) {
            return
        }
        this.seasons = newSeasons
        this.selectedSeason = selected
        if (!sameSeasons) {
            notifyDataSetChanged()
        } else {
            updateSelection(old, selected)
        }
    }

    /**
     * A season not in the list (indexOf returns -1) is skipped. When both seasons map to the same
     * index, only one notification is sent.
     */
    private fun updateSelection(oldSelected: Int, newSelected: Int) {
        val index = seasons.indexOf(oldSelected)
        val newIndex = seasons.indexOf(newSelected)
        if (index != -1) {
            notifyItemChanged(index)
        }
        if (newIndex == -1 || newIndex == index) {
            return
        }
        notifyItemChanged(newIndex)
    }

    /**
     * The season number itself is the id; a position outside the list yields NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return seasons.getOrNull(position)?.toLong() ?: RecyclerView.NO_ID
    }

    override fun getItemCount(): Int {
        return seasons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SeasonViewHolder(SeasonItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        // Selection is decided by season number, not position, so a list change keeps the same
        // season highlighted if it is still present.
        val season = seasons[position]
        holder.bind(season, season == selectedSeason)
    }

    inner class SeasonViewHolder(
        private val binding: SeasonItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private var selected = false
        private var focused = false
        /**
         * Colors are resolved on first use for each holder and then cached.
         */
        private val focusedColor by lazy { resolveFocusedColor() }
        val selectedColor by lazy { resolveSelectedColor() }
        private val normalColor by lazy { resolveNormalColor() }

        init {
            FocusHelper.attach(itemView, elevate = false) { view, hasFocus ->
                onFocusChanged(view, hasFocus)
            }
            itemView.setOnClickListener { view ->
                onItemClick(this@SeasonAdapter, view)
            }
        }

        private fun onFocusChanged(view: View, hasFocus: Boolean) {
            focused = hasFocus
            applyTextColor(hasFocus)
        }

        /**
         * Updates the adapter's selection before invoking the callback, so the rows repaint right
         * away. Clicking the already-selected season skips the repaint but still invokes
         * onSeasonClick.
         */
        private fun onItemClick(adapter: SeasonAdapter, view: View) {
            val index = bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) {
                return
            }
            val seasonNumber = adapter.seasons[index]
            if (seasonNumber != adapter.selectedSeason) {
                val oldSelected = adapter.selectedSeason
                adapter.selectedSeason = seasonNumber
                adapter.updateSelection(oldSelected, adapter.selectedSeason)
            }
            adapter.onSeasonClick.invoke(seasonNumber)
        }

        private fun resolveFocusedColor(): Int {
            return ColorResolver.getColor(itemView.context, BaseR.color.text_01)
        }

        private fun resolveSelectedColor(): Int {
            return ColorResolver.getColor(itemView.context, BaseR.color.white)
        }

        private fun resolveNormalColor(): Int {
            return ColorResolver.getColor(itemView.context, BaseR.color.white_80)
        }

        /**
         * Sets the label and description from the season number, mirrors the selection in
         * isActivated and reads focus from the view, so a recycled holder gets the right color.
         */
        fun bind(season: Int, isSelected: Boolean) {
            binding.tvSeasonLabel.text = itemView.context.getString(
                R.string.tv_season_short_format,
                season
            )
            itemView.contentDescription = itemView.context.getString(
                R.string.tv_season_content_description,
                season
            )
            selected = isSelected
            focused = itemView.hasFocus()
            itemView.isActivated = isSelected
            applyTextColor(focused)
        }

        /**
         * Focus beats selection, which beats normal. A selected but unfocused label gets white; a
         * focused one gets text_01 whether or not it is selected.
         */
        fun applyTextColor(hasFocus: Boolean) {
            val color = when {
                hasFocus -> focusedColor
                selected -> selectedColor
                else -> normalColor
            }
            binding.tvSeasonLabel.setTextColor(color)
        }
    }
}
