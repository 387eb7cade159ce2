/*
 * No-argument value supplier whose body may throw any Throwable, checked ones included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
