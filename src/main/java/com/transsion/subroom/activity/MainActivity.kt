/*
 * Hosts the TV main screen: a top bar with search, a horizontally scrolling row of tabs, favorites
 * and settings, above a container that shows one fragment per tab. Tabs start from a fixed default
 * list and are replaced once the tab repository returns a usable list. mapApiTabs turns API items
 * into TabInfo, then setFragments and setTabs build the fragments and tabViews lists in the same
 * order as tabs, so selectedIndex indexes all three. Selecting a tab, by click or just by moving
 * focus onto it, hides the previous fragment, shows the new one and restyles the row.
 * dispatchKeyEvent drives left/right moves across the bar, sends back to handleBack and holds DOWN
 * until the current page reports ready, while the activity also serves its fragments as ScrollHost
 * and ScrollOffsetCallback.
 */
package com.transsion.subroom.activity

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.therouter.TheRouter
import com.transsion.baseui.R
import com.transsion.baseui.activity.BaseActivity
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.player.config.RenderType
import com.transsion.startup.pref.consume.AppStartDotState
import com.transsion.startup.pref.consume.AppStartReport
import com.transsion.subroom.config.ConfigSwitch
import com.transsion.subtitle.SubtitleManager
import com.transsion.tvdata.bean.BffTabItem
import com.transsion.tvui.fragment.ContentListFragment
import com.transsion.tvui.fragment.HomeFragment
import com.transsion.tvui.fragment.ScrollOffsetCallback
import com.transsion.tvui.fragment.ScrollHost
import color.ColorResolver
import databinding.MainActivityBinding
import renderer.RendererConfig
import renderer.RendererController
import locator.ServiceLocator
import log.Logger
import task.CancelableTaskQueue
import tracking.EventTracker
import kotlinx.coroutines.launch

/**
 * 主界面Activity
 * 管理顶部 Tab 栏（搜索 / Tab 列表 / 收藏 / 设置）以及各 Tab 对应的内容 Fragment
 */
class MainActivity : BaseActivity<MainActivityBinding>(), ScrollHost, ScrollOffsetCallback {

    /**
     * The fragment showFragment last made visible. It is compared by identity to skip needless
     * transactions, and removeAllFragments sets it to null so a removed fragment is never hidden.
     */
    private var currentFragment: Fragment? = null

    /**
     * Position of the selected tab. It indexes tabs, fragments and tabViews together, which is why
     * every rebuild refills all three before selectTab runs.
     */
    private var selectedIndex = 0
    /**
     * While true, a tab view gaining focus does not call selectTab. It is set around tab-row
     * rebuilds, so focus moves caused by removing and adding views do not switch content.
     */
    private var suppressFocusChange = false

    /**
     * id is the internal key ("home", "tvshow", "movies" or "content_…"), name is the label shown,
     * and filterTabId is the raw API tab id handed to ContentListFragment as bffTabId. As a data
     * class, lists of it compare element by element, which applyApiTabs relies on.
     */
    private data class TabInfo(val id: String, val name: String, val filterTabId: String)

    /**
     * One fragment per tab, in the same order as tabs. Each is created up front but only added to
     * the FragmentManager the first time it is shown.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * The TextViews inside binding.tabRow, in the same order as tabs. Their generated ids feed the
     * focus chain, isTabView and the ScrollHost getters.
     */
    private val tabViews = mutableListOf<TextView>()
    private val tabs = mutableListOf<TabInfo>()
    /**
     * handleBack submits its home-selection task to this queue, and onDestroy cancels it.
     */
    private val debouncer = CancelableTaskQueue()
    private var defaultTabId = "UgcTrending"
    /**
     * Internal id of the tab that was selected before applyApiTabs rebuilt the list. It is used to
     * find the same tab in the new list.
     */
    private var pendingTabId: String = ""
    /**
     * Previous value of selectedIndex, recorded on each selectTab call that passes the index
     * guard.
     */
    private var lastSelectedIndex: Int = -1
    /**
     * Set by markResumed on the first onResume and cleared in onDestroy.
     */
    private var resumed = false

    override fun createBinding(): MainActivityBinding {
        return MainActivityBinding.inflate(layoutInflater)

    }


    /**
     * Left empty. All setup happens in onCreate after super.onCreate returns.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The player render config is applied before any tab fragment is created.
        configurePlayerRenderer()
        // The saved index refers to whichever tab list was showing when state was saved. It is
        // applied to the default list built below, so an index past that list falls back to the
        // home tab; for example, a saved 4 with three default tabs selects index 0.
        val restoredIndex = savedInstanceState?.getInt("current_fragment_index", -1) ?: -1
        // Fragments restored by the fragment manager are dropped: the tab fragments are built anew
        // below and would otherwise stack on top of the old ones.
        if (savedInstanceState != null) {
            removeAllFragments()
        }
        // bindControls must run before setFragments: its setTabs call is what fills tabs with
        // defaultTabs, so setFragments(tabs) here builds one fragment per default tab. It also
        // starts the API fetch.
        bindControls()
        setFragments(tabs)
        // reportSelection is false, so opening or restoring the screen sends no top_tab click
        // event.
        selectTab(if (restoredIndex in tabs.indices) restoredIndex else findHomeTabIndex(), reportSelection = false)
        reportFirstRender()
    }

    private fun configurePlayerRenderer() {
        RendererController.apply(
            RendererConfig(
                RenderType.SURFACE_VIEW,
            )
        )
    }

    /** 上报 "main_first_render" 打点。 */
    private fun reportFirstRender() {
        // Marks the point where onCreate has finished building the tab bar and showing the first
        // fragment.
        AppStartReport.report(AppStartDotState("main_first_render"))
    }

    /**
     * 根据 tabId 创建对应的 Fragment 实例。
     *
     * Home → HomeFragment；
     * 其他 → ContentListFragment。
     *
     * @param tab MainActivity 内部 TabInfo (id 为"home"/"tvshow"/"movies"或 "content_" 前缀的动态 id)
     * @return 新创建、尚未添加到 FragmentManager 的 Fragment 实例
     */
    private fun createTabFragment(tab: TabInfo): Fragment {
        // Only the exact id "home" gets a HomeFragment. Each call returns a new instance, so a
        // rebuild never reuses an old fragment.
        if (tab.id == "home") {
            return HomeFragment()
        }
        // Example: TabInfo("content_anime", "Anime", "Anime") yields title "Anime", bffTabId
        // "Anime" and tabId "anime". toFilterTabId turns "tvshow" into "tv_shows", and a bare
        // "content_" strips to blank, so the original "content_" is kept.
        return ContentListFragment.newInstance(
            title = tab.name,
            bffTabId = tab.filterTabId,
            tabId = toFilterTabId(tab.id),
        )
    }

