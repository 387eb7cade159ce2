package com.transsion.tvui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeBinding
import app.home.BannerAdapter
import app.home.HistoryRowAdapter
import app.home.HomeBannerItem
import app.home.HomeShelfItem
import app.home.PosterRowAdapter
import com.therouter.TheRouter
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.tvui.R
import com.transsion.tvui.viewmodel.HistoryItem
import com.transsion.tvui.viewmodel.HomeState
import com.transsion.tvui.viewmodel.HomeViewModel
import image.ImageLoader
import kotlinx.coroutines.launch
import navigation.DpadNavigator
import com.transsion.baseui.R as BaseR

/**
 * 首页 Tab：MainActivity 的第一个 Tab。
 * Banner（当前项大图与缩略图行）、继续观看（本地播放历史）、各运营位海报行与底部操作；
 * 返回键先回到顶部，已在顶部时弹出退出确认。
 */
class HomeFragment : BaseStateHostFragment<HomeBinding>() {

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Null when the activity is not a ScrollHost; every host call then does nothing.
     */
    private val host: ScrollHost? get() = activity as? ScrollHost

    /** 最近获得焦点的行，页面需要默认焦点时据此找回。 */
    private var lastRow: FragmentRow = FragmentRow.BannerMain
    private var bannerItems: List<HomeBannerItem> = emptyList()

    /** Banner 当前项（大图展示的缩略图位置）。 */
    private var highlighted = 0
    /**
     * Last rendered (titles, ids) pair; null makes the first render build the rows.
     */
    private var renderedSections: Any? = null
    /**
     * Null until the first render, so visibility and the down target are always set once.
     */
    private var historyShown: Boolean? = null
    /**
     * Makes onHomeRendered fire only once, on the first content render.
     */
    private var rendered = false

    private val bannerAdapter = BannerAdapter(
        onFocusChanged = { _, hasFocus, position -> if (hasFocus) highlight(position) },
        onBindCover = ::loadCover,
        onItemClick = { item, _ -> openDetail(item.subjectId) },
        onItemBound = { item, position -> if (position == highlighted) showHero(item) },
        onBannerItemKey = ::onBannerKey,
    )

    private val historyAdapter = HistoryRowAdapter(
        onFocusChanged = { _, _, hasFocus, position -> if (hasFocus) lastRow = FragmentRow.HistoryRow(position) },
        onBindCover = ::loadCover,
        onItemClick = { item, _ -> openDetail(item.subjectId) },
        onDpadUpIntercept = ::focusHighlightedThumbnail,
        onDpadListEnd = { view, event, row -> onRowKey(view, event, row, lockEnd = false) },
    )

    override fun createBinding(inflater: LayoutInflater): HomeBinding = HomeBinding.inflate(inflater)

    override fun getStateContainerId(): Int = R.id.homeStateHost

