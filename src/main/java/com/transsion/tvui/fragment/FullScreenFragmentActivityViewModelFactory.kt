/*
 * Provides the attached activity's default ViewModel factory on demand; calling it while the
 * fragment is detached throws IllegalStateException.
 */
package com.transsion.tvui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class FullScreenFragmentActivityViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
