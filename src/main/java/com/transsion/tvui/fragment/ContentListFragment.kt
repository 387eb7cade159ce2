/*
 * Builds one content tab made up of four horizontal filter-chip rows above a paged poster grid,
 * all inside one scroll view. loadData fetches the tab's filter options and selects the first
 * option of each row. It then requests page 1 of the list using those selections. Choosing a
 * different chip reloads from page 1. Focusing a card within the last two grid rows requests the
 * next page while the server reports more. Requests share one cancellable loadJob, and the fields
 * page, hasMore and cards describe what has been loaded so far. Scroll position is reported to a
 * hosting activity that implements ScrollOffsetCallback.
 */
package com.transsion.tvui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentListBinding
import app.home.ChipAdapter
import app.home.HomeShelfItem
import app.home.PosterAdapter
import com.therouter.TheRouter
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFilterOption
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.ContentCardUiModel
import com.transsion.tvui.viewmodel.ContentFilterOptionUiModel
import image.ImageLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import locator.ServiceLocator
import log.Logger
import com.transsion.baseui.R as BaseR

/** 详情页的路由，参数 subjectId。 */
internal const val DETAIL_ROUTE = "/tv/detail"

/**
 * 内容列表 Tab（首页以外的每个 Tab）：筛选行与海报网格。
 */
class ContentListFragment : BaseStateHostFragment<ContentListBinding>() {

    /** Tab 标题。 */
    val title: String get() = arguments?.getString(ARG_TITLE).orEmpty()

    /** 接口返回的原始 Tab id，作为筛选接口的 tab 参数。 */
    val bffTabId: String get() = arguments?.getString(ARG_BFF_TAB_ID).orEmpty()

    /** 对外使用的 Tab id。 */
    val tabId: String get() = arguments?.getString(ARG_TAB_ID).orEmpty()

    /** 类型 / 地区 / 年份 / 排序四个筛选行的选项，下标与 [chipAdapters] 一致。 */
    private var filterOptions: List<List<BffFilterOption>> = emptyList()

    /** 各筛选行选中的选项 id（"全部" 为空串）。 */
    private val selectedIds = Array(FILTER_ROWS) { "" }

    /**
     * Each adapter captures its own row index, so a chip click updates only that row's selection.
     * The second callback scrolls the page back to its top.
     */
    private val chipAdapters = List(FILTER_ROWS) { row ->
        ChipAdapter({ selectOption(row, it) }, { binding?.contentScrollView?.scrollTo(0, 0) })
    }

    private val gridAdapter = PosterAdapter(::onCardFocusChanged, ::loadCover, ::openDetail)

    /** 已加载的全部卡片（各页依次追加）。 */
    private val cards = mutableListOf<ContentCardUiModel>()
    /**
     * Taken from the filter response and sent with every list request. It stays 0 until filters
     * have loaded.
     */
    private var channelId = 0
    /**
     * The last page that loaded successfully. A failed append leaves it unchanged, so the same
     * page is requested again next time.
     */
    private var page = 0
    private var hasMore = false
    /**
     * Holds the single list request in flight. loadPage cancels it before starting another, and
     * focus-driven loading skips while it is active.
     */
    private var loadJob: Job? = null

    override fun createBinding(inflater: LayoutInflater): ContentListBinding = ContentListBinding.inflate(inflater)

    override fun getStateContainerId(): Int = R.id.contentStateHost

    override fun getStateView(): View? = binding?.contentStateHost

