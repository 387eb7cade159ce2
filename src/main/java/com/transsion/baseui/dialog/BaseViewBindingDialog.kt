/*
 * Inflates the dialog content through the subclass's bindingInflater, keeps the result in a
 * nullable field and returns its root from onCreateView.
 */
package com.transsion.baseui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingDialog<T : ViewBinding> : BaseDialog() {

    /**
     * Null until onCreateView runs; no code in this class clears it.
     */
    var binding: T? = null

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = bindingInflater.invoke(inflater, container, false)
        return binding?.root
    }
}
