/*
 * Returns the host activity's ViewModelStore, so ViewModels obtained through it are shared
 * activity-wide.
 */
package com.transsion.tvui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class DetailFragmentActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
