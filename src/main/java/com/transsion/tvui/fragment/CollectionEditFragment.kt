/*
 * Shows the TV collection grid with three filter tabs, a back button (actionEdit), a clear-all
 * button with a confirmation overlay, and per-card deletion. Data flows one way: the view model's
 * state is collected while the view is STARTED and passed to renderState. renderState styles the
 * tabs, switches between the grid and the empty hint, submits the cards, and then repairs focus
 * once the list is committed. The overlay methods share isOverlayOpen and lastFocusedViewId.
 * Deletion shares selectedPosition with the focus code. initView sets up every listener before
 * observeUiState, so the first render finds the views already wired.
 */
package com.transsion.tvui.fragment

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionEditBinding
import app.home.PosterCardAdapter
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.CollectionCardItem
import com.transsion.tvui.viewmodel.CollectionFilter
import com.transsion.tvui.viewmodel.CollectionUiState
import com.transsion.tvui.viewmodel.CollectionViewModel
import color.ColorResolver
import kotlinx.coroutines.launch
import log.Logger
import image.ImageLoader
import kotlin.LazyThreadSafetyMode

class CollectionEditFragment : BaseFragment<CollectionEditBinding>() {

    companion object {
        /**
         * Six columns. The dp values below become pixels through dpToPx, which truncates.
         */
        private const val COLLECTION_SPAN_COUNT = 6
        private const val COLLECTION_ITEM_SPACING_DP = 16f
        private const val COLLECTION_CONTENT_PADDING_DP = 20f
        private const val TAB_RADIUS_DP = 16f

        fun newInstance(): CollectionEditFragment = CollectionEditFragment()
    }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment and not just its
     * view.
     */
    val viewModel: CollectionViewModel by viewModels()

