/*
 * Single-argument function whose body may throw any Throwable, checked ones included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingFunction<T, R> {
    R apply(T value1) throws Throwable;
}
