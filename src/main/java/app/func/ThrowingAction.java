/*
 * Empty interface with no methods, so no lambda can target it.
 */
package app.func;

public interface ThrowingAction {
}
