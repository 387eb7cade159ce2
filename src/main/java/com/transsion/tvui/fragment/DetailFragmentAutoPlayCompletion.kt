/*
 * Triggers next-episode auto-play on the detail page through the fragment's player ViewModel, then
 * logs whether an episode switch happened.
 */
package com.transsion.tvui.fragment

import log.Logger

internal class DetailFragmentAutoPlayCompletion(private val fragment: DetailFragment) {

    /**
     * 通知详情页 ViewModel 执行自动连播，并记录是否已切换。
     */
    suspend fun run() {
        val switched = fragment.playerViewModel.autoPlayNextEpisodeIfAvailable(source = "detail")
        Logger.i("DetailFragment", "详情页自动连播处理完成: switched=" + switched)
    }
}
