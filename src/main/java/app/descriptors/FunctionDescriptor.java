/*
 * Extends KCallable and Function with boolean queries for modifiers that a callable function may
 * carry.
 */
package app.descriptors;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface FunctionDescriptor extends KCallable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
