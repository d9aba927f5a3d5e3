/*
 * Builds the feedback mail when submit is pressed. The body joins the chosen tags, the typed text,
 * and the app name, version, device model and Android release. The subject is the app name and
 * version. Attached images go as stream extras, and the send action takes its multiple form when
 * there are any.
 */
package app.lyric;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.feedback.FeedbackInfo;

import com.prisario.music.activity.ActivityFeedback;

import java.util.ArrayList;

/**
 * The feedback screen's buttons: kind 0 the toolbar's back, kind 1 the submit, which hands the
 * text, the chosen tags and the attached images to a mail app (the screen's result 12310 follows).
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final ActivityFeedback activity;
    public final int kind;

    public FeedbackClickListener(ActivityFeedback activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.onBackPressed();
            return;
        }
        FeedbackInfo info = activity.feedbackInfo;
        String text = info.selectedTags + "\n" + activity.inputEdit.getText() + "\n\n"
                + info.appName + " " + info.versionName + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        ArrayList<Uri> attachments = new ArrayList<>();
        for (Object item : info.items) {
            // Each item is cast to Uri, so an item of another type throws here before any intent
            // is built.
            attachments.add((Uri) item);
        }
        Intent intent = new Intent(attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{info.email});
        intent.putExtra(Intent.EXTRA_SUBJECT, info.appName + " " + info.versionName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            // Lets the receiving mail app read the attached content Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A failure to start the chooser is only printed, so the tap then has no visible effect.
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), 12310);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
