package com.transsion.tvui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.transsion.tvdata.bean.BffPlayInfoData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.Logger
import state.DataState

class DetailFragment : BaseFragment() {

    // 播放流收集器
    object PlayInfoCollector : FlowCollector<DataState<BffPlayInfoData>> {
        override suspend fun emit(value: DataState<BffPlayInfoData>) {
            // Only errors are logged; success and all other states are ignored.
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

    // 观察ViewModel的多个Flow
    private fun observeViewModel() {
        lifecycleScope.launch {
            // The block is cancelled when the lifecycle drops below STARTED and runs again from
            // the start on each restart, so the observers are re-launched every time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each observer gets its own coroutine so that one observer that never returns
                // cannot block the rest.
                launch { observeFirstFlow() }
                launch { observeSecondFlow() }
                launch { observeThirdFlow() }
                launch { observeFourthFlow() }
                launch { observeFifthFlow() }
                launch { observeSixthFlow() }
                launch { observeSeventhFlow() }
                launch { observeEighthFlow() }
            }
        }
    }

    class ScrollListener(
        private val fragment: DetailFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // RecyclerView also calls this with both deltas zero after a layout pass, when nothing
            // scrolled, so those calls are skipped.
            if (dx == 0 && dy == 0) return
            fragment.notifyScrolled()
        }
    }
}
