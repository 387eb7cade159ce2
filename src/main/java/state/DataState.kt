package state

/** The state of a value loaded from the server: not asked yet, loading, loaded or failed. */
sealed class DataState<out T> {
    object Idle : DataState<Nothing>()

    object Loading : DataState<Nothing>()

    data class Success<out T>(val data: T) : DataState<T>()

    /**
     * message may be null. cause is optional.
     */
    data class Error(val message: String?, val cause: Throwable? = null) : DataState<Nothing>()
}
