package com.transsion.tvui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * [SearchViewModel] 的 [ViewModelStore] 提供者。
 * 从 [owner] 获取 [ViewModelStore]，供 [ViewModelProvider] 使用。
 *
 * @param owner 提供 [ViewModelStoreOwner] 的函数。
 */
internal class ViewModelStoreProvider(private val owner: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * Calls owner on every invocation, so the store comes from whichever owner the function
     * returns at that time.
     */
    override fun invoke() = owner().viewModelStore
}
