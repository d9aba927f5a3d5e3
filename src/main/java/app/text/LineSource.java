package app.text;

/**
 * Declares no members of its own; all behaviour is inherited.
 */
public abstract class LineSource extends x4.a_2 {
}
