/*
 * Adds nothing to BaseCommonActivity; subclasses inherit its binding and lifecycle handling
 * unchanged.
 */
package com.transsion.baseui.activity

import androidx.viewbinding.ViewBinding

abstract class BaseMusicFloatActivity<VB : ViewBinding> : BaseCommonActivity<VB>()
