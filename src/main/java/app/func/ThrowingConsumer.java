/*
 * Single-argument consumer whose body may throw any Throwable, checked ones included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T value1) throws Throwable;
}
