/*
 * Drives a TV search screen. It loads rank tabs and hot words, turns keyboard input into debounced
 * suggestion and result requests, and pages results per tab. All screen state lives in one
 * SearchUiState flow, which each method replaces with an updated copy. Results are cached per tab
 * and dropped whenever the committed keyword changes. Each network call runs in viewModelScope
 * under a job and a counter token, and a result is written only if its token is still current and
 * the keyword and tab it was asked for are still shown. loadInitialData fills the hot words and
 * tabs that the other paths fall back on.
 */
package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.transsion.tvdata.bean.BffSearchRankEveryoneSearch
import com.transsion.tvdata.bean.BffSearchRankTab
import com.transsion.tvdata.bean.BffSearchSuggestItem
import com.transsion.tvdata.bean.BffSubjectInfo

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import locator.ServiceLocator

import log.Logger

internal class SearchViewModel : ViewModel() {
    /**
     * Result of one search request. isNetworkError is true only when the call threw. A response
     * that is not a success gives an empty list with isNetworkError false, which callers cache
     * like real results.
     */
    data class SearchResultOutcome(
        val items: List<SearchSubjectItem>,
        val isNetworkError: Boolean
    )

    private val uiState = MutableStateFlow(SearchUiState())
    val uiStateFlow: StateFlow<SearchUiState> = uiState.asStateFlow()

    private var keywordJob: Job? = null
    private var suggestJob: Job? = null
    /**
     * Bumped for each suggestion request, and a finished request whose captured value no longer
     * matches is discarded. searchToken works the same for searches and also guards next-page
     * loads.
     */
    private var suggestToken = 0L
    private var searchJob: Job? = null
    private var searchToken = 0L
    /**
     * Cleaned everyone-search titles from the rank data. They are shown as suggestions when the
     * field is empty, and the first one is the default keyword.
     */
    private var hotWords: List<String> = emptyList()
    /**
     * Last trimmed keyword seen by onKeywordChanged or onKeywordSubmitted; repeating it makes
     * onKeywordChanged do nothing.
     */
    private var draftKeyword: String = ""
    private var committedKeyword: String = ""
    /**
     * Results per subjectType for the committed keyword only. Every change of committed keyword
     * clears it, so switching back to a tab can reuse its list without a request.
     */
    private val resultCache = linkedMapOf<Int, List<SearchSubjectItem>>()
    // The last page loaded for each cached tab that may have more; cleared with resultCache.
    private val resultPages = mutableMapOf<Int, Int>()
    /**
     * At most one next-page load runs at a time. A new search does not cancel it; the searchToken
     * check drops its result instead.
     */
    private var pageJob: Job? = null
    /**
     * Keeps repeated loadInitialData calls from starting a second load. Once set,
     * initialDataLoaded stays true even when no rank data came back, leaving tabs and hot words
     * empty.
     */
    private var loadingInitialData = false
    private var initialDataLoaded = false

    fun loadInitialData() {
        if (loadingInitialData || initialDataLoaded) return
        viewModelScope.launch {
            loadingInitialData = true
            uiState.value = uiState.value.copy(
                loadingInitialData = true,
                networkError = false
            )
            // Read before the suspending fetch so a tab still present in the new list stays
            // selected. For example, a snapshot of 2 with tabs [1, 2] keeps 2, while with tabs [1,
            // 3] it falls to 1.
            val selectedTabSnapshot = uiState.value.selectedTab
            val rankData =
                SearchWarmMemoryCache.cachedRankData ?: SearchWarmMemoryCache.fetchAndCache()
            val tabs = mapTabs(rankData?.tabs)
            hotWords = mapEveryoneSearchWords(rankData?.everyoneSearch)
            val selectedTab = resolveSelectedTab(tabs, selectedTabSnapshot)
            val defaultPlayKeyword = hotWords.firstOrNull().orEmpty()
            // Replaces the whole state rather than copying it, so any keyword or results set
            // earlier are reset. loading is true only when a default keyword will be searched.
            uiState.value = SearchUiState(
                keyword = "",
                committedKeyword = defaultPlayKeyword,
                tabs = tabs,
                selectedTab = selectedTab,
                suggestions = hotWords,
                subjects = emptyList(),
                loading = defaultPlayKeyword.isNotEmpty(),
                loadingInitialData = false,
                networkError = false
            )
            loadingInitialData = false
            initialDataLoaded = true
            if (defaultPlayKeyword.isNotEmpty()) {
                requestSearchForSelectedTab(defaultPlayKeyword)
            }
        }
    }

