/*
 * Walks the feedback form from input to closing. The attachment list's first cell must be on
 * screen, a tapped tag is copied into the selected tags, and submit is enabled only once the text
 * is accepted. Submitting starts a chooser that wraps a mail intent whose text holds the tag's
 * label and the typed words. Returning RESULT_OK from the chooser shows the thanks dialog, whose
 * OK finishes the activity.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.FeedbackCompletedDialog;

import com.prisario.music.activity.ActivityFeedback;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** A tag and some words enable the submit, which hands them to a mail app; the thanks dialog closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void submitSendsTagAndText() throws Exception {
        Run.fresh();
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        Run.idle(500);
        // the attachment list offers its add cell
        Run.onScreen(((ViewGroup) Run.view(activity, "feedback_attachment_recycler")).getChildAt(0));
        // Child 1 is the second tag; the mail check below expects its label to be the lyrics tag's
        // text.
        TextView tag = (TextView) ((ViewGroup) Run.view(activity, "feedback_tags")).getChildAt(1);
        tag.performClick();
        assertEquals(tag.getText().toString(), ((TextView) ((ViewGroup) Run.view(activity, "feedback_flex_selected_tags")).getChildAt(0)).getText().toString());
        View submit = Run.view(activity, "feedback_submit");
        ((EditText) Run.view(activity, "feedback_input")).setText("b a d");
        assertFalse(submit.isEnabled());
        ((EditText) Run.view(activity, "feedback_input")).setText("no sound after a call");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // The chooser was started for a result, so the mail intent is read from its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(activity.getString(R.string.feedback_tag_lyrics)) && text.contains("no sound after a call"));

        // Sending RESULT_OK back for the same chooser intent is what brings up the thanks dialog.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Run.idle(500);
        // The thanks dialog is expected to be the first fragment in the manager.
        Fragment thanks = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(thanks instanceof FeedbackCompletedDialog);
        thanks.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
