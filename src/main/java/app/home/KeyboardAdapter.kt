/*
 * Drives an on-screen keyboard grid: setCharacters turns a list of strings into one key each, plus
 * a trailing space/action key, and both kinds forward clicks to onKeyClick. Keys are treated as
 * six per row. Edge keys route sideways focus to focusId: the right edge when leftAligned is
 * false, the left edge when it is true. A DPAD-right press on the right edge calls
 * onRightBoundaryMove. Every key press, handled or not, can be passed to the optional onKeyDebug
 * hook with a source tag.
 */
package app.home

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.KeyboardCharacterBinding
import app.binding.SearchKeyboardSpaceKeyBinding

class KeyboardAdapter(
    private val onKeyClick: (KeyboardKey) -> Unit,
    private val onRightBoundaryMove: () -> Unit,
    private val onKeyDebug: ((View, KeyEvent, Boolean, String) -> Unit)?
) : RecyclerView.Adapter<ViewHolder>() {

    private val items = mutableListOf<KeyboardKey>()

    companion object {
        // Character keys use view type 1. Any view type other than this one creates a character
        // holder.
        private const val ACTION_KEY_VIEW_TYPE = 2
    }

    /**
     * The view that focus jumps to when leaving the grid sideways. NO_ID leaves the choice to the
     * default focus search. The edge keys take it when bound, so a new one rebinds them.
     */
    var focusId = View.NO_ID
        set(value) {
            if (field == value) return
            field = value
            // With a payload the keys rebind in place, so the focused key keeps its focus.
            notifyItemRangeChanged(0, itemCount, value)
        }

    /**
     * This is only read by the action key when it is bound, and changing it does not rebind, so
     * set it before the keys are bound.
     */
    var focusDownId = View.NO_ID

    /**
     * Chooses which edge leads to focusId. Changing it does not rebind the keys.
     */
    var leftAligned = false

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is KeyboardKey.Character -> 1
            // The when has no else branch, so adding a new KeyboardKey subtype will not compile
            // until it is given a view type here.
            KeyboardKey.Space -> ACTION_KEY_VIEW_TYPE
        }
    }

    // Keys are laid out six per row; the trailing action key counts as both edges.
    private fun isLeftEdge(position: Int): Boolean {
        if (position !in items.indices) return false
        if (items[position] == KeyboardKey.Space) return true
        // For example, position 6 is in column 0, so it is a left edge, and position 11 is in
        // column 5, so it is a right edge.
        val column = position % 6
        return column == 0
    }

    private fun isRightEdge(position: Int): Boolean {
        if (position !in items.indices) return false
        if (items[position] == KeyboardKey.Space) return true
        val column = position % 6
        return column == 5
    }

    fun setCharacters(characters: List<String>) {
        // The space key is always appended, so an empty list still gives one key. The whole grid
        // is rebound.
        items.clear()
        characters.forEach { items.add(KeyboardKey.Character(it)) }
        items.add(KeyboardKey.Space)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == ACTION_KEY_VIEW_TYPE) {
            val binding = SearchKeyboardSpaceKeyBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ActionViewHolder(binding)
        } else {
            val binding = KeyboardCharacterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            CharacterViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is CharacterViewHolder -> holder.bindCharacter(position, items[position] as KeyboardKey.Character)
            is ActionViewHolder -> holder.bindAction(items[position])
        }
    }

    inner class CharacterViewHolder(val binding: KeyboardCharacterBinding) : ViewHolder(binding.root) {
        fun bindCharacter(position: Int, item: KeyboardKey.Character) {
            binding.root.text = item.value

            // With leftAligned false and a focusId set, position 5 moves right to focusId, while
            // position 4 gets NO_ID and uses the default search.
            binding.root.nextFocusRightId = if (leftAligned || !isRightEdge(position) || focusId == View.NO_ID) {
                View.NO_ID
            } else {
                focusId
            }

            binding.root.nextFocusLeftId = if (!leftAligned || !isLeftEdge(position) || focusId == View.NO_ID) {
                View.NO_ID
            } else {
                focusId
            }

            // The listener captures the bound position. Positions change only through
            // setCharacters, which rebinds every key.
            binding.root.setOnKeyListener { v, keyCode, event -> handleKey(position, v, keyCode, event) }

            binding.root.setOnFocusChangeListener { v, hasFocus -> setSelectedState(v, hasFocus) }
            binding.root.setOnClickListener { v -> onItemClick(item, v) }
        }

        // Moving right off the last column notifies the boundary callback.
        fun handleKey(position: Int, v: View, keyCode: Int, event: KeyEvent): Boolean {
            // A true return consumes the press, including its key-up, so the view's own
            // right-focus move does not run. The callback fires only on ACTION_DOWN.
            val movesRight = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !leftAligned && isRightEdge(position)
            if (movesRight && event.action == KeyEvent.ACTION_DOWN) onRightBoundaryMove()
            return handleDebugKey(event, v, movesRight, "CHARACTER")
        }

        private fun handleDebugKey(event: KeyEvent, v: View, handled: Boolean, source: String): Boolean {
            // Only presses (ACTION_DOWN) reach the debug hook, whatever the
            // return value is.
            if (event.action == KeyEvent.ACTION_DOWN) onKeyDebug?.invoke(v, event, handled, source)
            return handled
        }

        private fun setSelectedState(v: View, hasFocus: Boolean) {
            v.isSelected = hasFocus
        }

        private fun onItemClick(item: KeyboardKey.Character, v: View) {
            onKeyClick(item)
        }
    }

    inner class ActionViewHolder(val binding: SearchKeyboardSpaceKeyBinding) : ViewHolder(binding.root) {
        fun bindAction(item: KeyboardKey) {
            binding.root.nextFocusDownId = focusDownId
            // The action key counts as both edges, so it takes focusId on whichever side
            // leftAligned selects.
            binding.root.nextFocusRightId = if (leftAligned || focusId == View.NO_ID) View.NO_ID else focusId
            binding.root.nextFocusLeftId = if (!leftAligned || focusId == View.NO_ID) View.NO_ID else focusId

            binding.root.setOnKeyListener { v, keyCode, event -> handleKey(v, keyCode, event) }

            binding.root.setOnFocusChangeListener { v, hasFocus -> setSelectedState(v, hasFocus) }
            binding.root.setOnClickListener { v -> onItemClick(item, v) }
        }

        // The action key sits on both edges, so moving right always reaches the boundary.
        fun handleKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Without leftAligned, every right press on this key is consumed, both down and up,
            // and the callback fires on down.
            val movesRight = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !leftAligned
            if (movesRight && event.action == KeyEvent.ACTION_DOWN) onRightBoundaryMove()
            return handleDebugKey(event, v, movesRight, "ACTION")
        }

        private fun handleDebugKey(event: KeyEvent, v: View, handled: Boolean, source: String): Boolean {
            // Like the character keys, only presses reach the debug hook.
            if (event.action == KeyEvent.ACTION_DOWN) onKeyDebug?.invoke(v, event, handled, source)
            return handled
        }

        private fun setSelectedState(v: View, hasFocus: Boolean) {
            v.isSelected = hasFocus
        }

        private fun onItemClick(item: KeyboardKey, v: View) {
            onKeyClick(item)
        }
    }
}
