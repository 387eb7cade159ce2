package navigation

import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.transsion.tvui.R

/**
 * D-pad moves inside the TV lists (chip rows, poster rows and grids). A held key moves focus at
 * most once per [REPEAT_INTERVAL_MS], so the list can scroll along; a move to an item that is not
 * laid out yet scrolls it in and focuses it, so focus does not escape the list meanwhile.
 * Keys that leave the list are not handled: the caller's own rules and default focus search decide.
 */
object DpadNavigator {
    private const val REPEAT_INTERVAL_MS = 80L
    /**
     * Shared by every list, so the throttle spans lists too.
     */
    private var lastMoveAt = 0L

    /**
     * Returns true when the key of the item at [position] (of [itemCount] in [container]) is
     * consumed. [scrollHost] is the list that scrolls the target in (the container when null).
     */
    fun handleKey(
        keyCode: Int,
        event: KeyEvent,
        position: Int,
        itemCount: Int,
        container: RecyclerView,
        scrollHost: RecyclerView?,
        itemView: View? = null
    ): Boolean {
        // Only key presses move focus. Key ups and other actions fall to the default handling.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val target = targetOf(keyCode, position, container) ?: return false
        // Off either end of the list, the key is left to the caller, for example to move focus out
        // of the list.
        if (target !in 0 until itemCount) return false
        // A repeat within 80 ms of the last move is swallowed, so focus does not outrun the
        // scroll. With repeats every 30 ms, only about every third one moves.
        if (event.repeatCount > 0 && event.eventTime - lastMoveAt < REPEAT_INTERVAL_MS) return true
        lastMoveAt = event.eventTime
        // The target is already laid out, so the default focus search can reach it. The key is
        // left to that search, but the move time is still recorded.
        if (container.findViewHolderForAdapterPosition(target) != null) return false
        (scrollHost ?: container).scrollToPosition(target)
        // Posted so the holder exists after the scroll's layout. If it still does not exist, focus
        // stays where it was.
        container.post { container.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus() }
        return true
    }

    /**
     * [handleKey] for a grid whose end is a dead end: a move past the last item (forward from the
     * last item, or down from the last row) stays put and tells the user the list ends there.
     */
    fun handleGridKey(
        keyCode: Int,
        event: KeyEvent,
        position: Int,
        itemCount: Int,
        container: RecyclerView,
        scrollHost: RecyclerView?,
        itemView: View?
    ): Boolean {
        // With no items there is nothing to move to, and the key is not handled.
        if (event.action != KeyEvent.ACTION_DOWN || itemCount <= 0) return false
        val span = (container.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val forward = if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT
        // The last row is found by integer division. With 10 items in 4 columns, positions 8 and 9
        // form row 2, so Down from either of them is past the end.
        val pastEnd = (keyCode == forward && position == itemCount - 1) ||
            (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position / span == (itemCount - 1) / span)
        if (!pastEnd) return handleKey(keyCode, event, position, itemCount, container, scrollHost, itemView)
        // The toast shows once per press, not on each repeat of a held key.
        if (event.repeatCount == 0) {
            Toast.makeText(container.context, R.string.tv_dpad_list_end_reached, Toast.LENGTH_SHORT).show()
        }
        return true
    }

    /** The position the key moves to along the list, or null when the key leaves the list's axis. */
    private fun targetOf(keyCode: Int, position: Int, container: RecyclerView): Int? {
        // Lists with any other layout manager are not handled.
        val manager = container.layoutManager as? LinearLayoutManager ?: return null
        val rtl = container.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val step = when (keyCode) {
            // In right-to-left layouts, Left moves to the next position.
            KeyEvent.KEYCODE_DPAD_LEFT -> if (rtl) 1 else -1
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (rtl) -1 else 1
            KeyEvent.KEYCODE_DPAD_UP -> -1
            KeyEvent.KEYCODE_DPAD_DOWN -> 1
            else -> return null
        }
        val horizontalKey = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        if (manager is GridLayoutManager && manager.orientation == RecyclerView.VERTICAL) {
            val span = manager.spanCount
            // Up and down jump a whole row. In 4 columns, position 5 goes to 1 or 9.
            if (!horizontalKey) return position + step * span
            // Side moves stay in the row; wrapping to the next row is the caller's rule.
            return (position + step).takeIf { it / span == position / span }
        }
        val horizontalList = manager.orientation == RecyclerView.HORIZONTAL
        // A key across a plain list's axis, such as Up in a horizontal row, leaves the list.
        return if (horizontalKey == horizontalList) position + step else null
    }
}
