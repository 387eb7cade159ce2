package com.transsion.tvui.fragment

import androidx.fragment.app.Fragment

/**
 * 获取当前 Fragment 实例的提供者。
 * 用于 [Fragment.viewModels] 委托中获取 [ViewModelStoreOwner]。
 *
 * @param thisFragment 当前 Fragment 实例。
 */
internal class ThisFragmentProvider(private val thisFragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same fragment instance captured at construction.
     */
    override fun invoke() = thisFragment
}
