/*
 * Shows watch history as a four-column grid of cards, with tabs that filter it, a close button,
 * and an edit button that opens a confirm dialog to clear everything. Clicking a card deletes it,
 * and its position is remembered in selectedPosition. UI state comes from HistoryViewModel, is
 * collected while the view is started, and is drawn by renderState. Most of the code steers D-pad
 * focus. Focus moves to a neighbouring card after a delete, to the buttons when the grid empties,
 * and back to the earlier view when the dialog closes.
 */
package com.transsion.tvui.fragment

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HistoryEditAdapter
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.HistoryFilter
import com.transsion.tvui.viewmodel.HistoryItem
import com.transsion.tvui.viewmodel.HistoryUiState
import com.transsion.tvui.viewmodel.HistoryViewModel
import databinding.HistoryEditBinding
import image.ImageLoader
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch
import com.transsion.baseui.R as BaseR

class HistoryEditFragment : BaseFragment<HistoryEditBinding>() {

    private val viewModel: HistoryViewModel by viewModels()

    /**
     * Built on first use and not thread-safe. Its cover and click callbacks call back into this
     * fragment, so card clicks reach deleteItem.
     */
    val gridAdapter: HistoryEditAdapter by lazy(LazyThreadSafetyMode.NONE) { createAdapter(this) }