    override fun getStateView(): View? = binding?.homeStateHost

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        binding.bannerRecycler.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding.bannerRecycler.adapter = bannerAdapter
        binding.historyRecycler.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding.historyRecycler.adapter = historyAdapter
        // Up from the big card goes to the host's home tab; NO_ID without a host.
        binding.bannerMainCard.nextFocusUpId = host?.getHomeTabViewId() ?: View.NO_ID
        binding.bannerMainCard.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) lastRow = FragmentRow.BannerMain }
        binding.bannerMainCard.setOnClickListener { bannerItems.getOrNull(highlighted)?.let { openDetail(it.subjectId) } }
        binding.bannerMainCard.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                // Left and right are consumed so focus stays on the big card.
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> true
                else -> event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focusHighlightedThumbnail()
            }
        }
        binding.allHistoryIcon.setOnClickListener {
            TheRouter.build(HISTORY_ROUTE).withString("source", "home").navigation(activity)
        }
        binding.homeScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            reportScroll(scrollY)
        }
        binding.homeBottomActions.setOnBackTopClick {
            binding.homeScrollView.scrollTo(0, 0)
            binding.bannerMainCard.requestFocus()
        }
        binding.btnExitCancel.setOnClickListener { showExitDialog(false) }
        binding.btnExitExit.setOnClickListener { activity?.finish() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Own coroutine, because collect never returns and would block the eventFlow
                // collect below.
                launch { viewModel.state.collect(::render) }
                // 加载结束（进度 100）时上报首页数据加载完成。
                viewModel.eventFlow.collect { if (it.progress >= 100) host?.onHomeLoaded() }
            }
        }
        host?.onHomeCreated()
    }

    override fun loadData() = viewModel.loadHomeData()

    override fun onRetry() = viewModel.loadHomeData()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While hidden, the host may show another tab's offset, so this page's scroll is reported
        // again.
        if (!hidden) reportScroll(binding?.homeScrollView?.scrollY ?: 0)
    }

    override fun getDefaultFocusView(): View? {
        val binding = binding ?: return null
        val view = when (val row = lastRow) {
            FragmentRow.BannerMain -> binding.bannerMainCard
            // Null when the holder is not laid out or has been recycled; the big card is used
            // then.
            FragmentRow.BannerThumbnail -> binding.bannerRecycler.findViewHolderForAdapterPosition(highlighted)?.itemView
            is FragmentRow.HistoryRow -> binding.historyRecycler.findViewHolderForAdapterPosition(row.adapterPosition)?.itemView
            is FragmentRow.ShelfRow -> binding.sectionContainer.getChildAt(row.rowIndex)
                ?.findViewById<RecyclerView>(R.id.sectionRecycler)?.findViewHolderForAdapterPosition(row.adapterPosition)?.itemView
        }
        return view ?: binding.bannerMainCard
    }

    /**
     * 返回键：关闭退出确认；焦点不在首页 Tab 时回到顶部并把焦点交给首页 Tab；已在顶部时弹出退出确认。
     * 首页总是消费返回键，MainActivity 从不因返回键结束自己。
     */
    fun handleBackPress(): Boolean {
        val binding = binding ?: return false
        when {
            binding.exitDialogContainer.isVisible -> showExitDialog(false)
            // Also true with no host, which just scrolls to the top.
            host?.isHomeTabFocused() != true -> {
                binding.homeScrollView.scrollTo(0, 0)
                host?.focusHomeTab()
            }
            else -> showExitDialog(true)
        }
        return true
    }

    /** 首页内容（或错误页的重试按钮）已可接收焦点时返回 true，MainActivity 据此放行从顶部栏向下的按键。 */
    fun isPageReady(): Boolean {
        val binding = binding ?: return false
        // && binds tighter than ||: either laid-out content or a visible network-error page.
        return pageState == PageState.CONTENT && binding.homeScrollView.isLaidOut ||
            isStateVisible() && pageState == PageState.NETWORK_ERROR
    }

    private fun render(state: HomeState) {
        val binding = binding ?: return
        setPageState(
            when {
                state.isLoading -> PageState.LOADING
                state.isError -> PageState.NETWORK_ERROR
                // History alone does not count as content; with no banner and no sections the page
                // is EMPTY.
                state.bannerSubjectIds.isEmpty() && state.sectionTitles.isEmpty() -> PageState.EMPTY
                else -> PageState.CONTENT
            }
        )
        // INVISIBLE rather than GONE keeps the scroll view in layout.
        binding.homeScrollView.visibility = if (pageState == PageState.CONTENT) View.VISIBLE else View.INVISIBLE
        // Every banner list is read at the indices of bannerSubjectIds; a shorter list throws.
        bannerItems = state.bannerSubjectIds.indices.map { i ->
            HomeBannerItem(
                id = state.bannerSubjectIds[i], subjectId = state.bannerSubjectIds[i], title = state.bannerTitles[i],
                coverUrl = state.bannerCoverUrls[i], thumbnailUrl = state.bannerThumbnailUrls[i],
                heroUrl = state.bannerImageUrls[i], year = state.bannerYears[i], genre = state.bannerGenres[i],
                subjectType = state.bannerSubjectTypes[i], rating = state.bannerImdbRatings[i],
                corner = state.bannerCornerTexts[i], opId = state.bannerOpId, optTitle = "",
            )
        }
        // Kept in range after the list changes, e.g. 7 with 5 items becomes 4; with none it is 0.
        highlighted = highlighted.coerceIn(0, (bannerItems.size - 1).coerceAtLeast(0))
        binding.bannerPanel.isVisible = bannerItems.isNotEmpty()
        bannerAdapter.submitList(bannerItems)
        bannerAdapter.highlightPosition(highlighted)

        // Applied only on change, so repeated states do not reset the banner's down target.
        if (historyShown != state.hasHistory) {
            historyShown = state.hasHistory
            binding.historyRow.isVisible = state.hasHistory
            // 没有播放历史时，Banner 向下直接进入第一行海报。
            bannerAdapter.setNextDownId(if (state.hasHistory) R.id.historyRecycler else R.id.sectionRecycler)
        }
        // History lists are read at the indices of historySubjectIds and must be at least that
        // long.
        historyAdapter.submitList(state.historySubjectIds.indices.map { i ->
            HistoryItem(
                state.historySubjectIds[i], state.historySubjectIds[i], state.historySubjectTypes[i], state.historyTitles[i],
                state.historyCoverUrls[i], state.historyThumbnailUrls[i], state.historyProgress[i],
            )
        })

        // 只在运营数据变化时重建海报行，播放历史更新不打断行内焦点。
        val sections = state.sectionTitles to state.sectionSubjectIds
        // Pair equality compares list contents, so an equal new state skips the rebuild.
        if (sections != renderedSections) {
            renderedSections = sections
            renderSections(binding, state)
        }
        if (pageState == PageState.CONTENT && !rendered) {
            rendered = true
            host?.onHomeRendered()
        }
    }

    /** 每个运营位一行海报，按服务端顺序；横图行用 16:9 卡片。 */
    private fun renderSections(binding: HomeBinding, state: HomeState) {
        // Removing the rows drops any focus inside them.
        binding.sectionContainer.removeAllViews()
        val density = resources.displayMetrics.density
        state.sectionTitles.forEachIndexed { index, title ->
            val row = layoutInflater.inflate(R.layout.item_home_section_row, binding.sectionContainer, false)
            row.findViewById<TextView>(R.id.sectionTitle).text = title
            val adapter = PosterRowAdapter(
                onFocusChanged = { _, hasFocus, position -> if (hasFocus) lastRow = FragmentRow.ShelfRow(index, position) },
                onBindCover = ::loadCover,
                onItemClick = { item, _ -> openDetail(item.subjectId) },
                onListEndDpad = { view, event, list -> onRowKey(view, event, list, lockEnd = true) },
            )
            // A missing flag means portrait.
            val landscape = state.sectionHasLandscape.getOrElse(index) { false }
            // e.g. at density 2.0: landscape 448x316px, portrait 256x448px.
            val width = ((if (landscape) 224 else 128) * density).toInt()
            val height = ((if (landscape) 158 else 224) * density).toInt()
            adapter.updateSizeAndFocus(width, height, View.NO_ID, View.NO_ID)
            adapter.submitList(state.sectionSubjectIds[index].indices.map { i ->
                HomeShelfItem(
                    id = state.sectionSubjectIds[index][i], subjectId = state.sectionSubjectIds[index][i],
                    title = state.sectionSubjectTitles[index][i], coverUrl = state.sectionCoverUrls[index][i],
                    thumbnailUrl = state.sectionThumbnailUrls[index][i], subjectType = state.sectionSubjectTypes[index][i],
                    opId = state.sectionOpIds[index], optTitle = title, corner = state.sectionSubjectCornerTexts[index][i],
                )
            })
            row.findViewById<RecyclerView>(R.id.sectionRecycler).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                this.adapter = adapter
            }
            binding.sectionContainer.addView(row)
        }
    }

    /** 缩略图获得焦点：设为 Banner 当前项，大图随之切换。 */
    private fun highlight(position: Int) {
        lastRow = FragmentRow.BannerThumbnail
        highlighted = position
        bannerAdapter.highlightPosition(position)
        bannerItems.getOrNull(position)?.let(::showHero)
    }

    private fun showHero(item: HomeBannerItem) {
        val binding = binding ?: return
        ImageLoader.with(binding.root.context).load(item.heroUrl).thumbnail(item.coverUrl).into(binding.homeHeroBackground)
        binding.bannerTitle.text = item.title
        binding.bannerMainCard.contentDescription = getString(R.string.tv_home_desc_banner_card, item.title)
        binding.bannerMetaYear.text = item.year
        binding.bannerMetaYear.isVisible = item.year.isNotBlank()
        // Type 2 shows the TV icon; any other value shows the movie icon.
        binding.bannerMetaVideoType.setImageResource(if (item.subjectType == 2) R.drawable.icon_type_tv else R.drawable.icon_type_movie)
        binding.bannerMetaRating.text = item.rating
        binding.bannerMetaRating.isVisible = item.rating.isNotBlank()
        // e.g. "Action,Drama" shows as "Action / Drama".
        binding.bannerMetaGenre.text = item.genre.replace(",", " / ")
        binding.bannerMetaGenre.isVisible = item.genre.isNotBlank()
    }

    /**
     * False when that thumbnail has no laid-out holder, so the key is not consumed.
     */
    private fun focusHighlightedThumbnail(): Boolean =
        binding?.bannerRecycler?.findViewHolderForAdapterPosition(highlighted)?.itemView?.requestFocus() == true

    /** 缩略图：UP 回到大图卡片，其余按行内规则。 */
    private fun onBannerKey(view: View, keyCode: Int, event: KeyEvent, position: Int): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return binding?.bannerMainCard?.requestFocus() == true
        }
        // Not handled when the view's parent is not a RecyclerView.
        return onRowKey(view, event, view.parent as? RecyclerView ?: return false, lockEnd = true)
    }

    /**
     * 横向行内的方向键：先交给 DpadNavigator；在行首向外按留在原处，[lockEnd] 时行尾也一样
     * （播放历史行的行尾向外是"全部历史"入口）。
     */
    private fun onRowKey(view: View, event: KeyEvent, row: RecyclerView, lockEnd: Boolean): Boolean {
        val position = row.getChildAdapterPosition(view)
        // Only key-down is handled; key-up and views without a position pass through.
        if (event.action != KeyEvent.ACTION_DOWN || position == RecyclerView.NO_POSITION) return false
        val count = row.adapter?.itemCount ?: 0
        if (DpadNavigator.handleKey(event.keyCode, event, position, count, row, row, view)) return true
        val forward = if (row.layoutDirection == View.LAYOUT_DIRECTION_RTL) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT
        // The other horizontal key: LTR forward is RIGHT, so backward is LEFT; RTL swaps them.
        val backward = KeyEvent.KEYCODE_DPAD_LEFT + KeyEvent.KEYCODE_DPAD_RIGHT - forward
        // Consuming the key at the row edge keeps focus where it is.
        return event.keyCode == backward && position == 0 || lockEnd && event.keyCode == forward && position == count - 1
    }

    private fun showExitDialog(show: Boolean) {
        val binding = binding ?: return
        binding.exitDialogMask.isVisible = show
        binding.exitDialogContainer.isVisible = show
        // Closing the dialog hands focus back to the home tab.
        if (show) binding.btnExitCancel.requestFocus() else host?.focusHomeTab()
    }

    private fun reportScroll(scrollY: Int) {
        // Panel height is 0 without a binding.
        host?.applyHomeScrollOffset(scrollY, binding?.bannerPanel?.height ?: 0)
    }

    private fun loadCover(view: ImageView, coverUrl: String, thumbnailUrl: String) {
        ImageLoader.with(view.context).load(coverUrl).thumbnail(thumbnailUrl).placeholder(BaseR.color.gray_dark_20).into(view)
    }

    private fun openDetail(subjectId: String) {
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", subjectId).navigation(activity)
    }

    companion object {
        /** 历史页的路由。 */
        const val HISTORY_ROUTE = "/tv/history"
    }
}