    fun onKeywordChanged(keyword: String) {
        val normalized = keyword.trim()
        // Blank input and a repeat of the last draft are ignored, so these calls cancel nothing.
        if (normalized.isEmpty()) return
        if (draftKeyword == normalized) return
        draftKeyword = normalized
        val state = uiState.value
        // Typing something other than the committed keyword cancels the pending search. Its
        // results would belong to text the user is no longer looking at. The token bump makes an
        // already-finished fetch drop its result too. A search still loading takes its spinner
        // with it, as no result of it will end the loading.
        if (state.committedKeyword != normalized) {
            if (searchJob?.isActive == true) uiState.value = state.copy(loading = false)
            searchJob?.cancel()
            searchToken++
        }
    }

    /**
     * Takes the text typed on the on-screen keyboard. A new keyword becomes the committed one at
     * once (its tab cache is dropped), and suggestions and results follow after the debounce; an
     * emptied field shows the hot words again with the first one's results, as on opening.
     */
    fun submitRawKeyword(rawKeyword: String) {
        val keyword = rawKeyword.trim()
        val state = uiState.value
        // Compared after trimming, so adding only spaces triggers nothing. Cancelling keywordJob
        // restarts the debounce on every real change.
        if (state.keyword == keyword) return
        keywordJob?.cancel()
        if (keyword.isEmpty()) {
            // Drops any suggestion request still pending, so it cannot replace the hot words shown
            // below.
            suggestJob?.cancel()
            suggestToken++
            draftKeyword = ""
            uiState.value = state.copy(keyword = "", suggestions = hotWords)
            val defaultKeyword = hotWords.firstOrNull()
            if (defaultKeyword != null) {
                // Reads the state just written, so keyword stays empty while the default keyword
                // is committed and, unless already cached for the tab, searched at once without
                // the debounce.
                onKeywordSubmitted(defaultKeyword)
            } else {
                // With no hot words there is nothing to fall back on, so the pending search is
                // cancelled and invalidated and the results are cleared.
                searchJob?.cancel()
                searchToken++
                uiState.value = uiState.value.copy(committedKeyword = "", subjects = emptyList(), loading = false)
            }
            return
        }
        // Records the draft and cancels a search for a different committed keyword before the
        // state below commits the new text.
        onKeywordChanged(keyword)
        // Cached tabs belong to the previous keyword, so all of them are dropped along with their
        // page marks.
        resultCache.clear()
        resultPages.clear()
        uiState.value = state.copy(
            keyword = keyword,
            committedKeyword = keyword,
            subjects = emptyList(),
            loading = true,
            loadingInitialData = false,
            networkError = false
        )
        // Suggestions and results are requested only if no newer text arrives within
        // KEYWORD_DEBOUNCE_MS. For example, three letters typed 100 ms apart send one request, 260
        // ms after the last.
        keywordJob = viewModelScope.launch { requestAfterKeywordDelay(keyword) }
    }

