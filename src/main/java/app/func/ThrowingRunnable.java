package app.func;

/**
 * Empty interface with no methods, so no lambda can target it.
 */
public interface ThrowingRunnable {
}
