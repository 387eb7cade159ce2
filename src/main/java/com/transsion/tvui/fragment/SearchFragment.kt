/*
 * Runs a TV search page in which an on-screen keyboard writes into an input that never takes
 * focus. Each edit goes to SearchViewModel, and every SearchUiState collected from its flow
 * rebuilds the suggestion list, the subject tabs and the paged result grid. D-pad focus moves
 * across three stages held in focusStage (keyboard, suggestions, content). The keyboard panel
 * slides away when focus goes to the results and slides back on backward keys or back. Focus
 * routes are mostly nextFocus ids on tabs, action keys and the grid, and they are linked again
 * after each tab, panel or layout change. Cards at least 60% on screen are reported once per
 * dedupe key, 300 ms after the last list change or scroll.
 */
package com.transsion.tvui.fragment

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.noober.background.view.BLTextView
import com.therouter.TheRouter
import com.transsion.baseui.R
import com.transsion.baseui.fragment.BaseNetworkErrorStateFragment
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.baseui.fragment.BaseStateHostFragment.PageState
import com.transsion.tvui.viewmodel.SearchTab
import com.transsion.tvui.viewmodel.SearchUiState
import com.transsion.tvui.viewmodel.SearchViewModel

import databinding.SearchBinding
import navigation.DpadNavigator
import focus.FocusAnimator
import app.home.KeyboardKey
import app.home.HomeShelfItem
import app.home.KeyboardAdapter
import app.home.PosterRowAdapter
import app.home.WordAdapter
import image.ImageLoader
import report.SearchReporter
import tracker.PageTracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.Locale
import java.util.UUID

/**
 * Most methods read the nullable binding once and return early when it is null, because they can
 * be reached from listeners and state updates outside the view's lifetime.
 */
class SearchFragment : BaseStateHostFragment<SearchBinding>() {

    /**
     * Scoped to the fragment, not its view, so the state survives view recreation while the
     * view-bound fields below are reset in onDestroyView.
     */
    internal val viewModel: SearchViewModel by viewModels()
    /**
     * One random id per fragment instance. It is sent with every click and exposure report and put
     * into the page tracker as search_id, so those events can be grouped into one session.
     */
    private val searchSessionId = UUID.randomUUID().toString()
    /**
     * Dedupe keys of exposures already sent, in the form result_<keyword>_<contentId>_<position>.
     * submitResults drops result keys of other keywords, and onDestroyView clears the set.
     */
    private val reportedKeys = mutableSetOf<String>()
    /**
     * Maps a result position to its non-blank ops string. It is rebuilt on each submitResults and
     * attached to the exposure of that position.
     */
    private var positionHints: Map<Int, String> = emptyMap()
    /**
     * True while the keyboard panel is shown. It controls key focusability, the first tab's
     * backward link, the panel offsets and which keys bring the keyboard back.
     */
    private var isLeftPanelShown = true
    /**
     * Last known focus stage. onStateChanged reads it from the real focus, and handleBack and
     * restoreFocusAfterLoad decide from it.
     */
    private var focusStage = SearchFocusStage.KEYBOARD
    private var selectedSubjectType = 0
    /**
     * The delayed hover submit and the word it was started for. Both are reset together by
     * clearSuggestWork.
     */
    private var suggestJob: Job? = null
    private var pendingSuggestWord = ""
    private var languageCode = "en"
    private var resultSpanCount = 0
    /**
     * Span count of the result grid. Positions below it form the first row, for example 0 to 5
     * with six columns, which interceptFirstRowUp and scrollResultsTo rely on.
     */
    private var resultColumns = KEYBOARD_COLUMNS
    /**
     * True only while setKeyword replaces the input text and moves the cursor.
     */
    var isUpdatingText = false
    private var isLayoutPending = false
    private var isFocusListenerAttached = false
    private var exposureReported = false
    private var sessionStarted = false
    private var isResultGridReady = false
    /**
     * Adapter position of the last focused hot word, recorded by resolveFocusStage. Int.MIN_VALUE
     * means none and fails the range check in restoreHotWordFocus.
     */
    private var lastFocusedIndex = Int.MIN_VALUE
    private var lastFocusedRow = Int.MIN_VALUE
    /**
     * Both flags are set in onCreate, before createBinding reads useRtlPreviewLayout to choose the
     * layout.
     */
    private var isRtl = false
    private var useRtlPreviewLayout = false
    private var startTimeMs = 0L

    /**
     * Added to the root view tree in initView and removed in removeFocusListener, which the
     * isFocusListenerAttached flag guards.
     */
    private val globalFocusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        logFocusChange("global", oldFocus, newFocus)
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so first use must stay on the main thread. The
     * adapter is built when setupKeyboardList first reads it.
     */
    private val keyboardAdapter: KeyboardAdapter by lazy(LazyThreadSafetyMode.NONE) {
        KeyboardAdapter(KeyboardKeyClickReference(this), KeyboardMoveFocusReference(this), KeyboardItemKeyDebugReference(this))
    }

