package com.transsion.subroom.config

import noxid.fox.sckit.VMPPBridge

// Implementations are dispatched through the protected VM bridge.
object ConfigSwitch {
    fun refresh() {
        VMPPBridge.invoke(5962, arrayOf<Any>(this))
    }

    /**
     * Result is cast to Boolean, so a null or non-Boolean return throws.
     */
    fun isEnabled(): Boolean = VMPPBridge.invoke(5960, arrayOf<Any>(this)) as Boolean
}
