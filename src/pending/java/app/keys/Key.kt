package app.keys

import noxid.fox.sckit.VMPPBridge

/**
 * Value class wrapping an Int, so unboxed uses carry no extra object.
 */
@JvmInline
value class Key(val value: Int) {

    override fun toString(): String = VMPPBridge.invoke(3912, arrayOf<Any?>(value)) as String

    companion object {

        val NEXT: Key = Key(2)

        val PREV: Key = Key(1)
    }
}
