/*
 * Two-argument boolean test whose body may throw any Throwable, checked ones included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 value, T2 value2) throws Throwable;
}
