package com.transsion.tvui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.transsion.tvui.viewmodel.SearchUiState

/**
 * 重复生命周期订阅 [uiState] 的调用 lambda。
 * 在 [Lifecycle.State.STARTED] 期间收集 [uiState]，变化后调用 [handleUiState] 分发渲染。
 *
 * @param owner 生命周期所有者。
 * @param fragment 宿主 [SearchFragment]。
 */
internal class RepeatOnLifecycleLambda(
    private val owner: LifecycleOwner,
    private val fragment: SearchFragment
) {
    suspend operator fun invoke() {
        // Collection runs only while the owner is at least STARTED. It is cancelled below that
        // state and restarts on each return, so the latest state is collected again after
        // resuming.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.uiStateFlow.collect { state ->
                handleUiState(state)
            }
        }
    }

    /** 渲染 UI 状态，若 Activity 不存在或正在结束则跳过。 */
    private fun handleUiState(state: SearchUiState) {
        // States that arrive after the fragment has detached or while its activity is finishing
        // are dropped without rendering.
        val activity = fragment.activity ?: return
        if (activity.isFinishing) return
        fragment.renderState(state)
    }
}