    /**
     * Built on first use without locking. The delete callback passes the card and its adapter
     * position to deleteItem.
     */
    val adapter: PosterCardAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PosterCardAdapter(::onBindCover) { item, position ->
            deleteItem(item, position)
        }
    }

    val defaultTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) { Typeface.DEFAULT }
    /**
     * Used for tabs that are focused or selected, as chosen in styleTab.
     */
    val mediumTypeface: Typeface by lazy(LazyThreadSafetyMode.NONE) { Typeface.create("sans-serif-medium", Typeface.NORMAL) }

    /**
     * Blocks a second openOverlay call and tells handleBackPress whether Back should close the
     * dialog.
     */
    private var isOverlayOpen = false
    /**
     * Written by openOverlay and read by restoreOverlayFocus; View.NO_ID means nothing to restore.
     */
    private var lastFocusedViewId: Int = View.NO_ID
    /** The slot of the card deleted last; the card moving into it takes the focus. */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun createBinding(inflater: LayoutInflater): CollectionEditBinding {
        return CollectionEditBinding.inflate(inflater)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupFilterTabs()
        setupEditButtons()
        setupActionButtons()
        setupRecyclerView()
        observeUiState()
    }

    /**
     * Does nothing here; content arrives through the state flow collected in observeUiState.
     */
    override fun loadData() = Unit

    /**
     * Null before the binding exists. Otherwise actionEdit if it is enabled, else the All tab, the
     * same rule as requestDefaultFocus.
     */
    override fun getDefaultFocusView(): View? {
        val b = binding ?: return null
        return if (b.actionEdit.isEnabled) b.actionEdit else b.tabAll
    }

    override val isKeyNavigationEnabled = true

    /**
     * Returns true only when Back was used to close the overlay; false lets the caller handle Back
     * as usual.
     */
    fun handleBackPress(): Boolean {
        if (isOverlayOpen) {
            closeOverlay(restoreFocus = true)
            return true
        }
        return false
    }

    fun setupEditButtons() {
        val b = binding ?: return
        b.actionEdit.setOnClickListener {
            if (b.actionEdit.isEnabled) activity?.finish()
        }
        b.actionEdit.setOnFocusChangeListener { _, hasFocus -> updateBackColors(hasFocus) }
        // Applies the unfocused colours at once, before any focus event arrives.
        updateBackColors(false)

        b.actionClear.setOnClickListener {
            if (b.actionClear.isEnabled) openOverlay()
        }
        b.actionClear.setOnFocusChangeListener { _, hasFocus -> updateClearColors(hasFocus) }
        updateClearColors(false)
    }

    /**
     * Focus switches the text and icon together to the dark text colour; otherwise both are white.
     */
    fun updateClearColors(hasFocus: Boolean) {
        val b = binding ?: return
        b.actionClear.isSelected = hasFocus
        b.actionClearText.setTextColor(ColorResolver.getColor(requireContext(), if (hasFocus) R.color.search_dark_text else com.transsion.baseui.R.color.white))
        b.actionClearIcon.setColorFilter(ColorResolver.getColor(requireContext(), if (hasFocus) R.color.search_dark_text else com.transsion.baseui.R.color.white))
    }

    fun updateBackColors(hasFocus: Boolean) {
        val b = binding ?: return
        b.actionEdit.isSelected = hasFocus
        b.actionEditText.setTextColor(ColorResolver.getColor(requireContext(), if (hasFocus) R.color.search_dark_text else com.transsion.baseui.R.color.white))
        b.actionEditIcon.setColorFilter(ColorResolver.getColor(requireContext(), if (hasFocus) R.color.search_dark_text else com.transsion.baseui.R.color.white))
    }

    fun setupActionButtons() {
        val b = binding ?: return

        listOf(b.btnCollectionConfirmCancel, b.btnCollectionConfirmClear).forEach {
            it.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
            }
            it.isSelected = false
        }

        // Both overlay buttons restore focus, so the user returns to where they were before
        // opening the overlay.
        b.btnCollectionConfirmCancel.setOnClickListener { closeOverlay(restoreFocus = true) }
        b.btnCollectionConfirmClear.setOnClickListener {
            // The emptied list reaches the screen later through the state flow, not through this
            // call.
            viewModel.clearAllCollection()
            closeOverlay(restoreFocus = true)
        }
    }

    fun setupRecyclerView() {
        val b = binding ?: return
        val recycler = b.collectionRecycler

        recycler.layoutManager = GridLayoutManager(recycler.context, COLLECTION_SPAN_COUNT)
        recycler.adapter = adapter

        // With no animator, removed cards leave the grid at once instead of staying while they
        // animate out.
        recycler.itemAnimator = null
        recycler.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recycler.isFocusable = true
        recycler.isFocusableInTouchMode = true
        // Together with clipToPadding = false, this lets cards draw beyond the grid's bounds and
        // into its padding.
        recycler.clipChildren = false
        recycler.clipToPadding = false
        recycler.setPadding(0, dpToPx(COLLECTION_CONTENT_PADDING_DP), 0, dpToPx(COLLECTION_CONTENT_PADDING_DP))

        // Guards against stacking a second spacing decoration if this setup runs again on the same
        // grid, which would double the gaps.
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(
                GridSpacingDecorationTwo(
                    spanCount = COLLECTION_SPAN_COUNT,
                    horizontalSpacingPx = dpToPx(COLLECTION_ITEM_SPACING_DP),
                    verticalSpacingPx = dpToPx(COLLECTION_ITEM_SPACING_DP)
                )
            )
        }

        // The grid is focusable itself, so this fires when focus lands on the grid rather than on
        // a card.
        recycler.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onGridFocusGained()
            }
        }
    }

    fun setupFilterTabs() {
        val b = binding ?: return
        b.tabAll.setOnClickListener { viewModel.setFilter(CollectionFilter.ALL) }
        b.tabMovie.setOnClickListener { viewModel.setFilter(CollectionFilter.MOVIE) }
        b.tabTvShow.setOnClickListener { viewModel.setFilter(CollectionFilter.TV_SHOW) }
        listOf(b.tabAll, b.tabMovie, b.tabTvShow).forEach {
            // Any tab gaining or losing focus restyles all three from the current filter, so the
            // focused and selected looks stay consistent.
            it.setOnFocusChangeListener { _, _ -> updateFilterTabs(viewModel.state.value.selectedFilter) }
        }
        updateFilterTabs(viewModel.state.value.selectedFilter)
    }

    fun openOverlay() {
        val b = binding ?: return
        // A repeat call keeps the focus id saved by the first call.
        if (isOverlayOpen) return
        isOverlayOpen = true
        
        // The focused view's id is stored instead of the view, so restoreOverlayFocus looks it up again;
        // a view with no id falls back to the default focus chain.
        val focused = b.root.findFocus()
        lastFocusedViewId = focused?.id ?: View.NO_ID
        
        b.collectionConfirmDialog.visibility = View.VISIBLE
        // Focus starts on Cancel, not Clear.
        b.btnCollectionConfirmCancel.requestFocus()
    }

    fun closeOverlay(restoreFocus: Boolean) {
        val b = binding ?: return
        // Returns only if the flag is false and the dialog is not visible; a visible dialog is
        // still hidden even when the flag is false.
        if (!isOverlayOpen && b.collectionConfirmDialog.visibility != View.VISIBLE) return
        
        isOverlayOpen = false
        b.collectionConfirmDialog.visibility = View.GONE
        // Clears the selected look so the buttons start unselected the next time the overlay
        // opens.
        b.btnCollectionConfirmCancel.isSelected = false
        b.btnCollectionConfirmClear.isSelected = false
        
        if (restoreFocus) {
            restoreOverlayFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Focus is not restored because the view is being torn down. If the binding is already
        // null, closeOverlay returns at once.
        closeOverlay(restoreFocus = false)
    }

    private fun observeUiState() {
        // Tied to the view's lifecycle, so collection stops when the view is destroyed and
        // restarts on every return to STARTED.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    val currentActivity = getSafeActivity()
                    // Skips rendering once the activity is finishing, for example after
                    // actionEdit's click calls finish().
                    if (currentActivity == null || currentActivity.isFinishing) return@collect
                    renderState(state)
                }
            }
        }
    }

    fun renderState(state: CollectionUiState) {
        val b = binding ?: return
        updateFilterTabs(state.selectedFilter)
        // Passes the selected tab's view id to the adapter.
        adapter.setNextUpId(getTabId(state.selectedFilter))
        // Clear-all can only be used while there are cards.
        b.actionClear.isEnabled = state.hasData
        // The grid is hidden when empty, so focus leaves it for the buttons first; a page that has
        // no focus yet takes its default.
        if (!state.hasData && b.collectionRecycler.hasFocus() || activity?.currentFocus == null) requestDefaultFocus(b)
        b.collectionRecycler.visibility = if (state.hasData) View.VISIBLE else View.GONE
        b.collectionEmptyHint.emptyText.setText(R.string.tv_collection_empty)
        b.collectionEmptyHint.root.visibility = if (state.hasData) View.GONE else View.VISIBLE
        // The callback runs once the new list is committed to the adapter, so adapter positions
        // already match state.cards.
        adapter.submitList(state.cards) {
            val recycler = binding?.collectionRecycler ?: return@submitList
            val card = recycler.focusedChild ?: return@submitList
            // A focused card that is no longer in the list hands focus to the card in its slot.
            if (state.cards.isEmpty() || recycler.getChildAdapterPosition(card) != RecyclerView.NO_POSITION) {
                return@submitList
            }
            // Deleting slot 5 of 6 cards leaves 5, and coerceIn(0, 4) gives 4, so the new last
            // card takes focus. A selectedPosition of NO_POSITION (-1) becomes 0.
            val slot = selectedPosition.coerceIn(0, state.cards.size - 1)
            // If the slot's holder is not laid out, this falls back to position 0. If that is
            // missing too, focus is left unchanged.
            recycler.findViewHolderForAdapterPosition(slot)?.itemView?.requestFocus() ?: requestFirstItemFocus(recycler)
        }
    }

    fun getTabId(filter: CollectionFilter): Int {
        // Returns View.NO_ID when there is no binding.
        val b = binding ?: return View.NO_ID
        return when (filter) {
            CollectionFilter.ALL -> b.tabAll.id
            CollectionFilter.MOVIE -> b.tabMovie.id
            CollectionFilter.TV_SHOW -> b.tabTvShow.id
        }
    }

    fun updateFilterTabs(selectedFilter: CollectionFilter) {
        val b = binding ?: return
        styleTab(b.tabAll, selectedFilter == CollectionFilter.ALL)
        styleTab(b.tabMovie, selectedFilter == CollectionFilter.MOVIE)
        styleTab(b.tabTvShow, selectedFilter == CollectionFilter.TV_SHOW)
    }

    /**
     * Focus outranks selection. A focused tab gets a white background and text_01 text. A
     * selected, unfocused tab gets white_10 with white text. Any other tab gets a transparent
     * background, white_60 text and the default typeface.
     */
    fun styleTab(tabView: TextView, isSelected: Boolean) {
        tabView.isSelected = isSelected
        val focused = tabView.hasFocus()

        val bgColorRes = when {
            focused -> com.transsion.baseui.R.color.white
            isSelected -> com.transsion.baseui.R.color.white_10
            else -> com.transsion.baseui.R.color.transparent
        }
        val textColorRes = when {
            focused -> com.transsion.baseui.R.color.text_01
            isSelected -> com.transsion.baseui.R.color.white
            else -> com.transsion.baseui.R.color.white_60
        }

        // A new rounded drawable is built on every call, so no background is shared between tabs.
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(TAB_RADIUS_DP).toFloat()
            setColor(ColorResolver.getColor(requireContext(), bgColorRes))
        }

        tabView.background = background
        tabView.typeface = if (focused || isSelected) mediumTypeface else defaultTypeface
        tabView.setTextColor(ColorResolver.getColor(requireContext(), textColorRes))
    }

    fun onGridFocusGained() {
        val b = binding ?: return
        val recycler = b.collectionRecycler
        // The grid itself never keeps focus: it goes to the card in the remembered slot, else the
        // first card, else (no cards) to the buttons.
        if (adapter.itemCount == 0) {
            requestDefaultFocus(b)
            return
        }
        // Uses the slot left by the last deletion, clamped to the current item count.
        val slot = selectedPosition.coerceIn(0, adapter.itemCount - 1)
        recycler.findViewHolderForAdapterPosition(slot)?.itemView?.requestFocus() ?: requestFirstItemFocus(recycler)
    }

    fun restoreOverlayFocus() {
        val b = binding ?: return
        // The saved id is looked up again, because the view may have been replaced or hidden while
        // the overlay was open.
        val view = if (lastFocusedViewId != View.NO_ID) b.root.findViewById<View>(lastFocusedViewId) else null
        if (view != null && view.isFocusable && view.isEnabled && view.visibility == View.VISIBLE) {
            view.requestFocus()
        } else {
            // Fallback order is back, then clear, then the All tab. After clearing everything,
            // actionClear is disabled, so focus goes to actionEdit or the All tab.
            if (b.actionEdit.isEnabled) {
                b.actionEdit.requestFocus()
            } else if (b.actionClear.isEnabled) {
                b.actionClear.requestFocus()
            } else {
                b.tabAll.requestFocus()
            }
        }
    }

    /**
     * Loads coverUrl into the view, passing thumbUrl as its thumbnail, using the image view's own
     * context.
     */
    private fun onBindCover(imageView: ImageView, coverUrl: String, thumbUrl: String) {
        imageView.context.also {
            ImageLoader.with(it).load(coverUrl).thumbnail(thumbUrl).into(imageView)
        }
    }

    fun deleteItem(item: CollectionCardItem, position: Int) {
        Logger.i("CollectionEditFragment", "deleteItem: position=$position, id=${item.id}", false)
        // Stored before the view model removes the item, so renderState's commit callback can move
        // focus into this slot.
        selectedPosition = position
        viewModel.deleteCollectionItem(item)
    }

    /**
     * Null when the activity is missing, destroyed or finishing.
     */
    private fun getSafeActivity(): FragmentActivity? {
        return activity?.takeIf { !it.isDestroyed && !it.isFinishing }
    }

    /**
     * Does nothing unless position 0 has a laid-out holder.
     */
    fun requestFirstItemFocus(recyclerView: RecyclerView) {
        recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
    }

    fun requestDefaultFocus(viewBinding: CollectionEditBinding) {
        val target: View = if (viewBinding.actionEdit.isEnabled) viewBinding.actionEdit else viewBinding.tabAll
        target.requestFocus()
    }

    /**
     * Truncates toward zero: 20dp at density 1.33 gives 26.6, stored as 26; 16dp at density 1.5
     * gives exactly 24.
     */
    private fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()
}
