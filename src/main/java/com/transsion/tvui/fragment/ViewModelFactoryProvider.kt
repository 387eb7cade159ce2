package com.transsion.tvui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * [SearchViewModel] 的 [ViewModelProvider.Factory] 提供者。
 * 优先使用 [HasDefaultViewModelProviderFactory] 的默认工厂，
 * 降级到 [Fragment.getDefaultViewModelProviderFactory]。
 *
 * @param owner 提供 [ViewModelStoreOwner] 的函数。
 * @param thisFragment 当前 Fragment 实例。
 */
internal class ViewModelFactoryProvider(
    private val owner: () -> ViewModelStoreOwner,
    private val thisFragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val storeOwner = owner()
        // Uses the owner's own default factory when it implements
        // HasDefaultViewModelProviderFactory. Otherwise it falls back to this fragment's default
        // factory.
        return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisFragment.defaultViewModelProviderFactory
    }
}