    /** 将内部 TabInfo.id 映射为对外使用的 tabId（去掉 "content_" 前缀，结果为空时保留原值）。 */
    private fun toFilterTabId(tabId: String): String = when (tabId) {
        "home"    -> "home"
        "tvshow"  -> "tv_shows"
        "movies"  -> "movies"
        else      -> tabId.removePrefix("content_").ifBlank { tabId }
    }

    /**
     * 切换显示指定的内容 Fragment。
     *
     * 若目标已是当前 Fragment 则跳过。旧 Fragment 被 hide，已添加的目标 Fragment
     * 直接 show；未添加的先 add 到 R.id.container。
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        // Fragment equality is identity, so this returns early only when the very same instance is
        // already current. Calling again for the visible tab creates no transaction.
        if (currentFragment == fragment) {
            return
        }
        Logger.debug("MainActivity", "showFragment tag:$tag isAdded:${fragment.isAdded}")
        // Hide, add and show go into one transaction, so the old page disappears and the new one
        // appears together. commit() only schedules the transaction, so isAdded can stay false
        // until it runs on the main thread.
        supportFragmentManager.beginTransaction().apply {
            // 隐藏旧 Fragment
            currentFragment?.let { hide(it) }
            // currentFragment is updated while the transaction is still being built, so the next
            // call compares against the new target even before this commit has executed.
            currentFragment = fragment
            if (!fragment.isAdded) {
                // The tag is the tab's internal id, which selectTab passes in.
                add(com.transsion.subroom.R.id.container, fragment, tag)
            }
            show(fragment)
            commit()
        }
    }


    /** 构建圆角背景 Drawable，用于 Tab / 搜索框 / 按钮的焦点与选中状态。 */
    private fun createRoundedBackground(fillColor: Int, strokeColor: Int, strokeWidthDp: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Corners are 16dp, which is 32px at density 2.0. Each call builds a new drawable, so
            // no two views share one background object.
            cornerRadius = dpToPx(16).toFloat()
            setColor(fillColor)
            setStroke(dpToPx(strokeWidthDp), strokeColor)
        }
    }

    /**
     * Converts dp to pixels for the current display density.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * 切换到指定 Tab。
     *
     * @param index 目标 Tab 在 tabs 列表中的索引
     * @param reportSelection 是否上报本次选择
     */
    private fun selectTab(index: Int, reportSelection: Boolean = true) {
        // Covers the moment when tabs and fragments are out of step. An index that is valid for
        // tabs but not yet for fragments returns without touching selectedIndex.
        if (index !in tabs.indices || index >= fragments.size) {
            return
        }
        lastSelectedIndex = selectedIndex
        selectedIndex = index
        val tab = tabs[index]
        // The steps run in this order: show the fragment, adjust the layout, then
        // updateTabSelection, which requests focus on the tab. That focus change re-enters
        // selectTab through the tab's listener unless suppressFocusChange is set, but the second
        // pass finds the same fragment already current and the tab already focused.
        showFragment(fragments[index], tab.id)
        applyHomeLayout(isHomeTab(index))
        updateTabSelection(index)
        if (reportSelection) {
            // Tracking uses the external id (for example "tv_shows" for the TV tab), the "top_tab"
            // position and the name shown.
            EventTracker.trackClick(toFilterTabId(tab.id), "top_tab", tab.name)
        }
    }

    /**
     * 根据当前选中 Tab 调整顶部布局（首页与非首页目前处理相同）：
     * 重设 limitSearchView 的约束、隐藏 ivIcon、tabBar 透明、显示顶部渐变层并清空渐变，
     * 最后把顶部相关视图置于最前。
     */
    private fun applyHomeLayout(isHome: Boolean) {
        // If the search view is not inside a ConstraintLayout, nothing below runs, including the
        // bringToFront calls.
        val searchHeroLayoutParams =
            binding.limitSearchView.layoutParams as? ConstraintLayout.LayoutParams ?: return

        if (isHome) {
            // Pins the search view to the parent's top and clears any constraint that would place
            // it below another view.
            searchHeroLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            searchHeroLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            binding.ivIcon.visibility = View.GONE

            binding.tabBar.setBackgroundColor(ColorResolver.getColor(this, android.R.color.transparent))
            binding.topGradientView.visibility = View.VISIBLE
            // The gradient starts transparent. The scroll callbacks turn it on once the content
            // scrolls.
            setTopGradient(visible = false)

        } else {
            searchHeroLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            searchHeroLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            binding.ivIcon.visibility = View.GONE
            binding.tabBar.setBackgroundColor(ColorResolver.getColor(this, android.R.color.transparent))
            binding.topGradientView.visibility = View.VISIBLE
            setTopGradient(visible = false)
        }

        // Assigning layoutParams again makes the changed constraints take effect in the next
        // layout pass.
        binding.limitSearchView.layoutParams = searchHeroLayoutParams
        // bringToFront moves a view to the end of its parent's drawing order. Where these views
        // share a parent, each later call draws above the earlier ones, leaving the settings
        // container on top.
        binding.topGradientView.bringToFront()
        binding.tabBar.bringToFront()
        binding.tabScrollView.bringToFront()
        binding.settingContainer.bringToFront()
    }

    /** 从 FragmentManager 中移除所有 Fragment。 */
    private fun removeAllFragments() {
        val fragmentManager = supportFragmentManager
        // Copied with toList so the transaction iterates a fixed snapshot rather than the
        // manager's live list.
        val stale = fragmentManager.fragments.toList()
        if (stale.isEmpty()) {
            return
        }
        // commitNowAllowingStateLoss runs the removals synchronously, so fragments added right
        // afterwards never coexist with the old ones. It also does not throw when the activity's
        // state has already been saved.
        fragmentManager.beginTransaction().apply {
            stale.forEach { remove(it) }
        }.commitNowAllowingStateLoss()
        // Cleared so that showFragment neither hides a removed fragment nor skips its next target
        // as already current.
        currentFragment = null
    }

    /**
     * 设置顶部渐变背景。
     *
     * @param visible true→自上而下的深色渐变，false→完全透明
     */
    private fun setTopGradient(visible: Boolean) {
        if (!visible) {
            binding.topGradientView.setBackgroundColor(ColorResolver.getColor(this, android.R.color.transparent))
            return
        }
        // Offset of the middle colour stop. coerceIn keeps it within 0..1, the range that gradient
        // offsets must lie in.
        val middleStop = 0.75f
        val middleStopOffset = middleStop.coerceIn(0f, 1f)
        val gradientDrawable = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            shape = GradientDrawable.RECTANGLE
            // The same dark colour fades in alpha from 255 to 204 to 0. With stops at 0, 0.75 and
            // 1, the bar stays mostly opaque over the top three quarters and fades out over the
            // last quarter.
            val colors = intArrayOf(
                Color.argb(255, 16, 17, 20),
                Color.argb(204, 16, 17, 20),
                Color.argb(0, 16, 17, 20),
            )
            // Per-colour offsets need API 29. Older devices spread the three colours evenly, which
            // puts the 204-alpha colour at the halfway point instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setColors(colors, floatArrayOf(0f, middleStopOffset, 1f))
            } else {
                setColors(colors)
            }
        }
        binding.topGradientView.background = gradientDrawable
    }

    /**
     * 更新 Tab 的选中/焦点视觉（颜色、背景、字号加粗）。
     *
     * Focus 态 → 白底深字；Selected 态 → 半透明白底白字；Normal → 透明底浅字。
     */
    private fun styleTabView(tabView: TextView, isSelected: Boolean, isFocused: Boolean) {
        // Focus takes precedence over selection: a tab that is both selected and focused gets the
        // white focused style. Every branch resets text size and scale to the same values, so the
        // states differ only in typeface, text colour and background.
        when {
            isFocused -> {
                tabView.textSize = 14f
                tabView.setTypeface(null, Typeface.BOLD)
                tabView.setTextColor(ColorResolver.getColor(this, R.color.gray_dark_00))
                tabView.background = createRoundedBackground(
                    ColorResolver.getColor(this, R.color.white),
                    ColorResolver.getColor(this, R.color.white),
                    0
                )
                tabView.scaleX = 1f
                tabView.scaleY = 1f
            }

            isSelected -> {
                tabView.textSize = 14f
                tabView.setTypeface(null, Typeface.BOLD)
                tabView.setTextColor(ColorResolver.getColor(this, R.color.white))
                tabView.background = createRoundedBackground(
                    ColorResolver.getColor(this, R.color.white_20),
                    ColorResolver.getColor(this, R.color.transparent),
                    0
                )
                tabView.scaleX = 1f
                tabView.scaleY = 1f
            }

            else -> {
                tabView.textSize = 14f
                tabView.setTypeface(null, Typeface.NORMAL)
                tabView.setTextColor(ColorResolver.getColor(this, R.color.white_80))
                tabView.background = createRoundedBackground(
                    ColorResolver.getColor(this, R.color.transparent),
                    ColorResolver.getColor(this, R.color.transparent),
                    0
                )
                tabView.scaleX = 1f
                tabView.scaleY = 1f
            }
        }
    }

    /** 返回 id 为 "home" 的 Tab 索引，找不到时返回 0。 */
    private fun findHomeTabIndex(): Int {
        // Returns 0 when no tab has id "home", so callers then treat the first tab as home.
        // getHomeTabViewId, isHomeTabFocused and focusHomeTab inherit this fallback.
        val index = tabs.indexOfFirst { it.id == "home" }
        return if (index >= 0) index else 0
    }

    /** 判断指定索引的 Tab 是否为首页 Tab (id="home")。 */
    private fun isHomeTab(index: Int): Boolean {
        // An index out of range returns false instead of throwing.
        return tabs.getOrNull(index)?.id == "home"
    }

    /** 判断规范化后的 tabId 或名称是否为 "home"。 */
    private fun matchesHomeTab(tabId: String, name: String): Boolean {
        // A match on either side is enough. For example, raw id "Trending" with the name "Home"
        // normalizes to "home" through its name and becomes the home tab.
        val normalizedId = normalizeTabId(tabId)
        val normalizedName = normalizeTabId(name)
        return setOf("home").contains(normalizedId) || setOf("home").contains(normalizedName)
    }

    /** 将 Tab 标题/ID 规范化为只含 a-z0-9 的小写串，用于匹配。 */
    private fun normalizeTabId(raw: String): String {
        // Lowercasing happens before the filter, so " TV-Shows " becomes "tvshows". Characters
        // outside a-z and 0-9, such as non-Latin titles, are removed entirely and can leave an
        // empty string.
        return raw.trim().lowercase().replace(Regex("[^a-z0-9]"), "")
    }

    /**
     * 将 API 返回的原始 tabId 映射到内部 MainActivity Tab id。
     *
     * 规则：已知 tv / movie 变体 → 统一为 "tvshow"/"movies"；
     * 其他 tabId → 规范化后加 "content_" 前缀。
     */
    private fun resolveTabId(rawTabId: String): String {
        // Examples: "TV Series" → "tvseries" → "tvshow"; "Film" → "movies"; "Anime_2" →
        // "content_anime2". A raw id with no a-z or 0-9 characters gives "content_".
        val normalized = normalizeTabId(rawTabId)
        return when {
            // 电视剧/剧集类变体 → 统一映射为 "tvshow"
            normalized in setOf("tv", "tvshow", "tvshows", "tvseries", "series", "show", "shows") -> "tvshow"
            // 电影类变体 → 统一映射为 "movies"
            normalized in setOf("movie", "movies", "film", "films") -> "movies"
            else -> "content_$normalized"
        }
    }

    /** 应用接口返回并已映射的 Tab 列表。 */
    private fun applyApiTabs(apiTabs: List<TabInfo>) {
        // A list that is equal element by element leaves tabs, fragments and focus untouched. This
        // also covers mapApiTabs returning defaultTabs while the defaults are already on screen.
        if (apiTabs == tabs) {
            return
        }
        // The selected tab stays selected when the new list still has it.
        pendingTabId = tabs.getOrNull(selectedIndex)?.id.orEmpty()
        // Focus listeners stay muted for the whole rebuild, from removing the fragments to placing
        // focus. They are enabled again only once the selected tab holds focus.
        suppressFocusChange = true
        removeAllFragments()
        // setFragments runs before setTabs, so selectTab's fragments.size guard holds once both
        // lists are rebuilt. The old instances were already detached by removeAllFragments.
        setFragments(apiTabs)
        // Passing false leaves search, favorite and settings unfocusable here.
        // focusSelectedTabAndRestoreFocusability makes them focusable again after a tab has focus.
        setTabs(apiTabs, restoreSearchFocusabilityAfterRebuild = false)
        // Example: with "movies" selected at index 2, a new list [home, movies, content_anime]
        // reselects index 1. If that id is gone, the home tab is chosen, or index 0 when there is
        // no home tab.
        val index = apiTabs.indexOfFirst { it.id == pendingTabId }
        selectTab(if (index >= 0) index else findHomeTabIndex(), reportSelection = false)
        focusSelectedTabAndRestoreFocusability()
        suppressFocusChange = false
        Logger.info("MainActivity", "applyApiTabs: ${apiTabs.joinToString { describeTabName(it) }}")
    }

    private fun markResumed() {
        // Only the first call changes the flag. Later calls return early until onDestroy resets
        // it.
        if (resumed) {
            return
        }
        resumed = true
    }

    fun currentFilterTabId(): String {
        // Gives the external id of the selected tab for event tracking, such as "tv_shows". With
        // no tab at selectedIndex, it reports "home".
        val tabId = tabs.getOrNull(selectedIndex)?.id ?: "home"
        return toFilterTabId(tabId)
    }

    private companion object {
        /**
         * The fallback list, shown at startup and whenever the API gives nothing usable.
         * mapApiTabs inserts its first entry when the API list has no home tab, so that entry has
         * to stay the home tab.
         */
        private val defaultTabs: List<TabInfo> = listOf(
            TabInfo("home", "Home", "HOME"),
            TabInfo("tvshow", "TV Shows", "TV"),
            TabInfo("movies", "Movies", "MOVIE"),
        )
    }

    /**
     * 校验 dispatchKeyEvent 中是否应拦截当前按键。
     * 当前始终返回 false（仅保留扩展点，未过滤任何按键）。
     */
    private fun shouldConsumeKey(keyCode: Int): Boolean {
        return false
    }

    /**
     * 处理顶部栏内的方向键导航（LEFT/RIGHT）。
     *
     * 搜索框 ↔ 第一个 Tab ↔ ... ↔ 最后一个 Tab ↔ 收藏按钮 ↔ 设置按钮，RTL 下方向相反。
     * 若焦点不在顶部栏或按键不是左右键则返回 false，交给系统默认处理。
     */
    private fun handleTabKeyNavigation(event: KeyEvent): Boolean {
        // With no tab views there is no chain to move along, so the event is left to default
        // handling.
        if (tabViews.isEmpty()) {
            return false
        }
        val searchView = binding.searchContainer
        val favView = binding.favoriteContainer
        val settingView = binding.settingContainer
        val current = currentFocus ?: return false
        val isRtl = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val firstTab = tabViews.first()
        val lastTab = tabViews.last()

        // The nested checks rule out search, then favorite, then settings, matching each by id or
        // identity. Only when focus is none of them is it looked up among the tabs.
        if (current.id != searchView.id && current !== searchView) {
            if (current.id != favView.id && current !== favView) {
                if (current.id != settingView.id && current !== settingView) {
                    // A focused view that is neither a top-bar button nor a tab returns false, so
                    // arrow keys inside the content keep their normal handling.
                    val index = tabViews.indexOfFirst { it === current || it.id == current.id }
                    if (index < 0) return false
                    // Example in LTR with three tabs: RIGHT on index 2 moves to favorite, and LEFT
                    // on index 0 moves to search. RTL swaps which key moves toward each end.
                    if (isRtl) {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (index >= tabViews.size - 1) {
                                    favView.requestFocus()
                                } else {
                                    tabViews[index + 1].requestFocus()
                                }
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (index <= 0) {
                                    searchView.requestFocus()
                                } else {
                                    tabViews[index - 1].requestFocus()
                                }
                            }
                            else -> return false
                        }
                    } else {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (index <= 0) {
                                    searchView.requestFocus()
                                } else {
                                    tabViews[index - 1].requestFocus()
                                }
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (index >= tabViews.size - 1) {
                                    favView.requestFocus()
                                } else {
                                    tabViews[index + 1].requestFocus()
                                }
                            }
                            else -> return false
                        }
                    }
                    // A LEFT or RIGHT handled here is consumed even if requestFocus fails, so the
                    // system's own focus search never runs for it.
                    return true
                }
                // 设置按钮位于末端：朝外的方向键直接消费
                if (isRtl) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {}
                        KeyEvent.KEYCODE_DPAD_RIGHT -> favView.requestFocus()
                        else -> return false
                    }
                } else {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> favView.requestFocus()
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {}
                        else -> return false
                    }
                }
                return true
            }
            // Favorite sits between the last tab and settings. In LTR, LEFT returns to the last
            // tab and RIGHT goes on to settings.
            if (isRtl) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> settingView.requestFocus()
                    KeyEvent.KEYCODE_DPAD_RIGHT -> lastTab.requestFocus()
                    else -> return false
                }
            } else {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> lastTab.requestFocus()
                    KeyEvent.KEYCODE_DPAD_RIGHT -> settingView.requestFocus()
                    else -> return false
                }
            }
            return true
        }

        // 搜索框位于首端：朝外的方向键直接消费
        if (isRtl) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> firstTab.requestFocus()
                KeyEvent.KEYCODE_DPAD_RIGHT -> {}
                else -> return false
            }
        } else {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {}
                KeyEvent.KEYCODE_DPAD_RIGHT -> firstTab.requestFocus()
                else -> return false
            }
        }
        return true
    }

    /**
     * KEYCODE_BACK 处理：
     *
     * 1. 若当前是 Home Tab，优先让 HomeFragment 自己处理返回
     * 2. 非首页 Tab → 回到首页 Tab
     * 3. 首页 Tab → 通过 debouncer 提交"选中首页 Tab"的任务
     */
    private fun handleBack() {
        // HomeFragment gets the first chance at back, but only while the home tab is selected and
        // it is the current fragment.
        if (isHomeTab(selectedIndex)) {
            val handled = (currentFragment as? HomeFragment)?.handleBackPress() == true
            if (handled) {
                return
            }
        }

        if (!isHomeTab(selectedIndex)) {
            selectTab(findHomeTabIndex(), reportSelection = false)
            return
        }

        // On the home tab with nothing else handled, back submits a task that selects home again,
        // and selectTab then requests focus on the home tab view. handleBack itself never finishes
        // the activity.
        debouncer.submit {
            selectTab(findHomeTabIndex(), reportSelection = false)
        }
    }

    /** 重建 Tab 栏与内容 Fragment：先回到默认 Tab，再重新请求接口 Tab。 */
    private fun reloadTabs() {
        // Follows the same mute, rebuild, focus sequence as applyApiTabs, but always with
        // defaultTabs and with focus on the first tab. The API fetch starts only once the defaults
        // are in place, and its result goes through applyApiTabs.
        suppressFocusChange = true
        removeAllFragments()
        setFragments(defaultTabs)
        setTabs(defaultTabs, restoreSearchFocusabilityAfterRebuild = false)
        selectTab(findHomeTabIndex(), reportSelection = false)
        focusFirstTabAndRestoreFocusability()
        suppressFocusChange = false
        fetchTopTabsFromApi()
    }

    /** 语言切换后刷新主界面数据。 */
    private fun refreshMainData() {
        // The switch is cleared first, so the refresh runs once per configuration change.
        ConfigSwitch.refresh()
        // Called from handleLanguageSwitchRefresh on resume, only while ConfigSwitch reports
        // enabled.
        reloadTabs()
    }

    /**
     * 首页 Tab 的滚动回调：仅在首页 Tab 下按 scrollY 显示/隐藏顶部渐变。
     */
    override fun applyHomeScrollOffset(scrollY: Int, contentStartOffsetPx: Int) {
        // Each scroll callback ignores events that arrive while the other kind of tab is selected,
        // so scrolling on a hidden page cannot change the gradient.
        if (!isHomeTab(selectedIndex)) {
            return
        }
        // Only the sign of contentStartOffsetPx is checked. A negative value leaves the gradient
        // as it is.
        if (contentStartOffsetPx < 0) {
            return
        }
        // Any scroll past the top shows the gradient, and scrollY 0 clears it again.
        setTopGradient(scrollY > 0)
    }

    /**
     * 非首页 Tab 的滚动回调：按 scrollY 显示/隐藏顶部渐变。
     */
    override fun applyScrollOffset(scrollY: Int, contentStartOffsetPx: Int) {
        if (isHomeTab(selectedIndex)) {
            return
        }
        if (contentStartOffsetPx < 0) {
            return
        }
        setTopGradient(scrollY > 0)
    }

    /**
     * 为每个 Tab 创建对应的 Fragment：
     * - home → HomeFragment
     * - 其他 → ContentListFragment
     */
    private fun setFragments(tabs: List<TabInfo>) {
        // The old instances are only dropped from the list here. Callers detach them from the
        // FragmentManager first with removeAllFragments whenever some may still be attached.
        fragments.clear()
        for (tab in tabs) {
            fragments += createTabFragment(tab)
        }
    }

    /**
     * 用给定 Tab 数据重建 Tab 栏的 TextView 列表，并重新串联焦点链。
     * 重建期间若已有 Tab，会暂时禁止搜索/收藏/设置按钮获取焦点。
     */
    private fun setTabs(
        tabs: List<TabInfo>,
        restoreSearchFocusabilityAfterRebuild: Boolean = true,
    ) {
        // If tabs already existed, the focused view may be one about to be removed. Making search,
        // favorite and settings unfocusable keeps focus from landing on them while the row is
        // swapped.
        val hadExistingTabs = tabViews.isNotEmpty()
        if (hadExistingTabs) {
            binding.searchContainer.isFocusable = false
            binding.searchContainer.isFocusableInTouchMode = false
            binding.favoriteContainer.isFocusable = false
            binding.favoriteContainer.isFocusableInTouchMode = false
            binding.settingContainer.isFocusable = false
            binding.settingContainer.isFocusableInTouchMode = false
        }
        // The parameter shadows the field, so this.tabs is refilled from it in place.
        this.tabs.clear()
        this.tabs += tabs

        tabViews.forEach { binding.tabRow.removeView(it) }
        tabViews.clear()

        // Each view's click and focus listeners capture its index. The index stays valid because
        // the whole row is rebuilt whenever the list changes.
        tabs.forEachIndexed { index, tab ->
            val tabView = createTabView(tab.name, index)
            binding.tabRow.addView(tabView)
            tabViews += tabView
        }

        // Links are wired only after all views exist, because each one refers to its neighbours'
        // generated ids.
        linkTabFocusChain()

        // Both rebuild callers pass false and restore focusability themselves once a tab has
        // focus. The first build from bindControls has no existing tabs, so nothing was disabled.
        if (hadExistingTabs && restoreSearchFocusabilityAfterRebuild) {
            binding.searchContainer.isFocusable = true
            binding.searchContainer.isFocusableInTouchMode = true
            binding.favoriteContainer.isFocusable = true
            binding.favoriteContainer.isFocusableInTouchMode = true
            binding.settingContainer.isFocusable = true
            binding.settingContainer.isFocusableInTouchMode = true
        }
    }

    /** 让当前选中的 Tab 获取焦点，并恢复搜索/收藏/设置按钮的可聚焦状态。 */
    private fun focusSelectedTabAndRestoreFocusability() {
        // Focus moves to the tab while search, favorite and settings are still unfocusable, so the
        // request cannot end up on them. The buttons become focusable again afterwards.
        tabViews.getOrNull(selectedIndex)?.requestFocus()
        binding.searchContainer.isFocusable = true
        binding.searchContainer.isFocusableInTouchMode = true
        binding.favoriteContainer.isFocusable = true
        binding.favoriteContainer.isFocusableInTouchMode = true
        binding.settingContainer.isFocusable = true
        binding.settingContainer.isFocusableInTouchMode = true
    }

    /** 让第一个 Tab 获取焦点，并恢复搜索/设置/收藏按钮的可聚焦状态。 */
    private fun focusFirstTabAndRestoreFocusability() {
        // Same order as focusSelectedTabAndRestoreFocusability, but it targets index 0 whichever
        // tab is selected. With suppressFocusChange set by the caller, this focus does not select
        // the first tab.
        tabViews.getOrNull(0)?.requestFocus()
        binding.searchContainer.isFocusable = true
        binding.searchContainer.isFocusableInTouchMode = true
        binding.settingContainer.isFocusable = true
        binding.settingContainer.isFocusableInTouchMode = true
        binding.favoriteContainer.isFocusable = true
        binding.favoriteContainer.isFocusableInTouchMode = true
    }

    /** Tab 获得焦点时的处理。 */
    private fun focusTabView(child: View) {
        // Called only after focus has selected the tab, so the tab is styled as both selected and
        // focused.
        scrollTabIntoView(child)
        (child as? TextView)?.let { styleTabView(it, isSelected = true, isFocused = true) }
    }

    /** 使用适当滚动偏移将目标 tab 移入水平可视区域（偏移不小于 0）。 */
    private fun scrollTabIntoView(child: View) {
        val scrollView = binding.tabScrollView
        val left = child.left
        val right = child.right
        val scrollX = scrollView.scrollX
        val width = scrollView.width
        // A width of 0 means the scroll view has not been laid out yet, so nothing is scrolled.
        if (width <= 0) {
            return
        }
        // Example: with scrollX 0 and width 600, a tab spanning 550..700 scrolls to 100 so that
        // its right edge meets the viewport's. A tab at left 50 while scrollX is 200 scrolls back
        // to 50.
        if (right > scrollX + width) {
            scrollView.smoothScrollTo((right - width).coerceAtLeast(0), 0)
        } else if (left < scrollX) {
            scrollView.smoothScrollTo(left.coerceAtLeast(0), 0)
        }
    }

    /**
     * 将 tab 栏滚动到 RTL 对应的初始位置（RTL → scrollX 最大，LTR → 0）。
     */
    private fun scrollTabBarToStart() {
        val scrollView = binding.tabScrollView
        if (scrollView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // Example: in RTL, a 1200px tab row inside an 800px scroll view scrolls to 400. A row
            // narrower than the view gives 0.
            scrollView.smoothScrollTo((binding.tabRow.width - scrollView.width).coerceAtLeast(0), 0)
        } else {
            scrollView.smoothScrollTo(0, 0)
        }
    }
    /**
     * 构建单个 Tab 的 TextView。
     * 点击 → selectTab；获得焦点 → selectTab + focusTabView；失去焦点 → 刷新样式。
     */
    private fun createTabView(name: String, index: Int): TextView {
        return TextView(this).apply {
            // generateViewId gives each tab its own id. The focus links, isTabView and the
            // ScrollHost getters all compare against these ids.
            id = View.generateViewId()
            text = name
            textSize = 14f
            setTextColor(ColorResolver.getColor(context, R.color.white_80))
            minHeight = dpToPx(32)
            setPadding(dpToPx(20), 0, dpToPx(20), 0)
            gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(32)
            ).apply {
                // A 12dp gap goes before every tab except the first.
                marginStart = if (index == 0) 0 else dpToPx(12)
            }
            this.layoutParams = layoutParams
            isFocusable = true
            isFocusableInTouchMode = true
            contentDescription = name
            // Clicks report the selection to tracking. Focus-driven selection reports too, because
            // both paths call selectTab with reportSelection left at true.
            setOnClickListener { selectTab(index) }
            // Gaining focus while not suppressed selects the tab, so moving focus along the row
            // switches pages. Losing focus, or gaining it during a rebuild, only restyles the tab,
            // as selected when its index equals selectedIndex.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && !suppressFocusChange) {
                    selectTab(index)
                    focusTabView(this)
                } else {
                    styleTabView(this, selectedIndex == index, false)
                }
            }
            // Every new view starts in the normal style. selectTab restyles the selected one
            // afterwards.
            styleTabView(this, false, false)
        }
    }

    /**
     * 让指定 Tab 获取焦点，并刷新所有 Tab 的选中/焦点样式。
     */
    private fun updateTabSelection(index: Int) {
        // requestFocus may not succeed, so each tab is styled from its actual isFocused state
        // rather than assumed to be focused.
        val selectedView = tabViews.getOrNull(index)
        selectedView?.requestFocus()
        for ((i, tabView) in tabViews.withIndex()) {
            styleTabView(tabView, i == index, tabView.isFocused)
        }
    }

    private fun handleLanguageSwitchRefresh() {
        if (ConfigSwitch.isEnabled()) {
            Logger.info("MainActivity", "handleLanguageSwitchRefresh() -> refresh main data")
            refreshMainData()
        }
    }

    /**
     * These getters read binding on every access rather than holding the views.
     */
    private val searchView get() = binding.searchContainer
    private val searchIcon get() = binding.ivSearch
    private val searchText get() = binding.tvSearchLabel
    private val favoriteView get() = binding.favoriteContainer
    private val favoriteIcon get() = binding.ivFavorite
    private val settingView get() = binding.settingContainer
    private val settingIcon get() = binding.ivSetting

    /**
     * 根据焦点状态更新搜索框的背景、图标与文字色。
     * Focus → 白底深字加粗；Unfocused → 无背景浅字。
     */
    private fun updateSearchFocus(hasFocus: Boolean) {
        // When unfocused, search has no background at all, unlike favorite and settings, which
        // keep a faint white_10 fill.
        searchView.background =
            if (hasFocus) createRoundedBackground(ColorResolver.getColor(this, R.color.white), ColorResolver.getColor(this, R.color.white), 0) else null
        searchView.alpha = 1.0f
        searchView.scaleX = 1.0f
        searchView.scaleY = 1.0f
        searchIcon.background = null
        // Icon tint and label colour switch together: dark gray on focus, white_80 otherwise.
        searchIcon.setColorFilter(ColorResolver.getColor(this, if (hasFocus) R.color.gray_dark_00 else R.color.white_80))
        searchText.setTypeface(null, if (hasFocus) Typeface.BOLD else Typeface.NORMAL)
        searchText.setTextColor(ColorResolver.getColor(this, if (hasFocus) R.color.gray_dark_00 else R.color.white_80))
    }

    /** 搜索框获得焦点时的处理。 */
    private fun resetSearchFocus() {
        // No tab keeps the focused style while the search box has focus; the selected tab keeps
        // its selected style.
        tabViews.forEachIndexed { index, tabView -> styleTabView(tabView, index == selectedIndex, false) }
        // Moving to search scrolls the tab row back to its start, so the tabs next to the search
        // box are visible.
        scrollTabBarToStart()
    }

    /** 收藏按钮 OnFocus → 高亮/还原背景与图标色 */
    private fun updateFavoriteFocus(hasFocus: Boolean) {
        // Only the fill and stroke colours change with focus. Alpha and scale are reset to 1 in
        // both states.
        favoriteView.background = createRoundedBackground(
            if (hasFocus) ColorResolver.getColor(
                this,
                R.color.white
            ) else ColorResolver.getColor(this, R.color.white_10),
            if (hasFocus) ColorResolver.getColor(this, R.color.white) else ColorResolver.getColor(
                this,
                R.color.transparent
            ),
            0
        )
        favoriteView.alpha = 1.0f
        favoriteView.scaleX = 1.0f
        favoriteView.scaleY = 1.0f
        favoriteIcon.setColorFilter(ColorResolver.getColor(this, if (hasFocus) R.color.gray_dark_00 else R.color.white_80))
    }

    /** 设置按钮 OnFocus → 高亮/还原背景与图标色 */
    private fun updateSettingFocus(hasFocus: Boolean) {
        settingView.background = createRoundedBackground(
            if (hasFocus) ColorResolver.getColor(
                this,
                R.color.white
            ) else ColorResolver.getColor(this, R.color.white_10),
            if (hasFocus) ColorResolver.getColor(this, R.color.white) else ColorResolver.getColor(
                this,
                R.color.transparent
            ),
            0
        )
        settingView.alpha = 1.0f
        settingView.scaleX = 1.0f
        settingView.scaleY = 1.0f
        // The settings icon uses the same tints as the search and favorite icons.
        settingIcon.setColorFilter(ColorResolver.getColor(this, if (hasFocus) R.color.gray_dark_00 else R.color.white_80))
    }

    /**
     * 为搜索/收藏/设置按钮注册监听器:
     * onClick → 事件上报 + 页面跳转; onFocusChange → 样式更新。
     * 随后用默认 Tab 构建 Tab 栏并请求接口 Tab。
     */
    private fun bindControls() {

        searchView.setOnClickListener {
            // Search clicks are tracked with the selected tab's external id before routing to the
            // search page.
            EventTracker.trackClick(currentFilterTabId(), "top_search", "icon")
            TheRouter.build("/tv/search").navigation()
        }
        searchView.setOnFocusChangeListener { _, hasFocus ->
            updateSearchFocus(hasFocus)
            if (hasFocus) {
                resetSearchFocus()
            }
        }
        // The unfocused style is applied right away, before any focus event arrives. The favorite
        // and settings buttons are treated the same way below.
        updateSearchFocus(false)

        // Favorite and settings clicks only route to their pages and send no tracking event.
        favoriteView.setOnClickListener { TheRouter.build("/tv/collection").navigation() }
        favoriteView.setOnFocusChangeListener { _, hasFocus -> updateFavoriteFocus(hasFocus) }
        updateFavoriteFocus(false)

        settingView.setOnClickListener { TheRouter.build("/main/setting").navigation() }
        settingView.setOnFocusChangeListener { _, hasFocus -> updateSettingFocus(hasFocus) }
        updateSettingFocus(false)

        // Builds the default tab row here, so tabs is already filled when onCreate calls
        // setFragments(tabs). The API request starts right after.
        setTabs(defaultTabs)
        fetchTopTabsFromApi()
    }

    /** 拉取顶部 Tab 数据，映射为 TabInfo 列表后触发 applyApiTabs。 */
    private fun fetchTopTabsFromApi() {
        // Launched in lifecycleScope, so the request is cancelled with the activity's lifecycle.
        // Results are handled on the scope's main dispatcher, where views may be changed.
        lifecycleScope.launch {
            // runCatching turns a thrown error into a failed result, which is logged after the
            // success branch. In every failure path the tabs already shown stay in place.
            val result = runCatching {
                ServiceLocator.tabRepository.getTabList()
            }

            result.getOrNull()?.let { response ->
                if (!response.isSuccess) {
                    Logger.warn("MainActivity", "fetchTopTabs failed: code=${response.code}, msg=${response.message.orEmpty()}")
                    return@launch
                }
                val rawTabs = response.data?.tabs.orEmpty()
                Logger.info("MainActivity", "fetchTopTabs raw: ${rawTabs.joinToString { "${it.tabId.orEmpty()}:${it.name.orEmpty()}:${it.sort}" }}")
                val apiTabs = mapApiTabs(rawTabs)
                if (apiTabs.isEmpty()) {
                    Logger.warn("MainActivity", "fetchTopTabs empty, keep fallback tabs")
                    return@launch
                }
                applyApiTabs(apiTabs)
            }

            result.exceptionOrNull()?.let {
                Logger.warn("MainActivity", "fetchTopTabs error: ${it.message.orEmpty()}")
            }
        }
    }

    /**
     * 将 API 返回的 BffTabItem 列表映射为内部 TabInfo 列表。
     *
     * 处理步骤：
     * 1. 过滤空 tabId → 按 sort 排序
     * 2. tabId 去重 (trim 后比较)
     * 3. 首页匹配 → id="home"; 否则 resolveTabId(rawTabId) 映射为内部 id
     * 4. 没有 Home tab 时在首位补上默认 Home tab
     * 5. 没有内容 Tab 时回退到默认 Tab 列表
     */
    private fun mapApiTabs(items: List<BffTabItem>): List<TabInfo> {
        // Items with no tabId are dropped before sorting. sortedBy is stable, so items with equal
        // sort values keep the order the API gave.
        val sortedItems = items
            .filter { !it.tabId.isNullOrBlank() }
            .sortedBy { it.sort }
        if (sortedItems.isEmpty()) {
            Logger.warn("MainActivity", "mapApiTabs fallback: api tabs empty")
            return defaultTabs
        }

        val deduped = mutableListOf<TabInfo>()
        val seen = mutableSetOf<String>()
        for (item in sortedItems) {
            // Duplicates are found by the trimmed raw id, so " film" and "film" collapse into the
            // first one after sorting. Distinct raw ids such as "movie" and "film" both stay, even
            // though both map to "movies".
            val rawId = item.tabId.orEmpty().trim()
            if (!seen.add(rawId)) {
                continue
            }
            // A name that is missing or blank falls back to the raw id as the label.
            val name = item.name?.takeIf { it.isNotBlank() } ?: rawId
            val normalizedId = when {
                matchesHomeTab(rawId, name) -> "home"
                else -> resolveTabId(rawId)
            }
            // The raw id is kept as filterTabId and later passed to ContentListFragment as
            // bffTabId.
            deduped.add(TabInfo(normalizedId, name, rawId))
        }

        val hasHome = deduped.any { it.id == "home" }
        // Example: API tabs [movies, content_anime] become [home, movies, content_anime], with the
        // default "Home" entry at index 0.
        if (!hasHome) {
            deduped.add(0, defaultTabs.first())
        }

        val contentTabCount = deduped.count { it.id != "home" }
        // A list holding only home tabs is not used. For example, a single "Home" item returns
        // defaultTabs.
        if (contentTabCount == 0) {
            Logger.warn("MainActivity", "mapApiTabs fallback: no content tabs")
            return defaultTabs
        }

        Logger.info("MainActivity", "mapApiTabs result: ${deduped.joinToString { describeTab(it) }}")
        return deduped
    }

    /** 调试快照：返回 "id:filterTabId" 用于日志。 */
    private fun describeTab(tab: TabInfo): String =
        "${tab.id}:${tab.filterTabId}"

    /** 调试快照：返回 "id:name" 用于日志。 */
    private fun describeTabName(tab: TabInfo): String =
        "${tab.id}:${tab.name}"

    /**
     * 串联顶部栏的左右焦点链：搜索框 ↔ Tab 列表 ↔ 设置按钮，RTL 下方向相反。
     */
    private fun linkTabFocusChain() {
        val searchView = binding.searchContainer
        val settingView = binding.settingContainer
        // With no tab views there is nothing to link, and search and settings keep their previous
        // links.
        val firstTab = tabViews.firstOrNull() ?: return
        val lastTab = tabViews.lastOrNull() ?: return
        val isRtl = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL

        // In LTR, RIGHT from search leads to the first tab and LEFT from settings to the last tab,
        // and their outward sides are set to NO_ID. RTL mirrors this. Favorite is not part of
        // these links.
        if (isRtl) {
            searchView.nextFocusLeftId = firstTab.id
            searchView.nextFocusRightId = View.NO_ID
            settingView.nextFocusRightId = lastTab.id
            settingView.nextFocusLeftId = View.NO_ID
        } else {
            searchView.nextFocusRightId = firstTab.id
            searchView.nextFocusLeftId = View.NO_ID
            settingView.nextFocusLeftId = lastTab.id
            settingView.nextFocusRightId = View.NO_ID
        }

        // Each tab links to its neighbours. The first tab's outer side points to search and the
        // last tab's to settings. For LEFT and RIGHT inside the bar, handleTabKeyNavigation moves
        // focus first and consumes the event.
        tabViews.forEachIndexed { index, tabView ->
            if (isRtl) {
                tabView.nextFocusLeftId = tabViews.getOrNull(index + 1)?.id ?: settingView.id
                tabView.nextFocusRightId = if (index == 0) searchView.id else tabViews[index - 1].id
            } else {
                val prevView = if (index == 0) searchView else tabViews[index - 1]
                val nextView = tabViews.getOrNull(index + 1) ?: settingView
                tabView.nextFocusLeftId = prevView.id
                tabView.nextFocusRightId = nextView.id
            }
        }
    }

    /**
     * 处理 MainActivity 的按键事件：
     *
     * - 顶部栏内的左右键: handleTabKeyNavigation
     * - UP (按下): 转给当前 BaseFragment 的 handleKeyNavigation
     * - BACK (抬起): 交给 handleBack
     * - DOWN: 焦点在顶部栏时，首页 Tab 下 isPageReady() 为 false 则消费；
     *         内容页 Tab 下 isRecyclerReady() 为 false 则消费
     * - 其他按键: 原样分发给 super.dispatchKeyEvent
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && shouldConsumeKey(event.keyCode)) {
            return true
        }
        // Left/right moves in the top bar are handled on key-down and consumed before anything
        // else, so neither the framework's focus search nor onKeyDown sees them.
        if (event.action == KeyEvent.ACTION_DOWN && handleTabKeyNavigation(event)) {
            return true
        }

        // UP is forwarded to the current fragment but not consumed. The event still goes through
        // the checks below and on to super.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            (currentFragment as? BaseFragment<*>)?.handleKeyNavigation(event)
        }

        // Back acts on key-up and the event is consumed, so that key-up never reaches
        // super.dispatchKeyEvent. The key-down of back does pass through to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            handleBack()
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && isHomeTab(selectedIndex)) {
            val homeFragment = currentFragment as? HomeFragment
            if (homeFragment != null) {
                val keyCode = event.keyCode
                val focused = getCurrentFocus()
                // DOWN from the top bar is swallowed until the home page reports ready. Once it
                // is, super handles it and default focus search moves focus into the content.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focused != null && isTabView(focused)) {
                    val canHandle = homeFragment.isPageReady()
                    if (!canHandle) {
                        return true
                    }
                }
            }
        }
        // The same gate applies to content tabs, using ContentListFragment.isRecyclerReady. All
        // other keys pass straight through to super.
        if (
            event.action == KeyEvent.ACTION_DOWN &&
            !isHomeTab(selectedIndex)
        ) {
            val fragment = currentFragment as? ContentListFragment
            if (fragment != null) {
                val keyCode = event.keyCode
                val focused = getCurrentFocus()
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focused != null && isTabView(focused)) {
                    val canHandle = fragment.isRecyclerReady()
                    if (!canHandle) {
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 判断 View 是否属于顶部栏（搜索框 / 收藏按钮 / 设置按钮 / tab 子项）。
     * 用于在 dispatchKeyEvent 中判断当前焦点是否在顶部栏。
     */
    private fun isTabView(view: View): Boolean =
        view.id == binding.searchContainer.id ||
                view.id == binding.favoriteContainer.id ||
                view.id == binding.settingContainer.id ||
                tabViews.any { it.id == view.id }

    /** 返回首页 Tab 视图的 id，不存在时返回 View.NO_ID。 */
    override fun getHomeTabViewId(): Int {
        // With no home tab, this is the first tab's id, because findHomeTabIndex falls back to 0.
        // With no tab views, it is NO_ID.
        val firstTab = tabViews.getOrNull(findHomeTabIndex())
        return firstTab?.id ?: View.NO_ID
    }

    /** 返回当前选中 Tab 视图的 id，不存在时返回 View.NO_ID。 */
    override fun getSelectedTabViewId(): Int {
        return tabViews.getOrNull(selectedIndex)?.id ?: View.NO_ID
    }

    /** 首页 Tab 视图当前是否拥有焦点。 */
    override fun isHomeTabFocused(): Boolean = tabViews.getOrNull(findHomeTabIndex())?.isFocused == true

    /** 上报 "trending_end" 打点。 */
    override fun onHomeLoaded() {
        // Each home milestone maps to one AppStartReport dot: created, rendered and loaded report
        // trending_create, trending_render and trending_end.
        AppStartReport.report(AppStartDotState("trending_end"))
    }

    /** 让首页 Tab 视图获取焦点。 */
    override fun focusHomeTab() {
        // Does nothing when there are no tab views. Otherwise the focus change also selects that
        // tab through its focus listener, unless suppressFocusChange is set.
        tabViews.getOrNull(findHomeTabIndex())?.requestFocus()
    }

    /** 上报 "trending_create" 打点。 */
    override fun onHomeCreated() {
        AppStartReport.report(AppStartDotState("trending_create"))
    }

    /** 上报 "trending_render" 打点。 */
    override fun onHomeRendered() {
        AppStartReport.report(AppStartDotState("trending_render"))
    }

    /**
     * 顶部栏左右键处理：
     *
     * - 第一个 Tab ↔ 搜索框；最后一个 Tab ↔ 收藏按钮；收藏按钮 ↔ 设置按钮（RTL 下方向相反）
     * - 其他 → 默认行为
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Receives the key-down events that super.dispatchKeyEvent passes on without any view
        // handling them. It maps the same top-bar edges as handleTabKeyNavigation, including
        // favorite ↔ settings.
        val current = currentFocus
        val firstTab = tabViews.firstOrNull()
        val lastTab = tabViews.lastOrNull()
        val favoriteView = binding.favoriteContainer
        val settingView = binding.settingContainer
        val isRtl = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL

        // Needs a focused view and at least one tab. Otherwise the default handling runs.
        if (current != null && firstTab != null && lastTab != null) {
            if (!isRtl) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == firstTab.id) {
                    binding.searchContainer.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == binding.searchContainer.id) {
                    firstTab.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == lastTab.id) {
                    favoriteView.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == favoriteView.id) {
                    lastTab.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == favoriteView.id) {
                    settingView.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == settingView.id) {
                    favoriteView.requestFocus()
                    return true
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == firstTab.id) {
                    binding.searchContainer.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == binding.searchContainer.id) {
                    firstTab.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == lastTab.id) {
                    favoriteView.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == favoriteView.id) {
                    lastTab.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current.id == favoriteView.id) {
                    settingView.requestFocus()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current.id == settingView.id) {
                    favoriteView.requestFocus()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 返回键交给 handleBack 处理。
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back requests that arrive through this path get the same behaviour as the back key in
        // dispatchKeyEvent.
        handleBack()
    }

    /**
     * 处理语言切换刷新，并标记 Activity 已 resume。
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a language switch made on another screen reloads the tabs when
        // the user comes back.
        handleLanguageSwitchRefresh()
        markResumed()
    }

    /**
     * 保存当前选中的 Tab 索引。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the one read in onCreate.
        outState.putInt("current_fragment_index", selectedIndex)
    }

    /**
     * 取消 debouncer 中的任务，重置 resume 标记与启动打点状态，并释放字幕相关资源。
     */
    override fun onDestroy() {
        // The back-press queue is cancelled before super.onDestroy runs.
        debouncer.cancel()
        super.onDestroy()
        resumed = false
        AppStartReport.reset()
        SubtitleManager.current().release()
    }
}
