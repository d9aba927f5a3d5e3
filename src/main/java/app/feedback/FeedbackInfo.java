package app.feedback;

import android.content.Context;

import java.util.ArrayList;

/**
 * What the feedback screen sends: the app's name and version, the file provider authority that
 * shares the attachments, the address it goes to, the topic tags chosen and the attached files.
 */
public final class FeedbackInfo {
    public final Context context;
    public String appName;
    public String versionName;
    public String authority;
    public String email;
    public final ArrayList selectedTags = new ArrayList();
    public final ArrayList items = new ArrayList();

    public FeedbackInfo(Context context) {
        this.context = context.getApplicationContext();
    }
}
