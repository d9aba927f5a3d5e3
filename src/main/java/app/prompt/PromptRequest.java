package app.prompt;

/**
 * One startup prompt waiting in the main screen's queue: 0 the notification permission, 1 the
 * first-run theme choice, any other type the consent request.
 */
public final class PromptRequest {
    public final int type;

    public PromptRequest(int type) {
        this.type = type;
    }
}
