package app.keys

/** Told each key that is pressed. */
interface KeyObserver {
    /**
     * Called once for each pressed key, with that key.
     */
    fun update(key: Key)
}
