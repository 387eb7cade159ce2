package functions

/**
 * One mapping step of a request chain: turns a value into the next (a request into its body, a body
 * into the call that sends it).
 */
fun interface MapFunction<T, R> {
    /**
     * A fun interface, so a lambda can stand in for a step.
     */
    fun apply(t: T): R
}
