/*
 * Enumerates four visibility levels; declaration order fixes each constant's ordinal.
 */
package app.descriptors;

public enum Visibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE,

}
