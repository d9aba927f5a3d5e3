/*
 * Single-method test that reports whether a value matches.
 */
package app.util;

public interface Predicate {

    boolean test(Object a);
}