    fun onKeywordSubmitted(keyword: String) {
        val normalized = keyword.trim()
        if (normalized.isEmpty()) return
        draftKeyword = normalized
        val state = uiState.value
        // Resubmitting the committed keyword is skipped only when the selected tab has cached
        // results. A cached empty list counts; a network error does not, since errors are never
        // cached.
        if (state.committedKeyword == normalized && resultCache.containsKey(state.selectedTab)) return
        // Any other submission clears every tab's cache, so other tabs refetch for the new keyword
        // when selected.
        resultCache.clear()
        resultPages.clear()
        uiState.value = state.copy(
            committedKeyword = normalized,
            subjects = emptyList(),
            loading = true,
            loadingInitialData = false,
            networkError = false
        )
        requestSearchForSelectedTab(normalized)
    }

    fun selectTab(subjectType: Int) {
        val state = uiState.value
        if (state.selectedTab == subjectType) return
        if (state.tabs.none { it.subjectType == subjectType }) return
        // This branch falls back to the first hot word when the committed keyword is blank and
        // commits it together with the tab. The branch below keeps a blank keyword and just shows
        // an empty tab.
        if (committedKeyword.isEmpty()) {
            val keywordForSearch = state.committedKeyword.trim().ifEmpty {
                hotWords.firstOrNull().orEmpty()
            }
            if (keywordForSearch.isEmpty()) {
                uiState.value = state.copy(
                    selectedTab = subjectType,
                    subjects = emptyList(),
                    loading = false,
                    loadingInitialData = false,
                    networkError = false
                )
                return
            }
            // A cached list, even an empty one, is shown without a request; otherwise the tab
            // shows a spinner and is fetched.
            val cached = resultCache[subjectType]
            if (cached != null) {
                uiState.value = state.copy(
                    selectedTab = subjectType,
                    committedKeyword = keywordForSearch,
                    subjects = cached,
                    loading = false,
                    loadingInitialData = false,
                    networkError = false
                )
                return
            }
            uiState.value = state.copy(
                selectedTab = subjectType,
                committedKeyword = keywordForSearch,
                subjects = emptyList(),
                loading = true,
                loadingInitialData = false,
                networkError = false
            )
            requestSearchForSelectedTab(keywordForSearch)
            return
        }
        val keyword = state.committedKeyword.trim()
        if (keyword.isEmpty()) {
            uiState.value = state.copy(
                selectedTab = subjectType,
                subjects = emptyList(),
                loading = false,
                loadingInitialData = false,
                networkError = false
            )
            return
        }
        val cached = resultCache[subjectType]
        if (cached != null) {
            uiState.value = state.copy(
                selectedTab = subjectType,
                subjects = cached,
                loading = false,
                loadingInitialData = false,
                networkError = false
            )
            return
        }
        uiState.value = state.copy(
            selectedTab = subjectType,
            subjects = emptyList(),
            loading = true,
            loadingInitialData = false,
            networkError = false
        )
        requestSearchForSelectedTab(keyword)
    }

    fun retrySearch() {
        val state = uiState.value
        val keyword = state.committedKeyword.trim()
        if (keyword.isEmpty()) return
        // Refetches only the selected tab for the committed keyword. Other tabs keep their cached
        // lists, and the shown results are cleared while loading.
        uiState.value = state.copy(
            loading = true,
            loadingInitialData = false,
            networkError = false,
            subjects = emptyList()
        )
        requestSearchForSelectedTab(keyword)
    }

    // Debounced follow-up for keyword input: refreshes suggestions and results after a short pause.
    private suspend fun requestAfterKeywordDelay(keyword: String) {
        delay(KEYWORD_DEBOUNCE_MS)
        if (!currentCoroutineContext().isActive) return
        // Suggestions and results run as separate jobs, so either may finish first.
        requestSuggestForKeyword(keyword)
        requestSearchForSelectedTab(keyword)
    }

    private fun requestSuggestForKeyword(keyword: String) {
        suggestJob?.cancel()
        suggestToken++
        val token = suggestToken
        suggestJob = viewModelScope.launch {
            val words = fetchSuggestWords(keyword)
            // A change of field text since launch also drops the list, so suggestions never show
            // for text that is no longer typed.
            if (!isActive || token != suggestToken) return@launch
            val state = uiState.value
            if (state.keyword != keyword) return@launch
            uiState.value = state.copy(suggestions = words)
        }
    }

