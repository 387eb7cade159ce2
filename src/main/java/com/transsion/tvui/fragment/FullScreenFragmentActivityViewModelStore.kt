/*
 * Hands back the host activity's ViewModelStore, letting the full-screen fragment use
 * activity-scoped ViewModels.
 */
package com.transsion.tvui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class FullScreenFragmentActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
