package app.feedback;

/**
 * Where the ad library sends the user to give feedback: the app's feedback screen.
 */
public final class FeedbackConfig {
    public Object activityClass;
}