    private fun requestSearchForSelectedTab(keyword: String) {
        searchJob?.cancel()
        searchToken++
        val token = searchToken
        // Taken at launch. If the tab or committed keyword differs when the result arrives, the
        // result is neither shown nor cached.
        val selectedTabSnapshot = uiState.value.selectedTab
        searchJob = viewModelScope.launch {
            val outcome = fetchSearchResult(keyword, selectedTabSnapshot)
            if (!isActive || token != searchToken) return@launch
            val state = uiState.value
            if (state.committedKeyword != keyword || state.selectedTab != selectedTabSnapshot) return@launch
            // A thrown error is not cached and leaves no page mark, so selecting the tab again or
            // calling retrySearch fetches it anew.
            if (outcome.isNetworkError) {
                uiState.value = state.copy(
                    subjects = emptyList(),
                    loading = false,
                    loadingInitialData = false,
                    networkError = true
                )
                return@launch
            }
            resultCache[selectedTabSnapshot] = outcome.items
            // A full page of RESULT_PAGE_SIZE items marks page 1 as loaded with more possibly
            // waiting. For example, 50 items enable loadNextPage, while 49 mean the tab is
            // complete.
            if (outcome.items.size >= RESULT_PAGE_SIZE) resultPages[selectedTabSnapshot] = 1 else resultPages.remove(selectedTabSnapshot)
            uiState.value = state.copy(
                subjects = outcome.items,
                loading = false,
                loadingInitialData = false,
                networkError = false
            )
        }
    }

    /**
     * Appends the next page of the selected tab's results. Nothing happens while a search or
     * another page is loading, or when the tab's last page came back short. A page that fails is
     * asked for again on the next call; one that arrives after the keyword or tab changed is
     * dropped.
     */
    fun loadNextPage() {
        val state = uiState.value
        val keyword = state.committedKeyword.trim()
        val tab = state.selectedTab
        // No entry means the tab was never loaded, came back short, or failed; in each case paging
        // does nothing.
        val page = resultPages[tab] ?: return
        if (keyword.isEmpty() || state.loading || pageJob?.isActive == true) return
        // Any search started after this point bumps searchToken, which makes this page's result be
        // dropped.
        val token = searchToken
        pageJob = viewModelScope.launch {
            val outcome = fetchSearchResult(keyword, tab, page + 1)
            val current = uiState.value
            // On failure resultPages is left unchanged, so the next call asks for the same page
            // again.
            if (outcome.isNetworkError || token != searchToken) return@launch
            if (current.committedKeyword != keyword || current.selectedTab != tab) return@launch
            // distinctBy keeps the first copy, so an item repeated across pages shows once. For
            // example, 50 cached items plus 50 new ones with 3 overlaps give 97.
            val items = (resultCache[tab].orEmpty() + outcome.items).distinctBy { it.id }
            resultCache[tab] = items
            // The page counter advances on a full response even when duplicates left fewer items
            // new.
            if (outcome.items.size >= RESULT_PAGE_SIZE) resultPages[tab] = page + 1 else resultPages.remove(tab)
            uiState.value = current.copy(subjects = items)
        }
    }

    private suspend fun fetchSuggestWords(keyword: String): List<String> {
        return try {
            val response = ServiceLocator.provideSearchRepository().getSearchSuggest(keyword = keyword, perPage = 10)
            if (response.isSuccess) {
                mapSuggestWords(response.data?.items, keyword)
            } else {
                // A non-success response still yields the typed keyword as the only suggestion.
                mapSuggestWords(emptyList(), keyword)
            }
        } catch (error: Throwable) {
            // Rethrown so that cancelling the job still ends the coroutine instead of being logged
            // as a failure. On the JVM, the kotlinx CancellationException is this same class.
            if (error is CancellationException) throw error
            Logger.e("SearchViewModel", "getSuggest failed: ${error.message.orEmpty()}")
            mapSuggestWords(emptyList(), keyword)
        }
    }

