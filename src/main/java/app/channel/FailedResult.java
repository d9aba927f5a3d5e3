package app.channel;

/**
 * The result of a send that did not go through.
 */
public class FailedResult {
}
