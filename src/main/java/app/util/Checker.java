/*
 * Single-method test that reports whether a given value passes.
 */
package app.util;

public interface Checker {

    boolean check(Object value);
}
