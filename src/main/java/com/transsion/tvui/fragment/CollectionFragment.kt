/*
 * Shows the saved titles in a six-column grid with three filter tabs and drives it entirely from
 * the view model's state flow. Tab clicks set the view model's filter. Each emitted state then
 * selects the matching tab, enables or disables Clear, swaps between the grid and the empty hint,
 * and submits the cards. Clear opens an in-layout confirm dialog. openOverlay and handleBackPress
 * share lastFocusedViewId, so focus is saved when the dialog opens and restored when it closes.
 */
package com.transsion.tvui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.CollectionBinding
import app.home.CollectionCardAdapter
import com.therouter.TheRouter
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.CollectionCardItem
import com.transsion.tvui.viewmodel.CollectionFilter
import com.transsion.tvui.viewmodel.CollectionUiState
import com.transsion.tvui.viewmodel.CollectionViewModel
import image.ImageLoader
import kotlinx.coroutines.launch

/**
 * My list: the saved titles in a grid under the All / Movie / TV tabs, newest first. A card opens
 * its detail page, "Edit" the edit page, and "Clear" empties the list after the confirm dialog.
 */
class CollectionFragment : BaseFragment<CollectionBinding>() {

    companion object {
        private const val SPAN_COUNT = 6

        fun newInstance(): CollectionFragment = CollectionFragment()
    }

    /**
     * Scoped to this fragment, so the list state lives as long as the fragment does.
     */
    val viewModel: CollectionViewModel by viewModels()

    /**
     * Created lazily without locking, since only main-thread view code touches it.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { CollectionCardAdapter(::onBindCover, ::openDetail) }

    /**
     * Holds the id of the view focused just before the confirm dialog opened. It is NO_ID until
     * the dialog first opens.
     */
    private var lastFocusedViewId = View.NO_ID

    override val isKeyNavigationEnabled = true

    override fun createBinding(inflater: LayoutInflater): CollectionBinding = CollectionBinding.inflate(inflater)

    /**
     * Nothing is fetched here; content arrives through the state collected in initView.
     */
    override fun loadData() = Unit

    override fun getDefaultFocusView(): View? = binding?.actionEdit

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        mapOf(b.tabAll to CollectionFilter.ALL, b.tabMovie to CollectionFilter.MOVIE, b.tabTvShow to CollectionFilter.TV_SHOW)
            .forEach { (tab, filter) -> tab.setOnClickListener { viewModel.setFilter(filter) } }
        b.actionEdit.setOnClickListener { TheRouter.build("/tv/collection/edit").navigation(activity) }
        b.actionClear.setOnClickListener { if (b.actionClear.isEnabled) openOverlay() }
        // Cancel goes through the back path so that it closes the dialog and restores focus the
        // same way the back key does.
        b.btnCollectionConfirmCancel.setOnClickListener { handleBackPress() }
        b.btnCollectionConfirmClear.setOnClickListener {
            // Clearing is requested before the dialog closes. The resulting empty state then
            // disables Clear, which is why focus restoration checks isEnabled.
            viewModel.clearAllCollection()
            handleBackPress()
        }
        b.collectionEmptyHint.emptyText.setText(R.string.tv_collection_empty)
        // Converts 16 dp to pixels. For example, at density 2.0 the spacing is 32 px, used both
        // horizontally and vertically.
        val spacing = (16 * resources.displayMetrics.density).toInt()
        with(b.collectionRecycler) {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = this@CollectionFragment.adapter
            // With no item animator, list updates take effect without animation.
            itemAnimator = null
            addItemDecoration(GridSpacingDecorationTwo(SPAN_COUNT, spacing, spacing))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the latest
            // state when it is STARTED again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { renderState(it) }
            }
        }
    }

    private fun renderState(state: CollectionUiState) {
        val b = binding ?: return
        val tabs = mapOf(CollectionFilter.ALL to b.tabAll, CollectionFilter.MOVIE to b.tabMovie, CollectionFilter.TV_SHOW to b.tabTvShow)
        tabs.forEach { (filter, tab) -> tab.isSelected = filter == state.selectedFilter }
        // Gives the adapter the view id of the currently selected tab as its next-up id. The id
        // changes whenever the filter changes.
        adapter.setNextUpId(tabs.getValue(state.selectedFilter).id)
        b.actionClear.isEnabled = state.hasData
        // Focus leaves the grid for the buttons when it empties (it is hidden then); a page that has
        // no focus yet takes its default.
        if (!state.hasData && b.collectionRecycler.hasFocus() || activity?.currentFocus == null) b.actionEdit.requestFocus()
        b.collectionRecycler.visibility = if (state.hasData) View.VISIBLE else View.GONE
        b.collectionEmptyHint.root.visibility = if (state.hasData) View.GONE else View.VISIBLE
        adapter.submitList(state.cards)
    }

    /** Closes the confirm dialog, if open, and puts focus back where it was; false when closed. */
    fun handleBackPress(): Boolean {
        val b = binding ?: return false
        // Returns false so the host can handle back normally when the dialog is not showing.
        if (b.collectionConfirmDialog.visibility != View.VISIBLE) return false
        b.collectionConfirmDialog.visibility = View.GONE
        // With NO_ID no view is found, so focus falls back to Edit.
        val last = b.root.findViewById<View>(lastFocusedViewId)
        // The saved view may since have been disabled or hidden, for example Clear after the list
        // was emptied. In that case focus goes to Edit instead.
        if (last != null && last.isEnabled && last.isShown) last.requestFocus() else b.actionEdit.requestFocus()
        return true
    }

    private fun openOverlay() {
        val b = binding ?: return
        // Recorded before the dialog takes focus; otherwise the saved id would be the dialog's own
        // button.
        lastFocusedViewId = b.root.findFocus()?.id ?: View.NO_ID
        b.collectionConfirmDialog.visibility = View.VISIBLE
        // Cancel takes focus first, so the dialog needs a deliberate move to confirm clearing.
        b.btnCollectionConfirmCancel.requestFocus()
    }

    private fun openDetail(item: CollectionCardItem, position: Int) {
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", item.subjectId).navigation(activity)
    }

    private fun onBindCover(imageView: ImageView, coverUrl: String, thumbUrl: String) {
        ImageLoader.with(imageView.context).load(coverUrl).thumbnail(thumbUrl)
            .placeholder(com.transsion.baseui.R.color.gray_dark_20).into(imageView)
    }
}
