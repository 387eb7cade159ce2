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
import app.binding.HistoryBinding
import app.home.HistoryAdapter
import com.therouter.TheRouter
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.HistoryFilter
import com.transsion.tvui.viewmodel.HistoryItem
import com.transsion.tvui.viewmodel.HistoryUiState
import com.transsion.tvui.viewmodel.HistoryViewModel
import image.ImageLoader
import kotlinx.coroutines.launch

/**
 * Watch history: the watched titles with their progress in a grid under the All / Movie / TV
 * tabs. A card opens its detail page, which resumes from the saved history; the edit button opens
 * the edit page, and clear empties the history after the confirm dialog.
 */
class HistoryFragment : BaseFragment<HistoryBinding>() {

    companion object {
        private const val SPAN_COUNT = 4

        fun newInstance(): HistoryFragment = HistoryFragment()
    }

    private val viewModel: HistoryViewModel by viewModels()

    /**
     * Built on first use and only touched from the main thread, so no lazy locking is needed.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { HistoryAdapter(::onBindCover, ::openDetail) }

    private var lastFocusedViewId = View.NO_ID

    override val isKeyNavigationEnabled = true

    override fun createBinding(inflater: LayoutInflater): HistoryBinding = HistoryBinding.inflate(inflater)

    /**
     * Nothing to fetch here; the view model's uiState, collected in initView, supplies the cards.
     */
    override fun loadData() = Unit

    override fun getDefaultFocusView(): View? = binding?.actionEdit

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        // A tab click only changes the filter; renderState marks the selected tab once the new
        // state arrives.
        mapOf(b.tabAll to HistoryFilter.ALL, b.tabMovie to HistoryFilter.MOVIE, b.tabTvShow to HistoryFilter.TV_SHOW)
            .forEach { (tab, filter) -> tab.setOnClickListener { viewModel.setFilter(filter) } }
        b.actionEdit.setOnClickListener { TheRouter.build("/tv/history/edit").navigation(activity) }
        // renderState enables the clear button only while history exists, so the confirm dialog
        // never opens over an empty list.
        b.actionClear.setOnClickListener { if (b.actionClear.isEnabled) openOverlay() }
        b.btnHistoryConfirmCancel.setOnClickListener { onBackPressed() }
        // Clear, then close the dialog. The clear button is disabled once the list empties, so
        // focus may then fall back to edit.
        b.btnHistoryConfirmClear.setOnClickListener {
            viewModel.clearAllHistory()
            onBackPressed()
        }
        b.historyEmptyState.emptyText.setText(R.string.tv_history_empty)
        // 20dp in pixels for both gaps, e.g. 40px at density 2.0.
        val spacing = (20 * resources.displayMetrics.density).toInt()
        with(b.historyRecycler) {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = this@HistoryFragment.adapter
            // No item animations when a new list is submitted.
            itemAnimator = null
            addItemDecoration(GridSpacingDecorationTwo(SPAN_COUNT, spacing, spacing))
        }
        // Collects only while STARTED; when the page returns, the latest state is rendered again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderState(it) }
            }
        }
    }

    private fun renderState(state: HistoryUiState) {
        val b = binding ?: return
        val tabs = mapOf(HistoryFilter.ALL to b.tabAll, HistoryFilter.MOVIE to b.tabMovie, HistoryFilter.TV_SHOW to b.tabTvShow)
        tabs.forEach { (filter, tab) -> tab.isSelected = filter == state.filter }
        // Up from a grid card goes to the tab of the current filter.
        adapter.setNextFocusUpId(tabs.getValue(state.filter).id)
        b.actionClear.isEnabled = state.hasHistory
        // Focus leaves the grid for the buttons when it empties (it is hidden then); a page that has
        // no focus yet takes its default.
        if (!state.hasHistory && b.historyRecycler.hasFocus() || activity?.currentFocus == null) b.actionEdit.requestFocus()
        // The grid and the empty view are never both visible.
        b.historyRecycler.visibility = if (state.hasHistory) View.VISIBLE else View.GONE
        b.historyEmptyState.root.visibility = if (state.hasHistory) View.GONE else View.VISIBLE
        adapter.submitList(state.items)
    }

    /** Closes the confirm dialog, if open, and puts focus back where it was; false when closed. */
    fun onBackPressed(): Boolean {
        val b = binding ?: return false
        if (b.historyConfirmDialog.visibility != View.VISIBLE) return false
        b.historyConfirmMask.visibility = View.GONE
        b.historyConfirmDialog.visibility = View.GONE
        // Null when nothing had focus (NO_ID) or that view is gone.
        val last = b.root.findViewById<View>(lastFocusedViewId)
        // The remembered view may since be disabled or hidden, e.g. the clear button after
        // clearing.
        if (last != null && last.isEnabled && last.isShown) last.requestFocus() else b.actionEdit.requestFocus()
        return true
    }

    private fun openOverlay() {
        val b = binding ?: return
        // Remembered so that closing the dialog can put focus back.
        lastFocusedViewId = b.root.findFocus()?.id ?: View.NO_ID
        b.historyConfirmMask.visibility = View.VISIBLE
        b.historyConfirmDialog.visibility = View.VISIBLE
        b.btnHistoryConfirmCancel.requestFocus()
    }

    private fun openDetail(item: HistoryItem, position: Int) {
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", item.subjectId).navigation(activity)
    }

    private fun onBindCover(imageView: ImageView, coverUrl: String, thumbUrl: String) {
        ImageLoader.with(imageView.context).load(coverUrl).thumbnail(thumbUrl)
            .placeholder(com.transsion.baseui.R.color.gray_dark_20).into(imageView)
    }
}