    private suspend fun fetchSearchResult(keyword: String, subjectType: Int, page: Int = 1): SearchResultOutcome {
        return try {
            val response = ServiceLocator.provideSearchRepository().getSearchResult(
                keyword = keyword,
                page = page.toString(),
                perPage = RESULT_PAGE_SIZE,
                subjectType = subjectType
            )
            if (response.isSuccess) {
                SearchResultOutcome(
                    items = mapSubjectItems(response.data?.items),
                    isNetworkError = false
                )
            } else {
                SearchResultOutcome(
                    items = emptyList(),
                    isNetworkError = false
                )
            }
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            Logger.e("SearchViewModel", "getSearchResult failed: ${error.message.orEmpty()}")
            // Only thrown errors count as network errors, which switches the screen to its error
            // state.
            SearchResultOutcome(
                items = emptyList(),
                isNetworkError = true
            )
        }
    }

    private fun mapSuggestWords(items: List<BffSearchSuggestItem>?, keyword: String): List<String> {
        return items
            .orEmpty()
            .mapNotNull { item -> item.word?.trim()?.takeIf { it.isNotEmpty() } }
            .let { words ->
                buildList {
                    // A non-blank keyword leads, and distinct then removes its copy among the
                    // server words. For example, keyword cat with words cat and catwoman gives
                    // cat, catwoman, capped at ten.
                    keyword.trim().takeIf { it.isNotEmpty() }?.let { add(it) }
                    addAll(words)
                }
            }
            .distinct()
            .take(10)
    }

    private fun mapSubjectItems(items: List<BffSubjectInfo>?): List<SearchSubjectItem> {
        return items.orEmpty().mapNotNull { item ->
            val displayTitle = item.title?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            SearchSubjectItem(
                id = item.subjectId?.trim()?.takeIf { it.isNotEmpty() }
                    ?: "${item.subjectType}_${displayTitle.hashCode()}",
                subjectId = item.subjectId?.trim().orEmpty(),
                title = displayTitle,
                coverUrl = item.cover?.url.orEmpty(),
                thumbnailUrl = item.cover?.thumbnail.orEmpty(),
                subjectType = item.subjectType,
                cornerText = item.corner.orEmpty(),
                ops = item.ops.orEmpty()
            )
        }
    }

    private fun resolveSelectedTab(tabs: List<SearchTab>, preferredTab: Int): Int {
        // Uses the preferred tab if listed, else the first tab, else 0 when there are no tabs.
        return tabs.firstOrNull { it.subjectType == preferredTab }?.subjectType
            ?: tabs.firstOrNull()?.subjectType
            ?: 0
    }

    private fun mapEveryoneSearchWords(items: List<BffSearchRankEveryoneSearch>?): List<String> {
        // Duplicates are compared after trimming, and the first occurrence keeps its position.
        return items.orEmpty().mapNotNull { item ->
            item.title?.trim()?.takeIf { it.isNotEmpty() }
        }.distinct()
    }

    private fun mapTabs(tabs: List<BffSearchRankTab>?): List<SearchTab> {
        // Duplicates by subjectType are removed before blank names are filtered. So when the first
        // tab of a type has a blank name, that type is dropped even if a later copy has a name.
        return tabs.orEmpty()
            .distinctBy { it.subjectType }
            .map { SearchTab(subjectType = it.subjectType, name = it.name?.trim().orEmpty()) }
            .filter { it.name.isNotEmpty() }
    }
    
    companion object {
        /**
         * Items requested per page; a response of this size is taken to mean more pages may
         * follow.
         */
        private const val RESULT_PAGE_SIZE = 50
        private const val KEYWORD_DEBOUNCE_MS = 260L
    }
}
