/*
 * Shows a title's detail screen on a TV UI. initView wires the views once, loadData asks the
 * shared view model to load the subjectId argument, and eight view-model flows are rendered while
 * the lifecycle is at least STARTED. Changes to the season list, the browsing season and the
 * playing episode all lead to renderSeasons, which rebuilds the season and episode lists from
 * view-model getters. Scrolling the episode list sends a page-preload request back to the view
 * model. Collection results open a small in-layout dialog that takes focus and hands it back when
 * closed.
 */
package com.transsion.tvui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DetailFragmentBinding
import app.home.EpisodeAdapter
import app.home.SeasonAdapter
import app.home.SubjectAdapter
import com.therouter.TheRouter
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvui.R
import com.transsion.tvui.activity.DetailPlayerActivity
import com.transsion.tvui.viewmodel.CollectionLoadState
import com.transsion.tvui.viewmodel.DetailPlayerViewModel
import image.ImageLoader
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import log.Logger
import state.DataState
import toast.ToastUtil
import com.transsion.baseui.R as BaseR

/**
 * 详情页：作品信息、季与剧集、推荐和收藏，以及进入全屏播放的入口。与全屏播放页共用宿主
 * activity 作用域的 [DetailPlayerViewModel]。
 */
class DetailFragment : BaseFragment<DetailFragmentBinding>() {

    /**
     * Resolved on first access through ViewModelLazy, using the store and factory objects built
     * from this fragment.
     */
    val playerViewModel: DetailPlayerViewModel by ViewModelLazy(
        DetailPlayerViewModel::class,
        DetailFragmentActivityViewModelStore(this),
        DetailFragmentActivityViewModelFactory(this)
    )

    /**
     * A season click only changes the browsing season; the lists redraw later, when browsingSeason
     * emits.
     */
    private val seasonAdapter = SeasonAdapter { season -> playerViewModel.selectSeason(season) }
    /**
     * The clicked episode is paired with the season being browsed, which can differ from the
     * season currently playing.
     */
    private val episodeAdapter = EpisodeAdapter { episode ->
        playerViewModel.selectEpisode(playerViewModel.browsingSeason.value, episode)
    }
    /**
     * Clicking a recommendation opens another detail screen; the position argument is ignored.
     */
    private val recommendAdapter = SubjectAdapter { item, _ -> openSubject(item.subjectId) }

