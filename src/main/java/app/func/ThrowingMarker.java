/*
 * Empty generic interface with no methods, so it is not a lambda target.
 */
package app.func;

public interface ThrowingMarker<T> {
}
