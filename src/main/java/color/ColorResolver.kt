package color

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Resolves colour resources to ARGB values for the current theme. */
object ColorResolver {
    /**
     * ContextCompat resolves the colour through the context's theme on every API level.
     */
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
