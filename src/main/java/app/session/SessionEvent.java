package app.session;

/**
 * One event of a session, sent through the session's channel.
 */
public class SessionEvent {
}