    // 播放流收集器
    object PlayInfoCollector : FlowCollector<DataState<BffPlayInfoData>> {
        /**
         * Success and every state other than Error do nothing here; only Error reaches the log.
         */
        override suspend fun emit(value: DataState<BffPlayInfoData>) {
            when (value) {
                is DataState.Success -> {
                    return
                }
                is DataState.Error -> {
                    Logger.error("DetailFragment", "播放流加载失败: ${value.message}")
                }
                else -> { }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): DetailFragmentBinding = DetailFragmentBinding.inflate(inflater)

    override fun getDefaultFocusView(): View? = binding?.btnPlayFullScreen

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Nothing is wired if the binding is already gone.
        val b = binding ?: return
        b.rvSeasons.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        b.rvSeasons.adapter = seasonAdapter
        b.rvEpisodes.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        b.rvEpisodes.adapter = episodeAdapter
        // Scrolling drives notifyScrolled, which preloads the next episode page.
        b.rvEpisodes.addOnScrollListener(ScrollListener(this))
        b.rvRecommend.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        b.rvRecommend.adapter = recommendAdapter
        b.recommendEmptyState.emptyText.setText(R.string.tv_recommend_hint)
        b.btnPlayFullScreen.setOnClickListener { playFullScreen() }
        b.playerClickArea.setOnClickListener { playFullScreen() }
        // Toggling only asks the view model; the button text and the dialog change later, through
        // observeCollection and observeCollectionEffects.
        b.btnCollection.setOnClickListener { playerViewModel.toggleCollection() }
        b.btnExitExit.setOnClickListener { closeAddedDialog() }
        b.btnNavHome.setOnClickListener {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes
            // the activities above it, instead of stacking a new one.
            startActivity(
                Intent(view.context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
        b.btnNavSearch.setOnClickListener { TheRouter.build("/tv/search").navigation(requireActivity()) }
        b.btnSearch.setOnClickListener { TheRouter.build("/tv/search").navigation(requireActivity()) }
        b.btnNavHistory.setOnClickListener { TheRouter.build(HomeFragment.HISTORY_ROUTE).navigation(requireActivity()) }
        // Focus moves back to the play button so the D-pad starts from the top after scrolling.
        b.btnBackToTop.setOnClickListener {
            b.scrollView.smoothScrollTo(0, 0)
            b.btnPlayFullScreen.requestFocus()
        }
        // Observers start after the adapters are attached, so the first renders find the lists
        // ready.
        observeViewModel()
    }

    /** 打开路由参数 subjectId 指定的作品。 */
    override fun loadData() {
        // A missing argument becomes an empty id, which is still passed to requestReload.
        playerViewModel.requestReload(arguments?.getString(ARG_SUBJECT_ID).orEmpty())
    }

    /** 返回键先关闭“已加入片单”弹窗；返回 false 时由宿主离开详情页。 */
    fun handleBackPress(): Boolean {
        // A null binding counts as not visible, so the back press falls through to the host.
        if (binding?.addedDialogContainer?.isVisible != true) return false
        closeAddedDialog()
        return true
    }

    // 观察ViewModel的多个Flow
    private fun observeViewModel() {
        lifecycleScope.launch {
            // Each child collector is cancelled when the lifecycle drops below STARTED and
            // launched again when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeSubjectInfo() }
                launch { observeSeasonInfo() }
                launch { observeBrowsingSeason() }
                launch { observePlayingEpisode() }
                launch { observePlayInfo() }
                launch { observeRecommend() }
                launch { observeCollection() }
                launch { observeCollectionEffects() }
            }
        }
    }

    /** 作品信息：标题、封面和评分/年份/类型。 */
    private suspend fun observeSubjectInfo() {
        playerViewModel.subjectInfo.collect { state ->
            (state as? DataState.Success)?.data?.let { bindSubject(it) }
            // The spinner shows for Loading and Idle; an Error hides it and leaves whatever
            // subject was bound last.
            binding?.ivVideoLoading?.isVisible = state is DataState.Loading || state is DataState.Idle
        }
    }

    /** 季信息：季列表与浏览季的剧集。 */
    private suspend fun observeSeasonInfo() {
        playerViewModel.seasonInfo.collect { renderSeasons() }
    }

    /** 浏览的季：选中的季按钮与它的剧集。 */
    private suspend fun observeBrowsingSeason() {
        playerViewModel.browsingSeason.collect { renderSeasons() }
    }

    /** 当前播放的季与集：剧集列表上的播放标记。 */
    private suspend fun observePlayingEpisode() {
        // Pairing the two flows means a change to either the season or the episode redraws the
        // playing marker.
        combine(playerViewModel.currentSeason, playerViewModel.currentEpisode) { season, episode -> season to episode }
            .collect { renderSeasons() }
    }

    /** 播放流：只记录失败。 */
    private suspend fun observePlayInfo() {
        playerViewModel.playInfo.collect(PlayInfoCollector)
    }

    /** 推荐列表，没有推荐时显示空状态。 */
    private suspend fun observeRecommend() {
        playerViewModel.detailRec.collect { bindRecommend(it) }
    }

    /** 收藏状态：按钮的文字和图标。 */
    private suspend fun observeCollection() {
        playerViewModel.collection.collect { state ->
            val b = binding ?: return@collect
            b.tvCollection.setText(if (state.isInCollection) R.string.tv_remove_from_list else R.string.tv_add_to_list)
            b.ivCollection.isActivated = state.isInCollection
        }
    }

    /** 收藏结果：加入时弹出“已加入片单”，移除时提示。 */
    private suspend fun observeCollectionEffects() {
        playerViewModel.effects.collect { effect ->
            when (effect) {
                // Only Added opens the dialog; Failed is logged and shows the user nothing.
                CollectionLoadState.Added -> showAddedDialog()
                CollectionLoadState.Removed -> ToastUtil.show(getString(R.string.tv_removed_from_list_toast))
                CollectionLoadState.Failed -> Logger.w("DetailFragment", "收藏写入失败")
            }
        }
    }

    private fun bindSubject(info: BffSubjectInfo) {
        val b = binding ?: return
        b.tvTitle.text = info.title.orEmpty()
        b.tvRating.text = info.imdbRatingValue.orEmpty()
        b.ivStar.isVisible = !info.imdbRatingValue.isNullOrBlank()
        // Keeps the first four characters, so "2019-05-01" becomes "2019"; shorter strings stay
        // whole.
        b.tvYear.text = info.releaseDate.orEmpty().take(4)
        b.tvGenre.text = info.genre.orEmpty()
        // Only subjectType 2 activates the icon; any other value leaves it inactive.
        b.ivVideoType.isActivated = info.subjectType == 2
        ImageLoader.with(b.root.context)
            .load(info.cover?.url)
            .thumbnail(info.cover?.thumbnail)
            .placeholder(BaseR.color.gray_dark_20)
            .into(b.ivPlayerCover)
    }

    /** 剧集才有季和剧集区；剧集列表是浏览季已加载的集，播放中的那一集带标记。 */
    private fun renderSeasons() {
        val b = binding ?: return
        val vm = playerViewModel
        val seasons = vm.getSeasons().map { it.se }
        // A series with an empty season list still hides all four season and episode views.
        val series = vm.isSeriesSubject() && seasons.isNotEmpty()
        listOf(b.tvSeasonsCount, b.rvSeasons, b.tvEpisodesTitle, b.rvEpisodes).forEach { it.isVisible = series }
        if (!series) return
        val browsing = vm.browsingSeason.value
        b.tvSeasonsCount.text = getString(R.string.tv_seasons_count, seasons.size)
        // The browsing value tells the adapter which season button to show as selected.
        seasonAdapter.setSeasons(seasons, browsing)
        // Example: playing season 2 while browsing season 1 passes -1, so no episode in the list
        // is marked.
        episodeAdapter.submit(
            vm.getEpisodesOfSeason(browsing),
            if (vm.currentSeason.value == browsing) vm.currentEpisode.value else -1
        )
    }

    private fun bindRecommend(state: DataState<BffDetailRecData>) {
        val b = binding ?: return
        // Any non-success state gives an empty list, so Loading clears the recommendations shown
        // before.
        val items = (state as? DataState.Success)?.data?.items.orEmpty()
        recommendAdapter.submitItems(items)
        b.rvRecommend.isVisible = items.isNotEmpty()
        // The hint appears only after a result; during Loading with no items, both the list and
        // the hint are hidden.
        b.recommendEmptyState.root.isVisible = items.isEmpty() && (state is DataState.Success || state is DataState.Error)
    }

    private fun playFullScreen() {
        (activity as? DetailPlayerActivity)?.playFullScreen()
    }

    private fun openSubject(subjectId: String?) {
        // Null or blank ids are ignored, so no route is built for them.
        if (subjectId.isNullOrBlank()) return
        TheRouter.build(DETAIL_ROUTE).withString("subjectId", subjectId).navigation(requireActivity())
    }

    private fun showAddedDialog() {
        val b = binding ?: return
        b.addedDialogMask.isVisible = true
        b.addedDialogContainer.isVisible = true
        // Focus moves into the dialog so the D-pad reaches the exit button.
        b.btnExitExit.requestFocus()
    }

    private fun closeAddedDialog() {
        val b = binding ?: return
        b.addedDialogMask.isVisible = false
        b.addedDialogContainer.isVisible = false
        // Focus returns to the collection button that led to the dialog.
        b.btnCollection.requestFocus()
    }

    /** 播放到结尾：有下一集时自动连播，并刷新详情页。 */
    fun onPlaybackCompleted() {
        // The work runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch { DetailFragmentAutoPlayCompletion(this@DetailFragment).run() }
    }

    /** 剧集列表滚动时，以最后一个可见的集为锚点预加载浏览季的下一页。 */
    fun notifyScrolled() {
        val layoutManager = binding?.rvEpisodes?.layoutManager as? LinearLayoutManager ?: return
        // If episodeAt gives null for the last visible position, no preload is requested.
        val episode = episodeAdapter.episodeAt(layoutManager.findLastVisibleItemPosition()) ?: return
        playerViewModel.requestSeasonPagePreload(playerViewModel.browsingSeason.value, episode, "episode_scroll")
    }

    class ScrollListener(
        private val fragment: DetailFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // RecyclerView also calls onScrolled with zero deltas after layout changes; skipping
            // those means only real scrolls trigger preloading.
            if (dx == 0 && dy == 0) return
            fragment.notifyScrolled()
        }
    }

    companion object {
        private const val ARG_SUBJECT_ID = "subjectId"

        /**
         * Stores the id under the same key that loadData reads.
         */
        fun newInstance(subjectId: String): DetailFragment =
            DetailFragment().apply { arguments = bundleOf(ARG_SUBJECT_ID to subjectId) }
    }
}