    private val defaultTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) { createDefaultTypeface() }

    private val mediumTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) { createMediumTypeface() }

    private var restoreFocusOnExit = false

    /**
     * True from showEditMode until exitEditMode. It blocks a second opening of the dialog and
     * decides whether consumeBackPress takes the key.
     */
    private var editModeActive = false

    /**
     * Id of the view that held focus when the dialog opened. It is NO_ID if nothing was focused or
     * that view has no id.
     */
    private var lastFocusedViewId = View.NO_ID

    /**
     * Adapter position of the last deleted card, starting at NO_POSITION (-1). Every reader clamps
     * it into the list's range, so -1 acts as 0.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    companion object {

        fun newInstance(): HistoryEditFragment {
            return HistoryEditFragment()
        }

        /**
         * Same rule as getDefaultFocusView: the close button when enabled, else the All tab.
         */
        private fun requestEntryFocus(binding: HistoryEditBinding) {
            when {
                binding.btnClose.isEnabled -> binding.btnClose.requestFocus()
                else -> binding.tabAll.requestFocus()
            }
        }

        /**
         * Focuses the card at the position only if it is laid out and focusable. Otherwise
         * requestPendingFocus picks a fallback.
         */
        private fun focusHistoryItemAt(
            binding: HistoryEditBinding,
            position: Int,
            self: HistoryEditFragment,
        ) {
            val holder = binding.rvHistory.findViewHolderForAdapterPosition(position)
            if (holder?.itemView?.isFocusable == true) {
                holder.itemView.requestFocus()
                return
            }
            self.requestPendingFocus()
        }

        private fun focusFirstItem(recyclerView: RecyclerView) {
            recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
        }

        private fun dispatchRenderState(self: HistoryEditFragment, state: HistoryUiState) {
            self.renderState(state)
        }

        private fun createAdapter(self: HistoryEditFragment): HistoryEditAdapter {
            return HistoryEditAdapter(
                onBindCover = { imageView, coverUrl, thumbUrl ->
                    self.loadCoverImage(imageView, coverUrl, thumbUrl)
                },
                onItemClick = { item, position ->
                    self.deleteItem(item, position)
                },
            )
        }

        private fun createDefaultTypeface(): Typeface = Typeface.DEFAULT

        private fun createMediumTypeface(): Typeface {
            return Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        /**
         * Mirrors focus into the selected state, so the Cancel and Confirm buttons draw their
         * focused look through selection.
         */
        private fun setFocusSelected(view: View, hasFocus: Boolean) {
            view.isSelected = hasFocus
        }
    }

    override val isKeyNavigationEnabled: Boolean = true

    override fun createBinding(inflater: LayoutInflater): HistoryEditBinding {
        return HistoryEditBinding.inflate(inflater)
    }

    /**
     * Returns null once the binding is gone.
     */
    override fun getDefaultFocusView(): View? {
        return binding?.let { ui ->
            if (ui.btnClose.isEnabled) ui.btnClose else ui.tabAll
        }
    }

    /**
     * Listeners and the grid are set up before collection starts, so the first rendered state
     * reaches views that are already wired.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bindTabs()
        bindEditButtons()
        bindActionButtons()
        setupRecyclerView()
        observeUiState()
    }

    override fun loadData() = Unit

    /**
     * Closes the dialog without moving focus, so the page never comes back with the dialog open.
     */
    override fun onPause() {
        super.onPause()
        exitEditMode(restoreFocus = false)
    }

    /**
     * Returns true only when the dialog was open and has now been closed. False lets the back
     * press go on as usual.
     */
    fun consumeBackPress(): Boolean {
        if (!editModeActive) return false
        exitEditMode(restoreFocus = true)
        return true
    }

    /**
     * Uses the saved view only if it still exists and is focusable, enabled and visible. Otherwise
     * it falls back to close, then edit, then the All tab.
     */
    private fun restoreFocusAfterEditMode() {
        val ui = binding ?: return
        val target = when {
            lastFocusedViewId != View.NO_ID -> ui.root.findViewById<View?>(lastFocusedViewId)
            else -> null
        }
        if (target != null && target.isFocusable && target.isEnabled && target.visibility == View.VISIBLE) {
            target.requestFocus()
            return
        }
        val fallback: View = when {
            ui.btnClose.isEnabled -> ui.btnClose
            ui.btnEdit.isEnabled -> ui.btnEdit
            else -> ui.tabAll
        }
        fallback.requestFocus()
    }

    private fun bindTabs() {
        val ui = binding ?: return
        ui.tabAll.setOnClickListener {
            viewModel.setFilter(HistoryFilter.ALL)
        }
        ui.tabMovie.setOnClickListener {
            viewModel.setFilter(HistoryFilter.MOVIE)
        }
        ui.tabTvShow.setOnClickListener {
            viewModel.setFilter(HistoryFilter.TV_SHOW)
        }
        // Focus on any tab restyles all three, because styleTab colours by focus as well as by
        // selection.
        listOf(ui.tabAll, ui.tabMovie, ui.tabTvShow).forEach { tab ->
            tab.setOnFocusChangeListener { _, _ ->
                updateTabs(viewModel.uiState.value.filter)
            }
        }
        updateTabs(viewModel.uiState.value.filter)
    }

    private fun setupRecyclerView() {
        val ui = binding ?: return
        with(ui.rvHistory) {
            // The span count of 4 must match spanCount in the decoration, or spacing is computed
            // for the wrong column.
            layoutManager = GridLayoutManager(context, 4)
            adapter = gridAdapter
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
            isFocusable = true
            isFocusableInTouchMode = true
            // Keeps a repeat call on the same RecyclerView from stacking the spacing twice.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    GridSpacingDecorationTwo(
                        spanCount = 4,
                        horizontalSpacingPx = dpToPx(20f),
                        verticalSpacingPx = dpToPx(21f),
                    )
                )
            }
            // When the grid itself takes focus, for example on a D-pad move into it, focus is
            // passed to a card.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    requestPendingFocus()
                }
            }
        }
    }

    private fun bindEditButtons() {
        val ui = binding ?: return
        ui.btnClose.setOnClickListener {
            if (ui.btnClose.isEnabled) {
                activity?.finish()
            }
        }
        ui.btnClose.setOnFocusChangeListener { _, hasFocus ->
            updateCloseButtonStyle(hasFocus)
        }
        // Applies the unfocused colours at once, since the focus listener only fires on a change.
        updateCloseButtonStyle(hasFocus = false)
        ui.btnEdit.setOnClickListener {
            if (ui.btnEdit.isEnabled) {
                showEditMode()
            }
        }
        ui.btnEdit.setOnFocusChangeListener { _, hasFocus ->
            updateEditButtonStyle(hasFocus)
        }
        updateEditButtonStyle(hasFocus = false)
    }

    private fun bindActionButtons() {
        val ui = binding ?: return
        listOf(ui.btnCancel, ui.btnConfirm).forEach { button ->
            button.setOnFocusChangeListener { view, hasFocus ->
                setFocusSelected(view, hasFocus)
            }
            button.isSelected = false
        }
        ui.btnCancel.setOnClickListener {
            exitEditMode(restoreFocus = true)
        }
        ui.btnConfirm.setOnClickListener {
            // Clears all history first, then closes the dialog and restores focus.
            viewModel.clearAllHistory()
            exitEditMode(restoreFocus = true)
        }
    }

    private fun showEditMode() {
        val ui = binding ?: return
        if (editModeActive) return
        editModeActive = true
        // Recorded before the dialog takes focus, so it names the view focused outside the dialog.
        lastFocusedViewId = ui.root.findFocus()?.id ?: View.NO_ID
        ui.editMask.visibility = View.VISIBLE
        ui.editDialog.visibility = View.VISIBLE
        // The dialog opens with focus on Cancel, not Confirm.
        ui.btnCancel.requestFocus()
    }

    private fun exitEditMode(restoreFocus: Boolean) {
        val ui = binding ?: return
        // Proceeds if either the flag is set or the dialog is visible, and then resets both.
        if (!editModeActive && ui.editDialog.visibility != View.VISIBLE) return
        editModeActive = false
        ui.editMask.visibility = View.GONE
        ui.editDialog.visibility = View.GONE
        ui.btnCancel.isSelected = false
        ui.btnConfirm.isSelected = false
        if (restoreFocus) {
            restoreFocusAfterEditMode()
        }
    }

    private fun observeUiState() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again when the view returns to it.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    val activity = getSafeActivity() ?: return@collect
                    if (activity.isFinishing) return@collect
                    applyState(state)
                }
            }
        }
    }

    private fun getSafeActivity(): FragmentActivity? {
        val currentActivity = activity
        return when {
            currentActivity == null -> null
            currentActivity.isDestroyed -> null
            currentActivity.isFinishing -> null
            else -> currentActivity
        }
    }

    private fun applyState(state: HistoryUiState) {
        dispatchRenderState(this, state)
    }

    /**
     * Order matters here. Focus is moved to the buttons before the grid becomes GONE, and the list
     * is submitted last so its callback sees the new items.
     */
    fun renderState(state: HistoryUiState) {
        val ui = binding ?: return
        updateTabs(state.filter)
        // Passes the view id of the tab for the current filter, or -1 once the binding is gone.
        gridAdapter.setNextUpId(getTabId(state.filter))
        // The edit button is enabled only when there is history, and that changes both focus
        // fallbacks.
        ui.btnEdit.isEnabled = state.hasHistory
        // The grid is hidden when empty, so focus leaves it for the buttons first; a page that has
        // no focus yet takes its default.
        if (!state.hasHistory && ui.rvHistory.hasFocus() || activity?.currentFocus == null) requestEntryFocus(ui)
        ui.rvHistory.visibility = if (state.hasHistory) View.VISIBLE else View.GONE
        ui.historyEmptyState.emptyText.setText(R.string.tv_history_empty)
        ui.historyEmptyState.root.visibility = if (state.hasHistory) View.GONE else View.VISIBLE
        // The callback runs after the new list is applied to the adapter.
        gridAdapter.submitList(state.items) {
            val b = binding ?: return@submitList
            // Acts only when a card inside the grid holds focus.
            val card = b.rvHistory.focusedChild ?: return@submitList
            // A focused card that is no longer in the list hands focus to the card in its slot.
            if (state.items.isNotEmpty() && b.rvHistory.getChildAdapterPosition(card) == RecyclerView.NO_POSITION) {
                // With five items left after deleting position 5, coerceIn(0, 4) gives 4, so the
                // last card takes focus.
                focusHistoryItemAt(b, selectedPosition.coerceIn(0, state.items.size - 1), this)
            }
        }
    }

    fun getTabId(filter: HistoryFilter): Int {
        val ui = binding ?: return -1
        return when (filter) {
            HistoryFilter.ALL -> ui.tabAll.id
            HistoryFilter.MOVIE -> ui.tabMovie.id
            HistoryFilter.TV_SHOW -> ui.tabTvShow.id
        }
    }

    fun updateTabs(selectedFilter: HistoryFilter) {
        val ui = binding ?: return
        styleTab(ui.tabAll, selectedFilter == HistoryFilter.ALL)
        styleTab(ui.tabMovie, selectedFilter == HistoryFilter.MOVIE)
        styleTab(ui.tabTvShow, selectedFilter == HistoryFilter.TV_SHOW)
    }

    /**
     * Focus beats selection. A selected, unfocused tab gets a white_10 background and white medium
     * text. Once focused, it gets a white background and text_01 text, still in the medium
     * typeface.
     */
    private fun styleTab(tabView: TextView, isSelected: Boolean) {
        tabView.isSelected = isSelected
        val hasFocus = tabView.hasFocus()
        val backgroundColorRes = when {
            hasFocus -> BaseR.color.white
            isSelected -> BaseR.color.white_10
            else -> BaseR.color.transparent
        }
        val textColorRes = when {
            hasFocus -> BaseR.color.text_01
            isSelected -> BaseR.color.white
            else -> BaseR.color.white_60
        }
        // A new 16dp rounded drawable is built on every restyle.
        tabView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(16f).toFloat()
            setColor(ContextCompat.getColor(requireContext(), backgroundColorRes))
        }
        tabView.typeface = when {
            hasFocus || isSelected -> mediumTypeface
            else -> defaultTypeface
        }
        tabView.setTextColor(ContextCompat.getColor(requireContext(), textColorRes))
    }

    /**
     * The same focus colour is applied to the label and to the icon through a colour filter.
     * updateCloseButtonStyle below does the same for the close button.
     */
    private fun updateEditButtonStyle(hasFocus: Boolean) {
        val ui = binding ?: return
        ui.btnEdit.isSelected = hasFocus
        ui.tvEdit.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (hasFocus) R.color.search_dark_text else BaseR.color.white
            )
        )
        ui.ivEdit.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                if (hasFocus) R.color.search_dark_text else BaseR.color.white
            )
        )
    }

    private fun updateCloseButtonStyle(hasFocus: Boolean) {
        val ui = binding ?: return
        ui.btnClose.isSelected = hasFocus
        ui.tvClose.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (hasFocus) R.color.search_dark_text else BaseR.color.white
            )
        )
        ui.ivClose.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                if (hasFocus) R.color.search_dark_text else BaseR.color.white
            )
        )
    }

    /**
     * A blank id ends the call before the position is stored, so focus fallback keeps the earlier
     * slot.
     */
    fun deleteItem(item: HistoryItem, position: Int) {
        if (item.id.isBlank()) {
            return
        }
        selectedPosition = position
        viewModel.deleteHistoryItem(item)
    }

    private fun loadCoverImage(imageView: ImageView, coverUrl: String, thumbUrl: String) {
        // A blank cover falls back to the thumbnail. If both are blank, the image is cleared, so a
        // recycled view does not keep an earlier picture.
        val primaryImage = coverUrl.takeIf { it.isNotBlank() } ?: thumbUrl
        if (primaryImage.isBlank()) {
            imageView.setImageDrawable(null)
            return
        }

        ImageLoader.with(imageView.context)
            .load(primaryImage)
            .thumbnail(thumbUrl)
            .placeholder(BaseR.color.gray_dark_20)
            .into(imageView)
    }

    /**
     * Truncates instead of rounding. At density 1.5, 20dp gives 30px and 21dp gives 31px (31.5 cut
     * down).
     */
    private fun dpToPx(dpValue: Float): Int {
        return (dpValue * resources.displayMetrics.density).toInt()
    }

    /**
     * An empty adapter sends focus to the buttons or tabs. Otherwise focus goes to the card at the
     * clamped slot: with selectedPosition -1 and 8 items, that is slot 0.
     */
    private fun requestPendingFocus() {
        val ui = binding ?: return
        val count = gridAdapter.itemCount
        if (count == 0) {
            requestEntryFocus(ui)
            return
        }
        // The remembered slot if its card is laid out, else the first card.
        val holder = ui.rvHistory.findViewHolderForAdapterPosition(selectedPosition.coerceIn(0, count - 1))
        // If that card is not laid out, focus goes to the first card. Nothing moves if that one is
        // not laid out either.
        if (holder?.itemView?.isFocusable == true) holder.itemView.requestFocus() else focusFirstItem(ui.rvHistory)
    }
}