    private val hotWordAdapter: WordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WordAdapter(
            HotWordClickReference(this),
            HotWordRestoreFocusReference(this),
            HotWordMoveFocusReference(this),
            HotWordChipFocusReference(this),
            HotWordKeyDebugReference(this)
        )
    }

    /**
     * The lambdas are passed in constructor order. The first handles card focus, the second loads
     * images, the next two give a card at the row's start edge a way back to the search side, and
     * the last routes keys through DpadNavigator.
     */
    internal val resultAdapter: PosterRowAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PosterRowAdapter(
            { view, hasFocus, _ ->
                updateFocusHighlight(view, hasFocus)
                // The stage is set only when it changes, so moving between cards does not recolour
                // the panels on every step. Any pending hover submit is cancelled because focus
                // has left the suggestions.
                if (hasFocus && focusStage != SearchFocusStage.CONTENT) {
                    setFocusStage(SearchFocusStage.CONTENT)
                    clearSuggestWork()
                }
            },
            { imageView, coverUrl, thumbUrl -> loadResultImage(imageView, coverUrl, thumbUrl) },
            NavigateToDetailReference(this),
            { _ ->
                val binding = binding
                // Acts only in LTR. With the keyboard hidden and the focused card at the row's
                // start edge per isAtEdge, it brings focus back to the search side and reports the
                // key as consumed.
                if (!isRtl && !isLeftPanelShown && binding != null && isAtEdge(binding)) {
                    requestSearchFocus()
                    true
                } else {
                    false
                }
            },
            {
                val binding = binding
                // Mirror of the previous callback for RTL, where the row's start edge is on the
                // right.
                if (isRtl && !isLeftPanelShown && binding != null && isAtEdge(binding)) {
                    requestSearchFocus()
                    true
                } else {
                    false
                }
            },
            { itemView, event, listHost ->
                val position = listHost.getChildAdapterPosition(itemView)
                // A view that is not bound to an adapter position is left to default key handling.
                if (position == RecyclerView.NO_POSITION) {
                    false
                } else {
                    val itemCount = listHost.adapter?.itemCount ?: 0
                    DpadNavigator.handleGridKey(
                        event.keyCode,
                        event,
                        position,
                        itemCount,
                        listHost,
                        binding?.searchResultRecycler,
                        itemView
                    )
                }
            },
            InterceptFirstRowReference(this),
            onItemKeyDebug = ResultItemKeyDebugReference(this)
        )
    }

    /**
     * Reads the keyword when it runs, not when it was posted, so a delayed run reports against the
     * latest state.
     */
    private val exposureRunnable = Runnable {
        reportVisibleExposures(viewModel.uiStateFlow.value.keyword)
    }

    override val isKeyNavigationEnabled = true

    /**
     * Setting sessionStarted here allows scheduleExposureReport, so no exposure is scheduled
     * before the first resume of the page.
     */
    override fun onResume() {
        super.onResume()
        sessionStarted = true
        hideSoftInput()
        scheduleExposureReport(viewModel.uiStateFlow.value.keyword)
    }

    /**
     * A hidden fragment does not forward the page pause. onPause likewise skips the duration while
     * hidden.
     */
    override fun dispatchPagePause() {
        if (isHidden) return
        super.dispatchPagePause()
    }

    /**
     * RTL pages inflate a separate layout with a null parent and without attaching, and
     * SearchBinding.bind maps it. Otherwise the generated inflate is used.
     */
    override fun createBinding(inflater: LayoutInflater): SearchBinding {
        return if (useRtlPreviewLayout) {
            SearchBinding.bind(
                inflater.inflate(com.transsion.tvui.R.layout.fragment_search_rtl_preview, null, false)
            )
        } else {
            SearchBinding.inflate(inflater)
        }
    }

    /**
     * Lists, tabs and action keys are set up before the focus links read their ids. The state
     * observer starts only after every view is wired, and focus lands on the first key last.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        setupHotWordList(binding)
        setupKeyboardList(binding)
        setupResultList(binding)
        setupTabs(binding)
        setupTabKeys(binding)
        setupActionButtons(binding)
        bindFocusRules(binding)
        binding.searchInputEditText.hint = buildHintText()
        binding.searchInputEditText.addTextChangedListener(SearchTextWatcher(this))
        binding.searchInputEditText.setOnFocusChangeListener { _, hasFocus -> onSearchInputFocusChanged(hasFocus) }
        binding.searchInputEditText.setOnClickListener { onSearchInputClick() }
        binding.searchInputEditText.setOnEditorActionListener { _, actionId, _ -> onEditorAction(actionId) }
        // Puts the focusability and panel offsets into the starting state without animation.
        setListFocusable(isLeftPanelShown)
        animatePanels(binding, isLeftPanelShown, false)
        linkTabFocus(binding)
        linkActionFocus(binding)
        linkResultFocus(binding)
        binding.root.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusListener)
        isFocusListenerAttached = true
        // Each scroll of the result container schedules an exposure report and may load the next
        // page.
        binding.searchResultScroll.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> onResultScrollChanged() }
        )
        observeUiState()
        scrollToFocus(getFocusTargetPosition())
    }

    override fun getStateContainerId(): Int {
        val binding = binding ?: return -1
        return binding.resultStateHost.id
    }

    override fun getStateView(): View? = binding?.resultStateHost

    /**
     * With the keyboard shown, the key grid gets default focus. Otherwise the first visible tab
     * gets it, or the result grid when no tab is visible.
     */
    override fun getDefaultFocusView(): View? {
        val binding = binding ?: return null
        return if (isLeftPanelShown) {
            binding.searchKeyboardRecycler
        } else {
            findFirstVisibleTab(binding) ?: binding.searchResultRecycler
        }
    }

    override fun loadData() {
        startTimeMs = SystemClock.elapsedRealtime()
        viewModel.loadInitialData()
    }

    override fun onRetry() {
        viewModel.retrySearch()
    }

    /**
     * pageFrom comes from the launching intent's "pageFrom" extra and falls back to "home" when it
     * is missing or blank.
     */
    override fun createPageTracker(): PageTracker {
        val prop = activity?.intent?.getStringExtra("pageFrom") ?: ""
        return PageTracker("search")
            .apply {
                pageFrom = prop.ifBlank { "home" }
                params["search_id"] = searchSessionId
            }
    }

    /**
     * Clearing reportedKeys lets a recreated view report its exposures again, and the focus memory
     * and grid-ready flag are reset so they do not point into the old views.
     */
    override fun onDestroyView() {
        removeFocusListener(binding)
        reportedKeys.clear()
        sessionStarted = false
        exposureReported = false
        clearSuggestWork()
        isResultGridReady = false
        resultSpanCount = 0
        lastFocusedIndex = Int.MIN_VALUE
        lastFocusedRow = Int.MIN_VALUE
        super.onDestroyView()
    }

    /**
     * A page counts as RTL when the configuration says so or when the language is in
     * isRtlLanguage's set. An Arabic locale on an LTR configuration is still RTL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        languageCode = resolveLanguage()
        val resConfig = resources.configuration
        val configIsRtl = resConfig.layoutDirection == View.LAYOUT_DIRECTION_RTL

        isRtl = configIsRtl || isRtlLanguage(languageCode)
        useRtlPreviewLayout = isRtl
    }

    override fun onPause() {
        if (!isHidden) {
            reportDuration()
        }
        super.onPause()
    }

    /**
     * The vertical list is forced to LTR. Every layout change re-links focus, because the hot-word
     * edge items depend on which children are laid out.
     */
    fun setupHotWordList(binding: SearchBinding) {
        hotWordAdapter.isRtl = isRtl
        binding.hotWordRecycler.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            adapter = hotWordAdapter
            itemAnimator = null
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                this@SearchFragment.binding?.let { linkResultFocus(it) }
            }
        }
    }

    /**
     * The keyboard is a six-column grid whose last adapter item spans all six columns, per the
     * span lookup below.
     */
    fun setupKeyboardList(binding: SearchBinding) {
        binding.searchKeyboardRecycler.apply {
            // The space key closes the keys and takes a whole row.
            layoutManager = GridLayoutManager(requireContext(), KEYBOARD_COLUMNS).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (position == keyboardAdapter.itemCount - 1) KEYBOARD_COLUMNS else 1
                }
            }
            // The keys keep their a-z order in RTL; the exit to the results is then the left column.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            adapter = keyboardAdapter
            itemAnimator = null
            isNestedScrollingEnabled = false
        }
        keyboardAdapter.leftAligned = isRtl
        // Sends 36 strings to the adapter: the letters a to z, then the digits 0 to 9.
        keyboardAdapter.setCharacters((('a'..'z') + ('0'..'9')).map { it.toString() })
    }

    /**
     * The decoration adds 16 dp above every row after the first. isResultGridReady is set before
     * updateGridSpan, which returns early while it is false.
     */
    fun setupResultList(binding: SearchBinding) {
        binding.searchResultRecycler.apply {
            layoutManager = GridLayoutManager(requireContext(), resultColumns)
            adapter = resultAdapter
            itemAnimator = null
            // The grid lies in searchResultScroll, which does the scrolling.
            isNestedScrollingEnabled = false
            addItemDecoration(SpacingDecoration(dpToPx(16f).toInt()))
            setOnFocusChangeListener { _, hasFocus -> onResultListFocusChanged(hasFocus) }
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onResultLayoutChanged() }
        }
        isResultGridReady = true
        updateGridSpan(binding)
        applyResultSpacing(binding)
    }

    /**
     * Collection runs on the view lifecycle and only while the view is started. It is cancelled on
     * stop and starts again on the next start.
     */
    private fun observeUiState() {
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect { state ->
                    onStateChanged(state)
                }
            }
        }
    }

    /**
     * The order matters. The focus stage is read before any list changes, then suggestions, tabs
     * and results are submitted, the page state is rendered, and focus is restored only once
     * neither loading flag is set.
     */
    fun onStateChanged(state: SearchUiState) {
        val binding = binding ?: return
        // Taken while focus is still where the user left it, before the lists change under it.
        focusStage = resolveFocusStage(binding)
        hotWordAdapter.reportSearchInput(state.committedKeyword, state.keyword)
        hotWordAdapter.submitList(state.suggestions) {
            // Runs after the list diff is applied, so the layout check sees the new item count.
            this.binding?.let { ensureHotWordLayout(it) }
        }
        applySubjectTabs(binding, state.tabs, state)
        submitResults(state)
        // The retry button goes away with the error page: its focus moves up to the tabs first
        // rather than falling to the first focusable view of the window.
        if (!state.networkError && binding.resultStateHost.hasFocus()) moveFocusToTabs(binding)
        renderState(state)
        if (!state.loading && !state.loadingInitialData) {
            restoreFocusAfterLoad(binding)
        }
    }

    /**
     * A blank title falls back to the subjectId. Only subjects with a non-blank ops value get an
     * entry in positionHints.
     */
    fun submitResults(state: SearchUiState) {
        val items = state.subjects.map { subject ->
            HomeShelfItem(
                subject.id,
                subject.subjectId,
                subject.title.ifBlank { subject.subjectId },
                subject.coverUrl,
                subject.thumbnailUrl,
                subject.subjectType,
                corner = subject.cornerText
            )
        }
        positionHints = state.subjects
            .mapIndexedNotNull { index, subject ->
                if (subject.ops.isNotBlank()) index to subject.ops else null
            }
            .toMap()
        // The tag ends with an underscore, so for keyword "cat" a key starting "result_ca_" is
        // removed, while "result_cat_42_3" stays.
        val keywordTag = "result_${state.keyword}_"
        reportedKeys.removeAll { key ->
            key.startsWith("result_") && !key.startsWith(keywordTag)
        }
        // Exposure is scheduled only after the diff is applied, so the visible positions belong to
        // the new list.
        resultAdapter.submitList(items) {
            scheduleExposureReport(state.keyword)
        }
    }

    fun renderState(state: SearchUiState) {
        val binding = binding ?: return
        val hasKeyword = state.committedKeyword.isNotEmpty()
        // Loading wins over error, and error wins over empty. For example, committed keyword "abc"
        // with no subjects and no error gives EMPTY, while an empty committed keyword with no
        // subjects gives CONTENT.
        val uiState = when {
            state.loadingInitialData -> PageState.LOADING
            state.loading -> PageState.LOADING
            state.networkError -> PageState.NETWORK_ERROR
            hasKeyword && state.subjects.isEmpty() -> PageState.EMPTY
            else -> PageState.CONTENT
        }
        when (uiState) {
            PageState.CONTENT -> {
                binding.searchResultRecycler.visibility = View.VISIBLE
                binding.searchResultRecycler.isFocusable = true
                binding.searchResultRecycler.isFocusableInTouchMode = true
            }
            else -> {
                // INVISIBLE keeps the grid's place in the layout, and clearing focusability stops
                // D-pad search from landing on it behind the state view.
                binding.searchResultRecycler.visibility = View.INVISIBLE
                binding.searchResultRecycler.isFocusable = false
                binding.searchResultRecycler.isFocusableInTouchMode = false
            }
        }
        setPageState(uiState)
        updateFocusDown(binding, uiState)
    }

    /**
     * At most three tabs are shown, one per tab view. For example, five tabs show the first three,
     * and zero tabs hide the container. Each view's tag holds its SearchTab for clicks and
     * selection lookups.
     */
    fun bindTabs(binding: SearchBinding, tabs: List<SearchTab>, selectedSubjectType: Int) {
        this.selectedSubjectType = selectedSubjectType
        val visibleTabs = tabs.take(getTabViews(binding).size)
        binding.filterTabsContainer.visibility = if (visibleTabs.isEmpty()) View.GONE else View.VISIBLE
        getTabViews(binding).forEachIndexed { index, view ->
            val tab = visibleTabs.getOrNull(index)
            if (tab == null) {
                view.visibility = View.GONE
                view.tag = null
            } else {
                view.visibility = View.VISIBLE
                view.text = tab.name
                view.contentDescription =
                    getString(com.transsion.tvui.R.string.tv_search_desc_tab_dynamic, tab.name)
                view.tag = tab
            }
        }
        updateTabStyles(binding)
        linkTabFocus(binding)
        linkActionFocus(binding)
        linkResultFocus(binding)
    }

    fun applySubjectTabs(binding: SearchBinding, list: List<*>, state: SearchUiState) {
        // Only SearchTab items are kept from the untyped list. Hidden views have a null tag, so
        // `shown` holds just the tabs on screen.
        val tabs = list.filterIsInstance<SearchTab>()
        val shown = getTabViews(binding).mapNotNull { it.tag as? SearchTab }
        // Unchanged tabs and selection keep the views, their focus links and styles as they are.
        if (tabs.take(getTabViews(binding).size) == shown && state.selectedTab == selectedSubjectType) return
        bindTabs(binding, tabs, state.selectedTab)
    }

    /**
     * The click is reported before the blank-id check, so an item without a subjectId is still
     * reported but does not navigate.
     */
    fun onResultItemClick(item: HomeShelfItem, position: Int) {
        SearchReporter.reportClick(
            item.subjectId,
            "content",
            position,
            viewModel.uiStateFlow.value.keyword,
            searchSessionId
        )
        if (item.subjectId.isBlank()) return
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", item.subjectId).navigation(activity)
    }

    fun reportExposure(
        dedupeKey: String,
        contentId: String,
        contentType: String,
        position: Int,
        keyword: String,
        ops: String = ""
    ) {
        // The checks run before reportedKeys.add, so an exposure blocked while the page is not
        // resumed does not use up its key.
        if (contentId.isBlank()) return
        if (!isResumed) return
        // The set's add returns false for a key already reported, so each dedupe key is reported
        // at most once per session. The set is cleared in onDestroyView.
        if (!reportedKeys.add(dedupeKey)) return
        SearchReporter.reportExposure(contentId, contentType, position, keyword, searchSessionId, ops)
    }

    /**
     * Duration runs from the tracker's start time and is clamped so it is never negative. Here it
     * is only written into the tracker params.
     */
    fun reportDuration() {
        val tracker = pageTracker()
        val duration = (SystemClock.elapsedRealtime() - tracker.startTime).coerceAtLeast(0L)
        tracker.params["duration"] = duration.toString()
    }

    /**
     * Walks the grid's visible positions and skips holders that are not bound, cards under the
     * visible-ratio threshold and blank ids. For keyword "cat", id "42" at position 3, the key is
     * "result_cat_42_3".
     */
    fun reportVisibleExposures(keyword: String) {
        if (!isResumed) return
        val binding = binding ?: return
        val layoutManager = binding.searchResultRecycler.layoutManager as? GridLayoutManager
            ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return
        val items = resultAdapter.currentList
        for (position in firstVisible..lastVisible) {
            val holder =
                binding.searchResultRecycler.findViewHolderForAdapterPosition(position)
                    ?: continue
            if (getVisibleRatio(holder.itemView) < EXPOSURE_VISIBLE_RATIO) continue
            val item = items.getOrNull(position) ?: continue
            val contentId = item.subjectId
            if (contentId.isBlank()) continue
            val key = "result_${keyword}_${contentId}_${position}"
            val ops = positionHints[position] ?: ""
            reportExposure(key, item.subjectId, "content", position, keyword, ops)
        }
    }

    /**
     * Removing the pending runnable first means that during a burst of list changes or scrolls
     * only the last request runs, once things have settled.
     */
    fun scheduleExposureReport(keyword: String) {
        val recycler = binding?.searchResultRecycler ?: return
        // Only the last request in a burst (new list, scrolling) runs, once things have settled.
        recycler.removeCallbacks(exposureRunnable)
        // Read as !sessionStarted || (blank keyword && empty list). A blank keyword with results
        // still schedules a report.
        if (!sessionStarted || keyword.isBlank() && resultAdapter.itemCount == 0) return
        recycler.postDelayed(exposureRunnable, EXPOSURE_DELAY_MS)
    }

    fun bindFocusRules(binding: SearchBinding) {
    }

    /**
     * Focusing a tab also selects it through onTabClick, so moving along the tabs switches the
     * results without a click.
     */
    fun setupTabs(binding: SearchBinding) {
        getTabViews(binding).forEach { tab ->
            tab.setOnClickListener { onTabClick(it) }
            tab.setOnFocusChangeListener { view, hasFocus -> onTabFocus(view, hasFocus, binding) }
        }
    }

    fun onTabClick(view: View) {
        val tab = view.tag as? SearchTab ?: return
        viewModel.selectTab(tab.subjectType)
    }

    /**
     * Styles are refreshed on both gain and loss, because a tab's colours depend on focus as well
     * as selection.
     */
    private fun onTabFocus(view: View, hasFocus: Boolean, binding: SearchBinding) {
        if (hasFocus) {
            setFocusStage(SearchFocusStage.CONTENT)
            clearSuggestWork()
            onTabClick(view)
        }
        updateTabStyles(binding)
    }

    fun setupTabKeys(binding: SearchBinding) {
        getTabViews(binding).forEach { tab ->
            tab.setOnKeyListener { v, keyCode, event ->
                onTabKey(v, keyCode, event, binding)
            }
        }
        binding.searchResultRecycler.setOnKeyListener { v, keyCode, event ->
            onResultListKey(v, keyCode, event, binding)
        }
    }

    /**
     * The clear key only blocks down. The delete key also passes focus forward to the results.
     */
    fun setupActionButtons(binding: SearchBinding) {
        bindFocusTint(binding.actionClear, binding.actionClearText)
        bindFocusTint(binding.actionDelete, binding.actionDeleteText)
        binding.actionClear.setOnClickListener { clearKeyword() }
        binding.actionDelete.setOnClickListener { deleteChar() }
        binding.actionClear.setOnKeyListener { view, keyCode, event ->
            onClearKey(view, keyCode, event)
        }
        bindActionKey(binding.actionDelete)
    }

    /**
     * The focused action is marked selected and puts the page back in the KEYBOARD stage. Its
     * label switches to the dark text colour on the focused background.
     */
    fun bindFocusTint(actionView: View, labelView: TextView) {
        actionView.setOnFocusChangeListener { view, hasFocus ->
            view.isSelected = hasFocus
            if (hasFocus) {
                setFocusStage(SearchFocusStage.KEYBOARD)
                clearSuggestWork()
            }
            val tintId = if (hasFocus) com.transsion.tvui.R.color.search_dark_text else R.color.white_80
            labelView.setTextColor(
                ContextCompat.getColor(requireContext(), tintId)
            )
        }
    }

    fun bindActionKey(action: View) {
        action.setOnKeyListener { view, keyCode, event ->
            onDeleteKey(view, keyCode, event)
        }
    }

    /**
     * Acts only on key down while the keyboard is shown. Forward is right in LTR and left in RTL
     * and moves focus to the results. Down is consumed because nothing lies below.
     */
    private fun onDeleteKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (!isLeftPanelShown) {
            logKeyAction("action_delete", view, event, false, "left_panel_hidden")
            return false
        }
        val isForward = if (isRtl) keyCode == KeyEvent.KEYCODE_DPAD_LEFT else keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        if (isForward) {
            exitSearch()
            logKeyAction("action_delete", view, event, true, "move_to_right_panel")
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            logKeyAction("action_delete", view, event, true, "block_down_at_bottom")
            return true
        }
        logKeyAction("action_delete", view, event, false, "pass")
        return false
    }

    private fun onClearKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                logKeyAction("action_clear", view, event, true, "block_down_at_bottom")
                return true
            }
        }
        return false
    }

    fun onKeyboardItemKey(
        view: View,
        event: KeyEvent,
        consumed: Boolean,
        reason: String
    ) {
        logKeyAction("keyboard_item", view, event, consumed, reason)
    }

    fun onHotWordItemKey(view: View, event: KeyEvent, consumed: Boolean, reason: String) {
        logKeyAction("hotword_item", view, event, consumed, reason)
    }

    fun onResultItemKey(view: View, event: KeyEvent, consumed: Boolean, reason: String) {
        logKeyAction("result_item", view, event, consumed, reason)
    }

    fun logKeyAction(source: String, view: View, event: KeyEvent, consumed: Boolean, reason: String) {
    }

    fun logFocusChange(source: String, oldFocus: View?, newFocus: View?) {
    }

    fun debugFocusState(binding: SearchBinding) {
    }

    /**
     * A pending hover submit is cancelled first so it cannot replace the clicked word a moment
     * later.
     */
    fun onHotWordClick(word: String, position: Int) {
        SearchReporter.reportClick(
            word,
            "search_word",
            position,
            viewModel.uiStateFlow.value.keyword,
            searchSessionId
        )
        clearSuggestWork()
        viewModel.onKeywordSubmitted(word)
    }

    /**
     * Up is always consumed, so focus stays in the tab row.
     */
    private fun onTabKey(
        view: View,
        keyCode: Int,
        event: KeyEvent,
        binding: SearchBinding
    ): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when {
            // Down enters the results, or the retry button of the error state; it never leaves
            // the panel for an empty or loading grid.
            keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                when (pageState) {
                    // Down goes to the first card only when there is one. It is still consumed
                    // when the grid is empty or loading.
                    PageState.CONTENT -> if (resultAdapter.itemCount > 0) focusResultPosition(binding, 0)
                    // On the error page, focus goes to the retry control of the state fragment
                    // shown in the result state container.
                    PageState.NETWORK_ERROR ->
                        (childFragmentManager.findFragmentById(getStateContainerId()) as? BaseNetworkErrorStateFragment)
                            ?.requestRetryFocus()
                    else -> Unit
                }
                true
            }
            keyCode == KeyEvent.KEYCODE_DPAD_UP -> true
            // With the keyboard hidden, backward from the edge tab brings it back.
            !isLeftPanelShown && isBackwardKey(keyCode) && isEdgeTab(binding, view) -> {
                requestSearchFocus()
                true
            }
            else -> false
        }
    }

    /**
     * The up branch returns true only if the selected tab, or else the first visible tab, took
     * focus.
     */
    private fun onResultListKey(
        view: View,
        keyCode: Int,
        event: KeyEvent,
        binding: SearchBinding
    ): Boolean {
        // Keys of a focused card go to the card; this handles the grid holding focus itself.
        if (event.action != KeyEvent.ACTION_DOWN || !view.isFocused) return false
        return when {
            keyCode == KeyEvent.KEYCODE_DPAD_UP -> (findSelectedTab(binding) ?: findFirstVisibleTab(binding))?.requestFocus() == true
            isBackwardKey(keyCode) -> {
                // With the keyboard shown, backward is left to the default focus search. With it
                // hidden, backward brings the search side back.
                if (isLeftPanelShown) return false
                requestSearchFocus()
                true
            }
            // Any other D-pad direction on the bare grid moves focus into the first card.
            keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (resultAdapter.itemCount == 0) return false
                focusResultPosition(binding, 0)
                true
            }
            else -> false
        }
    }

    /**
     * The panel is hidden first, which also blocks focus on the keys, so the focus move that
     * follows lands on the result side.
     */
    fun exitSearch() {
        setLeftPanelVisible(false)
        focusResultPanel()
    }

    fun focusResultPanel() {
        val binding = binding ?: return
        moveFocusToContent(binding)
    }

    fun deleteChar() {
        val current = getKeyword()
        if (current.isEmpty()) return
        setKeyword(current.dropLast(1))
    }

    /**
     * The length is checked before appending. With 39 characters a key adds the 40th; at 40
     * further keys are ignored.
     */
    fun appendKeyword(value: String) {
        val current = getKeyword()
        if (current.length >= MAX_KEYWORD_LENGTH) return
        setKeyword(current + value)
    }

    fun clearKeyword() {
        if (getKeyword().isEmpty()) return
        setKeyword("")
    }

    /**
     * Input longer than 40 characters is cut to 40. Text equal to the current input returns
     * without notifying the view model.
     */
    fun setKeyword(keyword: String) {
        val binding = binding ?: return
        val trimmed = keyword.take(MAX_KEYWORD_LENGTH)
        val inputText = binding.searchInputEditText.text?.toString() ?: ""
        if (inputText == trimmed) return
        isUpdatingText = true
        binding.searchInputEditText.setText(trimmed)
        binding.searchInputEditText.setSelection(trimmed.length)
        isUpdatingText = false
        onKeywordInputChanged()
    }

    /**
     * Any edit puts the page back in the KEYBOARD stage and cancels the hover submit before
     * sending the raw keyword.
     */
    fun onKeywordInputChanged() {
        setFocusStage(SearchFocusStage.KEYBOARD)
        clearSuggestWork()
        viewModel.submitRawKeyword(getKeyword())
    }

    fun getKeyword(): String {
        val binding = binding ?: return ""
        return binding.searchInputEditText.text?.toString().orEmpty()
    }

    /**
     * Hides the IME for both the window's decor view token and the input's own token, whichever
     * exist.
     */
    fun hideSoftInput() {
        val activity = activity ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        activity.window?.decorView?.let { decorView ->
            manager.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
        binding?.searchInputEditText?.windowToken?.let { windowToken ->
            manager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Returns null when there is no activity or when it is destroyed or finishing.
     */
    private fun getAliveActivity(): FragmentActivity? {
        val activity = activity
        return if (activity == null || activity.isDestroyed || activity.isFinishing) null else activity
    }

    /**
     * From the content stage with the keyboard hidden, the first call only moves focus to the
     * tabs. The tab's focus listener then sets CONTENT again, so a second call finds the tab
     * already focused, moveFocusToTabs returns false, and the keyboard opens with focus on its
     * start key.
     */
    fun requestSearchFocus() {
        val binding = binding ?: return
        if (!isLeftPanelShown && focusStage == SearchFocusStage.CONTENT) {
            setFocusStage(SearchFocusStage.SUGGEST)
            if (moveFocusToTabs(binding)) return
        }
        setLeftPanelVisible(true)

        scrollToFocus(getFocusTargetPosition())

        setFocusStage(SearchFocusStage.KEYBOARD)
    }

    /**
     * Back goes from content to the tabs, and from there to the keyboard. In the KEYBOARD stage it
     * returns false so the back press goes on to the caller.
     */
    fun handleBack(): Boolean {
        return when (focusStage) {
            SearchFocusStage.CONTENT -> {
                val binding = binding
                if (binding != null) {
                    setFocusStage(SearchFocusStage.SUGGEST)
                }
                if (binding != null && moveFocusToTabs(binding)) {
                    true
                } else {
                    requestSearchFocus()
                    true
                }
            }

            SearchFocusStage.SUGGEST -> {
                requestSearchFocus()
                true
            }

            SearchFocusStage.KEYBOARD -> {
                false
            }
        }
    }

    /**
     * Prefers the selected tab over the first visible one. The result scroll is reset to the top
     * before the focus request.
     */
    fun moveFocusToTabs(binding: SearchBinding): Boolean {
        val tab = findSelectedTab(binding) ?: findFirstVisibleTab(binding) ?: return false
        // A tab that already holds focus is no move, so back goes on to the keyboard.
        if (!tab.isFocusable || tab.isFocused) return false
        scrollToTop()
        return tab.requestFocus()
    }

    /**
     * When nothing in the page has focus, the stored stage is kept. A focused hot word also
     * records its adapter position for restoreHotWordFocus.
     */
    fun resolveFocusStage(binding: SearchBinding): SearchFocusStage {
        val focus = binding.root.findFocus() ?: return focusStage
        return when {
            isDescendantOf(binding.keyboardPanel, focus) -> SearchFocusStage.KEYBOARD
            isDescendantOf(binding.hotWordRecycler, focus) -> {
                binding.hotWordRecycler.findContainingItemView(focus)?.let {
                    lastFocusedIndex = binding.hotWordRecycler.getChildAdapterPosition(it)
                }
                SearchFocusStage.SUGGEST
            }
            isDescendantOf(binding.resultPanel, focus) -> SearchFocusStage.CONTENT
            else -> focusStage
        }
    }

    /**
     * Only a word that is still laid out can take focus. A recorded index outside the current list
     * fails.
     */
    fun restoreHotWordFocus(binding: SearchBinding): Boolean {
        val index = lastFocusedIndex
        if (index !in 0 until hotWordAdapter.itemCount) return false
        val word = binding.hotWordRecycler.layoutManager?.findViewByPosition(index) ?: return false
        return word.requestFocus()
    }

    fun focusHotWordList(binding: SearchBinding): Boolean {
        val recycler = binding.hotWordRecycler
        // Fails on a hidden or empty list.
        if (recycler.visibility != View.VISIBLE || hotWordAdapter.itemCount == 0) return false
        // Looked up by layout position, which a word keeps while the list rebinds after a change.
        val first = recycler.layoutManager?.findViewByPosition(0)
        // When the first word is not laid out, the list is scrolled to it and false is returned
        // without waiting for a layout.
        if (first == null) {
            recycler.scrollToPosition(0)
            return false
        }
        return first.requestFocus()
    }

    /**
     * Handles up from a card in the first row, positions below resultColumns (0 to 5 with six
     * columns). Focus goes to the selected tab after the scroll is reset; with no selected tab, up
     * is left to the adapter's own handling.
     */
    fun interceptFirstRowUp(): Boolean {
        val binding = binding ?: return false
        val recycler = binding.searchResultRecycler
        val focusedChild = recycler.focusedChild ?: return false
        val position = recycler.getChildAdapterPosition(focusedChild)
        if (position == RecyclerView.NO_POSITION) return false
        if (position >= resultColumns) return false
        val tab = findSelectedTab(binding) ?: return false
        scrollToTop()
        tab.requestFocus()
        return true
    }

    /**
     * Outside CONTENT, each visible tab's down link points at itself, so down cannot leave the tab
     * row.
     */
    fun updateFocusDown(binding: SearchBinding, uiState: PageState) {
        val tabs = getTabViews(binding)
            .filter { it.visibility == View.VISIBLE }
        tabs.forEach { tab ->
            tab.nextFocusDownId = when (uiState) {
                PageState.CONTENT -> binding.searchResultRecycler.id
                else -> tab.id
            }
        }
    }

    /**
     * The first tab's id is handed to the keyboard adapter, or NO_ID without tabs. With no visible
     * tab, the grid's up and left links point at the grid itself.
     */
    fun linkTabFocus(binding: SearchBinding) {
        val visibleTabs = getTabViews(binding).filter { it.visibility == View.VISIBLE }
        val firstTab = visibleTabs.firstOrNull()
        keyboardAdapter.focusId = firstTab?.id ?: View.NO_ID
        if (visibleTabs.isEmpty()) {
            val recycler = binding.searchResultRecycler
            recycler.nextFocusUpId = recycler.id
            recycler.nextFocusLeftId = recycler.id
            applyResultSpacing(binding)
            return
        }
        val upId = (firstTab ?: binding.searchResultRecycler).id
        // LTR example with tabs All, Movie, TV and the keyboard shown: All goes left to the delete
        // key and right to Movie, and TV goes right to itself. In RTL the previous and next
        // targets swap sides.
        visibleTabs.forEachIndexed { index, tab ->
            tab.nextFocusDownId = when (pageState) {
                PageState.CONTENT -> binding.searchResultRecycler.id
                else -> tab.id
            }
            // Previous tab, or the delete key for the first tab while the keyboard is shown
            val previousId = when {
                index == 0 && isLeftPanelShown -> binding.actionDelete.id
                index == 0 -> tab.id
                else -> visibleTabs[index - 1].id
            }
            val nextId = visibleTabs.getOrNull(index + 1)?.id ?: tab.id
            if (isRtl) {
                tab.nextFocusRightId = previousId
                tab.nextFocusLeftId = nextId
            } else {
                tab.nextFocusRightId = nextId
                tab.nextFocusLeftId = previousId
            }
        }
        // The grid's up, left and right links all point at the first tab here. linkResultFocus,
        // called after this, changes up to the selected tab.
        binding.searchResultRecycler.nextFocusUpId = upId
        binding.searchResultRecycler.nextFocusLeftId = upId
        binding.searchResultRecycler.nextFocusRightId = upId
        applyResultSpacing(binding)
    }

    /**
     * Delete goes left to clear and has no right link. Clear goes left to delete only in RTL.
     */
    fun linkActionFocus(binding: SearchBinding) {
        binding.actionDelete.nextFocusLeftId = binding.actionClear.id
        binding.actionDelete.nextFocusRightId = View.NO_ID
        binding.actionClear.nextFocusLeftId = if (isRtl) binding.actionDelete.id else View.NO_ID
    }

    /**
     * Callers run this after linkTabFocus, so the selected tab's up link replaces the first tab
     * set there.
     */
    fun linkResultFocus(binding: SearchBinding) {
        // Hot words at the keyboard side lead back to the keyboard.
        updateHotWordEdgeItems()
        // Up from the grid goes to the selected tab rather than the first one.
        findSelectedTab(binding)?.let { binding.searchResultRecycler.nextFocusUpId = it.id }
    }

    /**
     * Recolours the input underline and the suggestion title for the current stage and panel. The
     * flag skips re-linking when the caller has just changed the stage or the panel.
     */
    fun refreshContent(binding: SearchBinding, stageOrPanelChanged: Boolean) {
        val context = context ?: return
        // The input is underlined in white while typing, and the hot-word title while they are browsed.
        val typing = focusStage == SearchFocusStage.KEYBOARD && isLeftPanelShown
        binding.searchInputUnderline.setBackgroundColor(
            ContextCompat.getColor(context, if (typing) R.color.white else R.color.white_40)
        )
        binding.suggestTitle.setTextColor(
            ContextCompat.getColor(context, if (focusStage == SearchFocusStage.SUGGEST) R.color.white else R.color.white_60)
        )
        // A layout refresh (not a stage or panel change) re-links the panels it moved.
        if (!stageOrPanelChanged) linkResultFocus(binding)
    }

    fun updateFocusHighlight(view: View, hasFocus: Boolean) {
        FocusAnimator.animateFocus(view, hasFocus, binding?.searchResultScroll, 1.15f)
    }

    /**
     * Focusing a word makes it the live keyword at once and schedules a submit if focus stays on
     * it.
     */
    fun onHotWordFocused(word: String, position: Int) {
        setFocusStage(SearchFocusStage.SUGGEST)
        scrollToTop()
        viewModel.onKeywordChanged(word)
        scheduleSuggestHoverRequest(word)
    }

    /**
     * The word is trimmed, and a blank word just cancels. Example: focus "cat" at 0 ms, then "dog"
     * at 300 ms; the cat job is cancelled and "dog" is submitted at 800 ms if the stage is still
     * SUGGEST.
     */
    fun scheduleSuggestHoverRequest(word: String) {
        val normalizedWord = word.trim()
        if (normalizedWord.isEmpty()) {
            clearSuggestWork()
            return
        }
        suggestJob?.cancel()
        pendingSuggestWord = normalizedWord
        suggestJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(500L)
            if (!isActive) return@launch
            // The submit is dropped when focus has left the suggestions or a newer word has
            // replaced this one.
            if (focusStage != SearchFocusStage.SUGGEST) return@launch
            if (pendingSuggestWord != normalizedWord) return@launch
            viewModel.onKeywordSubmitted(normalizedWord)
        }
    }

    fun clearSuggestWork() {
        suggestJob?.cancel()
        suggestJob = null
        pendingSuggestWord = ""
    }

    fun scrollToTop() {
        val binding = binding ?: return
        binding.searchResultScroll.scrollTo(0, 0)
    }

    /**
     * Space is appended as a single blank character, subject to the same 40-character limit.
     */
    fun onKeyboardKeyClick(item: KeyboardKey) {
        when (item) {
            is KeyboardKey.Character -> {
                appendKeyword(item.value)
            }
            KeyboardKey.Space -> {
                appendKeyword(" ")
            }
        }
    }

    fun isFocusOnSearchBox(): Boolean {
        val binding = binding ?: return false
        return isLeftPanelShown && binding.keyboardPanel.hasFocus()
    }

    /**
     * The stage is stored even without a view. Passing true refreshes the colours but skips
     * re-linking.
     */
    fun setFocusStage(stage: SearchFocusStage) {
        focusStage = stage
        val binding = binding ?: return
        refreshContent(binding, true)
    }

    /**
     * Does nothing when the state is unchanged. Focusability and links are updated before the
     * animation starts, so focus search already sees the new layout, and the back icon shows only
     * while the keyboard is hidden.
     */
    fun setLeftPanelVisible(visible: Boolean) {
        val binding = binding ?: return
        if (isLeftPanelShown == visible) return
        isLeftPanelShown = visible

        setListFocusable(visible)

        linkTabFocus(binding)
        linkActionFocus(binding)
        linkResultFocus(binding)
        animatePanels(binding, visible, true)
        refreshContent(binding, true)

        if (visible) {
            binding.searchBackIcon?.visibility = View.GONE
        } else {
            binding.searchBackIcon?.visibility = View.VISIBLE
            resetBackState(binding)
        }
    }

    fun resetBackState(binding: SearchBinding) {
    }

    /**
     * The span count is set to six, and the layout manager and card sizes are updated only when
     * that differs from resultColumns.
     */
    fun updateGridSpan(binding: SearchBinding) {
        if (!isResultGridReady) return
        val recycler = binding.searchResultRecycler
        resultSpanCount = 6
        if (resultColumns != resultSpanCount) {
            resultColumns = resultSpanCount
            val layoutManager = recycler.layoutManager as? GridLayoutManager
            layoutManager?.spanCount = resultColumns

            applyResultSpacing(binding)
        }
    }

    fun updateTabStyles(binding: SearchBinding) {
        val context = context ?: return
        val tabs = getTabViews(binding).filter { it.visibility == View.VISIBLE }
        tabs.forEach { tab ->
            val tabData = tab.tag as? SearchTab
            // A tab counts as selected when its tagged subjectType equals selectedSubjectType.
            val isSelected = tabData != null && tabData.subjectType == selectedSubjectType
            val isFocused = tab.hasFocus()

            // Background priority: focused gives white, selected gives a dark fill, and any other
            // tab is transparent. The text colour follows the same order.
            val bgRes =
                if (isFocused) {
                    R.color.white
                } else if (isSelected) {
                    // Unfocused + Selected = Dark bg
                    R.color.gray_dark_20
                } else {
                    // Unfocused + Unselected = Transparent
                    R.color.transparent
                }

            val textColorRes = if (isFocused) {
                R.color.text_01
            } else if (isSelected) {
                R.color.white
            } else {
                R.color.white_80
            }

            // A new rounded drawable is built for each tab on every call, with a 16 dp radius
            // converted at the current density.
            val drawable = GradientDrawable()
            drawable.setShape(GradientDrawable.RECTANGLE)
            drawable.setCornerRadius(dpToPx(16f))
            drawable.setColor(ContextCompat.getColor(context, bgRes))

            tab.background = drawable
            tab.setTextColor(ContextCompat.getColor(context, textColorRes))
        }
    }

    /**
     * Returns the fraction of the view's area that is on screen. For example, a 200×300 card with
     * 200×150 visible gives 0.5, which is below the 0.6 threshold. A hidden or zero-sized view
     * gives 0.
     */
    fun getVisibleRatio(itemView: View): Float {
        val rect = Rect()
        if (!itemView.isShown || !itemView.getGlobalVisibleRect(rect)) return 0f
        val area = itemView.width.toFloat() * itemView.height
        return if (area <= 0f) 0f else rect.width().toFloat() * rect.height() / area
    }

    /**
     * The sizes are given in dp and converted to pixels at call time, so they follow the display
     * density.
     */
    fun applyResultSpacing(binding: SearchBinding) {
        val horizontalSpacingPx = dpToPx(124f).toInt()
        val verticalSpacingPx = dpToPx(202f).toInt()

        resultAdapter.updateSizeAndFocus(horizontalSpacingPx, verticalSpacingPx, -1, -1)
    }

    /**
     * The start key: position 0 in LTR, or 5 in RTL, which is the right end of the six-key first
     * row in the LTR-ordered grid.
     */
    fun getFocusTargetPosition(): Int {
        return if (isRtl) 5 else 0
    }

    /**
     * The keyboard scroll goes back to the top before the key is focused, so the first row is on
     * screen.
     */
    fun scrollToFocus(position: Int) {
        val binding = binding ?: return
        binding.keyboardScrollView.scrollTo(0, 0)
        focusKeyboardPosition(binding, position)
    }

    /**
     * Positions outside the list are ignored. A first-row target also resets the result scroll so
     * the tabs above stay visible.
     */
    fun scrollResultsTo(position: Int) {
        val binding = binding ?: return
        if (position !in 0 until resultAdapter.itemCount) return
        if (position < resultColumns) scrollToTop()
        focusResultPosition(binding, position)
    }

    /**
     * With the keyboard shown, it sits at 0 and the results are pushed 288 dp away (right in LTR,
     * left in RTL). With it hidden, the keyboard moves 294 dp off its side and the results return
     * to 0.
     */
    fun animatePanels(binding: SearchBinding, showLeft: Boolean, useAnim: Boolean) {
        val panelShift = dpToPx(294f)
        val resultShift = dpToPx(288f)
        val leftOffset = if (showLeft) 0f else if (isRtl) panelShift else -panelShift

        val rightOffset = if (showLeft) {
            if (isRtl) -resultShift else resultShift
        } else {
            0f
        }

        // Running animations are cancelled first, so a quick toggle starts from the current offset
        // and does not end at the old target.
        binding.keyboardPanel.run {
            animate().cancel()
        }
        binding.idTestBg?.run {
            animate()?.cancel()
        }
        binding.resultPanel.run {
            animate().cancel()
        }

        if (useAnim) {
            // 键盘区域动画（跟 id_test_bg 一起动）
            binding.idTestBg?.animate()
                ?.translationX(leftOffset)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setDuration(220)
                ?.start()
            binding.keyboardPanel.animate()
                .translationX(leftOffset)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(220)
                .start()
            binding.resultPanel.animate()
                .translationX(rightOffset)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(220)
                .start()
        } else {
            binding.idTestBg?.translationX = leftOffset
            binding.keyboardPanel.translationX = leftOffset
            binding.resultPanel.translationX = rightOffset
        }
    }

    /**
     * The whole hint is coloured with the 40% white through a span.
     */
    fun buildHintText(): CharSequence {
        val hint = getString(com.transsion.tvui.R.string.tv_search_input_hint)
        val span = SpannableString(hint)
        val color = ContextCompat.getColor(requireContext(), R.color.white_40)
        span.setSpan(ForegroundColorSpan(color), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * The cover URL is preferred, and the thumbnail is used when the cover is blank. When both are
     * blank, the image is cleared, so a reused card shows no old picture.
     */
    private fun loadResultImage(imageView: ImageView?, coverUrl: String, thumbUrl: String) {
        if (imageView == null) return
        val url = coverUrl.ifBlank { null } ?: thumbUrl
        if (url.isBlank()) {
            imageView.setImageDrawable(null)
            return
        }
        ImageLoader.with(imageView.context)
            .load(url)
            .thumbnail(thumbUrl)
            .placeholder(R.color.gray_dark_20)
            .into(imageView)
    }

    /**
     * Multiplies by the display density. For example, 16 dp at density 2.0 is 32 px.
     */
    fun dpToPx(value: Float): Float {
        return value * resources.displayMetrics.density
    }

    /**
     * On API 24 and above, the first configured locale is used. Java's Locale reports Indonesian
     * as the legacy code "in", which is mapped to "id".
     */
    fun resolveLanguage(): String {
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)?.language
        } else {
            resources.configuration.locale?.language
        }.orEmpty().lowercase(Locale.ROOT)
        return if (language == "in") "id" else language
    }

    fun isRtlLanguage(languageCode: String): Boolean {
        return setOf("ar", "fa", "he", "ur").contains(languageCode)
    }

    /**
     * BLOCK_DESCENDANTS keeps D-pad focus off the keys while the panel is hidden. The clear and
     * delete keys follow the same flag.
     */
    fun setListFocusable(focusable: Boolean) {
        val binding = binding ?: return
        binding.searchKeyboardRecycler.descendantFocusability = if (focusable) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        binding.searchKeyboardRecycler.isFocusable = focusable
        binding.searchKeyboardRecycler.isFocusableInTouchMode = focusable

        binding.searchInputEditText.isFocusable = false // 本身就不允许获焦
        binding.searchInputEditText.isFocusableInTouchMode = false

        binding.actionClear.isFocusable = focusable
        binding.actionClear.isFocusableInTouchMode = focusable
        binding.actionDelete.isFocusable = focusable
        binding.actionDelete.isFocusableInTouchMode = focusable
    }

    /**
     * The attached flag prevents a second removal, and a dead observer is skipped.
     */
    fun removeFocusListener(binding: SearchBinding?) {
        if (isFocusListenerAttached && binding != null) {
            val observer = binding.root.viewTreeObserver
            if (observer.isAlive) {
                observer.removeOnGlobalFocusChangeListener(globalFocusListener)
            }
            isFocusListenerAttached = false
        }
    }

    /**
     * Walks up the parent chain by identity. The container itself counts as its own descendant.
     */
    fun isDescendantOf(container: View, target: View?): Boolean {
        var current = target
        while (current != null) {
            if (current === container) return true
            current = current.parent as? View
        }
        return false
    }

    fun isBackwardKey(keyCode: Int): Boolean {
        return if (isRtl) keyCode == KeyEvent.KEYCODE_DPAD_RIGHT else keyCode == KeyEvent.KEYCODE_DPAD_LEFT
    }

    /**
     * Children whose tops are within 2 px of the target's top count as one row. The edge is the
     * leftmost child in LTR and the rightmost in RTL.
     */
    fun isAtRowEdge(target: View, recycler: RecyclerView, rtl: Boolean): Boolean {
        val children = (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it) }
        if (children.isEmpty()) return false
        val rowViews = children.filter { Math.abs(it.top - target.top) <= 2 }
        if (rowViews.isEmpty()) return false
        val edgeView = if (rtl) {
            rowViews.maxByOrNull { it.right }
        } else {
            rowViews.minByOrNull { it.left }
        }
        return edgeView === target
    }

    fun isAtEdge(binding: SearchBinding): Boolean {
        val recycler = binding.searchResultRecycler
        // When the grid holds focus itself and no card does, it counts as being at the edge.
        val focusedChild = recycler.focusedChild ?: return recycler.hasFocus()
        // 视觉边缘
        // 1. 找到当前行所有项
        val targetTop = focusedChild.top

        val rowViews = (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it) }.filter {
            Math.abs(it.top - targetTop) <= 2
        }

        if (rowViews.isEmpty()) {
            // Fallback
            return if (isRtl) focusedChild.right >= recycler.width - 2 else focusedChild.left <= 2
        }

        // 2. 判断是否是最右/最左
        val edgeView = if (isRtl) {
            rowViews.maxByOrNull { it.right }
        } else {
            rowViews.minByOrNull { it.left }
        }

        return edgeView === focusedChild
    }

    /**
     * Compares view ids of the visible tabs. The edge tab is the leftmost in LTR and the rightmost
     * in RTL.
     */
    fun isEdgeTab(binding: SearchBinding, view: View): Boolean {
        val visibleTabs = getTabViews(binding).filter { it.visibility == View.VISIBLE }
        if (visibleTabs.isEmpty()) return false
        val edgeTab = if (isRtl) {
            visibleTabs.maxByOrNull { it.right }
        } else {
            visibleTabs.minByOrNull { it.left }
        }
        return edgeTab != null && edgeTab.id == view.id
    }

    fun refreshGridLayout() {
        val binding = binding ?: return
        updateGridSpan(binding)
        refreshContent(binding, false)
    }

    fun refreshContentNow() {
        val binding = binding ?: return
        refreshContent(binding, false)
    }

    fun onHideSoftInputRequested() {
        hideSoftInput()
    }

    fun onSoftInputDismissRequested() {
        hideSoftInput()
    }

    /**
     * Hot words are tried first and set SUGGEST. Otherwise the first visible tab or the grid gets
     * focus and the stage becomes CONTENT.
     */
    fun moveFocusToContent(binding: SearchBinding) {
        if (binding.hotWordRecycler.visibility == View.VISIBLE && hotWordAdapter.itemCount > 0) {
            if (focusHotWordList(binding)) {
                setFocusStage(SearchFocusStage.SUGGEST)
                return
            }
        }
        val tab = findFirstVisibleTab(binding)
        if (tab != null) {
            tab.requestFocus()
            setFocusStage(SearchFocusStage.CONTENT)
        } else {
            binding.searchResultRecycler.requestFocus()
            setFocusStage(SearchFocusStage.CONTENT)
        }
    }

    /**
     * When the adapter has items but no child is laid out, a scroll to the top and a new layout
     * are forced.
     */
    fun ensureHotWordLayout(binding: SearchBinding) {
        if (hotWordAdapter.itemCount > 0 && binding.hotWordRecycler.childCount == 0) {
            binding.hotWordRecycler.scrollToPosition(0)
            binding.hotWordRecycler.requestLayout()
        }
        debugFocusState(binding)
    }

    fun relinkFocus() {
        val binding = binding ?: return
        linkActionFocus(binding)
        linkResultFocus(binding)
        debugFocusState(binding)
    }

    fun relinkActionAndResultFocus() {
        val binding = binding ?: return
        linkActionFocus(binding)
        linkResultFocus(binding)
    }

    fun requestHotWordFocus(binding: SearchBinding) {
        focusHotWordList(binding)
    }

    /**
     * Any focus already inside the shown page is kept. Otherwise focus returns to the key, word or
     * tab that matches the stored stage, and to the first card when no tab can take it.
     */
    fun restoreFocusAfterLoad(binding: SearchBinding) {
        // Focus the user still holds on the page stays where it is.
        val focus = activity?.currentFocus
        if (focus != null && focus.isShown && isDescendantOf(binding.root, focus)) return
        when (focusStage) {
            SearchFocusStage.KEYBOARD -> scrollToFocus(getFocusTargetPosition())
            SearchFocusStage.SUGGEST -> restoreHotWordOrFocus(binding)
            SearchFocusStage.CONTENT -> if (!moveFocusToTabs(binding)) scrollResultsTo(0)
        }
    }

    /**
     * Falls back to the first word when the remembered word is not laid out.
     */
    fun restoreHotWordOrFocus(binding: SearchBinding) {
        if (!restoreHotWordFocus(binding)) {
            focusHotWordList(binding)
        }
    }

    fun onSearchInputFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            setFocusStage(SearchFocusStage.KEYBOARD)
            clearSuggestWork()
            scrollToFocus(getFocusTargetPosition())
        }
    }

    fun onSearchInputClick() {
        scrollToFocus(getFocusTargetPosition())
    }

    /**
     * The IME search action moves to the results like the delete key's forward move.
     */
    fun onEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            exitSearch()
            return true
        }
        return false
    }

    /**
     * Collects the adapter positions of laid-out words at their row's edge and passes them with
     * the keyboard grid's id. In this vertical list each word usually sits on its own row, so
     * every laid-out word is included.
     */
    fun updateHotWordEdgeItems() {
        val binding = binding ?: return
        if (binding.hotWordRecycler.visibility == View.VISIBLE && hotWordAdapter.itemCount != 0) {
            val recycler = binding.hotWordRecycler
            val edgePositions = mutableSetOf<Int>()
            for (index in 0 until recycler.childCount) {
                val child = recycler.getChildAt(index)
                val position = recycler.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION && isAtRowEdge(child, recycler, isRtl)) {
                    edgePositions.add(position)
                }
            }
            hotWordAdapter.updateFocus(binding.searchKeyboardRecycler.id, edgePositions)
            return
        }
        // With the list hidden or empty, no id and no positions are passed.
        hotWordAdapter.updateFocus(-1, emptySet())
    }

    /**
     * When the bare grid gains focus, focus is passed on to the first card.
     */
    fun onResultListFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            setFocusStage(SearchFocusStage.CONTENT)
            clearSuggestWork()
            scrollResultsTo(0)
        }
    }

    fun updateGridSpanNow() {
        val binding = binding ?: return
        updateGridSpan(binding)
    }

    fun onResultLayoutChanged() {
        val binding = binding ?: return
        updateGridSpan(binding)
    }

    /**
     * canScrollVertically(1) is false at the bottom of the scroll container, so every scroll event
     * there asks for the next page.
     */
    fun onResultScrollChanged() {
        scheduleExposureReport(viewModel.uiStateFlow.value.keyword)
        // The grid pages as it scrolls: reaching the bottom asks for the next page.
        if (binding?.searchResultScroll?.canScrollVertically(1) == false) viewModel.loadNextPage()
    }

    /**
     * Adds rowSpacingPx above every item from the second row on. With six columns, positions 0 to
     * 5 get no offset and position 6 does.
     */
    class SpacingDecoration(
        val rowSpacingPx: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val columns = layoutManager.spanCount

            if (position >= columns) {
                outRect.top = rowSpacingPx
            }
        }
    }

    /**
     * Fixed order of the three tab views, matching the order of the tab list that bindTabs
     * assigns.
     */
    fun getTabViews(binding: SearchBinding): List<BLTextView> {
        return listOf(binding.tabAll, binding.tabMovie, binding.tabTvShow)
    }

    fun findFirstVisibleTab(binding: SearchBinding): BLTextView? {
        return getTabViews(binding).firstOrNull { it.visibility == View.VISIBLE }
    }

    /**
     * The first visible tab whose tagged subjectType matches selectedSubjectType, or null when
     * none matches.
     */
    fun findSelectedTab(binding: SearchBinding): BLTextView? {
        return getTabViews(binding).firstOrNull {
            it.visibility == View.VISIBLE && (it.tag as? SearchTab)?.subjectType == selectedSubjectType
        }
    }

    /**
     * KEYBOARD covers the keys and action buttons, SUGGEST the hot words, and CONTENT the tabs and
     * result cards.
     */
    enum class SearchFocusStage {
        KEYBOARD,
        SUGGEST,
        CONTENT
    }

    companion object {
        private const val MAX_KEYWORD_LENGTH = 40
        private const val KEYBOARD_COLUMNS = 6
        private const val EXPOSURE_VISIBLE_RATIO = 0.6f
        private const val EXPOSURE_DELAY_MS = 300L

        fun newInstance(): SearchFragment = SearchFragment()

        /**
         * Focuses only a holder that is already bound; it does not scroll.
         */
        @JvmStatic
        fun focusAdapterPosition(recycler: RecyclerView, position: Int) {
            recycler.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }

        /**
         * The scroll requests a layout, so doOnLayout usually waits for it. It runs at once only
         * when the list is laid out with no layout pending.
         */
        @JvmStatic
        fun focusKeyboardPosition(binding: SearchBinding, position: Int) {
            val recycler = binding.searchKeyboardRecycler
            recycler.scrollToPosition(position)
            // A key that is not laid out yet is focused once the list has laid it out.
            if (recycler.findViewHolderForAdapterPosition(position) != null) {
                focusKeyboardItem(binding, position)
            } else {
                recycler.doOnLayout { focusKeyboardItem(binding, position) }
            }
        }

        @JvmStatic
        fun focusKeyboardItem(binding: SearchBinding, position: Int) {
            binding.searchKeyboardRecycler.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }

        /**
         * Same pattern as focusKeyboardPosition, applied to the result grid.
         */
        @JvmStatic
        fun focusResultPosition(binding: SearchBinding, position: Int) {
            val recycler = binding.searchResultRecycler
            recycler.scrollToPosition(position)
            if (recycler.findViewHolderForAdapterPosition(position) != null) {
                focusResultItem(binding, position)
            } else {
                recycler.doOnLayout { focusResultItem(binding, position) }
            }
        }

        @JvmStatic
        fun focusResultItem(binding: SearchBinding, position: Int) {
            binding.searchResultRecycler.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }

        @JvmStatic
        fun requestViewFocus(view: View) {
            view.requestFocus()
        }

        @JvmStatic
        fun onFocusChangedNoOp(view: View, hasFocus: Boolean) {
        }

        /**
         * Returns false so the key goes on to default handling.
         */
        @JvmStatic
        fun ignoreKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
            return false
        }
    }
}
