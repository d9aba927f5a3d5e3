package app.descriptors;

import app.functions.FunctionType;

/**
 * Each flag is independent; none implies another.
 */
public interface FunctionDescriptor extends CacheFormat, FunctionType {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