    private fun ContentListBinding.filterRows() =
        listOf(genreFilterRecycler, countryFilterRecycler, yearFilterRecycler, sortFilterRecycler)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        binding.filterRows().forEachIndexed { row, recycler ->
            recycler.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            recycler.adapter = chipAdapters[row]
        }
        // UP 从第一行筛选回到顶部栏当前选中的 Tab；其余方向按位置查找。
        chipAdapters.first().updateFocusIds((activity as? ScrollOffsetCallback)?.getSelectedTabViewId() ?: View.NO_ID, View.NO_ID)
        binding.contentGridRecycler.layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
        binding.contentGridRecycler.adapter = gridAdapter
        binding.contentGridRecycler.doOnLayout { grid ->
            val margin = (8 * grid.resources.displayMetrics.density).toInt()
            // Card size is derived from the laid-out grid width. For example, a width of 1800 px
            // at density 1.5 gives a margin of 12, a card width of 1800/6 − 24 = 276, and a height
            // of 276·3/2 + 48 = 462.
            val width = grid.width / SPAN_COUNT - 2 * margin
            gridAdapter.updateLayout(width, width * 3 / 2 + 4 * margin, SPAN_COUNT, View.NO_ID, View.NO_ID)
        }
        binding.contentScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            reportScroll(scrollY)
        }
        binding.contentBottomActions.setOnBackTopClick(::backToTop)
    }

    override fun loadData() = loadFilters()

    override fun onRetry() {
        // Retry repeats whichever step failed: filters if none have loaded yet, otherwise the
        // first list page.
        if (filterOptions.isEmpty()) loadFilters() else loadPage(1)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 切回本 Tab 时把当前滚动位置再报给 MainActivity（切 Tab 时顶部渐变已被清掉）。
        if (!hidden) reportScroll(binding?.contentScrollView?.scrollY ?: 0)
    }

    override fun getDefaultFocusView(): View? =
        binding?.let { it.genreFilterRecycler.getChildAt(0) ?: it.contentGridRecycler.getChildAt(0) }

    /** 筛选行或网格已有可聚焦的内容（或错误页的重试按钮）时返回 true，MainActivity 据此放行从顶部栏向下的按键。 */
    fun isRecyclerReady(): Boolean {
        val binding = binding ?: return false
        // Checks only the genre row and the grid, and requires each to be laid out with at least
        // one child.
        return listOf(binding.genreFilterRecycler, binding.contentGridRecycler).any { it.isLaidOut && it.childCount > 0 } ||
            isStateVisible() && pageState == PageState.NETWORK_ERROR
    }

    /** 拉取本 Tab 的筛选项，每行默认选中第一项，然后加载第一页。 */
    private fun loadFilters() {
        setPageState(PageState.LOADING)
        viewLifecycleOwner.lifecycleScope.launch {
            // A null result covers both a thrown error and a non-success response.
            val data = fetch("filter items") { ServiceLocator.filterRepository.getFilterItems(bffTabId) }
            if (data == null) {
                setPageState(PageState.NETWORK_ERROR)
                return@launch
            }
            channelId = data.channelId
            // Row order genre, country, year, sort must match filterRows() and the destructuring
            // in loadPage. A missing list becomes an empty row.
            filterOptions = listOf(data.genre, data.country, data.year, data.sort).map { it.orEmpty() }
            filterOptions.forEachIndexed { row, options ->
                selectedIds[row] = options.firstOrNull()?.id.orEmpty()
                showChips(row)
            }
            // The grid is first loaded only after filters exist, because the request needs
            // channelId and the selected ids.
            loadPage(1)
        }
    }

    private fun showChips(row: Int) {
        chipAdapters[row].submitList(filterOptions[row].map {
            ContentFilterOptionUiModel(it.id.orEmpty(), it.name.orEmpty(), it.id.orEmpty() == selectedIds[row])
        })
    }

    /** 选中另一项后从第一页重新加载网格。 */
    private fun selectOption(row: Int, option: ContentFilterOptionUiModel) {
        // Re-clicking the chip that is already selected does not trigger a reload.
        if (option.id == selectedIds[row]) return
        selectedIds[row] = option.id
        showChips(row)
        loadPage(1)
    }

    /** 加载第 [next] 页；第一页替换网格，之后的页追加到末尾。 */
    private fun loadPage(next: Int) {
        // Cancelling first keeps a stale request from appending its items after a filter change.
        // For example, switching genre while page 3 is loading drops page 3.
        loadJob?.cancel()
        if (next == 1) {
            cards.clear()
            hasMore = false
            gridAdapter.submitList(emptyList())
            setPageState(PageState.LOADING)
        }
        // The selections are copied before launch, so a later chip change cannot alter a request
        // that is already running.
        val (genre, country, year, sort) = selectedIds
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val data = fetch("filter list page $next") {
                ServiceLocator.filterRepository.getFilterList(channelId, genre, country, year, sort, "", next, PAGE_SIZE)
            }
            if (data == null) {
                // 追加页失败时保留已有内容，之后再滚到末尾会重试。
                if (next == 1) setPageState(PageState.NETWORK_ERROR)
                return@launch
            }
            page = next
            // A missing pager counts as no more pages.
            hasMore = data.pager?.hasMore == true
            cards += data.items.orEmpty().map { it.toCard() }
            // The full accumulated list is resubmitted each time, not just the new page.
            gridAdapter.submitList(cards.map { HomeShelfItem(it.subjectId, it.subjectId, it.title, it.coverUrl, it.thumbnailUrl, it.subjectType, corner = it.corner) })
            setPageState(if (cards.isEmpty()) PageState.EMPTY else PageState.CONTENT)
        }
    }

    /** 接口成功时返回 data；失败或返回错误码时记录日志并返回 null（取消照常向上抛出）。 */
    private suspend fun <T> fetch(what: String, call: suspend () -> BffBaseResp<T>): T? = try {
        val response = call()
        if (!response.isSuccess) Logger.w(TAG, "$what: code=${response.code}, msg=${response.message.orEmpty()}")
        // Data is returned only on success, so a successful response with null data also reaches
        // callers as null.
        response.data.takeIf { response.isSuccess }
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled loadJob really stops and is not logged as a
        // failure.
        throw e
    } catch (e: Exception) {
        Logger.w(TAG, "$what failed: ${e.message.orEmpty()}")
        null
    }

    private fun BffSubjectInfo.toCard() = ContentCardUiModel(
        subjectId.orEmpty(), title.orEmpty(), cover?.url.orEmpty(), cover?.thumbnail.orEmpty(), subjectType, corner.orEmpty()
    )

    /** 焦点进入最后 [LOAD_MORE_ROWS] 行且服务端还有数据时加载下一页。 */
    private fun onCardFocusChanged(view: View, hasFocus: Boolean) {
        // Ignores focus loss, the end of the data, and any request already in flight.
        if (!hasFocus || !hasMore || loadJob?.isActive == true) return
        val position = binding?.contentGridRecycler?.getChildAdapterPosition(view) ?: return
        // With 48 cards, a span of 6 and 2 rows, the threshold is 48 − 12 = 36. Focusing positions
        // 36 to 47 loads page + 1.
        if (position >= gridAdapter.itemCount - SPAN_COUNT * LOAD_MORE_ROWS) loadPage(page + 1)
    }

    private fun loadCover(view: ImageView, coverUrl: String, thumbnailUrl: String) {
        ImageLoader.with(view.context).load(coverUrl).thumbnail(thumbnailUrl).placeholder(BaseR.color.gray_dark_20).into(view)
    }

    private fun openDetail(item: HomeShelfItem, position: Int) {
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", item.subjectId).navigation(activity)
    }

    /** 回到顶部：滚回页首，焦点落到类型行的选中项。 */
    private fun backToTop() {
        val binding = binding ?: return
        binding.contentScrollView.scrollTo(0, 0)
        // With no filter rows this uses index 0. If that chip's holder is not attached, the row
        // itself takes focus.
        val selected = filterOptions.firstOrNull()?.indexOfFirst { it.id.orEmpty() == selectedIds[0] } ?: 0
        (binding.genreFilterRecycler.findViewHolderForAdapterPosition(selected)?.itemView ?: binding.genreFilterRecycler).requestFocus()
    }

    private fun reportScroll(scrollY: Int) {
        val binding = binding ?: return
        // The top gradient shows only once the page has scrolled down from the top.
        binding.contentTopGradient.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
        (activity as? ScrollOffsetCallback)?.applyScrollOffset(scrollY, binding.contentScrollView.getChildAt(0).paddingTop)
    }

    companion object {
        private const val TAG = "ContentListFragment"
        private const val ARG_TITLE = "title"
        private const val ARG_BFF_TAB_ID = "bffTabId"
        private const val ARG_TAB_ID = "tabId"
        /**
         * Must equal the number of rows returned by filterRows() and built in loadFilters.
         */
        private const val FILTER_ROWS = 4
        private const val SPAN_COUNT = 6
        /**
         * Number of cards requested per page. hasMore from the server, not a short page, decides
         * whether to continue.
         */
        private const val PAGE_SIZE = 24
        /**
         * Number of final grid rows in which a focused card triggers loading the next page.
         */
        private const val LOAD_MORE_ROWS = 2

        fun newInstance(title: String, bffTabId: String, tabId: String): ContentListFragment =
            ContentListFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_BFF_TAB_ID to bffTabId, ARG_TAB_ID to tabId)
            }
    }
}
