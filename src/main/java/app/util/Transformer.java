/*
 * Maps one value to another through a single method.
 */
package app.util;

public interface Transformer {

    Object transform(Object value);
}
